/*
 * Dismisses the confirmation dialog and does nothing else, so no register or login step runs when
 * it is cancelled.
 */
package excel.ui;

import android.content.DialogInterface;

/**
 * "取消" of the register/login confirmation.
 */
final class DialogCancelListener implements DialogInterface.OnClickListener {
	final AccountView owner;

	DialogCancelListener(AccountView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
