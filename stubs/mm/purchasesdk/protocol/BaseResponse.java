// Stand-in for the carrier billing SDK's server reply (mm.purchasesdk.protocol.BaseResponse): the reply
// format belongs to the billing server, which is not rebuilt, so no reply is accepted.
package mm.purchasesdk.protocol;

import android.util.Log;

public class BaseResponse {
    protected String resultCode;
    protected String orderId;

    public boolean parse(String reply) {
        return false;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public void showError(String message) {
        Log.e("BaseResponse", message);
    }
}
