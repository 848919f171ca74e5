// Stand-in for the analytics reporter that the carrier billing SDK uses (com.analytics.EventReporter);
// events go nowhere.
package com.analytics;

import android.content.Context;

public final class EventReporter {

    public static void onEvent(Context context, String eventId, String value) {
    }
}
