// Stand-in for the carrier billing SDK's connection factory (mm.purchasesdk.util.HttpClientFactory): there is
// no billing server, so no client is made (requests fail with 110/115) and no proxy is used.
package mm.purchasesdk.util;

import android.content.Context;

import org.apache.http.client.HttpClient;

public final class HttpClientFactory {

    public static HttpClient createClient(Context context) {
        return null;
    }

    public static String getHost(Context context) {
        return null;
    }
}
