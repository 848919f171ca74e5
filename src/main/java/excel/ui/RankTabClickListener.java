package excel.ui;

import android.view.View;

/**
 * 我的战绩 tab: the stats card (page 2), drawn anew.
 */
final class RankTabClickListener implements View.OnClickListener {
	final AccountView owner;

	RankTabClickListener(AccountView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.pageType = 2;
		owner.drawStats();
		owner.refreshView();
	}
}
