/*
 * Drives the points screen's phone panel from start to finish on a started app. setUp sets the
 * online property before AppHost.start and waits for the menu to come up with no connection in
 * progress. The test then taps the menu and enters a ten-digit number, which only produces a
 * toast. An eleven-digit number starts the countdown while the game server is asked, and
 * submitting a code ends with the success dialog. tearDown clears the property so later test
 * classes start without it.
 */
package excel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import org.junit.After;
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

/** The points screen's phone panel, shown when the online setting GZMM is "1" at the start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrawingSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PointsTest {
    @Rule
    public final AppHost.LocalServer server = new AppHost.LocalServer();
    private ExcelSGS app;

    @Before
    public void setUp() throws Exception {
        // The property must be set before AppHost.start, because the panel is chosen from the
        // setting at the start of the app.
        System.setProperty("online.GZMM", "1");
        app = AppHost.start();
        // Waits up to 8000 ms for the menu screen with requestType 4 and no connection open, so
        // the first touch does not overlap the startup exchange.
        assertTrue(AppHost.waitFor(() -> app.screenState2 == 1 && app.requestType == 4 && !app.connecting, 8000));
    }

    @After
    public void tearDown() {
        System.clearProperty("online.GZMM");
    }

    @Test
    public void thePhonePanelChecksTheNumberAndClaimsTheFreeDataThroughTheGameServer() {
        View menu = ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
        // Coordinates are written for the 800x480 layout and multiplied by widthScale and
        // heightScale, so the tap lands on the same menu item at any scale.
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 95 * app.widthScale,
                231 * app.heightScale, 0)); // 我的积分
        ShadowLooper.idleMainLooper();
        PhoneVerifyView points = (PhoneVerifyView) app.canvasLayout.getChildAt(0);
        assertEquals(View.VISIBLE, points.etPhone.getVisibility()); // a first start opens the phone panel
        // Ten digits fail the length check before any request is made, so countdownSeconds stays
        // 0.
        points.etPhone.setText("1380013800");
        points.btnGetCode.performClick(); // 获取验证码
        assertEquals("请输入11位的手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, app.countdownSeconds);
        points.etPhone.setText("13800138000");
        points.btnGetCode.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(app.countdownSeconds > 50); // the countdown runs while the game server is asked
        // The submit waits until the code request has finished, so the two exchanges with the
        // server do not overlap.
        assertTrue(AppHost.waitFor(() -> !app.connecting, 8000));
        points.etCode.setText("1234");
        points.btnConfirm.performClick(); // 提交
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "领取流量成功".equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()), 8000));
    }
}
