package excel.skill;

public final class SkillHandler
{
    BattleController controller;
    BattleState state;

    // == Methods ==

    public final boolean activateSkill2(Hero2 hero2)
    {
        // Count=5 per alive player, max 4 here
        int live2 = 0;

        for (int i = 1; i <= 8; ++i)
            if (!state.players[i].dead)
                live2 += 5;

        if (live2 >= 5)
            live2 = 4;

        state.candidates.clear();
        state.candidateOwners.clear();
        state.picked.clear();
        state.bonusPicked.clear();
        state.finalPicked.clear();
        state.spare.clear();

        controller.app.skillCards = new int[5];
        controller.app.extraCards = new int[2];

        for (int i = 0; i < live2; ++i)
        {
            int card = controller.skills.pickRandomCard();
            if (card > 0)
            {
                // Mark as candidate
                CardRegistry.heroes[card].cardState = -9;
                state.candidates.add(card);
                state.candidateOwners.add(0);

                controller.app.skillCards[i] = card;

                if (state.showLog)
                    controller.addHeroMessage(hero2.seat, 0, "", false, card);
            }
        }

        if (state.candidates.size() == 0)
            return false;

        controller.addHeroMessageFull(hero2.seat, 0, "\u53d1\u52a8\u6280\u80fd\u3010\u6042\u6042\u3011", true, 0, "\u6042\u6042", "\u6042\u6042");

        int sel_card1, idx;

        if (hero2.seat == 1 && !state.manual)
        {
            controller.app.tipText   = "";
            controller.app.tipState  = 0;
            controller.app.tipMode   = 0;

            // "Put the two cards to obtain on top, the rest at the bottom"
            controller.askChoice("请将要获得的两张牌置于牌顶，其余的置于牌底");

            if (!state.canSkip)
                return false;

            controller.app.tipText   = "";
            controller.app.tipState  = 0;
            controller.app.tipMode   = 0;
        }
        else
        {
            // target
            String s_faction = state.faction;

            int    target_seat;

            if (state.mode == 33)
            {
                target_seat = controller.roles.pickNextActor(s_faction);
                if (target_seat == 0)
                {
                    String target_faction = (s_faction == "Cold") ? "Warm":"Cold";
                    target_seat = controller.roles.pickNextActor(target_faction);
                }
            }
            else
            if (state.mode == 90)
            {
                int a_seat = hero2.seat;

                target_seat = 0;
                if (controller.roles.state.clockwise)
                {
                    // Next living seat in turn order
                    target_seat = a_seat + 1;
                    if (target_seat > 8)
                        target_seat = 1;

                    while (target_seat != a_seat && controller.roles.state.players[target_seat].dead)
                    {
                        ++target_seat;
                        if (target_seat > 8)
                            target_seat = 1;
                    }
                }
                else
                {
                    if (a_seat ==  controller.roles.state.leaderSeat)
                    {
                        if (controller.roles.state.currentSeat ==  controller.roles.state.firstSeat)
                        {
                            target_seat = controller.roles.state.secondSeat;
                        }
                        else
                        if (controller.roles.state.currentSeat ==  controller.roles.state.thirdSeat)
                        {
                            target_seat = controller.roles.state.firstSeat;
                        }
                        else
                        if (controller.roles.state.currentSeat ==  controller.roles.state.secondSeat)
                        {
                            target_seat = controller.roles.state.thirdSeat;
                        }
                    }
                    else
                    {
                        target_seat = controller.roles.state.leaderSeat;
                    }

                    // Skip dead seats and the leader's seat
                    if (controller.roles.state.players[target_seat].dead && target_seat != controller.roles.state.leaderSeat)
                    {
                        int temp_seat = target_seat + 1;
                        if (temp_seat > 8)
                            temp_seat = 1;

                        while (temp_seat != target_seat && (controller.roles.state.players[temp_seat].dead || temp_seat == controller.roles.state.leaderSeat))
                        {
                            ++temp_seat;
                            if (temp_seat > 8)
                                temp_seat = 1;
                        }
                        target_seat = temp_seat;
                    }
                }
            }
            else
            {
                target_seat = controller.roles.nextAliveSeat(hero2.seat);
            }
            Hero2 hero22 = state.players[target_seat];

            boolean ok0 = false;
            boolean ok2 = false;
            boolean ok3 = false;

            // Cards chosen so far, for either hero
            int picked_count = 0;

            int sel_result;
            int sel_result3;

            selection:
            {
                // 1. Own lightning slot
                if (hero2.lightningSlot > 0)
                {
                    ok0 = true;

                    idx = controller.skills.indexByTextAndType(state.candidates, state.candidateOwners, "", "", "");
                    if (idx < 0) idx = controller.skills.indexByTextAndType(state.candidates, state.candidateOwners, "", "", "");
                    if (idx < 0) idx = controller.skills.calcRange(state.candidates, state.candidateOwners, "");
                    if (idx < 0) idx = controller.skills.indexByTypeRange(state.candidates, state.candidateOwners, "", 1, 1);
                    if (idx < 0) idx = controller.skills.indexByTypeRange(state.candidates, state.candidateOwners, "", 10, 13);
                    if (idx < 0) idx = controller.skills.indexByTwoTexts(state.candidates, state.candidateOwners, "", "");

                    if (idx < 0)
                        break selection;

                    sel_card1 = state.candidates.get(idx);
                    state.picked.add(sel_card1);
                    state.candidateOwners.set(idx, hero2.seat);

                    picked_count = 1;
                }

                // 2. Own break slot
                if (hero2.breakSlot > 0 && picked_count < live2)
                {
                    ok2 = true;

                    idx = controller.skills.calcRange(state.candidates, state.candidateOwners, "");
                    if (idx < 0)
                        idx = controller.skills.pickRandomFree(state.candidateOwners);
                    else
                        ok2 = false;

                    if (idx >= 0)
                    {
                        sel_card1 = state.candidates.get(idx);
                        state.picked.add(sel_card1);
                        state.candidateOwners.set(idx, hero2.seat);
                        picked_count++;
                    }
                }

                // 3. Own attack uses
                if (hero2.attackUses > 0 && picked_count < live2)
                {
                    ok3 = true;

                    idx = controller.skills.calcRangeEither(state.candidates, state.candidateOwners, "", "");
                    if (idx < 0)
                        idx = controller.skills.calcRangeEither(state.candidates, state.candidateOwners, "", "");
                    if (idx < 0)
                        idx = controller.skills.calcRange(state.candidates, state.candidateOwners, "");
                    if (idx < 0)
                        idx = controller.skills.pickRandomFree(state.candidateOwners);
                    else
                        ok3 = false;

                    if (idx >= 0)
                    {
                        sel_card1 = state.candidates.get(idx);
                        state.picked.add(sel_card1);
                        state.candidateOwners.set(idx, hero2.seat);
                        picked_count++;
                    }
                }

                // 4. Own request for 1 card
                if (hero2.attacked && picked_count < live2)
                {
                    idx = controller.skills.indexByTextAndType(state.candidates, state.candidateOwners, "", "", "");
                    if (idx < 0) idx = controller.skills.indexByTextAndType(state.candidates, state.candidateOwners, "", "", "");
                    if (idx < 0) idx = controller.skills.calcRange(state.candidates, state.candidateOwners, "");
                    if (idx < 0) idx = controller.skills.indexByTwoTexts(state.candidates, state.candidateOwners, "", "");

                    if (idx < 0)
                    {
                        // At 1 HP with no fitting card: stop choosing
                        if (hero2.hp == 1)
                            break selection;

                        idx = controller.skills.pickRandomFree(state.candidateOwners); // take any card
                    }
                    if (idx >= 0)
                    {
                        sel_card1 = state.candidates.get(idx);
                        state.picked.add(sel_card1);
                        state.candidateOwners.set(idx, hero2.seat);
                        picked_count++;
                    }
                }

                // 5. Target's lightning slot
                if (!ok0 && hero22.lightningSlot > 0)
                    ok0 = true;

                if (ok0 && (hero22.breakSlot == 0 && picked_count + 2 < live2 || hero22.breakSlot > 0 && picked_count < live2))
                {
                    if (controller.skills.canAttack(hero2, hero22))
                    {
                        idx = controller.skills.indexByTypeRange(state.candidates, state.candidateOwners, "", 2, 9);
                    }
                    else
                    {
                        idx = controller.skills.indexByTextAndType(state.candidates, state.candidateOwners, "", "", "");
                        if (idx < 0) idx = controller.skills.indexByTextAndType(state.candidates, state.candidateOwners, "", "", "");
                        if (idx < 0) idx = controller.skills.calcRange(state.candidates, state.candidateOwners, "");
                        if (idx < 0) idx = controller.skills.indexByTypeRange(state.candidates, state.candidateOwners, "", 1, 1);
                        if (idx < 0) idx = controller.skills.indexByTypeRange(state.candidates, state.candidateOwners, "", 10, 13);
                        if (idx < 0) idx = controller.skills.indexByTwoTexts(state.candidates, state.candidateOwners, "", "");
                    }
                    if (idx >= 0)
                    {
                        sel_card1 = state.candidates.get(idx);
                        state.bonusPicked.add(sel_card1);
                        state.candidateOwners.set(idx, hero2.seat);
                        picked_count++;
                    }
                }

                // 6. Target's break slot
                if (hero22.breakSlot > 0 && picked_count < live2)
                {
                    if (!controller.skills.canAttack(hero2, hero22))
                    {
                        idx = controller.skills.indexByText(state.candidates, state.candidateOwners, "");
                        if (idx < 0)
                            idx = controller.skills.indexByText(state.candidates, state.candidateOwners, "");
                        if (idx < 0)
                            idx = controller.skills.indexByTwoTexts(state.candidates, state.candidateOwners, "", "");
                    }
                    else
                    {
                        idx = controller.skills.calcRange(state.candidates, state.candidateOwners, "");
                    }
                    if (idx >= 0)
                    {
                        sel_card1 = state.candidates.get(idx);
                        state.bonusPicked.add(sel_card1);
                        state.candidateOwners.set(idx, hero2.seat);
                        picked_count++;
                    }
                }

                // 7. Target's attack uses
                if (hero22.attackUses > 0 && (hero22.breakSlot == 0 && picked_count + 2 < live2 || hero22.breakSlot > 0 && picked_count < live2))
                {
                    if (controller.skills.canAttack(hero2, hero22))
                    {
                        idx = controller.skills.calcRangeEither(state.candidates, state.candidateOwners, "", "");
                        if (idx < 0)
                            idx = controller.skills.calcRangeEither(state.candidates, state.candidateOwners, "", "");
                        if (idx < 0)
                            idx = controller.skills.indexByTwoTexts(state.candidates, state.candidateOwners, "", "");
                        if (idx < 0)
                            idx = controller.skills.calcRange(state.candidates, state.candidateOwners, "");
                    }
                    else
                    {
                        idx = controller.skills.calcRangeEither(state.candidates, state.candidateOwners, "", "");
                        if (idx < 0)
                            idx = controller.skills.calcRangeEither(state.candidates, state.candidateOwners, "", "");
                        if (idx < 0)
                            idx = controller.skills.calcRange(state.candidates, state.candidateOwners, "");
                    }
                    if (idx >= 0)
                    {
                        sel_card1 = state.candidates.get(idx);
                        state.bonusPicked.add(sel_card1);
                        state.candidateOwners.set(idx, hero2.seat);
                        picked_count++;
                    }
                }

                // 8. Target's request for 1 card
                if (hero22.attacked && (hero22.breakSlot == 0 && picked_count + 2 < live2 || hero22.breakSlot > 0 && picked_count < live2))
                {
                    if (controller.skills.canAttack(hero2, hero22))
                    {
                        idx = controller.skills.calcRange(state.candidates, state.candidateOwners, "");
                    }
                    else
                    {
                        idx = controller.skills.indexByTextAndType(state.candidates, state.candidateOwners, "", "", "");
                        if (idx < 0) idx = controller.skills.indexByTextAndType(state.candidates, state.candidateOwners, "", "", "");
                        if (idx < 0) idx = controller.skills.calcRange(state.candidates, state.candidateOwners, "");
                        if (idx < 0) idx = controller.skills.indexByTwoTexts(state.candidates, state.candidateOwners, "", "");
                    }
                    if (idx >= 0)
                    {
                        sel_card1 = state.candidates.get(idx);
                        state.bonusPicked.add(sel_card1);
                        state.candidateOwners.set(idx, hero22.seat);
                        picked_count++;
                    }
                }

                // 9. Up to two more cards for this hero
                if (!ok2 && picked_count < live2)
                {
                    if (hero2.maxHp > hero2.hp)
                    {
                        sel_result = controller.skills.indexByText(state.candidates, state.candidateOwners, "");
                        if (sel_result >= 0)
                        {
                            sel_card1 = state.candidates.get(sel_result);
                            state.picked.add(sel_card1);
                            state.candidateOwners.set(sel_result, hero2.seat);

                            sel_result3 = 1;
                        }
                        else
                        {
                            sel_result3 = 0;
                        }
                    }
                    else
                    {
                        sel_result3 = 0;
                    }

                    if (hero2.maxHp > hero2.hp + 1 && sel_result3 < 2)
                    {
                        sel_result = controller.skills.indexByText(state.candidates, state.candidateOwners, "");
                        if (sel_result >= 0)
                        {
                            sel_card1 = state.candidates.get(sel_result);
                            state.picked.add(sel_card1);
                            state.candidateOwners.set(sel_result, hero2.seat);

                            sel_result3 ++;
                        }
                    }

                    if (controller.skills.canTarget(hero2) && sel_result3 < 2)
                    {
                        sel_result = controller.skills.indexByText(state.candidates, state.candidateOwners, "");
                        if (sel_result < 0)
                            sel_result = controller.skills.indexByText(state.candidates, state.candidateOwners, "");

                        if (sel_result >= 0)
                        {
                            sel_card1 = state.candidates.get(sel_result);
                            state.picked.add(sel_card1);
                            state.candidateOwners.set(sel_result, hero2.seat);

                            sel_result3++;
                        }
                    }

                    if (ok3 && sel_result3 < 2)
                    {
                        sel_result = controller.skills.indexByText(state.candidates, state.candidateOwners, "");
                        if (sel_result >= 0)
                        {
                            sel_card1 = state.candidates.get(sel_result);
                            state.picked.add(sel_card1);
                            state.candidateOwners.set(sel_result, hero2.seat);

                            sel_result3++;
                        }
                    }

                    if (ok3 && sel_result3 < 2)
                    {
                        sel_result = controller.skills.indexByText(state.candidates, state.candidateOwners, "");
                        if (sel_result >= 0)
                        {
                            sel_card1 = state.candidates.get(sel_result);
                            state.picked.add(sel_card1);
                            state.candidateOwners.set(sel_result, hero2.seat);

                            sel_result3++;
                        }
                    }

                    if (ok3 && sel_result3 < 2)
                    {
                        sel_result = controller.skills.indexByText(state.candidates, state.candidateOwners, "");
                        if (sel_result >= 0)
                        {
                            sel_card1 = state.candidates.get(sel_result);
                            state.picked.add(sel_card1);
                            state.candidateOwners.set(sel_result, hero2.seat);

                            sel_result3++;
                        }
                    }

                    if (!ok3 && sel_result3 < 2)
                    {
                        sel_result = controller.skills.calcDefaultRange(state.candidates, state.candidateOwners, "");
                        if (sel_result >= 0)
                        {
                            sel_card1 = state.candidates.get(sel_result);
                            state.picked.add(sel_card1);
                            state.candidateOwners.set(sel_result, hero2.seat);

                            sel_result3++;
                        }
                    }

                    if (sel_result3 < 2)
                    {
                        sel_result = controller.skills.pickRandomFree(state.candidateOwners);
                        if (sel_result >= 0)
                        {
                            sel_card1 = state.candidates.get(sel_result);
                            state.picked.add(sel_card1);
                            state.candidateOwners.set(sel_result, hero2.seat);

                            sel_result3++;
                        }
                    }

                    if (sel_result3 < 2)
                    {
                        sel_result = controller.skills.pickRandomFree(state.candidateOwners);
                        if (sel_result >= 0)
                        {
                            sel_card1 = state.candidates.get(sel_result);
                            state.picked.add(sel_card1);
                            state.candidateOwners.set(sel_result, hero2.seat);
                        }
                    }
                }
            }

            if (state.picked.size() > 0)
            {
                for (int i = 0; i < state.picked.size(); ++i)
                {
                    state.finalPicked.add(state.picked.get(i));

                    if (state.showLog)
                        controller.addHeroMessage(hero2.seat, 0, "", false, state.picked.get(i));
                }
            }
            if (state.bonusPicked.size() > 0)
            {
                for (int i = 0; i < state.bonusPicked.size(); ++i)
                {
                    state.finalPicked.add(state.bonusPicked.get(i));

                    if (state.showLog)
                        controller.addHeroMessage(hero2.seat, 0, "", false, state.bonusPicked.get(i));
                }
            }
        }

        if (state.finalPicked.size() > 0)
        {
            controller.addMessageWithFlag(hero2.seat, 0, "" + state.finalPicked.size() + "", true);

            for (int i = 0; i < state.finalPicked.size(); ++i)
            {
                if (state.showLog)
                    controller.addHeroMessage(hero2.seat, 0, "", false, state.finalPicked.get(i));
            }
        }

        int live3 = live2 - state.finalPicked.size();

        if (live3 > 0)
        {
            controller.addMessageWithFlag(hero2.seat, 0, "" + live3 + "", true);
        }

        // Reset
        for (int i = 0; i < state.candidates.size(); ++i)
        {
            int card = state.candidates.get(i);

            CardRegistry.heroes[card].cardState = 0;
        }

        return true;
    }
}
