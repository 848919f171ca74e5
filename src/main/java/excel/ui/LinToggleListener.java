/*
 * Flips game.linFlag on each click, saves it as Lin, and refreshes aiWaitButton from the new
 * value.
 */
package excel.ui;

import android.view.View;

/**
 * Toggle listener for Lin.
 */
final class LinToggleListener implements View.OnClickListener {

    final GeneralSetupView owner;

    LinToggleListener(GeneralSetupView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Nothing guards the flip, so two quick clicks return the flag to where it started.
        owner.game.linFlag = !owner.game.linFlag;
        owner.game.putBoolPref("Lin", owner.game.linFlag);
        GeneralSetupView.showToggleState(owner, owner.aiWaitButton, owner.game.linFlag);
    }
}
