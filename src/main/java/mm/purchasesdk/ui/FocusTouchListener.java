/*
 * Moves input focus between PayDialog's two fields on ACTION_DOWN: touching the view with ID 0
 * focuses the second field, and ID 1 focuses the first.
 */
package mm.purchasesdk.ui;

import android.view.MotionEvent;
import android.view.View;

class FocusTouchListener implements View.OnTouchListener {
	
	final PayDialog dialog;
	
	FocusTouchListener(PayDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			int id = v.getId();
			switch (id) {
			case 0:
				dialog.firstField.clearFocus();
				dialog.secondField.requestFocus();
				break;
			case 1:
				dialog.firstField.requestFocus();
				dialog.secondField.clearFocus();
				break;
			}
		}
		// Returning false lets the touched view go on handling the event normally.
		return false;
	}

}
