// Stand-in for the carrier billing SDK's copyright request (mm.purchasesdk.protocol.CopyrightRequest).
package mm.purchasesdk.protocol;

public class CopyrightRequest {

    public String buildRequest() {
        return "";
    }
}
