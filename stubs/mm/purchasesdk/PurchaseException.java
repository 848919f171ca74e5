// Stand-in for the carrier billing SDK's failure (mm.purchasesdk.PurchaseException), unchecked, with its code.
package mm.purchasesdk;

public class PurchaseException extends RuntimeException {
    public int errorCode;

    public PurchaseException(int errorCode) {
        super("purchase failed, code " + errorCode);
        this.errorCode = errorCode;
    }
}
