// Stand-in for the carrier billing SDK's signed request (mm.purchasesdk.protocol.SignedRequest): the request
// format belongs to the billing server, which is not rebuilt.
package mm.purchasesdk.protocol;

import com.ccit.mmwlan.vo.SignView;

public class SignedRequest {
    protected SignView signView;

    public void setSignView(SignView signView) {
        this.signView = signView;
    }

    public String buildRequest() {
        return null;
    }
}
