package excel.pay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;

/**
 * Hands the bound Alipay service to the SecurePayer and wakes the PayTask that waits on its lock.
 */
final class PayServiceConnection implements ServiceConnection {
	final SecurePayer payer;

	PayServiceConnection(SecurePayer payer) {
		this.payer = payer;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		synchronized (payer.lock) {
			payer.service = IAlixPay.Stub.asInterface(binder);
			payer.lock.notify();
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		payer.service = null;
	}
}
