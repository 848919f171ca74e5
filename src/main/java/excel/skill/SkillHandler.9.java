/*
 * Reveals up to four deck cards when a hero's skill fires and splits them into cards to keep and
 * cards sent to the bottom. activateSkill2 fills the parallel lists pool and owners in the shared
 * GameState. It then either hands the split to the human through a prompt or, for a computer
 * player, picks a target seat and walks a fixed priority ladder of card searches: first for the
 * user's own needs, then for the target's. Picks gather in heroCards and secondCards, are merged
 * into allChosen and logged. On the path that returns true, every revealed card's status is reset.
 */
package excel.skill;

/**
 * 技能发动处理。
 */
public final class SkillHandler {

    /**
     * Shared game state. Its pool, owners, heroCards, secondCards, allChosen and pending lists are
     * reused and cleared on each activation.
     */
    GameState state;
    /**
     * Engine that supplies the screen, the message log, the seat helpers (roles) and the card
     * finders (skills) used below.
     */
    BattleManager engine;

    /** 发动技能：亮出牌堆的牌，由人类玩家手动分配，或由电脑按优先级为自己和目标角色挑牌，其余置于牌底。 */
    public final boolean activateSkill2(Hero2 h) {
        // 只要有存活角色，就亮出 4 张牌
        int a = 0;
        // Seats run 1 to 8. Each living seat adds 5, so a is 0 only when every seat is dead.
        for (int i = 1; i <= 8; i++) {
            if (!state.players[i].dead) a += 5;
        }
        int x = a;
        // This caps the reveal at four. With 3 living seats, a is 15 and x becomes 4; with none, x
        // stays 0, nothing is drawn and the method returns false.
        if (x >= 5) x = 4;

        // The six lists are cleared before any draw, so nothing from an earlier activation leaks
        // into the owner indexes or the chosen counts.
        state.pool.clear();
        state.owners.clear();
        state.heroCards.clear();
        state.secondCards.clear();
        state.allChosen.clear();
        state.pending.clear();
        // New 5-slot arrays for the screen. Since x is at most 4, slot indexes 0..3 are the only
        // ones written here.
        engine.screen.slotCards = new int[5];
        engine.screen.slotFlags = new int[5];

        // pool and owners grow together, so index i in owners always describes pool index i. An
        // owner of 0 means the card is not yet assigned.
        for (int i = 0; i < x; i++) {
            int id = engine.skills.pickRandomCard();
            if (id > 0) {
                // Status -9 marks the card as revealed for the rest of the method. The loop at the
                // end puts every pooled card back to 0.
                CardRegistry.deck[id].status = -9;
                state.pool.add(id);
                state.owners.add(0);
                // The slot index is the draw index i, so a failed draw (id not positive) leaves
                // slot 0 empty while later cards still fill their own slots.
                engine.screen.slotCards[i] = id;
                if (state.logEnabled) {
                    engine.addHeroMessage(h.seat, 0, "", false, id);
                }
            }
        }
        // If no draw succeeded, the method stops before announcing the skill.
        if (state.pool.size() == 0) return false;

        engine.addHeroMessageFull(h.seat, 0, "\u53d1\u52a8\u6280\u80fd\u3010\u6042\u6042\u3011", true, 0,
                "\u6042\u6042", "\u6042\u6042");
        if (h.seat == 1 && !state.skipPrompt) {
            engine.screen.hint = "";
            engine.screen.hintA = 0; engine.screen.hintB = 0;
            engine.askChoice("请将要获得的两张牌置于牌顶，其余的置于牌底");
            // For the human seat 1, the split is made inside askChoice. When canCancel is false
            // afterwards, the method returns false before the counting messages.
            if (!state.canCancel) return false;
            engine.screen.hint = "";
            engine.screen.hintA = 0; engine.screen.hintB = 0;
        } else {
            // 电脑：先选出目标角色，再按优先级为自己和目标挑牌
            String v = state.lastCards;
            int t;
            if (state.skillId == 33) {
                t = engine.roles.pickNextActor(v);
                // When no seat is found (0), the search is retried with the other label: "Warm"
                // when v is "Cold", otherwise "Cold".
                if (t == 0) t = engine.roles.pickNextActor(v == "Cold" ? "Warm" : "Cold");
            } else if (state.skillId == 90) {
                TurnFlow f = engine.roles; int hs = h.seat;
                // In reversed order the target is the next living seat after the user, wrapping 8
                // to 1. For example, with hs 8 and seat 1 dead, t ends at 2. The loop stops back
                // at hs if all others are dead.
                if (f.state.reversed) {
                    t = hs + 1; if (t > 8) t = 1;
                    while (t != hs && f.state.players[t].dead) { t = (t + 1 > 8) ? 1 : (t + 1); }
                } else {
                    // The anchor seat's target depends on which seat equals firstSeat. Any other
                    // seat simply targets the anchor.
                    if (hs == f.state.anchorSeat) {
                        if (f.state.firstSeat == f.state.secondSeat) t = f.state.thirdSeat;
                        else if (f.state.firstSeat == f.state.fourthSeat) t = f.state.secondSeat;
                        else if (f.state.firstSeat == f.state.thirdSeat) t = f.state.fourthSeat;
                        else t = 0;
                    } else { t = f.state.anchorSeat; }
                    // A dead non-anchor target is replaced by scanning forward for a seat that is
                    // alive and not the anchor. If none exists, the scan returns to t itself.
                    if (f.state.players[t].dead && t != f.state.anchorSeat) {
                        int p = (t + 1 > 8) ? 1 : (t + 1);
                        while (p != t && (f.state.players[p].dead || p == f.state.anchorSeat)) {
                            p = (p + 1 > 8) ? 1 : (p + 1);
                        }
                        t = p;
                    }
                }
            } else {
                // 默认：取下一个座位
                t = engine.roles.nextAliveSeat(h.seat);
            }
            // The target hero whose delayed slots and poison drive the second half of the ladder.
            Hero2 tg = state.players[t];
            // jc records that the user or target has a lightning slot. cp and attackFallback
            // record that the preferred search for supply shortage or indulgence found nothing and
            // a free-slot fallback was used instead.
            boolean cp = false, jc = false, attackFallback = false;
            // 已分配出去的牌数（自己与目标合计）
            int taken = 0;
            // Breaking out of this labelled block abandons all later picks but keeps the ones
            // already made, which are still logged below.
            pick: {
                if (h.lightningSlot > 0) {
                    jc = true;
                    int b0 = engine.skills.findCardOfThree(state.pool, state.owners, "", "", "");
                    if (b0 < 0) b0 = engine.skills.findCardOfThree(state.pool, state.owners, "", "", "");
                    if (b0 < 0) b0 = engine.skills.findCardOfType(state.pool, state.owners, "");
                    if (b0 < 0) b0 = engine.skills.findCardInRange(state.pool, state.owners, "", 1, 1);
                    if (b0 < 0) b0 = engine.skills.findCardInRange(state.pool, state.owners, "", 10, 13);
                    if (b0 < 0) b0 = engine.skills.findCardOfTwo(state.pool, state.owners, "", "");
                    // When none of the six searches finds a card, nothing at all is assigned in
                    // this activation.
                    if (b0 < 0) break pick;
                    state.heroCards.add(state.pool.get(b0));
                    state.owners.set(b0, h.seat);
                    taken = 1;
                }
                // Runs only while cards remain (taken below x). Each later step uses the same
                // guard.
                if (h.supplyShortageSlot > 0 && taken < x) {
                    // 只有找不到指定类型的牌时才记为 cp
                    cp = true;
                    int b0 = engine.skills.findCardOfType(state.pool, state.owners, "");
                    if (b0 < 0) b0 = engine.skills.findFreeSlot(state.owners);
                    else cp = false;
                    if (b0 >= 0) {
                        state.heroCards.add(state.pool.get(b0));
                        state.owners.set(b0, h.seat);
                        taken++;
                    }
                }
                if (h.indulgenceSlot > 0 && taken < x) {
                    attackFallback = true;
                    int b0 = engine.skills.findCardOfTwoTypes(state.pool, state.owners, "", "");
                    if (b0 < 0) b0 = engine.skills.findCardOfTwoTypes(state.pool, state.owners, "", "");
                    if (b0 < 0) b0 = engine.skills.findCardOfType(state.pool, state.owners, "");
                    if (b0 < 0) b0 = engine.skills.findFreeSlot(state.owners);
                    else attackFallback = false;
                    if (b0 >= 0) {
                        state.heroCards.add(state.pool.get(b0));
                        state.owners.set(b0, h.seat);
                        taken++;
                    }
                }
                if (h.poisoned && taken < x) {
                    int b0 = engine.skills.findCardOfThree(state.pool, state.owners, "", "", "");
                    if (b0 < 0) b0 = engine.skills.findCardOfThree(state.pool, state.owners, "", "", "");
                    if (b0 < 0) b0 = engine.skills.findCardOfType(state.pool, state.owners, "");
                    if (b0 < 0) b0 = engine.skills.findCardOfTwo(state.pool, state.owners, "", "");
                    if (b0 < 0) {
                        // At 1 hp, when no preferred card is found, the rest of the ladder is
                        // skipped instead of taking an arbitrary free card.
                        if (h.hp == 1) break pick;
                        b0 = engine.skills.findFreeSlot(state.owners);
                    }
                    if (b0 >= 0) {
                        state.heroCards.add(state.pool.get(b0));
                        state.owners.set(b0, h.seat);
                        taken++;
                    }
                }
                if (!jc && tg.lightningSlot > 0) jc = true;
                // A target without supply shortage is only served while at least three cards are
                // left. With x 4 this means taken is at most 1; at taken 2, 2+2<4 fails. With
                // supply shortage, one remaining card is enough.
                if (jc && (tg.supplyShortageSlot == 0 && taken + 2 < x || tg.supplyShortageSlot > 0 && taken < x)) {
                    int b0;
                    // Whether the user can attack the target decides between a single range search
                    // (values 2 to 9) and the longer fallback chain.
                    if (engine.skills.canAttack(h, tg)) {
                        b0 = engine.skills.findCardInRange(state.pool, state.owners, "", 2, 9);
                    } else {
                        b0 = engine.skills.findCardOfThree(state.pool, state.owners, "", "", "");
                        if (b0 < 0) b0 = engine.skills.findCardOfThree(state.pool, state.owners, "", "", "");
                        if (b0 < 0) b0 = engine.skills.findCardOfType(state.pool, state.owners, "");
                        if (b0 < 0) b0 = engine.skills.findCardInRange(state.pool, state.owners, "", 1, 1);
                        if (b0 < 0) b0 = engine.skills.findCardInRange(state.pool, state.owners, "", 10, 13);
                        if (b0 < 0) b0 = engine.skills.findCardOfTwo(state.pool, state.owners, "", "");
                    }
                    if (b0 >= 0) {
                        state.secondCards.add(state.pool.get(b0));
                        state.owners.set(b0, h.seat);
                        taken++;
                    }
                }
                if (tg.supplyShortageSlot > 0 && taken < x) {
                    int b0;
                    if (!engine.skills.canAttack(h, tg)) {
                        b0 = engine.skills.findCard(state.pool, state.owners, "");
                        if (b0 < 0) b0 = engine.skills.findCard(state.pool, state.owners, "");
                        if (b0 < 0) b0 = engine.skills.findCardOfTwo(state.pool, state.owners, "", "");
                    } else {
                        b0 = engine.skills.findCardOfType(state.pool, state.owners, "");
                    }
                    if (b0 >= 0) {
                        state.secondCards.add(state.pool.get(b0));
                        state.owners.set(b0, h.seat);
                        taken++;
                    }
                }
                if (tg.indulgenceSlot > 0 && (tg.supplyShortageSlot == 0 && taken + 2 < x || tg.supplyShortageSlot > 0 && taken < x)) {
                    int b0;
                    if (engine.skills.canAttack(h, tg)) {
                        b0 = engine.skills.findCardOfTwoTypes(state.pool, state.owners, "", "");
                        if (b0 < 0) b0 = engine.skills.findCardOfTwoTypes(state.pool, state.owners, "", "");
                        if (b0 < 0) b0 = engine.skills.findCardOfTwo(state.pool, state.owners, "", "");
                        if (b0 < 0) b0 = engine.skills.findCardOfType(state.pool, state.owners, "");
                    } else {
                        b0 = engine.skills.findCardOfTwoTypes(state.pool, state.owners, "", "");
                        if (b0 < 0) b0 = engine.skills.findCardOfTwoTypes(state.pool, state.owners, "", "");
                        if (b0 < 0) b0 = engine.skills.findCardOfType(state.pool, state.owners, "");
                    }
                    if (b0 >= 0) {
                        state.secondCards.add(state.pool.get(b0));
                        state.owners.set(b0, h.seat);
                        taken++;
                    }
                }
                if (tg.poisoned && (tg.supplyShortageSlot == 0 && taken + 2 < x || tg.supplyShortageSlot > 0 && taken < x)) {
                    int b0;
                    if (engine.skills.canAttack(h, tg)) {
                        b0 = engine.skills.findCardOfType(state.pool, state.owners, "");
                    } else {
                        b0 = engine.skills.findCardOfThree(state.pool, state.owners, "", "", "");
                        if (b0 < 0) b0 = engine.skills.findCardOfThree(state.pool, state.owners, "", "", "");
                        if (b0 < 0) b0 = engine.skills.findCardOfType(state.pool, state.owners, "");
                        if (b0 < 0) b0 = engine.skills.findCardOfTwo(state.pool, state.owners, "", "");
                    }
                    if (b0 >= 0) {
                        state.secondCards.add(state.pool.get(b0));
                        state.owners.set(b0, tg.seat);
                        taken++;
                    }
                }
                // Runs only when the supply-shortage step did not fall back to a free slot. ab
                // counts cards added here and holds the user's extra picks to two, except for the
                // final free-slot pick.
                if (!cp && taken < x) {
                    int ab = 0;
                    // Missing health earns one pick per missing point, up to two. For example,
                    // maxHp 4 and hp 2 pass both this test and the next one.
                    if (h.maxHp > h.hp) {
                        int b0 = engine.skills.findCard(state.pool, state.owners, "");
                        if (b0 >= 0) {
                            state.heroCards.add(state.pool.get(b0));
                            state.owners.set(b0, h.seat);
                            ab++;
                        }
                    }
                    if (h.maxHp > 1 + h.hp && ab < 2) {
                        int b0 = engine.skills.findCard(state.pool, state.owners, "");
                        if (b0 >= 0) {
                            state.heroCards.add(state.pool.get(b0));
                            state.owners.set(b0, h.seat);
                            ab++;
                        }
                    }
                    if (engine.skills.canTarget(h) && ab < 2) {
                        int b0 = engine.skills.findCard(state.pool, state.owners, "");
                        if (b0 < 0) b0 = engine.skills.findCard(state.pool, state.owners, "");
                        if (b0 >= 0) {
                            state.heroCards.add(state.pool.get(b0));
                            state.owners.set(b0, h.seat);
                            ab++;
                        }
                    }
                    // The three attackFallback steps repeat the same search, so up to two more
                    // matching cards can be taken when indulgence had no preferred card.
                    if (attackFallback && ab < 2) {
                        int b0 = engine.skills.findCard(state.pool, state.owners, "");
                        if (b0 >= 0) {
                            state.heroCards.add(state.pool.get(b0));
                            state.owners.set(b0, h.seat);
                            ab++;
                        }
                    }
                    if (attackFallback && ab < 2) {
                        int b0 = engine.skills.findCard(state.pool, state.owners, "");
                        if (b0 >= 0) {
                            state.heroCards.add(state.pool.get(b0));
                            state.owners.set(b0, h.seat);
                            ab++;
                        }
                    }
                    if (attackFallback && ab < 2) {
                        int b0 = engine.skills.findCard(state.pool, state.owners, "");
                        if (b0 >= 0) {
                            state.heroCards.add(state.pool.get(b0));
                            state.owners.set(b0, h.seat);
                            ab++;
                        }
                    }
                    if (!attackFallback && ab < 2) {
                        int b0 = engine.skills.findCardOfSuit(state.pool, state.owners, "");
                        if (b0 >= 0) {
                            state.heroCards.add(state.pool.get(b0));
                            state.owners.set(b0, h.seat);
                            ab++;
                        }
                    }
                    // Any remaining quota is filled from whatever free slot the finder returns.
                    if (ab < 2) {
                        int b0 = engine.skills.findFreeSlot(state.owners);
                        if (b0 >= 0) {
                            state.heroCards.add(state.pool.get(b0));
                            state.owners.set(b0, h.seat);
                            ab++;
                        }
                    }
                    if (ab < 2) {
                        int b0 = engine.skills.findFreeSlot(state.owners);
                        if (b0 >= 0) {
                            state.heroCards.add(state.pool.get(b0));
                            state.owners.set(b0, h.seat);
                        }
                    }
                }
            }
            // The user's cards go into allChosen before the target's, so allChosen lists heroCards
            // first and then secondCards.
            if (state.heroCards.size() > 0) {
                for (int i = 0; i < state.heroCards.size(); i++) {
                    state.allChosen.add(state.heroCards.get(i));
                    if (state.logEnabled) {
                        engine.addHeroMessage(h.seat, 0, "", false, (Integer) state.heroCards.get(i));
                    }
                }
            }
            if (state.secondCards.size() > 0) {
                for (int i = 0; i < state.secondCards.size(); i++) {
                    state.allChosen.add(state.secondCards.get(i));
                    if (state.logEnabled) {
                        engine.addHeroMessage(h.seat, 0, "", false, (Integer) state.secondCards.get(i));
                    }
                }
            }
        }
        // Both paths reach here. The count message is sent, then each chosen card is logged when
        // logging is on.
        if (state.allChosen.size() > 0) {
            engine.addMessageWithFlag(h.seat, 0, "" + state.allChosen.size() + "", true);
            for (int i = 0; i < state.allChosen.size(); i++) {
                if (state.logEnabled) {
                    engine.addHeroMessage(h.seat, 0, "", false, (Integer) state.allChosen.get(i));
                }
            }
        }
        // rem is the number of revealed cards not kept, measured against x rather than the pool
        // size. For example, x 4 with 3 chosen gives 1, and the message is skipped when rem is 0.
        int rem = x - state.allChosen.size();
        if (rem > 0) engine.addMessageWithFlag(h.seat, 0, "" + rem + "", true);
        // Undoes the -9 reveal mark on each pooled card, kept or not, before reporting success.
        for (int i = 0; i < state.pool.size(); i++) {
            CardRegistry.deck[(Integer) state.pool.get(i)].status = 0;
        }
        return true;
    }

}
