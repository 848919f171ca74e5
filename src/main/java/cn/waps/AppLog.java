/*
 * Static logging wrapper: error and warning messages go to android.util.Log while the showLog
 * switch is on, and debug, info and verbose calls are dropped.
 */
package cn.waps;

import android.util.Log;

public class AppLog
{
  /**
   * Starts enabled, and enableLogging changes it for every caller in the process.
   */
  private static boolean showLog = true;

  public static void d(String tag, String msg)
  {
    // Debug output is never written
  }

  public static void e(String tag, String msg)
  {
    if (showLog)
      Log.e(tag, msg);
  }

  public static void e(String tag, String msg, Throwable th)
  {
    if (showLog)
      Log.e(tag, msg, th);
  }

  public static void enableLogging(boolean isEnable)
  {
    showLog = isEnable;
  }

  public static void i(String tag, String msg)
  {
    // Info output is never written
  }

  public static void v(String tag, String msg)
  {
    // Verbose output is never written
  }

  public static void w(String tag, String msg)
  {
    if (showLog)
      Log.w(tag, msg);
  }

  public static void w(String tag, String msg, Throwable th)
  {
    if (showLog)
      Log.w(tag, msg, th);
  }
}
