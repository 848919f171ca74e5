package excel.ui;

import android.content.DialogInterface;

/**
 * "捐助E杀" of the donate tip: opens the donation dialog.
 */
final class DonateListener implements DialogInterface.OnClickListener {
	final ExcelSGS sgs;

	DonateListener(ExcelSGS sgs) {
		this.sgs = sgs;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		sgs.showDonationDialog();
	}
}
