// Stand-in for the carrier billing SDK's Base64 decoder (mm.purchasesdk.fingerprint.Base64Codec).
package mm.purchasesdk.fingerprint;

import android.util.Base64;

public final class Base64Codec {

    public static byte[] base64decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
