/*
 * Sets pageType to 0 and then refreshes, so the account view redraws on its intro page.
 */
package excel.ui;

import android.view.View;

/**
 * 功能简介 tab: the intro page (page 0).
 */
final class ResetTabClickListener implements View.OnClickListener {
	final AccountView owner;

	ResetTabClickListener(AccountView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.pageType = 0;
		owner.refreshView();
	}
}
