package excel.ui;

import android.view.View;

/**
 * The games strip at the bottom of the mode screen.
 */
final class PanelButtonListener implements View.OnClickListener {
	final MenuView menu;

	PanelButtonListener(MenuView menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		// Message 32 shows the more-games list.
		menu.activity.uiHandler.sendEmptyMessage(32);
	}
}
