package excel.skill;

public final class SkillHandler {
    GameState state;
    BattleManager engine;

    public final boolean arrangeDrawPile(Hero2 hero) {
        int baseDraw = 0;
        for (int i = 1; i <= 8; i++) {
            if (!state.seats[i].eliminated) {
                baseDraw++;
            }
        }

        int draws = Math.min(baseDraw, 5);
        state.candidateIds.clear();
        state.candidateSlots.clear();
        state.chosenIds.clear();
        state.extraIds.clear();
        state.allChosen.clear();
        state.spare.clear();
        engine.screen.handIds = new int[5];
        engine.screen.handFlags = new int[5];

        for (int i = 0; i < draws; i++) {
            int cardId = engine.skills.pickRandomCard();
            if (cardId > 0) {
                CardRegistry.heroes[cardId].mark = -9;
                state.candidateIds.add(cardId);
                state.candidateSlots.add(0);
                engine.screen.handIds[i] = cardId;
                if (state.verbose) {
                    engine.addHeroMessage(hero.seat, 0, "", false, cardId);
                }
            }
        }

        if (state.candidateIds.size() == 0) {
            return false;
        }

        engine.addHeroMessageFull(hero.seat, 0, "发动技能【观星】-观今夜天象……", true, 0, "", "");
        if (hero.seat == 1 && !state.autoMode) {
            engine.screen.prompt = "";
            engine.screen.promptLevel = 0;
            engine.screen.promptMode = 0;
            engine.askChoice("请您尽情享用观星的奥妙！");
            if (!state.canCancel) {
                return false;
            }

            engine.screen.prompt = "";
            engine.screen.promptLevel = 0;
            engine.screen.promptMode = 0;
        } else {
            String side = state.sideTag;
            Hero2 target;
            if (state.skillCode == 33) {
                int idx = engine.roles.pickNextActor(side);
                if (idx == 0) {
                    String oppositeSide = side == "Cold" ? "Warm" : "Cold";
                    idx = engine.roles.pickNextActor(oppositeSide);
                }
                target = state.seats[idx];
            } else if (state.skillCode == 90) {
                int seat = hero.seat;
                int idx = 0;
                if (engine.roles.state.roundRobin) {
                    // next living seat, wrapping around the table
                    idx = seat + 1;
                    if (idx > 8) {
                        idx = 1;
                    }
                    while (idx != seat && engine.roles.state.seats[idx].eliminated) {
                        if (++idx > 8) {
                            idx = 1;
                        }
                    }
                } else {
                    if (seat == engine.roles.state.leaderSeat) {
                        if (engine.roles.state.activeSeat == engine.roles.state.firstSeat) {
                            idx = engine.roles.state.secondSeat;
                        } else if (engine.roles.state.activeSeat == engine.roles.state.thirdSeat) {
                            idx = engine.roles.state.firstSeat;
                        } else if (engine.roles.state.activeSeat == engine.roles.state.secondSeat) {
                            idx = engine.roles.state.thirdSeat;
                        }
                    } else {
                        idx = engine.roles.state.leaderSeat;
                    }
                    if (engine.roles.state.seats[idx].eliminated && idx != engine.roles.state.leaderSeat) {
                        // skip eliminated seats and the leader's seat
                        int next = idx + 1;
                        if (next > 8) {
                            next = 1;
                        }
                        while (next != idx
                                && (engine.roles.state.seats[next].eliminated || next == engine.roles.state.leaderSeat)) {
                            if (++next > 8) {
                                next = 1;
                            }
                        }
                        idx = next;
                    }
                }
                target = state.seats[idx];
            } else {
                target = state.seats[engine.roles.nextAliveSeat(hero.seat)];
            }

            // cards kept for the hero go to chosenIds, cards meant for the target go to extraIds
            selection: {
                boolean hasLightning = false;
                boolean hasAlcohol = false;
                boolean hasAttack = false;
                int chosenCount = 0;
                if (hero.lightningSlot > 0) {
                    hasLightning = true;
                    int pick = ActionEvaluator.indexByTextAndType(state.candidateIds, state.candidateSlots, "", "", "");
                    if (pick < 0) {
                        pick = ActionEvaluator.indexByTextAndType(state.candidateIds, state.candidateSlots, "", "", "");
                    }

                    if (pick < 0) {
                        pick = ActionEvaluator.calcRange(state.candidateIds, state.candidateSlots, "");
                    }

                    if (pick < 0) {
                        pick = ActionEvaluator.indexByTypeRange(state.candidateIds, state.candidateSlots, "", 1, 1);
                    }

                    if (pick < 0) {
                        pick = ActionEvaluator.indexByTypeRange(state.candidateIds, state.candidateSlots, "", 10, 13);
                    }

                    if (pick < 0) {
                        pick = ActionEvaluator.indexByTextPair(state.candidateIds, state.candidateSlots, "", "");
                    }

                    if (pick < 0) {
                        break selection;
                    } else {
                        int id = state.candidateIds.get(pick);
                        state.chosenIds.add(id);
                        state.candidateSlots.set(pick, hero.seat);
                        chosenCount++;
                    }
                }

                if (hero.breakSlot > 0 && chosenCount < draws) {
                    hasAlcohol = true;
                    int pick = ActionEvaluator.calcRange(state.candidateIds, state.candidateSlots, "");
                    if (pick < 0) {
                        pick = ActionEvaluator.pickRandomFree(state.candidateSlots);
                    } else {
                        hasAlcohol = false;
                    }

                    if (pick >= 0) {
                        int id = state.candidateIds.get(pick);
                        state.chosenIds.add(id);
                        state.candidateSlots.set(pick, hero.seat);
                        chosenCount++;
                    }
                }

                if (hero.attackUses > 0 && chosenCount < draws) {
                    hasAttack = true;
                    int pick = ActionEvaluator.calcRangeWithText(state.candidateIds, state.candidateSlots, "", "");
                    if (pick < 0) {
                        pick = ActionEvaluator.calcRangeWithText(state.candidateIds, state.candidateSlots, "", "");
                    }

                    if (pick < 0) {
                        pick = ActionEvaluator.calcRange(state.candidateIds, state.candidateSlots, "");
                    }

                    if (pick < 0) {
                        pick = ActionEvaluator.pickRandomFree(state.candidateSlots);
                    } else {
                        hasAttack = false;
                    }

                    if (pick >= 0) {
                        int id = state.candidateIds.get(pick);
                        state.chosenIds.add(id);
                        state.candidateSlots.set(pick, hero.seat);
                        chosenCount++;
                    }
                }

                if (hero.attacked && chosenCount < draws) {
                    int pick = ActionEvaluator.indexByTextAndType(state.candidateIds, state.candidateSlots, "", "", "");
                    if (pick < 0) {
                        pick = ActionEvaluator.indexByTextAndType(state.candidateIds, state.candidateSlots, "", "", "");
                    }

                    if (pick < 0) {
                        pick = ActionEvaluator.calcRange(state.candidateIds, state.candidateSlots, "");
                    }

                    if (pick < 0) {
                        pick = ActionEvaluator.indexByTextPair(state.candidateIds, state.candidateSlots, "", "");
                    }

                    if (pick < 0) {
                        if (hero.hp == 1) {
                            break selection;
                        } else {
                            pick = ActionEvaluator.pickRandomFree(state.candidateSlots);
                        }
                    }

                    if (pick >= 0) {
                        int id = state.candidateIds.get(pick);
                        state.chosenIds.add(id);
                        state.candidateSlots.set(pick, hero.seat);
                        chosenCount++;
                    }
                }

                if (!hasLightning && target.lightningSlot > 0) {
                    hasLightning = true;
                }

                if (hasLightning
                        && (target.breakSlot == 0 && chosenCount + 2 < draws || target.breakSlot > 0 && chosenCount < draws)) {
                    int pick;
                    if (engine.skills.canAttack(hero, target)) {
                        pick = ActionEvaluator.indexByTypeRange(state.candidateIds, state.candidateSlots, "", 2, 9);
                    } else {
                        pick = ActionEvaluator.indexByTextAndType(state.candidateIds, state.candidateSlots, "", "", "");
                        if (pick < 0) {
                            pick = ActionEvaluator.indexByTextAndType(state.candidateIds, state.candidateSlots, "", "",
                                    "");
                        }

                        if (pick < 0) {
                            pick = ActionEvaluator.calcRange(state.candidateIds, state.candidateSlots, "");
                        }

                        if (pick < 0) {
                            pick = ActionEvaluator.indexByTypeRange(state.candidateIds, state.candidateSlots, "", 1, 1);
                        }

                        if (pick < 0) {
                            pick = ActionEvaluator.indexByTypeRange(state.candidateIds, state.candidateSlots, "", 10, 13);
                        }

                        if (pick < 0) {
                            pick = ActionEvaluator.indexByTextPair(state.candidateIds, state.candidateSlots, "", "");
                        }
                    }

                    if (pick >= 0) {
                        int id = state.candidateIds.get(pick);
                        state.extraIds.add(id);
                        state.candidateSlots.set(pick, hero.seat);
                        chosenCount++;
                    }
                }

                if (target.breakSlot > 0 && chosenCount < draws) {
                    int pick;
                    if (!engine.skills.canAttack(hero, target)) {
                        pick = ActionEvaluator.indexByText(state.candidateIds, state.candidateSlots, "");
                        if (pick < 0) {
                            pick = ActionEvaluator.indexByText(state.candidateIds, state.candidateSlots, "");
                        }

                        if (pick < 0) {
                            pick = ActionEvaluator.indexByTextPair(state.candidateIds, state.candidateSlots, "", "");
                        }
                    } else {
                        pick = ActionEvaluator.calcRange(state.candidateIds, state.candidateSlots, "");
                    }

                    if (pick >= 0) {
                        int id = state.candidateIds.get(pick);
                        state.extraIds.add(id);
                        state.candidateSlots.set(pick, hero.seat);
                        chosenCount++;
                    }
                }

                if (target.attackUses > 0
                        && (target.breakSlot == 0 && chosenCount + 2 < draws || target.breakSlot > 0 && chosenCount < draws)) {
                    int pick;
                    if (engine.skills.canAttack(hero, target)) {
                        pick = ActionEvaluator.calcRangeWithText(state.candidateIds, state.candidateSlots, "", "");
                        if (pick < 0) {
                            pick = ActionEvaluator.calcRangeWithText(state.candidateIds, state.candidateSlots, "", "");
                        }

                        if (pick < 0) {
                            pick = ActionEvaluator.indexByTextPair(state.candidateIds, state.candidateSlots, "", "");
                        }

                        if (pick < 0) {
                            pick = ActionEvaluator.calcRange(state.candidateIds, state.candidateSlots, "");
                        }
                    } else {
                        pick = ActionEvaluator.calcRangeWithText(state.candidateIds, state.candidateSlots, "", "");
                        if (pick < 0) {
                            pick = ActionEvaluator.calcRangeWithText(state.candidateIds, state.candidateSlots, "", "");
                        }

                        if (pick < 0) {
                            pick = ActionEvaluator.calcRange(state.candidateIds, state.candidateSlots, "");
                        }
                    }

                    if (pick >= 0) {
                        int id = state.candidateIds.get(pick);
                        state.extraIds.add(id);
                        state.candidateSlots.set(pick, hero.seat);
                        chosenCount++;
                    }
                }

                if (target.attacked
                        && (target.breakSlot == 0 && chosenCount + 2 < draws || target.breakSlot > 0 && chosenCount < draws)) {
                    int pick;
                    if (engine.skills.canAttack(hero, target)) {
                        pick = ActionEvaluator.calcRange(state.candidateIds, state.candidateSlots, "");
                    } else {
                        pick = ActionEvaluator.indexByTextAndType(state.candidateIds, state.candidateSlots, "", "", "");
                        if (pick < 0) {
                            pick = ActionEvaluator.indexByTextAndType(state.candidateIds, state.candidateSlots, "", "",
                                    "");
                        }

                        if (pick < 0) {
                            pick = ActionEvaluator.calcRange(state.candidateIds, state.candidateSlots, "");
                        }

                        if (pick < 0) {
                            pick = ActionEvaluator.indexByTextPair(state.candidateIds, state.candidateSlots, "", "");
                        }
                    }

                    if (pick >= 0) {
                        int id = state.candidateIds.get(pick);
                        state.extraIds.add(id);
                        state.candidateSlots.set(pick, target.seat);
                        chosenCount++;
                    }
                }

                if (!hasAlcohol && chosenCount < draws) {
                    // at most two more cards for the hero itself
                    int keptCount = 0;
                    if (hero.maxHp > hero.hp) {
                        int pick = ActionEvaluator.indexByText(state.candidateIds, state.candidateSlots, "");
                        if (pick >= 0) {
                            int id = state.candidateIds.get(pick);
                            state.chosenIds.add(id);
                            state.candidateSlots.set(pick, hero.seat);
                            keptCount++;
                        }
                    }

                    if (hero.maxHp > hero.hp + 1 && keptCount < 2) {
                        int pick = ActionEvaluator.indexByText(state.candidateIds, state.candidateSlots, "");
                        if (pick >= 0) {
                            int id = state.candidateIds.get(pick);
                            state.chosenIds.add(id);
                            state.candidateSlots.set(pick, hero.seat);
                            keptCount++;
                        }
                    }

                    if (engine.skills.canTarget(hero) && keptCount < 2) {
                        int pick = ActionEvaluator.indexByText(state.candidateIds, state.candidateSlots, "");
                        if (pick < 0) {
                            pick = ActionEvaluator.indexByText(state.candidateIds, state.candidateSlots, "");
                        }

                        if (pick >= 0) {
                            int id = state.candidateIds.get(pick);
                            state.chosenIds.add(id);
                            state.candidateSlots.set(pick, hero.seat);
                            keptCount++;
                        }
                    }

                    if (hasAttack && keptCount < 2) {
                        int pick = ActionEvaluator.indexByText(state.candidateIds, state.candidateSlots, "");
                        if (pick >= 0) {
                            int id = state.candidateIds.get(pick);
                            state.chosenIds.add(id);
                            state.candidateSlots.set(pick, hero.seat);
                            keptCount++;
                        }
                    }

                    if (hasAttack && keptCount < 2) {
                        int pick = ActionEvaluator.indexByText(state.candidateIds, state.candidateSlots, "");
                        if (pick >= 0) {
                            int id = state.candidateIds.get(pick);
                            state.chosenIds.add(id);
                            state.candidateSlots.set(pick, hero.seat);
                            keptCount++;
                        }
                    }

                    if (hasAttack && keptCount < 2) {
                        int pick = ActionEvaluator.indexByText(state.candidateIds, state.candidateSlots, "");
                        if (pick >= 0) {
                            int id = state.candidateIds.get(pick);
                            state.chosenIds.add(id);
                            state.candidateSlots.set(pick, hero.seat);
                            keptCount++;
                        }
                    }

                    if (!hasAttack && keptCount < 2) {
                        int pick = ActionEvaluator.defaultRange(state.candidateIds, state.candidateSlots, "");
                        if (pick >= 0) {
                            int id = state.candidateIds.get(pick);
                            state.chosenIds.add(id);
                            state.candidateSlots.set(pick, hero.seat);
                            keptCount++;
                        }
                    }

                    if (keptCount < 2) {
                        int pick = ActionEvaluator.pickRandomFree(state.candidateSlots);
                        if (pick >= 0) {
                            int id = state.candidateIds.get(pick);
                            state.chosenIds.add(id);
                            state.candidateSlots.set(pick, hero.seat);
                            keptCount++;
                        }
                    }

                    if (keptCount < 2) {
                        int pick = ActionEvaluator.pickRandomFree(state.candidateSlots);
                        if (pick >= 0) {
                            int id = state.candidateIds.get(pick);
                            state.chosenIds.add(id);
                            state.candidateSlots.set(pick, hero.seat);
                        }
                    }
                }
            }

            if (state.chosenIds.size() > 0) {
                for (int i = 0; i < state.chosenIds.size(); i++) {
                    state.allChosen.add(state.chosenIds.get(i));
                    if (state.verbose) {
                        engine.addHeroMessage(hero.seat, 0, "", false, state.chosenIds.get(i));
                    }
                }
            }

            if (state.extraIds.size() > 0) {
                for (int i = 0; i < state.extraIds.size(); i++) {
                    state.allChosen.add(state.extraIds.get(i));
                    if (state.verbose) {
                        engine.addHeroMessage(hero.seat, 0, "", false, state.extraIds.get(i));
                    }
                }
            }
        }

        if (state.allChosen.size() > 0) {
            engine.addMessageWithFlag(hero.seat, 0, "" + state.allChosen.size() + "张牌放在牌顶", true);

            for (int i = 0; i < state.allChosen.size(); i++) {
                if (state.verbose) {
                    engine.addHeroMessage(hero.seat, 0, "", false, state.allChosen.get(i));
                }
            }
        }

        int counter = draws - state.allChosen.size();
        if (counter > 0) {
            engine.addMessageWithFlag(hero.seat, 0, "" + counter + "", true);
        }

        for (int i = 0; i < state.candidateIds.size(); i++) {
            int id = (Integer) state.candidateIds.get(i);
            CardRegistry.heroes[id].mark = 0;
        }

        return true;
    }

    public final boolean triggerSkill(Hero2 hero, int count) {
        boolean handled = false;
        boolean verbose = state.verbose;
        if (!hero.alive) {
            return false;
        } else {
            int handCount = hero.getCardCount();
            if (count * 2 + handCount - 20 > 0) {
                hero.tempCount = 20 - handCount;
            } else {
                hero.tempCount = count * 2;
            }

            if (hero.tempCount == 0) {
                engine.showMessage(hero.name + "手牌满，不能触发【遗计】");
                return false;
            } else {
                engine.skills.castSkills(hero, hero.tempCount);
                if (state.stage != 0) {
                    return false;
                } else {
                    engine.addHeroMessageFull(hero.seat, 0, "【遗计】技能触发，获得" + count * 2 + "", true, 0, "",
                            "");
                    if (hero.seat == 1 && !state.autoMode) {
                        while (hero.tempCount > 0) {
                            engine.screen.prompt = "";
                            engine.askChoice("请选择【遗计】的牌和对象");
                            if (!state.canCancel) {
                                return false;
                            }

                            bequeathCards(hero, state.seats[state.currentIndex], state.pool);
                            handled = true;
                        }
                    } else {
                        for (int cardIndex = hero.tempCount + handCount; cardIndex >= handCount + 1; cardIndex--) {
                            int cardId = hero.getCardAt(cardIndex);
                            String safeType = CardRegistry.heroes[cardId].textA;
                            String riskType = CardRegistry.heroes[cardId].textB;
                            // any of these conditions keeps the card in the hero's own hand
                            boolean safeLimited = safeType == ""
                                    && hero.countSuitSkills("") <= hero.maxHp - hero.hp;
                            boolean safeUnkillable = safeType == "" && hero.countSuitSkills("") <= 1;
                            boolean safeReportExempt = safeType == "" && hero.countSuitSkills("") <= 1;
                            if (riskType == "") {
                                if (safeType == "" && hero.getShieldName(hero) != ""
                                        && hero.countSuitSkills("") == 0) {
                                    safeUnkillable = true;
                                } else if (hero.armorSlot2 == 0) {
                                    safeUnkillable = true;
                                }
                            }

                            safeLimited = safeLimited || safeUnkillable;
                            safeLimited = safeLimited || safeReportExempt;
                            if (!safeLimited) {
                                for (int seat = 1; seat <= 8; seat++) {
                                    if (seat != hero.seat && !state.seats[seat].eliminated
                                            && engine.skills.isSafeTarget(hero, state.seats[seat])) {
                                        if (canUseCard(hero, state.seats[seat], cardId)) {
                                            bequeathCard(hero, state.seats[seat], cardIndex);
                                            handled = true;
                                            break;
                                        }

                                        if (hero.rollSkillChance("")) {
                                            bequeathCard(hero, state.seats[seat], cardIndex);
                                            handled = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    return handled;
                }
            }
        }
    }
}
