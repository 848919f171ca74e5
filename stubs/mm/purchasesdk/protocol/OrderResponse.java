// Stand-in for the carrier billing SDK's order reply (mm.purchasesdk.protocol.OrderResponse).
package mm.purchasesdk.protocol;

public class OrderResponse extends BaseResponse {

    public String getSign() {
        return null;
    }

    public String getCopyrightValue() {
        return null;
    }
}
