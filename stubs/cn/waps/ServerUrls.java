// Stand-in for the ad SDK's server addresses (cn.waps.ServerUrls): there is no ad server, so every address
// is empty.
package cn.waps;

final class ServerUrls {

    static String getPrimaryHost() {
        return "";
    }

    static String getBannerPath() {
        return "";
    }

    static String getSecondaryHost() {
        return "";
    }

    static String getReportPath() {
        return "";
    }
}
