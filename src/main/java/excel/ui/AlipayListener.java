/*
 * Leads from the donation dialog to the Alipay dialog: the donation dialog is dismissed first,
 * then the Alipay one is shown.
 */
package excel.ui;

import android.content.DialogInterface;

/**
 * "支付宝支付" of the donation dialog.
 */
final class AlipayListener implements DialogInterface.OnClickListener {
	final ExcelSGS sgs;

	AlipayListener(ExcelSGS sgs) {
		this.sgs = sgs;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ExcelSGS.showAlipayDialog(sgs);
	}
}
