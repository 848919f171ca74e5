package excel.ui;

import android.view.View;

/**
 * Built by two screens: the mode screen's KOF2 button (mode 222, 炼狱KOF) and the settings
 * screen's 功能设置 button (the feature page).
 */
final class HelpButtonListener implements View.OnClickListener {
	final MenuView menu;
	final GeneralSetupView owner;

	HelpButtonListener(MenuView menu) {
		this.menu = menu;
		this.owner = null;
	}

	HelpButtonListener(GeneralSetupView owner) {
		this.menu = null;
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (menu != null) {
			MenuView.launchGame(menu, 222, "modekof2");
		} else {
			owner.showPage(1);
		}
	}
}
