/*
 * Robolectric tests that drive the main menu, the mode choice and the screens they open, as a
 * player would, from the app's start. Taps on the drawn menu use its 480x320 design coordinates,
 * mapped to the screen by `tapMenu` with the app's origin and scale. Screens are then identified
 * by `screenState2` and by the view type at the front of `canvasLayout`. The battle tests tap the
 * battle view and wait, with long timeouts, for its own threads to reach a prompt. They then stop
 * its effects and set its status before returning. Private layout bounds of the battle view are
 * read by reflection through `f`.
 */
package excel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import excel.skill.ActionEvaluator;
import excel.skill.CardRegistry;
import java.io.File;
import java.lang.reflect.Field;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The main menu and the mode choice, driven by taps, clicks and the back key from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrawingSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {
    /**
     * Each test gets its own local server before the app starts.
     */
    @Rule
    public final AppHost.LocalServer server = new AppHost.LocalServer();
    private ExcelSGS app;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        // Every test starts on the main menu (screen state 1).
        assertTrue(AppHost.waitFor(() -> app.screenState2 == 1, 5000));
    }

    /**
     * The view the activity set as its content, which is the drawn menu or the battle view
     * depending on the screen.
     */
    private View content() {
        return ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** A tap on the drawn main menu at a point of its 480x320 design. */
    private void tapMenu(float x, float y) {
        assertTrue(content() instanceof AboutView);
        // Design point (x, y) becomes originX + x·widthScale, originY + y·heightScale. With, say,
        // a scale of 1.5 and an origin of (40, 0), the point (95, 117) lands at (182.5, 175.5).
        content().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                app.originX + x * app.widthScale, app.originY + y * app.heightScale, 0));
        ShadowLooper.idleMainLooper();
    }

    private void back() {
        // A key down alone is dispatched, which is all the back handling here needs.
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    private static String title(Dialog dialog) {
        return shadowOf((AlertDialog) dialog).getTitle().toString();
    }

    @Test
    public void eachMenuButtonOpensItsScreenAndBackReturnsToTheMenu() {
        // Both arrays follow the menu rows from top to bottom: the screen state and front view
        // that each row opens.
        int[] screens = {4, 10, 3, 5, 6};
        Class<?>[] views = {MenuView.class, GeneralSetupView.class, IntroView.class, PhoneVerifyView.class,
                AccountView.class};
        for (int row = 0; row < 5; row++) { // start, settings, help, my points, data centre: 38 apart from y 100
            // Rows are at y 117, 155, 193, 231 and 269, which are the same points the other tests
            // tap for the mode choice, help, points and the data centre.
            tapMenu(95, 117 + 38 * row);
            assertEquals(screens[row], app.screenState2);
            assertTrue(views[row].isInstance(app.canvasLayout.getChildAt(0)));
            back();
            assertEquals(1, app.screenState2);
        }
        back(); // the first back on the menu only warns
        assertEquals("^_^ 再按一次退出E杀 ^_^", ShadowToast.getTextOfLatestToast());
        assertEquals(1, app.screenState2);
    }

    @Test
    public void aboutStripLinksAndDonate() {
        tapMenu(240, 300);
        assertEquals("关于我们", title(ShadowAlertDialog.getLatestAlertDialog()));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains("\r\n新浪微博:Excel杀官方微博\r\n"));
        tapMenu(411, 293);
        Intent weibo = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, weibo.getAction());
        assertEquals("http://weibo.cn/demoteam", weibo.getDataString());
        tapMenu(452, 293);
        assertEquals("http://www.demoteam.example", shadowOf(app).getNextStartedActivity().getDataString());
        tapMenu(452, 243);
        assertEquals("【捐助声明】", title(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void eachModeButtonStartsABattleOfItsModeAndBackLeavesItUnstarted() {
        tapMenu(95, 117);
        // Entries match the button order below. The first two buttons both start mode 22, and the
        // second differs only in KOF stage 2.
        int[] modes = {22, 22, 11, 33, 5, 8, 88, 90};
        int[] kofStages = {1, 2, 1, 1, 1, 1, 1, 1};
        for (int i = 0; i < modes.length; i++) {
            assertEquals(4, app.screenState2);
            MenuView m = (MenuView) app.canvasLayout.getChildAt(0);
            ImageButton[] buttons = {m.shopButton, m.helpButton, m.playButton, m.rankButton, m.aboutButton,
                    m.feedbackButton, m.settingsButton, m.exitButton};
            buttons[i].performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(2, app.screenState2);
            assertTrue(content() instanceof BattleView);
            assertEquals(modes[i], app.battleField.mode);
            assertEquals(kofStages[i], app.battleField.kofStage);
            // The next pass checks that this back returned to the mode choice (state 4) before
            // clicking the next button.
            back(); // not started yet: back to the mode choice
        }
        assertEquals(4, app.screenState2);
    }

    @Test
    public void modeTogglesAndMoreGames() {
        tapMenu(95, 117);
        MenuView m = (MenuView) app.canvasLayout.getChildAt(0);
        // With free pick still off, this toggle turns 双将 on by itself.
        m.musicToggleButton.performClick(); // 双将
        assertEquals(1, app.shuangjiangFlag);
        m.effectToggleButton.performClick(); // 点将: both may be on from VIP 6 (this build: 8)
        assertEquals(1, app.freePickFlag);
        assertEquals(1, app.shuangjiangFlag);
        // Switching 双将 off again leaves free pick on, so the two flags toggle on their own.
        m.musicToggleButton.performClick();
        assertEquals(0, app.shuangjiangFlag);
        // Kept to prove that the button opens a new dialog rather than leaving an old one on top.
        Dialog before = ShadowDialog.getLatestDialog();
        m.panelButton.performClick();
        ShadowLooper.idleMainLooper();
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** 点将 on, then 1v1: a general tapped in the grid of all generals, then 确认, is seat 1's general. */
    @Test
    public void freePickGivesSeatOneTheTappedGeneral() throws Exception {
        // Shortens the wait before the unanswered question moves on, so the grid appears within
        // the 20 s below.
        app.meWaitSeconds = 3; // the 全点将 question goes unanswered for 3 s; the grid waits 12 s
        tapMenu(95, 117);
        MenuView m = (MenuView) app.canvasLayout.getChildAt(0);
        m.effectToggleButton.performClick();
        // A fixed seed gives the same roles on every run, so seat 1 picks as checked here.
        ActionEvaluator.random = new Random(1L); // the roles: who picks first
        m.playButton.performClick();
        ShadowLooper.idleMainLooper();
        BattleView view = (BattleView) content();
        tapBattle(view, 400, 240); // the first tap starts the game
        // the grid is up once the prompt has made seat 1 the acting seat
        assertTrue(AppHost.waitFor(() -> view.skillName == "点将" && view.state.currentSeat == 1, 20000));
        // The grid's bounds are private fields of the battle view, read by reflection through `f`.
        float left = f(view, "heroGridLeft"), top = f(view, "heroGridTop");
        // The first candidate is the general in the grid's first cell, and it names the log line
        // waited for below.
        String name = CardRegistry.generals[(Integer) view.state.candidates.get(0)].name;
        // the first general: past the page column (half a cell) and the faction row, in 5.5 x 5 cells
        tapBattle(view, left + (f(view, "heroGridRight") - left) / 5.5F,
                top + (f(view, "heroGridBottom") - top) * 0.3F);
        // The centre of the 确认 button's bounds.
        tapBattle(view, (f(view, "okBtnLeft") + f(view, "okBtnRight")) / 2,
                (f(view, "okBtnTop") + f(view, "okBtnBottom")) / 2); // 确认
        // The log line shows that the pick was applied, after which seat 1 carries the chosen
        // general's name.
        assertTrue(AppHost.waitFor(() -> view.state.messages.contains("玩家1选择了武将:" + name), 20000));
        assertEquals(name, view.state.players[1].name);
        view.effects.setRunning(false);
        view.state.status = 1;
    }

    /** KOF2 starts 炼狱KOF: in place of the KOF question the battle asks for 无尽炼狱. */
    @Test
    public void kofTwoAsksForTheEndlessPurgatory() throws Exception {
        tapMenu(95, 117);
        ((MenuView) app.canvasLayout.getChildAt(0)).helpButton.performClick();
        ShadowLooper.idleMainLooper();
        BattleView view = (BattleView) content();
        tapBattle(view, 400, 240);
        assertTrue(AppHost.waitFor(() -> view.message == "是否启动【无尽炼狱】模式？", 20000));
        view.effects.setRunning(false);
        view.state.status = 1;
    }

    /**
     * A down and an up at the same point, so the view sees a whole tap whether it acts on the
     * press or the release.
     */
    private static void tapBattle(BattleView view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A layout value of the battle view (its private bounds). */
    private static float f(BattleView view, String name) throws ReflectiveOperationException {
        // Throws if the field has been renamed or is not a float, which fails the test rather than
        // tapping the wrong place.
        Field field = BattleView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getFloat(view);
    }

    @Test
    public void dataCentreTabsOpenTheirPages() {
        // The fifth menu row opens the data centre, which is `app.menuScreen` from here on.
        tapMenu(95, 269);
        AccountView dc = app.menuScreen;
        assertTrue(dc.infoText.getText().toString().startsWith("*、请勿限制E杀权限")); // intro
        // The intro page hides the form fields.
        assertEquals(View.INVISIBLE, dc.userNameInput.getVisibility());
        dc.btnTabStats.performClick(); // 注册登录: the register form while none is saved
        assertEquals(View.VISIBLE, dc.userNameInput.getVisibility());
        assertTrue(dc.hintText.getText().toString().startsWith("1、注册一个独一无二的名字"));
        // Ends on the register form, so the last hint matches the one shown first.
        ImageButton[] forms = {dc.btnSubTabLogin, dc.btnSubTabChangePwd, dc.btnSubTabRegister};
        String[] hints = {"1、登录您的账户", "1、如果您尚未设置用户密码", "1、注册一个独一无二的名字"};
        for (int i = 0; i < forms.length; i++) {
            forms[i].performClick();
            assertTrue(dc.hintText.getText().toString().startsWith(hints[i]));
        }
        dc.btnTabRank.performClick(); // 我的数据: the stats card, with its share button
        assertEquals(View.INVISIBLE, dc.userNameInput.getVisibility());
        assertEquals(View.VISIBLE, dc.btnNextPage.getVisibility());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a card to save it on
        dc.btnNextPage.performClick(); // screenshot and share
        // The share goes through a chooser, whose intent carries the real share intent in
        // `EXTRA_INTENT`.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        // The screenshot was written to the path `BitmapSaver` recorded.
        assertTrue(new File(BitmapSaver.savedPath).isFile());
        dc.btnTabSign.performClick(); // 排行榜 and its sub-tabs
        assertEquals(View.VISIBLE, dc.btnSubTabWin.getVisibility());
        dc.btnSubTabWin.performClick();
        // The win sub-tab switches the rank heading to the main-win count.
        assertEquals("主胜数", dc.rankTitle);
        dc.btnTabLogin.performClick(); // 我的权限
        assertTrue(dc.infoText.getText().toString().contains("【VIP3权限】(已拥有)"));
        // This tab brings the intro text back.
        dc.btnTabReset.performClick();
        assertTrue(dc.infoText.getText().toString().startsWith("*、请勿限制E杀权限"));
    }

    @Test
    public void pointsScreenButtonsAndTheDonationDialogs() {
        // The fourth menu row opens the points screen.
        tapMenu(95, 231);
        PhoneVerifyView points = (PhoneVerifyView) app.canvasLayout.getChildAt(0);
        points.btnPoints.performClick(); // 免费积分: how it works, then the offer wall
        AlertDialog help = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("免费积分获取说明", title(help));
        help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the help opens a new dialog, the offer wall, on top.
        assertNotSame(help, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        points.btnRecommend.performClick(); // 捐助
        AlertDialog donate = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("【捐助声明】", title(donate));
        donate.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 支付宝支付
        ShadowLooper.idleMainLooper();
        AlertDialog alipay = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("【支付宝支付】", title(alipay));
        // The two amounts sit on the positive and neutral buttons, which `DonationTest` presses as
        // 2.0 and 5.0.
        assertEquals("支付2.0元", alipay.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("支付5.0元", alipay.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        alipay.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 返回
        ShadowLooper.idleMainLooper();
        assertFalse(alipay.isShowing());

        points.btnCancel.performClick(); // share: 玩E杀，送流量
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text opens with the "送流量" offer.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("我在玩Excel杀，玩E杀，送流量"));
    }
}
