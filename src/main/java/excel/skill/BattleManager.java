package excel.skill;

import android.content.SharedPreferences;
import android.os.Handler;

import excel.ui.BattleView;
import excel.ui.ExcelSGS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * The helper objects are built with this manager and reach the shared state, view and settings
 * through it. The public helper fields are reachable by any code that holds the manager.
 */
public final class BattleManager {

	GameState state;
	BattleView screen;
	ExcelSGS settings;
	/**
	 * Opened in the constructor under the name ExcelSGS.Setting with mode 0. prepareStage and
	 * buildCandidatePool read and write campaign progress keys through it.
	 */
	SharedPreferences prefs = null;
	public ActionEvaluator skills = null;
	public CardPlanner events = null;
	public BattleAi ai = null;
	public EquipmentHandler tactics = null;
	public TurnFlow roles = null;
	public StrikeHandler moves = null;

	/**
	 * Seats are 1-based. Slots 1 to 8 of state.players are the seats, so every seat loop runs
	 * from 1 to 8. Slot 0 holds a seat that stays dead, so a computed seat of 0 reads no one.
	 */
	public BattleManager(BattleView view, GameState gameState) {
		this.screen = view;
		this.state = gameState;
		this.settings = view.game;
		// The helpers are built after screen, state and settings are set, but before prefs is
		// opened, so prefs is still null while each helper constructor runs.
		this.skills = new ActionEvaluator(this);
		this.roles = new TurnFlow(this);
		this.moves = new StrikeHandler(this);
		this.events = new CardPlanner(this);
		this.tactics = new EquipmentHandler(this);
		this.ai = new BattleAi(this);
		this.prefs = settings.getSharedPreferences("ExcelSGS.Setting", 0);
		// The mode number comes from settings.fightState. The chain below only names the modes it
		// knows; any other value leaves modeName unchanged, and startTurn later logs such a mode
		// as not started and stops.
		state.mode = settings.fightState;
		// A reset fight is run as a demo. startTurn then forces autoPlay, and startGame decides
		// from this flag whether to loop.
		if (settings.shouldResetFight) {
			state.demo = true;
		}
		int mode = state.mode;
		if (mode == 5) {
			state.modeName = "五人局";
		} else if (mode == 8) {
			state.modeName = "八人局";
		} else if (mode == 11) {
			state.modeName = "1 V 1";
		} else if (mode == 22) {
			state.modeName = "K O F";
		} else if (mode == 33) {
			state.modeName = "3 V 3";
		} else if (mode == 88) {
			state.modeName = "曹操传";
		} else if (mode == 89) {
			state.modeName = "闯关DIY";
		} else if (mode == 90) {
			state.modeName = "虎牢关";
		}
		// Every seat gets a Player even in small modes. Seats not in use are only flagged dead
		// later, so code that walks seats must check dead.
		for (int i = 0; i <= 8; i++) {
			state.players[i] = new Player(this, i);
		}
		// The actor starts as seat 1, the seat the human plays when autoPlay is off.
		state.actor = state.players[1];
		state.messages.clear();
		state.messageIds.clear();
		if (settings.shouldResetFight) {
			screen.message = "请点击屏幕开始进行演示！";
		} else if (settings.chanceValue > 4) {
			screen.message = "从下往上滑动，可保存现场";
		} else {
			screen.message = "请点击屏幕开始游戏";
		}
		// Status -1 makes addLogEntry drop every line until startTurn sets status to 0. The lord
		// and current seat stay 0 until identities are dealt.
		state.status = -1;
		state.finished = false;
		state.failed = false;
		settings.activityPaused = false;
		state.lordSeat = 0;
		state.currentSeat = 0;
	}

	/**
	 * Returns one hero from the list that is enabled and not restricted, chosen uniformly; 0 means
	 * none qualified. Example: tokens [4, 9, 12] with 9 restricted leave [4, 12], and nextInt(2)
	 * picks one of the two.
	 */
	private static int pickRandomAvailable(ArrayList tokenCodes) {
		ArrayList candidates = new ArrayList();
		int size = tokenCodes.size();
		for (int index = 0; index < size; index++) {
			int token = ((Integer) tokenCodes.get(index)).intValue();
			if (CardRegistry.generals[token].enabled && !CardRegistry.generals[token].restricted) {
				candidates.add(Integer.valueOf(token));
			}
		}
		// With no qualifying hero, the method returns before the random call, because nextInt
		// needs a bound above 0.
		int candidateCount = candidates.size();
		if (candidateCount == 0) {
			return 0;
		}
		int pickIndex = ActionEvaluator.random.nextInt(candidateCount);
		return ((Integer) candidates.get(pickIndex)).intValue();
	}

	/**
	 * Works out how many heroes to draw for one pick. It counts the enabled heroes from index 1,
	 * divides one less than that count by the seat count in modes 8 and 5, and uses 9 in other
	 * modes.
	 */
	private int calcDrawCount(boolean random) {
		int roleCount = 0;
		for (int i = 1; i < CardRegistry.generals.length; i++) {
			if (CardRegistry.generals[i].enabled) {
				roleCount++;
			}
		}
		int count;
		if (state.mode == 8) {
			// Example: 41 enabled heroes in mode 8 give 40 / 8 = 5. In mode 5, 21 enabled heroes
			// give 20 / 5 = 4.
			count = (roleCount - 1) / 8;
		} else if (state.mode == 5) {
			count = (roleCount - 1) / 5;
		} else {
			count = 9;
		}
		// The lord's draw (random true) is widened: 3 becomes 5, 4 becomes 7, and any other count
		// gains 4. Example: 5 becomes 9, and 2 becomes 6.
		if (random) {
			if (count == 3) {
				count = count + 2;
			} else if (count == 4) {
				count = count + 3;
			} else {
				count = count + 4;
			}
		}
		// The result is capped at 9, so the 9 used outside modes 8 and 5 plus the lord bonus of 4
		// gives 9, not 13.
		if (count > 9) {
			count = 9;
		}
		return count;
	}

	/**
	 * Claims a hero for a seat without loading it into the Player. assignRoles uses this for the
	 * lords it reserves before drawing.
	 */
	private static void setHeroSide(int seat, int card) {
		CardRegistry.generals[card].side = seat;
	}

	/**
	 * Adds one line to the battle log and then pauses the caller. Here seat picks the player whose
	 * name prefixes the text, logType sets logCode, and a code above 0 goes into messageIds,
	 * logCodes and logSeats.
	 */
	private void addLogEntry(int seat, int logType, String text, int code,
			boolean blocking) {
		String logId = "";
		// Outside status 0 the line is dropped and no pause happens, so logging before startTurn
		// or after the game stops returns at once.
		if (state.status != 0) {
			return;
		}
		// The render thread draws the log while holding the holder's lock, so the lists change
		// under the same lock.
		synchronized (screen.getHolder()) {
		// Keeps messages and messageIds near 10000 entries by dropping the oldest entry before
		// adding. Both lists gain exactly one entry per call, so they stay index-aligned.
		if (state.messages.size() > 9999) {
			state.messages.remove(0);
		}
		if (state.messageIds.size() > 9999) {
			state.messageIds.remove(0);
		}
		// Seats outside 1..8 are system lines with no name prefix, and they clear the highlighted
		// seat, code and detail.
		if (seat <= 0 || seat > 8) {
			state.logSeat = 0;
			state.logCode = 0;
			state.logDetail = 0;
		} else {
			logId = state.players[seat].name;
			state.logSeat = seat;
			// A positive logType replaces logCode but keeps logDetail. A non-positive logType
			// clears both.
			if (logType > 0) {
				state.logCode = logType;
			} else {
				state.logCode = 0;
				state.logDetail = 0;
			}
		}
		String msg = logId + text;
		state.messages.add(msg);
		// Only positive codes also go into logCodes and logSeats. Those two lists grow together,
		// so they stay aligned with each other but not with messages.
		if (code > 0) {
			state.messageIds.add(Integer.valueOf(code));
			state.logCodes.add(Integer.valueOf(code));
			state.logSeats.add(Integer.valueOf(seat));
		} else {
			state.messageIds.add(Integer.valueOf(0));
		}
		// Pointing hoverIndex past the last entry makes the view show the newest line.
		screen.hoverIndex = state.messages.size();
		}
		boolean fastMode = state.testMode;
		// The pause runs after the lock is released so the render thread can draw while this
		// thread waits. Non-blocking lines wait 200, and blocking ones pass settings.aiWaitSeconds
		// to pauseWait unchanged.
		if (!blocking) {
			long delay = 200L;
			skills.pauseWait(delay);
		} else {
			int delay = settings.aiWaitSeconds;
			skills.pauseWait((long) delay);
		}
	}

	/**
	 * Sets up an enemy seat for a campaign stage. A name of ？ is replaced by one of eight troop
	 * names drawn uniformly, and the seat is always given the 反贼 status. If no hero has the final
	 * name, assignHeroByName leaves the seat without a template.
	 */
	private void assignRole(int seat, String role) {
		String finalRole = role;
		if (role.equals("？")) {
			Random rng = ActionEvaluator.random;
			int idx = rng.nextInt(8);
			if (idx == 0) {
				finalRole = "步兵";
			} else if (idx == 1) {
				finalRole = "弓兵";
			} else if (idx == 2) {
				finalRole = "枪兵";
			} else if (idx == 3) {
				finalRole = "骑兵";
			} else if (idx == 4) {
				finalRole = "藤甲兵";
			} else if (idx == 5) {
				finalRole = "铁骑兵";
			} else if (idx == 6) {
				finalRole = "黄巾贼";
			} else if (idx == 7) {
				finalRole = "猛虎兵";
			} else {
				finalRole = "步兵";
			}
		}
		state.players[seat].setStatus("反贼", "反贼");
		assignHeroByName(seat, finalRole);
	}

	/**
	 * Hero pick for a 虎牢关 seat from a pool that pickHeroes has already drawn and claimed for it.
	 * The human chooses for every such seat unless seat 1 is the lord or autoPlay is on.
	 * Otherwise, and when no answer comes, a random pool entry is used.
	 */
	private void chooseLeader(int seatIndex, ArrayList heroPool) {
		int candidateCount = heroPool.size();
		state.candidates.clear();
		state.candidateFlags.clear();
		int selectedCard = 0;
		// The whole pool is offered, each entry flagged 0. pickIndex is reset to 0 so a stale
		// answer cannot be read as a choice.
		if (state.lordSeat != 1 && !state.autoPlay) {
			for (int j = 0; j < candidateCount; j++) {
				state.candidates.add((Integer) heroPool.get(j));
				state.candidateFlags.add(Integer.valueOf(0));
			}
			screen.mode = "选择武将";
			screen.skillName = "选将";
			state.pickIndex = 0;
			String msg = "请为" + seatIndex + "号位" + state.players[seatIndex].title + "选将";
			askWithTimer(msg);
			if (state.confirmed) {
				// pickIndex is 1-based, so answer 1 means the first candidate.
				selectedCard = ((Integer) state.candidates.get(state.pickIndex - 1)).intValue();
			}
		}
		state.candidates.clear();
		state.candidateFlags.clear();
		screen.mode = "";
		if (selectedCard == 0) {
			// The random fallback needs a non-empty pool. pickHeroes returns before calling here
			// when its draw produced nothing.
			int randomIndex = ActionEvaluator.random.nextInt(candidateCount);
			selectedCard = ((Integer) heroPool.get(randomIndex)).intValue();
		}
		assignHero(seatIndex, selectedCard);
		String msg = "您为" + seatIndex + "号位(" + state.players[seatIndex].title + ")选择了"
				+ CardRegistry.generals[selectedCard].name;
		showMessage(msg);
	}

	/**
	 * Handles the answer to a 护驾 request. The actor uses 护驾 against the seat at sourceSeat.
	 */
	static void onEscortAnswered(BattleManager manager) {
		GameState2 context = new GameState2();
		Player actor = manager.state.actor;
		Player source = manager.state.players[manager.state.sourceSeat];
		String action = manager.screen.skillName;
		// On success the view's selections are cleared, confirmed is set, and clearPrompts ends
		// the running wait so the waiting code can continue.
		if (actor.useSkill("护驾", source, context)) {
			manager.screen.selectedCards.clear();
			manager.screen.cardsDiscarded.clear();
			manager.screen.attackTargetIds.clear();
			manager.state.confirmed = true;
			manager.screen.currentChoice = "";
			manager.clearPrompts();
			return;
		}
		// On failure the same prompt is evaluated again, so the player can answer once more within
		// the remaining wait.
		manager.screen.currentChoice = "";
		manager.screen.evaluateActions(manager.screen.skillName, "");
	}

	/**
	 * Loads a hero into the seat's Player and claims it for that seat. Later cleanup keeps a hero
	 * claimed only while the seat still holds it.
	 */
	private void assignHero(int seatIndex, int heroId) {
		state.players[seatIndex].loadTemplate(heroId);
		CardRegistry.generals[heroId].side = seatIndex;
	}

	/**
	 * Uses the first hero from index 1 whose name matches, and stops there. If no hero matches,
	 * nothing is loaded or claimed.
	 */
	private void assignHeroByName(int seatIndex, String heroName) {
		for (int index = 1; index < CardRegistry.generals.length; index++) {
			if (CardRegistry.generals[index].name.equals(heroName)) {
				state.players[seatIndex].loadTemplate(index);
				CardRegistry.generals[index].side = seatIndex;
				break;
			}
		}
	}

	/**
	 * Handles the answer to a 激将 request. The target and context depend on the prompt being
	 * answered.
	 */
	static void onJijiangAnswered(BattleManager manager) {
		GameState2 context = new GameState2();
		Player target;
		// For 被南蛮 and 被决斗 the target is the source seat and the context is unlocked. For 被借刀, 被乱武
		// and 被挑衅 the target is the requester seat, locked and named 借刀. Any other prompt passes a
		// null target.
		if (manager.screen.skillName != "被南蛮" && !manager.screen.skillName.equals("被决斗")) {
			if (manager.screen.skillName.equals("被借刀") || manager.screen.skillName.equals("被乱武")
					|| manager.screen.skillName.equals("被挑衅")) {
				context.locked = true;
				context.alive = false;
				context.nameText = "借刀";
				target = manager.state.players[manager.state.requesterSeat];
			} else {
				target = null;
			}
		} else {
			context.locked = false;
			context.alive = false;
			target = manager.state.players[manager.state.sourceSeat];
		}
		// selectedCardIds is cleared first so that, on success, it holds only the cards returned
		// in context.ranks, which the waiting code then reads.
		manager.state.selectedCardIds.clear();
		if (manager.state.actor.useSkill("激将", target, context)) {
			manager.state.confirmed = true;
			manager.screen.currentChoice = "";
			for (int i = 0; i < context.ranks.size(); i++) {
				manager.state.selectedCardIds.add((Integer) context.ranks.get(i));
			}
			manager.clearPrompts();
			return;
		}
		// On failure the prompt is evaluated again so the player can retry.
		manager.screen.currentChoice = "";
		manager.screen.evaluateActions(manager.screen.skillName, "");
	}

	/**
	 * Offers a free hero pick (点将) for one seat. It returns true only when the main pick was made;
	 * false makes the caller deal the seat normally. The seat must be 1, or any seat once chanceValue
	 * is 8 or more and all-seat picking was accepted. The mode must be 11, 5 or 8. Dual-hero mode
	 * with freePickFlag 1 is allowed only from chanceValue 6.
	 */
	private boolean tryStartLordPick(int seatIndex) {
		if (settings.freePickFlag != 0
				&& (seatIndex == 1 || settings.chanceValue >= 8 && state.pickAllFlag)
				&& (state.mode == 11 || state.mode == 5 || state.mode == 8)
				&& (settings.chanceValue >= 6 || settings.shuangjiangFlag != 1 || settings.freePickFlag != 1)) {
			// Ends the process if freePickFlag or shuangjiangFlag no longer match the checksum stored
			// in prepareStage.
			checkIntegrity();
			// Example: staminaLevel 2 and newDjCount 3 give 5 + 2 - 3 = 4 picks shown in the
			// question. The count is only shown here; prepareStage is where it blocks picking.
			int remainingPicks = 5 + settings.staminaLevel - settings.newDjCount;
			// Below chanceValue 5 the player must confirm first. Declining or timing out falls back
			// to normal dealing.
			if (settings.chanceValue < 5) {
				String msg = "是否点将(余" + remainingPicks + "次)？";
				askConfirm(msg);
				if (!state.confirmed) {
					return false;
				}
			}
			if (settings.chanceValue >= 6 || settings.shuangjiangFlag != 1 || settings.freePickFlag != 1) {
				state.chosenLord = 0;
				state.chosenDeputy = 0;
				state.candidates.clear();
				state.candidateFlags.clear();
				// Offers every enabled free hero. Heroes from 一将成名, SP专属 and 新将, and special
				// heroes, are added only when chanceValue is above 0 and cheatFlag is 0.
				for (int idx = 1; idx < CardRegistry.generals.length; idx++) {
					// Only heroes that are enabled and still free (side 0) are offered, so heroes
					// already claimed by other seats cannot be picked again.
					if (CardRegistry.generals[idx].enabled) {
						if (CardRegistry.generals[idx].side == 0) {
							String pack = CardRegistry.generals[idx].pack;
							if (pack != "一将成名" && pack != "SP专属" && pack != "新将"
									&& !CardRegistry.generals[idx].special) {
								state.candidates.add(Integer.valueOf(idx));
								state.candidateFlags.add(Integer.valueOf(0));
							} else if (settings.chanceValue > 0
									&& settings.cheatFlag == 0) {
								state.candidates.add(Integer.valueOf(idx));
								state.candidateFlags.add(Integer.valueOf(0));
							}
						}
					}
				}
				// askWithTimer doubles its wait for 点将, so a free pick gets four times
				// meWaitSeconds.
				screen.mode = "选择武将";
				screen.skillName = "点将";
				state.pickIndex = 0;
				if (settings.chanceValue > 7) {
					String msg = "请自由点将（" + seatIndex + "号位)";
					askWithTimer(msg);
				} else {
					String msg = "请自由点将";
					askWithTimer(msg);
				}
				// Without dual heroes the pick mode is cleared right away; with dual heroes it
				// stays set for the deputy question.
				if (settings.shuangjiangFlag == 0) {
					screen.skillName = "";
					screen.mode = "";
				}
				if (settings.chanceValue < 6
						&& settings.shuangjiangFlag == 1 && settings.freePickFlag == 1) {
					return false;
				}
				checkIntegrity();
				boolean pickAccepted;
				if (state.confirmed) {
					// Each accepted pick raises newDjCount, which lowers the remaining picks shown
					// above and tested in prepareStage. Flag 1 marks the chosen entry as taken.
					settings.newDjCount++;
					int idx = ((Integer) state.candidates.get(state.pickIndex - 1)).intValue();
					state.candidateFlags.set(state.pickIndex - 1, Integer.valueOf(1));
					assignHero(seatIndex, idx);
					String msg = "玩家" + seatIndex + "选择了武将:"
							+ CardRegistry.generals[idx].name;
					showMessage(msg);
					// chosenLord and chosenDeputy survive the cleanup at the end of assignRoles,
					// which frees every other enabled hero.
					state.chosenLord = idx;
					state.lordPicked = true;
					if (settings.shuangjiangFlag == 1) {
						screen.mode = "选择武将";
						screen.skillName = "点将";
						state.pickIndex = 0;
						if (settings.chanceValue > 7) {
							String msg2 = "请您选将副将（" + seatIndex + "号位)";
							askWithTimer(msg2);
						} else {
							String msg2 = "请您选将副将";
							askWithTimer(msg2);
						}
						screen.skillName = "";
						screen.mode = "";
						if (state.confirmed) {
							// The deputy is chosen from the same candidate list, with the lord's
							// entry already flagged 1.
							idx = ((Integer) state.candidates.get(state.pickIndex - 1)).intValue();
							state.candidateFlags.set(state.pickIndex - 1, Integer.valueOf(1));
							markDeputy(seatIndex, idx);
							String msg2 = "玩家" + seatIndex
									+ "选择了武将:" + CardRegistry.generals[idx].name
									+ "作为副将";
							showMessage(msg2);
							state.chosenDeputy = idx;
						}
					}
					pickAccepted = true;
				} else {
					pickAccepted = false;
				}
				// The candidate lists and view mode are cleared whether or not a pick was made, so
				// the caller always starts its normal dealing from empty lists.
				state.candidates.clear();
				state.candidateFlags.clear();
				screen.skillName = "";
				screen.mode = "";
				return pickAccepted;
			}
		}
		return false;
	}

	/**
	 * Deals the lord seat's hero, and deputy in dual-hero games, when no free pick was taken and
	 * the game is still running. Its draws come from drawHeroIndex, which claims each hero for
	 * this seat.
	 */
	private void assignRoles(int seatIndex) {
		if ((!state.canPickAll || !tryStartLordPick(seatIndex)) && state.status == 0) {
			int candidateTotal = calcDrawCount(true);
			ArrayList heroPool = new ArrayList();
			ArrayList reserveHeroes = new ArrayList();
			int reservedCount;
			// In modes 5 and 8 the standard lords 1, 10 and 16, and 43, 51 and 53 when their
			// expansions are on, are put into the pool first if enabled and free. Each one counts
			// toward the draw total.
			if (state.mode != 5 && state.mode != 8) {
				reservedCount = 0;
			} else {
				if (CardRegistry.generals[1].enabled && CardRegistry.generals[1].side == 0) {
					heroPool.add(Integer.valueOf(1));
					setHeroSide(seatIndex, 1);
					reservedCount = 1;
				} else {
					reservedCount = 0;
				}
				if (CardRegistry.generals[10].enabled && CardRegistry.generals[10].side == 0) {
					heroPool.add(Integer.valueOf(10));
					setHeroSide(seatIndex, 10);
					reservedCount = reservedCount + 1;
				}
				if (CardRegistry.generals[16].enabled && CardRegistry.generals[16].side == 0) {
					heroPool.add(Integer.valueOf(16));
					setHeroSide(seatIndex, 16);
					reservedCount = reservedCount + 1;
				}
				if (settings.fengFlag && CardRegistry.generals[43].enabled
						&& CardRegistry.generals[43].side == 0) {
					heroPool.add(Integer.valueOf(43));
					setHeroSide(seatIndex, 43);
					reservedCount = reservedCount + 1;
				}
				if (settings.huoFlag && CardRegistry.generals[51].enabled
						&& CardRegistry.generals[51].side == 0) {
					heroPool.add(Integer.valueOf(51));
					setHeroSide(seatIndex, 51);
					reservedCount = reservedCount + 1;
				}
				if (settings.linFlag && CardRegistry.generals[53].enabled
						&& CardRegistry.generals[53].side == 0) {
					heroPool.add(Integer.valueOf(53));
					setHeroSide(seatIndex, 53);
					reservedCount = reservedCount + 1;
				}
			}
			// The loop runs from reservedCount up to candidateTotal inclusive, and failed draws
			// add nothing. Example: 3 reserved lords and a total of 9 give 7 draws, so the pool
			// holds up to 10 heroes.
			while (reservedCount <= candidateTotal) {
				int heroId = drawHeroIndex(seatIndex);
				if (heroId > 0) {
					heroPool.add(Integer.valueOf(heroId));
				}
				reservedCount++;
			}
			state.candidates.clear();
			state.candidateFlags.clear();
			int chosenLord;
			// The human chooses for seat 1 when not AI-controlled, and always in mode 11, where
			// the player picks the opponent's hero. A failed draw leaves the pool short, so at most
			// the heroes drawn are offered.
			if (seatIndex == 1 && !state.autoPlay || state.mode == 11) {
				// The human sees at most the first candidateTotal pool entries, while the random
				// fallback below draws from the whole pool.
				for (int j = 0; j < candidateTotal && j < heroPool.size(); j++) {
					state.candidates.add((Integer) heroPool.get(j));
					state.candidateFlags.add(Integer.valueOf(0));
				}
				screen.mode = "选择武将";
				screen.skillName = "选主公";
				state.pickIndex = 0;
				if (seatIndex == 1) {
					askWithTimer("您是主公，请选将");
				} else {
					askWithTimer("请选择您的对手！");
				}
				if (state.confirmed) {
					chosenLord = ((Integer) state.candidates.get(state.pickIndex - 1)).intValue();
				} else {
					chosenLord = 0;
				}
				// A restart or end during the wait stops dealing at once, leaving the pool
				// claimed.
				if (state.status != 0) {
					return;
				}
			} else {
				chosenLord = 0;
			}
			// The random fallback uses nextInt on the pool size, so it relies on the pool holding
			// at least one hero.
			if (chosenLord == 0) {
				int lordPoolSize = heroPool.size();
				int lordIdx = ActionEvaluator.random.nextInt(lordPoolSize);
				chosenLord = ((Integer) heroPool.get(lordIdx)).intValue();
			}
			assignHero(seatIndex, chosenLord);
			// Flags the offered entry that matches the lord with the seat number, so the deputy
			// prompt shows it as taken.
			for (int j = 0; j < state.candidateFlags.size(); j++) {
				if (((Integer) state.candidates.get(j)).intValue() == chosenLord) {
					state.candidateFlags.set(j, Integer.valueOf(seatIndex));
				}
			}
			String lordMsg;
			if (seatIndex == 1) {
				lordMsg = "您(主公)选择了"
						+ CardRegistry.generals[chosenLord].name;
			} else {
				lordMsg = "主公选择了"
						+ CardRegistry.generals[chosenLord].name;
			}
			showMessage(lordMsg);
			// The deputy is drawn only from the pool minus the lord, so the lord cannot also be
			// the deputy in the random case.
			for (int j = 0; j < heroPool.size(); j++) {
				if (((Integer) heroPool.get(j)).intValue() != chosenLord) {
					reserveHeroes.add((Integer) heroPool.get(j));
				}
			}
			int deputyHero;
			if (settings.shuangjiangFlag == 1 && reserveHeroes.size() > 0) {
				int deputyIdx;
				// The deputy question reuses the candidates offered for the lord; only the skill
				// name changes.
				if (seatIndex == 1 && !state.autoPlay
						|| state.mode == 11) {
					screen.skillName = "选副将";
					state.pickIndex = 0;
					if (seatIndex == 1) {
						String deputyMsg = "请选择您的副将！";
						askWithTimer(deputyMsg);
					} else {
						String deputyMsg = "请选择对手副将！";
						askWithTimer(deputyMsg);
					}
					if (state.confirmed) {
						deputyIdx = ((Integer) state.candidates.get(state.pickIndex - 1)).intValue();
					} else {
						deputyIdx = 0;
					}
					if (state.status != 0) {
						return;
					}
				} else {
					deputyIdx = 0;
				}
				// Without an answer, AI seats get a random deputy, and so does seat 1 below
				// chanceValue 2. From chanceValue 2, seat 1 goes without a deputy.
				if (deputyIdx == 0
						&& (seatIndex != 1 || (seatIndex == 1 && settings.chanceValue < 2))) {
					int reserveSize = reserveHeroes.size();
					int r = ActionEvaluator.random.nextInt(reserveSize);
					deputyIdx = ((Integer) reserveHeroes.get(r)).intValue();
				}
				// A deputy id of 0, when seat 1 gave no answer at chanceValue 2 or more, leaves
				// the seat without a deputy.
				if (deputyIdx > 0) {
					markDeputy(seatIndex, deputyIdx);
					if (seatIndex == 1) {
						String deputyMsg = "您(主公)选择了"
								+ CardRegistry.generals[deputyIdx].name
								+ "作为副将";
						showMessage(deputyMsg);
					} else {
						String deputyMsg = "主公选择了"
								+ CardRegistry.generals[deputyIdx].name
								+ "作为副将";
						showMessage(deputyMsg);
					}
				}
				deputyHero = deputyIdx;
			} else {
				deputyHero = 0;
			}
			// After the lord seat is dealt, every enabled hero other than its lord and deputy and
			// the free-picked heroes is freed. Because this runs before the other seats pick, it
			// returns the lord's unused draws and reserved lords to the pool.
			state.candidates.clear();
			state.candidateFlags.clear();
			screen.mode = "";
			for (int idx = 1; idx < CardRegistry.generals.length; idx++) {
				if (CardRegistry.generals[idx].enabled && idx != chosenLord
						&& idx != deputyHero
						&& idx != state.chosenLord
						&& idx != state.chosenDeputy) {
					CardRegistry.generals[idx].side = 0;
				}
			}
		}
	}

	/**
	 * Loads a hero as the seat's deputy and claims it for that seat.
	 */
	private void markDeputy(int seatIndex, int heroId) {
		state.players[seatIndex].loadDeputy(heroId);
		CardRegistry.generals[heroId].side = seatIndex;
	}

	/**
	 * Sets up a friendly campaign seat by hero name: seat 1 as 主公 and any other seat as 忠臣. A name
	 * of ？ is replaced by a hero from the pool built by buildCandidatePool.
	 */
	private void chooseDeputyByName(int seatIndex, String rawName) {
		String deputyName = rawName;
		if (rawName.equals("？")) {
			int reserveCount = 0;
			// Counts free candidates, those flagged 0. If none are left, the name stays ？, and the
			// seat only gets a hero if one carries that name.
			for (int idx = 0; idx < state.candidates.size(); idx++) {
				if (((Integer) state.candidateFlags.get(idx)).intValue() == 0) {
					reserveCount = reserveCount + 1;
				}
			}
			if (reserveCount == 0) {
				deputyName = "？";
			} else {
				int deputy = 0;
				// The human chooses unless autoPlay is on. The chosen entry is flagged with the
				// seat number so later seats cannot get it at random.
				if (!state.autoPlay) {
					screen.mode = "选择武将";
					screen.skillName = "选副将";
					askChoice("请选副将(位置:" + seatIndex + "号位)");
					if (state.confirmed) {
						deputy = ((Integer) state.candidates.get(state.pickIndex - 1)).intValue();
						state.candidateFlags.set(state.pickIndex - 1, Integer.valueOf(seatIndex));
					}
					screen.mode = "";
				}
				if (deputy == 0) {
					int picked = 0;
					// The roll counts among free entries only. Example: flags [1, 0, 0, 2, 0] give
					// 3 free entries, and roll 1 selects the second free one, at list index 2.
					int roll = ActionEvaluator.random.nextInt(reserveCount);
					for (int idx2 = 0; idx2 < state.candidates.size(); idx2++) {
						if (((Integer) state.candidateFlags.get(idx2)).intValue() == 0) {
							if (picked == roll) {
								deputy = ((Integer) state.candidates.get(idx2)).intValue();
								state.candidateFlags.set(idx2, Integer.valueOf(seatIndex));
								break;
							}
							picked = picked + 1;
						}
					}
				}
				deputyName = CardRegistry.generals[deputy].name;
				showMessage("您选择了闯关副将" + deputyName);
			}
		}
		if (seatIndex == 1) {
			state.players[seatIndex].setStatus("主公", "主公");
		} else {
			state.players[seatIndex].setStatus("忠臣", "忠臣");
		}
		assignHeroByName(seatIndex, deputyName);
	}

	/**
	 * Handles the answer to a 酒诗 request. It confirms, records 酒诗 as the pending skill for the
	 * waiting code, and ends the wait through clearPrompts.
	 */
	static void onPoemAnswered(BattleManager manager) {
		manager.state.confirmed = true;
		manager.screen.currentChoice = "";
		manager.state.pendingSkill = "酒诗";
		manager.clearPrompts();
	}

	/**
	 * Deals heroes to a seat other than the lord, unless a free pick was taken or the game has
	 * stopped. Every drawn hero stays claimed for this seat until prepareStage's cleanup frees
	 * those the seat does not hold.
	 */
	private void pickHeroes(int seatIndex) {
		if ((!state.canPickAll || !tryStartLordPick(seatIndex)) && state.status == 0) {
			int pickTotal = calcDrawCount(false);
			ArrayList heroChoices = new ArrayList();
			ArrayList choicePool = new ArrayList();
			int pickIndex = 1;
			while (pickIndex <= pickTotal) {
				int heroId = drawHeroIndex(seatIndex);
				if (heroId > 0) {
					heroChoices.add(Integer.valueOf(heroId));
				}
				pickIndex++;
			}
			int poolCount = heroChoices.size();
			state.candidates.clear();
			state.candidateFlags.clear();
			// If every draw failed, the seat returns with no hero and the candidate lists are left
			// empty.
			if (poolCount <= 0) {
				return;
			}
			// 虎牢关 seats go to chooseLeader, which offers the whole draw to the human in most
			// cases.
			if (state.mode == 90) {
				chooseLeader(seatIndex, heroChoices);
				return;
			}
			int chosenLord;
			// The human picks for seat 1 unless autoPlay is on, and for every seat in mode 11,
			// where the choice is the opponent's hero.
			if (seatIndex == 1 && !state.autoPlay || state.mode == 11) {
				for (int j = 0; j < poolCount; j++) {
					state.candidates.add((Integer) heroChoices.get(j));
					state.candidateFlags.add(Integer.valueOf(0));
				}
				screen.mode = "选择武将";
				screen.skillName = "选将";
				state.pickIndex = 0;
				if (seatIndex == 1) {
					askWithTimer("您是" + state.players[seatIndex].label + "，请选将");
				} else {
					askWithTimer("请选择您的对手！");
				}
				if (state.confirmed) {
					chosenLord = ((Integer) state.candidates.get(state.pickIndex - 1)).intValue();
				} else {
					chosenLord = 0;
				}
				if (state.status != 0) {
					return;
				}
			} else {
				chosenLord = 0;
			}
			// Without an answer the hero comes at random from the draw, which is known to be
			// non-empty here.
			if (chosenLord == 0) {
				int lordIdx = ActionEvaluator.random.nextInt(poolCount);
				chosenLord = ((Integer) heroChoices.get(lordIdx)).intValue();
			}
			assignHero(seatIndex, chosenLord);
			for (int j = 0; j < state.candidates.size(); j++) {
				if (((Integer) state.candidates.get(j)).intValue() == chosenLord) {
					state.candidateFlags.set(j, Integer.valueOf(seatIndex));
				}
			}
			String lordMsg;
			if (seatIndex == 1) {
				lordMsg = "您("
						+ state.players[seatIndex].label
						+ ")选择了" + CardRegistry.generals[chosenLord].name;
			} else {
				lordMsg = "玩家" + seatIndex + "选择了"
						+ CardRegistry.generals[chosenLord].name;
			}
			showMessage(lordMsg);
			// The deputy pool is the draw minus the chosen hero, so the two can differ only when
			// the draw had two or more heroes.
			for (int j = 0; j < heroChoices.size(); j++) {
				if (((Integer) heroChoices.get(j)).intValue() != chosenLord) {
					choicePool.add((Integer) heroChoices.get(j));
				}
			}
			if (settings.shuangjiangFlag == 1 && choicePool.size() > 0) {
				int deputyIdx;
				if (seatIndex == 1 && !state.autoPlay
						|| state.mode == 11) {
					state.pickIndex = 0;
					screen.skillName = "选副将";
					if (seatIndex == 1) {
						String deputyMsg = "请选择您的副将！";
						askWithTimer(deputyMsg);
					} else {
						String deputyMsg = "请选择对手副将！";
						askWithTimer(deputyMsg);
					}
					if (state.confirmed) {
						deputyIdx = ((Integer) state.candidates.get(state.pickIndex - 1)).intValue();
					} else {
						deputyIdx = 0;
					}
					if (state.status != 0) {
						return;
					}
				} else {
					deputyIdx = 0;
				}
				// Same deputy fallback as for the lord: AI seats get a random deputy, and seat 1
				// does only below chanceValue 2.
				if (deputyIdx == 0
						&& (seatIndex != 1 || (seatIndex == 1 && settings.chanceValue < 2))) {
					int idx = ActionEvaluator.random.nextInt(choicePool
							.size());
					deputyIdx = ((Integer) choicePool.get(idx)).intValue();
				}
				if (deputyIdx > 0) {
					markDeputy(seatIndex, deputyIdx);
					if (seatIndex == 1) {
						String deputyMsg = "您("
								+ state.players[seatIndex].label
								+ ")选择了"
								+ CardRegistry.generals[deputyIdx].name
								+ "作为副将";
						showMessage(deputyMsg);
					} else {
						String deputyMsg = "玩家" + seatIndex + "选择了"
								+ CardRegistry.generals[deputyIdx].name
								+ "作为副将";
						showMessage(deputyMsg);
					}
				}
			}
			state.candidates.clear();
			state.candidateFlags.clear();
			screen.mode = "";
		}
	}

	/**
	 * Makes one draft pick for 3V3 or KOF from the shared candidates. Seat 1 adds to poolA and any
	 * other seat adds to poolB; the taken candidate is flagged with the seat number.
	 */
	private void pickFromPool(int seatIndex, int slotId) {
		ArrayList activeList = new ArrayList();
		if (state.status != 0) {
			return;
		}
		int activeCount = 0;
		for (int idx = 0; idx < state.candidateFlags.size(); idx++) {
			if (((Integer) state.candidateFlags.get(idx)).intValue() == 0) {
				activeCount++;
				activeList.add((Integer) state.candidates.get(idx));
			}
		}
		// With no free candidate left, the pick is skipped and nothing is added to either pool.
		if (activeCount == 0) {
			return;
		}
		int selectedCard;
		// A single free candidate is taken without asking, even for the human.
		if (activeCount == 1) {
			selectedCard = ((Integer) activeList.get(0)).intValue();
			if (seatIndex == 1) {
				state.poolA.add(Integer.valueOf(selectedCard));
				state.poolAFlags.add(Integer.valueOf(0));
			} else {
				state.poolB.add(Integer.valueOf(selectedCard));
				state.poolBFlags.add(Integer.valueOf(0));
			}
		} else {
			// The random choice skips disabled and restricted heroes. The human at seat 1 may
			// replace it with an answer, which indexes the full candidate list by the 1-based
			// pickIndex.
			selectedCard = pickRandomAvailable(activeList);
			if (seatIndex == 1) {
				if (state.autoPlay) {
					state.poolA.add(Integer.valueOf(selectedCard));
					state.poolAFlags.add(Integer.valueOf(0));
				} else {
					screen.skillName = screen.mode;
					String msg = "请选第" + slotId + "位武将";
					askWithTimer(msg);
					if (state.confirmed) {
						selectedCard = ((Integer) state.candidates.get(state.pickIndex - 1)).intValue();
					}
					state.poolA.add(Integer.valueOf(selectedCard));
					state.poolAFlags.add(Integer.valueOf(0));
				}
			} else {
				state.poolB.add(Integer.valueOf(selectedCard));
				state.poolBFlags.add(Integer.valueOf(0));
			}
		}
		// Every candidate entry with the chosen id is flagged, so duplicates in the list are all
		// taken together.
		for (int j = 0; j < state.candidates.size(); j++) {
			if (((Integer) state.candidates.get(j)).intValue() == selectedCard) {
				state.candidateFlags.set(j, Integer.valueOf(seatIndex));
			}
		}
		if (state.mode == 22) {
			if (seatIndex == 1) {
				String msg = "您选择了" + CardRegistry.generals[selectedCard].name;
				showMessage(msg);
			} else {
				String msg = "对方选择了" + CardRegistry.generals[selectedCard].name;
				showMessage(msg);
			}
		} else if (seatIndex == 1) {
			String msg = "您(暖色方)选择了" + CardRegistry.generals[selectedCard].name;
			showMessage(msg);
		} else {
			String msg = "冷色方选择了" + CardRegistry.generals[selectedCard].name;
			showMessage(msg);
		}
	}

	/**
	 * Fills the candidates for a campaign stage with up to 9 random enabled 魏 heroes, excluding
	 * the stage's lord, loyal and spy names. Some heroes join only from certain stages, and the
	 * DianweiDie and GuojiaDie settings can remove two of them.
	 */
	private void buildCandidatePool(int stageIndex) {
		String primaryPool = CardRegistry.stages[stageIndex].lordName;
		String deputyPool = CardRegistry.stages[stageIndex].loyalName;
		String traitorPool = CardRegistry.stages[stageIndex].spyName;
		ArrayList poolIndex = new ArrayList();
		state.candidates.clear();
		state.candidateFlags.clear();
		screen.mode = "";
		int dianweiPassed = prefs.getInt("DianweiDie", 0);
		int guojiaPassed = prefs.getInt("GuojiaDie", 0);
		for (int idx = 1; idx < CardRegistry.generals.length; idx++) {
			if (CardRegistry.generals[idx].faction == "魏" && CardRegistry.generals[idx].enabled) {
				String cardName = CardRegistry.generals[idx].name;
				if (cardName != primaryPool && cardName != deputyPool && cardName != traitorPool) {
					boolean shouldAdd = true;
					if (cardName == "曹操") {
						// 曹操 is kept out at stages 17 and 21 only. 张辽 joins from stage 9, 许褚 from
						// 7, 徐晃 from 8 and 曹丕 from 28.
						if (stageIndex == 17 || stageIndex == 21) {
							shouldAdd = false;
						} else {
							shouldAdd = true;
						}
					} else if (cardName == "张辽") {
						shouldAdd = stageIndex < 9 ? false : true;
					} else if (cardName == "典韦") {
						// 典韦 joins from stage 4 and is dropped after stage 8 once DianweiDie is 1.
						// Example: stage 5 keeps him, and stage 10 with DianweiDie 1 does not.
						if (stageIndex > 8 && dianweiPassed == 1) {
							shouldAdd = false;
						} else {
							shouldAdd = true;
						}
						if (stageIndex < 4) {
							shouldAdd = false;
						}
					} else if (cardName == "郭嘉") {
						// 郭嘉 likewise joins from stage 4 and is dropped after stage 16 once
						// GuojiaDie is 1.
						if (stageIndex > 16 && guojiaPassed == 1) {
							shouldAdd = false;
						} else {
							shouldAdd = true;
						}
						if (stageIndex < 4) {
							shouldAdd = false;
						}
					} else if (cardName == "许褚") {
						shouldAdd = stageIndex >= 7 ? true : false;
					} else if (cardName == "徐晃") {
						shouldAdd = stageIndex >= 8 ? true : false;
					} else if (cardName == "曹丕" && stageIndex < 28) {
						shouldAdd = false;
					} else {
						shouldAdd = true;
					}
					if (shouldAdd) {
						poolIndex.add(Integer.valueOf(idx));
					}
				}
			}
		}
		int targetCount = 9;
		// Draws without replacement until 9 are taken or the list runs out, so a short list gives
		// fewer than 9 candidates.
		while (poolIndex.size() > 0 && targetCount > 0) {
			int pick = ActionEvaluator.random.nextInt(poolIndex.size());
			int idx = ((Integer) poolIndex.get(pick)).intValue();
			poolIndex.remove(pick);
			state.candidates.add(Integer.valueOf(idx));
			state.candidateFlags.add(Integer.valueOf(0));
			targetCount = targetCount - 1;
		}
	}

	/**
	 * Sends a drafted hero from one side's pool into a slot. Side 1 draws from poolA and side 5
	 * from poolB, and only entries still flagged 0 are eligible.
	 */
	private void dispatchHero(int side, int slotIndex) {
		ArrayList available = new ArrayList();
		if (state.status != 0) {
			return;
		}
		int availCount = 0;
		if (side == 1) {
			for (int idx = 0; idx < state.poolA.size(); idx++) {
				if (((Integer) state.poolAFlags.get(idx)).intValue() == 0) {
					availCount++;
					available.add((Integer) state.poolA.get(idx));
				}
			}
		} else {
			for (int idx = 0; idx < state.poolB.size(); idx++) {
				if (((Integer) state.poolBFlags.get(idx)).intValue() == 0) {
					availCount++;
					available.add((Integer) state.poolB.get(idx));
				}
			}
		}
		// If the side has no free pool entry, the slot stays empty.
		if (availCount == 0) {
			return;
		}
		int di = ActionEvaluator.random.nextInt(availCount);
		int card = ((Integer) available.get(di)).intValue();
		// A random hero is the default. The human at side 1 can override it, and the answer
		// indexes poolA directly by the 1-based pickIndex.
		if (side == 1 && !state.autoPlay) {
			if (slotIndex == 1) {
				if (state.mode == 22) {
					screen.skillName = "KOF选第一武将";
					askWithTimer("请选择我方第一个武将");
				} else {
					screen.skillName = "3V3选主公";
					askWithTimer("请选择我方主公");
				}
				if (state.confirmed) {
					card = ((Integer) state.poolA.get(state.pickIndex - 1)).intValue();
				}
			} else {
				if (state.mode == 22) {
					if (slotIndex == 8) {
						screen.skillName = "KOF选第二武将";
						askWithTimer("请选择我方第二武将");
					} else {
						screen.skillName = "KOF选第三武将";
						askWithTimer("请选择我方第三武将");
					}
				} else {
					screen.skillName = "3V3选副将";
					askWithTimer("请选择我方副将(" + slotIndex + "号位)");
				}
				if (state.confirmed) {
					card = ((Integer) state.poolA.get(state.pickIndex - 1)).intValue();
				}
			}
		}
		// The hero is claimed for the side, and its pool entry is flagged with the slot so it
		// cannot be sent twice.
		CardRegistry.generals[card].side = side;
		if (side == 1) {
			for (int idx = 0; idx < state.poolA.size(); idx++) {
				if (((Integer) state.poolA.get(idx)).intValue() == card) {
					state.poolAFlags.set(idx, Integer.valueOf(slotIndex));
				}
			}
		} else {
			for (int idx = 0; idx < state.poolB.size(); idx++) {
				if (((Integer) state.poolB.get(idx)).intValue() == card) {
					state.poolBFlags.set(idx, Integer.valueOf(slotIndex));
				}
			}
		}
		// Outside KOF each slot is a seat, and the hero is loaded into that seat at once. Slot 1
		// or 5 is announced as 主公 and any other slot as 前锋.
		if (state.mode != 22) {
			if (side == 1) {
				if (slotIndex == 1) {
					String msg = "暖色方派出" + CardRegistry.generals[card].name
							+ "当主公";
					showMessage(msg);
				} else {
					String msg = "暖色方派出" + CardRegistry.generals[card].name
							+ "当前锋";
					showMessage(msg);
				}
			} else if (slotIndex == 5) {
				String msg = "冷色方派出" + CardRegistry.generals[card].name
						+ "当主公";
				showMessage(msg);
			} else {
				String msg = "冷色方派出" + CardRegistry.generals[card].name
						+ "当前锋";
				showMessage(msg);
			}
			assignHero(slotIndex, card);
			return;
		}
		// In KOF only the first slot of each side, 1 or 5, gets its hero loaded now. The others
		// wait in the side's roleList, with a 0 added to equipList to keep the two lists the same
		// length.
		if (side == 1) {
			if (slotIndex == 1) {
				String msg = "我方派出" + CardRegistry.generals[card].name
						+ "作为第一武将";
				showMessage(msg);
				assignHero(slotIndex, card);
			}
		} else if (slotIndex == 5) {
			String msg = "对方派出" + CardRegistry.generals[card].name
					+ "作为第一武将";
			showMessage(msg);
			assignHero(slotIndex, card);
		}
		state.players[side].roleList.add(Integer.valueOf(card));
		state.players[side].equipList.add(Integer.valueOf(0));
		// Side 1 images are loaded into view slots 0, 2 and 1 for seats 1, 2 and 8, the order in
		// which deployForces sends them.
		if (side == 1) {
			if (slotIndex == 1) {
				screen.loadSlotImage(side, 0);
			} else if (slotIndex == 2) {
				screen.loadSlotImage(side, 2);
			} else if (slotIndex == 8) {
				screen.loadSlotImage(side, 1);
			}
			return;
		}
		// Side 5's KOF heroes are also recorded in reservedHeroes.
		if (side == 5) {
			state.reservedHeroes.add(Integer.valueOf(card));
		}
	}

	/**
	 * Gives one identity to a random present seat that has none yet. When a fixed identity is
	 * configured, seat 1 takes it only when it comes up and is otherwise left out of the draw.
	 * Callers hand out exactly as many identities as there are present seats, so when the fixed
	 * identity is one the mode does not deal, seat 1 is the last seat left and takes the draw.
	 */
	private void assignIdentity(String desiredRole) {
		int seatIndex = 1;
		int availableCount = 0;
		if (!settings.Identity.equals("随机")) {
			if (!state.players[seatIndex].dead) {
				if (state.players[seatIndex].label.equals("")) {
					if (settings.Identity.equals(desiredRole)) {
						state.players[seatIndex].label = desiredRole;
						if (desiredRole.equals("主公")) {
							state.lordSeat = seatIndex;
						}
						return;
					}
				}
			}
			seatIndex = 2;
		}
		// Counts present seats without a label, from seat 2 when a fixed identity skipped seat 1.
		// Example: mode 5 with seats 4 to 6 dead and random identity gives 5 candidates: 1, 2, 3,
		// 7 and 8.
		for (int seat = seatIndex; seat <= 8; seat++) {
			if (!state.players[seat].dead) {
				if (state.players[seat].label.equals("")) {
					availableCount = availableCount + 1;
				}
			}
		}
		// If no other seat is free, the draw falls back to seat 1 alone; if seat 1 is also
		// labelled, nothing is assigned.
		if (availableCount == 0) {
			seatIndex = 1;
			availableCount = 1;
		}
		// The roll is 1-based and counts free seats in seat order. Example: free seats 1, 2, 3, 7,
		// 8 and roll 4 label seat 7.
		int randomIndex = 1 + ActionEvaluator.random.nextInt(availableCount);
		int counter = 0;
		while (seatIndex <= 8) {
			if (!state.players[seatIndex].dead
					&& state.players[seatIndex].label.equals("")) {
				counter = counter + 1;
				if (counter == randomIndex) {
					if (desiredRole.equals("主公")) {
						state.lordSeat = seatIndex;
					}
					state.players[seatIndex].label = desiredRole;
					break;
				}
			}
			seatIndex++;
		}
	}

	/**
	 * Blocks the calling thread until the wait ends, showing the current skill's prompt first. It
	 * sleeps 100 ms per step while waitRounds is above 0 and status is 0; clearPrompts or a status
	 * change ends it early.
	 */
	private void pauseWithDelay(int duration) {
		state.waitRounds = duration;
		showPrompt(screen.skillName, "");
		// For durations 1 to 98, each 10 steps remove one round, so 5 rounds take about 50 steps
		// of 100 ms. Duration 99 or more never counts down, and 0 or less skips the wait.
		int i = 0;
		while (state.waitRounds > 0
				&& state.status == 0) {
			try {
				screen.savedStatusMessage = screen.message;
				// While the activity is paused this spins showing the pause message, then puts
				// back the saved message once play resumes.
				while (settings.activityPaused) {
					screen.message = "游戏暂停中……";
				}
				if (screen.message.equals("游戏暂停中……")) {
					screen.message = screen.savedStatusMessage;
				}
				long sleepTime = 100;
				Thread.sleep(sleepTime);
			} catch (Exception e) {
				state.failed = true;
				e.printStackTrace();
				continue;
			}
			i = i + 1;
			if (duration > 0 && duration < 99) {
				if (i % 10 == 0) {
					--state.waitRounds;
				}
			}
		}
		// Called with waitRounds at 0, this runs the full prompt reset after every wait.
		clearPrompts();
	}

	/**
	 * Marks deck cards 1 to 166 as in play from the pack settings and counts them in deckSize.
	 * Index 0 is never touched, and every card in the range is returned to owner 0.
	 */
	private void resetDeck() {
		state.deckSize = 0;
		for (int idx = 1; idx <= 166; idx++) {
			boolean enabled = false;
			if (CardRegistry.deck[idx].pack.equals("标准包")) {
				enabled = true;
			}
			if (CardRegistry.deck[idx].pack.equals("蚂蚁包")
					&& settings.mayiFlag) {
				enabled = true;
			}
			if (CardRegistry.deck[idx].pack.equals("军争包")
					&& settings.junFlag) {
				enabled = true;
			}
			// testMode turns on every card, but 闪电 is checked afterwards, so it stays out of modes
			// 33 and 90 even in testMode.
			if (state.testMode) {
				enabled = true;
			}
			if (CardRegistry.deck[idx].name.equals("闪电")) {
				if (state.mode == 33
						|| state.mode == 90) {
					enabled = false;
				}
			}
			CardRegistry.deck[idx].enabled = enabled;
			if (enabled) {
				state.deckSize = state.deckSize + 1;
			}
			CardRegistry.deck[idx].owner = 0;
		}
		showMessage("牌堆重置完毕");
	}

	/**
	 * Gives every present seat an identity label and sets lordSeat, either from fixed test layouts
	 * or through one assignIdentity call per present seat: 8 in mode 8, 5 in mode 5, 2 in modes 11
	 * and 22, 4 in mode 90.
	 */
	private void assignIdentities() {
		if (state.testMode) {
			if (state.mode == 8) {
				state.players[2].setStatus("主公", "主公");
				state.players[1].setStatus("忠臣", "？");
				state.players[3].setStatus("反贼", "反贼");
				state.players[4].setStatus("内奸", "？");
				state.players[5].setStatus("忠臣", "？");
				state.players[7].setStatus("反贼", "？");
				state.players[6].setStatus("反贼", "？");
				state.players[8].setStatus("反贼", "反贼");
				state.lordSeat = 2;
			} else if (state.mode == 5) {
				state.players[1].setStatus("反贼", "？");
				state.players[2].setStatus("主公", "主公");
				state.players[3].setStatus("内奸", "？");
				state.players[7].setStatus("忠臣", "？");
				state.players[8].setStatus("反贼", "？");
				state.lordSeat = 2;
			} else if (state.mode == 11
					|| state.mode == 22) {
				state.players[1].setStatus("反贼", "反贼");
				state.players[5].setStatus("主公", "主公");
				state.lordSeat = 5;
			} else if (state.mode == 90) {
				state.players[1].setStatus("主公", "主公");
				state.players[2].setStatus("反贼", "反贼");
				state.players[8].setStatus("反贼", "反贼");
				state.players[5].setStatus("反贼", "反贼");
				state.lordSeat = 1;
			}
		} else if (state.mode == 8) {
			assignIdentity("主公");
			assignIdentity("忠臣");
			assignIdentity("忠臣");
			assignIdentity("内奸");
			assignIdentity("反贼");
			assignIdentity("反贼");
			assignIdentity("反贼");
			assignIdentity("反贼");
		} else if (state.mode == 5) {
			assignIdentity("主公");
			assignIdentity("忠臣");
			assignIdentity("内奸");
			assignIdentity("反贼");
			assignIdentity("反贼");
		} else if (state.mode == 11
				|| state.mode == 22) {
			assignIdentity("主公");
			assignIdentity("反贼");
		} else if (state.mode == 90) {
			assignIdentity("主公");
			assignIdentity("反贼");
			assignIdentity("反贼");
			assignIdentity("反贼");
		}
		// Mode 33 always uses fixed seats: 1, 2 and 8 form one side led by seat 1, and 4, 5 and 6
		// the other with seat 5 as 内奸.
		if (state.mode == 33) {
			state.players[8].setStatus("忠臣", "忠臣");
			state.players[1].setStatus("主公", "主公");
			state.players[2].setStatus("忠臣", "忠臣");
			state.players[4].setStatus("反贼", "反贼");
			state.players[5].setStatus("内奸", "内奸");
			state.players[6].setStatus("反贼", "反贼");
			state.lordSeat = 1;
		} else if (state.mode == 90) {
			// In 虎牢关 the lord is titled 吕布, and present seats after it in seat order become 先锋, 中坚
			// and then 大将. Example: lord at 5 with 1, 2 and 8 present gives 8 先锋, 1 中坚, 2 大将.
			state.players[state.lordSeat].title = "吕布";
			state.players[state.lordSeat].role = "主公";
			int seat = state.lordSeat + 1;
			if (seat > 8) {
				seat = 1;
			}
			int rebelCount = 0;
			while (seat != state.lordSeat) {
				if (!state.players[seat].dead) {
					rebelCount++;
					state.players[seat].role = "反贼";
					if (rebelCount == 1) {
						state.players[seat].title = "先锋";
					} else if (rebelCount == 2) {
						state.players[seat].title = "中坚";
					} else {
						state.players[seat].title = "大将";
					}
				}
				seat++;
				if (seat > 8) {
					seat = 1;
				}
			}
		}
		showMessage("身份分配完毕");
		// A lordSeat of 0 here means no identity call reached the lord, and the game goes on with
		// that error line.
		if (state.lordSeat == 0) {
			showMessage("主公未知？程序错误了！");
		} else {
			state.players[state.lordSeat].setDisplayName("主公");
		}
	}

	/**
	 * Ends the process unless freePickFlag * seedA + shuangjiangFlag * seedB still equals the value
	 * stored in prepareStage. With flags 1 and 0 and seedA 700, the expected value is 700.
	 */
	private void checkIntegrity() {
		int expectedCheck = settings.freePickFlag * state.seedA + settings.shuangjiangFlag * state.seedB;
		if (state.checkSum != expectedCheck) {
			System.exit(0);
		}
	}

	/**
	 * Decides which heroes can be dealt this game and then seats them by mode. The checksum is set
	 * before any pick, so checkIntegrity compares against these flag values.
	 */
	private void prepareStage() {
		// seedA is in 1..1990 and seedB in 1..2880. After this, changing freePickFlag or
		// shuangjiangFlag makes checkIntegrity exit.
		state.seedA = 1 + ActionEvaluator.random.nextInt(1990);
		state.seedB = 1 + ActionEvaluator.random.nextInt(2880);
		state.checkSum = settings.freePickFlag * state.seedA + settings.shuangjiangFlag * state.seedB;
		state.lordPicked = false;
		// Each hero's enabled flag is rebuilt from its pack, and its side and usage are set to 0,
		// so no hero is claimed when dealing starts. After the pack checks, the rules only turn
		// heroes off, apart from testMode, which turns all of them on.
		for (int idx = 1; idx < CardRegistry.generals.length; idx++) {
			boolean enabled = false;
			if (CardRegistry.generals[idx].pack == "标准包") {
				enabled = true;
			}
			if (CardRegistry.generals[idx].pack == "DIY" && settings.diyFlag
					&& CardRegistry.configValid) {
				enabled = true;
			}
			if (CardRegistry.generals[idx].pack == "林扩展" && settings.linFlag) {
				enabled = true;
			}
			if (CardRegistry.generals[idx].pack == "火扩展" && settings.huoFlag) {
				enabled = true;
			}
			if (CardRegistry.generals[idx].pack == "风扩展" && settings.fengFlag) {
				enabled = true;
			}
			if (CardRegistry.generals[idx].pack == "山扩展" && settings.shanFlag) {
				enabled = true;
			}
			if (CardRegistry.generals[idx].pack == "曹操传" && settings.hiddenFlag) {
				enabled = true;
			}
			if (CardRegistry.generals[idx].pack == "SP专属" && settings.spWujiangFlag) {
				enabled = true;
			}
			if (CardRegistry.generals[idx].pack == "特别武将" && settings.spWujiangFlag) {
				enabled = true;
			}
			if (CardRegistry.generals[idx].pack == "一将成名" && settings.yijiangFlag) {
				enabled = true;
			}
			if (CardRegistry.generals[idx].pack == "新将" && settings.yijiangFlag) {
				enabled = true;
			}
			if (CardRegistry.generals[idx].pack == "E鸣惊人" && settings.eMingFlag) {
				enabled = true;
			}
			if (CardRegistry.generals[idx].pack == "神魔将" && settings.shenMoFlag) {
				enabled = true;
			}
			if (CardRegistry.generals[idx].pack == "界限突破" && settings.noName1Flag) {
				enabled = true;
			}
			if (CardRegistry.generals[idx].pack == "其他武将" && settings.noName2Flag) {
				enabled = true;
			}
			// Heroes with skill 170 or 171 need cheatFlag 0, and below chanceValue 2 they also need
			// holidayCode 1224.
			if (CardRegistry.generals[idx].skillA == 170
					|| CardRegistry.generals[idx].skillA == 171
					|| CardRegistry.generals[idx].skillB == 170
					|| CardRegistry.generals[idx].skillB == 171) {
				if (settings.cheatFlag != 0) {
					enabled = false;
				}
				if (settings.chanceValue < 2) {
					if (settings.holidayCode != 1224) {
						enabled = false;
					}
				}
			}
			// Skills 178 to 180 follow the same rule, with the threshold at chanceValue 3.
			if (CardRegistry.generals[idx].skillA >= 178
					&& CardRegistry.generals[idx].skillA <= 180
					|| CardRegistry.generals[idx].skillB >= 178
					&& CardRegistry.generals[idx].skillB <= 180) {
				if (settings.cheatFlag != 0) {
					enabled = false;
				}
				if (settings.chanceValue < 3) {
					if (settings.holidayCode != 1224) {
						enabled = false;
					}
				}
			}
			// Tag 107 and DIY heroes are only for modes 11, 5 and 8 without dual heroes. They need
			// cheatFlag 0 and either chanceValue 4 or more, or holidayCode 1224 with chanceValue 3 or more.
			if (CardRegistry.generals[idx].skillA == 107
					|| CardRegistry.generals[idx].pack == "DIY") {
				if (state.mode != 11
						&& state.mode != 5
						&& state.mode != 8) {
					enabled = false;
				}
				if (settings.shuangjiangFlag == 1) {
					enabled = false;
				}
				if (settings.holidayCode == 1224 || settings.chanceValue >= 4) {
					if (settings.holidayCode == 1224 && settings.chanceValue < 3
							|| settings.cheatFlag != 0) {
						enabled = false;
					}
				} else {
					enabled = false;
				}
			}
			// Special heroes need shenjiang and a non-negative chanceValue. At chanceValue 0 with
			// holidayCode 1224 the lucky-round check is skipped; otherwise a lucky round and
			// cheatFlag 0 are needed, and at chanceValue 0 without that code they are off.
			if (CardRegistry.generals[idx].special) {
				if (!settings.shenjiang
						|| settings.chanceValue < 0) {
					enabled = false;
				}
				if (settings.chanceValue == 0 && settings.holidayCode != 1224) {
					enabled = false;
				} else if (!state.luckyRound || settings.cheatFlag != 0) {
					enabled = false;
				}
			}
			if (CardRegistry.generals[idx].pack == "SP专属") {
				if (settings.chanceValue < 0
						|| !state.luckyRound || settings.cheatFlag != 0) {
					enabled = false;
				}
				if (settings.chanceValue == 0) {
					if (settings.holidayCode != 1224) {
						enabled = false;
					}
				}
			}
			if (CardRegistry.generals[idx].pack == "新将"
					|| CardRegistry.generals[idx].name.equals("陈琳")) {
				if (settings.chanceValue < 0
						|| !state.luckyRound || settings.cheatFlag != 0) {
					enabled = false;
				}
				if (settings.chanceValue == 0) {
					if (settings.holidayCode != 1224) {
						enabled = false;
					}
				}
				// In dual-hero games of 5, 8 or 11 seats these heroes need chanceValue 2.
				if (settings.shuangjiangFlag == 1
						&& (settings.fightState == 5 || settings.fightState == 8 || settings.fightState == 11)
						&& settings.chanceValue < 2) {
					enabled = false;
				}
			}
			// In KOF, 一将成名 heroes need chanceValue above 0, a lucky round and cheatFlag 0, and 华佗
			// and 于吉 are always off.
			if (state.mode == 22 && CardRegistry.generals[idx].pack.equals("一将成名")
					&& (settings.chanceValue <= 0 || !state.luckyRound || settings.cheatFlag != 0)) {
				enabled = false;
			}
			if (state.mode == 22 && (CardRegistry.generals[idx].name.equals("华佗")
					|| CardRegistry.generals[idx].name.equals("于吉"))) {
				enabled = false;
			}
			// Special heroes are always off in the campaign and in 虎牢关.
			if (state.mode == 88
					&& CardRegistry.generals[idx].special) {
				enabled = false;
			}
			if (state.mode == 90
					&& CardRegistry.generals[idx].special) {
				enabled = false;
			}
			if (state.testMode) {
				enabled = true;
			}
			CardRegistry.generals[idx].enabled = enabled;
			CardRegistry.generals[idx].side = 0;
			CardRegistry.generals[idx].usage = 0;
		}
		// The all-seat pick flags are rebuilt each game, so a previous game's answer is not
		// carried over.
		state.canPickAll = false;
		state.pickAllFlag = false;
		screen.skillName = "";
		// All-seat free picking is possible outside demos with freePickFlag 1 in modes 11, 5 and
		// 8. Below chanceValue 5 it is off in dual-hero mode, and off when no picks are left, e.g. 5
		// + 0 - 5 = 0.
		if (!state.demo && settings.freePickFlag == 1
				&& (state.mode == 11
						|| state.mode == 5
						|| state.mode == 8)) {
			state.canPickAll = true;
			if (settings.chanceValue < 5) {
				if (settings.shuangjiangFlag == 1 && settings.chanceValue < 6) {
					state.canPickAll = false;
				}
				if (5 + settings.staminaLevel - settings.newDjCount <= 0) {
					state.canPickAll = false;
				}
			}
		}
		// Above chanceValue 7 the player is asked once whether every seat may be free-picked;
		// tryStartLordPick checks the answer.
		if (state.canPickAll && settings.chanceValue > 7) {
			askConfirm("是否启动全点将？");
			if (state.confirmed) {
				state.pickAllFlag = true;
			}
		}
		// testMode loads a fixed hero into every seat by name, except in the campaign, which uses
		// its stage data.
		if (state.testMode && state.mode != 88) {
			assignHeroByName(2, "王允");
			assignHeroByName(1, "许褚");
			assignHeroByName(3, "黄月英");
			assignHeroByName(4, "祝融夫人");
			assignHeroByName(5, "弓兵");
			assignHeroByName(6, "甄姬");
			assignHeroByName(7, "孙尚香");
			assignHeroByName(8, "陆抗");
		} else if (state.mode == 33) {
			setup3v3Pool();
		} else if (state.mode == 22) {
			setupKofPool();
		} else if (state.mode == 88) {
			// The campaign normally plays the stage after CCPassNo. Once that passes 30, CCMode 1
			// is stored and later runs start at stage 1, with the human choosing a stage number.
			// Example: CCPassNo 4 plays stage 5.
			int ccMode = prefs.getInt("CCMode", 0);
			int ccPassNo = prefs.getInt("CCPassNo", 0);
			if (ccMode == 0) {
				state.campaignStage = ccPassNo + 1;
				if (state.campaignStage > 30) {
					prefs.edit().putInt("CCMode", 1).commit();
					ccMode = 1;
				}
			}
			if (ccMode == 1) {
				state.campaignStage = 1;
				if (!state.autoPlay) {
					screen.selectedIndex = 0;
					screen.skillName = "闯关";
					askChoice("选关模式，请选关");
					if (state.confirmed) {
						state.campaignStage = state.pickIndex;
					}
					screen.selectedIndex = 0;
				}
			}
			// These resets come before buildCandidatePool reads the same keys, so stages 8 and 16
			// always offer the two heroes again.
			if (state.campaignStage == 8) {
				prefs.edit().putInt("DianweiDie", 0).commit();
			}
			if (state.campaignStage == 16) {
				prefs.edit().putInt("GuojiaDie", 0).commit();
			}
			String stageHeader = "曹操传第" + state.campaignStage
					+ "关:" + CardRegistry.stages[state.campaignStage].title;
			showMessage(stageHeader);
			showMessage("胜利条件:"
					+ CardRegistry.stages[state.campaignStage].winCondition);
			showMessage("失败条件:"
					+ CardRegistry.stages[state.campaignStage].loseCondition);
			if (CardRegistry.stages[state.campaignStage].extraEvent != "") {
				String eventText = "特殊事件:"
						+ CardRegistry.stages[state.campaignStage].extraEvent;
				showMessage(eventText);
			}
			state.formation = CardRegistry.stages[state.campaignStage].formation;
			int stage = state.campaignStage;
			// Seats 5, 4 and 6 are always stage enemies, and seats 3 and 7 are enemies unless the
			// formation is 2V3, in which case they are marked dead.
			assignRole(5, CardRegistry.stages[stage].seatFive);
			assignRole(4, CardRegistry.stages[stage].seatFour);
			assignRole(6, CardRegistry.stages[stage].seatSix);
			if (!(CardRegistry.stages[stage].formation.equals("2V3"))) {
				assignRole(3, CardRegistry.stages[stage].seatThree);
				assignRole(7, CardRegistry.stages[stage].seatSeven);
			}
			// The pool must exist before the friendly seats are dealt, because a ？ name picks from
			// it.
			buildCandidatePool(stage);
			chooseDeputyByName(1, CardRegistry.stages[stage].lordName);
			if (CardRegistry.stages[stage].formation.equals("2V3")) {
				state.players[3].dead = true;
				state.players[7].dead = true;
				// In 2V3, seat 8 plays 献帝 on stage 7 and is dead otherwise. Other formations give
				// seat 8 the stage's spy hero.
				if (stage == 7) {
					chooseDeputyByName(8, "献帝");
				} else {
					state.players[8].dead = true;
				}
			} else {
				chooseDeputyByName(8, CardRegistry.stages[stage].spyName);
			}
			chooseDeputyByName(2, CardRegistry.stages[stage].loyalName);
			if (stage == 1) {
				state.players[2].kingdom = "魏";
			}
		} else if (state.mode == 90) {
			// 虎牢关: the lord seat gets hero 74, then every present seat after it in seat order
			// picks through pickHeroes, stopping if the game stops.
			assignHero(state.lordSeat, 74);
			int seatIndex = state.lordSeat + 1;
			if (seatIndex > 8) {
				seatIndex = 1;
			}
			while (seatIndex != state.lordSeat
					&& state.status == 0) {
				if (!(state.players[seatIndex].dead)) {
					pickHeroes(seatIndex);
				}
				seatIndex++;
				if (seatIndex > 8) {
					seatIndex = 1;
				}
			}
		} else {
			// Other modes deal the lord first, so it draws from the fullest pool, then the
			// remaining present seats from 1 to 8.
			assignRoles(state.lordSeat);
			for (int seatIndex = 1; seatIndex <= 8; seatIndex++) {
				if (state.status != 0) {
					break;
				}
				if (seatIndex != state.lordSeat
						&& !(state.players[seatIndex].dead)) {
					pickHeroes(seatIndex);
				}
			}
		}
		if (state.status != 0) {
			return;
		}
		showMessage("武将分配完毕");
		if (state.status != 0) {
			return;
		}
		// In KOF, heroes held by side 1 or 5 but not in that side's roleList are freed, which
		// returns undispatched draft picks.
		if (state.mode == 22) {
			for (int idx = 1; idx < CardRegistry.generals.length; idx++) {
				int side = CardRegistry.generals[idx].side;
				if (side == 1 || side == 5) {
					boolean chosen = false;
					for (int j = 0; j < state.players[side].roleList.size(); j++) {
						int heroId = ((Integer) state.players[side].roleList.get(j)).intValue();
						if (idx == heroId) {
							chosen = true;
						}
					}
					if (!chosen) {
						CardRegistry.generals[idx].side = 0;
					}
				}
			}
		} else {
			// Elsewhere a hero stays claimed only if its seat's level or index equals its id. This
			// frees the unchosen draws that pickHeroes left claimed.
			for (int idx = 1; idx < CardRegistry.generals.length; idx++) {
				int seat = CardRegistry.generals[idx].side;
				if (seat > 0) {
					for (int s2 = 1; s2 <= 8; s2++) {
						if (s2 == seat) {
							if (state.players[s2].level != idx
									&& state.players[seat].index != idx) {
								CardRegistry.generals[idx].side = 0;
							}
						}
					}
				}
			}
		}
		// A KOF run with kofStage above 0 draws up to 12 opponents for seat 5. Stage 1 adds one
		// more and holds one in bossLevel. Stage 3 keeps drawing until no free hero is left.
		if (state.mode == 22) {
			state.battleRound = 1;
			if (state.kofStage > 0) {
				state.bossLevel = 0;
				state.players[1].skillList.clear();
				state.players[5].skillList.clear();
				for (int i = 0; i < 12; i++) {
					int heroId = drawHeroIndex(5);
					if (heroId > 0) {
						state.players[5].skillList.add(Integer.valueOf(heroId));
						state.reservedHeroes.add(Integer.valueOf(heroId));
					}
				}
				if (state.kofStage == 1) {
					int heroId = drawHeroIndex(5);
					if (heroId > 0) {
						state.players[5].skillList.add(Integer.valueOf(heroId));
						state.reservedHeroes.add(Integer.valueOf(heroId));
					}
					int pendingHero = drawHeroIndex(5);
					if (pendingHero > 0) {
						state.bossLevel = pendingHero;
					}
				}
				if (state.kofStage == 3) {
					int extraHero = drawHeroIndex(5);
					while (extraHero > 0) {
						state.players[5].skillList.add(Integer.valueOf(extraHero));
						state.reservedHeroes.add(Integer.valueOf(extraHero));
						extraHero = drawHeroIndex(5);
					}
				}
				// Example: 12 drawn opponents give 1 + 12 / 3 = 5 groups, and 13 give 1 + 4 = 5
				// plus 1 for the remainder, so 6.
				state.kofGroups = 1 + state.players[5].skillList.size() / 3;
				if (state.players[5].skillList.size() % 3 > 0) {
					state.kofGroups = 1 + state.kofGroups;
				}
				String msg = "您将要对决" + state.kofGroups + "组对手，KOF第一组比赛正式开始！";
				showMessageFlag(msg, true);
			}
		}
		// A seat with 化身 gets two transformations and then chooses, and every present seat
		// activates 狂暴 with 2, before the opening skills.
		for (int seatIndex = 1; seatIndex <= 8; seatIndex++) {
			if (!state.players[seatIndex].dead) {
				if (state.players[seatIndex].canTrigger("化身")) {
					state.players[seatIndex].addTransformation();
					state.players[seatIndex].addTransformation();
					state.players[seatIndex].chooseTransformCard(2);
				}
				state.players[seatIndex].activateSkill("狂暴", 2);
			}
		}
	}

	/**
	 * Runs the KOF draft. It clears both sides' lists and pools, draws up to 16 heroes claimed for
	 * side 1, and alternates picks 1, 5 for five rounds, so each side drafts at most 5.
	 * deployForces then sends three per side.
	 */
	private void setupKofPool() {
		state.players[1].roleList.clear();
		state.players[1].equipList.clear();
		state.players[5].roleList.clear();
		state.players[5].equipList.clear();
		state.reservedHeroes.clear();
		state.players[1].index = 0;
		state.players[1].attackers.clear();
		state.players[5].index = 0;
		state.players[5].attackers.clear();
		state.candidates.clear();
		state.candidateFlags.clear();
		state.poolA.clear();
		state.poolAFlags.clear();
		state.poolB.clear();
		state.poolBFlags.clear();
		for (int idx = 0; idx < 16; idx++) {
			int heroId = drawHeroIndex(1);
			if (heroId > 0) {
				state.candidates.add(Integer.valueOf(heroId));
				state.candidateFlags.add(Integer.valueOf(0));
			}
		}
		// The view mode stays 选将 for the whole draft. pickFromPool sets the skill name from it for
		// the human's questions.
		screen.mode = "KOF选将";
		pickFromPool(1, 1);
		pickFromPool(5, 1);
		pickFromPool(1, 2);
		pickFromPool(5, 2);
		pickFromPool(1, 3);
		pickFromPool(5, 3);
		pickFromPool(1, 4);
		pickFromPool(5, 4);
		pickFromPool(1, 5);
		pickFromPool(5, 5);
		deployForces();
		state.poolA.clear();
		state.poolAFlags.clear();
		state.poolB.clear();
		state.poolBFlags.clear();
		screen.mode = "";
		screen.loadSlotImage(5, 0);
		screen.loadSlotImage(5, 1);
		screen.loadSlotImage(5, 2);
	}

	/**
	 * Runs the 3V3 draft from up to 16 heroes in snake order (1, 5, 5, 1, ...), so each side
	 * drafts up to 8 and the last pick takes whatever is left.
	 */
	private void setup3v3Pool() {
		state.candidates.clear();
		state.candidateFlags.clear();
		state.poolA.clear();
		state.poolAFlags.clear();
		state.poolB.clear();
		state.poolBFlags.clear();
		for (int idx = 0; idx < 16; idx++) {
			int heroId = drawHeroIndex(1);
			if (heroId > 0) {
				state.candidates.add(Integer.valueOf(heroId));
				state.candidateFlags.add(Integer.valueOf(0));
			}
		}
		screen.mode = "3V3选将";
		pickFromPool(1, 1);
		pickFromPool(5, 1);
		pickFromPool(5, 2);
		pickFromPool(1, 2);
		pickFromPool(1, 3);
		pickFromPool(5, 3);
		pickFromPool(5, 4);
		pickFromPool(1, 4);
		pickFromPool(1, 5);
		pickFromPool(5, 5);
		pickFromPool(5, 6);
		pickFromPool(1, 6);
		pickFromPool(1, 7);
		pickFromPool(5, 7);
		pickFromPool(5, 8);
		pickFromPool(1, 8);
		deployForces();
		state.poolA.clear();
		state.poolAFlags.clear();
		state.poolB.clear();
		state.poolBFlags.clear();
		screen.mode = "";
	}

	/**
	 * Side 1 sends slots 1, 8 and 2 while the view shows the send prompt mode. The mode is cleared
	 * before side 5 sends slots 5, 4 and 6 at random.
	 */
	private void deployForces() {
		if (state.mode == 22) {
			screen.mode = "KOF出战";
		} else {
			screen.mode = "3V3出战";
		}
		dispatchHero(1, 1);
		dispatchHero(1, 8);
		dispatchHero(1, 2);
		screen.mode = "";
		dispatchHero(5, 5);
		dispatchHero(5, 4);
		dispatchHero(5, 6);
	}

	/**
	 * Starts a new game on the calling thread and does not return until roles.runTurns does, or
	 * until setup stops early.
	 */
	private void startTurn() {
		state.players[1].reset();
		state.players[2].reset();
		state.players[3].reset();
		state.players[4].reset();
		state.players[5].reset();
		state.players[6].reset();
		state.players[7].reset();
		state.players[8].reset();
		screen.battle = state.players[1];
		// Status 0 lets the log record again and lets pauseWithDelay wait; everything before this
		// point in the game is cleared.
		state.status = 0;
		state.setNumber = settings.ZZnum;
		state.failed = false;
		state.finished = false;
		state.lordSeat = 0;
		state.currentSeat = 0;
		state.counterK = 0;
		state.counterJ = 0;
		state.counterI = 0;
		state.reservedHeroes.clear();
		state.pendingAction = 0;
		state.counterM = 0;
		state.counterN = 0;
		state.counterO = 0;
		state.counterQ = 0;
		state.counterS = 0;
		state.counterP = 0;
		state.counterR = 0;
		state.counterT = 0;
		state.counterU = 0;
		// An endless KOF run is reset to stage 2 so it is offered again below.
		if (state.kofStage == 3) {
			state.kofStage = 2;
		}
		state.seatA = 0;
		// A demo always plays itself; its replay flag decides whether the fixed test setup is
		// used.
		if (state.demo) {
			state.autoPlay = true;
			if (state.replay) {
				state.testMode = true;
			} else {
				state.testMode = false;
			}
		}
		settings.activityPaused = false;
		state.paused = false;
		state.postDeathPhase = false;
		screen.message = "";
		screen.practiceField = false;
		screen.standardField = false;
		state.lastTag = "";
		screen.heroName = "";
		state.lastGroup = "";
		screen.currentIndex = 0;
		state.logSeat = 0;
		state.logCode = 0;
		state.logDetail = 0;
		state.stepCount = 0;
		state.messages.clear();
		state.messageIds.clear();
		state.logCodes.clear();
		state.logSeats.clear();
		// randomFlag is set on 7, 8 or 9 of ten rolls, so 3 games in 10.
		if (ActionEvaluator.random.nextInt(10) > 6) {
			state.randomFlag = true;
		} else {
			state.randomFlag = false;
		}
		int currentDayKey = settings.pointsTotal;
		// A lucky round needs pointsTotal equal to lastPoints and a chanceValue of 0 to 9. Users who
		// are not paid also need the stored checksum to match the code computed from lastPoints,
		// the device id and the MAC address.
		if (currentDayKey == settings.lastPoints && settings.chanceValue >= 0 && settings.chanceValue < 10) {
			state.luckyRound = true;
		} else {
			state.luckyRound = false;
		}
		if (!settings.paidUser && settings.pointsChecksum != CheckDigits.computeCode(settings.lastPoints,
				String.valueOf(settings.deviceId) + settings.macAddress)) {
			state.luckyRound = false;
		}
		// Both checks end the process when a stored value no longer matches what it is derived
		// from.
		if (settings.pointsCheckValue != currentDayKey % settings.pointsModulus) {
			System.exit(0);
		}
		if (settings.battleRewardValue != settings.chanceValue * settings.rewardMultiplier) {
			System.exit(0);
		}
		// maxLevel is the larger of its current value and pointsTotal / 100, raised to at least 5
		// when juanzhuCountValue is above 1, then capped at 10. Example: pointsTotal 730 gives 7,
		// and 1250 gives 12, capped to 10.
		int maxLevel = settings.pointsTotal / 100;
		if (settings.juanzhuCountValue > 1) {
			state.maxLevel = 5;
		}
		if (maxLevel > state.maxLevel) {
			state.maxLevel = maxLevel;
		}
		if (state.maxLevel > 10) {
			state.maxLevel = 10;
		}
		showMessage("最新版本：" + settings.appVersion);
		showMessage("更新日期：" + settings.updateDate);
		if (settings.shouldResetFight) {
			showMessage("战斗模式：" + state.modeName + "(自动演示)");
		} else {
			showMessage("战斗模式：" + state.modeName);
		}
		// Seats the mode does not use are marked dead: mode 5 keeps 1, 2, 3, 7 and 8; modes 11 and
		// 22 keep 1 and 5; mode 33 keeps all but 3 and 7; mode 90 keeps 1, 2, 5 and 8. The
		// campaign sets its own seats in prepareStage.
		if (state.mode != 8) {
			if (state.mode == 5) {
				state.players[4].dead = true;
				state.players[5].dead = true;
				state.players[6].dead = true;
			} else if (state.mode == 11
					|| state.mode == 22) {
				state.players[2].dead = true;
				state.players[3].dead = true;
				state.players[4].dead = true;
				state.players[6].dead = true;
				state.players[7].dead = true;
				state.players[8].dead = true;
			} else if (state.mode == 33) {
				state.players[3].dead = true;
				state.players[7].dead = true;
			} else if (state.mode == 88) {
				state.lordSeat = 1;
			} else if (state.mode == 90) {
				state.players[3].dead = true;
				state.players[4].dead = true;
				state.players[6].dead = true;
				state.players[7].dead = true;
			} else {
				showMessage("该模式尚未启动[" + state.mode + "]");
				return;
			}
		}
		// Unless this is a stage 2 KOF run, the player is asked for the KOF mode with a 5-round
		// wait. Confirming selects stage 0, and anything else selects stage 1.
		if (state.mode == 22) {
			if (state.kofStage != 2) {
				screen.skillName = "决定";
				state.confirmed = false;
				screen.message = "请选择KOF模式";
				screen.practiceField = true;
				screen.standardField = true;
				pauseWithDelay(5);
				clearPrompts();
				screen.practiceField = false;
				screen.standardField = false;
				state.kofStage = 1;
				if (state.confirmed) {
					state.kofStage = 0;
				}
			}
		}
		// At stage 2 with chanceValue above 1, confirming the endless question selects stage 3,
		// which makes prepareStage draw every remaining hero as opponents.
		if (state.mode == 22 && state.kofStage == 2
				&& settings.chanceValue > 1) {
			settings.resumeMusic();
			askConfirm("是否启动【无尽炼狱】模式？");
			if (state.confirmed) {
				state.kofStage = 3;
			}
		}
		// Order matters: identities set lordSeat, which prepareStage needs to deal the lord first.
		// The campaign skips identities because prepareStage sets each stage seat's status.
		resetDeck();
		if (!(state.mode == 88)) {
			assignIdentities();
		}
		prepareStage();
		checkIntegrity();
		if (state.status != 0) {
			return;
		}
		state.waitingPrompt = false;
		// Each present seat gets its opening castSkills call, with 4 in most modes. In 虎牢关 the
		// lord uses 8, 先锋 3, 中坚 4 and 大将 5, and the 先锋 seat becomes the current seat.
		for (int seat = 1; ((state.status == 0) && (seat <= 8)); seat++) {
			if (!(state.players[seat].dead)) {
				if (state.mode == 90) {
					if (seat == state.lordSeat) {
						skills.castSkills(state.players[seat], 8);
					} else if (state.players[seat].title.equals("先锋")) {
						state.currentSeat = seat;
						state.seatA = seat;
						state.lastSeat = seat;
						skills.castSkills(state.players[seat], 3);
					} else if (state.players[seat].title.equals("中坚")) {
						skills.castSkills(state.players[seat], 4);
						state.seatB = seat;
					} else {
						if (state.players[seat].title.equals("大将")) {
							skills.castSkills(state.players[seat], 5);
							state.seatC = seat;
						}
					}
				} else {
					skills.castSkills(state.players[seat], 4);
				}
				// A seat with 七星 gets an extra castSkills call with 7 before the skill is
				// activated with 0.
				if (state.players[seat].canTrigger("七星")) {
					skills.castSkills(state.players[seat], 7);
					state.players[seat].activateSkill("七星", 0);
				}
			}
		}
		if (state.status != 0) {
			return;
		}
		// The lord moves first except in 虎牢关, where the 先锋 already holds the turn. testMode
		// outside demos starts at seat 1, and the campaign starts at seat 8 when it is alive.
		state.roundCount = 1;
		if (state.mode != 90) {
			state.currentSeat = state.lordSeat;
		}
		if (!state.demo && state.testMode) {
			state.currentSeat = 1;
		}
		if (state.mode == 88 && !(state.players[8].dead)) {
			state.currentSeat = 8;
		}
		// Demos run the test setup and every testMode game is played by the AI from here on.
		if (state.demo) {
			state.testMode = true;
		}
		if (state.testMode) {
			state.autoPlay = true;
		}
		if (state.mode == 33) {
			state.sideState = "Warm";
			showMessage("3V3第1回合");
		} else if (state.mode == 90) {
			showMessage("虎牢关第1回合");
		}
		roles.runTurns();
	}

	/**
	 * Draws one free enabled hero uniformly and claims it for the given side or seat, returning 0
	 * when none is eligible. Restricted heroes can only go to side 1.
	 */
	public final int drawHeroIndex(int side) {
		ArrayList heroPool = new ArrayList();
		for (int idx = 1; idx < CardRegistry.generals.length; idx++) {
			if (CardRegistry.generals[idx].enabled) {
				if (CardRegistry.generals[idx].side == 0) {
					String pack = CardRegistry.generals[idx].pack;
					if (!CardRegistry.generals[idx].restricted || side == 1) {
						if (side == 1) {
							// For side 1, 新将, SP专属 and special heroes need a lucky round and
							// cheatFlag 0, plus chanceValue above 0 or holidayCode 1224 at chanceValue 0.
							// 一将成名 follows the same rule, but at chanceValue 0 without that code it
							// still has a 4% chance per draw (rolls 96 to 99).
							if (pack != "新将" && pack != "SP专属" && !CardRegistry.generals[idx].special) {
								if (pack == "一将成名") {
									if (state.luckyRound && settings.cheatFlag == 0) {
										if (settings.chanceValue > 0) {
											heroPool.add(Integer.valueOf(idx));
										} else if (settings.chanceValue == 0) {
											if (settings.holidayCode == 1224) {
												heroPool.add(Integer.valueOf(idx));
											} else if (ActionEvaluator.random.nextInt(100) > 95) {
												heroPool.add(Integer.valueOf(idx));
											}
										}
									}
								} else {
									heroPool.add(Integer.valueOf(idx));
								}
							} else if (state.luckyRound && settings.cheatFlag == 0) {
								if (settings.chanceValue > 0) {
									heroPool.add(Integer.valueOf(idx));
								} else if (settings.chanceValue == 0) {
									if (settings.holidayCode == 1224) {
										heroPool.add(Integer.valueOf(idx));
									}
								}
							}
						} else {
							heroPool.add(Integer.valueOf(idx));
						}
					}
				}
			}
		}
		// The hero is claimed before returning, so repeated calls never return the same hero until
		// cleanup frees it.
		int heroCount = heroPool.size();
		if (heroCount == 0) {
			return 0;
		}
		int randomIndex = ActionEvaluator.random.nextInt(heroCount);
		int heroIndex = ((Integer) heroPool.get(randomIndex)).intValue();
		CardRegistry.generals[heroIndex].side = side;
		return heroIndex;
	}

	/**
	 * A demo that is not a reset fight replays whole games, up to 2000, until one finishes or
	 * fails. Every other start plays exactly one game.
	 */
	public final void startGame() {
		state.loopCount = 0;
		if (state.demo && !settings.shouldResetFight) {
			state.autoPlay = true;
			while (state.loopCount < 2000 && !state.finished
					&& !state.failed) {
				state.loopCount = state.loopCount + 1;
				startTurn();
			}
			return;
		}
		startTurn();
	}

	/**
	 * Logs a non-blocking line in which the first argument is the seat and the second the log
	 * type, with no code.
	 */
	public final void addMessage(int actSide, int cardId, String message) {
		addLogEntry(actSide, cardId, message, 0, false);
	}

	/**
	 * Logs one line per id. The first id is logged with the tag and source name, and the rest
	 * without them, so an empty list still logs one line with code 0. The first argument is used
	 * as the seat and the second as the log type.
	 */
	public final void addMessages(int cardId, int actSide, String title, ArrayList ids, String tag, String cardName) {
		int firstId = 0;
		if (ids.size() > 0) {
			firstId = ((Integer) ids.get(0)).intValue();
		}
		addHeroMessageFull(cardId, actSide, title, false, firstId, tag,
				cardName);
		for (int i = 1; i < ids.size(); i++) {
			addHeroMessage(cardId, actSide, title, false,
					((Integer) ids.get(i)).intValue());
		}
	}

	/**
	 * Same as addMessage, except that the last flag chooses the longer AI wait after the line.
	 */
	public final void addMessageWithFlag(int actSide, int cardId, String message, boolean fastMode) {
		addLogEntry(actSide, cardId, message, 0, fastMode);
	}

	/**
	 * Logs a hero line with code heroId and no tag or source name.
	 */
	public final void addHeroMessage(int cardId, int actSide, String message, boolean fastMode, int heroId) {
		addHeroMessageFull(cardId, actSide, message, fastMode, heroId, "", "");
	}

	/**
	 * The first argument selects a player and is logged as the seat; actSide is logged as the log
	 * type. The view's cursor and index are updated even when the game has stopped and nothing is
	 * logged.
	 */
	public final void addHeroMessageFull(int cardId, int actSide, String message, boolean fastMode, int heroId, String tag, String sourceName) {
		screen.cursor = 0;
		screen.currentIndex = cardId;
		if (state.players[cardId].gender == "女") {
			screen.cursor = 1;
		}
		if (state.status != 0) {
			return;
		}
		// A tag other than 放弃 becomes lastTag, and a source name becomes the view's hero name and
		// lastGroup.
		if (tag != "") {
			if (tag != "放弃") {
				state.lastTag = tag;
			}
		}
		if (sourceName != "") {
			screen.heroName = sourceName;
			state.lastGroup = sourceName;
		}
		int pid = heroId;
		screen.showHint(cardId, tag, sourceName);
		// A 蛊惑 line from a seat other than 1 is logged with code 0, so its heroId is not recorded
		// in messageIds, logCodes or logSeats.
		if (sourceName == "蛊惑") {
			if (cardId != 1) {
				pid = 0;
			} else {
				pid = heroId;
			}
		}
		addLogEntry(cardId, actSide, message, pid, fastMode);
	}

	/**
	 * Marks the game failed, which ends startGame's demo loop, then logs the exception and the
	 * current seat, action, choice, pick, column and process stack. These lines only appear while
	 * status is 0.
	 */
	public final void reportError(Exception exception) {
		int i;
		Exception exception2 = exception;
		state.failed = true;
		int stackCount = state.processStack.size();
		if (exception2 != null) {
			String msg = "程序出错：" + exception2.getMessage();
			showMessage(msg);
			String msg2 = "程序出错：" + Arrays.toString(exception2.getStackTrace());
			showMessage(msg2);
		}
		String msg = "当前玩家ID:" + state.currentSeat;
		showMessage(msg);
		String msg2 = "当前动作:" + screen.skillName;
		showMessage(msg2);
		String msg3 = "当前技能:" + screen.currentChoice;
		showMessage(msg3);
		String msg4 = "当前选择玩家:" + state.pickIndex;
		showMessage(msg4);
		String msg5 = "当前牌Col:" + state.colIndex;
		showMessage(msg5);
		for (i = 0; i < stackCount; i++) {
			String msg6 = "当前过程:" + (String) state.processStack.get(i);
			showMessage(msg6);
		}
		clearTargets();
	}

	/**
	 * Logs a system line with no seat or code, followed by the short pause.
	 */
	public final void showMessage(String message) {
		addLogEntry(0, 0, message, 0, false);
	}

	public final void showPrompt(String skillName, String currentChoice) {
		screen.evaluateActions(skillName, currentChoice);
	}

	public final void showMessageFlag(String message, boolean fastMode) {
		addLogEntry(0, 0, message, 0, fastMode);
	}

	/**
	 * Decides whether a card the human holds is playable now. Without altModeFlag it checks
	 * responses to the current prompt for tokens 0 to 6; with it, it checks plays in the actor's
	 * own turn for altTokens 0 to 14. Indexes above those ranges always return true.
	 */
	public final boolean canUseCard(boolean altModeFlag, int tokenIndex) {
		if (!altModeFlag) {
			// A 杀 of any kind answers only 被南蛮, 青龙偃月刀, 被借刀, 被决斗 and the two 激将 prompts. 闪 answers
			// 被杀 and 被万箭, 桃 answers 救命, 酒 answers 救命 only at drinkCount 1, and 无懈可击 answers 无懈.
			if (tokenIndex <= 6) {
				String token = state.tokens[tokenIndex];
				if (token == "杀" || token == "雷杀" || token == "火杀") {
					if (screen.skillName == "被南蛮" || screen.skillName == "青龙偃月刀"
							|| screen.skillName.equals("被借刀")
							|| screen.skillName.equals("被决斗")
							|| screen.skillName.equals("被激将攻")
							|| screen.skillName.equals("被激将防")) {
					} else {
						return false;
					}
				} else if ((token == "闪" && (screen.skillName
						.equals("被杀") || screen.skillName.equals("被万箭")))
						|| (token == "桃" && screen.skillName == "救命")
						|| (token == "酒" && screen.skillName == "救命" && state.drinkCount == 1)
						|| (token == "无懈可击" && screen.skillName == "无懈")) {
				} else {
					return false;
				}
				return true;
			}
		} else {
			if (tokenIndex <= 14) {
				String leaderToken = state.altTokens[tokenIndex];
				// In the actor's turn a 杀 needs canUseAbility, 桃 needs missing health, 酒 needs
				// drunkLevel 0, and any other token needs canAct.
				if (leaderToken == "杀" || leaderToken == "雷杀"
						|| leaderToken == "火杀") {
					if (state.actor.canUseAbility()) {
					} else {
						return false;
					}
				} else if (leaderToken == "桃") {
					if (state.actor.hp == state.actor.maxHp) {
						return false;
					}
				} else if (leaderToken == "酒") {
					if (state.actor.drunkLevel > 0) {
						return false;
					}
				} else {
					if (state.actor.canAct() == false) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Carries out what the human confirmed. The action and choice are saved to savedAction and
	 * savedSkill, the view is cleared, and then either a named skill or action runs or a hand card
	 * is played.
	 */
	public final void resolveCard() {
		GameState2 pickList = new GameState2();
		screen.message = "";
		screen.hasTarget = false;
		screen.isSelecting = false;
		screen.autoSkip = false;
		screen.actionRejected = false;
		screen.autoEnd = false;
		screen.fourthReady = false;
		String action = screen.skillName;
		String choice = screen.currentChoice;
		state.savedAction = screen.skillName;
		state.savedSkill = screen.currentChoice;
		screen.skillName = "";
		screen.currentChoice = "";
		state.players[1].resetFlags();
		// Draft, 五谷 and 观星 answers only end the wait; the waiting code reads the pick itself.
		if (action.equals("选五谷牌") || action.equals("3V3选将")
				|| action.equals("3V3选主公") || action.equals("3V3选副将")) {
			clearPrompts();
			return;
		}
		if (action == "观星") {
			clearPrompts();
			return;
		}
		if (choice == "蛊惑") {
			if (state.hoaxState == 1) {
				state.hoaxState = 0;
			}
		}
		int cardId;
		int slot;
		// 奇策 uses every hand card, walking positions from the card count down to 1, and records
		// each position in scores and the card at it in ranks.
		if (choice == "奇策") {
			for (int i = state.actor.getCardCount(); i > 0; --i) {
				pickList.scores.add(Integer.valueOf(i));
				pickList.ranks.add(Integer.valueOf(state.actor.getCardAt(i)));
			}
			state.actor.addSkillCount("奇策");
			cardId = 0;
			slot = 0;
		} else {
			pickList.setSortedScores(state.selectedCardIds);
			int i = 0;
			while (i < state.selectedCardIds.size()) {
				int selectedId = ((Integer) state.selectedCardIds.get(i)).intValue();
				int local_card = state.actor.getCardAt(selectedId);
				pickList.ranks.add(Integer.valueOf(local_card));
				++i;
			}
			slot = state.selectedCard;
			// 急袭 with 顺 takes the card from the actor's delayed tricks, and 排异 takes it from
			// attackers; every other choice reads the hand position in state.selectedCard.
			if (choice == "急袭" && action.equals("顺")) {
				cardId = ((Integer) state.actor.delayedTricks.get(slot))
						.intValue();
				pickList.scores.clear();
				pickList.ranks.clear();
				pickList.scores.add(Integer.valueOf(slot));
				pickList.ranks.add(Integer.valueOf(cardId));
			} else {
				if (choice == "排异") {
					cardId = ((Integer) state.actor.attackers.get(slot))
							.intValue();
				} else {
					cardId = state.actor.getCardAt(slot);
				}
			}
		}

		if (action != "") {
			// For skills and actions the target is the seat at pickIndex, and the user is always
			// seat 1. Every living seat's priority is reset first.
			Player actor = state.players[state.pickIndex];
			Player battle = state.players[1];
			int selectedSlot = state.selectedCard;
			for (int j = 1; j <= 8; j++) {
				if (state.players[j].dead == false) {
					state.players[j].priority = 0;
				}
			}

			if (action == "直谏") {
				battle.useSkill("直谏", actor, selectedSlot);
			} else if (action == "咒缚") {
				battle.useSkill("咒缚", actor, selectedSlot);
			} else if (action == "伏杀") {
				battle.useSkill("伏杀", actor, selectedSlot);
			} else if (action == "眩惑") {
				battle.useSkill("眩惑", actor, selectedSlot);
			} else if (action == "颂词") {
				battle.useSkill("颂词", actor);
			} else if (action == "堰守") {
				battle.useSkill("堰守", actor);
			} else if (action.equals("巧变移牌")) {
				battle.useSkillWithCard(
						"巧变",
						state.players[state.targetA],
						state.players[state.targetB], state.colIndex);
			} else if (action == "缔盟") {
				battle.useSkill("缔盟", state.players[state.targetA],
						state.players[state.targetB]);
			} else if (action == "挑拨") {
				battle.useSkill("挑拨", state.players[state.targetA],
						state.players[state.targetB]);
			} else if (action == "黄天") {
				battle.useSkill("黄天", actor, selectedSlot);
			} else if (action == "制霸") {
				battle.useSkill("制霸", actor, selectedSlot);
			} else if (action == "苦肉") {
				battle.activateSkill("苦肉");
			} else if (action == "神愤") {
				battle.activateSkill("神愤");
			} else if (action == "乱武") {
				battle.activateSkill("乱武");
			} else if (action.equals("被雌雄") || action == "麒麟弓") {
			} else if (action == "借刀") {
				pickList.title = choice;
				pickList.ownerCard = state.players[state.targetA];
				pickList.hero = state.players[state.targetB];
				skills.applyEffect(19, battle, pickList);
			} else if (action == "仁德") {
				battle.useSkillWithCards("仁德", actor, state.selectedCardIds);
			} else if (action == "结姻") {
				battle.useSkillWithCards("结姻", actor, state.selectedCardIds);
			} else if (action == "制衡") {
				if (choice == "极略") {
					pickList.morale = 4;
					pickList.setSortedScores(state.selectedCardIds);
					battle.useSkill("极略", pickList);
				} else {
					battle.useSuitSkill("制衡", state.selectedCardIds);
				}
			} else if (action == "青囊") {
				battle.useSkill("青囊", actor, selectedSlot);
			} else if (action == "离间") {
				battle.useSkillWithCard("离间", state.players[state.targetA],
						state.players[state.targetB], selectedSlot);
			} else if (action == "反间") {
				battle.useSkill("反间", actor);
			} else if (action == "黩武") {
				battle.useSkillWithCards("黩武", actor, state.selectedCardIds);
			} else if (action == "无前") {
				battle.useSkill("无前", actor);
			} else if (action == "攻心") {
				battle.useSkill("攻心", actor);
			} else if (action == "挑衅") {
				battle.useSkill("挑衅", actor);
			} else if (action == "强袭1") {
				battle.useSkill("强袭", actor);
			} else if (action == "强袭2") {
				battle.useSkill("强袭", actor, selectedSlot);
			} else if (action == "明策") {
				battle.useSkill("明策", actor, selectedSlot);
			} else if (action == "杀") {
				if (choice == "激将") {
					pickList.reset();
					pickList.locked = true;
					pickList.alive = false;
					pickList.nameText = "杀";
					battle.useSkill("激将", actor, pickList);
				} else {
					if (state.targetA > 0) {
						pickList.ownerCard = state.players[state.targetA];
					}
					if (state.targetB > 0) {
						pickList.hero = state.players[state.targetB];
					}
					if (state.targetC > 0) {
						pickList.hand = state.players[state.targetC];
					}
					if (state.targetD > 0) {
						pickList.deck = state.players[state.targetD];
					}
					pickList.title = choice;
					skills.applyEffect(1, battle, pickList);
				}
			} else if (action == "业炎") {
				if (state.targetA > 0) {
					pickList.ownerCard = state.players[state.targetA];
				}
				if (state.targetB > 0) {
					pickList.hero = state.players[state.targetB];
				}
				if (state.targetC > 0) {
					pickList.hand = state.players[state.targetC];
				}
				pickList.gold = state.burnLevelA;
				pickList.coins = state.burnLevelB;
				pickList.xp = state.burnLevelC;
				pickList.title = choice;
				battle.useSkill(choice, pickList);
			} else if (action == "决斗") {
				pickList.ownerCard = actor;
				pickList.title = choice;
				skills.applyEffect(18, battle, pickList);
			} else if (action == "乐") {
				pickList.ownerCard = actor;
				pickList.title = choice;
				skills.applyEffect(11, battle, pickList);
			} else if (action == "断") {
				pickList.ownerCard = actor;
				pickList.title = choice;
				skills.applyEffect(10, battle, pickList);
			} else if (action == "顺") {
				pickList.ownerCard = actor;
				pickList.level = state.colIndex;
				pickList.title = choice;
				skills.applyEffect(13, battle, pickList);
			} else if (action == "拆") {
				pickList.ownerCard = actor;
				pickList.level = state.colIndex;
				pickList.title = choice;
				skills.applyEffect(14, battle, pickList);
			} else if (action == "火攻") {
				pickList.ownerCard = actor;
				pickList.title = choice;
				skills.applyEffect(8, battle, pickList);
			} else if (action == "连环") {
				if (state.targetA > 0) {
					pickList.ownerCard = state.players[state.targetA];
				}
				if (state.targetB > 0) {
					pickList.hero = state.players[state.targetB];
				}
				pickList.title = choice;
				skills.applyEffect(9, battle, pickList);
			} else if (action == "天义") {
				battle.useSkill("天义", actor, selectedSlot);
			} else if (action == "驱虎") {
				battle.useSkill("驱虎", actor, selectedSlot);
			} else if (action == "陷阵") {
				battle.useSkill("陷阵", actor, selectedSlot);
			} else if (action == "乱击") {
				battle.useSuitSkill("乱击", state.selectedCardIds);
			} else if (action == "喝酒") {
				pickList.title = choice;
				skills.applyEffect(4, battle, pickList);
			} else if (action == "甘露") {
				battle.useSkill("甘露", state.players[state.targetA],
						state.players[state.targetB]);
			} else if (action == "安恤") {
				battle.useSkill("安恤", state.players[state.targetA],
						state.players[state.targetB]);
			} else if (action == "离魂") {
				battle.useSkill("离魂", actor, selectedSlot);
			} else if (action == "狂风") {
				battle.useSkill("狂风", actor, selectedSlot);
			} else if (action == "大雾") {
				battle.useSkill("大雾", actor, selectedSlot);
			} else if (action == "排异") {
				battle.useSkill("排异", actor, selectedSlot);
			}

			// A wait still running after the action means a prompt is still open. 遗计 with draws
			// left keeps the selection active; any other action ends the wait and returns without
			// refreshing.
			if (state.waitRounds > 0) {
				if (action == "遗计" && state.actor.drawCount > 0) {
					screen.hasTarget = true;
					screen.isSelecting = true;
					screen.evaluateActions(action, "");
					return;
				}
				clearPrompts();
				return;
			}
		} else {
			// An empty action means a hand card is played by itself. 龙魂 and 奇策 use the card name
			// they converted to, and any other choice asks the actor for the card's effect at that
			// slot.
			String result;
			String name;
			if (choice == "龙魂") {
				result = state.convertedCardName;
				name = "";
			} else if (choice == "奇策") {
				result = state.chosenTrickName;
				name = "";
			} else {
				result = state.actor.getCardEffect(slot, choice);
				name = CardRegistry.deck[cardId].type;
			}
			if (choice == "蛊惑") {
				name = "";
			}

			pickList.title = choice;
			// Equipment is recognised by the card's type before its name; 蛊惑 clears the type so
			// the card is judged by name only.
			if (name.equals("武器")) {
				tactics.equipWeapon(state.actor, pickList);
			} else if (name.equals("防具")) {
				tactics.equipArmor(state.actor, pickList);
			} else if (name.equals("防御马")) {
				tactics.equipDefenseHorse(state.actor, pickList);
			} else if (name.equals("攻击马")) {
				tactics.equipAttackHorse(state.actor, pickList);
			} else if (result == "桃") {
				skills.applyEffect(3, state.actor, pickList);
			} else if (result == "无中生有") {
				skills.applyEffect(6, state.actor, pickList);
			} else if (result == "南蛮入侵") {
				skills.applyEffect(15, state.actor, pickList);
			} else if (result == "万箭齐发") {
				skills.applyEffect(16, state.actor, pickList);
			} else if (result == "闪电") {
				skills.applyEffect(12, state.actor, pickList);
			} else if (result == "五谷丰登") {
				skills.applyEffect(5, state.actor, pickList);
			} else if (result == "桃园结义") {
				skills.applyEffect(7, state.actor, pickList);
			} else {
				// An unrecognised card is logged for seat 1 and the method returns without
				// clearing prompts or refreshing.
				addMessage(1, 0, "还有其他牌需要在出牌阶段出？？" + result);
				return;
			}
		}

		clearPrompts();
		// At status 8 in KOF a pending swap on either side is resolved before the refresh, and at
		// status 9 in 虎牢关 the stage ends unless a prompt is waiting.
		if (state.status == 8) {
			if (state.mode == 22) {
				if (state.playerSwapPending || state.opponentSwapPending) {
					roles.resolveDeathSwap();
				}
			}
		}
		skills.refreshDisplay();
		screen.evaluateActions("", "");
		if (state.mode == 90) {
			if (state.status == 9) {
				if (state.waitingPrompt == false) {
					roles.endBattleStage();
				}
			}
		}
	}

	/**
	 * Waits meWaitSeconds. confirmed stays false unless the player confirms.
	 */
	public final void askConfirm(String message) {
		// 决定 is set before waiting so the view shows confirm buttons. The wait counts
		// meWaitSeconds rounds of about one second.
		screen.skillName = "决定";
		state.confirmed = false;
		screen.message = message;
		pauseWithDelay(settings.meWaitSeconds);
		clearPrompts();
	}

	/**
	 * Cancels the current selection. The selection flags are set to true, but clearPrompts sets
	 * them back to false when no wait is running, so they stay on only while a prompt is still
	 * waiting.
	 */
	public final void cancelAction() {
		screen.message = "";
		screen.hasTarget = true;
		screen.isSelecting = true;
		screen.autoSkip = true;
		screen.actionRejected = false;
		screen.extraSelectionMade = false;
		screen.autoEnd = false;
		screen.fourthReady = false;
		screen.skillName = "";
		screen.currentChoice = "";
		state.players[1].resetFlags();
		// reforgeWeapon is called with the actor and selected card as part of every cancel.
		tactics.reforgeWeapon(state.actor, state.selectedCard);
		clearPrompts();
		screen.evaluateActions("", "");
	}

	/**
	 * Asks the human to choose and waits meWaitSeconds rounds, doubled for 弃牌, 观星, 涉猎, 七星选牌, 七星换牌,
	 * 大雾 and 狂风. Example: 8 becomes 16 for 观星.
	 */
	public final void askChoice(String message) {
		state.confirmed = false;
		screen.message = message;
		screen.hasTarget = true;
		screen.actionRejected = false;
		screen.isSelecting = true;
		screen.autoEnd = true;
		screen.autoSkip = false;
		screen.fourthReady = false;
		int waitCue = settings.meWaitSeconds;
		if (screen.skillName.equals("弃牌") || screen.skillName == "观星"
				|| screen.skillName == "涉猎") {
			waitCue = waitCue * 2;
		} else if (screen.skillName == "七星选牌" || screen.skillName == "七星换牌"
				|| screen.skillName == "大雾" || screen.skillName == "狂风") {
			waitCue = waitCue * 2;
		}
		pauseWithDelay(waitCue);
		clearPrompts();
		screen.actionRejected = false;
		// When it is not seat 1's turn, the selection flags are switched off after the answer.
		if (state.currentSeat != 1) {
			screen.hasTarget = false;
			screen.isSelecting = false;
			screen.autoSkip = false;
		}
	}

	/**
	 * Status 1 stops any running wait and log. The UI handler is sent message 44, and after about
	 * 3 s, with interrupts ignored, a new game starts on this thread.
	 */
	public final void restartGame() {
		screen.message = "重新开局";
		state.status = 1;
		Handler uiHandler = settings.uiHandler;
		uiHandler.sendEmptyMessage(44);
		clearPrompts();
		try {
			Thread.sleep(3000L);
		} catch (Exception e) {
		}
		startTurn();
	}

	/**
	 * Waits twice meWaitSeconds rounds, and four times for 点将. Example: 10 gives 20 rounds, or 40
	 * for a free pick.
	 */
	public final void askWithTimer(String prompt) {
		state.confirmed = false;
		screen.message = prompt;
		int baseCount = settings.meWaitSeconds * 2;
		if (screen.skillName.equals("点将")) {
			baseCount = baseCount * 2;
		}
		pauseWithDelay(baseCount);
		clearPrompts();
	}

	/**
	 * Has two uses. While a wait runs it only zeroes waitRounds, which ends pauseWithDelay and
	 * leaves the answer state for the waiting code. pauseWithDelay then calls it again with
	 * waitRounds at 0, which clears the saved action, skill names, flags and living seats'
	 * priorities.
	 */
	public final void clearPrompts() {
		screen.message = "";
		screen.selectedCards.clear();
		screen.cardsDiscarded.clear();
		screen.attackTargetIds.clear();
		if (state.waitRounds > 0) {
			state.waitRounds = 0;
		} else {
			state.waitRounds = 0;
			state.savedAction = "";
			state.savedSkill = "";
			screen.skillName = "";
			screen.currentChoice = "";
			state.hoaxState = 0;
			state.players[1].resetFlags();
			state.hoaxState = 0;
			screen.hasTarget = false;
			screen.autoSkip = false;
			screen.isSelecting = false;
			screen.actionRejected = false;
			screen.fourthReady = false;
			screen.autoEnd = false;
			for (int j = 1; j <= 8; j++) {
				if (state.players[j].dead == false) {
					state.players[j].priority = 0;
				}
			}

		}
	}

	/**
	 * Clears the message and every living seat's priority but leaves the prompt state alone;
	 * reportError uses it after logging.
	 */
	public final void clearTargets() {
		screen.message = "";
		for (int j = 1; j <= 8; j++) {
			if (state.players[j].dead == false) {
				state.players[j].priority = 0;
			}
		}
	}

}
