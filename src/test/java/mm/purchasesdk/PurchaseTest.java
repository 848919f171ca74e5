/*
 * Checks the codes the purchase SDK reports to its listener. setAppInfo, init and order are called
 * in turn with the same listener, and onInitFinish and onBillingFinish store their codes in
 * codes[0] and codes[1]. The other callbacks are left empty.
 */
package mm.purchasesdk;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Test
    public void anOrderEndsUnpaid() {
        // A final array lets the anonymous listener hand results back. Both callbacks must run
        // before init and order return, otherwise the default zeros fail the assertions.
        final int[] codes = new int[2];
        OnPurchaseListener listener = new OnPurchaseListener() {
            public void onBeforeApply() {
            }

            public void onAfterApply() {
            }

            public void onBeforeDownload() {
            }

            public void onAfterDownload() {
            }

            public void onInitFinish(int code) {
                codes[0] = code;
            }

            public void onBillingFinish(int code, HashMap result) {
                codes[1] = code;
            }

            public void onQueryFinish(int code, HashMap result) {
            }

            public void onUnsubscribeFinish(int code) {
            }
        };
        Purchase purchase = Purchase.getInstance();
        purchase.setAppInfo("app", "key");
        purchase.init(RuntimeEnvironment.getApplication(), listener);
        purchase.order(RuntimeEnvironment.getApplication(), "code", listener);
        // no security certificate is granted (214), and billing fails without a server (110), never 102/104
        assertEquals(214, codes[0]);
        assertEquals(110, codes[1]);
    }
}
