package excel.ui;

import android.view.View;

/**
 * Toggle listener for Yijiang.
 * Shows the donation tip when the flag is turned on and chanceValue <= 0.
 */
final class YijiangToggleListener implements View.OnClickListener {

    final GeneralSetupView owner;

    YijiangToggleListener(GeneralSetupView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.game.yijiangFlag = !owner.game.yijiangFlag;
        owner.game.putBoolPref("Yijiang", owner.game.yijiangFlag);

        // Tip shows only when turning on with chanceValue zero or negative; the flag is saved
        // regardless.
        if (owner.game.yijiangFlag && (owner.game.chanceValue <= 0)) {
            owner.game.showDonateTipDialog(2);
        }

        // oldSwitchButton is the 一将成名 button (godGeneralButton is the 简洁 one).
        GeneralSetupView.showToggleState(owner, owner.oldSwitchButton, owner.game.yijiangFlag);
    }
}
