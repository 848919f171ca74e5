/*
 * Dismisses the Alipay amount dialog on its back button, leaving orderMoney unchanged and starting
 * no payment.
 */
package excel.ui;

import android.content.DialogInterface;

/**
 * "返回" of the Alipay dialog.
 */
final class AlipayBackListener implements DialogInterface.OnClickListener {
	final ExcelSGS sgs;

	AlipayBackListener(ExcelSGS sgs) {
		this.sgs = sgs;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
