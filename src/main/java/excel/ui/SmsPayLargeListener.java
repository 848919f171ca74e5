/*
 * Closes the payment dialog, records payAmountB as orderMoney and then starts the SMS purchase
 * through the static startSmsPurchase.
 */
package excel.ui;

import android.content.DialogInterface;

/**
 * "支付6.8元" of the SMS payment dialog.
 */
final class SmsPayLargeListener implements DialogInterface.OnClickListener {
	final ExcelSGS sgs;

	SmsPayLargeListener(ExcelSGS sgs) {
		this.sgs = sgs;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		sgs.orderMoney = sgs.payAmountB;
		ExcelSGS.startSmsPurchase(sgs);
	}
}
