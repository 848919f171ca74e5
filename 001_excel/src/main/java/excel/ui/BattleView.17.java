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
import excel.skill.BattleManager;
import excel.skill.CardRegistry;
import excel.skill.GameState;
import excel.skill.GameState2;
import excel.skill.Hero2;

import java.util.ArrayList;

/**
 * Surface view for a battle. Taps are resolved by handleSelection, and drawPanel shows the zones
 * of players[turnCounter].
 */
public final class BattleView extends SurfaceView implements
        GestureDetector.OnGestureListener, SurfaceHolder.Callback, View.OnTouchListener {
    AudioManager audioManager = (AudioManager) getContext()
            .getSystemService(Context.AUDIO_SERVICE);

    public BattleManager controller;

    public GameState state;

    Path path;
    private Paint linePaint;
    private float rowHeight;
    private float cellWidth;
    private Paint textPaint2;
    public boolean touchEnabled;
    public String mode;
    Bitmap background2;

    private Paint fillPaint2;
    public Hero2 battle;
    int lastAction;
    public int cursor;
    private int cardCount;
    public String skillName;
    private int cardIndex;
    public int selectedIndex;
    public String currentChoice;
    public String message;
    private int anchorIndex;
    private int choiceIndex;
    public int turnCounter;
    private int highlightIndex;
    private int secondSelected;
    int scrollOffset2;

    public ArrayList selectedCards;
    public ArrayList cardsDiscarded;

    public ArrayList attackTargetIds;
    public int[] leftSlots;
    public int[] bottomCards;
    public int swapFirst;
    private int highlightSlot;

    public boolean actionRejected;

    /**
     * Draws the current player's eight zones as a 4 x 2 grid. Each cell is 2 * cellWidth wide and
     * 1.8 * rowHeight tall, with the bottom row anchored to endY. For example, with cellWidth 30
     * the top cell i = 2 spans startX + 120 to startX + 180. Returns before any drawing when
     * turnCounter is 0, so players[0] is never read.
     */
    private void drawPanel(float startX, float startY, float endX, float endY, Canvas canvas) {
        if (turnCounter == 0)
            return;
        int bgColor = 0xFFF2C286;
        fillPaint2.setColor(bgColor);

        Rect panelRect = new Rect((int) startX, (int) startY, (int) endX, (int) endY);
        canvas.drawRect(panelRect, fillPaint2);

        // Dim the slots that are empty or may not be picked by the current skill
        for (int i = 0; i < 8; i++) {
            Rect slotRect;
            int cardName = 0;
            if (i < 4) {
                slotRect = new Rect(
                        (int) (startX + i * 2 * cellWidth),
                        (int) startY,
                        (int) (startX + 2 * (i + 1) * cellWidth),
                        (int) (startY + 1.8 * rowHeight));
            } else {
                slotRect = new Rect(
                        (int) (startX + 2 * (i - 4) * cellWidth),
                        (int) (endY - 1.8 * rowHeight),
                        (int) (startX + 2 * ((i - 4) + 1) * cellWidth),
                        (int) endY);
            }
            // Loop index i maps to slot id 32, 27, 22, 26, 28, 29, 30, 31, in the same order as
            // the labels drawn below. A cardName of 0 marks the slot as empty.
            switch (1 + i) {
                case 1:
                    cardName = state.players[turnCounter].getCardCount() == 0 ? 0 : 32;
                    break;
                case 2:
                    cardName = state.players[turnCounter].getCardAt(27) == 0 ? 0 : 27;
                    break;
                case 3:
                    cardName = state.players[turnCounter].getCardAt(22) == 0 ? 0 : 22;
                    break;
                case 4:
                    cardName = state.players[turnCounter].getCardAt(26) == 0 ? 0 : 26;
                    break;
                case 5:
                    cardName = state.players[turnCounter].getCardAt(28) == 0 ? 0 : 28;
                    break;
                case 6:
                    cardName = state.players[turnCounter].getCardAt(29) == 0 ? 0 : 29;
                    break;
                case 7:
                    cardName = state.players[turnCounter].getCardAt(30) == 0 ? 0 : 30;
                    break;
                case 8:
                    cardName = state.players[turnCounter].getCardAt(31) == 0 ? 0 : 31;
                    break;
            }
            // An empty slot is always dimmed. 麒麟弓 leaves only indices 6 and 7 pickable, 反馈 dims
            // the three top-row slots after the hand, and 巧变移牌 dims only the hand. These rules
            // mirror the filter in handleSelection.
            if (cardName == 0 || skillName == "麒麟弓" && i != 6 && i != 7
                    || skillName == "反馈" && i > 0 && i < 4
                    || skillName == "巧变移牌" && i == 0) {
                fillPaint2.setColor(0xA1808080);
                canvas.drawRect(slotRect, fillPaint2);
            }
        }

        // highlightSlot is 1-based: 1 to 4 is the top row, 5 to 8 the bottom row, and 0 means no
        // highlight.
        if (highlightSlot > 0) {
            Rect rect;
            if (highlightSlot < 5) {
                int x = highlightSlot - 1;
                rect = new Rect(
                        (int) (startX + x * 2 * cellWidth),
                        (int) startY,
                        (int) (startX + 2 * (x + 1) * cellWidth),
                        (int) (startY + 1.8 * rowHeight));
            } else {
                int y = highlightSlot - 5;
                rect = new Rect(
                        (int) (startX + y * 2 * cellWidth),
                        (int) (endY - 1.8 * rowHeight),
                        (int) (startX + 2 * (y + 1) * cellWidth),
                        (int) endY);
            }

            // Drawn after the dimming, so the highlight lies over a dimmed cell.
            fillPaint2.setColor(0xA2A23400);
            canvas.drawRect(rect, fillPaint2);
        }
        // The quarter dividers line up with the cells only when endX - startX equals 8 *
        // cellWidth.
        canvas.drawLine(startX, startY, endX, startY, linePaint);
        canvas.drawLine(startX, endY, endX, endY, linePaint);
        canvas.drawLine(startX, startY, startX, endY, linePaint);
        canvas.drawLine(endX, startY, endX, endY, linePaint);
        canvas.drawLine(startX, (startY + endY) / 2f, endX, (startY + endY) / 2f,
                linePaint);
        canvas.drawLine(startX + 1f * (endX - startX) / 4, startY, startX + 1f
                * (endX - startX) / 4, endY, linePaint);
        canvas.drawLine(startX + 2f * (endX - startX) / 4, startY, startX + 2f
                * (endX - startX) / 4, endY, linePaint);
        canvas.drawLine(startX + 3f * (endX - startX) / 4, startY, startX + 3f
                * (endX - startX) / 4, endY, linePaint);

        // Values are centred at odd multiples of cellWidth, the middle of each cell, while labels
        // sit in each cell's left half.
        textPaint2.setTextAlign(Paint.Align.CENTER);
        textPaint2.setColor(0xFF000000);
        drawCenteredText("手牌", (float) (startX + cellWidth * 0.5),
                (float) (startY + rowHeight * 0.3), canvas, textPaint2);
        drawCenteredText("闪电", (float) (startX + cellWidth * 2.5),
                (float) (startY + rowHeight * 0.3), canvas, textPaint2);
        drawCenteredText("断", (float) (startX + cellWidth * 4.5),
                (float) (startY + rowHeight * 0.3), canvas, textPaint2);
        drawCenteredText("乐", (float) (startX + cellWidth * 6.5),
                (float) (startY + rowHeight * 0.3), canvas, textPaint2);
        drawCenteredText("武器", (float) (startX + cellWidth * 0.5),
                (float) (startY + rowHeight * 2.1), canvas, textPaint2);
        drawCenteredText("防具", (float) (startX + cellWidth * 2.5),
                (float) (startY + rowHeight * 2.1), canvas, textPaint2);
        drawCenteredText("+1马", (float) (startX + cellWidth * 4.5),
                (float) (startY + rowHeight * 2.1), canvas, textPaint2);
        drawCenteredText("-1马", (float) (startX + cellWidth * 6.5),
                (float) (startY + rowHeight * 2.1), canvas, textPaint2);

        // Only the number of hand cards is shown, not the cards themselves.
        drawCenteredText("手牌(" + state.players[turnCounter].getCardCount() + ")",
                (float) (startX + cellWidth * 1), (float) (startY + rowHeight
                        * 1.2), canvas, textPaint2);
        drawCenteredText(state.players[turnCounter].lightningSlot, startX + cellWidth * 3,
                (float) (startY + rowHeight * 1.2), canvas, textPaint2);
        drawCenteredText(state.players[turnCounter].breakSlot, startX + cellWidth * 5,
                (float) (startY + rowHeight * 1.2), canvas, textPaint2);
        drawCenteredText(state.players[turnCounter].attackUses, startX + cellWidth * 7,
                (float) (startY + rowHeight * 1.2), canvas, textPaint2);
        drawCenteredText(state.players[turnCounter].weaponSlot2,
                (float) (startX + cellWidth * 1), (float) (startY + rowHeight
                        * 3), canvas, textPaint2);
        drawCenteredText(state.players[turnCounter].armorSlot2,
                (float) (startX + cellWidth * 3), (float) (startY + rowHeight
                        * 3), canvas, textPaint2);
        drawCenteredText(state.players[turnCounter].armor,
                (float) (startX + cellWidth * 5),
                (float) (startY + rowHeight * 3), canvas, textPaint2);
        drawCenteredText(state.players[turnCounter].accessoryBonus, startX + cellWidth
                * 7, (float) (startY + rowHeight * 3), canvas, textPaint2);
    }

    /**
     * Interprets a 1-based tapped index id according to skillName, currentChoice or mode. The
     * first matching branch wins, so branch order decides which flow handles a tap. An accepted
     * pick sets actionRejected to true and a message; ids of 0 or less are ignored in most
     * branches.
     */
    private void handleSelection(int id) {
        GameState2 originalState = new GameState2();
        if (skillName == "固政" || skillName == "急袭选牌" || skillName == "急袭"
                || currentChoice == "排异") {
            if (id > 0) {
                cardCount = id;
                // choiceCards is 0-based, hence id - 1. An id past the list size throws
                // IndexOutOfBoundsException.
                int cardId = (Integer) state.choiceCards.get(cardCount - 1);

                // 急袭 restarts as skill "顺" with currentChoice "急袭", so the next tap goes through
                // the 顺 branch to pick a target slot. The chosen card travels in
                // originalState.ranks.
                if (skillName == "急袭选牌" || skillName == "急袭") {
                    skillName = "顺";
                    currentChoice = "急袭";
                    selectedIndex = 0;
                    highlightSlot = 0;
                    initializeState();
                    originalState.reset();
                    originalState.ranks.add(cardId);
                    originalState.title = "急袭";
                    message = "请选择急袭的对象和物件";
                    controller.skills.launch(battle, "顺", originalState);
                    actionRejected = false;
                } else if (currentChoice == "排异") {
                    skillName = "排异";
                    selectedIndex = 0;
                    swapFirst = 0;
                    highlightSlot = 0;
                    initializeState();
                    originalState.reset();
                    originalState.ranks.add(cardId);
                    originalState.title = "排异";
                    message = "请选择排异的牌和对象";
                    battle.findBestTarget(originalState);
                    cardIndex = id;
                    actionRejected = false;
                } else {
                    message = "您选择了" + CardRegistry.heroes[cardId].name;
                    selectedIndex = cardCount;
                    actionRejected = true;
                }
            }
        } else if (currentChoice == "龙魂") {
            // Option 2 is allowed only while canUseAbility or isBlocking holds, and option 1 only
            // while the hero is below maxHp. Any other id, or a failed check, leaves the state
            // untouched. On success, earlier selections are cleared before evaluateActions so they
            // cannot leak into the converted card.
            if (id == 2) {
                if (battle.canUseAbility() || battle.isBlocking()) {
                    choiceIndex = id;
                    state.convertedCard = state.conversionOptions[id - 1];
                    cardIndex = 0;
                    anchorIndex = 0;
                    initializeState();
                    selectedCards.clear();
                    cardsDiscarded.clear();
                    attackTargetIds.clear();
                    actionRejected = false;
                    evaluateActions("", currentChoice);
                    updateMessage(0);
                    return;
                }
            } else if (id == 1) {
                if (battle.maxHp > battle.hp) {
                    choiceIndex = id;
                    state.convertedCard = state.conversionOptions[id - 1];
                    cardIndex = 0;
                    anchorIndex = 0;
                    initializeState();
                    selectedCards.clear();
                    cardsDiscarded.clear();
                    attackTargetIds.clear();
                    actionRejected = false;
                    evaluateActions("", currentChoice);
                    updateMessage(0);
                    return;
                }
            }
        } else if (skillName == "闯关") {
            // buffs is indexed by id directly, not id - 1. Empty ally and enemy names are skipped
            // so no empty entries appear in the list.
            if (id > 0) {
                selectedIndex = id;
                message = "第" + CardRegistry.buffs[id].level + "关【" + CardRegistry.buffs[id].title
                        + "(" + CardRegistry.buffs[id].firstAlly;
                if (CardRegistry.buffs[id].secondAlly != "")
                    message += "," + CardRegistry.buffs[id].secondAlly;
                if (CardRegistry.buffs[id].thirdAlly != "")
                    message += "," + CardRegistry.buffs[id].thirdAlly;
                message += ") VS (" + CardRegistry.buffs[id].firstEnemy;
                if (CardRegistry.buffs[id].secondEnemy != "")
                    message += "," + CardRegistry.buffs[id].secondEnemy;
                if (CardRegistry.buffs[id].thirdEnemy != "")
                    message += "," + CardRegistry.buffs[id].thirdEnemy;
                if (CardRegistry.buffs[id].fourthEnemy != "")
                    message += "," + CardRegistry.buffs[id].fourthEnemy;
                if (CardRegistry.buffs[id].fifthEnemy != "")
                    message += "," + CardRegistry.buffs[id].fifthEnemy;
                message += ")】";

                actionRejected = true;
                return;
            }
        } else if (skillName == "选主公" || skillName == "选将" || skillName == "选副将"
                || skillName == "点将") {
            // A takenFlags entry of 0 means the option is still free; already taken options ignore
            // the tap.
            if (id > 0 && (Integer) state.takenFlags.get(id - 1) == 0) {
                selectedIndex = id;
                int cardId = (Integer) state.choiceCards.get(id - 1);
                message = "您选择了" + CardRegistry.cards[cardId].name;
                actionRejected = true;
                return;
            }
        } else if (mode == "3V3选将" || mode == "KOF选将" || skillName == "选化身牌") {
            if (id > 0) {
                selectedIndex = id;

                int cardId = (Integer) state.choiceCards.get(id - 1);
                int power = CardRegistry.cards[cardId].firstSkill;
                String weaponName = "";
                if (power > 0)
                    weaponName = CardRegistry.heroes2[power].name;
                power = CardRegistry.cards[cardId].secondSkill;
                if (power > 0)
                    weaponName += "," + CardRegistry.heroes2[power].name;
                power = CardRegistry.cards[cardId].thirdSkill;
                if (power > 0)
                    weaponName += "," + CardRegistry.heroes2[power].name;
                power = CardRegistry.cards[cardId].fourthSkill;
                if (power > 0)
                    weaponName += "," + CardRegistry.heroes2[power].name;
                power = CardRegistry.cards[cardId].fifthSkill;
                if (power > 0)
                    weaponName += "," + CardRegistry.heroes2[power].name;
                message = CardRegistry.cards[cardId].name + "(" + weaponName + ")";
                actionRejected = true;
                return;
            }
        } else if (skillName == "3V3选主公" || skillName == "3V3选副将"
                || skillName == "KOF选第一武将" || skillName == "KOF选第二武将"
                || skillName == "KOF选第三武将") {
            if (id > 0) {
                selectedIndex = id;
                // These skills read from generalPool instead of choiceCards.
                int cardId = (Integer) state.generalPool.get(id - 1);
                message = "您选择了" + CardRegistry.cards[cardId].name;
                actionRejected = true;
                return;
            }
        } else if (skillName == "五谷选牌") {
            // Once pickCount is 0 or less, any tap clears the selection. With picks left, a
            // non-positive id does nothing.
            if (id > 0 && state.pickCount > 0) {
                if ((Integer) state.takenFlags.get(id - 1) == 0) {
                    selectedIndex = id;
                    int cardId = (Integer) state.choiceCards.get(selectedIndex - 1);
                    message = "您选择了" + CardRegistry.heroes[cardId].name;
                    actionRejected = true;
                    return;
                }
            } else if (state.pickCount <= 0) {
                selectedIndex = 0;
                return;
            }
        } else if (skillName == "七星换牌" || skillName == "大雾") {
            // Here choiceCards holds 0/1 marks rather than card ids, and each tap flips one mark.
            // Only 七星换牌 refreshes the message.
            if (id > 0) {
                if ((Integer) state.choiceCards.get(id - 1) == 0)
                    state.choiceCards.set(id - 1, 1);
                else
                    state.choiceCards.set(id - 1, 0);
                if (skillName == "七星换牌")
                    updateMessage(0);
                return;
            }
        } else if (skillName == "狂风") {
            // Single choice: all marks are cleared before the tapped one is set, so exactly one
            // entry is 1.
            if (id > 0) {
                for (int s = 0; s < state.choiceCards.size(); s++) {
                    state.choiceCards.set(s, 0);
                }
                state.choiceCards.set(id - 1, 1);
                return;
            }
        } else if (skillName == "攻心选牌") {
            if (id > 0 && state.pickCount > 0) {
                int cardId = (Integer) state.choiceCards.get(id - 1);
                if (cardId > 0) {
                    // Only cards whose name from the target player is "红桃" can be picked.
                    if (state.players[state.targetPlayer].getCardName(cardId) == "红桃") {
                        selectedIndex = id;
                        message = "您选择了" + CardRegistry.heroes[cardId].name;
                        actionRejected = true;
                        return;
                    }
                }
            } else if (state.pickCount <= 0) {
                selectedIndex = 0;
                return;
            }
        } else if (skillName == "观星") {
            // The first tap remembers a slot, the second swaps the two slots
            if (selectedIndex > 0) {
                if (swapFirst == 0) {
                    swapFirst = selectedIndex;
                    return;
                }

                if (selectedIndex != swapFirst) {
                    if (selectedIndex <= 5) {
                        if (swapFirst <= 5) {
                            int item1 = leftSlots[swapFirst - 1];
                            int item2 = leftSlots[selectedIndex - 1];
                            leftSlots[swapFirst - 1] = item2;
                            leftSlots[selectedIndex - 1] = item1;
                        } else {
                            int item1 = bottomCards[swapFirst - 6];
                            int item2 = leftSlots[selectedIndex - 1];
                            bottomCards[swapFirst - 6] = item2;
                            leftSlots[selectedIndex - 1] = item1;
                        }
                    }
                    else {
                        if (swapFirst <= 5) {
                            int item1 = leftSlots[swapFirst - 1];
                            int item2 = bottomCards[selectedIndex - 6];
                            leftSlots[swapFirst - 1] = item2;
                            bottomCards[selectedIndex - 6] = item1;
                        } else {
                            int item1 = bottomCards[swapFirst - 6];
                            int item2 = bottomCards[selectedIndex - 6];
                            bottomCards[swapFirst - 6] = item2;
                            bottomCards[selectedIndex - 6] = item1;
                        }
                    }
                }
                selectedIndex = 0;
                swapFirst = 0;
                return;
            }

        } else if (skillName == "涉猎") {
            if (selectedIndex > 0) {
                // 涉猎 uses two rows at the same positions: 1 to 5 is the shown row and 6 to 10 the
                // picked row. Picking moves a card from shownCards[k] to pickedCards[k], and
                // tapping 6 + k moves it back. For example, 7 returns pickedCards[1] to
                // shownCards[1].
                if (selectedIndex <= 5 && selectedIndex <= state.shownCards.size()) {
                    int cardId = (Integer) state.shownCards.get(selectedIndex - 1);
                    if (cardId > 0) {
                        String cardName = battle.getCardName(cardId);
                        state.pickedCards.set(selectedIndex - 1, cardId);
                        state.shownCards.set(selectedIndex - 1, (int) 0);

                        // Cards sharing the picked card's suit go back to the shown row
                        for (int s = 0; s < state.pickedCards.size(); s++) {
                            int cardId2 = (Integer) state.pickedCards.get(s);
                            // Skipping the just-picked position and comparing getCardName results
                            // means at most one picked card per name remains after each pick.
                            if (s != selectedIndex - 1 && cardId2 > 0
                                    && battle.getCardName(cardId2).equals(cardName)) {
                                state.shownCards.set(s, cardId2);
                                state.pickedCards.set(s, (int) 0);
                            }
                        }
                    }
                } else if (selectedIndex - 5 <= 5
                        && selectedIndex - 5 <= state.pickedCards.size()) {
                    int cardId = (Integer) state.pickedCards.get(selectedIndex - 6);
                    if (cardId > 0) {
                        state.pickedCards.set(selectedIndex - 6, (int) 0);

                        state.shownCards.set(selectedIndex - 6, cardId);
                    }
                }
                selectedIndex = 0;
                return;
            }

        } else if (skillName == "被反间" || skillName == "被伏杀") {
            if (id > 0) {
                selectedIndex = id;
                message = "您选择了" + state.choiceLabels[selectedIndex - 1];
                actionRejected = true;
                return;
            }
        } else if (skillName == "选化身技能") {
            if (id > 0) {
                selectedIndex = id;

                int cardId = (Integer) state.choiceCards.get(id - 1);
                message = "您选择了" + CardRegistry.heroes2[cardId].name;
                actionRejected = true;
                return;
            }
        } else if (skillName == "傲才选牌") {
            if (id > 0) {
                selectedIndex = id;
                int cardId = (Integer) state.choiceCards.get(id - 1);
                String weaponName = CardRegistry.heroes[cardId].name;

                // 武神 makes 红桃 cards count as 杀, and 禁酒 makes 酒 count as 杀. A pick is accepted when
                // it equals requiredCard, when it is 火杀 or 雷杀 and 杀 is required, or when it is 酒
                // and 桃 is required with requiredFlag 1. Otherwise the message ends in (不可).
                if (battle.canTrigger("武神") && CardRegistry.heroes[cardId].suit == "红桃")
                    weaponName = "杀";
                if (battle.canTrigger("禁酒") && CardRegistry.heroes[cardId].name == "酒")
                    weaponName = "杀";
                actionRejected = false;
                if (weaponName == state.requiredCard)
                    actionRejected = true;
                else if (state.requiredCard == "杀") {
                    if (weaponName == "火杀" || weaponName == "雷杀")
                        actionRejected = true;
                }
                else if (state.requiredCard == "桃" && state.requiredFlag == 1) {
                    if (weaponName == "酒")
                        actionRejected = true;
                }
                if (actionRejected)
                    message = "您选择了" + weaponName;
                else
                    message = "您选择了" + weaponName + "(不可)";
                return;
            }
        }
        else if (skillName == "反馈" || skillName == "猛进" || skillName == "烈刃抽牌"
                || skillName == "眩惑拿牌" || skillName == "寒冰剑" || skillName == "麒麟弓" || skillName == "顺"
                || skillName == "拆" || skillName == "重顺拆" || skillName == "危城" || skillName == "归心"
                || skillName == "挑衅弃牌"|| skillName == "巧变移牌") {
            // turnCounter 0 is never read here, matching the early return in drawPanel.
            if (id > 0 && turnCounter > 0) {
                // Turns the 1-based tapped index into a slot id. The hand (32) counts as present
                // when its count is non-zero; every other slot is present when getCardAt is
                // non-zero. An empty slot becomes 0.
                int title = skillIdFromIndex(id);
                if (title == 32) {
                    if (state.players[turnCounter].getCardCount() == 0)
                        title = 0;
                } else {
                    if (state.players[turnCounter].getCardAt(title) == 0)
                        title = 0;
                }

                // Per-skill filter on the tapped slot, matching the dimming in drawPanel where
                // both exist. 麒麟弓 keeps only slots 30 and 31 (the two horses). The 反馈 group drops
                // every id below 28, which removes 22, 26 and 27 but keeps equipment and the hand
                // (32). 巧变移牌 drops only the hand. A filtered slot becomes 0, and the switch below
                // then returns with nothing changed.
                if (skillName == "顺" || skillName == "拆" || skillName == "重顺拆"|| skillName == "归心") {
                    // any non-empty slot may be taken
                } else if (skillName == "麒麟弓") {
                    if (title != 30 && title != 31) {
                        title = 0;
                    }
                } else if (skillName == "反馈" || skillName == "猛进" || skillName == "烈刃抽牌"
                        || skillName == "眩惑拿牌" || skillName == "寒冰剑"
                        || skillName == "挑衅弃牌" || skillName == "危城") {
                    if (title < 28) {
                        title = 0;
                    }
                } else if (skillName == "巧变移牌") {
                    if (title == 32) {
                        title = 0;
                    }
                }
                String weaponName = "";
                switch (title) {
                    case 32:
                        weaponName = "手牌";
                        break;
                    case 27:
                        weaponName = "闪";
                        break;
                    case 22:
                        weaponName = "断";
                        break;
                    case 26:
                        weaponName = "乐";
                        break;
                    case 28:
                        weaponName = "武器";
                        break;
                    case 29:
                        weaponName = "防具";
                        break;
                    case 30:
                        weaponName = "+1马";
                        break;
                    case 31:
                        weaponName = "-1马";
                        break;
                    default:
                        return;
                }
                highlightSlot = id;

                // 巧变 needs a second pick for the recipient, so it does not set actionRejected. Any
                // earlier second pick is passed to markAvailable before being cleared.
                if (skillName == "巧变移牌") {
                    message = "巧变:" + state.players[turnCounter].name + "的" + weaponName
                            + "给？";
                    if (secondSelected > 0) {
                        markAvailable(secondSelected);
                    }
                    secondSelected = 0;
                    battle.selectTargetByKind(state.players[turnCounter], title, originalState);
                    return;
                }

                message = skillName + ":" + state.players[turnCounter].name + "的"
                        + weaponName;
                actionRejected = true;
                return;

            }
        }
        else if (currentChoice == "蛊惑") {
            if (id > 0) {
                highlightIndex = id;

                // With picks left the choice comes from declareOptions; otherwise it comes from
                // fallbackDeclareOptions at the same index.
                if (state.pickCount > 0)
                    state.declaredCard = state.declareOptions[id - 1];
                else
                    state.declaredCard = state.fallbackDeclareOptions[id - 1];

                updateMessage(0);
                return;

            }
        } else if (currentChoice == "奇策") {
            if (id > 0) {
                highlightIndex = id;
                state.declaredCard = state.strategyOptions[id - 1];

                updateMessage(0);
                return;

            }
        }
    }

}
