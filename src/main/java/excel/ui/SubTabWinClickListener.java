/*
 * Selects ranking tab 2 and sets the 主胜数 heading, then refreshes the account view to show that
 * list.
 */
package excel.ui;

import android.view.View;

/**
 * Ranking sub-tab 主胜数.
 */
final class SubTabWinClickListener implements View.OnClickListener {
	final AccountView owner;

	SubTabWinClickListener(AccountView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.rankTab = 2;
		owner.rankTitle = "主胜数";
		owner.refreshView();
	}
}
