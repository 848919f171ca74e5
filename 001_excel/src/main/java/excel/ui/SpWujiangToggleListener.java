package excel.ui;

import android.view.View;

/**
 * Toggle listener for SPWujiang.
 * With pendingCount 0 and chapterId not 1224 only the donation tip is shown;
 * with chapterId 1224 the tip is shown and the flag still toggles.
 * A negative pendingCount only shows the tip.
 */
final class SpWujiangToggleListener implements View.OnClickListener {

    final GeneralSetupView owner;

    SpWujiangToggleListener(GeneralSetupView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Positive pendingCount toggles silently; zero toggles only with chapterId 1224, plus tip;
        // negative shows tip, never toggles.
        if (owner.game.pendingCount >= 0) {
            // Returning here skips the toggle, leaving flag, preference and button unchanged.
            if (owner.game.pendingCount == 0 && owner.game.chapterId != 1224) {
                owner.game.showDonateTipDialog(1);
                return;
            } else if (owner.game.pendingCount == 0 && owner.game.chapterId == 1224) {
                owner.game.showDonateTipDialog(1);
            }
            owner.game.spWujiangFlag = !owner.game.spWujiangFlag;
            owner.game.putBoolPref("SPWujiang", owner.game.spWujiangFlag);
            owner.setToggleState(owner.ballotButton, owner.game.spWujiangFlag);
        } else {
            owner.game.showDonateTipDialog(1);
        }
    }
}
