/*
 * Collects timing and device data for one payment step and sends it as an event through
 * EventReporter. Callers set reportType (1, 2 or 3) and call markStart and markEnd before report.
 * report uses reportType both to pick the event name and to choose which fields go into the
 * '@@'-joined parameter string.
 */
package mm.purchasesdk.stats;

import android.os.Build;

import com.analytics.EventReporter;

import java.util.Calendar;

import mm.purchasesdk.util.AppInfo;

public class StatsCollector {

    /**
     * Starts at -1; any value other than 1, 2 or 3 makes both the event name and the parameters
     * "unknown".
     */
    public static int reportType = -1;
    /**
     * Times are whole seconds since the epoch. Each stays 0 until its mark method runs, and that 0
     * is then what gets reported.
     */
    private static long startTime = 0;
    private static long endTime = 0;
    private static long pendingTime = 0;

    public static long getEndTime() {
        return endTime;
    }

    public static long getStartTime() {
        return startTime;
    }

    public static void markStart() {
        startTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    public static void markEnd() {
        endTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    public static void report() {
        EventReporter.onEvent(AppInfo.getContext(), typeName(), buildReportParams());
    }

    private static String typeName() {
        switch (reportType) {
            case 1:
                return "_pay_init";
            case 2:
                return "_pay_auth";
            case 3:
                return "_pay_pay";
        }
        return "unknown";
    }

    /**
     * Every field is read from AppInfo or Build before the switch, even for types that use only
     * some of them.
     */
    public static String buildReportParams() {

        final String appId = AppInfo.getAppId();
        final String uid = AppInfo.getUserId();
        final String version = String.valueOf(AppInfo.getVersion());
        final String imsi = AppInfo.getImsi();
        final String msdkV = String.valueOf(AppInfo.getMsdkVersion());
        final String pkgName = AppInfo.getPackageName();
        final String channelId = AppInfo.getChannelId();
        final String localCopyright = AppInfo.getLocalCopyright();
        final String appUID = AppInfo.getAppUid();
        final String cpId = AppInfo.getCpId();

        final String sdkVersion = Build.MODEL;
        final String osVersion = Build.VERSION.RELEASE;
        // For a 720 by 1280 screen this gives "720*1280".
        final String lcdVersion = String.valueOf(AppInfo.getDisplayMetrics().widthPixels + "*" + AppInfo.getDisplayMetrics().heightPixels);
        final String operator = AppInfo.getOperator();
        final String network = AppInfo.getNetworkType();
        // APN is left empty when the network type is exactly "GPRS", since compareTo is
        // case-sensitive.
        final String apn = network.compareTo("GPRS") == 0 ? "" : AppInfo.getApn();
        final String provider = AppInfo.getProvider();

        final String start = String.valueOf(getStartTime());
        final String finish = String.valueOf(getEndTime());

        switch (reportType) {
            case 1:
                // Type 1 omits user ID, version, IMSI and msdkV, but adds the device model (held
                // in sdkVersion), the OS release and the screen size.
                return appId + "@@" + pkgName + "@@" + channelId + "@@"
                        + localCopyright + "@@" + appUID + "@@" + cpId
                        + "@@" + sdkVersion + "@@" + osVersion + "@@"
                        + lcdVersion + "@@" + network + "@@" + operator
                        + "@@" + apn + "@@" + provider + "@@" + start
                        + "@@" + finish;
            case 2:
                return appId + "@@" + uid + "@@" + version + "@@" + imsi
                        + "@@" + msdkV + "@@" + pkgName + "@@" + channelId
                        + "@@" + localCopyright + "@@" + appUID + "@@"
                        + cpId
                        + "@@" + network + "@@" + operator + "@@" + apn
                        + "@@" + provider + "@@" + start + "@@" + finish;
            // Produces the same field list as type 2; only the event name from typeName differs.
            case 3:
                return appId + "@@" + uid + "@@" + version + "@@" + imsi
                        + "@@" + msdkV + "@@" + pkgName + "@@" + channelId
                        + "@@" + localCopyright + "@@" + appUID + "@@"
                        + cpId
                        + "@@" + network + "@@" + operator + "@@" + apn
                        + "@@" + provider + "@@" + start + "@@" + finish;
        }
        return "unknown";
    }
}
