/*
 * On click, calls a_2.a with the game and a tag. In mode 4 it then opens the verify page; in any
 * other mode it posts message 32 to the UI handler.
 */
package excel.ui;

import android.view.View;

import com.umeng.a.a_2;

final class MoreGameClickListener implements android.view.View.OnClickListener {
	final PhoneVerifyView view;

	MoreGameClickListener(PhoneVerifyView pv) {
		view = pv;
	}

	@Override
	public final void onClick(View v) {
		a_2.a(view.game, "moregame2");
		if (view.mode == 4) {
			view.showVerify();
		} else {
			view.game.uiHandler.sendEmptyMessage(32);
		}
	}
}
