/*
 * Resolves several hero skills of a card game against the shared GameState and BattleManager. A
 * typical method checks whether its skill can fire, then either prompts the human player at seat 1
 * through engine.askConfirm/askChoice or, when seat 1 is not asking or state.aiFlag is set,
 * decides automatically from engine.skills queries such as canAttack, canReach and isFriendly. It
 * then moves card ids, which index CardRegistry.deck, between heroes and lists, and posts
 * messages. Seats run 1 to 8 and wrap from 8 back to 1. Prompt answers come back through state
 * fields that are read right after the call.
 */
package excel.skill;

import java.util.ArrayList;
import java.util.Random;

public final class SkillHandler
{
    /**
     * Shared game state: engine prompts write their answers into choiceBool, choiceIndex,
     * chosenCardIndex and selectedCards, and each method reads them straight after asking.
     */
    GameState state;
    BattleManager engine;

    /**
     * Both heroes discard a card for a point contest. A strictly higher attacker point makes the
     * target deal 1 damage to a victim, which seat 1 picks from a list and the AI takes from
     * defaultVictim. Ties count as losses, so 7 against 7 makes the target deal 1 damage to the
     * attacker. The method returns false only when the human cancels the victim prompt. Otherwise
     * it returns true, even when no victim can be picked.
     */
    public final boolean driveTiger(Hero2 attacker, Hero2 target, Hero2 defaultVictim, int cardIndex)
    {
        boolean debug = state.debugLog;
        // Both card ids are read before either discard, because discardCard works by index and the
        // slot no longer holds the card afterwards.
        int attackerCard = attacker.getCardAt(cardIndex);
        GameState2 damage = new GameState2();

        engine.addHeroMessageFull(attacker.seat, target.seat, "对" + target.name + "发动【驱虎】技能！", true, 0, "驱虎", "驱虎");

        // The target's contest card is picked for it, so the target never gets a prompt of its
        // own.
        int targetIndex = engine.skills.pickCardFor(target, attacker, "被驱虎", false, false);
        int targetCard = target.getCardAt(targetIndex);

        attacker.discardCard(cardIndex, "驱虎");
        target.discardCard(targetIndex, "被驱虎");
        engine.addHeroMessageFull(attacker.seat, 0, "打出的牌是", false, attackerCard, "", "");
        engine.addHeroMessageFull(target.seat, 0, "打出的牌是", true, targetCard, "", "");
        attacker.addSkillCount("驱虎");
        target.setActionLabel("");

        if (SkillRules.pointOf(attackerCard) > SkillRules.pointOf(targetCard))
        {
            engine.addMessage(attacker.seat, 0, "与" + target.name + "拼点赢了！");

            int victimSeat;

            if (attacker.seat == 1 && !state.aiFlag)
            {
                // When chooseTigerTarget finds nobody, the contest has still been paid for and
                // counted, and true is returned without any damage.
                if (!chooseTigerTarget(attacker, target, damage))
                {
                    if (attacker.seat == 1 && !state.aiFlag)
                    {
                        engine.addMessage(target.seat, 0, "的攻击范围内没有可攻击对象！");
                    }
                    return true;
                }

                engine.screen.title = "驱虎伤人";
                engine.askChoice("请选择让" + target.name + "伤害的对象");

                if (!state.choiceBool)
                {
                    return false;
                }
                // The chosen index is used directly as a seat number into state.heroes.
                victimSeat = state.choiceIndex;
            }
            else
            {
                victimSeat = defaultVictim.seat;
            }

            engine.addShownMessage(target.seat, victimSeat, "对" + state.heroes[victimSeat].name + "造成1血伤害！", true);
            // damage was handed to chooseTigerTarget, so it is reset before being relabelled and
            // used for the actual hit.
            damage.reset();
            damage.nameText = "驱虎";
            // The first argument is the hero who is hurt and the second is the source, so the
            // target hurts the chosen victim here.
            engine.skills.tryAttackWithCommand(state.heroes[victimSeat], target, 1, damage);
        }
        else
        {
            engine.addShownMessage(attacker.seat, 0, "与" + target.name + "拼点没赢！受对方一点伤害", true);
            damage.nameText = "驱虎";
            engine.skills.tryAttackWithCommand(attacker, target, 1, damage);
        }
        return true;
    }

    /**
     * Lets owner swap the current judgement card for one of its hand cards. The judge argument is
     * updated in place with the new cardIndex, cardId and judgeResult, and true means a swap
     * happened. It requires a non-empty hand, and either owner cannot trigger "极略" or owner's
     * markCount is non-zero. A human chooses any card freely. The AI first filters by judge reason
     * and by whose side a flip would help, then takes the first hand card that flips the result.
     */
    public final boolean ghostTalent(Hero2 owner, Hero2 judged, Hero2 source, GameState2 judge)
    {
        int cardCount = owner.getCardCount();
        String reason = judge.judgeReason;
        GameState2 probe = new GameState2();

        if (cardCount != 0 && (!owner.canTrigger("极略") || owner.markCount != 0))
        {
            if (owner.seat == 1 && !state.aiFlag)
            {
                engine.askConfirm("是否发动【鬼才】？");

                if (state.choiceBool)
                {
                    engine.screen.title = "鬼才";
                    engine.askChoice("请选出一张手牌");

                    if (state.choiceBool)
                    {
                        // The human's card is accepted even if it leaves the result unchanged;
                        // judgeResult is simply recomputed from it.
                        judge.cardIndex = state.chosenCardIndex;
                        judge.cardId = owner.getCardAt(state.chosenCardIndex);
                        // probe copies only the card id and reason, so the real judge keeps its
                        // old values until a replacement is settled.
                        probe.cardId = judge.cardId;
                        probe.judgeReason = judge.judgeReason;
                        judge.judgeResult = SkillRules.judgeFavors(judged, probe);
                        return true;
                    }
                }
            }
            else if (reason != "双雄" && reason != "屯田" && (reason != "闪电" || !judged.canTrigger("红颜"))
                    && (reason != "闪电" || judged.getShieldName(judged) != "黄金铠"))
            {
                // For "悲歌", with a true result the AI only swaps when it is unfriendly to and can
                // attack both judged and source. With a false result it swaps only when it can
                // attack neither and is friendly to both.
                if (reason == "悲歌")
                {
                    if (judge.judgeResult)
                    {
                        if (engine.skills.isFriendly(owner, judged) || engine.skills.isFriendly(owner, source)
                                || !engine.skills.canAttack(owner, judged) || !engine.skills.canAttack(owner, source))
                        {
                            return false;
                        }
                    }
                    else
                    {
                        if (engine.skills.canAttack(owner, judged) || engine.skills.canAttack(owner, source)
                                || !engine.skills.isFriendly(owner, judged))
                        {
                            return false;
                        }
                        if (!engine.skills.isFriendly(owner, source))
                        {
                            return false;
                        }
                    }
                }
                else if (!judge.judgeResult)
                {
                    if (!engine.skills.isFriendly(owner, judged))
                    {
                        if (!engine.skills.canReach(owner, judged))
                        {
                            return false;
                        }
                        if (reason != "闪电" && reason != "雷击" && reason != "铁骑")
                        {
                            return false;
                        }
                    }
                }
                else if (!engine.skills.canAttack(owner, judged))
                {
                    return false;
                }

                // Look for a hand card that flips the judgement result
                for (int index = 1; index <= cardCount; index++)
                {
                    int card = owner.getCardAt(index);

                    // When owner is itself the "铁骑" source at 1 hp, a "酒" card is zeroed so it is
                    // kept in hand rather than spent on the judgement.
                    if (reason == "铁骑" && source.seat == owner.seat && owner.hp == 1
                            && CardRegistry.deck[card].name == "酒")
                    {
                        card = 0;
                    }
                    if (card > 0)
                    {
                        probe.cardId = card;
                        probe.judgeReason = judge.judgeReason;
                        boolean result = SkillRules.judgeFavors(judged, probe);

                        if (result != judge.judgeResult)
                        {
                            judge.cardIndex = index;
                            judge.cardId = card;
                            judge.judgeResult = result;
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Hands one card from cards back to target and gives every remaining card to attacker. It
     * needs a non-empty list and two different seats. The AI fires on a reachable target. On a
     * target it can attack but not reach, it fires only with more than 3 cards, and otherwise only
     * with more than 2. With 3 cards, the first of those cases declines and the second fires.
     */
    public final boolean fixedPower(Hero2 attacker, Hero2 target, ArrayList cards)
    {
        if (cards.size() != 0 && attacker.seat != target.seat)
        {
            if (attacker.seat != 1 || state.aiFlag)
            {
                int rand = 0;
                if (engine.skills.canReach(attacker, target))
                {
                    rand = 1;
                }
                else if (engine.skills.canAttack(attacker, target))
                {
                    rand = cards.size() > 3 ? 1 : 0;
                }
                else
                {
                    rand = cards.size() > 2 ? 1 : 0;
                }

                if (rand == 0)
                {
                    return false;
                }
            }
            else
            {
                engine.askConfirm("是否发动【固政】？");
                if (!state.choiceBool)
                {
                    return false;
                }
            }


            int take;

            // With one card there is nothing to choose. The AI picks uniformly at random, and the
            // human picks from state.selectedCards, which is refilled with the same ids in the
            // same order.
            if (cards.size() == 1)
                take = 0;
            else if (attacker.seat != 1 || state.aiFlag)
                take = new Random().nextInt(cards.size());
            else
            {

                engine.screen.title = "固政";

                ArrayList<Integer> values = state.selectedCards;
                values.clear();

                for (int j = 0, n = cards.size(); j < n; j++)
                {
                    int value = (Integer) cards.get(j);
                    values.add(value);
                }

                engine.askChoice("请选让" + target.name + "收回的牌");

                if (!state.choiceBool)
                {
                    return false;
                }

                // choiceIndex is 1-based, so subtracting 1 gives the list index.
                take = state.choiceIndex - 1;
            }

            int value;
            int select = (Integer) cards.get(take);

            target.addCard(select);
            // take is a primitive int, so ArrayList.remove(int) removes by position. The caller's
            // list is left holding exactly the cards the attacker collects next.
            cards.remove(take);
            engine.addHeroMessageFull(attacker.seat, target.seat, "发动【固政】,让" + target.name + "收回", true, select, "", "固政");

            int count = cards.size();

            for (int k = 0; k < count; k++)
            {
                value = (Integer) cards.get(k);
                attacker.addCard(value);
                engine.addHeroMessage(attacker.seat, 0, "自己收上", false, value);
            }

            return true;
        }
        return false;
    }


    /**
     * Gives every card in cards to attacker, unless attacker is hidden or the first card already
     * has an owner (ownerSeat other than -1). Only the first card's owner is checked. cards must
     * be non-empty, since get(0) throws on an empty list.
     */
    public final boolean giantElephant(Hero2 attacker, ArrayList cards)
    {
        int value = (Integer) cards.get(0);

        if (state.debugLog)
        {
            (new StringBuilder(String.valueOf(attacker.name))).append("发动巨象").toString();
        }

        if (attacker.hidden || (CardRegistry.deck[value]).ownerSeat != -1)
        {
            return false;
        }

        for (int i = 0, j = cards.size(); i < j; i++)
        {
            int card = (Integer) cards.get(i);

            engine.addHeroMessage(attacker.seat, 0, "锁定技【巨象】，收了这张南蛮入侵", false, card);
            attacker.addCard(card);
        }

        // Pauses through pauseWait after the hand grows, before control returns.
        engine.skills.pauseWait(1000L);

        return true;
    }

    /**
     * Walks the 8 seats once from from.seat, wrapping after 8, and lists the visible heroes,
     * including from itself at index 0. If to sits at index i and size - i < i, it is nearer going
     * backwards. With 6 visible seats, i = 4 gives 2 < 4 and the backward offset, while i = 3 ties
     * and goes forward. A hidden to returns 0.
     */
    public final int seatDirection(Hero2 from, Hero2 to)
    {
        ArrayList<Integer> seats = new ArrayList<>();
        seats.clear();
        int seat = from.seat;

        // Living seats in turn order, starting at the first hero
        for (int step = 0; step < 8; step++)
        {
            if (!state.heroes[seat].hidden)
            {
                seats.add(Integer.valueOf(seat));
            }
            if (++seat > 8)
            {
                seat = 1;
            }
        }

        for (int i = 0; i < seats.size(); i++)
        {
            if (seats.get(i).intValue() == to.seat)
            {
                if (seats.size() - i < i)
                {
                    return engine.seatLayout.backwardOffset(to.seat);
                }
                return engine.seatLayout.forwardOffset(to.seat);
            }
        }
        return 0;
    }

    /**
     * The human with cards only gets the screen title and notice set and a true result; no card
     * moves here. The AI acts only when its hand is larger than its hp. It picks a receiver, gives
     * cards until the hand no longer exceeds hp or it has healed, and heals once when its gift
     * total reaches 2. An empty hand always returns false.
     */
    public final boolean benevolence(Hero2 giver)
    {
        boolean debug = state.debugLog;
        int cardCount = giver.getCardCount();
        GameState2 choice = new GameState2();

        if (cardCount == 0)
        {
            if (giver.seat == 1 && !state.aiFlag)
            {
                engine.screen.notice = "没有牌了，无法仁德！";
            }
        }
        else
        {
            if (giver.seat == 1 && !state.aiFlag)
            {
                engine.screen.title = "仁德";
                engine.screen.notice = "请选择仁德的手牌和角色";
                return true;
            }

            if (giver.hp < cardCount)
            {
                int targetSeat;

                // The preferred receiver is the one chooseLowestHealthTarget puts in
                // choice.attack.
                if (chooseLowestHealthTarget(giver, choice))
                {
                    targetSeat = choice.attack;
                }
                else if (giver.healedByGift == 0 && giver.hp < giver.maxHp)
                {
                    // A wounded giver who has not yet healed from gifts and still holds a "桃"
                    // gives nothing.
                    if (giver.countCardsNamed("桃") > 0)
                    {
                        return false;
                    }

                    targetSeat = 1;
                    // Seeks the first other visible seat the giver cannot attack. The hp test does
                    // not depend on the seat, so when it fails the loop runs past 8 and leaves 0.
                    while (true)
                    {
                        if (targetSeat > 8)
                        {
                            targetSeat = 0;
                            break;
                        }
                        if (targetSeat != giver.seat && !state.heroes[targetSeat].hidden
                                && !engine.skills.canAttack(giver, state.heroes[targetSeat])
                                && (giver.hp < 3 || giver.hp < 4 && giver.role == "主公"))
                        {
                            break;
                        }
                        targetSeat++;
                    }

                    // As a last resort at 1 hp or less, the target chosen for "决斗" becomes the
                    // receiver.
                    if (targetSeat == 0 && giver.hp < 2 && engine.skills.chooseTargetFor(giver, "决斗", choice))
                    {
                        targetSeat = choice.attack;
                    }
                }
                else
                {
                    targetSeat = 0;
                }

                if (targetSeat > 0)
                {
                    Hero2 receiver = state.heroes[targetSeat];
                    int handSize = giver.getCardCount();

                    // In gameMode 90 a giver who has already given 2 cards gives no more.
                    if (handSize >= 2 && giver.hp < handSize && (state.gameMode != 90 || giver.givenCount < 2))
                    {
                        int given = 0;
                        int healed = 0;

                        // The bound is re-read after every gift, and a heal raises hp. For
                        // example, hp 2 with 5 cards: one gift leaves 4 cards and givenCount 1. A
                        // second leaves 3 cards and givenCount 2, and if recover succeeds hp
                        // becomes 3 and the loop ends.
                        for (int remaining = handSize; giver.hp < remaining && giver.healedByGift == 0; remaining = giver.getCardCount())
                        {
                            int index;

                            // A "桃" is passed first only on the first gift, and only when
                            // shouldAid approves the receiver.
                            if (engine.skills.shouldAid(giver, receiver) && giver.givenCount == 0 && giver.countCardsNamed("桃") > 0)
                            {
                                index = giver.findCardIndex("桃", 0, 0);
                            }
                            else
                            {
                                index = SkillRules.pickDiscardIndex(giver, 0, "");
                            }

                            int card = giver.getCardAt(index);
                            giver.discardCard(index, "仁德");
                            receiver.addCard(card);

                            // dodgeGiftCount tallies "闪" cards handed to a receiver that can
                            // trigger "雷击".
                            if (CardRegistry.deck[card].name == "闪" && receiver.canTrigger("雷击"))
                            {
                                giver.dodgeGiftCount = 1 + giver.dodgeGiftCount;
                            }

                            given++;
                            giver.givenCount = 1 + giver.givenCount;

                            if (giver.givenCount >= 2 && giver.healedByGift == 0 && giver.recover(giver, 1, false))
                            {
                                giver.healedByGift = 1;
                                healed = 1;
                            }
                        }

                        // One more card reaches the second gift, which heals the still wounded giver
                        if (giver.hp < giver.maxHp && giver.getCardCount() > 0 && giver.givenCount == 1 && giver.healedByGift == 0)
                        {
                            int index = SkillRules.pickDiscardIndex(giver, 0, "");
                            int card = giver.getCardAt(index);
                            giver.discardCard(index, "仁德");
                            receiver.addCard(card);

                            if (CardRegistry.deck[card].name == "闪" && receiver.canTrigger("雷击"))
                            {
                                giver.dodgeGiftCount = 1 + giver.dodgeGiftCount;
                            }

                            given++;
                            giver.givenCount = 1 + giver.givenCount;

                            if (giver.givenCount >= 2 && giver.healedByGift == 0 && giver.recover(giver, 1, false))
                            {
                                giver.healedByGift = 1;
                                healed = 1;
                            }
                        }

                        if (given != 0)
                        {
                            receiver.setActionLabel("救命");
                            engine.addHeroMessageFull(giver.seat, receiver.seat,
                                    "发动技能【仁德】，将" + given + "张手牌送给" + receiver.name + "(以德服人，能服于人！)",
                                    true, 0, "仁德", "仁德");

                            if (healed != 0)
                            {
                                engine.addMessage(giver.seat, 0, "回复1点体力");
                            }

                            // "伤逝" is triggered after the hand has shrunk, and the receiver's
                            // label is cleared only after the message.
                            giver.triggerSkill("伤逝");
                            receiver.setActionLabel("");
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * cardLimit is clamped to at most 1, so recoverable is 1 - hp and is positive only when hp is
     * 0 or below. For example, hp -1 gives two random draws. Each positive card goes to
     * discardList with ownerSeat set to the attacker, and true means at least one card landed.
     */
    public final boolean buQu(Hero2 attacker, int cardLimit)
    {
        int recoverable;
        boolean activated;

        if (state.debugLog)
        {
            new StringBuilder(String.valueOf(attacker.name)).append("发动不屈").toString();
        }

        if (cardLimit > 1)
            cardLimit = 1;

        recoverable = cardLimit - attacker.hp;

        if (recoverable > 0)
        {
            activated = false;

            for (int draw = 1; draw <= recoverable; draw++)
            {
                int card = engine.skills.pickRandomCard();

                if (card > 0)
                {
                    activated = true;

                    attacker.discardList.add(Integer.valueOf(card));
                    (CardRegistry.deck[card]).ownerSeat = attacker.seat;
                }
            }

            if (activated)
            {
                engine.addHeroMessageFull(attacker.seat, 0, "发动技能【不屈】:决不倒下！", true, 0, "不屈", "不屈");
                attacker.showHand();
                return true;
            }
            return false;
        }

        return false;
    }

    /**
     * Scans every other visible seat that passes chooseWeaponAttack, attackAt with the first rank,
     * and canAttack. It keeps the lowest evaluateAction score below 998; count starts at 999 and
     * an equal score keeps the earlier seat. chooseWeaponAttack is run again for the winner so
     * callback holds that hero's scores and ranks before they are copied.
     */
    public final boolean chooseForceTarget(final Hero2 attacker, GameState2 result)
    {
        int count = 999;
        GameState2 callback = new GameState2();

        result.reset();
        // cardOwnerSeat is set before the scan so the evaluations run with the attacker as card
        // owner.
        state.cardOwnerSeat = attacker.seat;

        for (int seat = 1; seat <= 8; seat++)
        {
            Hero2 candidate = state.heroes[seat];
            if (seat == attacker.seat || candidate.hidden)
            {
                continue;
            }
            if (chooseWeaponAttack(attacker, candidate, callback) <= 0)
            {
                continue;
            }
            int rank = (Integer) callback.ranks.get(0);

            if (!engine.skills.attackAt(attacker, candidate, "强袭", rank))
            {
                continue;
            }
            if (!engine.skills.canAttack(attacker, candidate))
            {
                continue;
            }

            int evaluation = engine.skills.evaluateAction(attacker, candidate, "强袭");

            if (evaluation >= count)
            {
                continue;
            }
            if (evaluation < 998)
            {
                result.attack = seat;
                result.ownerCard = state.heroes[seat];
                count = evaluation;
            }
        }

        // result.attack keeps its reset value when no seat qualified, and any value of 0 or below
        // counts as no target.
        if (result.attack <= 0 || chooseWeaponAttack(attacker, result.ownerCard, callback) <= 0)
        {
            return false;
        }
        result.setSortedScores((callback.scores));
        result.setSortedRanks((callback.ranks));
        return true;
    }

    /**
     * Always returns true. The card is read before being discarded, then target takes 1 damage
     * with attacker as the source, the action is recorded as a "杀" and the skill count rises.
     */
    public final boolean weaponForceAttack(Hero2 attacker, Hero2 target, int cardIndex)
    {
        GameState2 result = new GameState2();
        int cardValue = attacker.getCardAt(cardIndex);


        engine.addHeroMessageFull(attacker.seat, target.seat, "对" + target.name + "发动【武器强袭】，够凶悍！", true, cardValue, "强袭", "强袭");

        attacker.discardCard(cardIndex, "丢弃");

        result.nameText = "强袭";
        result.title = "强袭";

        engine.skills.tryAttackWithCommand(target, attacker, 1, result);
        engine.skills.performAction(attacker, target, "杀");
        attacker.addSkillCount("强袭");

        return true;
    }


    /**
     * The AI lord asks only if some other visible "魏" hero that is not hostile holds cards or a
     * "八卦阵" shield; the human skips this gate. lordSkillUsed is set before anyone answers. Helpers
     * are asked in seat order after the lord, and the first dodge response succeeds.
     */
    public final boolean protectLord(Hero2 attacker, Hero2 target, GameState2 result)
    {
        GameState2 callback = new GameState2();
        if (attacker.seat != 1 || state.aiFlag)
        {
            boolean isTarget = false;

            for (int i = 1; i <= 8; i++)
            {
                if ((i != attacker.seat) && !state.heroes[i].hidden)
                {
                    Hero2 otherHero = state.heroes[i];

                    if (otherHero.kingdom == "魏" && ((otherHero.getShieldName(otherHero) == "八卦阵") || (otherHero.getCardCount()) > 0) &&
                            !engine.skills.isHostile(attacker, otherHero))
                    {
                        isTarget = true;
                        break;
                    }
                }
            }
            if (!isTarget)
            {
                return false;
            }
        }
        engine.addHeroMessageFull(attacker.seat, 0, "发动主公技【护驾】：护驾！", true, 0, "护驾", "护驾");
        attacker.lordSkillUsed = 1;

        // Ask every living Wei hero in seat order, starting after the lord
        int seat = 1 + attacker.seat;
        if (seat > 8)
        {
            seat = 1;
        }
        while (seat != attacker.seat)
        {
            Hero2 helper = state.heroes[seat];

            if (!helper.hidden && helper.kingdom == "魏")
            {
                boolean responded;
                boolean retry;

                do
                {
                    responded = engine.skills.respondDodge(helper, attacker, "被护驾", target, "", null, callback);
                    // The same helper is asked again while its response comes back as "蛊惑" and
                    // tryDeceive returns true.
                    retry = responded && callback.title == "蛊惑"
                            && helper.tryDeceive("闪", ((Integer) callback.ranks.get(0)).intValue(), null);

                    // A non-zero state.destroyed during a response aborts the whole request with
                    // false.
                    if (state.destroyed != 0)
                    {
                        return false;
                    }
                }
                while (retry);

                if (responded)
                {
                    engine.skills.performAction(helper, attacker, "救命");
                    result.title = "护驾";
                    // The responder's ranks are copied into result so the caller sees which card
                    // answered.
                    result.setSortedRanks(callback.ranks);
                    return true;
                }
            }
            seat++;
            if (seat > 8)
            {
                seat = 1;
            }
        }
        return false;
    }

    /**
     * Collects every card in cards that has no owner (ownerSeat -1) and the suit "梅花"; count
     * always equals collectedCards.size(). Only the first collected card's message carries the
     * "落英" skill label. The list itself is left unchanged.
     */
    final boolean collectPlumBlossom(Hero2 attacker, ArrayList cards)
    {
        ArrayList collectedCards = new ArrayList();

        int count = 0;
        for (int i = 0, j = cards.size(); i < j; i++)
        {
            int card = (Integer) cards.get(i);
            if ((CardRegistry.deck[card]).ownerSeat == -1 && ((CardRegistry.deck[card]).suit == "梅花"))
            {
                count++;

                collectedCards.add(Integer.valueOf(card));
            }
        }

        if (count == 0)
        {
            return false;
        }
        if (attacker.seat == 1 && !state.aiFlag)
        {
            engine.askConfirm("是否发动【落英】，收起梅花牌？");
            if (!state.choiceBool)
            {
                return false;
            }
        }
        for (int k = 0; k < collectedCards.size(); k++)
        {
            int card = (Integer) collectedCards.get(k);

            attacker.addCard(card);


            if (k == 0)
            {
                engine.addHeroMessageFull(attacker.seat, 0, "发动技能【落英】，收梅花牌", false, card, "", "落英");
            } else
            {
                engine.addHeroMessageFull(attacker.seat, 0, "发动技能【落英】，收梅花牌", false, card, "", "");
            }
        }

        engine.skills.pauseWait(1000L);
        return true;
    }

}
