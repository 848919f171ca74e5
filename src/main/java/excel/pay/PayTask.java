/*
 * Background job that runs one payment through the bound pay service and hands the outcome to a
 * Handler. It waits on the payer's lock until the service is set, registers the payer's callback,
 * makes the blocking Pay call, then clears busy, unregisters the callback and unbinds the
 * connection on both the success and the failure path, so the payer accepts its next pay request.
 * The message carries what 1 and either the service's result string or the exception text.
 */
package excel.pay;

import android.os.Handler;
import android.os.Message;

final class PayTask implements Runnable {
    final SecurePayer payer;
    private final String payInfo;
	private final Handler handler;
    private final int what;

	PayTask(SecurePayer payer, String payInfo, Handler handler) {
        this.payer = payer;
        this.payInfo = payInfo;
        this.what = 1;
        this.handler = handler;
    }

	@Override
	public final void run() {
        try {
            String strRet;

            // wait must be called while holding the monitor of the same lock object that the
            // connection side notifies on.
            synchronized (payer.lock) {
                //服务未连接前阻塞，至多10秒；仍未连接时下面的调用失败，结果照样送入handler
                if (payer.service == null)
                    payer.lock.wait(10000L);
            }
            //注册交易状态被改变时的事件接收者
            payer.service.registerCallback(payer.callback);

            //调用pay 方法进行交易操作，注意，这里是同步调用，直到交易完成或者失败，pay函数才会返回。
            strRet = payer.service.Pay(payInfo);

            String tag = SecurePayer.TAG;
            String afterPay = "After Pay: " + strRet;

            //反注册事件接收者
            payer.busy=false;
            // busy is cleared before the remote calls, so a later pay request is accepted even if
            // unregistering throws.
            payer.service.unregisterCallback(payer.callback);
            payer.activity.getApplicationContext().unbindService(payer.connection);
            //送入到handler中进行处理
            Message msg = new Message();
            msg.what = what;
            msg.obj = strRet;
            handler.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
            payer.busy=false;
            // Each cleanup step has its own try, so a failing unregister, for example while
            // service is still null, does not skip the unbind or the error message.
            try {
                payer.service.unregisterCallback(payer.callback);
            } catch (Exception ignored) {
            }
            try {
                payer.activity.getApplicationContext().unbindService(payer.connection);
            } catch (Exception ignored) {
            }
            Message msg = new Message();
            msg.what = what;
            msg.obj = e.toString();
            handler.sendMessage(msg);
        }
    }
}
