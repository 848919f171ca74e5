// Stand-in for the carrier billing SDK's app and device settings (mm.purchasesdk.util.AppInfo); only what
// the SDK's files read. There is no billing server (its addresses are empty), no SIM data, no saved
// copyright or trust certificate, and no licence checks are switched off.
package mm.purchasesdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AppInfo {
    private static Context context;
    private static String appId = "";
    private static String payCode = "";

    public static void setAppInfo(String id, String key) {
        appId = id;
    }

    public static void setContext(Context c) {
        context = c;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setPayCode(String code) {
        payCode = code;
    }

    public static String getPayCode() {
        return payCode;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    public static DisplayMetrics getDisplayMetrics() {
        return context.getResources().getDisplayMetrics();
    }

    public static boolean isPhone() {
        return true;
    }

    public static boolean isTestMode() {
        return false;
    }

    public static boolean isCheckEnabled() {
        return false;
    }

    public static boolean canSaveCopyright() {
        return false;
    }

    public static String getAuthUrl(Context c) { return ""; }
    public static String getOrderUrl(Context c) { return ""; }
    public static String getCopyrightUrl() { return ""; }
    public static String getIp() { return ""; }
    public static String getPort() { return ""; }
    public static String getImsi() { return ""; }
    public static String getSignData() { return ""; }
    public static String getTrustCertificate() { return ""; }
    public static String getChannel() { return ""; }
    public static String getChannelId() { return ""; }
    public static String getCpId() { return ""; }
    public static String getAppUid() { return ""; }
    public static String getUserId() { return ""; }
    public static String getVersion() { return ""; }
    public static String getMsdkVersion() { return ""; }
    public static String getLocalCopyright() { return ""; }
    public static String getOperator() { return ""; }
    public static String getNetworkType() { return ""; }
    public static String getApn() { return ""; }
    public static String getProvider() { return ""; }

    public static void setErrMsg(String message) { }
    public static void setOrderId(String id) { }
    public static void setAuthToken(String token) { }
    public static void setCopyrightValue(String value) { }
}
