package excel.ui;

import android.view.View;

/**
 * 排行榜 tab: the ranking (page 3).
 */
final class SignTabClickListener implements View.OnClickListener {
	final AccountView owner;

	SignTabClickListener(AccountView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.pageType = 3;
		// Message 54 fetches the ranking (request type 7) once.
		if (!owner.host.rankLoaded) {
			owner.host.uiHandler.sendEmptyMessage(54);
		}
		owner.refreshView();
	}
}
