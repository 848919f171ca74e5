/*
 * Carries out a set of hero skills for a card battle with up to eight seats, numbered 1 to 8, and
 * each method returns whether its skill took effect. Seat 1 is driven by a person unless
 * state.autoPlay is set: the method sets engine.screen.selectMode, calls askChoice or askConfirm,
 * then reads the answer back from state fields such as confirmed and selectedSeat. Other seats
 * decide by scoring. Effects and log lines go through engine. Skills that touch every seat walk
 * clockwise from the next seat, wrap from 8 to 1, and stop on reaching the user again.
 */
package excel.skill;

import excel.ui.ExcelSGS;
import java.util.Random;

public final class SkillHandler {
	/**
	 * Runs the effects and prompts: events plays and prepares cards, skills handles targeting and
	 * damage, moves adds targets, and screen holds the selection mode.
	 */
	BattleManager engine;
	/**
	 * Shared mutable table state. Methods write currentSeat before prompting and read confirmed,
	 * selectedSeat, selectedCards and the other answer fields right after askChoice or askConfirm
	 * returns.
	 */
	GameState state;
	/**
	 * Holds credits, licenseCode and cheatFlag, which gate several skills when seat 1 uses them.
	 */
	ExcelSGS game;
	/**
	 * Makes src play a 杀 at dst. It returns true only when a card was played or 激将 succeeded; a
	 * cancel or a failed preparation returns false.
	 */
	public final boolean sharen(Hero2 dst,Hero2 src) {
	    boolean acted = false;
	    GameState2 choice = new GameState2();
	    // Both seats are set to dst before any prompt or card check, so the code that runs next
	    // sees dst as the current and responding seat.
	    state.currentSeat = dst.seat;
	    state.respondSeat = dst.seat;
	    
	    // The three 杀 kinds are tried in order, and the first nonzero count is kept; all three
	    // counts are filled into the same choice.
	    int shaCount = src.countCardsFor("杀", choice);
	    if (shaCount == 0) {
	        shaCount = src.countCardsFor("雷杀", choice);
	    }
	    if (shaCount == 0) {
	        shaCount = src.countCardsFor("火杀", choice);
	    }
	    
	    // When no 杀 of any kind is held, events.countAlternativeSha supplies the count of other
	    // ways to produce one.
	    int available = shaCount == 0 ? engine.events.countAlternativeSha(src, choice) : shaCount;
	    // If src can use 蛊惑 and has hand cards, this counts as 1 no matter what was found.
	    // Example: 蛊惑 with 2 cards but no 杀 still goes on. 激将 lets src go on even with nothing.
	    if ((src.canActivate("蛊惑") && src.getCardCount() > 0 ? 1 : available) > 0 || src.canActivate("激将")) {
	        boolean canShaka = true;
	        if (src.seat == 1 && !this.state.autoPlay) {
	            engine.screen.selectMode="被挑衅";
	            engine.askChoice("请对"+dst.name+"出【杀】");
	            // A cancelled prompt returns before choice is filled, so nothing is played.
	            if (!this.state.confirmed) {
	                return acted;
	            }
	            choice.reset();
	            // selectedCards holds hand positions. Each position is turned into a card id by
	            // getCardAt and stored in ranks.
	            choice.setSortedScores(this.state.selectedCards);
	            for (int j = 0; j < this.state.selectedCards.size(); j++) {
	                int handIdx = src.getCardAt((Integer) this.state.selectedCards.get(j));
	                choice.ranks.add(handIdx);
	            }
	            choice.title = this.state.selectedCardType;
	            choice.ownerCard = dst;
	            // An extra-target field of zero means no extra target; a positive value is a seat
	            // whose hero fills hero, hand or deck.
	            if (this.state.extraTarget1 > 0) choice.hero = state.players[this.state.extraTarget1];
	            if (this.state.extraTarget2 > 0) choice.hand = state.players[this.state.extraTarget2];
	            if (this.state.extraTarget3 > 0) choice.deck = state.players[this.state.extraTarget3];
	        } else {
	            // The automatic path first drops dsts that avoidsAttacking rules out.
	            if (engine.skills.avoidsAttacking(src,dst)) {
	                return false;
	            }
	            // 激将 is tried before the hand with choice locked and alive cleared; if it
	            // succeeds, no card leaves src's hand.
	            if (src.canActivate("激将")) {
	                choice.reset();
	                choice.locked = true;
	                choice.alive = false;
	                boolean didJijiang = src.invokeSkill("激将", dst, choice);
	                if (didJijiang) {
	                    return true;
	                }
	            }
	            
	            // The two prepareCard calls differ only in the fifth argument, which is false
	            // first and then true. If neither returns a positive result, the method gives up.
	            if (engine.events.prepareCard(src, dst, "杀", false, false, choice) > 0) {
	                choice.ownerCard = dst;
	                // Only when exactly one hand card is left and the title is 方天画戟 are extra
	                // targets added to the same choice.
	                if ((src.getCardCount()==1 )&&(src.getTitle()=="方天画戟")) {
	                    engine.moves.addExtraTargets(src, choice);
	                }
	            } else if (engine.events.prepareCard(src, dst, "杀", false, true, choice) > 0) {
	                choice.ownerCard = dst;
	                if ((src.getCardCount()==1 )&&(src.getTitle()=="方天画戟")) {
	                    engine.moves.addExtraTargets(src, choice);
	                }
	            } else {
	                return false;
	            }
	        }
	        
	        if (canShaka) {
	            // playCard carries out the prepared choice, whether it came from the prompt or
	            // from prepareCard.
	            engine.events.playCard(src, choice);
	            acted = true;
	        } else {
	            engine.addMessage(src.seat, 0, "放弃出【杀】");
	            if (src.totalCardCount() != 0) {
	            }
	        }
	    }
	    return acted;
	}

	/**
	 * m holds the hand size taken before any discard, and both the loop and the heal test use it.
	 */
	public final boolean shenzhi(Hero2 who) {
	    boolean ok = true;
	    int idx = 0;
	    int m = who.getCardCount();
	    
	    boolean canDiscard = true;
	    if (who.seat == 1 && !this.state.autoPlay) {
	        engine.askConfirm("是否弃置所有手牌（弃的牌大于等于体力值则回血）？");
	        canDiscard = this.state.confirmed;
	    } else {
	        // The automatic rule discards only when hurt and holding at least hp cards. Example:
	        // hp 2, maxHp 4 and 3 cards discard; with 1 card nothing happens.
	        canDiscard = who.hp >= who.maxHp ? false : (who.getCardCount() < who.hp ? false : true);
	    }
	    
	    if (!canDiscard) {
	        return false;
	    }
	    
	    engine.addHeroMessageFull(who.seat, 0, "发动【神智】，弃置所有手牌", true, 0, "神智", "神智");
	    engine.addMessage(who.seat, 0, "展示所有手牌");
	    while (idx <= m) {
	        // The card id at position 1 is read before it is discarded, so the log line can name
	        // the card that was just removed.
	        int btn = who.getCardAt(1);
	        who.discardCard(1, "神智");
	        engine.addHeroMessage(who.seat, 0, "弃置了手牌：", false, btn);
	        idx++;
	    }
	    
	    // The test uses the count from before discarding. Example: hp 2 with m 3 recovers 1.
	    if (who.hp <= m) {
	        who.recoverHealth(who, 1, true);
	    }
	    return ok;
	}

	/**
	 * Picks a seat that draws two cards. The seat in target is excluded; every other living seat
	 * is marked selectable, but only seats that isSafeTarget approves are scored.
	 */
	public final boolean shushen(Hero2 who, Hero2 target) {
	    boolean success = false;
	    GameState2 choice = new GameState2();
	    int priority = 999;
	    state.currentSeat = who.seat;
	    choice.reset();
	    int maxPriority = 0;
	    int count = 0;
	    
	    for (int i = 1; i <= 8; i++) {
	        if (i != who.seat && !state.players[i].dead) {
	            if (target != null && i == target.seat) {
	                state.players[i].priority = -1;
	            } else {
	                if (engine.skills.isSafeTarget(who, state.players[i])) {
	                    // The score is hand cards minus twice the missing health, and the lowest
	                    // score wins. Example: 5 cards at hp 2 of 4 scores 5 - 4 = 1; role 主公
	                    // lowers it to -1.
	                    int power = state.players[i].getCardCount() - (state.players[i].maxHp - state.players[i].hp) * 2;
	                    if (state.players[i].role == "主公") {
	                        power -= 2;
	                    }
	                    if (power < priority) {
	                        priority = power;
	                        maxPriority = i;
	                    }
	                }
	                // priority 1 marks a seat the person may pick, and -1 marks the excluded seat;
	                // this is set even for seats that were not scored.
	                state.players[i].priority = 1;
	                count++;
	            }
	        }
	    }
	    
	    boolean hasChoice = false;
	    // With no selectable seat, neither the person nor the automatic path gets to choose.
	    if (count == 0) {
	        hasChoice = false;
	    } else if (who.seat == 1 && !this.state.autoPlay) {
	        engine.screen.selectMode="淑慎";
	        engine.askChoice("请选择淑慎的对象");
	        if (this.state.confirmed) {
	            maxPriority = this.state.selectedSeat;
	            hasChoice = maxPriority != 0;
	        }
	    } else if (who.label == "内奸") {
	        hasChoice = false;
	    } else {
	        hasChoice = maxPriority != 0;
	    }
	    
	    if (hasChoice) {
	        choice.ownerCard = state.players[maxPriority];
	        choice.attack = maxPriority;
	        Hero2 targetHero = choice.ownerCard;
	        engine.addHeroMessageFull(who.seat, targetHero.seat, "发动技能【淑慎】，令" + targetHero.name + "摸2张牌", false, 0, "淑慎", "淑慎");
	        // castSkills with 2 is the draw that the message that follows reports.
	        engine.skills.castSkills(targetHero, 2);
	        engine.addMessage(targetHero.seat, 0, "摸起2张牌");
	        success = true;
	    }
	    return success;
	}

	/**
	 * Uses the same selection as shushen, but scores seats with canAttack, and hands the chosen
	 * seat to sijian1 for the discard. It returns true once a seat is chosen, whatever sijian1
	 * returns.
	 */
	public final boolean sijian(Hero2 who, Hero2 from) {
	    boolean ok = false;
	    GameState2 choice = new GameState2();
	    int minValue = 999;
	    state.currentSeat = who.seat;
	    choice.reset();
	    int target = 0;
	    int count = 0;
	    
	    for (int i = 1; i <= 8; i++) {
	        if (i != who.seat && !state.players[i].dead) {
	            if (from != null && i == from.seat) {
	                state.players[i].priority = -1;
	            } else {
	                int cards;
	                if (engine.skills.canAttack(who, state.players[i])) {
	                    cards = state.players[i].getCardCount() - (state.players[i].maxHp - state.players[i].hp) * 2;
	                    if (state.players[i].role == "主公") {
	                        cards -= 2;
	                    }
	                    if (cards < minValue) {
	                        minValue = cards;
	                        target = i;
	                    }
	                }
	                state.players[i].priority = 1;
	                count++;
	            }
	        }
	    }
	    
	    boolean hasTarget = false;
	    if (count == 0) {
	        hasTarget = false;
	    } else if (who.seat == 1 && !this.state.autoPlay) {
	        engine.screen.selectMode="死谏";
	        engine.askChoice("请选择死谏弃牌的角色");
	        if (this.state.confirmed) {
	            target = this.state.selectedSeat;
	            hasTarget = target != 0;
	        }
	    } else if (who.label == "内奸") {
	        hasTarget = false;
	    } else {
	        hasTarget = target != 0;
	    }
	    
	    if (hasTarget) {
	        choice.ownerCard = state.players[target];
	        choice.attack = target;
	        Hero2 cardOwner = choice.ownerCard;
	        engine.addHeroMessageFull(who.seat, cardOwner.seat, "发动死谏，弃置" + cardOwner.name + "的一张牌", false, 0, "死谏", "死谏");
	        sijian1(who, cardOwner);
	        ok = true;
	    }
	    return ok;
	}

	/**
	 * Discards at most one card from target, since maxDiscard starts at 1. The user's own seat and
	 * a target with no cards are refused at once.
	 */
	public final boolean sijian1(Hero2 who, Hero2 target) {
	    boolean ok = false;
	    if (who.seat != target.seat && target.totalCardCount() != 0) {
	        int maxDiscard = 1;
	        
	        if (who.seat == 1 && !this.state.autoPlay) {
	            // The person is always allowed once past the seat and card check.
	            ok = true;
	        } else if (engine.skills.isSafeTarget(who, target)) {
	            // Against a safe target, the automatic path acts only where losing a card helps
	            // the target: 枭姬 with equipment, or a hurt target wearing 白银狮子.
	            ok = (target.canTrigger("枭姬") && 1 <= target.countEquipment()) || (target.hp < target.maxHp && target.getShieldName(target).equals("白银狮子") && (maxDiscard == 1 || (1 > 1 && target.totalCardCount() == 1)));
	        } else {
	            // Against other targets, the automatic path needs canReach and skips the 枭姬 case
	            // with no hand cards and the lone 白银狮子 card on a hurt target.
	            ok = engine.skills.canReach(who, target) && !(target.canTrigger("枭姬") && target.getCardCount() < 1 && target.countEquipment() > 0);
	            ok = ok && !(target.hp < target.maxHp && maxDiscard == 1 && target.totalCardCount() == 1 && target.getShieldName(target).equals("白银狮子"));
	        }
	        
	        if (ok) {
	            engine.addHeroMessageFull(who.seat, target.seat, "发动技能【死谏】", true, 0, "", "死谏");
	            // The loop runs at most once because maxDiscard is 1, and it stops early if the
	            // target has no cards.
	            while (maxDiscard > 0 && target.totalCardCount() > 0) {
	                maxDiscard--;
	                int discarded = 0;
	                // totalCards counts hand cards only, and it bounds the random pick below.
	                int totalCards = target.getCardCount();
	                target.showAction("拆");
	                
	                // The person picks a slot from target's area, with selectTarget set to
	                // target's seat.
	                if (who.seat == 1 && !this.state.autoPlay) {
	                    engine.screen.selectMode="危城";
	                    engine.screen.selectTarget=target.seat;
	                    engine.askChoice("请选择要弃置的牌");
	                    if (this.state.confirmed) {
	                        discarded = this.state.selectedSlot;
	                    }
	                }
	                
	                if (discarded == 0) {
	                    // Without a chosen slot, getDistance supplies one. A result of 0 ends the
	                    // loop without a discard.
	                    discarded = engine.skills.getDistance(who, target);
	                }
	                if (discarded == 0) {
	                    break;
	                }
	                // slot 32 stands for a random hand card
	                if (discarded == 32) {
	                    // nextInt gives 0 to totalCards - 1, so the slot becomes 1 to totalCards.
	                    // Example: 3 hand cards give 1, 2 or 3. Slot 32 therefore needs at least
	                    // one hand card.
	                    discarded = (new Random()).nextInt(totalCards) + 1;
	                }
	                
	                int cardIndex = target.getCardAt(discarded);
	                // Slots 28 to 31 are the weapon, armor, defensive horse and attack horse, as
	                // the messages say. Every other slot is a hand card.
	                switch (discarded) {
	                    case 28:
	                        engine.addHeroMessage(target.seat, 0, "的武器被弃置", false, cardIndex);
	                        break;
	                    case 29:
	                        engine.addHeroMessage(target.seat, 0, "的防具被弃置", false, cardIndex);
	                        break;
	                    case 30:
	                        engine.addHeroMessage(target.seat, 0, "的防御马被弃置", false, cardIndex);
	                        break;
	                    case 31:
	                        engine.addHeroMessage(target.seat, 0, "的攻击马被弃置", false, cardIndex);
	                        break;
	                    default:
	                        engine.addHeroMessage(target.seat, 0, "的手牌被弃置", false, cardIndex);
	                }
	                
	                target.discardCard(discarded, "被拆");
	                // notifyOthers gets the id read before the discard, because the slot holds
	                // nothing useful afterwards.
	                engine.skills.notifyOthers(target, cardIndex);
	            }
	            // ok stays true once the skill was announced, even if the loop broke without
	            // discarding.
	            ok = true;
	        }
	    }
	    return ok;
	}

	/**
	 * 琴音 makes every living seat either recover 1 health or lose 1. canAdjust starts false and is
	 * only set by the prompt, so only seat 1 under manual control can use it.
	 */
	public final boolean adjustHealthForAll(Hero2 who) {
	    boolean ok = false;
	    // seat 1 may only use this skill when it is unlocked
	    if (who.seat == 1) {
	        if (game.credits <= 0 && game.licenseCode != 1224) {
	            return false;
	        }
	        if (game.cheatFlag != 0) {
	            return false;
	        }
	    }
	    
	    boolean canAdjust = false;
	    if (who.seat == 1 && !this.state.autoPlay) {
	        engine.askConfirm("是否发动【琴音】？");
	        canAdjust = this.state.confirmed;
	    }
	    
	    if (canAdjust) {
	        canAdjust = false;
	        // A second confirm chooses the branch: confirm heals and cancel causes loss.
	        engine.askConfirm("确认:回复1体力 / 取消:失去1体力");
	        if (this.state.confirmed) {
	            engine.addHeroMessageFull(who.seat, 0, "发动技能【琴音】，令所有角色回复1体力", false, 0, "", "琴音");
	            // The user heals first, and then the other seats heal in clockwise order.
	            who.recoverHealth(who, 1, true);
	            int target = who.seat;
	            target++;
	            if (target > 8) {
	                target = 1;
	            }
	            while (target != who.seat) {
	                if (!this.state.players[target].dead) {
	                    this.state.players[target].recoverHealth(who, 1, true);
	                }
	                target++;
	                if (target > 8) {
	                    target = 1;
	                }
	            }
	        } else {
	            engine.addHeroMessageFull(who.seat, 0, "发动技能【琴音】，令所有角色失去1体力", false, 0, "", "琴音");
	            // The user loses health first. After each loss, gameOver is checked so the walk
	            // stops and returns true once the game has ended.
	            engine.skills.tryAttackWithLabel(who, null, 1, "琴音");
	            if (this.state.gameOver != 0) {
	                return true;
	            }
	            int target = who.seat;
	            target++;
	            if (target > 8) {
	                target = 1;
	            }
	            while (target != who.seat) {
	                if (!state.players[target].dead) {
	                    engine.skills.tryAttackWithLabel(state.players[target], null, 1, "琴音");
	                    if (this.state.gameOver != 0) {
	                        return true;
	                    }
	                }
	                target++;
	                if (target > 8) {
	                    target = 1;
	                }
	            }
	        }
	        ok = true;
	    }
	    return ok;
	}

	/**
	 * canStrike starts true and the seat-1 branch is empty, so any seat past the gate runs this.
	 * The user's 绝 and 极炎 end, and each other living seat also gets zs cleared and Yiget called.
	 */
	public final boolean tieji(Hero2 who) {
	    boolean ok = false;
	    if (who.seat == 1) {
	        if (game.credits <= 0 && game.licenseCode != 1224) {
	            return false;
	        }
	        if (game.cheatFlag != 0) {
	            return false;
	        }
	    }
	    
	    boolean canStrike = true;
	    if (who.seat == 1 && !this.state.autoPlay) {
	    }
	    
	    if (canStrike) {
	        canStrike = false;
	        who.handleSkillEnd("绝");
	        who.handleSkillEnd("极炎");
	        int target = who.seat;
	        target++;
	        if (target > 8) {
	            target = 1;
	        }
	        while (target != who.seat) {
	            if (!state.players[target].dead) {
	                Hero2 targetHero = state.players[target];
	                targetHero.handleSkillEnd("绝");
	                targetHero.handleSkillEnd("极炎");
	                targetHero.zs = 0;
	                int count = targetHero.yi.size();
	                // The do-while calls Yiget once for each entry counted in yi, and it calls it
	                // once even when yi is empty.
	                do {
	                    targetHero.Yiget();
	                    count--;
	                } while (count > 0);
	            }
	            target++;
	            if (target > 8) {
	                target = 1;
	            }
	        }
	        ok = true;
	    }
	    return ok;
	}

	/**
	 * 笔伐 gives up a hand card to tag a target and then acts on it. It needs at least one hand
	 * card. The person confirms and then picks a seat and a card; the automatic path gets both
	 * from chooseAttack.
	 */
	public final boolean applyTargetEffect(Hero2 who) {
	    boolean ok = false;
	    if (who.getCardCount() == 0) {
	        return false;
	    }
	    
	    if (who.seat == 1) {
	        if (game.credits <= 0 && game.licenseCode != 1224) {
	            return false;
	        }
	        if (game.cheatFlag != 0) {
	            return false;
	        }
	    }
	    
	    GameState2 choice = new GameState2();
	    ok = true;
	    if (who.seat == 1 && !this.state.autoPlay) {
	        engine.askConfirm("是否发动【笔伐】？");
	        ok = this.state.confirmed;
	        if (ok) {
	            engine.screen.selectMode="笔伐";
	            engine.askChoice("请选择笔伐的手牌和对象");
	            ok = this.state.confirmed;
	            if (ok) {
	                choice.attack = this.state.selectedSeat;
	                choice.ownerCard = this.state.players[this.state.selectedSeat];
	                choice.luck = this.state.selectedHandCard;
	            }
	        }
	    } else {
	        ok = who.chooseAttack(choice);
	    }
	    
	    if (!ok) {
	        return false;
	    }
	    
	    Hero2 targetHero = choice.ownerCard;
	    int cardIdx = choice.luck;
	    // A target that died in the meantime ends the skill after the choice but before the
	    // discard.
	    if (targetHero.dead) {
	        return false;
	    }
	    
	    // The id is read before discardCard, because it is needed for the message and for the
	    // tagging after the card is gone.
	    int cardValue = who.getCardAt(cardIdx);
	    // the card is only shown when seat 1 is involved
	    if (who.seat == 1 || targetHero.seat == 1) {
	        engine.addHeroMessageFull(who.seat, targetHero.seat, 
	            "对" + targetHero.name + "发动技能【笔伐】", false, cardValue, "", "笔伐");
	    } else {
	        engine.addHeroMessageFull(who.seat, targetHero.seat, 
	            "对" + targetHero.name + "发动技能【笔伐】", false, 0, "", "笔伐");
	    }
	    
	    who.discardCard(cardIdx, "笔伐");
	    // The card's registry entry is marked -9, the target records the card in locked2, and it
	    // records the user's seat in mountBonus.
	    CardRegistry.heroes[cardValue].name = -9;
	    targetHero.locked2 = cardValue;
	    targetHero.mountBonus = who.seat;
	    
	    engine.skills.performAction(who, targetHero, "杀");
	    // Blocks for 1000 ms after the action.
	    engine.skills.pauseWait(1000L);
	    return ok;
	}

	/**
	 * With no prompt, it skips the discard phase as soon as any other living seat holds at least
	 * as many hand cards as the user. Example: the user holds 3 and another seat holds 4, so it
	 * returns true. Ties count.
	 */
	public final boolean kegou(Hero2 who) {
	    boolean ok = true;
	    int count = who.getCardCount();
	    
	    for (int i = 1; i <= 8; i++) {
	        if (i != who.seat && !state.players[i].dead) {
	            if (state.players[i].getCardCount() >= count) {
	                engine.addHeroMessageFull(who.seat, 0, "发动技能【克构】，跳过弃牌阶段", true, 0, "", "克构");
	                return true;
	            }
	        }
	    }
	    return false;
	}

	public final boolean wangxi(Hero2 who, Hero2 from) {
	    int count = 0;
	    
	    boolean canActivate = true;
	    if (who.seat == 1 && !this.state.autoPlay) {
	        engine.askConfirm("是否发动技能【忘隙】");
	        canActivate = this.state.confirmed;
	    } else {
	        // The automatic path uses 忘隙 only when canAttack says the user cannot attack from.
	        canActivate = !engine.skills.canAttack(who, from);
	    }
	    
	    if (!canActivate) {
	        return false;
	    }
	    
	    engine.addHeroMessageFull(who.seat, 0, "发动技能【忘隙】", true, 0, "忘隙", "忘隙");
	    // Both the user and from draw one card, and the user draws first.
	    engine.skills.castSkills(who, 1);
	    engine.skills.castSkills(from, 1);
	    engine.addMessage(who.seat, 0, "摸起一张牌");
	    engine.addMessage(from.seat, 0, "摸起一张牌");
	    count++;
	    return true;
	}

	/**
	 * Only a user whose label is 主公 can use this. The user and then each other living seat, in
	 * clockwise order, try useSkill with the user as source, and each success draws one card for
	 * that hero through its own context's engine.
	 */
	public final boolean wangzun(Hero2 who) {
	    boolean ok = false;
	    if (who.label != "主公") {
	        return false;
	    }
	    
	    if (who.seat == 1) {
	        if (game.credits <= 0 && game.licenseCode != 1224) {
	            return false;
	        }
	        if (game.cheatFlag != 0) {
	            return false;
	        }
	    }
	    
	    boolean canActivate = true;
	    if (who.seat == 1 && !this.state.autoPlay) {
	    }
	    
	    if (canActivate) {
	        canActivate = false;
	        if (who.useSkill("妄尊", who, 1)) {
	            who.context.engine.skills.castSkills(who, 1);
	        }
	        
	        int target = who.seat;
	        target++;
	        if (target > 8) {
	            target = 1;
	        }
	        while (target != who.seat) {
	            if (!this.state.players[target].dead) {
	                Hero2 targetHero = this.state.players[target];
	                if (targetHero.useSkill("妄尊", who, 1)) {
	                    targetHero.context.engine.skills.castSkills(targetHero, 1);
	                }
	            }
	            target++;
	            if (target > 8) {
	                target = 1;
	            }
	        }
	        ok = true;
	    }
	    return ok;
	}

	/**
	 * Works like sijian's selection, except that seats without hand cards are never selectable and
	 * there is no 内奸 exclusion. The chosen hero is passed to applySkill for the effect.
	 */
	public final boolean wurong(Hero2 who) {
	    boolean ok = false;
	    GameState2 choice = new GameState2();
	    int power = 999;
	    state.currentSeat = who.seat;
	    choice.reset();
	    int target = 0;
	    int count = 0;
	    
	    for (int i = 1; i <= 8; i++) {
	        if (i != who.seat) {
	            Hero2 targetHero = state.players[i];
	            if (targetHero.getCardCount() != 0 && !targetHero.dead) {
	                if (engine.skills.canAttack(who, state.players[i])) {
	                    // Same score: hand cards minus twice the missing health, with 2 taken off
	                    // for 主公. The lowest score is chosen.
	                    int cards = state.players[i].getCardCount() - (state.players[i].maxHp - state.players[i].hp) * 2;
	                    if (state.players[i].role == "主公") {
	                        cards -= 2;
	                    }
	                    if (cards < power) {
	                        power = cards;
	                        target = i;
	                    }
	                }
	                state.players[i].priority = 1;
	                count++;
	            }
	        }
	    }
	    
	    boolean hasChoice = false;
	    if (count == 0) {
	        hasChoice = false;
	    } else if (who.seat == 1 && !this.state.autoPlay) {
	        engine.screen.selectMode="怃戎";
	        engine.askChoice("请选择怃戎的对象");
	        if (this.state.confirmed) {
	            target = this.state.selectedSeat;
	            hasChoice = target != 0;
	        }
	    } else {
	        String label = who.label;
	        hasChoice = target != 0;
	    }
	    
	    if (hasChoice) {
	        choice.ownerCard = state.players[target];
	        choice.attack = target;
	        Hero2 targetHero = choice.ownerCard;
	        engine.addHeroMessageFull(who.seat, targetHero.seat, "对" + targetHero.name + "发动技能【怃戎】", false, 0, "怃戎", "怃戎");
	        SkillHandler skillHandler = who.context;
	        who.applySkill("怃戎", who, targetHero);
	        ok = true;
	    }
	    return ok;
	}
}
