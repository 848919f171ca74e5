/*
 * Resolves a set of active and triggered hero skills for a card game with up to eight seats,
 * reading and changing the players in state.players, indexed 1 to 8. Every routine follows the
 * same path: it picks candidate seats, asks seat 1 through engine.askConfirm or engine.askChoice
 * when autoPlay is off, and otherwise decides by score or by rule. It then announces the skill
 * through engine messages and moves, discards or reveals cards. Prompt results come back in the
 * shared state.confirmed, state.selectedSeat and state.selectedCard, so they must be read right
 * after each prompt. huaiyi chains into hynp once per discarded card and then into hylt.
 */
package excel.skill;

import excel.ui.ExcelSGS;
import java.util.Random;

/**
 * Card positions passed to getCardAt and discardCard are 1-based hand slots, while 22 and 26 to 31
 * name judgement and equipment slots, as the kind labels below show.
 */
public final class SkillHandler {

	/**
	 * Used for messages, prompts, timing and the shared skill helpers; state supplies seats, the
	 * prompt results and the autoPlay flag.
	 */
	BattleManager engine;
	GameState state;
	/**
	 * Read only by the seat-1 gate checks in gg and hylt.
	 */
	ExcelSGS game;

	/**
	 * 横征：从起始座位开始，依次拿走其他角色各一张牌，最多重复 x 次。
	 */
	public final boolean gg(Player src, Player pvtTarget, int x) {
		// Becomes true once any round runs, even if no card was taken in that round.
		boolean success = false;
		int allTimes = 0;
		boolean loopActionGo = true;
		// Each pass is one full lap of taking; any refusal ends the whole loop, not just that
		// round.
		while (allTimes < x && loopActionGo) {
			loopActionGo = true;
			// The AI level is read again every round and only matters for seats other than an
			// interactive seat 1.
			int i = engine.skills.getAiLevel();
			// Seat 1 is stopped here by the game-level counters before any prompt is shown.
			if (src.seat == 1) {
				if ((game.controlCount <= 0 && game.gameMode != 1224)
						|| game.cheatFlag != 0) {
					loopActionGo = false;
				}
			}
			if (loopActionGo) {
				if (src.seat == 1 && !state.autoPlay) {
					engine.askConfirm("是否发动技能【横征】？");
					if (!state.confirmed) {
						loopActionGo = false;
					}
				} else if (i < 3 && !src.armorBroken) {
					loopActionGo = false;
				}
			}
			if (loopActionGo) {
				int startPos;
				// The lap starts at the given target, or at the seat whose turn it is when no
				// target is given.
				if (pvtTarget == null)
					startPos = state.currentSeat;
				else
					startPos = pvtTarget.seat;
				engine.addHeroMessageFull(src.seat, 0, "发动技能【横征】", false, 0, "横征", "横征");
				int k = startPos;
				while (true) {
					// Dead players and the user are skipped, but k still advances, so every seat
					// is visited exactly once per lap.
					if (k != src.seat && !state.players[k].dead) {
						// A result of 0 or less means nothing is taken from this player.
						int in = engine.skills.chooseCardToTake(src, state.players[k]);
						if (in > 0) {
							state.players[k].setSelectState("顺");
							// 32 表示从手牌中随机取一张
							if (in == 32) {
								in = new Random().nextInt(state.players[k]
										.getCardCount()) + 1;
							}
							// The card id is read before discardCard removes it, because the same
							// id is then handed to src.
							int out = state.players[k].getCardAt(in);
							String kind = "手牌";
							if (in == 28)
								kind = "武器";
							else if (in == 29)
								kind = "防具";
							else if (in == 30)
								kind = "防御马";
							else if (in == 31)
								kind = "攻击马";
							else if (in == 27)
								kind = "闪电";
							else if (in == 26)
								kind = "乐";
							else if (in == 22)
								kind = "断";
							// 与人类玩家无关时不公开所拿的手牌
							if (in <= 20 && src.seat != 1 && k != 1) {
								engine.addHeroMessageFull(src.seat, k,
										"拿走了" + state.players[k].name + "的" + kind, false,
										0, "横征", "");
							} else
								engine.addHeroMessageFull(src.seat, k,
										"拿走了" + state.players[k].name + "的" + kind, false,
										out, "横征", "");
							// Discarding from the victim and then adding to src moves the card
							// between the two players.
							state.players[k].discardCard(in, "归心");
							src.addCard(out);
							state.players[k].setSelectState("");
						}
					}

					// Seats wrap from 8 back to 1, and the lap stops on returning to startPos.
					k++;
					if (k > 8)
						k = 1;
					if (k == startPos)
						break;
				}
				src.armorBroken = !src.armorBroken;
				if (!src.armorBroken) {
				}
				engine.skills.delay(1000L);
				success = true;
			}
			allTimes++;

		}
		return success;
	}
	
	
	public final boolean gongqi(Player src) {
		// The chosen seat is stored here, so the boolean result is true only for odd seats: seat 3
		// gives true and seat 4 gives false.
		int result = 0;
		boolean loopActionGo = false;
		int needExecuteSkill = 0;

		Card2 gqCard2 = new Card2();
		String kind = "";
		int bestCardCount = 999;
		state.activeSeat = src.seat;

		gqCard2.reset();
		int selectedCardCount = 0;
		needExecuteSkill = 0;
		// Every living non-user with cards is counted and marked selectable, but only those that
		// pass isTarget are scored for the AI.
		for (int k = 1; k <= 8; k++) {
			if (k != src.seat) {
				if (state.players[k].totalCardCount() != 0 && !state.players[k].dead) {
					if (engine.skills.isTarget(src, state.players[k])) {
						// 手牌少、失血多的优先，主公再优先
						int score = state.players[k].getCardCount()
								- ((state.players[k].maxHp - state.players[k].hp) << 1);
						if (state.players[k].role == "主公")
							score -= 2;
						if (score < bestCardCount) {
							needExecuteSkill = k;
							bestCardCount = score;
						}
					}
					state.players[k].priority = 1;
					selectedCardCount++;
				}
			}
		}
		// If no other player holds a card, the skill fails before any prompt appears.
		if (selectedCardCount == 0)
			return false;
		if (src.seat == 1 && !state.autoPlay) {
			engine.screen.pendingSkill = "弓骑";
			engine.askChoice("请选择弓骑弃牌的角色");

			if (!state.confirmed)
				return false;
			// The user's choice replaces the AI's pick; a cancelled prompt returns false.
			needExecuteSkill = state.selectedSeat;
		} else
			kind = src.label;
		// An AI that found no valid target stays at 0 and does nothing.
		if (needExecuteSkill == 0)
			return false;
		gqCard2.ownerCard = state.players[needExecuteSkill];
		gqCard2.attack = needExecuteSkill;
		loopActionGo = true;

		if (loopActionGo) {
			Player srcPlayer = gqCard2.ownerCard;
			engine.addHeroMessageFull(src.seat, srcPlayer.seat, "发动弓骑，弃置"
					+ srcPlayer.name + "的一张牌", false, 0, "弓骑", "弓骑");
			// The card itself is chosen inside qipai2, with src as the acting player.
			qipai2(src, srcPlayer);
			result = srcPlayer.seat;
		}

		return (result & 1) != 0;
	}

	public final boolean drawUntilLimit(Player p) {
		// The announcement comes before the first judgement, and the method returns true however
		// the loop ends.
		engine.addHeroMessageFull(p.seat, 0, "发动技能【洛神】", false, 0, "洛神", "洛神");
		// 反复判定，直到失败、游戏结束或手牌达到 20 张
		while (engine.skills.judge(p, "洛神", null) && state.gameOver == 0
				&& p.getCardCount() < 20)
			continue;

		return true;
	}

	/**
	 * 危城：弃置目标至多 X 张牌，X 为已损失的体力值（至少为 1）。
	 */
	public final boolean besiege(Player src, Player pvtTarget) {
		// The user needs a hand card, the target needs any card, and self-targeting is refused.
		if (src.seat == pvtTarget.seat || src.getCardCount() == 0
				|| pvtTarget.totalCardCount() == 0)
			return false;

		// X is the HP lost, at least 1 and at most maxHp. For example, maxHp 4 at full HP gives 1,
		// and at 1 HP gives 3.
		int bhp = src.maxHp - src.hp;
		if (bhp == 0)
			bhp = 1;

		if (bhp > src.maxHp)
			bhp = src.maxHp;

		if (src.seat == 1 && !state.autoPlay) {
			engine.askConfirm("是否对" + pvtTarget.name + "发动危城");
			if (!state.confirmed)
				return false;
		}

		else {
			// For the AI, a sure enemy is hit only when the condition below holds; the empty block
			// lets execution fall through to the discards.
			if (engine.skills.isEnemy(src, pvtTarget)) {
				// 对敌人：仅在能拆光其装备（对枭姬）或能拆掉受伤者的白银狮子时发动
				if (pvtTarget.hasSkill("枭姬") && bhp <= pvtTarget.countEquipment()
						|| (pvtTarget.hp < pvtTarget.maxHp && pvtTarget.getShieldName(
								pvtTarget).equals("白银狮子") &&
						(bhp == 1 || (bhp > 1 && pvtTarget.totalCardCount() == 1)))
						) {

				}

				else
					return false;
			} else if (engine.skills.isLikelyEnemy(src, pvtTarget)) {
				// A likely enemy is hit unless the condition holds. Players who are neither sure
				// nor likely enemies are never targeted by the AI.
				if (pvtTarget.hasSkill("枭姬") && bhp > pvtTarget.getCardCount()
						&& pvtTarget.countEquipment() > 0 ||
						(pvtTarget.hp < pvtTarget.maxHp && bhp == 1
								&& pvtTarget.totalCardCount() == 1 && pvtTarget
								.getShieldName(pvtTarget).equals("白银狮子")))
					return false;

			} else
				return false;

		}
		engine.addHeroMessageFull(src.seat, pvtTarget.seat, "发动技能【危城】", true, 0,
				"", "危城");

		int cardID;
		int chooseRet;
		// 拆够 X 张或目标无牌时停止
		while (bhp > 0 && pvtTarget.totalCardCount() > 0) {
			cardID = 0;
			// The hand size is captured before the pick so that a random-hand choice of 32 draws
			// within the current hand.
			int totalCardCount = pvtTarget.getCardCount(); // 手牌数

			pvtTarget.setSelectState("拆");

			// If the user cancels or picks nothing, cardID stays 0 and the AI chooser below
			// decides instead.
			if (src.seat == 1 && !state.autoPlay) {

				engine.screen.pendingSkill = "危城";
				engine.screen.pendingTargetSeat = pvtTarget.seat;
				engine.askChoice("请选择要弃置的牌");

				if (state.confirmed)
					cardID = state.selectedCard;

			}

			if (cardID == 0)
				cardID = engine.skills.chooseCardToDiscard(src, pvtTarget);

			// The AI returning 0 ends the discards early, but the result is still true because the
			// skill was already announced.
			if (cardID == 0)
				return true;

			if (cardID == 32) { // 手牌区，随机选一张
				cardID = new Random().nextInt(totalCardCount) + 1;
			}

			// The card id is read before discardCard removes it, for the message and for the
			// afterCardDiscarded hook.
			chooseRet = pvtTarget.getCardAt(cardID);
			
			
			
			switch (cardID) {
			case 28:
				engine.addHeroMessage(pvtTarget.seat, 0, "的武器被弃置", false,
						chooseRet);
				break;
			case 29:
				engine.addHeroMessage(pvtTarget.seat, 0, "的防具被弃置", false,
						chooseRet);
				break;
			case 30:
				engine.addHeroMessage(pvtTarget.seat, 0, "的防御马被弃置", false,
						chooseRet);
				break;
			case 31:
				engine.addHeroMessage(pvtTarget.seat, 0, "的攻击马被弃置", false,
						chooseRet);
				break;
			default:
				engine.addHeroMessage(pvtTarget.seat, 0, "的手牌被弃置", false,
						chooseRet);
				break;
			}
			pvtTarget.discardCard(cardID, "被拆");
			// Passes the removed card id to the post-discard handling for the target.
			engine.skills.afterCardDiscarded(pvtTarget, chooseRet);
			

			bhp--;

		}
		return true;
	}

	
	public final boolean giveCardAndKill(Player src, Player target, int cardPos) {
		// The card id is read before src discards it from cardPos, so the same card can be given
		// to target.
		int mCard = src.getCardAt(cardPos);

		Card2 mingceCard = new Card2();
		engine.addHeroMessageFull(src.seat, target.seat, "发动技能【明策】，把牌交给"
				+ target.name, false, mCard, "明策", "明策");
		src.addSkillCount("明策");
		src.discardCard(cardPos, "明策");
		target.addCard(mCard);

		engine.skills.delay(1000L);

		boolean lastbeat = true;
		// 没有可杀的目标时只能摸牌
		lastbeat = (countKillTargets(target) == 0);
		if (!lastbeat) {

			if (target.seat == 1 && !state.autoPlay) {
				engine.askConfirm("确定:杀人     取消:摸一张牌");

				if (!state.confirmed)
					lastbeat = true;
			} else {
				// chooseKillTarget fills mingceCard.ownerCard with the AI's intended victim, which
				// the draw-instead test below reads.
				if (!chooseKillTarget(target, src, mingceCard)) {

					lastbeat = true;

				} else {

					// The AI still prefers a draw when it holds fewer than 3 hand cards and the
					// victim has more than 2 HP.
					if (target.getCardCount() < 3
							&& mingceCard.ownerCard.hp > 2) {
						lastbeat = true;

					}
				}
			}
		}

		if (lastbeat) {
			engine.addMessage(target.seat, 0, "选择了摸一张牌");
			engine.skills.drawCards(target, 1);

		} else {
			engine.addMessage(target.seat, 0, "选择了杀人");

			// The victim is chosen again below by src through chooseKillVictim, so the earlier AI
			// pick only decided whether to kill.
			mingceCard.reset();

			if (!src.chooseKillVictim(target, mingceCard)) {
				// If no victim is found, a message is shown and the method still returns true.
				engine.showMessage("明策程序错误");
				return true;
			}
			engine.addMessage(src.seat, target.seat, "让" + target.name + "杀"
					+ mingceCard.ownerCard.name);
			mingceCard.nameText = "明策";

			// The kill is started for target, the 无双 skill is activated, and only then is the hit
			// resolved against the victim.
			engine.events.startKill(target, mingceCard);

			target.activateSkill("无双");

			engine.events.resolveKill(mingceCard.ownerCard, target, mingceCard);

		}

		return true;
	}

	/**
	 * 怀异：展示所有手牌，弃置选定颜色的手牌，每弃一张便拿走一名其他角色的一张牌。
	 */
	public final boolean huaiyi(Player src) {

		// cardGet counts the discarded hand cards and sets how many times hynp runs.
		int cardGet = 0, bestKind = 0;
		// 为 true 时弃置红色手牌，否则弃置黑色手牌
		boolean blackMaxInc2 = false;

		// For the user, confirm means black cards are discarded and cancel means red ones.
		if (src.seat == 1 && !state.autoPlay) {
				engine.askConfirm("确定：黑色  取消：红色");
			if (!state.confirmed)
				blackMaxInc2 = true;
		}

		else if (src.getCardCount() - 2 > 0	&& (src.hp - 2) <= 0) {
			// The AI skips the skill when it holds more than 2 hand cards and has 2 HP or less,
			// but the use is still counted. In every other case the AI discards black cards.
			src.addSkillCount("怀异");
			return true;
		}

		engine.addHeroMessageFull(src.seat, 0, "展示所有手牌", true, 0, "怀异", "怀异");
		engine.addMessage(src.seat, 0, "展示所有手牌");

		// Every hand card is announced one at a time before anything is discarded.
		for (int i = 1; i <= src.getCardCount(); i++) {
			bestKind = src.getCardAt(i); // 当前牌ID
			engine.addHeroMessage(src.seat, 0, "展示手牌：", false, bestKind);
		}
		String kind2;
		int i = 1;
		// i advances only past kept cards, because each discard shifts the later cards into the
		// same position.
		while (i <= src.getCardCount()) {
			bestKind = src.getCardAt(i); // 当前牌ID

			kind2 = src.getCardName(bestKind);

			if (blackMaxInc2 && (kind2 == "红桃" || kind2 == "方块") || !blackMaxInc2
					&& (kind2 == "黑桃" || kind2 == "梅花")) {

				// 弃牌后后面的牌前移，位置不变
				src.discardCard(i, "怀异");
				cardGet++;
				engine.addHeroMessage(src.seat, 0, "弃置了手牌：", false, bestKind);
			} else {
				i++;
			}
		}
		// The do-while calls hynp at least once: with 0 discards it runs once, and with 3 discards
		// it runs three times.
		do {
			hynp(src, src);
		} while (--cardGet > 0);

		// Runs after all takes, so it sees the xj marks that each hynp call set.
		hylt(src);
		
		src.addSkillCount("怀异");
		return true;
	}

	// 清除其他角色的血祭标记，清除两个以上时自己失去1点体力
	public final boolean hylt(Player src) {

		// ht counts how many other players had a nonzero xj that was cleared.
		int TargetSeat, ht = 0;
		boolean success = false, loopActionGo = true;

		// Same seat-1 gate as gg; when blocked, nothing is cleared, but the damage check below
		// still runs.
		if (src.seat == 1) {
			if ((game.controlCount <= 0 && game.gameMode != 1224)
					|| game.cheatFlag != 0) {
				loopActionGo = false;
			}
		}
		if (loopActionGo) {
			if (src.seat == 1 && !state.autoPlay) {
			}

			// Walks every other seat once, clockwise from the seat after src, wrapping 8 to 1.
			TargetSeat = src.seat + 1;
			if (TargetSeat > 8)
				TargetSeat = 1;
			while (TargetSeat != src.seat) {
				if (state.players[TargetSeat].dead == false) {
					Player dstPlayer = state.players[TargetSeat];

					if (dstPlayer.xj != 0) {
						ht++;
						dstPlayer.xj = 0;
					}
				}
				TargetSeat++;
				if (TargetSeat > 8)
					TargetSeat = 1;
			}
			success = true;
		}

		// The pre-decrement fires only when at least two marks were cleared: ht = 2 gives 1 > 0.
		if (--ht > 0) {
			src.context.engine.skills.damage(src, null, 1, "血祭");
		}

		return success;
	}

	
	public final boolean hynp(Player src, Player pvtTarget) {
		boolean success = false;

		Card2 gqCard2 = new Card2();
		int bestCardCount = 999;
		boolean loopActionGo = false;
		int needExecuteSkill=0;
		state.activeSeat = src.seat;

		gqCard2.reset();
		int validCount = 0;
		for (int k = 1; k <= 8; k++) {
			if (k != src.seat) {
				// Players with a nonzero xj are excluded, so a player taken from by one hynp call
				// cannot be chosen again in the same huaiyi chain.
				if (state.players[k].totalCardCount() != 0 && state.players[k].xj == 0
						&& !state.players[k].dead) {
					if (pvtTarget != null && pvtTarget == null) {
						state.players[k].priority = -1;
					} else {
						if (engine.skills.isTarget(src, state.players[k])) {
							// 手牌少、失血多的优先，主公再优先
							int score = state.players[k].getCardCount()
									- ((state.players[k].maxHp - state.players[k].hp) << 1);
							if (state.players[k].role == "主公")
								score -= 2;
							if (score < bestCardCount) {
								needExecuteSkill = k;
								bestCardCount = score;
							}
						}
						state.players[k].priority = 1;
						validCount++;
					}
				}
			}
		}
		if (validCount == 0)
			return false;
		
		
		// The user picks the seat to take from; cancelling returns false and sets no mark.
		if (src.seat == 1 && !state.autoPlay) {
			engine.screen.pendingSkill = "怀异拿牌";
			engine.askChoice("请选择要拿牌的角色");
			if (!state.confirmed)
				return false;
			needExecuteSkill = state.selectedSeat;
		} else {
			String kind = src.label;
		}
		if (needExecuteSkill == 0)
			return false;
		gqCard2.ownerCard = state.players[needExecuteSkill];
		gqCard2.attack = needExecuteSkill;
		loopActionGo = true;

		if (loopActionGo) {
			Player srcPlayer = gqCard2.ownerCard;
			engine.addHeroMessageFull(src.seat, srcPlayer.seat, "发动怀异，拿走了"
					+ srcPlayer.name + "的一张牌", false, 0, "", "");
			
			// The actual card transfer is done by src.context.napai.
			src.context.napai(src, srcPlayer);
			success = true;
			
			// 被拿过牌的角色标记血祭
			srcPlayer.xj =1;

		}

		return success;
	}

		/**
		 * Searches the hand for two non-peach cards with the same getCardName value and uses them
		 * together as one card.
		 */
		public final boolean luanJi(Player src) {
			boolean loopActionGo = false; // 找到可用的两张牌
			boolean success = true;

			int index = 0, tmp2, tmp3;
			String kind0 = "";
			String cardID = "";

			Card2 ljCard2 = new Card2();
			ljCard2.reset();

			// With fewer than two hand cards the search is skipped and the method returns false.
			if (src.getCardCount() < 2) {
			} else {
				for (index = 1; index <= src.getCardCount(); index++) {
					tmp2 = src.getCardAt(index);
					kind0 = CardTable.cards[tmp2].name; // 牌名
					cardID = src.getCardName(tmp2); // 花色
					if (kind0 != "桃") { // 桃不用
						// Only later positions are paired with index, so each pair is checked once
						// and the first approved pair in hand order wins.
						for (tmp3 = index + 1; tmp3 <= src.getCardCount(); tmp3++) {
							tmp2 = src.getCardAt(tmp3);
							kind0 = CardTable.cards[tmp2].name;
							String cardName1 = src.getCardName(tmp2);
							if (kind0 != "桃" && cardID == cardName1) {

								// A matching pair is taken only if shouldUse approves 万箭齐发 for
								// src; otherwise the search goes on.
								if (engine.skills.shouldUse(src,"万箭齐发")) {
									loopActionGo = true;
									// The later position and its card are stored before the
									// earlier one.
									ljCard2.positions.add(Integer.valueOf(tmp3));
									ljCard2.positions.add(Integer.valueOf(index));
									ljCard2.cardIds.add(Integer.valueOf(tmp2));
									ljCard2.cardIds.add(Integer.valueOf(src.getCardAt(index)));
									break;
								}
							}
							if (loopActionGo)
								break;
						}
					}
					if (loopActionGo)
						break;
				}
			}

			if (!loopActionGo)
				success = false;
			else {
				ljCard2.skillName = "乱击";
				// The pair is passed on with skillName set to 乱击.
				engine.skills.useCard(16, src, ljCard2);
			}

			return success;
		}

public final boolean collapse(Player src) {
		boolean success = false;
		// Starts at 9 and drops to the lowest HP among living players, src included.
		int minMaxHp = 9;

		boolean loopActionGo = false;

		if (state.debug)
			new StringBuilder().append(src.name).append("发动崩坏").toString();

		String
				kind = "崩坏";
		Card2 card2 = new Card2();
		card2.nameText = kind;
		for (int k = 1; k <= 8; k++) {
			if (!state.players[k].dead && state.players[k].hp < minMaxHp) {
				minMaxHp = state.players[k].hp;
			}
		}
		// 体力不是全场最少时触发
		if (src.hp > minMaxHp) {
			loopActionGo = true;
		}
		if (loopActionGo) {
			// At full HP the only option taken is losing 1 HP, for the user and the AI alike.
			if (src.hp >= src.maxHp) {
				engine.addHeroMessageFull(src.seat, 0, "崩坏！自减体力1", false, 0,
						"崩坏", "崩坏");
				engine.skills.damage(src, null, 1, "无谋");
			} else if (src.seat == 1 && !state.autoPlay) {
				engine.askConfirm("【确认】减1体力，【取消】减1体力上限");
				if (state.confirmed) {
					engine.addHeroMessageFull(src.seat, 0, "崩坏！自减体力1", false, 0,
							"崩坏", "崩坏");
					engine.skills.damage(src, null, 1, "无谋");
				} else {
					engine.addHeroMessageFull(src.seat, 0, "崩坏！自减体力上限1",
							false, 0, "崩坏", "崩坏");
					src.loseHealthPoint();
				}
			}
			else if (src.maxHp >= src.hp + 2	+ src.countCard("桃")
					|| src.hp <= 1) { 
					engine.addHeroMessageFull(src.seat, 0, "崩坏！自减体力上限1", false, 0, "崩坏",
							"崩坏");
				src.loseHealthPoint();
			} else {
				engine.addHeroMessageFull(src.seat, 0, "崩坏！自减体力1", false, 0, "崩坏",
						"崩坏");
				engine.skills.damage(src, null, 1, "无谋");
			}
			success = true;
		}
		return success;
	}

		public final boolean jf(Player src) {

			boolean success = false;

			Card2 rhCard2 = new Card2();

			int bestCardCount = 999;
			state.activeSeat = src.seat;

			rhCard2.reset();
			int validCount = 0;
			int needExecuteSkill = 0;
			// Unlike gongqi and hynp, targets here need no cards; every living other player is a
			// candidate.
			for (int k = 1; k <= 8; k++) {
				if (k != src.seat && !state.players[k].dead) {

					if (engine.skills.isTarget(src, state.players[k])) {
						// 手牌少、失血多的优先，主公再优先
						int score = state.players[k].getCardCount()
								- ((state.players[k].maxHp - state.players[k].hp) << 1);
						if (state.players[k].role == "主公")
							score -= 2;
						if (score < bestCardCount) {
							needExecuteSkill = k;
							bestCardCount = score;
						}
					}
					state.players[k].priority = 1;
					validCount++;

				}
			}
			if (validCount == 0)
				return false;

			String kind = "解烦";
			if (src.seat == 1 && !state.autoPlay) {
				engine.screen.pendingSkill = kind;
				engine.askChoice("请选择解烦的对象");

				if (!state.confirmed) return false;
				needExecuteSkill = state.selectedSeat;

			} else
				kind = src.label;
			// An AI with no scored target returns false after the candidates were already marked.
			if (needExecuteSkill == 0)
				return false;

			rhCard2.ownerCard = state.players[needExecuteSkill];
			rhCard2.attack = needExecuteSkill;

			Player srcPlayer = rhCard2.ownerCard;

			engine.addHeroMessageFull(src.seat, srcPlayer.seat, "对"
					+ srcPlayer.name + "发动解烦", false, 0, "解烦", "解烦");
			// The effect itself is applied by jiefan on the chosen player.
			jiefan(srcPlayer);
			success = true;

			return success;
		}
		
		
		
		// 荐言：亮出牌堆顶的牌，直到出现符合 cnt 所指类型或花色的牌，将其交给选定角色
		public final boolean jianyan(Player src, int cnt) {
			boolean success = false;
			int tmp2, revealCount;

			new Random().nextInt(100);
			if (state.debug){
				new StringBuilder().append(src.name).append("发动荐言").toString();
			}
			// revealCount is fixed at 1, so whether the skill runs depends only on skillEnabled;
			// when it is off, the method returns false.
			revealCount = 1;
			if (revealCount > 0 && src.skillEnabled) {

				if (src.seat == 1 && !state.autoPlay) {
				}
				engine.addHeroMessageFull(src.seat, 0, "发动荐言，亮出" + revealCount + "张牌，",
						true, 0, "荐言", "荐言");

				// Cards are revealed one by one until a match sets revealCount to 0; non-matching
				// cards do not end the loop.
				while (revealCount >= 1) {

					tmp2 = engine.skills.revealTopCard();
					if (tmp2 > 0) {

						// Each revealed card, matched or not, gets location -1 before it is
						// checked.
						CardTable.cards[tmp2].location = -1;

						String cardKind = src.bp(tmp2); // 牌的类别

						engine.addHeroMessageFull(src.seat, 0, "荐言", false,
								tmp2, "", "");

						// cnt selects what counts as a match: 1 is a basic card, 2 is neither
						// basic nor a trick, 3 is a trick, 4 is a red suit and 5 is a black suit.
						// For example, cnt 4 with a 红桃 card matches.
						if ((1 == cnt && cardKind == "基本牌")
								|| (2 == cnt && cardKind != "基本牌" && cardKind != "锦囊牌")
								|| (3 == cnt && cardKind == "锦囊牌")
								|| (4 == cnt && (src.getCardName(tmp2) == "红桃" || src
										.getCardName(tmp2) == "方块"))
								|| (5 == cnt && (src.getCardName(tmp2) == "黑桃" || src
										.getCardName(tmp2) == "梅花"))
						) {

							// A nonzero seat from jy receives the card; otherwise src keeps it
							// only when its gender is 男.
							int h1=src.context.jy(src,src);
							if(h1!=0){
								state.players[h1].addCard(tmp2);
								}
							else if("男"==src.gender)
								src.addCard(tmp2);

							revealCount = 0;
							src.addSkillCount("荐言");
						}
						// A 300 ms pause follows every revealed card, matched or not.
						engine.skills.delay(300L);

					}
				}
				return true;
			}

			return success;
		}
		
		

	}
