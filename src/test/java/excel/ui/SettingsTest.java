/*
 * Exercises the settings screen opened from the main menu. setUp waits for the menu, taps the
 * settings item and takes the GeneralSetupView that the app places first in canvasLayout. One test
 * walks three pages of on/off buttons, checking for each tap the app field, the saved preference
 * and the bitmap shown. It then steps four cycling buttons through their full sequences. The other
 * test checks that the DIY general form rejects an empty name and that a valid one is saved and
 * becomes the last general in CardRegistry.
 */
package excel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import excel.skill.CardRegistry;
import java.util.function.Supplier;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, opened from the main menu: its toggles and cycles and the DIY general. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrawingSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    @Rule
    public final AppHost.LocalServer server = new AppHost.LocalServer();
    private ExcelSGS app;
    /**
     * Set by setUp before each test; both tests read it through the local v.
     */
    private GeneralSetupView settings;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        assertTrue(AppHost.waitFor(() -> app.screenState2 == 1, 5000));
        View menu = ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 95 * app.widthScale,
                155 * app.heightScale, 0)); // 游戏设置
        ShadowLooper.idleMainLooper();
        // idleMainLooper runs the work posted by the touch first, so the settings view is already
        // in canvasLayout when it is read.
        settings = (GeneralSetupView) app.canvasLayout.getChildAt(0);
    }

    /**
     * Returns the bitmap object on the button, so that assertSame can compare it by identity with
     * the view's own on, off or label bitmaps.
     */
    private static Bitmap shown(ImageButton button) {
        return ((BitmapDrawable) button.getDrawable()).getBitmap();
    }

    /**
     * One on/off button, the preference key it writes and a getter for the app field it flips; the
     * key also labels each failed assertion.
     */
    private record Toggle(ImageButton button, String key, Supplier<Boolean> value) {
    }

    /**
     * A button that moves one step per click; values[i] and labels[i] are the value and bitmap
     * expected after click i+1.
     */
    private record Cycle(ImageButton button, String key, Supplier<Object> value, Object[] values, Bitmap[] labels) {
    }

    @Test
    public void eachToggleAndCycleChangesAndSavesItsPreference() {
        GeneralSetupView v = settings;
        Toggle[] page1 = {new Toggle(v.musicToggleButton, "BKSound", () -> app.bkSoundOn),
                new Toggle(v.soundToggleButton, "ActSound", () -> app.actSoundOn),
                new Toggle(v.windExpansionButton, "NightMod", () -> app.nightMode),
                new Toggle(v.fireExpansionButton, "AutoBiaofan", () -> app.autoBiaofan),
                new Toggle(v.forestExpansionButton, "LRSJ", () -> app.lrsjFlag),
                new Toggle(v.godGeneralButton, "Jianjie", () -> app.introShown)};
        Toggle[] page5 = {new Toggle(v.backgroundMusicButton, "Feng", () -> app.fengFlag),
                new Toggle(v.actionSoundButton, "Huo", () -> app.huoFlag),
                new Toggle(v.aiWaitButton, "Lin", () -> app.linFlag),
                new Toggle(v.playerWaitButton, "Shan", () -> app.shanFlag),
                new Toggle(v.diyExpansionButton, "Shenjiang", () -> app.shenjiang),
                new Toggle(v.eliteSwitchButton, "SPWujiang", () -> app.spWujiangFlag),
                new Toggle(v.soldierCountButton, "ShenMo", () -> app.shenMoFlag),
                new Toggle(v.shenjiangButton, "EMing", () -> app.eMingFlag),
                new Toggle(v.oldSwitchButton, "Yijiang", () -> app.yijiangFlag),
                new Toggle(v.nightModeButton, "Jun", () -> app.junFlag),
                new Toggle(v.autoMarkButton, "Mayi", () -> app.mayiFlag),
                new Toggle(v.limitIdentityButton, "NoName1", () -> app.noName1Flag),
                new Toggle(v.twoGeneralsToggleButton, "NoName2", () -> app.noName2Flag)};
        Toggle[] page4 = {new Toggle(v.skillSetButton, "DIYFLAG", () -> app.diyFlag)};
        ImageButton[] pageButtons = {v.helpButton, v.closeButton, v.gameInfoButton};
        // Each page is shown by the button at the same index of pageButtons: helpButton for page1,
        // closeButton for page5, gameInfoButton for page4.
        Toggle[][] pages = {page1, page5, page4};
        for (int p = 0; p < pages.length; p++) {
            pageButtons[p].performClick();
            for (Toggle t : pages[p]) {
                assertEquals(t.key, View.VISIBLE, t.button.getVisibility());
                // Two taps per toggle check both directions and leave each toggle as it was before
                // the test.
                for (int tap = 0; tap < 2; tap++) {
                    boolean before = t.value.get();
                    t.button.performClick();
                    assertEquals(t.key, !before, t.value.get());
                    // before is passed as the default, so a key that was never written would read
                    // back as before and fail; only a saved value passes.
                    assertEquals(t.key, !before, app.prefs.getBoolean(t.key, before));
                    // A tap that turns the toggle off (before true) must show offBitmap; a tap
                    // that turns it on must show onBitmap.
                    assertSame(t.key, before ? v.offBitmap : v.onBitmap, shown(t.button));
                }
            }
        }

        // Shows the first page again, where the four cycling buttons are checked.
        v.helpButton.performClick();
        Cycle[] cycles = {
                new Cycle(v.simpleModeButton, "iAiWait", () -> app.aiWaitSeconds, new Object[] {0, 500, 800, 1200},
                        new Bitmap[] {v.zeroBitmap, v.halfBitmap, v.eightBitmap, v.oneTwoBitmap}),
                new Cycle(v.limitCountButton, "iMeWait", () -> app.meWaitSeconds, new Object[] {25, 99, 15},
                        new Bitmap[] {v.twentyFiveBitmap, v.ninetyNineBitmap, v.fifteenBitmap}),
                new Cycle(v.zzCountButton, "iZZnum", () -> app.ZZnum, new Object[] {1, 2, 0},
                        new Bitmap[] {v.zzCountOneBitmap, v.zzCountTwoBitmap, v.zzCountNoneBitmap}),
                new Cycle(v.identityButton, "Identity", () -> app.Identity, new Object[] {"主公", "忠臣", "反贼", "内奸", "随机"},
                        new Bitmap[] {v.identityLordBitmap, v.identityLoyalBitmap, v.identityRebelBitmap,
                                v.identityTraitorBitmap, v.identityRandomBitmap})};
        for (Cycle c : cycles) {
            // The first click already leaves the start value, so the sequence assumes the app
            // starts just before values[0]. For example, iZZnum reads 1, 2, then 0 over three
            // clicks.
            for (int i = 0; i < c.values.length; i++) {
                c.button.performClick();
                assertEquals(c.key, c.values[i], c.value.get());
                // Reading through getAll compares the stored object as well, so the value must be
                // saved as an Integer or a String of the same kind as in values.
                assertEquals(c.key, c.values[i], app.prefs.getAll().get(c.key));
                assertSame(c.key, c.labels[i], shown(c.button));
            }
        }
    }

    @Test
    public void theDiyGeneralIsValidatedAndSaved() {
        GeneralSetupView v = settings;
        v.gameInfoButton.performClick(); // 武将DIY
        assertEquals(View.VISIBLE, v.nicknameEdit.getVisibility());
        // An empty name must bring the length toast and leave DIYNAME unsaved.
        v.nicknameEdit.setText("");
        v.confirmButton.performClick();
        assertEquals("玩家姓名长度应该在2~4字符0", ShadowToast.getTextOfLatestToast());
        assertFalse(app.prefs.contains("DIYNAME"));

        // The test does not set the fields that randomButton leaves behind; it compares each saved
        // preference with whatever the edit fields hold at that point.
        v.randomButton.performClick();
        v.nicknameEdit.setText("赵子龙");
        v.confirmButton.performClick();
        assertEquals("武将DIY成功^_^",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("赵子龙", app.prefs.getString("DIYNAME", ""));
        assertEquals(v.genderEdit.getText().toString(), app.prefs.getString("DIYSEX", ""));
        assertEquals(v.kingdomEdit.getText().toString(), app.prefs.getString("DIYSHILI", ""));
        // The strength is stored as an int under DIYTILI_INT, so the field text is parsed before
        // the comparison.
        assertEquals(Integer.parseInt(v.strengthEdit.getText().toString()), app.prefs.getInt("DIYTILI_INT", 0));
        assertEquals(v.skill1Edit.getText().toString(), app.prefs.getString("DIYJINENG1", ""));
        assertEquals("赵子龙", CardRegistry.generals[CardRegistry.generals.length - 1].name); // the general the battle takes
        // The registry must still report a valid configuration after the DIY general has been
        // added.
        assertTrue(CardRegistry.configValid);
    }
}
