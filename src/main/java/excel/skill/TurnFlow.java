/*
 * Runs the turn loop of a seat-based card battle on one shared GameState, in which seats 1 to 8
 * index state.players. runTurns alternates runRound for the current seat with advanceActor. It
 * stops when status leaves 0 or when seat 1 must be played by hand. runRound runs the
 * start-of-turn triggers and then the judge stage, the draw skills, the play stage
 * (resolveDrawStage), the discard stage and endRound, checking death and status after each step
 * that can kill. advanceActor picks the next seat by mode: side alternation through pickNextActor
 * in mode 33, the lord and three-seat cycle in mode 90, and plain clockwise order otherwise. In
 * mode 22, resolveDeathSwap brings in replacement generals at seats 1 and 5.
 */
package excel.skill;

import excel.ui.ExcelSGS;

import java.util.Random;

public final class TurnFlow {
	/**
	 * Holds the GameState reference that battle had when the constructor ran, and is shared with
	 * every method here.
	 */
	GameState	state;
	BattleManager	battle;
	ExcelSGS		settings;

	/**
	 * Takes state and settings from the owner once, so both fields must be ready on the owner
	 * before this object is built.
	 */
	public TurnFlow(BattleManager owner) {
		battle = owner;
		state = battle.state;
		settings = owner.settings;
	}

	// 闪电判定未生效时，把闪电移给下一名可放置的角色
	private void placeEquip(Player hero,int card) {
		// The suit decides whether 帷幕 holders are skipped, because they cannot receive a club or
		// spade 闪电.
		String cn=CardRegistry.deck[card].suit;
		// The hero's slot is cleared before the search, so the search can wrap back to the hero
		// when every other seat is skipped and the hero is not.
		hero.lightningSlot=0;
		int i=hero.seat;
		// Seats are walked clockwise and wrap from 8 to 1. For example, from seat 7 with seat 8
		// dead and seat 1 empty, the card lands on seat 1.
		do {
			i++;if (i>8) i=1;	
		}while (state.players[i].dead || state.players[i].lightningSlot!=0 ||
				(state.players[i].canTrigger("帷幕")&&(cn=="梅花"||cn=="黑桃")));
		state.players[i].lightningSlot=card;
		// Ownership moves with the card, so later discard code that sets the owner to -1 finds the
		// new holder.
		CardRegistry.deck[card].owner=i;
		battle.addHeroMessage(i,0,"安装了【闪电】，杯具了",true,card);
	}
	/**
	 * Decides between the two side seats, where true keeps p1 and false picks p2. An acted or dead
	 * p1 always loses. An acted or dead p2 makes p1 win. Otherwise pending judgements decide
	 * first: a pending p1 loses, and a pending p2 with a free p1 wins for p1. roll is 0 to 99, so
	 * a plain coin toss gives p2 on rolls 0 to 50 (51 values) and p1 on 51 to 99.
	 */
	private boolean rollAttack(int p1,int p2) {
		boolean result;
		Player pl1;Player pl2;
		pl1=state.players[p1];pl2=state.players[p2];
		int roll=ActionEvaluator.random.nextInt(100);
		result=true;
		if (pl1.chained||pl1.dead) return false;
		if (!pl2.chained&&!pl2.dead) {
			if (hasPendingEffect(pl1) || hasPendingEffect(pl2)) {
				if (hasPendingEffect(pl1)) return false;
				if (!hasPendingEffect(pl2)&&roll<=50) return false;
			}else {
				if (roll<=50) return false;
			}
		}
		return result;
	}

	/**
	 * Returns false only when the trio's centre has acted and both side seats are dead or have
	 * acted, meaning the trio has nobody left this round. "Cold" examines seats 1, 8 and 2, and
	 * any other tag examines seats 5, 4 and 6. pickNextActor maps its tags the other way round, so
	 * passing it the same tag makes this check the opposing trio.
	 */
	private boolean checkSideLocked(String s) {
		boolean result;
		int p1;int p2;int p3;
		result=true;
		if (s=="Cold") {
			p1=8;p2=2;p3=1;
		}else {
			p3=5;p1=4;p2=6;
		}
		boolean p1a;boolean p2a;boolean p2b;boolean p3a;boolean p3b;
		p1a=state.players[p3].chained;p2a=state.players[p1].dead;
		p2b=state.players[p1].chained;p3a=state.players[p2].dead;
		p3b=state.players[p2].chained;
		if (p1a&&(p2a||p2b)&&(p3a||p3b)) return false;
		return result;
	}
	/**
	 * Used in mode 90 to move to candidate and return whether a new round began. Each time the
	 * seat about to take over is seatA, roundCount rises and endRound runs on all three of seatA,
	 * seatB and seatC. A dead non-lord candidate is replaced by the first living non-lord seat
	 * clockwise, and passing seatA during that scan also counts a round. A lord candidate is taken
	 * even when dead.
	 */
	private boolean advanceTurnOrder(int candidate) {
		boolean fired = false;
		if (candidate == state.seatA) {
			state.roundCount++;
			battle.showMessage("虎牢关第" + state.roundCount + "回合");
			state.players[state.seatA].endRound();
			state.players[state.seatB].endRound();
			state.players[state.seatC].endRound();
			fired = true;
		}
		if (state.players[candidate].dead && candidate != state.lordSeat) {
			int c = candidate + 1;
			if (c > 8) c = 1;
			// The scan stops when it returns to candidate. If no seat qualifies, currentSeat is
			// left unchanged.
			while (c != candidate) {
				if (c == state.seatA) {
					state.roundCount++;
					battle.showMessage("虎牢关第" + state.roundCount + "回合");
					state.players[state.seatA].endRound();
					state.players[state.seatB].endRound();
					state.players[state.seatC].endRound();
					fired = true;
				}
				if (!state.players[c].dead && c != state.lordSeat) {
					state.currentSeat = c;
					return fired;
				}
				c++; if (c > 8) c = 1;
			}
		} else {
			state.currentSeat = candidate;
		}
		return fired;
	}
	/**
	 * Used in mode 90 after the second stage starts, when the lord is no longer skipped. It
	 * returns true when the walk passed seatA, which tells advanceActor to run triggerSkillEnd on
	 * the three seats.
	 */
	private boolean findNextSeat(int seat) {
		// 从 seat 起按座号顺延,把首个未阵亡者设为当前角色
		boolean fired = false;
		int c = seat + 1;
		if (c > 8) c = 1;
		while (c != seat) {
			if (c == state.seatA) {
				state.roundCount++;
				battle.showMessage("虎牢关第" + state.roundCount + "回合");
				state.players[state.seatA].endRound();
				state.players[state.seatB].endRound();
				state.players[state.seatC].endRound();
				fired = true;
			}
			if (!state.players[c].dead) { state.currentSeat = c; return fired; }
			c++; if (c > 8) c = 1;
		}
		return fired;
	}
	/**
	 * True when the hero will face a judgement next turn (a card in the 乐 or 断 slot, or poison).
	 * The AI seat pickers use it to avoid sending a hampered general.
	 */
	private static boolean hasPendingEffect(Player hero) {
		return hero.indulgenceSlot > 0 || hero.supplyShortageSlot > 0 || hero.poisoned;
	}
	/**
	 * Order matters. 闪电 is resolved first, then 断, 乐 and poison. Each card is put back to the
	 * discard pile (owner -1) whether its judgement passes or fails. A failed 闪电 deals 3 damage
	 * unless the hero wears 黄金铠. A false result from tryAttackWithCommand ends the stage at once.
	 * runRound ignores the return value and checks death and status itself.
	 */
	private boolean resolveJudgeStage(Player hero) {
		state.tempList.clear();
		GameState2 ca = new GameState2();
		// All judgement work happens only while the game is running. In every other case the
		// method returns true untouched.
		if (state.status == 0) {
			for (int i = 1; i <= 8; i++) if (!state.players[i].dead) state.players[i].priority = 0;
			state.triggerQueue.clear();
			state.eventQueue.clear();
			battle.addMessage(hero.seat, 0, "判定阶段");
			hero.activateSkill("修罗");
			// 巧变 at stage 1 replaces the whole judge stage, so none of the four checks below run.
			if (!hero.activateSkill("巧变", 1)) {
				if (hero.lightningSlot > 0) {
					// Countering with 解闪 and passing the judgement have the same result: the card
					// moves on through placeEquip instead of striking.
					if (battle.ai.runReactionChain(hero, hero, "解闪", false)) placeEquip(hero, hero.lightningSlot);
					else if (battle.skills.judge(hero, "闪电", hero)) placeEquip(hero, hero.lightningSlot);
					else {
						CardRegistry.deck[hero.lightningSlot].owner = -1;
						// ca carries the struck card and the name 闪电 into the damage call as its
						// source.
						ca.ranks.add(hero.lightningSlot);
						ca.nameText = "闪电";
						hero.lightningSlot = 0;
						if (hero.getShieldName(hero) == "黄金铠") {
							battle.addMessageWithFlag(hero.seat, 0, "身穿黄金铠，不受任何属性伤害！", true);
						} else if (!battle.skills.tryAttackWithCommand(hero, null, 3, ca)) return false;
					}
				}
				// Only the skipJudge flag is set here. runRound reads it to skip the draw stage.
				if (hero.supplyShortageSlot > 0) {
					if (battle.ai.runReactionChain(hero, hero, "解断", false)) battle.addMessageWithFlag(hero.seat, 0, "断粮解除，可以摸牌", true);
					else if (!battle.skills.judge(hero, "断", hero)) hero.skipJudge = true; // 跳过摸牌阶段
					CardRegistry.deck[hero.supplyShortageSlot].owner = -1;
					hero.supplyShortageSlot = 0;
				}
				if (hero.indulgenceSlot > 0) {
					if (battle.ai.runReactionChain(hero, hero, "解乐", false)) battle.addMessageWithFlag(hero.seat, 0, "乐解除，可以出牌", true);
					else if (!battle.skills.judge(hero, "乐", hero)) hero.cannotPlay = true; // 跳过出牌阶段
					CardRegistry.deck[hero.indulgenceSlot].owner = -1;
					hero.indulgenceSlot = 0;
				}
				if (hero.poisoned) { // 中毒
					if (battle.ai.runReactionChain(hero, hero, "解毒", false)) battle.addMessageWithFlag(hero.seat, 0, "中毒解除，没事了！", true);
					else if (!battle.skills.judge(hero, "毒", hero)) {ca.nameText = "中毒"; if (!battle.skills.tryAttackWithCommand(hero, null, 1, ca)) return false;}
					hero.poisoned = false;
					return true;
				}
			}
			return true;
		}
		return true;
	}
	/**
	 * Runs the play stage despite its name, and this stage begins with the 放权 decision. It returns
	 * false only when seat 1 is played by hand and must now choose cards, and runRound passes that
	 * false up so runTurns stops and waits. Every other path returns true.
	 */
	private boolean resolveDrawStage(Player hero) {
		for (int i = 1; i <= 8; i++) if (!state.players[i].dead) state.players[i].priority = 0;
		state.triggerQueue.clear();
		state.eventQueue.clear();
		state.tempList.clear();
		// roundFlag is reset so that the 离魂 check at the end sees only a target chosen during this
		// stage.
		hero.roundFlag = 0;
		battle.showMessage(hero.name + "出牌阶段");
		battle.screen.skillName = "";battle.screen.currentChoice = ""; state.actionHint = ""; state.actionTarget = ""; battle.screen.message = "";
		hero.cardNames();
		// 巧变 at stage 3 replaces the play stage outright.
		if (hero.activateSkill("巧变", 3)) return true;
		// er becomes 1 when 放权 is used, which skips all play below. activeFlag records the choice
		// so runRound can grant the extra turn later.
		int er = 0;
		if (hero.canTrigger("放权")) {
			GameState2 ca = new GameState2();
			if (hero.getCardCount() != 0) {
				if ((hero.seat == 1) && (!hero.board.autoPlay)) {
					// The confirm answer is read back through confirmed, so true means the player
					// accepted. The same holds for every askConfirm in this class.
					hero.engine.askConfirm("是否发动【放权】？");
					if (hero.board.confirmed) {
						hero.activeFlag = true;
						hero.engine.addMessage(hero.seat, 0, "发动技能【放权】,跳过出牌阶段了");
						er = 1;
					}
				} else {
					// The AI keeps its play stage whenever any of these branches matches: it is
					// hurt and can heal, it has a useful 拆 or 顺 target, an area trick would pay
					// off, it holds 无中生有, or it has more than hp + 1 cards. The empty branches
					// exist only to block the final branch.
					if ((hero.hp < hero.maxHp) && ((hero.countSuitSkills("桃") > 0) || ((hero.getShieldName(hero) == "白银狮子") && (hero.countSuitSkills("白银狮子") > 0)))) {
						// 体力未满且能回复时不放权
					} else if ((hero.countCardsWithLimit("过河拆桥", ca, 0) > 0) && hero.canAct() && hero.engine.ai.tryActiveSkill(hero, "拆", ca) && hero.engine.skills.canReach(hero, ca.ownerCard)) {
					} else if ((hero.countCardsWithLimit("顺手牵羊", ca, 0) > 0) && hero.canAct() && hero.engine.ai.tryActiveSkill(hero, "顺", ca) && hero.engine.skills.canReach(hero, ca.ownerCard)) {
					} else if ((hero.countCardsWithLimit("万箭齐发", ca, 0) > 0) && hero.canAct() && hero.engine.skills.isWinningPlay(hero, "万箭齐发")) {
					} else if ((hero.countCardsWithLimit("南蛮入侵", ca, 0) > 0) && hero.canAct() && hero.engine.skills.isWinningPlay(hero, "南蛮入侵")) {
					} else if ((hero.countSuitSkills("无中生有") > 0)) {
					} else if (hero.getCardCount() > (hero.hp + 1) ) {
					} else if ((hero.getCardCount() <= (hero.hp - 1)) || (hero.rollSkillChance("放权"))) {
						if (hero.selectLowestTarget(ca)) {
							hero.activeFlag = true;
							hero.engine.addMessage(hero.seat, 0, "发动技能【放权】,跳过出牌阶段了");
							er = 1;
						}
					}
				}
			}
		}
		if (er == 0) { // 没有发动放权
			// The prompt is cleared only on screens a person is watching. AI turns under autoPlay
			// skip it.
			if (!state.autoPlay) battle.showPrompt("", "");
			if (hero.seat == 1 && !state.autoPlay) {
				battle.screen.message = "您的出牌阶段，请出牌";
				return false;
			}
			boolean k = battle.skills.tryAutoPlay(hero);
			if (state.status == 8 && state.mode == 22 && (state.playerSwapPending || state.opponentSwapPending)) resolveDeathSwap();
			// Retries automatic play until it reports completion or the game leaves status 0.
			// Priorities are reset before every pass, and a pending death swap is resolved after
			// each one.
			while (k == false && state.status == 0) {
				battle.screen.message = "";
				for (int i = 1; i <= 8; i++) if (state.players[i].dead != true) state.players[i].priority = 0;
				k = battle.skills.tryAutoPlay(hero);
				if (state.status == 8 && state.mode == 22 && (state.playerSwapPending || state.opponentSwapPending)) resolveDeathSwap();
			}
			// When 离魂 was used during play, roundFlag holds the seat it chose, and the soul
			// transfer ends the stage there.
			if ((hero.findCardId("离魂") > 0) && (hero.roundFlag > 0)) {
				hero.transferSoul(state.players[hero.roundFlag]);
				return true;
			}
		}
		return true;
	}
	/**
	 * Discards the excess over the hand limit. A human at seat 1 picks the cards, and if the
	 * choice is cancelled the same automatic discard as for the AI is used. The 500 ms pause only
	 * paces AI turns. When nothing is over the limit, the trigger queues are left as they are.
	 */
	private boolean resolveDiscardOrder(Player hero) {
		int er = hero.countDiscardNeeded();
		if (er <= 0) return true;
		if (hero.seat == 1 && !state.autoPlay) {
			battle.screen.skillName = "弃牌";
			battle.askChoice("您需要丢弃" + er + "张牌");
			if (state.confirmed) hero.discardCards("弃牌", state.selectedCardIds);
			else battle.skills.discardCards(hero, er);
		} else {
			battle.skills.discardCards(hero, er);
			battle.skills.pauseWait(500L);
		}
		state.triggerQueue.clear();
		state.eventQueue.clear();
		return true;
	}

	/**
	 * Returns the next living seat clockwise, wrapping from 8 to 1 and never returning current
	 * itself. It returns 0 when every other seat is dead. From seat 8, seat 1 is checked first.
	 */
	public final int nextAliveSeat(int current) {
		int p = current + 1;
		if (p > 8) p = 1;
		while (p != current) {
			if (!state.players[p].dead) return p;
			p++;
			if (p > 8) p = 1;
		}
		return 0;
	}
	/**
	 * Chooses the next seat for one trio in 3V3, or 0 when that trio should not act now. "Warm"
	 * means centre 1 with sides 8 and 2, and any other tag means centre 5 with sides 4 and 6. The
	 * chained flags mark who has acted this round. Once the centre has acted, the remaining sides
	 * go in turn. After one side acts, the other side or the centre follows. When nobody has
	 * acted, the human chooses for the Warm trio and the AI chooses otherwise.
	 */
	public final int pickNextActor(String sideTag) {
		boolean dead2;boolean dead3; // 两侧是否阵亡
		boolean chain1;boolean chain2;boolean chain3; // 中、两侧是否已行动
		int p1;int p2;int p3;
		int result;
		if (sideTag=="Warm") {
			p1=8;p2=2;p3=1;
		} else{
			p3=5;p1=4;p2=6;
		}
		chain1=state.players[p3].chained;dead2=state.players[p1].dead;
		chain2=state.players[p1].chained;dead3=state.players[p2].dead;
		chain3=state.players[p2].chained;
		result=p1;
		if (chain1||chain2||chain3) {
			if (chain1) {
				// Right after the centre has acted, 0 is returned unless the opposing trio is
				// finished, so advanceActor hands the turn to the other side.
				if (state.currentSeat==p3) {
					if (checkSideLocked(sideTag)) return 0;
				}
				if (!chain2&&!chain3) {
					if (!dead2||!dead3) {
						// A single living side seat is taken without a choice, and the human is
						// asked only when both sides are free.
						if (dead2) result=p2;
						else if (!dead3) {
							if (sideTag=="Warm"&&!state.autoPlay) {
								battle.askConfirm("出战(确定:左将 取消:右将)");
								if (!state.confirmed) result=p2;
							}else if (!rollAttack(p1,p2)) result=p2;
						}
					}else result=0;
				}else if (!chain2&&!dead2) {
					if (chain2||dead2) result=0;
				}else if (!chain3&&!dead3) result=p2;
				else result=0;
			}else if (chain2) {
				if (!chain3&&!dead3) result=p2;
				else if (state.currentSeat!=p1&&state.currentSeat!=p2) result=p3;
				else {
					if (checkSideLocked(sideTag)) return 0;
					result=p3;
				}
			}else if (chain3) {
				if ((chain2)||(dead2)) {
					if ((state.currentSeat==p1||state.currentSeat==p2)&&checkSideLocked(sideTag)) return 0;
					result=p3;
				}
			}else result=0;
		} else if (!dead2||!dead3) {
			if (sideTag=="Warm"&&!state.autoPlay) { // 玩家方由玩家选择出战角色
				battle.askConfirm("出战(确定:主公 取消:前锋)");
				if (!state.confirmed) {
					if (!dead2&&!dead3) {
						battle.askConfirm("出战(确定:左将 取消:右将)");
						if (!state.confirmed) result=p2;
					}else if (dead2) result=p2;
				}else result=p3;
			}else {
				Player pl1;Player pl2;Player pl3;
				pl1=state.players[p3];pl2=state.players[p1];pl3=state.players[p2];
				int roll=ActionEvaluator.random.nextInt(100);
				boolean useSides=false;
				// The AI sends a side seat when the centre faces a pending judgement. It also does
				// so on a roll of 0 to 50 when the two sides are not both pending and each pending
				// side has a free partner. Otherwise the centre is sent.
				if (hasPendingEffect(pl1) || (!hasPendingEffect(pl2)||!hasPendingEffect(pl3))
						&& (!hasPendingEffect(pl2)||!pl3.chained&&!pl3.dead)
						&& (!hasPendingEffect(pl3)||!pl2.chained&&!pl2.dead) && roll<=50) useSides=true;
				if (useSides) {
					// Both sides free leaves the choice to rollAttack. A dead left side gives the
					// right side, and otherwise the left side is used.
					if (!dead2&&!dead3) {
						if (!rollAttack(p1,p2)) result=p2;
					}else if (dead2) result=p2;
				}else result=p3;
			}
		} else result=p3;
		return(result);
	}
	public final void runTurns() {
		// Automatic turns repeat until status changes or the turn reaches a human seat 1. A false
		// runRound means the turn is waiting for input, so the loop exits without advancing.
		while (state.status == 0 && ((state.currentSeat != 1) || ((state.currentSeat == 1) && state.autoPlay))) {
			if (!runRound(state.players[state.currentSeat])) return;
			if (state.status == 0) advanceActor();
		}
		// Seat 1 played by hand runs its round here. Advancing and recursing happens only when
		// that round finished without waiting.
		if ((state.status == 0) && (state.currentSeat==1) && (state.autoPlay == false)) {
			if (runRound(state.players[1])) {
				advanceActor();
				runTurns();
			}
		}
		// Status 9 in mode 90 before postDeathPhase starts the second stage. endBattleStage sets
		// postDeathPhase before it calls runTurns again, so this recursion is entered only once.
		if ((state.mode == 90) && (state.status == 9) && (state.postDeathPhase == false)) {
			endBattleStage();
		}
	}
	public final boolean runRound(Player hero) {
		// ca receives the 放权 target chosen at the end of the turn.
		GameState2 ca = new GameState2();
		state.triggerQueue.clear();
		state.eventQueue.clear();
		hero.roundFlag = 0;
		hero.lastKillerSide = 0;
		// The queues and per-turn kill counters are cleared even when the game has stopped, but
		// nothing else runs then.
		if (state.status != 0) return true;
		String s;
		s = "回合开始"+hero.name;
		// A face-down hero turns face up and loses the whole turn. Returning true lets runTurns
		// advance past it.
		if (hero.faceDown) {
			hero.setFaceDown(false);
			battle.showMessageFlag(hero.name + "翻面解除，跳过本回合", false);
			return true;
		}
		hero.removeSkill("鏖战");
		// Per-turn flags, decks and marks are reset on every seat, dead or alive. The 狂风 and 大雾
		// marks are handled for each living seat only when the hero owns those skills.
		for (int i = 1; i <= 8; i++) {
			if (!state.players[i].dead) {
				state.players[i].priority = 0;
				if (hero.canTrigger("狂风")) {
					for (int j = 1; j <= 8; j++) state.players[j].canTriggerMark(i);
				}
				if (hero.canTrigger("大雾")) {
					for (int j = 1; j <= 8; j++)  state.players[j].clearFogMark(i);
				}
			}
			state.players[i].skillUsed = false;
			state.players[i].resetDeck();
			state.players[i].clearMarks();
			state.players[i].clearTempSkills();
		}
		// A hero who died by now ends the turn after the shared reset but before any of its own
		// state is touched.
		if (hero.dead) return true;
		state.tempList.clear();
		battle.showMessageFlag(hero.name+"回合开始", false);
		hero.markAttacked = false;
		hero.marked = false;
		hero.actionCount = 4;
		hero.priority = 0;
		hero.useCount = 0;
		hero.killsUsed = 0;
		hero.drunkLevel = 0;
		hero.resetTurnState();
		state.players[state.currentSeat].resetTurnState();
		hero.usedCards = 0;
		hero.lostCards = 0;
		hero.turnFlag = false;
		hero.phaseSkipped = false;
		state.turnNote = "";
		hero.gainedCards = 0;
		// Negative draw and play adjustments are raised to 0, while positive values carry into
		// this turn.
		if (hero.extraDraw < 0) hero.extraDraw = 0;
		if (hero.extraPlay < 0) hero.extraPlay = 0;
		hero.healCount = 0;
		hero.cannotPlay = false;
		hero.skipJudge = false;
		hero.activeFlag = false;
		hero.skipPlay = false;
		hero.tempWusheng = false;hero.tempPaoxiao = false;
		if (state.replayMode && !state.spectateMode) {
			int seat = hero.seat;
		}
		// The hero names a suit. A human picks one with a timer, and chosenSuit 1 to 4 maps to
		// index 0 to 3. Any other case, including a cancelled choice, gets a random index from 0
		// to 3.
		if (hero.ambushCard > 0) { // 伏杀
			SkillHandler ctx = hero.context;
			int src = hero.ambushSource;
			int cn = hero.ambushCard;
			String cm = CardRegistry.deck[cn].suit;
			Player qi = ctx.state.players[src];
			int rn = -1;
			ctx.engine.addMessageWithFlag(hero.seat,0,"被伏杀【有埋伏！】",false);
			if ((hero.seat == 1) && !ctx.state.autoPlay) {
				ctx.engine.screen.skillName = "被伏杀";
				ctx.engine.askWithTimer("请选择您要的花色");
				if (ctx.state.confirmed) rn = ctx.state.chosenSuit - 1;
			}
			if (rn < 0) rn = ActionEvaluator.random.nextInt(4);
			String sn = ctx.state.suitNames[rn];
			ctx.engine.addMessageWithFlag(hero.seat,0,"选择了"+sn,true);
			ctx.engine.addHeroMessageFull(qi.seat,0,"的伏杀牌置入弃牌堆",false,cn,"","");
			// The ambush card is discarded and the slot cleared before the outcome is known, so it
			// resolves exactly once.
			CardRegistry.deck[cn].owner = -1;
			hero.ambushSource = 0;
			hero.ambushCard = 0;
			// A matching suit cancels the ambush. Otherwise it is also blocked by 空城 with an empty
			// hand or by a dead source. If none of these apply, the source deals an unseen 杀.
			if (cm.equals(sn)) ctx.engine.showMessage("花色相同，我的伏兵啊……");
			else if (hero.canTrigger("空城") && (hero.getCardCount() == 0)) ctx.engine.addHeroMessageFull(hero.seat, 0, "空城了，花色不同也杀不得！", false, 0, "", "");
			else if (qi.dead) ctx.engine.addHeroMessageFull(qi.seat, 0, "已死，伏兵散去……", false, 0, "", "");
			else {
				ctx.engine.showMessage("花色不同，"+qi.name+"对"+hero.name+"出无影【杀】");
				GameState2 cb = new GameState2();
				cb.title = "伏杀";
				cb.nameText = "杀";
				cb.ownerCard =  qi;
				ctx.engine.events.fillResultHeads(qi,cb);
				ctx.engine.events.processTarget(hero,qi,cb);
			}
		}
		// locked2 holds the 笔伐 card and mountBonus the seat it came from.
		if (hero.locked2 > 0) { // 笔伐
			SkillHandler ctx = hero.context;
			Player qt = hero.board.players[hero.mountBonus];
			GameState2 cb = new GameState2();
			if (hero.locked2 != 0) {
				String tg = CardRegistry.deck[hero.locked2].type;
				String sub = CardRegistry.deck[hero.locked2].name;
				// All four equipment types count as one type, so any equipment card can answer an
				// equipment 笔伐.
				if (tg.equals("武器") || tg.equals("防具") || tg.equals("攻击马") || tg.equals("防御马")) tg="装备牌";
				int p = hero.playCard(tg,cb);
				ctx.engine.addHeroMessage(hero.seat,0,"被笔伐的牌为：",false,hero.locked2);
				boolean give;
				int pick;
				// The hero either hands over a card of the same type and takes the 笔伐 card, or
				// discards it and loses 1 hp. Losing hp is forced when the source is dead or no
				// card of that type is in hand.
				if (!qt.dead && p != 0) {
					if (hero.seat == 1 && !ctx.state.autoPlay) {
						ctx.engine.askConfirm("被笔伐，确认:给牌  / 取消:失去体力");
						if (ctx.state.confirmed) {
							ctx.engine.screen.skillName = "被笔伐";
							ctx.engine.askChoice("请选择给对方的手牌");
							if (ctx.state.confirmed) {
								pick = ctx.state.selectedCard;
								give = true;
							} else {
								give = false;
								pick = 0;
							}
						} else {
							give = false;
							pick = 0;
						}
					} else if (ctx.engine.skills.canReach(hero, qt)) {
						pick = p;
						give = true;
					} else if ((hero.hp+hero.countSuitSkills("桃")>=hero.maxHp)&&((sub.equals("桃"))||(sub.equals("无中生有")))) {
						give = false;
						pick = p;
					} else {
						pick = hero.playCardExcept(tg,cb,"桃");
						if (pick == 0) {
							give = false;
							pick = p;
						} else give = true;
					}
				} else {
					give = false;
					pick = 0;
				}
				if (give && pick > 0) {
					// The card is read before it is discarded, because discardCard removes it from
					// the position that pick refers to.
					int cd=hero.getCardAt(pick);
					hero.discardCard(pick,"笔伐");
					qt.addCard(cd);
					hero.addCard(hero.locked2);
					// The card faces are shown only when seat 1 takes part in the exchange. Other
					// exchanges are reported without naming the cards.
					if ((hero.seat == 1) || (qt.seat == 1)) {
						ctx.engine.addHeroMessage(hero.seat,qt.seat,"还给"+qt.name+"一张与笔伐牌相同类型的牌",false,cd);
						ctx.engine.addHeroMessage(hero.seat,0,"获得该笔伐牌",false,hero.locked2);
					} else {
						ctx.engine.addMessage(hero.seat,qt.seat,"还给"+qt.name+"一张与笔伐牌相同类型的牌");
						ctx.engine.addMessage(hero.seat,0,"获得该笔伐牌");
					}
					hero.locked2 = 0;
					hero.mountBonus = 0;
				} else {
					CardRegistry.deck[hero.locked2].owner = -1;
					ctx.engine.addHeroMessage(hero.seat,0,"弃置了笔伐牌，并失去1体力",false,hero.locked2);
					hero.locked2 = 0;
					hero.mountBonus = 0;
					ctx.engine.skills.damage(hero, null, 1, "笔伐");
				}
			}
		}
		
		// resolveDeathSwap sets status back to 0 when a replacement comes in. Each later "!dead &&
		// status == 0" check therefore lets the turn continue after a successful swap and stops it
		// otherwise. Every trigger that can kill is followed by this pair.
		if ((state.status == 8) && (state.mode == 22) && (state.playerSwapPending || state.opponentSwapPending)) resolveDeathSwap();
		if (!hero.dead && (state.status == 0)) {
			s = "回合开始2"+hero.name;
			// Phase 1 marks the start of the turn, and endRound marks phase 2.
			hero.markPhase(1);
			hero.activateSkill("图守");
			if ((state.status == 8) && (state.mode == 22) && (state.playerSwapPending || state.opponentSwapPending)) resolveDeathSwap();
			if ((!hero.dead && (state.status == 0))) {
				if (hero.canTrigger("皇命")) hero.recoverHealth(hero,1,true);
				if (hero.charges >= 4) hero.activateSkill("拜印");
				if ((state.status == 8) && (state.mode == 22) && (state.playerSwapPending || state.opponentSwapPending)) resolveDeathSwap();
				if ((!hero.dead && (state.status == 0))) {
					if (hero.delayedTricks.size() >= 3) hero.activateSkill("凿险");
					if ((state.status == 8) && (state.mode == 22) && (state.playerSwapPending || state.opponentSwapPending)) resolveDeathSwap();
					if ((!hero.dead && (state.status == 0))) {
						if (hero.attackers.size()>= 3) hero.activateSkill("自立");
						if ((state.status == 8) && (state.mode == 22) && (state.playerSwapPending || state.opponentSwapPending)) resolveDeathSwap();
						if ((!hero.dead && (state.status == 0))) {
							if (hero.getCardCount() == 0) hero.activateSkill("志继");
							if ((hero.getCardCount() == 0) || (hero.hp > 0)) hero.activateSkill("替身");
							if (hero.getCardCount() >= (3 + hero.hp)) hero.activateSkill("勤学");
							if ((state.status == 8) && (state.mode == 22) && (state.playerSwapPending || state.opponentSwapPending)) resolveDeathSwap();
							if ((!hero.dead && (state.status == 0))) {
								if (hero.hp == 1)  hero.activateSkill("魂姿");
								if ((state.status == 8) && (state.mode == 22) && (state.playerSwapPending || state.opponentSwapPending)) resolveDeathSwap();
								if ((!hero.dead && (state.status == 0))) {
									// 若愚 fires when the hero's hp is no higher than the value
									// minHealth returns.
									int minHp = battle.skills.minHealth(hero, true);
									if (hero.hp <= minHp) hero.activateSkill("若愚");
									battle.skills.minHealth(hero, true);
									if (hero.hp <= 1) hero.activateSkill("逢亮");
									// Choice, target and hint state left over from earlier prompts
									// is cleared before any phase can ask the player something.
									state.pendingAction = 0;
									state.pendingTarget = 0;state.pendingSource = 0; 
									battle.screen.skillName = "";
									battle.screen.currentChoice = "";
									state.actionHint = "";
									state.actionTarget = "";
									state.markText = "";
									state.markDetail = "";
									battle.screen.currentChoice = "";
									battle.screen.selectedIndex = 0;
									state.choiceIndex = 0;
									state.choiceCount = 0;
									state.choiceSeat = 0;
									state.chosenSuit = 0;
									state.viewedCard = 0;
									state.hintCard = 0;
									state.hintCount = 0;
									hero.phaseSkipped = false;
									if (hero.seat == 1) {
										boolean auto = state.autoPlay;
									}
									if (hero.seat != 1) {
										boolean playerDead = state.players[1].dead;
									}
									hero.activateSkill("观星");
									hero.activateSkill("洛神");
									hero.activateSkill("英魂");
									// 神速 at stage 1 may set phaseSkipped, which skips both the
									// judge and draw stages below.
									if (hero.activateSkill("神速", 1)) {
										if ((state.status == 8) && (state.mode == 22) && (state.playerSwapPending || state.opponentSwapPending)) resolveDeathSwap();
										if ((hero.dead || (state.status != 0))) return true;
									}
									if (!hero.phaseSkipped) {
										resolveJudgeStage(hero);
										if ((state.status == 8) && (state.mode == 22) && (state.playerSwapPending || state.opponentSwapPending)) resolveDeathSwap();
										if ((hero.dead || (state.status != 0))) return true;
										// skipJudge is set by a failed 断 and skips the draw stage,
										// including the first round of 郄縠 calls.
										if (!hero.skipJudge) {
											if (state.status == 0) { // 摸牌阶段
												state.triggerQueue.clear();
												state.eventQueue.clear();
												battle.showMessage(hero.name+"摸牌阶段开始");
												hero.extraDrawDone = false;
												// The first of these skills that fires replaces the
												// normal draw, and the chain stops there. Only when
												// none fires do the bonus skills run and the
												// standard 2 cards get drawn.
												if (!hero.activateSkill("涉猎") && !hero.activateSkill("巧变",2)
														&& !hero.activateSkill("突袭") && !hero.activateSkill("双雄")
														&& !hero.activateSkill("父魂") && !hero.activateSkill("恂恂")
														&& !hero.activateSkill("再起") && !hero.activateSkill("裸衣2")
														&& !hero.activateSkill("横征")) {
													hero.activateSkill("裸衣");
													hero.activateSkill("将驰");
													hero.activateSkill("英姿");
													hero.activateSkill("好施");
													hero.activateSkill("绝境");
													hero.activateSkill("神威");
													hero.activateSkill("庸肆",0);
													hero.activateSkill("自守");
													// The standard draw is skipped when a bonus skill
													// has already done the drawing.
													if (!hero.extraDrawDone) battle.skills.castSkills(hero, 2);
													if (state.status == 0) {
														if (hero.extraDraw < 0) hero.extraDraw = 0;
														if (hero.extraPlay < 0) hero.extraPlay = 0;
													}
												}
											}
											battle.showMessage(hero.name+"摸牌阶段结束");
											if (state.status == 0) {
												hero.activateSkill("七星", 1);
											}
											for (int i=1;i<=8;i++) {
												if (i!=hero.seat && !state.players[i].dead) {
													// Every other living seat may react to this hero's
													// draw with 郄縠 at stage 1, and again at stage 2
													// after discarding.
													state.players[i].useSkill("郄縠", hero, 1);
												}
											}
										}
									}
									if ((state.status == 8) && (state.mode == 22) && (state.playerSwapPending || state.opponentSwapPending)) resolveDeathSwap();
									if ((hero.dead || (state.status != 0)))return true;
									// phaseSkipped is reset so that a skip from 神速 stage 1 does
									// not carry into the play stage. Only 神速 stage 2 can skip
									// play.
									hero.phaseSkipped = false;
									if (hero.activateSkill("神速", 2)) {
										if ((state.status == 8) && (state.mode == 22) && (state.playerSwapPending || state.opponentSwapPending)) resolveDeathSwap();
										if ((hero.dead || (state.status != 0))) return true;
									}
									s = "回合开始3" + hero.name;
									// 乐 (cannotPlay), 神速 stage 2 and skipPlay each skip play. A
									// false result means seat 1 is playing by hand, and it is
									// passed straight up.
									if (!hero.cannotPlay && !hero.phaseSkipped && !hero.skipPlay && !resolveDrawStage(hero)) return false;
									if ((state.status == 8) && (state.mode == 22) && (state.playerSwapPending || state.opponentSwapPending)) resolveDeathSwap();
									if ((hero.dead || (state.status != 0))) return true;
									resolveDiscardPhase(hero);
									battle.showMessage(hero.name+"弃牌阶段结束");
									for (int i=1;i<=8;i++) {
										if (i != hero.seat && !state.players[i].dead) {
											state.players[i].useSkill("郄縠", hero, 2);
										}
									}
									// discardFlag stays 1 only while the discard phase runs.
									state.discardFlag = 0;
									if ((state.status == 8) && (state.mode == 22) && (state.playerSwapPending || state.opponentSwapPending)) resolveDeathSwap();
									if ((hero.dead || (state.status != 0)))return true;
									endRound(hero);
									if ((state.status == 8) && (state.mode == 22) && (state.playerSwapPending || state.opponentSwapPending)) resolveDeathSwap();
									// 连破 gives the same hero a full extra turn through recursion.
									// A false return from it means that turn is waiting for input.
									if ((state.status == 0) && hero.activateSkill("连破")) { // 连破: 额外进行一个回合
										if (!runRound(hero)) return false;
									}
									if ((state.status == 8) && (state.mode == 22) && (state.playerSwapPending || state.opponentSwapPending)) resolveDeathSwap();
									// activeFlag comes from 放权 in the play stage. currentSeat
									// moves to the target for its extra turn and is set back
									// afterwards, so advanceActor continues from this hero.
									if ((state.status == 0) && (hero.activeFlag) && hero.selectLowestTarget(ca) && hero.useSkill("放权", ca)) {
											// 放权: 目标角色进行一个额外回合
											state.currentSeat = ca.ownerCard.seat;
											if (!runRound(ca.ownerCard)) return false;
											state.currentSeat = hero.seat;
									}
								}
							}
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Counter-clockwise twin of nextAliveSeat, wrapping from 1 to 8. It returns 0 when no other
	 * seat is alive.
	 */
	public final int prevAliveSeat(int current) {
		int p=current-1;
		if (p<=0) p=8;
		while (p != current) {
			if (!state.players[p].dead) return p;
			p=p-1;
			if (p<=0) p=8;
		}
		return 0;
	}
	public final void resolveDeathSwap() {
		state.triggerQueue.clear();
		state.eventQueue.clear();
		int cd=0;int li=0;
		if (state.playerSwapPending) { // 玩家死亡换将
			// The first general whose equipList entry is 0 is brought in. It draws 4, is revived
			// and restarts status 0. Only one swap happens per call.
			for (int i=0; i<state.players[1].roleList.size(); i++) {
				// roleList and equipList are parallel lists. A 0 in equipList marks the general at
				// the same index as still available.
				if ((int)state.players[1].equipList.get(i)==0) {
					state.status=0;
					cd=(int)state.players[1].roleList.get(i);
					state.players[1].removeCard(cd);
					battle.skills.castSkills(state.players[1],4);
					state.players[1].dead=false;
					state.players[1].justSwapped=true; 
					state.players[1].dying=false;
					state.playerSwapPending=false;
					battle.showMessage("玩家武将阵亡，换人！"+state.players[1].name+"上！");
					if (state.players[1].seat == 1) state.playerOut = false;
					break;
				}
			}
		}
		// Seat 5 is the opponent. Each swap there rewards a living player at seat 1.
		if (state.opponentSwapPending) { // 对手死亡换将
			for (int i=0;i<state.players[5].roleList.size();i++) {
				if ((int)state.players[5].equipList.get(i)==0) {
					state.status=0;
					cd=(int)state.players[5].roleList.get(i);
					state.players[5].removeCard(cd);
					battle.skills.castSkills(state.players[5],4);
					state.players[5].dead = false;
					state.players[5].justSwapped = true;
					state.players[5].dying = false;
					state.opponentSwapPending = false;
					battle.showMessage("对手武将阵亡，换人！"+state.players[5].name+"上！");
					if (!state.players[1].dead) {
						// A hurt player chooses between 1 hp and 2 cards, and a player at full
						// health simply draws 2.
						if (state.players[1].hp < state.players[1].maxHp) {
							battle.askConfirm("回1血或摸2牌？ 确认:回血 / 取消:摸牌");
							if (state.confirmed) {
								state.players[1].recoverHealth(state.players[1],1,false);
								battle.showMessage(state.players[1].name+"击退对手，回血1点");
							}else {
								battle.skills.castSkills(state.players[1],2);
								battle.showMessage(state.players[1].name+"击退对手，摸2张牌");
							}
						}else {
							battle.skills.castSkills(state.players[1],2);
							battle.showMessage(state.players[1].name+ "击退对手，摸2张牌");
						}
					} 
					// li marks that a general from the current group was available. Only when none
					// is left is a new group of up to three loaded from the front of skillList.
					// With no reserve either, opponentSwapPending stays set.
					li=1;
					break;
				}
			}
			// 当前组全部阵亡，从后备武将中换上新的一组
			if ((li==0)&&(state.players[5].skillList.size()>0)) {
				// The three ownerCards slots are cleared before the new group is loaded into
				// roleList and equipList, with every equipList entry marked as available.
				state.players[5].ownerCards[0]=null;state.players[5].ownerCards[1]=null;state.players[5].ownerCards[2]=null;
				state.players[5].roleList.clear();
				state.players[5].equipList.clear();
				int open = 0;
				while (open<3 && state.players[5].skillList.size()>0) {
					cd=(int)state.players[5].skillList.get(0);
					state.players[5].skillList.remove(0);
					state.players[5].roleList.add(cd);
					state.players[5].equipList.add(0);
					open++;
				}
				if (open>0) {
					int size = state.players[5].roleList.size();
					for (int i =0;i<size;i++) battle.screen.loadSlotImage(5, i);
					state.status=0;
					cd=(int)state.players[5].roleList.get(0);
					state.players[5].removeCard(cd);
					battle.skills.castSkills(state.players[5],4);
					state.players[5].dead = false;
					state.players[5].justSwapped = true;
					state.players[5].dying = false;
					state.opponentSwapPending = false;
					// A group of only one general is the final stage. With bossLevel above 0, that
					// general is raised to the boss level.
					if (size==1 &&(state.bossLevel>0)) {
						state.players[5].setLevel(state.bossLevel);
						battle.showMessage("对手武将阵亡，终极BOSS"+state.players[5].name+"出来了！");
					}else {
						battle.showMessage("对手武将阵亡，换组！"+state.players[5].name+"先上！");
					}
					if (!state.players[1].dead) {
						if (state.players[1].hp < state.players[1].maxHp) {
							battle.askConfirm("回1血或摸2牌？ 确认:回血/取消:摸牌");
							if (state.confirmed) {
								state.players[1].recoverHealth(state.players[1],1,false);
								battle.showMessage(state.players[1].name + "击退对手，回血1点");
							}else {
								battle.skills.castSkills(state.players[1],2);
								battle.showMessage(state.players[1].name + "击退对手，摸2张牌");
							}
						}else {
							battle.skills.castSkills(state.players[1],2);
							battle.showMessage(state.players[1].name + "击退对手，摸2张牌");
						}
					}
					// With reviveMode 1, every player general is marked available again by setting
					// its equipList entry to 0. Otherwise a living player is healed to full and
					// drawn up to maxHp cards. For example, maxHp 4 with 1 card draws 3.
					if (state.reviveMode == 1) {
						state.players[1].justSwapped = true;
						state.players[1].dying = false;
						for (int i =0; i< state.players[1].equipList.size(); i++) state.players[1].equipList.set(i, 0);
						battle.showMessage("我方成功击退对手，全员复活！");
					}else if (!state.players[1].dead) {
						state.players[1].hp = state.players[1].maxHp;
						int h = state.players[1].maxHp - state.players[1].getCardCount();
						if (h>0) battle.skills.castSkills(state.players[1], h);
						battle.showMessage("我方击退对手奖励，满血满手牌！");
					}
					state.battleRound++;
					if (size == 1) battle.showMessageFlag("KOF最终决赛开始！", true);
					else battle.showMessageFlag("KOF第"+state.battleRound+"组比赛开始！", true);
				}
			}
		}
	}
	/**
	 * Always returns true. The rest of the phase runs only while status is 0.
	 */
	public final boolean resolveDiscardPhase(Player hero) {
		state.tempList.clear();
		if (state.status == 0) {
			for (int i=1;i<=8;i++) {
				if (!state.players[i].dead) state.players[i].priority = 0;
			}
			state.triggerQueue.clear();state.eventQueue.clear();
			battle.showMessage(hero.name+"弃牌阶段开始");
			int b = hero.countDiscardNeeded();
			// 克构 and 巧变 stage 4 skip discarding entirely. 克己 skips it only when killsUsed is 0
			// and there is something to discard.
			if (hero.activateSkill("克构")) {
			}else if (hero.canTrigger("克己") && hero.killsUsed == 0 && b > 0) {
				battle.addHeroMessageFull(hero.seat,0, "发动技能【克己】",true,0,"克己","克己"); // 跳过弃牌阶段
				return true;
			}else if (hero.activateSkill("巧变",4)) {
			}else {
				// yieldedCards is emptied first, so the checks below see only cards from this
				// phase.
				state.discardFlag = 1;
				state.yieldedCards.clear();
				hero.activateSkill("庸肆",4);
				resolveDiscardOrder(hero);
				// 琴音 needs at least two yielded cards and can end the game, which is why status is
				// checked right after it.
				if (state.yieldedCards.size() >= 2) {
					hero.activateSkill("琴音");
					if (state.status != 0) return true;
				}
				// The second call recounts the excess and does nothing when none is left.
				resolveDiscardOrder(hero);
				if (state.yieldedCards.size() > 0) {
					hero.activateSkill("忍戒",state.yieldedCards.size());
					battle.skills.notifyOthers(hero, state.yieldedCards);
					// The walk runs backwards so that removing an entry does not shift the entries
					// not yet checked. Afterwards only cards still in the discard pile are offered
					// to other seats' 固政.
					for (int i= state.yieldedCards.size() -1; i >= 0; i--) {
						int a = (int)state.yieldedCards.get(i);
						if (CardRegistry.deck[a].owner != -1) state.yieldedCards.remove(i); // 只保留仍在弃牌堆中的牌
					}
					for (int i=1;i<=8;i++) { 
						if ((!state.players[i].dead) && (i != hero.seat)) {
							state.players[i].useSkillWithCards("固政",hero,state.yieldedCards);
						}
					}
				}
			}
		}
		return true;
	}
	/**
	 * Starts the second stage of mode 90. It resets status, pause, input and tallies, sets
	 * postDeathPhase so that advanceActor uses findNextSeat, gives the lord the next turn and
	 * clears lastSeat before running the loop again.
	 */
	public final void endBattleStage() {
		// 虎牢关战斗进入第二阶段
		state.status = 0;state.paused = false;state.pendingInput = false;
		battle.screen.message = "";state.markText = "";state.markDetail = "";battle.screen.currentChoice = "";
		battle.screen.selectedIndex = 0;state.playTally = 0;state.killTally = 0;state.hitTally = 0;
		settings.battleStage = 3;settings.playFightMusic();
		battle.showMessage("虎牢关，战斗进入第二阶段。");
		state.postDeathPhase = true;
		state.currentSeat = state.lordSeat;
		state.lastSeat = 0;
		runTurns();
	}
	/**
	 * Runs the end-of-turn skills, removes the 武圣 and 咆哮 granted only for this turn, clears
	 * per-turn combat flags and screen selection flags, and always returns true. When status is
	 * not 0, it does nothing.
	 */
	public final boolean endRound(Player hero) {
		if (state.status != 0) return true;
		battle.showMessageFlag(hero.name+"回合结束", false);
		for (int i=1;i<=8;i++) {
			if (!state.players[i].dead) state.players[i].priority = 0;
			state.players[i].skillUsed = false;
			state.players[i].resetDeck();state.players[i].clearMarks();
		}
		state.tempList.clear();
		hero.markAttacked = false;
		hero.activateSkill("困奋");
		hero.activateSkill("笔伐");
		hero.activateSkill("伤逝");
		hero.activateSkill("闭月");
		hero.activateSkill("据守");
		hero.activateSkill("困奋2");
		hero.activateSkill("崩坏");
		// Only skills flagged as gained this turn are removed. A hero who owns 武圣 or 咆哮
		// permanently keeps them.
		if (hero.tempWusheng) { // 本回合临时获得的【武圣】
			hero.removeSkill("武圣");
			battle.showMessageFlag(hero.name+"失去技能【武圣】", false);
		}
		if (hero.tempPaoxiao) { // 本回合临时获得的【咆哮】
			hero.removeSkill("咆哮");
			battle.showMessageFlag(hero.name+"失去技能【咆哮】", false);
		}
		hero.tempPaoxiao = false;hero.tempWusheng = false;
		battle.skills.refreshDisplay();
		hero.usedAttack = false;hero.usedDefense = false;hero.drunk = false;
		hero.turnFlag = false;hero.drunkLevel = 0;hero.lastKillerSide = 0;hero.comboCount = 0;
		hero.markPhase(2);
		hero.activateSkill("狂风");
		state.markText = "";
		hero.activateSkill("大雾");
		// distanceMod and attackerSide are cleared together, and only when recoverCard on that
		// seat reports success. Otherwise they stay for a later turn.
		if (hero.distanceMod > 0) {
			if ((hero.attackerSide > 0) && (state.players[hero.attackerSide].recoverCard(hero.distanceMod))) {
				hero.distanceMod = 0;
				hero.attackerSide = 0;
			}
		}
		battle.screen.hasTarget = false;battle.screen.isSelecting = false;battle.screen.autoSkip = false;
		battle.screen.actionRejected = false;
		battle.screen.autoEnd = false;battle.screen.fourthReady = false;
		return true;
	}
	/**
	 * Sets currentSeat to the seat that acts next, using the rules of the current mode.
	 */
	public final void advanceActor() {
		if (state.mode == 33) { // 3V3
			// In 3V3, chained marks that the seat has acted this round.
			state.players[state.currentSeat].chained = true;
			// When all six seats have acted or died, a new round starts with the Warm trio and
			// every chained flag is cleared.
			if (((state.players[8].chained)||(state.players[8].dead))&&((state.players[1].chained)||(state.players[1].dead))&&
					((state.players[2].chained)||(state.players[2].dead))&&((state.players[4].chained)||(state.players[4].dead))&&
					((state.players[5].chained)||(state.players[5].dead))&&((state.players[6].chained)||(state.players[6].dead))) {
				// 所有角色都已行动或阵亡，开始新一轮
				state.roundCount++;
				battle.showMessage("3V3第"+state.roundCount+"回合");
				state.sideState = "Warm";
				state.players[8].chained = false;
				state.players[1].chained = false;
				state.players[2].chained = false;
				state.players[4].chained = false;
				state.players[5].chained = false;
				state.players[6].chained = false;
			} else {
				// The side passes to Cold after Warm's centre acts, or after a side seat acts
				// while its partner is done. Cold passes back to Warm by the same rules with
				// centre 5 and sides 4 and 6.
				if (state.sideState == "Warm") {
					if (state.currentSeat == 1) state.sideState = "Cold";
					else if (state.currentSeat == 8) {
						if ((state.players[2].chained)||(state.players[2].dead)) state.sideState = "Cold";
					}else if (state.currentSeat == 2) {
						if ((state.players[8].chained)||(state.players[8].dead)) state.sideState = "Cold";
					}		 
				}else {
					if (state.currentSeat == 5) {
						state.sideState = "Warm";
					}else if (state.currentSeat == 4) {
						if ((state.players[6].chained)||(state.players[6].dead)) state.sideState = "Warm";
					}else if (state.currentSeat == 6) {
						if ((state.players[4].chained)||(state.players[4].dead)) state.sideState = "Warm";
					}
				}
			}
			int n = pickNextActor(state.sideState);
			// If neither team can field anyone, status 1 is set, which stops the runTurns loop.
			if (n == 0) {// 这一方无人可出战,切换到对方
				if (state.sideState == "Cold") state.sideState = "Warm";
				else state.sideState = "Cold";
				// If the opposing trio also returns 0, the error below is reached.
				n = pickNextActor(state.sideState);
			}
			if (n != 0) {
				state.currentSeat = n;
				return;
			}
			battle.showMessage("程序控制错误！~无法获取下一动作角色");
			state.status = 1;
		} else if (state.mode == 90) { // 虎牢关
			// Before the second stage, the lord alternates with seatA, seatB and seatC in turn.
			// lastSeat remembers the last non-lord seat, so the order runs A, lord, B, lord, C,
			// lord, A.
			if (!state.postDeathPhase) {
				int next;
				if (state.currentSeat == state.lordSeat) {
					if (state.lastSeat == state.seatA) next = state.seatB;
					else if (state.lastSeat == state.seatC) next = state.seatA;
					else {
						next = 0;
						if (state.lastSeat == state.seatB) next = state.seatC;
					}
				}else next = state.lordSeat;
				// m is true when the new turn begins a round, and then triggerSkillEnd runs on all
				// three seats.
				boolean m = advanceTurnOrder(next);
				if (state.currentSeat != state.lordSeat) state.lastSeat = state.currentSeat;
				if (m) {
					state.players[state.seatA].triggerSkillEnd();
					state.players[state.seatB].triggerSkillEnd();
					state.players[state.seatC].triggerSkillEnd();
				}
			}else if (findNextSeat(state.currentSeat)) {
				state.players[state.seatA].triggerSkillEnd();
				state.players[state.seatB].triggerSkillEnd();
				state.players[state.seatC].triggerSkillEnd();
			}
		} else {
			int next = nextAliveSeat(state.currentSeat);
			// Reaching the main seat counts a new round. nextAliveSeat returns 0 when no other
			// seat is alive, and then the current seat keeps the turn.
			if (next > 0) state.currentSeat = next;
			if (next == state.lordSeat) {
				state.roundCount++;
			}
		}
	}

}
