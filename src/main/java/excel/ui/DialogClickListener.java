/*
 * Dismisses the clicked dialog, then posts a message to the host's UI handler chosen by the
 * owner's formMode: 1 sends 50, 3 sends 51, 4 sends 55, and any other mode sends nothing.
 */
package excel.ui;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
	final AccountView owner;

	DialogClickListener(AccountView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		switch (this.owner.formMode) {
		case 1:
			this.owner.host.uiHandler.sendEmptyMessage(50);
			return;
		case 3:
			this.owner.host.uiHandler.sendEmptyMessage(51);
			return;
		case 4:
			this.owner.host.uiHandler.sendEmptyMessage(55);
			return;
		default:
			return;
		}
	}
}
