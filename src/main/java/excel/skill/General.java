package excel.skill;

public final class General {
	public int skillA;
	public int skillB;
	public int skillC;
	public int skillD;
	public int bonus;
	public int exp;
	public int rank;
	public int side;
	public int usage;
	public int maxHp;
	public int curHp;
	public int attack;
	public boolean enabled;
	public boolean restricted;
	public boolean special;
	public String race;
	public String note;
	public String description;
	public String name;
	public String portrait;
	public String pack;
	public String faction;
	public String deathSound;

	/**
	 * curHp starts at 0, not maxHp. exp, side, usage and bonus also start at 0, and enabled starts
	 * as true.
	 */
	public General(int maxHp, String name, String description, int attack, int skillA, int skillB, int skillC, int skillD, boolean special, String faction, String race, String portrait, String pack, String deathSound) {
		this.maxHp = maxHp;
		this.curHp = 0;
		this.name = name;
		this.description = description;
		this.attack = attack;
		this.skillA = skillA;
		this.skillB = skillB;
		this.skillC = skillC;
		this.skillD = skillD;
		this.bonus = 0;
		this.faction = faction;
		this.race = race;
		this.exp = 0;
		this.side = 0;
		this.portrait = portrait;
		this.note = "";
		this.pack = pack;
		this.deathSound = deathSound;
		this.enabled = true;
		this.special = special;
		this.usage = 0;
		this.restricted = false;
	}

	// Whether one of the skill slots holds skill id skill
	public boolean HasSkill(int skill) {
		if (this.skillA != skill && this.skillB != skill && this.skillC != skill && this.skillD != skill) {
			return false;
		}
		return true;
	}

	// Whether one of the skill slots holds the skill of that name
	public boolean HasSkill(String skill) {
		// Each skill slot is used as an index into CardRegistry.skills (0 is its blank entry), so
		// all four must be valid indexes.
		if (!CardRegistry.skills[this.skillA].name.equals(skill) && !CardRegistry.skills[this.skillB].name.equals(skill) && !CardRegistry.skills[this.skillC].name.equals(skill) && !CardRegistry.skills[this.skillD].name.equals(skill)) {
			return false;
		}
		return true;
	}
}
