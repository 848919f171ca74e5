/*
 * Robolectric tests that follow a donation as a player makes it. They open the donation dialog,
 * choose 支付宝支付, pick an amount and check what the app does next. One test leaves the package
 * manager without the Alipay service, so the app offers to install the plugin APK and binds
 * nothing. The other registers that service and its intent filter, so the payment binds, runs and
 * unbinds. No success path runs and nothing in the prefs changes. Each step clicks a dialog button
 * and idles the main looper before the next dialog is read.
 */
package excel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The donation as a player makes it: donation dialog, 支付宝支付, an amount, then the Alipay check and payment. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrawingSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DonationTest {
    /**
     * Each test gets its own local server before `setUp` starts the app.
     */
    @Rule
    public final AppHost.LocalServer server = new AppHost.LocalServer();
    private ExcelSGS app;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        // Waits until the main menu is shown (`screenState2` 1) and the start's sign-in request
        // has finished, so its reply cannot open a dialog mid-test.
        assertTrue(AppHost.waitFor(() -> app.screenState2 == 1 && app.requestType == 4 && !app.connecting, 5000));
        ShadowLooper.idleMainLooper();
    }

    /**
     * The newest alert dialog, which after each `press` is the one the click opened.
     */
    private static AlertDialog latest() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    /**
     * The idle lets the click's posted work run, so `latest()` then returns the dialog it opened.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** From the open donation dialog: 支付宝支付, then the amount button given. */
    private void alipay(int amountButton) {
        AlertDialog donate = latest();
        assertEquals("【捐助声明】", title(donate));
        // Only the Alipay and back buttons are offered on this dialog.
        assertEquals(View.GONE, donate.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility()); // no SMS purchase
        press(donate, DialogInterface.BUTTON_POSITIVE);
        assertEquals("【支付宝支付】", title(latest()));
        press(latest(), amountButton);
    }

    @Test
    public void withoutTheAlipayAppTheMenuDonationOffersItsInstall() {
        View menu = ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
        // The donate image sits at (452, 243) of the 480x320 menu design, scaled and offset to
        // screen pixels the same way `MenuTest.tapMenu` does it.
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                app.originX + 452 * app.widthScale, app.originY + 243 * app.heightScale, 0)); // the donate image
        ShadowLooper.idleMainLooper();
        alipay(DialogInterface.BUTTON_POSITIVE); // 支付2.0元
        AlertDialog install = latest();
        assertEquals("安装提示", title(install));
        // With no Alipay service installed, nothing is bound before the install prompt appears.
        assertTrue(shadowOf(app.getApplication()).getBoundServiceConnections().isEmpty()); // no payment waits
        press(install, DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The install prompt opens the bundled plugin as an APK for the system installer.
        assertTrue(intent.getDataString().endsWith("/alipay_plugin.apk"));

        // the donate tip (points/VIP state) offers free points and the donation
        for (int type = 0; type < 3; type++) {
            app.showDonateTipDialog(type);
            assertEquals("欢迎关注，谢谢支持", title(latest()));
        }
        press(latest(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("免费积分获取说明", title(latest()));
        // After the free points help is dismissed, this message reopens the donate tip, whose
        // neutral button leads to the donation dialog.
        app.uiHandler.sendEmptyMessage(61);
        ShadowLooper.idleMainLooper();
        press(latest(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("【捐助声明】", title(latest()));
    }

    @Test
    public void withTheAlipayServiceThePointsScreenDonationEndsUnpaid() {
        // Registering the service and its intent filter lets a bind to that action resolve, so the
        // payment can go through to its end.
        ComponentName service = new ComponentName("com.alipay.android.app", "com.alipay.android.app.MspService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.alipay.android.app.IAlixPay"));
        // A copy of every pref before the donation, compared at the end to show that nothing was
        // granted.
        Map<String, ?> prefs = new HashMap<>(app.prefs.getAll());
        // This message opens the points screen, whose view is then the first child of
        // `canvasLayout`.
        app.uiHandler.sendEmptyMessage(17);
        ShadowLooper.idleMainLooper();
        ((PhoneVerifyView) app.canvasLayout.getChildAt(0)).btnRecommend.performClick(); // 捐助
        alipay(DialogInterface.BUTTON_NEUTRAL); // 支付5.0元
        AlertDialog amounts = latest();
        // An unbound connection shows that the payment was bound and then released. Up to 5000 ms
        // are allowed, since the payment runs off the main thread.
        assertTrue(AppHost.waitFor(() -> !shadowOf(app.getApplication()).getUnboundServiceConnections().isEmpty(),
                5000)); // the payment ran and let the service go
        ShadowLooper.idleMainLooper();
        // The neutral button chose the 5.0 amount.
        assertEquals(5.0F, app.orderMoney, 0);
        assertSame(amounts, latest()); // no "捐助成功" alert: onDonateSuccess did not run
        assertEquals(prefs, app.prefs.getAll());
        // The unpaid ending leaves the player unpaid.
        assertFalse(app.paidUser);
    }
}
