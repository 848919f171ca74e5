/*
 * Carries out several skill effects of a seat-based card game whose players sit in state.players
 * at seats 1 to 8. Each method reads and writes the shared GameState and goes through
 * BattleManager for log lines, prompts and the rules checks held in engine.skills. Seat 1 with
 * autoPlay off takes the interactive path: askConfirm and askChoice leave their answer in
 * state.confirmed, state.selectedSeat or state.selectedCardIndex, which the method reads right
 * after the call, while other seats use AI selection. Methods that pick targets write the result
 * into a caller-supplied Card2 (targetSeat, targetPlayer, mode, slot, cardId, judged) and report
 * success as a boolean.
 */
package excel.skill;

import java.util.ArrayList;
import java.util.Random;

// Handlers for several skill effects, such as discards, card exchanges, target picking and
// card comparisons.
public final class SkillHandler {
    /**
     * Constants holding escaped text: some serve as skill names passed to activateSkill,
     * addSkillCount, canTrigger and the message calls, others as fragments joined with player
     * names and counts into log lines.
     */
    private static final String desc = "\u79bb\u95f4";
    private static final String chance = "\u53d1\u52a8\u6280\u80fd\u3010\u79bb\u95f4\u3011\uff0c";
    private static final String suffix = " \u5bf9 ";
    private static final String plum = "\u53d1\u8d77\u51b3\u6597\u5566\uff01";
    private static final String gather = "\u96c6\u667a";
    private static final String agitate = "\u6fc0\u6602";
    private static final String assist = "\u53d1\u52a8\u6280\u80fd\u3010\u4ec1\u5fb7\u3011\uff0c\u5c06";
    private static final String right_quote = "\u5f20\u624b\u724c\u9001\u7ed9";
    private static final String morality = "(\u4ee5\u5fb7\u670d\u4eba\uff0c\u80fd\u670d\u4e8e\u4eba\uff01)";
    private static final String injury = "\u4f24\u901d";
    private static final String Hades = "\u5236\u8861";
    private static final String import_str = "\u53d1\u52a8\u6280\u80fd\u3010\u5236\u8861\u3011";
    private static final String loss = "\u4e22\u5f03";
    private static final String elegy = "\u53d1\u52a8\u6280\u80fd\u3010\u67ad\u59ec\u3011\uff1a\u201c\u54fc\u201d";
    private static final String on = "\u8282\u547d";
    private static final String which = "\u82f1\u9b42";
    private static final String kouling = "\u5f3a\u88ad";
    private static final String mimic = "\u5929\u4e49";
    private static final String nan = "\u7537";
    private static final String peng = "\u6b66\u9b42";
    private static final String corner = "\u7a7a\u57ce";

    /**
     * Shared game state read and written by every method here; it and engine are package-private
     * and never assigned in this class, so both must be set before any handler runs.
     */
    GameState state;
    BattleManager engine;

    /**
     * Discards source's card at index, marks both players, logs and counts the skill, then runs
     * skill activations on the two players and an attack exchange between them; it returns true on
     * every path.
     */
    public final boolean sowDiscord(Player source, Player first, Player second, int index) {
        Card2 card = new Card2();
        // The id is read before discardCard so the log line and notifyOthers receive the card that
        // was at index.
        int cardId = source.getCardAt(index);
        source.discardCard(index, "\u79bb\u95f4");
        first.setSelectState("\u6740");
        second.setSelectState("\u6740");
        state.lastTrickSource = second.seat;
        engine.addHeroMessageFull(source.seat, first.seat, chance + second.name + suffix + first.name + plum, true, cardId, desc, "\u79bb\u95f4");
        engine.skills.notifyOthers(source, cardId);
        source.addSkillCount("\u79bb\u95f4");

        second.activateSkill("\u65e0\u8c0b");
        // Each activation may set state.interrupt; this check and the nested one stop the effect
        // as soon as one does, and the method still returns true.
        if (state.interrupt == 0) {
            second.activateSkill(gather);
            second.activateSkill(agitate);
            first.activateSkill(agitate);
            if (state.interrupt == 0) {
                Player attacker;
                Player defender;
                // A pending retaliation on first ends the effect with a log line before any
                // exchange starts.
                if (first.hasPendingRetaliation()) {
                    engine.addHeroMessageFull(first.seat, 0, "\u6280\u80fd\u3010\u667a\u8fdf\u3011\u88ab\u89e6\u53d1\uff0c\u8be5\u9526\u56ca\u65e0\u6548\uff01", true, 0, "", "\u667a\u8fdf");
                    return true;
                } else {
                    attacker = first;
                    defender = second;
                }

                // The duel goes back and forth until one side cannot answer or the game is interrupted
                while (true) {
                    // When the current attacker fails canAttackWithSkill and no interrupt is set,
                    // the roles swap: first against second, then second against first, and so on.
                    // The loop returns as soon as the call succeeds, or when the interrupt is set
                    // after a failed call; the same card object is passed every round.
                    if (!engine.ai.canAttackWithSkill(attacker, defender, card) && state.interrupt == 0) {
                        if (attacker.seat == first.seat) {
                            defender = first;
                            attacker = second;
                            continue;
                        }
                        defender = second;
                        attacker = first;
                        continue;
                    }

                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Tries to swap card for a card of source that changes its judgement, returning true and
     * rewriting card on success; a source with no cards at all returns false at once.
     */
    public final boolean chooseSkillCard(Player source, Player first, Player second, Card2 card) {
        int totalCards = source.totalCardCount();
        int cardCount = source.getCardCount();
        String skillName = card.skillName;
        Card2 info = new Card2();
        if (totalCards == 0) {
            return false;
        }
        // Seat 1 without autoPlay is the human player; a cancel at either prompt returns false
        // without touching card.
        if (source.seat == 1 && !state.autoPlay) {
            engine.askConfirm("\u662f\u5426\u53d1\u52a8\u3010\u9b3c\u9053\u3011\uff1f");
            if (!state.confirmed) {
                return false;
            }
            engine.screen.hint = "\u9b3c\u9053";
            engine.askChoice("\u8bf7\u9009\u51fa\u4e00\u5f20\u9ed1\u724c");
            if (!state.confirmed) {
                return false;
            }
            card.slot = state.selectedCardIndex;
            card.cardId = source.getCardAt(state.selectedCardIndex);
            info.cardId = card.cardId;
            info.skillName = card.skillName;
            // info is a scratch Card2 carrying only the id and skill name, so updateDisplayFlag
            // judges the chosen card without changing card.
            card.judged = engine.skills.updateDisplayFlag(first, info);
            return true;
        }
        // On the AI path card.cardId is handed to isSpecialCard as an index; each branch below is
        // a precondition on the skill name and targets, and failing it returns false before the
        // scan.
        int targetIndex = card.cardId;
        if ((skillName == "\u53cc\u96c4") || (skillName == "\u5c6f\u7530")) {
            if (!isSpecialCard(source, targetIndex)) {
                return false;
            }
        } else if ((skillName == "\u95ea\u7535") && first.canTrigger("\u7ea2\u989c")) {
            if (!isSpecialCard(source, targetIndex)) {
                return false;
            }
        } else if ((skillName == "\u95ea\u7535") && (first.getShieldName(first) == "\u9ec4\u91d1\u94e0")) {
            if (!isSpecialCard(source, targetIndex)) {
                return false;
            }
        } else if (skillName == "\u60b2\u6b4c") {
            if (card.judged) {
                if (engine.skills.isAllowedPair(source, first) || engine.skills.isAllowedPair(source, second)
                        || !engine.skills.canAttack(source, first) || !engine.skills.canAttack(source, second)) {
                    return false;
                }
            } else {
                if (engine.skills.canAttack(source, first) || engine.skills.canAttack(source, second)
                        || !engine.skills.isAllowedPair(source, first)) {
                    return false;
                }
                if (!engine.skills.isAllowedPair(source, second)) {
                    return false;
                }
            }
        } else {
            // Any other skill name checks only first: canAttack when already judged, canReach
            // otherwise.
            if (card.judged) {
                if (!engine.skills.canAttack(source, first)) {
                    return false;
                }
            } else {
                if (!engine.skills.canReach(source, first)) {
                    return false;
                }
            }
        }

        // Look for a black card (hand or slots 28 and up) that flips the judgement
        for (int slot = 1; slot <= 31; ++slot) {
            int cardId = source.getCardAt(slot);
            // Slots above the hand count and below 28 are skipped: with cardCount 4 the scan reads
            // slots 1 to 4 and 28 to 31.
            if ((cardId > 0) && ((slot <= cardCount) || (slot >= 28))
                    && ((CardDefs.heroes[cardId].suit == "\u6885\u82b1") || (CardDefs.heroes[cardId].suit == "\u9ed1\u6843"))) {
                // The three checks below clear cardId to exclude a card; the last two keep the
                // named cards only when card.skillName is one of three listed names, and the
                // second applies only at slot 28.
                if ((card.skillName == "\u94c1\u9a91") && (second.seat == source.seat) && (source.countSuitSkills("\u95ea") == 0)
                        && (source.getShieldName(first) != "\u516b\u5366\u9635")) {
                    cardId = 0;
                }
                if ((cardId > 0) && (slot == 28) && (CardDefs.heroes[cardId].name == "\u7389\u73ba")
                        && (card.skillName != "\u95ea\u7535") && (card.skillName != "\u96f7\u51fb") && (card.skillName != "\u6b66\u9b42")) {
                    cardId = 0;
                }
                if ((cardId > 0) && (CardDefs.heroes[cardId].name == "\u516b\u5366\u9635") && (card.skillName != "\u95ea\u7535")
                        && (card.skillName != "\u96f7\u51fb") && (card.skillName != "\u6b66\u9b42")) {
                    cardId = 0;
                }
                if (cardId > 0) {
                    info.cardId = cardId;
                    info.skillName = card.skillName;
                    boolean judged = engine.skills.updateDisplayFlag(first, info);
                    // A candidate is taken only if it flips the judgement; the lowest such slot
                    // wins, and card's slot, cardId and judged are rewritten together.
                    if (judged != card.judged) {
                        card.slot = slot;
                        card.cardId = cardId;
                        card.judged = judged;
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Moves each listed slot's card from source to target, then updates source's counters. cards
     * holds Integer slot indices cast on each read and taken in list order, with a discard between
     * reads; an empty list returns false with no effect.
     */
    public final boolean giveCards(Player source, Player target, ArrayList cards) {
        int size = cards.size();
        if (size == 0) {
            return false;
        }

        engine.skills.performAction(source, target, "\u6551\u547d");
        target.setSelectState("\u6551\u547d");
        engine.addHeroMessageFull(source.seat, target.seat,
                assist + size + right_quote + target.name + morality, false, 0, "\u4ec1\u5fb7", "\u4ec1\u5fb7");
        for (int i = 0; i < size; i++) {
            int cardIndex = (Integer) cards.get(i);
            int cardId = source.getCardAt(cardIndex);
            source.discardCard(cardIndex, "\u4ec1\u5fb7");
            target.addCard(cardId);
            // Each matching card given to a target that can trigger the checked skill advances
            // source.currentIndex by one.
            if (CardDefs.heroes[cardId].name == "\u95ea") {
                if (target.canTrigger("\u96f7\u51fb")) {
                    source.currentIndex = source.currentIndex + 1;
                }
            }
        }
        // drawBonus accumulates across calls: giving one card and later another takes it from 1 to
        // 2 and tries the one-point heal then. actionCount2 is set only when recoverHealth returns
        // true, so a failed heal can be retried by a later call.
        source.drawBonus = source.drawBonus + size;
        if (source.drawBonus >= 2) {
            if (source.actionCount2 == 0) {
                if (source.recoverHealth(source, 1, true)) {
                    source.actionCount2 = 1;
                }
            }
        }

        source.activateSkill(injury);
        target.setSelectState("");
        return true;
    }
    /**
     * Discards the listed slots of source, then has castSkills act for the same number of cards;
     * an empty list returns false.
     */
    public final boolean balanceHand(Player source, ArrayList cards) {
        boolean mandatory = state.enabled;
        int size = cards.size();
        if (size == 0) {
            return false;
        }

        source.addSkillCount(Hades);
        // charges drops by one per use when the checked skill can trigger, but never below zero.
        if (source.canTrigger("\u6781\u7565")) {
            if (source.charges > 0) {
                source.charges = source.charges - 1;
            }
        }
        engine.addHeroMessageFull(source.seat, 0, import_str, true, 0, Hades, Hades);
        String skillName = "";
        for (int i = 0; i < size; i++) {
            int cardIndex = (Integer) cards.get(i);
            int cardId = source.getCardAt(cardIndex);
            // Only the card at slot 28 has its name kept; it is read before discardCard runs.
            if (cardIndex == 28) {
                skillName = CardDefs.heroes[cardId].name;
            }
            source.discardCard(cardIndex, Hades);
            engine.addHeroMessage(source.seat, 0, loss, false, cardId);
        }
        source.activateSkill(injury);
        // castSkills gets the number discarded, so discarding three cards leads to
        // castSkills(source, 3), and the draw message appears only when it returns true.
        if (engine.skills.castSkills(source, size)) {
            engine.addMessage(source.seat, 0, "\u6478\u8d77" + size + "\u5f20\u724c");
        }
        // applyJadeSeal runs after the draw, and only when the slot-28 card discarded here had the
        // checked name.
        if (skillName == "\u7389\u73ba") {
            engine.moves.applyJadeSeal(source);
        }
        return true;
    }

    /**
     * Does nothing for a dead source or one whose skillReady is false; otherwise logs and calls
     * castSkills(source, 2).
     */
    public final void lament(Player source) {
        boolean mandatory = state.enabled;
        if (source.dead || !source.skillReady) {
            return;
        }
        engine.addHeroMessageFull(source.seat, 0, elegy, false, 0, "\u67ad\u59ec", "\u67ad\u59ec");
        engine.skills.castSkills(source, 2);
    }

    /**
     * Runs up to count rounds, each letting source pick a player whose hand is refilled; returns
     * whether any round completed.
     */
    public final boolean drawCards(Player source, int count) {
        boolean mandatory = state.enabled;
        int selected;
        int maxCards;
        int handCount;
        Card2 card = new Card2();
        boolean triggered = false;
        for (int i2 = 1; i2 <= count; i2 = i2 + 1) {
            // chooseTarget fills card with an AI pick; a false result skips this round, as does a
            // human cancel, and the same card object is reused every round.
            if (!engine.skills.chooseTarget(source, on, card)) {
                continue;
            }
            if ((source.seat == 1) && (state.autoPlay == false)) {
                engine.screen.hint = on;
                engine.askChoice("\u8bf7\u9009\u62e9\u3010\u8282\u547d\u3011\u7684\u5bf9\u8c61");
                if (!state.confirmed) {
                    continue;
                }
                selected = state.selectedSeat;
            } else {
                selected = card.targetSeat;
            }

            // Refill up to the target's max HP, at most five cards
            maxCards = state.players[selected].maxHp;
            if (maxCards > 5) {
                maxCards = 5;
            }
            handCount = state.players[selected].getCardCount();

            // performAction is skipped only for a target that can trigger corner and holds no hand
            // cards; the refill still happens.
            if ((state.players[selected].canTrigger(corner) == false) || (handCount != 0)) {
                engine.skills.performAction(source, state.players[selected], on);
            }
            // Clamped at zero, so a target already at or above the cap draws nothing.
            handCount = Math.max(0, maxCards - handCount);
            engine.skills.castSkills(state.players[selected], handCount);
            if (state.interrupt == 0) {
                engine.addHeroMessageFull(source.seat, selected,
                        "\u5bf9" + state.players[selected].name
                        + "\u53d1\u52a8\u3010\u8282\u547d\u3011\u6280\u80fd\uff0c\u8865\u5145\u4e86" + handCount
                        + "\u5f20\u624b\u724c", true, 0, on, on);
            }
            // triggered becomes true once any round gets here, even when an interrupt suppressed
            // the message.
            triggered = true;
        }
        return triggered;
    }
    /**
     * Chooses a target and a mode for a draw-and-discard effect of size count, storing both in
     * card after resetting it; returns false when no target is found or the human cancels.
     */
    public final boolean soulExchange(Player source, int count, Card2 card) {
        ArrayList<Integer> safeSeats = new ArrayList<Integer>();
        ArrayList<Integer> exactSeats = new ArrayList<Integer>();
        ArrayList<Integer> hostileSeats = new ArrayList<Integer>();

        card.reset();
        state.attackerSide = source.seat;
        // On the AI path candidates are sorted into three lists, then one is picked at random from
        // the first non-empty list in the order safe, hostile, exact.
        if (source.seat != 1 || state.autoPlay) {
            hostileSeats.clear();
            safeSeats.clear();
            exactSeats.clear();
            for (int seat = 1; seat <= 8; seat++) {
                Player other = state.players[seat];
                if ((seat != source.seat) && (other.dead == false)) {
                    int totalCards = other.totalCardCount();
                    int handCount = other.getCardCount();
                    // exactSeats fills only when count is 1 and the target's only card is in hand;
                    // safeSeats and hostileSeats fill only when count exceeds 1, so for count 0 or
                    // less the method returns false.
                    if ((count == 1) && (totalCards == 1) && (handCount == 1)
                            && (engine.skills.isSafeTarget(source, other))) {
                        exactSeats.add(seat);
                    }
                    if (count > 1) {
                        if (engine.skills.isSafeTarget(source, other)) {
                            if ((other.canTrigger(corner) == false) || (handCount != 0)) {
                                safeSeats.add(seat);
                            }
                        } else if (engine.skills.isHostile(source, other)
                                && ((other.canTrigger(corner) == false) || (totalCards + 1 != count))) {
                            hostileSeats.add(seat);
                        }
                    }
                }
            }
            // Mode 1: draw count, discard 1; mode 2: draw 1, discard count
            if (safeSeats.size() > 0) {
                card.targetSeat = safeSeats.get(new Random().nextInt(safeSeats.size()));
                card.targetPlayer = state.players[card.targetSeat];
                card.mode = 1;
                return true;
            }
            if (hostileSeats.size() > 0) {
                card.targetSeat = hostileSeats.get(new Random().nextInt(hostileSeats.size()));
                card.targetPlayer = state.players[card.targetSeat];
                card.mode = 2;
                return true;
            }
            if (exactSeats.size() > 0) {
                card.targetSeat = exactSeats.get(new Random().nextInt(exactSeats.size()));
                card.targetPlayer = state.players[card.targetSeat];
                card.mode = 1;
                return true;
            }
            return false;
        }
        // On the human path a cancel here returns false before any priority changes.
        engine.askConfirm("\u662f\u5426\u53d1\u52a8\u82f1\u9b42\uff1f(\u8ba9\u5bf9\u624b\u6478" + count
                + "\u5f031/\u64781\u5f03" + count + ")");
        if (state.confirmed) {
            engine.screen.hint = which;
            // priority 1 marks every living seat other than source as selectable for the choice
            // prompt.
            for (int seat = 1; seat <= 8; seat++) {
                if ((seat != source.seat) && (state.players[seat].dead == false)) {
                    state.players[seat].priority = 1;
                }
            }
            engine.askChoice("\u8bf7\u9009\u62e9\u3010\u82f1\u9b42\u3011\u7684\u5bf9\u8c61(\u6478" + count
                    + "\u5f031/\u64781\u5f03" + count + ")");
            if (!state.confirmed) {
                for (int seat = 1; seat <= 8; seat++) {
                    if ((seat != source.seat) && (state.players[seat].dead == false)) {
                        state.players[seat].priority = 0;
                    }
                }
                return false;
            }
            card.targetSeat = state.selectedSeat;
            card.targetPlayer = state.players[card.targetSeat];
            // After a pick, every other living seat goes back to 0 while the chosen seat keeps 1.
            for (int seat = 1; seat <= 8; seat++) {
                if ((seat != source.seat) && (state.players[seat].dead == false) && (card.targetSeat != seat)) {
                    state.players[seat].priority = 0;
                }
            }
            engine.askConfirm("\u786e\u5b9a\uff1a\u6478" + count
                    + "\u5f20\u724c\u5f031\u5f20\u724c\uff1b\u53d6\u6d88\uff1a\u64781\u5f20\u724c\u5f03" + count
                    + "\u5f20\u724c");
            // The final prompt sets the mode: confirm gives 1, cancel gives 2.
            if (state.confirmed) {
                card.mode = 1;
            } else {
                card.mode = 2;
            }
            return true;
        }
        return false;
    }

    /**
     * Marks candidate targets through priority and, for the AI, picks the best-scored hostile
     * candidate into card after resetting it.
     */
    public final boolean forceSkill(Player source, Card2 card) {
        int candidates = 0;
        int curDist = 999;
        card.reset();
        state.attackerSide = source.seat;
        for (int i = 1; i <= 8; i = i + 1) {
            if ((i == source.seat) || (state.players[i].dead == true)) {
                continue;
            }

            if (engine.skills.checkTarget(source, state.players[i], kouling)) {
                candidates = candidates + 1;
                // priority is set for each living seat except source: 1 when checkTarget passes,
                // -1 otherwise; source and dead seats keep their value.
                state.players[i].priority = 1;
                if (engine.skills.isHostile(source, state.players[i])) {
                    int dist = engine.skills.evaluateAction(source, state.players[i], kouling);
                    // Only hostile candidates are scored; the lowest score under 998 wins, and the
                    // strict comparison keeps the earlier seat on ties, e.g. seats 3 and 6 both
                    // scoring 5 give seat 3.
                    if (dist < curDist) {
                        if (dist < 998) {
                            curDist = dist;
                            card.targetSeat = i;
                            card.targetPlayer = state.players[i];
                        }
                    }
                }
            } else {
                state.players[i].priority = -1;
            }
        }
        if (candidates == 0) {
            return false;
        }
        // The AI succeeds only if a hostile target was scored; the human path returns true
        // whenever any candidate exists, even with card.targetSeat still 0.
        if ((source.seat != 1) || (state.autoPlay)) {
            if (card.targetSeat > 0) {
                return true;
            } else {
                return false;
            }
        }

        return true;
    }
    /**
     * Always returns true. Tags a fresh Card2 with kouling as reason and skill tag, calls
     * tryAttackWithCommand for source (with null) and then for target (with source), then
     * performAction and the skill count.
     */
    public final boolean forceStrike(Player source, Player target) {
        Card2 card = new Card2();
        engine.addHeroMessageFull(source.seat, target.seat,
                "\u5bf9" + target.name + "\u53d1\u52a8\u3010\u6389\u8840\u5f3a\u88ad\u3011\uff0c\u591f\u51f6\u608d\uff01", true, 0, kouling, kouling);
        card.reason = kouling;
        card.skillTag = kouling;
        engine.skills.tryAttackWithCommand(source, null, 1, card);
        engine.skills.tryAttackWithCommand(target, source, 1, card);
        engine.skills.performAction(source, target, "\u6740");
        source.addSkillCount(kouling);
        return true;
    }

    /**
     * Both players discard one hand card and the higher tokenType decides: a win only logs, a loss
     * sets source.silenced; the skill is counted either way, and true is returned once the skill
     * was ready.
     */
    public final boolean compareCards(Player source, Player target, int cardIndex) {
        boolean mandatory = state.enabled;
        String name1 = "\u5929\u4e49";
        int targetCards = 0;
        int targetIndex = 0;

        // Read before any discard; it bounds the random pick below.
        targetCards = target.getCardCount();

        // A source whose skill is not ready returns false before anything is logged or discarded.
        if (source.skillReady == false) {
            return false;
        }
        engine.addHeroMessageFull(source.seat, target.seat,
                "\u5bf9" + target.name + "\u53d1\u52a8\u3010\u5929\u4e49\u3011\uff0c\u6bd4\u62fc\u70b9\u6570\u4e86\uff01", true, 0, mimic, mimic);
        int sourceCard = source.getCardAt(cardIndex);
        if ((target.seat == 1) && (state.autoPlay == false)) {
            engine.screen.hint = "\u88ab\u5929\u4e49";
            engine.askChoice("\u8bf7\u60a8\u6253\u51fa\u4e00\u5f20\u624b\u724c\u4e0e\u5bf9\u65b9\u62fc\u70b9");
            if (state.confirmed == false) {
                // A human cancel picks a random hand slot from 1 to targetCards; Random.nextInt
                // needs targetCards above zero.
                targetIndex = 1 + new Random().nextInt(targetCards);
            } else {
                targetIndex = state.selectedCardIndex;
            }
        } else {
            targetIndex = engine.skills.chooseCardIndex(target, source, "\u88ab\u5929\u4e49", false, false);
        }
        // Both ids are read before the discards so they can be logged and compared afterwards.
        int targetCard = target.getCardAt(targetIndex);
        source.discardCard(cardIndex, mimic);
        target.discardCard(targetIndex, "\u88ab\u5929\u4e49");
        engine.addHeroMessageFull(source.seat, 0, "\u6253\u51fa\u7684\u724c\u662f", false, sourceCard, "", "");
        engine.addHeroMessageFull(target.seat, 0, "\u6253\u51fa\u7684\u724c\u662f", true, targetCard, "", "");
        // Only a strictly higher tokenType wins; a tie, e.g. 7 against 7, counts as a loss and
        // sets source.silenced.
        if (engine.skills.tokenType(sourceCard) > engine.skills.tokenType(targetCard)) {
            engine.addMessage(source.seat, 0, "\u4e0e" + target.name + "\u62fc\u70b9\u8d62\u4e86\uff01");
            engine.addMessageWithFlag(source.seat, 0, "\u6740\u8ddd\u79bb\u65e0\u9650\u3001\u53ef\u989d\u5916\u51fa1\u6740\u3001\u53ef\u989d\u5916\u67401\u4eba\uff01", true);
        } else {
            source.silenced = true;
            engine.addMessageWithFlag(source.seat, 0, "\u4e0e" + target.name + "\u62fc\u70b9\u6ca1\u8d62\uff01\u672c\u56de\u5408\u4e0d\u80fd\u518d\u4f7f\u7528\u3010\u6740\u3011", true);
        }

        source.addSkillCount(name1);
        return true;
    }

    /**
     * Picks a seat for card by scanning clockwise from source.seat + 1, wrapping from 8 to 1 and
     * stopping before source.seat; e.g. source 7 visits 8, 1, 2, up to 6. Every pass skips target,
     * dead seats and seats whose gender differs from nan, and the first hit of a pass wins.
     * Returns false, with card reset, when nothing is selected.
     */
    public final boolean findMaleTarget(Player source, Player target, Card2 card) {
        int k;
        int i;
        int selected = 0;
        card.reset();
        k = source.seat + 1;
        if (k > 8) {
            k = 1;
        }
        // First pass: attackable seats that can trigger peng.
        while (true) {
            if (k == source.seat) {
                break;
            }
            if ((k != target.seat) && (!state.players[k].dead)) {
                if (state.players[k].gender == nan) {
                    if (engine.skills.canAttack(source, state.players[k])) {
                        if (state.players[k].canTrigger(peng)) {
                            selected = k;
                            break;
                        }
                    }
                }
            }
            k = k + 1;
            if (k > 8) {
                k = 1;
            }
        }
        // Second pass: any attackable seat; the third pass then takes any seat source cannot
        // reach.
        if (selected == 0) {
            k = source.seat + 1;
            if (k > 8) {
                k = 1;
            }
            while (k != source.seat) {
                if (k != target.seat) {
                    if ((!state.players[k].dead) && (state.players[k].gender == nan)) {
                        if (engine.skills.canAttack(source, state.players[k])) {
                            selected = k;
                            break;
                        }
                    }
                }
                k = k + 1;
                if (k > 8) {
                    k = 1;
                }
            }
        }
        if (selected == 0) {
            k = source.seat + 1;
            if (k > 8) {
                k = 1;
            }
            while (k != source.seat) {
                if (k != target.seat) {
                    if ((!state.players[k].dead) && (state.players[k].gender == nan)) {
                        if (engine.skills.canReach(source, state.players[k]) == false) {
                            selected = k;
                            break;
                        }
                    }
                }
                k = k + 1;
                if (k > 8) {
                    k = 1;
                }
            }
        }
        // A reachable player with more than two cards takes precedence unless the current pick is safe
        if (selected == 0 || target.getCardCount() == 0 || target.hp == 1) {
            i = source.seat + 1;
            if (i > 8) {
                i = 1;
            }
            while (i != source.seat) {
                if (i != target.seat) {
                    if ((!state.players[i].dead) && (state.players[i].gender == nan)) {
                        if (engine.skills.canReach(source, state.players[i])) {
                            if (state.players[i].getCardCount() > 2 || target.getCardCount() == 0) {
                                selected = i;
                                break;
                            }
                        }
                    }
                }
                i = i + 1;
                if (i > 8) {
                    i = 1;
                }
            }
        }
        if (selected == 0) {
            return false;
        }
        card.targetSeat = selected;
        card.targetPlayer = state.players[selected];
        return true;
    }

}
