package excel.ui;

import android.content.DialogInterface;

/**
 * "进入游戏" of the donate tip: closes the tip.
 */
final class EnterGameListener implements DialogInterface.OnClickListener {
	final ExcelSGS sgs;

	EnterGameListener(ExcelSGS sgs) {
		this.sgs = sgs;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
