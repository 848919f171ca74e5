package excel.ui;

import android.view.View;

/**
 * 获取验证码 button of the verify panel.
 */
final class GetCodeClickListener implements View.OnClickListener {
	final PhoneVerifyView view;

	GetCodeClickListener(PhoneVerifyView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		PhoneVerifyView.requestVerifyCode(view);
		// This redraw comes after message 57 has started the countdown, which onDraw then shows.
		view.postInvalidateDelayed(100L);
	}
}
