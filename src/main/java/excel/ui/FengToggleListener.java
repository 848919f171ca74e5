/*
 * Toggles game.fengFlag on each click, saves it under the Feng key, and redraws
 * backgroundMusicButton to show it.
 */
package excel.ui;

import android.view.View;

/**
 * Toggle listener for Feng.
 */
final class FengToggleListener implements View.OnClickListener {

    final GeneralSetupView owner;

    FengToggleListener(GeneralSetupView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.game.fengFlag = !owner.game.fengFlag;
        owner.game.putBoolPref("Feng", owner.game.fengFlag);
        // The button shows the saved value, so the display and the preference stay in step.
        GeneralSetupView.showToggleState(owner, owner.backgroundMusicButton, owner.game.fengFlag);
    }
}
