/*
 * Robolectric tests of the AppConnect offer-wall client: one checks that a points query hands a
 * total of 0 to its notifier at once, the other that showOffers opens a dialog whose WebView last
 * loaded a URL starting with about:blank?a=1&app_id=app.
 */
package cn.waps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppConnectTest {

    /**
     * A fully set-up activity serves as AppConnect's context; JUnit builds a new test instance,
     * and so a new activity, for each test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void pointsReachTheNotifier() {
        // Starts at -1 so the assertion fails if the notifier never fires; the array lets the
        // anonymous class write the value.
        final int[] got = {-1};
        AppConnect.getInstance("app", "channel", activity).getPoints(new UpdatePointsNotifier() {
            public void getUpdatePoints(String currencyName, int pointTotal) {
                got[0] = pointTotal;
            }

            public void getUpdatePointsFailed(String error) {
            }
        });
        // Checked straight after the call with no looper idling, so the callback must run
        // synchronously for this to pass.
        assertEquals(0, got[0]);
    }

    @Test
    public void offerWallOpensTheOffersPage() {
        AppConnect.getInstance(activity).showOffers(activity);
        // Runs the work posted to the main looper so the dialog is showing before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView page = findWebView(dialog.getWindow().getDecorView());
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("about:blank?a=1&app_id=app"));
    }

    /**
     * Depth-first search of the view tree that returns the first WebView it meets, or null when
     * there is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView)
            return (WebView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }
}
