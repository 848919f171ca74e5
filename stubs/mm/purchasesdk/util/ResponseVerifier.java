// Stand-in for the carrier billing SDK's reply signature check (mm.purchasesdk.util.ResponseVerifier): the
// server's keys are not available, so no reply passes.
package mm.purchasesdk.util;

public final class ResponseVerifier {

    public static boolean verifyResponse(String reply) {
        return false;
    }
}
