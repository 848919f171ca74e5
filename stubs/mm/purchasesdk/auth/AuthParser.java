// Stand-in for the carrier billing SDK's licence parser (mm.purchasesdk.auth.AuthParser): the licence
// format belongs to the licence server, which always refuses, so no licence is ever read (LicenseChecker
// then answers 242).
package mm.purchasesdk.auth;

public final class AuthParser {

    public static AuthInfo parse(byte[] xml, String charset) {
        return null;
    }
}
