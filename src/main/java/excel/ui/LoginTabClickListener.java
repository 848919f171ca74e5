/*
 * Sets pageType to 4 before calling refreshView, so the redraw shows that page of the account
 * view.
 */
package excel.ui;

import android.view.View;

/**
 * 我的权限 tab: the VIP page (page 4).
 */
final class LoginTabClickListener implements View.OnClickListener {
	final AccountView owner;

	LoginTabClickListener(AccountView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.pageType = 4;
		owner.refreshView();
	}
}
