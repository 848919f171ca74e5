/*
 * Runs two active skills for the hero battle engine. 追忆 scores the other living heroes, lets a
 * human on seat 1 override the pick, then has the target draw three cards and recover one health.
 * 归心 may fire several times in a row; each time it walks every seat once from a starting seat,
 * moves one card from each living opponent into the user's hand, and then flips the user. Both
 * methods read and write the shared GameState (active seat, priorities, confirmation and
 * selection) and report each step through the engine's message calls.
 */
package excel.skill;

import excel.ui.ExcelSGS;
import java.util.Random;

public final class SkillHandler {
	BattleManager engine;

	GameState state;

	ExcelSGS game;

	// Skill 追忆: picks the target (the player's choice, or the one with the fewest
	// cards weighted by lost health) who then draws three cards and recovers one health.
	public final boolean chooseRecallTarget(Hero2 user, Hero2 chosen) {
		boolean result = false;
		int tmpC = 0;
		int bestSeat = 0;
		GameState2 gi = new GameState2();
		gi.reset();
		int t;
		state.activeSeat = user.seat;
		int minHandcard=999;

		for (int i = 1; i <= 8; i++) {
			if (i != user.seat) {
				if (!state.heroes[i].dead) {
					// With no chosen hero every other living seat passes; a chosen hero's own seat
					// is instead marked priority -1. Seats that pass get priority 1 and count
					// toward tmpC even if canTarget rejects them.
					if (!(chosen != null && (chosen == null || i == chosen.seat))) {
						if (engine.skills.canTarget( user,
								state.heroes[i])) {
							// The score is hand size minus twice the lost health, so 4 cards at 2
							// of 4 health scores 0, or -2 for a 主公. The strict < keeps the earlier
							// seat on a tie.
							t=state.heroes[i].getCardCount()-(state.heroes[i].maxHp-state.heroes[i].hp)*2;
							if(state.heroes[i].role=="主公"){
								t-=2;
							}
							if(t<minHandcard){
								bestSeat = i;
								minHandcard=t;
							}
						}
						state.heroes[i].priority = 1;
						tmpC++;
						continue;
					}
					state.heroes[i].priority = -1;
				}
			}
		}

		if (tmpC == 0) {
			result = false;
		} else {
			// A human on seat 1 who cancels ends the skill. Otherwise their selected seat replaces
			// the computed one.
			if (user.seat == 1 && !state.autoPlay) {
				engine.screen.activeSkill = "追忆";
				engine.askChoice("请选择追忆的对象");
				if (!state.confirmed){
					return false;
				}
				bestSeat = state.selectedSeat;
			} else if (user.label == "内奸") {
				return false;
			}
			// bestSeat stays 0 when no seat passed canTarget.
			if (bestSeat == 0) {
				result = false;
			} else {
				gi.ownerCard = state.heroes[bestSeat];
				gi.attack = bestSeat;
				result = true;
			}
		}
		if (!result)
			return false;
		Hero2 h1 = gi.ownerCard;

		String liststr = "发动技能【追忆】，令" + h1.name + "摸三张牌并回复一点体力";
		engine.addHeroMessageFull(user.seat, h1.seat, liststr, false, 0,
				"追忆", "追忆");

		engine.skills.drawCards(h1, 3);
		engine.addMessage(h1.seat, 0, "摸起3张牌");

		h1.recoverHealth(null, 1, true);
		return true;
	}

	// Skill 归心: takes one card from every other living hero, then flips the user over.
	public final boolean convert(Hero2 user, Hero2 chosen, int MaxSkill) {
		boolean result = false;

		// Each pass decides afresh whether to fire, and the first refusal ends the loop. result is
		// true if at least one pass fired.
		for (int i = 0; i < MaxSkill; i++) {
			boolean result2 = false;
			// The roll is taken every pass, even when a human confirms.
			int tSkillValue = engine.skills.rollSkillValue();
			if (user.seat == 1) {
				if (game.skillCharges <= 0
						&& game.characterId != 1224) {
					result2 = false;
				} else if (game.cheatFlag != 0) {
					result2 = false;
				}else if (user.seat == 1 && !state.autoPlay) {
					engine.askConfirm("是否发动技能【归心】？");
					if(!state.confirmed){
						result2 = false;
					}else{
						result2 = true;
					}
				} else if (tSkillValue < 3) {
					if (!user.armorBroken)
						result2 = false;
					else
						result2 = true;
				} else {
					result2 = true;
				}
			} else if (tSkillValue < 3) {
				if (!user.armorBroken)
					result2 = false;
				else
					result2 = true;
			} else {
				result2 = true;
			}
			if (!result2)
				break;

			result = true;
			int crtSeat = 0;

			if (chosen == null)
				crtSeat = state.currentSeat;
			else
				crtSeat = chosen.seat;

			String liststr = "发动技能【归心】";
			engine.addHeroMessageFull(user.seat, 0, liststr, false, 0, "归心",
					"归心");

			int lastSeat = crtSeat;
			// Visits seats 1 to 8 once each in circular order, wrapping from 8 to 1. A start of 6
			// gives 6, 7, 8, 1, …, 5.
			do {
				if (crtSeat != user.seat) {
					if (!state.heroes[crtSeat].dead) {
						int cTargetCardId = engine.skills.pickCardToTake( user,
								state.heroes[crtSeat]);
						if (cTargetCardId > 0) {
							state.heroes[crtSeat].setSelectState("顺");
							// 32 means any hand card: pick one at random
							if (cTargetCardId == 32) {
								int tCnt = state.heroes[crtSeat].getCardCount();
								Random random =  new Random();
								// Replaces the slot code with a random hand position from 1 to
								// tCnt.
								cTargetCardId = random.nextInt(tCnt) + 1;
							}
							int TargetCardId = state.heroes[crtSeat].getCardAt(cTargetCardId);
							String cardname;
							// Codes 22 and 26 to 31 name judgment or equipment slots, and any
							// other code is reported as a hand card.
							switch (cTargetCardId) {
							case 22:
								cardname = "断";
								break;
							case 26:
								cardname = "乐";
								break;
							case 27:
								cardname = "闪电";
								break;
							case 28:
								cardname = "武器";
								break;
							case 29:
								cardname = "防具";
								break;
							case 30:
								cardname = "防御马";
								break;
							case 31:
								cardname = "攻击马";
								break;
							default:
								cardname = "手牌";
							}
							// hand cards taken between two computer players stay hidden
							if (cTargetCardId > 20 || user.seat == 1 || crtSeat == 1) {
								liststr = "拿走了" + state.heroes[crtSeat].name
										+ "的" + cardname;
								engine.addHeroMessageFull(user.seat, crtSeat,
										liststr, false, TargetCardId, "归心",
										"");
							} else {
								liststr = "拿走了" + state.heroes[crtSeat].name
										+ "的" + cardname;
								engine.addHeroMessageFull(user.seat, crtSeat,
										liststr, false, 0, "归心", "");
							}
							state.heroes[crtSeat].discardCard(cTargetCardId, "归心");
							user.addCard(TargetCardId);
							state.heroes[crtSeat].setSelectState("");
						}
					}
				}
				crtSeat++;
				if (crtSeat > 8)
					crtSeat = 1;

			} while (crtSeat != lastSeat);
			user.armorBroken = !user.armorBroken;
			if (!user.armorBroken)
				engine.addMessage(user.seat, 0, "翻面（正面朝上）");
			else
				engine.addMessage(user.seat, 0, "翻面（背面朝上）");
			// Waits one second after each activation.
			engine.skills.pause(1000L);
		}
		return result;
	}
}
