// Stand-in for the analytics and online-settings service (com.umeng.a.a_2); only what the app calls.
// Sessions and events go nowhere; each online setting reads from the system property "online." + key (as its
// operator would set it, e.g. -Donline.GZMM=1), "" when unset.
package com.umeng.a;

import android.content.Context;

public final class a_2 {

    /** Session start (onCreate). */
    public static void c(Context context) {
    }

    /** Session pause (onPause). */
    public static void a(Context context) {
    }

    /** Session resume (onResume). */
    public static void b(Context context) {
    }

    /** Counts an event. */
    public static void a(Context context, String eventId) {
    }

    /** An online setting, "" when the service has none. */
    public static String b(Context context, String key) {
        return System.getProperty("online." + key, "");
    }
}
