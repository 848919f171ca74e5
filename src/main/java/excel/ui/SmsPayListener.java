/*
 * Dismisses the donation dialog first and then opens the SMS payment dialog, so the two are not
 * shown together.
 */
package excel.ui;

import android.content.DialogInterface;

/**
 * "移动短信支付" of the donation dialog.
 */
final class SmsPayListener implements DialogInterface.OnClickListener {
	final ExcelSGS sgs;

	SmsPayListener(ExcelSGS sgs) {
		this.sgs = sgs;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ExcelSGS.showSmsPayDialog(sgs);
	}
}
