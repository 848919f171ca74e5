package excel.pay;

import android.os.Handler;
import android.os.Message;

import java.net.URLEncoder;

import excel.ui.ExcelSGS;

/**
 * Alipay donation: builds the order text, signs it with RsaUtil, pays through SecurePayer and, when the
 * reply is a success whose signature checks out, posts message 20 (donation done) to the app.
 */
public final class AlipayHelper extends Handler {
	// The merchant's private key is not part of the code, so the order goes out unsigned.
	private static final String PRIVATE_KEY = "YOUR_ALIPAY_PRIVATE_KEY";

	private final ExcelSGS sgs;

	private AlipayHelper(ExcelSGS sgs) {
		this.sgs = sgs;
	}

	/** Starts a payment of sgs.orderMoney yuan (sgs.orderId: the order number), or offers the Alipay install. */
	public static void pay(ExcelSGS sgs) {
		if (!new MainFrame().detectService(sgs))
			return;
		sgs.orderId = String.valueOf(System.currentTimeMillis());
		String info = "partner=\"YOUR_ALIPAY_PARTNER_ID\"&seller=\"examplename@mail.example\""
				+ "&out_trade_no=\"" + sgs.orderId + "\"&subject=\"捐助E杀\"&body=\"捐助E杀\""
				+ "&total_fee=\"" + sgs.orderMoney + "\"&notify_url=\"" + URLEncoder.encode(sgs.alipayUrl) + "\"";
		String sign = RsaUtil.sign(info, PRIVATE_KEY);
		info += "&sign=\"" + (sign == null ? "" : URLEncoder.encode(sign)) + "\"&sign_type=\"RSA\"";
		new SecurePayer().pay(info, new AlipayHelper(sgs), sgs);
	}

	@Override
	public void handleMessage(Message msg) {
		String result = (String) msg.obj;
		if (result.contains("resultStatus={9000}") && new ResultVerifier(result).verify() == 2)
			sgs.uiHandler.sendEmptyMessage(20);
	}
}
