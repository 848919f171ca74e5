/*
 * Starts a game through the static MenuView.launchGame with mode number 88 and the key string
 * modeccz.
 */
package excel.ui;

import android.view.View;

/**
 * Mode button 曹操传 (mode 88).
 */
final class SettingsButtonListener implements View.OnClickListener {
	final MenuView menu;

	SettingsButtonListener(MenuView menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		MenuView.launchGame(menu, 88, "modeccz");
	}
}
