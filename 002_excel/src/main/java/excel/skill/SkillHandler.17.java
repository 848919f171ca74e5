/*
 * Carries out a set of skills for players seated 1 to 8 in state.players. Most targeted skills
 * share one routine: scan the other seats, flag the eligible ones selectable, and keep an AI pick
 * with the lowest score. For seat 1 with state.auto off, engine.promptSelect instead supplies the
 * seat the human confirms. Effects go out through engine (announceSkill, announceCard, cardPlay)
 * and engine.evaluator (draws, distance, health loss, discards). Skills chain through a player's
 * own skills object: youdi calls ydqp and then napai, and zhendan1 needs zhenshan to succeed, so
 * the zs flag that zhenshan sets also blocks zhendan1.
 */
package excel.skill;

import excel.ui.ExcelSGS;
import java.util.Random;

public final class SkillHandler
{
	/**
	 * Supplies the prompts, announcements, evaluator and card play that every skill here relies
	 * on.
	 */
	BattleManager engine;
	GameState state;
	/**
	 * Read only to decide whether seat 1 may act now (cc, screenState, pendingInput).
	 */
	ExcelSGS game;

	/**
	 * Works only while player.zs is 0: one living player with fewer hand cards than the player
	 * draws a card, and zs becomes 1, so later calls return false while zs stays 1.
	 */
	public final boolean yaoming2(Player player) {
		boolean used = false;
		Card2 choice = new Card2();
		int best = 999;
		this.state.actingSeat = player.seat;
		if (player.zs == 0) {
			int handCount = player.handCount();
			choice.reset();
			int picked = 0;
			int count = 0;
			for (int k = 1; k <= 8; k++) {
				if (k != player.seat) {
					Player other = this.state.players[k];
					// Only living players holding strictly fewer hand cards than the player are
					// candidates.
					if (other.handCount() < handCount && !other.dead) {
						int score;
						if (engine.evaluator.isPreferredTarget(player, this.state.players[k])) {
							// fewer cards and more lost health give a lower score
							score = this.state.players[k].handCount() - (this.state.players[k].maxHp - this.state.players[k].hp) * 2;
							if (this.state.players[k].role == "主公") {
								score -= 2;
							}
							// A pick changes only on a strictly lower score, so ties keep the
							// earlier seat. A target with 3 hand cards and 2 lost health scores 3
							// - 4 = -1, or -3 as 主公. Since best starts at 999, the first preferred
							// candidate is always picked, and non-preferred candidates leave best
							// unchanged.
							if (score < best) {
								picked = k;
							} else {
								score = best;
							}
						} else {
							score = best;
						}
						// Every candidate, preferred or not, is flagged selectable so the human
						// prompt can offer it, and count tallies them.
						this.state.players[k].selectable = 1;
						count++;
						best = score;
					}
				}
			}
			int found;
			select: {
				// With no candidates nothing happens. A human cancelling the prompt also yields no
				// target; otherwise the chosen seat replaces the AI pick.
				if (count == 0) {
					found = 0;
				} else {
					if (player.seat == 1 && !this.state.auto) {
						engine.screen.mode = "邀名选人";
						engine.promptSelect("请选择邀名摸牌的角色");
						if (!this.state.confirmed) {
							found = 0;
							break select;
						}
						picked = this.state.chosenSeat;
					} else {
						String aiChoice = player.aiChoice;
					}
					if (picked == 0) {
						found = 0;
					} else {
						choice.target = this.state.players[picked];
						choice.targetIndex = picked;
						found = 1;
					}
				}
			}
			if (found == 0) {
				return used;
			}
			Player target = choice.target;
			engine.announceSkill(player.seat, target.seat, "对" + target.name + "发动了技能【邀名】", false, 0,
					"邀名", "邀名");
			engine.evaluator.drawCards(target, 1);
			used = true;
			player.zs = 1;
			return used;
		}
		return used;
	}

	/**
	 * Source discards one card of target, from hand or equipment, and target.xj records whether
	 * that card was not one of the three slash kinds. Returns false without acting when both share
	 * a seat or target holds no cards.
	 */
	public final boolean ydqp(Player source, Player target) {
		boolean done = false;
		if (source.seat != target.seat && target.cardCount() != 0) {
			if (1 > source.maxHp) {
				int maxHp = source.maxHp;
			}
			if (source.seat != 1 || this.state.auto) {
				this.engine.evaluator.isTeammate(source, target);
				this.engine.evaluator.isOpponent(source, target);
				// The AI declines when target has 枭姬 with no hand but some equipment, or is
				// wounded with a single card while wearing 白银狮子.
				if (target.hasSkill("枭姬") && 1 > target.handCount() && target.equipmentCount() > 0
						|| target.hp < target.maxHp && 1 == 1 && target.cardCount() == 1 && target.armorName(target).equals("白银狮子")) {
					return done;
				}
			}
			BattleManager battle = this.engine;
			int sourceSeat = source.seat;
			int targetSeat = target.seat;
			// times starts at 1, so at most one card is discarded per call.
			for (int times = 1; times > 0 && target.cardCount() > 0; times--) {
				// Hand size is taken before removal and bounds the random pick: with 4 hand cards,
				// slot 32 becomes 1 to 4.
				int handCount = target.handCount();
				target.setAction("拆");
				int slot;
				if (source.seat == 1 && !this.state.auto) {
					this.engine.screen.mode = "危城";
					this.engine.screen.targetSeat = target.seat;
					this.engine.promptSelect("请选择要弃置的牌");
					if (this.state.confirmed) {
						slot = this.state.chosenSlot;
					} else {
						slot = 0;
					}
				} else {
					slot = 0;
				}
				// A cancelled human choice and every AI turn fall back to
				// evaluator.chooseDismantle. If that also gives 0, the method stops but still
				// returns true.
				if (slot == 0) {
					slot = this.engine.evaluator.chooseDismantle(source, target);
				}
				if (slot == 0) {
					return true;
				}
				// 32 stands for a random hand card
				if (slot == 32) {
					slot = new Random().nextInt(handCount) + 1;
				}
				int cardId = target.cardAt(slot);
				// Slots 28 to 31 are announced as weapon, armour, defensive horse and attacking
				// horse; any other slot is announced as a hand card.
				switch (slot) {
					case 28:
						this.engine.announceCard(target.seat, 0, "的武器被弃置", false, cardId);
						break;
					case 29:
						this.engine.announceCard(target.seat, 0, "的防具被弃置", false, cardId);
						break;
					case 30:
						this.engine.announceCard(target.seat, 0, "的防御马被弃置", false, cardId);
						break;
					case 31:
						this.engine.announceCard(target.seat, 0, "的攻击马被弃置", false, cardId);
						break;
					default:
						this.engine.announceCard(target.seat, 0, "的手牌被弃置", false, cardId);
						break;
				}
				target.removeCard(slot, "被拆");
				// The name is looked up by card id, which still works after the card leaves its
				// slot.
				String cardName = target.cardNameOf(cardId);
				// xj is cleared first, so it ends at 1 only for a non-slash card. youdi reads it
				// to decide on napai.
				target.xj = 0;
				if ("杀" != cardName && "火杀" != cardName && "雷杀" != cardName) {
					target.xj = 1;
				}
				this.engine.evaluator.afterDiscard(target, cardId);
			}
			return true;
		}
		return done;
	}

	/**
	 * Lets the player pass a card to a living teammate and returns the receiver's seat. With no
	 * choice the player receives it, so the announcement always runs and a real seat is always
	 * returned.
	 */
	public final int yj(Player player) {
		Card2 choice = new Card2();
		int best = 999;
		state.actingSeat = player.seat;
		choice.reset();
		int picked = 0;
		int count = 0;
		for (int k = 1; k <= 8; k++) {
			if (k != player.seat) {
				Player other = state.players[k];
				String info = other.info;
				// Every living other player is a candidate, but only teammates get a score, so the
				// AI picks only a teammate.
				if (!other.dead) {
					int score;
					if (engine.evaluator.isTeammate(player, state.players[k])) {
						score = state.players[k].handCount() - (state.players[k].maxHp - state.players[k].hp) * 2;
						if (state.players[k].role == "主公") {
							score -= 2;
						}
						if (score < best) {
							picked = k;
						} else {
							score = best;
						}
					} else {
						score = best;
					}
					state.players[k].selectable = 1;
					count++;
					best = score;
				}
			}
		}
		int found;
		select: {
			if (count == 0) {
				found = 0;
			} else {
				if (player.seat == 1 && !state.auto) {
					engine.screen.mode = "涯角";
					engine.promptSelect("请选择涯角拿牌的角色");
					if (!state.confirmed) {
						found = 0;
						break select;
					}
					picked = state.chosenSeat;
				} else {
					String aiChoice = player.aiChoice;
				}
				if (picked == 0) {
					found = 0;
				} else {
					choice.target = state.players[picked];
					choice.targetIndex = picked;
					found = 1;
				}
			}
		}
		Player receiver;
		if (found == 0) {
			receiver = player;
		} else {
			receiver = choice.target;
		}
		engine.announceSkill(player.seat, receiver.seat, "发动【涯角】，令" + receiver.name + "获得此牌", false,
				0, "", "");
		return receiver.seat;
	}

	public final boolean youdi(Player player, Player from) {
		boolean used = false;
		Card2 choice = new Card2();
		int best = 999;
		state.actingSeat = player.seat;
		choice.reset();
		int picked = 0;
		int count = 0;
		for (int k = 1; k <= 8; k++) {
			if (k != player.seat) {
				Player other = state.players[k];
				// Candidates are living other players who hold at least one card.
				if (other.cardCount() != 0 && !other.dead) {
					if (from != null && from == null) {
						state.players[k].selectable = -1;
					} else {
						int score;
						if (engine.evaluator.isPreferredTarget(player, state.players[k])) {
							score = state.players[k].handCount() - (state.players[k].maxHp - state.players[k].hp) * 2;
							if (state.players[k].role == "主公") {
								score -= 2;
							}
							if (score < best) {
								picked = k;
							} else {
								score = best;
							}
						} else {
							score = best;
						}
						state.players[k].selectable = 1;
						count++;
						best = score;
					}
				}
			}
		}
		int found;
		select: {
			if (count == 0) {
				found = 0;
			} else {
				if (player.seat == 1 && !state.auto) {
					engine.screen.mode = "诱敌";
					engine.promptSelect("请选择诱敌的对象！");
					if (!state.confirmed) {
						found = 0;
						break select;
					}
					picked = state.chosenSeat;
				} else {
					String aiChoice = player.aiChoice;
				}
				if (picked == 0) {
					found = 0;
				} else {
					choice.target = state.players[picked];
					choice.targetIndex = picked;
					found = 1;
				}
			}
		}
		if (found != 0) {
			Player target = choice.target;
			engine.announceSkill(player.seat, target.seat, "对" + target.name + "发动技能【诱敌】", false, 0,
					"诱敌", "诱敌");
			// The chosen target acts as ydqp's source, so the target discards one of the player's
			// cards. ydqp then leaves player.xj at 1 when that card was not a slash, which earns
			// napai from the target. xj is cleared afterwards so it is not carried into a later
			// check.
			SkillHandler skills = player.skills;
			skills.ydqp(target, player);
			if (player.xj != 0) {
				skills.napai(player, target);
			}
			player.xj = 0;
			used = true;
		}
		return used;
	}

	/**
	 * Returns the smallest distance from the player to any living other player, starting from 20.
	 * So 20 also comes back when nobody is nearer.
	 */
	public final int zdjl(Player player) {
		int nearest = 20;
		// Seat 1 returns at once unless cc is positive or screenState equals 1224, and also
		// whenever pendingInput is nonzero.
		if (player.seat == 1) {
			if (game.cc <= 0) {
				int screenState = game.screenState;
				if (screenState != 1224) {
					return nearest;
				}
			}
			if (game.pendingInput != 0) {
				return nearest;
			}
		}
		if (player.seat == 1 && !state.auto) {}
		// Walks the seats clockwise from the next one, wrapping 8 to 1, until it returns to the
		// player. A player at seat 7 visits 8, 1, 2 and so on up to 6.
		int seat = player.seat + 1;
		if (seat > 8) {
			seat = 1;
		}
		while (seat != player.seat) {
			if (!state.players[seat].dead) {
				Player other = state.players[seat];
				int distance = engine.evaluator.distance(player, other);
				if (distance < nearest) {
					nearest = distance;
				}
			}
			if (++seat > 8) {
				seat = 1;
			}
		}
		return nearest;
	}

	/**
	 * Picks a target in attack range and, only if zhenshan succeeds, treats the player as using a
	 * 【杀】 on it. Returns whether that slash was played.
	 */
	public final boolean zhendan1(Player player) {
		boolean used = false;
		Card2 choice = new Card2();
		int best = 999;
		this.state.actingSeat = player.seat;
		choice.reset();
		int picked = 0;
		int count = 0;
		for (int k = 1; k <= 8; k++) {
			if (k != player.seat) {
				Player other = this.state.players[k];
				int distance = engine.evaluator.distance(player, other);
				// A candidate must be alive and within the range evaluator.attackRange gives for
				// 振赡. A player who can use 空城 qualifies only while holding hand cards.
				if (player.engine.evaluator.attackRange(player, 0, "振赡") >= distance
						&& (!other.canUseSkill("空城") || other.handCount() != 0) && !other.dead) {
					int score;
					if (engine.evaluator.isPreferredTarget(player, this.state.players[k])) {
						score = this.state.players[k].handCount() - (this.state.players[k].maxHp - this.state.players[k].hp) * 2;
						if (this.state.players[k].role == "主公") {
							score -= 2;
						}
						if (score < best) {
							picked = k;
						} else {
							score = best;
						}
					} else {
						score = best;
					}
					this.state.players[k].selectable = 1;
					count++;
					best = score;
				}
			}
		}
		int found;
		select: {
			if (count == 0) {
				found = 0;
			} else {
				if (player.seat == 1 && !this.state.auto) {
					engine.screen.mode = "振赡杀人";
					engine.promptSelect("请选择振赡杀人的目标");
					if (!this.state.confirmed) {
						found = 0;
						break select;
					}
					picked = this.state.chosenSeat;
				} else if (player.aiChoice == "") {
					found = 0;
					break select;
				}
				if (picked == 0) {
					found = 0;
				} else {
					choice.target = this.state.players[picked];
					choice.targetIndex = picked;
					found = 1;
				}
			}
		}
		if (found != 0) {
			Player target = choice.target;
			// zhenshan must first succeed, swapping hands once per zs. It is passed the player
			// twice, and when it fails no slash is played.
			if (player.skills.zhenshan(player, player)) {
				engine.announceSkill(player.seat, target.seat,
						"发动振赡，视为对" + target.name
						+ "使用了一张【杀】", false, 0, "杀", "杀");
				Evaluator evaluator = engine.evaluator;
				// The virtual slash carries no card ids. It is used and then resolved against the
				// target, and counts toward slashCount.
				Card2 slash = new Card2();
				slash.reset();
				slash.skillName = "神速";
				slash.cardName = "杀";
				slash.target = target;
				engine.cardPlay.use(player, slash);
				engine.cardPlay.resolve(target, player, slash);
				player.slashCount++;
				used = true;
			}
		}
		return used;
	}

	/**
	 * Puts a 鸩毒 mark from the player on every other living player in clockwise seat order. Seat 1
	 * is gated as in zdjl and returns false there; otherwise the result is true.
	 */
	public final boolean zhendu(Player player) {
		boolean used = false;
		if (player.seat == 1) {
			if (game.cc <= 0) {
				int screenState = game.screenState;
				if (screenState != 1224) {
					return used;
				}
			}
			if (game.pendingInput != 0) {
				return used;
			}
		}
		if (player.seat == 1 && !this.state.auto) {}
		int seat = player.seat + 1;
		if (seat > 8) {
			seat = 1;
		}
		while (seat != player.seat) {
			if (!this.state.players[seat].dead) {
				this.state.players[seat].addMark("鸩毒", player);
			}
			if (++seat > 8) {
				seat = 1;
			}
		}
		return true;
	}

	/**
	 * Source loses 1 health to discard one card of target. This needs different seats, a hand card
	 * held by source and any card on target.
	 */
	public final boolean zhenlie(Player source, Player target) {
		boolean done = false;
		if (source.seat != target.seat && source.handCount() != 0 && target.cardCount() != 0) {
			int lost = source.maxHp - source.hp;
			if (1 > source.maxHp) {
				int maxHp = source.maxHp;
			}
			if (source.seat == 1 && !this.state.auto) {
				engine.confirm("是否对" + target.name + "发动贞烈");
				if (!this.state.confirmed) {
					return done;
				}
			} else {
				// The AI declines when losing 1 health would leave hp at 0 or below, so at hp 1 it
				// never acts. Otherwise it weighs teammate or opponent status against target's 枭姬
				// and 白银狮子 conditions.
				done = false;
				if (source.hp - 1 <= 0 || (engine.evaluator.isTeammate(source, target)
						? (!target.hasSkill("枭姬") || 1 > target.equipmentCount()) && (target.hp >= target.maxHp
						|| !target.armorName(target).equals("白银狮子") || 1 != 1 && (1 <= 1 || target.cardCount() != 1))
						: !engine.evaluator.isOpponent(source, target) || target.hasSkill("枭姬") && 1 > target.handCount() && target.equipmentCount() > 0
						|| target.hp < target.maxHp && 1 == 1 && target.cardCount() == 1 && target.armorName(target).equals("白银狮子"))) {
					return done;
				}
			}
			engine.announceSkill(source.seat, target.seat, "发动技能【贞烈】，此牌无效！",
					true, 0, "贞烈", "贞烈");
			// Health is lost before the discard and without a source player, and is not refunded
			// if the discard is cancelled.
			engine.evaluator.loseHp(source, null, 1, "贞烈");
			for (int times = 1; times > 0 && target.cardCount() > 0; times--) {
				int handCount = target.handCount();
				target.setAction("拆");
				int slot;
				if (source.seat == 1 && !this.state.auto) {
					engine.screen.mode = "危城";
					engine.screen.targetSeat = target.seat;
					engine.promptSelect("请选择要弃置的牌");
					if (this.state.confirmed) {
						slot = this.state.chosenSlot;
					} else {
						slot = 0;
					}
				} else {
					slot = 0;
				}
				if (slot == 0) {
					slot = engine.evaluator.chooseDismantle(source, target);
				}
				if (slot == 0) {
					return true;
				}
				// 32 stands for a random hand card
				if (slot == 32) {
					slot = new Random().nextInt(handCount) + 1;
				}
				int cardId = target.cardAt(slot);
				switch (slot) {
					case 28:
						engine.announceCard(target.seat, 0, "的武器被弃置", false, cardId);
						break;
					case 29:
						engine.announceCard(target.seat, 0, "的防具被弃置", false, cardId);
						break;
					case 30:
						engine.announceCard(target.seat, 0, "的防御马被弃置", false, cardId);
						break;
					case 31:
						engine.announceCard(target.seat, 0, "的攻击马被弃置", false, cardId);
						break;
					default:
						engine.announceCard(target.seat, 0, "的手牌被弃置", false, cardId);
						break;
				}
				// Unlike ydqp, this discard leaves target.xj untouched.
				target.removeCard(slot, "被拆");
				engine.evaluator.afterDiscard(target, cardId);
			}
			return true;
		}
		return done;
	}

	/**
	 * Makes a card's invalid flag follow Evaluator.cancel, judged on a copy linked to a newly
	 * allocated card id. A human confirms first, and the AI skips cards already invalid. Returns
	 * true whenever it proceeds, whatever cancel decides.
	 */
	public final boolean zhenliej(Player player, Player source, Player other, Card2 card) {
		boolean done = false;
		player.handCount();
		String typeName = card.typeName;
		Card2 copy = new Card2();
		if (player.seat == 1 && !this.state.auto) {
			engine.confirm("是否发动【贞烈】？");
			if (!this.state.confirmed) {
				return done;
			}
		} else if (card.invalid) {
			return done;
		}
		// The new id gets owner -1 and becomes both cardId and linkedId of card. The copy shares
		// that linkedId and the typeName.
		int cardId = engine.evaluator.newCardId();
		Deck.cards[cardId].owner = -1;
		card.cardId = cardId;
		card.linkedId = cardId;
		copy.linkedId = card.linkedId;
		copy.typeName = card.typeName;
		card.invalid = Evaluator.cancel(source, copy);
		return true;
	}

	/**
	 * Once while zs is 0, swaps hands with one living player who has fewer hand cards, and then
	 * sets zs to 1. zhendan1 depends on this result.
	 */
	public final boolean zhenshan(Player player, Player from) {
		boolean used = false;
		Card2 choice = new Card2();
		int best = 999;
		state.actingSeat = player.seat;
		if (player.zs == 0) {
			int handCount = player.handCount();
			choice.reset();
			int picked = 0;
			int count = 0;
			for (int k = 1; k <= 8; k++) {
				if (k != player.seat) {
					Player other = state.players[k];
					if (other.handCount() < handCount && !other.dead) {
						if (from != null && from == null) {
							state.players[k].selectable = -1;
						} else {
							int score;
							// Only teammates are scored, so the AI exchanges only with a teammate,
							// while a human may pick any flagged candidate.
							if (engine.evaluator.isTeammate(player, state.players[k])) {
								score = state.players[k].handCount() - (state.players[k].maxHp - state.players[k].hp) * 2;
								if (state.players[k].role == "主公") {
									score -= 2;
								}
								if (score < best) {
									picked = k;
								} else {
									score = best;
								}
							} else {
								score = best;
							}
							state.players[k].selectable = 1;
							count++;
							best = score;
						}
					}
				}
			}
			int found;
			select: {
				if (count == 0) {
					found = 0;
				} else {
					if (player.seat == 1 && !state.auto) {
						engine.screen.mode = "振赡选人";
						engine.promptSelect("请选择振赡换手牌的角色");
						if (!state.confirmed) {
							found = 0;
							break select;
						}
						picked = state.chosenSeat;
					} else {
						String aiChoice = player.aiChoice;
					}
					if (picked == 0) {
						found = 0;
					} else {
						choice.target = state.players[picked];
						choice.targetIndex = picked;
						found = 1;
					}
				}
			}
			if (found == 0) {
				return used;
			}
			Player target = choice.target;
			engine.announceSkill(player.seat, target.seat, "对" + target.name + "发动技能【振赡】", false, 0,
					"振赡", "振赡");
			// jiaohuan receives the player as both of its first two arguments and the chosen
			// target as the third.
			player.skills.jiaohuan(player, player, target);
			used = true;
			player.zs = 1;
			return used;
		}
		return used;
	}

	public final boolean zhuhai(Player player) {
		boolean used = false;
		if (player.seat == 1) {
			if (game.cc <= 0) {
				int screenState = game.screenState;
				if (screenState != 1224) {
					return used;
				}
			}
			if (game.pendingInput != 0) {
				return used;
			}
		}
		if (player.seat == 1 && !this.state.auto) {}
		int seat = player.seat + 1;
		if (seat > 8) {
			seat = 1;
		}
		while (seat != player.seat) {
			if (!this.state.players[seat].dead) {
				this.state.players[seat].addMark("诛害", player);
			}
			if (++seat > 8) {
				seat = 1;
			}
		}
		return true;
	}

	/**
	 * Lets responder play a slash at challenger and announces it as 诛害. Returns whether a slash
	 * was played, or whether 激将 handled it.
	 */
	public final boolean zhuhai1(Player challenger, Player responder) {
		boolean used = false;
		Card2 slash = new Card2();
		this.state.actingSeat = challenger.seat;
		this.state.sourceSeat = challenger.seat;
		// Searches 杀, then 雷杀, then 火杀, stopping at the first found.
		int found = responder.findCard("杀", slash);
		if (found == 0) {
			found = responder.findCard("雷杀", slash);
		}
		if (found == 0) {
			found = responder.findCard("火杀", slash);
		}
		// When findCard finds nothing, cardPlay.countSlashes decides how many slashes are
		// available.
		int available = found == 0 ? this.engine.cardPlay.countSlashes(responder, slash) : found;
		// Holding any hand card with 蛊惑 usable counts as one available slash, and 激将 qualifies
		// even with none.
		if ((responder.canUseSkill("蛊惑") && responder.handCount() > 0 ? 1 : available) > 0 || responder.canUseSkill("激将")) {
			if (responder.seat == 1 && !this.state.auto) {
				this.engine.screen.mode = "被挑衅";
				this.engine.promptSelect("请对" + challenger.name + "出【杀】");
				if (!this.state.confirmed) {
					return used;
				}
				slash.reset();
				// chosenCards holds slot positions, which cardAt converts to card ids for the
				// slash.
				slash.setCards(this.state.chosenCards);
				for (int i = 0; i < this.state.chosenCards.size(); i++) {
					int cardId = responder.cardAt(((Integer) this.state.chosenCards.get(i)).intValue());
					slash.cardIds.add(Integer.valueOf(cardId));
				}
				slash.skillName = this.state.chosenSkill;
				slash.target = challenger;
				// Up to three extra targets come from chosenTarget1 to chosenTarget3, and only
				// when positive.
				if (this.state.chosenTarget1 > 0) {
					slash.target2 = this.state.players[this.state.chosenTarget1];
				}
				if (this.state.chosenTarget2 > 0) {
					slash.target3 = this.state.players[this.state.chosenTarget2];
				}
				if (this.state.chosenTarget3 > 0) {
					slash.target4 = this.state.players[this.state.chosenTarget3];
				}
			} else {
				// The AI may refuse outright; otherwise a successful 激将 trigger returns true
				// before any 诛害 announcement or playSlash.
				if (this.engine.evaluator.refusesSlash(responder, challenger)) {
					return used;
				}
				if (responder.canUseSkill("激将")) {
					slash.reset();
					slash.viaSkill = true;
					slash.fromHand = false;
					if (responder.triggerSkill("激将", challenger, slash)) {
						return true;
					}
				}
				// Two chooseResponse attempts differ only in the last boolean flag; when both find
				// nothing, the method gives up.
				if (this.engine.cardPlay.chooseResponse(responder, challenger, "杀", false, false, slash) > 0) {
					slash.target = challenger;
					// With 方天画戟 and exactly one hand card, halberdTargets may add targets to the
					// slash.
					if (responder.handCount() == 1 && responder.weaponName() == "方天画戟") {
						this.engine.weaponEffects.halberdTargets(responder, slash);
					}
				} else {
					if (this.engine.cardPlay.chooseResponse(responder, challenger, "杀", false, true, slash) <= 0) {
						return used;
					}
					slash.target = challenger;
					if (responder.handCount() == 1 && responder.weaponName() == "方天画戟") {
						this.engine.weaponEffects.halberdTargets(responder, slash);
					}
				}
			}
			if (1 != 0) {
				// Reached by every path that built a slash, human or AI, which is then announced
				// and played through cardPlay.
				this.engine.announceSkill(responder.seat, challenger.seat, "对" + challenger.name + "发动【诛害】", true, 0, "",
						"诛害");
				this.engine.cardPlay.playSlash(responder, slash);
				used = true;
			} else {
				this.engine.announce(responder.seat, 0, "放弃出【杀】");
				if (responder.cardCount() != 0) {}
			}
		}
		return used;
	}
}
