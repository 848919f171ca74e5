/*
 * Forwards each click to the static GeneralSetupView.showHelp with the settings screen this
 * listener was built for.
 */
package excel.ui;

import android.view.View;

/**
 * The "?" button of the settings screen.
 */
final class HelpIconListener implements View.OnClickListener {
	final GeneralSetupView owner;

	HelpIconListener(GeneralSetupView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		GeneralSetupView.showHelp(owner);
	}
}
