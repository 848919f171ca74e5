/*
 * Each click inverts game.autoBiaofan, saves it under the AutoBiaofan key, and shows the resulting
 * state on fireExpansionButton.
 */
package excel.ui;

import android.view.View;

/**
 * Toggle listener for AutoBiaofan.
 */
final class AutoBiaofanToggleListener implements View.OnClickListener {

    final GeneralSetupView owner;

    AutoBiaofanToggleListener(GeneralSetupView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.game.autoBiaofan = !owner.game.autoBiaofan;
        owner.game.putBoolPref("AutoBiaofan", owner.game.autoBiaofan);
        // The field passed here is already flipped, so the button shows the state just saved.
        GeneralSetupView.showToggleState(owner, owner.fireExpansionButton, owner.game.autoBiaofan);
    }
}
