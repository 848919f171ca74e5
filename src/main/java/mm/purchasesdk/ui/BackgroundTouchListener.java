/*
 * Switches a view's background to the dialog's pressed drawable on ACTION_DOWN and back to its
 * normal drawable on every other touch action.
 */
package mm.purchasesdk.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * 背景图片的按压动作监听器。
 */
class BackgroundTouchListener implements View.OnTouchListener {
	
	final PayDialog dialog;
	
	BackgroundTouchListener(PayDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			view.setBackgroundDrawable(dialog.pressedBackground);
		} else {
			view.setBackgroundDrawable(dialog.normalBackground);
		}
		// Returning false leaves the event unconsumed, so the view's click handling still runs.
		return false;
	}

}
