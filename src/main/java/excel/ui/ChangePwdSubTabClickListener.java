/*
 * Switches the account view's form to mode 4 through setMode each time this sub-tab is tapped.
 */
package excel.ui;

import android.view.View;

/**
 * Form sub-tab 改密.
 */
final class ChangePwdSubTabClickListener implements View.OnClickListener {
	final AccountView owner;

	ChangePwdSubTabClickListener(AccountView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.setMode(4);
	}
}
