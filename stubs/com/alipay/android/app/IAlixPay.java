// Stand-in for the Alipay app's payment service interface (com.alipay.android.app.IAlixPay); only what the
// app calls. Stub.asInterface hands out a service that answers every payment as cancelled by the user,
// so no payment is ever made or recorded through it.
package com.alipay.android.app;

import android.os.IBinder;

public interface IAlixPay {

    String Pay(String payInfo);

    void registerCallback(IRemoteServiceCallback callback);

    void unregisterCallback(IRemoteServiceCallback callback);

    abstract class Stub {
        public static IAlixPay asInterface(IBinder binder) {
            return new IAlixPay() {
                public String Pay(String payInfo) {
                    return "resultStatus={6001};memo={用户取消};result={}";
                }

                public void registerCallback(IRemoteServiceCallback callback) {
                }

                public void unregisterCallback(IRemoteServiceCallback callback) {
                }
            };
        }
    }
}
