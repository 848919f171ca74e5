/*
 * Switches the account view's form to mode 3 through setMode when this sub-tab is tapped.
 */
package excel.ui;

import android.view.View;

/**
 * Form sub-tab 登录.
 */
final class LoginSubTabClickListener implements View.OnClickListener {
	final AccountView owner;

	LoginSubTabClickListener(AccountView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.setMode(3);
	}
}
