/*
 * Decides, for automated play, which armor card to equip and whether to take up a weapon card, and
 * moves weapon, armor and horse cards from the hand into their equipment slots. findDefenseCard
 * and shouldUseCard only choose; the equip methods act. Each equip method reads the hand position
 * from card.scores[0] and the card id from card.ranks[0], pushes a label onto state.processStack,
 * posts a hero message and discards the card from hand. It then clears the old slot, stores the
 * new id in the slot, records the player's seat as the card's owner in CardRegistry.deck, and
 * pauses one second. Seat 1 with autoPlay off is the prompted seat, which bypasses the automated
 * refusals in the armor and horse equip methods.
 */
package excel.skill;

import excel.ui.ExcelSGS;

public final class EquipmentHandler {
    GameState state;
    BattleManager owner;
    ExcelSGS ui;

    /**
     * The constructor copies owner.state and owner.settings once, so later replacing them on the
     * owner is not seen by this handler.
     */
    public EquipmentHandler(BattleManager owner) {
        this.owner = owner;
        this.state = this.owner.state;
        this.ui = owner.settings;
    }

    /**
     * Returns a 1-based hand position of an armor card worth equipping, or 0 for none. card is
     * reset and then filled by the playCard and countCardsWithLimit lookups. With no armor
     * equipped it tries named cards in a fixed order and falls back to any armor card. With armor
     * equipped it returns a card only when the equipped armor, a skill or a suit change for a
     * needed discard favours a swap.
     */
    public static int findDefenseCard(Player player, GameState2 card) {
        card.reset();
        // index is a hand position of an armor-type card; 0 means the hand holds none, and the
        // method then goes straight to the final return 0.
        int index = player.playCard("\u9632\u5177", card);
        if (index != 0) {
            int cardId = player.getCardAt(index);
            int found;
            // armor of 0 means no armor is equipped yet.
            if (player.armor == 0) {
                // Any of these skills makes armor unwanted, so the search stops with 0 even though
                // an armor card is in hand.
                if (player.canTrigger("\u516b\u9635") || player.canTrigger("\u4ec1\u738b") || player.canTrigger("\u955c\u94e0") || player.canTrigger("\u85e4\u7532") || player.canTrigger("\u6bc5\u91cd")) {
                    return 0;
                }

                // This named card is looked for first only while hurt, e.g. hp 3 of maxHp 4; at
                // full health this lookup is skipped.
                if (player.hp < player.maxHp) {
                    found = player.countCardsWithLimit("\u767d\u94f6\u72ee\u5b50", card, 0);
                    if (found > 0) {
                        return found;
                    }
                }

                found = player.countCardsWithLimit("\u516b\u5366\u9635", card, 0);
                if (found > 0) {
                    return found;
                }

                found = player.countCardsWithLimit("\u85e4\u7532", card, 0);
                if (found > 0) {
                    return found;
                }

                // Last resort with an empty slot: any armor-type card that playCard finds.
                found = player.playCard("\u9632\u5177", card);
                if (found > 0) {
                    return found;
                }
            } else {
                // Suit of the equipped armor, compared with the candidate's suit in the
                // discard-driven swaps below.
                String armorSuit = CardRegistry.deck[player.armor].suit;
                found = 0;
                // The equipped armor is the named one here, so only the low-hp rule or one skill
                // can return a card on this branch.
                if (player.getShieldName(player) == "\u516b\u5366\u9635") {
                    if (player.hp < player.maxHp) {
                        found = player.countCardsWithLimit("\u767d\u94f6\u72ee\u5b50", card, 0);
                        // The low-hp rule needs hp below 2 and the named skill absent. Even then
                        // it returns found only when the hand holds more than one armor card.
                        if (found > 0 && player.hp < 2 && !player.canTrigger("\u9f99\u9b42")) {
                            if (player.board.debug) {
                                StringBuilder message = new StringBuilder("\u83b7\u53d6\u624b\u724c\u7c7b\u578b\u6570\u91cf");
                                message.append("\u9632\u5177");
                                message.toString();
                            }

                            int armorCount = 0;

                            // Hand positions run from 1, as getCardAt and getCardEffect take
                            // them. Cards whose effect reads as the strike name count as basic,
                            // not armor.
                            for (int i = 1; i <= player.getCardCount(); ++i) {
                                int id = player.getCardAt(i);
                                String type = CardRegistry.deck[id].type;
                                if (player.getCardEffect(i, "") == "\u6740") {
                                    type = "\u57fa\u672c\u724c";
                                }

                                if (type == "\u9632\u5177") {
                                    ++armorCount;
                                }
                            }

                            // With one armor card, e.g. armorCount 1, nothing is returned here and
                            // control moves on to the skill check below.
                            if (armorCount > 1) {
                                return found;
                            }
                        }
                    }

                    // found from the low-hp lookup is not returned on this path; only this skill's
                    // playCard result can be.
                    if (player.canTrigger("\u67ad\u59ec")) {
                        found = player.playCard("\u9632\u5177", card);
                        if (found > 0) {
                            return found;
                        }
                    }
                } else {
                    // The equipped armor is another card. Every return on this branch gives index,
                    // the card found at the start, not a fresh search result.
                    if (player.getShieldName(player) == "\u767d\u94f6\u72ee\u5b50" && player.hp < player.maxHp) {
                        return index;
                    }

                    // These two skills favour a swap only when the candidate is this named armor.
                    if (CardRegistry.deck[cardId].name == "\u516b\u5366\u9635") {
                        if (player.canTrigger("\u5929\u5992")) {
                            return index;
                        }

                        if (player.canTrigger("\u96f7\u51fb")) {
                            return index;
                        }
                    }

                    if (player.canTrigger("\u67ad\u59ec")) {
                        return index;
                    }

                    if (player.canTrigger("\u8fde\u8425")) {
                        return index;
                    }

                    // This skill favours a swap only when the armor card is the sole card in hand.
                    if (player.canTrigger("\u7a7a\u57ce") && player.getCardCount() == 1) {
                        return index;
                    }

                    // Suit-driven swaps are considered only when the player must discard. Even
                    // then they are skipped if the named skill is present with killsUsed 0.
                    if (player.countDiscardNeeded() > 0 && (!player.canTrigger("\u514b\u5df1") || player.killsUsed != 0)) {
                        // Each suit rule needs the skill, a candidate of one of the two listed
                        // suits, and a suit different from armorSuit. A candidate of the same suit
                        // as the equipped armor never qualifies.
                        if (player.canTrigger("\u96f7\u51fb") && (CardRegistry.deck[cardId].suit == "\u9ed1\u6843" || CardRegistry.deck[cardId].suit == "\u6885\u82b1") && armorSuit != CardRegistry.deck[cardId].suit) {
                            return index;
                        }

                        if (player.canTrigger("\u6025\u6551") && (CardRegistry.deck[cardId].suit == "\u65b9\u5757" || CardRegistry.deck[cardId].suit == "\u7ea2\u6843") && armorSuit != CardRegistry.deck[cardId].suit) {
                            return index;
                        }

                        if (player.canTrigger("\u6b66\u5723") && (CardRegistry.deck[cardId].suit == "\u65b9\u5757" || CardRegistry.deck[cardId].suit == "\u7ea2\u6843") && armorSuit != CardRegistry.deck[cardId].suit) {
                            return index;
                        }
                    }
                }
            }
        }

        // Reached when no rule picked a card, including the case of no armor card in hand.
        return 0;
    }

    /**
     * Discards the card at the given hand position with the named reason, then lets castSkills
     * react for the player. The reforge message is posted only when those skills left
     * pendingAction at 0; both outcomes return true.
     */
    public final boolean reforgeWeapon(Player player, int index) {
        this.state.processStack.add("\u91cd\u94f8\u6b66\u5668");
        // The card id is read before discardCard takes the card out of that position, so the
        // message can still name it.
        int cardId = player.getCardAt(index);
        player.discardCard(index, "\u91cd\u94f8");
        this.owner.skills.castSkills(player, 1);
        if (this.state.pendingAction != 0) {
            return true;
        } else {
            this.owner.addHeroMessageFull(player.seat, 0, "\u91cd\u94f8\u6b66\u5668\u724c", true, cardId, "\u91cd\u94f8", "");
            return true;
        }
    }

    /**
     * Decides whether the weapon card at index should be equipped. Every automated refusal returns
     * false, and a found target returns true. When the weapon slot is empty and searchTarget finds
     * no target, fallback is returned. In mode 90, a set fallback refuses at once.
     */
    public final boolean shouldUseCard(Player player, int index, boolean fallback) {
        String weaponName = "";
        GameState2 target = new GameState2();
        // activateSkill, not canTrigger, is used for this check; a true result refuses the card.
        if (player.activateSkill("\u795e\u621f")) {
            return false;
        }

        // Mode 90 has its own early refusals, including when fallback is set.
        if (this.state.mode == 90) {
            // In this mode, a player with this label and no weapon refuses.
            if (player.label == "\u4e3b\u516c" && player.weapon == 0) {
                return false;
            }

            if (fallback) {
                return false;
            }
        }

        int weaponId = player.weapon;
        if (weaponId > 0) {
            weaponName = CardRegistry.deck[weaponId].name;
        }

        // Any one of these three skills refuses every weapon card.
        if (!player.canTrigger("\u56de\u67aa") && !player.canTrigger("\u7687\u547d") && !player.canTrigger("\u8fdc\u5c04")) {
            int cardId = player.getCardAt(index);
            String cardName = CardRegistry.deck[cardId].name;
            // An equipped weapon with this name is never replaced.
            if (weaponName == "\u7389\u73ba") {
                return false;
            } else if (player.canTrigger("\u88f8\u8863") && cardName == "\u7389\u73ba") {
                return false;
            } else if (player.canTrigger("\u67ad\u59ec")) {
                return true;
            } else {
                boolean selected;
                // Empty slot: the named crossbow is refused when the named skill is present; any
                // other candidate is tried with searchTarget.
                if (weaponId == 0) {
                    if (player.canTrigger("\u5486\u54ee") && cardName == "\u8bf8\u845b\u8fde\u5f29") {
                        return false;
                    } else {
                        // titleIdx holds the candidate only for the duration of searchTarget, and is
                        // restored to 0 on every path so later checks see no candidate.
                        player.titleIdx = cardId;
                        selected = this.owner.events.searchTarget(player, false, target);
                        player.titleIdx = 0;
                        return selected ? true : fallback;
                    }
                } else if (player.canUseAbility()) {
                    if (this.owner.events.searchTarget(player, false, target)) {
                        if (weaponName != "\u8bf8\u845b\u8fde\u5f29") {
                            return false;
                        } else if (target.ownerCard.getShieldName(player) == "\u516b\u5366\u9635" && cardName == "\u9752\u91ed\u5251") {
                            player.titleIdx = cardId;
                            selected = this.owner.events.searchTarget(player, false, target);
                            player.titleIdx = 0;
                            return selected;
                        } else if (player.gender != target.ownerCard.gender && cardName == "\u96cc\u96c4\u53cc\u80a1\u5251") {
                            player.titleIdx = cardId;
                            selected = this.owner.events.searchTarget(player, false, target);
                            player.titleIdx = 0;
                            return selected;
                        } else {
                            return false;
                        }
                    } else {
                        // The current weapon finds no target, so the candidate is accepted if it
                        // finds one.
                        player.titleIdx = cardId;
                        selected = this.owner.events.searchTarget(player, false, target);
                        player.titleIdx = 0;
                        return selected;
                    }
                } else if (weaponName != "\u8bf8\u845b\u8fde\u5f29" && cardName == "\u8bf8\u845b\u8fde\u5f29" && !player.canTrigger("\u5486\u54ee")) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Has no refusal rules and always equips and returns true. Choosing whether to equip is left
     * to callers such as shouldUseCard.
     */
    public final boolean equipWeapon(Player player, GameState2 card) {
        this.state.processStack.add("\u88c5\u5907\u6b66\u5668");
        int handIndex = (Integer) card.scores.get(0);
        int cardId = (Integer) card.ranks.get(0);
        // The message names the card by cardId taken from card.ranks, so posting it before the
        // discard still shows the right card.
        this.owner.addHeroMessageFull(player.seat, 0, "\u88c5\u5907\u6b66\u5668", false, cardId, "\u88c5\u5907", "");
        player.discardCard(handIndex, "\u88c5\u5907");
        // The old slot is cleared before weapon is set to the new id.
        player.clearWeapon("\u88c5\u5907");
        player.weapon = cardId;
        // Other code that indexes the deck by card id finds the equipping seat here.
        CardRegistry.deck[cardId].owner = player.seat;
        BattleManager frame = this.owner;
        // Only this named spear plays sound 119 on mountSlot; any other weapon resets mountSlot
        // instead.
        if (CardRegistry.deck[cardId].name == "\u4e08\u516b\u86c7\u77db") {
            Player.playSound(player.mountSlot, 119);
        } else {
            player.mountSlot.reset();
        }

        this.owner.skills.pauseWait(1000L);
        return true;
    }

    /**
     * Returns false without touching hand or slot when a blocking skill applies or the current
     * armor is kept. Otherwise it equips and returns true.
     */
    public final boolean equipArmor(Player player, GameState2 card) {
        this.state.processStack.add("\u88c5\u5907\u9632\u5177");
        int handIndex = (Integer) card.scores.get(0);
        int cardId = (Integer) card.ranks.get(0);
        String newName = CardRegistry.deck[cardId].name;
        int armorId = player.armor;
        // Seat 1 with autoPlay off always equips. Everyone else is blocked by the listed skills,
        // and otherwise keeps the current armor unless a rule favours the new one.
        if (player.seat != 1 || this.state.autoPlay) {
            if (player.canTrigger("\u516b\u9635") || player.activateSkill("\u6bc5\u91cd") || player.canTrigger("\u4ec1\u738b") || player.canTrigger("\u955c\u94e0") || player.canTrigger("\u85e4\u7532")) {
                return false;
            }

            // An empty slot (armorId 0) is filled once the skill checks pass; the keep rules apply
            // only to a replacement.
            if (armorId > 0) {
                String currentName = CardRegistry.deck[armorId].name;
                // Keep the current armor unless a skill or the situation favours the new one
                if (!player.canTrigger("\u67ad\u59ec")
                        && (!player.canTrigger("\u5929\u5992") || currentName == "\u516b\u5366\u9635" || newName != "\u516b\u5366\u9635")
                        && (!player.canTrigger("\u96f7\u51fb") || currentName == "\u516b\u5366\u9635" || newName != "\u516b\u5366\u9635")
                        && !player.canTrigger("\u8fde\u8425") && (currentName != "\u767d\u94f6\u72ee\u5b50" || player.maxHp <= player.hp)
                        && (player.countDiscardNeeded() <= 0
                        || player.canTrigger("\u514b\u5df1") && player.killsUsed == 0
                        || (!player.canTrigger("\u96f7\u51fb") || CardRegistry.deck[cardId].suit != "\u9ed1\u6843" || CardRegistry.deck[armorId].suit == CardRegistry.deck[cardId].suit)
                        && (!player.canTrigger("\u6025\u6551") && !player.canTrigger("\u6b66\u5723")
                        || CardRegistry.deck[cardId].suit != "\u65b9\u5757" && CardRegistry.deck[cardId].suit != "\u7ea2\u6843"
                        || CardRegistry.deck[armorId].suit == CardRegistry.deck[cardId].suit))) {
                    // Worked case: no listed skill, current armor not the named lion, and no
                    // discard needed. Every conjunct is true, so the new armor is refused. With
                    // the lion equipped and hp 2 of maxHp 4, that conjunct is false and the new
                    // armor is equipped.
                    return false;
                }
            }
        }

        this.owner.addHeroMessageFull(player.seat, 0, "\u88c5\u5907\u9632\u5177", false, cardId, "\u88c5\u5907", "");
        player.discardCard(handIndex, "\u88c5\u5907");
        // The old armor is cleared before armor takes the new id.
        player.clearArmor("\u88c5\u5907");
        player.armor = cardId;
        BattleManager frame = this.owner;
        // Records the equipping seat as the card's owner in the shared deck table.
        CardRegistry.deck[cardId].owner = player.seat;
        // One-second pause after equipping, as in the other equip methods.
        this.owner.skills.pauseWait(1000L);
        return true;
    }

    /**
     * The attack horse lives in minusHorse. It is equipped when the prompted seat plays it,
     * the slot is empty, a listed skill applies, or a suit change helps a needed discard.
     */
    public final boolean equipAttackHorse(Player player, GameState2 card) {
        this.state.processStack.add("\u88c5\u5907\u653b\u51fb\u9a6c");
        int handIndex = (Integer) card.scores.get(0);
        int cardId = (Integer) card.ranks.get(0);
        int horseId = player.minusHorse;
        // horseId <= 0 is tested before the deck[horseId] suit lookups, so those run only with a
        // horse equipped. Unlike findDefenseCard, the first suit skill accepts only one suit here.
        // Example: discard needed, the first listed suit skill, a candidate of that suit and a
        // current horse of another suit equips.
        if (player.seat == 1 && !this.state.autoPlay || horseId <= 0 || player.canTrigger("\u67ad\u59ec") || player.canTrigger("\u8fde\u8425") || player.countDiscardNeeded() > 0
                && (!player.canTrigger("\u514b\u5df1") || player.killsUsed != 0) && (player.canTrigger("\u96f7\u51fb") && CardRegistry.deck[cardId].suit == "\u9ed1\u6843"
                && CardRegistry.deck[horseId].suit != CardRegistry.deck[cardId].suit || (player.canTrigger("\u6025\u6551") || player.canTrigger("\u6b66\u5723"))
                && (CardRegistry.deck[cardId].suit == "\u65b9\u5757" || CardRegistry.deck[cardId].suit == "\u7ea2\u6843")
                && CardRegistry.deck[horseId].suit != CardRegistry.deck[cardId].suit)) {
            this.owner.addHeroMessageFull(player.seat, 0, "\u88c5\u5907\u653b\u51fb\u9a6c", false, cardId, "\u88c5\u5907", "");
            player.discardCard(handIndex, "\u88c5\u5907");
            // The previous attack horse is cleared before minusHorse takes the new id.
            player.clearMinusHorse("\u88c5\u5907");
            player.minusHorse = cardId;
            BattleManager frame = this.owner;
            CardRegistry.deck[cardId].owner = player.seat;
            this.owner.skills.pauseWait(1000L);
            return true;
        }

        // Refused: the hand and minusHorse are left unchanged.
        return false;
    }

    /**
     * The defence horse lives in plusHorse, not armor, and is replaced via clearPlusHorse.
     * The conditions are the same as for the attack horse.
     */
    public final boolean equipDefenseHorse(Player player, GameState2 card) {
        this.state.processStack.add("\u88c5\u5907\u9632\u5fa1\u9a6c");
        int handIndex = (Integer) card.scores.get(0);
        int cardId = (Integer) card.ranks.get(0);
        int horseId = player.plusHorse;
        // The same short-circuit applies: deck[horseId] is read only once horseId is above 0.
        if (player.seat == 1 && !this.state.autoPlay || horseId <= 0 || player.canTrigger("\u67ad\u59ec") || player.canTrigger("\u8fde\u8425") || player.countDiscardNeeded() > 0
                && (!player.canTrigger("\u514b\u5df1") || player.killsUsed != 0) && (player.canTrigger("\u96f7\u51fb") && CardRegistry.deck[cardId].suit == "\u9ed1\u6843"
                && CardRegistry.deck[horseId].suit != CardRegistry.deck[cardId].suit || (player.canTrigger("\u6025\u6551") || player.canTrigger("\u6b66\u5723"))
                && (CardRegistry.deck[cardId].suit == "\u65b9\u5757" || CardRegistry.deck[cardId].suit == "\u7ea2\u6843")
                && CardRegistry.deck[horseId].suit != CardRegistry.deck[cardId].suit)) {
            this.owner.addHeroMessageFull(player.seat, 0, "\u88c5\u5907\u9632\u5fa1\u9a6c", false, cardId, "\u88c5\u5907", "");
            player.discardCard(handIndex, "\u88c5\u5907");
            // The previous defence horse is cleared before plusHorse takes the new id.
            player.clearPlusHorse("\u88c5\u5907");
            player.plusHorse = cardId;
            BattleManager frame = this.owner;
            CardRegistry.deck[cardId].owner = player.seat;
            this.owner.skills.pauseWait(1000L);
            return true;
        }

        // Refused: the hand and plusHorse are left unchanged.
        return false;
    }
}
