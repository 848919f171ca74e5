/*
 * Handles the smaller Alipay amount: closes the dialog, stores 2.0 in orderMoney, then calls
 * ExcelSGS.startAlipay.
 */
package excel.ui;

import android.content.DialogInterface;

/**
 * "支付2.0元" of the Alipay dialog.
 */
final class AlipaySmallListener implements DialogInterface.OnClickListener {
	final ExcelSGS sgs;

	AlipaySmallListener(ExcelSGS sgs) {
		this.sgs = sgs;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		sgs.orderMoney = 2.0F;
		ExcelSGS.startAlipay(sgs);
	}
}
