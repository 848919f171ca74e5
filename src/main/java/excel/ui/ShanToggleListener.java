/*
 * Flips game.shanFlag on each click, saves it to the Shan preference, and updates playerWaitButton
 * to match.
 */
package excel.ui;

import android.view.View;

/**
 * Toggle listener for Shan.
 */
final class ShanToggleListener implements View.OnClickListener {

    final GeneralSetupView owner;

    ShanToggleListener(GeneralSetupView owner) {
        // The owner supplies both the shared game and the button that is refreshed on every click.
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.game.shanFlag = !owner.game.shanFlag;
        owner.game.putBoolPref("Shan", owner.game.shanFlag);
        GeneralSetupView.showToggleState(owner, owner.playerWaitButton, owner.game.shanFlag);
    }
}
