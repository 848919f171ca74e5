/*
 * Closes the payment dialog, records payAmountA as orderMoney and then starts the SMS purchase
 * through the static startSmsPurchase.
 */
package excel.ui;

import android.content.DialogInterface;

/**
 * "支付2.8元" of the SMS payment dialog.
 */
final class SmsPaySmallListener implements DialogInterface.OnClickListener {
	final ExcelSGS sgs;

	SmsPaySmallListener(ExcelSGS sgs) {
		this.sgs = sgs;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		sgs.orderMoney = sgs.payAmountA;
		ExcelSGS.startSmsPurchase(sgs);
	}
}
