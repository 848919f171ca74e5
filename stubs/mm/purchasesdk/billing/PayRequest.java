// Stand-in for the carrier billing SDK's payment request (mm.purchasesdk.billing.PayRequest): its fields
// belong to the billing server's format, which is not rebuilt, so the setters keep nothing.
package mm.purchasesdk.billing;

import mm.purchasesdk.protocol.SignedRequest;

public class PayRequest extends SignedRequest {
    public void setDyMark(String value) {
    }

    public void setCheckAnswer(String value) {
    }

    public void setCheckId(String value) {
    }

    public void setPassword(String value) {
    }

    public void setRandomPwd(String value) {
    }

    public void setSessionId(String value) {
    }

    public void setOrderCount(int value) {
    }

    public void setMultiSubs(boolean value) {
    }

    public void setNeedPasswd(boolean value) {
    }

    public void setNeedInput(boolean value) {
    }
}
