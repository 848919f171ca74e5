/*
 * Covers the app's start and the back key during a battle. The splash GameView must hand over to
 * AboutView once screenState2 reaches 1. In a five-player battle started from the menu, the back
 * key shows a confirm dialog. Its neutral button restarts the game, and its positive button counts
 * an escape in the field and in prefs and moves to screen 4.
 */
package excel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import excel.skill.ActionEvaluator;
import java.util.Random;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The start of the app and the back key in a battle. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrawingSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellTest {
    @Rule
    public final AppHost.LocalServer server = new AppHost.LocalServer();
    private ExcelSGS app;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
    }

    /**
     * The app replaces the content view as screens change, so it is looked up again on each call.
     */
    private View content() {
        return ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void back() {
        // Only ACTION_DOWN is sent; idling the looper afterwards runs the work the key posted, so
        // the dialog exists when it is read.
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theSplashHandsOnToTheMenu() {
        assertEquals(0, app.screenState2);
        assertTrue(content() instanceof GameView);
        assertTrue(AppHost.waitFor(() -> app.screenState2 == 1, 5000));
        assertTrue(content() instanceof AboutView);
    }

    @Test
    public void backInARunningBattleOffersRestartAndEscapeCountsIt() {
        assertTrue(AppHost.waitFor(() -> app.screenState2 == 1, 5000));
        // With no AI delay, the battle reaches its waiting state within the timeouts.
        app.aiWaitSeconds = 0;
        content().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 95 * app.widthScale,
                117 * app.heightScale, 0)); // 开始游戏
        ShadowLooper.idleMainLooper();
        ActionEvaluator.random = new Random(1L); // the roles, the generals and the deal
        ((MenuView) app.canvasLayout.getChildAt(0)).aboutButton.performClick(); // 五人局
        ShadowLooper.idleMainLooper();
        // 400, 240 is the centre of the 800x480 screen, given unscaled because it is not a menu
        // item.
        content().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 240, 0)); // start it
        // Waits up to 10 s for status 0, the state in which back brings up the escape question.
        assertTrue(AppHost.waitFor(() -> app.battleField.status == 0, 10000));

        back();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("游戏进行中，确认逃离战场？", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // 重来
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog, 5000));
        // The longer timeout covers the progress dialog and the new deal before status returns to
        // 0.
        assertTrue(AppHost.waitFor(() -> app.battleField.status == 0, 15000));

        back();
        ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 确认
        ShadowLooper.idleMainLooper();
        assertFalse(ask.isShowing());
        // After a fresh start, one confirmed escape makes the count 1 both in the field and in the
        // Escape preference.
        assertEquals(1, app.escape);
        assertEquals(1, app.prefs.getInt("Escape", 0));
        assertEquals(4, app.screenState2);
    }
}
