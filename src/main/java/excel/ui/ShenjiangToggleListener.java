package excel.ui;

import android.view.View;

/**
 * Toggle listener for Shenjiang.
 * Only toggles when chanceValue > 0; otherwise shows the donation tip.
 */
final class ShenjiangToggleListener implements View.OnClickListener {

    final GeneralSetupView owner;

    ShenjiangToggleListener(GeneralSetupView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Only a positive chanceValue reaches the toggle; zero or negative shows tip type 1, flag
        // unchanged.
        if (owner.game.chanceValue > 0) {
            if (owner.game.chanceValue == 0 && owner.game.holidayCode != 1224) {
                owner.game.showDonateTipDialog(1);
                return;
            } else if (owner.game.chanceValue == 0 && owner.game.holidayCode == 1224) {
                owner.game.showDonateTipDialog(1);
            }
            owner.game.shenjiang = !owner.game.shenjiang;
            owner.game.putBoolPref("Shenjiang", owner.game.shenjiang);
            GeneralSetupView.showToggleState(owner, owner.diyExpansionButton, owner.game.shenjiang);
        } else {
            // Unlike SPWujiang, holidayCode 1224 does not allow toggling when chanceValue is zero.
            owner.game.showDonateTipDialog(1);
        }
    }
}
