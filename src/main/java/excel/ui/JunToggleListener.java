/*
 * Inverts game.junFlag on each click, writes it under the Jun key, and shows the flipped state on
 * nightModeButton.
 */
package excel.ui;

import android.view.View;

/**
 * Toggle listener for Jun.
 */
final class JunToggleListener implements View.OnClickListener {

    final GeneralSetupView owner;

    JunToggleListener(GeneralSetupView owner) {
        // Holds the owning view, which supplies the game state and the button used on each click.
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.game.junFlag = !owner.game.junFlag;
        owner.game.putBoolPref("Jun", owner.game.junFlag);
        GeneralSetupView.showToggleState(owner, owner.nightModeButton, owner.game.junFlag);
    }
}
