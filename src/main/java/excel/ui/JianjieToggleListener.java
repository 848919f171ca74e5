package excel.ui;

import android.view.View;

/**
 * Toggle listener for Jianjie.
 */
final class JianjieToggleListener implements View.OnClickListener {

    final GeneralSetupView owner;

    JianjieToggleListener(GeneralSetupView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Key is Jianjie though the field is introShown; pref and godGeneralButton get the flipped
        // value.
        owner.game.introShown = !owner.game.introShown;
        owner.game.putBoolPref("Jianjie", owner.game.introShown);
        GeneralSetupView.showToggleState(owner, owner.godGeneralButton, owner.game.introShown);
    }
}
