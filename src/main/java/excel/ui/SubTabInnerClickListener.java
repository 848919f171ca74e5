/*
 * Selects ranking tab 4 and sets the 内胜数 heading, then refreshes the account view to show that
 * list.
 */
package excel.ui;

import android.view.View;

/**
 * Ranking sub-tab 内胜数.
 */
final class SubTabInnerClickListener implements View.OnClickListener {
	final AccountView owner;

	SubTabInnerClickListener(AccountView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.rankTab = 4;
		owner.rankTitle = "内胜数";
		owner.refreshView();
	}
}
