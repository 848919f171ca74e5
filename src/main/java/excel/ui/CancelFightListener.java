package excel.ui;

import android.content.DialogInterface;

/**
 * "取消" of the escape question: the battle goes on.
 */
final class CancelFightListener implements DialogInterface.OnClickListener {
	final ExcelSGS sgs;

	CancelFightListener(ExcelSGS sgs) {
		this.sgs = sgs;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
