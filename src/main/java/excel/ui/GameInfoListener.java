package excel.ui;

import android.view.View;

/**
 * 武将DIY button: the DIY general page.
 */
final class GameInfoListener implements View.OnClickListener {
	final GeneralSetupView owner;

	GameInfoListener(GeneralSetupView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.showPage(4);
	}
}
