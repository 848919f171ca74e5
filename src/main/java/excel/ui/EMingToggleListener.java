/*
 * Each click flips eMingFlag, saves it under preference key EMing, then shows the new state on
 * shenjiangButton.
 */
package excel.ui;

import android.view.View;

/**
 * Toggle listener for EMing.
 */
final class EMingToggleListener implements View.OnClickListener {

    final GeneralSetupView owner;

    EMingToggleListener(GeneralSetupView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Flip first, so the preference and button both get the post-click value.
        owner.game.eMingFlag = !owner.game.eMingFlag;
        owner.game.putBoolPref("EMing", owner.game.eMingFlag);
        GeneralSetupView.showToggleState(owner, owner.shenjiangButton, owner.game.eMingFlag);
    }
}
