// Stand-in for the carrier billing SDK's callback (mm.purchasesdk.OnPurchaseListener), which the app
// implements; the certificate steps come from CertCallback.
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener extends CertCallback {

    void onBeforeDownload();

    void onAfterDownload();

    void onInitFinish(int code);

    void onBillingFinish(int code, HashMap result);

    void onQueryFinish(int code, HashMap result);

    void onUnsubscribeFinish(int code);
}
