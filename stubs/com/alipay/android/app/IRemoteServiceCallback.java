// Stand-in for the Alipay app's callback interface (com.alipay.android.app.IRemoteServiceCallback); the app
// calls none of its members.
package com.alipay.android.app;

public interface IRemoteServiceCallback {
}
