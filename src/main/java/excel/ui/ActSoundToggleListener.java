/*
 * Flips the shared game's actSoundOn flag on each click, saves it under the ActSound key, and
 * redraws soundToggleButton to match.
 */
package excel.ui;

import android.view.View;

/**
 * Toggle listener for ActSound.
 */
final class ActSoundToggleListener implements View.OnClickListener {

    final GeneralSetupView owner;

    ActSoundToggleListener(GeneralSetupView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // The flag is negated in place first, so the save and the redraw both see the new value.
        owner.game.actSoundOn = !owner.game.actSoundOn;
        owner.game.putBoolPref("ActSound", owner.game.actSoundOn);
        GeneralSetupView.showToggleState(owner, owner.soundToggleButton, owner.game.actSoundOn);
    }
}
