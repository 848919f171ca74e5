/*
 * Resolves weapon-driven strike actions. handleJadeLoss makes a player discard up to two cards,
 * and chooseTargets fills up to two target seats from judgements. tryQinglongSlash keeps playing
 * strike cards at one target until one lands, and tryStoneAxe spends two cards to apply a card's
 * effect to a target. Each method splits between seat 1 with autoPlay off, which answers through
 * askChoice or askConfirm and the state's selection fields, and automated play through the skills
 * and events helpers of the owning BattleManager.
 */
package excel.skill;

import excel.ui.ExcelSGS;

public final class StrikeHandler {
    GameState state;
    BattleManager owner;
    ExcelSGS ui;

    public StrikeHandler(BattleManager owner) {
        this.owner = owner;
        this.state = this.owner.state;
        this.ui = owner.settings;
    }

    public final void handleJadeLoss(Player player) {
        boolean debug = this.state.debug;
        // The hand size is read once before any prompt, and the automatic branch uses that count.
        int cardCount = player.getCardCount();
        if (cardCount != 0) {
            // Only seat 1 with autoPlay off gets to pick. If that choice is declined, it falls
            // through to the automatic discard below.
            if (player.seat == 1 && !this.state.autoPlay) {
                this.owner.screen.skillName = "\u7389\u73ba\u4e22\u5931";
                this.owner.askChoice("\u7389\u73ba\u4e22\u5931\uff01\u5f032\u624b\u724c\uff01");
                if (this.state.confirmed) {
                    player.discardCards("\u7389\u73ba\u4e22\u5931\u5f03\u724c", this.state.selectedCardIds);
                    return;
                }
            }

            // The automatic discard is min(cardCount, 2): one card when one is held, two
            // otherwise, e.g. 5 cards gives 2.
            if (cardCount == 1) {
                this.owner.skills.discardCards(player, 1);
                this.owner.addMessage(player.seat, 0, "\u4e22\u5931\u7389\u73ba\uff0c\u81ea\u52a8\u4e22\u5f031\u5f20\u624b\u724c");
            }

            if (cardCount >= 2) {
                this.owner.skills.discardCards(player, 2);
                this.owner.addMessage(player.seat, 0, "\u4e22\u5931\u7389\u73ba\uff0c\u81ea\u52a8\u4e22\u5f032\u5f20\u624b\u724c");
            }
        }

    }

    /**
     * Sets card.defense and card.hero to a first target, and card.speed and card.hand to a second.
     * Each comes from a judgeWithTitle call under the strike name. Returns true when a first
     * target was chosen.
     */
    public final boolean chooseTargets(Player player, GameState2 card) {
        boolean debug = this.state.debug;
        int rank = (Integer) card.ranks.get(0);
        String title = card.title;
        // Both seats are zeroed first, so a failed judgement leaves 0 rather than a seat from an
        // earlier call.
        card.defense = 0;
        card.speed = 0;
        GameState2 result = new GameState2();
        if (this.owner.skills.judgeWithTitle(player, "\u6740", title, rank, card.ownerCard.seat, result)) {
            card.defense = result.attack;
            // defense and speed index state.players, so the judgement results must stay within that
            // array.
            card.hero = this.state.players[card.defense];
            // The second judgement runs only after the first succeeds. It also receives the first
            // target's seat and reuses result.
            if (this.owner.skills.judgeWithTitle(player, "\u6740", title, rank, card.ownerCard.seat, card.defense, result)) {
                card.speed = result.attack;
                card.hand = this.state.players[card.speed];
            }
        }

        return card.defense > 0;
    }

    /**
     * Each pass looks for a strike card, trying the three named kinds in turn. It takes a hand
     * position from the prompt or from selectCardToPlay and plays the card at target. A declined
     * prompt, no strike left, or canAttack false ends with false.
     */
    public final boolean tryQinglongSlash(Player attacker, Player target) {
        int slashIndex = 0;
        boolean debug = this.state.debug;
        // drunkLevel is cleared before any follow-up strike is played.
        attacker.drunkLevel = 0;
        GameState2 slash = new GameState2();
        int hit = 0;
        // title stays empty for automated play; only the prompt sets it, and the value carries
        // over to later passes.
        String title = "";

        // Keep slashing until one of them lands or no slash is left
        while (hit == 0) {
            slashIndex = attacker.countCardsWithLimit("\u6740", slash, 0);
            if (slashIndex == 0) {
                slashIndex = attacker.countCardsWithLimit("\u96f7\u6740", slash, 0);
            }

            if (slashIndex == 0) {
                slashIndex = attacker.countCardsWithLimit("\u706b\u6740", slash, 0);
            }

            int cardIndex;
            if (slashIndex != 0) {
                if (attacker.seat == 1 && !this.state.autoPlay) {
                    this.owner.screen.skillName = "\u9752\u9f99\u5043\u6708\u5200";
                    this.owner.askChoice("\u9752\u9f99\u5043\u6708\u5200\u8bf7\u60a8\u518d\u51fa\u6740\uff01");
                    if (!this.state.confirmed) {
                        return false;
                    }

                    // For the prompted player, the card index and title come from the dialog's
                    // answer fields.
                    cardIndex = this.state.selectedCard;
                    title = this.state.lastChoice;
                } else {
                    if (!this.owner.skills.canAttack(attacker, target)) {
                        return false;
                    }

                    cardIndex = this.owner.events.selectCardToPlay(attacker, target, "\u9752\u9f99\u5043\u6708\u5200", slash);
                }
            } else {
                cardIndex = 0;
            }

            if (cardIndex == 0) {
                return false;
            }

            // The card id is read before discardCard removes the card from that position.
            int cardId = attacker.getCardAt(cardIndex);
            this.owner.addHeroMessageFull(attacker.seat, 0, "\u53d1\u52a8\u9752\u9f99\u5043\u6708\u5200\uff0c\u518d\u51fa\u6740\uff01", true, cardId, "\u6740", "");
            attacker.discardCard(cardIndex, "\u4f7f\u7528");
            // slash is cleared of the lookup data and refilled with only the title and card id
            // before fillResultHeads runs.
            slash.reset();
            slash.title = title;
            slash.ranks.add(cardId);
            this.owner.events.fillResultHeads(attacker, slash);
            // When processTarget returns false, the named skill is used on the target and the loop
            // tries another strike. When it returns true, hit ends the loop.
            if (!this.owner.events.processTarget(target, attacker, slash)) {
                attacker.useSkill("\u731b\u8fdb", target);
            } else {
                hit = 1;
            }
        }

        return false;
    }

    /**
     * Spends two cards to apply card's effect to target; returns true once the effect is applied.
     * The prompted seat confirms and then picks the two cards. Automated play discards two through
     * the skills helper.
     */
    public final boolean tryStoneAxe(Player attacker, Player target, GameState2 card) {
        boolean debug = this.state.debug;
        int cardCount = attacker.getCardCount();
        // The gate uses totalCardCount while the automated check uses getCardCount: a total of 3
        // with 1 card in hand passes here but fails at cardCount < 2.
        if (attacker.totalCardCount() >= 3) {
            if (attacker.seat == 1 && !this.state.autoPlay) {
                this.owner.askConfirm("\u662f\u5426\u53d1\u52a8\u3010\u8d2f\u77f3\u65a7\u3011\uff1f");
                if (!this.state.confirmed) {
                    return false;
                }

                this.owner.screen.skillName = "\u8d2f\u77f3\u65a7";
                this.owner.askChoice("\u8bf7\u9009\u62e9\u9700\u8981\u4e22\u5f03\u7684\u4e24\u5f20\u624b\u724c");
                if (!this.state.confirmed) {
                    return false;
                }

                attacker.discardCards("\u8d2f\u77f3\u65a7\u5f03\u724c", this.state.selectedCardIds);
            } else {
                if (cardCount < 2 || !this.owner.skills.canAttack(attacker, target)) {
                    return false;
                }

                // Example: 4 hand cards with countSuitSkills 3 leaves 1, below 2, so the automated
                // player refuses.
                if (cardCount - attacker.countSuitSkills("\u6843") < 2) {
                    return false;
                }

                this.owner.skills.discardCards(attacker, 2);
            }

            this.owner.addMessage(attacker.seat, 0, "\u53d1\u52a8\u3010\u8d2f\u77f3\u65a7\u3011\u6280\u80fd\uff0c\u5f03\u6389\u4e24\u5f20\u724c\u5f3a\u5236\u547d\u4e2d");
            this.owner.events.applyEffect(target, attacker, card);
            return true;
        } else {
            return false;
        }
    }
}
