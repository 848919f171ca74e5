/*
 * Steps the player wait time per click, stores it in meWaitSeconds and the int preference iMeWait,
 * then refreshes the button label.
 */
package excel.ui;

import android.view.View;

/**
 * 玩家等待 button of the feature page.
 */
final class LimitCountListener implements View.OnClickListener {
	final GeneralSetupView owner;

	LimitCountListener(GeneralSetupView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// 玩家等待 cycles 15, 25 and 99 seconds.
		int wait = owner.game.meWaitSeconds;
		if (wait == 15) {
			wait = 25;
		} else if (wait == 25) {
			wait = 99;
		} else {
			wait = 15;
		}
		owner.game.meWaitSeconds = wait;
		owner.game.putIntPref("iMeWait", wait);
		owner.updateLimitCountButton();
	}
}
