/*
 * Handles an ad click in one of two ways: it either hands the ad id and dialog straight to
 * AppConnect.access$1100 or makes its two layouts visible. The choice depends on
 * AppConnect.downloadMode and on whether the device is on Wi-Fi.
 */
package cn.waps;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

final class WifiAdClickListener implements android.view.View.OnClickListener {
	final AppConnect connect;
	final AdInfo ad;
	final Dialog dialog;
	final LinearLayout layout;
	final LinearLayout layout2;
	final Context context;

	WifiAdClickListener(AppConnect appconnect, AdInfo adinfo, Dialog dialog1,
			LinearLayout linearlayout, LinearLayout linearlayout1,
			Context context1) {
		connect = appconnect;
		ad = adinfo;
		dialog = dialog1;
		layout = linearlayout;
		layout2 = linearlayout1;
		context = context1;
	}

	// "0" downloads at once, "1" always asks first, otherwise asks only off Wi-Fi
	public final void onClick(View view) {
		// A null or unknown mode takes the Wi-Fi test; for example, null fails both string checks,
		// so on Wi-Fi the ad goes straight through and off Wi-Fi the layouts appear.
		if ("0".equals(connect.downloadMode))
			AppConnect.access$1100(connect, ad.getAdId(), dialog);
		else if (!"1".equals(connect.downloadMode)
				&& (new SDKUtils(context)).isWifi())
			AppConnect.access$1100(connect, ad.getAdId(), dialog);
		else {
			// 0 is View.VISIBLE, the reverse of the INVISIBLE that CloseAdListener sets.
			layout.setVisibility(0);
			layout2.setVisibility(0);
		}
	}
}
