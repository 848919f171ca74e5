package excel.ui;

import android.view.View;

/**
 * 粽子数量 button of the feature page.
 */
final class zz implements View.OnClickListener {
	final GeneralSetupView owner;

	zz(GeneralSetupView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// 粽子数量 cycles 0, 1 and 2.
		owner.game.ZZnum = (owner.game.ZZnum + 1) % 3;
		owner.game.putIntPref("iZZnum", owner.game.ZZnum);
		owner.UpdateZZnum();
	}
}
