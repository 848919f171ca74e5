// Stand-in for the carrier billing SDK's last status code (mm.purchasesdk.PurchaseCode).
package mm.purchasesdk;

public final class PurchaseCode {
    private static int statusCode;

    public static void setStatusCode(int code) {
        statusCode = code;
    }
}
