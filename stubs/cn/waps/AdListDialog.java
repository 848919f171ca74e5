// Stand-in for the ad SDK's ad list dialog (cn.waps.AdListDialog): the fields that the SDK's InfoReportTask
// reads. There is no ad server, so a report goes nowhere.
package cn.waps;

final class AdListDialog {
    String reportParams = "";
    final RequestHelper requestHelper = new RequestHelper();

    static final class RequestHelper {
        void sendRequest(String url, String params) {
        }
    }
}
