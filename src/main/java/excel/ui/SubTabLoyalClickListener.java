/*
 * Selects ranking tab 3 and sets the 忠胜数 heading, then refreshes the account view to show that
 * list.
 */
package excel.ui;

import android.view.View;

/**
 * Ranking sub-tab 忠胜数.
 */
final class SubTabLoyalClickListener implements View.OnClickListener {
	final AccountView owner;

	SubTabLoyalClickListener(AccountView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.rankTab = 3;
		owner.rankTitle = "忠胜数";
		owner.refreshView();
	}
}
