// Stand-in for the carrier billing SDK's licence record (mm.purchasesdk.auth.AuthInfo).
package mm.purchasesdk.auth;

public class AuthInfo {
    public String payCode;
    public String appId;
    public String imsi;
    public long startTime;
    public long endTime;
    private String leftDay;
    private String orderType;

    public String getLeftDay() {
        return leftDay;
    }

    public String getOrderType() {
        return orderType;
    }
}
