package excel.ui;

import android.view.View;

import java.util.ArrayList;

import excel.skill.CardRegistry;

/**
 * Submit listener for DIY hero creation.
 * Validates name length (2-4 chars), sex (男/女), shili (魏蜀吴群神),
 * strength (1-8), and resolves up to 4 skills.
 * On success, saves the preferences and assigns to game engine fields.
 */
final class DiyHeroSubmitListener implements View.OnClickListener {

    final GeneralSetupView owner;

    DiyHeroSubmitListener(GeneralSetupView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Inputs are trimmed, so surrounding whitespace never counts toward lengths or blocks a
        // match.
        String name = owner.nicknameEdit.getText().toString().trim();
        String sex = owner.genderEdit.getText().toString().trim();
        String shili = owner.kingdomEdit.getText().toString().trim();
        String tiliStr = owner.strengthEdit.getText().toString().trim();
        String s1 = owner.skill1Edit.getText().toString().trim();
        String s2 = owner.skill2Edit.getText().toString().trim();
        String s3 = owner.skill3Edit.getText().toString().trim();

        // Collect the non-empty skills
        ArrayList skills = new ArrayList();
        // Empty slots are skipped, so the list is compacted: s1 empty and s2 set puts s2 at index
        // 0.
        if (!s1.equals("")) skills.add(s1);
        if (!s2.equals("")) skills.add(s2);
        if (!s3.equals("")) skills.add(s3);
        String s4 = owner.skill4Edit.getText().toString().trim();
        if (!s4.equals("")) skills.add(s4);

        // Validate name: 2-4 characters
        if (name.length() < 2 || name.length() > 4) {
            // The toast appends the actual length, e.g. a 5-character name ends with 5.
            owner.game.showToast("玩家姓名长度应该在2~4字符" + name.length());
            return;
        }

        // Validate sex: 男/女
        if (!sex.equals("男") && !sex.equals("女")) {
            owner.game.showToast("性别应该为：男/女");
            return;
        }

        // Validate shili: 魏蜀吴群神
        if (!shili.equals("魏") && !shili.equals("蜀") && !shili.equals("吴")
                && !shili.equals("群") && !shili.equals("神")) {
            owner.game.showToast("势力必须是：魏蜀吴群神");
            return;
        }

        // Validate strength: single digit 1-8 (string comparison)
        if (tiliStr.length() != 1 || tiliStr.compareTo("1") < 0 || tiliStr.compareTo("8") > 0) {
            // Only one character from 1 to 8 passes; 0, 9, 10 or +3 fail, so parseInt below cannot
            // throw.
            owner.game.showToast("体力建议为1~8");
            return;
        }

        // Validate skills: must have at least 1
        if (skills.size() == 0) {
            owner.game.showToast("白板武将是无效的哦");
            return;
        }

        // Resolve each skill; index 0 adds no description
        String tip = "";
        for (int i = 0; i < skills.size(); i++) {
            String skillName = (String) skills.get(i);
            // A negative index aborts the whole submit; nothing is saved if any skill is unknown.
            int idx = GeneralSetupView.findGeneralIndex(skillName);
            if (idx < 0) {
                owner.game.showToast("技能尚未设计，无法使用【" + skillName + "】");
                return;
            }
            if (idx > 0) {
                String desc = CardRegistry.skills[idx].description;
                if (tip.equals("")) {
                    // The first entry has no leading line break; later ones are joined with CRLF.
                    tip = skillName + ":" + desc;
                } else {
                    tip = tip + "\r\n" + skillName + ":" + desc;
                }
            }
        }

        // Build tip message: name, shili, sex, strength, then skills
        tip = "【" + name + "】(" + shili + "·" + sex + "·" + tiliStr + "体力)\r\n" + tip;
        tip = tip + "\r\n注1：DIY的武将图片名称为jdiy.png，阵亡音频为diy_zhenwang.ogg，请分别放到SD卡/ExcelSGS/drawable和raw目录下；";
        tip = tip + "\r\n注2：DIY的武将只允许在身份局中出现，不允许双将；";
        tip = tip + "\r\n注3：需要开启【武将出战】才能用到。";
        // The alert is shown before anything is saved; saving still runs after it.
        owner.game.showAlert(tip, "武将DIY成功^_^", true);

        // Save the preferences
        owner.game.putStringPref("DIYNAME", name);
        owner.game.putStringPref("DIYSEX", sex);
        owner.game.putStringPref("DIYSHILI", shili);
        int tiliInt = Integer.parseInt(tiliStr);
        owner.game.putIntPref("DIYTILI_INT", tiliInt);
        // Raw slot texts are saved with empty slots kept in place, unlike the compacted engine
        // fields below.
        owner.game.putStringPref("DIYJINENG1", s1);
        owner.game.putStringPref("DIYJINENG2", s2);
        owner.game.putStringPref("DIYJINENG3", s3);
        owner.game.putStringPref("DIYJINENG4", s4);

        // Assign to game engine fields
        owner.game.diyName = name;
        owner.game.diySex = sex;
        owner.game.diyShili = shili;
        owner.game.diyTili = tiliInt;
        // Engine slots take the compacted order, so a skill typed only in slot 2 becomes
        // diyJineng1. Slots past the skill count are emptied, or a shorter list would keep the
        // previous general's skills there.
        owner.game.diyJineng2 = owner.game.diyJineng3 = owner.game.diyJineng4 = "";
        if (skills.size() > 0) {
            owner.game.diyJineng1 = (String) skills.get(0);
        }
        if (skills.size() > 1) {
            owner.game.diyJineng2 = (String) skills.get(1);
        }
        if (skills.size() > 2) {
            owner.game.diyJineng3 = (String) skills.get(2);
        }
        if (skills.size() > 3) {
            owner.game.diyJineng4 = (String) skills.get(3);
        }

        // Runs last, after every engine field above is assigned.
        CardRegistry.applyGameSettings();
    }
}
