package excel.skill;

import java.util.ArrayList;
import java.util.Random;

// Skill logic: planning for computer players and skill resolution for all players
public final class SkillHandler {

	GameState state;
	BattleManager engine;

    // 遗计: draws two cards per point (hand capped at 20) and gives them to other players.
    // @param p         player whose skill triggers
    // @param cardCount number of times the skill triggers
    // @return true if any card was given away
    public final boolean triggerSkill(Player p, int cardCount) {
        if (p.yiJiActive) {
            // Cap the draw so the hand never exceeds 20 cards
            int hand = p.getCardCount();
            // Cap the draw so the hand ends at no more than 20. For example, a hand of 17 with
            // cardCount 2 gives 17+4-20 = 1 > 0, so only 3 are drawn. A hand of exactly 20 gives 0
            // and the skill stops here.
            if (hand + cardCount * 2 - 20 > 0) {
                p.pendingDraw = 20 - hand;
            } else {
                p.pendingDraw = cardCount * 2;
            }
            if (p.pendingDraw == 0) {
                engine.addMessage(p.name + "手牌满，不能触发【遗计】");
                return false;
            }
            engine.skills.triggerSkill(p, p.pendingDraw);
            if (state.stopped != 0) return false;
            engine.addHeroMessageFull(p.seat, 0,
                    "【遗计】技能触发，获得" + p.pendingDraw + "张牌", true, 0, "遗计", "遗计");

            // Human player picks cards and a receiver until all drawn cards are handed out
            if (p.seat == 1 && !state.autoPlay) {
                boolean used = false;
                while (p.pendingDraw > 0) {
                    engine.screen.tip = "遗计";
                    engine.askChoice("请选择【遗计】的牌和对象");
                    // Cancelling returns false even if some cards were already handed out in
                    // earlier rounds.
                    if (!state.confirmed) return false;
                    distributeCards(p, state.players[state.selectedIndex], state.pendingCards);
                    used = true;
                }
                return used;
            }

            // Computer: walk the drawn cards from the last one back and give away those it can spare
            boolean used = false;
            // Drawn cards sit right after the original hand in 1-based slots; for example, with a
            // hand of 3 and 4 drawn, the loop visits slots 7 down to 4. Going from high to low
            // means handing out a later slot leaves the lower slot numbers still to visit
            // unchanged.
            for (int slot = hand + p.pendingDraw; slot >= hand + 1; slot--) {
                int bid = p.getCardAt(slot);
                String cn = CardDefs.cards[bid].name;
                String cs = CardDefs.cards[bid].kind;
                // Keep the cards the player still needs
                boolean eligible = true;
                // Keep a 桃 while the count does not exceed the missing health. For example, maxHp
                // 4 and hp 2 keeps up to two. The last 闪 or 无懈可击 is also kept.
                if (cn == "桃" && p.countSuitSkills("桃") <= p.maxHp - p.hp) eligible = false;
                if (cn == "闪" && p.countSuitSkills("闪") <= 1) eligible = false;
                if (cn == "无懈可击" && p.countSuitSkills("无懈可击") <= 1) eligible = false;
                // 八卦阵 is kept when it is not worn and no other is counted; any other armor is kept
                // while armor is empty.
                if (cs == "防具") {
                    if (cn == "八卦阵" && p.getShieldName(p) != "八卦阵"
                        && p.countSuitSkills("八卦阵") == 0) {
                        eligible = false;
                    } else if (p.armor == 0) {
                        eligible = false;
                    }
                }
                if (!eligible) continue;
                // Pick a receiver
                boolean donated = false;
                // Seats run 1..8, and the first eligible seat wins. A seat that fails canUseCard
                // still gets the card on a successful 流离-style skill roll. If no seat takes the
                // card, it stays in hand.
                for (int i=1;i<=8;i++) {
                    if (i == p.seat) continue;
                    if (state.players[i].dead) continue;
                    if (!engine.skills.canTarget(p, state.players[i])) continue;
                    if (canUseCard(p, state.players[i], bid)) {
                        bequeathCard(p, state.players[i], slot);
                        donated = true; break;
                    } else {
                        if (p.rollSkillChance("遗计")) {
                            bequeathCard(p, state.players[i], slot);
                            donated = true; break;
                        }
                    }
                }
                if (donated) used = true;
            }
            return used;
        }
        return false;
    }

    // 流离: chooses the player to pass an incoming 杀 on to; the result goes to p1gs.grave
    public final boolean planFlee(Player p1s, int p2stun, int p3, GameState2 p1gs) {
        GameState2 gs2 = new GameState2();
        // A decision from tryPlay takes precedence; its ownerCard becomes the target.
        if (engine.skills.tryPlay(p1s, "流离", "", p2stun, p3, gs2)) {
            p1gs.grave = gs2.ownerCard;
            return true;
        }
        if (p1s.locked || p1s.silenced || p1s.hidden) return false;

        int i, bi;
        int bs;
        boolean yu;
        // Healthiest player that may be targeted and is not an ally
        bi = 0; bs = 0;
        // First pass: the highest-hp seat that may be targeted and for which canDangerous is
        // false. Because the comparison is strict, a tie keeps the lower seat.
        for (i=1;i<=8;i++) {
            if (i == p1s.seat) continue;
            if (i == p3) continue;
            if (state.players[i].dead) continue;
            yu = engine.skills.tryPlay(p1s, state.players[i], "流离", p2stun);
            if (yu && !engine.skills.canDangerous(p1s, state.players[i])) {
                if (bs < state.players[i].hp) {
                    bs = state.players[i].hp; bi = i;
                }
            }
        }
        // The 杀 is passed on only if the target has more hp than the user, or equal hp while the
        // user holds no 闪.
        if (bi > 0) {
            if (bs > p1s.hp) {
                p1gs.grave = state.players[bi];
                return true;
            } else if (bs == p1s.hp) {
                if (p1s.countSuitSkills("闪") == 0) {
                    p1gs.grave = state.players[bi];
                    return true;
                }
            }
        }
        // Holding a 闪 without 八卦阵 worn ends the search, and the 杀 is not passed on.
        if (p1s.countSuitSkills("闪") > 0) {
            if (p1s.getShieldName(p1s)!="八卦阵") return false;
        }
        // Otherwise consider the healthiest of the remaining players
        bi = 0; bs = 0;
        for (i=1;i<=8;i++) {
            if (i == p1s.seat) continue;
            if (i == p3) continue;
            if (state.players[i].dead) continue;
            yu = engine.skills.tryPlay(p1s, state.players[i], "流离", p2stun);
            if (!yu || !engine.skills.canDangerous(p1s, state.players[i])) continue;
            if (bs < state.players[i].hp) {
                bs = state.players[i].hp; bi = i;
            }
        }
        if  (bi==0) return false;
        // For 主公, the 杀 is passed on unless the target has less hp; at hp 1 it is passed to
        // anyone. 忠臣 and 内奸 need a target with strictly more hp whose role is not 主公. Any other
        // label never passes it on.
        if (p1s.label =="主公") {
            if (bs < p1s.hp && p1s.hp!=1) return false;
        } else if (p1s.label=="忠臣" || p1s.label=="内奸") {
            if (bs <= p1s.hp) return false;
            if (state.players[bi].role=="主公") return false;
        } else return false;
        p1gs.grave = state.players[bi];
        return true;
    }

    // 神速: plans a free 杀; in the second mode an equipment card is given up for it.
    // Returns true if the attack is worth making.
    public final boolean planSpeedAttack(Player p1s, int p2m, GameState2 p1gs) {
        GameState2 gs2 = new GameState2();
        int ump;
        p1gs.reset();
        if (p1s.seat == 1 && !state.autoPlay) {
            // Human player makes the choice
            if (p2m != 1) {
                int bid = p1s.getCardAt(0);
                return engine.skills.tryPlay(p1s, "神速2", "神速", bid, gs2);
            }
            return engine.skills.tryPlay(p1s, "神速1", "神速", gs2);
        }
        // Computer evaluation
        if (p2m != 1) {
            int bid;
            // Equipment to give up: 白银狮子 when wounded, replaced by one in hand if any,
            // else a worn piece (slots 28..31)
            if (p1s.armor > 0 && p1s.hp < p1s.maxHp && p1s.getShieldName(p1s) == "白银狮子"
                    && engine.skills.tryPlay(p1s, "杀", "神速", p1s.armor, gs2)) {
                ump = 29;
            } else {
                ump = 0;
            }
            for (int u=1;u<=p1s.getCardCount();u++) {
                bid = p1s.getCardAt(u);
                String hs = CardDefs.cards[bid].kind;
                if (hs=="武器" || hs=="防具" || hs=="攻击马" || hs=="防御马") {
                    if (engine.skills.tryPlay(p1s, "杀", "神速", bid, gs2)) {
                        ump = u; break;
                    }
                }
            }
            if (ump==0 && p1s.minusHorse > 0) {
                if (engine.skills.tryPlay(p1s, "杀", "神速", p1s.minusHorse, gs2)) {
                    ump = 31;
                }
            }
            if (ump==0 && p1s.plusHorse > 0) {
                if (engine.skills.tryPlay(p1s, "杀", "神速", p1s.plusHorse, gs2)) {
                    ump = 30;
                }
            }
            if (ump==0 && p1s.weapon > 0) {
                if (engine.skills.tryPlay(p1s, "杀", "神速", p1s.weapon, gs2)) {
                    ump = 28;
                }
            }
            if (ump==0 && p1s.armor > 0) {
                if (engine.skills.tryPlay(p1s, "杀", "神速", p1s.armor, gs2)) {
                    ump = 29;
                }
            }
            if (ump==0) return false;
            p1gs.scores.add(ump);
            bid = p1s.getCardAt(ump);
            p1gs.ranks.add(bid);
            p1gs.ownerCard = gs2.ownerCard;
        } else {
            if (!engine.skills.tryPlay(p1s, "杀", "神速", gs2)) return false;
            p1gs.ownerCard = gs2.ownerCard;
            ump = 0;
        }

        // Checks after the target is known
        Player target = p1gs.ownerCard;
        int txk = p1s.getCardCount();
        int mph = target.getCardCount();
        // A target at hp 1 or less, or at hp 2 with no cards, is always attacked.
        if (target.hp <= 1 || (target.hp == 2 && mph == 0)) return true;

        if (p2m == 1) {
            if (state.cancelled) return true;
            // In mode 1, with a single card, no attack used yet and supplyShortageSlot 0, the free 杀 is
            // skipped.
            if (txk == 1 && p1s.indulgenceSlot == 0) {
                if (p1s.supplyShortageSlot == 0) return false;
            }
            if (!p1s.rollSkillChance("神速")) return false;
            return true;
        } else {
            if (state.cancelled) return true;
            // Keep the turn if another 杀 can reach the target anyway
            if (p1s.countSuitSkills("杀") > 1 && engine.skills.canTargetWith(p1s, target, "杀")) return false;
            int ch = p1s.countSuitSkills("桃");
            // The threshold is fixed at 4, not maxHp. For example, at hp 2 holding two 桃, the
            // equipment is kept.
            int needh = 4 - p1s.hp;
            if (ch >= needh) return false;
            if (engine.skills.canRecover(p1s)) {
                int ngt = p1s.countCardsWithLimit("南蛮入侵", gs2, 0);
                if (ngt > 0) return false;
                ngt = p1s.countCardsWithLimit("万箭齐发", gs2, 0);
                if (ngt > 0) return false;
            }
            // Giving up a worn 玉玺 is refused while any hand card remains.
            if (ump == 28 && CardDefs.cards[p1s.weapon].name == "玉玺") {
                if (txk > 0) return false;
            }
            if (!p1s.rollSkillChance("神速")) return false;
            return true;
        }
    }

    // Chooses two targets: an enemy with the fewest cards and another player whose hand
    // is larger by no more than the cards the player can spare. Needs three living players.
    public final boolean chooseTargetPair(Player p1, GameState2 gs2) {
        int ch, ch2, ch3, most;
        int targetSeat = 0, opponentSeat = 0;
        gs2.reset();
        // attackerSeat is set even when the method returns false below.
        state.attackerSeat = p1.seat;
        // Count alive players
        int alive = 0;
        for (int i=1; i<=8; i++) {
            if (!state.players[i].dead) alive++;
        }
        // Fewer than three living players rules the skill out for humans too.
        if (alive < 3) return false;
        if (p1.seat == 1 && !state.autoPlay) {
            // Human player: every other living player becomes selectable
            for (int i=1; i<=8; i++) {
                if (i != p1.seat && !state.players[i].dead) {
                    state.players[i].priority = 1;
                }
            }
            return true;
        }
        // Computer
        ch2 = p1.getCardCount() - p1.countSuitSkills("桃");
        // 99 acts as "no target yet"; the seat with the fewest cards wins, and ties keep the lower
        // seat.
        ch = 99;
        for (int i=1; i<=8; i++) {
            if (i == p1.seat) continue;
            if (state.players[i].dead) continue;
            ch3 = state.players[i].getCardCount();
            if (ch3 < ch && engine.skills.canDangerous(p1, state.players[i])) {
                ch = ch3;
                targetSeat = i;
            }
        }
        most = 0;
        for (int i=1; i<=8; i++) {
            if (i == p1.seat) continue;
            if (i == targetSeat) continue;
            if (state.players[i].dead) continue;
            ch3 = state.players[i].getCardCount();
            if (!engine.skills.isSafeTarget(p1, state.players[i])) continue;
            // The second player needs at least ch+2 cards and a lead no larger than ch2. For
            // example, a target with 1 card and 3 spare allows 3 or 4 cards.
            if (ch3 <= ch + 1) continue;
            if (state.players[i].canTrigger("谦逊")) continue;
            if ((ch3 - ch) > ch2) continue;
            if (ch3 > most) { most = ch3; opponentSeat = i; }
        }
        if (most == ch || targetSeat == 0 || opponentSeat == 0) return false;
        gs2.attack = targetSeat;
        gs2.defense = opponentSeat;
        gs2.ownerCard = state.players[targetSeat];
        gs2.hero = state.players[opponentSeat];
        return true;
    }

    // 反间: the target names a suit and draws one of the user's hand cards at random.
    // A wrong guess costs the target, a right one hands the card over.
    public final boolean useFanJian(Player p1s, Player p2hv) {
        int tn=0, ta, yu, bid;
        tn = p1s.getCardCount();
        GameState2 gs2 = new GameState2();
        engine.skills.applyTrick(p1s, p2hv, "反间");
        p2hv.setSelectState("杀");
        engine.addHeroMessageFull(p1s.seat, p2hv.seat, "对" + p2hv.name + "发起技能【反间】", false,0,"反间","反间");
        // The human target picks a suit; otherwise it is random
        int bi_sel;
        if (p2hv.seat == 1 && !state.autoPlay) {
            engine.screen.tip = "被反间";
            engine.askWithTimer("请选择您要的花色");
            // selectedIndex is 1-based, so subtracting 1 gives a suit index of 0..3; cancelling
            // falls back to a random suit.
            bi_sel = state.confirmed ? state.selectedIndex-1 : -1;
        } else {
            bi_sel = -1;
        }
        if (bi_sel < 0) bi_sel = new Random().nextInt(4);
        String selSuit = state.suits[bi_sel];
        engine.addMessageWithFlag(p2hv.seat, 0, "选择了" + selSuit, true);
        // The draw position is 1..tn, read before any card moves. An empty hand makes nextInt(0)
        // throw IllegalArgumentException.
        int pos = 1 + new Random().nextInt(tn);
        bid = p1s.getCardAt(pos);
        engine.addHeroMessage(p2hv.seat, 0, "抽取到", true, bid);
        if (CardDefs.cards[bid].suit != state.suits[bi_sel]) {
            gs2.nameText = "反间";
            if (engine.skills.tryPlay(p2hv, p1s, 1, gs2)) {
                for (ta=1; ta<=p1s.getCardCount(); ta++) {
                    yu = p1s.getCardAt(ta);
                    if (yu==bid) p1s.discardCard(ta, "反间");
                }
                // After the discard, the card goes to the target only when its value is 0 or less.
                if (CardDefs.cards[bid].value <= 0) {
                    p2hv.addCard(bid);
                    engine.addHeroMessage(p2hv.seat, 0, "获得反间牌", false, bid);
                }
            }
        } else {
            // Suit guessed right: the card moves to the target
            p1s.discardCard(pos, "反间");
            p2hv.addCard(bid);
        }
        p1s.addSkillCount("反间");
        p2hv.setSelectState("");
        return true;
    }

    // 青囊: discards a hand card (slot bs, or the first black, then red one) to heal the target by 1
    public final boolean useHealCard(Player p1mt, Player p3ex, int bs) {
        int bid;
        // bs 0 means choose automatically: the first black card, then the first red one. Returns
        // false only when neither exists.
        if (bs == 0) { bs = p1mt.findCardByName("黑桃", "梅花"); }
        if (bs == 0) { bs = p1mt.findCardByName("方块", "红桃"); }
        if (bs == 0) return false;
        bid = p1mt.getCardAt(bs);
        p1mt.discardCard(bs, "青囊");
        p3ex.setSelectState("救命");
        engine.skills.applyTrick(p1mt, p3ex, "救命");
        engine.addHeroMessageFull(p1mt.seat, p3ex.seat,"对" + p3ex.name + "发动技能【青囊】", false, bid, "青囊", "青囊");
        p3ex.recoverHealth(p1mt, 1, true);
        p3ex.setSelectState("");
        p1mt.addSkillCount("青囊");
        return true;
    }

    // Chooses a target among the players after p1s in seat order, given bs points of damage
    // and the card in userCardSlot. Falls back to a random candidate.
    public final boolean findNextAliveTarget(Player p1s, Player p2as, int bs, int userCardSlot, GameState2 gs1) {
        int ump, k, bi, lu, chs;
        String sn;
        ArrayList<Integer> avail = new ArrayList<>();
        // ump (0..99) gives a safe target with no other reason a 50% chance of entering the random
        // pool.
        ump          = new Random().nextInt(100);
        bi           = p1s.getCardAt(userCardSlot);
        sn           = CardDefs.cards[bi].name;
        lu           = p1s.countSuitSkills("桃");
        // The 桃 being played does not count toward the reserve.
        if (sn == "桃") lu--;
        gs1.reset();
        avail.clear();
        chs = 0;
        // Walk every other seat once, starting after p1s and wrapping 8 to 1.
        k = p1s.seat + 1;
        if (k > 8) k = 1;
        while (k != p1s.seat) {
            Player q  = state.players[k];
            if (!q.dead) {
                if (engine.skills.isSafeTarget(p1s, p2as)
                    && engine.skills.isSafeTarget(p1s, q)
                    && q.canTrigger("武魂")) {
                    gs1.attack = k;
                    gs1.ownerCard = state.players[k];
                    return true;
                }
                // This is true when the damage leaves q exactly one below max. For example, maxHp
                // 4, hp 4 and bs 1 gives 4-(4-1) = 1.
                if (q.maxHp - (q.hp - bs) == 1) {
                    if (engine.skills.isSafeTarget(p1s, q) && !q.canTrigger("急救")) {
                        chs = k;
                        break;
                    }
                    if (!engine.skills.canDangerous(p1s, q)) {
                        chs = k;
                        break;
                    }
                    avail.add(k);
                } else if (engine.skills.canDangerous(p1s, q)) {
                    if (q.role == "主公") {
                        // A 主公 is chosen only if left above 1 hp. For example, hp 3 and bs 1
                        // leaves 2.
                        if ((q.hp - bs) > 1) {
                            chs = k;
                            break;
                        }
                    } else {
                        if (lu + (q.hp - bs) > 0) {
                            chs = k;
                            break;
                        }
                        if (lu + (p1s.hp - bs) < 0) avail.add(k);
                    }
                } else if (!engine.skills.isSafeTarget(p1s, q)) {
                    avail.add(k);
                } else if (ump < 50) {
                    avail.add(k);
                }
            }
            if (++k > 8) k = 1;
        }
        // With no direct pick, one candidate from the pool is drawn at random.
        if (chs == 0 && avail.size() > 0) {
            int ri = new Random().nextInt(avail.size());
            chs = avail.get(ri);
        }
        if (chs > 0) {
            gs1.attack = chs;
            gs1.ownerCard = state.players[chs];
            return true;
        }
        return false;
    }

    // 激将 (lord skill): asks the living 蜀 players in seat order to answer for the lord,
    // attacking lou or defending the lord depending on gs1.attacking
    public final boolean useJiJiang(Player p1s, Player lou, GameState2 gs1) {
        boolean flag;
        int t, fff;
        GameState2 gs2 = new GameState2();
        flag = gs1.attacking;

        // Computer players only use the skill when canProtect allows it
        if ((p1s.seat != 1 || state.autoPlay) && !canProtect(p1s)) return false;
        engine.addHeroMessageFull(p1s.seat, lou.seat,
                "发动主公技【激将】(尔等敢迎战否？)，对象是" + lou.name, true, 0, "激将", "激将");
        p1s.forcedFlag = 1;
        // Seats after the lord are asked in order, wrapping 8 to 1; the first 蜀 player who answers
        // ends the search.
        t = 1 + p1s.seat;
        if (t > 8) t = 1;
        while (t != p1s.seat) {
            Player qp = state.players[t];
            if (!qp.dead && qp.kingdom == "蜀") {
                boolean ok = false;
                fff = 0;
                if (flag) {
                    // Ask again while the answer was an exposed 蛊惑
                    while (fff == 0 && state.stopped == 0) {
                        ok = engine.skills.tryPlay(qp, lou, "被激将攻", "", gs2);
                        if (ok && gs2.title=="蛊惑"
                            && p1s.tryDeceive(state.cardFilter, (Integer) gs2.ranks.get(0), null)) {
                            continue;
                        }
                        fff = 1;
                    }
                    if (state.stopped != 0) return false;
                    if (ok) {
                        gs1.setSortedRanks(gs2.ranks);
                        // For 借刀, only the ranks are copied and no effect is applied.
                        if (gs1.nameText == "借刀") return true;
                        gs1.ownerCard = lou;
                        gs1.title = gs2.title;
                        engine.events.applyEffect(p1s, gs1);
                        if (p1s.seat == state.activeSeat) {
                            p1s.killsUsed = 1 + p1s.killsUsed;
                            // Only on the active seat: the range grows by 1, except that 诸葛连弩
                            // resets it to 1.
                            if (gs1.tag == "诸葛连弩") p1s.killsUsed = 1;
                        }
                        // A drunk lord's 杀 is marked stunned, and drunkLevel is cleared once it
                        // resolves.
                        if (p1s.drunkLevel > 0) gs1.stunned = true;
                        engine.events.applyEffect(lou, p1s, gs1);
                        p1s.drunkLevel = 0;
                        return true;
                    }
                } else {
                    while (fff == 0 && state.stopped == 0) {
                        ok = engine.skills.tryPlay(qp, p1s, "被激将防", "", gs2);
                        if (ok && gs2.title=="蛊惑"
                            && p1s.tryDeceive(state.cardFilter, (Integer) gs2.ranks.get(0), null)) {
                            continue;
                        }
                        fff = 1;
                    }
                    if (state.stopped != 0) return false;
                    if (ok) {
                        gs1.title = gs2.title;
                        gs1.setSortedRanks(gs2.ranks);
                        return true;
                    }
                }
            }
            t++;
            if (t > 8) t = 1;
        }
        return false;
    }

    // 缔盟: discards as many cards as the two players' hands differ, then swaps their hands
    public final boolean useAllianceCard(Player p1mt, Player q1, Player q2) {
        int i, j, yu, count;
        ArrayList<Integer> temp = new ArrayList<>();
        // Absolute difference of the hands; for example, 5 and 2 cards means 3 discards. With no
        // difference, nothing is discarded.
        count = q1.getCardCount() - q2.getCardCount();
        if (count < 0) count = 0 - count;
        state.pendingDiscard = count;
        if (count > 0) {
            if (p1mt.seat == 1 && !state.autoPlay) {
                engine.screen.tip = "缔盟弃牌";
                engine.askChoice("请丢弃" + count + "张牌，来交换" + q1.name
                        + "和" + q2.name + "的手牌");
                // Cancelling returns before any skill count or swap.
                if (!state.confirmed) return false;
                p1mt.distributeCards("缔盟弃牌", state.pendingCards);
            } else { p1mt.discardCards(count, "缔盟"); };
        }
        p1mt.addSkillCount("缔盟");
        q1.setSelectState("缔盟");
        q2.setSelectState("缔盟");
        // Sizes are taken before the swap, so the 屯田 checks below see each player's hand before it
        // was lost.
        int val1 = q1.getCardCount(), val2 = q2.getCardCount();
        state.swapPartner = q2.seat;
        engine.addHeroMessageFull(p1mt.seat, q1.seat,
                "发动【缔盟】，交换了" + q1.name + "和" + q2.name + "的手牌", true, 0, "缔盟", "缔盟");
        temp.clear();
        // Both hands are emptied from the last slot down, so temp holds q1's cards in reverse
        // order, and each player receives the other's cards in reverse.
        for (i=q1.getCardCount();i>0;i--) {
            temp.add(q1.getCardAt(i));
            q1.discardCard(i, "交换");
        }
        for (j=q2.getCardCount();j>0;j--) {
            yu = q2.getCardAt(j);
            q2.discardCard(j, "交换");
            q1.addCard(yu);
        }
        for (i=0;i<temp.size();i++) {
            yu = temp.get(i);
            q2.addCard(yu);
        }

        // Losing a non-empty hand may trigger 屯田
        if (val1 > 0 && q1.canActivate("屯田")) {
            q1.activateSkill("屯田");
        }
        if (val2 > 0 && q2.canActivate("屯田")) {
            q2.activateSkill("屯田");
        }

        q1.setSelectState("");
        q2.setSelectState("");
        return true;
    }

}
