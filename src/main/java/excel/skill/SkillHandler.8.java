/*
 * Implements several hero skills that move cards between players, flip players face up or down via
 * the ownerCard flag, and post log messages through engine. Each skill either prompts the human at
 * seat 1, when autoplay is off, and reads the outcome from state (waitingChoice, targetSeat,
 * selectedSeat, pickedCards), or picks a target automatically from state.players, indexed 1 to 8.
 * The prompts rely on per-player priority marks and engine.screen.prompt being set before
 * askChoice is called. Hand cards are addressed by 1-based index through getCardAt and
 * discardCard.
 */
package excel.skill;

import excel.ui.ExcelSGS;

import java.util.ArrayList;
import java.util.Random;

public final class SkillHandler {
    /**
     * Shared table: players by seat 1 to 8, autoplay and stage flags, and the result of the most
     * recent prompt.
     */
    GameState state;
    /**
     * Posts messages, raises prompts and exposes the skills helper used for reach, attack and draw
     * checks.
     */
    BattleManager engine;
    /**
     * Consulted only for the seat-1 gate on ccCount, ccCode and cheatFlag.
     */
    ExcelSGS game;

    /**
     * Discards the triggering card, flips hero and moves every card target holds to hero; it
     * always returns true, so callers must pass a valid cardIdx.
     */
    public final boolean leaveSoul(Hero2 hero, Hero2 target, int cardIdx) {
        // The id is read before discardCard consumes the index, since it is needed for the message
        // and notifyOthers.
        int cardId = hero.getCardAt(cardIdx);
        int tc = target.getCardCount();
        ArrayList<Integer> transferred = new ArrayList<>();
        target.setSelectState("离魂");
        engine.addHeroMessageFull(hero.seat, target.seat, new StringBuilder().append("对").append(target.name).append("发动【离魂】").toString(), true, cardId, "离魂", "离魂");
        engine.addMessageWithFlag(hero.seat, 0, new StringBuilder().append("武将翻面，并获得").append(target.name).append("的所有手牌").toString(), false);
        // Stores the target's seat in bonusDraw.
        hero.bonusDraw = target.seat;
        hero.discardCard(cardIdx, "离魂");
        engine.skills.notifyOthers(hero, cardId);
        hero.ownerCard = !hero.ownerCard;
        // Walks from the highest index down to 1, so each discard leaves the lower indices
        // unchanged; with 3 cards it reads 3, then 2, then 1.
        int remaining = tc;
        while (remaining > 0) {
            transferred.add(target.getCardAt(remaining));
            target.discardCard(remaining, "交换");
            --remaining;
        }
        // Cards are collected first and added afterwards, so target's hand is fully emptied before
        // hero gains anything.
        for (int j = 0; j < transferred.size(); ++j) {
            hero.addCard(transferred.get(j));
        }
        // 屯田 is offered only when target actually lost at least one card.
        if (tc > 0 && target.canActivate("屯田")) {
            target.activateSkill("屯田");
        }
        // These two are called regardless of how many cards moved.
        target.activateSkill("连营");
        target.activateSkill("伤逝");
        hero.addSkillCount("离魂");
        // Clears the selection mark set at the start.
        target.setSelectState("");
        return true;
    }

    public final boolean exile(Hero2 hero) {
        boolean waitAutoplay = state.paused;
        if (!hero.alive) {
            return false;
        }
        // Number of cards the flipped player is given: with maxHp 4 and hp 2 it is 2, and at full
        // health it is 0, so the skill does nothing.
        int drawCount = hero.maxHp - hero.hp;
        // With 极略 the skill also needs a charge, which is spent once a target is found.
        if (drawCount <= 0 || hero.canTrigger("极略") && hero.charges == 0) {
            return false;
        }
        int bestSeat = 0;
        // Human path: a confirm, then a seat choice limited to seats marked with priority 1.
        if (hero.seat == 1 && !state.autoPlay) {
            engine.askConfirm("是否发动技能【放逐】？");
            if (state.waitingChoice) {
                engine.screen.prompt = "放逐";
                state.pendingSeat = 1;
            } else {
                return false;
            }
            for (int i = 1; i <= 8; ++i) {
                if (i == hero.seat || state.players[i].dead) continue;
                state.players[i].priority = 1;
            }
            engine.askChoice("请选择放逐的对象！");
            if (state.waitingChoice) {
                bestSeat = state.targetSeat;
            } else {
                // On cancel the selectable marks are reset before giving up.
                for (int i = 1; i <= 8; ++i) {
                    if (i == hero.seat || state.players[i].dead) continue;
                    state.players[i].priority = 0;
                }
                return false;
            }
        } else {
            // Automatic path: a reachable face-down player is taken first, since flipping them
            // turns them face up.
            int i;
            ArrayList<Integer> priorityList = new ArrayList<Integer>();
            // First choice: a face-down player within reach
            for (i = 1; i <= 8; ++i) {
                if (i == hero.seat || state.players[i].dead || !state.players[i].ownerCard || !engine.skills.canReach(hero, state.players[i])) continue;
                bestSeat = i;
                break;
            }
            if (bestSeat == 0) {
                priorityList.clear();
                for (i = 1; i <= 8; ++i) {
                    Hero2 p = state.players[i];
                    int cc = p.getCardCount();
                    if (i == hero.seat || p.dead) continue;
                    // With a single card to give, it prefers reachable players on 1 hp holding
                    // fewer than 3 cards, then reachable 急救 holders with fewer than 2; it skips 据守
                    // holders and face-down players, takes one hero can attack, and queues only
                    // unreachable others as fallbacks.
                    if (drawCount == 1) {
                        if (p.hp == 1) {
                            if (!engine.skills.canReach(hero, p) || cc >= 3) continue;
                            bestSeat = i;
                            break;
                        }
                        if (p.canTrigger("急救")) {
                            if (!engine.skills.canReach(hero, p) || cc >= 2) continue;
                            bestSeat = i;
                            break;
                        }
                        if (p.canTrigger("据守") || p.ownerCard) continue;
                        if (engine.skills.canAttack(hero, p)) {
                            bestSeat = i;
                            break;
                        }
                        if (engine.skills.canReach(hero, p)) continue;
                        priorityList.add(i);
                        continue;
                    }
                    // With two or more cards to give, only reachable players count; one with an
                    // occupied indulgence or supply-shortage slot, the lord when hero is a
                    // loyalist, or the current seat is taken at once.
                    if (!engine.skills.canReach(hero, p)) continue;
                    if (p.indulgenceSlot > 0 || p.supplyShortageSlot > 0 || p.role == "主公" && hero.label == "忠臣" || i == state.currentSeat) {
                        bestSeat = i;
                        break;
                    }
                    priorityList.add(i);
                }
                // Nobody stood out: pick one of the collected candidates at random
                if (bestSeat == 0) {
                    // An empty list leaves bestSeat at 0, so the method returns false.
                    bestSeat = priorityList.size() > 0 ? priorityList.get(new Random().nextInt(priorityList.size())) : 0;
                }
            }
        }
        if (bestSeat > 0) {
            if (hero.canTrigger("极略") && hero.charges > 0) {
                --hero.charges;
            }
            Hero2 target = state.players[bestSeat];
            // Toggles the face state, so the same call flips in either direction.
            if (target.ownerCard) {
                target.ownerCard = false;
            } else {
                target.ownerCard = true;
            }
            engine.skills.castSkills(target, drawCount);
            // Messages are posted only at stage 0; the flip and draw happen at any stage.
            if (state.stage == 0) {
                if (!target.ownerCard) {
                    engine.addHeroMessageFull(hero.seat, hero.seat, new StringBuilder().append("发动【放逐】技能，令").append(target.name).append("翻面(正面朝上)").toString(), false, 0, "放逐", "放逐");
                } else {
                    engine.addHeroMessageFull(hero.seat, hero.seat, new StringBuilder().append("发动【放逐】技能，令").append(target.name).append("翻面(背面朝上)").toString(), false, 0, "放逐", "放逐");
                }
                engine.addMessageWithFlag(target.seat, 0, new StringBuilder().append("补").append(drawCount).append("张牌").toString(), true);
            }
            return true;
        }
        return false;
    }

    /**
     * Phase 0 sets aside up to 7 cards as stars in cardIds2; any other phase tries swapStars and
     * hands the result to applySevenStars.
     */
    public final boolean sevenStars(Hero2 hero, int phase) {
        if (hero.seat == 1) {
            if (!(game.ccCount > 0 || game.ccCode == 1224)) {
                return false;
            }
            if (game.cheatFlag != 0) {
                return false;
            }
        }
        // Each chosen card is discarded from the hand, stored in cardIds2, and tagged in the deck
        // with the owner's seat.
        if (phase == 0) {
            hero.cardIds2.clear();
            boolean done = false;
            if (hero.seat == 1 && !state.autoPlay) {
                engine.screen.prompt = "七星选牌";
                engine.askChoice("请选择作为【星】的7张牌");
                if (state.waitingChoice) {
                    for (int t = 0; t < state.pickedCards.size(); ++t) {
                        int cardIdx = state.pickedCards.get(t);
                        int id = hero.getCardAt(cardIdx);
                        hero.discardCard(cardIdx, "七星选牌");
                        hero.cardIds2.add(id);
                        CardRegistry.deck[id].name = hero.seat;
                    }
                    done = true;
                }
            }
            // Automatic selection runs only if the human did not pick; an attempt whose index or
            // card id is not positive is skipped, so fewer than 7 stars can result, and the
            // message reports the real count.
            for (int t = 0; t < 7 && !done; ++t) {
                int idx = 0;
                if (hero.getCardCount() > 0) {
                    idx = hero.controller.skills.resolveOperand(hero, idx, "");
                }
                int id = hero.getCardAt(idx);
                if (idx <= 0 || id <= 0) continue;
                hero.discardCard(idx, "七星选牌");
                hero.cardIds2.add(id);
                CardRegistry.deck[id].name = hero.seat;
            }
            engine.addHeroMessageFull(hero.seat, 0, new StringBuilder().append("发动技能【七星】，将").append(hero.cardIds2.size()).append("张牌当做【星】").toString(), true, 0, "", "七星");
            return true;
        }
        GameState2 info = new GameState2();
        // No stars, or swapStars returning false, makes the phase fail.
        if (hero.cardIds2.size() != 0 && hero.swapStars(info)) {
            return this.applySevenStars(hero, info);
        }
        return false;
    }

    /**
     * Plans 驱虎 without acting: on success info holds the card index in scores, the card id in
     * ranks, the player who is made to strike in ownerCard and the victim in hero.
     */
    public final boolean driveTiger(Hero2 hero, GameState2 info) {
        Hero2 prev = null;
        info.reset();
        int targetSeat = 0;
        int hostSeat = 0;
        // Starts as an upper bound, so any victim below 9 hp can be recorded.
        int lowestHp = 9;
        if (hero.getCardCount() <= 0) {
            return false;
        }
        // Returns false when findCardId reports a positive result for 驱虎.
        if (hero.findCardId("驱虎") > 0) {
            return false;
        }
        for (int i = 1; i <= 8; ++i) {
            Hero2 p = state.players[i];
            prev = p;
            // A host must be another living player with more hp than hero, at least one card, and
            // pass shouldAttack.
            if (i == hero.seat || p.dead || p.hp <= hero.hp || p.getCardCount() <= 0 || !engine.skills.shouldAttack(hero, p, "驱虎")) continue;
            // Look for the weakest victim this player could strike
            for (int j = 1; j <= 8; ++j) {
                Hero2 e = state.players[j];
                if (j == i || j == hero.seat || e.dead || !engine.skills.canAttack(hero, e) || !engine.skills.checkTarget(p, e, "杀")) continue;
                // A 武魂 victim sets lowestHp to -1, so later non-武魂 victims with hp of -1 or more
                // no longer displace it; a later 武魂 victim still does.
                if (e.canTrigger("武魂")) {
                    hostSeat = i;
                    lowestHp = -1;
                    targetSeat = j;
                    continue;
                }
                // Strictly lower hp wins: victims at 3 then 2 hp end on the second, and a tie
                // keeps the first.
                if (e.hp >= lowestHp) continue;
                lowestHp = e.hp;
                hostSeat = i;
                targetSeat = j;
            }
        }
        if (hostSeat <= 0) return false;
        if (targetSeat <= 0) return false;
        // Despite the name, this holds a hand index, and the card id is read from it next.
        int cardId = engine.skills.chooseCardIndex(hero, state.players[hostSeat], "驱虎", true, false);
        if (cardId <= 0) return false;
        int cid = hero.getCardAt(cardId);
        int tp = engine.skills.tokenType(cid);
        // At hp below 2, a card whose tokenType is under 13 refuses, and type 13 also needs
        // findCardIndex for the escaped name to find another match from that index.
        if (hero.hp < 2 && tp < 13) {
            return false;
        }
        if (hero.hp < 2 && tp == 13 && hero.findCardIndex("\u6843", cardId, 0) == 0) {
            return false;
        }
        info.scores.add(cardId);
        info.ranks.add(cid);
        info.ownerCard = state.players[hostSeat];
        info.hero = state.players[targetSeat];
        return true;
    }

    /**
     * Picks another living player, excluding target if given, to draw 3 cards and recover 1 hp.
     */
    public final boolean chooseRecallTarget(Hero2 hero, Hero2 target) {
        GameState2 info = new GameState2();
        state.pendingSeat = hero.seat;
        info.reset();
        int chosen = 0;
        int score = 999;
        int alive = 0;
        boolean result = false;
        for (int i = 1; i <= 8; ++i) {
            Hero2 p = state.players[i];
            if (i == hero.seat || p.dead) continue;
            // The excluded target gets priority -1; every other living player gets 1 and is
            // counted, whether or not they are safe.
            if (target == null || target != null && i != target.seat) {
                if (engine.skills.isSafeTarget(hero, state.players[i])) {
                    // Lower is better: 3 cards and 1 missing hp give 1, while a lord with 4 cards
                    // at full health gives 4 - 0 - 2 = 2.
                    int val = state.players[i].getCardCount() - 2 * (state.players[i].maxHp - state.players[i].hp);
                    if (state.players[i].role == "主公") {
                        val -= 2;
                    }
                    if (val < score) {
                        chosen = i;
                        score = val;
                    }
                }
                state.players[i].priority = 1;
                ++alive;
                continue;
            }
            state.players[i].priority = -1;
        }
        if (alive == 0) {
            result = false;
        } else if (hero.seat == 1 && !state.autoPlay) {
            engine.screen.prompt = "追忆";
            engine.askChoice("请选择追忆的对象");
            if (state.waitingChoice) {
                chosen = state.selectedSeat;
                result = true;
            }
        } else if (hero.label == "内奸") {
            result = false;
        } else {
            result = true;
        }
        // chosen stays 0 when no player passed isSafeTarget, so the automatic path can still fail
        // here.
        if (!result || chosen == 0) {
            return false;
        }
        Hero2 ht = state.players[chosen];
        info.ownerCard = state.players[chosen];
        info.attack = chosen;
        engine.addHeroMessageFull(hero.seat, ht.seat, new StringBuilder().append("发动技能【追忆】，令").append(ht.name).append("摸三张牌并回复一点体力").toString(), false, 0, "", "追忆");
        engine.skills.castSkills(ht, 3);
        engine.addMessage(ht.seat, 0, "摸起3张牌");
        ht.recoverHealth(null, 1, true);
        return true;
    }

    /**
     * Runs up to maxCount rounds; each round takes one card from every other living player it can,
     * then flips hero, and the method returns true if at least one round ran.
     */
    public final boolean convert(Hero2 hero, Hero2 target, int maxCount) {
        boolean convertAll = false;
        for (int attempt = 0; attempt < maxCount; ++attempt) {
            boolean triggered = true;
            int alive = engine.skills.countAlive();
            if (hero.seat == 1) {
                if (!(game.ccCount > 0 || game.ccCode == 1224)) {
                    triggered = false;
                } else if (game.cheatFlag != 0) {
                    triggered = false;
                }
            }
            if (!triggered) break;
            if (hero.seat == 1 && !state.autoPlay) {
                engine.askConfirm("是否发动技能【归心】？");
                if (!state.waitingChoice) break;
            } else {
                // Automatically, it stops when fewer than 3 players are alive and hero is face up.
                if (alive < 3 && !hero.ownerCard) break;
            }
            convertAll = true;
            // With no target, the sweep starts at the current seat.
            int startSeat = target == null ? state.currentSeat : target.seat;
            engine.addHeroMessageFull(hero.seat, 0, "发动技能【归心】", false, 0, "归心", "归心");
            int seat = startSeat;
            // Go once around the table, taking one card from each other living player
            do {
                Hero2 src;
                int token;
                // A token of 0 or less from pickTileType means nothing is taken from that seat.
                if (seat != hero.seat && !state.players[seat].dead && (token = engine.skills.pickTileType(hero, state.players[seat])) > 0) {
                    src = state.players[seat];
                    src.setSelectState("顺");
                    // 32 is replaced by a random hand index from 1 to the card count.
                    if (token == 32) {
                        int cc = src.getCardCount();
                        token = 1 + new Random().nextInt(cc);
                    }
                    int cid = src.getCardAt(token);
                    String label = "手牌";
                    // Codes above 20 name a non-hand slot and get their own label; anything else
                    // keeps the hand label.
                    switch (token) {
                        case 22: {
                            label = "断";
                            break;
                        }
                        case 31: {
                            label = "攻击马";
                            break;
                        }
                        case 30: {
                            label = "防御马";
                            break;
                        }
                        case 29: {
                            label = "防具";
                            break;
                        }
                        case 28: {
                            label = "武器";
                            break;
                        }
                        case 27: {
                            label = "闪电";
                            break;
                        }
                        case 26: {
                            label = "乐";
                        }
                    }
                    // The card id is shown only for non-hand slots or when seat 1 is the taker or
                    // the source, so other hand cards stay hidden.
                    if (token > 20 || hero.seat == 1 || seat == 1) {
                        engine.addHeroMessageFull(hero.seat, seat, new StringBuilder().append("拿走了").append(state.players[seat].name).append("的").append(label).toString(), false, cid, "归心", "");
                    } else {
                        engine.addHeroMessageFull(hero.seat, seat, new StringBuilder().append("拿走了").append(state.players[seat].name).append("的").append(label).toString(), false, 0, "归心", "");
                    }
                    src.discardCard(token, "归心");
                    hero.addCard(cid);
                    src.setSelectState("");
                }
                // Wraps from seat 8 to 1 and stops on returning to the start, so each seat is
                // visited exactly once.
                if (++seat <= 8) continue;
                seat = 1;
            } while (seat != startSeat);
            // Flipping happens once per round, so an even number of rounds leaves hero's face
            // state as it was.
            hero.ownerCard = !hero.ownerCard;
            if (!hero.ownerCard) {
                engine.addMessage(hero.seat, 0, "翻面（正面朝上）");
            } else {
                engine.addMessage(hero.seat, 0, "翻面（背面朝上）");
            }
            // Waits 1000 ms between rounds so each sweep can be seen.
            engine.skills.pauseWait(1000L);
        }
        return convertAll;
    }
}
