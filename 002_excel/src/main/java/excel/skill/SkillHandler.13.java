/*
 * Resolves several hero skills on an eight-seat table (players indexed 1 to 8). Each method reads
 * and changes the shared GameState and hands damage, distance, card lookup, messages and player
 * choice to helpers on the MainFrame engine. When autoPlay is off, seat 1 is the interactive seat:
 * a method marks candidates selectable, calls waitForChoice and then reads choiceConfirmed with
 * chosenSeat or chosenCard. Every other seat, and seat 1 under autoPlay, is decided by scoring
 * heuristics. Each method returns whether the skill took effect, so the caller can decide what
 * follows.
 */
package excel.skill;

import excel.ui.ExcelSGS;

import java.util.ArrayList;
import java.util.Random;

/**
 * Holds no state of its own beyond the three collaborators below, so every call works directly on
 * the live game.
 */
public final class SkillHandler {
    /**
     * Engine facade through which all effects go (skills, events, moves, screen and the message
     * log). It is never assigned here, so it must be set before any skill method runs or the first
     * call will throw.
     */
    MainFrame engine;
    /**
     * Shared game state: the players array indexed by seat 1 to 8, gameResult (non-zero ends every
     * loop early), autoPlay, and the choice fields that waitForChoice fills in.
     */
    GameState state;
    /**
     * Read only by applyWrathSkill, for its extra checks on seat 1.
     */
    ExcelSGS game;

    /**
     * Makes every other active seat, in seat order, either play a 杀 chosen by the AI on its
     * nearest eligible target or take 1 damage. Returns false only when the limited skill is not
     * ready, and otherwise returns true even if the game ends partway through.
     */
    public final boolean applyChaosSkill(Player player) {
        int i = 0;
        if (!player.limitSkillReady) {
            return false;
        }
        this.engine.addHeroMessageFull(player.seat, 9, "发动技能【乱武】！这个贾诩真狠！", true, 0, "乱武", "乱武");
        // The walk starts at the user's own seat, which the seat test skips, and wraps after 8.
        // For a user at seat 6 it visits 6, 7, 8, 1, 2, 3, 4 and 5, so every seat is checked
        // exactly once.
        int currentSeat = player.seat;
        for (; i < 8; i++) {
            if (currentSeat > 8) {
                currentSeat = 1;
            }
            // Damage or a play can end the game mid-loop; stopping here keeps later seats from
            // acting after a result is set.
            if (this.state.gameResult != 0) {
                break;
            }
            if (currentSeat != player.seat && !this.state.players[currentSeat].inactive) {
                // Seat 1 goes through lwcs and zdjl whatever the autoPlay setting, and when it
                // does not respond it takes 1 damage with no source, unlike the AI seats below,
                // which are damaged by the user.
                if (1 == currentSeat) {
                    Player target = this.state.players[currentSeat];
                    if (!lwcs(target, zdjl(target))) {
                        this.engine.skills.damage(target, (Player) null, 1, "乱武");
                    }
                } else {
                    Player targetPlayer = this.state.players[currentSeat];
                    Card2 cardUse = new Card2();
                    int actionResult = 0;
                    int preCardNum = 0;
                    Card2 tempCard = new Card2();
                    cardUse.reset();
                    // Only players at exactly the nearest distance from this seat can be targeted,
                    // so every pass below filters on that distance.
                    int targetRange = this.engine.skills.nearestDistance(targetPlayer);
                    int bestPriority = 999;
                    // The first pass looks only at enemies that this seat holds a usable 杀
                    // against, and keeps the lowest evaluateTarget score, because it starts at 999
                    // and compares with less-than.
                    for (int k = 1; k <= 8; k++) {
                        if (k != targetPlayer.seat && !this.state.players[k].inactive && this.engine.skills.distance(targetPlayer, this.state.players[k]) == targetRange && this.engine.skills.isEnemy(targetPlayer, this.state.players[k]) && this.engine.events.findCard(targetPlayer, this.state.players[k], "杀", tempCard) > 0) {
                            int priority = this.engine.skills.evaluateTarget(targetPlayer, this.state.players[k], "杀");
                            if (priority < bestPriority) {
                                preCardNum = k;
                                bestPriority = priority;
                            }
                        }
                    }
                    // If no enemy qualifies, later passes widen the pool to anyone who is not an
                    // ally. These passes keep the highest score instead, and they start at 0, so a
                    // candidate scoring 0 or less is never picked.
                    if (preCardNum <= 0) {
                        int preCardNum2 = 0;
                        int bestPriority2 = 999;
                        for (int k2 = 1; k2 <= 8; k2++) {
                            if (k2 != targetPlayer.seat && !this.state.players[k2].inactive && this.engine.skills.distance(targetPlayer, this.state.players[k2]) == targetRange && this.engine.skills.isEnemy(targetPlayer, this.state.players[k2]) && this.engine.events.findCard(targetPlayer, this.state.players[k2], "杀", tempCard) > 0) {
                                int priority2 = this.engine.skills.evaluateTarget(targetPlayer, this.state.players[k2], "杀");
                                if (priority2 < bestPriority2) {
                                    preCardNum2 = k2;
                                    bestPriority2 = priority2;
                                }
                            }
                        }
                        if (preCardNum2 > 0) {
                            if (this.engine.events.findCard(targetPlayer, this.state.players[preCardNum2], "杀", tempCard) > 0) {
                                cardUse.targetSeat = preCardNum2;
                                cardUse.target = this.state.players[preCardNum2];
                                cardUse.setSlots(tempCard.slots);
                                cardUse.setCards(tempCard.cards);
                                cardUse.variant = tempCard.variant;
                                cardUse.source = tempCard.source;
                                actionResult = 1;
                            }
                        } else {
                            int preCardNum3 = 0;
                            int bestPriority3 = 0;
                            for (int k3 = 1; k3 <= 8; k3++) {
                                if (k3 != targetPlayer.seat && !this.state.players[k3].inactive && this.engine.skills.distance(targetPlayer, this.state.players[k3]) == targetRange && !this.engine.skills.isAlly(targetPlayer, this.state.players[k3]) && this.engine.events.findCard(targetPlayer, this.state.players[k3], "杀", tempCard) > 0) {
                                    int priority3 = this.engine.skills.evaluateTarget(targetPlayer, this.state.players[k3], "杀");
                                    // Bonus for a target whose armor name is 八卦阵. For example,
                                    // seats 3 and 5 are both at the nearest distance and score 2
                                    // and 3, and seat 5 has that armor: the scores become 2 and
                                    // 11, so seat 5 is chosen.
                                    if (this.state.players[k3].getArmorName(targetPlayer) == "八卦阵") {
                                        priority3 += 8;
                                    }
                                    if (priority3 > bestPriority3) {
                                        preCardNum3 = k3;
                                        bestPriority3 = priority3;
                                    }
                                }
                            }
                            if (preCardNum3 > 0) {
                                if (this.engine.events.findCard(targetPlayer, this.state.players[preCardNum3], "杀", tempCard) > 0) {
                                    cardUse.targetSeat = preCardNum3;
                                    cardUse.target = this.state.players[preCardNum3];
                                    cardUse.setSlots(tempCard.slots);
                                    cardUse.setCards(tempCard.cards);
                                    cardUse.variant = tempCard.variant;
                                    cardUse.source = tempCard.source;
                                    actionResult = 1;
                                }
                            } else {
                                int preCardNum4 = 0;
                                int bestPriority4 = 0;
                                for (int k4 = 1; k4 <= 8; k4++) {
                                    if (k4 != targetPlayer.seat && !this.state.players[k4].inactive && this.engine.skills.distance(targetPlayer, this.state.players[k4]) == targetRange && !this.engine.skills.isAlly(targetPlayer, this.state.players[k4]) && this.engine.events.findCard(targetPlayer, this.state.players[k4], "杀", tempCard) > 0) {
                                        int priority4 = this.engine.skills.evaluateTarget(targetPlayer, this.state.players[k4], "杀");
                                        if (this.state.players[k4].getArmorName(targetPlayer) == "八卦阵") {
                                            priority4 += 8;
                                        }
                                        if (priority4 > bestPriority4) {
                                            preCardNum4 = k4;
                                            bestPriority4 = priority4;
                                        }
                                    }
                                }
                                if (preCardNum4 > 0) {
                                    if (this.engine.events.findCard(targetPlayer, this.state.players[preCardNum4], "杀", tempCard) > 0) {
                                        cardUse.targetSeat = preCardNum4;
                                        cardUse.target = this.state.players[preCardNum4];
                                        cardUse.setSlots(tempCard.slots);
                                        cardUse.setCards(tempCard.cards);
                                        cardUse.variant = tempCard.variant;
                                        cardUse.source = tempCard.source;
                                        actionResult = 1;
                                    }
                                } else {
                                    int preCardNum5 = 0;
                                    int bestPriority5 = 0;
                                    for (int k5 = 1; k5 <= 8; k5++) {
                                        if (k5 != targetPlayer.seat && !this.state.players[k5].inactive && this.engine.skills.distance(targetPlayer, this.state.players[k5]) == targetRange && !this.engine.skills.isAlly(targetPlayer, this.state.players[k5]) && this.engine.events.findCard(targetPlayer, this.state.players[k5], "杀", tempCard) > 0) {
                                            int priority5 = this.engine.skills.evaluateTarget(targetPlayer, this.state.players[k5], "杀");
                                            if (this.state.players[k5].getArmorName(targetPlayer) == "八卦阵") {
                                                // Later passes add only 4 for the same armor, so it
                                                // tips the choice less than in the earlier passes.
                                                priority5 += 4;
                                            }
                                            if (priority5 > bestPriority5) {
                                                preCardNum5 = k5;
                                                bestPriority5 = priority5;
                                            }
                                        }
                                    }
                                    if (preCardNum5 > 0) {
                                        if (this.engine.events.findCard(targetPlayer, this.state.players[preCardNum5], "杀", tempCard) > 0) {
                                            cardUse.targetSeat = preCardNum5;
                                            cardUse.target = this.state.players[preCardNum5];
                                            cardUse.setSlots(tempCard.slots);
                                            cardUse.setCards(tempCard.cards);
                                            cardUse.variant = tempCard.variant;
                                            cardUse.source = tempCard.source;
                                            actionResult = 1;
                                        }
                                    } else {
                                        for (int k6 = 1; k6 <= 8; k6++) {
                                            if (k6 != targetPlayer.seat && !this.state.players[k6].inactive && this.engine.skills.distance(targetPlayer, this.state.players[k6]) == targetRange && !this.engine.skills.isAlly(targetPlayer, this.state.players[k6]) && this.engine.events.findCard(targetPlayer, this.state.players[k6], "杀", tempCard) > 0) {
                                                int priority6 = this.engine.skills.evaluateTarget(targetPlayer, this.state.players[k6], "杀");
                                                if (this.state.players[k6].getArmorName(targetPlayer) == "八卦阵") {
                                                    priority6 += 4;
                                                }
                                                // This pass keeps comparing against bestPriority5
                                                // from the pass before, so a seat here must beat
                                                // that earlier best score.
                                                if (priority6 > bestPriority5) {
                                                    preCardNum5 = k6;
                                                    bestPriority5 = priority6;
                                                }
                                            }
                                        }
                                        if (preCardNum5 > 0) {
                                            if (this.engine.events.findCard(targetPlayer, this.state.players[preCardNum5], "杀", tempCard) > 0) {
                                                cardUse.targetSeat = preCardNum5;
                                                cardUse.target = this.state.players[preCardNum5];
                                                cardUse.setSlots(tempCard.slots);
                                                cardUse.setCards(tempCard.cards);
                                                cardUse.variant = tempCard.variant;
                                                cardUse.source = tempCard.source;
                                                actionResult = 1;
                                            }
                                        } else {
                                            actionResult = 0;
                                        }
                                    }
                                }
                            }
                        }
                    } else if (this.engine.events.findCard(targetPlayer, this.state.players[preCardNum], "杀", tempCard) > 0) {
                        cardUse.targetSeat = preCardNum;
                        cardUse.target = this.state.players[preCardNum];
                        cardUse.setSlots(tempCard.slots);
                        cardUse.setCards(tempCard.cards);
                        cardUse.variant = tempCard.variant;
                        cardUse.source = tempCard.source;
                        actionResult = 1;
                    }
                    // When actionResult is 1, cardUse.cards was copied from a found card, so
                    // element 0 exists for the weapon check.
                    if (actionResult != 0) {
                        String strShenSuDao = targetPlayer.getWeaponName();
                        // the equipped weapon does not count when it is itself the card being played
                        if ((targetPlayer.weapon == ((Integer) cardUse.cards.get(0)).intValue() ? "" : strShenSuDao) == "方天画戟") {
                            // Runs before useCard, so whatever it changes on cardUse is in place
                            // when the card is played.
                            this.engine.moves.addHalberdTargets(targetPlayer, cardUse);
                        }
                        cardUse.skillName = "乱武";
                        this.engine.events.useCard(targetPlayer, cardUse);
                    } else {
                        // A seat with no target or no usable 杀 takes 1 damage, with the user as
                        // the source.
                        this.engine.addMessage(targetPlayer.seat, 0, "放弃，不响应【乱武】出杀");
                        cardUse.skillName = "乱武";
                        this.engine.skills.damage(targetPlayer, player, 1, "乱武");
                    }
                }
            }
            currentSeat++;
        }
        // In unlimitedSkills mode the skill is never marked used and can be cast again.
        if (!this.state.unlimitedSkills) {
            player.markSkillUsed("乱武");
        }
        return true;
    }

    /**
     * Picks a player to receive the cards the user has viewed, up to one card per missing hp and
     * at most 5. The second parameter is not read, and the method returns whether anyone was
     * chosen.
     */
    public final boolean miji(Player player, Player player2) {
        boolean gotCard = false;
        Player cardOwner;
        Card2 c = new Card2();
        int nextTarget = 0;
        this.state.attackerSeat = player.seat;
        c.reset();
        int chosen = 999;
        int targetCount = 0;
        int i = 1;
        while (i <= 8) {
            if (!this.state.players[i].inactive) {
                if (this.engine.skills.isAlly(player, this.state.players[i])) {
                    // The AI prefers the ally with the fewest hand cards and the most missing hp.
                    // For example, 3 hand cards with hp 2 of 4 score 3 - 2*2 = -1, and a shown
                    // lord gets 2 less, making -3. The lowest score wins.
                    int priority = this.state.players[i].handCount() - (this.state.players[i].maxHp - this.state.players[i].hp) * 2;
                    if (this.state.players[i].shownRole == "主公") {
                        priority -= 2;
                    }
                    if (priority < chosen) {
                        chosen = priority;
                        nextTarget = i;
                    }
                }
                // Every active seat, ally or not, is made selectable, so the interactive player
                // can choose anyone. targetCount is 0 only when every seat is inactive.
                this.state.players[i].selectable = 1;
                targetCount++;
            }
            i++;
        }
        if (targetCount == 0) {
            nextTarget = 0;
        } else if (player.seat == 1 && !this.state.autoPlay) {
            this.engine.screen.prompt = "秘计";
            this.engine.waitForChoice("请选择秘计给牌的角色");
            if (this.state.choiceConfirmed) {
                nextTarget = this.state.chosenSeat;
            } else {
                nextTarget = 0;
            }
        } else if (player.role == "内奸") {
            nextTarget = 0;
        }
        if (nextTarget == 0) {
            gotCard = false;
        } else {
            c.target = this.state.players[nextTarget];
            c.targetSeat = nextTarget;
            gotCard = true;
        }
        if (gotCard) {
            cardOwner = c.target;
            this.engine.addHeroMessageFull(player.seat, cardOwner.seat, "发动秘计，令" + cardOwner.name + "获得观看过的牌", false, 0, "", "");
            ActionEvaluator actionevaluator = this.engine.skills;
            // i is reused as the missing-hp count. For example, maxHp 8 and hp 2 give 6, which is
            // capped to 5 cards.
            i = player.maxHp - player.hp;
            actionevaluator.giveViewedCards(cardOwner, i > 5 ? 5 : i);
            return true;
        }
        return false;
    }

    /**
     * Finds the other living players with the most nightmareMarks, chooses one, takes the user out
     * of play and sends the chosen player into dying. Returns true only when that player is
     * killed.
     */
    public final boolean applySoulSkill(Player player) {
        int seat = 0;
        int targetSeat1 = 0;
        int nextTarget2 = 0;
        int maxEnemyValue = 0;
        int maxUsed = 0;
        int maxExistingCardnum = 999;
        ArrayList candidateCards = new ArrayList();
        // Only the highest mark count matters. If every other player has 0 marks, the skill does
        // nothing.
        for (int i = 1; i <= 8; i++) {
            if (i != player.seat && !this.state.players[i].inactive && this.state.players[i].nightmareMarks > maxUsed) {
                maxUsed = this.state.players[i].nightmareMarks;
            }
        }
        if (maxUsed == 0) {
            return false;
        }
        this.state.attackerSeat = player.seat;
        // Candidates are all players tied at the maximum. For example, marks of 2, 2 and 1 on
        // seats 2, 4 and 5 leave seats 2 and 4.
        for (int i2 = 1; i2 <= 8; i2++) {
            if (i2 != player.seat && !this.state.players[i2].inactive && this.state.players[i2].nightmareMarks == maxUsed) {
                candidateCards.add(Integer.valueOf(i2));
                this.state.players[i2].selectable = 1;
            }
        }
        if (candidateCards.size() == 0) {
            return false;
        }
        if (candidateCards.size() == 1) {
            seat = ((Integer) candidateCards.get(0)).intValue();
        } else {
            if (player.seat == 1 && !this.state.autoPlay) {
                this.engine.screen.prompt = "武魂";
                this.engine.waitForChoice("请选择【武魂】的对象");
                if (this.state.choiceConfirmed) {
                    seat = this.state.chosenSeat;
                }
            }
            // Reached when there is a tie and no interactive choice was made, either because it
            // was cancelled or because the seat is under AI control.
            if (seat == 0) {
                for (int i3 = 0; i3 < candidateCards.size(); i3++) {
                    int currentSeat = ((Integer) candidateCards.get(i3)).intValue();
                    int value = this.state.players[currentSeat].getStrength();
                    // Among allies the weakest by getStrength is chosen. A shown lord or 内奸 gets
                    // 998 so it is picked only when no other ally is left.
                    if (this.engine.skills.isAlly(player, this.state.players[currentSeat])) {
                        if (this.state.players[currentSeat].shownRole == "主公" || this.state.players[currentSeat].shownRole == "内奸") {
                            value = 998;
                        }
                        if (value < maxExistingCardnum) {
                            maxExistingCardnum = value;
                            nextTarget2 = currentSeat;
                        }
                    } else {
                        // Among non-allies the strongest is chosen, and a shown lord or 内奸 gets
                        // 999 so it wins over everyone else. A non-ally with strength 0 or less
                        // can never be chosen.
                        if (this.state.players[currentSeat].shownRole == "主公" || this.state.players[currentSeat].shownRole == "内奸") {
                            value = 999;
                        }
                        if (value > maxEnemyValue) {
                            targetSeat1 = currentSeat;
                            maxEnemyValue = value;
                        }
                    }
                }
                // A non-ally target is always preferred; an ally is picked only when no non-ally
                // qualified.
                if (targetSeat1 > 0) {
                    seat = targetSeat1;
                } else {
                    seat = nextTarget2 > 0 ? nextTarget2 : 0;
                }
            }
            if (seat == 0) {
                this.engine.showMessage("居然没有梦魇的对象？程序错了！");
                return false;
            }
        }
        if (seat > 0) {
            Player cardOwner = this.state.players[seat];
            // The user is set inactive before the announcement and the dying check, so those steps
            // already treat the user as out of play.
            player.inactive = true;
            this.engine.addHeroMessageFull(player.seat, cardOwner.seat, "对" + cardOwner.name + "发动【武魂】技能！", true, 0, "武魂", "武魂");
            // The chosen player enters dying with no source, and only if it is not saved there is
            // it killed with killPlayer.
            if (!this.engine.skills.resolveDying(cardOwner, "武魂", (Player) null)) {
                this.engine.skills.killPlayer(cardOwner, (Player) null, true);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Lets the user take one card, in hand or equipped, from another player who has at least one
     * card. Returns true once a card is taken, or when no slot could be chosen.
     */
    public final boolean napai(Player player, Player player2) {
        boolean gotCard = false;
        if (player.seat != player2.seat && player2.cardCount() != 0) {
            if (1 > player.maxHp) {
                int maxHp = player.maxHp;
            }
            if (player.seat != 1 || this.state.autoPlay) {
                this.engine.skills.isAlly(player, player2);
                this.engine.skills.isEnemy(player, player2);
                // An AI user declines in two cases: the target has 枭姬 and only equipment left, or
                // the target is injured and its only card is 白银狮子 armor. In both cases the method
                // returns false.
                if (player2.hasSkill("枭姬") && 1 > player2.handCount() && player2.equipCount() > 0
                        || player2.hp < player2.maxHp && 1 == 1 && player2.cardCount() == 1
                        && player2.getArmorName(player2).equals("白银狮子")) {
                    return gotCard;
                }
            }
            MainFrame engine = this.engine;
            int sourceSeat = player.seat;
            int ownerSeat = player2.seat;
            int photoStrength = 1;
            // photoStrength starts at 1 and drops after each take, so the loop runs at most once.
            // It also stops if the target runs out of cards.
            while (photoStrength > 0 && player2.cardCount() > 0) {
                int n = player2.handCount();
                // The card action is set before the choice is asked for, so the chooser is working
                // in 拆 mode.
                player2.setCardAction("拆");
                int times_skillex;
                if (player.seat == 1 && !this.state.autoPlay) {
                    this.engine.screen.prompt = "危城";
                    this.engine.screen.focusSeat = player2.seat;
                    this.engine.waitForChoice("请选择要获得的牌");
                    if (this.state.choiceConfirmed) {
                        times_skillex = this.state.chosenCard;
                    } else {
                        times_skillex = 0;
                    }
                } else {
                    times_skillex = 0;
                }
                // A cancelled or absent interactive choice falls back to chooseCardSlot, so the AI
                // picks for seat 1 too.
                if (times_skillex == 0) {
                    times_skillex = this.engine.skills.chooseCardSlot(player, player2);
                }
                // A slot of 0 means nothing could be chosen. The method still returns true even
                // though no card moved.
                if (times_skillex == 0) {
                    return true;
                }
                // slot 32 stands for a random hand card
                if (times_skillex == 32) {
                    // Random.nextInt needs n greater than 0, so slot 32 may only be returned when
                    // the target holds at least one hand card. The result is a hand slot from 1 to
                    // n.
                    times_skillex = new Random().nextInt(n) + 1;
                }
                // The card id must be read before discardCard empties the slot, so that the
                // message and addCard get the right card.
                int itties0 = player2.cardAt(times_skillex);
                // Slots 28 to 31 are the weapon, armor, defense horse and attack horse; any other
                // slot is reported as a hand card.
                switch (times_skillex) {
                    case 28:
                        this.engine.addHeroMessage(player2.seat, 0, "的武器被获得", false, itties0);
                        break;
                    case 29:
                        this.engine.addHeroMessage(player2.seat, 0, "的防具被获得", false, itties0);
                        break;
                    case 30:
                        this.engine.addHeroMessage(player2.seat, 0, "的防御马被获得", false, itties0);
                        break;
                    case 31:
                        this.engine.addHeroMessage(player2.seat, 0, "的攻击马被获得", false, itties0);
                        break;
                    default:
                        this.engine.addHeroMessage(player2.seat, 0, "的手牌被获得", false, itties0);
                        break;
                }
                player2.discardCard(times_skillex, "获得");
                photoStrength--;
                player.addCard(itties0);
            }
            return true;
        }
        return gotCard;
    }

    /**
     * Returns true when any positive card id in card2 refers to an entry with no equipType (-1)
     * and category 锦囊牌. An empty card list returns false, and the player argument does not affect
     * the result.
     */
    public final boolean nuzhan1(Player player, Card2 card2) {
        boolean result = false;
        if (card2.cards.size() != 0) {
            int i;
            MainFrame mainframe = this.engine;
            int i2 = player.seat;
            for (int i3 = 0; i3 < card2.cards.size(); i3++) {
                i = ((Integer) card2.cards.get(i3)).intValue();
                // Ids of 0 or less are skipped, so they never cause an index into CardDefs.heroes.
                if (i > 0) {
                    Hero hero = CardDefs.heroes[i];
                    String str = hero.category;
                    if (!(hero.equipType != -1 || str != "锦囊牌")) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same scan as nuzhan1, but true only for a non-equipment entry whose category is neither 锦囊牌
     * nor 基本牌.
     */
    public final boolean nuzhan2(Player player, Card2 card2) {
        boolean result = false;
        if (card2.cards.size() != 0) {
            int i;
            MainFrame mainframe = this.engine;
            int i2 = player.seat;
            for (int i3 = 0; i3 < card2.cards.size(); i3++) {
                i = ((Integer) card2.cards.get(i3)).intValue();
                if (i > 0) {
                    Hero hero = CardDefs.heroes[i];
                    String str = hero.category;
                    if (!(hero.equipType != -1 || str == "锦囊牌" || str == "基本牌")) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Gives the player every card in the active seat's first ten cardSlots whose location is 3,
     * then takes over that seat's weapon and armor slots. Does nothing and returns false in
     * gameMode 33 or when the player's role is 主公.
     */
    public final boolean absorbCurrentTurn(Player player) {
        int i = 0;
        if (this.state.gameMode != 33 && player.role != "主公") {
            while (true) {
                int i2 = i;
                if (i2 >= 10) {
                    break;
                }
                // The active seat must have at least ten cardSlots entries, or this read fails.
                Card card = this.state.players[this.state.activeSeat].cardSlots[i2];
                if (card.location == 3) {
                    player.receiveCard(card.id);
                }
                i = i2 + 1;
            }
            // The slots are assigned after the card loop, and the active seat's own weaponSlot and
            // armorSlot are left as they are.
            player.weaponSlot = this.state.players[this.state.activeSeat].weaponSlot;
            player.armorSlot = this.state.players[this.state.activeSeat].armorSlot;
            return true;
        }
        return false;
    }

    /**
     * Spends 6 rage marks to deal 1 damage to every other living player, strip all their
     * equipment, make them discard 4 hand cards, and then flip the user. Returns false when fewer
     * than 6 marks are held or the seat-1 checks below fail.
     */
    public final boolean applyWrathSkill(Player player) {
        boolean result = false;
        ArrayList discarded = new ArrayList();
        if (player.rageMarks < 6) {
            return result;
        }
        // For seat 1, when game.actionCount is 0 or less the skill is allowed only when game.mode
        // is 1224, and it is refused whenever game.cheatFlag is non-zero.
        if (player.seat == 1) {
            if (game.actionCount <= 0) {
                int mode = game.mode;
                if (mode != 1224) {
                    return result;
                }
            }
            if (game.cheatFlag != 0) {
                return result;
            }
        }
        // The marks are spent before any damage, so they stay spent even if the game ends on the
        // first target.
        player.rageMarks -= 6;
        this.engine.addHeroMessageFull(player.seat, 9, "发动技能【神愤】(丢弃了6个暴怒标记)", true, 0, "神愤", "神愤");
        int currentSeat = player.seat;
        for (int i = 0; i < 8; i++) {
            // The seat is advanced before use, so the walk begins after the user. For a user at
            // seat 3 it visits 4, 5, 6, 7, 8, 1, 2 and then 3, which is skipped.
            if (++currentSeat > 8) {
                currentSeat = 1;
            }
            if (this.state.gameResult != 0) {
                break;
            }
            if (!this.state.players[currentSeat].inactive && currentSeat != player.seat) {
                this.engine.skills.damage(this.state.players[currentSeat], player, 1, "神愤");
                // A target killed by the damage, or a game that ended, skips the discards. After a
                // game end, the next iteration breaks out of the loop.
                if (this.state.gameResult != 0 || this.state.players[currentSeat].inactive) {
                    continue;
                }
                // Each equipped item is logged and added to discarded before its drop call,
                // because the id is read from the field that the drop method clears.
                if (this.state.players[currentSeat].weapon > 0) {
                    this.engine.addHeroMessage(currentSeat, 0, "丢弃了武器", false, this.state.players[currentSeat].weapon);
                    discarded.add(Integer.valueOf(this.state.players[currentSeat].weapon));
                    this.state.players[currentSeat].dropWeapon("神愤");
                }
                if (this.state.players[currentSeat].armor > 0) {
                    this.engine.addHeroMessage(currentSeat, 0, "丢弃了防具", false, this.state.players[currentSeat].armor);
                    discarded.add(Integer.valueOf(this.state.players[currentSeat].armor));
                    this.state.players[currentSeat].dropArmor("神愤");
                }
                if (this.state.players[currentSeat].defenseHorse > 0) {
                    this.engine.addHeroMessage(currentSeat, 0, "丢弃了防御马", false, this.state.players[currentSeat].defenseHorse);
                    discarded.add(Integer.valueOf(this.state.players[currentSeat].defenseHorse));
                    this.state.players[currentSeat].dropDefenseHorse("神愤");
                }
                if (this.state.players[currentSeat].attackHorse > 0) {
                    this.engine.addHeroMessage(currentSeat, 0, "丢弃了攻击马", false, this.state.players[currentSeat].attackHorse);
                    discarded.add(Integer.valueOf(this.state.players[currentSeat].attackHorse));
                    this.state.players[currentSeat].dropAttackHorse("神愤");
                }
                // discarded is created once for the whole call, so each call to discardCards here
                // receives every piece collected so far, not only this target's.
                this.engine.skills.discardCards(this.state.players[currentSeat], discarded);
                this.engine.skills.discardHand(this.state.players[currentSeat], 4);
                Player p = this.state.players[currentSeat];
                // These skills are triggered after both the equipment and the hand discards, so
                // they see the target's final card count.
                p.triggerSkill("伤逝");
                p.triggerSkill("绝境!");
                p.triggerSkill("连营!");
            }
        }
        // If the game ended during the loop, the method returns true without flipping the user or
        // marking the skill used.
        if (this.state.gameResult != 0) {
            return true;
        }
        // XOR with true toggles the face state, so a user who was already flipped ends face up.
        player.flipped = true ^ player.flipped;
        if (player.flipped) {
            this.engine.addMessage(player.seat, 0, "翻面(背面朝上)");
        } else {
            this.engine.addMessage(player.seat, 0, "翻面(正面朝上)");
        }
        // The skill is marked used even in unlimitedSkills mode, which applyChaosSkill does not
        // do.
        player.markSkillUsed("神愤");
        return true;
    }
}
