/*
 * Draws up to five cards into the shared pile lists of GameState, then decides which of them go on
 * top of the draw pile. Seat 1 decides through a prompt unless skipPrompt is set; every other case
 * runs an automatic priority chain. The automatic path first finds a second seat, then fills
 * picksA with cards chosen for the acting player and picksB with cards chosen with that second
 * seat in mind. Each taken pile slot is marked in pileOwners, and the engine.skills lookups
 * receive that list. Both pick lists are merged into picksAll and reported through the engine, and
 * the template location of every drawn card is reset at the end.
 */
package excel.skill;

/**
 * Hero skill routines that work on the shared {@link GameState} and report
 * through the {@link BattleManager}.
 */
public final class SkillHandler {

    /** Shared game state: players, card pile and pick lists. */
    GameState state;
    /** Battle engine used for messages, prompts and skill helpers. */
    BattleManager engine;

    /**
     * Resolves the stargazing skill: draws one card per living player (at most
     * five), then either lets the human player arrange them or chooses for the
     * AI which of them go back on top of the pile.
     *
     * @param player the player using the skill
     * @return {@code false} when nothing was drawn or the player's prompt ends the skill
     */
    public final boolean arrangeDrawPile(Player player) {
        // Counts living players over seats 1 to 8, so the players array is indexed from 1 here.
        int l_alive = 0;
        for (int i = 1; i <= 8; i++) {
            if (!state.players[i].dead) l_alive++;
        }
        // Caps the number of draws at five: seven living players give 5, three living players give
        // 3.
        int l_req = l_alive >= 5 ? 5 : l_alive;
        // All six shared lists are cleared first, so picks from an earlier use of the skill cannot
        // carry over into this one.
        state.pileCards.clear();
        state.pileOwners.clear();
        state.picksA.clear();
        state.picksB.clear();
        state.picksAll.clear();
        state.picksU.clear();
        // Fresh five-slot arrays are made on each call. Slot l of drawnCards matches draw attempt
        // l, so a failed draw leaves 0 in its slot.
        engine.screen.drawnCards = new int[5];
        engine.screen.drawnTags  = new int[5];
        for (int l = 0; l < l_req; l++) {
            int cardId = engine.skills.pickRandomCard();
            // A card id of 0 or less counts as no card and is skipped. The pile can then hold
            // fewer than l_req cards, while l_req itself stays unchanged.
            if (cardId > 0) {
                // The template location is set to -9 for every card held in the pile; the loop at
                // the end of the method sets it back to 0.
                CardDefs.templates[cardId].location = -9;
                state.pileCards.add(cardId);
                // Owner 0 is stored for each drawn card; the picks below overwrite it with a seat
                // number.
                state.pileOwners.add(0);
                engine.screen.drawnCards[l] = cardId;
                if (state.logEnabled) engine.addHeroMessage(player.seat, 0, "", false, cardId);
            }
        }
        // With an empty pile the method ends before any announcement or pick, and there is no
        // location to restore.
        if (state.pileCards.size() == 0) return false;
        // Announces the skill use with a fixed text, with the flag set to true and no card
        // attached.
        engine.addHeroMessageFull(player.seat, 0,
            "\u53D1\u52A8\u6280\u80FD\u3010\u89C2\u661F\u3011-\u89C2\u4ECA\u591C\u5929\u8C61\u2026\u2026",
            true, 0, "", "");
        // Only seat 1 without skipPrompt gets the prompt. Every other seat, and seat 1 with
        // skipPrompt set, goes to the automatic chooser.
        if (player.seat == 1 && !state.skipPrompt) {
            engine.screen.promptText = "";
            // The prompt fields are cleared both before and after askChoice, so neither the prompt
            // nor later screens see leftover text or values.
            engine.screen.promptA = 0;
            engine.screen.promptB = 0;
            engine.askChoice("\u8BF7\u60A8\u5C3D\u60C5\u4EAB\u7528\u89C2\u661F\u7684\u5965\u5999\uFF01");
            // When canCancel is false after the prompt, the method returns false without the
            // summary messages below.
            if (!state.canCancel) return false;
            engine.screen.promptText = "";
            engine.screen.promptA = 0;
            engine.screen.promptB = 0;
        } else {
            // l_otherSeat is the seat whose flags steer the picksB choices; how it is found
            // depends on skillKind.
            String l_str = state.sideTag;
            int l_otherSeat;
            // For kind 0x21 the next actor is looked up for the current side tag. If that gives
            // seat 0, the lookup is repeated with the opposite tag.
            if (state.skillKind == 0x21) {
                l_otherSeat = engine.roles.pickNextActor(l_str);
                if (l_otherSeat == 0) {
                    String l_otherStr = "Cold";
                    if (l_str == "Cold") l_otherStr = "Warm";
                    l_otherSeat = engine.roles.pickNextActor(l_otherStr);
                }
            } else if (state.skillKind == 0x5A) {
                TurnFlow l_rm = engine.roles;
                int l_s = player.seat;
                // Clockwise play walks forward from the next seat, wrapping 8 to 1, to the first
                // living seat. For example, player 8 with seat 1 dead and seat 2 alive gives seat
                // 2. If every other seat is dead, the loop stops at the player's own seat.
                if (l_rm.state.clockwise) {
                    l_otherSeat = l_s + 1;
                    if (l_otherSeat > 8) l_otherSeat = 1;
                    while (l_otherSeat != l_s) {
                        if (l_rm.state.players[l_otherSeat].dead) {
                            l_otherSeat++;
                            if (l_otherSeat > 8) l_otherSeat = 1;
                        } else break;
                    }
                } else {
                    l_otherSeat = 0;
                    // Counterclockwise, a player who holds the turn gets a seat from the leader
                    // seat. Leader at nextSeat gives prevSeat, leader at otherSeat gives nextSeat,
                    // and leader at prevSeat gives otherSeat. Any other player gets the turn seat.
                    if (l_s == l_rm.state.turnSeat) {
                        if (l_rm.state.leaderSeat == l_rm.state.nextSeat)
                            l_otherSeat = l_rm.state.prevSeat;
                        else if (l_rm.state.leaderSeat == l_rm.state.otherSeat)
                            l_otherSeat = l_rm.state.nextSeat;
                        else if (l_rm.state.leaderSeat == l_rm.state.prevSeat)
                            l_otherSeat = l_rm.state.otherSeat;
                    } else {
                        l_otherSeat = l_rm.state.turnSeat;
                    }
                    // The probe runs only when the chosen seat is dead and is not the turn seat; a
                    // dead turn seat is kept as it is.
                    if (l_rm.state.players[l_otherSeat].dead && l_otherSeat != l_rm.state.turnSeat) {
                        // walk on to the next living seat that is not the turn seat
                        int l_probe = l_otherSeat + 1;
                        if (l_probe > 8) l_probe = 1;
                        while (true) {
                            // The probe stops at the first living seat that is not the turn seat.
                            // After a full lap it returns to the starting seat and keeps it.
                            // Example: seat 7 dead with turn seat 8 skips 8 and wraps to seat 1 if
                            // seat 1 is alive.
                            if (l_probe == l_otherSeat || !l_rm.state.players[l_probe].dead &&
                                    l_probe != l_rm.state.turnSeat) {
                                l_otherSeat = l_probe;
                                break;
                            }
                            l_probe++;
                            if (l_probe > 8) l_probe = 1;
                        }
                    }
                }
            } else {
                // Any other skill kind takes the next living seat after the player.
                l_otherSeat = engine.roles.nextAliveSeat(player.seat);
            }
            Player l_other = state.players[l_otherSeat];
            // Leaving this labelled block with break skips every remaining automatic choice. Picks
            // already made stay in picksA and picksB and are still published below.
            pick: {
                // l_flag becomes true when the player or, at the later check, the other seat has
                // extraA; it opens one picksB slot further down.
                boolean l_flag = false;
                if (player.extraA > 0) {
                    l_flag = true;
                    // Six lookups run in order, each only when the ones before returned a negative
                    // index, meaning no match. If all six fail, choosing ends with nothing picked.
                    int l_idx1 = engine.skills.indexByTextAndType(
                        state.pileCards, state.pileOwners, "", "", "");
                    if (l_idx1 < 0) {
                        l_idx1 = engine.skills.indexByTextAndType(
                            state.pileCards, state.pileOwners, "", "", "");
                    }
                    if (l_idx1 < 0) {
                        l_idx1 = engine.skills.calcRange(
                            state.pileCards, state.pileOwners, "");
                    }
                    if (l_idx1 < 0) {
                        l_idx1 = engine.skills.indexByTypeRange(
                            state.pileCards, state.pileOwners, "", 1, 1);
                    }
                    if (l_idx1 < 0) {
                        l_idx1 = engine.skills.indexByTypeRange(
                            state.pileCards, state.pileOwners, "", 10, 13);
                    }
                    if (l_idx1 < 0) {
                        l_idx1 = engine.skills.indexByEitherType(
                            state.pileCards, state.pileOwners, "", "");
                    }
                    if (l_idx1 < 0) break pick;
                    int l_cardId = (Integer) state.pileCards.get(l_idx1);
                    state.picksA.add(Integer.valueOf(l_cardId));
                    // Storing the player's seat in pileOwners marks the slot as chosen; the later
                    // picks also do this after each choice.
                    state.pileOwners.set(l_idx1, player.seat);
                    // l_alive is reused from here on as the number of cards assigned so far, and
                    // it is compared against l_req before each further pick.
                    l_alive = 1;
                } else {
                    l_alive = 0;
                }
                // l_flag2 / l_flag3 record that the pick fell back to a random free card
                boolean l_flag2 = false;
                // With extraB and room left, calcRange is tried first, then a random slot from
                // pileOwners. Either result adds one card to picksA.
                if (player.extraB > 0 && l_alive < l_req) {
                    l_flag2 = true;
                    int l_idx3 = engine.skills.calcRange(
                        state.pileCards, state.pileOwners, "");
                    if (l_idx3 < 0) {
                        l_idx3 = engine.skills.pickRandomFree(state.pileOwners);
                    } else {
                        l_flag2 = false;
                    }
                    if (l_idx3 >= 0) {
                        int l_cardId = (Integer) state.pileCards.get(l_idx3);
                        state.picksA.add(Integer.valueOf(l_cardId));
                        state.pileOwners.set(l_idx3, player.seat);
                        l_alive++;
                    }
                }
                boolean l_flag3 = false;
                // The extraC chain tries two text-and-range lookups, then calcRange, then a random
                // slot from pileOwners, and adds at most one card.
                if (player.extraC > 0 && l_alive < l_req) {
                    l_flag3 = true;
                    int l_idx4 = engine.skills.calcRangeWithText(
                        state.pileCards, state.pileOwners, "", "");
                    if (l_idx4 < 0) {
                        l_idx4 = engine.skills.calcRangeWithText(
                            state.pileCards, state.pileOwners, "", "");
                    }
                    if (l_idx4 < 0) {
                        l_idx4 = engine.skills.calcRange(
                            state.pileCards, state.pileOwners, "");
                    }
                    if (l_idx4 < 0) {
                        l_idx4 = engine.skills.pickRandomFree(state.pileOwners);
                    } else {
                        l_flag3 = false;
                    }
                    if (l_idx4 >= 0) {
                        int l_cardId = (Integer) state.pileCards.get(l_idx4);
                        state.picksA.add(Integer.valueOf(l_cardId));
                        state.pileOwners.set(l_idx4, player.seat);
                        l_alive++;
                    }
                }
                // For a poisoned player, four lookups are tried. If all fail and hp is exactly 1,
                // every later choice is skipped: the other-seat picks and the fill step as well.
                if (player.poisoned && l_alive < l_req) {
                    int l_idx5 = engine.skills.indexByTextAndType(
                        state.pileCards, state.pileOwners, "", "", "");
                    if (l_idx5 < 0) {
                        l_idx5 = engine.skills.indexByTextAndType(
                            state.pileCards, state.pileOwners, "", "", "");
                    }
                    if (l_idx5 < 0) {
                        l_idx5 = engine.skills.calcRange(
                            state.pileCards, state.pileOwners, "");
                    }
                    if (l_idx5 < 0) {
                        l_idx5 = engine.skills.indexByEitherType(
                            state.pileCards, state.pileOwners, "", "");
                    }
                    if (l_idx5 < 0) {
                        if (player.hp == 1) break pick;
                        l_idx5 = engine.skills.pickRandomFree(state.pileOwners);
                    }
                    if (l_idx5 >= 0) {
                        int l_cardId = (Integer) state.pileCards.get(l_idx5);
                        state.picksA.add(Integer.valueOf(l_cardId));
                        state.pileOwners.set(l_idx5, player.seat);
                        l_alive++;
                    }
                }
                // The other seat's extraA can also set l_flag, so either player having extraA
                // opens this picksB slot.
                if (!l_flag && l_other.extraA > 0) l_flag = true;
                // With other.extraB at 0, two slots are held back: for l_req 5, l_alive 2 passes
                // (4 < 5) but l_alive 3 fails (5 < 5). With extraB above 0, any remaining slot is
                // enough.
                if (l_flag && (l_other.extraB == 0 && l_alive + 2 < l_req
                               || l_other.extraB > 0 && l_alive < l_req)) {
                    int l_idx6;
                    // canAttack selects the search: a single type-range lookup over 2 to 9 when
                    // true, otherwise the same six-step chain as the extraA pick.
                    if (engine.skills.canAttack(player, l_other)) {
                        l_idx6 = engine.skills.indexByTypeRange(
                            state.pileCards, state.pileOwners, "", 2, 9);
                    } else {
                        l_idx6 = engine.skills.indexByTextAndType(
                            state.pileCards, state.pileOwners, "", "", "");
                        if (l_idx6 < 0) {
                            l_idx6 = engine.skills.indexByTextAndType(
                                state.pileCards, state.pileOwners, "", "", "");
                        }
                        if (l_idx6 < 0) {
                            l_idx6 = engine.skills.calcRange(
                                state.pileCards, state.pileOwners, "");
                        }
                        if (l_idx6 < 0) {
                            l_idx6 = engine.skills.indexByTypeRange(
                                state.pileCards, state.pileOwners, "", 1, 1);
                        }
                        if (l_idx6 < 0) {
                            l_idx6 = engine.skills.indexByTypeRange(
                                state.pileCards, state.pileOwners, "", 10, 13);
                        }
                        if (l_idx6 < 0) {
                            l_idx6 = engine.skills.indexByEitherType(
                                state.pileCards, state.pileOwners, "", "");
                        }
                    }
                    if (l_idx6 >= 0) {
                        int l_cardId = (Integer) state.pileCards.get(l_idx6);
                        // This card goes to picksB, but the slot's owner is still the acting
                        // player's seat.
                        state.picksB.add(Integer.valueOf(l_cardId));
                        state.pileOwners.set(l_idx6, player.seat);
                        l_alive++;
                    }
                }
                // This pick needs only one free slot under l_req. The two lookup branches are in
                // the reverse order of the previous check: text lookups when canAttack is false,
                // calcRange when it is true.
                if (l_other.extraB > 0 && l_alive < l_req) {
                    int l_idx7;
                    if (!engine.skills.canAttack(player, l_other)) {
                        l_idx7 = engine.skills.indexByText(
                            state.pileCards, state.pileOwners, "");
                        if (l_idx7 < 0) {
                            l_idx7 = engine.skills.indexByText(
                                state.pileCards, state.pileOwners, "");
                        }
                        if (l_idx7 < 0) {
                            l_idx7 = engine.skills.indexByEitherType(
                                state.pileCards, state.pileOwners, "", "");
                        }
                    } else {
                        l_idx7 = engine.skills.calcRange(
                            state.pileCards, state.pileOwners, "");
                    }
                    if (l_idx7 >= 0) {
                        int l_cardId = (Integer) state.pileCards.get(l_idx7);
                        state.picksB.add(Integer.valueOf(l_cardId));
                        state.pileOwners.set(l_idx7, player.seat);
                        l_alive++;
                    }
                }
                // Uses the same two-slot rule as the extraA pick for the other seat. Each
                // canAttack branch ends with a different fallback lookup.
                if (l_other.extraC > 0 && (l_other.extraB == 0 && l_alive + 2 < l_req
                                           || l_other.extraB > 0 && l_alive < l_req)) {
                    int l_idx8;
                    if (engine.skills.canAttack(player, l_other)) {
                        l_idx8 = engine.skills.calcRangeWithText(
                            state.pileCards, state.pileOwners, "", "");
                        if (l_idx8 < 0) {
                            l_idx8 = engine.skills.calcRangeWithText(
                                state.pileCards, state.pileOwners, "", "");
                        }
                        if (l_idx8 < 0) {
                            l_idx8 = engine.skills.indexByEitherType(
                                state.pileCards, state.pileOwners, "", "");
                        }
                        if (l_idx8 < 0) {
                            l_idx8 = engine.skills.calcRange(
                                state.pileCards, state.pileOwners, "");
                        }
                    } else {
                        l_idx8 = engine.skills.calcRangeWithText(
                            state.pileCards, state.pileOwners, "", "");
                        if (l_idx8 < 0) {
                            l_idx8 = engine.skills.calcRangeWithText(
                                state.pileCards, state.pileOwners, "", "");
                        }
                        if (l_idx8 < 0) {
                            l_idx8 = engine.skills.calcRange(
                                state.pileCards, state.pileOwners, "");
                        }
                    }
                    if (l_idx8 >= 0) {
                        int l_cardId = (Integer) state.pileCards.get(l_idx8);
                        state.picksB.add(Integer.valueOf(l_cardId));
                        state.pileOwners.set(l_idx8, player.seat);
                        l_alive++;
                    }
                }
                // A poisoned other seat gets at most one card, under the same two-slot rule. A
                // single calcRange lookup runs when canAttack is true, otherwise a four-step
                // chain.
                if (l_other.poisoned && (l_other.extraB == 0 && l_alive + 2 < l_req
                                         || l_other.extraB > 0 && l_alive < l_req)) {
                    int l_idx18;
                    if (engine.skills.canAttack(player, l_other)) {
                        l_idx18 = engine.skills.calcRange(
                            state.pileCards, state.pileOwners, "");
                    } else {
                        l_idx18 = engine.skills.indexByTextAndType(
                            state.pileCards, state.pileOwners, "", "", "");
                        if (l_idx18 < 0) {
                            l_idx18 = engine.skills.indexByTextAndType(
                                state.pileCards, state.pileOwners, "", "", "");
                        }
                        if (l_idx18 < 0) {
                            l_idx18 = engine.skills.calcRange(
                                state.pileCards, state.pileOwners, "");
                        }
                        if (l_idx18 < 0) {
                            l_idx18 = engine.skills.indexByEitherType(
                                state.pileCards, state.pileOwners, "", "");
                        }
                    }
                    if (l_idx18 >= 0) {
                        int l_cardId = (Integer) state.pileCards.get(l_idx18);
                        state.picksB.add(Integer.valueOf(l_cardId));
                        // Unlike every other pick in this method, this one records the other seat
                        // as the slot's owner.
                        state.pileOwners.set(l_idx18, l_other.seat);
                        l_alive++;
                    }
                }
                // The fill step runs only when the extraB pick did not end on the random fallback
                // and room remained on entry. Its picks are counted in l_dup, not in l_alive, so
                // l_req is not checked again inside.
                if (!l_flag2 && l_alive < l_req) {
                    int l_dup = 0;
                    // Example: maxHp 4 and hp 2 pass both this check and the next one. That gives
                    // two picks, and l_dup 2 then blocks every later step in this block.
                    if (player.maxHp > player.hp) {
                        int l_idx9 = engine.skills.indexByText(
                            state.pileCards, state.pileOwners, "");
                        if (l_idx9 >= 0) {
                            int l_cardId = (Integer) state.pileCards.get(l_idx9);
                            state.picksA.add(Integer.valueOf(l_cardId));
                            state.pileOwners.set(l_idx9, player.seat);
                            l_dup = 1;
                        }
                    }
                    if (player.maxHp > 1 + player.hp && l_dup < 2) {
                        int l_idx10 = engine.skills.indexByText(
                            state.pileCards, state.pileOwners, "");
                        if (l_idx10 >= 0) {
                            int l_cardId = (Integer) state.pileCards.get(l_idx10);
                            state.picksA.add(Integer.valueOf(l_cardId));
                            state.pileOwners.set(l_idx10, player.seat);
                            l_dup++;
                        }
                    }
                    // When canTarget holds for the player, two text lookups are tried in turn for
                    // one more card.
                    if (engine.skills.canTarget(player) && l_dup < 2) {
                        int l_idx11 = engine.skills.indexByText(
                            state.pileCards, state.pileOwners, "");
                        if (l_idx11 < 0) {
                            l_idx11 = engine.skills.indexByText(
                                state.pileCards, state.pileOwners, "");
                        }
                        if (l_idx11 >= 0) {
                            int l_cardId = (Integer) state.pileCards.get(l_idx11);
                            state.picksA.add(Integer.valueOf(l_cardId));
                            state.pileOwners.set(l_idx11, player.seat);
                            l_dup++;
                        }
                    }
                    // When the extraC pick fell back to a random slot, the same text lookup is
                    // tried up to three times while l_dup stays below 2.
                    if (l_flag3 && l_dup < 2) {
                        int l_idx12 = engine.skills.indexByText(
                            state.pileCards, state.pileOwners, "");
                        if (l_idx12 >= 0) {
                            int l_cardId = (Integer) state.pileCards.get(l_idx12);
                            state.picksA.add(Integer.valueOf(l_cardId));
                            state.pileOwners.set(l_idx12, player.seat);
                            l_dup++;
                        }
                    }
                    if (l_flag3 && l_dup < 2) {
                        int l_idx13 = engine.skills.indexByText(
                            state.pileCards, state.pileOwners, "");
                        if (l_idx13 >= 0) {
                            int l_cardId = (Integer) state.pileCards.get(l_idx13);
                            state.picksA.add(Integer.valueOf(l_cardId));
                            state.pileOwners.set(l_idx13, player.seat);
                            l_dup++;
                        }
                    }
                    if (l_flag3 && l_dup < 2) {
                        int l_idx14 = engine.skills.indexByText(
                            state.pileCards, state.pileOwners, "");
                        if (l_idx14 >= 0) {
                            int l_cardId = (Integer) state.pileCards.get(l_idx14);
                            state.picksA.add(Integer.valueOf(l_cardId));
                            state.pileOwners.set(l_idx14, player.seat);
                            l_dup++;
                        }
                    }
                    // Without that fallback, calcDefaultRange is tried once in its place.
                    if (!l_flag3 && l_dup < 2) {
                        int l_idx15 = engine.skills.calcDefaultRange(
                            state.pileCards, state.pileOwners, "");
                        if (l_idx15 >= 0) {
                            int l_cardId = (Integer) state.pileCards.get(l_idx15);
                            state.picksA.add(Integer.valueOf(l_cardId));
                            state.pileOwners.set(l_idx15, player.seat);
                            l_dup++;
                        }
                    }
                    // Random slots from pileOwners come last. The second one does not raise l_dup
                    // because nothing after it reads the count, so the fill step adds at most two
                    // cards.
                    if (l_dup < 2) {
                        int l_idx16 = engine.skills.pickRandomFree(state.pileOwners);
                        if (l_idx16 >= 0) {
                            int l_cardId = (Integer) state.pileCards.get(l_idx16);
                            state.picksA.add(Integer.valueOf(l_cardId));
                            state.pileOwners.set(l_idx16, player.seat);
                            l_dup++;
                        }
                    }
                    if (l_dup < 2) {
                        int l_idx17 = engine.skills.pickRandomFree(state.pileOwners);
                        if (l_idx17 >= 0) {
                            int l_cardId = (Integer) state.pileCards.get(l_idx17);
                            state.picksA.add(Integer.valueOf(l_cardId));
                            state.pileOwners.set(l_idx17, player.seat);
                        }
                    }
                }
            }
            // picksA is copied before picksB, so picksAll lists the player's own picks ahead of
            // the other-seat picks. Each card is logged when logEnabled is set.
            if (state.picksA.size() > 0) {
                for (int l_j = 0; l_j < state.picksA.size(); l_j++) {
                    state.picksAll.add((Integer) state.picksA.get(l_j));
                    if (state.logEnabled) {
                        engine.addHeroMessage(player.seat, 0, "", false,
                                              ((Integer) state.picksA.get(l_j)).intValue());
                    }
                }
            }
            if (state.picksB.size() > 0) {
                for (int l_j = 0; l_j < state.picksB.size(); l_j++) {
                    state.picksAll.add((Integer) state.picksB.get(l_j));
                    if (state.logEnabled) {
                        engine.addHeroMessage(player.seat, 0, "", false,
                                              ((Integer) state.picksB.get(l_j)).intValue());
                    }
                }
            }
        }
        // When any card was chosen, one message gives the count followed by a fixed suffix text.
        // Each chosen card is then logged again when logEnabled is set.
        if (state.picksAll.size() > 0) {
            engine.addMessageWithFlag(player.seat, 0,
                (String)"" + state.picksAll.size() + "\u5F20\u724C\u653E\u5728\u724C\u9876",
                true);
            for (int l_k = 0; l_k < state.picksAll.size(); l_k++) {
                if (state.logEnabled) {
                    engine.addHeroMessage(player.seat, 0, "", false,
                                          ((Integer) state.picksAll.get(l_k)).intValue());
                }
            }
        }
        // l_n is the number of drawn slots not put on top. For example, l_req 5 with three picks
        // reports 2 as a bare number, and an empty picksAll reports l_req itself.
        int l_n = l_req - state.picksAll.size();
        if (l_n > 0)
            engine.addMessageWithFlag(player.seat, 0, (String)"" + l_n + "", true);
        // Every card still in the pile, chosen or not, has its template location set from -9 back
        // to 0.
        for (int l_l = 0; l_l < state.pileCards.size(); l_l++) {
            int cardId = (Integer) state.pileCards.get(l_l);
            CardDefs.templates[cardId].location = 0;
        }
        // Reaching this point always returns true, even when no card was placed on top.
        return true;
    }
}
