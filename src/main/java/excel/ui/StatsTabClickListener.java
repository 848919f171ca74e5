/*
 * Sets pageType to 1 and then refreshes, so the account view redraws with the register and login
 * form.
 */
package excel.ui;

import android.view.View;

/**
 * 注册登录 tab: the register/login form (page 1).
 */
final class StatsTabClickListener implements View.OnClickListener {
	final AccountView owner;

	StatsTabClickListener(AccountView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.pageType = 1;
		owner.refreshView();
	}
}
