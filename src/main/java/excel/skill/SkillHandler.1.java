/*
 * Holds the decision helpers behind several skills. They pick targets, weapons or cards by
 * scanning seats 1 to 8, move cards between players, and count how many cards of a type are still
 * unseen. All state comes from the shared GameState that the BattleManager owns, and logging and
 * prompts go through the same BattleManager. The selection helpers report their choice through a
 * GameState2 scratch object: targetSeat and target for a player choice, or the parallel indices
 * and cards lists for card choices. Their boolean or int return only says whether a choice was
 * made.
 */
package excel.skill;

import excel.ui.ExcelSGS;

import java.util.ArrayList;
import java.util.Random;

/**
 * Works only through the BattleManager passed to the constructor, so it must live no longer than
 * that manager's game.
 */
public final class SkillHandler {
    /**
     * Taken from battleManager at construction; the handler reads and writes this same object
     * rather than a copy of its own.
     */
    GameState gameState;
    BattleManager battleManager;
    ExcelSGS sgs;

    /**
     * The references are copied once here, so battleManager must already have its gameState and
     * sgs set when the handler is created, or these fields stay unset.
     */
    public SkillHandler(BattleManager battleManager) {
        this.battleManager = battleManager;
        gameState = this.battleManager.gameState;
        sgs = battleManager.sgs;
    }

    // Moves a pool card into the discard pile when no discard card has the same name
    private boolean pickCard(Hero2 who, String excludeType) {
        // Scans the pool in index order and stops at the first card that qualifies, so earlier
        // pool slots win.
        for (int trash = 0; trash < gameState.cardPool.size(); trash++) {
            int trashCard = ((Integer)gameState.cardPool.get(trash)).intValue();
            // Entries of 0 or less are empty pool slots; a card taken below leaves 0 behind, so it
            // cannot be picked twice.
            if (trashCard <= 0) continue;
            String trashType = trashCard == 0 ? "" : CardDefs.cards[trashCard].slot;
            String trashCount = trashCard == 0 ? "" : CardDefs.cards[trashCard].count;

            // Skill-based card name overrides
            if (who.hasSkill("\u6b66\u795e") && trashType == "\u7ea2\u6843") trashCount = "\u6740";
            // A second skill-driven override of the count string, applied after the first, so
            // excludeType is compared against the overridden value.
            if (who.hasSkill("\u7981\u9152") && trashCount == "\u9152") trashCount = "\u6740";

            // The display name comes from who.cardName, so the duplicate check below follows the
            // player's own naming of cards.
            String trashName = who.cardName(trashCard);

            // Must not share its name with a card in the discard pile
            if (trashCount == excludeType || excludeType == "") {
                boolean sameTypeInDiscard = false;
                // Linear scan of the discard pile; positive entries only, and one name match is
                // enough to reject this pool card.
                for (int d = 0; d < gameState.discardPile.size(); d++) {
                    int discard = ((Integer)gameState.discardPile.get(d)).intValue();
                    if (discard > 0 && trashName.equals(who.cardName(discard))) {
                        sameTypeInDiscard = true;
                        break;
                    }
                }
                if (!sameTypeInDiscard) {
                    // The card is written into the discard pile at the same index it had in the
                    // pool, so discardPile must be at least as long as that index.
                    gameState.discardPile.set(trash, trashCard);
                    gameState.cardPool.set(trash, 0);
                    return true;
                }
            }
        }
        return false;
    }

    // 好施: give cards to another player
    private void giveCards2(Hero2 source, Hero2 target, ArrayList cards) {
        // Each entry in cards is resolved to a card id through getHandCard before the discard, so
        // the id is read while the card is still in the source's hand.
        int count = cards.size();
        for (int i = 0; i < count; i++) {
            int card = ((Integer)cards.get(i)).intValue();
            int dst = source.getHandCard(card);
            source.discardHandCard(card, "\u597d\u65bd\u7ed9\u724c");
            target.addHandCard(dst);
        }
        // The log reports how many cards were given, taken from the list size before the loop.
        battleManager.logSkillAction(source.seat, target.seat, "\u53d1\u52a8\u3010\u597d\u65bd\u3011\uff0c\u5c06" + count + "\u5f20\u624b\u724c\u4ea4\u7ed9" + target.name, true, 0, "\u597d\u65bd\u7ed9\u724c", "\u597d\u65bd");
    }

    // 遗计: hand over received cards
    private void bequeathCards(Hero2 deceased, Hero2 who, ArrayList cards) {
        int count = cards.size();
        // An empty list returns at once, so no help is recorded, no state is set and nothing is
        // logged.
        if (count == 0) return;
        // Help is recorded and the receiver's state is set before any card moves, and the state is
        // cleared again only after the log, so everything that runs during the transfer sees the
        // receiver in that state.
        battleManager.skills.recordHelp(deceased, who, "\u6551\u547d");
        who.setState("\u6551\u547d");
        for (int i = 0; i < count; i++) {
            int card = ((Integer)cards.get(i)).intValue();
            int dst = deceased.getHandCard(card);
            deceased.discardHandCard(card, "\u9057\u8ba1");
            who.addHandCard(dst);
            // 雷击 check: a 闪 given to a receiver with 雷击
            if (CardDefs.cards[dst].count == "\u95ea" && who.hasSkill("\u96f7\u51fb")) {
                deceased.flashGiven++;
            }
        }
        // receivedCount goes down by the number handed over, matching the count in the log
        // message.
        deceased.receivedCount -= count;
        battleManager.logAction(deceased.seat, who.seat, "\u53d1\u52a8\u6280\u80fd\u3010\u9057\u8ba1\u3011\uff0c\u5c06\u5f97\u5230\u7684" + count + "\u5f20\u724c\u9001\u7ed9" + who.name, true);
        who.setState("");
    }

    // 强袭: find a weapon card usable for 强袭
    private int chooseWeaponAttack(Hero2 actor, Hero2 target, GameState2 tmpArgs) {
        // Returns the 1-based hand position of the first hand weapon that passes canEquipAttack.
        // Failing that, it returns 28 for the equipped weapon, and 0 if neither qualifies; tmpArgs
        // then holds exactly one index and card, or none.
        tmpArgs.reset();
        for (int i = 1; i <= actor.handSize(); i++) {
            int card = actor.getHandCard(i);
            if (CardDefs.cards[card].power == "\u6b66\u5668") {
                if (battleManager.skills.canEquipAttack(actor, target, "\u5f3a\u88ad", card)) {
                    tmpArgs.indices.add(Integer.valueOf(i));
                    tmpArgs.cards.add(Integer.valueOf(card));
                    return i;
                }
            }
        }
        // A hand weapon always takes priority; the equipped weapon is tried only when no hand
        // weapon qualified, and two weapons are excluded by their count string.
        if (actor.weapon > 0) {
            int weapon = actor.weapon;
            String count = CardDefs.cards[weapon].count;
            if (count != "\u7389\u73ba" && count != "\u8bf8\u845b\u8fde\u5f29" && battleManager.skills.canEquipAttack(actor, target, "\u5f3a\u88ad", weapon)) {
                // 28 is recorded in place of a hand position so that callers can tell the equipped
                // weapon apart from a hand card.
                tmpArgs.indices.add(Integer.valueOf(28));
                tmpArgs.cards.add(Integer.valueOf(weapon));
                return 28;
            }
        }
        return 0;
    }

    // 驱虎伤人: choose the target with the lowest defense value
    private boolean chooseTigerTarget(Hero2 actor, Hero2 target, GameState2 tmpArgs) {
        // threatLevel tracks the lowest value so far and sum holds its seat; the starting value of
        // 999 means no candidate yet.
        int threatLevel = 999;
        int threatTarget = 0;
        int choiceCounter = 0;
        int sum = 0;

        gameState.attackerSeat = actor.seat;
        gameState.attackerSeat = actor.seat;
        // Walks the seats clockwise from the one after target, wrapping from 8 to 1, and stops on
        // reaching target, so target is skipped and actor is included. For example, with target at
        // seat 8 the walk visits seats 1 to 7.
        int i = target.seat + 1;
        if (i > 8) i = 1;

        while (i != target.seat) {
            boolean check = false;
            boolean blocked = false;
            if (!gameState.players[i].dead) {
                // The value is calculated with target as the source against each other player; 999
                // or more marks that player as blocked.
                threatTarget = battleManager.skills.calcDamage(target, gameState.players[i], "\u9a71\u864e\u4f24\u4eba");
                if (gameState.debug) {
                    new StringBuilder("\u9a71\u864e\u4f24\u4eba").append(gameState.players[i].name).append("\u9632\u5fa1\u7cfb\u6570")
                            .append(threatTarget).toString();
                }
                if (threatTarget < 999) {
                    check = true;
                    // A strict less-than comparison, so on a tie the seat reached first in the
                    // walk is kept. For example, values 5, 3, 3 and 999 select the first 3 and
                    // count two of them as candidates... the 999 is blocked and is not counted.
                    if (threatTarget < threatLevel) {
                        threatLevel = threatTarget;
                        sum = i;
                    }
                } else {
                    blocked = true;
                }
            }
            // Candidates get priority 1 and blocked players get -1; dead players keep whatever
            // priority they had.
            if (check) {
                choiceCounter++;
                gameState.players[i].priority = 1;
            } else if (blocked) {
                gameState.players[i].priority = -1;
            }
            i++;
            if (i > 8) i = 1;
        }
        if (choiceCounter == 0) return false;
        // For a manual player at seat 1, the method succeeds without choosing a seat; the
        // selection is left to the priorities just set.
        if (actor.seat == 1 && !gameState.autoPlay) return true;
        // A best value of exactly 998 is treated as having no usable target.
        if (sum == 0 || threatLevel == 998) return false;
        tmpArgs.targetSeat = sum;
        tmpArgs.target = gameState.players[sum];
        return true;
    }

    // 杀 target selection
    private boolean chooseKillTarget(Hero2 actor, Hero2 target, GameState2 tmpArgs) {
        // prj starts at 998, so only players whose getValue is below 998 can be chosen, and the
        // lowest value wins.
        int prj = 998;
        tmpArgs.reset();
        for (int i = 1; i <= 8; i++) {
            if (gameState.players[i].dead || i == actor.seat || !battleManager.skills.canTargetWith(actor, gameState.players[i], "\u6740")) {
                continue;
            }
            // When useGongxin holds for a candidate, the whole search is abandoned if useWisdom
            // holds for the target parameter or the candidate's hp is below 2, even if a seat was
            // already recorded.
            if (battleManager.skills.useGongxin(actor, gameState.players[i])) {
                if (battleManager.skills.useWisdom(actor, target)) {
                    return false;
                }
                if (gameState.players[i].hp < 2) {
                    return false;
                }
            }
            if (battleManager.skills.useWisdom(actor, gameState.players[i])) {
                int dmg = gameState.players[i].getValue();
                if (dmg < prj) {
                    prj = dmg;
                    tmpArgs.targetSeat = i;
                }
            }
        }
        // targetSeat is set only when some candidate beat the starting value.
        if (tmpArgs.targetSeat > 0) {
            tmpArgs.target = gameState.players[tmpArgs.targetSeat];
            return true;
        }
        return false;
    }

    /**
     * Returns true in four separate cases, because && binds tighter than ||: the first type while
     * the actor is below max hp, the second when neither the actor's armor nor its hand has one,
     * the third when the hand holds none of it, and the fourth always.
     */
    private static boolean isSpecialCard(Hero2 actor, int card) {
        String isSGW = CardDefs.cards[card].count;
        return isSGW == "\u6843" && actor.hp < actor.maxHp ||
            isSGW == "\u516b\u5366\u9635" && actor.armorName(actor) != "\u516b\u5366\u9635" && actor.countCards("\u516b\u5366\u9635") == 0 ||
            isSGW == "\u95ea" && actor.countCards("\u95ea") == 0 ||
            isSGW == "\u95ea\u7535";
    }

    private boolean chooseGiveTarget(Hero2 actor, GameState2 tmpArgs) {
        ArrayList pq = new ArrayList<>();
        gameState.attackerSeat = actor.seat;
        // First pass: type becomes the smallest hand size among the other living players, and only
        // players with that size are candidates from here on.
        int type = 999;
        for (int i = 1; i <= 8; i++) {
            if (i != actor.seat && !gameState.players[i].dead) {
                int cur = gameState.players[i].handSize();
                if (type > cur) type = cur;
            }
        }
        int cnt = 0, last = 0;
        for (int k = 1; k <= 8; k++) {
            if (k == actor.seat || gameState.players[k].dead || type != gameState.players[k].handSize()) continue;
            cnt++;
            last = k;
        }
        // A single candidate is chosen directly, without prompting or any further ranking.
        if (cnt == 1) {
            tmpArgs.targetSeat = last;
            tmpArgs.target = gameState.players[last];
            return true;
        }
        // For a manual player at seat 1, the candidates are highlighted and the prompt asks for
        // half the actor's hand using integer division; for example, 7 cards shows 3.
        if (actor.seat == 1 && !gameState.autoPlay) {
            for (int j = 1; j <= 8; j++) {
                if (j == actor.seat || gameState.players[j].dead || type != gameState.players[j].handSize()) continue;
                gameState.players[j].priority = 1;
            }
            battleManager.panel.selectedSkill = "\u597d\u65bd";
            int handCount = actor.handSize();
            battleManager.showPrompt("\u8bf7\u9009\u62e9\u3010\u597d\u65bd\u3011\u7684\u5bf9\u8c61(\u7ed9" + (handCount / 2) + "\u5f20\u624b\u724c)");
            int sel = gameState.leaderPicked ? gameState.leaderSeat : 0;
            // Clears priority on every other living seat except the one already picked, so only
            // the leader's highlight survives.
            for (int m = 1; m <= 8; m++) {
                if (m == actor.seat || gameState.players[m].dead || sel == m) continue;
                gameState.players[m].priority = 0;
            }
            if (gameState.leaderPicked) {
                tmpArgs.targetSeat = sel;
                tmpArgs.target = gameState.players[sel];
                return true;
            }
        }
        // Finds the lowest hp among the candidates for which useGongxin holds; prj stays 999 if
        // there are none.
        int prj = 999;
        for (int n = 1; n <= 8; n++) {
            if (n != actor.seat && !gameState.players[n].dead && type == gameState.players[n].handSize() && battleManager.skills.useGongxin(actor, gameState.players[n]) && prj > gameState.players[n].hp) {
                prj = gameState.players[n].hp;
            }
        }
        int bestTarget = 0;
        for (int p = 1; p <= 8; p++) {
            if (p == actor.seat || gameState.players[p].dead || type != gameState.players[p].handSize()) continue;
            // Among these lowest-hp candidates, one whose role matches the checked string is
            // returned at once; otherwise the last matching seat in order 1 to 8 is kept.
            if (battleManager.skills.useGongxin(actor, gameState.players[p]) && gameState.players[p].hp == prj) {
                if (gameState.players[p].role == "\u4e3b\u516c") {
                    tmpArgs.targetSeat = p;
                    tmpArgs.target = gameState.players[p];
                    return true;
                }
                bestTarget = p;
                continue;
            }
        }
        if (bestTarget > 0) {
            tmpArgs.targetSeat = bestTarget;
            tmpArgs.target = gameState.players[bestTarget];
            return true;
        }
        // Last resort: a candidate with an empty hand that has the checked skill and passes
        // useWisdom is returned first; otherwise one candidate is drawn at random from pq.
        pq.clear();
        for (int q = 1; q <= 8; q++) {
            if (q == actor.seat || gameState.players[q].dead || type != gameState.players[q].handSize()) continue;
            int level = gameState.players[q].handSize();
            if (type == level) {
                if (battleManager.skills.useWisdom(actor, gameState.players[q]) && gameState.players[q].hasSkill("\u7a7a\u57ce") && level == 0) {
                    tmpArgs.targetSeat = q;
                    tmpArgs.target = gameState.players[q];
                    return true;
                }
                pq.add(Integer.valueOf(q));
            }
        }
        if (pq.size() <= 0) return false;
        // A new Random is made on each call, so the pick may differ between calls with the same
        // state.
        int targetSeat = ((Integer)pq.get(new Random().nextInt(pq.size()))).intValue();
        tmpArgs.targetSeat = targetSeat;
        tmpArgs.target = gameState.players[targetSeat];
        return true;
    }

    // 遗计: single card bequeath
    private void bequeathCard(Hero2 deceased, Hero2 who, int card) {
        // Single-card form of bequeathCards with the same order of steps, except that there is no
        // early return, so it always records help and logs.
        battleManager.skills.recordHelp(deceased, who, "\u6551\u547d");
        who.setState("\u6551\u547d");
        int dst = deceased.getHandCard(card);
        deceased.discardHandCard(card, "\u9057\u8ba1");
        who.addHandCard(dst);
        if (CardDefs.cards[dst].count == "\u95ea" && who.hasSkill("\u96f7\u51fb")) {
            deceased.flashGiven++;
        }
        // receivedCount goes down by exactly one for the card moved.
        deceased.receivedCount--;
        battleManager.logAction(deceased.seat, who.seat, "\u53d1\u52a8\u6280\u80fd\u3010\u9057\u8ba1\u3011\uff0c\u5c06\u5f97\u5230\u76841\u5f20\u724c\u9001\u7ed9" + who.name, true);
        who.setState("");
    }

    private boolean chooseLowestHealthTarget(Hero2 actor, GameState2 tmpArgs) {
        // minHealth starts at 9, so only players with hp below 9 can be chosen.
        int minHealth = 9, bestTarget = 0;
        tmpArgs.reset();
        // Walks the seats clockwise from the one after actor, wrapping from 8 to 1, and stops at
        // actor. Because the hp comparison is strict, on a tie the seat reached first wins; for
        // example, with actor at seat 3 the order is 4 to 8, then 1 and 2.
        int i = actor.seat + 1;
        if (i > 8) i = 1;
        while (i != actor.seat) {
            if (!gameState.players[i].dead && battleManager.skills.useGongxin(actor, gameState.players[i])
                && gameState.players[i].hp < minHealth
                && (!gameState.players[i].hasSkill("\u7a7a\u57ce") || gameState.players[i].handSize() != 0)) {
                bestTarget = i;
                minHealth = gameState.players[i].hp;
            }
            i++;
            if (i > 8) i = 1;
        }
        if (bestTarget == 0) return false;
        tmpArgs.targetSeat = bestTarget;
        tmpArgs.target = gameState.players[bestTarget];
        return true;
    }

    // 七星: apply card replacement
    private boolean applySevenStars(Hero2 actor, GameState2 tmpArgs) {
        // indices and cards are treated as parallel lists; if they are empty or differ in length,
        // the method returns false and nothing is swapped.
        int count = tmpArgs.indices.size();
        if (count == 0 || count != tmpArgs.cards.size()) return false;
        for (int i = 0; i < count; i++) {
            int handIdx = ((Integer)tmpArgs.indices.get(i)).intValue();
            // Here the cards list holds positions in actor.stars, not card ids, and each pair
            // swaps one hand card with one star card.
            int starIdx = ((Integer)tmpArgs.cards.get(i)).intValue();
            int handCard = actor.getHandCard(handIdx);
            int starCard = ((Integer)actor.stars.get(starIdx)).intValue();
            actor.hand.set(handIdx, starCard);
            actor.stars.set(starIdx, handCard);
        }
        battleManager.logSkillAction(actor.seat, 0,
            "\u53d1\u52a8\u6280\u80fd\u3010\u4e03\u661f\u3011\uff0c\u66ff\u6362\u4e86" + count + "\u5f20\u624b\u724c\u548c\u3010\u661f\u3011", true, 0, "", "\u4e03\u661f");
        return true;
    }

    /**
     * Uses the same target check string and the same rule for living players other than the actor
     * as chooseKillTarget, so its count equals the number of seats that method considers.
     */
    private int countKillTargets(Hero2 actor) {
        int count = 0;
        for (int i = 1; i <= 8; i++) {
            if (!gameState.players[i].dead && i != actor.seat && battleManager.skills.canTargetWith(actor, gameState.players[i], "\u6740")) {
                count++;
            }
        }
        return count;
    }

    public final void countRemaining(Hero2 actor, String cardType, GameState2 state) {
        int typeRemaining = 0, httRemaining = 0, total = 0, i = 1;

        // Starts from every card with the icon flag among ids 1 to 166. It then subtracts the
        // cards visible in play on living players and in the actor's hand, leaving the count of
        // cards of cardType that the actor cannot see.
        state.reset();
        for (int card = 1; card <= 166; card++) {
            if (CardDefs.cards[card].icon) {
                // typeRemaining counts matches on cardType, and httRemaining counts the subset
                // whose slot equals the checked string.
                if (CardDefs.cards[card].count == cardType) {
                    typeRemaining++;
                    if (CardDefs.cards[card].slot == "\u7ea2\u6843") httRemaining++;
                }
                // total counts the flagged cards whose name field is non-negative and differs from
                // the actor's seat.
                if (CardDefs.cards[card].name >= 0 && CardDefs.cards[card].name != actor.seat) {
                    total++;
                }
            }
        }
        // Loops over seats 1 to 8; every equipped slot, judge card and aside card of a living
        // player lowers total by one, and lowers the type counts when it matches.
        do {
            if (!gameState.players[i].dead) {
                int equip = gameState.players[i].plusHorse;
                if (equip > 0) {
                    total--;
                    if (CardDefs.cards[equip].count == cardType) {
                        typeRemaining--;
                        if (CardDefs.cards[equip].slot == "\u7ea2\u6843") httRemaining--;
                    }
                }
                int e2 = gameState.players[i].plusHorse;
                if (e2 > 0) {
                    total--;
                    if (CardDefs.cards[e2].count == cardType) {
                        typeRemaining--;
                        if (CardDefs.cards[e2].slot == "\u7ea2\u6843") httRemaining--;
                    }
                }
                int e3 = gameState.players[i].minusHorse;
                if (e3 > 0) {
                    total--;
                    if (CardDefs.cards[e3].count == cardType) {
                        typeRemaining--;
                        if (CardDefs.cards[e3].slot == "\u7ea2\u6843") httRemaining--;
                    }
                }
                int e4 = gameState.players[i].weapon;
                if (e4 > 0) {
                    total--;
                    if (CardDefs.cards[e4].count == cardType) {
                        typeRemaining--;
                        if (CardDefs.cards[e4].slot == "\u7ea2\u6843") httRemaining--;
                    }
                }
                int e5 = gameState.players[i].treasure;
                if (e5 > 0) {
                    total--;
                    if (CardDefs.cards[e5].count == cardType) {
                        typeRemaining--;
                        if (CardDefs.cards[e5].slot == "\u7ea2\u6843") httRemaining--;
                    }
                }
                int e6 = gameState.players[i].bonusSlot;
                if (e6 > 0) {
                    total--;
                    if (CardDefs.cards[e6].count == cardType) {
                        typeRemaining--;
                        if (CardDefs.cards[e6].slot == "\u7ea2\u6843") httRemaining--;
                    }
                }
                int e7 = gameState.players[i].extraSlot;
                if (e7 > 0) {
                    total--;
                    if (CardDefs.cards[e7].count == cardType) {
                        typeRemaining--;
                        if (CardDefs.cards[e7].slot == "\u7ea2\u6843") httRemaining--;
                    }
                }
                int cnt = gameState.players[i].judgeCards.size();
                for (int k = 0; k < cnt; k++) {
                    int hand = ((Integer)gameState.players[i].judgeCards.get(k)).intValue();
                    total--;
                    if (CardDefs.cards[hand].count == cardType) {
                        typeRemaining--;
                        if (CardDefs.cards[hand].slot == "\u7ea2\u6843") httRemaining--;
                    }
                }
                int r = 0;
                while (true) {
                    int j = r;
                    if (j >= gameState.players[i].asideCards.size()) break;
                    int de = ((Integer)gameState.players[i].asideCards.get(j)).intValue();
                    total--;
                    if (CardDefs.cards[de].count == cardType) {
                        typeRemaining--;
                        if (CardDefs.cards[de].slot == "\u7ea2\u6843") httRemaining--;
                    }
                    r = j + 1;
                }
            }
            i++;
            if (i <= 8) continue;
            break;
        } while (true);

        // The actor's own hand lowers only the type counts, not total. For example, 10 matching
        // cards, 2 of them equipped and 1 in the actor's hand, leave a remaining count of 7.
        int j2 = actor.handSize();
        for (int k2 = 1; k2 <= j2; k2++) {
            int hc = actor.getHandCard(k2);
            if (CardDefs.cards[hc].count == cardType) {
                typeRemaining--;
                if (CardDefs.cards[hc].slot == "\u7ea2\u6843") httRemaining--;
            }
        }

        // The results are stored in state, which was reset at the start, so callers read
        // remaining, total and heartsRemaining from it after the call.
        state.remaining = typeRemaining;
        state.total = total;
        state.heartsRemaining = httRemaining;
        if (gameState.debug) {
            (new StringBuilder("iRemain = ")).append(typeRemaining).toString();
            (new StringBuilder("iTotal = ")).append(total).toString();
            (new StringBuilder("iHTRemain = ")).append(httRemaining).toString();
        }
    }
}
