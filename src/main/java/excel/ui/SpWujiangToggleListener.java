package excel.ui;

import android.view.View;

/**
 * Toggle listener for SPWujiang.
 * With chanceValue 0 and holidayCode not 1224 only the donation tip is shown;
 * with holidayCode 1224 the tip is shown and the flag still toggles.
 * A negative chanceValue only shows the tip.
 */
final class SpWujiangToggleListener implements View.OnClickListener {

    final GeneralSetupView owner;

    SpWujiangToggleListener(GeneralSetupView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Positive chanceValue toggles silently; zero toggles only with holidayCode 1224, plus tip;
        // negative shows tip, never toggles.
        if (owner.game.chanceValue >= 0) {
            // Returning here skips the toggle, leaving flag, preference and button unchanged.
            if (owner.game.chanceValue == 0 && owner.game.holidayCode != 1224) {
                owner.game.showDonateTipDialog(1);
                return;
            } else if (owner.game.chanceValue == 0 && owner.game.holidayCode == 1224) {
                owner.game.showDonateTipDialog(1);
            }
            owner.game.spWujiangFlag = !owner.game.spWujiangFlag;
            owner.game.putBoolPref("SPWujiang", owner.game.spWujiangFlag);
            GeneralSetupView.showToggleState(owner, owner.eliteSwitchButton, owner.game.spWujiangFlag);
        } else {
            owner.game.showDonateTipDialog(1);
        }
    }
}
