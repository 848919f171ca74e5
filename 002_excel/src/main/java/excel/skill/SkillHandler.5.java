/*
 * Skill helpers for a card game played over seats 1 to 8, all reading and writing the shared
 * infoState.players table. The target pickers (bingyi, chuli1 to chuli4) score the other living
 * players, let the human at seat 1 choose unless autoPlay is on, and mark the pick by setting its
 * xj to 1. chuli later walks the seats after the owner and hands each marked player to chuliqp,
 * clearing the mark first. The remaining methods carry out single skill effects: giving cards
 * away, drawing, guarding, collecting cards and attacking. infoState.attackerSide is set to the
 * owner before any scoring loop.
 */
package excel.skill;

import excel.ui.ExcelSGS;

import java.util.ArrayList;

public final class SkillHandler {

    /**
     * Used for skill checks, prompts, hero messages and the seat-distance helpers.
     */
    BattleManager inst;

    /**
     * Shared game state: players indexed by seat 1..8, autoPlay, the prompt answer (answered,
     * selectedSeat), attackerSide, gameMode and stopped.
     */
    GameState infoState;

    /**
     * Read only by chuli, for counter, stateCode and pendingFlag when the owner is seat 1.
     */
    ExcelSGS parent;


    /**
     * 秉壹
     */
    public final boolean bingyi(Hero2 owner) {

        // Stays false unless a seat is chosen; it is set once after the selection block.
        boolean ret = false;

        GameState2 result = new GameState2();

        // Set before the loop because the isSafeTarget calls below run with the owner as the
        // attacking side.
        infoState.attackerSide = owner.seat;
        result.reset();

        //手牌数-(体力上限-体力)*2，主公再减2，取最小者

        int minCardCount = 999;
        int selectedSeat = 0;

        int candidateNum = 0;
        // Skips the owner, dead players and players whose xj is already nonzero. Every other
        // player gets priority 1 and counts as a candidate, even one that fails isSafeTarget, but
        // only safe players can become the AI's pick.
        for (int i = 1; i <= 8; i++) {
            if (i == owner.seat)
                continue;
            if (infoState.players[i].xj != 0 || infoState.players[i].dead)
                continue;
            boolean ok = false;
            int cardCount = 0;
            if (this.inst.skills.isSafeTarget(owner, infoState.players[i])) {

                // Lower scores win: hand size minus twice the missing hp, and 2 less for 主公.
                // Example: 5 cards, maxHp 4, hp 2 gives 5 - 4 = 1, or -1 for 主公. The strict
                // comparison keeps the lower seat on a tie.
                cardCount = infoState.players[i].getCardCount() - (infoState.players[i].maxHp - infoState.players[i].hp) * 2;
                if (infoState.players[i].role == "主公") {
                    cardCount -= 2;
                }
                if (cardCount < minCardCount) {
                    ok = true;
                }
            }
            if (ok) {
                minCardCount = cardCount;
                selectedSeat = i;
            }
            infoState.players[i].priority = 1;
            candidateNum++;
        }
        // A single-pass block, so each break skips the assignments below and leaves ret false.
        do {
            if (candidateNum == 0)
                break;

            // Only the human at seat 1 with autoPlay off is prompted. The AI keeps the
            // lowest-scoring seat from the loop.
            if (owner.seat == 1 && !infoState.autoPlay) {
                this.inst.screen.promptTitle = "秉壹摸牌";
                this.inst.askChoice("请选择秉壹摸牌的角色");

                if (!infoState.answered)
                    break;

                selectedSeat = infoState.selectedSeat;
            } else {
                String aicon = owner.label;
            }
            // Zero means no safe candidate was found, or the human's answer gave no seat.
            if (selectedSeat == 0)
                break;

            result.ownerCard = infoState.players[selectedSeat];
            result.attack = selectedSeat;

            ret = true;
        } while (false);
        if (ret) {
            // The chosen player is marked with xj = 1, so the next call's loop skips it.
            result.ownerCard.xj = 1;
            ret = true;
        }
        if (!ret) {
            // When nothing is chosen, the owner's own xj is set to 1 instead.
            owner.xj = 1;
            ret = false;
        }
        return ret;
    }

    public final int computeDistance(Hero2 sourcePlayer, Hero2 targetPlayer) {
        // Collects the living seats in clockwise order, starting at the source seat and wrapping
        // from 8 to 1. Exactly 8 seats are visited, so each appears once and a living source sits
        // at index 0.
        ArrayList<Integer> aliveSeats = new ArrayList<>();
        int distance = 0;
        aliveSeats.clear();
        int i = sourcePlayer.seat;
        int m = 0;
        while (m < 8) {
            if (!this.infoState.players[i].dead) {
                aliveSeats.add(Integer.valueOf(i));
            }
            if (++i > 8)
                i = 1;
            m++;
        }
        do {
            for (i = 0; i < aliveSeats.size(); i++) {
                if (((Integer) aliveSeats.get(i)).intValue() == targetPlayer.seat) {
                    // A target past the halfway point of the ring uses backwardDistance, otherwise
                    // forwardDistance. Example: 6 living seats with the target at index 4 gives 6
                    // - 4 = 2 < 4, so backward; at index 3 the test 3 < 3 fails, so forward. A
                    // dead target is never found, and the distance stays 0.
                    if (aliveSeats.size() - i < i) {
                        distance = this.inst.roles.backwardDistance(targetPlayer.seat);
                        // This break leaves only the for loop; the enclosing do-while(false) then
                        // ends by itself.
                        break;
                    }
                    distance = this.inst.roles.forwardDistance(targetPlayer.seat);
                    break;
                }
            }
        } while (false);
        return distance;
    }

    /**
     * 仁德：将手牌交给其他角色
     */
    public final boolean renDe(Hero2 owner) {
        boolean ret = false;
        int cardCount = owner.getCardCount();
        GameState2 result = new GameState2();
        // With no cards the method does nothing except show a notice to the human, and returns
        // false.
        if (cardCount == 0) {
            if (owner.seat == 1 && !infoState.autoPlay) {
                this.inst.screen.promptText = "没有牌了，无法仁德！";
            }
        } else if (owner.seat == 1 && !infoState.autoPlay) {
            this.inst.screen.promptTitle = "仁德";
            this.inst.screen.promptText = "请选择仁德的手牌和角色";
            ret = true;
        } else if (owner.hp < cardCount) {
            int targetSeat;
            // findRendeTarget writes the chosen seat into result.attack.
            if (findRendeTarget(owner, result)) {
                targetSeat = result.attack;
            } else if (owner.rendeHealed == 0 && owner.hp < owner.maxHp) {
                if (owner.countCards("桃") > 0) {
                    return ret;
                }
                targetSeat = 1;
                while (true) {
                    // Running past seat 8 means no seat qualified, so 0 is recorded.
                    if (targetSeat > 8) {
                        targetSeat = 0;
                        break;
                    }
                    if (targetSeat != owner.seat && !infoState.players[targetSeat].dead
                            && !this.inst.skills.canAttack(owner, infoState.players[targetSeat])
                            && (owner.hp < 3 || owner.hp < 4 && owner.label == "主公")) {
                        break;
                    }
                    targetSeat++;
                }
                // Last resort at hp below 2: chooseCardTarget for 决斗 may supply the seat through
                // result.attack.
                if (targetSeat == 0 && owner.hp < 2 && this.inst.skills.chooseCardTarget(owner, "决斗", result)) {
                    targetSeat = result.attack;
                }
            } else {
                targetSeat = 0;
            }
            if (targetSeat > 0) {
                Hero2 target = infoState.players[targetSeat];
                int handCount = owner.getCardCount();
                // Requires at least 2 cards and more cards than hp. In gameMode 90 it also
                // requires fewer than 2 cards already given.
                if (handCount >= 2 && owner.hp < handCount && (infoState.gameMode != 90 || owner.rendeGiven < 2)) {
                    int given = 0;
                    int healed = 0;
                    // 手牌多于体力时持续送牌，累计送出两张后回复体力
                    for (; owner.hp < handCount && owner.rendeHealed == 0; handCount = owner.getCardCount()) {
                        int sel;
                        // A 桃 goes first only when the target passes isSafeTarget, nothing has
                        // been given yet, and the owner holds one. Otherwise chooseDiscard picks
                        // the card.
                        if (this.inst.skills.isSafeTarget(owner, target) && owner.rendeGiven == 0 && owner.countCards("桃") > 0) {
                            sel = owner.findCard("桃", 0, 0);
                        } else {
                            sel = SkillEngine.chooseDiscard(owner, 0, "");
                        }
                        // The card id is read by index before discardCard and then added to the
                        // target's hand.
                        int card = owner.getCardAt(sel);
                        owner.discardCard(sel, "仁德");
                        target.addCard(card);
                        // Counts each 闪 given to a player with 雷击 in dodgeGiftCount.
                        if (CardRegistry.cardArray[card].name == "闪" && target.hasSkill("雷击")) {
                            owner.dodgeGiftCount++;
                        }
                        given++;
                        owner.rendeGiven++;
                        // Healing is attempted once at least two cards have been given.
                        // rendeHealed = 1 blocks any second heal and ends the loop.
                        if (owner.rendeGiven >= 2 && owner.rendeHealed == 0 && owner.recover(owner, 1, false)) {
                            owner.rendeHealed = 1;
                            healed = 1;
                        }
                    }
                    // 已送出一张且未满体力时再送一张以回复体力
                    if (owner.hp < owner.maxHp && owner.getCardCount() > 0 && owner.rendeGiven == 1 && owner.rendeHealed == 0) {
                        int sel = SkillEngine.chooseDiscard(owner, 0, "");
                        int card = owner.getCardAt(sel);
                        owner.discardCard(sel, "仁德");
                        target.addCard(card);
                        if (CardRegistry.cardArray[card].name == "闪" && target.hasSkill("雷击")) {
                            owner.dodgeGiftCount++;
                        }
                        given++;
                        owner.rendeGiven++;
                        if (owner.rendeGiven >= 2 && owner.rendeHealed == 0 && owner.recover(owner, 1, false)) {
                            owner.rendeHealed = 1;
                            healed = 1;
                        }
                    }
                    // The message and the triggers run only if at least one card moved. The
                    // target's action is 救命 only while the message is posted.
                    if (given != 0) {
                        target.setAction("救命");
                        this.inst.addHeroMessageFull(owner.seat, target.seat,
                                "发动技能【仁德】，将" + given + "张手牌送给" + target.name + "(以德服人，能服于人！)",
                                true, 0, "仁德", "仁德");
                        if (healed != 0) {
                            this.inst.addHeroMessage(owner.seat, 0, "回复1点体力");
                        }
                        // These skill triggers fire on the owner after its hand has shrunk.
                        owner.triggerSkill("伤逝");
                        owner.triggerSkill("绝境!");
                        owner.triggerSkill("连营!");
                        target.setAction("");
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }

    public final boolean buQu(Hero2 sourcePlayer, int ii) {
        boolean ret = false;
        if (this.infoState.debug) {
            new StringBuilder(String.valueOf(sourcePlayer.name)).append("发动不屈").toString();
        }

        // The second argument is capped at 1, then the owner's hp is subtracted to give the number
        // of draws. Example: hp -1 gives 1 - (-1) = 2 draws, hp 0 gives 1, and hp 1 or more gives
        // none.
        if (ii > 1)
            ii = 1;

        ii -= sourcePlayer.hp;
        if (ii > 0) {
            int n = 0;
            for (int m = 1; m <= ii; m++) {
                // Results of 0 or less are skipped. Each picked id is appended to discardList and
                // its owner set to this seat.
                int ok = this.inst.skills.pickRandomCard();
                if (ok > 0) {
                    n++;
                    sourcePlayer.discardList.add(Integer.valueOf(ok));
                    CardRegistry.cardArray[ok].owner = sourcePlayer.seat;
                }
            }
            // The message and showHand run only if at least one card was actually picked.
            if (n != 0) {
                this.inst.addHeroMessageFull(sourcePlayer.seat, 0, "发动技能【不屈】:决不倒下！", true, 0, "不屈", "不屈");

                sourcePlayer.showHand();

                ret = true;
            }
        }
        return ret;
    }

    public final boolean chooseForceTarget(Hero2 owner, GameState2 targets) {

        // Starting at 999 and requiring score < 998 means an evaluation of 998 or more never
        // selects a seat.
        int bestScore = 999;
        boolean ret = false;
        GameState2 tmp = new GameState2();
        // targets is cleared, so a failed search leaves attack at its reset value and returns
        // false.
        targets.reset();

        infoState.attackerSide = owner.seat;
        for (int i = 1; i <= 8; i++) {
            if (i == owner.seat)
                continue;

            if (infoState.players[i].dead)
                continue;

            // chooseWeaponAttack fills tmp, and its first rank feeds the attackAt check.
            if (chooseWeaponAttack(owner, infoState.players[i], tmp) > 0) {
                int attackRank = ((Integer) tmp.ranks.get(0)).intValue();

                if (this.inst.skills.attackAt(owner, infoState.players[i], "强袭", attackRank) && this.inst.skills.canAttack(owner, infoState.players[i])) {

                    int score = this.inst.skills.evaluateAction(owner, infoState.players[i], "强袭");
                    // The lowest evaluateAction score wins; the strict comparison keeps the lower
                    // seat on ties.
                    if (score < bestScore && score < 998) {
                        bestScore = score;
                        targets.attack = i;
                        targets.ownerCard = infoState.players[i];
                    }
                }
            }
        }

        // tmp was overwritten by every later seat in the loop. Calling chooseWeaponAttack again on
        // the chosen target refills it before its scores and ranks are copied into targets.
        if (targets.attack > 0 && chooseWeaponAttack(owner, targets.ownerCard, tmp) > 0) {
            targets.setSortedScores(tmp.scores);

            targets.setSortedRanks(tmp.ranks);

            ret = true;
        }
        return ret;
    }

    /**
     * 发动武器强袭
     */
    public final boolean weaponForceAttack(Hero2 owner, Hero2 target, int sel) {

        GameState2 targets = new GameState2();

        // The card value is read before discardCard so the message can show that card.
        int cardValue = owner.getCardAt(sel);
        StringBuilder sb = new StringBuilder();
        sb.append("对").append(target.name).append("发动【武器强袭】，够凶悍！");
        String messageString = sb.toString();
        this.inst.addHeroMessageFull(owner.seat, target.seat, messageString, true, cardValue, "强袭", "强袭");

        owner.discardCard(sel, "丢弃");
        targets.nameText = "强袭";
        targets.title = "强袭";
        // tryAttackWithCommand takes the target first and the owner second. Then 杀 is performed
        // and the 强袭 use count goes up. The method always returns true.
        this.inst.skills.tryAttackWithCommand(target, owner, 1, targets);
        this.inst.skills.performAction(owner, target, "杀");
        owner.addSkillCount("强袭");
        return true;
    }

    public final boolean protectLord(Hero2 target, Hero2 infoCard, GameState2 result) {

        GameState2 infoCard2 = new GameState2();
        // Precheck for the AI, or a seat-1 lord under autoPlay. It needs a living 魏 player, other
        // than the target, that has 八卦阵 or at least one card and is not hostile to the target. A
        // human lord skips the check and always announces.
        if (target.seat != 1 || infoState.autoPlay) {
            boolean ok = false;
            for (int i = 1; i <= 8; i++) {
                if (i == target.seat)
                    continue;
                if (infoState.players[i].dead)
                    continue;
                if (infoState.players[i].kingdom != "魏")
                    continue;
                if (infoState.players[i].getShieldName(infoState.players[i]) != "八卦阵" && infoState.players[i].getCardCount() <= 0)
                    continue;

                if (this.inst.skills.isHostile(target, infoState.players[i]))
                    continue;
                ok = true;
                break;
            }
            if (!ok)
                return false;
        }

        this.inst.addHeroMessageFull(target.seat, 0, "发动主公技【护驾】：护驾！", true, 0, "护驾", "护驾");

        // hitCount is set to 1 before any 魏 player is asked.
        target.hitCount = 1;
        // Visits seats clockwise from the one after the target, wrapping 8 to 1, and stops on
        // returning to the target.
        int i = target.seat + 1;
        if (i > 8)
            i = 1;
        while (i != target.seat) {
            if (!infoState.players[i].dead && infoState.players[i].kingdom == "魏") {
                boolean ok2;
                while (true) {
                    ok2 = this.inst.skills.respondDodge(infoState.players[i], target, "被护驾", infoCard, "", null, infoCard2);

                    // 以蛊惑出的闪被质疑成功时需重新响应
                    boolean stop = !ok2 || infoCard2.title != "蛊惑"
                            || !infoState.players[i].tryDeceive("闪", ((Integer) infoCard2.ranks.get(0)).intValue(), null);

                    // Checked after every response: a nonzero stopped aborts the whole chain and
                    // returns false.
                    if (infoState.stopped != 0)
                        return false;
                    if (stop)
                        break;
                }

                // The first 魏 player who responds ends the search. result receives title 护驾 and
                // the response's ranks.
                if (ok2) {
                    this.inst.skills.performAction(infoState.players[i], target, "救命");
                    result.title = "护驾";
                    result.setSortedRanks(infoCard2.ranks);
                    return true;
                }
            }
            if (++i > 8)
                i = 1;
        }
        return false;
    }


    final boolean collectPlumBlossom(Hero2 owner, ArrayList<Integer> cardArray) {

        int num = 0;
        boolean ret = false;

        //收梅花
        ArrayList<Integer> validSlots = new ArrayList<>();
        // Only cards whose owner is -1 and whose suit is 梅花 qualify, so num always equals
        // validSlots.size().
        for (int m = 0; m < cardArray.size(); m++) {
            int sel = cardArray.get(m).intValue();
            if ((CardRegistry.cardArray[sel]).owner == -1 && (CardRegistry.cardArray[sel]).suit == "梅花") {
                num++;
                validSlots.add(Integer.valueOf(sel));
            }
        }
        if (num != 0) {
            // The human may decline; no answer returns false without taking any card.
            if (owner.seat == 1 && !infoState.autoPlay) {
                this.inst.askConfirm("是否发动【落英】，收起梅花牌？");

                if (!infoState.answered)
                    return ret;
            }

            for (int m = 0; m < validSlots.size(); m++) {
                int selCard = validSlots.get(m).intValue();
                owner.addCard(selCard);

                // Only the first message passes 落英 as its last argument; the following ones pass
                // an empty string.
                if (m == 0) {
                    this.inst.addHeroMessageFull(owner.seat, 0, "发动技能【落英】，收梅花牌", false, selCard, "", "落英");
                    continue;
                }
                this.inst.addHeroMessageFull(owner.seat, 0, "发动技能【落英】，收梅花牌", false, selCard, "", "");
            }

            // Pauses 1000 ms after the messages; true is returned even for a single card.
            this.inst.skills.pauseWait(1000L);
            ret = true;
        }
        return ret;
    }

    public final boolean chuli(Hero2 owner) {
        // For seat 1 it returns false when parent.counter is 0 or less (unless stateCode equals
        // 1224) or when pendingFlag is nonzero.
        if (owner.seat == 1) {
            if (parent.counter <= 0 && parent.stateCode != 1224) {
                return false;
            }
            if (parent.pendingFlag != 0) {
                return false;
            }
        }
        // 依次处理已被选中的其他角色
        int i = owner.seat + 1;
        if (i > 8)
            i = 1;
        while (i != owner.seat) {
            if (!infoState.players[i].dead) {
                Hero2 player = infoState.players[i];
                if (player.xj != 0) {
                    player.xj = 0;
                    chuliqp(owner, player);
                }
            }
            if (++i > 8)
                i = 1;
        }
        // Returns true once the walk is done, even if no player was marked.
        return true;
    }

    /**
     * 除疠：选择魏势力角色
     */
    public final int chuli1(Hero2 owner) {
        int ret = 0;

        GameState2 result = new GameState2();

        infoState.attackerSide = owner.seat;
        result.reset();

        int minCardCount = 999;
        int selectedSeat = 0;

        int candidateNum = 0;
        for (int i = 1; i <= 8; i++) {
            if (i == owner.seat)
                continue;
            // Only living 魏 players holding at least one hand card are candidates.
            if (infoState.players[i].kingdom != "魏" || infoState.players[i].getHandCount() <= 0 || infoState.players[i].dead)
                continue;
            boolean ok = false;
            int cardCount = 0;
            // Scores with canAttack, where bingyi uses isSafeTarget. The score formula and
            // lowest-wins rule are the same as in bingyi.
            if (this.inst.skills.canAttack(owner, infoState.players[i])) {

                cardCount = infoState.players[i].getCardCount() - (infoState.players[i].maxHp - infoState.players[i].hp) * 2;
                if (infoState.players[i].role == "主公") {
                    cardCount -= 2;
                }
                if (cardCount < minCardCount) {
                    ok = true;
                }
            }
            if (ok) {
                minCardCount = cardCount;
                selectedSeat = i;
            }
            infoState.players[i].priority = 1;
            candidateNum++;
        }
        // Unlike bingyi, a failed pick leaves the owner unmarked and returns 0.
        boolean chosen = false;
        do {
            if (candidateNum == 0)
                break;

            if (owner.seat == 1 && !infoState.autoPlay) {
                this.inst.screen.promptTitle = "除疠选人";
                this.inst.askChoice("请选择魏势力的角色");

                if (!infoState.answered)
                    break;

                selectedSeat = infoState.selectedSeat;
            } else {
                String aicon = owner.label;
            }
            if (selectedSeat == 0)
                break;

            result.ownerCard = infoState.players[selectedSeat];
            result.attack = selectedSeat;

            chosen = true;
        } while (false);
        // The only result is xj = 1 on the chosen player, which chuli later consumes. result
        // itself is local and is discarded.
        if (chosen) {
            ret = 1;
            result.ownerCard.xj = 1;
        }
        return ret;
    }

    /**
     * 除疠：选择蜀势力角色
     */
    public final int chuli2(Hero2 owner) {
        int ret = 0;

        GameState2 result = new GameState2();

        infoState.attackerSide = owner.seat;
        result.reset();

        int minCardCount = 999;
        int selectedSeat = 0;

        int candidateNum = 0;
        for (int i = 1; i <= 8; i++) {
            if (i == owner.seat)
                continue;
            // Filters on 蜀, living, and holding at least one hand card.
            if (infoState.players[i].kingdom != "蜀" || infoState.players[i].getHandCount() <= 0 || infoState.players[i].dead)
                continue;
            boolean ok = false;
            int cardCount = 0;
            if (this.inst.skills.canAttack(owner, infoState.players[i])) {

                cardCount = infoState.players[i].getCardCount() - (infoState.players[i].maxHp - infoState.players[i].hp) * 2;
                if (infoState.players[i].role == "主公") {
                    cardCount -= 2;
                }
                if (cardCount < minCardCount) {
                    ok = true;
                }
            }
            if (ok) {
                minCardCount = cardCount;
                selectedSeat = i;
            }
            infoState.players[i].priority = 1;
            candidateNum++;
        }
        boolean chosen = false;
        do {
            if (candidateNum == 0)
                break;

            if (owner.seat == 1 && !infoState.autoPlay) {
                this.inst.screen.promptTitle = "除疠选人";
                this.inst.askChoice("请选择蜀势力的角色");

                if (!infoState.answered)
                    break;

                selectedSeat = infoState.selectedSeat;
            } else {
                String aicon = owner.label;
            }
            if (selectedSeat == 0)
                break;

            result.ownerCard = infoState.players[selectedSeat];
            result.attack = selectedSeat;

            chosen = true;
        } while (false);
        // Returns 1 and marks xj only when a seat was chosen.
        if (chosen) {
            ret = 1;
            result.ownerCard.xj = 1;
        }
        return ret;
    }

    /**
     * 除疠：选择吴势力角色
     */
    public final int chuli3(Hero2 owner) {
        int ret = 0;

        GameState2 result = new GameState2();

        infoState.attackerSide = owner.seat;
        result.reset();

        int minCardCount = 999;
        int selectedSeat = 0;

        int candidateNum = 0;
        for (int i = 1; i <= 8; i++) {
            if (i == owner.seat)
                continue;
            // Filters on 吴, living, and holding at least one hand card.
            if (infoState.players[i].kingdom != "吴" || infoState.players[i].getHandCount() <= 0 || infoState.players[i].dead)
                continue;
            boolean ok = false;
            int cardCount = 0;
            if (this.inst.skills.canAttack(owner, infoState.players[i])) {

                cardCount = infoState.players[i].getCardCount() - (infoState.players[i].maxHp - infoState.players[i].hp) * 2;
                if (infoState.players[i].role == "主公") {
                    cardCount -= 2;
                }
                if (cardCount < minCardCount) {
                    ok = true;
                }
            }
            if (ok) {
                minCardCount = cardCount;
                selectedSeat = i;
            }
            infoState.players[i].priority = 1;
            candidateNum++;
        }
        boolean chosen = false;
        do {
            if (candidateNum == 0)
                break;

            if (owner.seat == 1 && !infoState.autoPlay) {
                this.inst.screen.promptTitle = "除疠选人";
                this.inst.askChoice("请选择吴势力的角色");

                if (!infoState.answered)
                    break;

                selectedSeat = infoState.selectedSeat;
            } else {
                String aicon = owner.label;
            }
            if (selectedSeat == 0)
                break;

            result.ownerCard = infoState.players[selectedSeat];
            result.attack = selectedSeat;

            chosen = true;
        } while (false);
        // Returns 1 and marks xj only when a seat was chosen.
        if (chosen) {
            ret = 1;
            result.ownerCard.xj = 1;
        }
        return ret;
    }

    /**
     * 除疠：选择群势力角色
     */
    public final int chuli4(Hero2 owner) {
        int ret = 0;

        GameState2 result = new GameState2();

        infoState.attackerSide = owner.seat;
        result.reset();

        int minCardCount = 999;
        int selectedSeat = 0;

        int candidateNum = 0;
        for (int i = 1; i <= 8; i++) {
            if (i == owner.seat)
                continue;
            // Filters on 群, living, and holding at least one hand card.
            if (infoState.players[i].kingdom != "群" || infoState.players[i].getHandCount() <= 0 || infoState.players[i].dead)
                continue;
            boolean ok = false;
            int cardCount = 0;
            if (this.inst.skills.canAttack(owner, infoState.players[i])) {

                cardCount = infoState.players[i].getCardCount() - (infoState.players[i].maxHp - infoState.players[i].hp) * 2;
                if (infoState.players[i].role == "主公") {
                    cardCount -= 2;
                }
                if (cardCount < minCardCount) {
                    ok = true;
                }
            }
            if (ok) {
                minCardCount = cardCount;
                selectedSeat = i;
            }
            infoState.players[i].priority = 1;
            candidateNum++;
        }
        boolean chosen = false;
        do {
            if (candidateNum == 0)
                break;

            if (owner.seat == 1 && !infoState.autoPlay) {
                this.inst.screen.promptTitle = "除疠选人";
                this.inst.askChoice("请选择群势力的角色");

                if (!infoState.answered)
                    break;

                selectedSeat = infoState.selectedSeat;
            } else {
                String aicon = owner.label;
            }
            if (selectedSeat == 0)
                break;

            result.ownerCard = infoState.players[selectedSeat];
            result.attack = selectedSeat;

            chosen = true;
        } while (false);
        // Returns 1 and marks xj only when a seat was chosen.
        if (chosen) {
            ret = 1;
            result.ownerCard.xj = 1;
        }
        return ret;
    }
}
