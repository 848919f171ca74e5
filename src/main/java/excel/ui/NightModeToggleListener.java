package excel.ui;

import android.view.View;

/**
 * Toggle listener for NightMod.
 * Also invalidates the view so it is redrawn.
 */
final class NightModeToggleListener implements View.OnClickListener {

    final GeneralSetupView owner;

    NightModeToggleListener(GeneralSetupView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.game.nightMode = !owner.game.nightMode;
        owner.game.putBoolPref("NightMod", owner.game.nightMode);
        GeneralSetupView.showToggleState(owner, owner.windExpansionButton, owner.game.nightMode);
        // Unlike most toggles, this also invalidates the owner view so it redraws with the new
        // state.
        owner.invalidate();
    }
}
