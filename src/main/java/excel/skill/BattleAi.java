/*
 * Chooses targets and cards for computer-controlled seats and resolves area and single-target
 * trick cards in a card battle of up to eight seats, numbered 1 to 8 in board.players. The chooser
 * methods score players through battle.skills helpers and write their pick into a GameState2
 * result: attack and ownerCard for the main target, defense and hero for a second one, and level
 * for a card slot on the target. The resolver methods share one sequence: log a message, discard
 * the played cards, pause for a second, run two activateSkill hooks, and check board.status after
 * each step, since a nonzero status ends resolution at once. They then walk the seats in turn
 * order, wrapping from 8 to 1, and let each affected player answer through runReactionChain before
 * the effect lands. Revealed cards for a group pick are kept in the two parallel lists
 * board.candidates and board.candidateFlags, and clearPendingDiscards empties them afterwards.
 */
package excel.skill;

import excel.ui.ExcelSGS;

import java.util.ArrayList;
import java.util.Random;

/**
 * Holds no turn state of its own: every decision reads and writes the shared board and result
 * objects passed in, so one instance can serve every seat.
 */
public final class BattleAi {
    /**
     * Shared game state taken from the battle at construction; all seat lookups index
     * board.players from 1 to 8, so that array must have at least nine entries.
     */
    GameState board;
    /**
     * Gives access to the skill helpers, messaging, screen fields, seat-order roles and event
     * processing that every method here delegates to.
     */
    BattleManager battle;
    ExcelSGS ui;

    /**
     * board has to be assigned after battle because it is read from battle.state; the field then
     * holds that same object reference, so a later reassignment of battle.state does not reach
     * this instance.
     */
    public BattleAi(BattleManager battle) {
        this.battle = battle;
        this.board = this.battle.state;
        this.ui = battle.settings;
    }

    /**
     * Returns unpicked revealed cards to no owner and empties the reveal lists; it relies on
     * candidates and candidateFlags having the same length, as a flag of 0 marks a card that
     * nobody took and a nonzero flag holds the seat that took it.
     */
    private void clearPendingDiscards() {
        int index = 0;
        while (index < board.candidateFlags.size()) {
            if (((Integer) board.candidateFlags.get(index)).intValue() == 0) {
                int cardId = (Integer) board.candidates.get(index);
                // Owner -1 releases the card; cards taken by a seat keep the owner set when they
                // were added to that player's hand.
                CardRegistry.deck[cardId].owner = -1;
            }
            ++index;
        }
        battle.screen.skillName = "";
        board.candidateFlags.clear();
        board.candidates.clear();
    }

    /**
     * Returns false when the hero has a card in its lightning slot, or when the tested trigger
     * holds together with one of the two tested names for the card at the given slot; it returns
     * true otherwise.
     */
    public static boolean canActivate(Player hero, int slot) {
        String cardName = hero.getCardName(hero.getCardAt(slot));
        if (hero.lightningSlot > 0 || hero.canTrigger("") && (cardName == "" || cardName == "")) {
            return false;
        }
        return true;
    }

    /**
     * Decides whether an attacker should attack a defender, using the defender's hand size and a
     * random roll; for example, a defender holding 4 cards under a doubling trigger counts as 8,
     * so the roll must be at most 200 / 8 = 25, which is 26 of the 100 possible rolls.
     */
    public static boolean canAttackTarget(Player attacker, Player defender) {
        int suitSkills = attacker.countSuitSkills("");
        int cardCount = defender.getCardCount();
        // The roll is drawn before any branch, so every call uses up one value from the shared
        // generator even when the result does not depend on it.
        int roll = ActionEvaluator.random.nextInt(100);
        if (defender.canTrigger("")) {
            cardCount *= 2;
        }

        // Any nonzero count of the tested suit skills short-circuits to true without looking at
        // the defender.
        if (suitSkills == 0) {
            // A positive duelSlotA blocks the attack, a negative one allows it, and only zero goes
            // on to the hand-size and hp checks.
            if (defender.duelSlotA <= 0) {
                if (defender.duelSlotA < 0) {
                    return true;
                }
                // An empty hand allows the attack and also avoids the division by zero in the roll
                // check below.
                if (cardCount == 0) {
                    return true;
                }
                // An attacker with no more hp than the defender always attacks; otherwise the
                // chance falls as the hand grows, and a single card gives 200, which every roll
                // passes.
                if (attacker.hp <= defender.hp || roll <= 200 / cardCount) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Looks for a seat whose lightning-slot card the attacker should take or move, writing seat,
     * player and level 27 into output; with avoidImmune true only the first scan can succeed,
     * while false also lets the value-based second scan run.
     */
    private boolean findCounterTarget(Player attacker, String rankName, boolean avoidImmune,
            int scoreValue, String triggerName, GameState2 output) {
        int lastCandidate = 0;
        // Resets output first so a false return never leaves a seat from an earlier search behind.
        output.reset();
        if (attacker.canTrigger("") || attacker.canTrigger("")) {
            return false;
        }

        if (attacker.canTrigger("") && attacker.charges > 0) {
            return false;
        }

        // First scan: remembers the last valid seat holding a lightning-slot card, but stops at
        // the first seat that meets the trigger condition, which decides the result on its own.
        for (int candidate = 1; candidate <= 8; ++candidate) {
            if (candidate == attacker.seat || board.players[candidate].dead) {
                continue;
            }

            if (board.players[candidate].lightningSlot > 0
                    && battle.skills.isValidTarget(attacker, board.players[candidate], rankName, scoreValue, triggerName)) {
                lastCandidate = candidate;
            }

            // Once a seat meets this condition the method returns from inside this block, true
            // only when a third seat with a valid, reachable lightning-slot card is found.
            if (board.players[candidate].canTrigger("")
                    || board.players[candidate].canTrigger("")
                    || board.players[candidate].canTrigger("") && board.players[candidate].charges > 0) {
                if (battle.skills.canAttack(attacker, board.players[candidate])) {
                    for (int target = 1; target <= 8; ++target) {
                        if (target != attacker.seat && target != candidate && !board.players[target].dead
                                && board.players[target].lightningSlot > 0
                                && battle.skills.isValidTarget(attacker, board.players[target], rankName, scoreValue,
                                        triggerName)
                                && battle.skills.canReach(attacker, board.players[target])) {
                            // Level 27 is the slot code whose removal message names the lightning
                            // card in resolveSnatch and resolveDismantle.
                            output.attack = target;
                            output.ownerCard = board.players[target];
                            output.level = 27;
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            }
        }

        // No seat holds a valid lightning-slot card, so the second scan has nothing to consider.
        if (lastCandidate == 0) {
            return false;
        }

        // Callers use true on their first attempt so that the value comparison below runs only on
        // a later call.
        if (avoidImmune) {
            return false;
        }

        for (int target = 1; target <= 8; ++target) {
            if (target == attacker.seat || board.players[target].dead) {
                continue;
            }

            if (board.players[target].lightningSlot <= 0
                    || !battle.skills.isValidTarget(attacker, board.players[target], rankName, scoreValue, triggerName)) {
                continue;
            }

            Player targetHero = board.players[target];
            int firstGroupValue = 0;
            int secondGroupValue = 0;

            // Sums the values of the other living players in two relation groups, as getRelation
            // reports them from the attacker's view.
            for (int seat = 1; seat <= 8; ++seat) {
                if (seat == attacker.seat || board.players[seat].dead) {
                    continue;
                }

                if (attacker.getRelation(board.players[seat]) == "") {
                    firstGroupValue += board.players[seat].getValue();
                }

                if (attacker.getRelation(board.players[seat]) == "") {
                    secondGroupValue += board.players[seat].getValue();
                }
            }

            int ownValue = attacker.getValue();
            // activeValue is the value of the player at board.lordSeat; the label branches compare
            // it with the group sums, for example the first needs activeValue above
            // secondGroupValue + 8, so 20 against 10 passes and 18 does not.
            int activeValue = board.players[board.lordSeat].getValue();
            boolean worthIt;

            if (attacker.label == "") {
                worthIt = battle.skills.canAttack(attacker, targetHero) && activeValue > secondGroupValue + 8;
            } else if (attacker.label == "") {
                worthIt = battle.skills.canReach(attacker, targetHero)
                        && targetHero.seat == board.lordSeat
                        && !targetHero.canTrigger("")
                        && activeValue + ownValue > secondGroupValue;
            } else if (attacker.label == "") {
                worthIt = battle.skills.canReach(attacker, targetHero)
                        && !targetHero.canTrigger("")
                        && secondGroupValue + ownValue > firstGroupValue + activeValue;
            } else {
                // The last case also checks the label itself, so an attacker matching none of the
                // four labels never takes a card in this scan.
                worthIt = attacker.label == ""
                        && battle.skills.canAttack(attacker, targetHero)
                        && targetHero.seat == board.lordSeat
                        && ownValue > activeValue + 8;
            }

            if (!worthIt) {
                continue;
            }

            // The first seat that passes in seat order wins; later seats are not compared with it.
            output.attack = target;
            output.ownerCard = board.players[target];
            output.level = 27;
            return true;
        }

        return false;
    }

    /**
     * Returns the index of the only unpicked revealed card, or -1 when none or several remain; for
     * flags [3, 0, 5] it returns 1, and for [0, 0] it returns -1.
     */
    private int findSingleDiscard() {
        int lastFree = 0;
        int freeCount = 0;

        for (int index = 0; index < board.candidateFlags.size(); ++index) {
            if (((Integer) board.candidateFlags.get(index)).intValue() == 0) {
                ++freeCount;
                lastFree = index;
            }
        }

        if (freeCount == 1) {
            return lastFree;
        }
        return -1;
    }

    /**
     * Applies the linking effect to one target: a pending retaliation voids it, and otherwise the
     * immune flag is switched on, or off through clearSkillUsed, unless runReactionChain cancels
     * the effect.
     */
    private void handleChainLink(Player sourceHero, Player targetHero) {
        sourceHero.setTargetState("", targetHero);
        // The retaliation check runs after setTargetState so the target is already marked even
        // when the effect is void.
        if (sourceHero.hasPendingRetaliation()) {
            battle.addHeroMessageFull(sourceHero.seat, 0,
                    "技能【智迟】被触发，该锦囊无效！", true, 0, "", "");
            return;
        }

        // An already flagged player goes through the reaction chain with chained set to true,
        // which changes how runReactionChain reports the result.
        if (sourceHero.immune) {
            if (!this.runReactionChain(sourceHero, targetHero, "", true)) {
                sourceHero.clearSkillUsed();
                battle.addHeroMessageFull(targetHero.seat, sourceHero.seat,
                        sourceHero.name + "的【连环】状态", true, 0, "", "");
            }
            return;
        }

        // A player without the flag gains it only if nobody cancels through the reaction chain.
        if (!this.runReactionChain(sourceHero, targetHero, "", false)) {
            sourceHero.immune = true;
            battle.addHeroMessageFull(targetHero.seat, sourceHero.seat,
                    sourceHero.name + "", true, 0, "", "");
        }
    }

    /**
     * Lets one player answer the invasion trick by playing a kill response; with no response,
     * tryAttackWithCommand deals 1 damage from target, which activateInvasion passes as the chosen
     * source seat.
     */
    private void respondBarbarian(Player responder, Player target, GameState2 state) {
        // A nonzero board status means resolution has stopped, so this player is skipped entirely.
        if (board.status != 0) {
            return;
        }

        responder.setTargetState("", target);
        GameState2 reply = new GameState2();
        // Either of the two triggers makes this player unaffected, and each logs its own message.
        if (responder.canTrigger("")) {
            battle.addHeroMessageFull(responder.seat, 0, "是南蛮入侵的老大！无效！", true, 0,
                    "", "");
            return;
        }

        if (responder.canTrigger("")) {
            battle.addHeroMessageFull(responder.seat, 0, "是南蛮入侵的老二！无效！", true, 0,
                    "", "");
            return;
        }

        if (responder.getShieldName(target) == "") {
            battle.addMessageWithFlag(responder.seat, 0, "的藤甲抵御南蛮入侵！不用出杀",
                    true);
            return;
        }

        // Short-circuit order matters: a successful activateSkill skips the reaction chain, and a
        // responder who died in either step takes no further part.
        if (responder.activateSkill("") || this.runReactionChain(responder, target, "", false)
                || responder.dead) {
            return;
        }

        boolean responded = false;
        boolean done = false;

        // repeat while the played card was blocked
        while (!done && board.status == 0) {
            // A response counts only if its reply has the tested title and tryDeceive reports that
            // it was stopped; in that case the loop asks again, and responded keeps the result of
            // the last attempt only.
            boolean played = battle.skills.respondKill(responder, target, "", "", reply);
            boolean retry = played
                    && reply.title == ""
                    && responder.tryDeceive(board.pendingCard, ((Integer) reply.ranks.get(0)).intValue(), null);
            // Leaving here skips both the damage and the select-state reset at the end.
            if (board.status != 0) {
                return;
            }

            done = !retry;
            responded = played;
        }

        if (!responded) {
            // No kill was played, so the responder takes 1 damage.
            battle.skills.tryAttackWithCommand(responder, target, 1, state);
        }

        responder.setSelectState("");
    }

    /**
     * Same flow as respondBarbarian but asks for a dodge; the damage source is the player passed
     * as target, which activateArrowRain sets to the card's user.
     */
    private void respondArrowRain(Player responder, Player target, GameState2 state) {
        if (board.status != 0) {
            return;
        }

        responder.setTargetState("", target);
        GameState2 reply = new GameState2();
        if (responder.getShieldName(target) == "") {
            battle.addMessageWithFlag(responder.seat, 0, "的藤甲抵御万箭齐发！不用出闪",
                    true);
            return;
        }

        if (responder.activateSkill("") || this.runReactionChain(responder, target, "", false)
                || responder.dead) {
            return;
        }

        boolean responded = false;
        boolean done = false;

        // repeat while the played card was blocked
        while (!done && board.status == 0) {
            // The target is passed both as the attacking player and as a second player argument to
            // respondDodge.
            boolean played = battle.skills.respondDodge(responder, target, "", target, "", state, reply);
            boolean retry = played
                    && reply.title == ""
                    && responder.tryDeceive("", ((Integer) reply.ranks.get(0)).intValue(), null);
            if (board.status != 0) {
                return;
            }

            done = !retry;
            responded = played;
        }

        if (!responded) {
            // Returning here skips the final activateSkill, which runs only after a successful
            // dodge.
            battle.skills.tryAttackWithCommand(responder, target, 1, state);
            return;
        }

        responder.activateSkill("");
    }

    /**
     * Picks the index of a revealed card for an AI player during the harvest pick: the situation
     * flags gathered first decide which lookups run, and each lookup returns -1 when no unpicked
     * card matches, so the first hit in the cascade wins.
     */
    private int chooseDiscardIndex(Player player) {
        boolean attackerInReach = false;
        boolean woundedHostile = false;
        boolean woundedReachable = false;
        int closeAttacker = 0;

        for (int seat = 1; seat <= 8; ++seat) {
            if (board.players[seat].dead) {
                continue;
            }

            int hp = board.players[seat].hp;
            int maxHp = board.players[seat].maxHp;
            // Other players at 0 hp or less count as having 2 hp, so they count as wounded only
            // when their maxHp is above 2.
            if (hp <= 0 && seat != player.seat) {
                hp = 2;
            }

            if (hp < maxHp) {
                if (battle.skills.canReach(player, board.players[seat])) {
                    woundedReachable = true;
                }

                if (battle.skills.isHostile(player, board.players[seat])) {
                    woundedHostile = true;
                }
            }

            // A reachable player with a card in the indulgence slot sets attackerInReach, and is
            // also kept as closeAttacker when within distance 1 or when the player's own trigger
            // applies.
            if (board.players[seat].indulgenceSlot > 0
                    && battle.skills.canReach(player, board.players[seat])) {
                if (battle.skills.distance(player, board.players[seat]) <= 1
                        || player.canTrigger("")) {
                    closeAttacker = seat;
                }
                attackerInReach = true;
            }
        }

        // With only one card left there is no choice, so this shortcut comes before every
        // priority.
        int single = findSingleDiscard();
        if (single >= 0) {
            return single;
        }

        int found;
        // A wounded reachable or hostile player, the wounded hostile one checked regardless of
        // reach, makes the first lookup worth trying.
        if (woundedReachable || woundedHostile) {
            found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
            if (found >= 0) {
                return found;
            }
        }

        // The player's own wounds count only when none of the tested suit skills are held.
        if (player.hp < player.maxHp && player.countSuitSkills("") == 0) {
            found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
            if (found >= 0) {
                return found;
            }
        }

        if (attackerInReach) {
            found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
            if (found >= 0) {
                return found;
            }

            if (closeAttacker > 0) {
                found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
                if (found >= 0) {
                    return found;
                }
            }

            found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
            if (found >= 0) {
                return found;
            }

            if (player.canTrigger("")) {
                found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
                if (found >= 0) {
                    return found;
                }
            }
        }

        // The canTarget check gates a pair of lookups tried in order.
        if (battle.skills.canTarget(player)) {
            found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
            if (found >= 0) {
                return found;
            }

            found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
            if (found >= 0) {
                return found;
            }
        }

        // The player's triggers are tested in order and only the first one that holds runs its
        // lookups; the range 2 to 9 in indexByTypeRange limits the lookup to cards within those
        // bounds.
        if (player.canTrigger("")) {
            found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
            if (found >= 0) {
                return found;
            }

            found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
            if (found >= 0) {
                return found;
            }

            found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
            if (found >= 0) {
                return found;
            }
        } else if (player.canTrigger("")) {
            found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
            if (found >= 0) {
                return found;
            }

            found = battle.skills.indexByTypeRange(board.candidates, board.candidateFlags, "", 2, 9);
            if (found >= 0) {
                return found;
            }

            found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
            if (found >= 0) {
                return found;
            }
        } else if (player.canTrigger("")) {
            found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
            if (found >= 0) {
                return found;
            }

            found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
            if (found >= 0) {
                return found;
            }

            found = battle.skills.indexByTypeRange(board.candidates, board.candidateFlags, "", 2, 9);
            if (found >= 0) {
                return found;
            }

            found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
            if (found >= 0) {
                return found;
            }

            found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
            if (found >= 0) {
                return found;
            }
        } else if (player.canTrigger("")) {
            found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
            if (found >= 0) {
                return found;
            }
        } else if (player.canTrigger("")) {
            found = battle.skills.findCardIndexWithFlag(board.candidates, board.candidateFlags, "", 0, true);
            if (found >= 0) {
                return found;
            }
        } else if (player.canTrigger("")) {
            found = battle.skills.indexByTextPair(board.candidates, board.candidateFlags, "", "");
            if (found >= 0) {
                return found;
            }
        } else if (player.canTrigger("")) {
            found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
            if (found >= 0) {
                return found;
            }

            found = battle.skills.indexByTextPair(board.candidates, board.candidateFlags, "", "");
            if (found >= 0) {
                return found;
            }
        } else if (!player.canTrigger("") && !player.canTrigger("")
                && !player.canTrigger("")) {
            if (player.canTrigger("")) {
                found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
                if (found >= 0) {
                    return found;
                }

                found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
                if (found >= 0) {
                    return found;
                }
            } else if (!player.canTrigger("") && !player.canTrigger("")) {
                if (player.canTrigger("")) {
                    found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
                    if (found >= 0) {
                        return found;
                    }

                    found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
                    if (found >= 0) {
                        return found;
                    }
                } else if (player.canTrigger("")) {
                    found = battle.skills.indexByTextPair(board.candidates, board.candidateFlags, "", "");
                    if (found >= 0) {
                        return found;
                    }
                } else if (player.canTrigger("") || player.canTrigger("")) {
                    found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
                    if (found >= 0) {
                        return found;
                    }
                }
            } else {
                found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
                if (found >= 0) {
                    return found;
                }
            }
        } else {
            found = battle.skills.indexByTextPair(board.candidates, board.candidateFlags, "", "");
            if (found >= 0) {
                return found;
            }
        }

        // General fallback: the first two lookups return their hit through the last statement, and
        // each later lookup runs only when every lookup before it missed.
        found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
        if (found < 0) {
            found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
            if (found < 0) {
                // The two suit-skill counts decide which optional lookups are tried before the
                // long ladder.
                if (player.countSuitSkills("") == 0) {
                    found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
                    if (found >= 0) {
                        return found;
                    }
                }

                if (player.countSuitSkills("") == 0) {
                    found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
                    if (found >= 0) {
                        return found;
                    }
                } else if (player.countSuitSkills("") == 0) {
                    found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
                    if (found >= 0) {
                        return found;
                    }
                }

                found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
                if (found < 0) {
                    found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
                    if (found < 0) {
                        found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
                        if (found < 0) {
                            found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
                            if (found < 0) {
                                found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
                                if (found < 0) {
                                    found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
                                    if (found < 0) {
                                        found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
                                        if (found < 0) {
                                            found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
                                            if (found < 0) {
                                                found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
                                                if (found < 0) {
                                                    found = battle.skills.indexByText(board.candidates, board.candidateFlags, "");
                                                    // When every lookup missed, or the player has the
                                                    // tested trigger, a random unpicked index is
                                                    // returned instead of the last hit.
                                                    if (found < 0 || player.canTrigger("")) {
                                                        return battle.skills.pickRandomFree(board.candidateFlags);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return found;
    }

    /**
     * Decides whether the attacker should use the tested card given how many players are wounded;
     * for example, two wounded players both within reach return true, while one wounded player out
     * of reach returns false unless the attacker has 1 hp.
     */
    public final boolean shouldUseAttackCard(Player attacker) {
        // Starts at 9 so any living player's hp lowers it; it is only read by the scan below.
        int lowestHp = 9;
        ArrayList<Integer> wounded = new ArrayList<>();

        for (int seat = 1; seat <= 8; ++seat) {
            if (!board.players[seat].dead) {
                if (board.players[seat].maxHp > board.players[seat].hp) {
                    wounded.add(Integer.valueOf(seat));
                }

                if (lowestHp > board.players[seat].hp) {
                    lowestHp = board.players[seat].hp;
                }
            }
        }

        // With nobody wounded the card is used only under the tested trigger and a zero board
        // status.
        if (wounded.size() == 0) {
            if (attacker.canTrigger("") && board.status == 0) {
                return true;
            }

            return false;
        }

        // At 1 hp the attacker uses the card whatever the reach.
        if (attacker.hp == 1) {
            return true;
        }

        int reachable = 0;
        for (int index = 0; index < wounded.size(); ++index) {
            if (battle.skills.canReach(attacker, board.players[((Integer) wounded.get(index)).intValue()])) {
                ++reachable;
            }
        }

        if (reachable == wounded.size()) {
            return true;
        }

        // the result of this scan is not used
        for (int index = 0; index < wounded.size()
                && (!battle.skills.canReach(attacker, board.players[((Integer) wounded.get(index)).intValue()])
                        || lowestHp == board.players[((Integer) wounded.get(index)).intValue()].hp && lowestHp <= 2);
                ++index) {
        }
        return false;
    }

    /**
     * Picks among living flagged players the target with the lowest evaluateAction score for
     * attack and the next lowest, at another seat, for defense; it fails only when no first target
     * exists, and a missing second target leaves defense at 0 and hero null.
     */
    public final boolean selectAttackTarget(Player attacker, GameState2 state) {
        state.attack = 0;
        state.defense = 0;
        state.ownerCard = null;
        state.hero = null;
        // The card id comes from the first entry of state.ranks, so the caller must fill that list
        // before calling.
        int cardId = ((Integer) state.ranks.get(0)).intValue();

        // 999 works as a sentinel; the strict comparison keeps the lowest seat number when scores
        // tie.
        int best = 999;
        for (int seat = 1; seat <= 8; ++seat) {
            // Only players whose immune flag is set, the flag handleChainLink switches, are
            // considered.
            if (!board.players[seat].dead && board.players[seat].immune) {
                new GameState2().ownerCard = board.players[seat];
                if (battle.skills.attackAt(attacker, board.players[seat], "", cardId) && battle.skills
                        .canReach(attacker, board.players[seat])) {
                    int score = battle.skills.evaluateAction(attacker, board.players[seat], "");
                    if (score < best) {
                        state.attack = seat;
                        state.ownerCard = board.players[seat];
                        best = score;
                    }
                }
            }
        }

        if (state.attack == 0) {
            return false;
        }

        int secondBest = 999;
        for (int seat = 1; seat <= 8; ++seat) {
            if (seat != state.attack && !board.players[seat].dead && board.players[seat].immune) {
                new GameState2().ownerCard = board.players[seat];
                if (battle.skills.attackAt(attacker, board.players[seat], "", cardId) && battle.skills
                        .canReach(attacker, board.players[seat])) {
                    int score = battle.skills.evaluateAction(attacker, board.players[seat], "");
                    if (score < secondBest) {
                        state.defense = seat;
                        state.hero = board.players[seat];
                        secondBest = score;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Picks the other living player with the lowest evaluateAction score, after adjustments, and
     * writes it into state.attack and ownerCard; it returns false when every score stays at or
     * above 998.
     */
    public final boolean pickBestTarget(Player player, boolean priority, GameState2 state) {
        int cardId = ((Integer) state.ranks.get(0)).intValue();
        String trigger = state.title;
        state.attack = 0;
        state.ownerCard = null;
        // 998 is both the start and the score used to disqualify a seat, and since only strictly
        // lower scores win, a disqualified seat cannot be chosen.
        int best = 998;

        for (int seat = 1; seat <= 8; ++seat) {
            if (seat != player.seat && !board.players[seat].dead) {
                int score = battle.skills.evaluateAction(player, board.players[seat], "");
                // With priority set, a player whose shield name is not the tested one, or one who
                // is not hostile, is ruled out.
                if (priority && (board.players[seat].getShieldName(player) != "" || !battle.skills
                        .isHostile(player, board.players[seat]))) {
                    score = 998;
                }

                // A hostile player with pending damage scores 6 lower, so a base score of 10
                // becomes 4.
                if (board.players[seat].pendingDamage > 0 && battle.skills
                        .isHostile(player, board.players[seat])) {
                    score -= 6;
                }

                // This override comes last, so a player with a bleed count is ruled out whatever
                // the earlier adjustments did.
                if (board.players[seat].bleedCount > 0) {
                    score = 998;
                }

                if (score < best) {
                    state.attack = seat;
                    state.ownerCard = board.players[seat];
                    best = score;
                }
            }
        }

        return state.attack > 0;
    }

    /**
     * Chooses a target and card slot for a card that takes or moves another player's card, trying
     * strategies in a fixed order and stopping at the first that succeeds: delayed-trick slots, a
     * lightning move without the value check, the hostile player with the lowest value, a
     * lightning move with the value check, then card-specific passes.
     */
    public final boolean tryActiveSkill(Player card, String cardName, GameState2 state) {
        int bestSeat = 0;
        int candidates = 0;
        GameState2 choice = new GameState2();
        // The attacker seat is recorded before any check, so it stays set even when the method
        // returns false.
        board.attackerSeat = card.seat;
        int cardId = ((Integer) state.ranks.get(0)).intValue();
        String trigger = state.title;
        state.attack = 0;
        state.ownerCard = null;

        // Counts valid targets and marks each with priority 1; the marks stay set whatever the
        // method later returns.
        for (int seat = 1; seat <= 8; ++seat) {
            if (seat != card.seat && !board.players[seat].dead
                    && battle.skills.isValidTarget(card, board.players[seat], cardName, cardId, trigger)) {
                ++candidates;
                board.players[seat].priority = 1;
            }
        }

        if (candidates == 0) {
            return false;
        }

        // For a human at seat 1 without auto-play the method only reports that a target exists,
        // leaving state.attack at 0 for the player to choose.
        if (card.seat == 1 && !board.autoPlay) {
            return true;
        }

        int best = 999;
        choice.reset();
        // Prefers reachable targets holding a supply-shortage or indulgence card; level 26 selects
        // the indulgence slot and 22 the supply-shortage slot, with 26 winning when both are held.
        for (int seat = 1; seat <= 8; ++seat) {
            if (seat != card.seat && !board.players[seat].dead
                    && battle.skills.isValidTarget(card, board.players[seat], cardName, cardId, trigger)
                    && battle.skills.canReach(card, board.players[seat])
                    && (board.players[seat].supplyShortageSlot > 0 || board.players[seat].indulgenceSlot > 0)) {
                int score = battle.skills.evaluateAction(card, board.players[seat], cardName);
                if (score < best) {
                    choice.attack = seat;
                    choice.ownerCard = board.players[seat];
                    if (board.players[seat].indulgenceSlot > 0) {
                        choice.level = 26;
                    } else {
                        choice.level = 22;
                    }
                    best = score;
                }
            }
        }

        if (choice.attack > 0) {
            state.attack = choice.attack;
            state.ownerCard = choice.ownerCard;
            state.level = choice.level;
            return true;
        }

        // First counter attempt with avoidImmune true, so only the trigger-based lightning move
        // can be chosen here.
        if (findCounterTarget(card, cardName, true, cardId, trigger, choice)) {
            state.attack = choice.attack;
            state.ownerCard = choice.ownerCard;
            state.level = choice.level;
            return true;
        }

        // Among hostile valid targets, the one with the lowest getValue wins.
        int bestValue = 999;
        for (int seat = 1; seat <= 8; ++seat) {
            if (seat != card.seat && !board.players[seat].dead
                    && battle.skills.isValidTarget(card, board.players[seat], cardName, cardId, trigger)
                    && battle.skills.isHostile(card, board.players[seat])) {
                int value = board.players[seat].getValue();
                // A protected player whose cards are all in hand gets 999, which the strict
                // comparison against a start of 999 can never pick.
                if (board.players[seat].isProtected()
                        && board.players[seat].totalCardCount() == board.players[seat].getCardCount()) {
                    value = 999;
                }

                if (!battle.skills.isHostile(card, board.players[seat])) {
                    value += 100;
                }

                if (value < bestValue) {
                    bestSeat = seat;
                    bestValue = value;
                }
            }
        }

        if (bestSeat > 0) {
            // getDistance supplies the slot to take from; 0 means no slot could be chosen, so the
            // whole attempt fails instead of falling through to later strategies.
            int slot = battle.skills.getDistance(card, board.players[bestSeat]);
            if (slot == 0) {
                return false;
            }
            state.attack = bestSeat;
            state.ownerCard = board.players[bestSeat];
            state.level = slot;
            return true;
        }

        if (findCounterTarget(card, cardName, false, cardId, trigger, choice)) {
            state.attack = choice.attack;
            state.ownerCard = choice.ownerCard;
            state.level = choice.level;
            return true;
        }

        // Runs only for the tested card name; the labelled block lets each of its three passes
        // jump straight to the shared result copy once a pick is made.
        if (cardName == "") {
            int chosen = 0;
            boolean picked = false;
            choice.reset();

            pick: {
                // Pass one: a reachable target under the trigger holding fewer than 3 hand cards
                // but other cards too, using the slot getDistance returns when it is positive.
                for (int seat = 1; seat <= 8; ++seat) {
                    if (seat != card.seat && !board.players[seat].dead) {
                        int total = board.players[seat].totalCardCount();
                        int inHand = board.players[seat].getCardCount();
                        if (battle.skills.isValidTarget(card, board.players[seat], "", cardId, trigger)
                                && battle.skills.canReach(card, board.players[seat])
                                && board.players[seat].canTrigger("") && inHand < 3 && total > inHand) {
                            int slot = battle.skills.getDistance(card, board.players[seat]);
                            if (slot > 0) {
                                choice.attack = seat;
                                choice.ownerCard = board.players[seat];
                                choice.level = slot;
                                picked = true;
                                break pick;
                            }
                        }
                    }
                }

                // Pass two: a reachable target under the trigger with exactly one hand card and at
                // least 3 hp who is not the next living seat; level 32 asks for a random hand
                // card.
                for (int seat = 1; seat <= 8; ++seat) {
                    if (seat != card.seat && !board.players[seat].dead) {
                        board.players[seat].totalCardCount();
                        int inHand = board.players[seat].getCardCount();
                        if (battle.skills.isValidTarget(card, board.players[seat], "", cardId, trigger)
                                && battle.skills.canReach(card, board.players[seat])
                                && board.players[seat].canTrigger("") && inHand == 1
                                && board.players[seat].hp >= 3 && battle.roles.nextAliveSeat(card.seat) != seat) {
                            choice.attack = seat;
                            choice.ownerCard = board.players[seat];
                            choice.level = 32;
                            picked = true;
                            break pick;
                        }
                    }
                }

                // Pass three runs only when the player holds fewer cards than its hp, and keeps
                // the highest score; a target with 5 hand cards and 3 hp qualifies since 5 > 4,
                // scoring 5 when reachable, 14 when only attackable and 7 when neither.
                int bestScore = 0;
                if (card.getCardCount() < card.hp) {
                    for (int seat = 1; seat <= 8; ++seat) {
                        if (seat != card.seat && !board.players[seat].dead) {
                            int inHand = board.players[seat].getCardCount();
                            if (battle.skills.isValidTarget(card, board.players[seat], "", cardId, trigger)
                                    && inHand > 1 + board.players[seat].hp && board.players[seat].hp > 2) {
                                int score;
                                if (!battle.skills.canReach(card, board.players[seat])) {
                                    if (!battle.skills.canAttack(card, board.players[seat])) {
                                        score = inHand + 2;
                                    } else {
                                        score = inHand + 9;
                                    }
                                } else {
                                    score = inHand;
                                }

                                // The comparison is strict, so the lowest seat wins when scores
                                // tie.
                                if (score > bestScore) {
                                    chosen = seat;
                                    bestScore = score;
                                }
                            }
                        }
                    }

                    if (chosen > 0) {
                        choice.attack = chosen;
                        choice.ownerCard = board.players[chosen];
                        choice.level = 32;
                        picked = true;
                    }
                }
            }

            if (picked) {
                state.attack = choice.attack;
                state.ownerCard = choice.ownerCard;
                state.level = choice.level;
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Decides whether the player should act against the lord's side, returning true outright under
     * either of the first two triggers or with charges under a third; otherwise the first seat
     * meeting the trigger condition decides, and failing that the player's label sets the value
     * threshold.
     */
    public final boolean canEscape(Player player) {
        int ownValue = player.getValue();
        int activeValue = board.players[board.lordSeat].getValue();
        if (!player.canTrigger("") && !player.canTrigger("")) {
            if (player.canTrigger("") && player.charges > 0) {
                return true;
            }

            int groupValue = 0;
            for (int seat = 1; seat <= 8; ++seat) {
                if (board.players[seat].dead || seat == player.seat) {
                    continue;
                }

                if (player.getRelation(board.players[seat]) == "") {
                    groupValue += board.players[seat].getValue();
                }

                // The first living seat meeting this condition ends the scan: false if hostile,
                // true if reachable, false otherwise, and the group sum stays incomplete.
                if (board.players[seat].canTrigger("")
                        || board.players[seat].canTrigger("")
                        || board.players[seat].canTrigger("") && board.players[seat].charges > 0) {
                    if (battle.skills.isHostile(player, board.players[seat])) {
                        return false;
                    }
                    if (battle.skills.canReach(player, board.players[seat])) {
                        return true;
                    }
                    return false;
                }
            }

            // Each label uses its own threshold, for example the first returns true while the
            // lord's value is below 12; a player with none of the labels returns false.
            if (player.label == "") {
                if (activeValue < 12) {
                    return true;
                }
            } else if (player.label == "") {
                if (activeValue + ownValue < groupValue) {
                    return true;
                }
            } else if (player.label == "") {
                if (groupValue < activeValue + 8) {
                    return true;
                }
            } else if (player.label == "" && activeValue < 12) {
                return true;
            }

            return false;
        }
        return true;
    }

    /**
     * Resolves the invasion trick: after logging, discarding and two hook checks, every other
     * living player in turn order either avoids it or must answer through respondBarbarian, and a
     * seat with the taker trigger then receives the played cards.
     */
    public final boolean activateInvasion(Player activeHero, GameState2 state) {
        // Pushes an entry on the process stack for this resolution.
        board.processStack.add("");
        String trigger = state.title;
        board.attackerSeat = activeHero.seat;
        String message;
        // With a trigger the message names it after the card, so skill-converted plays are logged
        // differently from plain ones.
        if (trigger == "") {
            message = "发动【南蛮入侵】";
        } else {
            message = new StringBuilder("发动【南蛮入侵(").append(trigger).append("").toString();
        }

        battle.addMessages(activeHero.seat, 9, message, state.ranks, "", trigger);
        activeHero.discardCards("", state.scores);
        // The pause runs after the discard so the played cards are shown before any response is
        // asked for.
        battle.skills.pauseWait(1000L);
        activeHero.activateSkill("");
        if (board.status == 0) {
            // Only a plain play, with no trigger, can be stopped by tryDeceive, and a stopped play
            // returns false.
            if (trigger == "" && activeHero.tryDeceive("", ((Integer) state.ranks.get(0)).intValue(), null)) {
                return false;
            }

            activeHero.activateSkill("");
            if (board.status == 0) {
                int sourceSeat = activeHero.seat;
                int takerSeat = 0;
                // When several seats qualify the later seat number wins; sourceSeat replaces the
                // user as the damage source, and takerSeat excludes the user.
                for (int seat = 1; seat <= 8; ++seat) {
                    if (!board.players[seat].dead) {
                        if (board.players[seat].canTrigger("") && !activeHero.canTrigger("")) {
                            sourceSeat = seat;
                        }

                        if (board.players[seat].canTrigger("") && activeHero.seat != seat) {
                            takerSeat = seat;
                        }
                    }
                }

                state.status = "";
                // Starts after the user and wraps after seat 8; from seat 6 the order is 7, 8, 1,
                // 2, 3, 4, 5, and the user is skipped.
                int seat = 1 + activeHero.seat;
                if (seat > 8) {
                    seat = 1;
                }

                while (seat != activeHero.seat && board.status == 0) {
                    if (!board.players[seat].dead) {
                        board.players[seat].setSelectState("");
                        // A true avoidTrick means this player is not affected.
                        if (!board.players[seat].avoidTrick("", activeHero, state)) {
                            if (board.players[seat].hasPendingRetaliation()) {
                                battle.addHeroMessageFull(seat, 0, "技能【智迟】被触发，该锦囊无效！", true, 0, "", "");
                            } else {
                                respondBarbarian(board.players[seat], board.players[sourceSeat], state);
                            }
                        }

                        board.players[seat].setSelectState("");
                    }

                    if (++seat > 8) {
                        seat = 1;
                    }
                }

                // The taker receives the cards listed in state.ranks after every answer is
                // resolved; both branches return true.
                if (takerSeat > 0) {
                    board.players[takerSeat].takeCards("", state.ranks);
                    return true;
                }
                return true;
            }
        }

        return true;
    }

    /**
     * Resolves the arrow-rain trick the same way as activateInvasion, but each other living player
     * must answer with a dodge and the damage source is always the user; no seat takes the played
     * cards afterwards.
     */
    public final boolean activateArrowRain(Player activeHero, GameState2 state) {
        String trigger = state.title;
        board.processStack.add("");
        board.attackerSeat = activeHero.seat;
        String message;
        if (trigger == "") {
            message = "发动【万箭齐发】";
        } else {
            message = new StringBuilder("发动【万箭齐发(").append(trigger).append("").toString();
        }

        battle.addMessages(activeHero.seat, 9, message, state.ranks, "", trigger);
        activeHero.discardCards("", state.scores);
        battle.skills.pauseWait(1000L);
        activeHero.activateSkill("");
        if (board.status == 0) {
            if (trigger == "" && activeHero.tryDeceive("", ((Integer) state.ranks.get(0)).intValue(), null)) {
                return false;
            }

            activeHero.activateSkill("");
            if (board.status == 0) {
                int seat = 1 + activeHero.seat;
                if (seat > 8) {
                    seat = 1;
                }

                state.status = "";
                while (seat != activeHero.seat && board.status == 0) {
                    if (!board.players[seat].dead) {
                        board.players[seat].setSelectState("");
                        if (!board.players[seat].avoidTrick("", activeHero, state)) {
                            if (board.players[seat].hasPendingRetaliation()) {
                                battle.addHeroMessageFull(seat, 0, "技能【智迟】被触发，该锦囊无效！", true, 0, "", "");
                            } else {
                                respondArrowRain(board.players[seat], activeHero, state);
                            }
                        }

                        board.players[seat].setSelectState("");
                    }

                    if (++seat > 8) {
                        seat = 1;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Resolves the chain-linking card: it discards the card at state.scores[0], then either takes
     * the no-target path through castSkills or links up to two targets, ownerCard and hero, by
     * calling handleChainLink on each.
     */
    public final boolean resolveChainAction(Player activeHero, GameState2 state) {
        board.processStack.add("");
        int discardIndex = (Integer) state.scores.get(0);
        int cardId = (Integer) state.ranks.get(0);
        Player firstTarget = state.ownerCard;
        Player secondTarget = state.hero;
        board.attackerSeat = activeHero.seat;
        activeHero.discardCard(discardIndex, "");
        // With no targets the card is handled by castSkills, and the message carries the trigger
        // only when one is set.
        if (firstTarget == null && secondTarget == null) {
            battle.skills.castSkills(activeHero, 1);
            if (board.status == 0) {
                if (state.title == "") {
                    battle.addHeroMessageFull(activeHero.seat, 0, "", true, cardId, "", "");
                    return true;
                }
                battle.addHeroMessageFull(activeHero.seat, 0,
                        new StringBuilder("").append(state.title).append("").toString(), true, cardId, "",
                        state.title);
                return true;
            }
        } else {
            String firstName;
            if (firstTarget != null) {
                firstName = firstTarget.name;
            } else {
                firstName = "";
            }

            String names;
            if (secondTarget != null) {
                // Joins the target names with a comma when both exist, so the log reads one name
                // or two.
                if (firstName == "") {
                    names = secondTarget.name;
                } else {
                    names = new StringBuilder(String.valueOf(firstName)).append(",").append(secondTarget.name)
                            .toString();
                }
            } else {
                names = firstName;
            }

            if (state.title == "") {
                battle.addHeroMessageFull(activeHero.seat, 0,
                        new StringBuilder("").append(names).append("使用【铁索连环】").toString(), true, cardId,
                        "", state.title);
            } else {
                battle.addHeroMessageFull(activeHero.seat, 0,
                        new StringBuilder("").append(names).append("使用【铁索连环(")
                                .append(state.title).append("").toString(), true, cardId, "", state.title);
            }

            activeHero.activateSkill("");
            if (board.status == 0) {
                activeHero.activateSkill("");
                if (board.status == 0) {
                    // The first target is handled before the second; a nonzero status reached
                    // during the hooks skips both.
                    if (firstTarget != null) {
                        handleChainLink(firstTarget, activeHero);
                    }

                    if (secondTarget != null) {
                        handleChainLink(secondTarget, activeHero);
                        return true;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Returns whether the player is in danger and should keep a defensive card; it is true while
     * the board is paused or under either trigger test, and otherwise true only when a badly
     * wounded player or the next living seat is within reach.
     */
    public final boolean isInDanger(Player activeHero) {
        if (!board.paused) {
            int inHand = activeHero.getCardCount();
            if (!activeHero.canTrigger("") && (!activeHero.canTrigger("") || inHand != 1)) {
                boolean woundedInReach = false;
                for (int seat = 1; seat <= 8; ++seat) {
                    int maxHp = board.players[seat].maxHp;
                    int hp = board.players[seat].hp;
                    if (!board.players[seat].dead) {
                        // Other players at 0 hp or less count as having 4 hp, so a dying player
                        // counts as wounded only when maxHp is above 5.
                        if (hp <= 0 && seat != activeHero.seat) {
                            hp = 4;
                        }

                        // Counts as wounded only when missing at least 2 hp; maxHp 4 and hp 2 pass
                        // since 2 < 3, while hp 3 does not.
                        if (hp < maxHp - 1 && battle.skills.canReach(activeHero, board.players[seat])) {
                            woundedInReach = true;
                        }
                    }
                }

                // The next living seat after the player is also checked, even when nobody is
                // wounded.
                int roleSeat = battle.roles.nextAliveSeat(activeHero.seat);
                if (!woundedInReach && !battle.skills.canReach(activeHero, board.players[roleSeat])) {
                    return false;
                }
                return true;
            }
        }

        return true;
    }

    /**
     * Lets players cancel an effect in turns: each round asks up to 8 seats, starting from the
     * last responder, and each successful response flips chain.hidden and starts a new round, so
     * the result is true when an odd number of responses landed.
     */
    public final boolean runReactionChain(Player originCard, Player rootPlayer, String cardName, boolean chained) {
        GameState2 chain = new GameState2();
        // hidden starts at the chained argument so the parity can be read back at the end;
        // subtitle carries the card name into performSkill.
        chain.hidden = chained;
        chain.subtitle = cardName;

        while (true) {
            board.processStack.add("");
            // A round starts from the last responder, or the root player, or the origin player if
            // both are null.
            Player start = chain.ownerCard;
            if (start == null) {
                start = rootPlayer;
            }

            if (start == null) {
                start = originCard;
            }

            int seat = start.seat;
            int step = 0;

            while (true) {
                boolean responded;
                search: {
                    if (step < 8 && board.status == 0) {
                        // Skips dead seats and the last responder, except that a human at seat 1
                        // without auto-play is always asked.
                        if (!board.players[seat].dead
                                && (chain.ownerCard == null || chain.ownerCard != null && seat != chain.ownerCard.seat
                                        || seat == 1 && !board.autoPlay)) {
                            boolean done = false;
                            boolean played = false;

                            while (true) {
                                if (done || board.status != 0) {
                                    if (played) {
                                        board.players[seat].activateSkill("");
                                        chain.ownerCard = board.players[seat];
                                        responded = true;
                                        break search;
                                    }
                                    break;
                                }

                                // performSkill receives the shared chain object, which can fill
                                // title and ranks for the deceive check.
                                boolean performed = battle.skills.performSkill(board.players[seat], originCard,
                                        rootPlayer, cardName, chained, chain);
                                // A response stopped by tryDeceive makes the same seat try again;
                                // played keeps only the last attempt.
                                boolean retry = performed && chain.title == "" && board.players[seat]
                                        .tryDeceive("", ((Integer) chain.ranks.get(0)).intValue(), null);
                                // A status change during a response counts as responded, and the
                                // outer check then returns at once.
                                if (board.status != 0) {
                                    responded = true;
                                    break search;
                                }

                                done = !retry;
                                played = performed;
                            }
                        }

                        // Moves on one seat and wraps from 8 to 1; step caps each round at 8
                        // seats.
                        int next = seat + 1;
                        if (next > 8) {
                            next = 1;
                        }

                        ++step;
                        seat = next;
                        continue;
                    }

                    responded = false;
                }

                // a response flips the state and the round starts again from the responder
                if (responded && board.status == 0) {
                    chain.hidden = !chain.hidden;
                    // Later rounds get an empty subtitle, so only the first round carries the card
                    // name.
                    chain.subtitle = "";
                    break;
                }

                // Returns whether hidden ended opposite to chained: with chained false, one
                // response gives true and two give false.
                return chain.hidden != chained;
            }
        }
    }

    /**
     * Decides whether fromPlayer should aim the named card at currentPlayer, with toPlayer as the
     * other side: a few name and shield combinations reject at once, then a range test chosen by
     * alignments must pass, and the name-specific health, hand-size and bleed checks give the
     * result.
     */
    public final boolean isValidAttackPath(Player fromPlayer, Player toPlayer, Player currentPlayer, boolean allSuitCheck, String nameA, boolean reverseCheck) {
        String currentAlignment = fromPlayer.getRelation(currentPlayer);
        String targetAlignment = fromPlayer.getRelation(toPlayer);
        // Rejects shield and trigger combinations for certain names, and for three names rejects
        // self paths when allSuitCheck equals reverseCheck.
        if (currentPlayer.canTrigger("") && nameA == "" || currentPlayer
                .getShieldName(currentPlayer) == "" && nameA == "" || currentPlayer
                .getShieldName(toPlayer) == "" && nameA == ""
                || (nameA == "" || nameA == "" || nameA == "")
                && fromPlayer.seat == toPlayer.seat && allSuitCheck == reverseCheck) {
            return false;
        }

        // For the two tested names the final range test is allSuitCheck flipped when matches is
        // true: with allSuitCheck true and matches true, canReach is used instead of canAttack.
        boolean useAttackRange = allSuitCheck;
        if (nameA == "" || nameA == "") {
            boolean matches;
            // A player with no delayed trick gives false, one with delayed tricks but no cards at
            // all gives true, and otherwise the alignment pairs decide.
            if (currentPlayer.indulgenceSlot <= 0 && currentPlayer.supplyShortageSlot <= 0) {
                matches = false;
            } else if (currentPlayer.totalCardCount() != 0) {
                // Counts seats whose role equals the tested role, living or dead; the first
                // alignment pair needs at least 4 such seats.
                int roleCount = 0;
                for (int seat = 1; seat <= 8; ++seat) {
                    if (board.players[seat].role == "") {
                        ++roleCount;
                    }
                }

                matches = currentAlignment == "" && targetAlignment == "" && roleCount >= 4;

                if (currentAlignment == "" && targetAlignment == "") {
                    matches = true;
                }

                if (currentAlignment == "" && targetAlignment == "") {
                    matches = true;
                }

                if (currentAlignment == "" && targetAlignment == "") {
                    matches = true;
                }

                if (currentAlignment == "" && targetAlignment == "") {
                    matches = true;
                }

                if (currentAlignment == "" && targetAlignment == "") {
                    matches = true;
                }

                if (currentAlignment == "" && targetAlignment == "") {
                    matches = true;
                }

                if (currentAlignment == "" && targetAlignment == "") {
                    matches = true;
                }
            } else {
                matches = true;
            }

            if (useAttackRange) {
                useAttackRange = !matches;
            } else {
                useAttackRange = matches;
            }
        }

        boolean inRange;
        // A false result from the chosen range test rejects the path before any name-specific rule
        // runs.
        if (useAttackRange) {
            inRange = battle.skills.canAttack(fromPlayer, currentPlayer);
        } else {
            inRange = battle.skills.canReach(fromPlayer, currentPlayer);
        }

        if (!inRange) {
            return false;
        }

        boolean result = true;
        // Self-targeting branch: four names always pass, and otherwise the delayed tricks, poison
        // and wounds decide.
        if (fromPlayer.seat == currentPlayer.seat) {
            if (nameA == "" || nameA == "" || nameA == "" || nameA == "") {
                return true;
            }

            // With no delayed trick and no poison, the tested suit skills or a bleed count rule
            // the card out.
            if (fromPlayer.indulgenceSlot <= 0 && fromPlayer.supplyShortageSlot <= 0 && !fromPlayer.poisoned) {
                if (nameA != "" && nameA != "") {
                    if (nameA == "") {
                        if (fromPlayer.countSuitSkills("") > 0) {
                            result = false;
                        }

                        if (fromPlayer.bleedCount > 0) {
                            return false;
                        }
                    }
                    return result;
                }

                if (fromPlayer.countSuitSkills("") > 0) {
                    result = false;
                }

                if (fromPlayer.bleedCount > 0) {
                    result = false;
                }

                return result;
            }

            if (nameA == "") {
                // This name is allowed on oneself only when wounded or when the shield name is the
                // tested one, and never while bleeding.
                if (fromPlayer.getShieldName(toPlayer) != "" && fromPlayer.hp >= fromPlayer.maxHp) {
                    result = false;
                }

                if (fromPlayer.bleedCount > 0) {
                    result = false;
                }

                return result;
            }

            if (nameA == "" || nameA == "") {
                if (fromPlayer.countSuitSkills("") != 0 || fromPlayer.hp >= fromPlayer.maxHp) {
                    result = false;
                }

                if (fromPlayer.bleedCount > 0) {
                    result = false;
                }

                return result;
            }

            if (nameA == "") {
                // Passes only when missing at least 2 hp, for example maxHp 4 with hp 2; otherwise
                // the method returns false at the end.
                if (fromPlayer.hp < -1 + fromPlayer.maxHp) {
                    return true;
                }
            } else if (nameA == "") {
                if (fromPlayer.countSuitSkills("") != 0 || fromPlayer.hp >= fromPlayer.maxHp) {
                    result = false;
                }

                if (fromPlayer.bleedCount > 0) {
                    result = false;
                }

                return result;
            }
        } else {
            // Other-target branch: a bleeding target is refused for the first name, and three more
            // names also refuse targets holding more than 3 hand cards.
            if (nameA == "") {
                if (currentPlayer.bleedCount > 0) {
                    result = false;
                }

                return result;
            }

            if (nameA == "" || nameA == "" || nameA == "") {
                if (currentPlayer.getCardCount() > 3) {
                    result = false;
                }

                if (currentPlayer.bleedCount > 0) {
                    result = false;
                }

                return result;
            }

            if (nameA == "") {
                return true;
            }

            // For other names a delayed trick or poison on the user rules the card out, and
            // otherwise a random skill roll decides.
            if (fromPlayer.indulgenceSlot > 0 || fromPlayer.supplyShortageSlot > 0 || fromPlayer.poisoned) {
                return false;
            }

            if (fromPlayer.rollSkillChance("")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Makes toPlayer answer fromPlayer's attack with kill responses, in two rounds when the tested
     * trigger applies; it returns true when damage was dealt or play stopped, and false when
     * toPlayer answered every round.
     */
    public final boolean tryPlayCard(Player fromPlayer, Player toPlayer, GameState2 state) {
        int weaponCard = toPlayer.weapon;
        if (!fromPlayer.dead && !toPlayer.dead) {
            int cardId;
            // An empty ranks list gives card id 0, which cannot match a positive weapon id.
            if (state.ranks.size() > 0) {
                cardId = (Integer) state.ranks.get(0);
            } else {
                cardId = 0;
            }

            String title = toPlayer.getTitle();
            GameState2 reply = new GameState2();
            String kind;
            if (weaponCard > 0 && weaponCard == cardId) {
                kind = "";
            } else {
                kind = title;
            }

            state.status = "";
            fromPlayer.setSelectState("");
            int damage;
            // Damage is 2 when the target is shirtless or the kind is the tested one, and 1
            // otherwise.
            if (toPlayer.shirtless) {
                damage = 2;
            } else if (kind == "") {
                damage = 2;
            } else {
                damage = 1;
            }

            toPlayer.activateSkill("");
            boolean responded = false;
            boolean done = false;
            while (!done && board.status == 0) {
                boolean played = battle.skills.respondKill(fromPlayer, toPlayer, "", "", reply);
                boolean retry = played && reply.title == "" && fromPlayer
                        .tryDeceive(board.pendingCard, ((Integer) reply.ranks.get(0)).intValue(), null);
                // A death or status change returns true without dealing damage or resetting the
                // select state.
                if (fromPlayer.dead || toPlayer.dead || board.status != 0) {
                    return true;
                }

                done = !retry;
                responded = played;
            }

            if (!responded) {
                battle.skills.tryAttackWithCommand(fromPlayer, toPlayer, damage, state);
                fromPlayer.setSelectState("");
                return true;
            }

            // Under the tested trigger a successful answer is not enough and the target must
            // answer a second time.
            if (toPlayer.canTrigger("")) {
                boolean respondedAgain = false;
                boolean doneAgain = false;
                while (!doneAgain && board.status == 0) {
                    boolean played = battle.skills.respondKill(fromPlayer, toPlayer, "", "", reply);
                    boolean retry = played && reply.title == "" && fromPlayer
                            .tryDeceive(board.pendingCard, ((Integer) reply.ranks.get(0)).intValue(), null);
                    if (fromPlayer.dead || toPlayer.dead || board.status != 0) {
                        return true;
                    }

                    doneAgain = !retry;
                    respondedAgain = played;
                }

                if (!respondedAgain && board.status == 0) {
                    battle.skills.tryAttackWithCommand(fromPlayer, toPlayer, damage, state);
                    fromPlayer.setSelectState("");
                    return true;
                }
            }

            // Reached when the target answered every required round, so no damage was dealt.
            fromPlayer.setSelectState("");
            return false;
        }
        return false;
    }

    /**
     * Resolves the snatch card: after the logging and hook checks, a target not cancelled by the
     * reaction chain loses the card in the chosen slot and the user adds it to its hand.
     */
    public final boolean resolveSnatch(Player activeHero, GameState2 state) {
        board.processStack.add("");
        // state.level holds the slot chosen by tryActiveSkill; 32 asks for a random hand card.
        int slot = state.level;
        String trigger = state.title;
        Player target = state.ownerCard;
        board.attackerSeat = activeHero.seat;
        String message;
        if (trigger != "") {
            message = new StringBuilder("").append(target.name).append("出【顺手牵羊(").append(trigger)
                    .append("").toString();
        } else {
            message = new StringBuilder("").append(target.name).append("出【顺手牵羊】").toString();
        }

        target.setSelectState("");
        battle.addMessages(activeHero.seat, target.seat, message, state.ranks, "", trigger);
        // The card comes from the 田 pile only when a skill turned it into 顺手牵羊.
        if (trigger != "" && activeHero.delayedTricks.contains(state.ranks.get(0))) {
            // scores[0] indexes the delayed-trick list here, not the hand; the card is released
            // with owner -1 and removed from that list.
            int index = (Integer) state.scores.get(0);
            int cardId = (Integer) activeHero.delayedTricks.get(index);
            CardRegistry.deck[cardId].owner = -1;
            activeHero.delayedTricks.remove(index);
        } else {
            activeHero.discardCards("", state.scores);
        }

        activeHero.activateSkill("");
        if (board.status != 0) {
            return true;
        }

        // Only a plain play can be stopped by tryDeceive; the target is passed so the deceive
        // check knows whom the card was aimed at.
        if (trigger == "" && activeHero.tryDeceive("", ((Integer) state.ranks.get(0)).intValue(), target)) {
            return false;
        }

        activeHero.activateSkill("");
        if (board.status != 0) {
            return true;
        }

        target.setTargetState("", activeHero);
        if (target.hasPendingRetaliation()) {
            battle.addHeroMessageFull(target.seat, 0, "技能【智迟】被触发，该锦囊无效！", true, 0, "", "");
        } else if (!runReactionChain(target, activeHero, "", false) && !target.dead && !activeHero.dead) {
            int inHand = target.getCardCount();
            int total = target.totalCardCount();
            int choice;
            // A random hand pick on an empty hand needs a new slot; with no cards and no delayed
            // tricks at all there is nothing to take.
            if (slot == 32 && inHand == 0) {
                if (total == 0 && target.indulgenceSlot == 0 && target.lightningSlot == 0 && target.supplyShortageSlot == 0) {
                    battle.addMessageWithFlag(target.seat, 0, "", true);
                    target.setSelectState("");
                    return true;
                }

                // A human user picks a new slot through askChoice; cancelling ends the action with
                // a message.
                if (activeHero.seat == 1 && !board.autoPlay) {
                    battle.screen.currentChoice = "";
                    battle.screen.turnCounter = target.seat;
                    target.setSelectState("");
                    battle.askChoice("对方没牌，请重顺");
                    if (!board.confirmed) {
                        battle.addMessageWithFlag(activeHero.seat, 0, "", true);
                        target.setSelectState("");
                        return true;
                    }

                    choice = board.selectedCard;
                } else {
                    if (total == 0) {
                        battle.addMessageWithFlag(activeHero.seat, 0, "", true);
                        target.setSelectState("");
                        return true;
                    }

                    // A computer user takes the slot from getDistance, and 0 means no slot was
                    // found.
                    choice = battle.skills.getDistance(activeHero, target);
                    if (choice == 0) {
                        battle.addMessageWithFlag(activeHero.seat, 0, "", true);
                        target.setSelectState("");
                        return true;
                    }
                }
            } else {
                choice = slot;
            }

            // 32 means a random card from the hand
            int pickedSlot;
            if (choice == 32) {
                // For 3 hand cards the slot is 1, 2 or 3.
                pickedSlot = 1 + ActionEvaluator.random.nextInt(inHand);
            } else {
                pickedSlot = choice;
            }

            // The card id is read before discardCard removes it, since the user then adds the same
            // id to its hand.
            int cardId = target.getCardAt(pickedSlot);
            switch (pickedSlot) {
                case 22:
                    battle.addHeroMessage(target.seat, 0, "", false, cardId);
                    break;
                case 26:
                    battle.addHeroMessage(target.seat, 0, "", false, cardId);
                    break;
                case 27:
                    battle.addHeroMessage(target.seat, 0, "的闪电被顺走", false, cardId);
                    break;
                case 28:
                    battle.addHeroMessage(target.seat, 0, "的武器被顺走", false, cardId);
                    break;
                case 29:
                    battle.addHeroMessage(target.seat, 0, "的防具被顺走", false, cardId);
                    break;
                case 30:
                    battle.addHeroMessage(target.seat, 0, "的防御马被顺走", false, cardId);
                    break;
                case 31:
                    battle.addHeroMessage(target.seat, 0, "的攻击马被顺走", false, cardId);
                    break;
                default:
                    // Hand thefts between two computer seats are logged without the card id, so
                    // seat 1 does not see which card moved.
                    if (target.seat != 1 && activeHero.seat != 1) {
                        battle.addMessage(target.seat, 0, "的手牌被顺走");
                        break;
                    }
                    battle.addHeroMessage(target.seat, 0, "的手牌被顺走", false, cardId);
                    break;
            }

            target.discardCard(pickedSlot, "");
            activeHero.addCard(cardId);
            battle.skills.pauseWait(1000L);
        }

        target.setSelectState("");
        return true;
    }

    /**
     * Resolves the dismantle card like resolveSnatch, but the chosen card is discarded instead of
     * moving to the user, and playCard runs unless the target's trigger guards the slot.
     */
    public final boolean resolveDismantle(Player activeHero, GameState2 state) {
        board.processStack.add("");
        Player target = state.ownerCard;
        int slot = state.level;
        String trigger = state.title;
        String message;
        if (trigger != "") {
            message = new StringBuilder("").append(target.name).append("出【过河拆桥(").append(trigger)
                    .append("").toString();
        } else {
            message = new StringBuilder("").append(target.name).append("出【过河拆桥】").toString();
        }

        battle.addMessages(activeHero.seat, target.seat, message, state.ranks, "", trigger);
        activeHero.discardCards("", state.scores);
        battle.skills.pauseWait(1000L);
        activeHero.activateSkill("");
        if (board.status != 0) {
            return true;
        }

        if (trigger == "" && activeHero.tryDeceive("", ((Integer) state.ranks.get(0)).intValue(), target)) {
            return false;
        }

        activeHero.activateSkill("");
        if (board.status != 0) {
            return true;
        }

        // The select state is set before the retaliation check so the target is marked whatever
        // follows.
        target.setSelectState("");
        target.setTargetState("", activeHero);
        if (target.hasPendingRetaliation()) {
            battle.addHeroMessageFull(target.seat, 0, "技能【智迟】被触发，该锦囊无效！", true, 0, "", "");
        } else if (!runReactionChain(target, activeHero, "", false) && !target.dead && !activeHero.dead) {
            int inHand = target.getCardCount();
            int total = target.totalCardCount();
            int choice;
            if (slot == 32 && inHand == 0) {
                if (total == 0 && target.indulgenceSlot == 0 && target.lightningSlot == 0 && target.supplyShortageSlot == 0) {
                    battle.addMessageWithFlag(target.seat, 0, "", true);
                    target.setSelectState("");
                    return true;
                }

                if (activeHero.seat == 1 && !board.autoPlay) {
                    battle.screen.currentChoice = "";
                    battle.screen.turnCounter = target.seat;
                    target.setSelectState("");
                    battle.askChoice("对方没牌，请重拆");
                    if (!board.confirmed) {
                        battle.addMessageWithFlag(activeHero.seat, 0, "", true);
                        target.setSelectState("");
                        return true;
                    }

                    choice = board.selectedCard;
                } else {
                    if (total == 0) {
                        battle.addMessageWithFlag(activeHero.seat, 0, "", true);
                        target.setSelectState("");
                        return true;
                    }

                    choice = battle.skills.getDistance(activeHero, target);
                    if (choice == 0) {
                        battle.addMessageWithFlag(activeHero.seat, 0, "", true);
                        target.setSelectState("");
                        return true;
                    }
                }
            } else {
                choice = slot;
            }

            // 32 means a random card from the hand
            int pickedSlot;
            if (choice == 32) {
                pickedSlot = 1 + ActionEvaluator.random.nextInt(inHand);
            } else {
                pickedSlot = choice;
            }

            int cardId = target.getCardAt(pickedSlot);
            // playCard is skipped when the first trigger guards slots 28 to 31, or when the second
            // trigger applies with one hand card and slot 32.
            if ((!target.canTrigger("") || pickedSlot < 28 || pickedSlot > 31)
                    && (!target.canTrigger("") || target.getCardCount() != 1 || pickedSlot != 32)) {
                battle.skills.playCard(activeHero, target, "", pickedSlot);
            }

            switch (pickedSlot) {
                case 22:
                    battle.addHeroMessage(target.seat, 0, "", false, cardId);
                    break;
                case 26:
                    battle.addHeroMessage(target.seat, 0, "", false, cardId);
                    break;
                case 27:
                    battle.addHeroMessage(target.seat, 0, "的闪电被拆掉", false, cardId);
                    break;
                case 28:
                    battle.addHeroMessage(target.seat, 0, "的武器被拆掉", false, cardId);
                    break;
                case 29:
                    battle.addHeroMessage(target.seat, 0, "的防具被拆掉", false, cardId);
                    break;
                case 30:
                    battle.addHeroMessage(target.seat, 0, "的防御马被拆掉", false, cardId);
                    break;
                case 31:
                    battle.addHeroMessage(target.seat, 0, "的攻击马被拆掉", false, cardId);
                    break;
                default:
                    battle.addHeroMessage(target.seat, 0, "的手牌被拆掉", false, cardId);
                    break;
            }

            target.discardCard(pickedSlot, "");
            // Slots 1 to 20 and the equipment slots 28 to 31 notify the others of the discarded
            // card; the delayed-trick slots do not.
            if (pickedSlot > 0 && pickedSlot <= 20 || pickedSlot >= 28 && pickedSlot <= 31) {
                battle.skills.notifyOthers(target, cardId);
            }

            battle.skills.pauseWait(1000L);
        }

        target.setSelectState("");
        return true;
    }

    /**
     * Resolves the peach-garden card: starting with the user and going once around all 8 seats,
     * each living wounded player who does not avoid or cancel it recovers 1 hp.
     */
    public final boolean activatePeachGarden(Player activeHero, GameState2 state) {
        String trigger = state.title;
        board.processStack.add("");
        String message;
        if (trigger == "") {
            message = "发动【桃园结义】";
        } else {
            message = new StringBuilder("发动【桃园结义(").append(trigger).append("").toString();
        }

        battle.addMessages(activeHero.seat, 9, message, state.ranks, "", trigger);
        activeHero.discardCards("", state.scores);
        battle.skills.pauseWait(1000L);
        activeHero.activateSkill("");
        if (board.status == 0) {
            if (trigger == "" && activeHero.tryDeceive("", ((Integer) state.ranks.get(0)).intValue(), null)) {
                return false;
            }

            activeHero.activateSkill("");
            if (board.status == 0) {
                // Unlike the attack tricks, the walk starts at the user, so the user can heal too.
                int seat = activeHero.seat;
                int step = 0;
                while (step < 8 && board.status == 0) {
                    if (!board.players[seat].dead && board.players[seat].maxHp > board.players[seat].hp) {
                        board.players[seat].setSelectState("");
                        board.players[seat].setTargetState("", activeHero);
                        if (!board.players[seat].avoidTrick("", activeHero, state)) {
                            if (board.players[seat].hasPendingRetaliation()) {
                                battle.addHeroMessageFull(seat, 0, "技能【智迟】被触发，该锦囊无效！", true, 0, "", "");
                            } else if (!board.players[seat].activateSkill("")
                                    && !runReactionChain(board.players[seat], board.players[seat], "", true)
                                    && !board.players[seat].dead) {
                                board.players[seat].recoverHealth(activeHero, 1, true);
                            }
                        }

                        board.players[seat].setSelectState("");
                    }

                    int next = seat + 1;
                    if (next > 8) {
                        next = 1;
                    }

                    ++step;
                    seat = next;
                }
            }
        }

        return true;
    }

    /**
     * Resolves the harvest card: reveals one card per living player, then from the user onward
     * each unaffected player takes one, a human choosing by index and a computer through
     * chooseDiscardIndex; leftovers are released at the end.
     */
    public final boolean activateBountifulHarvest(Player activeHero, GameState2 state) {
        board.processStack.add("");
        String trigger = state.title;
        String message;
        if (trigger == "") {
            message = "出【五谷丰登】";
        } else {
            message = new StringBuilder("出【五谷丰登(").append(trigger).append("").toString();
        }

        battle.addMessages(activeHero.seat, 9, message, state.ranks, "", trigger);
        activeHero.discardCards("", state.scores);
        battle.skills.pauseWait(1000L);
        activeHero.activateSkill("");
        if (board.status != 0) {
            return true;
        }

        if (trigger == "" && activeHero.tryDeceive("", ((Integer) state.ranks.get(0)).intValue(), null)) {
            return false;
        }

        activeHero.activateSkill("");
        if (board.status != 0) {
            return true;
        }

        int alive = 0;
        for (int seat = 1; seat <= 8; ++seat) {
            if (!board.players[seat].dead) {
                ++alive;
            }
        }

        // The lists are cleared before the reveal so indexes start at 0 and match the revealed
        // cards.
        board.candidates.clear();
        board.candidateFlags.clear();

        // reveal one card per living player
        for (int count = 1; count <= alive; ++count) {
            int cardId = battle.skills.pickRandomCard();
            // A card id of 0 or less means no more cards could be revealed, and the method returns
            // with the cards shown so far.
            if (cardId <= 0) {
                return true;
            }

            board.candidates.add(Integer.valueOf(cardId));
            board.candidateFlags.add(Integer.valueOf(0));
            // Owner -2 marks a card as revealed but not yet taken.
            CardRegistry.deck[cardId].owner = -2;
        }

        int seat = activeHero.seat;
        battle.screen.skillName = "";
        int step = 0;

        while (step < 8 && board.status == 0) {
            int nextStep = step + 1;
            if (!board.players[seat].dead) {
                board.players[seat].setSelectState("");
                board.players[seat].setTargetState("", activeHero);
                if (!board.players[seat].avoidTrick("", activeHero, state)) {
                    if (board.players[seat].hasPendingRetaliation()) {
                        battle.addHeroMessageFull(seat, 0, "技能【智迟】被触发，该锦囊无效！", true, 0, "", "");
                    } else if (!board.players[seat].activateSkill("")
                            && !runReactionChain(board.players[seat], board.players[seat], "", true)
                            && !board.players[seat].dead) {
                        battle.screen.currentChoice = "";
                        int choice;
                        if (seat == 1 && !board.autoPlay) {
                            // A human with only one unpicked card gets it without being asked;
                            // otherwise the answer from askChoice is 1-based, so a pickIndex of 3
                            // means index 2.
                            choice = findSingleDiscard();
                            if (choice < 0) {
                                battle.askChoice("请选择您要的五谷牌");
                                if (board.confirmed) {
                                    choice = -1 + board.pickIndex;
                                } else {
                                    choice = -1;
                                }
                            }

                            battle.screen.currentChoice = "";
                        } else {
                            choice = -1;
                        }

                        int index;
                        if (choice == -1) {
                            // A computer player, or a human who cancelled, gets the chosen index
                            // from chooseDiscardIndex.
                            index = chooseDiscardIndex(board.players[seat]);
                        } else {
                            index = choice;
                        }

                        int cardId = (Integer) board.candidates.get(index);
                        String kind = CardRegistry.deck[cardId].name;
                        board.players[seat].addCard(cardId);
                        if (kind == "") {
                            // Taking a card of the tested kind also calls increaseRound for the
                            // player.
                            board.players[seat].increaseRound();
                        }

                        // Storing the taker's seat marks the card as taken, so findSingleDiscard,
                        // chooseDiscardIndex and clearPendingDiscards skip it.
                        board.candidateFlags.set(index, Integer.valueOf(seat));
                        battle.addHeroMessageFull(seat, 0,
                                new StringBuilder("").append(kind).append("").toString(), true, cardId, "", "");
                    }
                }

                board.players[seat].setSelectState("");
            }

            if (++seat > 8) {
                seat = 1;
            }

            step = nextStep;
        }

        clearPendingDiscards();
        return true;
    }

    /**
     * Resolves the borrow-weapon card: the weapon holder in ownerCard must attack the player in
     * hero with a kill response, or else hand the weapon in slot 28 to the user.
     */
    public final boolean resolveDuelCard(Player activeHero, GameState2 state) {
        Player attacker = state.ownerCard;
        Player defender = state.hero;
        // The weapon title and id are read before resolution because the weapon may be taken
        // further on.
        String weaponTitle = attacker.getTitle();
        String shield = defender.getShieldName(attacker);
        String trigger = state.title;
        int weaponCard = attacker.weapon;
        GameState2 reply = new GameState2();
        board.processStack.add("");
        board.attackerSeat = activeHero.seat;
        attacker.setSelectState("");
        defender.setSelectState("");
        String message;
        if (trigger == "") {
            message = new StringBuilder("").append(attacker.name).append("").append(weaponTitle)
                    .append("").append(defender.name).toString();
        } else {
            message = new StringBuilder("").append(trigger).append("").append(attacker.name)
                    .append("").append(weaponTitle).append("")
                    .append(defender.name).toString();
        }

        String fullMessage;
        if (shield != "") {
            fullMessage = new StringBuilder(String.valueOf(message)).append("[").append(shield)
                    .append("]").toString();
        } else {
            fullMessage = message;
        }

        // Records the defender as the last target before any response runs.
        board.lastTarget = defender.seat;
        battle.addMessages(activeHero.seat, attacker.seat, fullMessage, state.ranks, "", trigger);
        activeHero.discardCards("", state.scores);
        battle.skills.pauseWait(1000L);
        activeHero.activateSkill("");
        if (board.status != 0) {
            return true;
        }

        if (trigger == "" && activeHero.tryDeceive("", ((Integer) state.ranks.get(0)).intValue(), defender)) {
            return false;
        }

        activeHero.activateSkill("");
        if (board.status != 0) {
            return true;
        }

        attacker.setTargetState("", activeHero);
        if (attacker.hasPendingRetaliation()) {
            battle.addHeroMessageFull(attacker.seat, 0, "技能【智迟】被触发，该锦囊无效！", true, 0, "", "");
            return true;
        }

        // A cancelled effect resets both select states and ends with no attack and no weapon loss.
        if (runReactionChain(defender, activeHero, "", false)) {
            attacker.setSelectState("");
            defender.setSelectState("");
            return true;
        }

        boolean done = false;
        boolean played = false;
        // lastAttacker is set to the defender's seat before the holder is asked to attack.
        board.lastAttacker = defender.seat;

        while (!done) {
            // The loop has no status test in its condition; the test inside returns when play
            // stops.
            boolean killed = battle.skills.respondKill(attacker, defender, "", "", reply);
            boolean retry = killed && reply.title == "" && attacker
                    .tryDeceive(board.pendingCard, ((Integer) reply.ranks.get(0)).intValue(), defender);
            if (board.status != 0) {
                return true;
            }

            done = !retry;
            played = killed;
        }

        // A played response fills the result heads and passes the reply to processTarget;
        // otherwise the weapon card is discarded from slot 28 and added to the user's hand.
        if (played) {
            reply.tag = weaponTitle;
            battle.events.fillResultHeads(attacker, reply);
            reply.status = "";
            battle.events.processTarget(defender, attacker, reply);
        } else {
            attacker.discardCard(28, "");
            activeHero.addCard(weaponCard);
            battle.addHeroMessageFull(activeHero.seat, 0,
                    new StringBuilder("").append(attacker.name).append("").append(weaponTitle).toString(),
                    true, weaponCard, "", "");
        }

        attacker.setSelectState("");
        defender.setSelectState("");
        return true;
    }

    /**
     * Picks a weapon holder and a victim for the borrow-weapon card, writing them to ownerCard and
     * hero: reachable holders are tried first, then unreachable ones, and last the holder who
     * could only target the user itself.
     */
    public final boolean findChainPartner(Player activeHero, GameState2 state) {
        int cardId = (Integer) state.ranks.get(0);
        GameState2 probe = new GameState2();
        String cardName = activeHero.getCardName(cardId);
        int best = 999;

        // Both scans start after the user and wrap; from seat 8 the order is 1 to 7.
        int seat = 1 + activeHero.seat;
        if (seat > 8) {
            seat = 1;
        }

        while (seat != activeHero.seat) {
            Player carrier = board.players[seat];
            // A holder qualifies with a positive duelSlotA, or with a zero one and more than 3
            // hand cards.
            if (!carrier.dead && carrier.weapon > 0 && (!carrier.canTrigger("") || cardName != "" && cardName != "")
                    && battle.skills.canReach(activeHero, carrier)
                    && (carrier.duelSlotA > 0 || carrier.duelSlotA == 0 && carrier.getCardCount() > 3)) {
                int other = seat + 1;
                if (other > 8) {
                    other = 1;
                }

                while (other != seat) {
                    Player victim = board.players[other];
                    if (!victim.dead && battle.skills.checkTarget(carrier, victim, "")
                            && battle.skills.canAttack(activeHero, victim)) {
                        int score = battle.skills.evaluateAction(activeHero, victim, "");
                        // A victim with negative threat scores 4 lower in this pass, so 7 becomes
                        // 3.
                        if (victim.threat < 0) {
                            score -= 4;
                        }

                        if (score < best) {
                            state.ownerCard = carrier;
                            state.hero = victim;
                            best = score;
                        }
                    }

                    if (++other > 8) {
                        other = 1;
                    }
                }
            }

            if (++seat > 8) {
                seat = 1;
            }
        }

        if (state.ownerCard != null) {
            return true;
        }

        // The second pass runs only when the first found nobody, so best still holds 999 here.
        int fallbackSeat = 0;
        seat = 1 + activeHero.seat;
        if (seat > 8) {
            seat = 1;
        }

        while (seat != activeHero.seat) {
            Player carrier = board.players[seat];
            if (!carrier.dead && carrier.weapon > 0 && (!carrier.canTrigger("") || cardName != "" && cardName != "")
                    && !battle.skills.canReach(activeHero, carrier) && !carrier.canTrigger("")) {
                int other = seat + 1;
                if (other > 8) {
                    other = 1;
                }

                while (other != seat) {
                    Player victim = board.players[other];
                    if (!victim.dead && battle.skills.checkTarget(carrier, victim, "")) {
                        // A holder whose only fitting victim is the user is kept as fallbackSeat
                        // instead of being scored; the later seat wins.
                        if (activeHero.seat == other) {
                            fallbackSeat = seat;
                        } else if (battle.skills.canAttack(activeHero, victim)) {
                            int score = battle.skills.evaluateAction(activeHero, victim, "");
                            // In this pass a positive threat gives the 4-point bonus.
                            if (victim.threat > 0) {
                                score -= 4;
                            }

                            if (score < best) {
                                state.ownerCard = carrier;
                                state.hero = victim;
                                best = score;
                            }
                        }
                    }

                    if (++other > 8) {
                        other = 1;
                    }
                }
            }

            if (++seat > 8) {
                seat = 1;
            }
        }

        if (state.ownerCard != null) {
            return true;
        }

        // The fallback makes the user the victim, and needs the holder to be attackable and the
        // user to have at least one counted card.
        if (fallbackSeat > 0 && battle.skills.canAttack(activeHero, board.players[fallbackSeat])
                && activeHero.countCardsWithLimit("", probe, 0) > 0) {
            state.ownerCard = board.players[fallbackSeat];
            state.hero = activeHero;
            return true;
        }
        return false;
    }
}
