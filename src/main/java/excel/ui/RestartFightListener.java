package excel.ui;

import android.content.DialogInterface;

/**
 * "重来" of the escape question: starts the battle again.
 */
final class RestartFightListener implements DialogInterface.OnClickListener {
	final ExcelSGS sgs;

	RestartFightListener(ExcelSGS sgs) {
		this.sgs = sgs;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The battle's render thread hands code 5 to ActionTask, which runs restartGame.
		sgs.battleField.pendingAction = 5;
	}
}
