// Stand-in for the carrier billing SDK's server interface (mm.purchasesdk.network.CopyrightSource), which
// PurchaseHttpClient implements; the saved and local copyright sources answer only getCopyright.
package mm.purchasesdk.network;

import mm.purchasesdk.protocol.BaseResponse;
import mm.purchasesdk.protocol.SignedRequest;

public interface CopyrightSource {

    String getCopyright();

    default String queryAuth(SignedRequest request, BaseResponse result) {
        return null;
    }

    default String queryOrderId(BaseResponse result) {
        return null;
    }

    default boolean checkAuth(SignedRequest request, BaseResponse result) {
        return false;
    }

    default String requestOrder(SignedRequest request, BaseResponse result) {
        return null;
    }
}
