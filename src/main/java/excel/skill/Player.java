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
	public Card[] cardSlots = new Card[15];
	public Card mountSlot = new Card();
	public Card armorSlot = new Card();
	public Bitmap[] ownerCards = new Bitmap[3];
	// Pictures of the seat: the general, the deputy, and the alternative art of both
	public Bitmap avatar;
	public Bitmap avatarSmall;
	public Bitmap portrait;
	public Bitmap cardFrame;
	// Marks of the battle view
	public boolean markLocked;
	public boolean highlighted;
	public boolean markerFirst;
	public boolean discardPending;
	public boolean disabled;
	public int relayState;

	// Cards
	public ArrayList cardIds = new ArrayList();
	public ArrayList cardIds2 = new ArrayList();
	public ArrayList delayedTricks = new ArrayList();
	// The 权 pile (权计 puts cards here, 自立 counts them, 排异 spends them)
	public ArrayList attackers = new ArrayList();
	public ArrayList discardList = new ArrayList();
	public int weapon;
	public int armor;
	public int plusHorse;
	public int minusHorse;
	public int lightningSlot;
	public int supplyShortageSlot;
	public int indulgenceSlot;

	// KOF sides
	public ArrayList roleList = new ArrayList();
	public ArrayList equipList = new ArrayList();
	public ArrayList skillList = new ArrayList();

	// Marks and states
	public boolean poisoned;
	public boolean immune;
	public boolean silenced;
	public boolean bound;
	public boolean faceDown;
	public boolean delayedUsed;
	public boolean shirtless;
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
	public int reviveRounds;
	public int duelSlotA;
	public int threat;
	public int guardFlag;
	public int specialFlag;
	// A weapon the AI is weighing (EquipmentHandler), read by the attack range
	public int titleIdx;
	public ArrayList transformIds = new ArrayList();
	// Marks of the skills (鸩毒, 诛害, 谋 ...), by name
	public ArrayList marks = new ArrayList();
	// Cards set on this seat by 眩惑 (疑) and 陷嗣 (逆)
	public ArrayList yi = new ArrayList();
	public ArrayList ni = new ArrayList();
	// Per-skill counters and flags of the SkillHandler
	public int rendeGiven;
	public int rendeHealed;
	public int jiJiangUsed;
	public int currentIndex;
	public int dodgeGiftCount;
	public int hitCount;
	public int fc;
	public int qm;
	public int xj;
	public int zs;
	public boolean canUseSkill;
	public String aiChoice = "";
	public String info = "";
	public String turn = "";
	// The skill slot taken by the current 化身 card, -1 none
	private int transformSlot = -1;

	// The turn
	public int killsUsed;
	public int attackTally;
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
		this.armorSlot.reset();
		this.avatar = this.avatarSmall = this.portrait = this.cardFrame = null;
		this.markLocked = this.highlighted = this.markerFirst = this.discardPending = this.disabled = false;
		this.relayState = 0;
		this.cardIds.clear();
		this.cardIds.add(Integer.valueOf(0));
		this.cardIds2.clear();
		this.delayedTricks.clear();
		this.attackers.clear();
		this.discardList.clear();
		this.roleList.clear();
		this.equipList.clear();
		this.skillList.clear();
		this.weapon = this.armor = this.plusHorse = this.minusHorse = 0;
		this.lightningSlot = this.supplyShortageSlot = this.indulgenceSlot = 0;
		this.poisoned = this.immune = this.silenced = this.bound = this.faceDown = false;
		this.delayedUsed = this.shirtless = false;
		this.reviveRounds = this.duelSlotA = this.threat = this.guardFlag = this.specialFlag = this.titleIdx = 0;
		this.transformIds.clear();
		this.transformSlot = -1;
		this.marks.clear();
		this.yi.clear();
		this.ni.clear();
		this.currentIndex = this.dodgeGiftCount = this.hitCount = this.fc = this.qm = this.xj = this.zs = 0;
		this.canUseSkill = false;
		this.aiChoice = this.info = this.turn = "";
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
		General general = CardRegistry.generals[heroId];
		this.level = heroId;
		this.name = general.name;
		this.maxHp = general.maxHp;
		this.hp = general.maxHp;
		this.gender = general.race;
		this.kingdom = general.faction;
		for (int i = 0; i < this.cardSlots.length; i++) {
			this.cardSlots[i].reset();
		}
		this.addGeneralSkills(general);
		this.avatar = this.engine.screen.loadPortrait(this.seat);
		this.portrait = this.engine.screen.loadPortraitBitmap(this.seat);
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
		General general = CardRegistry.generals[heroId];
		this.index = heroId;
		this.addGeneralSkills(general);
		int health = Math.max(3, Math.min(this.maxHp, general.maxHp));
		this.maxHp = health;
		this.hp = health;
		this.avatarSmall = this.engine.screen.loadCardBitmap(this.seat);
		this.cardFrame = this.engine.screen.loadIconBitmap(this.seat);
	}

	private void addGeneralSkills(General general) {
		int[] ids = { general.skillA, general.skillB, general.skillC, general.skillD, general.attack };
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] > 0 && ids[i] < CardRegistry.skills.length) {
				this.addSkill(ids[i]);
			}
		}
	}

	/**
	 * Puts skill skillId of the skill table in the first free skill slot. Returns false when the
	 * seat already has it or every slot is taken.
	 */
	private boolean addSkill(int skillId) {
		Card skill = CardRegistry.skills[skillId];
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
		Card skill = CardRegistry.skills[skillId];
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
	 * KOF: the final general of the other side comes in as a boss, with general heroId held back
	 * for it (GameState.bossLevel) as its deputy; the report shows the two as a pair.
	 */
	public final void setLevel(int heroId) {
		this.loadDeputy(heroId);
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
		CardRegistry.generals[heroId].side = this.seat;
		this.loadTemplate(heroId);
		this.poisoned = this.immune = this.silenced = this.bound = this.faceDown = false;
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
		if (this.faceDown) {
			value -= 3;
		}
		if (this.cannotPlay || this.indulgenceSlot > 0) {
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
		if (this.weapon > 0) {
			count++;
		}
		if (this.armor > 0) {
			count++;
		}
		if (this.plusHorse > 0) {
			count++;
		}
		if (this.minusHorse > 0) {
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
				return this.supplyShortageSlot;
			case 26:
				return this.indulgenceSlot;
			case 27:
				return this.lightningSlot;
			case 28:
				return this.weapon;
			case 29:
				return this.armor;
			case 30:
				return this.plusHorse;
			case 31:
				return this.minusHorse;
			default:
				if (pos < 1 || pos >= this.cardIds.size()) {
					return 0;
				}
				return ((Integer) this.cardIds.get(pos)).intValue();
		}
	}

	public final String getCardName(int cardId) {
		return CardRegistry.deck[cardId].name;
	}

	/**
	 * The suit of a card as this seat sees it: with 红颜 a 黑桃 counts as 红桃.
	 */
	public final String getCardSuit(int cardId) {
		String suit = CardRegistry.deck[cardId].suit;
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
		if (CardRegistry.deck[cardId].category == "装备牌") {
			return CardRegistry.deck[cardId].type;
		}
		return CardRegistry.deck[cardId].category;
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
		String category = CardRegistry.deck[cardId].category;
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
			if (CardRegistry.deck[cardId].type.equals(type) || CardRegistry.deck[cardId].category.equals(type)) {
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
		CardRegistry.deck[cardId].owner = this.seat;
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
				this.supplyShortageSlot = 0;
				break;
			case 26:
				this.indulgenceSlot = 0;
				break;
			case 27:
				this.lightningSlot = 0;
				break;
			case 28:
				this.clearWeapon("");
				return;
			case 29:
				this.clearArmor("");
				return;
			case 30:
				this.clearPlusHorse("");
				return;
			case 31:
				this.clearMinusHorse("");
				return;
			default:
				this.cardIds.remove(pos);
				this.lostCards++;
				// The discard phase collects its cards for 琴音, 忍戒 and 固政 (TurnFlow)
				if (this.board.discardFlag == 1) {
					this.board.yieldedCards.add(Integer.valueOf(cardId));
				}
		}
		CardRegistry.deck[cardId].owner = -1;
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
	public final void clearWeapon(String reason) {
		this.weapon = this.unequip(this.weapon, reason);
		this.mountSlot.reset();
	}

	public final void clearArmor(String reason) {
		this.armor = this.unequip(this.armor, reason);
	}

	public final void clearMinusHorse(String reason) {
		this.minusHorse = this.unequip(this.minusHorse, reason);
	}

	public final void clearPlusHorse(String reason) {
		this.plusHorse = this.unequip(this.plusHorse, reason);
	}

	private int unequip(int cardId, String reason) {
		if (cardId > 0) {
			CardRegistry.deck[cardId].owner = -1;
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
		if (cardId <= 0 || this.dead || CardRegistry.deck[cardId].owner > 0) {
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
		// 权计: each 权 raises the hand limit by one
		if (this.canTrigger("权计")) {
			limit += this.attackers.size();
		}
		return this.getCardCount() - limit;
	}

	/**
	 * The armor as viewer meets it: none when viewer's weapon or skill ignores armor.
	 */
	public final String getShieldName(Player viewer) {
		if (this.armor == 0) {
			return "";
		}
		if (viewer != null && viewer != this && (viewer.getTitle() == "青釭剑" || viewer.canTrigger("无前"))) {
			return "";
		}
		return this.getCardName(this.armor);
	}

	public final String getTitle() {
		return this.weapon == 0 ? "" : this.getCardName(this.weapon);
	}

	// ---- Searches the AI and the view use

	/**
	 * Whether a card matches a key: its name, suit, category or subtype ("" matches nothing).
	 */
	private boolean matches(int cardId, String key) {
		if (key.equals("") || cardId == 0) {
			return false;
		}
		DeckCard card = CardRegistry.deck[cardId];
		return card.name.equals(key) || this.getCardSuit(cardId).equals(key) || card.type.equals(key)
				|| card.category.equals(key);
	}

	/**
	 * The position of the first hand card matching key or other, 0 if none.
	 */
	public final int findCardByName(String key, String other) {
		return this.findCardByNameOrTypeFiltered(key, other, "", "");
	}

	public final int findCardByNameOrType(String name, String typeA, String typeB) {
		for (int pos = 1; pos <= this.getCardCount(); pos++) {
			int cardId = this.getCardAt(pos);
			if (this.matches(cardId, name) || this.matches(cardId, typeA) || this.matches(cardId, typeB)) {
				return pos;
			}
		}
		return 0;
	}

	/**
	 * The position of the first hand card matching one of the first two keys and neither of the
	 * last two, 0 if none.
	 */
	public final int findCardByNameOrTypeFiltered(String keyA, String keyB, String notA, String notB) {
		for (int pos = 1; pos <= this.getCardCount(); pos++) {
			int cardId = this.getCardAt(pos);
			if ((this.matches(cardId, keyA) || this.matches(cardId, keyB)) && !this.matches(cardId, notA)
					&& !this.matches(cardId, notB)) {
				return pos;
			}
		}
		return 0;
	}

	/**
	 * The number of hand cards matching key or other.
	 */
	public final int countCards(String key, String other) {
		int count = 0;
		for (int pos = 1; pos <= this.getCardCount(); pos++) {
			int cardId = this.getCardAt(pos);
			if (this.matches(cardId, key) || this.matches(cardId, other)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Whether the hand card at pos can be played as cardName ("" = as itself) with the conversion
	 * skill choice: pos and the card go into out, else 0.
	 */
	public final int checkCardUse(String cardName, GameState2 out, int pos, String choice) {
		int cardId = this.getCardAt(pos);
		if (cardId == 0) {
			return 0;
		}
		String effect = this.getCardEffect(pos, choice);
		if (!cardName.equals("") && !effect.equals(cardName)) {
			return 0;
		}
		this.found(out, pos, cardId);
		out.title = choice;
		out.nameText = effect;
		return pos;
	}

	/**
	 * Whether the four hand positions hold four different suits.
	 */
	public final boolean checkFourSuits(ArrayList positions) {
		ArrayList suits = new ArrayList();
		for (int i = 0; i < positions.size(); i++) {
			String suit = this.getCardSuit(this.getCardAt(((Integer) positions.get(i)).intValue()));
			if (suits.contains(suit)) {
				return false;
			}
			suits.add(suit);
		}
		return suits.size() == 4;
	}

	/**
	 * The cards this seat receives (taken from the table or from other seats).
	 */
	public final void takeCards(String reason, ArrayList ids) {
		for (int i = 0; i < ids.size(); i++) {
			int cardId = ((Integer) ids.get(i)).intValue();
			if (cardId > 0 && CardRegistry.deck[cardId].owner != this.seat) {
				this.addCard(cardId);
				if (reason != "") {
					this.engine.addHeroMessageFull(this.seat, 0, "获得了", false, cardId, reason, "");
				}
			}
		}
	}

	/**
	 * A card goes into this seat's 乐 place (流星锤 turns a 杀 into 乐不思蜀).
	 */
	public final void placeJudgeCard(int cardId) {
		this.indulgenceSlot = cardId;
		CardRegistry.deck[cardId].owner = this.seat;
	}

	/**
	 * One more use this round (a card that counts as played).
	 */
	public final void increaseRound() {
		this.useCount++;
	}

	/**
	 * A skill keeps tricks off this seat: 谦逊, 帷幕, or 空城 with an empty hand.
	 */
	public final boolean isProtected() {
		return this.canTrigger("谦逊") || this.canTrigger("帷幕")
				|| (this.canTrigger("空城") && this.getCardCount() == 0);
	}

	/**
	 * Whether the trick cardName from source cannot touch this seat (帷幕 for black tricks, 谦逊
	 * for 顺手牵羊 and 乐不思蜀, 空城 with an empty hand for 决斗).
	 */
	public final boolean avoidTrick(String cardName, Player source, GameState2 rec) {
		if (this.canTrigger("帷幕") && rec.ranks.size() > 0
				&& this.getSuitColor(((Integer) rec.ranks.get(0)).intValue()) == "黑") {
			return true;
		}
		if (this.canTrigger("谦逊") && (cardName == "顺手牵羊" || cardName == "乐不思蜀")) {
			return true;
		}
		return this.canTrigger("空城") && this.getCardCount() == 0 && cardName == "决斗";
	}

	/**
	 * Shows that this seat uses text on target.
	 */
	public final void setTargetState(String text, Player target) {
		this.setSelectState(text);
		if (target != null) {
			target.priority = 2;
		}
	}

	/**
	 * 智迟 is in force for the rest of the turn: 杀 and tricks on this seat do nothing.
	 */
	public final boolean hasPendingRetaliation() {
		return this.delayedUsed && this.canTrigger("智迟");
	}

	/**
	 * 蛊惑: the card cardId is played face down as declared. Each other living seat, in seat
	 * order, may question it; the first that does turns it over. True: it was questioned and is
	 * not a declared card, so it is void. A questioner who was wrong loses one health. The callers
	 * test the played card's conversion skill against a blanked name, so a seat without 蛊惑 is
	 * let through here.
	 */
	public final boolean tryDeceive(String declared, int cardId, Player target) {
		if (!this.canTrigger("蛊惑")) {
			return false;
		}
		boolean real = this.getCardName(cardId).equals(declared) || (declared == "杀"
				&& (this.getCardName(cardId) == "雷杀" || this.getCardName(cardId) == "火杀"));
		this.engine.addMessage(this.seat, 0, "发动【蛊惑】，声明这是一张【" + declared + "】");
		for (int i = 1; i <= 8; i++) {
			int s = 1 + (this.seat + i - 1) % 8;
			Player other = this.board.players[s];
			if (s == this.seat || other.dead) {
				continue;
			}
			boolean question;
			if (s == 1 && !this.board.autoPlay) {
				this.engine.askConfirm("是否质疑" + this.name + "的【" + declared + "】？");
				question = this.board.confirmed;
			} else {
				question = other.hp > 1 && other.getRelation(this) != "友" && ActionEvaluator.random.nextInt(100) < 40;
			}
			if (!question) {
				continue;
			}
			this.engine.addHeroMessage(s, 0, "质疑了，亮出的是", true, cardId);
			if (real) {
				this.engine.addMessage(s, 0, "质疑失败，失去1点体力");
				this.engine.skills.damage(other, null, 1, "蛊惑");
				return false;
			}
			this.engine.addMessage(s, 0, "质疑成功，此牌作废");
			CardRegistry.deck[cardId].owner = -1;
			return true;
		}
		return false;
	}

	/**
	 * 杀 may be answered now: this seat is being asked for a 杀.
	 */
	public final boolean isBlocking() {
		String asked = this.engine.screen.skillName;
		return asked == "被南蛮" || asked == "青龙偃月刀" || asked.equals("被借刀") || asked.equals("被决斗")
				|| asked.equals("被激将攻") || asked.equals("被激将防") || asked.equals("被挑衅");
	}

	/**
	 * 甘露: the two seats' equipment differs by no more than this seat's lost health.
	 */
	public final boolean canAttackWith(Player a, Player b) {
		return a != b && (a.countEquipment() > 0 || b.countEquipment() > 0)
				&& Math.abs(a.countEquipment() - b.countEquipment()) <= this.maxHp - this.hp;
	}

	/**
	 * 安恤: two seats with different numbers of hand cards.
	 */
	public static boolean differsInHealth(Player a, Player b) {
		return a != b && a.getCardCount() != b.getCardCount();
	}

	/**
	 * 杀 is not limited this turn (诸葛连弩 or 咆哮).
	 */
	public final boolean canPlayExtraKill() {
		return !this.dead && !this.silenced && (this.getTitle() == "诸葛连弩" || this.canTrigger("咆哮"));
	}

	/**
	 * A lord's skill others use (黄天 for 群, 制霸 for 吴): a living lord with it who has not been
	 * given it this turn.
	 */
	public final boolean canUseLordSkill(String skill) {
		String kingdom = skill == "黄天" ? "群" : "吴";
		if (this.kingdom != kingdom || this.getCardCount() == 0) {
			return false;
		}
		for (int i = 1; i <= 8; i++) {
			Player lord = this.board.players[i];
			if (i != this.seat && lord.label == "主公" && lord.canTrigger(skill) && lord.findCardId(skill) == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The names of the 不屈 cards.
	 */
	public final String getBuquCards() {
		return this.namesOf(this.discardList, false);
	}

	/**
	 * The names of the 化身 generals.
	 */
	public final String getHuashenCards() {
		return this.namesOf(this.transformIds, true);
	}

	private String namesOf(ArrayList ids, boolean generals) {
		String names = "";
		for (int i = 0; i < ids.size(); i++) {
			int id = ((Integer) ids.get(i)).intValue();
			names += (i > 0 ? "、" : "") + (generals ? CardRegistry.generals[id].name : this.getCardName(id));
		}
		return names;
	}

	// ---- 化身, 离魂, 放权

	/**
	 * 化身: a free general is drawn as one more 化身 card; its id, 0 when none is left.
	 */
	public final int addTransformation() {
		ArrayList free = new ArrayList();
		for (int id = 1; id < CardRegistry.generals.length; id++) {
			if (CardRegistry.generals[id].enabled && CardRegistry.generals[id].side == 0 && !CardRegistry.generals[id].restricted) {
				free.add(Integer.valueOf(id));
			}
		}
		if (free.size() == 0) {
			return 0;
		}
		int id = ((Integer) free.get(ActionEvaluator.random.nextInt(free.size()))).intValue();
		CardRegistry.generals[id].side = this.seat;
		this.transformIds.add(Integer.valueOf(id));
		this.engine.addMessage(this.seat, 0, "获得了一张化身牌");
		return id;
	}

	/**
	 * 化身: one of the 化身 cards is shown and its first skill replaces the previous 化身
	 * skill. Seat 1 picks the card (its place in transformIds, 1-based) when n is 0; the AI and
	 * n > 0 pick at random.
	 */
	public final void chooseTransformCard(int n) {
		if (this.transformIds.size() == 0) {
			return;
		}
		int pick = ActionEvaluator.random.nextInt(this.transformIds.size());
		if (n == 0 && this.seat == 1 && !this.board.autoPlay) {
			// The battle view shows the pick list and answers with the 1-based pickIndex
			this.board.candidates.clear();
			this.board.candidates.addAll(this.transformIds);
			this.engine.screen.skillName = "选化身牌";
			this.engine.askChoice("请选择化身牌");
			this.board.candidates.clear();
			if (this.board.confirmed && this.board.pickIndex >= 1 && this.board.pickIndex <= this.transformIds.size()) {
				pick = this.board.pickIndex - 1;
			}
		}
		General general = CardRegistry.generals[((Integer) this.transformIds.get(pick)).intValue()];
		if (this.transformSlot >= 0) {
			this.cardSlots[this.transformSlot].reset();
			this.transformSlot = -1;
		}
		for (int i = 0; i < this.cardSlots.length; i++) {
			if (this.cardSlots[i].code == 0 && general.skillA > 0) {
				playSound(this.cardSlots[i], general.skillA);
				this.transformSlot = i;
				break;
			}
		}
		this.gender = general.race;
		this.kingdom = general.faction;
		this.engine.addMessage(this.seat, 0, "化身为" + general.name);
	}

	/**
	 * 离魂, end of the play phase: as many cards as target's health go back to target.
	 */
	public final boolean transferSoul(Player target) {
		int n = Math.min(target.hp, this.totalCardCount());
		// The human picks the cards to give back (the view's 离魂给牌 panel); unpicked, they go as the AI's.
		ArrayList picked = new ArrayList();
		if (this.seat == 1 && !this.board.autoPlay && n > 0) {
			this.engine.screen.skillName = "离魂给牌";
			this.board.spiritLimit = n;
			this.engine.askChoice("请将" + n + "张牌交给" + target.name);
			if (this.board.confirmed) {
				picked.addAll(this.board.selectedCardIds);
				java.util.Collections.sort(picked, java.util.Collections.reverseOrder());
			}
		}
		for (int i = 0; i < n; i++) {
			int pos = i < picked.size() ? ((Integer) picked.get(i)).intValue() : this.getCardCount() > 0 ? 1 : 28;
			while (this.getCardAt(pos) == 0 && pos < 31) {
				pos = pos < 28 ? 28 : pos + 1;
			}
			int cardId = this.getCardAt(pos);
			this.discardCard(pos, "");
			target.addCard(cardId);
		}
		this.roundFlag = 0;
		this.engine.addMessage(this.seat, 0, "【离魂】交还了" + n + "张牌给" + target.name);
		return true;
	}

	/**
	 * 放权: the seat that gets an extra turn goes into out.ownerCard: seat 1 picks it, the AI
	 * takes the living friend with the most health. False when there is none.
	 */
	public final boolean selectLowestTarget(GameState2 out) {
		out.reset();
		Player best = null;
		if (this.seat == 1 && !this.board.autoPlay) {
			this.engine.askChoice("请选择放权的对象");
			int s = this.board.pickIndex;
			if (this.board.confirmed && s >= 1 && s <= 8 && s != this.seat && !this.board.players[s].dead) {
				best = this.board.players[s];
			}
		} else {
			for (int i = 1; i <= 8; i++) {
				Player other = this.board.players[i];
				if (i != this.seat && !other.dead && this.getRelation(other) == "友" && (best == null || other.hp > best.hp)) {
					best = other;
				}
			}
		}
		if (best == null) {
			return false;
		}
		out.ownerCard = best;
		out.attack = best.seat;
		return true;
	}

	// ---- Skill use: each skill name goes to its effect in this seat's SkillHandler, or is
	// carried out here when it only changes this seat

	public final boolean activateSkill(String skill) {
		return this.activateSkill(skill, -1);
	}

	/**
	 * Fires a skill this seat has at its moment of the turn (stage: the step of a staged skill,
	 * -1 none). Returns whether it took effect; for the draw phase skills this means the normal
	 * draw is replaced.
	 */
	public final boolean activateSkill(String skill, int stage) {
		if (!this.canTrigger(skill)) {
			return false;
		}
		SkillHandler h = this.context;
		ActionEvaluator rules = this.engine.skills;
		int lost = this.maxHp - this.hp;
		switch (skill) {
			case "修罗": {
				boolean done = false;
				int[] zone = { 22, 26, 27 };
				for (int i = 0; i < zone.length; i++) {
					if (this.getCardAt(zone[i]) > 0 && h.discardJudgeCard(this, zone[i])) {
						done = true;
					}
				}
				return done;
			}
			case "观星":
				return h.arrangeDrawPile(this);
			case "洛神":
				return h.drawUntilLimit(this);
			case "英魂":
				return lost > 0 && this.soulExchange(lost);
			case "涉猎":
				return h.peekAndPickCards(this);
			case "巧变":
				return h.activateQiaoBian(this, stage);
			case "突袭": {
				GameState2 rec = new GameState2();
				if (!h.chooseTarget(this, rec)) {
					return false;
				}
				if (this.seat == 1 && !this.board.autoPlay) {
					// The human picks the seats, as in 巧变's draw stage.
					this.engine.askChoice("请选择【突袭】的对象！");
					if (!this.board.confirmed || this.board.targetA == 0 && this.board.targetB == 0) {
						return false;
					}
					rec.attack = this.board.targetA;
					rec.defense = this.board.targetB;
					rec.ownerCard = rec.attack > 0 ? this.board.players[rec.attack] : null;
					rec.hero = rec.defense > 0 ? this.board.players[rec.defense] : null;
				}
				h.raid(this, rec);
				return true;
			}
			case "恂恂":
				return h.activateSkill2(this);
			case "再起":
				return h.rebound(this);
			case "裸衣2":
				return h.kk(this);
			case "横征":
				return (this.hp == 1 || this.getCardCount() == 0) && this.confirm("横征") && h.gg(this, this, 1);
			case "父魂":
				return this.confirm("父魂") && this.revealTwo();
			case "好施":
				return h.giveCards(this);
			case "裸衣":
				if (!this.confirm("裸衣")) {
					return false;
				}
				this.shirtless = true;
				this.extraDrawDone = true;
				this.engine.addHeroMessageFull(this.seat, 0, "发动技能【裸衣】，少摸一张牌", false, 0, "裸衣", "裸衣");
				rules.castSkills(this, 1);
				return true;
			case "英姿":
			case "闭月":
				return this.drawBy(skill, 1);
			case "绝境":
				return this.drawBy(skill, lost);
			case "神威":
				return this.drawBy(skill, 2);
			case "自守":
				if (lost == 0 || !this.confirm("自守")) {
					return false;
				}
				this.skipPlay = true;
				return this.drawBy(skill, lost);
			case "庸肆":
				if (stage == 0) {
					return this.drawBy(skill, rules.getCount());
				}
				rules.discardCards(this, Math.min(rules.getCount(), this.totalCardCount()));
				return true;
			case "七星":
				return h.sevenStars(this, stage < 0 ? 0 : stage);
			case "神速":
				return this.speedAttack(stage);
			case "忍戒":
				this.charges += Math.max(stage, 0);
				return stage > 0;
			case "狂暴":
				this.rageMarks += Math.max(stage, 0);
				return stage > 0;
			case "困奋":
				if (!this.confirm("困奋")) {
					return false;
				}
				this.setFaceDown(!this.faceDown);
				return this.drawBy(skill, 4);
			case "据守":
				if (this.faceDown || !this.confirm("据守")) {
					return false;
				}
				this.drawBy(skill, 3);
				this.setFaceDown(true);
				return true;
			case "笔伐":
				return h.applyTargetEffect(this);
			case "伤逝":
				return this.drawBy(skill, Math.min(lost, 4) - this.getCardCount());
			case "连营":
			case "连营!":
				return this.getCardCount() == 0 && this.drawBy("连营", 1);
			case "崩坏":
				return h.collapse(this);
			case "克构":
				return h.kegou(this);
			case "琴音":
				return h.adjustHealthForAll(this);
			case "狂风":
				return h.placeGaleMark(this);
			case "大雾":
				return h.placeFogMark(this);
			case "枭姬":
				h.lament(this);
				return true;
			case "死谏":
				return this.getCardCount() == 0 && h.sijian(this, this);
			case "屯田":
				return this.board.currentSeat != this.seat && this.farm();
			case "权计":
				return this.drawBy(skill, 1) && this.putPower();
			case "集智":
			case "激昂":
				return this.drawBy(skill, 1);
			case "无谋":
				if (this.rageMarks > 0) {
					this.rageMarks--;
					return true;
				}
				return rules.damage(this, null, 1, "无谋");
			case "不屈":
				return this.hp <= 0 && h.buQu(this, 1);
			case "涅槃":
				if (this.hp > 0 || !this.confirm("涅槃")) {
					return false;
				}
				this.removeSkill("涅槃");
				return h.discardAllHand(this);
			case "智迟":
				if (this.board.currentSeat == this.seat) {
					return false;
				}
				this.delayedUsed = true;
				return true;
			case "神戟":
				return this.weapon == 0;
			case "毅重":
				return this.armor == 0;
			case "无双":
			case "禁酒":
				return true;
			case "苦肉":
				this.engine.addHeroMessageFull(this.seat, 0, "发动技能【苦肉】", false, 0, "苦肉", "苦肉");
				return rules.damage(this, null, 1, "苦肉") && this.drawBy("苦肉", 2);
			case "神愤":
				return h.applyWrathSkill(this);
			case "乱武":
				this.removeSkill("乱武");
				return h.applyChaosSkill(this);
			// Awakening skills: spent once, the general changes
			case "拜印":
				return this.awaken(skill, -1, "极略");
			case "凿险":
				return this.awaken(skill, -1, "急袭");
			case "自立":
				return this.awaken(skill, -1, "排异");
			case "志继":
				this.drawBy(skill, 2);
				return this.awaken(skill, -1, "观星");
			case "勤学":
				return this.awaken(skill, -1, "攻心");
			case "魂姿":
				return this.awaken(skill, -1, "英姿") && this.awaken("", 0, "英魂");
			case "若愚":
				if (this.label != "主公") {
					return false;
				}
				this.awaken(skill, 1, "激将");
				this.recoverHealth(this, 1, true);
				return true;
			case "逢亮":
				this.awaken(skill, -1, "挑衅");
				this.recoverHealth(this, 2 - this.hp, true);
				return true;
			default:
				return false;
		}
	}

	/**
	 * A skill used on one target (or with a record, a count or a card position). The calls from
	 * the human's actions (BattleManager.resolveCard) and from the damage and judgement steps of
	 * ActionEvaluator come here.
	 */
	public final boolean useSkill(String skill, Player target) {
		return this.useSkill(skill, target, 0);
	}

	public final boolean useSkill(String skill, Player target, int n) {
		// 焚城1 is the part of 焚城 that each other seat carries out; 黄天 and 制霸 are the
		// lord's (target's) skills that the others use.
		boolean owned = skill == "黄天" || skill == "制霸" ? target != null && target.canTrigger(skill)
				: skill == "焚城1" || this.canTrigger(skill);
		if (!owned) {
			return false;
		}
		SkillHandler h = this.context;
		ActionEvaluator rules = this.engine.skills;
		switch (skill) {
			case "反间":
				return h.useFanJian(this, target);
			case "青囊":
				return h.useHealCard(this, target, n);
			case "攻心":
				return h.inspectHand(this, target);
			case "挑衅":
				return h.useTaunt(this, target);
			case "强袭":
				return n > 0 ? h.weaponForceAttack(this, target, n) : h.forceStrike(this, target);
			case "明策":
				return h.giveCardAndKill(this, target, n);
			case "天义":
				return h.compareCards(this, target, n);
			case "驱虎": {
				int victim = this.board.targetB;
				return h.tigerAttack(this, target, victim > 0 ? this.board.players[victim] : target, n);
			}
			case "离魂":
				if (!h.seizeAllCards(this, target, n)) {
					return false;
				}
				this.roundFlag = target.seat;
				return true;
			case "制霸":
				target.addSkillCount("制霸");
				return h.useDominate(this, target, n);
			case "猛进":
				return h.qipai2(this, target);
			case "遗计":
				return h.triggerSkill(this, n);
			case "节命":
				return h.drawCards(this, n);
			case "刚烈":
				return target != null && h.qipai(this, target);
			case "反馈":
				return target != null && this.takeCardOf(target);
			case "焚城1":
				if (this.totalCardCount() >= n) {
					rules.discardCards(this, n);
					return true;
				}
				rules.damage(this, target, 1, "焚城");
				return false;
			case "伏杀":
			case "咒缚":
			case "黄天":
			case "直谏":
				return this.giveCard(skill, target, n);
			case "狂风":
			case "大雾":
				return this.placeMark(skill, target, n);
			case "排异": {
				if (n < 0 || n >= this.attackers.size()) {
					return false;
				}
				int cardId = ((Integer) this.attackers.remove(n)).intValue();
				target.addCard(cardId);
				this.addSkillCount("排异");
				this.engine.addHeroMessageFull(this.seat, target.seat, "发动技能【排异】", false, cardId, "排异", "排异");
				if (target != this && target.getCardCount() > this.getCardCount()) {
					rules.damage(target, this, 1, "排异");
				}
				return true;
			}
			case "颂词":
				this.addSkillCount("颂词");
				this.engine.addHeroMessageFull(this.seat, target.seat, "发动技能【颂词】", false, 0, "颂词", "颂词");
				if (target.getCardCount() < target.hp) {
					return rules.castSkills(target, 2);
				}
				rules.discardCards(target, 2);
				return true;
			default:
				return false;
		}
	}

	/**
	 * Two-target skills (缔盟, 挑拨, 甘露, 安恤).
	 */
	public final boolean useSkill(String skill, Player a, Player b) {
		if (!this.canTrigger(skill) || a == null || b == null) {
			return false;
		}
		switch (skill) {
			case "缔盟":
				return this.context.useAllianceCard(this, a, b);
			case "甘露":
				this.addSkillCount("甘露");
				this.swapEquipment(a, b);
				return true;
			case "安恤": {
				Player fewer = a.getCardCount() < b.getCardCount() ? a : b;
				Player more = fewer == a ? b : a;
				if (more.getCardCount() == 0) {
					return false;
				}
				int pos = 1 + ActionEvaluator.random.nextInt(more.getCardCount());
				int cardId = more.getCardAt(pos);
				more.discardCard(pos, "");
				fewer.addCard(cardId);
				this.addSkillCount("安恤");
				this.engine.addHeroMessageFull(this.seat, fewer.seat, "发动技能【安恤】", false, cardId, "安恤", "安恤");
				if (this.getCardSuit(cardId) != "黑桃") {
					this.drawBy("安恤", 1);
				}
				return true;
			}
			default:
				return false;
		}
	}

	/**
	 * Skills with a record: responses (激将, 护驾), 奸雄 with the damage cards, 鬼才 and 鬼道 on a
	 * judgement (rec.targetIndex is the judgement card).
	 */
	public final boolean useSkill(String skill, Player target, GameState2 rec) {
		if (!this.canTrigger(skill)) {
			return false;
		}
		switch (skill) {
			case "激将":
				return target != null && this.context.useJiJiang(this, target, rec);
			case "护驾":
				return this.context.protectLord(this, target, rec);
			case "奸雄":
				return this.context.drawCards(this, rec);
			case "鬼才":
				return this.context.ghostTalent(this, target, target, rec);
			case "鬼道":
				return this.context.chooseSkillCard(this, target, target, rec);
			default:
				return false;
		}
	}

	/**
	 * Skills with a record only: 放权 (its target in rec.ownerCard), 极略 (rec.scores = the cards),
	 * 业炎 (rec.ownerCard/hero/hand take rec.gold/coins/xp fire damage).
	 */
	public final boolean useSkill(String skill, GameState2 rec) {
		ActionEvaluator rules = this.engine.skills;
		switch (skill) {
			case "放权": {
				if (rec.ownerCard == null || this.getCardCount() == 0) {
					return false;
				}
				int pos = ActionEvaluator.resolveOperand(this, 0, "放权");
				this.discardCard(pos > 0 ? pos : 1, "放权");
				this.engine.addHeroMessageFull(this.seat, rec.ownerCard.seat, "发动技能【放权】，令" + rec.ownerCard.name + "进行一个额外的回合", true, 0, "放权", "放权");
				return true;
			}
			case "极略":
				if (this.charges <= 0) {
					return false;
				}
				this.charges--;
				return this.context.balanceHand(this, rec.scores);
			case "业炎": {
				if (!this.canTrigger("业炎")) {
					return false;
				}
				this.removeSkill("业炎");
				this.discardCards("业炎", rec.scores);
				Player[] targets = { rec.ownerCard, rec.hero, rec.hand };
				int[] amounts = { rec.gold, rec.coins, rec.xp };
				boolean heavy = false;
				for (int i = 0; i < targets.length; i++) {
					if (targets[i] != null && amounts[i] > 0 && !targets[i].dead) {
						GameState2 fire = new GameState2();
						fire.nameText = "火攻";
						fire.title = "业炎";
						rules.tryAttackWithCommand(targets[i], this, amounts[i], fire);
						heavy = heavy || amounts[i] > 1;
					}
				}
				if (heavy && !this.dead) {
					rules.damage(this, null, 3, "业炎");
				}
				return true;
			}
			default:
				return false;
		}
	}

	/**
	 * Two seats and a card position: 离间 (a duel between them), 巧变 (a card moves from a's
	 * equipment or judgement zone to the same place of b).
	 */
	public final boolean useSkillWithCard(String skill, Player a, Player b, int pos) {
		if (skill == "离间") {
			return this.canTrigger(skill) && this.context.sowDiscord(this, a, b, pos);
		}
		int cardId = a.getCardAt(pos);
		if (cardId == 0 || pos < 22 || b.getCardAt(pos) != 0) {
			return false;
		}
		a.discardCard(pos, "");
		b.putInZone(pos, cardId);
		this.engine.addHeroMessageFull(a.seat, b.seat, "的牌被移给" + b.name, false, cardId, "巧变", "巧变");
		return true;
	}

	/**
	 * A card put straight into a zone place (22, 26, 27, 28 to 31).
	 */
	private void putInZone(int pos, int cardId) {
		switch (pos) {
			case 22:
				this.supplyShortageSlot = cardId;
				break;
			case 26:
				this.indulgenceSlot = cardId;
				break;
			case 27:
				this.lightningSlot = cardId;
				break;
			case 28:
				this.weapon = cardId;
				break;
			case 29:
				this.armor = cardId;
				break;
			case 30:
				this.plusHorse = cardId;
				break;
			default:
				this.minusHorse = cardId;
		}
		CardRegistry.deck[cardId].owner = this.seat;
	}

	/**
	 * Hand positions for a skill: 仁德 gives them to target, 结姻 discards two to heal this seat
	 * and a wounded man, 黩武 discards them to deal one damage to target, 固政 (card ids, not
	 * positions) splits the cards target discarded.
	 */
	public final boolean useSkillWithCards(String skill, Player target, ArrayList cards) {
		if (!this.canTrigger(skill) || cards.size() == 0) {
			return false;
		}
		switch (skill) {
			case "仁德":
				return this.context.giveCards(this, target, cards);
			case "固政":
				return this.context.guZheng(this, target, cards);
			case "结姻":
				this.discardCards("结姻", cards);
				this.addSkillCount("结姻");
				this.recoverHealth(this, 1, true);
				target.recoverHealth(this, 1, true);
				return true;
			case "黩武":
				this.discardCards("黩武", cards);
				this.addSkillCount("黩武");
				return this.engine.skills.damage(target, this, 1, "黩武");
			default:
				return false;
		}
	}

	/**
	 * 制衡 (discard the positions, draw as many) and 乱击 (two cards of one suit as 万箭齐发).
	 */
	public final boolean useSuitSkill(String skill, ArrayList positions) {
		if (!this.canTrigger(skill)) {
			return false;
		}
		if (skill == "制衡") {
			return this.context.balanceHand(this, positions);
		}
		if (skill == "乱击") {
			if (positions.size() != 2) {
				return this.context.luanJi(this);
			}
			GameState2 rec = new GameState2();
			rec.setSortedScores(positions);
			for (int i = 0; i < positions.size(); i++) {
				rec.ranks.add(Integer.valueOf(this.getCardAt(((Integer) positions.get(i)).intValue())));
			}
			this.discardCards("乱击", positions);
			rec.title = "乱击";
			this.engine.skills.applyEffect(16, this, rec);
			return true;
		}
		return false;
	}

	/**
	 * 强袭 by the human: marks the seats it may hit; false when there is none.
	 */
	public final boolean hasRaidTarget(GameState2 rec) {
		return this.canTrigger("强袭") && this.context.forceSkill(this, rec);
	}

	// ---- Small effects shared by the skills above

	// The human confirms an optional skill; the AI takes it.
	private boolean confirm(String skill) {
		if (this.seat == 1 && !this.board.autoPlay) {
			this.engine.askConfirm("是否发动【" + skill + "】？");
			return this.board.confirmed;
		}
		return true;
	}

	private boolean drawBy(String skill, int n) {
		if (n <= 0) {
			return false;
		}
		this.engine.addHeroMessageFull(this.seat, 0, "发动技能【" + skill + "】，摸" + n + "张牌", false, 0, skill, skill);
		return this.engine.skills.castSkills(this, n);
	}

	/**
	 * An awakening skill is spent and the general changes: maxHp by change, and the new skill
	 * (by name, from the skill table).
	 */
	private boolean awaken(String skill, int change, String gained) {
		if (skill != "") {
			this.removeSkill(skill);
			this.engine.addHeroMessageFull(this.seat, 0, "觉醒技【" + skill + "】发动，获得技能【" + gained + "】", true, 0, skill, skill);
		}
		this.maxHp += change;
		if (this.hp > this.maxHp) {
			this.hp = this.maxHp;
		}
		for (int id = 1; id < CardRegistry.skills.length; id++) {
			if (CardRegistry.skills[id].name.equals(gained)) {
				this.addSkill(id);
				break;
			}
		}
		return true;
	}

	/**
	 * 英魂: a seat draws lost and discards one, or draws one and discards lost.
	 */
	private boolean soulExchange(int lost) {
		GameState2 rec = new GameState2();
		if (!this.context.soulExchange(this, lost, rec) || rec.ownerCard == null) {
			return false;
		}
		Player target = rec.ownerCard;
		int draw = rec.cooldown == 2 ? 1 : lost;
		int drop = rec.cooldown == 2 ? lost : 1;
		this.engine.addHeroMessageFull(this.seat, target.seat, "发动技能【英魂】，令" + target.name + "摸" + draw + "张牌并弃" + drop + "张牌", true, 0, "英魂", "英魂");
		this.engine.skills.castSkills(target, draw);
		// The human picks the cards to discard (the view's 被英魂弃牌 panel); unpicked, the AI does.
		if (target.seat == 1 && !this.board.autoPlay) {
			this.engine.screen.skillName = "被英魂弃牌";
			this.board.handLimit = Math.min(drop, target.totalCardCount());
			this.engine.askChoice("请丢弃" + this.board.handLimit + "张牌");
			if (this.board.confirmed) {
				target.discardCards("被英魂弃牌", this.board.selectedCardIds);
				return true;
			}
		}
		this.engine.skills.discardCards(target, Math.min(drop, target.totalCardCount()));
		return true;
	}

	/**
	 * 父魂: the top two cards are taken instead of the draw; of different colours, 武圣 and 咆哮
	 * are lent for the turn.
	 */
	private boolean revealTwo() {
		int first = this.engine.skills.pickRandomCard();
		int second = this.engine.skills.pickRandomCard();
		this.addCard(first);
		this.addCard(second);
		this.engine.addHeroMessageFull(this.seat, 0, "发动技能【父魂】，亮出牌堆顶两张牌", false, first, "父魂", "父魂");
		if (first > 0 && second > 0 && this.getSuitColor(first) != this.getSuitColor(second)) {
			this.tempWusheng = true;
			this.tempPaoxiao = true;
			this.engine.addMessage(this.seat, 0, "本回合获得【武圣】和【咆哮】");
		}
		return true;
	}

	/**
	 * 神速: stage 1 skips the judgement and draw phases, stage 2 the play phase (an equipment card
	 * is discarded); either way a 杀 is used with no distance limit.
	 */
	private boolean speedAttack(int stage) {
		GameState2 rec = new GameState2();
		if (this.seat == 1 && !this.board.autoPlay) {
			if (!this.confirm("神速")) {
				return false;
			}
			this.engine.askChoice("请选择神速杀的对象");
			int s = this.board.pickIndex;
			if (!this.board.confirmed || s < 1 || s > 8 || s == this.seat || this.board.players[s].dead) {
				return false;
			}
			rec.ownerCard = this.board.players[s];
			if (stage == 2) {
				int pos = this.playCard("装备牌", new GameState2());
				for (pos = pos > 0 ? pos : 28; pos < 31 && this.getCardAt(pos) == 0; pos++) {
					continue;
				}
				if (this.getCardAt(pos) == 0) {
					return false;
				}
				rec.scores.add(Integer.valueOf(pos));
			}
		} else if (!this.context.planSpeedAttack(this, stage, rec)) {
			return false;
		}
		this.phaseSkipped = true;
		if (stage == 2 && rec.scores.size() > 0) {
			this.discardCard(((Integer) rec.scores.get(0)).intValue(), "神速");
		}
		if (rec.ownerCard != null) {
			GameState2 slash = new GameState2();
			slash.ownerCard = rec.ownerCard;
			slash.title = "神速";
			slash.nameText = "杀";
			this.engine.skills.applyEffect(1, this, slash);
		}
		return true;
	}

	/**
	 * 屯田: out of this seat's turn a judgement card that is not a 红桃 becomes a 田.
	 */
	/**
	 * 权计: a hand card becomes a 权 (the human picks it, the AI gives its weakest).
	 */
	private boolean putPower() {
		int pos = ActionEvaluator.resolveOperand(this, 0, "权计");
		if (this.seat == 1 && !this.board.autoPlay) {
			this.engine.screen.skillName = "权计";
			this.engine.askChoice("请选择一张手牌作为【权】");
			if (this.board.confirmed && this.board.selectedCardIds.size() > 0) {
				pos = ((Integer) this.board.selectedCardIds.get(0)).intValue();
			}
		}
		if (pos < 1 || pos > this.getCardCount()) {
			return false;
		}
		int cardId = ((Integer) this.cardIds.remove(pos)).intValue();
		CardRegistry.deck[cardId].owner = -9;
		this.attackers.add(Integer.valueOf(cardId));
		this.engine.addMessage(this.seat, 0, "将一张手牌置为【权】");
		return true;
	}

	private boolean farm() {
		int cardId = this.engine.skills.pickRandomCard();
		if (cardId <= 0) {
			return false;
		}
		this.engine.addHeroMessageFull(this.seat, 0, "【屯田】判定", false, cardId, "屯田", "屯田");
		if (CardRegistry.deck[cardId].suit == "红桃") {
			CardRegistry.deck[cardId].owner = -1;
			return false;
		}
		CardRegistry.deck[cardId].owner = -9;
		this.delayedTricks.add(Integer.valueOf(cardId));
		return true;
	}

	/**
	 * 反馈: one card of the source that hurt this seat.
	 */
	private boolean takeCardOf(Player source) {
		if (source.totalCardCount() == 0 || !this.confirm("反馈")) {
			return false;
		}
		int pos = this.engine.skills.getDistance(this, source);
		if (pos == 32 || pos == 0) {
			pos = source.getCardCount() > 0 ? 1 + ActionEvaluator.random.nextInt(source.getCardCount()) : 28;
		}
		int cardId = source.getCardAt(pos);
		if (cardId == 0) {
			return false;
		}
		source.discardCard(pos, "");
		this.addCard(cardId);
		this.engine.addHeroMessageFull(this.seat, source.seat, "发动技能【反馈】，获得一张牌", false, 0, "反馈", "反馈");
		return true;
	}

	/**
	 * A hand card handed over by a skill: 伏杀 and 咒缚 put it on target (咒缚 lends it), 黄天
	 * gives a 闪 to the lord, 直谏 puts an equipment card into target's equipment and draws one.
	 */
	private boolean giveCard(String skill, Player target, int pos) {
		int cardId = this.getCardAt(pos);
		if (cardId == 0 || target == null) {
			return false;
		}
		this.discardCard(pos, "");
		this.addSkillCount(skill);
		this.engine.addHeroMessageFull(this.seat, target.seat, "发动技能【" + skill + "】", false, cardId, skill, skill);
		if (skill == "伏杀") {
			target.ambushCard = cardId;
			target.ambushSource = this.seat;
			CardRegistry.deck[cardId].owner = -9;
		} else if (skill == "咒缚") {
			target.distanceMod = cardId;
			target.attackerSide = this.seat;
			CardRegistry.deck[cardId].owner = -9;
		} else if (skill == "黄天") {
			target.addCard(cardId);
			target.addSkillCount("黄天");
		} else {
			int place = CardRegistry.deck[cardId].equipType;
			if (place < 28 || target.getCardAt(place) != 0) {
				target.addCard(cardId);
			} else {
				target.putInZone(place, cardId);
			}
			this.drawBy(skill, 1);
		}
		return true;
	}

	/**
	 * 狂风 and 大雾 by the human: a 星 (cardIds2, 1-based n) is spent to mark target.
	 */
	private boolean placeMark(String skill, Player target, int n) {
		if (this.cardIds2.size() == 0) {
			return false;
		}
		int index = n >= 1 && n <= this.cardIds2.size() ? n - 1 : 0;
		int star = ((Integer) this.cardIds2.remove(index)).intValue();
		CardRegistry.deck[star].owner = -1;
		if (skill == "狂风") {
			target.pendingDamage = this.seat;
		} else {
			target.bleedCount = this.seat;
		}
		this.engine.addHeroMessageFull(this.seat, target.seat, "给" + target.name + "放上【" + skill + "】标记", false, star, skill, skill);
		return true;
	}

	/**
	 * 甘露: two seats swap their equipment.
	 */
	private void swapEquipment(Player a, Player b) {
		int[] slots = { 28, 29, 30, 31 };
		int[] fromA = new int[4];
		int[] fromB = new int[4];
		for (int i = 0; i < 4; i++) {
			fromA[i] = a.getCardAt(slots[i]);
			fromB[i] = b.getCardAt(slots[i]);
		}
		for (int i = 0; i < 4; i++) {
			a.putZoneCard(slots[i], fromB[i]);
			b.putZoneCard(slots[i], fromA[i]);
		}
		this.engine.addMessage(this.seat, 0, "发动技能【甘露】，" + a.name + "与" + b.name + "交换了装备");
	}

	private void putZoneCard(int pos, int cardId) {
		if (cardId > 0) {
			this.putInZone(pos, cardId);
		} else if (pos == 28) {
			this.weapon = 0;
		} else if (pos == 29) {
			this.armor = 0;
		} else if (pos == 30) {
			this.plusHorse = 0;
		} else {
			this.minusHorse = 0;
		}
	}

	// ---- Helpers of the SkillHandler

	public final boolean isWounded() {
		return this.hp < this.maxHp;
	}

	/**
	 * The kind of a card: the subtype (武器 防具 攻击马 防御马) for equipment, else 基本牌 or 锦囊牌.
	 */
	public final String getCardCategory(int cardId) {
		return CardRegistry.deck[cardId].type;
	}

	/**
	 * The position of the first hand card named cardName after position from, other than
	 * excluded, 0 if none.
	 */
	public final int findCardIndex(String cardName, int excluded, int from) {
		for (int pos = from + 1; pos <= this.getCardCount(); pos++) {
			if (pos != excluded && this.getCardName(this.getCardAt(pos)).equals(cardName)) {
				return pos;
			}
		}
		return 0;
	}

	public final void addMark(String mark, Player source) {
		this.marks.add(mark);
		this.engine.addMessage(source.seat, this.seat, "给" + this.name + "放上【" + mark + "】标记");
	}

	public final void clearMark(String mark) {
		while (this.marks.remove(mark)) {
			continue;
		}
	}

	/**
	 * A 星 (card id) leaves the 七星 pile for the discard pile.
	 */
	public final void removeStar(int cardId) {
		if (this.cardIds2.remove(Integer.valueOf(cardId))) {
			CardRegistry.deck[cardId].owner = -1;
		}
	}

	/**
	 * The 不屈 cards are shown.
	 */
	public final void showHand() {
		this.engine.addMessage(this.seat, 0, "的不屈牌：" + this.getBuquCards());
	}

	/**
	 * 眩惑 ends: the 疑 cards go back to this seat's hand.
	 */
	public final void Yiget() {
		for (int i = 0; i < this.yi.size(); i++) {
			this.addCard(((Integer) this.yi.get(i)).intValue());
		}
		this.yi.clear();
	}

	/**
	 * One 逆 card of this seat goes to the discard pile (陷嗣).
	 */
	public final void Niq() {
		if (this.ni.size() > 0) {
			CardRegistry.deck[((Integer) this.ni.remove(0)).intValue()].owner = -1;
		}
	}

	/**
	 * 制霸: the lord may refuse the comparison.
	 */
	public final boolean canRefuseCompare() {
		return this.canTrigger("制霸") && this.label == "主公";
	}

	/**
	 * 突袭 takes nothing from this seat (no hand card).
	 */
	public final boolean isRaidImmune() {
		return this.getCardCount() == 0;
	}

	/**
	 * Losing a hand card helps this seat (连营 on its last card, 伤逝 below its lost health).
	 */
	public final boolean isRaidExempt() {
		return (this.canTrigger("连营") && this.getCardCount() == 1)
				|| (this.canTrigger("伤逝") && this.getCardCount() <= this.maxHp - this.hp);
	}

	/**
	 * 明策: the seat shooter must use a 杀 on goes into rec.ownerCard; seat 1 picks it, the AI
	 * takes the best target in shooter's range. False when there is none.
	 */
	public final boolean chooseKillVictim(Player shooter, GameState2 rec) {
		if (this.seat == 1 && !this.board.autoPlay) {
			this.engine.askChoice("请选择" + shooter.name + "杀的对象");
			int s = this.board.pickIndex;
			if (!this.board.confirmed || s < 1 || s > 8 || this.board.players[s].dead
					|| !this.engine.skills.checkTarget(shooter, this.board.players[s], "杀")) {
				return false;
			}
			rec.ownerCard = this.board.players[s];
			rec.attack = s;
			return true;
		}
		return this.engine.skills.judgeWithTitle(shooter, "杀", "明策", rec);
	}

	/**
	 * 笔伐: a hand card (rec.luck) and the seat it goes to (rec.ownerCard, rec.attack): the
	 * hostile seat with the fewest hand cards and no 笔伐 card yet. The candidate seats are
	 * marked for the human.
	 */
	public final boolean chooseAttack(GameState2 rec) {
		Player best = null;
		for (int i = 1; i <= 8; i++) {
			Player other = this.board.players[i];
			boolean fit = i != this.seat && !other.dead && other.locked2 == 0;
			other.priority = fit ? 1 : -1;
			if (fit && this.engine.skills.canAttack(this, other) && (best == null || other.getCardCount() < best.getCardCount())) {
				best = other;
			}
		}
		int pos = ActionEvaluator.resolveOperand(this, 0, "笔伐");
		if (best == null || pos == 0) {
			return false;
		}
		rec.ownerCard = best;
		rec.attack = best.seat;
		rec.luck = pos;
		return true;
	}

	/**
	 * 巧变 (play phase): a card to move from one seat's equipment or judgement zone to the same
	 * free place of another: an enemy's equipment to a friend, or a friend's judgement card to an
	 * enemy. rec.ownerCard gives, rec.hero receives, rec.luck is the place. The seats that hold
	 * such a card are marked for the human.
	 */
	public final boolean hasTargetInRange(GameState2 rec) {
		int[] places = { 22, 26, 27, 28, 29, 30, 31 };
		boolean found = false;
		for (int i = 1; i <= 8; i++) {
			Player from = this.board.players[i];
			from.priority = -1;
			if (from.dead) {
				continue;
			}
			for (int k = 0; k < places.length; k++) {
				int place = places[k];
				boolean judge = place < 28;
				if (from.getCardAt(place) == 0 || judge == this.engine.skills.canAttack(this, from)) {
					continue;
				}
				for (int j = 1; j <= 8; j++) {
					Player to = this.board.players[j];
					if (j != i && !to.dead && to.getCardAt(place) == 0 && judge == this.engine.skills.canAttack(this, to)) {
						from.priority = 1;
						if (!found) {
							rec.ownerCard = from;
							rec.hero = to;
							rec.luck = place;
							found = true;
						}
					}
				}
			}
		}
		return found;
	}

	/**
	 * 酒诗 (state 1): the seat turns face down and is drunk for its next 杀.
	 */
	public final void setSkillState(String skill, int state) {
		if (skill == "酒诗" && state > 0 && !this.faceDown) {
			this.setFaceDown(true);
			this.drunkLevel = state;
			this.addSkillCount(skill);
			this.engine.addHeroMessageFull(this.seat, 0, "发动技能【酒诗】，翻面视为使用了一张【酒】", true, 0, skill, skill);
		}
	}

	/**
	 * 巧变 by the human: the seats that may receive source's card at place are marked; the card
	 * goes into rec (ownerCard, luck).
	 */
	public final boolean selectTargetByKind(Player source, int place, GameState2 rec) {
		boolean found = false;
		for (int i = 1; i <= 8; i++) {
			Player to = this.board.players[i];
			boolean fit = to != source && !to.dead && to.getCardAt(place) == 0;
			to.priority = fit ? 1 : -1;
			found = found || fit;
		}
		rec.ownerCard = source;
		rec.luck = place;
		return found;
	}

	/**
	 * The skill with id skillId of the skill table fires for this seat, if it has it.
	 */
	public final void useDelayedCard(int skillId) {
		if (skillId > 0 && skillId < CardRegistry.skills.length) {
			this.activateSkill(CardRegistry.skills[skillId].name);
		}
	}

	/**
	 * 七星, after the draw: the pairs to swap go into rec (scores = hand positions, ranks =
	 * places in cardIds2). Seat 1 marks the 星 (state.candidates) and the hand cards; the AI
	 * swaps its weakest hand card for a 桃, 闪 or 无懈可击 among the 星. False: no pair.
	 */
	public final boolean swapStars(GameState2 rec) {
		rec.reset();
		if (this.seat == 1 && !this.board.autoPlay) {
			this.board.candidates.clear();
			for (int i = 0; i < this.cardIds2.size(); i++) {
				this.board.candidates.add(Integer.valueOf(0));
			}
			this.engine.screen.skillName = "七星换牌";
			this.engine.askChoice("请选择要交换的手牌和【星】");
			if (!this.board.confirmed) {
				return false;
			}
			int k = 0;
			for (int i = 0; i < this.board.candidates.size() && k < this.board.selectedCardIds.size(); i++) {
				if (((Integer) this.board.candidates.get(i)).intValue() == 1) {
					rec.scores.add((Integer) this.board.selectedCardIds.get(k++));
					rec.ranks.add(Integer.valueOf(i));
				}
			}
			return rec.scores.size() > 0;
		}
		for (int i = 0; i < this.cardIds2.size(); i++) {
			String star = this.getCardName(((Integer) this.cardIds2.get(i)).intValue());
			if (star == "桃" || star == "闪" || star == "无懈可击") {
				int pos = ActionEvaluator.resolveOperand(this, 0, "七星");
				if (pos == 0 || this.getCardName(this.getCardAt(pos)) == star) {
					return false;
				}
				rec.scores.add(Integer.valueOf(pos));
				rec.ranks.add(Integer.valueOf(i));
				return true;
			}
		}
		return false;
	}

	// ---- Health

	/**
	 * Recovers n health, never above maxHp.
	 */
	public final boolean recoverHealth(Player source, int n, boolean log) {
		if (this.dead || this.hp >= this.maxHp || n <= 0) {
			return false;
		}
		int gained = Math.min(n, this.maxHp - this.hp);
		this.hp += gained;
		this.healCount += gained;
		if (log) {
			this.engine.addMessage(this.seat, 0, "回复了" + gained + "点体力");
		}
		return true;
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
		this.killsUsed = 0;
		this.attackTally = 0;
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
		this.tempWusheng = this.tempPaoxiao = this.shirtless = false;
		this.rendeGiven = this.rendeHealed = this.jiJiangUsed = 0;
		this.clearSkillUsed();
	}

	/**
	 * At the start and end of every turn, for every seat: the per-turn skill uses end, and so
	 * does 智迟.
	 */
	public final void resetDeck() {
		this.clearSkillUsed();
		this.delayedUsed = false;
	}

	/**
	 * At the start and end of every turn, for every seat: 麻痹 and 禁咒 last for one turn.
	 */
	public final void clearMarks() {
		this.silenced = false;
		this.bound = false;
	}

	/**
	 * Skills lent for one turn (武圣, 咆哮) are given back.
	 */
	public final void clearTempSkills() {
		this.tempWusheng = false;
		this.tempPaoxiao = false;
	}

	/**
	 * Removes the 大雾 mark that seat placed here.
	 */
	public final void clearFogMark(int placer) {
		if (this.bleedCount == placer) {
			this.bleedCount = 0;
		}
	}

	/**
	 * Removes the 狂风 mark that seat placed here.
	 */
	public final void canTriggerMark(int placer) {
		if (this.pendingDamage == placer) {
			this.pendingDamage = 0;
		}
	}

	/**
	 * Turn start (1) and end (2): the seat is shown as the one acting while its turn runs.
	 */
	public final void markPhase(int phase) {
		if (phase == 1) {
			this.board.activeSeat = this.seat;
			this.turnFlag = true;
		} else {
			this.turnFlag = false;
		}
	}

	/**
	 * Mode 90: a round of the three rebel seats ends; skills limited to one use a round are
	 * ready again.
	 */
	public final void endRound() {
		this.clearSkillUsed();
	}

	/**
	 * Mode 90, after a round: a fallen rebel regroups for reviveRounds rounds and then comes back
	 * with full health and four cards.
	 */
	public final void triggerSkillEnd() {
		if (!this.dead || this.reviveRounds <= 0 || this.level == 0) {
			return;
		}
		this.reviveRounds--;
		if (this.reviveRounds == 0) {
			this.dead = false;
			this.hp = this.maxHp;
			this.engine.addMessage(this.seat, 0, "重整完毕，重新上阵！");
			this.engine.skills.castSkills(this, 4);
		}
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
	 * The human's selection marks are cleared; the picked seats (targetA..D) stay for the action
	 * that reads them (BattleView clears them with its selection).
	 */
	public final void resetFlags() {
		for (int i = 1; i <= 8; i++) {
			this.board.players[i].priority = 0;
		}
	}

	/**
	 * Turns face down (翻面) or back up.
	 */
	public final void setFaceDown(boolean faceDown) {
		this.faceDown = faceDown;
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
	 * The AI's choice whether to use an optional skill or effect now: about two times in three.
	 */
	public final boolean rollSkillChance(String skill) {
		return ActionEvaluator.random.nextInt(3) > 0;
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
		return this.killsUsed < limit;
	}
}
