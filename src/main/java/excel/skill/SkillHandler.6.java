/*
 * Resolves three hero skills for heroes in gameState.players, seats 1 to 8: handing hand cards to
 * a receiver with a one-time heal, discarding a hand card to skip one of four turn phases, and
 * forcing a target either to play a response or lose a card. In useQiaobian and useTaunt, seat 1
 * with autoPlay off goes through askConfirm and askChoice and then reads the chosen seats and
 * cards back from gameState. Other seats decide through battleHandler and ai helpers, and
 * useBenevolence has no interactive path at all. chooseRaidTargets fills a GameState2 with two
 * seats, which the draw-phase branch of useQiaobian hands to useClash. Counters such as
 * givenCount, actionCount2 and currentIndex live on the hero and are never reset here.
 */
package excel.skill;
import java.util.Random;

/**
 * gameState and battleManager are shared by every method and are not assigned anywhere in this
 * class, so both must be set before any call.
 */
public final class SkillHandler {
  GameState gameState;
/**  声明战斗引擎对象 */
  BattleManager battleManager;

  /**
   * 技能：仁德（将多于体力值的手牌交给一名其他角色，累计给出两张后回复1点体力）
   */
  public final boolean useBenevolence(Hero2 paramHero) {
    if (!this.gameState.debug) {
      boolean trace = this.gameState.trace;
    }
    // cardCount is read once for the entry check; the loop below rereads the hand size after every
    // gift.
    int cardCount = paramHero.getCardCount();
    GameState2 localGameState = new GameState2();
    Boolean healed = false;
    // Acts only when the hand is larger than hp and chooseLowestHealthTarget accepts; the receiver
    // is then read from the ownerCard field that call filled.
    if (paramHero.hp < cardCount && chooseLowestHealthTarget(paramHero, localGameState)) {
      Hero2 receiver = localGameState.ownerCard;
      receiver.setSelectState("");
      int givenCards = 0;
      // One card moves per pass until the hand shrinks to hp. In gameMode 90 the loop also stops
      // once givenCount reaches 2. Example: hp 2 with 5 cards gives 3 cards in other modes, but
      // only 2 in mode 90 when givenCount starts at 0.
      while ((paramHero.hp < paramHero.getCardCount())
          && ((this.gameState.gameMode != 90)
              || ((this.gameState.gameMode == 90) && (paramHero.givenCount < 2)))) {
        if ((this.gameState.debug) || (this.gameState.trace)) {
          new StringBuilder("").append(receiver.name)
              .toString();
        }
        // The card value is read before discardCard so that the same card can then be added to the
        // receiver.
        int handIndex = this.battleManager.battleHandler.rangeOf(paramHero);
        int card = paramHero.getCardAt(handIndex);
        paramHero.discardCard(handIndex, "");
        receiver.addCard(card);
        if (CardRegistry.deck[card].suit == "" && receiver.canTrigger("")) {
          // currentIndex is raised only for gifts that pass both the suit test and the receiver's
          // canTrigger test.
          paramHero.currentIndex = 1 + paramHero.currentIndex;
        }
        givenCards++;
        paramHero.givenCount = 1 + paramHero.givenCount;
        // 累计给出两张牌后回复1点体力，每次只回复一次
        if (paramHero.givenCount >= 2 && paramHero.actionCount2 == 0
            && paramHero.recoverHealth(paramHero, 1, false)) {
          // healed only drives the extra message below. Setting actionCount2 to 1 blocks any later
          // heal, and nothing in this class clears it.
          healed = true;
          paramHero.actionCount2 = 1;
        }
      }
      // If the loop never ran, the method returns false even though a receiver was picked and its
      // select state was already changed.
      if (givenCards != 0) {
        this.battleManager
            .addHeroMessageFull(paramHero.seat,
                receiver.seat,
                new StringBuilder("发动技能【仁德】，将").append(givenCards)
                    .append("").append(receiver.name)
                    .append("(以德服人，能服于人！)")
                    .toString(),
                true, 0, "", "");
        if (healed) {
          this.battleManager.addMessage(paramHero.seat, 0, "");
        }
        // activateSkill runs after the messages, and the receiver's select state is set again only
        // on this successful path.
        paramHero.activateSkill("");
        receiver.setSelectState("");
        return true;
      }
    }
    return false;
  }

  /**
   * 技能：巧变（弃置一张手牌，跳过一个阶段）
   * 发动时机：判定，摸牌，出牌，弃牌阶段（paramInt 为 1 到 4）
   */
  public final boolean useQiaobian(Hero2 paramHero, int paramInt) {
    // allySeat ends up as the highest-numbered living ally passing either check; only the
    // lightning branch of phase 1 reads it.
    int allySeat = 0;
    GameState2 localGameState = new GameState2();
    // Every phase discards a hand card, so an empty hand fails before any phase is examined.
    if (paramHero.getCardCount() == 0) {
      return false;
    }
    for (int seat = 1; seat <= 8; seat++) {
      if ((!this.gameState.players[seat].dead)
          && (this.battleManager.battleHandler.isAlly(paramHero, this.gameState.players[seat]))) {
        if (this.gameState.players[seat].canTrigger("")
            && this.gameState.players[seat].getCardCount() > 0) {
          allySeat = seat;
        }
        if (this.gameState.players[seat].canTrigger("")
            && this.gameState.players[seat].getAllCardCount() > 0) {
          allySeat = seat;
        }
      }
    }
    switch (paramInt) {
    case 1: {
      // Phase 1 needs something pending: a delayed trick, supply shortage, lightning, or
      // hasJudgeEffect.
      if (paramHero.delayedTrickCount == 0 && paramHero.supplyShortageCount == 0
          && paramHero.lightningCount == 0 && !paramHero.hasJudgeEffect) {
        return false;
      }
      int handIndex;
      if ((paramHero.seat == 1) && (!this.gameState.autoPlay)) {
        this.battleManager.askConfirm("是否发动【巧变】(判定阶段)？");
        if (!this.gameState.confirmed)
          return false;
        this.battleManager.screen.prompt = "";
        this.battleManager.askChoice("");
        if (!this.gameState.confirmed) {
          return false;
        }
        handIndex = this.gameState.selectedHandCard;
      } else if (paramHero.lightningCount > 0) {
        if (allySeat == 0) {
          return false;
        }
        handIndex = this.battleManager.battleHandler.resolveOperand(paramHero, 0, "");
      } else if (paramHero.delayedTrickCount > 0) {
        handIndex = this.battleManager.battleHandler.resolveOperand(paramHero, 0, "");
      } else {
        if (paramHero.supplyShortageCount <= 0) {
          return false;
        }
        if (paramHero.getCardCount() > paramHero.hp) {
          return false;
        }
        handIndex = this.battleManager.battleHandler.resolveOperand(paramHero, 0, "");
      }
      // An index of 0 stops the method before any message or discard.
      if (handIndex == 0) {
        return false;
      }
      int card = paramHero.getCardAt(handIndex);
      this.battleManager.addHeroMessageFull(paramHero.seat, 0,
          "弃牌发动巧变，跳过判定阶段", true, card, "", "");
      paramHero.discardCard(handIndex, "");
      return true;
    }
    case 2:
      // On the interactive path the card is discarded before the raid targets are checked, so when
      // none exist the card is still spent and the method returns true.
      if ((paramHero.seat == 1) && (!this.gameState.autoPlay)) {
        this.battleManager.askConfirm("是否发动【巧变】(摸牌阶段)？");
        if (!this.gameState.confirmed)
          return false;
        this.battleManager.screen.prompt = "";
        this.battleManager.askChoice("");
        if (!this.gameState.confirmed) {
          return false;
        }
        int handIndex = this.gameState.selectedHandCard;
        int card = paramHero.getCardAt(handIndex);
        this.battleManager.addHeroMessageFull(paramHero.seat, 0,
            "弃牌发动巧变，跳过摸牌阶段", false, card, "", "");
        paramHero.discardCard(handIndex, "");
        this.battleManager.screen.prompt = "";
        if (!chooseRaidTargets(paramHero, localGameState)) {
          this.battleManager.screen.notice = "对手手中无牌，无法发起突袭！";
          return true;
        }
        // Cancelling the target choice also returns true, because the discard has already
        // happened.
        this.battleManager.askChoice("请选择【突袭】的对象！");
        if (!this.gameState.confirmed) {
          return true;
        }
        // reset clears whatever chooseRaidTargets wrote, so only the player's two selected seats
        // are used; a seat of 0 leaves its hero field unset.
        localGameState.reset();
        localGameState.attack = this.gameState.selectedSeat1;
        localGameState.defense = this.gameState.selectedSeat2;
        if (localGameState.attack > 0) {
          localGameState.ownerCard = this.gameState.players[localGameState.attack];
        }
        if (localGameState.defense > 0) {
          localGameState.hero = this.gameState.players[localGameState.defense];
        }
      } else {
        // The automatic path checks targets and rollSkillChance before discarding, so a failed
        // check costs no card.
        if (!chooseRaidTargets(paramHero, localGameState))
          return false;
        if (!paramHero.rollSkillChance("")) {
          return false;
        }
        int handIndex = this.battleManager.battleHandler.resolveOperand(paramHero, 0, "");
        if (handIndex == 0) {
          return false;
        }
        int card = paramHero.getCardAt(handIndex);
        this.battleManager.addHeroMessageFull(paramHero.seat, 0,
            "弃牌发动巧变，跳过摸牌阶段", false, card, "", "");
        paramHero.discardCard(handIndex, "");
        this.battleManager.battleHandler.pauseWait(1000L);
      }
      // Both draw-phase paths arrive here with attack/ownerCard and defense/hero filled in for
      // useClash.
      useClash(paramHero, localGameState);
      return true;
    case 3: {
      int fromSeat;
      int toSeat;
      int cardIndex;
      if ((paramHero.seat == 1) && (!this.gameState.autoPlay)) {
        this.battleManager.askConfirm("是否发动【巧变】(出牌阶段)？");
        if (!this.gameState.confirmed)
          return false;
        this.battleManager.screen.prompt = "";
        this.battleManager.askChoice("");
        if (!this.gameState.confirmed) {
          return false;
        }
        int handIndex = this.gameState.selectedHandCard;
        int card = paramHero.getCardAt(handIndex);
        this.battleManager.addHeroMessageFull(paramHero.seat, 0,
            "弃牌发动巧变，跳过出牌阶段", true, card, "", "");
        paramHero.discardCard(handIndex, "");
        this.battleManager.screen.prompt = "";
        // The selection fields are cleared before the prompt so that seats left over from an
        // earlier choice are not read back.
        this.gameState.selectedSeat1 = 0;
        this.gameState.selectedSeat2 = 0;
        this.gameState.selectedCard = 0;
        paramHero.hasTargetInRange(localGameState);
        this.battleManager.askChoice("请选择要移动的场上的牌");
        if (!this.gameState.confirmed)
          return true;
        fromSeat = this.gameState.selectedSeat1;
        toSeat = this.gameState.selectedSeat2;
        cardIndex = this.gameState.selectedCard;
      } else {
        // localGameState1 is scratch space for findCardFrom and canUse, while localGameState later
        // receives the move chosen by hasTargetInRange.
        GameState2 localGameState1 = new GameState2();
        // 出牌阶段仍有可用的牌时不跳过
        boolean skipPlayPhase;
        if (paramHero.hp < paramHero.maxHp && paramHero.countCardsNamed("") > 0) {
          skipPlayPhase = false;
        } else if (paramHero.hp < paramHero.maxHp && paramHero.getRelation(paramHero) == ""
            && paramHero.countCardsNamed("") > 0) {
          skipPlayPhase = false;
        } else if (paramHero.findCardFrom("", localGameState1, 0) > 0 && paramHero.canAct()
            && paramHero.manager.cardChecker.canUse(paramHero, "", localGameState1)
            && paramHero.manager.battleHandler.hasGoodTarget(paramHero, localGameState1.ownerCard)) {
          skipPlayPhase = false;
        } else if (paramHero.findCardFrom("", localGameState1, 0) > 0 && paramHero.canAct()
            && paramHero.manager.cardChecker.canUse(paramHero, "", localGameState1)
            && paramHero.manager.battleHandler.hasGoodTarget(paramHero, localGameState1.ownerCard)) {
          skipPlayPhase = false;
        } else if (paramHero.findCardFrom("", localGameState1, 0) > 0 && paramHero.canAct()
            && paramHero.manager.battleHandler.shouldUse(paramHero, "")) {
          skipPlayPhase = false;
        } else if (paramHero.findCardFrom("", localGameState1, 0) > 0 && paramHero.canAct()
            && paramHero.manager.battleHandler.shouldUse(paramHero, "")) {
          skipPlayPhase = false;
        } else if (paramHero.countCardsNamed("") > 0) {
          skipPlayPhase = false;
        } else if (paramHero.getCardCount() > 1 + paramHero.hp) {
          skipPlayPhase = false;
        } else if (paramHero.getCardCount() > -1 + paramHero.hp && !paramHero.rollSkillChance("")) {
          skipPlayPhase = false;
        } else {
          skipPlayPhase = true;
        }
        if (!skipPlayPhase)
          return false;
        // hasTargetInRange must find a card to move, filling ownerCard, hero and cardIndex, before
        // any card is discarded.
        if (!paramHero.hasTargetInRange(localGameState)) {
          return false;
        }
        int handIndex = this.battleManager.battleHandler.resolveOperand(paramHero, 0, "");
        if (handIndex == 0) {
          return false;
        }
        int card = paramHero.getCardAt(handIndex);
        this.battleManager.addHeroMessageFull(paramHero.seat, 0,
            "弃牌发动巧变，跳过出牌阶段", true, card, "", "");
        paramHero.discardCard(handIndex, "");
        fromSeat = localGameState.ownerCard.seat;
        toSeat = localGameState.hero.seat;
        cardIndex = localGameState.cardIndex;
      }
      // The move runs only when from, to and card are all positive, and its result becomes the
      // method's result; a zero leaves the discarded card spent and returns false.
      if ((fromSeat > 0) && (toSeat > 0) && (cardIndex > 0))
        return paramHero.moveCard("", this.gameState.players[fromSeat],
            this.gameState.players[toSeat], cardIndex);
      return false;
    }
    case 4: {
      // A phase with nothing to discard cannot be skipped; the automatic path below additionally
      // requires at least 2 pending discards.
      if (paramHero.countDiscardNeeded() <= 0)
        return false;
      int handIndex;
      if ((paramHero.seat == 1) && (!this.gameState.autoPlay)) {
        this.battleManager.askConfirm("是否发动【巧变】(弃牌阶段)？");
        if (!this.gameState.confirmed)
          return false;
        this.battleManager.screen.prompt = "";
        this.battleManager.askChoice("");
        if (!this.gameState.confirmed) {
          return false;
        }
        handIndex = this.gameState.selectedHandCard;
      } else {
        if (paramHero.countDiscardNeeded() < 2)
          return false;
        handIndex = this.battleManager.battleHandler.resolveOperand(paramHero, 0, "");
      }
      if (handIndex == 0) {
        return false;
      }
      int card = paramHero.getCardAt(handIndex);
      this.battleManager.addHeroMessageFull(paramHero.seat, 0,
          "弃牌发动巧变，跳过弃牌阶段", true, card, "", "");
      paramHero.discardCard(handIndex, "");
      return true;
    }
    default:
      return false;
    }
  }

  /**
   * 选择【突袭】的目标角色，选中的座位写入 paramGameState
   */
  public final boolean chooseRaidTargets(Hero2 paramHero1, GameState2 paramGameState) {
    // 999 is a sentinel distance. Because the comparison is strict, the lowest seat wins a tie,
    // and a distance of 999 is never picked.
    int firstSeat = 0;
    int firstDistance = 999;
    int targetableCount = 0;
    paramGameState.reset();
    // aliveCount starts at 1 to include paramHero1, so a value of 3 means exactly two other living
    // heroes.
    int aliveCount = 1;
    this.gameState.actingSeat = paramHero1.seat;
    for (int seat = 1; seat <= 8; seat++) {
      if ((seat != paramHero1.seat) && (!this.gameState.players[seat].dead)) {
        aliveCount++;
        if (this.battleManager.battleHandler.canTargetWith(paramHero1,
            this.gameState.players[seat], "")) {
          // Each living other hero is marked with priority 1 or -1. Dead heroes and paramHero1
          // keep their old value, and the marks stay in place after the method returns.
          this.gameState.players[seat].priority = 1;
          targetableCount++;
          if (this.battleManager.battleHandler.isEnemy(paramHero1, this.gameState.players[seat])) {
            int distance = this.battleManager.battleHandler.getDistanceWithTag(paramHero1,
                this.gameState.players[seat], "");
            // Immune or chained enemies are pushed to 999, so they can still count as targetable
            // but are never chosen by distance.
            if (this.gameState.players[seat].isImmune())
              distance = 999;
            if (this.gameState.players[seat].hasChainedState())
              distance = 999;
            if (distance < firstDistance) {
              firstSeat = seat;
              firstDistance = distance;
            }
          }
        } else {
          this.gameState.players[seat].priority = -1;
        }
      }
    }
    if (targetableCount == 0)
      return false;
    // The interactive player only needs one targetable hero; paramGameState is left reset, and the
    // seats come from the player's choice.
    if ((paramHero1.seat == 1) && (!this.gameState.autoPlay))
      return true;
    if (firstSeat == 0) {
      return false;
    }
    int secondDistance = 999;
    int secondSeat = 0;
    // The second pass applies the same enemy, targeting and distance rules while excluding
    // firstSeat.
    for (int seat = 1; seat <= 8; seat++) {
      if ((seat != paramHero1.seat) && (seat != firstSeat)
          && (!this.gameState.players[seat].dead)
          && this.battleManager.battleHandler.canTargetWith(paramHero1,
              this.gameState.players[seat], "")
          && this.battleManager.battleHandler.isEnemy(paramHero1,
              this.gameState.players[seat])) {
        int distance = this.battleManager.battleHandler.getDistanceWithTag(paramHero1,
            this.gameState.players[seat], "");
        if (this.gameState.players[seat].isImmune())
          distance = 999;
        if (this.gameState.players[seat].hasChainedState())
          distance = 999;
        if (distance < secondDistance) {
          secondSeat = seat;
          secondDistance = distance;
        }
      }
    }
    if (secondSeat > 0) {
      paramGameState.attack = firstSeat;
      paramGameState.defense = secondSeat;
      paramGameState.ownerCard = this.gameState.players[firstSeat];
      paramGameState.hero = this.gameState.players[secondSeat];
      return true;
    }
    // 只剩两名其他角色时，也可以把另一名角色作为第二个目标
    if (aliveCount != 3) {
      return false;
    }
    // secondSeat is 0 here, so otherSeat starts at 0. The loop keeps the last matching seat and
    // does not require an enemy.
    int otherSeat = secondSeat;
    for (int seat = 1; seat <= 8; seat++) {
      if ((seat != paramHero1.seat)
          && (seat != firstSeat)
          && (!this.gameState.players[seat].dead)
          && this.battleManager.battleHandler.canTargetWith(paramHero1,
              this.gameState.players[seat], "")) {
        otherSeat = seat;
      }
    }
    if (otherSeat == 0)
      return false;
    int otherCardCount = this.gameState.players[otherSeat].getCardCount();
    if (otherCardCount == 0)
      return false;
    // An enemy is always worth raiding. A non-enemy otherwise needs more than 3 cards, unless it
    // is also not friendly and passes the role check. Example: a friendly hero holding 3 cards is
    // rejected.
    boolean worthRaiding;
    if (this.battleManager.battleHandler.isEnemy(paramHero1,
        this.gameState.players[otherSeat])) {
      worthRaiding = true;
    } else if (!this.battleManager.battleHandler.isFriendly(paramHero1,
        this.gameState.players[otherSeat])) {
      if (this.gameState.players[otherSeat].role != "") {
        worthRaiding = true;
      } else {
        worthRaiding = otherCardCount > 3;
      }
    } else {
      worthRaiding = otherCardCount > 3;
    }
    if (!worthRaiding)
      return false;
    paramGameState.attack = firstSeat;
    paramGameState.defense = otherSeat;
    paramGameState.ownerCard = this.gameState.players[firstSeat];
    paramGameState.hero = this.gameState.players[otherSeat];
    return true;
  }

  /**
   * 技能：挑衅（令目标角色对你出【杀】，否则弃置其一张牌）
   */
  public final boolean useTaunt(Hero2 source, Hero2 target) {
    GameState2 localGameState = new GameState2();
    // The skill is marked used before the target answers, so it counts even when the target has
    // nothing to play.
    this.gameState.actingSeat = source.seat;
    this.gameState.requestSeat = source.seat;
    source.markSkillUsed("");
    this.battleManager.addHeroMessageFull(source.seat, target.seat,
        new StringBuilder("").append(target.name).append("发动【挑衅】").toString(),
        true, 0, "", "");
    // Up to four lookups run in order, each only while nothing has been found. Holding the item
    // with any hand card then forces found to 1.
    int found = target.findCard("", localGameState);
    if (found == 0) {
      found = target.findCard("", localGameState);
    }
    if (found == 0) {
      found = target.findCard("", localGameState);
    }
    if (found == 0) {
      found = this.battleManager.ai.findResponseCard(target, localGameState);
    }
    if (target.hasItem("") && target.getCardCount() > 0) {
      found = 1;
    }
    boolean responds;
    if (found > 0 || target.hasItem("")) {
      if (target.seat == 1 && !this.gameState.autoPlay) {
        this.battleManager.screen.prompt = "";
        this.battleManager.askChoice(new StringBuilder("").append(source.name).append("").toString());
        if (this.gameState.confirmed) {
          localGameState.reset();
          localGameState.setCards(this.gameState.selectedCards);
          // selectedCards holds hand positions, and each one is turned into a card value and
          // appended to localGameState.cards.
          for (int index = 0; index < this.gameState.selectedCards.size(); index++) {
            int card = target.getCardAt(((Integer) this.gameState.selectedCards.get(index)).intValue());
            localGameState.cards.add(Integer.valueOf(card));
          }
          localGameState.cardType = this.gameState.selectedCardType;
          localGameState.ownerCard = source;
          if (this.gameState.selectedSeat1 > 0) {
            localGameState.hero = this.gameState.players[this.gameState.selectedSeat1];
          }
          if (this.gameState.selectedSeat2 > 0) {
            localGameState.target = this.gameState.players[this.gameState.selectedSeat2];
          }
          if (this.gameState.selectedSeat3 > 0) {
            localGameState.secondTarget = this.gameState.players[this.gameState.selectedSeat3];
          }
          responds = true;
        } else {
          responds = false;
        }
      } else if (!this.battleManager.battleHandler.isFriendly(target, source)) {
        if (target.hasItem("")) {
          localGameState.reset();
          localGameState.skillUse = true;
          localGameState.consumesTurn = false;
          // A successful useSkillOn ends the skill with true, skipping both playCard and the
          // discard.
          if (target.useSkillOn("", source, localGameState)) {
            return true;
          }
        }
        // prepareAttack is tried with its last flag false and then true, and a positive result
        // from either means the target responds. In both cases a single-card hand that passes the
        // firstCardName check goes through handEmptyHandler first.
        if (this.battleManager.ai.prepareAttack(target, source, "", false, false, localGameState) > 0) {
          localGameState.ownerCard = source;
          if (target.getCardCount() == 1 && target.firstCardName() == "") {
            this.battleManager.handEmptyHandler.apply(target, localGameState);
          }
          responds = true;
        } else if (this.battleManager.ai.prepareAttack(target, source, "", false, true, localGameState) <= 0) {
          responds = false;
        } else {
          localGameState.ownerCard = source;
          if (target.getCardCount() == 1 && target.firstCardName() == "") {
            this.battleManager.handEmptyHandler.apply(target, localGameState);
          }
          responds = true;
        }
      } else {
        responds = false;
      }
    } else {
      responds = false;
    }
    if (responds) {
      this.battleManager.ai.playCard(target, localGameState);
    } else {
      this.battleManager.addMessage(target.seat, 0, "放弃出【杀】");
      // A target with no cards at all only gets the give-up message, and the method returns false.
      if (target.getAllCardCount() == 0) {
        return false;
      }
      int chosen;
      if (source.seat == 1 && !this.gameState.autoPlay) {
        this.battleManager.screen.prompt = "";
        // The interactive source picks from the target's cards; priority and focusSeat put the
        // target forward for that choice.
        target.priority = 1;
        this.battleManager.screen.focusSeat = target.seat;
        this.battleManager.askChoice("请选择要弃的对手牌");
        if (!this.gameState.confirmed) {
          return false;
        }
        chosen = this.gameState.selectedCard;
      } else {
        chosen = this.battleManager.battleHandler.chooseCardToDiscard(source, target);
      }
      if (chosen == 0) {
        return false;
      }
      // 32 表示随机弃一张手牌
      int cardIndex;
      if (chosen == 32) {
        // Example: with 3 hand cards the random pick gives a cardIndex from 1 to 3.
        cardIndex = 1 + new Random().nextInt(target.getCardCount());
      } else {
        cardIndex = chosen;
      }
      // The card value is read before discardCard so that the message can show it.
      int card = target.getCardAt(cardIndex);
      // Every case passes the same arguments, so the message does not differ by cardIndex.
      switch (cardIndex) {
      case 22:
        this.battleManager.addHeroMessage(source.seat, target.seat,
            new StringBuilder("").append(target.name).append("").toString(), true, card);
        break;
      case 26:
        this.battleManager.addHeroMessage(source.seat, target.seat,
            new StringBuilder("").append(target.name).append("").toString(), true, card);
        break;
      case 27:
        this.battleManager.addHeroMessage(source.seat, target.seat,
            new StringBuilder("").append(target.name).append("").toString(), true, card);
        break;
      case 28:
        this.battleManager.addHeroMessage(source.seat, target.seat,
            new StringBuilder("").append(target.name).append("").toString(), true, card);
        break;
      case 29:
        this.battleManager.addHeroMessage(source.seat, target.seat,
            new StringBuilder("").append(target.name).append("").toString(), true, card);
        break;
      case 30:
        this.battleManager.addHeroMessage(source.seat, target.seat,
            new StringBuilder("").append(target.name).append("").toString(), true, card);
        break;
      case 31:
        this.battleManager.addHeroMessage(source.seat, target.seat,
            new StringBuilder("").append(target.name).append("").toString(), true, card);
        break;
      default:
        this.battleManager.addHeroMessage(source.seat, target.seat,
            new StringBuilder("").append(target.name).append("").toString(), true, card);
        break;
      }
      target.discardCard(cardIndex, "");
    }
    return true;
  }
}
