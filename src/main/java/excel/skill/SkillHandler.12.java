/*
 * Runs six skill effects for a seat-based card game: revealing and choosing drawn cards, placing
 * 狂风 and 大雾 marks with stars, 琴音's table-wide heal or loss, 笔伐's card-backed attack and the 克构
 * card-count check. Each handler takes the acting Hero2 and returns true only when the skill
 * actually fires. Seat 1 is prompted through the engine's askConfirm and askChoice, whose answer
 * is read back from a confirmed flag. Other seats choose automatically in peekAndPickCards and
 * kegou, but markStars, adjustHealthForAll and applyTargetEffect return false for them. Revealed
 * or set-aside cards get owner -9 in CardTable, and discarded cards get owner -1.
 */
package excel.skill;

import excel.ui.ExcelSGS;

/**
 * Handlers for the skills 涉猎, 狂风, 大雾, 琴音, 笔伐 and 克构.
 */
public final class SkillHandler {
    /**
     * Shared game state: autoPlay, confirmed, the drawn, picked and discarded card lists, the
     * seat-indexed players array, and stopFlag.
     */
    GameState state;
    /**
     * Handles prompts, log messages, card draws, skill helpers and screen labels.
     */
    BattleManager engine;
    /**
     * Read only for the seat 1 gate at the top of each handler except the last.
     */
    ExcelSGS game;

    /**
     * Reveals up to five cards and moves the chosen ones into the hero's hand; everything left is
     * discarded. drawnCards and pickedCards are parallel lists, so choosing the card at index i
     * moves its id into pickedCards[i] and puts 0 in drawnCards[i].
     */
    public final boolean peekAndPickCards(Hero2 hero) {
        // The human seat may only act while the game is unlocked and not blocked
        if (hero.seat == 1 && ((game.credits <= 0 && game.licenseCode != 1224) || game.cheatFlag != 0)) {
            return false;
        }
        if (hero.seat == 1 && !state.autoPlay) {
            engine.askConfirm("是否发动技能【涉猎】");
            if (!state.confirmed) {
                return false;
            }
        }
        // Both lists are cleared so cards from an earlier use cannot carry over.
        state.drawnCards.clear();
        state.pickedCards.clear();
        for (int i = 0; i < 5; i++) {
            // A draw that returns 0 or less is skipped, so fewer than five cards may be revealed,
            // and the skill then works on that smaller set.
            int card = engine.skills.drawCardIndex();
            if (card > 0) {
                CardTable.cards[card].owner = -9;
                state.drawnCards.add(card);
                engine.addHeroMessage(hero.seat, 0, "涉猎亮牌:", false, card);
                // Adds a 0 placeholder for each revealed card so both lists keep the same length
                // and indexes.
                state.pickedCards.add(0);
            }
        }
        // If nothing could be drawn, the skill fails before it is announced.
        if (state.drawnCards.size() == 0) {
            return false;
        }
        engine.addHeroMessageFull(hero.seat, 0, "发动技能【涉猎】", true, 0, "涉猎", "涉猎");
        if (hero.seat == 1 && !state.autoPlay) {
            engine.screen.skillLabel = "涉猎";
            engine.screen.pickMode = 0;
            engine.askChoice("请您选取不同花色的牌");
            engine.screen.skillLabel = "";
            // Cancelling discards every card, both any already chosen and those left in
            // drawnCards, and the skill counts as not used.
            if (!state.confirmed) {
                engine.addMessage(hero.seat, 0, "弃置了所有涉猎看到的牌");
                for (int i = 0; i < state.pickedCards.size(); i++) {
                    int card = (Integer) state.pickedCards.get(i);
                    if (card > 0) {
                        CardTable.cards[card].owner = -1;
                        engine.addHeroMessage(hero.seat, 0, "弃置了牌", false, card);
                    }
                }
                for (int i = 0; i < state.drawnCards.size(); i++) {
                    int card = (Integer) state.drawnCards.get(i);
                    if (card > 0) {
                        CardTable.cards[card].owner = -1;
                        engine.addHeroMessage(hero.seat, 0, "弃置了牌", false, card);
                    }
                }
                return false;
            }
        } else {
            // The automatic pick follows a fixed priority and stops at five. The first two picks
            // need no cap check because the count is at most 2 there. Example: a hero at 3 of 4 hp
            // with 桃 and 无中生有 revealed reaches a count of 2 after these lines.
            int pickedCount = 0;
            if (hero.maxHp > hero.hp && pickCard(hero, "桃")) {
                pickedCount = 1;
            }
            if (pickCard(hero, "无中生有")) {
                pickedCount++;
            }
            if (engine.skills.canUseSkill(hero) && pickCard(hero, "南蛮入侵")) {
                pickedCount++;
            }
            if (engine.skills.canUseSkill(hero) && pickedCount < 5 && pickCard(hero, "万箭齐发")) {
                pickedCount++;
            }
            if (engine.ai.canPlayPeachGarden(hero) && pickedCount < 5 && pickCard(hero, "桃园结义")) {
                pickedCount++;
            }
            if (hero.countSuitSkills("闪") == 0 && pickedCount < 5 && pickCard(hero, "闪")) {
                pickedCount++;
            }
            // At most one kill card is taken: 杀 first, otherwise 雷杀, otherwise 火杀.
            if (hero.countSuitSkills("杀") == 0 && pickedCount < 5) {
                if (pickCard(hero, "杀")) {
                    pickedCount++;
                } else if (pickCard(hero, "雷杀")) {
                    pickedCount++;
                } else if (pickCard(hero, "火杀")) {
                    pickedCount++;
                }
            }
            // Takes at most one 锦囊牌 whose getCardName differs from that of every card already
            // picked.
            boolean pickedTrick = false;
            if (pickedCount < 5) {
                for (int i = 0; i < state.drawnCards.size(); i++) {
                    int card = (Integer) state.drawnCards.get(i);
                    if (card > 0) {
                        String type = CardTable.cards[card].tag;
                        String name = hero.getCardName(card);
                        // With 武魂 able to trigger, a card named 红桃 counts as 基本牌, so this step
                        // skips it.
                        if (hero.canTrigger("武魂") && name == "红桃") {
                            type = "基本牌";
                        }
                        if (type == "锦囊牌") {
                            boolean found = false;
                            for (int j = 0; j < state.pickedCards.size(); j++) {
                                int card2 = (Integer) state.pickedCards.get(j);
                                if (card2 > 0 && name.equals(hero.getCardName(card2))) {
                                    found = true;
                                }
                            }
                            if (!found) {
                                // Moves the card into the same index of pickedCards and zeroes its
                                // drawn slot, so it is kept rather than discarded later.
                                state.pickedCards.set(i, card);
                                state.drawnCards.set(i, 0);
                                pickedTrick = true;
                                break;
                            }
                        }
                    }
                }
            }
            if (pickedTrick) {
                pickedCount++;
            }
            // keep picking any card until five are chosen or none fits
            while (pickedCount < 5 && pickCard(hero, "")) {
                pickedCount++;
            }
        }
        state.discardedCards.clear();
        state.discardedIdx.clear();
        int pickedCount2 = 0;
        // Every nonzero entry in pickedCards goes into the hand with a 200 ms pause, and the count
        // is used for the summary message.
        for (int i3 = 0; i3 < state.pickedCards.size(); i3++) {
            int card3 = (Integer) state.pickedCards.get(i3);
            if (card3 > 0) {
                hero.addCard(card3);
                engine.addHeroMessage(hero.seat, 0, "选取了", false, card3);
                engine.skills.pause(200L);
                pickedCount2++;
            }
        }
        if (pickedCount2 > 0) {
            engine.addMessageWithFlag(hero.seat, 0, "选取了" + pickedCount2 + "张不同花色的牌", true);
        }
        state.discardedCards.clear();
        state.discardedIdx.clear();
        // Whatever is still nonzero in drawnCards was not chosen and is discarded. The method
        // returns true even if no card was picked.
        for (int i4 = 0; i4 < state.drawnCards.size(); i4++) {
            int card4 = (Integer) state.drawnCards.get(i4);
            if (card4 > 0) {
                CardTable.cards[card4].owner = -1;
                engine.addHeroMessage(hero.seat, 0, "弃置了牌", false, card4);
                engine.skills.pause(200L);
            }
        }
        return true;
    }

    /**
     * Spends one star from cardIds2 to put a 狂风 mark on one living seat that has no mark yet. The
     * seat records the source in pendingDamage.
     */
    public final boolean markStars(Hero2 hero) {
        if (hero.cardIds2.size() == 0) {
            return false;
        }
        if (hero.seat == 1 && ((game.credits <= 0 && game.licenseCode != 1224) || game.cheatFlag != 0)) {
            return false;
        }
        GameState2 target = new GameState2();
        target.reset();
        boolean confirmed = false;
        if (hero.seat == 1 && !hero.board.autoPlay) {
            hero.board.starTargets.clear();
            hero.board.starCandidates.clear();
            hero.board.attackerSide = hero.seat;
            // Seats 1 to 8 are marked selectable (priority 1) only when alive and unmarked.
            // starCandidates gets eight zero slots and starTargets one slot per star; the choice
            // screen sets the chosen slots above 0.
            for (int i = 1; i <= 8; i++) {
                if (!hero.board.players[i].dead && hero.board.players[i].pendingDamage == 0) {
                    hero.board.players[i].priority = 1;
                } else {
                    hero.board.players[i].priority = -1;
                }
                hero.board.starCandidates.add(0);
            }
            for (int i2 = 0; i2 < hero.cardIds2.size(); i2++) {
                hero.board.starTargets.add(0);
            }
            hero.controller.screen.skillLabel = "狂风";
            hero.controller.askChoice("请选择【狂风】的【星】和对象");
            if (hero.board.confirmed) {
                for (int i3 = 0; i3 < hero.board.starTargets.size(); i3++) {
                    // If several slots are marked, the last one wins, both for the star and for
                    // the seat.
                    if ((Integer) hero.board.starTargets.get(i3) > 0) {
                        target.luck = i3;
                    }
                }
                for (int i4 = 0; i4 < hero.board.starCandidates.size(); i4++) {
                    if ((Integer) hero.board.starCandidates.get(i4) > 0) {
                        // Candidate indexes start at 0 but seats start at 1, so index 2 means seat
                        // 3.
                        target.attack = i4 + 1;
                        target.ownerCard = hero.board.players[target.attack];
                    }
                }
                confirmed = true;
            }
        }
        if (!confirmed) {
            return false;
        }
        Hero2 targetHero = target.ownerCard;
        // The star is removed by the index chosen on screen, and the mark stores the acting hero's
        // seat.
        hero.removeCard(target.luck);
        targetHero.pendingDamage = hero.seat;
        engine.addHeroMessageFull(hero.seat, targetHero.seat,
                "摘下一颗星，给" + targetHero.name + "放上【狂风】标记",
                true, 0, "", "狂风");
        hero.markSkillUsed("狂风");
        return true;
    }

    /**
     * The same flow as markStars, but any number of stars and seats may be chosen, one star per 大雾
     * mark. Eligible seats are alive with bleedCount 0.
     */
    public final boolean adjustHealthForAll(Hero2 hero) {
        if (hero.cardIds2.size() == 0) {
            return false;
        }
        if (hero.seat == 1 && ((game.credits <= 0 && game.licenseCode != 1224) || game.cheatFlag != 0)) {
            return false;
        }
        GameState2 target = new GameState2();
        target.reset();
        boolean confirmed = false;
        if (hero.seat == 1 && !hero.board.autoPlay) {
            hero.board.starTargets.clear();
            hero.board.starCandidates.clear();
            hero.board.attackerSide = hero.seat;
            for (int i = 1; i <= 8; i++) {
                if (!hero.board.players[i].dead && hero.board.players[i].bleedCount == 0) {
                    hero.board.players[i].priority = 1;
                } else {
                    hero.board.players[i].priority = -1;
                }
                hero.board.starCandidates.add(0);
            }
            for (int i2 = 0; i2 < hero.cardIds2.size(); i2++) {
                hero.board.starTargets.add(0);
            }
            hero.controller.screen.skillLabel = "大雾";
            hero.controller.askChoice("请选择【大雾】的【星】和对象");
            if (hero.board.confirmed) {
                for (int i3 = 0; i3 < hero.board.starTargets.size(); i3++) {
                    if ((Integer) hero.board.starTargets.get(i3) > 0) {
                        target.ranks.add(i3);
                    }
                }
                for (int i4 = 0; i4 < hero.board.starCandidates.size(); i4++) {
                    if ((Integer) hero.board.starCandidates.get(i4) > 0) {
                        target.scores.add(i4 + 1);
                    }
                }
                confirmed = true;
            }
        }
        if (!confirmed) {
            return false;
        }
        int size = target.scores.size();
        // Nothing chosen, or a star count that differs from the seat count, aborts before any
        // state changes.
        if (size == 0 || size != target.ranks.size()) {
            return false;
        }
        for (int i5 = 0; i5 < size; i5++) {
            ((Integer) target.ranks.get(i5)).intValue();
            int v1 = (Integer) target.scores.get(i5);
            state.players[v1].bleedCount = hero.seat;
            // Only the first mark gets the full message with the skill label; the rest use plain
            // messages.
            if (i5 == 0) {
                engine.addHeroMessageFull(hero.seat, v1, "给" + state.players[v1].name + "放上【大雾】标记", false, 0, "", "大雾");
            } else {
                engine.addHeroMessage(hero.seat, v1, "给" + state.players[v1].name + "放上【大雾】标记", false, 0);
            }
        }
        // ranks are in ascending order, so stars are removed from the highest index down so each
        // removal does not shift the ones still to go. Example: ranks [0,2] removes index 2, then
        // index 0.
        for (int i6 = size - 1; i6 >= 0; i6--) {
            int idx2 = (Integer) target.ranks.get(i6);
            hero.removeCard(idx2);
        }
        return true;
    }

    /**
     * Available only to seat 1 when not on autoPlay; every other case returns false. A second
     * prompt picks the mode: confirm heals everyone by 1, cancel makes everyone lose 1.
     */
    public final boolean applyTargetEffect(Hero2 hero) {
        if (hero.seat == 1 && ((game.credits <= 0 && game.licenseCode != 1224) || game.cheatFlag != 0)) {
            return false;
        }
        if (hero.seat == 1 && !state.autoPlay) {
            engine.askConfirm("是否发动【琴音】？");
            if (!state.confirmed) {
                return false;
            }
            engine.askConfirm("确认:回复1体力 / 取消:失去1体力");
            if (state.confirmed) {
                engine.addHeroMessageFull(hero.seat, 0, "发动技能【琴音】，令所有角色回复1体力", false, 0, "", "琴音");
                // The hero is handled first, then each other living seat in turn order. Example:
                // from seat 7 the order is 8, 1, 2 through 6.
                hero.recoverHealth(hero, 1, true);
                // the other seats in turn order, wrapping from 8 back to 1
                int i = hero.seat + 1;
                if (i > 8) {
                    i = 1;
                }
                while (i != hero.seat) {
                    if (!state.players[i].dead) {
                        state.players[i].recoverHealth(hero, 1, true);
                    }
                    if (++i > 8) {
                        i = 1;
                    }
                }
                return true;
            }
            engine.addHeroMessageFull(hero.seat, 0, "发动技能【琴音】，令所有角色失去1体力", false, 0, "", "琴音");
            // Each loss goes through activateSkill. If stopFlag is set after any call, the
            // remaining seats are skipped, but the skill still counts as used.
            engine.skills.activateSkill(hero, null, 1, "琴音");
            if (state.stopFlag != 0) {
                return true;
            }
            int i2 = hero.seat + 1;
            if (i2 > 8) {
                i2 = 1;
            }
            while (i2 != hero.seat) {
                if (!state.players[i2].dead) {
                    engine.skills.activateSkill(state.players[i2], null, 1, "琴音");
                    if (state.stopFlag != 0) {
                        return true;
                    }
                }
                if (++i2 > 8) {
                    i2 = 1;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Handles 笔伐: one hand card is set aside on a target, and a 杀 is then played at that target.
     * At least one card is needed.
     */
    public final boolean kegou(Hero2 actor) {
        if (actor.getCardCount() == 0) {
            return false;
        }
        if (actor.seat == 1 && ((game.credits <= 0 && game.licenseCode != 1224) || game.cheatFlag != 0)) {
            return false;
        }
        GameState2 picked = new GameState2();
        if (actor.seat == 1 && !state.autoPlay) {
            engine.askConfirm("是否发动【笔伐】？");
            if (!state.confirmed) {
                return false;
            }
            engine.screen.skillLabel = "笔伐";
            engine.askChoice("请选择笔伐的手牌和对象");
            if (!state.confirmed) {
                return false;
            }
            // selectedSlot is used directly as the players index, with no +1, unlike the candidate
            // lists in the star skills.
            picked.attack = state.selectedSlot;
            picked.ownerCard = state.players[state.selectedSlot];
            picked.luck = state.selectedIndex;
        } else if (!actor.chooseBifaTarget(picked)) {
            return false;
        }
        Hero2 target = picked.ownerCard;
        int cardIndex = picked.luck;
        // A dead target aborts before any card leaves the hand.
        if (target.dead) {
            return false;
        }
        // The card id is read before discardCard, because the index no longer points to that card
        // afterwards.
        int playedCardId = actor.getCardAt(cardIndex);
        // The card is shown in the log only when seat 1 is the actor or the target; otherwise card
        // id 0 is passed.
        if (actor.seat == 1 || target.seat == 1) {
            engine.addHeroMessageFull(actor.seat, target.seat, "对" + target.name + "发动技能【笔伐】", false, playedCardId, "", "笔伐");
        } else {
            engine.addHeroMessageFull(actor.seat, target.seat, "对" + target.name + "发动技能【笔伐】", false, 0, "", "笔伐");
        }
        actor.discardCard(cardIndex, "笔伐");
        CardTable.cards[playedCardId].owner = -9;
        // The target keeps the card id in locked2 and the actor's seat in mountBonus before the 杀
        // is played.
        target.locked2 = playedCardId;
        target.mountBonus = actor.seat;
        engine.skills.playCardWithTag(actor, target, "杀");
        engine.skills.pause(1000L);
        return true;
    }

    /**
     * Returns true and announces 克构 when any other living seat holds at least as many cards as the
     * hero. Only the first matching seat triggers the message. Example: the hero has 3 cards and
     * seat 5 has 3, so the method returns true. Besides the message, the boolean is its only
     * effect.
     */
    public final boolean applyChaosSkillPlaceholder(Hero2 hero) {
        int ourCount = hero.getCardCount();
        for (int i = 1; i <= 8; i++) {
            if (i != hero.seat && !state.players[i].dead && state.players[i].getCardCount() >= ourCount) {
                engine.addHeroMessageFull(hero.seat, 0, "发动技能【克构】，跳过弃牌阶段", true, 0, "", "克构");
                return true;
            }
        }
        return false;
    }
}
