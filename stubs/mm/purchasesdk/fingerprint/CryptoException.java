// Stand-in for the carrier billing SDK's signature check failure (mm.purchasesdk.fingerprint.CryptoException).
package mm.purchasesdk.fingerprint;

public class CryptoException extends Exception {
}
