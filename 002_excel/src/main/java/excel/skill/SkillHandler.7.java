/*
 * Resolves individual hero skills for a seat-based card game, one public method per skill, each
 * taking the casting Hero2 and returning whether the skill took effect. When the caster sits in
 * seat 1 and state.isAi is false, a method prompts through engine.askConfirm or askChoice and then
 * reads the answer back from shared GameState fields such as accepted, candidates,
 * selectedCardIndex, pickedIndex and chosenSeat; every other seat follows built-in heuristics
 * instead. Hand slots are 1-based, with 0 meaning none found, and cards move only through
 * getCardAt, discardCard and addCard. Seats run from 1 to 8 and are walked clockwise from
 * caster.seat + 1, wrapping from 8 back to 1.
 */
package excel.skill;

import excel.ui.ExcelSGS;

import java.util.ArrayList;
import java.util.Random;

// 技能系统处理器
// 负责武将技能的触发、目标选择与效果执行
public final class SkillHandler {
    // 对局引擎引用
    BattleManager engine;
    // 对局状态全局共享
    GameState state;
    // 主窗口
    ExcelSGS loggedIn;

    // 执行【好施】
    // 额外摸牌，手牌较多时将一半手牌交给选中的角色
    public final boolean giveCards(Hero2 caster) {
        boolean useSkill = false;
        boolean origPaused = this.state.paused;
        GameState2 factors = new GameState2();
        if (!caster.alive) {
            return useSkill;
        }
        // targetIdx starts as the current hand size; on the automatic path it becomes the
        // predicted size after drawing, and later it is reused as the number of cards to hand
        // over.
        int targetIdx = caster.getCardCount();
        GameState2 choice = new GameState2();
        boolean pausedNow = this.state.paused;
        int selCount = 0;
        if (caster.seat == 1 && !this.state.isAi) {
            this.engine.askConfirm("是否发动【好施】？");
            if (this.state.accepted) {
                selCount = 1;
            }
        } else {
            // 摸牌后手牌超过5张时，需有合适的给牌对象才发动
            targetIdx += 4;
            // A hand of 1 predicts 5, so the skill fires with no conditions; a hand of 2 predicts
            // 6, so it fires only if chooseGiveTarget finds someone and isSafeTarget approves
            // them, and otherwise selCount stays 0.
            if (targetIdx > 5) {
                if (chooseGiveTarget(caster, choice)) {
                    if (this.engine.skills.isSafeTarget(caster, choice.ownerCard)) {
                        selCount = 1;
                    }
                } else {
                    selCount = 0;
                }
            } else {
                selCount = 1;
            }
        }
        if (selCount == 1) {
            this.engine.addMessage(caster.seat, 0, "发动【好施】,额外摸两张牌");
            // The first use draws 4 and sets locked; every later use draws only 2.
            if (caster.locked) {
                this.engine.skills.drawCards(caster, 2);
            } else {
                this.engine.skills.drawCards(caster, 4);
                caster.locked = true;
            }
            // When silent is nonzero the cards are still drawn, but the hand-over is skipped and
            // the method returns false.
            if (this.state.silent == 0) {
                // 手牌超过5张时，将一半手牌交给选中的角色
                if (caster.getCardCount() > 5 && chooseGiveTarget(caster, factors)) {
                    factors.ownerCard.setSelectState("救命");
                    Hero2 target = factors.ownerCard;
                    // Half the hand, rounded down: with 7 cards, 3 are given.
                    targetIdx = caster.getCardCount() / 2;
                    boolean handed = false;
                    if (caster.seat == 1 && !this.state.isAi) {
                        this.engine.screen.hint = "好施给牌";
                        // The target seat and count are written to shared state before askChoice
                        // is called.
                        this.state.giveTargetSeat = target.seat;
                        this.state.giveCount = targetIdx;
                        this.engine.askChoice("请将" + targetIdx + "张手牌交给" + target.name);
                        if (this.state.accepted) {
                            giveSelectedCards(caster, target, this.state.candidates);
                            handed = true;
                        }
                    }
                    // 未手动选牌时自动给牌
                    if (!handed) {
                        // Reached both by automatic seats and by a human who declined the manual
                        // choice; each card's slot comes from rangeOf, and a 300 ms pause follows
                        // every transfer.
                        this.engine.addHeroMessageFull(caster.seat, target.seat,
                                "发动【好施】，将" + targetIdx + "张手牌交给" + target.name,
                                false, 0, "好施给牌", "好施");
                        while (targetIdx > 0) {
                            int slot = this.engine.skills.rangeOf(caster);
                            // The card ID is read before discardCard empties the slot, so the same
                            // card can then be added to the target.
                            int cardId = caster.getCardAt(slot);
                            caster.discardCard(slot, "好施");
                            target.addCard(cardId);
                            targetIdx--;
                            this.engine.skills.pauseWait(300L);
                        }
                    }
                    // Clears the "救命" highlight that was set on the target before the hand-over.
                    factors.ownerCard.setSelectState("");
                }
                useSkill = true;
            }
        }
        return useSkill;
    }

    // 执行【修罗】
    // 弃置一张与判定区的牌同类的手牌，以弃置该判定牌；judgeSlot为判定区的位置
    public final boolean discardJudgeCard(Hero2 caster, int judgeSlot) {
        boolean used = false;
        if (caster.getCardCount() == 0) { return used; }
        // Only judge slots 22, 26 and 27 get a label; any other slot gives an empty label, which
        // is used only in prompts and log text.
        String label = switch (judgeSlot) {
            case 22 -> "断";
            case 26 -> "乐";
            case 27 -> "闪电";
            default -> "";
        };
        int cardId = caster.getCardAt(judgeSlot);
        String cardName = caster.getCardName(cardId);
        // Looks for a hand card with the same name as the judged card; 0 means none, and the skill
        // is then skipped without prompting.
        int targetIdx = caster.findCardByName(cardName, "");
        if (targetIdx == 0) { return used; }
        this.state.lastCardName = cardName;
        if (caster.seat == 1 && !this.state.isAi) {
            this.engine.askConfirm("是否对" + label + "发动【修罗】？");
            if (!this.state.accepted) { return used; }
            this.engine.screen.hint = "修罗";
            this.engine.askChoice("请选择修罗丢弃的" + cardName + "手牌");
            if (!this.state.accepted) { return used; }
            // The human's chosen slot replaces the one found automatically.
            targetIdx = this.state.selectedCardIndex;
        }
        int discardCardId = caster.getCardAt(targetIdx);
        // The hand card is discarded first, then the judged card; both IDs were read beforehand so
        // they can be logged.
        caster.discardCard(targetIdx, "修罗");
        caster.discardCard(judgeSlot, "弃置");
        this.engine.addHeroMessageFull(caster.seat, 0, "发动【修罗】技能，丢弃手牌", true, discardCardId, "修罗", "修罗");
        this.engine.addHeroMessage(caster.seat, 0, "弃置了判定牌(" + label + ")", false, cardId);
        used = true;
        return used;
    }

    // 执行【奸雄】
    // 获得对自己造成伤害的牌
    public final boolean collectDamageCards(Hero2 caster, GameState2 factors) {
        boolean executed = false;
        // ranks holds the IDs of the cards that caused the damage; if it is empty, the method
        // returns false without prompting.
        if (factors.ranks.size() == 0) { return executed; }
        if (caster.seat == 1 && !this.state.isAi) {
            this.engine.askConfirm("是否发起奸雄(获得该伤害牌)？");
            if (!this.state.accepted) { return executed; }
        }
        this.engine.addHeroMessageFull(caster.seat, 0, "发动技能【奸雄】，获得受伤害的牌", false, 0, "奸雄", "奸雄");
        for (int i = 0; i < factors.ranks.size(); i++) {
            int cardId = (Integer) factors.ranks.get(i);
            // 只获得无人持有的牌
            if (cardId > 0 && CardDefs.cardTable[cardId].owner == -1) {
                caster.addCard(cardId);
                this.engine.addHeroMessage(caster.seat, 0, "获得", false, cardId);
            }
        }
        // The one-second pause and the true result happen even when no card qualified.
        this.engine.skills.pauseWait(1000L);
        executed = true;
        return executed;
    }

    // 执行【攻心】
    // 观看目标手牌，将其中一张红桃牌置于牌顶或弃置
    public final boolean inspectHand(Hero2 caster, Hero2 target) {
        int selectedIndex;
        boolean result = false;
        // 玩家一方需满足授权条件
        if (caster.seat == 1) {
            // Seat 1 needs a positive trialCount or a licenseCode of 1224, and a zero cheatFlag;
            // otherwise it returns at once with no log entry. The same gate appears in fanxiang,
            // fencheng, fjai and sevenStars.
            if (this.loggedIn.trialCount <= 0 && this.loggedIn.licenseCode != 1224) {
                return result;
            }
            if (this.loggedIn.cheatFlag != 0) {
                return result;
            }
        }
        this.engine.addHeroMessageFull(caster.seat, target.seat,
                "发动技能【攻心】，观看了" + target.name + "的手牌",
                true, 0, "攻心", "攻心");
        // The use is counted before any card is picked, so it counts even when no heart card is
        // handled.
        caster.addSkillCount("攻心");
        // shownSeat marks the target's hand as shown only while the choice is made, and it is
        // reset to 0 after that.
        this.state.shownSeat = target.seat;
        if (caster.seat == 1 && !this.state.isAi) {
            this.engine.screen.hint = "攻心选牌";
            this.state.selectedCards.clear();
            // For a target other than seat 1, at most the first 9 hand card IDs are copied into
            // selectedCards for the choice, and the list is cleared again afterwards.
            if (target.seat > 1) {
                for (int i = 1; i <= target.getCardCount() && i < 10; i++) {
                    int hCardId = target.getCardAt(i);
                    this.state.selectedCards.add(Integer.valueOf(hCardId));
                }
            }
            this.engine.askChoice("请选择要处理的红桃牌");
            this.state.selectedCards.clear();
            if (this.state.accepted) {
                // Picking from one's own hand reports the result through selectedCardIndex;
                // picking from another seat's hand reports it through pickedIndex.
                selectedIndex = target.seat == 1 ? this.state.selectedCardIndex : this.state.pickedIndex;
            } else {
                selectedIndex = 0;
            }
        } else {
            // Automatic seats take the first card found by the name "红桃"; if none is found the
            // index is 0, nothing is moved and the result is false.
            selectedIndex = target.findCardByName("红桃", "");
        }
        this.state.shownSeat = 0;
        if (selectedIndex > 0) {
            int myCardId = target.getCardAt(selectedIndex);
            this.engine.addHeroMessage(caster.seat, 0, "展示了" + target.name + "的一张红桃手牌",
                    false, myCardId);
            boolean topReplace = false;
            if (caster.seat == 1 && !this.state.isAi) {
                this.engine.askConfirm("确认:置于牌顶/取消:弃掉该牌");
                if (this.state.accepted) {
                    topReplace = true;
                    this.engine.addMessageWithFlag(caster.seat, 0, "将改牌置于牌顶", true);
                } else {
                    this.engine.addMessageWithFlag(caster.seat, 0, "将该牌丢弃了", true);
                }
            } else {
                this.engine.addMessageWithFlag(caster.seat, 0, "将该牌丢弃了", true);
            }
            target.discardCard(selectedIndex, "攻心");
            if (topReplace) {
                // Inserting at index 0 puts the card on top of the draw pile, so it is the next
                // card drawn; otherwise it goes to notifyOthers like a normal discard.
                this.state.drawPile.add(0, Integer.valueOf(myCardId));
            } else {
                this.engine.skills.notifyOthers(target, myCardId);
            }
            result = true;
        }
        return result;
    }

    // 执行【离魂】
    // 弃置一张牌并翻面，获得目标的所有手牌
    public final boolean seizeAllCards(Hero2 caster, Hero2 target, int cardSlot) {
        int opMode = 0;
        int jCardId = caster.getCardAt(cardSlot);
        int cardCount = target.getCardCount();
        ArrayList anim = new ArrayList();
        target.setSelectState("离魂");
        this.engine.addHeroMessageFull(caster.seat, target.seat, "对" + target.name + "发动【离魂】",
                true, jCardId, "离魂", "离魂");
        this.engine.addMessageWithFlag(caster.seat, 0, "武将翻面，并获得" + target.name + "的所有手牌",
                false);
        // bonusDraw records the target's seat number.
        caster.bonusDraw = target.seat;
        caster.discardCard(cardSlot, "离魂");
        this.engine.skills.notifyOthers(caster, jCardId);
        // armorBroken is toggled here, which is what the "翻面" message reports.
        caster.armorBroken = !caster.armorBroken;
        // Walking from the highest slot down keeps every lower slot number valid while the cards
        // above it are removed; the IDs are then added to the caster in that reversed order.
        for (int i = cardCount; i > 0; i--) {
            anim.add(Integer.valueOf(target.getCardAt(i)));
            target.discardCard(i, "交换");
        }
        while (opMode < anim.size()) {
            caster.addCard(((Integer) anim.get(opMode)).intValue());
            opMode++;
        }
        // 屯田 is checked only when the target actually lost cards; the other skills are activated
        // without any condition.
        if (cardCount > 0 && target.canActivate("屯田")) { target.activateSkill("屯田"); }
        target.activateSkill("连营");
        target.activateSkill("死谏");
        target.activateSkill("伤逝");
        target.activateSkill("绝境!");
        target.activateSkill("连营!");
        caster.addSkillCount("离魂");
        target.setSelectState("");
        // Always returns true; the caller must check any preconditions beforehand.
        return true;
    }

    // 执行【反间】的结算：展示手牌并弃置所有指定名称的牌，或失去一点体力
    public final boolean fanjian(Hero2 caster, String cardName) {
        int i;
        // A human chooses between showing the hand and losing 1 HP. An automatic seat loses 1 HP
        // while hp is above 2 (for example at hp 3, since 3 - 2 = 1 > 0), and at hp 2 or below it
        // shows the hand instead. Losing HP returns false.
        if (caster.seat == 1 && !this.state.isAi) {
            this.engine.askConfirm("确定：展示并弃牌 取消：失去一点体力");
            if (!this.state.accepted) {
                this.engine.skills.tryAttackWithLabel(caster, null, 1, "");
                return false;
            }
        } else if (caster.hp - 2 > 0) {
            this.engine.skills.tryAttackWithLabel(caster, null, 1, "");
            return false;
        }
        this.engine.addHeroMessageFull(caster.seat, 0, "展示所有手牌", true, 0, "反间!", "反间!");
        this.engine.addMessage(caster.seat, 0, "展示所有手牌");
        for (i = 1; i <= caster.getCardCount(); i++) {
            int cardId = caster.getCardAt(i);
            this.engine.addHeroMessage(caster.seat, 0, "展示手牌：", false, cardId);
        }
        i = 1;
        // 弃置所有同名手牌
        while (i <= caster.getCardCount()) {
            int cardId = caster.getCardAt(i);
            if (caster.getCardName(cardId) == cardName) {
                caster.discardCard(i, "反间!");
                this.engine.addHeroMessage(caster.seat, 0, "弃置了手牌：", false, cardId);
            } else {
                i++;
            }
        }
        // Equipped cards are compared by their stored IDs and discarded from the fixed slots 28 to
        // 31, which the log labels as weapon, armor, defensive horse and attacking horse.
        if (caster.weaponSlot2 > 0 && caster.getCardName(caster.weaponSlot2) == cardName) {
            this.engine.addHeroMessageFull(caster.seat, 0, "丢弃武器", false, caster.weaponSlot2, "", "");
            caster.discardCard(28, "反间!");
        }
        if (caster.armorSlot2 > 0 && caster.getCardName(caster.armorSlot2) == cardName) {
            this.engine.addHeroMessageFull(caster.seat, 0, "丢弃防具", false, caster.armorSlot2, "", "");
            caster.discardCard(29, "反间!");
        }
        if (caster.armor > 0 && caster.getCardName(caster.armor) == cardName) {
            this.engine.addHeroMessageFull(caster.seat, 0, "丢弃防御马", false, caster.armor, "", "");
            caster.discardCard(30, "反间!");
        }
        if (caster.accessoryBonus > 0 && caster.getCardName(caster.accessoryBonus) == cardName) {
            this.engine.addHeroMessageFull(caster.seat, 0, "丢弃攻击马", false, caster.accessoryBonus, "", "");
            caster.discardCard(31, "反间!");
        }
        return true;
    }

    // 判断自己或其他存活角色中是否有带【助】且受伤的角色
    public final boolean fanxiang(Hero2 caster) {
        boolean used = false;
        // 玩家一方需满足授权条件
        if (caster.seat == 1) {
            if (this.loggedIn.trialCount <= 0 && this.loggedIn.licenseCode != 1224) {
                return used;
            }
            if (this.loggedIn.cheatFlag != 0) {
                return used;
            }
        }
        if (caster.seat == 1 && !this.state.isAi) { }
        // The result is true at once if the caster itself has 助 and is wounded; otherwise other
        // seats are scanned clockwise, and the first living one with 助 and hp below maxHp makes it
        // true.
        if (!caster.canActivate("助") || caster.hp >= caster.maxHp) {
            int seat = caster.seat + 1;
            // The wrap keeps the seat in 1..8; for example, a caster in seat 7 checks seats 8, 1,
            // 2, … 6.
            if (seat > 8) { seat = 1; }
            while (seat != caster.seat) {
                if (!this.state.players[seat].dead) {
                    Hero2 ally = this.state.players[seat];
                    if (ally.canActivate("助") && ally.hp < ally.maxHp) {
                        used = true;
                        break;
                    }
                }
                seat++;
                if (seat > 8) { seat = 1; }
            }
        } else {
            used = true;
        }
        return used;
    }

    // 执行【焚城】，从下家起依次令其他存活角色结算
    public final boolean fencheng(Hero2 caster) {
        int i;
        int order = 1;
        boolean result = false;
        // 玩家一方需满足授权条件
        if (caster.seat == 1) {
            if (this.loggedIn.trialCount <= 0 && this.loggedIn.licenseCode != 1224) {
                return result;
            }
            if (this.loggedIn.cheatFlag != 0) {
                return result;
            }
        }
        if (caster.seat == 1 && !this.state.isAi) { }
        i = caster.seat + 1;
        if (i > 8) { i = 1; }
        while (i != caster.seat) {
            if (!this.state.players[i].dead) {
                Hero2 target = this.state.players[i];
                // fc holds the target's order number only for the duration of its useSkill call,
                // and it is reset to 0 straight after.
                target.fc = order;
                boolean tResult = target.useSkill("焚城1", caster, order);
                target.fc = 0;
                // 结算失败时序号重新计数
                if (!tResult) { order = 0; }
                // After a failure, order drops to 0 and then increments to 1, so numbering
                // restarts: with results ok, fail, ok, the orders given are 1, 2, 1.
                order++;
            }
            i++;
            if (i > 8) { i = 1; }
        }
        // Returns true whenever the gate was passed, whatever the individual results were.
        result = true;
        return result;
    }

    // 从下家起查找体力最低的敌对角色，返回其座位号
    public final int fjai(Hero2 caster) {
        int targetIdx = 0;
        // minHp starts at 20, and the <= comparison lets a later seat in clockwise order win a
        // tie. The result is 0 when no hostile living seat exists or when the gate fails.
        int minHp = 20;
        // 玩家一方需满足授权条件
        if (caster.seat == 1) {
            if (this.loggedIn.trialCount <= 0 && this.loggedIn.licenseCode != 1224) {
                return targetIdx;
            }
            if (this.loggedIn.cheatFlag != 0) {
                return targetIdx;
            }
        }
        if (caster.seat == 1 && !this.state.isAi) { }
        int seat = caster.seat + 1;
        if (seat > 8) { seat = 1; }
        while (seat != caster.seat) {
            if (!this.state.players[seat].dead) {
                Hero2 candidate = this.state.players[seat];
                int hp = candidate.hp;
                if (caster.context.engine.skills.isHostile(caster, candidate) && hp <= minHp) {
                    minHp = hp;
                    targetIdx = seat;
                }
            }
            seat++;
            if (seat > 8) { seat = 1; }
        }
        return targetIdx;
    }

    // 执行【放逐】，令一名其他角色翻面并摸已损失体力值张牌
    public final boolean exile(Hero2 caster) {
        boolean result = false;
        boolean origPaused = this.state.paused;
        if (!caster.alive) {
            return result;
        }
        // range is the caster's lost HP and is also the number of cards the victim draws; it is 0
        // at full HP, which still passes this check and leads to a draw of zero.
        int range = caster.maxHp - caster.hp;
        // Under 极略, the skill needs at least one charge, and a charge is consumed only once a
        // target is actually found.
        if (range < 0 || (caster.canTrigger("极略") && caster.charges == 0)) {
            return result;
        }
        int targetSeat;
        if (caster.seat == 1 && !this.state.isAi) {
            this.engine.askConfirm("是否发动技能【放逐】？");
            if (!this.state.accepted) {
                return result;
            }
            this.engine.screen.hint = "放逐";
            // selectMode and priority 1 mark which living other seats can be chosen; on cancel the
            // priorities are cleared, but after a successful choice they are left as they are.
            this.state.selectMode = 1;
            for (int i = 1; i <= 8; i++) {
                if (i != caster.seat && !this.state.players[i].dead) {
                    this.state.players[i].priority = 1;
                }
            }
            this.engine.askChoice("请选择放逐的对象！");
            if (!this.state.accepted) {
                for (int i = 1; i <= 8; i++) {
                    if (i != caster.seat && !this.state.players[i].dead) {
                        this.state.players[i].priority = 0;
                    }
                }
                return result;
            }
            targetSeat = this.state.chosenSeat;
        } else {
            ArrayList safeTargets = new ArrayList();
            // 优先选择背面朝上且可及的角色
            targetSeat = 1;
            while (targetSeat <= 8) {
                if (targetSeat != caster.seat && !this.state.players[targetSeat].dead
                        && this.state.players[targetSeat].armorBroken
                        && this.engine.skills.canReach(caster, this.state.players[targetSeat])) {
                    break;
                }
                targetSeat++;
            }
            // If that scan broke early, the target is kept; if it ran past 8, the check fails and
            // the fallback rules below apply.
            if (targetSeat <= 8 && targetSeat != caster.seat && !this.state.players[targetSeat].dead
                    && this.state.players[targetSeat].armorBroken) {
            } else {
                // With exactly 1 HP lost, scanning stops at a reachable seat with 1 HP and fewer
                // than 3 cards, at a reachable 急救 holder with fewer than 2 cards, or at any seat
                // canAttack approves. Seats with 据守 or already flipped are passed over, and
                // unreachable seats are saved as fallbacks.
                if (range == 1) {
                    targetSeat = 1;
                    while (targetSeat <= 8) {
                        if (targetSeat != caster.seat && !this.state.players[targetSeat].dead) {
                            Hero2 other = this.state.players[targetSeat];
                            int cardCount = other.getCardCount();
                            if (other.hp == 1) {
                                if (this.engine.skills.canReach(caster, other) && cardCount < 3) {
                                    break;
                                }
                            } else if (other.canTrigger("急救")) {
                                if (this.engine.skills.canReach(caster, other) && cardCount < 2) {
                                    break;
                                }
                            } else if (other.canTrigger("据守") || other.armorBroken) {
                            } else if (this.engine.skills.canAttack(caster, other)) {
                                break;
                            } else if (!this.engine.skills.canReach(caster, other)) {
                                safeTargets.add(Integer.valueOf(targetSeat));
                            }
                        }
                        targetSeat++;
                    }
                    if (targetSeat > 8) {
                        if (safeTargets.size() > 0) {
                            targetSeat = (Integer) safeTargets.get(new Random().nextInt(safeTargets.size()));
                        } else {
                            targetSeat = 0;
                        }
                    }
                } else {
                    // With more HP lost, scanning stops at a reachable seat whose usesCount or
                    // breakSlot is positive, at the lord when the caster's label is 忠臣, or at
                    // protectedSeat; all other reachable seats become fallbacks.
                    targetSeat = 1;
                    while (targetSeat <= 8) {
                        if (targetSeat != caster.seat && !this.state.players[targetSeat].dead
                                && this.engine.skills.canReach(caster, this.state.players[targetSeat])) {
                            Hero2 other = this.state.players[targetSeat];
                            if (other.usesCount > 0 || other.breakSlot > 0
                                    || (other.role == "主公" && caster.label == "忠臣")) {
                                break;
                            }
                            if (targetSeat == this.state.protectedSeat) {
                                break;
                            }
                            safeTargets.add(Integer.valueOf(targetSeat));
                        }
                        targetSeat++;
                    }
                    // A scan that ran to 9 found nothing, so a random fallback is used, or 0 if
                    // there is none, in which case the skill is not used.
                    if (targetSeat > 8) {
                        if (safeTargets.size() > 0) {
                            targetSeat = (Integer) safeTargets.get(new Random().nextInt(safeTargets.size()));
                        } else {
                            targetSeat = 0;
                        }
                    }
                }
            }
        }
        if (targetSeat > 0) {
            if (caster.canTrigger("极略") && caster.charges > 0) {
                caster.charges--;
            }
            Hero2 victim = this.state.players[targetSeat];
            // Toggles the flipped state; the message below describes the new state, where false
            // means face up.
            if (victim.armorBroken) {
                victim.armorBroken = false;
            } else {
                victim.armorBroken = true;
            }
            this.engine.skills.drawCards(victim, range);
            if (this.state.silent == 0) {
                if (!victim.armorBroken) {
                    this.engine.addHeroMessageFull(caster.seat, caster.seat,
                            "发动【放逐】技能，令" + victim.name + "翻面(正面朝上)",
                            false, 0, "放逐", "放逐");
                } else {
                    this.engine.addHeroMessageFull(caster.seat, caster.seat,
                            "发动【放逐】技能，令" + victim.name + "翻面(背面朝上)",
                            false, 0, "放逐", "放逐");
                }
                this.engine.addMessageWithFlag(victim.seat, 0, "补" + range + "张牌", true);
            }
            result = true;
        }
        return result;
    }

    // 执行【七星】技能，选择7张手牌当做【星】
    // step=0表示选牌阶段，其他值表示交换阶段
    public final boolean sevenStars(Hero2 caster, int step) {
        int targetIdx;
        boolean result = false;
        // 玩家一方需满足授权条件
        if (caster.seat == 1) {
            if (this.loggedIn.trialCount <= 0 && this.loggedIn.licenseCode != 1224) {
                return result;
            }
            if (this.loggedIn.cheatFlag != 0) {
                return result;
            }
        }
        if (step == 0) {
            // Clearing cardIds2 discards any stars recorded earlier before the new set is chosen.
            caster.cardIds2.clear();
            targetIdx = 0;
            if (caster.seat == 1 && !this.state.isAi) {
                this.engine.screen.hint = "七星选牌";
                this.engine.askChoice("请选择作为【星】的7张牌");
                if (this.state.accepted) {
                    targetIdx = 1;
                    for (int i = 0; i < this.state.candidates.size(); i++) {
                        int slot = (Integer) this.state.candidates.get(i);
                        int cardId = caster.getCardAt(slot);
                        caster.discardCard(slot, "七星选牌");
                        caster.cardIds2.add(Integer.valueOf(cardId));
                        // Each star leaves the hand but keeps its cardTable owner set to the
                        // caster, so collectDamageCards will not take it.
                        CardDefs.cardTable[cardId].owner = caster.seat;
                    }
                } else {
                    targetIdx = 0;
                }
            }
            // 未手动选牌时自动选出7张
            int attempts = 0;
            // Automatic picking runs whenever targetIdx is still 0, which includes a human who
            // cancelled. It makes at most 7 attempts, and an attempt with an empty hand picks
            // nothing, so the message reports the real count.
            while (attempts < 7 && targetIdx == 0) {
                int slot2 = 0;
                if (caster.getCardCount() > 0) {
                    slot2 = caster.controller.skills.resolveOperand(caster, 0, "");
                }
                int cardId = caster.getCardAt(slot2);
                if (slot2 > 0 && cardId > 0) {
                    caster.discardCard(slot2, "七星选牌");
                    caster.cardIds2.add(Integer.valueOf(cardId));
                    CardDefs.cardTable[cardId].owner = caster.seat;
                }
                attempts++;
            }
            this.engine.addHeroMessageFull(caster.seat, 0,
                    "发动技能【七星】，将" + caster.cardIds2.size() + "张牌当做【星】",
                    true, 0, "", "七星");
            result = true;
        } else {
            GameState2 swapInfo = new GameState2();
            // In the swap step, swapStars must fill swapInfo and succeed, with stars on record,
            // before applySevenStars decides the result; otherwise the result is false.
            if (caster.cardIds2.size() != 0 && caster.swapStars(swapInfo)) {
                result = applySevenStars(caster, swapInfo);
            }
        }
        return result;
    }

    // 为【驱虎】选择拼点对象、出杀目标与拼点用牌，结果写入result
    public final boolean driveTiger(Hero2 caster, GameState2 result) {
        int targetA = 0;
        int targetB = 0;
        int minHp = 9;
        Hero2 pick = null;
        // result is cleared first, so on every false return it carries no stale choice.
        result.reset();
        if (caster.getCardCount() <= 0) {
            return false;
        }
        if (caster.findCardId("驱虎") > 0) {
            return false;
        }
        // A 拼点 partner must be a living other seat with more HP than the caster, some cards, and
        // approval from isValidTarget. The 杀 victim must be a third living seat that the caster
        // can attack and that the partner can target with 杀.
        int seat = 1;
        while (seat <= 8) {
            pick = this.state.players[seat];
            if (seat != caster.seat && !pick.dead && pick.hp > caster.hp && pick.getCardCount() > 0
                    && this.engine.skills.isValidTarget(caster, pick, "驱虎")) {
                for (int j = 1; j <= 8; j++) {
                    Hero2 enemy = this.state.players[j];
                    if (j != seat && j != caster.seat && !enemy.dead
                            && this.engine.skills.canAttack(caster, enemy) && this.engine.skills.checkTarget(pick, enemy, "杀")) {
                        // A 武魂 holder is always chosen, and minHp drops to -1 so no later low-HP
                        // seat replaces it; otherwise the lowest HP wins, and HP of 9 or more is
                        // never chosen.
                        if (enemy.canTrigger("武魂")) {
                            targetA = seat;
                            targetB = j;
                            minHp = -1;
                        } else if (enemy.hp < minHp) {
                            minHp = enemy.hp;
                            targetA = seat;
                            targetB = j;
                        }
                    }
                }
            }
            seat++;
        }
        if (targetB <= 0 || targetA <= 0) {
            return false;
        }
        int slot = this.engine.skills.chooseCardIndex(caster, pick, "驱虎", true, false);
        if (slot <= 0) {
            return false;
        }
        int cardId = caster.getCardAt(slot);
        int cardType = this.engine.skills.tokenType(cardId);
        // 体力不足2时不轻易用大牌以外的牌拼点
        if (caster.hp < 2 && cardType < 13) {
            return false;
        }
        if (caster.hp < 2 && cardType == 13 && caster.findCardIndex("桃", slot, 0) == 0) {
            return false;
        }
        // scores receives the chosen hand slot and ranks receives its card ID; ownerCard is the 拼点
        // partner and hero is the 杀 victim.
        result.scores.add(Integer.valueOf(slot));
        result.ranks.add(Integer.valueOf(cardId));
        result.ownerCard = this.state.players[targetA];
        result.hero = this.state.players[targetB];
        return true;
    }
}
