// Stand-in for the carrier billing SDK's log (mm.purchasesdk.util.Logger): level 0 debug, 1 warning, 2 error.
package mm.purchasesdk.util;

import android.util.Log;

public final class Logger {

    public static void log(int level, String tag, String message) {
        Log.println(level == 0 ? Log.DEBUG : level == 1 ? Log.WARN : Log.ERROR, tag, message);
    }

    public static void logWithException(int level, String tag, String message, Exception e) {
        log(level, tag, message + ": " + e);
    }
}
