// Stand-in for the carrier billing SDK's native signature check (mm.purchasesdk.fingerprint.Crypto): the
// keys and the native library are not available, so every signature is refused (non-zero).
package mm.purchasesdk.fingerprint;

public final class Crypto {

    public static int verify(int algorithm, byte[] certificate, byte[] content, byte[] signature)
            throws CryptoException {
        return -1;
    }

    public static int verifyWithCert(int algorithm, byte[] certificate, byte[] content, byte[] signature)
            throws CryptoException {
        return -1;
    }
}
