/*
 * Hands the click to the static PhoneVerifyView.submitVerifyCode, passing the verify panel this
 * listener was built with.
 */
package excel.ui;

import android.view.View;

/**
 * 提交 button of the verify panel.
 */
final class ConfirmClickListener implements View.OnClickListener {
	final PhoneVerifyView view;

	ConfirmClickListener(PhoneVerifyView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		PhoneVerifyView.submitVerifyCode(view);
	}
}
