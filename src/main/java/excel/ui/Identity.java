/*
 * Advances the 限定身份 setting one step per click, writes the new value to the game field and to the
 * Identity string preference, then refreshes the button.
 */
package excel.ui;

import android.view.View;

/**
 * 限定身份 button of the feature page.
 */
final class Identity implements View.OnClickListener {
	final GeneralSetupView owner;

	Identity(GeneralSetupView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// 限定身份 cycles 随机, 主公, 忠臣, 反贼, 内奸.
		String identity = owner.game.Identity;
		if (identity.equals("随机")) {
			identity = "主公";
		} else if (identity.equals("主公")) {
			identity = "忠臣";
		} else if (identity.equals("忠臣")) {
			identity = "反贼";
		} else if (identity.equals("反贼")) {
			identity = "内奸";
		} else {
			identity = "随机";
		}
		owner.game.Identity = identity;
		owner.game.putStringPref("Identity", identity);
		owner.UpdateIdentity();
	}
}
