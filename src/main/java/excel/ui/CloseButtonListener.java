/*
 * Each click calls showPage(5) on the settings view it holds, the number used for that page.
 */
package excel.ui;

import android.view.View;

/**
 * 扩展设置 button: the expansion page.
 */
final class CloseButtonListener implements View.OnClickListener {
	final GeneralSetupView owner;

	CloseButtonListener(GeneralSetupView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.showPage(5);
	}
}
