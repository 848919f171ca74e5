/*
 * Closes the alert dialog when its confirm button is pressed, and does nothing else on that click.
 */
package excel.ui;

import android.content.DialogInterface;

/**
 * "确定" of showAlert: closes the alert.
 */
final class AlertOkListener implements DialogInterface.OnClickListener {
	final ExcelSGS sgs;

	AlertOkListener(ExcelSGS sgs) {
		this.sgs = sgs;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
