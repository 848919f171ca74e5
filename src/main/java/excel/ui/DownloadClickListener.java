/*
 * On click, takes the game activity from the verify panel and passes it to the static
 * ExcelSGS.showPopAd.
 */
package excel.ui;

import android.view.View;

/**
 * 快速积分 button: the pop-up ad.
 */
final class DownloadClickListener implements View.OnClickListener {
	final PhoneVerifyView view;

	DownloadClickListener(PhoneVerifyView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		ExcelSGS.showPopAd(view.game);
	}
}
