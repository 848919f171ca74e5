/*
 * Flips game.lrsjFlag on each click, saves it under LRSJ, passes a_2.a an event string chosen by
 * the new state, then refreshes forestExpansionButton.
 */
package excel.ui;

import android.view.View;

import com.umeng.a.a_2;

/**
 * Toggle listener for LRSJ.
 * Logs event: "lrshuangjiang" or "blshuangjiang".
 */
final class LrShuangjiangToggleListener implements View.OnClickListener {

    final GeneralSetupView owner;

    LrShuangjiangToggleListener(GeneralSetupView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.game.lrsjFlag = !owner.game.lrsjFlag;
        owner.game.putBoolPref("LRSJ", owner.game.lrsjFlag);

        // Log event based on new state
        if (owner.game.lrsjFlag) {
            // The string is picked after the flip, so it names the state being entered rather than
            // the one being left.
            a_2.a(owner.game, "lrshuangjiang");
        } else {
            a_2.a(owner.game, "blshuangjiang");
        }

        GeneralSetupView.showToggleState(owner, owner.forestExpansionButton, owner.game.lrsjFlag);
    }
}
