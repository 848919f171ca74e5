/*
 * Closes the donation dialog on the 返回 button without starting any payment or opening another
 * dialog.
 */
package excel.ui;

import android.content.DialogInterface;

/**
 * "返回" of the donation dialog.
 */
final class DonateBackListener implements DialogInterface.OnClickListener {
	final ExcelSGS sgs;

	DonateBackListener(ExcelSGS sgs) {
		this.sgs = sgs;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
