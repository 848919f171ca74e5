/*
 * Resolves several skill effects against the shared seats in `state.players`, indexed 1 to 8. The
 * effects are 突袭 target choice and its card taking, 挑衅, 护武, 新生, 智愚, 制霸 and hand colour checks.
 * Every method writes `state.attackerSide` or reads the prompt results `state.responded`,
 * `pickedCard` and `selectedIndices`, and hands scoring, drawing and logging to `engine`. Seat 1,
 * while `state.flag` is false, decides through screen prompts, and every other seat decides
 * through `engine.skills`. `chooseTarget` fills a `CardEvent` that `raid` later consumes.
 */
package excel.game;
import java.util.Random;

public final class SkillResolver {
	/**
	 * Supplies the helpers (`skills`, `slashHandler`, `weaponHandler`, `screen`) and the logging
	 * used by every method.
	 */
	BattleManager engine;
	/**
	 * Holds the seat array and prompt results shared with `engine`, so prompt outcomes are read
	 * from here right after each `engine` call.
	 */
	GameState state;

	/**
	 * Returns true when up to two 突袭 victims are chosen into `event`, and marks each living
	 * opponent's `targetMark` as 1 or -1 on the way.
	 */
	public final boolean chooseTarget(Player seat, CardEvent event) {
		int bestIndex = 0;
		// Starts at 999, and because improvement needs a strict `<`, an immune or exempt seat
		// scored 999 never becomes best.
		int minScore = 999;
		int targetCount = 0;
		event.reset();
		// counts the seat itself plus every living opponent
		int seatCount = 1;
		this.state.attackerSide = seat.position;
		int idx = 1;
		while (idx <= 8) {
			int score;
			if (idx != seat.position && !this.state.players[idx].dead) {
				seatCount++;
				if (this.engine.skills.canTarget(seat, this.state.players[idx], "突袭")) {
					this.state.players[idx].targetMark = 1;
					targetCount++;
					if (this.engine.skills.isEnemy(seat, this.state.players[idx])) {
						score = this.engine.skills.score(seat, this.state.players[idx], "突袭");
						if (this.state.players[idx].isRaidImmune()) {
							score = 999;
						}
						if (this.state.players[idx].isRaidExempt()) {
							score = 999;
						}
						// `minScore` ends each pass as the running minimum. For example, scores 5,
						// 3, 999 at seats 2, 3, 4 give best 2 then 3, and the 999 keeps the
						// minimum at 3.
						if (score < minScore) {
							bestIndex = idx;
						} else {
							score = minScore;
						}
					} else {
						score = minScore;
					}
				} else {
					this.state.players[idx].targetMark = -1;
					score = minScore;
				}
			} else {
				score = minScore;
			}
			idx++;
			minScore = score;
		}
		boolean found;
		if (targetCount == 0) {
			found = false;
		} else if (seat.position == 1 && !this.state.flag) {
			found = true;
		} else {
			// `bestIndex` stays 0 when every enemy scored 999, and the method then returns false.
			if (bestIndex != 0) {
				int secondScore = 999;
				int candidate = 1;
				int secondIndex = 0;
				// Repeats the same scoring over enemies other than `bestIndex` to find the
				// second-lowest score.
				while (candidate <= 8) {
					int score;
					if (candidate != seat.position && candidate != bestIndex && !this.state.players[candidate].dead
							&& this.engine.skills.canTarget(seat, this.state.players[candidate], "突袭")
							&& this.engine.skills.isEnemy(seat, this.state.players[candidate])) {
						score = this.engine.skills.score(seat, this.state.players[candidate], "突袭");
						if (this.state.players[candidate].isRaidImmune()) {
							score = 999;
						}
						if (this.state.players[candidate].isRaidExempt()) {
							score = 999;
						}
						if (score < secondScore) {
							secondIndex = candidate;
						} else {
							score = secondScore;
						}
					} else {
						score = secondScore;
					}
					candidate++;
					secondScore = score;
				}
				if (secondIndex > 0) {
					event.firstSeat = bestIndex;
					event.secondSeat = secondIndex;
					event.target = this.state.players[bestIndex];
					event.secondTarget = this.state.players[secondIndex];
					return true;
				}
				// only with exactly two opponents left is a second, non-enemy target considered
				if (seatCount != 3) {
					return false;
				}
				// Keeps the last eligible seat found, whether enemy or not.
				for (int other = 1; other <= 8; other++) {
					if (other != seat.position && other != bestIndex && !this.state.players[other].dead
							&& this.engine.skills.canTarget(seat, this.state.players[other], "突袭")) {
						secondIndex = other;
					}
				}
				if (secondIndex == 0) {
					return false;
				}
				// A second victim with an empty hand gives nothing to take, so the pair is
				// rejected.
				int handSize = this.state.players[secondIndex].handCount();
				if (handSize == 0) {
					return false;
				}
				int worth;
				// An enemy is always worth taking from. A non-ally whose role is not "主公" is also
				// worth it. Otherwise the victim needs more than 3 hand cards.
				if (this.engine.skills.isEnemy(seat, this.state.players[secondIndex])) {
					worth = 1;
				} else if (!this.engine.skills.isAlly(seat, this.state.players[secondIndex])) {
					if (this.state.players[secondIndex].role != "主公") {
						worth = 1;
					} else if (handSize > 3) {
						worth = 1;
					} else {
						worth = 0;
					}
				} else if (handSize > 3) {
					worth = 1;
				} else {
					worth = 0;
				}
				if (worth != 0) {
					event.firstSeat = bestIndex;
					event.secondSeat = secondIndex;
					event.target = this.state.players[bestIndex];
					event.secondTarget = this.state.players[secondIndex];
					return true;
				}
				return false;
			}
			found = false;
		}
		return found;
	}

	/**
	 * Makes `target` play a slash at `source`, and if it does not, `source` discards one of
	 * `target`'s cards. It returns false only when no discard happens.
	 */
	public final boolean useTaunt(Player source, Player target) {
		boolean result = false;
		int bestPrio;
		CardEvent eventCard = new CardEvent();

		this.state.attackerSide = source.position;
		this.state.actingSeat = source.position;
		source.announceSkill("挑衅");
		this.engine.logSkill(source.position, target.position, "对" + target.name + "发动【挑衅】", true, 0, "", "挑衅");
		// Tries 杀, then 雷杀, then 火杀, and only then asks `slashHandler.findSlash`.
		int pick = target.findCard("杀", eventCard);
		if (pick == 0) {
			pick = target.findCard("雷杀", eventCard);
		}
		if (pick == 0) {
			pick = target.findCard("火杀", eventCard);
		}
		int slashCount = pick == 0 ? this.engine.slashHandler.findSlash(target, eventCard) : pick;
		// A holder of 蛊惑 with any hand card counts as able to respond even with no slash found,
		// and 激将 alone also qualifies.
		if ((target.canUseSkill("蛊惑") && target.handCount() > 0 ? 1 : slashCount) > 0 || target.canUseSkill("激将")) {
			if (target.position == 1 && !this.state.flag) {
				this.engine.screen.promptState = "被挑衅";
				this.engine.promptSelect("请对" + source.name + "出【杀】");
				if (this.state.responded) {
					eventCard.reset();
					// Rebuilds the chosen slash from the prompt's selected hand indices, turning
					// each into a card id.
					eventCard.setIndices(this.state.selectedIndices);
					for (int idx = 0; idx < this.state.selectedIndices.size(); idx++) {
						int cardId = target.cardAt(((Integer) this.state.selectedIndices.get(idx)).intValue());
						eventCard.cards.add(Integer.valueOf(cardId));
					}
					eventCard.round = this.state.round;
					eventCard.target = source;
					// Copies any extra targets recorded in `state` so the slash is played at them
					// too.
					if (this.state.duelSlotA > 0) {
						eventCard.secondTarget = this.state.players[this.state.duelSlotA];
					}
					if (this.state.duelSlotB > 0) {
						eventCard.thirdTarget = this.state.players[this.state.duelSlotB];
					}
					if (this.state.hitCount > 0) {
						eventCard.fourthTarget = this.state.players[this.state.hitCount];
					}
					bestPrio = 1;
				} else {
					bestPrio = 0;
				}
			} else if (!this.engine.skills.isAlly(target, source)) {
				if (target.canUseSkill("激将")) {
					eventCard.reset();
					eventCard.fromSkill = true;
					eventCard.countsAsPlay = false;
					// A successful 激将 response ends the taunt right away, and no slash is played
					// here.
					if (target.invokeSkill("激将", source, eventCard)) {
						return true;
					}
				}
				// First tries to select a slash without the alternate option, then with the last
				// flag set. Either success aims the slash at `source`.
				if (this.engine.slashHandler.selectCard(target, source, "杀", false, false, eventCard) > 0) {
					eventCard.target = source;
					// With exactly one hand card left and 方天画戟 equipped,
					// `weaponHandler.extendTargets` may add targets.
					if (target.handCount() == 1 && target.weaponName() == "方天画戟") {
						this.engine.weaponHandler.extendTargets(target, eventCard);
						bestPrio = 1;
					} else {
						bestPrio = 1;
					}
				} else if (this.engine.slashHandler.selectCard(target, source, "杀", false, true, eventCard) <= 0) {
					bestPrio = 0;
				} else {
					eventCard.target = source;
					if (target.handCount() == 1 && target.weaponName() == "方天画戟") {
						this.engine.weaponHandler.extendTargets(target, eventCard);
					}
					bestPrio = 1;
				}
			} else {
				bestPrio = 0;
			}
		} else {
			bestPrio = 0;
		}
		if (bestPrio != 0) {
			this.engine.slashHandler.playSlash(target, eventCard);
		} else {
			this.engine.log(target.position, 0, "放弃出【杀】");
			// Returns false when `target` holds no cards at all.
			if (target.cardCount() == 0) {
				return result;
			}
			int discardPick;
			if (source.position == 1 && !this.state.flag) {
				this.engine.screen.promptState = "挑衅弃牌";
				target.targetMark = 1;
				this.engine.screen.targetSeat = target.position;
				this.engine.promptSelect("请选择要弃的对手牌");
				if (!this.state.responded) {
					return result;
				}
				discardPick = this.state.pickedCard;
			} else {
				discardPick = this.engine.skills.chooseDiscard(source, target);
			}
			// A pick of 0 means nothing was chosen, so there is no discard.
			if (discardPick == 0) {
				return result;
			}
			// 32 stands for a random hand card
			if (discardPick == 32) {
				// Turns the random case into a 1-based hand index, so a 4-card hand gives 1 to 4.
				discardPick = new Random().nextInt(target.handCount()) + 1;
			}
			// `idx` is the card id at the pick and is used only for the log entry.
			int idx = target.cardAt(discardPick);
			// Picks 22 and 26 to 31 each get their own log text, and any other pick is logged as a
			// hand card.
			switch (discardPick) {
			case 22:
				this.engine.logCard(source.position, target.position, "弃掉" + target.name + "的断", true, idx);
				break;
			case 26:
				this.engine.logCard(source.position, target.position, "弃掉" + target.name + "的乐", true, idx);
				break;
			case 27:
				this.engine.logCard(source.position, target.position, "弃掉" + target.name + "的闪电", true, idx);
				break;
			case 28:
				this.engine.logCard(source.position, target.position, "弃掉" + target.name + "的武器", true, idx);
				break;
			case 29:
				this.engine.logCard(source.position, target.position, "弃掉" + target.name + "的防具", true, idx);
				break;
			case 30:
				this.engine.logCard(source.position, target.position, "弃掉" + target.name + "的防御马", true, idx);
				break;
			case 31:
				this.engine.logCard(source.position, target.position, "弃掉" + target.name + "的攻击马", true, idx);
				break;
			default:
				this.engine.logCard(source.position, target.position, "弃掉" + target.name + "的一张手牌", true, idx);
				break;
			}

			target.discard(discardPick, "挑衅");
		}
		return true;
	}

	/**
	 * Returns true only when `target` is an ally of `source` and `source`'s first matching skill
	 * in the order below accepts the card. 桃 is always rejected.
	 */
	public final boolean canUseCard(Player target, Player source, int cardArg) {
		boolean usable = false;
		if (this.engine.skills.isAlly(target, source)) {
			String cardName = CardTable.cards[cardArg].name;
			String cardKind = CardTable.cards[cardArg].kind;
			String cardSuit = CardTable.cards[cardArg].suit;
			// `point` is used only by the 鬼才 rule.
			int point = ActionEvaluator.pointOf(cardArg);
			if (cardName != "桃") {
				if (source.hasSkill("雷击")) {
					if (cardSuit == "黑桃" || cardName == "闪" || cardName == "闪电") {
						usable = true;
					}
				} else if (source.hasSkill("苦肉")) {
					if (cardName == "桃" && source.isWounded()) {
						usable = true;
					}
				} else if (source.hasSkill("鬼才")) {
					if (cardSuit != "红桃" && cardName != "闪电") {
						if (cardSuit == "黑桃" && point >= 2 && point <= 9) {
							usable = true;
						}
					} else {
						usable = true;
					}
				} else if (source.hasSkill("枭姬")) {
					if (cardKind == "武器" || cardKind == "防具" || cardKind == "攻击马"
							|| cardKind == "防御马") {
						usable = true;
					}
				} else if (source.hasSkill("集智")) {
					if (cardKind == "锦囊牌" && cardName != "铁索连环" && cardName != "乐不思蜀"
							&& cardName != "闪电" && !source.suppressed) {
						usable = true;
					}
				} else if (source.hasSkill("急救")) {
					if (cardSuit == "红桃" || cardSuit == "方块") {
						usable = true;
					}
				} else if (source.hasSkill("国色") && cardSuit == "方块" && !source.suppressed) {
					usable = true;
				}
			}
		}
		return usable;
	}

	/**
	 * Only a red `event` can trigger 护武. It returns false for a non-red event or when seat 1
	 * declines, and true otherwise, whatever the judge gives.
	 */
	public final boolean useGuard(Player target, Player caller, CardEvent event) {
		boolean result;
		if (!event.color.equals("红色")) {
			result = false;
		} else {
			if (target.position == 1 && !this.state.flag) {
				this.engine.confirm("是否发动技能【护武】?");
				if (!this.state.responded) {
					return false;
				}
			}
			this.engine.logSkill(target.position, 0, "发动技能【护武】", true, 0, "", "护武");
			target.announceSkill("护武");
			if (this.engine.skills.judge(target, "护武", (Player) null)) {
				int canDraw;
				// The caller can draw only while alive.
				if (caller.dead) {
					canDraw = 0;
				} else {
					canDraw = 1;
				}
				int idx = 0;
				int canTake;
				// the cards can only be taken while none of them has been moved elsewhere
				while (true) {
					// Card ids of 0 or below are skipped by this check.
					if (idx >= event.cards.size()) {
						canTake = 1;
						break;
					}
					int cardId = (Integer) event.cards.get(idx);
					if (cardId > 0 && CardTable.cards[cardId].location != -1) {
						canTake = 0;
						break;
					}
					idx++;
				}
				// An empty card list gives nothing to take.
				if (event.cards.size() == 0) {
					canTake = 0;
				}
				if (canDraw == 0 && canTake == 0) {
					return true;
				}
				// When both are possible, seat 1 chooses by confirm or cancel, and other seats
				// always take the cards.
				if (canDraw == 1 && canTake == 1) {
					if (target.position == 1 && !this.state.flag) {
						this.engine.confirm("确:获得此牌 / 取:" + caller.name + "摸牌");
						if (!this.state.responded) {
							canTake = 0;
						} else {
							canDraw = 0;
						}
					} else {
						canDraw = 0;
					}
				}
				if (canTake == 1) {
					for (int cardIdx = 0; cardIdx < event.cards.size(); cardIdx++) {
						int cardId = (Integer) event.cards.get(cardIdx);
						target.gainCard(cardId);
						this.engine.logSkill(target.position, 0, "获得牌", false, cardId, "", "");
					}
					return true;
				}
				if (canDraw == 1) {
					this.engine.skills.draw(caller, 1);
					this.engine.logSkill(caller.position, 0, "摸起一张牌", false, 0, "", "");
				}
				return true;
			}
			result = true;
		}
		return result;
	}

	/**
	 * Takes one random hand card from each victim recorded in `event` and gives it to `source`.
	 * Each victim must hold at least one hand card, because `nextInt` needs a positive bound.
	 */
	public final void raid(Player source, CardEvent event) {
		int seatCode;
		String logMsg;
		Player second;
		Player first;

		if (event.firstSeat > 0 && event.secondSeat > 0) {
			// Packs both seats into one log code. Seats 3 and 5 give 3*10 + 5*100 = 530.
			seatCode = event.firstSeat * 10 + event.secondSeat * 100;
			first = event.target;
			second = event.secondTarget;
			first.setStatus("突袭");
			second.setStatus("突袭");
			this.engine.skills.applyEffect(source, first, "突袭", 32);
			this.engine.skills.applyEffect(source, second, "突袭", 32);
			logMsg = "对" + first.name + "、" + second.name + "发动技能【突袭】";
		} else {
			// With only one seat set, whichever of `target` and `secondTarget` matches is used,
			// and `seatCode` is just that seat.
			if (event.firstSeat > 0) {
				first = event.target;
			} else {
				first = event.secondTarget;
			}
			seatCode = first.position;
			first.setStatus("突袭");
			this.engine.skills.applyEffect(source, first, "突袭", 32);
			logMsg = "对" + first.name + "发动技能【突袭】";
			second = null;
		}
		if (first != null) {
			int handSize = first.handCount();
			// Picks a 1-based hand index, and the card id is read before `discard` moves the card.
			int pickIdx = new Random().nextInt(handSize) + 1;
			int cardId = first.cardAt(pickIdx);
			first.discard(pickIdx, "被突袭");
			source.gainCard(cardId);
		}
		if (second != null) {
			int handSize = second.handCount();
			int pickIdx = new Random().nextInt(handSize) + 1;
			int cardId = second.cardAt(pickIdx);
			second.discard(pickIdx, "被突袭");
			source.gainCard(cardId);
		}
		this.engine.logSkill(source.position, seatCode, logMsg, true, 0, "突袭", "突袭");
		// Clears the 突袭 status set above once the log entry is written.
		if (first != null) {
			first.setStatus("");
		}
		if (second != null) {
			second.setStatus("");
		}
	}

	/**
	 * Returns true on the first living 蜀 seat other than `target` that is not opposed to it and
	 * holds a hand card, or any card if it has 武圣.
	 */
	public final boolean hasTarget(Player target) {
		boolean found = true;
		boolean enabled = this.state.enabled;
		for (int idx = 1; idx <= 8; idx++) {
			if (idx != target.position && !this.state.players[idx].dead && this.state.players[idx].kingdom == "蜀"
					&& (this.state.players[idx].hasSkill("武圣") && this.state.players[idx].cardCount() > 0
							|| this.state.players[idx].handCount() > 0)
					&& !this.engine.skills.isOpposed(target, this.state.players[idx])) {
				return found;
			}
		}
		found = false;
		return found;
	}

	/**
	 * Draws `cardNum` 化身 cards. Seat 1's log names each card, and other seats only log the count.
	 */
	public final boolean useRebirth(Player target, int cardNum) {
		for (int idx = 1; idx <= cardNum; idx++) {
			int cardId = target.drawIncarnation();
			// A draw that returns 0 or less is not logged.
			if (cardId > 0 && target.position == 1) {
				if (idx == 1) {
					this.engine.logSkill(target.position, 0, "发动【新生】技能，获得化身牌:" + CardTable.generals[cardId].name,
							false, 0, "", "新生");
				} else {
					this.engine.log(target.position, 0, "发动【新生】技能，获得化身牌:" + CardTable.generals[cardId].name);
				}
			}
		}
		if (target.position != 1) {
			this.engine.logSkill(target.position, 0, "发动【新生】技能，获得" + cardNum + "张化身牌", true, 0, "", "新生");
		} else {
			// Seat 1 pauses for the configured animation delay instead of the count log.
			this.engine.skills.pause((long) this.state.config.animationDelay);
		}
		return true;
	}

	/**
	 * Draws one card and shows the whole hand. If the hand is a single colour, `source` discards
	 * one hand card. Returns false only when 智愚 is not used.
	 */
	public final boolean useWisdom(Player target, Player source) {
		boolean alive = true;
		if (target.position == 1 && !this.state.flag) {
			this.engine.confirm("是否发动技能【智愚】");
			if (!this.state.responded) {
				return false;
			}
		} else if (!this.engine.skills.isEnemy(target, source)) {
			return false;
		}
		this.engine.logSkill(target.position, 0, "发动技能【智愚】", true, 0, "智愚", "智愚");
		this.engine.skills.draw(target, 1);
		this.engine.log(target.position, 0, "摸起一张牌，并展示所有手牌");
		int sawBlack = 0;
		int sawRed = 0;
		for (int cardRaw = 1; cardRaw <= target.handCount(); cardRaw++) {
			int cardId = target.cardAt(cardRaw);
			this.engine.logCard(target.position, 0, "展示手牌：", false, cardId);
			String suit = target.suitOf(cardId);
			if (suit.equals("红桃") || suit.equals("方块")) {
				sawRed = 1;
			}
			if (suit.equals("黑桃") || suit.equals("梅花")) {
				sawBlack = 1;
			}
		}
		// The sum is 2 only when both a red suit and a black suit were seen.
		if (sawRed + sawBlack < 2) {
			this.engine.log(target.position, 0,
					"手牌颜色相同，" + source.name + "将丢弃一张手牌");
			if (source.handCount() == 0) {
				this.engine.log(source.position, 0, "没有手牌可以丢弃");
				return alive;
			}
			int colour;
			int pick;
			if (source.handCount() == 1) {
				colour = 0;
				pick = 1;
			} else {
				if (source.position == 1 && !this.state.flag) {
					this.engine.screen.promptState = "智愚";
					this.engine.promptSelect("请选择被智愚丢弃的手牌");
					if (this.state.responded) {
						pick = this.state.pickedCard;
					} else {
						pick = 0;
					}
				} else {
					pick = 0;
				}
				// A declined prompt and an AI seat both fall back to
				// `ActionEvaluator.chooseHandDiscard`.
				if (pick == 0) {
					pick = ActionEvaluator.chooseHandDiscard(source);
				}
				colour = source.cardAt(pick);
			}
			this.engine.logCard(source.position, 0, "丢弃手牌", true, colour);
			source.discard(pick, "智愚");
		} else {
			this.engine.log(target.position, 0, "手牌颜色不相同");
		}
		return alive;
	}

	/**
	 * Compares `target`'s card at `cardIdx` with a card from `source`. Both cards are discarded
	 * first, and `source` may refuse the comparison when `canRefuseCompare` allows.
	 */
	public final boolean useDominate(Player target, Player source, int cardIdx) {
		int sourceCard = target.cardAt(cardIdx);
		this.engine.logSkill(target.position, source.position, "与" + source.name + "【制霸】拼点", true, 0, "", "制霸");
		if (source.canRefuseCompare()) {
			if (source.position == 1 && !this.state.flag) {
				this.engine.confirm("是否拒绝此拼点？");
				if (this.state.responded) {
					this.engine.log(this.state.activeSeat, 0, "拒绝此次制霸拼点");
					return false;
				}
			} else {
				CardEvent event = new CardEvent();
				// An AI `source` accepts only when it is not an enemy, is neutral, and has a 决斗
				// card. Otherwise it refuses.
				if ((!source.engine.skills.isEnemy(source, target) && source.engine.skills.isNeutral(source, target)
						&& source.engine.skills.hasCardFor(source, "决斗", event) ? 0 : 1) != 0) {
					this.engine.log(this.state.activeSeat, 0, "拒绝此次制霸拼点");
					return false;
				}
			}
		}
		int pickIdx;
		if (source.position == 1 && !this.state.flag) {
			this.engine.screen.promptState = "被制霸";
			this.engine.promptSelect("被制霸，请出牌！");
			if (this.state.responded) {
				pickIdx = this.state.pickedIndex;
			} else {
				pickIdx = 0;
			}
		} else {
			pickIdx = 0;
		}
		if (pickIdx == 0) {
			pickIdx = this.engine.skills.chooseCard(source, target, "被制霸", false, false);
		}
		int targetCard = source.cardAt(pickIdx);
		this.engine.logCard(target.position, 0, "打出的牌是", false, sourceCard);
		this.engine.logCard(source.position, 0, "打出的牌是", false, targetCard);
		target.discard(cardIdx, "制霸");
		source.discard(pickIdx, "被制霸");
		int sourcePrio = ActionEvaluator.pointOf(sourceCard);
		// `target` wins only with a strictly higher point. A tie of 7 against 7 lets `source` take
		// back both cards.
		if (sourcePrio <= ActionEvaluator.pointOf(targetCard)) {
			source.gainCard(sourceCard);
			source.gainCard(targetCard);
			this.engine.log(target.position, 0, "没赢，" + source.name + "获得双方的拼点牌！");
		} else {
			this.engine.log(target.position, 0, "赢了！");
		}
		// Marks every 制霸 slot among the 10 skill slots as used, so it is spent for this use.
		for (int idx = 0; idx < 10; idx++) {
			if (target.skillSlots[idx].name == "制霸") {
				target.skillSlots[idx].used = 1;
			}
		}
		return true;
	}

	/**
	 * Logs the whole hand, then classifies suits. Any suit other than 红桃 or 方块 counts as black, so
	 * an empty hand gives 0 for both colours and returns false.
	 */
	public final boolean revealHandAndCompare(Player target) {
		int sawRed = 0;
		int sawBlack = 0;
		this.engine.logSkill(target.position, 0, "发动技能【秉壹】，展示所有手牌", true,
				0, "秉壹", "秉壹");
		this.engine.log(target.position, 0, "展示所有手牌");
		for (int cardIdx = 1; cardIdx <= target.handCount(); cardIdx++) {
			int cardId = target.cardAt(cardIdx);
			this.engine.logCard(target.position, 0, "展示手牌：", false, cardId);
		}
		for (int cardIdx = 1; cardIdx <= target.handCount(); cardIdx++) {
			String suit = target.suitOf(target.cardAt(cardIdx));
			if (suit != "红桃" && suit != "方块") {
				sawBlack = 1;
			} else {
				sawRed = 1;
			}
		}
		// true when the hand holds only one colour
		return sawRed != sawBlack;
	}

	/**
	 * True only for a hand of two or more cards that holds both colours. Hands of 0 or 1 cards
	 * skip the scan and return false.
	 */
	public final boolean hasMultipleColorGroups(Player src) {
		int sawBlack = 0;
		int sawRed;
		if (src.handCount() > 1) {
			sawRed = 0;
			for (int cardIdx = 1; cardIdx <= src.handCount(); cardIdx++) {
				String suit = src.suitOf(src.cardAt(cardIdx));
				if (suit != "红桃" && suit != "方块") {
					sawBlack = 1;
				} else {
					sawRed = 1;
				}
			}
		} else {
			sawRed = 0;
		}
		return sawRed + sawBlack > 1;
	}
}
