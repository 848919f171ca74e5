/*
 * Carries out several card-battle skills: taking one card from a target (kept as "疑", simply
 * discarded, handed to the attacker when it is a mount, or with a "谋" mark cleared), revealing up
 * to five cards and keeping some, triggering 戚乱 around the table, spending stars on 狂风 or 大雾
 * marks, and counting living seats. Every method works through the shared engine, state and game
 * fields. Seat 1, unless state.autoPlay is set, decides through engine.askChoice or askConfirm and
 * then reads state.confirmed plus state.chosenValue or the choice lists. Other seats fall back to
 * engine.skills and engine.ai. Card location is tracked in CardDefs.heroes[card].owner.
 */
package excel.skill;

import excel.ui.ExcelSGS;
import java.util.Random;

public final class SkillHandler
{
    /**
     * Source of messages, prompts (askChoice, askConfirm), the panel and the skills/ai helpers;
     * every method dereferences it, so it must be non-null before any call.
     */
    BattleManager engine;
    /**
     * Shared table state: players indexed by seat 1..8, the autoPlay flag, prompt results
     * (confirmed, chosenValue) and the scratch lists the skills fill and clear.
     */
    GameState state;
    /**
     * Read only for the seat-1 gate on remainingUses, unlockCode and cheatFlag.
     */
    ExcelSGS game;

    // 眩惑：弃置目标的一张牌，并将其作为“疑”放到目标身上
    public final boolean pojun1(Player attacker, Player target)
    {
        // Stays false when the target is the attacker, holds no cards at all, or the automatic
        // check below declines; true means the skill counted as used.
        boolean result = false;
        if (attacker.seat != target.seat && target.totalCardCount() != 0)
        {
            if (1 > attacker.maxHp)
            {
                int maxHp = attacker.maxHp;
            }
            // Automatic seats and autoplay skip a target that has 枭姬 with an empty hand but some
            // equipment, or one that is wounded, holds exactly one card and wears 白银狮子; returning
            // false there reports that nothing happened.
            if (attacker.seat != 1 || state.autoPlay)
            {
                engine.skills.isSafeTarget(attacker, target);
                engine.skills.isHostile(attacker, target);
                if (target.canTrigger("枭姬") && 1 > target.getCardCount() && target.countEquipment() > 0
                    || target.hp < target.maxHp && 1 == 1 && target.totalCardCount() == 1 && target.getShieldName(target).equals("白银狮子"))
                    return result;
            }

            BattleManager battle = engine;
            int attackerSeat = attacker.seat;
            int targetSeat = target.seat;

            // Runs at most once; the totalCardCount test guards the single pass when the target
            // has emptied meanwhile.
            for (int remaining = 1; remaining > 0 && target.totalCardCount() > 0; --remaining)
            {
                // Hand size is taken before anything is removed, because position 32 draws a
                // random hand index from 1 to handCount.
                int handCount = target.getCardCount();
                target.setSelectState("拆");

                int position;
                // The panel must know the skill and the target seat before askChoice opens; a
                // cancelled prompt yields position 0, which falls through to the automatic choice.
                if (attacker.seat == 1 && !state.autoPlay)
                {
                    engine.panel.activeSkill = "眩惑拿牌";
                    engine.panel.targetSeat = target.seat;
                    engine.askChoice("请选择作为“疑”的牌");
                    if (state.confirmed)
                        position = state.chosenValue;
                    else
                        position = 0;
                }
                else
                    position = 0;

                // Position 0 means no choice yet, so the return of engine.skills.getDistance is
                // used as the card position from here on.
                if (position == 0)
                    position = engine.skills.getDistance(attacker, target);
                // Still 0 means nothing was picked; the method returns true anyway and the target
                // keeps all its cards.
                if (position == 0)
                    return true;

                // 32 表示随机取一张手牌
                if (position == 32)
                    position = new Random().nextInt(handCount) + 1;

                // The card id is read before discardCard so the message and the "疑" bookkeeping
                // still have it after the slot is cleared.
                int card = target.getCardAt(position);
                // Positions 28 to 31 are the weapon, armor, defensive-horse and offensive-horse
                // slots, going by the messages; every other value is reported as a hand card.
                switch (position)
                {
                    case 28:
                        engine.addHeroMessage(target.seat, 0, "的武器被弃置", false, card);
                        break;
                    case 29:
                        engine.addHeroMessage(target.seat, 0, "的防具被弃置", false, card);
                        break;
                    case 30:
                        engine.addHeroMessage(target.seat, 0, "的防御马被弃置", false, card);
                        break;
                    case 31:
                        engine.addHeroMessage(target.seat, 0, "的攻击马被弃置", false, card);
                        break;
                    default:
                        engine.addHeroMessage(target.seat, 0, "的手牌被弃置", false, card);
                }

                // After the discard, the owner is set back to the target's seat and the card goes
                // into target.yi, overriding whatever owner discardCard left.
                target.discardCard(position, "眩惑拿牌");
                CardDefs.heroes[card].owner = target.seat;
                target.yi.add(card);
                ActionEvaluator skills = engine.skills;
            }

            return true;
        }
        return result;
    }

    // 涉猎：亮出牌堆顶五张牌，获得其中花色各不相同的牌，其余弃置
    public final boolean peekAndPickCards(Player q)
    {
        // Seat 1 may use the skill only while game.remainingUses is positive or unlockCode equals
        // 1224, and only while cheatFlag is 0.
        if (q.seat == 1) {
            if (game.remainingUses <= 0 && game.unlockCode != 1224)
                return false;
            if (game.cheatFlag != 0)
                return false;
        }
        // A human player must confirm first; declining returns false before any card is revealed.
        if (q.seat == 1 && !state.autoPlay) {
            engine.askConfirm("是否发动技能【涉猎】");
            if (!state.confirmed)
                return false;
        }
        // shownCards and pickedCards are parallel lists: index i holds the i-th revealed card in
        // exactly one of them, with 0 in the other. Picking the third card makes pickedCards[2]
        // the card and shownCards[2] 0.
        state.shownCards.clear();
        state.pickedCards.clear();
        // Up to five cards are revealed; a non-positive result from pickRandomCard is skipped, so
        // both lists can end up shorter than five. Owner -9 marks a card as on display.
        for (int i = 0; i < 5; i++)
        {
            int card = engine.skills.pickRandomCard();
            if (card > 0)
            {
                CardDefs.heroes[card].owner = -9;
                state.shownCards.add(card);
                engine.addHeroMessage(q.seat, 0, "涉猎亮牌:", false, card);
                state.pickedCards.add(0);
            }
        }

        // With nothing revealed the method returns false without announcing the skill.
        if (state.shownCards.size() == 0)
            return false;
        engine.addHeroMessageFull(q.seat, 0, "发动技能【涉猎】", true, 0, "涉猎", "涉猎");

        // The panel is told the skill before askChoice and reset to "" afterwards, so later
        // prompts do not inherit it.
        if (q.seat == 1 && !state.autoPlay) {
            engine.panel.activeSkill = "涉猎";
            engine.panel.opponentSkillId = 0;
            engine.askChoice("请您选取不同花色的牌");
            engine.panel.activeSkill = "";
            // On cancel, every card in both lists gets owner -1 and is logged as discarded. The
            // method then returns false even though five cards may have been revealed.
            if (!state.confirmed)
            {
                engine.addMessage(q.seat, 0, "弃置了所有涉猎看到的牌");
                for (int i = 0; i < state.pickedCards.size(); i++)
                {
                    int card = (Integer) state.pickedCards.get(i);
                    if (card > 0) {
                        CardDefs.heroes[card].owner = -1;
                        engine.addHeroMessage(q.seat, 0, "弃置了牌", false, card);
                    }
                }
                for (int i = 0; i < state.shownCards.size(); i++)
                {
                    int card = (Integer) state.shownCards.get(i);
                    if (card > 0) {
                        CardDefs.heroes[card].owner = -1;
                        engine.addHeroMessage(q.seat, 0, "弃置了牌", false, card);
                    }
                }
                return false;
            }
        } else
        {
            // AI 按需要的牌依次挑选，最多五张
            int selectedCount;
            // selectedCount counts pickCard calls that returned true, capped at five to match the
            // reveal size. 桃 is tried only while q is wounded (maxHp above hp).
            if (q.maxHp > q.hp && pickCard(q, "桃"))
                selectedCount = 1;
            else
                selectedCount = 0;

            if (pickCard(q, "无中生有"))
                selectedCount++;

            // No cap test here: at most two earlier picks can have succeeded, so the count cannot
            // yet be five.
            if (engine.skills.canTarget(q) && pickCard(q, "南蛮入侵"))
                selectedCount++;

            if (engine.skills.canTarget(q) && selectedCount < 5 && pickCard(q, "万箭齐发"))
                selectedCount++;

            if (engine.ai.shouldUsePeachGarden(q) && selectedCount < 5 && pickCard(q, "桃园结义"))
                selectedCount++;

            // 闪 and the 杀 family are tried only when countSuitSkills for that name returns 0.
            if (q.countSuitSkills("闪") == 0 && selectedCount < 5 && pickCard(q, "闪"))
                selectedCount++;

            // Only the first of 杀, 雷杀 and 火杀 that pickCard accepts is taken; the rest are not
            // tried.
            if (q.countSuitSkills("杀") == 0 && selectedCount < 5)
            {
                if (pickCard(q, "杀"))
                    selectedCount++;
                else if (pickCard(q, "雷杀"))
                    selectedCount++;
                else if (pickCard(q, "火杀"))
                    selectedCount++;
            }

            // Manual scan: takes the first still-shown 锦囊牌 whose name matches no card already
            // picked. With 武魂 a card named 红桃 is treated as 基本牌 and so fails the 锦囊牌 test.
            if (selectedCount < 5)
            {
                boolean found = false;
                for (int i = 0; i < state.shownCards.size(); i++)
                {
                    int card = (Integer) state.shownCards.get(i);
                    if (card > 0)
                    {
                        String kind = CardDefs.heroes[card].type;
                        String name = q.getCardName(card);
                        if (q.canTrigger("武魂") && name == "红桃")
                            kind = "基本牌";

                        if (kind == "锦囊牌")
                        {
                            boolean exist = false;
                            for (int i2 = 0; i2 < state.pickedCards.size(); i2++)
                            {
                                int card2 = (Integer) state.pickedCards.get(i2);
                                if (card2 > 0 && name.equals(q.getCardName(card2)))
                                    exist = true;
                            }
                            if (!exist)
                            {
                                // Moves the card between the parallel lists at the same index,
                                // then stops after this first match.
                                state.pickedCards.set(i, card);
                                state.shownCards.set(i, 0);
                                found = true;
                                break;
                            }
                        }
                    }
                }
                if (found)
                    selectedCount++;
            }

            // Fills the remaining slots with pickCard(q, "") until it returns false or five cards
            // are counted.
            while (selectedCount < 5 && pickCard(q, ""))
                selectedCount++;
        }

        // markedCards and markedSeats are cleared both before and after the hand-out, so no
        // leftover marks survive this skill.
        state.markedCards.clear();
        state.markedSeats.clear();
        int picked = 0;
        // Each non-zero pickedCards entry goes into q's hand with a 200 ms pause. For pickedCards
        // [0, a, 0, b, 0], picked ends at 2 and the message reads 选取了2张不同花色的牌.
        for (int i = 0; i < state.pickedCards.size(); i++)
        {
            int card = (Integer) state.pickedCards.get(i);
            if (card > 0) {
                q.addCard(card);
                engine.addHeroMessage(q.seat, 0, "选取了", false, card);
                engine.skills.pauseWait(200L);
                picked++;
            }
        }
        if (picked > 0) {
            engine.addMessageWithFlag(q.seat, 0, "选取了" + picked + "张不同花色的牌", true);
        }

        state.markedCards.clear();
        state.markedSeats.clear();

        // 未选取的牌放入弃牌堆
        for (int i = 0; i < state.shownCards.size(); i++)
        {
            int card = (Integer) state.shownCards.get(i);
            if (card > 0) {
                CardDefs.heroes[card].owner = -1;
                engine.addHeroMessage(q.seat, 0, "弃置了牌", false, card);
                engine.skills.pauseWait(200L);
            }
        }
        // True even when nothing was picked, since the reveal itself counted as the skill.
        return true;
    }

    // 戚乱：对自己及其他所有存活角色触发【戚乱】
    public final boolean qiluan(Player player)
    {
        // Same seat-1 gate as 涉猎: usable only with remainingUses above 0 or unlockCode 1224, and
        // only with cheatFlag 0.
        if (player.seat == 1) {
            if (game.remainingUses <= 0 && game.unlockCode != 1224)
                return false;
            if (game.cheatFlag != 0)
                return false;
        }
        if (player.seat == 1 && !state.autoPlay) {
        }

        // The user triggers 戚乱 first, then every other living seat in clockwise order.
        player.activateSkill("戚乱");
        // Seats wrap from 8 back to 1. For seat 7 the visit order is 8, 1, 2, 3, 4, 5, 6.
        int next = player.seat + 1;
        if (next > 8)
        {
            next = 1;
        }
        // Ends on returning to the user's seat, so player.seat must lie in 1..8 or the loop never
        // stops. Dead seats are passed over but still advance next.
        while (next != player.seat)
        {
            if (!state.players[next].dead)
            {
                Player other = state.players[next];
                // zs is set to 0 on each other living seat before its activateSkill call.
                other.zs = 0;
                other.activateSkill("戚乱");
            }
            if (++next > 8)
            {
                next = 1;
            }
        }
        return true;
    }

    // 刚烈：弃置目标的一张牌
    public final boolean qipai(Player attacker, Player target)
    {
        // Same preconditions and automatic skip rule as 眩惑; false means the skill was not used.
        boolean result = false;
        if (attacker.seat != target.seat && target.totalCardCount() != 0)
        {
            if (1 > attacker.maxHp)
            {
                int maxHp = attacker.maxHp;
            }
            if (attacker.seat != 1 || state.autoPlay)
            {
                engine.skills.isSafeTarget(attacker, target);
                engine.skills.isHostile(attacker, target);
                if (target.canTrigger("枭姬") && 1 > target.getCardCount() && target.countEquipment() > 0
                    || target.hp < target.maxHp && 1 == 1 && target.totalCardCount() == 1 && target.getShieldName(target).equals("白银狮子"))
                    return result;
            }
            // Announced only after the automatic check passes, so a skipped automatic use leaves
            // no 刚烈 message.
            engine.addHeroMessageFull(attacker.seat, target.seat, "发动技能【刚烈】", true, 0, "", "刚烈");
            for (int remaining = 1; remaining > 0 && target.totalCardCount() > 0; --remaining)
            {
                int handCount = target.getCardCount();
                target.setSelectState("拆");

                int position;
                if (attacker.seat == 1 && !state.autoPlay)
                {
                    // The human prompt reuses the "危城" panel mode for picking a card to discard.
                    engine.panel.activeSkill = "危城";
                    engine.panel.targetSeat = target.seat;
                    engine.askChoice("请选择要弃置的牌");
                    if (state.confirmed)
                        position = state.chosenValue;
                    else
                        position = 0;
                }
                else
                    position = 0;

                if (position == 0)
                    position = engine.skills.getDistance(attacker, target);
                // No position even after the automatic fallback: returns true with the target's
                // cards untouched.
                if (position == 0)
                    return true;

                // 32 表示随机取一张手牌
                if (position == 32)
                    position = new Random().nextInt(handCount) + 1;

                int card = target.getCardAt(position);
                switch (position)
                {
                    case 28:
                        engine.addHeroMessage(target.seat, 0, "的武器被弃置", false, card);
                        break;
                    case 29:
                        engine.addHeroMessage(target.seat, 0, "的防具被弃置", false, card);
                        break;
                    case 30:
                        engine.addHeroMessage(target.seat, 0, "的防御马被弃置", false, card);
                        break;
                    case 31:
                        engine.addHeroMessage(target.seat, 0, "的攻击马被弃置", false, card);
                        break;
                    default:
                        engine.addHeroMessage(target.seat, 0, "的手牌被弃置", false, card);
                }
                // Unlike 眩惑, the card stays discarded and engine.skills.onCardDiscarded handles
                // what follows.
                target.discardCard(position, "被拆");
                engine.skills.onCardDiscarded(target, card);
            }
            return true;
        }
        return result;
    }

    // 谋溃：弃置目标的一张牌，结束后移除目标的“谋”
    public final boolean qipai1(Player attacker, Player target)
    {
        // False for self, an empty target, or the automatic skip; on every one of these paths the
        // target's "谋" mark is still cleared.
        boolean result = false;
        if (attacker.seat != target.seat && target.totalCardCount() != 0)
        {
            if (1 > attacker.maxHp)
            {
                int maxHp = attacker.maxHp;
            }
            if (attacker.seat != 1 || state.autoPlay)
            {
                engine.skills.isSafeTarget(attacker, target);
                engine.skills.isHostile(attacker, target);
                if (target.canTrigger("枭姬") && 1 > target.getCardCount() && target.countEquipment() > 0
                    || target.hp < target.maxHp && 1 == 1 && target.totalCardCount() == 1 && target.getShieldName(target).equals("白银狮子"))
                {
                    // The automatic skip returns early, so the mark is cleared here instead of at
                    // the shared exit below.
                    target.clearMark("谋");
                    return result;
                }
            }
            engine.addHeroMessageFull(attacker.seat, target.seat, "发动技能【谋溃】", true, 0, "", "谋溃");
            int remaining = 1;
            // Written as an endless loop with explicit breaks so every other exit reaches the
            // single clearMark call after it, unlike the early returns in 刚烈.
            while (true)
            {
                if (remaining <= 0 || target.totalCardCount() <= 0)
                {
                    result = true;
                    break;
                }
                int handCount = target.getCardCount();
                target.setSelectState("拆");

                int position;
                if (attacker.seat == 1 && !state.autoPlay)
                {
                    engine.panel.activeSkill = "危城";
                    engine.panel.targetSeat = target.seat;
                    engine.askChoice("请选择要弃置的牌");
                    if (state.confirmed)
                        position = state.chosenValue;
                    else
                        position = 0;
                }
                else
                    position = 0;

                if (position == 0)
                    position = engine.skills.getDistance(attacker, target);
                // A missing position ends the loop with result true, the same as a completed
                // discard.
                if (position == 0)
                {
                    result = true;
                    break;
                }

                // 32 表示随机取一张手牌
                if (position == 32)
                    position = new Random().nextInt(handCount) + 1;

                int card = target.getCardAt(position);
                switch (position)
                {
                    case 28:
                        engine.addHeroMessage(target.seat, 0, "的武器被弃置", false, card);
                        break;
                    case 29:
                        engine.addHeroMessage(target.seat, 0, "的防具被弃置", false, card);
                        break;
                    case 30:
                        engine.addHeroMessage(target.seat, 0, "的防御马被弃置", false, card);
                        break;
                    case 31:
                        engine.addHeroMessage(target.seat, 0, "的攻击马被弃置", false, card);
                        break;
                    default:
                        engine.addHeroMessage(target.seat, 0, "的手牌被弃置", false, card);
                }
                target.discardCard(position, "被拆");
                engine.skills.onCardDiscarded(target, card);
                remaining--;
            }
        }
        // Shared exit: runs for a finished discard and for the self or empty-target case, which
        // skips the whole block.
        target.clearMark("谋");
        return result;
    }

    // 弃置目标的一张牌；弃置的是坐骑且目标 qm 不为 0 时，由发动者获得该牌
    public final boolean qipai2(Player attacker, Player target)
    {
        // Same preconditions and automatic skip rule as the other discard skills.
        boolean result = false;
        if (attacker.seat != target.seat && target.totalCardCount() != 0)
        {
            if (1 > attacker.maxHp)
            {
                int maxHp = attacker.maxHp;
            }
            if (attacker.seat != 1 || state.autoPlay)
            {
                engine.skills.isSafeTarget(attacker, target);
                engine.skills.isHostile(attacker, target);
                if (target.canTrigger("枭姬") && 1 > target.getCardCount() && target.countEquipment() > 0
                    || target.hp < target.maxHp && 1 == 1 && target.totalCardCount() == 1 && target.getShieldName(target).equals("白银狮子"))
                    return result;
            }

            BattleManager battle = engine;
            int attackerSeat = attacker.seat;
            int targetSeat = target.seat;

            int remaining = 1;
            // At most one pass; remaining drops to 0 on each path through the body.
            while (remaining > 0 && target.totalCardCount() > 0)
            {
                int handCount = target.getCardCount();
                target.setSelectState("拆");

                int position;
                if (attacker.seat == 1 && !state.autoPlay)
                {
                    engine.panel.activeSkill = "危城";
                    engine.panel.targetSeat = target.seat;
                    engine.askChoice("请选择要弃置的牌");
                    if (state.confirmed)
                        position = state.chosenValue;
                    else
                        position = 0;
                }
                else
                    position = 0;

                if (position == 0)
                    position = engine.skills.getDistance(attacker, target);
                // No usable position: returns true with nothing discarded.
                if (position == 0)
                    return true;

                // 32 表示随机取一张手牌
                if (position == 32)
                    position = new Random().nextInt(handCount) + 1;

                int card = target.getCardAt(position);
                // Weapon (28) and armor (29) break to the shared discard below. The two horse
                // slots handle themselves and continue, skipping onCardDiscarded.
                switch (position)
                {
                    case 28:
                        engine.addHeroMessage(target.seat, 0, "的武器被弃置", false, card);
                        break;
                    case 29:
                        engine.addHeroMessage(target.seat, 0, "的防具被弃置", false, card);
                        break;
                    case 30:
                        engine.addHeroMessage(target.seat, 0, "的防御马被弃置", false, card);
                        target.discardCard(position, "被拆");
                        // A horse goes to the attacker only when target.qm is non-zero; otherwise
                        // it is just discarded.
                        if (target.qm != 0)
                            attacker.addCard(card);
                        remaining--;
                        continue;
                    case 31:
                        engine.addHeroMessage(target.seat, 0, "的攻击马被弃置", false, card);
                        target.discardCard(position, "被拆");
                        if (target.qm != 0)
                            attacker.addCard(card);
                        remaining--;
                        continue;
                    default:
                        engine.addHeroMessage(target.seat, 0, "的手牌被弃置", false, card);
                }
                // Hand cards, weapon and armor are discarded here and passed to onCardDiscarded.
                target.discardCard(position, "被拆");
                engine.skills.onCardDiscarded(target, card);
                remaining--;
            }
            return true;
        }
        return result;
    }

    // 狂风：移去一颗【星】，给一名角色放上【狂风】标记
    public final boolean placeGaleMark(Player player)
    {
        boolean result = false;
        // The skill needs at least one star; with none it returns false before the seat-1 gate.
        if (player.stars.size() != 0)
        {
            if (player.seat == 1) {
                if (game.remainingUses <= 0 && game.unlockCode != 1224)
                    return result;
                if (game.cheatFlag != 0)
                    return result;
            }
            // Collects the star index and the target picked in the prompt.
            SkillChoice choice = new SkillChoice();
            choice.reset();
            boolean chosen;
            // Only a human seat outside autoplay can make a choice; for every other case chosen
            // stays false, and the method returns false with no change.
            if (player.seat == 1 && !player.state.autoPlay)
            {
                player.state.starChoices.clear();
                player.state.targetChoices.clear();
                player.state.choosingSeat = player.seat;
                // targetChoices gets one slot per seat, index i-1 for seat i. Seats are selectable
                // (1) only when alive and without a 狂风 mark; all others get -1.
                for (int i = 1; i <= 8; i++)
                {
                    if (!player.state.players[i].dead && player.state.players[i].galeMark == 0)
                        player.state.players[i].selectable = 1;
                    else
                        player.state.players[i].selectable = -1;
                    player.state.targetChoices.add(0);
                }
                for (int i = 0; i < player.stars.size(); i++)
                    player.state.starChoices.add(0);
                player.engine.panel.activeSkill = "狂风";
                player.engine.askChoice("请选择【狂风】的【星】和对象");
                if (player.state.confirmed)
                {
                    // Any non-zero entry counts as selected, and a later one overrides an earlier
                    // one, so only the last marked star and seat are used. targetChoices [0, 0, 1,
                    // 0, 0, 0, 0, 0] selects seat 3.
                    for (int i = 0; i < player.state.starChoices.size(); i++)
                    {
                        if ((Integer) player.state.starChoices.get(i) > 0)
                            choice.starIndex = i;
                    }
                    for (int i = 0; i < player.state.targetChoices.size(); i++)
                    {
                        if ((Integer) player.state.targetChoices.get(i) > 0)
                        {
                            choice.targetSeat = i + 1;
                            choice.target = player.state.players[choice.targetSeat];
                        }
                    }
                    chosen = true;
                }
                else
                    chosen = false;
            }
            else
                chosen = false;

            if (chosen)
            {
                Player target = choice.target;
                // The star is removed before the mark is placed; galeMark stores the user's seat,
                // not a count.
                player.removeStar(choice.starIndex);
                target.galeMark = player.seat;
                engine.addHeroMessageFull(player.seat, target.seat,
                        "摘下一颗星，给" + target.name + "放上【狂风】标记", true, 0, "", "狂风");
                player.useSkill("狂风");
                result = true;
            }
        }
        return result;
    }

    // 存活角色数
    public final int renshu(Player player)
    {
        // Counts seats 1..8 whose player is not dead, so the result lies between 0 and 8; the
        // argument is not used.
        int count = 0;
        for (int i = 1; i <= 8; i++)
        {
            if (!state.players[i].dead)
                count++;
        }
        return count;
    }

    // 大雾：每移去一颗【星】，给一名角色放上【大雾】标记
    public final boolean placeFogMark(Player player)
    {
        // Like 狂风, but one star is spent per target, so several targets can be marked at once.
        boolean result = false;
        if (player.stars.size() != 0)
        {
            if (player.seat == 1) {
                if (game.remainingUses <= 0 && game.unlockCode != 1224)
                    return result;
                if (game.cheatFlag != 0)
                    return result;
            }
            SkillChoice choice = new SkillChoice();
            choice.reset();
            boolean chosen;
            // Only a human seat outside autoplay chooses; automatic seats always return false
            // here.
            if (player.seat == 1 && !player.state.autoPlay)
            {
                player.state.starChoices.clear();
                player.state.targetChoices.clear();
                player.state.choosingSeat = player.seat;
                // Living seats with no 大雾 mark are selectable; targetChoices holds one slot per
                // seat, index i-1 for seat i.
                for (int i = 1; i <= 8; i++)
                {
                    if (!player.state.players[i].dead && player.state.players[i].fogMark == 0)
                        player.state.players[i].selectable = 1;
                    else
                        player.state.players[i].selectable = -1;
                    player.state.targetChoices.add(0);
                }
                for (int i = 0; i < player.stars.size(); i++)
                    player.state.starChoices.add(0);
                player.engine.panel.activeSkill = "大雾";
                player.engine.askChoice("请选择【大雾】的【星】和对象");
                if (player.state.confirmed)
                {
                    // All marked stars and seats are collected in ascending order, unlike 狂风,
                    // which keeps only the last one.
                    for (int i = 0; i < player.state.starChoices.size(); i++)
                    {
                        if ((Integer) player.state.starChoices.get(i) > 0)
                            choice.starIndexes.add(i);
                    }
                    for (int i = 0; i < player.state.targetChoices.size(); i++)
                    {
                        if ((Integer) player.state.targetChoices.get(i) > 0)
                            choice.targetSeats.add(i + 1);
                    }
                    chosen = true;
                }
                else
                    chosen = false;
            }
            else
                chosen = false;

            if (chosen)
            {
                // Marks are placed only when at least one target is chosen and the number of stars
                // equals the number of targets. Any other mix returns false with nothing changed.
                int size = choice.targetSeats.size();
                if (size != 0 && size == choice.starIndexes.size())
                {
                    for (int i = 0; i < size; i++)
                    {
                        int targetSeat = (Integer) choice.targetSeats.get(i);
                        state.players[targetSeat].fogMark = player.seat;
                        // Only the first message carries the skill name and the full announcement;
                        // the rest use the short form.
                        if (i == 0)
                        {
                            engine.addHeroMessageFull(player.seat, targetSeat,
                                    "给" + state.players[targetSeat].name + "放上【大雾】标记",
                                    false, 0, "", "大雾");
                        }
                        else
                        {
                            engine.addHeroMessage(player.seat, targetSeat,
                                    "给" + state.players[targetSeat].name + "放上【大雾】标记",
                                    false, 0);
                        }
                    }
                    // 从后往前移除，避免下标错位
                    for (int i = size - 1; i >= 0; i--)
                        player.removeStar((Integer) choice.starIndexes.get(i));
                    // Reached only after every mark is placed and every star removed. With
                    // starIndexes [0, 2], star 2 goes first, so index 0 still names the intended
                    // star.
                    return true;
                }
            }
        }
        return result;
    }
}
