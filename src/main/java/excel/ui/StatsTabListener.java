/*
 * Each click calls showPage(3) on the settings view it holds, the number used for the version
 * history page.
 */
package excel.ui;

import android.view.View;

/**
 * 版本履历 button: the version history page.
 */
final class StatsTabListener implements View.OnClickListener {
	final GeneralSetupView owner;

	StatsTabListener(GeneralSetupView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.showPage(3);
	}
}
