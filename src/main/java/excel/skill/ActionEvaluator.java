package excel.skill;

import android.content.SharedPreferences;

import excel.ui.ExcelSGS;

import java.util.ArrayList;
import java.util.Random;

/**
 * The rules engine of a battle (BattleManager.skills): the draw pile, damage and health loss,
 * judgement, the 杀/闪/无懈可击 responses, dying and death with the win check, distance and
 * range, the friend/enemy tests, the card effects (applyEffect) and the AI play step.
 * Card effects that BattleAi and CardPlanner already carry out are dispatched to them.
 */
public final class ActionEvaluator {
	BattleManager engine;
	GameState state;
	ExcelSGS settings;
	// The battle's one source of chance (deck, AI rolls, skills), so that a seed replays a game.
	public static Random random = new Random();

	// acts[a][b] > 0: seat a helped seat b, < 0: a harmed b (read by the identity guess and the AI score)
	private final int[][] acts = new int[9][9];
	// AI play steps taken in the current play phase (a guard against a step that plays nothing)
	private int autoSteps;
	private Player autoPlayer;

	public ActionEvaluator(BattleManager engine) {
		this.engine = engine;
		this.state = engine.state;
		this.settings = engine.settings;
	}

	// ---- Time and display

	/**
	 * The engine thread waits ms, so that a play can be followed on screen. With the AI wait
	 * setting at 0 nothing waits; a paused activity holds the engine.
	 */
	public final void pauseWait(long ms) {
		if (ms <= 0 || this.state.status != 0 || this.settings.aiWaitSeconds <= 0) {
			return;
		}
		try {
			while (this.settings.activityPaused && this.state.status == 0) {
				Thread.sleep(100L);
			}
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Clears the seats' selection marks after an action.
	 */
	public final void refreshDisplay() {
		for (int i = 1; i <= 8; i++) {
			if (!this.state.players[i].dead) {
				this.state.players[i].priority = 0;
			}
		}
	}

	public final int countAlive() {
		int alive = 0;
		for (int i = 1; i <= 8; i++) {
			if (!this.state.players[i].dead) {
				alive++;
			}
		}
		return alive;
	}

	/**
	 * The number of kingdoms among the living seats (庸肆 discards that many cards).
	 */
	public final int getCount() {
		ArrayList<String> kingdoms = new ArrayList<String>();
		for (int i = 1; i <= 8; i++) {
			Player p = this.state.players[i];
			if (!p.dead && !kingdoms.contains(p.kingdom)) {
				kingdoms.add(p.kingdom);
			}
		}
		return kingdoms.size();
	}

	// ---- The deck

	public static int pointOf(int cardId) {
		return cardId > 0 ? CardRegistry.deck[cardId].number : 0;
	}

	/**
	 * Takes the next card off the draw pile: a card put on top (state.drawPile) first, else a
	 * random card of the pile (owner 0). When the pile is empty, the discard pile (owner -1) is
	 * shuffled back into it. The caller sets the card's new owner. 0 means no card is left.
	 */
	public final int pickRandomCard() {
		while (this.state.drawPile.size() > 0) {
			int cardId = ((Integer) this.state.drawPile.remove(0)).intValue();
			if (cardId > 0 && (CardRegistry.deck[cardId].owner == 0 || CardRegistry.deck[cardId].owner == -1)) {
				return cardId;
			}
		}
		int cardId = randomPileCard();
		if (cardId == 0) {
			for (int i = 1; i < CardRegistry.deck.length; i++) {
				if (inDeck(i) && CardRegistry.deck[i].owner == -1) {
					CardRegistry.deck[i].owner = 0;
				}
			}
			this.engine.showMessage("弃牌堆洗入牌堆");
			cardId = randomPileCard();
		}
		return cardId;
	}

	private static boolean inDeck(int cardId) {
		return CardRegistry.deck[cardId] != null && CardRegistry.deck[cardId].enabled;
	}

	private static int drawableCount() {
		int count = 0;
		for (int i = 1; i < CardRegistry.deck.length; i++) {
			if (inDeck(i) && (CardRegistry.deck[i].owner == 0 || CardRegistry.deck[i].owner == -1)) {
				count++;
			}
		}
		return count;
	}

	private static int randomPileCard() {
		int count = 0;
		for (int i = 1; i < CardRegistry.deck.length; i++) {
			if (inDeck(i) && CardRegistry.deck[i].owner == 0) {
				count++;
			}
		}
		if (count == 0) {
			return 0;
		}
		int pick = random.nextInt(count);
		for (int i = 1; i < CardRegistry.deck.length; i++) {
			if (inDeck(i) && CardRegistry.deck[i].owner == 0 && pick-- == 0) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * p draws n cards into the hand. false when not a single card could be drawn.
	 */
	public final boolean castSkills(Player p, int n) {
		boolean drawn = false;
		for (int i = 0; i < n; i++) {
			int cardId = pickRandomCard();
			if (cardId <= 0) {
				break;
			}
			p.addCard(cardId);
			drawn = true;
		}
		return drawn;
	}

	/**
	 * p takes the top n cards of the draw pile (秘计: the cards looked at).
	 */
	public final void giveViewedCards(Player p, int n) {
		castSkills(p, n);
		this.engine.addMessage(p.seat, 0, "获得了" + n + "张牌");
	}

	// ---- Searches in a shown list of cards (五谷丰登, 观星 ...): index of an entry with owner 0

	private static boolean matches(int cardId, String key) {
		if (cardId <= 0 || key == null || key.length() == 0) {
			return false;
		}
		return key.equals(CardRegistry.deck[cardId].name) || key.equals(CardRegistry.deck[cardId].suit)
				|| key.equals(CardRegistry.deck[cardId].category) || key.equals(CardRegistry.deck[cardId].type);
	}

	private static boolean isFree(ArrayList owners, int index) {
		return ((Integer) owners.get(index)).intValue() == 0;
	}

	public static int indexByText(ArrayList ids, ArrayList owners, String key) {
		return indexByTypeRange(ids, owners, key, 1, 13);
	}

	public static int indexByTextPair(ArrayList ids, ArrayList owners, String a, String b) {
		for (int i = 0; i < ids.size(); i++) {
			int cardId = ((Integer) ids.get(i)).intValue();
			if (isFree(owners, i) && (matches(cardId, a) || matches(cardId, b))) {
				return i;
			}
		}
		return -1;
	}

	public static int indexByTextAndType(ArrayList ids, ArrayList owners, String a, String b, String c) {
		for (int i = 0; i < ids.size(); i++) {
			int cardId = ((Integer) ids.get(i)).intValue();
			if (isFree(owners, i) && matches(cardId, a) && (matches(cardId, b) || matches(cardId, c))) {
				return i;
			}
		}
		return -1;
	}

	public static int indexByTypeRange(ArrayList ids, ArrayList owners, String key, int lo, int hi) {
		for (int i = 0; i < ids.size(); i++) {
			int cardId = ((Integer) ids.get(i)).intValue();
			int point = pointOf(cardId);
			if (isFree(owners, i) && matches(cardId, key) && point >= lo && point <= hi) {
				return i;
			}
		}
		return -1;
	}

	public static int findCardIndexWithFlag(ArrayList ids, ArrayList owners, String key, int point, boolean red) {
		for (int i = 0; i < ids.size(); i++) {
			int cardId = ((Integer) ids.get(i)).intValue();
			String suit = isFree(owners, i) ? CardRegistry.deck[cardId].suit : "";
			if (isFree(owners, i) && matches(cardId, key) && pointOf(cardId) > point
					&& (!red || suit == "红桃" || suit == "方块")) {
				return i;
			}
		}
		return -1;
	}

	public static int pickRandomFree(ArrayList owners) {
		int count = 0;
		for (int i = 0; i < owners.size(); i++) {
			if (isFree(owners, i)) {
				count++;
			}
		}
		if (count == 0) {
			return -1;
		}
		int pick = random.nextInt(count);
		for (int i = 0; i < owners.size(); i++) {
			if (isFree(owners, i) && pick-- == 0) {
				return i;
			}
		}
		return -1;
	}

	// ---- Discarding

	/**
	 * How much the AI wants to keep a card: the lowest goes first.
	 */
	private static int keepValue(int cardId) {
		String name = CardRegistry.deck[cardId].name;
		if (name == "桃") {
			return 9;
		}
		if (name == "无懈可击") {
			return 8;
		}
		if (name == "闪") {
			return 7;
		}
		if (name == "酒" || name == "无中生有") {
			return 6;
		}
		if (isSlash(name)) {
			return 5;
		}
		if (CardRegistry.deck[cardId].category == "锦囊牌") {
			return 4;
		}
		return CardRegistry.deck[cardId].category == "装备牌" ? 3 : 2;
	}

	/**
	 * The hand position of p's weakest card other than exclude, 0 for none.
	 */
	public static int resolveOperand(Player p, int exclude, String tag) {
		int best = 0;
		int bestValue = 99;
		for (int pos = 1; pos <= p.getCardCount(); pos++) {
			int value = keepValue(p.getCardAt(pos));
			if (pos != exclude && value < bestValue) {
				best = pos;
				bestValue = value;
			}
		}
		return best;
	}

	/**
	 * The hand position p gives away or discards first.
	 */
	public static int rangeOf(Player p) {
		return resolveOperand(p, 0, "");
	}

	/**
	 * p discards n hand cards of the AI's choice.
	 */
	public final void discardCards(Player p, int n) {
		for (int i = 0; i < n; i++) {
			int pos = resolveOperand(p, 0, "");
			if (pos == 0) {
				return;
			}
			p.discardCard(pos, "弃牌");
		}
	}

	/**
	 * p has lost cardId (discarded, dismantled, taken): the card-loss skills react, and losing the
	 * 玉玺 costs two hand cards.
	 */
	public final void notifyOthers(Player p, int cardId) {
		if (cardId > 0 && CardRegistry.deck[cardId].name == "玉玺") {
			this.engine.moves.handleJadeLoss(p);
		}
		p.activateSkill("伤逝");
		p.activateSkill("绝境!");
		p.activateSkill("连营!");
		if (cardId > 0 && CardRegistry.deck[cardId].category == "装备牌" && p.canTrigger("枭姬")) {
			p.context.lament(p);
		}
	}

	public final void notifyOthers(Player p, ArrayList cardIds) {
		for (int i = 0; i < cardIds.size(); i++) {
			int cardId = ((Integer) cardIds.get(i)).intValue();
			if (CardRegistry.deck[cardId].name == "玉玺") {
				this.engine.moves.handleJadeLoss(p);
			}
		}
		if (cardIds.size() > 0) {
			notifyOthers(p, 0);
		}
	}

	// ---- Damage, health, dying, death

	private static boolean isSlash(String name) {
		return name == "杀" || name == "雷杀" || name == "火杀";
	}

	/**
	 * n damage to victim from src (null = no source) through the card of rec. Fire (火杀, 火攻)
	 * and thunder (雷杀, 闪电) pass along the chain (连环). false when the victim died or the
	 * battle stopped.
	 */
	public final boolean tryAttackWithCommand(Player victim, Player src, int n, GameState2 rec) {
		if (this.state.status != 0 || victim == null || victim.dead || n <= 0) {
			return false;
		}
		String cardName = rec == null ? "" : rec.nameText;
		if ((cardName == null || cardName.length() == 0) && rec != null && rec.ranks.size() > 0) {
			int cardId = ((Integer) rec.ranks.get(0)).intValue();
			cardName = cardId > 0 ? CardRegistry.deck[cardId].name : "";
		}
		String element = "";
		if (cardName == "火杀" || cardName == "火攻") {
			element = "火";
		} else if (cardName == "雷杀" || cardName == "闪电") {
			element = "雷";
		}
		int base = n;
		String armour = victim.getShieldName(src);
		if (armour == "藤甲" && element == "火") {
			n++;
		}
		if (armour == "白银狮子" && n > 1) {
			n = 1;
			this.engine.addMessage(victim.seat, 0, "的白银狮子抵消了多余的伤害");
		}
		victim.hp -= n;
		this.engine.addMessageWithFlag(victim.seat, 0, "受到" + n + "点" + element + "伤害", true);
		if (src != null) {
			victim.lastKillerSide = src.seat;
			performAction(src, victim, "杀");
		}
		if (victim.hp <= 0 && !resolveDying(victim, cardName, src)) {
			killPlayer(victim, src, true);
		}
		if (!victim.dead && this.state.status == 0) {
			afterDamage(victim, src, n, rec);
		}
		// The chain passes elemental damage on once to every other chained seat.
		if (element != "" && victim.immune) {
			victim.immune = false;
			for (int i = 1; i <= 8 && this.state.status == 0; i++) {
				Player other = this.state.players[(victim.seat + i - 1) % 8 + 1];
				if (other != victim && !other.dead && other.immune) {
					other.immune = false;
					this.engine.addMessage(other.seat, 0, "受到连环伤害");
					tryAttackWithCommand(other, src, base, rec);
				}
			}
		}
		return !victim.dead && this.state.status == 0;
	}

	private void afterDamage(Player victim, Player src, int n, GameState2 rec) {
		// 虎牢关: 吕布 at half health or less ends the first stage.
		if (this.state.mode == 90 && victim.seat == this.state.lordSeat && !this.state.postDeathPhase
				&& victim.hp * 2 <= victim.maxHp) {
			this.state.status = 9;
			return;
		}
		victim.activateSkill("智迟");
		// The damage skills of the victim (SkillHandler): 遗计, 奸雄, 节命, 刚烈; then 权计 (Player).
		SkillHandler skills = victim.context;
		if (victim.canTrigger("遗计")) {
			skills.triggerSkill(victim, n);
		}
		if (victim.canTrigger("奸雄") && rec != null && this.state.status == 0) {
			skills.drawCards(victim, rec);
		}
		if (victim.canTrigger("节命") && this.state.status == 0) {
			skills.drawCards(victim, n);
		}
		if (victim.canTrigger("刚烈") && src != null && !src.dead && this.state.status == 0) {
			skills.qipai(victim, src);
		}
		for (int i = 0; i < n && this.state.status == 0; i++) {
			victim.activateSkill("权计");
		}
	}

	/**
	 * Health loss when src is null (no armour, no damage skills), else damage with reason as the
	 * card name. false when the victim died or the battle stopped.
	 */
	public final boolean damage(Player victim, Player src, int n, String reason) {
		if (src != null) {
			GameState2 rec = new GameState2();
			rec.nameText = reason;
			return tryAttackWithCommand(victim, src, n, rec);
		}
		if (this.state.status != 0 || victim == null || victim.dead || n <= 0) {
			return false;
		}
		victim.hp -= n;
		this.engine.addMessageWithFlag(victim.seat, 0, "失去" + n + "点体力", true);
		if (victim.hp <= 0 && !resolveDying(victim, reason, null)) {
			killPlayer(victim, null, false);
		}
		return !victim.dead && this.state.status == 0;
	}

	/**
	 * p is dying: from the seat whose turn it is, every living seat may give 桃 (p itself also
	 * 酒) until p is above 0. true when p survives.
	 */
	public final boolean resolveDying(Player p, String tag, Player src) {
		if (p.hp > 0) {
			return true;
		}
		if (p.dead || this.state.status != 0) {
			return false;
		}
		p.dying = true;
		this.engine.addMessageWithFlag(p.seat, 0, "濒死，需要" + (1 - p.hp) + "个桃", true);
		if (p.canTrigger("涅槃") && p.findCardId("涅槃") == 0 && p.context.discardAllHand(p) && p.hp > 0) {
			p.dying = false;
			return true;
		}
		int seat = this.state.currentSeat >= 1 && this.state.currentSeat <= 8 ? this.state.currentSeat : p.seat;
		for (int step = 0; step < 8 && p.hp <= 0 && this.state.status == 0; step++) {
			Player helper = this.state.players[seat];
			while (!helper.dead && p.hp <= 0 && this.state.status == 0 && offerPeach(helper, p)) {
				continue;
			}
			seat = seat % 8 + 1;
		}
		p.dying = false;
		return p.hp > 0;
	}

	private boolean offerPeach(Player helper, Player p) {
		GameState2 pick = new GameState2();
		int pos;
		if (helper.seat == 1 && !this.state.autoPlay) {
			if (findEffect(helper, "桃", pick) == 0 && (helper != p || findEffect(helper, "酒", pick) == 0)) {
				return false;
			}
			this.state.drinkCount = helper == p ? 1 : 0;
			pick.reset();
			if (!askHuman(helper, "救命", p.name + "濒死，是否出【桃】？", pick)) {
				return false;
			}
			pos = ((Integer) pick.scores.get(0)).intValue();
			String effect = helper.getCardEffect(pos, pick.title);
			if (effect != "桃" && (effect != "酒" || helper != p)) {
				return false;
			}
		} else {
			if (!canReach(helper, p)) {
				return false;
			}
			pos = findEffect(helper, "桃", pick);
			if (pos == 0 && helper == p) {
				pos = findEffect(helper, "酒", pick);
			}
			if (pos == 0) {
				return false;
			}
		}
		int cardId = helper.getCardAt(pos);
		helper.discardCard(pos, "");
		this.engine.addHeroMessageFull(helper.seat, p.seat, "救" + p.name, true, cardId, "桃", pick.title);
		p.recoverHealth(helper, 1, true);
		performAction(helper, p, "救命");
		return true;
	}

	/**
	 * p dies: the identity is shown, every card of p goes to the discard pile, a killed rebel
	 * gives the killer 3 cards and a lord who kills a loyalist loses all cards; then the win check.
	 */
	public final void killPlayer(Player p, Player killer, boolean reward) {
		if (p.dead) {
			return;
		}
		p.dead = true;
		p.dying = false;
		p.setDisplayName(p.label);
		this.engine.addMessageWithFlag(p.seat, 0, "阵亡！身份是" + p.label, true);
		dropAllCards(p);
		if (this.state.mode == 90 && p.seat != this.state.lordSeat) {
			// 虎牢关: a fallen rebel regroups for six rounds (Player.triggerSkillEnd brings it back).
			p.reviveRounds = 6;
		}
		if (reward && killer != null && killer != p && !killer.dead && (this.state.mode == 5 || this.state.mode == 8)) {
			if (p.label == "反贼") {
				this.engine.addMessage(killer.seat, 0, "杀死反贼，摸3张牌");
				castSkills(killer, 3);
			} else if (p.label == "忠臣" && killer.label == "主公") {
				this.engine.addMessage(killer.seat, 0, "杀死忠臣，弃置所有牌");
				dropAllCards(killer);
			}
		}
		checkGameOver(p);
	}

	private void dropAllCards(Player p) {
		while (p.getCardCount() > 0) {
			p.discardCard(1, "");
		}
		int[] slots = {22, 26, 27, 28, 29, 30, 31};
		for (int i = 0; i < slots.length; i++) {
			p.discardCard(slots[i], "");
		}
		ArrayList[] piles = {p.delayedTricks, p.attackers};
		for (int i = 0; i < piles.length; i++) {
			for (int j = 0; j < piles[i].size(); j++) {
				CardRegistry.deck[((Integer) piles[i].get(j)).intValue()].owner = -1;
			}
			piles[i].clear();
		}
	}

	private void checkGameOver(Player dead) {
		if (this.state.status != 0) {
			return;
		}
		if (this.state.mode == 22) {
			// KOF: the fallen general is marked as played; the side goes on with its next one while
			// one is left.
			Player side = this.state.players[dead.seat];
			int index = side.roleList.indexOf(Integer.valueOf(side.level));
			if (index >= 0) {
				side.equipList.set(index, Integer.valueOf(1));
			}
			// The report (战报): seat 1's general in play wins when the other side's falls and loses
			// when it falls; its first, second and third general's wins and losses are the
			// counters that startTurn clears.
			Player me = this.state.players[1];
			int mine = me.roleList.indexOf(Integer.valueOf(me.level));
			switch (2 * mine + (dead.seat == 1 ? 1 : 0)) {
				case 0 -> this.state.counterI++;
				case 1 -> this.state.counterJ++;
				case 2 -> this.state.counterK++;
				case 3 -> this.state.counterM++;
				case 4 -> this.state.counterN++;
				case 5 -> this.state.counterO++;
			}
			boolean more = side.equipList.contains(Integer.valueOf(0)) || dead.seat == 5 && side.skillList.size() > 0;
			if (more) {
				this.state.status = 8;
				if (dead.seat == 1) {
					this.state.playerSwapPending = true;
				} else {
					this.state.opponentSwapPending = true;
				}
				return;
			}
			finishGame(this.state.players[dead.seat == 1 ? 5 : 1].label);
			return;
		}
		if (this.state.mode == 33) {
			// 3v3: the side whose leader (主公 or 内奸) falls loses.
			if (dead.label == "主公") {
				finishGame("内奸反贼");
			} else if (dead.label == "内奸") {
				finishGame("主公忠臣");
			}
			return;
		}
		boolean lord = false;
		boolean rebels = false;
		boolean spy = false;
		int alive = 0;
		for (int i = 1; i <= 8; i++) {
			Player p = this.state.players[i];
			if (!p.dead) {
				alive++;
				lord |= p.label == "主公";
				rebels |= p.label == "反贼";
				spy |= p.label == "内奸";
			}
		}
		if (!lord) {
			finishGame(spy && alive == 1 ? "内奸" : "反贼");
		} else if (!rebels && !spy) {
			finishGame("主公忠臣");
		}
	}

	/**
	 * The battle is over: winners holds the identities of the winning side.
	 */
	private void finishGame(String winners) {
		for (int i = 0; i < this.acts.length; i++) {
			java.util.Arrays.fill(this.acts[i], 0);
		}
		// The log takes no line once the status has left 0, so the result is logged first.
		this.engine.showMessage("游戏结束，" + winners + "获胜！");
		Player human = this.state.players[1];
		boolean won = human.label != "" && winners.contains(human.label);
		this.state.reportResult = won ? 1 : 0;
		this.engine.showMessage(won ? "您获胜了！" : "您失败了！");
		this.state.status = 5;
		if (this.state.demo) {
			return;
		}
		ExcelSGS game = this.settings;
		game.totalBattles++;
		if (won) {
			game.winTotal++;
			if (human.label == "主公") {
				game.zhuWin++;
			} else if (human.label == "忠臣") {
				game.zhongWin++;
			} else if (human.label == "反贼") {
				game.fanWin++;
			} else {
				game.neiWin++;
			}
			if (human.gender == "女") {
				game.womanWin++;
			} else {
				game.manWin++;
			}
		}
		// 曹操传: a won stage opens the next one (BattleManager plays CCPassNo + 1); 典韦 or 郭嘉 fallen
		// in it stays out of the later stages (BattleManager.buildCandidatePool).
		if (this.state.mode == 88 && won && this.state.campaignStage > game.ccPassNumber) {
			game.ccPassNumber = this.state.campaignStage;
		}
		if (game.totalModulus > 0) {
			game.totalCheckValue = game.totalBattles % game.totalModulus;
		}
		if (game.prefs != null) {
			SharedPreferences.Editor editor = game.prefs.edit();
			editor.putInt("Total", game.totalBattles);
			editor.putInt("WinTotal", game.winTotal);
			editor.putInt("ZhuWin", game.zhuWin);
			editor.putInt("ZhgWin", game.zhongWin);
			editor.putInt("FanWin", game.fanWin);
			editor.putInt("NeiWin", game.neiWin);
			editor.putInt("ManWin", game.manWin);
			editor.putInt("WomanWin", game.womanWin);
			editor.putInt("CCPassNo", game.ccPassNumber);
			for (int i = 1; i <= 8; i++) {
				Player p = this.state.players[i];
				if (this.state.mode == 88 && p.dead && (p.name == "典韦" || p.name == "郭嘉")) {
					editor.putInt(p.name == "典韦" ? "DianweiDie" : "GuojiaDie", 1);
				}
			}
			editor.commit();
		}
	}

	/**
	 * The lowest health among the living seats; others leaves p out.
	 */
	public final int minHealth(Player p, boolean others) {
		int min = 99;
		for (int i = 1; i <= 8; i++) {
			Player q = this.state.players[i];
			if (!q.dead && (!others || q != p) && q.hp < min) {
				min = q.hp;
			}
		}
		return min;
	}

	// ---- Judgement

	/**
	 * Would card rec.targetIndex make p's judgement of kind rec.status pass (p escapes, or the
	 * effect the judgement asks for comes about)?
	 */
	public static boolean updateDisplayFlag(Player p, GameState2 rec) {
		int cardId = rec.targetIndex;
		if (cardId <= 0) {
			return false;
		}
		String kind = rec.status;
		String suit = p != null ? p.getCardSuit(cardId) : CardRegistry.deck[cardId].suit;
		int point = pointOf(cardId);
		boolean red = suit == "红桃" || suit == "方块";
		if (kind == "闪电") {
			return suit != "黑桃" || point < 2 || point > 9;
		}
		if (kind == "乐") {
			return suit == "红桃";
		}
		if (kind == "断") {
			return suit == "梅花";
		}
		if (kind == "雷击") {
			return suit != "黑桃";
		}
		if (kind == "洛神") {
			return !red;
		}
		return red;
	}

	/**
	 * p's judgement of kind: a card off the pile, which the seats with 鬼才/鬼道 may replace, then
	 * to the discard pile (洛神: a passing card goes to p's hand). true = the check passes.
	 */
	public final boolean judge(Player p, String kind, Player src) {
		int cardId = pickRandomCard();
		if (cardId <= 0) {
			return true;
		}
		CardRegistry.deck[cardId].owner = -9;
		this.engine.addHeroMessageFull(p.seat, 0, "【" + kind + "】判定", false, cardId, "判定", "");
		GameState2 rec = new GameState2();
		rec.status = kind;
		rec.targetIndex = cardId;
		rec.hidden = updateDisplayFlag(p, rec);
		int seat = this.state.currentSeat >= 1 && this.state.currentSeat <= 8 ? this.state.currentSeat : p.seat;
		for (int step = 0; step < 8 && this.state.status == 0; step++) {
			Player q = this.state.players[seat];
			String skill = q.canTrigger("鬼才") ? "鬼才" : q.canTrigger("鬼道") ? "鬼道" : "";
			int old = rec.targetIndex;
			boolean changed = skill == "鬼才" ? q.context.ghostTalent(q, p, src, rec)
					: skill == "鬼道" && q.context.chooseSkillCard(q, p, src, rec);
			if (changed && rec.targetIndex != old) {
				q.discardCard(rec.luck, "");
				CardRegistry.deck[rec.targetIndex].owner = -9;
				if (skill == "鬼道") {
					q.addCard(old);
				} else {
					CardRegistry.deck[old].owner = -1;
				}
				this.engine.addHeroMessageFull(q.seat, p.seat, "改判", true, rec.targetIndex, skill, skill);
			}
			seat = seat % 8 + 1;
		}
		boolean pass = updateDisplayFlag(p, rec);
		if (kind == "洛神" && pass && !p.dead) {
			p.addCard(rec.targetIndex);
		} else {
			CardRegistry.deck[rec.targetIndex].owner = -1;
		}
		this.engine.addMessage(p.seat, 0, "【" + kind + "】判定" + (pass ? "成立" : "不成立"));
		return pass;
	}

	// ---- Responses

	private static final String[] CONVERSIONS = {"武圣", "龙胆", "倾国", "急救"};

	/**
	 * The hand position of p's first card that plays as name (also through p's conversion
	 * skills, whose name then goes to out.title); 0 for none. out.scores/ranks get the card.
	 */
	private static int findEffect(Player p, String name, GameState2 out) {
		for (int k = -1; k < CONVERSIONS.length; k++) {
			String choice = k < 0 ? "" : CONVERSIONS[k];
			if (k >= 0 && !p.canTrigger(choice)) {
				continue;
			}
			for (int pos = 1; pos <= p.getCardCount(); pos++) {
				if (p.getCardEffect(pos, choice) == name) {
					out.scores.clear();
					out.ranks.clear();
					out.scores.add(Integer.valueOf(pos));
					out.ranks.add(Integer.valueOf(p.getCardAt(pos)));
					out.title = choice;
					return pos;
				}
			}
		}
		return 0;
	}

	/**
	 * The human (seat 1) is asked to answer prompt kind with hand cards; out gets the picked
	 * positions and card ids. false when the prompt was declined.
	 */
	private boolean askHuman(Player p, String kind, String message, GameState2 out) {
		this.engine.screen.skillName = kind;
		this.engine.askChoice(message);
		if (!this.state.confirmed) {
			return false;
		}
		out.scores.clear();
		out.ranks.clear();
		if (this.state.selectedCardIds.size() > 1) {
			for (int i = 0; i < this.state.selectedCardIds.size(); i++) {
				out.scores.add((Integer) this.state.selectedCardIds.get(i));
			}
		} else if (this.state.selectedCard > 0) {
			out.scores.add(Integer.valueOf(this.state.selectedCard));
		}
		for (int i = 0; i < out.scores.size(); i++) {
			out.ranks.add(Integer.valueOf(p.getCardAt(((Integer) out.scores.get(i)).intValue())));
		}
		out.title = "";
		return out.scores.size() > 0;
	}

	private void playResponse(Player p, Player to, String name, GameState2 out) {
		this.engine.addMessages(p.seat, to == null ? 0 : to.seat, "打出【" + name + "】", out.ranks, "", out.title);
		p.discardCards("", out.scores);
		pauseWait(500L);
	}

	/**
	 * resp is asked for a 杀 (to src). The human gets the prompt tag ("被决斗" when blank); the AI
	 * plays one when it holds one, two cards as one with 丈八蛇矛, and answers a 激将 only for a
	 * friend. The cards are played; true = a 杀 was played.
	 */
	public final boolean respondKill(Player resp, Player src, String tag, String extra, GameState2 out) {
		out.reset();
		if (resp.dead || this.state.status != 0) {
			return false;
		}
		if (resp.seat == 1 && !this.state.autoPlay) {
			if (findEffect(resp, "杀", out) == 0 && (resp.getTitle() != "丈八蛇矛" || resp.getCardCount() < 2)) {
				return false;
			}
			if (!askHuman(resp, tag == "" ? "被决斗" : tag, "请出一张【杀】", out)) {
				return false;
			}
		} else {
			if (tag.startsWith("被激将") && !canReach(resp, src)) {
				return false;
			}
			if (findEffect(resp, "杀", out) == 0 && this.engine.events.selectTwoCards(resp, out) == 0) {
				// The others now know that this seat holds no 杀.
				resp.duelSlotA = -1;
				return false;
			}
		}
		resp.duelSlotA = 1;
		playResponse(resp, src, "杀", out);
		return true;
	}

	/**
	 * resp is asked for a 闪 against att: 八卦阵 first, then a card (the human: prompt tag,
	 * "被杀" when blank). The cards are played; true = dodged.
	 */
	public final boolean respondDodge(Player resp, Player att, String tag, Player src2, String kind, GameState2 ctx, GameState2 out) {
		out.reset();
		if (resp.dead || this.state.status != 0) {
			return false;
		}
		boolean human = resp.seat == 1 && !this.state.autoPlay;
		if (resp.getShieldName(att) == "八卦阵" || resp.armor == 0 && resp.canTrigger("八阵")) {
			boolean use = true;
			if (human) {
				this.engine.askConfirm("是否发动【八卦阵】？");
				use = this.state.confirmed;
			}
			if (use && judge(resp, "八卦阵", att)) {
				out.title = "八卦阵";
				this.engine.addMessageWithFlag(resp.seat, 0, "的八卦阵判定成功，视为出【闪】", true);
				return true;
			}
		}
		if (human) {
			if (findEffect(resp, "闪", out) == 0 || !askHuman(resp, tag == "" ? "被杀" : tag, "请出一张【闪】", out)) {
				return false;
			}
		} else if (findEffect(resp, "闪", out) == 0) {
			return false;
		}
		playResponse(resp, att, "闪", out);
		return true;
	}

	/**
	 * One step of the 无懈可击 chain against the trick card aimed at origin by root. chained: the
	 * trick helps origin; chain.hidden != chained means it is cancelled at present. The human is
	 * asked, the AI plays 无懈可击 when BattleAi.isValidAttackPath wants the outcome turned; true =
	 * played (chain.ranks/title set).
	 */
	public final boolean performSkill(Player seat, Player origin, Player root, String card, boolean chained, GameState2 chain) {
		chain.scores.clear();
		chain.ranks.clear();
		chain.title = "";
		if (seat.dead || this.state.status != 0) {
			return false;
		}
		GameState2 pick = new GameState2();
		if (findEffect(seat, "无懈可击", pick) == 0) {
			return false;
		}
		if (seat.seat == 1 && !this.state.autoPlay) {
			if (!askHuman(seat, "无懈", origin.name + "的【" + card + "】，是否使用【无懈可击】？", pick)) {
				return false;
			}
		} else if (!this.engine.ai.isValidAttackPath(seat, root, origin, chain.hidden, card, chained)) {
			// BattleAi decides whether turning the outcome is worth it for this seat.
			return false;
		}
		chain.scores.addAll(pick.scores);
		chain.ranks.addAll(pick.ranks);
		chain.title = pick.title;
		playResponse(seat, origin, "无懈可击", chain);
		return true;
	}

	// ---- Card effects

	/**
	 * Plays a card for actor; the codes are those of BattleManager.resolveCard.
	 */
	public final void applyEffect(int code, Player actor, GameState2 rec) {
		if (this.state.status != 0 || actor.dead) {
			return;
		}
		switch (code) {
			case 1:
				// CardPlanner reads the targets from ownerCard, hand, deck and grave.
				if (rec.hero != null) {
					rec.grave = rec.deck;
					rec.deck = rec.hand;
					rec.hand = rec.hero;
					rec.hero = null;
				}
				this.engine.events.playCardAction(actor, rec);
				break;
			case 3:
				this.engine.events.confirmAction(actor, rec);
				break;
			case 4:
				this.engine.events.markSelected(actor, rec);
				break;
			case 5:
				this.engine.ai.activateBountifulHarvest(actor, rec);
				break;
			case 6:
				if (playTrick(actor, null, "无中生有", rec) && !this.engine.ai.runReactionChain(actor, actor, "无中生有", true)) {
					castSkills(actor, 2);
				}
				break;
			case 7:
				this.engine.ai.activatePeachGarden(actor, rec);
				break;
			case 8:
				fireAttack(actor, rec.ownerCard, rec);
				break;
			case 9:
				this.engine.ai.resolveChainAction(actor, rec);
				break;
			case 10:
			case 11:
			case 12:
				placeDelayedTrick(code, actor, code == 12 ? actor : rec.ownerCard, rec);
				break;
			case 13:
				this.engine.ai.resolveSnatch(actor, rec);
				break;
			case 14:
				this.engine.ai.resolveDismantle(actor, rec);
				break;
			case 15:
				this.engine.ai.activateInvasion(actor, rec);
				break;
			case 16:
				this.engine.ai.activateArrowRain(actor, rec);
				break;
			case 18:
				duel(actor, rec.ownerCard, rec);
				break;
			case 19:
				this.engine.ai.resolveDuelCard(actor, rec);
				break;
			default:
				break;
		}
	}

	/**
	 * Announces and plays the trick card of rec; false when the battle stopped meanwhile.
	 */
	private boolean playTrick(Player actor, Player target, String name, GameState2 rec) {
		this.state.attackerSeat = actor.seat;
		String text = (target == null ? "" : "对" + target.name) + "使用【" + name + "】";
		this.engine.addMessages(actor.seat, target == null ? 0 : target.seat, text, rec.ranks, "", rec.title);
		actor.discardCards("", rec.scores);
		pauseWait(1000L);
		return this.state.status == 0 && !actor.dead;
	}

	private void placeDelayedTrick(int code, Player actor, Player target, GameState2 rec) {
		String[] names = {"兵粮寸断", "乐不思蜀", "闪电"};
		int cardId = ((Integer) rec.ranks.get(0)).intValue();
		int pos = ((Integer) rec.scores.get(0)).intValue();
		int held = code == 10 ? target.supplyShortageSlot : code == 11 ? target.indulgenceSlot : target.lightningSlot;
		if (held > 0 || target.dead) {
			return;
		}
		this.state.attackerSeat = actor.seat;
		this.engine.addHeroMessageFull(actor.seat, target.seat, "对" + target.name + "使用【" + names[code - 10] + "】", true,
				cardId, names[code - 10], rec.title);
		actor.discardCard(pos, "");
		if (code == 10) {
			target.supplyShortageSlot = cardId;
		} else if (code == 11) {
			target.indulgenceSlot = cardId;
		} else {
			target.lightningSlot = cardId;
		}
		CardRegistry.deck[cardId].owner = target.seat;
		if (target != actor) {
			performAction(actor, target, names[code - 10]);
		}
		pauseWait(1000L);
	}

	/**
	 * 火攻: the target shows a hand card; if actor then discards a hand card of that suit, the
	 * target takes 1 fire damage.
	 */
	private void fireAttack(Player actor, Player target, GameState2 rec) {
		if (target == null || !playTrick(actor, target, "火攻", rec) || this.engine.ai.runReactionChain(target, actor, "火攻", false)
				|| target.dead || target.getCardCount() == 0) {
			return;
		}
		GameState2 pick = new GameState2();
		int shown;
		if (target.seat == 1 && !this.state.autoPlay && askHuman(target, "被火攻", "请展示一张手牌", pick)) {
			shown = ((Integer) pick.scores.get(0)).intValue();
		} else {
			shown = 1 + random.nextInt(target.getCardCount());
		}
		String suit = CardRegistry.deck[target.getCardAt(shown)].suit;
		this.engine.addHeroMessage(target.seat, 0, "展示了一张" + suit + "手牌", false, target.getCardAt(shown));
		int pos = 0;
		if (actor.seat == 1 && !this.state.autoPlay) {
			if (askHuman(actor, "火攻", "请弃一张" + suit + "手牌", pick)) {
				pos = ((Integer) pick.scores.get(0)).intValue();
			}
		} else if (canAttack(actor, target)) {
			int bestValue = 99;
			for (int i = 1; i <= actor.getCardCount(); i++) {
				int cardId = actor.getCardAt(i);
				if (CardRegistry.deck[cardId].suit == suit && keepValue(cardId) < bestValue) {
					pos = i;
					bestValue = keepValue(cardId);
				}
			}
		}
		if (pos == 0 || CardRegistry.deck[actor.getCardAt(pos)].suit != suit) {
			this.engine.addMessage(actor.seat, 0, "没有弃牌，火攻无效");
			return;
		}
		actor.discardCard(pos, "火攻");
		rec.nameText = "火攻";
		tryAttackWithCommand(target, actor, 1, rec);
	}

	/**
	 * 决斗: starting with the target, the two sides play 杀 in turn; the first who does not
	 * takes 1 damage from the other (BattleAi.tryPlayCard).
	 */
	private void duel(Player actor, Player target, GameState2 rec) {
		if (target == null || !playTrick(actor, target, "决斗", rec) || this.engine.ai.runReactionChain(target, actor, "决斗", false)) {
			return;
		}
		performAction(actor, target, "决斗");
		rec.nameText = "决斗";
		Player from = target;
		Player to = actor;
		while (this.state.status == 0 && !from.dead && !to.dead && !this.engine.ai.tryPlayCard(from, to, rec)) {
			Player swap = from;
			from = to;
			to = swap;
		}
	}

	// ---- Records of acts and the friend/enemy tests

	public final void performAction(Player a, Player b, String tag) {
		if (a == null || b == null || a == b) {
			return;
		}
		boolean helps = tag == "救命" || tag == "节命" || tag == "桃" || tag == "仁德";
		this.acts[a.seat][b.seat] += helps ? 1 : -1;
	}

	/**
	 * a takes or discards b's card at slot: from b's judgement zone that helps b.
	 */
	public final void playCard(Player a, Player b, String tag, int slot) {
		if (a != null && b != null && a != b) {
			this.acts[a.seat][b.seat] += slot >= 22 && slot <= 27 ? 1 : -1;
		}
	}

	// 1 = the lord's side, 2 = the rebels, 3 = the spy, 0 = not known
	private int sideOf(String label) {
		if (label == "主公" || label == "忠臣") {
			return 1;
		}
		if (label == "反贼") {
			return 2;
		}
		if (label == "内奸") {
			return this.state.mode == 33 ? 2 : 3;
		}
		return 0;
	}

	private static boolean isShown(Player p) {
		return p.label == "主公" || p.role != "" && p.role != "？";
	}

	/**
	 * The side of b as viewer knows it: shown identities, else a guess from b's acts towards the
	 * seats whose side is shown.
	 */
	private int knownSide(Player viewer, Player b) {
		// In 1v1, KOF and 3v3 the mode fixes the sides, so every seat knows the other side.
		if (b == viewer || isShown(b) || this.state.mode == 11 || this.state.mode == 22 || this.state.mode == 33) {
			return sideOf(b.label);
		}
		int score = 0;
		for (int i = 1; i <= 8; i++) {
			Player c = this.state.players[i];
			if (c != b && isShown(c) && sideOf(c.label) != 0) {
				score += this.acts[b.seat][i] * (sideOf(c.label) == 1 ? 1 : -1);
			}
		}
		return score > 0 ? 1 : score < 0 ? 2 : 0;
	}

	// 1 friend, -1 enemy, 0 neither
	private int relation(Player a, Player b) {
		if (a == b) {
			return 1;
		}
		int mine = sideOf(a.label);
		int theirs = knownSide(a, b);
		if (mine == 0 || theirs == 0) {
			return 0;
		}
		if (mine == 3) {
			if (theirs != 1) {
				return -1;
			}
			for (int i = 1; i <= 8; i++) {
				if (!this.state.players[i].dead && this.state.players[i].label == "反贼") {
					return 0;
				}
			}
			return -1;
		}
		if (theirs == 3) {
			return -1;
		}
		return mine == theirs ? 1 : -1;
	}

	/**
	 * Friend test: b is on a's side (a itself too).
	 */
	public final boolean canReach(Player a, Player b) {
		return relation(a, b) > 0;
	}

	/**
	 * Enemy test: b is against a.
	 */
	public final boolean canAttack(Player a, Player b) {
		return relation(a, b) < 0;
	}

	/**
	 * b is an enemy whom card may be used on without running into a protection.
	 */
	public final boolean canAttack(Player a, Player b, String card) {
		return canAttack(a, b) && canProtect(a, b, card);
	}

	/**
	 * b is not a's friend.
	 */
	public final boolean isHostile(Player a, Player b) {
		return relation(a, b) <= 0 && a != b;
	}

	public final boolean isNeutral(Player a, Player b) {
		return relation(a, b) == 0 && a != b;
	}

	/**
	 * b has no protection against card (空城 with an empty hand against 杀/决斗, 谦逊 against 顺/乐).
	 */
	public final boolean canProtect(Player a, Player b, String card) {
		String kind = kindOf(card);
		if (b.canTrigger("空城") && b.getCardCount() == 0 && (kind == "杀" || kind == "决斗")) {
			return false;
		}
		return !(b.canTrigger("谦逊") && (kind == "顺" || kind == "乐"));
	}

	/**
	 * b could hit c, a friend of a.
	 */
	public final boolean protects(Player a, Player b, Player c) {
		return canAttack(b, c) && canReach(a, c);
	}

	/**
	 * AI: b is worth a card: not a friend and not protected against it.
	 */
	public final boolean shouldAttack(Player a, Player b, String card) {
		return isHostile(a, b) && canProtect(a, b, card);
	}

	// ---- Distance and range

	private static String kindOf(String card) {
		if (card == "" || isSlash(card)) {
			return "杀";
		}
		if (card == "顺手牵羊") {
			return "顺";
		}
		if (card == "过河拆桥") {
			return "拆";
		}
		if (card == "乐不思蜀") {
			return "乐";
		}
		if (card == "兵粮寸断") {
			return "断";
		}
		return card;
	}

	/**
	 * Seats between a and b counting living seats the shorter way round, +1 for b's +1 horse,
	 * -1 for a's -1 horse, at least 1.
	 */
	public final int distance(Player a, Player b) {
		if (a == b) {
			return 0;
		}
		if (a.seat < 1 || b.seat < 1) {
			return 99;
		}
		int right = 0;
		for (int s = a.seat; s != b.seat; ) {
			s = s % 8 + 1;
			if (s == b.seat || !this.state.players[s].dead) {
				right++;
			}
		}
		int left = 0;
		for (int s = a.seat; s != b.seat; ) {
			s = s == 1 ? 8 : s - 1;
			if (s == b.seat || !this.state.players[s].dead) {
				left++;
			}
		}
		int d = Math.min(left, right);
		if (b.plusHorse > 0) {
			d++;
		}
		if (a.minusHorse > 0) {
			d--;
		}
		return Math.max(d, 1);
	}

	/**
	 * The nearest distance from a to another living seat.
	 */
	public final int distance(Player a) {
		int min = 99;
		for (int i = 1; i <= 8; i++) {
			Player b = this.state.players[i];
			if (b != a && !b.dead) {
				min = Math.min(min, distance(a, b));
			}
		}
		return min;
	}

	/**
	 * The weapon's range (1 without one; titleIdx is a weapon being considered) plus extra.
	 */
	public final int getAttackRange(Player p, int extra, String tag) {
		int weapon = p.titleIdx > 0 ? p.titleIdx : p.weapon;
		return (weapon > 0 ? CardRegistry.deck[weapon].range : 1) + extra;
	}

	/**
	 * b is within a's reach for card: attack range for 杀 (also ""), distance 1 for 顺/兵粮寸断,
	 * a hand card for 突袭.
	 */
	public final boolean checkTarget(Player a, Player b, String card) {
		if (b == null || b.dead || a == b) {
			return false;
		}
		String kind = kindOf(card);
		if (kind == "杀" || kind == "强袭") {
			return distance(a, b) <= getAttackRange(a, 0, card);
		}
		if (kind == "顺" || kind == "断") {
			return distance(a, b) <= 1;
		}
		if (kind == "突袭") {
			return b.getCardCount() > 0;
		}
		return true;
	}

	/**
	 * a can use cardId as 杀 on b. With mode "" a hand card must play as 杀; an equipped card
	 * (given up by 流离/强袭 ...) does not count for the range. 神速 ignores the range.
	 */
	public final boolean attackAt(Player a, Player b, String mode, int cardId) {
		if (b == null || b.dead || a == b) {
			return false;
		}
		boolean equipped = cardId > 0 && (cardId == a.weapon || cardId == a.minusHorse
				|| cardId == a.armor || cardId == a.plusHorse);
		if (mode == "" && cardId > 0 && !equipped && !playsAsSlash(a, cardId)) {
			return false;
		}
		int range = cardId > 0 && cardId == a.weapon ? 1 : getAttackRange(a, 0, mode);
		int d = distance(a, b);
		if (cardId > 0 && cardId == a.minusHorse) {
			d++;
		}
		if (d > range && !mode.startsWith("神速")) {
			return false;
		}
		return canProtect(a, b, "杀");
	}

	private static boolean playsAsSlash(Player a, int cardId) {
		for (int pos = 1; pos <= a.getCardCount(); pos++) {
			if (a.getCardAt(pos) == cardId) {
				for (int k = -1; k < CONVERSIONS.length; k++) {
					String choice = k < 0 ? "" : CONVERSIONS[k];
					if ((k < 0 || a.canTrigger(choice)) && isSlash(a.getCardEffect(pos, choice))) {
						return true;
					}
				}
				return false;
			}
		}
		return isSlash(CardRegistry.deck[cardId].name);
	}

	private static boolean hasAnyCard(Player b) {
		return b.totalCardCount() > 0 || b.supplyShortageSlot > 0 || b.indulgenceSlot > 0 || b.lightningSlot > 0;
	}

	/**
	 * a may use card (a trick's short or full name) on b.
	 */
	public final boolean isValidTarget(Player a, Player b, String card, int cardId, String title) {
		if (b == null || b.dead || a == b) {
			return false;
		}
		String kind = kindOf(card);
		if (!canProtect(a, b, kind)) {
			return false;
		}
		if (kind == "顺") {
			return distance(a, b) <= 1 && hasAnyCard(b);
		}
		if (kind == "拆") {
			return hasAnyCard(b);
		}
		if (kind == "乐") {
			return b.indulgenceSlot == 0;
		}
		if (kind == "断") {
			return b.supplyShortageSlot == 0 && distance(a, b) <= 1;
		}
		if (kind == "火攻") {
			return b.getCardCount() > 0;
		}
		return true;
	}

	// ---- AI choices

	/**
	 * AI score of using card on b, lower is better: low health and few cards first, and seats
	 * that harmed a.
	 */
	public final int evaluateAction(Player a, Player b, String card) {
		int score = 3 * b.hp + b.getCardCount();
		if (b.armor > 0) {
			score += 2;
		}
		if (b.plusHorse > 0) {
			score++;
		}
		if (this.acts[b.seat][a.seat] < 0) {
			score -= 2;
		}
		return score;
	}

	/**
	 * AI: the damage a would deal to b through 驱虎, 999 when a cannot reach b.
	 */
	public final int calcDamage(Player a, Player b, String tag) {
		if (!checkTarget(a, b, "杀")) {
			return 999;
		}
		return 1 + (b.getShieldName(a) == "藤甲" ? 0 : a.drunkLevel);
	}

	/**
	 * AI: the slot of b's card that a takes or discards: a friend's judgement zone, an enemy's
	 * armour, weapon, horses or a random hand card (32, only with cards in hand); 0 for none.
	 */
	public final int getDistance(Player a, Player b) {
		if (canReach(a, b)) {
			if (b.indulgenceSlot > 0) {
				return 26;
			}
			if (b.supplyShortageSlot > 0) {
				return 22;
			}
			return b.lightningSlot > 0 ? 27 : 0;
		}
		if (b.armor > 0) {
			return 29;
		}
		if (b.weapon > 0) {
			return 28;
		}
		if (b.getCardCount() > 0) {
			return 32;
		}
		if (b.plusHorse > 0) {
			return 30;
		}
		return b.minusHorse > 0 ? 31 : 0;
	}

	/**
	 * AI: the hand position t shows for a 拼点 (the highest point), 0 for none.
	 */
	public final int chooseCardIndex(Player t, Player src, String tag, boolean a, boolean b) {
		int best = 0;
		for (int pos = 1; pos <= t.getCardCount(); pos++) {
			if (best == 0 || pointOf(t.getCardAt(pos)) > pointOf(t.getCardAt(best))) {
				best = pos;
			}
		}
		return best;
	}

	/**
	 * AI: an area trick (南蛮入侵, 万箭齐发) hits more enemies than friends of p.
	 */
	public final boolean canTarget(Player p) {
		int balance = 0;
		for (int i = 1; i <= 8; i++) {
			Player q = this.state.players[i];
			if (q != p && !q.dead) {
				balance += canAttack(p, q) ? 1 : canReach(p, q) ? -1 : 0;
			}
		}
		return balance > 0;
	}

	/**
	 * AI: playing card helps p now (the area tricks hit more enemies; 五谷丰登/桃园结义 help at
	 * least as many friends as enemies).
	 */
	public final boolean isWinningPlay(Player p, String card) {
		if (card == "五谷丰登" || card == "桃园结义") {
			return !canTarget(p);
		}
		return canTarget(p);
	}

	/**
	 * AI: the best target of p for tag (决斗, 节命, else an enemy) into rec.ownerCard/rec.attack.
	 */
	public final boolean chooseTarget(Player p, String tag, GameState2 rec) {
		rec.attack = 0;
		rec.ownerCard = null;
		int best = 999;
		for (int i = 1; i <= 8; i++) {
			Player b = this.state.players[i];
			if (b == p || b.dead) {
				continue;
			}
			boolean ok;
			int score;
			if (tag == "节命") {
				ok = canReach(p, b) && b.getCardCount() < b.maxHp;
				score = b.getCardCount() - b.maxHp;
			} else {
				ok = canAttack(p, b) && (tag != "决斗" || isValidTarget(p, b, tag, 0, "") && BattleAi.canAttackTarget(p, b));
				score = evaluateAction(p, b, tag);
			}
			if (ok && score < best) {
				best = score;
				rec.attack = i;
				rec.ownerCard = b;
			}
		}
		return rec.attack > 0;
	}

	public final boolean judgeWithTitle(Player p, String card, String title, GameState2 rec) {
		return judgeWithTitle(p, card, title, 0, 0, 0, rec);
	}

	public final boolean judgeWithTitle(Player p, String card, String title, int cardId, GameState2 rec) {
		return judgeWithTitle(p, card, title, cardId, 0, 0, rec);
	}

	public final boolean judgeWithTitle(Player p, String card, String title, int cardId, int skip, GameState2 rec) {
		return judgeWithTitle(p, card, title, cardId, skip, 0, rec);
	}

	/**
	 * AI: the best target p can hit with cardId used as card ("杀"; "流离"; "神速1/2" without a
	 * range), not the seats skip and skip2, into rec.attack/rec.ownerCard.
	 */
	public final boolean judgeWithTitle(Player p, String card, String title, int cardId, int skip, int skip2, GameState2 rec) {
		rec.attack = 0;
		rec.ownerCard = null;
		String mode = isSlash(card) ? "" : card;
		int best = 999;
		for (int i = 1; i <= 8; i++) {
			Player b = this.state.players[i];
			if (i == skip || i == skip2 || b == p || b.dead || !isHostile(p, b) || !attackAt(p, b, mode, cardId)) {
				continue;
			}
			int score = evaluateAction(p, b, card);
			if (score < best) {
				best = score;
				rec.attack = i;
				rec.ownerCard = b;
			}
		}
		return rec.attack > 0;
	}

	// ---- Target marks for the human's choices (BattleView)

	public final boolean triggerWithCard(Player p, String kind, GameState2 rec) {
		return markTargets(p, kind, 0, null);
	}

	public final boolean triggerWithCard(Player p, String kind, String skill, GameState2 rec) {
		return markTargets(p, kind, 0, null);
	}

	/**
	 * Marks the seats p may pick for kind (priority 1, the others -1); true when there is one.
	 * With a conversion choice the card itself is not checked.
	 */
	public final boolean triggerWithCard(Player p, String kind, String choice, int cardId, GameState2 rec) {
		return markTargets(p, kind, choice == "" ? cardId : 0, null);
	}

	public final boolean triggerWithCard(Player p, String kind, String choice, int cardId, ArrayList exclude, GameState2 rec) {
		return markTargets(p, kind, choice == "" ? cardId : 0, exclude);
	}

	private boolean markTargets(Player p, String kind, int cardId, ArrayList exclude) {
		boolean any = false;
		for (int i = 1; i <= 8; i++) {
			Player b = this.state.players[i];
			if (b.dead) {
				continue;
			}
			boolean ok = canMark(p, b, kind, cardId) && (exclude == null || !exclude.contains(Integer.valueOf(i)));
			b.priority = ok ? 1 : -1;
			any |= ok;
		}
		return any;
	}

	private boolean canMark(Player p, Player b, String kind, int cardId) {
		if (kind == "杀" || kind == "强袭" || kind == "流离") {
			return attackAt(p, b, kind == "杀" ? "" : kind, cardId);
		}
		if (kind == "顺" || kind == "拆" || kind == "乐" || kind == "断" || kind == "决斗" || kind == "火攻") {
			return isValidTarget(p, b, kind, cardId, "") || kind == "火攻" && b == p && b.getCardCount() > 1;
		}
		if (kind == "连环") {
			return true;
		}
		if (kind == "借刀" || kind == "借刀杀人") {
			return b != p && b.weapon > 0;
		}
		if (kind == "驱虎") {
			return b != p && b.getCardCount() > 0 && b.hp > p.hp;
		}
		if (kind == "天义" || kind == "陷阵") {
			return b != p && b.getCardCount() > 0;
		}
		if (kind == "离间1") {
			return b != p && b.gender == "男";
		}
		if (kind == "青囊") {
			return b.hp < b.maxHp;
		}
		if (kind == "结姻") {
			return b != p && b.gender == "男" && b.hp < b.maxHp;
		}
		return b != p;
	}

	// ---- The AI play phase

	private static GameState2 one(GameState2 rec, Player p, int pos) {
		rec.reset();
		rec.scores.add(Integer.valueOf(pos));
		rec.ranks.add(Integer.valueOf(p.getCardAt(pos)));
		return rec;
	}

	private static int findName(Player p, String name, GameState2 rec) {
		rec.reset();
		return p.countCardsWithLimit(name, rec, 0);
	}

	/**
	 * One step of the AI's play phase: equipment, 桃, the tricks, then 酒 and 杀. true when there
	 * is nothing more to play.
	 */
	public final boolean tryAutoPlay(Player p) {
		if (this.autoPlayer != p) {
			this.autoPlayer = p;
			this.autoSteps = 0;
		}
		if (this.state.status != 0 || p.dead || ++this.autoSteps > 40) {
			this.autoSteps = 0;
			this.autoPlayer = null;
			return true;
		}
		GameState2 rec = new GameState2();
		EquipmentHandler tactics = this.engine.tactics;
		BattleAi ai = this.engine.ai;
		for (int pos = 1; pos <= p.getCardCount(); pos++) {
			String type = CardRegistry.deck[p.getCardAt(pos)].type;
			if (type == "武器" && tactics.shouldUseCard(p, pos, p.weapon == 0) && tactics.equipWeapon(p, one(rec, p, pos))
					|| type == "攻击马" && tactics.equipAttackHorse(p, one(rec, p, pos))
					|| type == "防御马" && tactics.equipDefenseHorse(p, one(rec, p, pos))) {
				return false;
			}
		}
		int pos = EquipmentHandler.findDefenseCard(p, rec);
		if (pos > 0 && tactics.equipArmor(p, one(rec, p, pos))) {
			return false;
		}
		if (p.hp < p.maxHp && findEffect(p, "桃", rec) > 0) {
			applyEffect(3, p, rec);
			return false;
		}
		if (p.canAct()) {
			// 无中生有 only while the draw and discard piles hold more than the card itself, else
			// it draws itself back and the turn ends in a loop of it.
			if (findName(p, "无中生有", rec) > 0 && drawableCount() > 2) {
				applyEffect(6, p, rec);
				return false;
			}
			if (findName(p, "五谷丰登", rec) > 0 && isWinningPlay(p, "五谷丰登")) {
				applyEffect(5, p, rec);
				return false;
			}
			if (findName(p, "桃园结义", rec) > 0 && ai.shouldUseAttackCard(p)) {
				applyEffect(7, p, rec);
				return false;
			}
			if (findName(p, "南蛮入侵", rec) > 0 && isWinningPlay(p, "南蛮入侵")) {
				applyEffect(15, p, rec);
				return false;
			}
			if (findName(p, "万箭齐发", rec) > 0 && isWinningPlay(p, "万箭齐发")) {
				applyEffect(16, p, rec);
				return false;
			}
			if (findName(p, "顺手牵羊", rec) > 0 && ai.tryActiveSkill(p, "顺", rec)) {
				applyEffect(13, p, rec);
				return false;
			}
			if (findName(p, "过河拆桥", rec) > 0 && ai.tryActiveSkill(p, "拆", rec)) {
				applyEffect(14, p, rec);
				return false;
			}
			if (findName(p, "乐不思蜀", rec) > 0 && pickTrickTarget(p, "乐", rec)) {
				applyEffect(11, p, rec);
				return false;
			}
			if (findName(p, "兵粮寸断", rec) > 0 && pickTrickTarget(p, "断", rec)) {
				applyEffect(10, p, rec);
				return false;
			}
			pos = findName(p, "闪电", rec);
			if (pos > 0 && p.lightningSlot == 0 && BattleAi.canActivate(p, pos) && canTarget(p)) {
				applyEffect(12, p, rec);
				return false;
			}
			if (findName(p, "决斗", rec) > 0 && chooseTarget(p, "决斗", rec)) {
				applyEffect(18, p, rec);
				return false;
			}
			if (findName(p, "火攻", rec) > 0 && p.getCardCount() > 2 && pickTrickTarget(p, "火攻", rec)) {
				applyEffect(8, p, rec);
				return false;
			}
			if (findName(p, "借刀杀人", rec) > 0 && ai.findChainPartner(p, rec)) {
				applyEffect(19, p, rec);
				return false;
			}
			if (findName(p, "铁索连环", rec) > 0) {
				ai.selectAttackTarget(p, rec);
				applyEffect(9, p, rec);
				return false;
			}
		}
		if (p.canUseAbility() && this.engine.events.searchTarget(p, true, rec)) {
			GameState2 wine = new GameState2();
			if (p.drunkLevel == 0 && findName(p, "酒", wine) > 0 && p.getCardCount() > 1) {
				applyEffect(4, p, wine);
				return false;
			}
			if (p.getTitle() == "方天画戟" && p.getCardCount() == 1) {
				this.engine.moves.chooseTargets(p, rec);
			}
			applyEffect(1, p, rec);
			return false;
		}
		this.autoSteps = 0;
		this.autoPlayer = null;
		return true;
	}

	/**
	 * AI: an enemy for a delayed trick or 火攻 (kind 乐, 断, 火攻), the strongest first.
	 */
	private boolean pickTrickTarget(Player p, String kind, GameState2 rec) {
		rec.ownerCard = null;
		rec.attack = 0;
		int best = -1;
		for (int i = 1; i <= 8; i++) {
			Player b = this.state.players[i];
			if (!b.dead && canAttack(p, b) && isValidTarget(p, b, kind, 0, "") && b.getValue() > best) {
				best = b.getValue();
				rec.ownerCard = b;
				rec.attack = i;
			}
		}
		return rec.ownerCard != null;
	}
}
