package excel.skill;

/**
 * A card of the deck (CardRegistry.deck): what it is, and where it lies now (owner).
 */
public final class DeckCard {
	public String name;
	public String suit;
	public String rank;
	public int number;
	// 基本牌, 锦囊牌 or 装备牌.
	public String category;
	// The category, or for equipment the subtype 武器, 防具, 攻击马 or 防御马.
	public String type;
	public String pack;
	// In this game's deck (BattleManager resetDeck).
	public boolean enabled;
	// 0 in the draw pile, -1 in the discard pile, n held by seat n, -9 set aside by a skill.
	public int owner;
	// The equipment slot: 28 weapon, 29 armor, 30 +1 horse, 31 -1 horse; -1 for other cards.
	public int equipType;
	// A weapon's attack range, 0 for other cards.
	public int range;
	public String description;

	public DeckCard(String name, String suit, String rank, int number, String type, String pack, int range) {
		this.name = name;
		this.suit = suit;
		this.rank = rank;
		this.number = number;
		this.type = type;
		this.pack = pack;
		this.range = range;
		this.description = "";
		this.enabled = true;
		this.owner = 0;
		if (type == "武器") {
			this.equipType = 28;
		} else if (type == "防具") {
			this.equipType = 29;
		} else if (type == "防御马") {
			this.equipType = 30;
		} else if (type == "攻击马") {
			this.equipType = 31;
		} else {
			this.equipType = -1;
		}
		this.category = this.equipType == -1 ? type : "装备牌";
	}
}
