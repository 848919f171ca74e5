/*
 * Runs individual hero skill effects for a card battle game. Each public method checks whether its
 * skill may fire, then asks the human player when seat 1 is not in auto mode, or decides for the
 * AI, and finally moves cards between players and posts messages. GameState is the channel to the
 * UI: after askConfirm or askChoice, the answer is read back from state.confirmed, chosenIndex,
 * chosenCardIndex, pickIndex or giveList, so those reads must follow the prompt directly. Drawing,
 * random slot picks and pauses go through engine.skills. Card properties come from GameData.defs
 * indexed by card id, and hand slots are addressed 1-based.
 */
package excel.skill;

import excel.ui.ExcelSGS;
import java.util.Random;

public final class SkillHandler {
    /**
     * Shared game flags and prompt results, read after every confirm or choice prompt.
     */
    GameState state;
    BattleManager engine;
    /**
     * Only useGongxin reads it, for its cheat credit, mode and flag checks on seat 1.
     */
    ExcelSGS game;

    // --- 卡片使用 ---
    /** 判断此牌是否配合目标的技能 */
    public final boolean canUseCard(Player player, Player target, int cardId) {
        // The reach check runs first, so a target out of reach rejects every card before any skill
        // rule is looked at.
        if (!engine.skills.canReach(player, target)) return false;

        // suit holds the card's category and color holds its suit field; the branches below
        // compare them under these names.
        String cardName = GameData.defs[cardId].name;
        String suit = GameData.defs[cardId].category;
        String color = GameData.defs[cardId].suit;
        // tokenType gives the rank that the 鬼才 branch tests against the range 2 to 9.
        int rank = engine.skills.tokenType(cardId);

        // A 桃 card returns false here, before any target skill is examined.
        if (cardName == "桃") return false;
        // The chain is else-if, so only the first skill the target can trigger decides. A target
        // with both 雷击 and 鬼才 is judged by the 雷击 rule alone.
        if (target.canTrigger("雷击")) {
            if (color == "黑桃" || cardName=="闪" || cardName == "闪电")
                return true;
        } else if (target.canTrigger("苦肉")) {
            if (cardName == "桃" && target.canUseAbility())
                return true;
        } else if (target.canTrigger("鬼才")) {
            if (color == "红桃" || cardName == "闪电")
                return true;
            // A 黑桃 card whose tokenType is 5 passes; one whose tokenType is 10 does not.
            if (color == "黑桃" && rank >= 2 && rank <= 9)
                return true;
        } else if (target.canTrigger("枭姬")) {
            if (suit == "武器" || suit == "防具" || suit == "攻击马" || suit == "防御马")
                return true;
        } else if (target.canTrigger("集智")) {
            // Trick cards qualify except the three named ones, and only while target.bound is
            // false.
            if (suit == "锦囊牌" && cardName != "铁索连环" && cardName != "乐不思蜀"
                    && cardName != "闪电" && !target.bound)
                return true;
        } else if (target.canTrigger("急救")) {
            if (color == "红桃" || color == "方块")
                return true;
        } else if (target.canTrigger("国色")) {
            if (color == "方块" && !target.bound) {
                return true;
            }
        }
        // Reached when the target triggers none of the listed skills or the card fails that
        // skill's rule.
        return false;
    }

    // --- 技能发动 ---

    /** 护武 */
    public final boolean useGuard(Player player, Player target, Card2 card)  {
        // Only a card labelled 红色 can start the skill; any other card returns false without a
        // message.
        if (!card.label.equals("红色")) return false;
        // The human at seat 1 is asked unless auto mode is on; AI seats and auto mode fire without
        // a prompt.
        if (player.seat == 1 && !this.state.autoMode) {
            engine.askConfirm("是否发动技能【护武】?");
            if (!this.state.confirmed) return false;
        }

        engine.addHeroMessageFull(player.seat, 0, "发动技能【护武】", true, 0,
                "", "护武");
        // The use is counted before the judgement, so a failed judgement still counts.
        player.addSkillCount("护武");

        // A failed judgement returns true: the skill was spent and nothing more happens.
        if (!engine.skills.performJudge(player, "护武", null)) return true;

        // 1：目标可以摸牌
        int drawFlag;
        // drawFlag is 1 unless the target is disabled.
        if (target.disabled) {
            drawFlag = 0;
        } else {
            drawFlag = 1;
        }

        // 1：所有牌都可以获得
        int gainFlag = 1;
        // Any positive id in the card list with an equipment slot (equipSlot not -1) blocks the
        // gain option for the whole list.
        for (int i = 0; i < card.ranks.size(); i++) {
            int cardId = (Integer) card.ranks.get(i);
            if (cardId > 0 && GameData.defs[cardId].equipSlot != -1) {
                gainFlag = 0;
                break;
            }
        }
        if (card.ranks.size() == 0) {
            gainFlag = 0;
        }

        // Neither option is open, so the skill ends with no effect.
        if (drawFlag == 0 && gainFlag == 0) return true;

        // When both options are open the human chooses: confirm takes the cards, cancel lets the
        // target draw. The AI always takes the cards.
        if (drawFlag == 1 && gainFlag == 1) {
            if (player.seat == 1 && !this.state.autoMode) {
                engine.askConfirm("确:获得此牌 / 取:" + target.name + "摸牌");
                if (!this.state.confirmed)
                    gainFlag = 0;
                else
                    drawFlag = 0;
            } else {
                drawFlag = 0;
            }
        }

        if (gainFlag == 1) {
            // Each id in card.ranks is given to the player, with one message per card.
            for (int idx = 0; idx < card.ranks.size(); idx++) {
                int cardId = (Integer) card.ranks.get(idx);
                player.addCard(cardId);
                engine.addHeroMessageFull(player.seat, 0, "获得牌", false, cardId, "", "");
            }
            return true;
        }

        if (drawFlag == 1) {
            // Draws one card for the target, matching the message that follows.
            engine.skills.castSkills(target, 1);
            engine.addHeroMessageFull(target.seat, 0, "摸起一张牌", false, 0, "", "");
        }
        return true;
    }

    /** 突袭 */
    public final void useClash(Player player, Card2 card)  {
        Player attacker = null;
        Player target = null;
        String msg;
        int colorVal;

        // When both counts are positive, cards are taken from both ownerCard and hero, and
        // colorVal packs the counts; for example, attack 2 and defense 3 give 2*10+3*100 = 320. In
        // the single-player cases colorVal is that player's seat.
        if (card.attack > 0 && card.defense > 0) {
            colorVal = card.attack * 10 + card.defense * 100;
            attacker = card.ownerCard;
            target = card.hero;
            attacker.setSelectState("突袭");
            target.setSelectState("突袭");
            engine.skills.playCard(player, attacker, "突袭", 32);
            engine.skills.playCard(player, target, "突袭", 32);
            msg = "对" + attacker.name + "、" + target.name + "发动技能【突袭】";
        } else if(card.attack > 0) {
            attacker = card.ownerCard;
            colorVal = attacker.seat;
            attacker.setSelectState("突袭");
            engine.skills.playCard(player, attacker, "突袭", 32);
            msg = "对" + attacker.name + "发动技能【突袭】";
        } else {
            target = card.hero;
            colorVal = target.seat;
            target.setSelectState("突袭");
            engine.skills.playCard(player, target, "突袭", 32);
            msg = "对" + target.name + "发动技能【突袭】";
        }

        if (attacker != null) {
            int cardCount = attacker.getCardCount();
            // This picks a random 1-based slot from 1 to cardCount. nextInt(0) throws, so the
            // chosen player needs at least one hand card.
            int randomIdx = 1 + new Random().nextInt(cardCount);
            // The id is read before the discard so that the same card can be given to the player.
            int cardId = attacker.getCardAt(randomIdx);
            attacker.discardCard(randomIdx, "被突袭");
            player.addCard(cardId);
        }
        if (target != null) {
            int cardCount = target.getCardCount();
            int randomIdx = 1 + new Random().nextInt(cardCount);
            int cardId = target.getCardAt(randomIdx);
            target.discardCard(randomIdx, "被突袭");
            player.addCard(cardId);
        }

        // Select states are cleared only after this message is posted.
        engine.addHeroMessageFull(player.seat, colorVal, msg, true, 0, "突袭", "突袭");
        if (attacker != null) attacker.setSelectState("");
        if (target != null) target.setSelectState("");
    }

    /** 是否有非敌对且有牌的蜀势力角色 */
    public final boolean hasTarget(Player player) {
        boolean enabled = this.state.enabled;

        int i = 1;
        // Scans seats 1 to 8 and skips the caller's own seat.
        while (i <= 8) {
            // A seat qualifies when it is not disabled, is 蜀, holds cards and is not hostile. A 武圣
            // holder counts every card via totalCardCount, while the other branch counts only the
            // hand.
            if (i != player.seat && !this.state.players[i].disabled
                    && this.state.players[i].kingdom == "蜀"
                    && (this.state.players[i].canTrigger("武圣") && this.state.players[i].totalCardCount() > 0
                            || this.state.players[i].getCardCount() > 0)
                    && !engine.skills.isHostile(player, this.state.players[i]))
                return true;
            i++;
        }
        return false;
    }

    /** 新生 */
    public final boolean useRebirth(Player player, int count) {
        int recordId;

        // Makes count attempts. A record id of 0 or less means no card was gained, and that
        // attempt posts nothing.
        for (int i = 1; i <= count; i++) {
            recordId = player.addTransformation();
            if (recordId > 0) {
                // Seat 1 sees each gained name: the first one as a hero message, the later ones as
                // plain messages.
                if (player.seat == 1 && i == 1) {
                    engine.addHeroMessageFull(player.seat, 0,
                            "发动【新生】技能，获得化身牌:" + GameData.entries[recordId].name,
                            false, 0, "", "新生");
                } else if (player.seat == 1) {
                    engine.addMessage(player.seat, 0,
                            "发动【新生】技能，获得化身牌:" + GameData.entries[recordId].name);
                }
            }
        }

        // Other seats get one summary showing the requested count rather than the number actually
        // gained; seat 1 pauses for the configured wait instead.
        if (player.seat != 1) {
            engine.addHeroMessageFull(player.seat, 0,
                    "发动【新生】技能，获得" + count + "张化身牌", true, 0,
                    "", "新生");
        } else {
            engine.skills.pauseWait(state.config.waitSeconds);
        }
        return true;
    }

    /** 智愚 */
    public final boolean useWisdom(Player player, Player target) {
        // The human confirms. An AI seat fires only when canAttack holds for the target.
        if (player.seat == 1 && !this.state.autoMode) {
            engine.askConfirm("是否发动技能【智愚】");
            if (!this.state.confirmed) return false;
        } else if (!engine.skills.canAttack(player, target)) {
            return false;
        }

        engine.addHeroMessageFull(player.seat, 0, "发动技能【智愚】", true, 0,
                "智愚", "智愚");
        // Draws one card for the player before every hand card is shown.
        engine.skills.castSkills(player, 1);
        engine.addMessage(player.seat, 0, "摸起一张牌，并展示所有手牌");

        boolean hasRed = false;
        boolean hasBlack = false;

        int i = 1;
        // The card count is reread on each pass. Each card's name is matched against suit names to
        // set hasRed and hasBlack.
        while (i <= player.getCardCount()) {
            int cardId = player.getCardAt(i);
            engine.addHeroMessage(player.seat, 0, "展示手牌：", false, cardId);
            String cardName = player.getCardName(cardId);
            if (cardName.equals("红桃") || cardName.equals("方块"))
                hasRed = true;
            if (cardName.equals("黑桃") || cardName.equals("梅花"))
                hasBlack = true;
            i++;
        }

        // Red and black both present: the target loses nothing.
        if (hasRed && hasBlack) {
            engine.addMessage(player.seat, 0, "手牌颜色不相同");
            return true;
        }

        engine.addMessage(player.seat, 0, "手牌颜色相同，" + target.name + "将丢弃一张手牌");

        if (target.getCardCount() == 0) {
            engine.addMessage(target.seat, 0, "没有手牌可以丢弃");
            return true;
        }

        int selIdx;
        int cardId = 0;
        // With one card, slot 1 is used and no choice is asked.
        if (target.getCardCount() == 1) {
            selIdx = 1;
        } else {
            // A selIdx of 0 means no slot is chosen yet. A confirmed human choice comes from
            // chosenIndex; if the human cancels, or for AI seats, rangeOf picks the slot.
            selIdx = 0;
            if (target.seat == 1 && !this.state.autoMode) {
                engine.screen.hint = "智愚";
                engine.askChoice("请选择被智愚丢弃的手牌");
                if (this.state.confirmed) selIdx = this.state.chosenIndex;
            }
            if (selIdx == 0) {
                selIdx = engine.skills.rangeOf(target);
            }
            cardId = target.getCardAt(selIdx);
        }

        engine.addHeroMessage(target.seat, 0, "丢弃手牌", true, cardId);
        target.discardCard(selIdx, "智愚");
        return true;
    }

    /** 制霸 */
    public final boolean useDominate(Player player, Player target, int cardSlot) {
        // The player's card id is read before any discard.
        int actCard = player.getCardAt(cardSlot);
        engine.addHeroMessageFull(player.seat, target.seat,
                "与" + target.name + "【制霸】拼点", true, 0, "", "制霸");

        // A target with hasWoundedSlot may refuse. The AI accepts only when it cannot attack the
        // player, the player is a safe target and the 决斗 judge passes; otherwise it refuses. The
        // refusal message goes under state.rejectSeat.
        if (target.hasWoundedSlot()) {
            if (target.seat == 1 && !this.state.autoMode) {
                engine.askConfirm("是否拒绝此拼点？");
                if (this.state.confirmed) {
                    engine.addMessage(this.state.rejectSeat, 0, "拒绝此次制霸拼点");
                    return false;
                }
            } else {
                Card2 card = new Card2();
                boolean rejected;
                if (!target.controller.skills.canAttack(target, player)
                        && target.controller.skills.isSafeTarget(target, player)
                        && target.controller.skills.judge(target, "决斗", card)) {
                    rejected = false;
                } else {
                    rejected = true;
                }
                if (rejected) {
                    engine.addMessage(this.state.rejectSeat, 0, "拒绝此次制霸拼点");
                    return false;
                }
            }
        }

        int selCard = 0;
        int selIdx;
        int selCardId;
        if (target.seat == 1 && !this.state.autoMode) {
            engine.screen.hint = "被制霸";
            engine.askChoice("被制霸，请出牌！");
            if (this.state.confirmed)
                selCard = this.state.chosenCardIndex;
        }
        // If no card came from a confirmed human choice, chooseCardIndex picks one for the target.
        if (selCard == 0) {
            selIdx = engine.skills.chooseCardIndex(target, player, "被制霸", false, false);
        } else {
            selIdx = selCard;
        }

        selCardId = target.getCardAt(selIdx);
        engine.addHeroMessage(player.seat, 0, "打出的牌是", false, actCard);
        engine.addHeroMessage(target.seat, 0, "打出的牌是", false, selCardId);

        // Both cards are discarded first, and the ids saved earlier are used for the comparison
        // and the return.
        player.discardCard(cardSlot, "制霸");
        target.discardCard(selIdx, "被制霸");

        int actToken = engine.skills.tokenType(actCard);
        int selToken = engine.skills.tokenType(selCardId);

        // A strictly higher token wins. A tie, such as 7 against 7, counts as a loss, and the
        // target gains both cards.
        if (actToken > selToken) {
            engine.addMessage(player.seat, 0, "赢了！");
        } else {
            target.addCard(actCard);
            target.addCard(selCardId);
            engine.addMessage(player.seat, 0, "没赢，" + target.name + "获得双方的拼点牌！");
        }

        // Sets canUse to 1 on each of the player's first ten slots named 制霸; cardSlots needs at
        // least ten entries.
        for (int i = 0; i < 10; i++) {
            if (player.cardSlots[i].name == "制霸") {
                player.cardSlots[i].canUse = 1;
            }
        }
        return true;
    }

    /** 好施 */
    public final boolean giveCards(Player player) {
        boolean cont = this.state.enabled;
        Card2 card = new Card2();

        // Without canShare the skill does nothing and returns false.
        if (!player.canShare) return false;

        int handCount = player.getCardCount();
        int canUse;
        Card2 giveTarget = new Card2();

        cont = this.state.enabled;
        if (player.seat == 1 && !this.state.autoMode) {
            this.engine.askConfirm("是否发动【好施】？");
            canUse = this.state.confirmed ? 1 : 0;
        } else {
            // The AI fires at once when handCount + 4 is at most 5, which means at most one hand
            // card. Otherwise it fires only if chooseGiveTarget succeeds and the chosen owner is a
            // safe target.
            if (handCount + 4 <= 5) {
                canUse = 1;
            } else {
                if (!chooseGiveTarget(player, giveTarget)
                        || !this.engine.skills.isSafeTarget(player, giveTarget.ownerCard)) {
                    canUse = 0;
                } else {
                    canUse = 1;
                }
            }
        }

        if (canUse != 0) {
            this.engine.addMessage(player.seat, 0, "发动【好施】,额外摸两张牌");

            // The first use draws 4 and sets extraDrawDone; each later use draws 2.
            if (player.extraDrawDone) {
                this.engine.skills.castSkills(player, 2);
            } else {
                this.engine.skills.castSkills(player, 4);
                player.extraDrawDone = true;
            }

            // Outside stage 0 the cards are still drawn, but the method falls through to return
            // false.
            if (this.state.stage == 0) {
                // Giving happens only above 5 hand cards, and half is handed over, rounded down: 7
                // cards give 3.
                if (player.getCardCount() > 5 && chooseGiveTarget(player, card)) {
                    card.ownerCard.setSelectState("救命");
                    Player target = card.ownerCard;
                    int giveAmount = player.getCardCount() / 2;
                    boolean handedOver = false;

                    if (player.seat == 1 && !this.state.autoMode) {
                        this.engine.screen.hint = "好施给牌";
                        // The target seat and the amount are stored for the choice screen. On
                        // confirm, giveCards2 moves the cards listed in state.giveList.
                        this.state.giveSeat = target.seat;
                        this.state.giveCount = giveAmount;
                        this.engine.askChoice("请将" + giveAmount + "张手牌交给" + target.name);
                        if (this.state.confirmed) {
                            giveCards2(player, target, this.state.giveList);
                            handedOver = true;
                        }
                    }
                    // 未由玩家选择时自动交出手牌
                    if (!handedOver) {
                        this.engine.addHeroMessageFull(player.seat, target.seat,
                                "发动【好施】，将" + giveAmount + "张手牌交给" + target.name, false, 0,
                                "好施给牌", "好施");
                        int count = giveAmount;
                        // This fallback runs for the AI or a cancelled choice. Each pass, rangeOf
                        // picks a slot, that card moves to the target, and a 300 ms pause follows.
                        while (count > 0) {
                            int slotIdx = this.engine.skills.rangeOf(player);
                            int actualCard = player.getCardAt(slotIdx);
                            player.discardCard(slotIdx, "好施");
                            target.addCard(actualCard);
                            count--;
                            this.engine.skills.pauseWait(300L);
                        }
                    }
                    card.ownerCard.setSelectState("");
                }
                return true;
            }
        }
        return false;
    }

    /** 修罗 */
    public final boolean discardJudgment(Player player, int cardPos) {
        // An empty hand cannot pay the cost, so the skill is refused.
        if (player.getCardCount() == 0) return false;

        String judgName;
        String cardName;
        int cardId;
        int handCard;
        int remCard;

        // cardPos 22, 26 and 27 map to the labels 断, 乐 and 闪电 for the prompt and messages; any
        // other position gets an empty label.
        switch (cardPos) {
            case 22:
                judgName = "断";
                break;
            case 26:
                judgName = "乐";
                break;
            case 27:
                judgName = "闪电";
                break;
            default:
                judgName = "";
                break;
        }

        // The card at cardPos is the judgment card. findCardByName looks for a card with the same
        // name, and 0 means none was found.
        cardId = player.getCardAt(cardPos);
        cardName = player.getCardName(cardId);
        handCard = player.findCardByName(cardName, "");

        if (handCard == 0)
            return false;

        // The judgment card's name is saved in shared state before the prompts.
        this.state.lastCardName = cardName;

        if (player.seat == 1 && !this.state.autoMode) {
            engine.askConfirm("是否对" + judgName + "发动【修罗】？");
            if (!this.state.confirmed) return false;
            engine.screen.hint = "修罗";
            engine.askChoice("请选择修罗丢弃的" + cardName + "手牌");
            if (!this.state.confirmed) return false;
            // The human's pick replaces the slot found automatically; cancelling either prompt
            // returns false.
            handCard = this.state.chosenCardIndex;
        }

        // The hand card id is saved, then the hand card and the judgment card are both discarded.
        remCard = player.getCardAt(handCard);
        player.discardCard(handCard, "修罗");
        player.discardCard(cardPos, "弃置");

        engine.addHeroMessageFull(player.seat, 0,
                "发动【修罗】技能，丢弃手牌", true, remCard, "修罗", "修罗");
        engine.addHeroMessage(player.seat, 0, "弃置了判定牌(" + judgName + ")",
                false, cardId);
        return true;
    }

    /** 奸雄 */
    public final boolean takeHitCards(Player player, Card2 card) {
        // No damaging cards means nothing to take, so the skill returns false.
        if (card.ranks.size() == 0) return false;

        if (player.seat == 1 && !this.state.autoMode) {
            engine.askConfirm("是否发起奸雄(获得该伤害牌)？");
            if (!this.state.confirmed) return false;
        }

        engine.addHeroMessageFull(player.seat, 0, "发动技能【奸雄】，获得受伤害的牌",
                false, 0, "奸雄", "奸雄");

        // Only positive ids without an equipment slot are gained; equipment cards are skipped one
        // by one, not rejected as a group.
        for (int i = 0; i < card.ranks.size(); i++) {
            int cardId = (Integer) card.ranks.get(i);
            if (cardId > 0 && GameData.defs[cardId].equipSlot == -1) {
                player.addCard(cardId);
                engine.addHeroMessage(player.seat, 0, "获得", false, cardId);
            }
        }

        // Pauses one second after the gain.
        this.engine.skills.pauseWait(1000L);
        return true;
    }

    /** 攻心 */
    public final boolean useGongxin(Player player, Player target)
    {
        // Seat 1 needs cheatCredits above 0 unless game.mode is 1224, and cheatFlag must be 0.
        if (player.seat == 1) {
            if (game.cheatCredits <= 0 && game.mode != 1224)
                return false;
            if (game.cheatFlag != 0)
                return false;
        }

        engine.addHeroMessageFull(player.seat, target.seat,
                "发动技能【攻心】，观看了" + target.name + "的手牌",
                true, 0, "攻心", "攻心");
        // The use is counted and announced before any card is chosen, so it counts even if nothing
        // is picked.
        player.addSkillCount("攻心");

        // selectingSide marks the seat being viewed during selection and is reset to 0 on both
        // paths.
        this.state.selectingSide = target.seat;
        int selected = 0;

        if (player.seat == 1 && !this.state.autoMode) {
            engine.screen.hint = "攻心选牌";
            this.state.pickedCards.clear();

            // For a target other than seat 1, up to the first nine hand cards are copied into
            // pickedCards for display, then cleared after the prompt.
            if (target.seat > 1) {
                for (int i = 1; i <= target.getCardCount() && i < 10; i++) {
                    int cardId = target.getCardAt(i);
                    this.state.pickedCards.add(cardId);
                }
            }

            engine.askChoice("请选择要处理的红桃牌");
            this.state.pickedCards.clear();
            if (this.state.confirmed) {
                // The chosen slot comes from chosenCardIndex when the target is seat 1, and from
                // pickIndex otherwise.
                if (target.seat == 1) {
                    selected = this.state.chosenCardIndex;
                } else {
                    selected = this.state.pickIndex;
                }
            }
        } else {
            // AI 攻心：选一张红桃牌
            selected = target.findCardByName("红桃", "");
        }

        this.state.selectingSide = 0;

        if (selected <= 0)
            return false;

        int cardId = target.getCardAt(selected);
        engine.addHeroMessage(player.seat, 0, "展示了" + target.name + "的一张红桃手牌", false, cardId);

        int moveAway;
        // The AI and auto mode always discard the card; only the human can choose to put it on
        // top.
        if (player.seat != 1 || this.state.autoMode) {
            moveAway = 0;
        } else {
            engine.askConfirm("确认:置于牌顶/取消:弃掉该牌");
            moveAway = this.state.confirmed ? 1 : 0;
        }

        if (moveAway == 1)
            engine.addMessageWithFlag(player.seat, 0, "将改牌置于牌顶", true);
        else
            engine.addMessageWithFlag(player.seat, 0, "将该牌丢弃了", true);

        target.discardCard(selected, "攻心");

        if (moveAway == 1) {
            // Inserting at index 0 puts the card at the front of topCards; a discarded card is
            // passed to notifyOthers instead.
            this.state.topCards.add(0, cardId);
        } else {
            this.engine.skills.notifyOthers(target, cardId);
        }

        return true;
    }

}
