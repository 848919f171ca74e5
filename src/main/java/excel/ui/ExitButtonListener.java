/*
 * Starts a game through the static MenuView.launchGame with mode number 90 and the key string
 * modehulg.
 */
package excel.ui;

import android.view.View;

/**
 * Mode button 虎牢关 (mode 90).
 */
final class ExitButtonListener implements View.OnClickListener {
	final MenuView menu;

	ExitButtonListener(MenuView menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		MenuView.launchGame(menu, 90, "modehulg");
	}
}
