// Stand-in for the analytics SDK's string helper (com.umeng.common.util.b); only what the SDK part calls.
package com.umeng.common.util;

public final class b {
    /** True for a null or empty text. */
    public static boolean c(String text) {
        return text == null || text.length() == 0;
    }
}
