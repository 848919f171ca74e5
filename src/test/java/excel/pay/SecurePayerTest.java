/*
 * Robolectric tests that a SecurePayer payment ends in a reply without a success status, once when
 * the Alipay service answers and once when it cannot be bound; the second test also checks that
 * busy is cleared afterwards. payAndWait starts each payment and drives the main looper until the
 * reply reaches its handler.
 */
package excel.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.alipay.android.app.IAlixPay;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurePayerTest {

    @Test
    public void aPaymentEndsUnpaid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 250 rounds of 20 ms give the reply about 5 seconds to arrive.
        String reply = payAndWait(new SecurePayer(), activity, 250);
        // the service answers "cancelled": no success status and no valid signature
        assertFalse(reply.contains("resultStatus={9000}"));
        // ResultVerifier.verify gives 0 for this reply because it carries no signature to check.
        assertEquals(0, new ResultVerifier(reply).verify());
    }

    @Test
    public void aPaymentWhoseServiceCannotBeBoundEndsAndFreesThePayer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Makes binding to the IAlixPay action fail, so the payment must end through its
        // bind-failure path.
        shadowOf(activity.getApplication()).declareActionUnbindable(IAlixPay.class.getName());
        SecurePayer payer = new SecurePayer();
        // 750 rounds allow about 15 seconds; if no reply came, reply is null and contains throws,
        // failing the test.
        assertFalse(payAndWait(payer, activity, 750).contains("resultStatus={9000}"));
        assertFalse(payer.busy); // a second donation can start
    }

    /** Starts a payment and waits up to rounds x 20 ms for the reply that reaches its handler. */
    private static String payAndWait(SecurePayer payer, Activity activity, int rounds) throws Exception {
        // Null until the handler stores the reply, which also ends the polling loop early.
        final String[] reply = new String[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = (String) msg.obj;
            }
        };
        // pay must accept the order and return true before the wait starts.
        assertTrue(payer.pay("partner=\"p\"&total_fee=\"2.0\"", handler, activity));
        for (int i = 0; i < rounds && reply[0] == null; i++) {
            // Idling delivers any message posted to the handler, and the sleep lets background
            // work move on between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return reply[0];
    }
}
