/*
 * Selects ranking tab 5 and sets the 反胜数 heading, then refreshes the account view to show that
 * list.
 */
package excel.ui;

import android.view.View;

/**
 * Ranking sub-tab 反胜数.
 */
final class SubTabOppClickListener implements View.OnClickListener {
	final AccountView owner;

	SubTabOppClickListener(AccountView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.rankTab = 5;
		owner.rankTitle = "反胜数";
		owner.refreshView();
	}
}
