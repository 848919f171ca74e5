/*
 * Chooses, targets and resolves an attack card play for the seats of a card battle, for the
 * prompted seat as well as automatic ones. Card choice runs from chooseCard into selectCardCore,
 * which returns a hand index (or an equipment slot position), writing that index into
 * result.scores and the card id into result.ranks. Target choice runs through findTarget,
 * searchTarget and findBestTarget, which fill the target fields of the same GameState2.
 * playCardAction then consumes the filled result: fillResultHeads, the message, the discard, and
 * processTarget, processFight and applyEffect for each target in turn. Every method reads the
 * controller's GameState, whose players array is walked over seats 1 to 8, and most resolution
 * steps stop early once table.status is nonzero.
 */
package excel.skill;

import java.util.Random;

/**
 * Keeps only the controller and its table; the per-play state travels in the GameState2 objects
 * passed to each method.
 */
public final class CardPlanner {
    /**
     * Source of skills, moves, screen and the message methods (addMessage, addMessages,
     * addHeroMessageFull) used throughout.
     */
    private BattleManager controller;
    /**
     * The controller's state; seat-indexed players, currentSeat, status and processStack all come
     * from here.
     */
    private GameState table;

    public CardPlanner(BattleManager ctrl) {
        this.controller = ctrl;
        // Captured once here rather than read through the controller each time, so a later
        // replacement of ctrl.state would not be seen by this planner.
        this.table = ctrl.state;
    }

    /**
     * Filters the core search by card type only: the type argument becomes friendOrEnemy and both
     * name filters are passed as empty strings, so the name test in selectCardCore passes for
     * every card.
     */
    private int selectCardOfType(Player player, Player target, String mode, String friendOrEnemy, GameState2 result) {
        return selectCardCore(player, target, mode, friendOrEnemy, "", "", result);
    }

    /**
     * Filters the core search by up to two card names and leaves the type filter empty, which
     * sends selectCardCore down the branch that sets all three match types to the empty literal.
     */
    private int selectCardNamed(Player player, Player target, String mode, String typeA, String typeB, GameState2 result) {
        return selectCardCore(player, target, mode, "", typeA, typeB, result);
    }

    /**
     * Returns the position of the first card that passes, or 0, trying four passes in fixed order:
     * a scan gated on canAttack and on the target holding cards, a type-matched scan of the hand,
     * a single name-or-type lookup, and a filtered lookup followed by the equipment slots. A hit
     * appends one index to result.scores and one card id to result.ranks and sets result.title
     * right before returning, so earlier passes take priority and a 0 return leaves both lists as
     * reset left them.
     */
    private int selectCardCore(Player player, Player target, String mode, String friendOrEnemy, String typeA, String typeB, GameState2 result) {
        String altType = "";
        String bestCardType = "";
        new StringBuilder("").append(friendOrEnemy).toString();
        // Cleared before any pass appends; after this, each hit adds exactly one index and one
        // card id.
        result.reset();
        Player source;
        // With an empty mode the acting seat is the table's current seat and the preferred type
        // comes from that seat's weapon; a weapon value of 0 means none and leaves bestCardType
        // empty. Any other mode makes the given player the source and its title the type.
        if (mode == "") {
            int weapon = this.table.players[this.table.currentSeat].weapon;
            if (weapon > 0) {
                bestCardType = CardRegistry.deck[weapon].type;
            }
            source = this.table.players[this.table.currentSeat];
        } else {
            bestCardType = player.getTitle();
            source = player;
        }
        String excludeType = "";
        if (mode == "") {
            excludeType = "";
        }
        String matchType;
        String matchType2;
        // Derives the three types the second pass accepts. Without a friendOrEnemy filter all
        // three take the empty literal; with one, matchType becomes the filter itself when the
        // second condition holds and the others stay empty.
        if (friendOrEnemy == "") {
            matchType = "";
            altType = "";
            matchType2 = "";
        } else {
            if ((player.canTrigger("") || bestCardType == "") && friendOrEnemy == "") {
                altType = "";
            }
            if (!player.canTrigger("") && bestCardType != "" || friendOrEnemy != "") {
                matchType2 = "";
                matchType = friendOrEnemy;
            } else {
                matchType = "";
                matchType2 = "";
            }
        }
        // The first pass runs only when matchType is still empty, the player's skill checks pass,
        // skills.canAttack allows player against target and the target holds at least one card in
        // total. It scans hand positions 1 through getCardCount(), so an empty hand skips it.
        if (matchType == "" && player.canTrigger("") && player.canTrigger("") && this.controller.skills.canAttack(player, target)
                && target.totalCardCount() > 0) {
            for (int index = 1; index <= player.getCardCount(); index++) {
                int card = player.getCardAt(index);
                String cardType = CardRegistry.deck[card].type;
                String cardName = CardRegistry.deck[card].name;
                // The type override is local to this scan; CardRegistry.deck keeps the card's real
                // type.
                if (player.canTrigger("") && cardName == "") {
                    cardType = "";
                }
                // A card passes when the name filters allow it, its possibly overridden type
                // matches, skills.attackAt accepts it from the acting seat against the target with
                // excludeType, and the target's skill check does not block it.
                if ((typeA == "" && typeB == "" || cardName == typeA || cardName == typeB) && cardType == ""
                        && this.controller.skills.attackAt(source, target, excludeType, card)
                        && (!target.activateSkill("") || cardName != "" && cardName != "")) {
                    result.scores.add(Integer.valueOf(index));
                    result.ranks.add(Integer.valueOf(card));
                    result.title = "";
                    return index;
                }
            }
        }
        // The second pass repeats the hand scan but accepts any of matchType, altType or
        // matchType2 as the type, and stores the title picked for the card.
        for (int index = 1; index <= player.getCardCount(); index++) {
            int card = player.getCardAt(index);
            String cardType = CardRegistry.deck[card].type;
            String cardName = CardRegistry.deck[card].name;
            String title;
            // Same local override as in the first pass; the title chosen in the taken branch is
            // the one written to result.title on a hit.
            if (player.canTrigger("") && cardName == "") {
                cardType = "";
                title = "";
            } else {
                title = "";
            }
            if ((typeA == "" && typeB == "" || cardName == typeA || cardName == typeB)
                    && (cardType == matchType || cardType == altType || cardType == matchType2)
                    && this.controller.skills.attackAt(source, target, excludeType, card)
                    && (!target.activateSkill("") || cardName != "" && cardName != "")) {
                result.scores.add(Integer.valueOf(index));
                result.ranks.add(Integer.valueOf(card));
                result.title = title;
                return index;
            }
        }
        // The third pass asks for a single index through findCardByNameOrType instead of scanning,
        // and checks attackAt with the player itself as the source, even when an empty mode made
        // the current seat the source in the earlier passes.
        if (player.canTrigger("") && (friendOrEnemy == "" || friendOrEnemy == "")) {
            // When the target's skill fires, a call naming either filter gives up with 0 here and
            // skips the fourth pass; otherwise both name filters are replaced before the lookup.
            if (target.activateSkill("")) {
                if (typeA == "" || typeB == "") {
                    return 0;
                }
                typeA = "";
                typeB = "";
            }
            // A non-positive index means the lookup found nothing, and a found card that fails
            // attackAt is not recorded; both cases fall through to the fourth pass.
            int index = player.findCardByNameOrType("", typeA, typeB);
            if (index > 0) {
                int card = player.getCardAt(index);
                if (this.controller.skills.attackAt(player, target, excludeType, card)) {
                    result.scores.add(Integer.valueOf(index));
                    result.ranks.add(Integer.valueOf(card));
                    result.title = "";
                    return index;
                }
            }
        }
        // The fourth pass runs only for the listed name-filter combinations; it first tries
        // findCardByNameOrTypeFiltered, then falls back to one equipped item.
        if (player.canTrigger("") && (friendOrEnemy == "" || friendOrEnemy == "") && (typeA == "" && typeB == ""
                || (typeA == "" || typeA == "") && (typeB == "" || typeB == ""))) {
            int index = player.findCardByNameOrTypeFiltered("", "", "", "");
            if (index > 0) {
                int card = player.getCardAt(index);
                if (this.controller.skills.attackAt(player, target, excludeType, card)) {
                    result.scores.add(Integer.valueOf(index));
                    result.ranks.add(Integer.valueOf(card));
                    result.title = "";
                    return index;
                }
            }
            if (player.board.debug) {
                new StringBuilder("").append("").append(" and ").append("").toString();
            }
            // equipment slots: 31, 28, 30, 29 are the card positions of the equipped items
            int slot = 0;
            // Checks minusHorse, weapon, plusHorse and armor in that order; each later check needs
            // slot still 0, so only the first equipped item whose type and name pass is tried.
            if (player.minusHorse > 0) {
                int slotCard = player.minusHorse;
                String slotType = CardRegistry.deck[slotCard].type;
                String slotName = player.getCardName(slotCard);
                if (slotType != "" && slotType != "" && (slotName == "" || slotName == "")) {
                    slot = 31;
                }
            }
            if (slot == 0 && player.weapon > 0) {
                int slotCard = player.weapon;
                String slotType = CardRegistry.deck[slotCard].type;
                String slotName = player.getCardName(slotCard);
                if (slotType != "" && slotType != "" && (slotName == "" || slotName == "")) {
                    slot = 28;
                }
            }
            if (slot == 0 && player.plusHorse > 0) {
                int slotCard = player.plusHorse;
                String slotType = CardRegistry.deck[slotCard].type;
                String slotName = player.getCardName(slotCard);
                if (slotType != "" && slotType != "" && (slotName == "" || slotName == "")) {
                    slot = 30;
                }
            }
            if (slot == 0 && player.armor > 0) {
                int slotCard = player.armor;
                String slotType = CardRegistry.deck[slotCard].type;
                String slotName = player.getCardName(slotCard);
                if (slotType != "" && slotType != "" && (slotName == "" || slotName == "")) {
                    slot = 29;
                }
            }
            // The slot position, not a hand index, goes to getCardAt and is returned; if that one
            // item fails attackAt the method returns 0 without trying the other slots.
            if (slot > 0) {
                int card = player.getCardAt(slot);
                if (this.controller.skills.attackAt(player, target, excludeType, card)) {
                    result.scores.add(Integer.valueOf(slot));
                    result.ranks.add(Integer.valueOf(card));
                    result.title = "";
                    return slot;
                }
            }
        }
        // No pass produced a card; callers read 0 as nothing to play.
        return 0;
    }

    /**
     * Returns false as soon as a living third seat (neither player nor target) fails isSafeFrom
     * for the target's weapon, its minusHorse, or no card at all. A target holding no cards
     * returns true without any check, as does a table where every other seat is dead.
     */
    private boolean canUseAgainstAll(Player player, Player target) {
        if (target.totalCardCount() != 0) {
            // Seats run 1 through 8, so players needs a Player at every index from 1 to 8, dead or
            // not.
            for (int seat = 1; seat <= 8; seat++) {
                if (seat != player.seat && seat != target.seat && !this.table.players[seat].dead) {
                    if (target.weapon > 0 && !isSafeFrom(player, target, this.table.players[seat], target.weapon)) {
                        return false;
                    }
                    if (target.minusHorse > 0 && !isSafeFrom(player, target, this.table.players[seat], target.minusHorse)) {
                        return false;
                    }
                    if (!isSafeFrom(player, target, this.table.players[seat], 0)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Reports unsafe only when all four hold: the target can use the card (0 for no card) on the
     * other seat, skills.protects links the three, the player can reach that seat, and that seat
     * is hurt or short of cards. For example hp 3 of maxHp 4 counts as hurt; hp 3 of 3 with two
     * hand cards counts because 2 is below 3.
     */
    private boolean isSafeFrom(Player player, Player target, Player other, int card) {
        if (this.controller.skills.attackAt(target, other, "", card) && this.controller.skills.protects(player, target, other)
                && this.controller.skills.canReach(player, other) && (other.maxHp > other.hp || other.getCardCount() < other.hp)) {
            return false;
        }
        return true;
    }

    /**
     * Plain choice: neither cautious nor exclusive, so the selectCardSimple branches and the
     * two-card fallback are all allowed.
     */
    public int selectCardToPlay(Player player, Player target, String mode, GameState2 result) {
        return chooseCard(player, target, mode, false, false, result);
    }

    /**
     * Like selectCardToPlay but lets the caller set cautious, which makes one shield case return 0
     * at once.
     */
    public int selectCardWithFlag(Player player, Player target, String mode, boolean cautious, GameState2 result) {
        return chooseCard(player, target, mode, cautious, false, result);
    }

    /**
     * Returns a hand index or slot position, or 0. The first stage dispatches on the target's
     * shield name into named, typed or simple selection; when that yields nothing the result is
     * reset and, unless exclusive is set or the shield rules it out, a two-card combination is
     * tried through resolveOperand.
     */
    public int chooseCard(Player player, Player target, String mode, boolean cautious, boolean exclusive, GameState2 result) {
        String ownType = "";
        int weapon = player.weapon;
        // Same source rule as selectCardCore: an empty mode reads the current seat's weapon type,
        // any other mode uses the player's title.
        if (mode == "") {
            int currentWeapon = this.table.players[this.table.currentSeat].weapon;
            if (currentWeapon > 0) {
                ownType = CardRegistry.deck[currentWeapon].type;
            }
        } else {
            ownType = player.getTitle();
        }
        String shield = target.getShieldName(player);
        result.reset();
        int index;
        // The filtered selections are used only when a type is known and the target is not the
        // seat in player.lastKillerSide; otherwise the call falls to selectCardSimple, or to
        // nothing when exclusive is set.
        if (ownType != "" && player.lastKillerSide != target.seat) {
            if (shield == "") {
                if (!exclusive) {
                    index = selectCardNamed(player, target, mode, "", "", result);
                } else {
                    index = selectCardNamed(player, target, mode, "", "", result);
                }
            } else if (shield == "") {
                if (!exclusive) {
                    index = selectCardOfType(player, target, mode, "", result);
                    // Retries with a second type when the first finds nothing; in the next shield
                    // case the same retry happens only in exclusive mode.
                    if (index == 0) {
                        index = selectCardOfType(player, target, mode, "", result);
                    }
                } else {
                    index = selectCardOfType(player, target, mode, "", result);
                }
            } else if (shield == "") {
                if (!exclusive) {
                    index = selectCardOfType(player, target, mode, "", result);
                } else {
                    index = selectCardOfType(player, target, mode, "", result);
                    if (index == 0) {
                        index = selectCardOfType(player, target, mode, "", result);
                    }
                }
            } else if (shield == "") {
                if (!exclusive) {
                    // In this shield case a cautious caller gets 0 before any card is looked at,
                    // and an exclusive caller gets 0 as well.
                    if (cautious) {
                        return 0;
                    }
                    index = selectCardSimple(player, target, mode, result);
                } else {
                    index = 0;
                }
            } else if (!exclusive) {
                index = selectCardSimple(player, target, mode, result);
            } else {
                index = 0;
            }
        } else if (!exclusive) {
            index = selectCardSimple(player, target, mode, result);
        } else {
            index = 0;
        }
        if (index > 0) {
            return index;
        }
        // The combo stage starts from an empty result, and the early returns below leave it empty.
        result.reset();
        if (shield == "") {
            return 0;
        }
        if (exclusive) {
            return 0;
        }
        String title = player.getTitle();
        // The combo needs checkTarget to approve the pair and the title to match; the first card
        // comes from resolveOperand when the target has a shield name and its skill stays
        // inactive, otherwise only against a hostile target through findCardByName.
        if (!this.controller.skills.checkTarget(player, target, "")) {
            return 0;
        }
        if (title == "") {
            int first;
            if (shield != "" && !target.activateSkill("")) {
                first = this.controller.skills.resolveOperand(player, 0, "");
            } else {
                if (!this.controller.skills.isHostile(player, target)) {
                    return 0;
                }
                first = player.findCardByName("", "");
            }
            if (first == 0) {
                return 0;
            }
            // The second card is chosen relative to the first, so resolveOperand gets the first
            // index; either being 0 abandons the combo with an empty result.
            int second = this.controller.skills.resolveOperand(player, first, "");
            if (second == 0) {
                return 0;
            }
            // Both indices and both card ids are appended in order, giving ranks a size of 2,
            // which selectTargetLabel tests for; the first index is returned as the play's
            // position.
            result.scores.add(Integer.valueOf(first));
            result.scores.add(Integer.valueOf(second));
            result.ranks.add(Integer.valueOf(player.getCardAt(first)));
            result.ranks.add(Integer.valueOf(player.getCardAt(second)));
            result.comboLabel = "";
            return first;
        }
        return 0;
    }

    /**
     * Derives tag, hint and label from the chosen cards, so it must run after ranks has been
     * filled. Up to the first three card ids are read, with 0 used for missing entries.
     */
    public void fillResultHeads(Player player, GameState2 result) {
        int first;
        if (result.ranks.size() > 0) {
            first = (Integer) result.ranks.get(0);
        } else {
            first = 0;
        }
        int second;
        if (result.ranks.size() > 1) {
            second = (Integer) result.ranks.get(1);
        } else {
            second = 0;
        }
        int size = result.ranks.size();
        int third = 0;
        if (size > 2) {
            third = (Integer) result.ranks.get(2);
        }
        result.tag = player.getTitle();
        // The tag drops the player's title when one of those card ids is the equipped weapon;
        // ranks holding just the weapon's id, for instance, takes this branch. The weapon > 0 test
        // keeps an empty weapon slot from matching the 0 used for absent entries.
        if (player.weapon > 0 && (player.weapon == first || player.weapon == second || player.weapon == third)) {
            result.tag = "";
        }
        // hint is set before the label branch, which returns early when title matches, so hint is
        // filled either way.
        result.hint = selectTargetLabel(player, result);
        if (result.title == "") {
            result.label = "";
            return;
        }
        result.refreshLabel(player);
    }

    /**
     * Probes with a throwaway GameState2 so no caller result is touched. Returns false when
     * chooseTarget finds a seat whose hp is positive and below the player's (hp 2 against own 3,
     * say), or above 2 with the skill active; true when no target is chosen.
     */
    public boolean isSafeToDraw(Player player) {
        GameState2 probe = new GameState2();
        if (this.controller.skills.chooseTarget(player, "", probe)) {
            int ownHp = player.hp;
            int targetHp = probe.ownerCard.hp;
            if (targetHp < ownHp && targetHp > 0 || targetHp > 2 && probe.ownerCard.canTrigger("")) {
                return false;
            }
        }
        return true;
    }

    /**
     * A player at 0 hp or less gets true without any check. Otherwise hp 1 with countSuitSkills at
     * zero returns false; then, if the skill is missing or findTarget finds nobody, a card of the
     * listed types with fewer than two suit skills is refused, and searchTarget must still find a
     * target.
     */
    public boolean canPlayAgainst(Player player, int card) {
        int hp = player.hp;
        GameState2 probe = new GameState2();
        if (hp > 0) {
            if (hp <= 1 && player.countSuitSkills("") == 0 && player.countSuitSkills("") < 2) {
                return false;
            }
            // Both searches write into the same probe, and searchTarget resets it, so nothing
            // findTarget left there carries over.
            if (!player.canTrigger("") || !findTarget(player, true, probe)) {
                if (card > 0 && (CardRegistry.deck[card].type == "" || CardRegistry.deck[card].type == ""
                        || CardRegistry.deck[card].type == "") && player.countSuitSkills("") < 2) {
                    return false;
                }
                if (!searchTarget(player, true, probe)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Resolves one attack against one target and returns false only when the target dodged in
     * processFight; every other outcome, including a dead target, a nonzero table.status, a shield
     * block, immunity or a direct hit, returns true. playCardAction runs its dodge follow-ups on
     * false.
     */
    public boolean processTarget(Player target, Player attacker, GameState2 result) {
        if (this.table.status != 0) {
            return true;
        }
        if (target.dead) {
            return true;
        }
        // result.hero is set so target.useSkill can redirect the attack by replacing it; the
        // redirect branch below reads it back.
        result.hero = target;
        // Records the attacker's seat on the table while this target is resolved.
        this.table.targetingSeat = attacker.seat;
        String shield = target.getShieldName(attacker);
        target.setSelectState("");
        String hint = result.hint;
        String label = result.label;
        // The block flags depend on the tag, the target's shield name and the label and hint
        // captured above; they are cleared first because playCardAction reuses the same result for
        // each target of a play.
        result.shielded = false;
        result.frozen = false;
        result.silenced = false;
        if (result.tag != "" && shield == "" && label.equals("")) {
            result.shielded = true;
        }
        if (result.tag != "" && shield == "" && hint == "") {
            result.frozen = true;
        }
        if (result.tag != "" && shield == "" && hint != "") {
            result.silenced = true;
        }
        // immune starts from the target's skill and is recomputed wherever the target or its
        // equipment can change.
        int immuneBefore = 0;
        if (label.equals("") && target.activateSkill("")) {
            immuneBefore = 1;
        }
        int immune = immuneBefore;
        // When useSkill redirects, the new target from result.hero replaces the old one and its
        // shield, block flags and immunity are computed afresh, since the old target's values no
        // longer apply.
        if (target.useSkill("", attacker, result)) {
            target.setSelectState("");
            result.caption = "";
            target = result.hero;
            String newShield = target.getShieldName(attacker);
            target.setSelectState(result.caption);
            result.shielded = false;
            result.frozen = false;
            result.silenced = false;
            if (result.tag != "" && newShield == "" && label.equals("")) {
                result.shielded = true;
            }
            if (result.tag != "" && newShield == "" && hint == "") {
                result.frozen = true;
            }
            if (result.tag != "" && newShield == "" && hint != "") {
                result.silenced = true;
            }
            immune = 0;
            if (label.equals("") && target.activateSkill("")) {
                immune = 1;
            }
        }
        // A target of different gender triggers a skill on both sides before the weapon steps.
        if (target.gender != attacker.gender) {
            attacker.activateSkill("");
            target.activateSkill("");
        }
        if (result.title == "") {
            attacker.useSkill("", target);
        }
        // 雌雄剑: the target either discards a hand card or the attacker draws
        doubleSword: {
            // Runs only when the tag matches and genders differ. handCount is read before any
            // prompt so the discard decision uses the hand size at trigger time.
            if (result.tag == "") {
                StrikeHandler moves = this.controller.moves;
                int handCount = target.getCardCount();
                if (attacker.gender != target.gender) {
                    // The attacking seat 1 with autoPlay off is asked whether to activate the
                    // double sword; declining leaves the labelled block and skips the whole
                    // effect.
                    if (attacker.seat == 1 && !moves.state.autoPlay) {
                        moves.owner.askConfirm("是否发动【雌雄剑】？");
                        if (!moves.state.confirmed) {
                            break doubleSword;
                        }
                    }
                    moves.owner.addMessageWithFlag(attacker.seat, 0, "发动【雌雄剑】", false);
                    int discard = 0;
                    int cardIndex = 0;
                    // A prompted target chooses a card to discard or declines; an automatic target
                    // discards only with more than two hand cards and when it cannot reach the
                    // attacker, letting resolveOperand pick which.
                    if (handCount > 0) {
                        if (target.seat == 1 && !moves.state.autoPlay) {
                            moves.owner.screen.promptText = "";
                            moves.owner.askChoice("请丢弃一手牌，否则对手摸牌");
                            if (moves.state.confirmed) {
                                discard = 1;
                                cardIndex = moves.state.selectedCard;
                            }
                        } else if (handCount > 2) {
                            if (!moves.owner.skills.canReach(target, attacker)) {
                                discard = 1;
                                cardIndex = moves.owner.skills.resolveOperand(target, 0, "");
                            }
                        }
                    }
                    // A discard needs both the flag and a positive index, so a confirmed choice of
                    // index 0 falls through to the attacker's draw branch, as does an empty hand.
                    if (discard != 0 && cardIndex > 0) {
                        int card = target.getCardAt(cardIndex);
                        target.discardCard(cardIndex, "");
                        moves.owner.addHeroMessage(target.seat, 0, "", true, card);
                    } else {
                        moves.owner.skills.castSkills(attacker, 1);
                        moves.owner.addMessageWithFlag(target.seat, 0,
                                new StringBuilder("").append(attacker.name).append("").toString(), true);
                    }
                }
            }
        }
        if (result.label.equals("")) {
            target.activateSkill("");
        }
        // 慷忾: a nearby player may hand the target a card, which the target may equip
        for (int seat = 1; seat <= 8; seat++) {
            // The labelled block lets a failed check abandon the skill for this helper only; the
            // loop moves on to the next seat.
            helperSkill: {
                if (!this.table.players[seat].dead) {
                    Player helper = this.table.players[seat];
                    if (helper.canTrigger("") && "" == "") {
                        SkillHandler context = helper.context;
                        // The helper must hold the skill, be alive, face a living target and sit
                        // at distance 1 or less from it.
                        if (!target.dead && context.engine.skills.distance(helper, target) <= 1) {
                            // For seat 1 the skill is skipped when chanceValue is below 3 unless
                            // holidayCode equals the fixed code, and whenever cheatFlag is
                            // nonzero.
                            if (helper.seat == 1) {
                                if (context.game.chanceValue < 3) {
                                    int stage = context.game.holidayCode;
                                    if (stage != 1224) {
                                        break helperSkill;
                                    }
                                }
                                if (context.game.cheatFlag != 0) {
                                    break helperSkill;
                                }
                            }
                            // Seat 1 with autoPlay off is asked to confirm; any other helper
                            // proceeds only if it can reach the target.
                            if (helper.seat == 1 && !context.state.autoPlay) {
                                context.engine.askConfirm("是否发动技能【慷忾】？");
                                if (!context.state.confirmed) {
                                    break helperSkill;
                                }
                            } else if (!context.engine.skills.canReach(helper, target)) {
                                break helperSkill;
                            }
                            context.engine.addHeroMessageFull(helper.seat, target.seat, "发动技能【慷忾】", true, 0, "", "");
                            context.engine.skills.castSkills(helper, 1);
                            context.engine.addHeroMessageFull(helper.seat, 0, "", false, 0, "", "");
                            int chosen;
                            // Only a prompted helper giving to someone else picks the card by
                            // hand; otherwise chosen starts at 0 and is filled automatically
                            // below.
                            if (helper.seat != target.seat && helper.seat == 1 && !context.state.autoPlay) {
                                context.engine.screen.promptText = "";
                                context.engine.askChoice(new StringBuilder("").append(target.name).append("").toString());
                                if (context.state.confirmed) {
                                    chosen = context.state.selectedCard;
                                } else {
                                    chosen = 0;
                                }
                            } else {
                                chosen = 0;
                            }
                            // A helper that is itself the target announces the skill but hands
                            // nothing over.
                            if (helper.seat != target.seat) {
                                GameState2 pick = new GameState2();
                                // Automatic choice tries countCardsWithLimit first and uses
                                // rangeOf only when that also gives 0.
                                if (chosen == 0) {
                                    chosen = helper.countCardsWithLimit("", pick, 0);
                                }
                                int cardIndex;
                                if (chosen == 0) {
                                    cardIndex = context.engine.skills.rangeOf(helper);
                                } else {
                                    cardIndex = chosen;
                                }
                                // The card id is read before discardCard removes it from the
                                // helper, then addCard gives it to the target; the new card is
                                // then read at position getCardCount(), the last hand position.
                                int card = helper.getCardAt(cardIndex);
                                context.engine.addHeroMessageFull(helper.seat, target.seat,
                                        new StringBuilder("将一张牌交给").append(target.name).toString(), false, card, "", "");
                                helper.discardCard(cardIndex, "");
                                target.addCard(card);
                                int last = target.getCardCount();
                                String slot = target.getCardDescription(last);
                                String attribute = target.getCardEffect(last, "");
                                // Only a card whose description names one of the equipment slots
                                // can be equipped; a prompted target decides, an automatic one
                                // skips equipping under the listed armor, shield, hint and
                                // hand-size conditions.
                                if (slot.equals("") || slot.equals("") || slot.equals("") || slot.equals("")) {
                                    if (target.seat == 1 && !context.state.autoPlay) {
                                        context.engine.askConfirm("是否装备此牌？");
                                        if (!context.state.confirmed) {
                                            break helperSkill;
                                        }
                                    } else if (!slot.equals("") || target.canTrigger("") && target.armor == 0
                                            || (target.getShieldName(attacker).equals("")
                                            ? result.hint.equals("") && attribute.equals("")
                                            || attacker.getTitle().equals("") && target.getCardCount() == 1 && !target.canTrigger("")
                                            : !target.canTrigger("") || target.armor <= 0)) {
                                        break helperSkill;
                                    }
                                    context.engine.addHeroMessageFull(target.seat, 0, new StringBuilder("").append(slot).toString(),
                                            false, card, "", "");
                                    // The card leaves the hand at its last position before
                                    // entering the slot, the old item in that slot is cleared
                                    // first, and the deck entry's owner becomes the target's seat.
                                    target.discardCard(last, "");
                                    if (slot.equals("")) {
                                        target.clearWeapon("");
                                        target.weapon = card;
                                    } else if (slot.equals("")) {
                                        target.clearArmor("");
                                        target.armor = card;
                                    } else if (slot.equals("")) {
                                        target.clearMinusHorse("");
                                        target.minusHorse = card;
                                    } else if (slot.equals("")) {
                                        target.clearPlusHorse("");
                                        target.plusHorse = card;
                                    }
                                    CardRegistry.deck[card].owner = target.seat;
                                    context.engine.skills.pauseWait(1000L);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The block flags and immunity are evaluated again because an item equipped above can
        // change the target's shield name; flags already set stay set.
        String finalShield = target.getShieldName(attacker);
        if (result.tag != "" && finalShield == "" && label.equals("")) {
            result.shielded = true;
        }
        if (result.tag != "" && finalShield == "" && hint == "") {
            result.frozen = true;
        }
        if (result.tag != "" && finalShield == "" && hint != "") {
            result.silenced = true;
        }
        if (label.equals("") && target.activateSkill("")) {
            immune = 1;
        }
        // A true answer from the second useSkill ends the resolution as handled, with no dodge and
        // no damage.
        target.useSkill("", attacker);
        if (target.useSkill("", attacker)) {
            return true;
        }
        // A pending retaliation voids the attack; the message says the 智迟 skill triggered and this
        // kill has no effect.
        if (target.hasPendingRetaliation()) {
            this.controller.addHeroMessageFull(target.seat, 0, "技能【智迟】被触发，此杀无效！", true, 0, "", "");
            return true;
        }
        // Either of two attacker skills hits directly when no block flag or immunity applies:
        // performAction runs, caption gets the hint back and applyEffect deals damage without
        // asking for a dodge.
        if (attacker.useSkill("", target, result) && !result.silenced && !result.frozen && !result.shielded && immune == 0) {
            this.controller.skills.performAction(attacker, target, "");
            result.title = "";
            result.caption = hint;
            applyEffect(target, attacker, result);
            target.useSkill("", attacker);
            return true;
        }
        if (attacker.useSkill("", target, result) && !result.silenced && !result.frozen && !result.shielded && immune == 0) {
            this.controller.skills.performAction(attacker, target, "");
            result.title = "";
            result.caption = hint;
            applyEffect(target, attacker, result);
            target.useSkill("", attacker);
            return true;
        }
        if (this.table.status != 0) {
            return true;
        }
        // Each block ends with true, so playCardAction skips its dodge follow-ups; the messages
        // say the 仁王盾 shield stops a black kill and the 藤甲 armor stops a plain kill, with no dodge
        // needed.
        if (result.shielded) {
            target.setSelectState("");
            this.controller.addMessageWithFlag(target.seat, 0, "的仁王盾抵御黑色杀！不用出闪", true);
            return true;
        }
        if (result.frozen) {
            target.setSelectState("");
            this.controller.addMessageWithFlag(target.seat, 0, "的藤甲抵御普通杀！不用出闪", true);
            return true;
        }
        if (result.silenced) {
            target.setSelectState("");
            this.controller.addMessageWithFlag(target.seat, 0, "", true);
            return true;
        }
        if (immune != 0) {
            target.setSelectState("");
            this.controller.addHeroMessageFull(target.seat, 0, "此杀无效，不受伤害！", true, 0, "", "");
            return true;
        }
        // Before the dodge exchange, performAction may run when caption differs from every listed
        // value, the target is not the attacker's attackerSide seat, and the hp, faceDown and
        // hasFewerThreats conditions allow it.
        if (result.caption != "" && result.caption != "" && result.caption != "" && result.caption != ""
                && result.caption != "" && attacker.attackerSide != target.seat
                && (!attacker.canTrigger("") || target.hp <= 2 && !target.faceDown)
                && (!target.canTrigger("") || hasFewerThreats(target, attacker))) {
            this.controller.skills.performAction(attacker, target, "");
        }
        // caption is set back to the hint captured at entry because the skills above may have
        // rewritten it.
        result.caption = hint;
        boolean fought = processFight(target, attacker, result);
        target.useSkill("", attacker);
        target.setSelectState("");
        return fought;
    }

    /**
     * Counts living seats other than player and target (others) and how many carry the role marker
     * (neutral), then dispatches on the player's label and its relation to the target. Matching
     * relations go to shouldUseCard in attack mode; the others mostly need at least one neutral
     * seat and a non-cautious caller, and go through in non-attack mode, with focusKey for the
     * strictest case. An unmatched label or relation returns false.
     */
    public boolean canUseCardDirect(Player player, Player target, boolean cautious) {
        String label = player.label;
        String relation = player.getRelation(target);
        int others = 0;
        int neutral = 0;
        for (int seat = 1; seat <= 8; seat++) {
            if (seat != player.seat && seat != target.seat && !this.table.players[seat].dead) {
                others++;
                if (this.table.players[seat].role == "") {
                    neutral++;
                }
            }
        }
        if (label == "") {
            if (relation == "") {
                return shouldUseCard(player, target, true, false);
            }
            if ((relation == "" || relation == "") && !cautious) {
                if (neutral == 0) {
                    return false;
                }
                return shouldUseCard(player, target, false, false);
            }
        } else if (label == "") {
            if (relation == "") {
                return shouldUseCard(player, target, true, false);
            }
            if ((relation == "" || relation == "") && !cautious) {
                if (neutral == 0) {
                    return false;
                }
                return shouldUseCard(player, target, false, false);
            }
            if (relation == "" && !cautious) {
                if (neutral == 0) {
                    return false;
                }
                return shouldUseCard(player, target, false, true);
            }
        } else if (label == "") {
            if (relation == "" || relation == "" || relation == "") {
                return shouldUseCard(player, target, true, false);
            }
            if (relation == "" && !cautious) {
                return shouldUseCard(player, target, false, false);
            }
        } else if (label == "") {
            // In this label case the attack branch also opens when no other seat is alive; the
            // later branches split on whether others is zero.
            if (relation == "" || relation == "" && others == 0) {
                return shouldUseCard(player, target, true, false);
            }
            if (relation == "" || relation == "") {
                if (neutral == 0) {
                    return false;
                }
                return shouldUseCard(player, target, false, false);
            }
            if (relation == "" && others > 0) {
                if (neutral == 0) {
                    return false;
                }
                return shouldUseCard(player, target, false, true);
            }
        }
        return false;
    }

    /**
     * Decides from the target's shield name, hp, hand size and duelSlotA, with a single random
     * roll rand100 in 0..99 shared by every check; false means do not play the card.
     */
    private static boolean shouldUseCard(Player player, Player target, boolean isAttack, boolean focusKey) {
        String shieldName = target.getShieldName(player);
        int targetHp = target.hp;
        int handCardCount = target.getCardCount();
        Random rand = ActionEvaluator.random;
        int rand100 = rand.nextInt(100);

        if (isAttack) {
            // In attack mode
            boolean shouldSkipChecks = false;
            // On the player's own turn with the skill, the random checks are skipped when the
            // target's hand is at least the player's hp or no larger than its attack range; with
            // hp 4 and range 1, hands of 0, 1 or 4 and more skip, hands of 2 or 3 are checked.
            if (player.canTrigger("") && player.seat == player.board.currentSeat) {
                int targetHandCount = target.getCardCount();
                int attackRange = player.engine.skills.getAttackRange(player, 0, "");
                shouldSkipChecks = targetHandCount >= player.hp || targetHandCount <= attackRange;
            }
            if (!shouldSkipChecks) {
                // The refusals divide rand100 by hp plus hand size. With hp 3 and two cards the
                // divisor is 5, so a "below 5" threshold refuses for rand100 0..24 (25 in 100),
                // while "at most 15" refuses for 0..79 (80 in 100).
                if (handCardCount == 0) {
                    if (shieldName == "" && rand100 / (targetHp + handCardCount) < 5) {
                        return false;
                    }
                } else if (target.duelSlotA > 0) {
                    if (handCardCount != 1 || target.totalCardCount() != 1) {
                        return false;
                    }
                } else if (target.duelSlotA < 0) {
                    if (shieldName == "" && rand100 / (targetHp + handCardCount) < 5) {
                        return false;
                    }
                } else if (shieldName == "") {
                    if (rand100 / (targetHp + handCardCount) <= 15) {
                        return false;
                    }
                } else if (rand100 / (targetHp + handCardCount) < 5) {
                    return false;
                }
            }
        } else if (handCardCount != 0 && target.duelSlotA >= 0) {
            // Non-attack mode
            if (target.duelSlotA <= 0) {
                // Non-attack mode with cards in hand and duelSlotA exactly 0 runs these checks; a
                // positive duelSlotA skips them and reaches the final true.
                if (target.hp < 2) {
                    return false;
                }
                if (focusKey && target.hp < 3) {
                    return false;
                }
                // With the matching shield, hp above 2 plays and hp 2 plays on rand100 51..99, 49
                // in 100. Otherwise a hand of at least 3 (4 under focusKey) plays at hp above 2,
                // or at hp 2 on rand100 66..99, 34 in 100.
                if (shieldName == "") {
                    if (target.hp > 2 || target.hp == 2 && rand100 > 50) {
                        return true;
                    }
                } else if (!focusKey && handCardCount >= 3 || focusKey && handCardCount >= 4) {
                    if (target.hp > 2) {
                        return true;
                    }
                    if (target.hp == 2 && rand100 > 65) {
                        return true;
                    }
                }
                return false;
            }
        } else if (shieldName != "" || target.hp <= 2 && (target.hp != 2 || rand100 <= 50)) {
            return false;
        }
        return true;
    }

    /**
     * Counts living seats besides the two that carry the role marker, then applies one of two
     * label rules. Both return false when teamMember holds a skill and has rage marks, when
     * player.duelSlotA is positive, or when the shield name matches; true comes from a negative
     * duelSlotA or an empty hand, and in the first rule also from having no such other seat.
     * Falling through both returns false.
     */
    private boolean hasFewerThreats(Player player, Player teamMember) {
        String memberFaction = player.getRelation(teamMember);
        int otherEnemies = 0;
        for (int seat = 1; seat <= 8; seat++) {
            if (seat != player.seat && seat != teamMember.seat && !this.table.players[seat].dead && this.table.players[seat].role == "") {
                ++otherEnemies;
            }
        }
        if (player.label == "" && (memberFaction == "" || memberFaction == "" || memberFaction == "")) {
            if ((teamMember.canTrigger("") || teamMember.canTrigger("")) && teamMember.rageMarks > 0) {
                return false;
            }
            if (otherEnemies == 0) {
                return true;
            }
            if (player.duelSlotA > 0) {
                return false;
            }
            if (player.getShieldName(teamMember) == "") {
                return false;
            }
            if (player.duelSlotA < 0) {
                return true;
            }
            if (player.getCardCount() == 0) {
                return true;
            }
        }
        if (player.label == "" && memberFaction != "") {
            if ((teamMember.canTrigger("") || teamMember.canTrigger("")) && teamMember.rageMarks > 0) {
                return false;
            }
            if (player.duelSlotA > 0) {
                return false;
            }
            if (player.getShieldName(teamMember) == "") {
                return false;
            }
            if (player.duelSlotA < 0) {
                return true;
            }
            if (player.getCardCount() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the usable, checked seat with the lowest evaluateAction score, lowering a skill
     * holder's score by 3; best starts at 999 so a lower score wins, and the strict comparison
     * keeps the earlier seat on a tie. result.attack is written only on a win, so after reset its
     * > 0 test tells whether a seat was chosen, and ownerCard is then loaded from the table.
     */
    public boolean findTarget(Player player, boolean cautious, GameState2 result) {
        int best = 999;
        result.reset();
        for (int seat = 1; seat <= 8; seat++) {
            Player candidate = this.table.players[seat];
            if (seat != player.seat && !candidate.dead) {
                boolean usable;
                if (cautious) {
                    // A skilled candidate goes through canUseCardDirect; any other needs isHostile
                    // when cautious or shouldAttack otherwise. A candidate with the further skill
                    // must also pass canUseAgainstAll.
                    usable = candidate.canTrigger("") ? canUseCardDirect(player, candidate, true) : this.controller.skills.isHostile(player, candidate);
                } else {
                    usable = candidate.canTrigger("") ? canUseCardDirect(player, candidate, false) : this.controller.skills.shouldAttack(player, candidate, "");
                }
                if (usable && candidate.canTrigger("")) {
                    usable = canUseAgainstAll(player, candidate);
                }
                if (usable && this.controller.skills.checkTarget(player, candidate, "")) {
                    boolean reachable;
                    // reachable depends only on the player, so when the player lacks the skill or
                    // its context has no target, no seat is picked at all.
                    if (!player.canTrigger("")) {
                        reachable = false;
                    } else {
                        reachable = player.context.hasTarget(player);
                    }
                    if (reachable) {
                        int score = this.controller.skills.evaluateAction(player, candidate, "");
                        if (candidate.canTrigger("")) {
                            score -= 3;
                        }
                        if (score < best) {
                            result.attack = seat;
                            best = score;
                        }
                    }
                }
            }
        }
        if (result.attack > 0) {
            result.ownerCard = this.table.players[result.attack];
            return true;
        }
        return false;
    }

    /**
     * The unfiltered search: no type filter and no name filters.
     */
    public int selectCardSimple(Player player, Player target, String mode, GameState2 result) {
        return selectCardCore(player, target, mode, "", "", "", result);
    }

    /**
     * Maps the result's title, the player's title and the first chosen card's type to a label
     * string, testing in a fixed order where the first match returns. An empty ranks list leaves
     * card 0 and cardType empty.
     */
    public String selectTargetLabel(Player player, GameState2 result) {
        String cardType = "";
        String title = player.getTitle();
        String resultTitle = result.title;
        int size = result.ranks.size();
        int card = 0;
        if (size > 0) {
            card = (Integer) result.ranks.get(0);
            cardType = CardRegistry.deck[card].type;
        }
        String ownTitle;
        // When the first card is the equipped weapon the player's title is ignored; a player with
        // no weapon and an empty ranks list also lands here, because both values are 0.
        if (player.weapon == card) {
            ownTitle = "";
        } else {
            ownTitle = title;
        }
        // A two-entry ranks list, as the two-card combo leaves it, gets its own label before the
        // other title checks.
        if (resultTitle == "" && ownTitle == "" && result.ranks.size() == 2) {
            return "";
        }
        if (resultTitle == "") {
            return "";
        }
        if (resultTitle == "") {
            if (ownTitle == "") {
                return "";
            }
            return "";
        }
        if (resultTitle != "" && resultTitle != "") {
            if (resultTitle == "") {
                return "";
            }
            if (cardType == "") {
                return "";
            }
            if (cardType != "" && (cardType != "" || ownTitle != "")) {
                if (resultTitle == "") {
                    // One case returns the table's defaultText, the same text playCardAction hands
                    // to tryDeceive.
                    return this.table.defaultText;
                }
                if (resultTitle == "") {
                    return "";
                }
                return "";
            }
            return "";
        }
        return "";
    }

    /**
     * Returns true only when the player qualifies (skill states, not faceDown, not drunk) and
     * either has hp 0 or less, or finds a target whose duelSlotA is negative, or zero while the
     * hand plus one reaches the player's hp. With hp 3 and two cards, 1 + 2 = 3 passes; with one
     * card it does not.
     */
    public boolean isSafeToPass(Player player) {
        int hp = player.hp;
        GameState2 probe = new GameState2();
        if (!player.canTrigger("") && !player.faceDown && player.canTrigger("") && player.drunkLevel <= 0) {
            if (hp <= 0) {
                return true;
            }
            if (hp > 1 || player.countSuitSkills("") != 0 || player.countSuitSkills("") != 0) {
                int targetSeat;
                // findTarget is tried first and needs the skill; searchTarget runs only when no
                // seat was found, both writing into the same probe.
                if (player.canTrigger("") && findTarget(player, true, probe)) {
                    targetSeat = probe.ownerCard.seat;
                } else {
                    targetSeat = 0;
                }
                if (targetSeat == 0 && searchTarget(player, true, probe)) {
                    targetSeat = probe.ownerCard.seat;
                }
                if (targetSeat > 0 && this.table.players[targetSeat].duelSlotA <= 0) {
                    if (this.table.players[targetSeat].duelSlotA < 0) {
                        return true;
                    }
                    if (1 + player.getCardCount() >= hp) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Asks the target to dodge and returns true when the attack lands or table.status ends the
     * exchange, false when the target dodges. A dodge whose response title matches and which
     * tryDeceive cancels, with status still 0, makes the target respond again.
     */
    public boolean processFight(Player target, Player attacker, GameState2 result) {
        GameState2 response = new GameState2();
        this.controller.screen.promptText = "";
        // Records the responding seat on the table before the prompt.
        this.table.lastActorSeat = target.seat;
        boolean dodged;
        do {
            // response.ranks must hold the dodge card's id whenever a dodge is reported, since its
            // first entry goes to tryDeceive.
            dodged = this.controller.skills.respondDodge(target, attacker, "", attacker, "", result, response);
        } while (dodged && response.title == ""
                && target.tryDeceive("", ((Integer) response.ranks.get(0)).intValue(), null) && this.table.status == 0);
        if (this.table.status != 0) {
            return true;
        }
        // A miss applies the effect at once; a dodge first triggers the target's skill, which can
        // also end the game.
        if (!dodged) {
            applyEffect(target, attacker, result);
        } else {
            target.activateSkill("");
            if (this.table.status != 0) {
                return true;
            }
            // An attacker skill, or differing genders with either side's skill, demands a second
            // dodge; priority 1 marks the target, and applyEffect sets it back to 0 when the
            // attack lands.
            if (attacker.canTrigger("") || target.gender != attacker.gender && (target.canTrigger("") || attacker.canTrigger(""))) {
                target.priority = 1;
                String kind = attacker.canTrigger("") ? "" : "";
                boolean dodgedAgain;
                do {
                    dodgedAgain = this.controller.skills.respondDodge(target, attacker, "", attacker, kind, result, response);
                } while (dodgedAgain && response.title == ""
                        && target.tryDeceive("", ((Integer) response.ranks.get(0)).intValue(), null) && this.table.status == 0);
                if (this.table.status != 0) {
                    return true;
                }
                if (!dodgedAgain) {
                    applyEffect(target, attacker, result);
                    return true;
                }
                target.activateSkill("");
                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * Adds one more target to a multi-target play. ranks must hold at least two card ids, since
     * both are read to build combo, and the player, dead seats and seats already stored in attack,
     * defense or speed are skipped.
     */
    public boolean findBestTarget(Player player, boolean cautious, GameState2 result) {
        int firstCard = (Integer) result.ranks.get(0);
        int secondCard = (Integer) result.ranks.get(1);
        String firstName = player.getCardName(firstCard);
        String secondName = player.getCardName(secondCard);
        int best = 998;
        String combo;
        if (firstName != "" && firstName != "") {
            if (secondName != "" && secondName != "") {
                combo = "";
            } else {
                combo = "";
            }
        } else if (secondName != "" && secondName != "") {
            combo = "";
        } else {
            combo = "";
        }
        int chosen = 0;
        for (int seat = 1; seat <= 8; seat++) {
            if (seat != player.seat && !this.table.players[seat].dead && seat != result.attack && seat != result.defense
                    && seat != result.speed) {
                Player candidate = this.table.players[seat];
                boolean usable;
                if (cautious) {
                    usable = candidate.canTrigger("") ? canUseCardDirect(player, candidate, cautious) : this.controller.skills.isHostile(player, candidate);
                } else {
                    usable = candidate.canTrigger("") ? canUseCardDirect(player, candidate, cautious) : this.controller.skills.shouldAttack(player, candidate, "");
                }
                if (usable && candidate.canTrigger("")) {
                    usable = canUseAgainstAll(player, candidate);
                }
                // A candidate must pass checkTarget and either have a non-matching shield name, or
                // the matching one while combo takes one of two values.
                if (usable && this.controller.skills.checkTarget(player, candidate, "") && (candidate.getShieldName(player) != ""
                        || candidate.getShieldName(player) == "" && (combo == "" || combo == ""))) {
                    // Scored like findTarget, but best starts at 998, so a score of 998 or more
                    // never wins; the strict comparison keeps the earlier seat on ties.
                    int score = this.controller.skills.evaluateAction(player, candidate, "");
                    if (candidate.canTrigger("")) {
                        score -= 3;
                    }
                    if (score < best) {
                        chosen = seat;
                        best = score;
                    }
                }
            }
        }
        if (chosen == 0) {
            return false;
        }
        // The winner goes into the first empty slot in the order attack (ownerCard), defense
        // (hand), speed (deck), health (grave); with all four taken the method returns false
        // without storing it.
        if (result.attack == 0) {
            result.attack = chosen;
            result.ownerCard = this.table.players[chosen];
        } else if (result.defense == 0) {
            result.defense = chosen;
            result.hand = this.table.players[chosen];
        } else if (result.speed == 0) {
            result.speed = chosen;
            result.deck = this.table.players[chosen];
        } else {
            if (result.health != 0) {
                return false;
            }
            result.health = chosen;
            result.grave = this.table.players[chosen];
        }
        return true;
    }

    /**
     * Computes the damage for a landed attack, lets weapon steps replace or add to it, then deals
     * it through tryAttackWithCommand. Damage starts at 1, becomes 2 with the shirtless skill or a
     * matching tag, and gains 1 when result.drunk is set, so shirtless and drunk give 3.
     */
    public void applyEffect(Player victim, Player attacker, GameState2 result) {
        int damage = 1;
        if (attacker.canTrigger("") && attacker.shirtless) {
            damage = 2;
            this.controller.addMessage(victim.seat, 0, "");
        } else if (result.tag == "") {
            damage = 2;
            this.controller.addMessage(victim.seat, 0, "");
        }
        if (result.drunk) {
            damage++;
            this.controller.addMessage(victim.seat, 0, "");
        }
        weaponEffects: {
            // Weapon steps run only without the attacker's skill. Breaking out of this block skips
            // the remaining weapon steps but still deals the damage; the returns inside end the
            // method with no damage dealt.
            if (!attacker.canTrigger("")) {
                if (attacker.canTrigger("")) {
                    damage++;
                }
                // A matching title against a victim with no hand cards adds another point, so the
                // example above reaches 4.
                if (attacker.getTitle().equals("") && victim.getCardCount() == 0) {
                    damage++;
                    this.controller.addMessage(victim.seat, 0, "");
                }
                // A true useSkill answer takes the place of the damage entirely.
                if (attacker.useSkill("", victim, damage)) {
                    return;
                }
                // 寒冰剑: discard up to two of the victim's cards instead of dealing damage
                if (attacker.getTitle().equals("")) {
                    StrikeHandler moves = this.controller.moves;
                    boolean verbose = moves.state.debug;
                    int total = victim.totalCardCount();
                    int times = 2;
                    int discarded;
                    iceSword: {
                        // A victim with no cards leaves discarded at 0; with exactly one card only
                        // one discard is made, and automatic attackers decline that case, as they
                        // do when drunk or when rollSkillChance fails.
                        if (total != 0) {
                            if (total == 1) {
                                times = 1;
                            }
                            if (attacker.seat == 1 && !moves.state.autoPlay) {
                                moves.owner.askConfirm("是否发动【寒冰剑】？");
                                if (!moves.state.confirmed) {
                                    discarded = 0;
                                    break iceSword;
                                }
                            } else {
                                if (attacker.drunkLevel > 0) {
                                    discarded = 0;
                                    break iceSword;
                                }
                                if (!attacker.rollSkillChance("")) {
                                    discarded = 0;
                                    break iceSword;
                                }
                                if (total == 1) {
                                    discarded = 0;
                                    break iceSword;
                                }
                            }
                            int remaining = times;
                            discarded = 0;
                            // Each pass discards one card and sets discarded to 1; a prompted
                            // cancel or a 0 from getDistance breaks out early, so discarded stays
                            // 0 only if nothing was discarded yet. A single discard is enough to
                            // replace the damage.
                            while (true) {
                                if (remaining <= 0) {
                                    discarded = 1;
                                    break;
                                }
                                // handCount is read on each pass because the previous discard
                                // shrinks the hand.
                                int handCount = victim.getCardCount();
                                victim.setSelectState("");
                                int picked;
                                if (attacker.seat == 1 && !moves.state.autoPlay) {
                                    moves.owner.screen.turnCounter = victim.seat;
                                    moves.owner.screen.promptText = "";
                                    moves.owner.askChoice("请选择要弃的牌！");
                                    if (!moves.state.confirmed) {
                                        break;
                                    }
                                    picked = moves.state.selectedCard;
                                } else {
                                    int choice = moves.owner.skills.getDistance(attacker, victim);
                                    if (choice == 0) {
                                        break;
                                    }
                                    picked = choice;
                                }
                                int cardIndex;
                                // A pick of 32 takes a random hand card: nextInt(handCount) gives
                                // 0..handCount-1, shifted to the 1-based positions; any other pick
                                // is used as the position itself.
                                if (picked == 32) {
                                    cardIndex = 1 + ActionEvaluator.random.nextInt(handCount);
                                } else {
                                    cardIndex = picked;
                                }
                                int card = victim.getCardAt(cardIndex);
                                moves.owner.addHeroMessage(attacker.seat, 0,
                                        new StringBuilder("发动【寒冰剑】技能，弃掉").append(victim.name).append("").toString(), false, card);
                                victim.discardCard(cardIndex, "");
                                victim.setSelectState("");
                                moves.owner.skills.pauseWait(1000L);
                                remaining--;
                                discarded = 1;
                            }
                        } else {
                            discarded = 0;
                        }
                    }
                    if (discarded != 0) {
                        return;
                    }
                }
                // 流星锤: the attack card is placed on the victim as 【乐】
                if (result.tag == "") {
                    StrikeHandler moves = this.controller.moves;
                    boolean verbose = moves.state.debug;
                    int placed;
                    meteorHammer: {
                        // Needs the attack card's id in ranks. needed repeats the damage estimate
                        // (1, 2 when shirtless, plus 1 when drunk) so automatic attackers can
                        // weigh the victim's hp.
                        if (result.ranks.size() == 0) {
                            placed = 0;
                        } else {
                            int handCount = victim.getCardCount();
                            int card = (Integer) result.ranks.get(0);
                            int needed = 1;
                            if (attacker.shirtless) {
                                needed = 2;
                            }
                            if (result.drunk) {
                                needed++;
                            }
                            // No placement on a victim with the skill or one whose indulgenceSlot
                            // already holds a card.
                            if (victim.canTrigger("")) {
                                placed = 0;
                            } else if (victim.indulgenceSlot > 0) {
                                placed = 0;
                            } else {
                                if (attacker.seat == 1 && !moves.state.autoPlay) {
                                    moves.owner.askConfirm("是否发动【流星锤】？");
                                    if (!moves.state.confirmed) {
                                        placed = 0;
                                        break meteorHammer;
                                    }
                                } else {
                                    // Automatic attackers decline when drunk, when the victim has
                                    // fewer than three hand cards, or when hp minus needed is 1 or
                                    // less; hp 3 against a shirtless hit (needed 2) leaves 1 and
                                    // declines. The chance roll comes last.
                                    if (attacker.drunkLevel > 0) {
                                        placed = 0;
                                        break meteorHammer;
                                    }
                                    if (handCount < 3 || victim.hp - needed <= 1) {
                                        placed = 0;
                                        break meteorHammer;
                                    }
                                    if (!attacker.rollSkillChance("")) {
                                        placed = 0;
                                        break meteorHammer;
                                    }
                                }
                                // Placing the card as 【乐】 on the victim replaces the damage, which
                                // is why placed leads to a return.
                                victim.placeJudgeCard(card);
                                moves.owner.addHeroMessageFull(attacker.seat, 0,
                                        new StringBuilder("发动流星锤功能，将此杀当【乐】给").append(victim.name).append("").toString(),
                                        true, card, "", "");
                                placed = 1;
                            }
                        }
                    }
                    if (placed != 0) {
                        return;
                    }
                }
                // specialFlag 1 posts a message naming the attacker and ends without damage.
                if (attacker.specialFlag == 1) {
                    this.controller.addMessage(victim.seat, 0,
                            new StringBuilder("").append(attacker.name).append("").toString());
                    return;
                }
                // 麒麟弓: discard one of the victim's horses
                if (attacker.getTitle().equals("")) {
                    StrikeHandler moves = this.controller.moves;
                    boolean verbose = moves.state.debug;
                    // Runs only when the victim has a horse; unlike the steps above it does not
                    // return, so the damage still follows the discard.
                    if (victim.plusHorse != 0 || victim.minusHorse != 0) {
                        int slot;
                        if (attacker.seat == 1 && !moves.state.autoPlay) {
                            moves.owner.screen.promptText = "";
                            moves.owner.screen.turnCounter = victim.seat;
                            victim.setSelectState("");
                            moves.owner.askChoice("请选择需要杀掉的马");
                            if (!moves.state.confirmed) {
                                break weaponEffects;
                            }
                            slot = moves.state.selectedCard;
                        } else {
                            // An automatic attacker that cannot attack yet can reach a skilled
                            // victim prefers the minus horse (31), then the plus horse (30);
                            // without a preference it gives up on a skilled victim and otherwise
                            // takes the plus horse first.
                            int preferred = 0;
                            if (!moves.owner.skills.canAttack(attacker, victim)
                                    && moves.owner.skills.canReach(attacker, victim) && victim.canTrigger("")) {
                                if (victim.minusHorse > 0) {
                                    preferred = 31;
                                } else if (victim.plusHorse > 0) {
                                    preferred = 30;
                                }
                            }
                            if (preferred == 0) {
                                if (victim.canTrigger("")) {
                                    break weaponEffects;
                                }
                                if (victim.plusHorse > 0) {
                                    slot = 30;
                                } else if (victim.minusHorse > 0) {
                                    slot = 31;
                                } else {
                                    slot = preferred;
                                }
                            } else {
                                slot = preferred;
                            }
                        }
                        // A slot of 0 discards nothing.
                        if (slot > 0) {
                            int card = victim.getCardAt(slot);
                            moves.owner.addHeroMessage(attacker.seat, 0,
                                    new StringBuilder("发动【麒麟弓】技能，弃掉").append(victim.name).append("").toString(), true, card);
                            victim.discardCard(slot, "");
                        }
                    }
                }
            }
        }
        // The damage is dealt here; priority returns to 0 so the second-dodge mark set in
        // processFight does not carry over.
        this.controller.skills.tryAttackWithCommand(victim, attacker, damage, result);
        victim.priority = 0;
        // A surviving victim is poisoned when the attacker has the skill; the message says the
        // target was struck by poison.
        if (!victim.dead && attacker.canTrigger("")) {
            victim.poisoned = true;
            this.controller.addMessage(victim.seat, 0, "被毒击，中毒了");
            return;
        }
    }

    /**
     * Executes a prepared play and returns true once the targets were processed or table.status
     * ended things, false when result has no ownerCard or tryDeceive cancels the card. A selection
     * and a target search must have filled result first; the chosen cards are discarded before
     * tryDeceive runs, so a cancelled play still uses them up.
     */
    public boolean playCardAction(Player player, GameState2 result) {
        this.table.processStack.add("");
        String targets = "";
        new StringBuilder("").append(result.title).toString();
        result.caption = "";
        this.table.attackerSeat = player.seat;
        if (result.ownerCard != null) {
            // result.drunk copies the player's drunk state for applyEffect's extra point;
            // drunkLevel itself is cleared only after the last target.
            if (player.drunkLevel > 0) {
                result.drunk = true;
            } else {
                result.drunk = false;
            }
            // fillResultHeads sets tag, hint and label from the chosen cards before the message
            // prefix is built from them.
            fillResultHeads(player, result);
            String tag = result.tag;
            String prefix;
            if (result.title != "") {
                if (tag == "") {
                    prefix = new StringBuilder("").append(result.title).append("").toString();
                } else {
                    prefix = new StringBuilder("").append(tag).append("-").append(result.title).append("").toString();
                }
            } else if (tag == "") {
                prefix = "";
            } else {
                prefix = new StringBuilder("").append(result.tag).append("").toString();
            }
            // each target's seat is encoded as one decimal digit
            int seatCode;
            // Each target adds its seat times a power of ten: ownerCard in the tens, hand in the
            // hundreds, deck in the thousands, grave in the ten-thousands, so seats 3 and 5 as
            // first and second targets give 30 + 500 = 530. Names are joined into targets with
            // commas, each followed by its shield name in angle brackets when it has one.
            if (result.ownerCard != null) {
                seatCode = 0 + 10 * result.ownerCard.seat;
                result.ownerCard.setSelectState("");
                targets = result.ownerCard.name;
                String shield = result.ownerCard.getShieldName(player);
                if (shield != "") {
                    targets = new StringBuilder(String.valueOf(targets)).append("<").append(shield).append(">").toString();
                }
            } else {
                seatCode = 0;
            }
            // Extra targets are added only while table.status is 0.
            if (result.hand != null && this.table.status == 0) {
                seatCode += 100 * result.hand.seat;
                result.hand.setSelectState("");
                targets = new StringBuilder(String.valueOf(targets)).append(",").append(result.hand.name).toString();
                String shield = result.hand.getShieldName(player);
                if (shield != "") {
                    targets = new StringBuilder(String.valueOf(targets)).append("<").append(shield).append(">").toString();
                }
            }
            if (result.deck != null && this.table.status == 0) {
                seatCode += 1000 * result.deck.seat;
                result.deck.setSelectState("");
                targets = new StringBuilder(String.valueOf(targets)).append(",").append(result.deck.name).toString();
                String shield = result.deck.getShieldName(player);
                if (shield != "") {
                    targets = new StringBuilder(String.valueOf(targets)).append("<").append(shield).append(">").toString();
                }
            }
            if (result.grave != null && this.table.status == 0) {
                seatCode += 10000 * result.grave.seat;
                result.grave.setSelectState("");
                targets = new StringBuilder(String.valueOf(targets)).append(",").append(result.grave.name).toString();
                String shield = result.grave.getShieldName(player);
                if (shield != "") {
                    targets = new StringBuilder(String.valueOf(targets)).append("<").append(shield).append(">").toString();
                }
            }
            String message = new StringBuilder(String.valueOf(prefix)).append(targets).toString();
            String hint = result.hint;
            if (hint == "") {
                hint = "";
            }
            this.controller.addMessages(player.seat, seatCode, message, result.ranks, hint, result.title);
            // Discards the hand indices in result.scores, so those indices must still point at the
            // chosen cards at this point.
            player.discardCards("", result.scores);
            player.activateSkill("");
            player.activateSkill("");
            this.controller.skills.pauseWait(1000L);
            if (result.label.equals("")) {
                player.activateSkill("");
            }
            // A nonempty title proceeds at once; otherwise tryDeceive gets the first card id and
            // the first target, and a true answer skips to return false.
            if (result.title != "" || !player.tryDeceive(this.table.defaultText, ((Integer) result.ranks.get(0)).intValue(), result.ownerCard)) {
                if (this.table.status != 0) {
                    return true;
                }
                // attackTally and killsUsed count up only on the player's own turn; a matching tag
                // sets killsUsed back to 1 instead.
                if (this.table.currentSeat == player.seat) {
                    player.attackTally = 1 + player.attackTally;
                    player.killsUsed = 1 + player.killsUsed;
                    if (tag == "") {
                        player.killsUsed = 1;
                    }
                }
                // Targets are resolved in slot order; a false from processTarget (a dodge)
                // triggers useSkill and, when the title matches, the Qinglong slash or stone axe
                // follow-up, while any other outcome calls the three-argument useSkill.
                if (result.ownerCard != null) {
                    if (!processTarget(result.ownerCard, player, result)) {
                        player.useSkill("", result.ownerCard);
                        if (player.getTitle().equals("")) {
                            this.controller.moves.tryQinglongSlash(player, result.ownerCard);
                        }
                        if (player.getTitle().equals("")) {
                            this.controller.moves.tryStoneAxe(player, result.ownerCard, result);
                        }
                    } else {
                        player.useSkill("", result.ownerCard, result);
                    }
                }
                if (result.hand != null) {
                    if (!processTarget(result.hand, player, result)) {
                        player.useSkill("", result.hand);
                        if (player.getTitle().equals("")) {
                            this.controller.moves.tryQinglongSlash(player, result.hand);
                        }
                        if (player.getTitle().equals("")) {
                            this.controller.moves.tryStoneAxe(player, result.hand, result);
                        }
                    } else {
                        player.useSkill("", result.hand, result);
                    }
                }
                if (result.deck != null) {
                    if (!processTarget(result.deck, player, result)) {
                        player.useSkill("", result.deck);
                        if (player.getTitle().equals("")) {
                            this.controller.moves.tryQinglongSlash(player, result.deck);
                        }
                        if (player.getTitle().equals("")) {
                            this.controller.moves.tryStoneAxe(player, result.deck, result);
                        }
                    } else {
                        player.useSkill("", result.deck, result);
                    }
                }
                if (result.grave != null) {
                    if (!processTarget(result.grave, player, result)) {
                        player.useSkill("", result.grave);
                        if (player.getTitle().equals("")) {
                            this.controller.moves.tryQinglongSlash(player, result.grave);
                        }
                        if (player.getTitle().equals("")) {
                            this.controller.moves.tryStoneAxe(player, result.grave, result);
                        }
                    } else {
                        player.useSkill("", result.grave, result);
                    }
                }
                // The drunk state covers the whole play and is cleared after the last target.
                player.drunkLevel = 0;
                return true;
            }
        }
        return false;
    }

    /**
     * Looks for a target and card pair. It first tries only the seat in lastKillerSide and returns
     * at once when a card can be played there; otherwise it scores every usable seat and keeps the
     * lowest. candidateResult is reused across seats because selectCardWithFlag resets it each
     * time, and the winner's indices, card ids and title are copied into result.
     */
    public boolean searchTarget(Player player, boolean cautious, GameState2 result) {
        int penalty = 0;
        GameState2 candidateResult = new GameState2();
        GameState2 check = new GameState2();
        result.reset();
        result.counter = 0;
        for (int seat = 1; seat <= 8; seat++) {
            // penalty carries a seat's score forward, or 998 for a pending retaliation, and only a
            // value below 998 returns here; since only the lastKillerSide seat enters, the loop
            // handles one seat at most.
            if (seat == player.lastKillerSide && !this.table.players[seat].dead) {
                Player candidate = this.table.players[seat];
                int index = selectCardWithFlag(player, candidate, "", true, candidateResult);
                // A card that checkCardUse rejects for a skilled candidate counts as no card.
                if (index > 0 && candidate.canTrigger("") && player.checkCardUse("", check, index, "") == 0) {
                    index = 0;
                }
                if (index > 0) {
                    int score;
                    if (candidate.guardFlag > 0 && selectTargetLabel(player, candidateResult) != "") {
                        score = 998;
                    } else {
                        score = penalty;
                    }
                    if (candidate.canTrigger("") && !this.controller.skills.canAttack(player, candidate, "")) {
                        score = 998;
                    }
                    if (candidate.canTrigger("") && !this.controller.skills.canProtect(player, candidate, "")) {
                        score = 998;
                    }
                    if (candidate.hasPendingRetaliation()) {
                        penalty = 998;
                    } else {
                        penalty = score;
                    }
                    if (penalty < 998) {
                        result.ownerCard = candidate;
                        result.attack = seat;
                        result.setSortedScores(candidateResult.scores);
                        result.setSortedRanks(candidateResult.ranks);
                        result.title = candidateResult.title;
                        return true;
                    }
                }
            }
        }
        // Scores start at 998, so a seat forced to 998 below is never chosen; ties keep the
        // earlier seat.
        int best = 998;
        for (int seat = 1; seat <= 8; seat++) {
            if (seat != player.seat && !this.table.players[seat].dead) {
                Player candidate = this.table.players[seat];
                boolean usable;
                if (cautious) {
                    usable = candidate.canTrigger("") ? canUseCardDirect(player, candidate, cautious) : this.controller.skills.isHostile(player, candidate);
                } else {
                    usable = candidate.canTrigger("") ? canUseCardDirect(player, candidate, cautious) : this.controller.skills.shouldAttack(player, candidate, "");
                }
                if (usable && candidate.canTrigger("")) {
                    usable = canUseAgainstAll(player, candidate);
                }
                if (usable) {
                    int index = selectCardWithFlag(player, candidate, "", cautious, candidateResult);
                    if (index > 0 && candidate.canTrigger("") && player.checkCardUse("", check, index, "") == 0) {
                        index = 0;
                    }
                    if (index > 0) {
                        // evaluateAction gives the base score, lower being better; a base of 5
                        // with only the first skill adjustment and the bleed adjustment becomes 5
                        // - 3 - 6 = -4.
                        int score = this.controller.skills.evaluateAction(player, candidate, "");
                        new StringBuilder(String.valueOf(player.name)).append("(").append(player.label).append(")").toString();
                        new StringBuilder("").append(candidate.name).append("(").append(candidate.role)
                                .append("").append(score).toString();
                        if (candidate.canTrigger("")) {
                            score -= 3;
                        }
                        if (candidate.canTrigger("")) {
                            score += 2;
                        }
                        if (candidate.canTrigger("") && candidate.getShieldName(player) == "") {
                            score += 3;
                        }
                        if (candidate.bleedCount > 0 && selectTargetLabel(player, candidateResult) == "") {
                            score -= 6;
                        }
                        if (candidate.guardFlag > 0 && selectTargetLabel(player, candidateResult) != "") {
                            // guardFlag with a non-matching label, failing canAttack or
                            // canProtect, or a pending retaliation each force 998, excluding the
                            // seat.
                            score = 998;
                        }
                        if (candidate.canTrigger("") && !this.controller.skills.canAttack(player, candidate, "")) {
                            score = 998;
                        }
                        if (candidate.canTrigger("") && !this.controller.skills.canProtect(player, candidate, "")) {
                            score = 998;
                        }
                        if (candidate.hasPendingRetaliation()) {
                            score = 998;
                        }
                        if (score < best) {
                            result.ownerCard = candidate;
                            result.attack = seat;
                            result.setSortedScores(candidateResult.scores);
                            result.setSortedRanks(candidateResult.ranks);
                            result.title = candidateResult.title;
                            best = score;
                        }
                    }
                }
            }
        }
        if (result.attack > 0) {
            new StringBuilder("获取杀对象成功").append(result.ownerCard.name).toString();
            return true;
        }
        return false;
    }

    /**
     * Returns the card index from selectCardWithFlag when the player holds a card and at least one
     * other living seat carries the role marker, lacks the skill and has a non-matching shield
     * name; otherwise 0. When that count is 0, result still holds the selection made here.
     */
    public int countPossibleTargets(Player player, Player target, GameState2 result) {
        result.reset();
        if (player.totalCardCount() != 0) {
            int index = selectCardWithFlag(player, target, "", false, result);
            if (index != 0) {
                int count = 0;
                for (int seat = 1; seat <= 8; seat++) {
                    if (seat != player.seat && seat != target.seat && !this.table.players[seat].dead && this.table.players[seat].role == ""
                            && !this.table.players[seat].canTrigger("") && this.table.players[seat].getShieldName(player) != "") {
                        count++;
                    }
                }
                if (count != 0) {
                    return index;
                }
                return 0;
            }
        }
        return 0;
    }

    /**
     * Posts the play, discards result.scores and pauses, then heals the player by 1 through
     * recoverHealth. A matching-title card cancelled by tryDeceive returns false, and a nonzero
     * table.status returns true without the heal.
     */
    public boolean confirmAction(Player player, GameState2 result) {
        String title = result.title;
        this.table.processStack.add("");
        String message;
        if (title == "") {
            message = "";
        } else {
            message = new StringBuilder("").append(title).append("").toString();
        }
        this.controller.addMessages(player.seat, 0, message, result.ranks, "", title);
        player.discardCards("", result.scores);
        this.controller.skills.pauseWait(1000L);
        if (title == "" && player.tryDeceive("", ((Integer) result.ranks.get(0)).intValue(), player)) {
            return false;
        }
        if (this.table.status != 0) {
            return true;
        }
        player.recoverHealth(player, 1, true);
        return true;
    }

    /**
     * Same sequence as confirmAction, but success sets drunkLevel to 1 instead of healing, which
     * playCardAction later turns into result.drunk and one extra damage point.
     */
    public boolean markSelected(Player player, GameState2 result) {
        String title = result.title;
        this.table.processStack.add("");
        String message;
        if (title == "") {
            message = "";
        } else {
            message = new StringBuilder("").append(title).append("").toString();
        }
        this.controller.addMessages(player.seat, 0, message, result.ranks, "", title);
        player.discardCards("", result.scores);
        this.controller.skills.pauseWait(1000L);
        if (title == "" && player.tryDeceive("", ((Integer) result.ranks.get(0)).intValue(), player)) {
            return false;
        }
        player.drunkLevel = 1;
        return true;
    }

    /**
     * Picks two hand cards for a combo when the title matches and the hand holds at least two.
     * Seat 1 with autoPlay off gets 1 back with result left reset, so that seat picks by hand;
     * other seats get the first index from resolveOperand with the second chosen relative to it,
     * or 0 if either is missing.
     */
    public int selectTwoCards(Player player, GameState2 result) {
        String title = player.getTitle();
        result.reset();
        if (title == "" && player.getCardCount() >= 2) {
            if (player.seat == 1 && !this.table.autoPlay) {
                return 1;
            }
            int first = this.controller.skills.resolveOperand(player, 0, "");
            if (first != 0) {
                int second = this.controller.skills.resolveOperand(player, first, "");
                if (second != 0) {
                    result.scores.add(Integer.valueOf(first));
                    result.scores.add(Integer.valueOf(second));
                    result.ranks.add(Integer.valueOf(player.getCardAt(first)));
                    result.ranks.add(Integer.valueOf(player.getCardAt(second)));
                    result.comboLabel = "";
                    return first;
                }
            }
        }
        return 0;
    }
}
