/*
 * Selects ranking tab 1 and sets the 经验榜 heading, then refreshes the account view to show that
 * list.
 */
package excel.ui;

import android.view.View;

/**
 * Ranking sub-tab 经验榜.
 */
final class SubTabExpClickListener implements View.OnClickListener {
	final AccountView owner;

	SubTabExpClickListener(AccountView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.rankTab = 1;
		owner.rankTitle = "经验榜";
		owner.refreshView();
	}
}
