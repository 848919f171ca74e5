/*
 * Each click inverts game.mayiFlag, stores it as Mayi, and redraws autoMarkButton with the
 * resulting value.
 */
package excel.ui;

import android.view.View;

/**
 * Toggle listener for Mayi.
 */
final class MayiToggleListener implements View.OnClickListener {

    final GeneralSetupView owner;

    MayiToggleListener(GeneralSetupView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.game.mayiFlag = !owner.game.mayiFlag;
        owner.game.putBoolPref("Mayi", owner.game.mayiFlag);
        // The button gets the saved value, so it never lags behind the preference.
        GeneralSetupView.showToggleState(owner, owner.autoMarkButton, owner.game.mayiFlag);
    }
}
