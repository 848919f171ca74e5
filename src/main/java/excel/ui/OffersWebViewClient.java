package excel.ui;

import android.view.View;

/**
 * 免费积分 button: the free points help, then the offer list.
 */
final class OffersWebViewClient implements View.OnClickListener {
	final PhoneVerifyView view;

	OffersWebViewClient(PhoneVerifyView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		ExcelSGS.showFreePointsHelp(view.game);
	}
}
