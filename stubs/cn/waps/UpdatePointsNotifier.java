// Stand-in for the ad SDK's points callback (cn.waps.UpdatePointsNotifier), which the app implements.
package cn.waps;

public interface UpdatePointsNotifier {

    void getUpdatePoints(String currencyName, int pointTotal);

    void getUpdatePointsFailed(String error);
}
