package excel.ui;

import android.view.View;

/**
 * Camera button of the stats page: saves and shares a screenshot.
 */
final class NextPageClickListener implements View.OnClickListener {
	final AccountView owner;

	NextPageClickListener(AccountView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		AccountView.shareStatsScreenshot(owner);
	}
}
