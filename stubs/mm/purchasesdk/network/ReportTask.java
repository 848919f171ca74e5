// Stand-in for the carrier billing SDK's report and saved-copyright store (mm.purchasesdk.network.ReportTask):
// reports go nowhere and no copyright is saved.
package mm.purchasesdk.network;

public class ReportTask implements CopyrightSource {

    public void report(String appId, String payCode, String imsi) {
    }

    public void report(String appId, String payCode, String license, String leftDay, String orderType,
            String orderId, String imsi) {
    }

    public void saveCopyright(String appId, String copyright, String appUid) {
    }

    public String getCopyright() {
        return null;
    }
}
