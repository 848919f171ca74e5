/*
 * Resolves a group of hero skills on an eight-seat table held in state.players, with seats
 * numbered 1 to 8. Most targeted skills follow one pattern. They scan every other seat and filter
 * candidates, then score the attackable ones by hand count minus twice their lost health, with two
 * more subtracted for a 主公. Next they either prompt the seat-1 player through engine.askChoice or
 * keep the lowest-scoring seat, and finally apply the effect. Area skills instead walk the seats
 * clockwise from the source and act on each living player. Seat 1 with humanControlled false is
 * driven by prompts; every other seat takes the automatic branch.
 */
package excel.skill;

import excel.ui.ExcelSGS;

import java.util.ArrayList;
import java.util.Random;

/**
 * 武将技能的发动与结算：陷嗣、骁果、樵拾、旋风、血祭、涯角、燕语、邀名等。
 */
public final class SkillHandler {

    /**
     * Supplies log messages, prompts (askChoice, askConfirm, screen) and the skills evaluator used
     * for distance, range, attack checks, drawing and damage.
     */
    BattleManager engine;
    /**
     * Holds the players array indexed by seat 1 to 8, the humanControlled flag, the draw pile and
     * the results of the last prompt: hasChoice, choiceIndex and selectedIndex.
     */
    GameState state;
    /**
     * Read only by the area skills, whose seat-1 path stops unless waitTicks is positive or
     * actionCode is 1224, and also stops while cheatFlag is nonzero.
     */
    ExcelSGS game;

    /**
     * 陷嗣：弃置目标角色的一张牌，并将其作为“逆”置于自己的逆牌中。
     */
    public final boolean xiansi(Player source, Player target) {
        // Returns false without acting when the target is the source itself or holds no cards at
        // all; once past that check the method returns true on every path.
        boolean result = false;
        if (source.seat != target.seat && target.totalCardCount() != 0) {
            if (1 > source.maxHp) {
                int ignored = source.maxHp;
            }
            // The veto below runs only on the automatic path, so the prompted seat-1 player may
            // target anyone with cards.
            if (source.seat != 1 || state.humanControlled) {
                engine.skills.isSafeTarget(source, target);
                engine.skills.isHostile(source, target);
                // 目标能因枭姬失去装备摸牌，或仅剩白银狮子且已受伤时，不发动
                if (target.canTrigger("枭姬") && 1 > target.getCardCount() && target.countEquipment() > 0 || target.hp < target.maxHp && 1 == 1 && target.totalCardCount() == 1 && target.getShieldName(target).equals("白银狮子")) {
                    return result;
                }
            }
            engine.addHeroMessageFull(
                source.seat, target.seat, "发动技能【陷嗣】", true, 0, "", "");
            // The loop runs exactly once because remaining starts at 1, and the card-count test
            // ends it early if the target has no cards left.
            for (int remaining = 1; remaining > 0 && target.totalCardCount() > 0; remaining--) {
                // Hand size is captured before the discard, so a random pick draws from the hand
                // as it stood when the pass began.
                int cardCount = target.getCardCount();
                target.setSelectState("拆");
                int cardIndex;
                // A picked card comes back in state.choiceIndex; a declined prompt falls back to
                // index 0, the same value the automatic path starts from.
                if (source.seat == 1 && !state.humanControlled) {
                    engine.screen.promptText = "眩惑拿牌";
                    engine.screen.targetSeat = target.seat;
                    engine.askChoice("请选择要作为逆的牌");
                    if (state.hasChoice) {
                        cardIndex = state.choiceIndex;
                    } else {
                        cardIndex = 0;
                    }
                } else {
                    int slot = 0;
                    cardIndex = slot;
                }
                // Index 0 means nothing has been picked yet, so engine.skills.getDistance(source,
                // target) supplies the index; if that is also 0, the method returns true with no
                // card moved.
                if (cardIndex == 0) {
                    cardIndex = engine.skills.getDistance(source, target);
                }
                if (cardIndex == 0) {
                    return true;
                }
                // 32 表示随机选一张手牌
                if (cardIndex == 32) {
                    // Example: a hand of 4 gives nextInt(4) in 0..3, so cardIndex becomes 1..4, a
                    // hand position.
                    cardIndex = new Random().nextInt(cardCount) + 1;
                }
                // The card id is read before discardCard runs, while cardIndex still points at it.
                int slot = target.getCardAt(cardIndex);
                // Indexes 28 to 31 are the weapon, armor, defensive-horse and offensive-horse
                // slots, each with its own log line; any other index is reported as a hand card.
                switch (cardIndex) {
                    case 28:
                        engine.addHeroMessage(target.seat, 0, "的武器被弃置", false, slot);
                        break;
                    case 29:
                        engine.addHeroMessage(target.seat, 0, "的防具被弃置", false, slot);
                        break;
                    case 30:
                        engine.addHeroMessage(target.seat, 0, "的防御马被弃置", false, slot);
                        break;
                    case 31:
                        engine.addHeroMessage(target.seat, 0, "的攻击马被弃置", false, slot);
                        break;
                    default:
                        engine.addHeroMessage(target.seat, 0, "的手牌被弃置", false, slot);
                        break;
                }
                target.discardCard(cardIndex, "眩惑拿牌");
                // The card table entry records the source's seat; 涯角 writes -1 into the same field
                // for a revealed card.
                CardDefs.cardTable[slot].name = source.seat;
                // This 逆 pile is what xsp later tests for at least two entries and what xis
                // replaces with an empty list.
                source.ni.add(Integer.valueOf(slot));
                ActionEvaluator evaluator = engine.skills;
            }
            return true;
        }
        return result;
    }

    /**
     * 陷嗣的目标选择：在有牌的其他存活角色中，按“手牌数-已损失体力×2（主公再-2）”
     * 选出得分最低的敌对角色，然后对其发动陷嗣。
     *
     * @param source       发动技能的角色
     * @param excludeSeat  需要排除的座位号
     * @return 被弃牌角色的座位号，未发动时为0
     */
    public final int xiansia(Player source, int excludeSeat) {
        // Stays 0 unless the skill fires, which matches the documented return for no activation.
        int victimSeat = 0;
        GameState2 selection = new GameState2();
        // Starts above any realistic score, so the first attackable candidate always becomes the
        // best.
        int bestScore = 999;
        state.attackerSeat = source.seat;
        selection.reset();
        int bestSeat = 0;
        int candidateCount = 0;

        // Seats are 1-based, and index 0 of state.players is never read here.
        for (int seat = 1; seat <= 8; seat++) {
            if (seat != source.seat) {
                Player candidate = state.players[seat];
                if (candidate.seat != excludeSeat && candidate.totalCardCount() != 0 && !candidate.dead) {
                    if (excludeSeat != 0 && excludeSeat == 0) {
                        state.players[seat].priority = -1;
                    } else {
                        int score;
                        // Example: hand 3, maxHp 4, hp 2 gives 3 - 2×2 = -1, and as 主公 it gives
                        // -3. The lowest score wins, so wounded lords with few cards are
                        // preferred.
                        if (engine.skills.canAttack(source, state.players[seat])) {
                            score = state.players[seat].getCardCount() - (state.players[seat].maxHp
                                - state.players[seat].hp) * 2;
                            if (state.players[seat].role == "主公") {
                                score -= 2;
                            }
                            // Only a strictly lower score moves bestSeat, so a tie keeps the
                            // earlier seat. An unattackable candidate copies bestScore back,
                            // leaving the minimum untouched, but it still counts as a candidate.
                            if (score < bestScore) {
                                bestSeat = seat;
                            } else {
                                score = bestScore;
                            }
                        } else {
                            score = bestScore;
                        }
                        // Every eligible seat gets priority 1 and is counted, whether or not it
                        // can be attacked.
                        state.players[seat].priority = 1;
                        candidateCount++;
                        bestScore = score;
                    }
                }
            }
        }
        int found;
        chosen: {
            // With no candidates the skill does nothing and returns 0.
            if (candidateCount == 0) {
                found = 0;
            } else {
                if (source.seat == 1 && !state.humanControlled) {
                    engine.screen.promptText = "陷嗣";
                    // The picked seat arrives in state.selectedIndex and replaces the scored
                    // choice; a cancelled prompt ends with 0.
                    engine.askChoice("请选择陷嗣弃牌的角色");
                    if (!state.hasChoice) {
                        found = 0;
                        break chosen;
                    }
                    bestSeat = state.selectedIndex;
                } else {
                    String label = source.label;
                }
                // bestSeat stays 0 when candidates exist but none passed canAttack, so the
                // automatic path then does nothing.
                if (bestSeat == 0) {
                    found = 0;
                } else {
                    selection.ownerCard = state.players[bestSeat];
                    selection.attack = bestSeat;
                    found = 1;
                }
            }
        }
        if (found != 0) {
            Player victim = selection.ownerCard;
            engine.addHeroMessageFull(source.seat, victim.seat,
                    "发动陷嗣，弃置" + victim.name + "的一张牌", false, 0,
                    "陷嗣", "陷嗣");
            ActionEvaluator evaluator = engine.skills;
            // The actual discard is left to xiansi, which re-checks the target and may still veto
            // on its automatic path; victimSeat is set after the call regardless of its result.
            xiansi(source, victim);
            victimSeat = victim.seat;
        }
        return victimSeat;
    }

    /**
     * 骁果：依次对其他存活角色结算骁果与樵拾。
     */
    public final boolean xiaoguo(Player source) {
        // This gate is the same one used by xis and xueji: the prompted player proceeds only when
        // waitTicks is positive or actionCode equals 1224, and never while cheatFlag is set.
        boolean result = false;
        if (source.seat == 1) {
            if (game.waitTicks <= 0) {
                int actionCode = game.actionCode;
                if (actionCode != 1224) {
                    return result;
                }
            }
            if (game.cheatFlag != 0) {
                return result;
            }
        }
        if (source.seat == 1 && !state.humanControlled) {}

        // The walk starts at the next seat, wraps from 8 to 1, and stops on returning to the
        // source, so each other seat is visited once in clockwise order. This requires source.seat
        // to lie within 1 to 8, or the loop never ends.
        int seat = source.seat + 1;
        if (seat > 8) {
            seat = 1;
        }
        while (seat != source.seat) {
            if (!state.players[seat].dead) {
                Player candidate = state.players[seat];
                // Each living player resolves 骁果 and then 樵拾 with the source as the other party;
                // dead seats are skipped but still stepped past.
                candidate.useSkill("骁果", source);
                candidate.useSkill("樵拾", source);
            }
            seat++;
            if (seat > 8) {
                seat = 1;
            }
        }
        return true;
    }

    /**
     * 依次让其他存活角色执行 244 号延时效果，并清空其逆牌。
     */
    public final boolean xis(Player source) {
        // Returns false only through the seat-1 gate; otherwise it returns true even if no one was
        // affected.
        boolean result = false;
        if (source.seat == 1) {
            if (game.waitTicks <= 0) {
                int actionCode = game.actionCode;
                if (actionCode != 1224) {
                    return result;
                }
            }
            if (game.cheatFlag != 0) {
                return result;
            }
        }
        if (source.seat == 1 && !state.humanControlled) {}

        int seat = source.seat + 1;
        if (seat > 8) {
            seat = 1;
        }
        while (seat != source.seat) {
            if (!state.players[seat].dead) {
                Player candidate = state.players[seat];
                // The delayed effect runs while the player's 逆 pile is still intact, before the
                // pile is replaced.
                candidate.useDelayedCard(244);
                // A new list is assigned rather than the old one cleared, so any other reference
                // to the old pile keeps its contents.
                candidate.ni = new ArrayList<>();
            }
            seat++;
            if (seat > 8) {
                seat = 1;
            }
        }
        return true;
    }

    /**
     * 陷嗣（杀）：令一名至少有两张逆且在攻击范围内的角色弃两张逆，视为对其使用一张【杀】。
     */
    public final boolean xsp(Player source) {
        // Unlike the other pickers, a candidate here must hold at least two 逆 and sit within the
        // source's attack range under the "陷嗣1" rule.
        boolean result = false;
        GameState2 selection = new GameState2();
        int bestScore = 999;
        state.attackerSeat = source.seat;
        selection.reset();
        int bestSeat = 0;
        int candidateCount = 0;
        for (int seat = 1; seat <= 8; seat++) {
            if (seat != source.seat) {
                Player candidate = state.players[seat];
                if (candidate.ni.size() >= 2) {
                    // Distance is computed before the dead check, so a dead player with two 逆 is
                    // measured and then rejected.
                    int distance = engine.skills.distance(source, candidate);
                    if (source.controller.skills.getAttackRange(source, 0, "陷嗣1") >= distance && !candidate.dead) {
                        int score;
                        if (engine.skills.canAttack(source, state.players[seat])) {
                            score = state.players[seat].getCardCount() - (state.players[seat].maxHp
                                    - state.players[seat].hp) * 2;
                            if (state.players[seat].role == "主公") {
                                score -= 2;
                            }
                            if (score < bestScore) {
                                bestSeat = seat;
                            } else {
                                score = bestScore;
                            }
                        } else {
                            score = bestScore;
                        }
                        state.players[seat].priority = 1;
                        candidateCount++;
                        bestScore = score;
                    }
                }
            }
        }
        int found;
        chosen: {
            if (candidateCount == 0) {
                found = 0;
            } else {
                if (source.seat == 1 && !state.humanControlled) {
                    engine.screen.promptText = "陷嗣1";
                    engine.askChoice("请选择陷嗣杀的角色");
                    if (!state.hasChoice) {
                        found = 0;
                        break chosen;
                    }
                    bestSeat = state.selectedIndex;
                } else if (source.label == "") {
                    found = 0;
                    break chosen;
                }
                if (bestSeat == 0) {
                    found = 0;
                } else {
                    selection.ownerCard = state.players[bestSeat];
                    selection.attack = bestSeat;
                    found = 1;
                }
            }
        }
        if (found != 0) {
            Player victim = selection.ownerCard;
            engine.addHeroMessageFull(source.seat, victim.seat,
                    "发动陷嗣，视为对" + victim.name
                    + "使用了一张【杀】", false, 0, "陷嗣1", "陷嗣1");
            ActionEvaluator evaluator = engine.skills;
            // Niq is called twice, matching the two-逆 minimum the candidate filter demanded.
            victim.Niq();
            victim.Niq();
            // Builds a fresh virtual 杀 tagged with skill name 神速 and owned by the victim.
            // declareUse announces it, resolveEffect applies it with the victim first and the
            // source second, and the source's attackCount is then raised by one.
            GameState2 slash = new GameState2();
            slash.reset();
            slash.skillName = "神速";
            slash.cardName = "杀";
            slash.ownerCard = victim;
            engine.cardEffects.declareUse(source, slash);
            engine.cardEffects.resolveEffect(victim, source, slash);
            source.attackCount++;
            result = true;
        }
        return result;
    }

    /**
     * 旋风：选择一名有牌的其他角色，弃置其一张牌。
     */
    public final boolean xuanfeng(Player source, Player excluded) {
        // Any living other seat holding at least one card qualifies, scored the same way as in 陷嗣.
        boolean result = false;
        GameState2 selection = new GameState2();
        int bestScore = 999;
        state.attackerSeat = source.seat;
        selection.reset();
        int bestSeat = 0;
        int candidateCount = 0;
        for (int seat = 1; seat <= 8; seat++) {
            if (seat != source.seat) {
                Player candidate = state.players[seat];
                if (candidate.totalCardCount() != 0 && !candidate.dead) {
                    if (excluded != null && excluded == null) {
                        state.players[seat].priority = -1;
                    } else {
                        int score;
                        if (engine.skills.canAttack(source, state.players[seat])) {
                            score = state.players[seat].getCardCount() - (state.players[seat].maxHp
                                - state.players[seat].hp) * 2;
                            if (state.players[seat].role == "主公") {
                                score -= 2;
                            }
                            if (score < bestScore) {
                                bestSeat = seat;
                            } else {
                                score = bestScore;
                            }
                        } else {
                            score = bestScore;
                        }
                        state.players[seat].priority = 1;
                        candidateCount++;
                        bestScore = score;
                    }
                }
            }
        }
        int found;
        chosen: {
            if (candidateCount == 0) {
                found = 0;
            } else {
                if (source.seat == 1 && !state.humanControlled) {
                    engine.screen.promptText = "旋风";
                    engine.askChoice("请选旋风弃牌的角色");
                    if (!state.hasChoice) {
                        found = 0;
                        break chosen;
                    }
                    bestSeat = state.selectedIndex;
                } else {
                    String label = source.label;
                }
                if (bestSeat == 0) {
                    found = 0;
                } else {
                    selection.ownerCard = state.players[bestSeat];
                    selection.attack = bestSeat;
                    found = 1;
                }
            }
        }
        if (found != 0) {
            Player victim = selection.ownerCard;
            engine.addHeroMessageFull(source.seat, victim.seat,
                    "发动旋风，弃置" + victim.name + "的一张牌", false, 0,
                    "旋风", "旋风");
            // The discard runs through the source's own skillHandler.qipai2, which 邀名 uses as
            // well.
            source.skillHandler.qipai2(source, victim);
            result = true;
        }
        return result;
    }

    /**
     * 血祭：为攻击范围内一名尚未被标记的角色加上血祭标记。
     */
    public final boolean xuej(Player source) {
        // A candidate must be unmarked (xj equal to 0), alive, and within the "血祭" attack range.
        boolean result = false;
        GameState2 selection = new GameState2();
        int bestScore = 999;
        state.attackerSeat = source.seat;
        selection.reset();
        int bestSeat = 0;
        int candidateCount = 0;
        for (int seat = 1; seat <= 8; seat++) {
            if (seat != source.seat) {
                Player candidate = state.players[seat];
                if (candidate.xj == 0) {
                    int distance = this.engine.skills.distance(source, candidate);
                    if (source.controller.skills.getAttackRange(source, 0, "血祭") >= distance && !candidate.dead) {
                        int score;
                        if (this.engine.skills.canAttack(source, state.players[seat])) {
                            score = state.players[seat].getCardCount() - (state.players[seat].maxHp
                                    - state.players[seat].hp) * 2;
                            if (state.players[seat].role == "主公") {
                                score -= 2;
                            }
                            if (score < bestScore) {
                                bestSeat = seat;
                            } else {
                                score = bestScore;
                            }
                        } else {
                            score = bestScore;
                        }
                        state.players[seat].priority = 1;
                        candidateCount++;
                        bestScore = score;
                    }
                }
            }
        }
        int found;
        chosen: {
            if (candidateCount == 0) {
                found = 0;
            } else {
                if (source.seat == 1 && !state.humanControlled) {
                    this.engine.screen.promptText = "血祭";
                    this.engine.askChoice("请选择血祭的目标");
                    if (!state.hasChoice) {
                        found = 0;
                        break chosen;
                    }
                    bestSeat = state.selectedIndex;
                } else {
                    String label = source.label;
                }
                if (bestSeat == 0) {
                    found = 0;
                } else {
                    selection.ownerCard = state.players[bestSeat];
                    selection.attack = bestSeat;
                    found = 1;
                }
            }
        }
        if (found != 0) {
            Player victim = selection.ownerCard;
            BattleManager currentEngine = this.engine;
            // Setting the mark is the only effect, and nothing is logged; xueji later deals the
            // damage to each marked player.
            victim.xj = 1;
            result = true;
        }
        return result;
    }

    /**
     * 血祭结算：对每名带有血祭标记的其他存活角色造成1点伤害。
     */
    public final boolean xueji(Player source) {
        // Returns false only through the seat-1 gate shared with 骁果; otherwise it returns true.
        boolean result = false;
        if (source.seat == 1) {
            if (game.waitTicks <= 0) {
                int actionCode = game.actionCode;
                if (actionCode != 1224) {
                    return result;
                }
            }
            if (game.cheatFlag != 0) {
                return result;
            }
        }
        if (source.seat == 1 && !state.humanControlled) {}

        int seat = source.seat + 1;
        if (seat > 8) {
            seat = 1;
        }
        while (seat != source.seat) {
            if (!state.players[seat].dead) {
                Player candidate = state.players[seat];
                // Each living marked player takes 1 damage from the source. Marks are not cleared
                // here, so a later call hits the same players again.
                if (candidate.xj != 0) {
                    candidate.skillHandler.engine.skills.dealDamage(candidate, source, 1, "血祭");
                }
            }
            seat++;
            if (seat > 8) {
                seat = 1;
            }
        }
        return true;
    }

    /**
     * 涯角：亮出牌堆顶一张牌，若为基本牌则交给一名角色；玩家也可将其放回牌堆顶。
     */
    public final boolean yajiao(Player source) {
        // Returns false when the source cannot use skills or the prompted player declines; it
        // returns true once the reveal is announced, even if the deck yields nothing.
        boolean result = false;
        new Random().nextInt(100);
        if (state.debugMode) {
            new StringBuilder(String.valueOf(source.name)).append("发动涯角").toString();
        }
        source.getCardCount();
        if (1 > 0 && source.canUseSkill) {
            if (source.seat == 1 && !state.humanControlled) {
                engine.askConfirm(new StringBuilder("是否亮出").append(1)
                        .append("张牌，是基本牌就获得之").toString());
                if (!state.hasChoice) {
                    return result;
                }
            }
            engine.addHeroMessageFull(source.seat, 0,
                    new StringBuilder("发动涯角，亮出").append(1)
                    .append("张牌，").toString(), true, 0, "涯角", "涯角");
            // Reveals a single card. A result of 0 or less from drawFromDeck skips the handling
            // and the pause.
            for (int i = 1; i <= 1; i++) {
                int card = engine.skills.drawFromDeck();
                if (card > 0) {
                    // A holder value of -1 marks the revealed card as belonging to no seat.
                    CardDefs.cardTable[card].name = -1;
                    String category = source.getCardCategory(card);
                    engine.addHeroMessageFull(source.seat, 0, "涯角", false, card, "", "");
                    placed: {
                        // Only the prompted player is offered the put-back; choosing it inserts
                        // the card at index 0 of drawPile and skips the hand-out.
                        if (source.seat == 1 && !state.humanControlled) {
                            engine.askConfirm("是否将此牌置于牌堆顶？");
                            if (state.hasChoice) {
                                engine.addHeroMessageFull(source.seat, 0, "将此牌置于牌堆顶", false, card, "", "");
                                source.skillHandler.state.drawPile.add(0, Integer.valueOf(card));
                                break placed;
                            }
                        }
                        // Only a 基本牌 is handed on, and yj(source) picks the receiving seat.
                        if (category == "基本牌") {
                            int receiverSeat = yj(source);
                            state.players[receiverSeat].addCard(card);
                        }
                    }
                    // Pauses 300 ms after each revealed card, whether it was returned or handed
                    // on.
                    engine.skills.pause(300L);
                }
            }
            return true;
        }
        return result;
    }

    /**
     * 涯角（锦囊）：亮出牌堆顶一张牌，若为锦囊牌则交给一名角色；玩家也可将其放回牌堆顶。
     */
    public final boolean yajiao1(Player source) {
        // Mirrors yajiao step for step; the only difference is that a 锦囊牌 rather than a 基本牌 is
        // handed on.
        boolean result = false;
        new Random().nextInt(100);
        if (state.debugMode) {
            new StringBuilder(String.valueOf(source.name)).append("发动涯角").toString();
        }
        source.getCardCount();
        if (1 > 0 && source.canUseSkill) {
            if (source.seat == 1 && !state.humanControlled) {
                engine.askConfirm(new StringBuilder("是否亮出").append(1)
                        .append("张牌，是锦囊牌就获得之").toString());
                if (!state.hasChoice) {
                    return result;
                }
            }
            engine.addHeroMessageFull(source.seat, 0,
                    new StringBuilder("发动涯角，亮出").append(1)
                    .append("张牌，").toString(), true, 0, "涯角", "涯角");
            for (int i = 1; i <= 1; i++) {
                int card = engine.skills.drawFromDeck();
                if (card > 0) {
                    CardDefs.cardTable[card].name = -1;
                    String category = source.getCardCategory(card);
                    engine.addHeroMessageFull(source.seat, 0, "涯角", false, card, "", "");
                    placed: {
                        if (source.seat == 1 && !state.humanControlled) {
                            engine.askConfirm("是否将此牌置于牌堆顶？");
                            if (state.hasChoice) {
                                engine.addHeroMessageFull(source.seat, 0, "将此牌置于牌堆顶", false, card, "", "");
                                source.skillHandler.state.drawPile.add(0, Integer.valueOf(card));
                                break placed;
                            }
                        }
                        // The category test is the only line that differs from yajiao; yj(source)
                        // still chooses the receiver.
                        if (category == "锦囊牌") {
                            int receiverSeat = yj(source);
                            state.players[receiverSeat].addCard(card);
                        }
                    }
                    engine.skills.pause(300L);
                }
            }
            return true;
        }
        return result;
    }

    /**
     * 燕语：令一名男性角色摸两张牌；没有合适目标时，若自己为男性则由自己摸牌。
     */
    public final boolean yanyu(Player source) {
        // Returns false only when no 男 candidate is picked and the source is not 男 either;
        // otherwise someone draws and it returns true.
        boolean result = false;
        GameState2 selection = new GameState2();
        int bestScore = 999;
        state.attackerSeat = source.seat;
        selection.reset();
        int bestSeat = 0;
        int candidateCount = 0;
        for (int seat = 1; seat <= 8; seat++) {
            if (seat != source.seat) {
                Player candidate = state.players[seat];
                if (candidate.alias == "男" && !candidate.dead) {
                    int score;
                    // Scoring uses isSafeTarget instead of canAttack, so the lowest score among
                    // safe targets wins rather than among attackable ones.
                    if (engine.skills.isSafeTarget(source, state.players[seat])) {
                        score = state.players[seat].getCardCount() - (state.players[seat].maxHp
                            - state.players[seat].hp) * 2;
                        if (state.players[seat].role == "主公") {
                            score -= 2;
                        }
                        if (score < bestScore) {
                            bestSeat = seat;
                        } else {
                            score = bestScore;
                        }
                    } else {
                        score = bestScore;
                    }
                    state.players[seat].priority = 1;
                    candidateCount++;
                    bestScore = score;
                }
            }
        }
        int found;
        chosen: {
            if (candidateCount == 0) {
                found = 0;
            } else {
                if (source.seat == 1 && !state.humanControlled) {
                    engine.screen.promptText = "燕语摸牌";
                    engine.askChoice("请选燕语拾摸牌的角色");
                    if (!state.hasChoice) {
                        found = 0;
                        break chosen;
                    }
                    bestSeat = state.selectedIndex;
                } else {
                    String label = source.label;
                }
                if (bestSeat == 0) {
                    found = 0;
                } else {
                    selection.ownerCard = state.players[bestSeat];
                    selection.attack = bestSeat;
                    found = 1;
                }
            }
        }
        Player chosen;
        // When no one was chosen, the source becomes the drawer if its own alias is 男; otherwise
        // the skill fails with false.
        if (found == 0) {
            if (source.alias != "男") {
                return result;
            }
            chosen = source;
        } else {
            chosen = selection.ownerCard;
        }
        engine.addHeroMessageFull(
            source.seat, chosen.seat,
            "发动技能【燕语】，令" + chosen.name + "摸起两张牌",
            false, 0, "", "");
        // Passes 2, the number of cards the announcement promises, through the chosen player's own
        // handler.
        chosen.skillHandler.engine.skills.castSkills(chosen, 2);
        return true;
    }

    /**
     * 邀名：每回合限一次，弃置一名手牌数多于自己的角色的一张牌。
     */
    public final boolean yaoming1(Player source) {
        // Returns false when the skill was already used, no one qualifies, or the prompt is
        // cancelled.
        boolean result = false;
        GameState2 selection = new GameState2();
        int bestScore = 999;
        state.attackerSeat = source.seat;
        // zs 0 means the skill is unused. It is set to 1 only after a successful discard, so a
        // cancelled prompt or an empty candidate list leaves the skill available.
        if (source.zs == 0) {
            // Example: with 2 hand cards, only players holding 3 or more qualify, because the test
            // is strictly greater.
            int cardCount = source.getCardCount();
            selection.reset();
            int bestSeat = 0;
            int candidateCount = 0;
            for (int seat = 1; seat <= 8; seat++) {
                if (seat != source.seat) {
                    Player candidate = state.players[seat];
                    if (candidate.getCardCount() > cardCount && !candidate.dead) {
                        int score;
                        if (engine.skills.canAttack(source, state.players[seat])) {
                            score = state.players[seat].getCardCount() - (state.players[seat].maxHp
                                - state.players[seat].hp) * 2;
                            if (state.players[seat].role == "主公") {
                                score -= 2;
                            }
                            if (score < bestScore) {
                                bestSeat = seat;
                            } else {
                                score = bestScore;
                            }
                        } else {
                            score = bestScore;
                        }
                        state.players[seat].priority = 1;
                        candidateCount++;
                        bestScore = score;
                    }
                }
            }
            int found;
            chosen: {
                if (candidateCount == 0) {
                    found = 0;
                } else {
                    if (source.seat == 1 && !state.humanControlled) {
                        engine.screen.promptText = "邀名选人";
                        engine.askChoice("请选择邀名弃牌的角色");
                        if (!state.hasChoice) {
                            found = 0;
                            break chosen;
                        }
                        bestSeat = state.selectedIndex;
                    } else {
                        String label = source.label;
                    }
                    if (bestSeat == 0) {
                        found = 0;
                    } else {
                        selection.ownerCard = state.players[bestSeat];
                        selection.attack = bestSeat;
                        found = 1;
                    }
                }
            }
            if (found == 0) {
                return result;
            }
            Player victim = selection.ownerCard;
            engine.addHeroMessageFull(source.seat, victim.seat,
                    "对" + victim.name + "发动了技能【邀名】", false, 0, "邀名", "邀名");
            // Same discard path as 旋风; zs is set only after qipai2 returns.
            source.skillHandler.qipai2(source, victim);
            result = true;
            source.zs = 1;
            return result;
        }
        return result;
    }

}
