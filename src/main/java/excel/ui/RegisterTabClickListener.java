/*
 * Switches the account view's form to mode 1 through setMode when this sub-tab is tapped.
 */
package excel.ui;

import android.view.View;

/**
 * Form sub-tab 注册.
 */
final class RegisterTabClickListener implements View.OnClickListener {
	final AccountView owner;

	RegisterTabClickListener(AccountView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.setMode(1);
	}
}
