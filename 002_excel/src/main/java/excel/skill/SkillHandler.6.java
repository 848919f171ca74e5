package excel.skill;

import excel.ui.ExcelSGS;
import java.util.Random;

public final class SkillHandler {
    BattleManager engine;
    GameState state;
    ExcelSGS game;

    public final boolean chuliqp(Player source, Player target) {
        boolean result = false;
        if (source.seat != target.seat && target.totalCardCount() != 0) {
            if (1 > source.maxHp) {
                int maxHp = source.maxHp;
            }
            if (source.seat != 1 || this.state.autoPlay) {
                this.engine.skills.isThreat(source, target);
                this.engine.skills.isEnemy(source, target);
                if (target.canTrigger("") && 1 > target.getCardCount() && target.countEquipment() > 0
                        || target.hp < target.maxHp && 1 == 1 && target.totalCardCount() == 1
                        && target.getShieldName(target).equals("")) {
                    return result;
                }
            }
            BattleManager battle = this.engine;
            int sourceSeat = source.seat;
            int targetSeat = target.seat;
            for (int remaining = 1; remaining > 0 && target.totalCardCount() > 0; remaining--) {
                int totalCards = target.getCardCount();
                target.setSelectState("");
                int cardIndex = 0;
                if (source.seat == 1 && !this.state.autoPlay) {
                    this.engine.screen.hint = "";
                    this.engine.screen.targetSeat = target.seat;
                    this.engine.askChoice("请选择要弃置的牌");
                    if (this.state.confirmed) {
                        cardIndex = this.state.selectedCard;
                    }
                }
                if (cardIndex == 0) {
                    cardIndex = this.engine.skills.pickDiscardSlot(source, target);
                }
                if (cardIndex == 0) {
                    return true;
                }
                // 32 stands for a random hand card
                if (cardIndex == 32) {
                    cardIndex = new Random().nextInt(totalCards) + 1;
                }
                int targetCard = target.getCardAt(cardIndex);
                switch (cardIndex) {
                    case 28:
                        this.engine.addHeroMessage(target.seat, 0, "的武器被弃置", false, targetCard);
                        break;
                    case 29:
                        this.engine.addHeroMessage(target.seat, 0, "的防具被弃置", false, targetCard);
                        break;
                    case 30:
                        this.engine.addHeroMessage(target.seat, 0, "的防御马被弃置", false, targetCard);
                        break;
                    case 31:
                        this.engine.addHeroMessage(target.seat, 0, "的攻击马被弃置", false, targetCard);
                        break;
                    default:
                        this.engine.addHeroMessage(target.seat, 0, "的手牌被弃置", false, targetCard);
                        break;
                }
                target.discardCard(cardIndex, "");
                String cardName = target.getCardName(targetCard);
                target.xj = 0;
                if ("" == cardName) {
                    target.xj = 1;
                }
                this.engine.skills.onCardDiscarded(target, targetCard);
            }
            return true;
        }
        return result;
    }

    public final boolean cq(Player p) {
        if (p.seat == 1) {
            if (this.game.skillCharges > 0 || this.game.stage == 1224) {
                if (this.game.pendingAction != 0) {
                    return false;
                }
            } else {
                return false;
            }
        }
        if (p.seat == 1 && !this.state.autoPlay) {
            this.engine.askConfirm("是否发动技能【称象】");
            if (!this.state.confirmed) return false;
        }
        this.state.drawnCards.clear();
        this.state.keptCards.clear();
        for (int i = 0; i < 5; i++) {
            int card = this.engine.skills.drawFromDeck();
            if (card > 0) {
                CardDefs.cards[card].location = -9;
                this.state.drawnCards.add(Integer.valueOf(card));
                this.engine.addHeroMessage(p.seat, 0, "", false, card);
                this.state.keptCards.add(Integer.valueOf(0));
            }
        }
        if (this.state.drawnCards.size() == 0) return false;
        this.engine.addHeroMessageFull(p.seat, 0, "发动技能【称象】", true, 0, "", "");
        int kept = 0;
        if (p.seat == 1 && !this.state.autoPlay) {
            this.engine.screen.hint = "";
            this.engine.screen.selectMode = 4;
            this.engine.askChoice("请您选取点数和不超过13的牌");
            this.engine.screen.hint = "";
            boolean bz = this.state.confirmed;
        } else {
            if (p.maxHp > p.hp && pickCard(p, "")) kept++;
            if (pickCard(p, "")) kept++;
            if (this.engine.skills.needsRecovery(p) && pickCard(p, "")) kept++;
            if (this.engine.skills.needsRecovery(p) && kept < 5) {
                if (pickCard(p, "")) kept++;
            }
            if (this.engine.ai.isWeak(p) && kept < 5) {
                if (pickCard(p, "")) kept++;
            }
            if (p.countSuitSkills("") == 0 && kept < 5) {
                if (pickCard(p, "")) kept++;
            }
            if (p.countSuitSkills("") == 0 && kept < 5) {
                if (pickCard(p, "")) {
                    kept++;
                } else if (pickCard(p, "")) {
                    kept++;
                } else if (pickCard(p, "")) kept++;
            }
            if (kept < 5) {
                boolean found = false;
                for (int i2 = 0; i2 < this.state.drawnCards.size(); i2++) {
                    int idx = ((Integer) this.state.drawnCards.get(i2)).intValue();
                    if (idx > 0) {
                        String cardName = CardDefs.cards[idx].typeName;
                        String boardName = p.getCardName(idx);
                        if (p.canTrigger("") && boardName == "") {
                            cardName = "";
                        }
                        if (cardName == "") {
                            boolean duplicate = false;
                            for (int i3 = 0; i3 < this.state.keptCards.size(); i3++) {
                                int discardIdx = ((Integer) this.state.keptCards.get(i3)).intValue();
                                if (discardIdx > 0 && boardName.equals(p.getCardName(discardIdx))) {
                                    duplicate = true;
                                }
                            }
                            if (!duplicate) {
                                this.state.keptCards.set(i2, Integer.valueOf(idx));
                                this.state.drawnCards.set(i2, 0);
                                found = true;
                                break;
                            }
                        }
                    }
                }
                if (found) kept++;
            }
            while (kept < 5 && pickCard(p, "")) {
                kept++;
            }
        }
        this.state.shownCards.clear();
        this.state.shownFlags.clear();
        int flipCount = 0;
        for (int i4 = 0; i4 < this.state.keptCards.size(); i4++) {
            int discardIdx2 = ((Integer) this.state.keptCards.get(i4)).intValue();
            if (discardIdx2 > 0) {
                p.addCard(discardIdx2);
                this.engine.addHeroMessage(p.seat, 0, "", false, discardIdx2);
                this.engine.skills.pause(200L);
                flipCount++;
            }
        }
        if (flipCount > 0) {
            this.engine.addMessageWithFlag(p.seat, 0, "" + flipCount + "", true);
        }
        this.state.shownCards.clear();
        this.state.shownFlags.clear();
        for (int i5 = 0; i5 < this.state.drawnCards.size(); i5++) {
            int cardId = ((Integer) this.state.drawnCards.get(i5)).intValue();
            if (cardId > 0) {
                CardDefs.cards[cardId].location = -1;
                this.engine.addHeroMessage(p.seat, 0, "", false, cardId);
                this.engine.skills.pause(200L);
            }
        }
        return true;
    }

    public final boolean activateBenevolence(Player p) {
        if (!this.state.debug) {
            boolean bz3 = this.state.verbose;
        }
        int cardCount = p.getCardCount();
        Card2 bestCard = new Card2();
        Boolean flag = false;
        if (p.hp >= cardCount || !chooseLowestHealthTarget(p, bestCard)) return false;
        Player target = bestCard.ownerCard;
        target.setSelectState("");
        int count = 0;
        while (p.hp < p.getCardCount()
                && (this.state.gameMode != 90 || this.state.gameMode == 90 && p.tempCount < 2)) {
            if (this.state.debug || this.state.verbose) {
                String name = "" + target.turn;
            }
            int cardIdx = CardValues.pickGiftSlot(p);
            int cardId = p.getCardAt(cardIdx);
            p.discardCard(cardIdx, "");
            target.addCard(cardId);
            if (CardDefs.cards[cardId].colorName == "" && target.canTrigger("")) {
                p.currentIndex++;
            }
            count++;
            p.tempCount++;
            // giving away the second card heals once per turn
            if (p.tempCount >= 2 && p.actionCount2 == 0) {
                if (p.recover(p, 1, false)) {
                    flag = true;
                    p.actionCount2 = 1;
                }
            }
        }
        if (count == 0) return false;
        this.engine.addHeroMessageFull(p.seat, target.seat, "发动技能【仁德】，将" + count + "" + target.turn + "(以德服人，能服于人！)", true, 0, "", "");
        if (flag) {
            this.engine.addMessage(p.seat, 0, "");
        }
        p.activateSkill("");
        p.activateSkill("");
        p.activateSkill("");
        target.setSelectState("");
        return true;
    }

    public final boolean activateQiaoBian(Player p, int triggerType) {
        boolean hasRedCard = false;
        Card2 bestCard = new Card2();
        if (p.getCardCount() == 0) return false;
        for (int i = 1; i <= 8; i++) {
            if (!this.state.players[i].dead && this.engine.skills.isEnemy(p, this.state.players[i])) {
                if (this.state.players[i].canTrigger("") && this.state.players[i].getCardCount() > 0) {
                    hasRedCard = true;
                }
                if (this.state.players[i].canTrigger("") && this.state.players[i].totalCardCount() > 0) {
                    hasRedCard = true;
                }
            }
        }
        switch (triggerType) {
            case 1:
                if (p.judgeIndulgence == 0 && p.judgeLightning == 0 && p.judgeSupplyShortage == 0 && !p.judgePending) return false;
                int cardIndex = 0;
                if (p.seat == 1 && !this.state.autoPlay) {
                    this.engine.askConfirm("是否发动【巧变】(判定阶段)？");
                    if (!this.state.confirmed) return false;
                    this.engine.screen.hint = "";
                    this.engine.askChoice("");
                    if (!this.state.confirmed) return false;
                    cardIndex = this.state.chosenCard;
                } else if (p.judgeSupplyShortage > 0) {
                    if (hasRedCard) cardIndex = CardValues.pickCardSlot(p, 0, "");
                    else return false;
                } else if (p.judgeIndulgence > 0) {
                    cardIndex = CardValues.pickCardSlot(p, 0, "");
                } else if (p.judgeLightning > 0) {
                    if (p.getCardCount() > p.hp) return false;
                    cardIndex = CardValues.pickCardSlot(p, 0, "");
                } else return false;
                if (cardIndex == 0) return false;
                int cardId = p.getCardAt(cardIndex);
                this.engine.addHeroMessageFull(p.seat, 0, "弃牌发动巧变，跳过判定阶段", true, cardId, "", "");
                p.discardCard(cardIndex, "");
                return true;
            case 2:
                if (p.seat == 1 && !this.state.autoPlay) {
                    this.engine.askConfirm("是否发动【巧变】(摸牌阶段)？");
                    if (!this.state.confirmed) return false;
                    this.engine.screen.hint = "";
                    this.engine.askChoice("");
                    if (!this.state.confirmed) return false;
                    int cardIndex2 = this.state.chosenCard;
                    int cardId2 = p.getCardAt(cardIndex2);
                    this.engine.addHeroMessageFull(p.seat, 0, "弃牌发动巧变，跳过摸牌阶段", false, cardId2, "", "");
                    p.discardCard(cardIndex2, "");
                    this.engine.screen.hint = "";
                    if (chooseRaidTarget(p, bestCard)) {
                        this.engine.askChoice("请选择【突袭】的对象！");
                        if (!this.state.confirmed) {
                            return true;
                        }
                        bestCard.reset();
                        bestCard.attack = this.state.selectedFrom;
                        bestCard.defense = this.state.selectedTo;
                        if (bestCard.attack > 0) {
                            bestCard.ownerCard = this.state.players[bestCard.attack];
                        }
                        if (bestCard.defense > 0) {
                            bestCard.hero = this.state.players[bestCard.defense];
                        }
                    } else {
                        this.engine.screen.message = "对手手中无牌，无法发起突袭！";
                        return true;
                    }
                } else if (chooseRaidTarget(p, bestCard) && p.rollSkillChance("")) {
                    int cardIndex3 = CardValues.pickCardSlot(p, 0, "");
                    if (cardIndex3 != 0) {
                        int cardId3 = p.getCardAt(cardIndex3);
                        this.engine.addHeroMessageFull(p.seat, 0, "弃牌发动巧变，跳过摸牌阶段", false, cardId3, "", "");
                        p.discardCard(cardIndex3, "");
                        this.engine.skills.pause(1000L);
                    } else return false;
                } else return false;
                useClash(p, bestCard);
                return true;
            case 3:
                int seat;
                int seat2;
                int luck;
                if (p.seat == 1 && !this.state.autoPlay) {
                    this.engine.askConfirm("是否发动【巧变】(出牌阶段)？");
                    if (!this.state.confirmed) return false;
                    this.engine.screen.hint = "";
                    this.engine.askChoice("");
                    if (!this.state.confirmed) return false;
                    int cardIndex4 = this.state.chosenCard;
                    int cardId4 = p.getCardAt(cardIndex4);
                    this.engine.addHeroMessageFull(p.seat, 0, "弃牌发动巧变，跳过出牌阶段", true, cardId4, "", "");
                    p.discardCard(cardIndex4, "");
                    this.engine.screen.hint = "";
                    this.state.selectedFrom = 0;
                    this.state.selectedTo = 0;
                    this.state.selectedCard = 0;
                    p.hasTargetInRange(bestCard);
                    this.engine.askChoice("请选择要移动的场上的牌");
                    if (this.state.confirmed) {
                        seat = this.state.selectedFrom;
                        seat2 = this.state.selectedTo;
                        luck = this.state.selectedCard;
                    } else return true;
                } else {
                    Card2 bestEnemy = new Card2();
                    boolean worthwhile = true;
                    if (p.hp < p.maxHp) {
                        if (p.countSuitSkills("") > 0) {
                            worthwhile = false;
                        } else if (p.getShieldName(p) == "" && p.countSuitSkills("") > 0) {
                            worthwhile = false;
                        }
                    }
                    // the first condition that holds decides; later ones are not evaluated
                    if (worthwhile) {
                        if (p.countCardsWithLimit("", bestEnemy, 0) > 0 && p.canAct() && p.controller.ai.findTarget(p, "", bestEnemy) && p.controller.skills.isThreat(p, bestEnemy.ownerCard)) {
                            worthwhile = false;
                        } else if (p.countCardsWithLimit("", bestEnemy, 0) > 0 && p.canAct() && p.controller.ai.findTarget(p, "", bestEnemy) && p.controller.skills.isThreat(p, bestEnemy.ownerCard)) {
                            worthwhile = false;
                        } else if (p.countCardsWithLimit("", bestEnemy, 0) > 0 && p.canAct() && p.controller.skills.hasUsableCard(p, "")) {
                            worthwhile = false;
                        } else if (p.countCardsWithLimit("", bestEnemy, 0) > 0 && p.canAct() && p.controller.skills.hasUsableCard(p, "")) {
                            worthwhile = false;
                        } else if (p.countSuitSkills("") > 0) {
                            worthwhile = false;
                        } else if (p.getCardCount() > p.hp + 1) {
                            worthwhile = false;
                        } else if (p.getCardCount() > p.hp - 1 && !p.rollSkillChance("")) {
                            worthwhile = false;
                        }
                    }
                    if (!worthwhile) return false;
                    if (!p.hasTargetInRange(bestCard)) return false;
                    int cardIndex5 = CardValues.pickCardSlot(p, 0, "");
                    if (cardIndex5 == 0) return false;
                    int cardId5 = p.getCardAt(cardIndex5);
                    this.engine.addHeroMessageFull(p.seat, 0, "弃牌发动巧变，跳过出牌阶段", true, cardId5, "", "");
                    p.discardCard(cardIndex5, "");
                    seat = bestCard.ownerCard.seat;
                    seat2 = bestCard.hero.seat;
                    luck = bestCard.luck;
                }
                if (seat > 0 && seat2 > 0 && luck > 0) {
                    return p.useSkillWithCard("", this.state.players[seat], this.state.players[seat2], luck);
                }
                return false;
            case 4:
                if (p.countDiscardNeeded() <= 0) return false;
                int cardIndex6 = 0;
                if (p.seat == 1 && !this.state.autoPlay) {
                    this.engine.askConfirm("是否发动【巧变】(弃牌阶段)？");
                    if (!this.state.confirmed) return false;
                    this.engine.screen.hint = "";
                    this.engine.askChoice("");
                    if (!this.state.confirmed) return false;
                    cardIndex6 = this.state.chosenCard;
                } else {
                    if (p.countDiscardNeeded() < 2) return false;
                    cardIndex6 = CardValues.pickCardSlot(p, 0, "");
                }
                if (cardIndex6 == 0) return false;
                int cardId6 = p.getCardAt(cardIndex6);
                this.engine.addHeroMessageFull(p.seat, 0, "弃牌发动巧变，跳过弃牌阶段", true, cardId6, "", "");
                p.discardCard(cardIndex6, "");
                return true;
            default:
                return false;
        }
    }
}
