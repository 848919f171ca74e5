// Stand-in for the carrier billing SDK's entry (mm.purchasesdk.Purchase); only what the app calls. It runs
// the SDK's own steps: init applies for the security certificate through CertChecker, which the
// certificate (licence) server behind the stand-in library always refuses; an order goes through
// BillingProcessor, which finds no billing server. So every order reaches the listener as a failed order,
// never as paid.
package mm.purchasesdk;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;

import mm.purchasesdk.billing.BillingProcessor;
import mm.purchasesdk.billing.OrderInfo;
import mm.purchasesdk.ui.CertChecker;
import mm.purchasesdk.util.AppInfo;

public class Purchase {
    private static Purchase instance;

    public static Purchase getInstance() {
        if (instance == null)
            instance = new Purchase();
        return instance;
    }

    public void setAppInfo(String appId, String appKey) {
        AppInfo.setAppInfo(appId, appKey);
    }

    public void init(Context context, OnPurchaseListener listener) {
        AppInfo.setContext(context);
        listener.onInitFinish(CertChecker.applyCert(listener));
    }

    public void order(Context context, String payCode, OnPurchaseListener listener) {
        AppInfo.setContext(context);
        AppInfo.setPayCode(payCode);
        OrderInfo order = new OrderInfo();
        order.setPayCode(payCode);
        Bundle bundle = new Bundle();
        int code = BillingProcessor.processBilling(order, bundle);
        HashMap result = new HashMap();
        result.put("OrderId", bundle.getString("OrderId"));
        result.put("LeftDay", bundle.getString("LeftDay"));
        result.put("Paycode", payCode);
        listener.onBillingFinish(code, result);
    }

    /** The text for a result code. */
    public static String getReason(int code) {
        boolean ok = code == 100 || code == 101 || code == 102 || code == 104;
        return (ok ? "成功" : "失败") + "（代码" + code + "）";
    }
}
