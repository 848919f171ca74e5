/*
 * Starts a game through the static MenuView.launchGame with mode number 11 and the key string
 * mode1v1.
 */
package excel.ui;

import android.view.View;

/**
 * Mode button 1V1 (mode 11).
 */
final class PlayButtonListener implements View.OnClickListener {
	final MenuView menu;

	PlayButtonListener(MenuView menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		MenuView.launchGame(menu, 11, "mode1v1");
	}
}
