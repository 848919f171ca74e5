package excel.skill;

import excel.ui.ExcelSGS;

import java.util.ArrayList;

/**
 * The state of one battle, shared by the engine, the AI and the battle view. Seats are
 * players[1..8]; players[0] is a placeholder seat that stays dead.
 */
public final class GameState {

	public ExcelSGS game;
	public Player[] players = new Player[9];
	public Player actor;

	// -1 not started, 0 running, 1 restart, 5 game over, 8 KOF death, 9 mode-90 stage end
	public int status;
	public int mode;
	public String modeName = "";
	public int currentSeat;
	public int activeSeat;
	public int attackerSeat;
	public boolean autoPlay;
	public boolean confirmed;
	public boolean paused;
	public boolean debug;
	public int pendingAction;
	public int waitRounds;

	// The human's answers
	public int selectedCard;
	public int pickIndex;
	public int colIndex;
	public int targetA;
	public int targetB;
	public int targetC;
	public int targetD;
	public String savedSkill = "";
	public String savedAction = "";
	// The choice (conversion skill) the human confirmed a prompt with; clearPrompts keeps it
	public String lastChoice = "";
	public ArrayList selectedCardIds = new ArrayList();

	public ArrayList messages = new ArrayList();
	public ArrayList messageIds = new ArrayList();
	public ArrayList logCodes = new ArrayList();
	public ArrayList logSeats = new ArrayList();
	public ArrayList processStack = new ArrayList();
	public int logCode;
	public int logDetail;
	public int logSeat;

	// The pick list the battle view shows (generals, 五谷, 固政, 攻心, 急袭/排异 cards, 七星/大雾/狂风
	// marks) with its taken flags; the two 涉猎/称象 rows (shownCards, pickedCards)
	public ArrayList<Integer> candidates = new ArrayList<Integer>();
	public ArrayList<Integer> candidateFlags = new ArrayList<Integer>();
	public ArrayList shownCards = new ArrayList();
	public ArrayList pickedCards = new ArrayList();
	// Cards put back on top of the draw pile (观星), the first is drawn first
	public ArrayList<Integer> drawPile = new ArrayList<Integer>();

	public String[] suitNames = { "红桃", "方块", "黑桃", "梅花" };
	public String[] tokens = { "杀", "雷杀", "火杀", "闪", "桃", "酒", "无懈可击" };
	public String[] altTokens = { "杀", "雷杀", "火杀", "桃", "酒", "无中生有", "过河拆桥", "顺手牵羊",
			"决斗", "借刀杀人", "南蛮入侵", "万箭齐发", "五谷丰登", "桃园结义", "铁索连环" };
	public String[] tenLabels = { "无中生有", "过河拆桥", "顺手牵羊", "决斗", "借刀杀人", "南蛮入侵",
			"万箭齐发", "五谷丰登", "桃园结义", "火攻" };
	public String[] fourLabels = { "桃", "火杀", "闪", "无懈可击" };

	// Identity seats
	public int lordSeat;

	// Battle start and the pick
	public boolean demo;
	public boolean replay;
	public boolean testMode;
	public boolean failed;
	public boolean finished;
	public boolean canPickAll;
	public boolean pickAllFlag;
	public boolean lordPicked;
	public boolean luckyRound;
	public boolean randomFlag;
	public boolean waitingPrompt;
	public int checkSum;
	public int seedA;
	public int seedB;
	public int chosenLord;
	public int chosenDeputy;
	public int deckSize;
	public int drinkCount;
	public int hoaxState;
	public int loopCount;
	public int maxLevel;
	public int requesterSeat;
	public int sourceSeat;
	public int setNumber;
	public int stepCount;
	public int burnLevelA;
	public int burnLevelB;
	public int burnLevelC;
	public int counterI, counterJ, counterK, counterM, counterN, counterO, counterP, counterQ, counterR,
			counterS, counterT, counterU;
	public String chosenTrickName = "";
	public String convertedCardName = "";
	public String pendingSkill = "";
	public String lastGroup = "";
	public String lastTag = "";
	public ArrayList reservedHeroes = new ArrayList();
	public ArrayList poolA = new ArrayList();
	public ArrayList poolAFlags = new ArrayList();
	public ArrayList poolB = new ArrayList();
	public ArrayList poolBFlags = new ArrayList();

	// KOF and campaign
	public int kofStage;
	public int kofGroups;
	public int campaignStage;
	public String formation = "";
	public int battleRound;
	public int bossLevel;
	public int reviveMode;
	public boolean playerSwapPending;
	public boolean opponentSwapPending;
	public boolean postDeathPhase;
	public boolean playerOut;

	// Turn flow
	public int seatA;
	public int seatB;
	public int seatC;
	public int lastSeat;
	public int roundCount;
	public String sideState = "";
	public int choiceIndex;
	public int choiceCount;
	public int choiceSeat;
	public int chosenSuit;
	public int viewedCard;
	public int hintCard;
	public int hintCount;
	public int pendingTarget;
	public int pendingSource;
	public int discardFlag;
	public int hitTally;
	public int killTally;
	public int playTally;
	public boolean pendingInput;
	public boolean replayMode;
	public boolean spectateMode;
	public String actionHint = "";
	public String actionTarget = "";
	public String markText = "";
	public String markDetail = "";
	public String turnNote = "";
	public ArrayList eventQueue = new ArrayList();
	public ArrayList triggerQueue = new ArrayList();
	public ArrayList tempList = new ArrayList();
	public ArrayList yieldedCards = new ArrayList();

	// AI markers (BattleAi, CardPlanner)
	public String pendingCard = "";
	public String defaultText = "";
	public int lastAttacker;
	public int lastTarget;
	public int targetingSeat;
	public int lastActorSeat;

	// Skill work lists and markers (SkillHandler)
	public ArrayList<Integer> candidateIds = new ArrayList<Integer>();
	public ArrayList<Integer> candidateSlots = new ArrayList<Integer>();
	public ArrayList<Integer> chosenIds = new ArrayList<Integer>();
	public ArrayList<Integer> extraIds = new ArrayList<Integer>();
	public ArrayList<Integer> spare = new ArrayList<Integer>();
	public ArrayList targetChoices = new ArrayList();
	public int choosingSeat;
	public int delayedTricks;
	public int giveCount;
	public int giveTargetSeat;
	public int lastTargetSeat;
	public int locked2;
	public int protectedSeat;
	public int selectMode;
	public int shownSeat;
	public boolean hasPendingTarget;
	public boolean skipAll;
	public boolean unlimitedSkills;
	public String lastCardName = "";
	public String cardName = "";

	// The shell's battle flags: escape refused while locked, demo without animation
	public boolean locked;
	public boolean skipAnimation;

	// The battle view's own state (panels, report, counters)
	public ArrayList chosenCards = new ArrayList();
	public ArrayList chosenTargets = new ArrayList();
	public ArrayList pickedTargets = new ArrayList();
	public int cardCount, counterA, counterB, dragonCharges, expGained, extraUses, fireTargetA,
			fireTargetB, fireTargetC, firstTarget;
	public int secondTarget, firstUses, secondUses, fortuneCount, giftCount, handLimit, killRequested,
			levelValue, linkTargetA, linkTargetB, linkTargetC, localSeat, loyalValue,
			meritGained, pendingCount, pickLimit, playCardId;
	public int playerCount, reportResult, requiredFlag, spiritLimit, stateFlag, targetHandSize,
			wineFlag, guhuoUses, dragonSoulUses;
	public boolean capturing, detailShown, drawFailed, errorOccurred, fastForward, inputLocked, loyal,
			registered, selectionActive, showHands, soundBlocked, spectator, stageActive,
			waiting;
	public String judgeResult = "";
	public String linkSource = "";
	public String labelValue = "";
	public String paramSuit = "";
	public String pendingPrompt = "";
	public String requiredCard = "";
	public String shownSuit = "";
	public String pendingName = "";
	public String dragonName = "";

	public GameState(ExcelSGS game) {
		this.game = game;
		this.status = -1;
	}

	/**
	 * The seat whose turn it is; the battle view treats seat 1 as the human acting (点将 sets it
	 * before the turns start, startTurn sets it again).
	 */
	public final void setPhase(int seat) {
		this.currentSeat = seat;
	}

	/**
	 * Rebuilds the pick grid (点将) with the free, enabled generals of one kingdom, by the same
	 * rules as the full list BattleManager builds. Tabs 1 to 5 are 魏 蜀 吴 群 神; any other tab
	 * lists every kingdom.
	 */
	public final void selectFaction(int tab) {
		String[] kingdoms = { "", "魏", "蜀", "吴", "群", "神" };
		candidates.clear();
		candidateFlags.clear();
		for (int idx = 1; idx < CardRegistry.generals.length; idx++) {
			General general = CardRegistry.generals[idx];
			if (!general.enabled || general.side != 0) {
				continue;
			}
			if (tab >= 1 && tab <= 5 && general.faction != kingdoms[tab]) {
				continue;
			}
			String pack = general.pack;
			if ((pack != "一将成名" && pack != "SP专属" && pack != "新将" && !general.special)
					|| (game.chanceValue > 0 && game.cheatFlag == 0)) {
				candidates.add(Integer.valueOf(idx));
				candidateFlags.add(Integer.valueOf(0));
			}
		}
	}
}
