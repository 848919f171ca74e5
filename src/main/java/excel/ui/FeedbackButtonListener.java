/*
 * Starts a game through the static MenuView.launchGame with mode number 8 and the key string
 * modep8.
 */
package excel.ui;

import android.view.View;

/**
 * Mode button 八人局 (mode 8).
 */
final class FeedbackButtonListener implements View.OnClickListener {
	final MenuView menu;

	FeedbackButtonListener(MenuView menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		MenuView.launchGame(menu, 8, "modep8");
	}
}
