package excel.ui;

import android.view.View;

import java.util.Random;

import excel.skill.CardRegistry;

/**
 * Random fill button listener for DIY hero creation.
 * Randomly fills sex, shili, tili, and 1-2 skills in DIY edit fields.
 */
final class RandomFillListener implements View.OnClickListener {

    final GeneralSetupView owner;

    RandomFillListener(GeneralSetupView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int sexVal = new Random().nextInt(2); // 0=男, 1=女
        int shiliVal = new Random().nextInt(4); // 0-3 = 魏蜀吴群
        // nextInt(2) gives 0 or 1, so strength is 3 or 4.
        int tiliInt = 3 + new Random().nextInt(2); // 3-4

        // Only sex, kingdom, strength and skills 1 to 3 are set; name and skill4 keep what was
        // typed.
        owner.genderEdit.setText(sexVal == 0 ? "男" : "女");
        switch (shiliVal) {
            case 0: // 魏
                owner.kingdomEdit.setText("魏");
                break;
            case 1: // 蜀
                owner.kingdomEdit.setText("蜀");
                break;
            case 2: // 吴
                owner.kingdomEdit.setText("吴");
                break;
            case 3: // 群
                owner.kingdomEdit.setText("群");
                break;
            case 4: // 神
                owner.kingdomEdit.setText("神");
                break;
            case 5: // 魔
                owner.kingdomEdit.setText("魔");
                break;
            case 6: // 妖
                owner.kingdomEdit.setText("妖");
                break;
            case 7: // 侠
            case 8: // 侠
                owner.kingdomEdit.setText("侠");
                break;
            default:
                break;
        }
        owner.strengthEdit.setText(tiliInt + "");

        // Random 1 skill for slot1
        int idx1 = 1 + new Random().nextInt(184);
        // idx2 is drawn every time but only used when strength is 3 and it differs from idx1.
        int idx2 = 1 + new Random().nextInt(184);
        owner.skill1Edit.setText(CardRegistry.skills[idx1].name);

        // If tili==3 and the two indices differ, fill skill2; otherwise skill2 is empty
        if (tiliInt == 3 && idx1 != idx2) {
            owner.skill2Edit.setText(CardRegistry.skills[idx2].name);
        } else {
            owner.skill2Edit.setText("");
        }
        // skill3 always empty for random
        owner.skill3Edit.setText("");
    }
}
