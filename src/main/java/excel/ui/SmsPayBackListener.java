/*
 * Dismisses the SMS payment dialog only; no order amount is set and no purchase is started.
 */
package excel.ui;

import android.content.DialogInterface;

/**
 * "返回" of the SMS payment dialog.
 */
final class SmsPayBackListener implements DialogInterface.OnClickListener {
	final ExcelSGS sgs;

	SmsPayBackListener(ExcelSGS sgs) {
		this.sgs = sgs;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
