/*
 * Abstract base whose subclasses supply a string through b() and a JSONObject through a(). The
 * final a(String) stores a value in the shared field d, and c() returns the static method string
 * b.
 */
package com.umeng.common.net;

import org.json.JSONObject;

public abstract class s {

    protected static String b = "POST";
    protected static String c = "GET";
    protected String d = null;

    protected static String c() {
        return b;
    }

    public abstract String b();

    public abstract JSONObject a();

    public final void a(String value) {
        d = value;
    }
}
