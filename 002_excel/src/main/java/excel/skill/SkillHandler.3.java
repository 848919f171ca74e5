/*
 * Decides and carries out several hero skills, scanning seats 1 to 8 of state.players and asking
 * engine.skills for reach, attack and judgment checks. Planning methods fill a caller-supplied
 * ActionData (grave, ownerCard, attack, defense, scores, ranks) and return whether to act.
 * Execution methods discard and move cards, set select states for display, post messages and bump
 * skill counters. Seat 1, when state.autoPlay is off, is prompted through the engine, and its
 * answers come back in state fields such as humanChoice, currentIndex and attackRange. Several
 * loops stop early once state.stopFlag becomes nonzero.
 */
package excel.skill;

import java.util.ArrayList;
import java.util.Random;

// AI and player logic for several hero skills.
public final class SkillHandler {
    /**
     * Supplies every skill check, message and prompt used below, so it must be set before any
     * method runs.
     */
    BattleManager engine;
    /**
     * Shared game state. Seats are indexed 1 through 8 in players, and prompt results are read
     * back from its fields.
     */
    GameState state;

    // 流离：选择转移【杀】的目标
    public final boolean planFlee(Hero2 caster, int rule, int skip, ActionData gameData) {
        int best = 0;
        int count = 0;
        ActionData tempData = new ActionData();

        // The judgment helper gets the first say. When it accepts, its pick in tempData.ownerCard
        // becomes the redirect and none of the heuristics below run.
        if (engine.skills.judgeWithDamage(caster, "流离", "", rule, skip, tempData)) {
            gameData.grave = tempData.ownerCard;
            return true;
        }

        // Any of these flags on the incoming attack blocks the heuristic redirect.
        if (gameData.shielded) return false;
        if (gameData.frozen) return false;
        if (gameData.silenced) return false;

        // 先找血最多的目标
        for (int i=1; i<=8; i++) {
            if (i == caster.seat || i == skip) continue;
            if (state.players[i].dead) continue;
            if (!engine.skills.attackAt(caster, state.players[i], "流离", rule))
                continue;

            // This first pass only looks at seats where canReach is false, and keeps the one with
            // the highest hp. Because the comparison is strict, a tie keeps the lower seat.
            if (!engine.skills.canReach(caster, state.players[i])) {
                if (count < state.players[i].hp) { count = state.players[i].hp; best = i; }
            }
        }

        if (best > 0) {
            // Example: with caster hp 2, a candidate with hp 3 is taken at once. A candidate with
            // hp 2 is taken only when the caster holds no "闪".
            if (count > caster.hp) {
                gameData.grave = state.players[best];
                return true;
            }
            if (count == caster.hp && caster.countSuitSkills("闪") == 0) {
                gameData.grave = state.players[best];
                return true;
            }
        }

        // 有闪且没有八卦阵就不转移
        if (caster.countSuitSkills("闪") > 0 && caster.getShieldName(caster) != "八卦阵") return false;

        // In the second pass a candidate must pass both attackAt and canReach, and again the
        // highest hp wins.
        best = 0; count = 0;
        for (int i=1; i<=8; i++) {
            if (i == caster.seat || i == skip) continue;
            if (state.players[i].dead) continue;
            if (!engine.skills.attackAt(caster, state.players[i], "流离", rule) || !engine.skills.canReach(caster, state.players[i]))
                continue;

            if (count < state.players[i].hp) { count = state.players[i].hp; best = i; }
        }

        if (best == 0) return false;

        // The caster's label decides. "主公" redirects when the target has at least its hp, or when
        // it is down to 1 hp. "忠臣" and "内奸" need strictly more hp and never pick a seat whose role
        // is "主公". Any other label never redirects here.
        if (caster.label == "主公") {
            if (count >= caster.hp || caster.hp==1) {
                gameData.grave = state.players[best];
                return true;
            }
        }
        else if (caster.label == "忠臣" || caster.label == "内奸") {
            if (count > caster.hp) {
                if (state.players[best].role != "主公") {
                    gameData.grave = state.players[best];
                    return true;
                }
            }
        }

        return false;
    }

    // 神速
    public final boolean planSpeedAttack(Hero2 caster,int noSkip, ActionData gameData) {
        ActionData tempData = new ActionData();
        boolean result = false;

        // The reset clears any leftovers, so a false return leaves gameData empty.
        gameData.reset();

        // 玩家自己选择
        if (caster.seat == 1 && !state.autoPlay) {
            // For seat 1 the judgment helper alone decides. gameData receives nothing beyond the
            // reset.
            if (noSkip == 1)
                result = engine.skills.judgeWithMessage(caster, "神速1", "神速", tempData);
            else {
                int index = caster.getCardAt(0);
                result = engine.skills.judgeWithCount(caster,"神速2", "神速", index, tempData);
            }
            return result;
        }

        // score is the card position later passed to getCardAt. It runs 1 to the hand count for
        // hand cards, and the fixed numbers 28, 29, 30 and 31 stand for weaponSlot2, armorSlot2,
        // armor and accessoryBonus.
        int score = 0;
        if (noSkip != 1) {
            // 受伤且装备白银狮子时优先弃之
            if (caster.armorSlot2>0 && caster.hp<caster.maxHp && caster.getShieldName(caster) == "白银狮子")
                if (engine.skills.judgeWithCount(caster, "杀", "神速", caster.armorSlot2, tempData))
                    score = 29;

            // 按顺序查找手牌中的装备牌
            String sparg;
            // The first hand card whose power is one of the four equipment kinds and that passes
            // the judgment wins. It also replaces a 29 chosen just above, because this loop does
            // not check score first.
            for (int c = 1; c <= caster.getCardCount(); c++) {
                int cr = caster.getCardAt(c);
                sparg = CardRegistry.heroes[cr].power;
                if (sparg == "武器" || sparg == "防具" || sparg == "攻击马" || sparg == "防御马") {
                    if (engine.skills.judgeWithCount(caster, "杀", "神速", cr, tempData)) {
                        score = c;
                        break;
                    }
                }
            }

            // 然后依次查找已装备的牌
            if (score==0 && caster.accessoryBonus>0) {
                if (engine.skills.judgeWithCount(caster, "杀", "神速", caster.accessoryBonus, tempData))
                    score = 31;
            }

            if (score==0 && caster.armor>0) {
                if (engine.skills.judgeWithCount(caster, "杀", "神速", caster.armor, tempData))
                    score = 30;
            }

            if (score==0 && caster.weaponSlot2>0) {
                if (engine.skills.judgeWithCount(caster, "杀", "神速", caster.weaponSlot2, tempData))
                    score = 28;
            }

            if (score==0 && caster.armorSlot2>0) {
                if (engine.skills.judgeWithCount(caster, "杀", "神速", caster.armorSlot2, tempData))
                    score = 29;
            }

            // No card passed the judgment, so the skill is not used.
            if (score == 0) return false;

            // Example: if the third hand card is chosen, scores gets 3 and ranks gets
            // getCardAt(3).
            gameData.scores.add(Integer.valueOf(score));
            int r = caster.getCardAt(score); gameData.ranks.add(Integer.valueOf(r));
            gameData.ownerCard = tempData.ownerCard;
        }
        else {
            if (!engine.skills.judgeWithMessage(caster, "杀", "神速", tempData)) return false;
            gameData.ownerCard = tempData.ownerCard;
        }

        // t is the target picked by the judgment helper. Both hand sizes are read before any
        // discard happens.
        Hero2 t = gameData.ownerCard;
        int hand = caster.getCardCount();
        int mhand = t.getCardCount();

        // 目标血少时直接发动
        if (t.hp <= 1 || (t.hp==2 && mhand==0)) return true;

        // The skill fires at once when skipAll is set. It declines when the caster holds exactly
        // one hand card and attackUses and breakSlot are both zero. Otherwise rollSkillChance
        // decides.
        if (noSkip == 1) {
            if (state.skipAll) return true;
            if (hand == 1 && caster.attackUses == 0 && caster.breakSlot==0) return false;
            if (!caster.rollSkillChance("神速")) return false;
        }
        else {
            if (state.skipAll) return true;
            // The equipment path declines in several cases. One is when the caster already holds
            // more than one "杀" and checkTarget allows it against t. Another is when its "桃" count
            // reaches 4 minus hp; for example, hp 2 with two "桃" declines.
            if (caster.countSuitSkills("杀") > 1 && engine.skills.checkTarget(caster, t, "杀")) return false;
            if (caster.countSuitSkills("桃") >= 4 - caster.hp) return false;
            if (engine.skills.canTarget(caster) && (caster.countCardsWithLimit("南蛮入侵", tempData, 0) > 0 || caster.countCardsWithLimit("万箭齐发", tempData, 0) > 0))
                return false;
            // A "玉玺" in weaponSlot2 is kept while the caster still has hand cards.
            if (score == 28 && CardRegistry.heroes[caster.weaponSlot2].name == "玉玺" && hand > 0) return false;
            if (!caster.rollSkillChance("神速")) return false;
        }

        return true;
    }

    // 选出一对目标：手牌最少的一家与手牌较多的一家，至少要有3名存活角色
    public final boolean chooseTargetPair(Hero2 caster, ActionData gameData) {
        // On success, attack and ownerCard name the seat with the fewest cards, and defense and
        // hero name the second seat.
        gameData.reset();

        int mCount = 0;
        // attackerSide is set even when the method returns false.
        state.attackerSide = caster.seat;
        for (int c=1; c<=8; c++) {
            if (state.players[c].dead) continue;
            mCount ++;
        }

        // The count includes the caster, so at least three living seats are needed.
        if (mCount < 3) return false;

        if (caster.seat == 1 && !state.autoPlay) {
            // For seat 1 the only output is priority 1 on every other living seat. The method
            // returns true and leaves gameData untouched.
            for (int c=1; c<=8; c++) {
                if (c == caster.seat) continue;
                if (state.players[c].dead) continue;

                state.players[c].priority = 1;
            }

            return true;
        }

        // 可弃的牌数
        int superQuota = caster.getCardCount() - caster.countSuitSkills("桃");

        // superQuota counts the caster's hand cards other than "桃", and it caps the gap between
        // the two chosen hand sizes. min starts at 99 as a sentinel. The reachable seat with the
        // fewest cards wins, and a tie keeps the lower seat.
        int mPlayerIndex=0; int min=99;
        for (int i=1; i<=8; i++) {
            if (i == caster.seat) continue;
            if (state.players[i].dead) continue;
            int j=state.players[i].getCardCount();
            if (j<min && engine.skills.canReach(caster, state.players[i])) { min = j; mPlayerIndex = i; }
        }

        int c1=0;
        int c=0;
        for (int i=1; i<=8; i++) {
            if (i == caster.seat) continue;
            if (i == mPlayerIndex) continue;
            if (state.players[i].dead) continue;
            int j=state.players[i].getCardCount();

            // The second seat must be attackable, hold at least min+2 cards and lack "谦逊". The
            // largest hand within the quota wins. Example: with min 1 and quota 3, a hand of 4
            // qualifies (gap 3) but a hand of 5 does not.
            if (engine.skills.canAttack(caster, state.players[i]) && j > min+1 && !state.players[i].canTrigger("谦逊")) {
                if (j-min<=superQuota && j>c) { c=j; c1 = i; }
            }
        }


        if (c != min && mPlayerIndex != 0 && c1 != 0) {
            gameData.attack = mPlayerIndex;
            gameData.defense = c1;
            gameData.ownerCard = state.players[mPlayerIndex];
            gameData.hero = state.players[c1];
            return true;
        }

        return false;
    }

    // 反间
    public final boolean useFanJian(Hero2 caster, Hero2 requestor) {
        // The caster's hand size is read before anything changes. It bounds the random draw below.
        int hand = caster.getCardCount();
        int rand;
        ActionData tempData = new ActionData();

        engine.skills.performAction(caster, requestor, "反间");
        requestor.setSelectState("杀");
        engine.addHeroMessageFull(caster.seat, requestor.seat, "对"+requestor.name+"发起技能【反间】", false, 0, "反间", "反间");
        if (requestor.seat==1 && !state.autoPlay) {
            engine.messageBox.promptText = "被反间";
            engine.askWithTimer("请选择您要的花色");
            // currentIndex is 1-based, so one is subtracted to index suitNames. -1 marks "no
            // choice made".
            if (state.humanChoice) rand = state.currentIndex-1;
            else rand = -1;
        }
        else rand = -1;

        // An AI requestor, or seat 1 declining, gets a random suit index from 0 to 3.
        if (rand<0) {
            Random r = new Random();
            rand = r.nextInt(4);
        }

        String SUITS = state.suitNames[rand];
        engine.addMessageWithFlag(requestor.seat, 0, "选择了"+SUITS, true);

        // 抽牌
        Random r = new Random();
        // dice2 is a random hand position from 1 to hand.
        int dice2 = r.nextInt(hand)+1;
        int index=caster.getCardAt(dice2);
        engine.addHeroMessage(requestor.seat, 0, "抽取到", true, index);

        // 如果选的花色与抽出来的不一样，就受到伤害
        if (CardRegistry.heroes[index].slot != state.suitNames[rand]) {
            // On a mismatch, requestor is hit with amount 1. If that succeeds, the drawn card is
            // removed from the caster's hand by matching its value rather than its position.
            // Requestor gets the card only when its count is zero or below.
            tempData.nameText = "反间";
            if (engine.skills.tryAttackWithCommand(requestor, caster, 1, tempData)) {
                for (int c=1;c<=caster.getCardCount();c++) if (caster.getCardAt(c)==index) caster.discardCard(c, "反间");
                if (CardRegistry.heroes[index].count <= 0) {
                    requestor.addCard(index);
                    engine.addHeroMessage(requestor.seat, 0, "获得反间牌", false, index);
                }
            }
        }
        else {
            // On a match the card simply moves from the caster to requestor.
            caster.discardCard(dice2, "反间");
            requestor.addCard(index);
        }

        // The skill is counted whatever the outcome, and the method always returns true.
        caster.addSkillCount("反间");
        requestor.setSelectState("");

        return true;
    }

    // 青囊：弃一张牌令目标回复体力
    public final boolean useHealCard(Hero2 caster, Hero2 oPlayer, int cardIndex) {

        // A cardIndex of 0 means "pick one automatically": findCardByName is tried with the two
        // black suits first, then the red ones. The method returns false only when both searches
        // give 0.
        if (cardIndex==0) cardIndex = caster.findCardByName("黑桃", "梅花");
        if (cardIndex==0) cardIndex = caster.findCardByName("方块", "红桃");

        if (cardIndex != 0) {
            // The card value is read before the discard, so the message can still show it.
            int cardValue = caster.getCardAt(cardIndex);
            caster.discardCard(cardIndex, "青囊");
            oPlayer.setSelectState("救命");
            engine.skills.performAction(caster, oPlayer, "救命");
            engine.addHeroMessageFull(caster.seat, oPlayer.seat, "对"+oPlayer.name+"发动技能【青囊】", false, cardValue, "青囊", "青囊");
            // The target recovers exactly 1, with the caster as the source.
            oPlayer.recoverHealth(caster, 1, true);
            oPlayer.setSelectState("");
            caster.addSkillCount("青囊");
            return true;
        }

        return false;
    }

    // 从下家开始顺时针寻找目标，找不到时从候选中随机选一个
    public final boolean findNextAliveTarget(Hero2 ownerCard, Hero2 injuredCard, int rate, int cardIndex, ActionData tempData) {
        // Walks seats clockwise from the one after ownerCard. A break stops the walk at the
        // current seat, and that seat becomes the result even if it was never queued. mQueue
        // collects fallback seats for when the walk comes back round to ownerCard.
        ArrayList<Integer> mQueue = new ArrayList<Integer>();

        boolean result = true;
        int firstPlayer;
        int targetIndex;
        // value is drawn once per call. So in the unreachable branch below, either every
        // attackable seat is queued or none is.
        int value = new Random().nextInt(100);
        int index=ownerCard.getCardAt(cardIndex);
        String heroPower = CardRegistry.heroes[index].name;
        int handleCheck = ownerCard.countSuitSkills("桃");
        // peachNum leaves out the card being played when it is itself a "桃". Example: three "桃"
        // with the played card a "桃" gives 2.
        int peachNum = (heroPower =="桃" ? handleCheck-1: handleCheck);

        tempData.reset();
        mQueue.clear();

        // Seat 8 wraps to seat 1.
        firstPlayer = ownerCard.seat+1;
        if (firstPlayer>8) firstPlayer=1;

        for (targetIndex=firstPlayer; ; ) {
            // 转回自己时没有找到目标
            if (targetIndex == ownerCard.seat) { targetIndex = 0; break; }
            Hero2 oPlayer = state.players[targetIndex];
            // Dead seats are only stepped over.
            if (oPlayer.dead) { targetIndex++; if (targetIndex>8) targetIndex=1; continue; };

            // A "武魂" holder is taken at once, but only when both it and injuredCard are
            // attackable.
            if (engine.skills.canAttack(ownerCard, injuredCard) && engine.skills.canAttack(ownerCard, oPlayer) && oPlayer.canTrigger("武魂")) {
                tempData.ownerCard = state.players[targetIndex];
                tempData.attack = targetIndex;
                result = true;
                break;
            }

            // 剩余生命刚好为1的目标
            if (oPlayer.maxHp-(oPlayer.hp-rate)==1) {
                // The test above holds when the hp left after rate is one below maxHp. Example:
                // maxHp 4, hp 4, rate 1 gives 4-3=1. Such a seat is picked if it is attackable
                // without "急救", or if it is unreachable; otherwise it is only queued.
                if (engine.skills.canAttack(ownerCard, oPlayer) && !oPlayer.canTrigger("急救")) break;
                if (!engine.skills.canReach(ownerCard, oPlayer)) break;
                mQueue.add(Integer.valueOf(targetIndex));
            }
            else if (engine.skills.canReach(ownerCard, oPlayer)) {
                // A reachable "主公" is picked when hp minus rate stays above 1.
                if (oPlayer.role == "主公") {
                    if (oPlayer.hp-rate>1) break;
                }
                else {
                    // Other reachable seats are picked when hp-rate+peachNum is above 0. They are
                    // queued only when ownerCard's own hp-rate+peachNum is below 0.
                    if (oPlayer.hp-rate+peachNum>0) break;
                    if (ownerCard.hp-rate+peachNum<0) { mQueue.add(Integer.valueOf(targetIndex)); }
                }
            }
            else {
                // Unreachable seats are queued if they are not attackable. Attackable ones are
                // queued when value is below 50.
                if (!engine.skills.canAttack(ownerCard, oPlayer)) { mQueue.add(Integer.valueOf(targetIndex)); }
                else if (value<50) { mQueue.add(Integer.valueOf(targetIndex)); }
            }

            targetIndex++;
            if (targetIndex>8) targetIndex=1;
        }

        // A full circle with no pick falls back to a random queued seat.
        if (targetIndex==0 && mQueue.size()>0) {
            targetIndex=mQueue.get(new Random().nextInt(mQueue.size()));
        }

        // result starts true and turns false only when neither the walk nor the queue produced a
        // seat.
        if (targetIndex>0) {
            tempData.attack = targetIndex;
            tempData.ownerCard = state.players[targetIndex];
        }
        else
            result = false;

        return result;
    }

    // 激将
    public final boolean useJiJiang(Hero2 ownerCard, Hero2 injuredCard, ActionData maintainData) {
        // Each living "蜀" seat after ownerCard is asked in clockwise turn, and the first to
        // respond ends the search. maintainData.locked picks the attack mode (true) or the defense
        // mode (false).
        ActionData tempData = new ActionData();
        boolean result = false;
        boolean idRed = maintainData.locked;

        // Owners other than seat 1, and seat 1 under autoPlay, must pass hasTarget first.
        if ((ownerCard.seat != 1 || state.autoPlay ) && !hasTarget(ownerCard)) return false;

        engine.addHeroMessageFull(ownerCard.seat, injuredCard.seat, "发动主公技【激将】(尔等敢迎战否？)，对象是"+injuredCard.name, true, 0, "激将", "激将");
        // jiJiangUsed is set before anyone answers, so it stays set even when nobody responds.
        ownerCard.jiJiangUsed = 1;
        int skipOne = ownerCard.seat+1; if (skipOne>8) skipOne=1;
        for (int c = skipOne; c != ownerCard.seat; c = (c >= 8 ? 1 : c+1)) {
            Hero2 oPlayer = state.players[c];
            if (oPlayer.dead) continue;
            if (oPlayer.kingdom != "蜀") continue;
            // 攻击与防守分开处理
            boolean performed = false; int r=0;
            if (idRed) {
                // A response titled "蛊惑" is re-asked of the same seat while tryDeceive returns
                // true. Any other outcome, or a nonzero stopFlag, ends the retry loop.
                while (r==0 && state.stopFlag==0) {
                    performed = engine.skills.respondKill(oPlayer, injuredCard,"被激将攻","",tempData);
                    if (performed && tempData.title=="蛊惑") {
                        if (ownerCard.tryDeceive(state.extraFlag, ((Integer) tempData.ranks.get(0)).intValue(), null)) r=0;
                        else  r=1;
                    }
                    else r=1;
                }

                // In attack mode a stop keeps the current result. In defense mode a stop returns
                // false.
                if (state.stopFlag!=0) break;

                if (performed) {
                    // For "借刀" the ranks are copied but nothing is recorded.
                    maintainData.setSortedRanks(tempData.ranks);
                    result = true;
                    if (maintainData.nameText == "借刀") { result=true; break; }
                    maintainData.ownerCard = injuredCard;
                    maintainData.title = tempData.title;
                    engine.events.record(ownerCard, maintainData);

                    // The attackRange change applies only when the owner is the active seat. The
                    // "诸葛连弩" tag resets it to 1 rather than incrementing it.
                    if (ownerCard.seat == state.activeFlag){
                        ownerCard.attackRange++;
                        if (maintainData.tag=="诸葛连弩") ownerCard.attackRange = 1;
                    }

                    // A positive drunkLevel marks the attack stunned. It is then cleared after
                    // recording.
                    if (ownerCard.drunkLevel>0) maintainData.stunned = true;
                    engine.events.record(injuredCard, ownerCard, maintainData);
                    ownerCard.drunkLevel = 0;
                    break;
                }
            }
            else {
                while (r==0 && state.stopFlag==0) {
                    performed = engine.skills.respondKill(oPlayer, ownerCard,"被激将防","",tempData);
                    if (performed && tempData.title=="蛊惑") {
                        if (ownerCard.tryDeceive(state.extraFlag, ((Integer) tempData.ranks.get(0)).intValue(), null)) r=0;
                        else  r=1;
                    }
                    else r=1;
                }

                if (state.stopFlag!=0) return false;
                if (performed) {
                    // In defense mode only the response title and ranks are passed back.
                    maintainData.title = tempData.title;
                    maintainData.setSortedRanks(tempData.ranks);
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    // 缔盟
    public final boolean useAllianceCard(Hero2 o1, Hero2 o2, Hero2 o3) {
        ArrayList<Integer> mCardList = new ArrayList<Integer>();
        // o1 pays the gap between the two hand sizes in discards. Example: hands of 5 and 2 cost 3
        // cards; equal hands cost nothing.
        int r = o2.getCardCount()-o3.getCardCount();
        if (r<0) r = 0 - r;
        state.locked2 = r;

        if (r>0) {
            if (o1.seat==1 && !state.autoPlay) {
                engine.messageBox.promptText = "缔盟弃牌";
                engine.askChoice("请丢弃"+r+"张牌，来交换"+o2.name+"和"+o3.name+"的手牌");
                // If seat 1 declines, the method returns false before anything changes.
                if (!state.humanChoice) return false;
                o1.discardSelected("缔盟弃牌", state.attackUses);
            }
            else
                o1.discardCards(r, "缔盟");
        }

        o1.addSkillCount("缔盟");
        o2.setSelectState("缔盟");
        o3.setSelectState("缔盟");

        // These are the hand sizes before the swap. A hand that was nonempty lost cards, which is
        // the condition for "屯田".
        int r1 = o2.getCardCount();
        int r2 = o3.getCardCount();
        state.delayedTricks = o3.seat;

        engine.addHeroMessageFull(o1.seat, o2.seat, "发动【缔盟】，交换了"+o2.name+"和"+o3.name+"的手牌", true, 0, "缔盟", "缔盟");
        mCardList.clear();
        // Each hand is emptied from its last position down. o2's cards are buffered first, then
        // o3's go straight to o2, then the buffer goes to o3. Reordering these steps would send
        // cards back to their owner.
        for (int c=o2.getCardCount(); c>0; c--) { int ii = o2.getCardAt(c); mCardList.add(ii); o2.discardCard(c, "交换"); }
        for (int c=o3.getCardCount(); c>0; c--) { int ii = o3.getCardAt(c); o3.discardCard(c, "交换"); o2.addCard(ii); }
        for (int c=0; c<mCardList.size();c++) { o3.addCard(mCardList.get(c)); }
        if (r1>0 && o2.canActivate("屯田"))
            o2.activateSkill("屯田");
        if (r2>0 && o3.canActivate("屯田"))
            o3.activateSkill("屯田");

        o2.setSelectState("");
        o3.setSelectState("");

        return true;
    }

    // 离间
    public final boolean sowDiscord(Hero2 caster, Hero2 bad, Hero2 good, int cardIndex) {
        ActionData tempData = new ActionData();

        // The card value is read before the discard, so the message and notifyOthers can use it.
        int index = caster.getCardAt(cardIndex);
        caster.discardCard(cardIndex, "离间");
        bad.setSelectState("杀");
        good.setSelectState("杀");
        state.delayedTricks = good.seat;
        engine.addHeroMessageFull(caster.seat, bad.seat, "发动技能【离间】，"+good.name+" 对 "+bad.name+"发起决斗啦！", true, index, "离间", "离间");
        engine.skills.notifyOthers(caster, index);
        caster.addSkillCount("离间");

        // "无谋" runs before the stopFlag check. "集智" and "激昂" run only while no stop is set.
        good.activateSkill("无谋");

        if (state.stopFlag==0) {
            good.activateSkill("集智");
            good.activateSkill("激昂");
            bad.activateSkill("激昂");

            if (state.stopFlag==0) {
                // A pending retaliation on bad cancels the duel.
                if (bad.hasPendingRetaliation()) {
                    engine.addHeroMessageFull(bad.seat, 0, "技能【智迟】被触发，该锦囊无效！", true, 0, "", "智迟");
                }
                else {
                    // 双方轮流出杀，直到一方出不了
                    Hero2 source = good;
                    Hero2 target = bad;
                    // good acts as source first. After each false tryOperate the roles swap. The
                    // loop ends when tryOperate returns true or stopFlag is set.
                    while (!engine.ai.tryOperate(target, source, tempData) && state.stopFlag==0) {
                        if (target.seat == good.seat) { source=good; target=bad; }
                        else { source=bad; target=good; }
                    }
                }
            }
        }

        return true;
    }

    // 鬼道：用一张黑色牌替换判定牌
    public final boolean chooseSkillCard(Hero2 caster, Hero2 myPlayer, Hero2 otherPlayer, ActionData gameData) {
        // On success, luck holds the chosen position, targetIndex holds the card value, and hidden
        // holds the new judgment outcome.
        int total = caster.totalCardCount();
        int hand = caster.getCardCount();
        String kinds = gameData.status;
        boolean result = false;
        ActionData tempData = new ActionData();

        if (total == 0) return false;			// 没牌

        if (caster.seat == 1 && !state.autoPlay) {
            engine.askConfirm("是否发动【鬼道】？");
            if (state.humanChoice) {
                engine.messageBox.promptText = "鬼道";
                engine.askChoice("请选出一张黑牌");

                if (state.humanChoice) {
                    // For seat 1, state.attackRange carries the position that was picked.
                    gameData.luck = state.attackRange;
                    gameData.targetIndex = caster.getCardAt(state.attackRange);
                    tempData.targetIndex = gameData.targetIndex;
                    tempData.status = gameData.status;
                    gameData.hidden = engine.skills.updateDisplayFlag(myPlayer, tempData);
                    result = true;
                }
            }

            return result;
        }

        // 判断是否值得改判
        int index = gameData.targetIndex;
        boolean worth;
        // kinds comes from gameData.status. "悲歌" weighs both players through canAttack and
        // isAllowedPair, flipped by hidden. Any other status uses canReach or canAttack on
        // myPlayer alone.
        if (kinds == "双雄"  || kinds == "屯田") {
            worth = isSpecialCard(caster, index);
        }
        else if (kinds == "闪电" && myPlayer.canTrigger("红颜")) {
            worth = isSpecialCard(caster, index);
        }
        else if (kinds == "闪电" && myPlayer.getShieldName(myPlayer) == "黄金铠") {
            worth = isSpecialCard(caster, index);
        }
        else if (kinds == "悲歌") {
            if (gameData.hidden) {
                worth = !engine.skills.isAllowedPair(caster, myPlayer) && !engine.skills.isAllowedPair(caster, otherPlayer) &&
                        engine.skills.canAttack(caster, myPlayer) && engine.skills.canAttack(caster, otherPlayer);
            }
            else {
                worth = !engine.skills.canAttack(caster, myPlayer) && !engine.skills.canAttack(caster, otherPlayer) &&
                        engine.skills.isAllowedPair(caster, myPlayer) && engine.skills.isAllowedPair(caster, otherPlayer);
            }
        }
        else {
            if (!gameData.hidden)
                worth = engine.skills.canReach(caster, myPlayer);
            else
                worth = engine.skills.canAttack(caster, myPlayer);
        }

        if (!worth) return false;

        // Only hand positions and positions 28 to 31 are scanned. A card qualifies only if its
        // slot is "梅花" or "黑桃".
        for (int c=1; c<=31; c++) {
            int cr = caster.getCardAt(c); if (cr<=0) continue;
            if ((c<=hand || c>=28) && (CardRegistry.heroes[cr].slot == "梅花"  || CardRegistry.heroes[cr].slot == "黑桃" )) {

                if (tempData.status=="铁骑" && otherPlayer.seat == caster.seat) {
                    if (caster.countSuitSkills("闪") == 0 && caster.getShieldName(myPlayer) != "八卦阵")
                        cr = 0;
                }
                // "玉玺" at position 28, and "八卦阵" anywhere, are withheld unless the status is "闪电",
                // "雷击" or "武魂".
                if (cr>0 && c == 28 && CardRegistry.heroes[cr].name == "玉玺" && gameData.status != "闪电" && gameData.status != "雷击" && gameData.status!="武魂")
                    cr = 0;

                if (cr>0 && CardRegistry.heroes[cr].name == "八卦阵" && gameData.status != "闪电" && gameData.status != "雷击" && gameData.status!="武魂")
                    cr = 0;

                // 改判后结果不同才使用这张牌
                if (cr>0) {
                    tempData.targetIndex = cr; tempData.status = gameData.status;
                    boolean b = engine.skills.updateDisplayFlag(myPlayer, tempData);
                    // A card is used only if it flips the hidden outcome. The first such card in
                    // position order wins.
                    if (b!=gameData.hidden) {
                        gameData.luck = c; gameData.targetIndex = cr; gameData.hidden = b;
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
