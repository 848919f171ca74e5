package excel.ui;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;

import excel.game.GameController;
import excel.skill.GameState;
import excel.game.Player;
import excel.game.Skill;
import excel.game.TargetSelection;

/**
 * Surface view that draws the battle screen and turns taps on skill buttons into changes of skill
 * name, current choice, prompt and shared game state. A button's count is its state: 0 unlit, 1
 * selectable, 2 selected.
 */
public final class BattleView extends SurfaceView implements GestureDetector.OnGestureListener, SurfaceHolder.Callback, View.OnTouchListener {
    // Game state
    public GameState state;
    public Player battle;
    public GameController controller;
    Bitmap bitmap;
    public boolean touchEnabled;
    // Audio manager for volume
    AudioManager audioManager = (AudioManager)getContext()
            .getSystemService(Context.AUDIO_SERVICE);
    // Current music volume
    float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    int scrollOffset;
    // Currently selected spell/skill name
    public String skillName;
    // Current message / prompt text
    public String message;
    public String currentChoice;
    public int selectedIndex;
    private int cardCount;
    public ArrayList selectedCards;
    public int cursor;
    private int anchorIndex;
    private int cardIndex;
    private int choiceIndex;
    private int highlightIndex;
    public boolean roundStarted;
    public ArrayList cardsDiscarded;
    public ArrayList attackTargetIds;
    // Current scaling factor for icons
    private float iconScale;
    private Paint fillPaint2;
    private Paint largeTextPaint;
    private Paint smallTextPaint;
    Path path;

    // Handles a tap on a skill button
    private void handleCard(Skill card) {
        // A button with code 0 ignores taps entirely. A button whose count is 0 also does nothing
        // below, apart from the 不屈 and 化身 info branches.
        if (card.code != 0) {
            String name = card.name;
            // A fresh result is passed to the target finders on every tap, so no targets carry
            // over between taps.
            TargetSelection result = new TargetSelection();
            // 不屈 and 化身 only show their stored cards and never toggle. When the info string is
            // empty the tap does nothing, because the count branches are never reached.
            if (name == "不屈") {
                String btName = battle.getBuquCards();
                if (btName != "") {
                    sendMessage(btName, "不屈牌信息");
                    return;
                }
            } else if (name == "化身") {
                String btName = battle.getHuashenCards();
                if (btName != "") {
                    sendMessage(btName, "化身牌信息");
                    return;
                }
            } else if (card.count == 2) {
                // Click second time: deselect
                battle.clearSelection();
                card.count = 1;
                // Reset skill state
                if (skillName == "黄天" || skillName == "驱虎" || skillName == "天义")
                    skillName = "";
                state.virtualNameChoice = 0;
                state.longhunNameChoice = 0;
                // During the player's own turn with no response pending, the skill name is always
                // cleared. In a response, the name is kept because it records what is being
                // answered.
                if (state.responseLevel == 0 && state.playerActive == 1)
                    skillName = "";
                // Only reached while responding, because skill names are cleared above when
                // responseLevel is 0.
                if (skillName == "缔盟" && state.responseLevel > 0) {
                    controller.resetTargets();
                }
                currentChoice = "";
                resetRoundState();
                evaluateActions(skillName, "");
            } else if (card.count == 1) {
                // Click first time: select
                battle.clearSelection();
                // Selection happens before the per-skill setup. Some branches below lower the
                // count again to 0 when the skill cannot be used.
                card.count = 2;
                resetRoundState();
                currentChoice = "";
                // Determine action based on card name
                if (name == "蛊惑") {
                    cardIndex = 0;
                    anchorIndex = 0;
                    currentChoice = "蛊惑";
                    highlightIndex = 0;
                    state.virtualCardName = "";
                    if (state.responseLevel == 0) {
                        skillName = "";
                        state.virtualNameChoice = 1;
                        evaluateActions("", currentChoice);
                    } else if (state.responseLevel > 0) {
                        // Actions are evaluated before the virtual card name is fixed, and the
                        // hand is refreshed only afterwards with updateHand(0).
                        evaluateActions(skillName, currentChoice);
                        if (skillName == "被杀" || skillName == "被万箭" || skillName == "被护驾") {
                            state.virtualCardName = "闪";
                            updateHand(0);
                        } else if (skillName == "被决斗" || skillName == "被南蛮" || skillName == "青龙偃月刀"
                            || skillName == "被借刀" || skillName == "被激将攻" || skillName == "被激将防") {
                            state.virtualNameChoice = 1;
                        } else if (skillName == "无懈") {
                            state.virtualCardName = "无懈可击";
                            updateHand(0);
                        } else if (skillName == "救命") {
                            // When the player is dying, a name is chosen instead of always
                            // becoming 桃.
                            if (state.selfDying == 1) {
                                state.virtualNameChoice = 1;
                            } else {
                                state.virtualCardName = "桃";
                                updateHand(0);
                            }
                        }
                    }
                } else if (name == "颂词") {
                    currentChoice = "颂词";
                    selectedIndex = 0;
                    skillName = "颂词";
                    message = "请选择【颂词】的对象";
                    battle.findSongciTargets(result);
                    evaluateActions("", currentChoice);
                } else if (name == "堵守") {
                    currentChoice = "堵守";
                    selectedIndex = 0;
                    skillName = "堵守";
                    message = "请选择【堵守】的对象";
                    battle.prepareDushou();
                    evaluateActions("", currentChoice);
                } else if (name == "奇策") {
                    cardIndex = 0;
                    anchorIndex = 0;
                    currentChoice = "奇策";
                    highlightIndex = 0;
                    state.virtualCardName = "";
                    skillName = "";
                    state.virtualNameChoice = 1;
                    evaluateActions("", currentChoice);
                } else if (name == "龙魂") {
                    cardIndex = 0;
                    anchorIndex = 0;
                    currentChoice = "龙魂";
                    choiceIndex = 0;
                    selectedCards.clear();
                    cardsDiscarded.clear();
                    attackTargetIds.clear();
                    state.longhunNameChoice = 0;
                    // If the response below matches none of the listed names, the card name stays
                    // empty and the prompt starts with "(龙魂)".
                    state.longhunCardName = "";
                    roundStarted = false;
                    if (state.responseLevel == 0) {
                        skillName = "";
                        state.longhunNameChoice = 1;
                        message = "【请选择龙魂名称】";
                        evaluateActions("", currentChoice);
                    } else if (state.responseLevel > 0) {
                        if (skillName == "被杀" || skillName == "被万箭") {
                            state.longhunCardName = "闪";
                        } else if (skillName == "被决斗" || skillName == "被南蛮" || skillName == "青龙偃月刀"
                            || skillName == "被借刀" || skillName == "被激将攻" || skillName == "被激将防") {
                            state.longhunCardName = "火杀";
                        } else if (skillName == "无懈") {
                            state.longhunCardName = "无懈可击";
                        } else if (skillName == "救命") {
                            state.longhunCardName = "桃";
                        }
                        message = state.longhunCardName + "(龙魂)【请选牌】";
                        evaluateActions(skillName, currentChoice);
                    }
                } else if (name == "急袭") {
                    cardIndex = 0;
                    anchorIndex = 0;
                    skillName = "急袭选牌";
                    currentChoice = "";
                    selectedIndex = 0;
                    cardCount = 0;
                    selectedCards.clear();
                    cardsDiscarded.clear();
                    attackTargetIds.clear();
                    roundStarted = false;
                    state.pendingIds.clear();
                    for (int idx = 0; idx < battle.delayedTricks.size(); idx++) {
                        // The cast requires every element of delayedTricks to be an Integer. Any
                        // other element throws ClassCastException partway through, leaving
                        // pendingIds partly filled.
                        state.pendingIds.add((Integer)battle.delayedTricks.get(idx));
                    }
                    message = "请选择急袭的牌和对象";
                    evaluateActions(skillName, "");
                } else if (name == "排异") {
                    cardIndex = 0;
                    anchorIndex = 0;
                    skillName = "";
                    currentChoice = "排异";
                    selectedIndex = 0;
                    cardCount = 0;
                    selectedCards.clear();
                    cardsDiscarded.clear();
                    attackTargetIds.clear();
                    roundStarted = false;
                    state.pendingIds.clear();
                    for (int idx = 0; idx < battle.attackers.size(); idx++) {
                        // The same Integer requirement applies to attackers.
                        state.pendingIds.add((Integer)battle.attackers.get(idx));
                    }
                    message = "请选择排异的牌和对象";
                    evaluateActions(skillName, currentChoice);
                } else if (name == "直谏") {
                    skillName = "直谏";
                    currentChoice = "直谏";
                    message = "请选择直谏的装备牌";
                    evaluateActions(skillName, currentChoice);
                } else if (name == "挑衅") {
                    skillName = "挑衅";
                    currentChoice = "";
                    message = "请选择挑衅的对象";
                    battle.findTiaoxinTargets(result);
                    evaluateActions(skillName, "");
                } else if (name == "强袭") {
                    // Confirm and cancel choose between the two forms of 强袭. The "决定" action is
                    // what offers that choice.
                    message = "确认:掉血强袭/取消:武器强袭";
                    skillName = "强袭决定";
                    currentChoice = "";
                    evaluateActions("决定", "");
                } else if (name == "火计") {
                    currentChoice = name;
                    evaluateActions("", currentChoice);
                    // The prompt is set after evaluateActions, so this text is the one left when
                    // the tap is handled.
                    message = "请选择火攻的牌和对象！";
                } else if (name == "缔盟") {
                    state.firstTarget = 0;
                    state.secondTarget = 0;
                    skillName = "缔盟";
                    currentChoice = "缔盟";
                    // The two targets are zeroed first so that no earlier pair survives. The
                    // button stays selected and actions are evaluated even when two targets cannot
                    // be found.
                    if (battle.findDimengTargets(result)) {
                        message = "请选择【缔盟】的两名其他角色";
                    } else {
                        message = "【缔盟】须选择两名角色才可发动";
                    }
                    evaluateActions("", currentChoice);
                } else if (name == "挑拨") {
                    state.firstTarget = 0;
                    state.secondTarget = 0;
                    skillName = "挑拨";
                    currentChoice = "挑拨";
                    controller.skills.chooseSkillTarget(battle, "挑拨", result);
                    message = "请选择【挑拨】的两名其他角色";
                    evaluateActions("", currentChoice);
                } else if (name == "黄天") {
                    skillName = "";
                    currentChoice = name;
                    evaluateActions(skillName, currentChoice);
                    message = "请选择黄天的牌和对象";
                } else if (name == "制霸") {
                    skillName = "";
                    currentChoice = name;
                    evaluateActions(skillName, currentChoice);
                    message = "请选择制霸的牌和对象";
                } else if (name == "离魂") {
                    skillName = "离魂";
                    currentChoice = "离魂";
                    evaluateActions(skillName, "");
                    message = "请选择离魂的牌和对象";
                } else if (name == "苦肉") {
                    skillName = "苦肉决定";
                    currentChoice = "";
                    evaluateActions("决定", "");
                    message = "是否发动【苦肉】？";
                    // 苦肉, 神愤 and 乱武 keep the button selected while waiting for the yes/no
                    // decision.
                    card.count = 2;
                } else if (name == "酒诗") {
                    if (skillName == "救命" && state.selfDying == 1 && !battle.faceDown) {
                        // Result code 16 is used only while answering a rescue with the player
                        // dying and face up.
                        state.resultCode = 16;
                    } else if (state.playerActive == 1 && state.responseLevel == 0 && battle.drunkLevel == 0 && !battle.faceDown) {
                        battle.setSkillState("酒诗", 1);
                        evaluateActions("", "");
                    }
                    // This is a one-shot use. The button is unlit afterwards, even when neither
                    // condition above held.
                    card.count = 0;
                } else if (name == "神愤") {
                    skillName = "神愤决定";
                    currentChoice = "";
                    evaluateActions("决定", "");
                    message = "是否发动【神愤】？";
                    card.count = 2;
                } else if (name == "乱武") {
                    skillName = "乱武决定";
                    currentChoice = "";
                    evaluateActions("决定", "");
                    message = "是否发动【乱武】？";
                    card.count = 2;
                } else if (name == "护驾") {
                    currentChoice = name;
                    state.counterA = 0;
                    state.counterB = 0;
                    card.count = 0;
                    evaluateActions("护驾", "");
                    // The result code is set after evaluateActions has run with the counters
                    // zeroed.
                    state.resultCode = 13;
                } else if (name == "反间") {
                    skillName = "反间";
                    if (!battle.canUseSkill(skillName)) {
                        currentChoice = "";
                        skillName = "";
                        card.count = 0;
                    } else {
                        evaluateActions(skillName, "");
                    }
                } else if (name == "黩武") {
                    resetRoundState();
                    currentChoice = name;
                    skillName = "黩武";
                    battle.fillDuwuCards(selectedCards);
                    message = "请选择黩武的牌和对象！";
                    evaluateActions(skillName, currentChoice);
                } else if (name == "无前") {
                    if (battle.findWuqianTargets(result)) {
                        skillName = "无前";
                        message = "请选择无前的对象";
                        evaluateActions(skillName, "");
                    } else {
                        message = "没有无前的对象！";
                        currentChoice = "";
                        skillName = "";
                        card.count = 0;
                    }
                } else if (name == "攻心") {
                    if (battle.findGongxinTargets(result)) {
                        skillName = "攻心";
                        message = "请选择攻心的对象";
                        evaluateActions(skillName, "");
                    } else {
                        message = "没有攻心的对象！";
                        currentChoice = "";
                        skillName = "";
                        card.count = 0;
                    }
                } else if (name == "激将") {
                    currentChoice = name;
                    state.counterA = 0;
                    state.counterB = 0;
                    if (skillName == "被南蛮" || skillName == "被决斗" || skillName == "被借刀" || skillName == "被乱武") {
                        // In this response case evaluateActions runs here with 激将 as the action,
                        // and again at the end of this branch.
                        evaluateActions(skillName, "激将");
                        card.count = 0;
                        state.resultCode = 14;
                    } else {
                        // Outside those responses, 激将 is handled as playing 杀.
                        skillName = "杀";
                        boolean hasTarget = controller.skills.chooseSkillTarget(battle, "杀", result);
                        if (!hasTarget) {
                            message = "没有可杀的对象！";
                        } else {
                            state.pendingCount = 0;
                            message = "请选择要杀(激将)的对象！";
                        }
                    }
                    evaluateActions(skillName, currentChoice);
                } else if (name == "仁德") {
                    skillName = "仁德";
                    message = "请选择仁德的手牌和角色";
                    evaluateActions(skillName, "");
                } else if (name == "离间") {
                    boolean canUse = battle.canUseSkill(name);
                    if (canUse) {
                        skillName = name;
                        currentChoice = name;
                        message = "请选择离间牌和对象(先点先出杀)";
                        evaluateActions(skillName, "");
                    } else {
                        skillName = "";
                        card.count = 0;
                    }
                } else if (name == "制衡") {
                    message = "请选择【制衡】的牌！";
                    skillName = "制衡";
                    currentChoice = "制衡";
                    evaluateActions(skillName, currentChoice);
                } else if (name == "结姻") {
                    boolean canUse = battle.canUseSkill(name);
                    if (canUse) {
                        resetRoundState();
                        message = "请选择【结姻】的手牌和对象";
                        skillName = "结姻";
                        evaluateActions(skillName, currentChoice);
                    } else {
                        cardsDiscarded.clear();
                        selectedCards.clear();
                        attackTargetIds.clear();
                        skillName = "";
                    }
                    // The button stays selected even when 结姻 cannot be used, so the next tap takes
                    // the deselect path.
                    card.count = 2;
                } else if (name == "青囊") {
                    boolean canUse = battle.canUseSkill(name);
                    if (canUse) {
                        resetRoundState();
                        message = "请选择青囊的牌和对象";
                        skillName = "";
                        currentChoice = "青囊";
                        card.count = 2;
                    } else {
                        resetRoundState();
                        message = "没有青囊的对象";
                        card.count = 0;
                        currentChoice = "";
                        skillName = "";
                    }
                    evaluateActions(skillName, currentChoice);
                } else if (name == "眩惑") {
                    resetRoundState();
                    message = "请选择眩惑的牌和对象";
                    currentChoice = "眩惑";
                    card.count = 2;
                    evaluateActions("", currentChoice);
                } else if (name == "驱虎") {
                    skillName = "驱虎";
                    evaluateActions(skillName, "");
                    message = "请选择驱虎拼点的手牌和对象";
                } else if (name == "咒缚") {
                    skillName = "咒缚";
                    currentChoice = "咒缚";
                    evaluateActions("", currentChoice);
                    message = "请选择咒缚的手牌和对象";
                } else if (name == "伏杀") {
                    skillName = "伏杀";
                    currentChoice = "伏杀";
                    evaluateActions("", currentChoice);
                    message = "请选择伏杀的手牌和对象";
                } else if (name == "陷阵") {
                    currentChoice = "陷阵";
                    evaluateActions("", currentChoice);
                    message = "请选择陷阵拼点的手牌和对象";
                } else if (name == "乱击") {
                    skillName = "乱击";
                    evaluateActions(skillName, "");
                    message = "请点击相同花色的两手牌";
                } else if (name == "连环") {
                    skillName = "连环";
                    currentChoice = "连环";
                    evaluateActions(skillName, currentChoice);
                } else if (name == "甘露") {
                    skillName = "甘露";
                    currentChoice = "甘露";
                    battle.findGanluTargets(result);
                    evaluateActions(skillName, currentChoice);
                    message = "请选择甘露的两名角色";
                } else if (name == "安恤") {
                    skillName = "安恤";
                    currentChoice = "安恤";
                    battle.findAnxuTargets(result);
                    evaluateActions(skillName, currentChoice);
                    message = "请选择安恤的两名其他角色";
                } else if (name == "天义") {
                    skillName = "天义";
                    evaluateActions(skillName, "");
                    message = "请选择天义拼点的手牌和对手";
                } else if (name == "双雄") {
                    // 双雄 is evaluated as a 决斗, with 双雄 kept as the choice.
                    skillName = "决斗";
                    currentChoice = "双雄";
                    evaluateActions(skillName, currentChoice);
                } else if (name == "明策") {
                    skillName = "明策";
                    currentChoice = "明策";
                    evaluateActions("", currentChoice);
                    message = "请选择明策的牌和角色";
                } else if (name == "业炎") {
                    skillName = "业炎";
                    currentChoice = "业炎";
                    battle.findYeyanTargets(result);
                    // All three fire targets are cleared because 业炎 accepts one to three targets.
                    state.fireTargetA = 0;
                    state.fireTargetB = 0;
                    state.fireTargetC = 0;
                    evaluateActions("", currentChoice);
                    message = "请选择" + skillName + "的对象（1~3名）";
                } else {
                    // Other skills: use the skill name as the current choice
                    currentChoice = name;
                    evaluateActions(skillName, currentChoice);
                }
                // Refresh the controller during the player's own turn
                if (state.playerActive == 1) {
                    // The roles are applied before the skill refresh, and only in stage 8, step 22
                    // with at least one bonus flag set.
                    if (state.stage == 8 && state.step == 22
                        && (state.hasFirstBonus || state.hasSecondBonus)) {
                        controller.roles.apply();
                    }
                    controller.skills.refresh();
                }
            }
        }
    }

    // Draws a skill button with its selection highlight and label
    private void drawCardSlot(Skill card, Bitmap bg, int typeId, float left, float top, float right, float bottom, Canvas canvas) {
        // The highlight goes down before the background bitmap, so the bitmap is painted over it.
        // Alpha 0xA1 is 161/255, about 63% opacity.
        if (card != null) {
            if (card.count == 1) {
                fillPaint2.setColor(0xA1FF5809);
                canvas.drawRect(new Rect((int)left, (int)top, (int)right, (int)bottom), fillPaint2);
            } else if (card.count == 2) {
                fillPaint2.setColor(0xA1AE0000);
                canvas.drawRect(new Rect((int)left, (int)top, (int)right, (int)bottom), fillPaint2);
            }
        }

        canvas.drawBitmap(bg, left, top, null);

        if (card != null) {
            String name = card.name;
            // Counters are shown as the first character plus a count, for example charges 3 gives
            // "忍(3)". A count of 0 keeps the full name.
            if (name == "忍戒" && battle.charges > 0) {
                name = "忍(" + battle.charges + ")";
            } else if (name == "化身" && battle.transformIds.size() > 0) {
                name = "化(" + battle.transformIds.size() + ")";
            } else if (name == "屯田" && battle.delayedTricks.size() > 0) {
                name = "田(" + battle.delayedTricks.size() + ")";
            } else if (name == "权计" && battle.attackers.size() > 0) {
                name = "权(" + battle.attackers.size() + ")";
            }

            // Type 1 stacks the first character above the rest. For example "忍(3)" is drawn as "忍"
            // over "(3)", with offsets 12 and 26 scaled by iconScale, which gives 24 and 52 at
            // scale 2. Types other than 1, 2 and 3 draw no label.
            switch (typeId) {
                case 1:
                    // The name must be non-empty here, otherwise substring(0, 1) throws
                    // StringIndexOutOfBoundsException.
                    drawCenteredText(name.substring(0, 1), (left + right) / 2.0F, top + 12.0F * iconScale, canvas, largeTextPaint);
                    drawCenteredText(name.substring(1, name.length()), (left + right) / 2.0F, top + 26.0F * iconScale, canvas, largeTextPaint);
                    break;
                case 2:
                case 3:
                    drawCenteredText(name, (left + right) / 2.0F, top + 10.0F * iconScale, canvas, smallTextPaint);
                    break;
            }
        }
    }

}
