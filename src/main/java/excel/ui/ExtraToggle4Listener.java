/*
 * Each click inverts game.noName2Flag, saves it as NoName2, and updates twoGeneralsToggleButton to
 * show the flag's new state.
 */
package excel.ui;

import android.view.View;

/**
 * Toggle listener for NoName2.
 */
final class ExtraToggle4Listener implements View.OnClickListener {

    final GeneralSetupView owner;

    ExtraToggle4Listener(GeneralSetupView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.game.noName2Flag = !owner.game.noName2Flag;
        // Stores the value after the flip, so the preference matches the in-memory flag.
        owner.game.putBoolPref("NoName2", owner.game.noName2Flag);
        GeneralSetupView.showToggleState(owner, owner.twoGeneralsToggleButton, owner.game.noName2Flag);
    }
}
