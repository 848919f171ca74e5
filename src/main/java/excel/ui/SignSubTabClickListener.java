/*
 * Switches the account view's form to mode 2 through setMode when this sub-tab is tapped.
 */
package excel.ui;

import android.view.View;

/**
 * Form sub-tab 签到.
 */
final class SignSubTabClickListener implements View.OnClickListener {
	final AccountView owner;

	SignSubTabClickListener(AccountView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.setMode(2);
	}
}
