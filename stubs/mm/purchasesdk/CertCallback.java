// Stand-in for the carrier billing SDK's certificate callback (mm.purchasesdk.CertCallback).
package mm.purchasesdk;

public interface CertCallback {

    void onBeforeApply();

    void onAfterApply();
}
