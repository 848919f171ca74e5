package excel.ui;

import android.content.DialogInterface;

/**
 * "确定" of the free points help: opens the offer list the help text explains.
 */
final class FreePointsHelpListener implements DialogInterface.OnClickListener {
	final ExcelSGS sgs;

	FreePointsHelpListener(ExcelSGS sgs) {
		this.sgs = sgs;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ExcelSGS.showOffers(sgs);
	}
}
