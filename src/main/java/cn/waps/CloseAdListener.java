/*
 * On click, passes the ad's id and the dialog to AppConnect.access$1100, then hides both layouts
 * with View.INVISIBLE (4), which keeps the space they take up, unlike GONE.
 */
package cn.waps;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

final class CloseAdListener implements android.view.View.OnClickListener {
	final AppConnect connect;
	final AdInfo ad;
	final Dialog dialog;
	final LinearLayout layout;
	final LinearLayout layout2;
	
	CloseAdListener(AppConnect appconnect, AdInfo adinfo, Dialog dialog1, LinearLayout linearlayout, LinearLayout linearlayout1) {
		connect = appconnect;
		ad = adinfo;
		dialog = dialog1;
		layout = linearlayout;
		layout2 = linearlayout1;
	}

	public final void onClick(View view) {
		AppConnect.access$1100(connect, ad.getAdId(), dialog);
		layout.setVisibility(4);
		layout2.setVisibility(4);
	}
}
