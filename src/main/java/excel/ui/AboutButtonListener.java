/*
 * Starts a game of mode 5 when the mode menu's button is tapped, passing MenuView.launchGame the
 * tag "modep5".
 */
package excel.ui;

import android.view.View;

/**
 * Mode button 五人局 (mode 5).
 */
final class AboutButtonListener implements View.OnClickListener {
	final MenuView menu;

	AboutButtonListener(MenuView menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		MenuView.launchGame(menu, 5, "modep5");
	}
}
