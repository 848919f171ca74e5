package excel.pay;

import com.alipay.android.app.IRemoteServiceCallback;

/**
 * The callback that SecurePayer registers with the Alipay service while a payment runs.
 */
final class PayCallback implements IRemoteServiceCallback {
	final SecurePayer payer;

	PayCallback(SecurePayer payer) {
		this.payer = payer;
	}
}
