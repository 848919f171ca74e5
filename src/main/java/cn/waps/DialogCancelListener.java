/*
 * Cancels the given dialog on click, which also fires any cancel listener set on it, such as
 * WebPageView's OffersCancelListener.
 */
package cn.waps;

import android.app.Dialog;
import android.view.View;

final class DialogCancelListener implements android.view.View.OnClickListener {
	final AppConnect connect;
	final Dialog dialog;
	
	DialogCancelListener(AppConnect appconnect, Dialog dialog1) {
		connect = appconnect;
		dialog = dialog1;
	}

	public final void onClick(View view) {
		dialog.cancel();
	}
}
