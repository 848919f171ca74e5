/*
 * Receives purchase library callbacks and turns them into messages: results go to
 * DialogMessageHandler under codes 10000 for init, 10001 for billing and 10002 for query, and a
 * successful billing also posts 20 to the activity's uiHandler. The four download and apply hooks
 * do nothing.
 */
package excel.ui;

import android.content.Context;
import android.os.Message;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public final class PurchaseListener implements OnPurchaseListener{

    private final String tag = "IAPListener";
    private ExcelSGS activity;
    private DialogMessageHandler handler;

    public PurchaseListener(Context context,DialogMessageHandler handler)
    {
    	activity= (ExcelSGS)context;
    	this.handler = handler;
    }
    
    @Override
    public void onAfterApply() {

    }

    @Override
    public void onAfterDownload() {

    }

    @Override
    public void onBeforeApply() {

    }

    @Override
    public void onBeforeDownload() {

    }

    @Override
    public void onBillingFinish(int code, HashMap arg1) {
        String message = "billing finish, status code = " + code;
        Message dialog = handler.obtainMessage(10001);
        // Codes 102 and 104 count as success: a non-blank OrderId is stored on the activity, 20 is
        // posted, and the obtained 10001 message is not sent, so the success text only reaches
        // standard output. Any other code sends a 10001 alert with the library's reason text.
        if( code == 102 || code ==104 ){
            if( arg1!=null){
                String orderid = (String)arg1.get("OrderId");
                if( orderid!=null && orderid.trim().length()!=0 ){
                    activity.orderId = orderid;
                }
            }
            activity.uiHandler.sendEmptyMessage(20);
            message = "订购结果：订购成功";
        }
        else{
            message = "订购结果"+Purchase.getReason(code);
            dialog.obj = message;
            dialog.sendToTarget();
        }
        System.out.println(message);
    }

    @Override
    public void onInitFinish(int code) {
        String message = "Init finish, status code = " + code;
        Message dialog = handler.obtainMessage(10000);
        // The status string is replaced before use; the 10000 message carries the reason text,
        // though the handler only dismisses progress.
        message = "初始化结果：" + Purchase.getReason(code);
        dialog.obj = message;
        dialog.sendToTarget();
    }

    @Override
    public void onQueryFinish(int code, HashMap arg1) {
        String message = "license finish, status code = " + code;
        Message dialog = handler.obtainMessage(10002);
        // Code 101 reports the item as bought; LeftDay, OrderId and Paycode are appended only when
        // they are non-blank.
        if( code==101 ){
            message = "查询成功,该商品已购买";
            String leftday = (String)arg1.get("LeftDay");
            if( leftday!=null && leftday.trim().length()!=0 ){
                message+=",剩余时间:"+leftday;
            }
            String orderid = (String)arg1.get("OrderId");
            if( orderid!=null && orderid.trim().length()!=0 ){
                message+=",OrderID:"+orderid;
            }
            String paycode = (String)arg1.get("Paycode");
            if( paycode!=null && paycode.trim().length()!=0 ){
                message+=",Paycode:"+paycode;
            }
        }else{
            message = "查询结果"+Purchase.getReason(code);
        }
        System.out.println(message);
        dialog.obj = message;
        dialog.sendToTarget();
    }

    @Override
    public void onUnsubscribeFinish(int code) {
        String message = "退订结果：" + Purchase.getReason(code);
        System.out.println(message);
        // Unsubscribe results show no dialog; progress is dismissed directly.
        activity.dismissProgress();
    }
}
