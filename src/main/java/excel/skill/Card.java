/*
 * Plain data holder for a card. The no-argument constructor blanks every field through reset().
 * The full constructor always sets slot and count to 0 and flagged to false.
 */
package excel.skill;

public final class Card {
	public int code;
	public String name;
	public int power;
	public int morale;
	public int cost;
	public int slot;
	public int count;
	public String description;
	public String title;
	public String icon;
	public boolean flagged;

	public Card() {
		this.reset();
	}

	/**
	 * Arguments come in the order code, name, cost, power, morale, title, desc, icon, so cost
	 * comes before power here.
	 */
	public Card(int code, String name, int cost, int power, int morale, String title, String desc, String icon) {
		this.code = code;
		this.cost = cost;
		this.name = name;
		this.title = title;
		this.slot = 0;
		this.count = 0;
		this.power = power;
		this.morale = morale;
		this.description = desc;
		this.icon = icon;
		this.flagged = false;
	}

	public final void reset() {
		this.code = 0;
		this.cost = 0;
		this.name = "";
		this.title = "";
		this.slot = this.count = 0;
		this.power = 0;
		this.morale = 0;
		this.description = "";
		this.icon = "";
		this.flagged = false;
	}
}
