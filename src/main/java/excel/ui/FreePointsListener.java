package excel.ui;

import android.content.DialogInterface;

/**
 * "免费积分" of the donate tip: shows how to earn free points.
 */
final class FreePointsListener implements DialogInterface.OnClickListener {
	final ExcelSGS sgs;

	FreePointsListener(ExcelSGS sgs) {
		this.sgs = sgs;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ExcelSGS.showFreePointsHelp(sgs);
	}
}
