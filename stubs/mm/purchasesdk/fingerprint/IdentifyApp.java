// Stand-in for the carrier billing SDK's native licence decryption (mm.purchasesdk.fingerprint.IdentifyApp):
// the native library is not available, so nothing is decrypted (null).
package mm.purchasesdk.fingerprint;

public final class IdentifyApp {

    public static byte[] decrypt(byte[] data, String key) {
        return null;
    }
}
