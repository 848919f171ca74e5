/*
 * Opens the donation dialog through showDonationDialog on the game activity held by the verify
 * panel.
 */
package excel.ui;

import android.view.View;

/**
 * 捐助 button.
 */
final class RecommendClickListener implements View.OnClickListener {
	final PhoneVerifyView view;

	RecommendClickListener(PhoneVerifyView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		view.game.showDonationDialog();
	}
}
