/*
 * Starts a game through the static MenuView.launchGame with mode number 22 and the key string
 * modekof.
 */
package excel.ui;

import android.view.View;

/**
 * Mode button KOF (mode 22).
 */
final class ShopButtonListener implements View.OnClickListener {
	final MenuView menu;

	ShopButtonListener(MenuView menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		MenuView.launchGame(menu, 22, "modekof");
	}
}
