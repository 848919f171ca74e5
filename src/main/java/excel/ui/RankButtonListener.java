/*
 * Starts a game through the static MenuView.launchGame with mode number 33 and the key string
 * mode3v3.
 */
package excel.ui;

import android.view.View;

/**
 * Mode button 3V3 (mode 33).
 */
final class RankButtonListener implements View.OnClickListener {
	final MenuView menu;

	RankButtonListener(MenuView menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		MenuView.launchGame(menu, 33, "mode3v3");
	}
}
