/*
 * Robolectric tests that drive the data centre's register, login, sync and rank requests through
 * its own form widgets and UI handler, against the local server that the `AppHost.LocalServer`
 * rule runs. `setUp` waits for the start's automatic sign-in, then posts message 14 to the UI
 * handler before each test. Each request follows the same order. A click or message posts it,
 * `awaitReply` idles the main looper so it starts, then waits for `app.connecting` to drop and
 * idles again so the reply is handled. Only after that are toasts, prefs and fields checked.
 */
package excel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import java.net.ServerSocket;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The data centre's network jobs, through its own form and handlers, against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrawingSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataCentreTest {
    /**
     * As a JUnit rule the server is set up before `setUp` runs, so the start's sign-in already has
     * something to reach.
     */
    @Rule
    public final AppHost.LocalServer server = new AppHost.LocalServer();
    private ExcelSGS app;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        // `requestType` 4 with `connecting` false marks the sign-in as finished. `waitFor` gives
        // it up to 5000 ms and returns false, failing the test, if that never happens.
        assertTrue(AppHost.waitFor(() -> app.requestType == 4 && !app.connecting, 5000)); // the start's sign-in
        // Runs whatever the sign-in reply posted to the main thread, so it cannot interleave with
        // the messages that follow.
        ShadowLooper.idleMainLooper();
        // The handler acts on this message only when the looper is idled on the next line.
        app.uiHandler.sendEmptyMessage(14);
        ShadowLooper.idleMainLooper();
    }

    /** Fills the form of the mode (1 register, 3 login) as a player does and confirms it. */
    private void submit(int mode, String name, String password) {
        // The mode is set before the fields are filled, so the text goes into the form that mode
        // shows.
        app.menuScreen.setMode(mode);
        app.menuScreen.userNameInput.setText(name);
        app.menuScreen.passwordInput.setText(password);
        app.menuScreen.btnSubmitRegister.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitReply();
    }

    /** Lets the posted request start, then waits for its reply (message 99) to be handled. */
    private void awaitReply() {
        // The first idle runs the message that starts the request; the second idle, after
        // `connecting` drops, runs the reply handler that shows the toast or alert.
        ShadowLooper.idleMainLooper();
        assertTrue(AppHost.waitFor(() -> !app.connecting, 5000));
        ShadowLooper.idleMainLooper();
    }

    private static String alertText() {
        // Refusals such as a wrong password show an alert rather than a toast, so the message is
        // read from the latest alert dialog.
        return Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void registerLoginSyncAndRank() {
        // No toast means the sign-in done at start reported nothing to the player.
        assertEquals("ok", app.resultCode); // the start signed the device in, silently
        assertNull(ShadowToast.getTextOfLatestToast());

        // These stats are stored with the new account, which is why the login below can bring back
        // 40 and 3.
        app.jingyan = 40;
        app.totalBattles = 3;
        submit(1, "zhaoyun", "changban1");
        assertEquals("谢谢您，注册成功，请记得同步数据以保存数据记录^_^", ShadowToast.getTextOfLatestToast());
        assertEquals("zhaoyun", app.prefs.getString("UserName2", ""));
        // The saved password keeps only its first and last characters with four stars between
        // them, so "changban1" becomes "c****1".
        assertEquals("c****1", app.prefs.getString("Password", ""));

        // login brings back the stats the server keeps and overwrites the local ones
        app.jingyan = 0;
        app.totalBattles = 0;
        submit(3, "zhaoyun", "changban1");
        // Both values were zeroed just before the login, so 40 and 3 can only have come from the
        // server's copy.
        assertEquals(40, app.jingyan);
        assertEquals(3, app.prefs.getInt("Total", 0));
        assertEquals(2, app.menuScreen.pageType);

        app.jingyan = 120;
        app.totalBattles = 9;
        // The sync request sends the new values 120 and 9, and the rank list below shows them.
        app.menuScreen.btnPrevPage.performClick(); // 同步
        awaitReply();
        assertEquals("数据同步成功", ShadowToast.getTextOfLatestToast());

        app.menuScreen.btnTabSign.performClick(); // 排行榜
        awaitReply();
        assertTrue(app.rankLoaded);
        assertEquals("zhaoyun", app.usernameGrid[0][0]);
        // The only account on this server is at the top of the list, with the synced 120 rather
        // than the registered 40.
        assertEquals(120, app.jingyanGrid[0][0]);
    }

    @Test
    public void takenNameAndWrongPasswordAreRefused() {
        submit(1, "zhaoyun", "changban1");
        // The second registration reuses the name and is refused; the third uses a new name from
        // the same device and is refused for the device.
        submit(1, "zhaoyun", "other12");
        assertEquals("该用户名已经被注册，请换一个名字吧", ShadowToast.getTextOfLatestToast());
        submit(1, "machao", "xiliang1");
        assertEquals("本设备已经注册过（程序错误）", ShadowToast.getTextOfLatestToast());

        submit(3, "zhaoyun", "wrong12");
        assertEquals("用户名和密码不匹配，请重试",
                alertText());
        // The failed login leaves the name saved by the earlier registration in place.
        assertEquals("zhaoyun", app.prefs.getString("UserName2", ""));
    }

    @Test
    public void secondTapWaitsAndALostServerGetsTheAppsAlert() throws Exception {
        // Port 0 asks the system for a free port. Nothing calls `accept`, so a connection is
        // queued but never answered, and the request stays pending.
        ServerSocket silent = new ServerSocket(0); // takes the connection and never answers
        // Points the app's server address at the silent socket for the requests that follow.
        System.setProperty("excel.server", "http://127.0.0.1:" + silent.getLocalPort());
        app.uiHandler.sendEmptyMessage(54);
        ShadowLooper.idleMainLooper();
        app.uiHandler.sendEmptyMessage(53);
        ShadowLooper.idleMainLooper();
        // The first message left a request in flight, so the second one is turned away with this
        // toast and does not start a request of its own.
        assertEquals("正在联网中，请稍候……", ShadowToast.getTextOfLatestToast());

        // Closing the socket ends the pending connection, so the request fails and `connecting`
        // can drop.
        silent.close();
        assertTrue(AppHost.waitFor(() -> !app.connecting, 5000));
        ShadowLooper.idleMainLooper();
        assertFalse(app.rankLoaded);
        assertEquals("获取排行榜信息失败，请稍后再试或与作者联系，谢谢",
                alertText());
    }
}
