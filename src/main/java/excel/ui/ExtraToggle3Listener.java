/*
 * Inverts game.noName1Flag on each click, saves it under NoName1, and refreshes
 * limitIdentityButton from the new value.
 */
package excel.ui;

import android.view.View;

/**
 * Toggle listener for NoName1.
 */
final class ExtraToggle3Listener implements View.OnClickListener {

    final GeneralSetupView owner;

    /**
     * Keeps the owning view, whose game and limitIdentityButton are read on every click.
     */
    ExtraToggle3Listener(GeneralSetupView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.game.noName1Flag = !owner.game.noName1Flag;
        owner.game.putBoolPref("NoName1", owner.game.noName1Flag);
        GeneralSetupView.showToggleState(owner, owner.limitIdentityButton, owner.game.noName1Flag);
    }
}
