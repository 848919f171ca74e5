/*
 * Handles the larger Alipay amount: closes the dialog, stores 5.0 in orderMoney, then calls
 * ExcelSGS.startAlipay.
 */
package excel.ui;

import android.content.DialogInterface;

/**
 * "支付5.0元" of the Alipay dialog.
 */
final class AlipayLargeListener implements DialogInterface.OnClickListener {
	final ExcelSGS sgs;

	AlipayLargeListener(ExcelSGS sgs) {
		this.sgs = sgs;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		sgs.orderMoney = 5.0F;
		ExcelSGS.startAlipay(sgs);
	}
}
