/*
 * Each click calls showPage(2) on the settings view it holds, the number used for the news page.
 */
package excel.ui;

import android.view.View;

/**
 * 最新消息 button: the news page.
 */
final class SettingsTabListener implements View.OnClickListener {
	final GeneralSetupView owner;

	SettingsTabListener(GeneralSetupView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.showPage(2);
	}
}
