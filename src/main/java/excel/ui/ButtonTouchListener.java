package excel.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

/**
 * Press feedback of the buttons made by ExcelSGS.addButtonWithBackground.
 */
final class ButtonTouchListener implements View.OnTouchListener {
	final ExcelSGS sgs;
	final ImageButton button;

	ButtonTouchListener(ExcelSGS sgs, ImageButton button) {
		this.sgs = sgs;
		this.button = button;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// The button is dimmed while pressed. Returning false lets its click listener run.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			button.setAlpha(0.6F);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			button.setAlpha(1.0F);
			break;
		default:
			break;
		}
		return false;
	}
}
