/*
 * Each click flips game.huoFlag, saves it to the Huo preference, and updates actionSoundButton
 * with the new state.
 */
package excel.ui;

import android.view.View;

/**
 * Toggle listener for Huo.
 */
final class HuoToggleListener implements View.OnClickListener {

    final GeneralSetupView owner;

    HuoToggleListener(GeneralSetupView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // The flip comes first because both following calls read the new value.
        owner.game.huoFlag = !owner.game.huoFlag;
        owner.game.putBoolPref("Huo", owner.game.huoFlag);
        GeneralSetupView.showToggleState(owner, owner.actionSoundButton, owner.game.huoFlag);
    }
}
