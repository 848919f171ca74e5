// Stand-in for the carrier billing SDK's second log (mm.purchasesdk.util.Logger2).
package mm.purchasesdk.util;

import android.util.Log;

public final class Logger2 {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }

    public static void errorWithException(String tag, String message, Exception e) {
        Log.e(tag, message, e);
    }

    public static void logException(String tag, String message, Exception e) {
        Log.e(tag, message, e);
    }
}
