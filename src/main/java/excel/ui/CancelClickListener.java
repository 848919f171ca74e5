package excel.ui;

import android.view.View;

/**
 * 分享 button of the verify panel: shares the free data offer.
 */
final class CancelClickListener implements View.OnClickListener {
	final PhoneVerifyView view;

	CancelClickListener(PhoneVerifyView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		view.game.shareContent("", "玩E杀，送流量");
	}
}
