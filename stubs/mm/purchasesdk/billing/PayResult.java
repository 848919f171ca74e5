// Stand-in for the carrier billing SDK's payment reply (mm.purchasesdk.billing.PayResult): no billing server
// answers, so it holds no billing code, period or order type.
package mm.purchasesdk.billing;

import mm.purchasesdk.protocol.BaseResponse;

public class PayResult extends BaseResponse {

    public String getBillingCode() {
        return null;
    }

    public String getLeftDay() {
        return null;
    }

    public String getOrderType() {
        return null;
    }

    public void setResultCode(int code) {
        resultCode = String.valueOf(code);
    }

    public void setDetail(String detail) {
    }
}
