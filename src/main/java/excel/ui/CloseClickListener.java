package excel.ui;

import android.view.View;

/**
 * Close button of the verify panel: back to the info panel.
 */
final class CloseClickListener implements View.OnClickListener {
	final PhoneVerifyView view;

	CloseClickListener(PhoneVerifyView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		view.showInfo();
	}
}
