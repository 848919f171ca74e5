package excel.skill;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Random;

/**
 * One seat of the battle: its general, hand, equipment, judge zone, marks and skills. Hand
 * positions are 1-based (cardIds holds a 0 at index 0); positions 22, 26 and 27 are the judge
 * zone (兵粮寸断, 乐不思蜀, 闪电) and 28 to 31 the equipment (weapon, armor, +1 horse, -1 horse).
 * Skill effects are carried out by this seat's SkillHandler.
 */
public final class Player {

	public BattleManager engine;
	public GameState board;
	public SkillHandler context;
	public int seat;

	// The general and the identity
	public String name = "";
	public int level;
	public int index;
	public int hp;
	public int maxHp;
	public String gender = "";
	public String kingdom = "";
	public String label = "";
	public String role = "";
	public String title = "";
	public String stateText = "";
	public boolean dead;
	public int priority;
	public Card[] cardSlots = new Card[10];
	public Card mountSlot = new Card();
	public Bitmap[] ownerCards = new Bitmap[3];

	// Cards
	public ArrayList cardIds = new ArrayList();
	public ArrayList cardIds2 = new ArrayList();
	public ArrayList delayedTricks = new ArrayList();
	public ArrayList attackers = new ArrayList();
	public ArrayList pileCards = new ArrayList();
	public ArrayList discardList = new ArrayList();
	public int weaponSlot2;
	public int armorSlot2;
	public int armor;
	public int accessoryBonus;
	public int lightningSlot;
	public int breakSlot;
	public int attackUses;

	// KOF sides
	public ArrayList roleList = new ArrayList();
	public ArrayList equipList = new ArrayList();
	public ArrayList skillList = new ArrayList();

	// Marks and states
	public boolean attacked;
	public boolean immune;
	public boolean silenced;
	public boolean bound;
	public boolean armorBroken;
	public boolean delayed;
	public boolean delayedUsed;
	public int shield;
	public int rageMarks;
	public int charges;
	public int pendingDamage;
	public int bleedCount;
	public int locked2;
	public int mountBonus;
	public int ambushCard;
	public int ambushSource;
	public int distanceMod;
	public int attackerSide;
	public int drawCount;

	// The turn
	public int attackRange;
	public int drunkLevel;
	public int roundFlag;
	public int actionCount;
	public int useCount;
	public int usedCards;
	public int lostCards;
	public int gainedCards;
	public int healCount;
	public int comboCount;
	public int lastKillerSide;
	public int extraDraw;
	public int extraPlay;
	public boolean activeFlag;
	public boolean chained;
	public boolean skipJudge;
	public boolean cannotPlay;
	public boolean skipPlay;
	public boolean phaseSkipped;
	public boolean extraDrawDone;
	public boolean usedAttack;
	public boolean usedDefense;
	public boolean drunk;
	public boolean turnFlag;
	public boolean markAttacked;
	public boolean marked;
	public boolean skillUsed;
	public boolean tempWusheng;
	public boolean tempPaoxiao;
	public boolean justSwapped;
	public boolean dying;
	// Uses of each skill this turn, by name
	private ArrayList usedSkills = new ArrayList();

	public Player(BattleManager engine, int seat) {
		this.engine = engine;
		this.board = engine.state;
		this.context = new SkillHandler(engine);
		this.seat = seat;
		for (int i = 0; i < this.cardSlots.length; i++) {
			this.cardSlots[i] = new Card();
		}
		this.reset();
		// Seat 0 only fills players[0]; it never plays.
		this.dead = seat == 0;
	}

	/**
	 * Clears the seat for a new battle: no general, no cards, no identity, no marks.
	 */
	public final void reset() {
		this.name = "";
		this.level = 0;
		this.index = 0;
		this.hp = 0;
		this.maxHp = 0;
		this.gender = "";
		this.kingdom = "";
		this.label = "";
		this.role = "";
		this.title = "";
		this.stateText = "";
		this.dead = false;
		this.priority = 0;
		for (int i = 0; i < this.cardSlots.length; i++) {
			this.cardSlots[i].reset();
		}
		this.mountSlot.reset();
		this.cardIds.clear();
		this.cardIds.add(Integer.valueOf(0));
		this.cardIds2.clear();
		this.delayedTricks.clear();
		this.attackers.clear();
		this.pileCards.clear();
		this.discardList.clear();
		this.roleList.clear();
		this.equipList.clear();
		this.skillList.clear();
		this.weaponSlot2 = this.armorSlot2 = this.armor = this.accessoryBonus = 0;
		this.lightningSlot = this.breakSlot = this.attackUses = 0;
		this.attacked = this.immune = this.silenced = this.bound = this.armorBroken = false;
		this.delayed = this.delayedUsed = false;
		this.shield = this.rageMarks = this.charges = 0;
		this.pendingDamage = this.bleedCount = this.locked2 = this.mountBonus = 0;
		this.ambushCard = this.ambushSource = this.distanceMod = this.attackerSide = this.drawCount = 0;
		this.chained = this.justSwapped = this.dying = false;
		this.extraDraw = this.extraPlay = 0;
		this.resetTurnState();
	}

	// ---- The general

	/**
	 * Seats general heroId as this player's main general: name, health, gender, kingdom and
	 * skills.
	 */
	public final void loadTemplate(int heroId) {
		Hero3 general = CardRegistry.cards[heroId];
		this.level = heroId;
		this.name = general.name;
		this.maxHp = general.maxHp;
		this.hp = general.maxHp;
		this.gender = general.race;
		this.kingdom = general.faction;
		this.delayed = false;
		for (int i = 0; i < this.cardSlots.length; i++) {
			this.cardSlots[i].reset();
		}
		this.addGeneralSkills(general);
		// A KOF general that comes in is marked in its side's list.
		int pos = this.roleList.indexOf(Integer.valueOf(heroId));
		if (pos >= 0) {
			this.equipList.set(pos, Integer.valueOf(1));
		}
	}

	/**
	 * Adds general heroId as the deputy: its skills join the main general's, and the health is
	 * the lower of the two (at least 3).
	 */
	public final void loadDeputy(int heroId) {
		Hero3 general = CardRegistry.cards[heroId];
		this.index = heroId;
		this.addGeneralSkills(general);
		int health = Math.max(3, Math.min(this.maxHp, general.maxHp));
		this.maxHp = health;
		this.hp = health;
	}

	private void addGeneralSkills(Hero3 general) {
		int[] ids = { general.skillA, general.skillB, general.skillC, general.skillD, general.attack };
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] > 0 && ids[i] < CardRegistry.heroes2.length) {
				this.addSkill(ids[i]);
			}
		}
	}

	/**
	 * Puts skill skillId of the skill table in the first free skill slot. Returns false when the
	 * seat already has it or every slot is taken.
	 */
	private boolean addSkill(int skillId) {
		Card skill = CardRegistry.heroes2[skillId];
		for (int i = 0; i < this.cardSlots.length; i++) {
			if (this.cardSlots[i].code > 0 && this.cardSlots[i].name.equals(skill.name)) {
				return false;
			}
		}
		for (int i = 0; i < this.cardSlots.length; i++) {
			if (this.cardSlots[i].code == 0) {
				playSound(this.cardSlots[i], skillId);
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies skill skillId of the skill table into a skill button (丈八蛇矛 puts its skill on the
	 * weapon button this way).
	 */
	public static void playSound(Card slot, int skillId) {
		Card skill = CardRegistry.heroes2[skillId];
		slot.reset();
		slot.code = skillId;
		slot.name = skill.name;
		slot.title = skill.title;
		slot.description = skill.description;
		slot.icon = skill.icon;
		slot.cost = skill.cost;
		slot.power = skill.power;
		slot.morale = skill.morale;
	}

	/**
	 * KOF: the final general of the other side comes in as a boss, level points stronger.
	 */
	public final void setLevel(int bossLevel) {
		this.maxHp += bossLevel;
		this.hp = this.maxHp;
	}

	/**
	 * KOF: general heroId of this side comes in after a death. The seat keeps its side and
	 * identity; cards and marks of the fallen general are gone.
	 */
	public final void removeCard(int heroId) {
		for (int i = this.getCardCount(); i > 0; i--) {
			this.discardCard(i, "");
		}
		for (int pos = 22; pos <= 31; pos++) {
			if (this.getCardAt(pos) > 0) {
				this.discardCard(pos, "");
			}
		}
		CardRegistry.cards[heroId].side = this.seat;
		this.loadTemplate(heroId);
		this.attacked = this.immune = this.silenced = this.bound = this.armorBroken = false;
		this.shield = this.rageMarks = this.charges = 0;
		this.resetTurnState();
	}

	public final void setStatus(String label, String shown) {
		this.label = label;
		this.role = shown;
	}

	public final void setDisplayName(String shown) {
		this.role = shown;
	}

	public final void setSelectState(String text) {
		this.stateText = text;
	}

	/**
	 * The relation of other to this seat as this seat can know it: "友" same side, "敌" the
	 * other side, "？" not known (a hidden identity).
	 */
	public final String getRelation(Player other) {
		if (other == this) {
			return "友";
		}
		String mine = this.label;
		String theirs = other.role;
		if (theirs.equals("？") || theirs.equals("")) {
			theirs = other.label.equals("主公") ? "主公" : "？";
		}
		if (theirs.equals("？")) {
			return "？";
		}
		boolean lordSide = mine.equals("主公") || mine.equals("忠臣");
		boolean otherLordSide = theirs.equals("主公") || theirs.equals("忠臣");
		if (mine.equals("内奸") || theirs.equals("内奸")) {
			return mine.equals(theirs) ? "友" : "敌";
		}
		return lordSide == otherLordSide ? "友" : "敌";
	}

	/**
	 * The AI's strength score of this seat: health first, then cards and equipment.
	 */
	public final int getValue() {
		if (this.dead) {
			return 0;
		}
		int value = 3 * this.hp + 2 * this.getCardCount() + 2 * this.countEquipment();
		if (this.armorBroken) {
			value -= 3;
		}
		if (this.cannotPlay || this.attackUses > 0) {
			value -= 2;
		}
		return value;
	}

	// ---- Cards

	public final int getCardCount() {
		return this.cardIds.size() - 1;
	}

	public final int countEquipment() {
		int count = 0;
		if (this.weaponSlot2 > 0) {
			count++;
		}
		if (this.armorSlot2 > 0) {
			count++;
		}
		if (this.armor > 0) {
			count++;
		}
		if (this.accessoryBonus > 0) {
			count++;
		}
		return count;
	}

	public final int totalCardCount() {
		return this.getCardCount() + this.countEquipment();
	}

	/**
	 * The card id at a position (hand 1.., judge zone 22/26/27, equipment 28 to 31), 0 if none.
	 */
	public final int getCardAt(int pos) {
		switch (pos) {
			case 22:
				return this.breakSlot;
			case 26:
				return this.attackUses;
			case 27:
				return this.lightningSlot;
			case 28:
				return this.weaponSlot2;
			case 29:
				return this.armorSlot2;
			case 30:
				return this.armor;
			case 31:
				return this.accessoryBonus;
			default:
				if (pos < 1 || pos >= this.cardIds.size()) {
					return 0;
				}
				return ((Integer) this.cardIds.get(pos)).intValue();
		}
	}

	public final String getCardName(int cardId) {
		return CardRegistry.heroes[cardId].name;
	}

	/**
	 * The suit of a card as this seat sees it: with 红颜 a 黑桃 counts as 红桃.
	 */
	public final String getCardSuit(int cardId) {
		String suit = CardRegistry.heroes[cardId].suit;
		if (suit == "黑桃" && this.canTrigger("红颜")) {
			return "红桃";
		}
		return suit;
	}

	/**
	 * "红" or "黑" for a card.
	 */
	public final String getSuitColor(int cardId) {
		String suit = this.getCardSuit(cardId);
		return suit == "红桃" || suit == "方块" ? "红" : "黑";
	}

	/**
	 * The colour shared by every card of the list, "" when they differ or the list is empty.
	 */
	public final String getCardsColor(ArrayList ids) {
		String color = "";
		for (int i = 0; i < ids.size(); i++) {
			String one = this.getSuitColor(((Integer) ids.get(i)).intValue());
			if (i == 0) {
				color = one;
			} else if (one != color) {
				return "";
			}
		}
		return color;
	}

	/**
	 * 基本牌/锦囊牌 for those, the subtype (武器, 防具, 攻击马, 防御马) for equipment.
	 */
	public final String getCardDescription(int pos) {
		int cardId = this.getCardAt(pos);
		if (cardId == 0) {
			return "";
		}
		if (CardRegistry.heroes[cardId].category == "装备牌") {
			return CardRegistry.heroes[cardId].type;
		}
		return CardRegistry.heroes[cardId].category;
	}

	/**
	 * The name the card at pos is played as. choice is the conversion skill the player picked
	 * ("" for none); 武神 and 禁酒 always apply.
	 */
	public final String getCardEffect(int pos, String choice) {
		int cardId = this.getCardAt(pos);
		if (cardId == 0) {
			return "";
		}
		String cardName = this.getCardName(cardId);
		String suit = this.getCardSuit(cardId);
		boolean red = suit == "红桃" || suit == "方块";
		String category = CardRegistry.heroes[cardId].category;
		if (suit == "红桃" && this.canTrigger("武神")) {
			return "杀";
		}
		if (cardName == "酒" && this.canTrigger("禁酒")) {
			return "杀";
		}
		if (choice == "武圣" && red) {
			return "杀";
		}
		if (choice == "龙胆") {
			if (cardName == "杀" || cardName == "雷杀" || cardName == "火杀") {
				return "闪";
			}
			if (cardName == "闪") {
				return "杀";
			}
		}
		if (choice == "龙魂") {
			if (suit == "红桃") {
				return "桃";
			}
			if (suit == "方块") {
				return "火杀";
			}
			return suit == "梅花" ? "闪" : "无懈可击";
		}
		if (choice == "倾国" && !red) {
			return "闪";
		}
		if (choice == "急救" && red) {
			return "桃";
		}
		if (choice == "国色" && suit == "方块") {
			return "乐不思蜀";
		}
		if (choice == "奇袭" && !red) {
			return "过河拆桥";
		}
		if (choice == "火计" && red) {
			return "火攻";
		}
		if (choice == "连环" && suit == "梅花") {
			return "铁索连环";
		}
		if (choice == "看破" && !red) {
			return "无懈可击";
		}
		if (choice == "酒池" && suit == "黑桃") {
			return "酒";
		}
		if (choice == "断粮" && !red && category != "锦囊牌") {
			return "兵粮寸断";
		}
		if (choice == "蛊惑") {
			return this.board.convertedCardName;
		}
		return cardName;
	}

	/**
	 * The hand's card names, "、" between them.
	 */
	public final String cardNames() {
		String names = "";
		for (int pos = 1; pos <= this.getCardCount(); pos++) {
			if (pos > 1) {
				names += "、";
			}
			names += this.getCardName(this.getCardAt(pos));
		}
		return names;
	}

	/**
	 * The number of hand cards named cardName.
	 */
	public final int countSuitSkills(String cardName) {
		int count = 0;
		for (int pos = 1; pos <= this.getCardCount(); pos++) {
			if (this.getCardName(this.getCardAt(pos)).equals(cardName)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * The position of the first hand card named cardName after position from, 0 if none. The
	 * position and the card go into out.scores and out.ranks.
	 */
	public final int countCardsWithLimit(String cardName, GameState2 out, int from) {
		for (int pos = from + 1; pos <= this.getCardCount(); pos++) {
			int cardId = this.getCardAt(pos);
			if (this.getCardName(cardId).equals(cardName)) {
				this.found(out, pos, cardId);
				return pos;
			}
		}
		return 0;
	}

	/**
	 * The position of the first hand card of a kind: a subtype (武器, 防具, 攻击马, 防御马), a
	 * category (基本牌, 锦囊牌, 装备牌), 0 if none. The card goes into out like
	 * countCardsWithLimit.
	 */
	public final int playCard(String type, GameState2 out) {
		return this.playCardExcept(type, out, "");
	}

	public final int playCardExcept(String type, GameState2 out, String excludedName) {
		for (int pos = 1; pos <= this.getCardCount(); pos++) {
			int cardId = this.getCardAt(pos);
			if (this.getCardName(cardId).equals(excludedName)) {
				continue;
			}
			if (CardRegistry.heroes[cardId].type.equals(type) || CardRegistry.heroes[cardId].category.equals(type)) {
				this.found(out, pos, cardId);
				return pos;
			}
		}
		return 0;
	}

	private void found(GameState2 out, int pos, int cardId) {
		out.scores.clear();
		out.ranks.clear();
		out.scores.add(Integer.valueOf(pos));
		out.ranks.add(Integer.valueOf(cardId));
	}

	public final void addCard(int cardId) {
		if (cardId <= 0) {
			return;
		}
		this.cardIds.add(Integer.valueOf(cardId));
		CardRegistry.heroes[cardId].owner = this.seat;
		this.gainedCards++;
	}

	/**
	 * The card at a position (hand, judge zone or equipment) goes to the discard pile. reason is
	 * the log text; "" logs nothing.
	 */
	public final void discardCard(int pos, String reason) {
		int cardId = this.getCardAt(pos);
		if (cardId == 0) {
			return;
		}
		switch (pos) {
			case 22:
				this.breakSlot = 0;
				break;
			case 26:
				this.attackUses = 0;
				break;
			case 27:
				this.lightningSlot = 0;
				break;
			case 28:
				this.onDeath("");
				return;
			case 29:
				this.clearArmor("");
				return;
			case 30:
				this.clearMount("");
				return;
			case 31:
				this.clearAccessory("");
				return;
			default:
				this.cardIds.remove(pos);
				this.lostCards++;
		}
		CardRegistry.heroes[cardId].owner = -1;
		if (reason != "") {
			this.engine.addHeroMessageFull(this.seat, 0, "弃置了", false, cardId, reason, "");
		}
	}

	/**
	 * Discards several hand positions, the highest first so that the others keep their place.
	 */
	public final void discardCards(String reason, ArrayList positions) {
		ArrayList sorted = new ArrayList(positions);
		java.util.Collections.sort(sorted, java.util.Collections.reverseOrder());
		for (int i = 0; i < sorted.size(); i++) {
			this.discardCard(((Integer) sorted.get(i)).intValue(), reason);
		}
	}

	// The current weapon, armor, -1 horse and +1 horse go to the discard pile (before a new one).
	public final void onDeath(String reason) {
		this.weaponSlot2 = this.unequip(this.weaponSlot2, reason);
		this.mountSlot.reset();
	}

	public final void clearArmor(String reason) {
		this.armorSlot2 = this.unequip(this.armorSlot2, reason);
	}

	public final void clearAccessory(String reason) {
		this.accessoryBonus = this.unequip(this.accessoryBonus, reason);
	}

	public final void clearMount(String reason) {
		this.armor = this.unequip(this.armor, reason);
	}

	private int unequip(int cardId, String reason) {
		if (cardId > 0) {
			CardRegistry.heroes[cardId].owner = -1;
			this.lostCards++;
			if (reason != "") {
				this.engine.addHeroMessageFull(this.seat, 0, "失去了", false, cardId, reason, "");
			}
		}
		return 0;
	}

	/**
	 * 咒缚 ends: the lent card comes back to this seat's hand if no one else holds it.
	 */
	public final boolean recoverCard(int cardId) {
		if (cardId <= 0 || this.dead || CardRegistry.heroes[cardId].owner > 0) {
			return false;
		}
		this.addCard(cardId);
		return true;
	}

	/**
	 * Hand cards over the hand limit (health; 血裔 and 宗室-like skills raise it by the number
	 * of living 群 seats for a lord).
	 */
	public final int countDiscardNeeded() {
		int limit = Math.max(this.hp, 0);
		if (this.canTrigger("血裔") && this.label == "主公") {
			for (int i = 1; i <= 8; i++) {
				if (i != this.seat && !this.board.players[i].dead && this.board.players[i].kingdom == "群") {
					limit += 2;
				}
			}
		}
		return this.getCardCount() - limit;
	}

	/**
	 * The armor as viewer meets it: none when viewer's weapon or skill ignores armor.
	 */
	public final String getShieldName(Player viewer) {
		if (this.armorSlot2 == 0) {
			return "";
		}
		if (viewer != null && viewer != this && (viewer.getTitle() == "青釭剑" || viewer.canTrigger("无前"))) {
			return "";
		}
		return this.getCardName(this.armorSlot2);
	}

	public final String getTitle() {
		return this.weaponSlot2 == 0 ? "" : this.getCardName(this.weaponSlot2);
	}

	// ---- Health

	/**
	 * Recovers n health, never above maxHp.
	 */
	public final void recoverHealth(Player source, int n, boolean log) {
		if (this.dead || this.hp >= this.maxHp || n <= 0) {
			return;
		}
		int gained = Math.min(n, this.maxHp - this.hp);
		this.hp += gained;
		this.healCount += gained;
		if (log) {
			this.engine.addMessage(this.seat, 0, "回复了" + gained + "点体力");
		}
	}

	/**
	 * Loses one health without a source.
	 */
	public final void loseHealthPoint() {
		if (!this.dead) {
			this.hp--;
		}
	}

	// ---- The turn

	/**
	 * Clears what lasts for one turn: counts, skips and per-turn skill uses.
	 */
	public final void resetTurnState() {
		this.attackRange = 0;
		this.drunkLevel = 0;
		this.useCount = 0;
		this.usedCards = 0;
		this.lostCards = 0;
		this.gainedCards = 0;
		this.healCount = 0;
		this.comboCount = 0;
		this.actionCount = 4;
		this.activeFlag = false;
		this.skipJudge = this.cannotPlay = this.skipPlay = this.phaseSkipped = false;
		this.extraDrawDone = false;
		this.usedAttack = this.usedDefense = this.drunk = this.turnFlag = false;
		this.markAttacked = this.marked = this.skillUsed = false;
		this.tempWusheng = this.tempPaoxiao = false;
		this.clearSkillUsed();
	}

	public final void clearSkillUsed() {
		this.usedSkills.clear();
	}

	/**
	 * Counts one use of a skill this turn.
	 */
	public final void addSkillCount(String skill) {
		this.usedSkills.add(skill);
		this.skillUsed = true;
	}

	/**
	 * The uses of a skill this turn.
	 */
	public final int findCardId(String skill) {
		int count = 0;
		for (int i = 0; i < this.usedSkills.size(); i++) {
			if (this.usedSkills.get(i).equals(skill)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * The human's selection marks are cleared.
	 */
	public final void resetFlags() {
		for (int i = 1; i <= 8; i++) {
			this.board.players[i].priority = 0;
		}
		this.board.targetA = this.board.targetB = this.board.targetC = this.board.targetD = 0;
	}

	/**
	 * Turns face down (翻面) or back up.
	 */
	public final void setSkipped(boolean faceDown) {
		this.armorBroken = faceDown;
	}

	// ---- Skills

	/**
	 * Whether the seat has the skill: a skill slot of that name or a skill lent for this turn.
	 * Internal trigger names with a suffix ("困奋2", "绝境!") count as their skill.
	 */
	public final boolean canTrigger(String skill) {
		if (this.dead) {
			return false;
		}
		String base = baseName(skill);
		if ((base == "武圣" && this.tempWusheng) || (base == "咆哮" && this.tempPaoxiao)) {
			return true;
		}
		for (int i = 0; i < this.cardSlots.length; i++) {
			if (this.cardSlots[i].code > 0 && this.cardSlots[i].name.equals(base)) {
				return true;
			}
		}
		return false;
	}

	private static String baseName(String skill) {
		int end = skill.length();
		while (end > 0 && "0123456789!".indexOf(skill.charAt(end - 1)) >= 0) {
			end--;
		}
		return end == skill.length() ? skill : skill.substring(0, end).intern();
	}

	public final void removeSkill(String skill) {
		for (int i = 0; i < this.cardSlots.length; i++) {
			if (this.cardSlots[i].code > 0 && this.cardSlots[i].name.equals(skill)) {
				this.cardSlots[i].reset();
			}
		}
	}

	/**
	 * The AI's choice whether to use an optional skill now: about two times in three.
	 */
	public final boolean rollSkillChance(String skill) {
		return this.canTrigger(skill) && new Random().nextInt(3) > 0;
	}

	/**
	 * Trick cards may be used (not 禁咒).
	 */
	public final boolean canAct() {
		return !this.dead && !this.bound;
	}

	/**
	 * 杀 may still be played this turn: one per turn, more with 诸葛连弩 or 咆哮, none while 麻痹.
	 */
	public final boolean canUseAbility() {
		if (this.dead || this.silenced) {
			return false;
		}
		if (this.getTitle() == "诸葛连弩" || this.canTrigger("咆哮")) {
			return true;
		}
		int limit = 1;
		if (this.canTrigger("天义") && this.findCardId("天义") > 0) {
			limit++;
		}
		return this.attackRange < limit;
	}
}
