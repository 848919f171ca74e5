package excel.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;

/**
 * 支付宝安全支付服务类
 */
public final class SecurePayer {
	static String TAG = "MobileSecurePayer";

	Activity activity = null;
	Integer lock = 0;
	IAlixPay service = null;
	ServiceConnection connection = new PayServiceConnection(this);
	IRemoteServiceCallback callback = new PayCallback(this);
	boolean busy = false;//支付宝SDK是否正在支付


    /**
     * 调用支付宝进行支付，需要一个签好名的支付信息
     * @param payInfo 签好名的支付信息
     * @param handler 异步返回结果的处理handler
     * @param a 请求支付的activity
     * @return true：支付宝SDK成功启动，请等待回调返回
     *         false：已经在支付时，不能再次启动。
     */
    public boolean pay(final String payInfo, final Handler handler, Activity a){
    	if(busy)
    		return false;
    	//请求支付的activity
    	busy=true;
    	this.activity = a;

    	//尚未连接支付服务时先绑定
        if (service == null) {
            this.activity.getApplicationContext().bindService(
                    // a service intent names its package (Android 5.0 refuses implicit ones)
                    new Intent(IAlixPay.class.getName()).setPackage("com.alipay.android.app"),
                    connection, Context.BIND_AUTO_CREATE);
        }

        //调用支付宝进行支付，需要一个new 线程来统一管理lock
        new Thread(new PayTask(this, payInfo,handler)).start();

        return true;
    }

}
