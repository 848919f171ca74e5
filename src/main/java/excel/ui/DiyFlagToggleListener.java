/*
 * Clicking inverts game.diyFlag, writes it to the DIYFLAG preference, and refreshes skillSetButton
 * with the new value.
 */
package excel.ui;

import android.view.View;

/**
 * Toggle listener for DIYFLAG.
 */
final class DiyFlagToggleListener implements View.OnClickListener {

    final GeneralSetupView owner;

    DiyFlagToggleListener(GeneralSetupView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.game.diyFlag = !owner.game.diyFlag;
        // The value is saved after the flip, so a second click restores the previously stored
        // value.
        owner.game.putBoolPref("DIYFLAG", owner.game.diyFlag);
        GeneralSetupView.showToggleState(owner, owner.skillSetButton, owner.game.diyFlag);
    }
}
