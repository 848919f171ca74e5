/*
 * Inverts game.shenMoFlag on each click, saves it under the ShenMo key, and redraws
 * soldierCountButton with the new value.
 */
package excel.ui;

import android.view.View;

/**
 * Toggle listener for ShenMo.
 */
final class ShenMoToggleListener implements View.OnClickListener {

    final GeneralSetupView owner;

    ShenMoToggleListener(GeneralSetupView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // The flag is flipped before saving, so the preference holds the state now in effect.
        owner.game.shenMoFlag = !owner.game.shenMoFlag;
        owner.game.putBoolPref("ShenMo", owner.game.shenMoFlag);
        GeneralSetupView.showToggleState(owner, owner.soldierCountButton, owner.game.shenMoFlag);
    }
}
