/*
 * Mutable state record holding Player references, flags, counters, strings and two integer lists.
 * reset() returns most fields to blank values, but it does not touch targetIndex, luck or locked.
 * refreshLabel derives label from a Player's colour lookups. setSortedScores and setSortedRanks
 * replace their list with a copy of the input sorted in descending order.
 */
package excel.skill;

import java.util.ArrayList;

public final class GameState2 {
	public Player ownerCard;
	public Player hero;
	public boolean refreshed;
	public Player hand;
	public Player deck;
	public Player grave;
	public boolean alive;
	public String label;
	public String status;
	public String nameText;
	public String tag;
	public ArrayList<Integer> ranks;
	public ArrayList<Integer> scores;
	public boolean locked;
	public boolean shielded;
	public boolean hidden;
	public boolean frozen;
	public boolean silenced;
	public int health;
	public int attack;
	public int defense;
	public int speed;
	public int level;
	public int rage;
	public int energy;
	public int morale;
	public int turn;
	public int phase;
	public int luck;
	public String title;
	public String hint;
	public String caption;
	public String subtitle;
	public int cooldown;
	public int targetIndex;
	public int gold;
	public int coins;
	public int xp;
	public boolean drunk;
	public boolean invalid;
	public String comboLabel;
	public int counter;

	public GameState2() {
		// Both lists must exist before reset() runs, because reset() calls clear() on them.
		this.scores = new ArrayList();
		this.ranks = new ArrayList();
		this.reset();
	}

	public final void reset() {
		this.attack = 0;
		this.defense = 0;
		this.speed = 0;
		this.health = 0;
		this.title = "";
		this.level = 0;
		this.rage = 0;
		this.energy = 0;
		this.morale = 0;
		this.scores.clear();
		this.ranks.clear();
		this.turn = 0;
		this.phase = 0;
		this.ownerCard = null;
		this.hero = null;
		this.hand = null;
		this.deck = null;
		this.grave = null;
		this.refreshed = this.alive = false;
		this.nameText = "";
		this.hint = "";
		this.label = "";
		this.tag = "";
		this.shielded = false;
		this.frozen = false;
		this.silenced = false;
		this.caption = "";
		this.subtitle = "";
		this.cooldown = 0;
		this.hidden = false;
		this.status = "";
		this.gold = 0;
		this.coins = 0;
		this.xp = 0;
		this.drunk = false;
		this.invalid = false;
		this.comboLabel = "";
		this.counter = 0;
	}

	public final void refreshLabel(Player player) {
		this.label = "";
		// If neither branch applies, label stays empty. When ranks is non-empty, its colour
		// overwrites any colour from targetIndex, so ranks takes precedence.
		if(this.targetIndex > 0) {
			this.label = player.getSuitColor(this.targetIndex);
		}

		if(this.ranks.size() > 0) {
			this.label = player.getCardsColor(this.ranks);
		}

		String current = this.label;
	}

	// Copies the values and sorts them in descending order
	public final void setSortedScores(ArrayList list) {
		// Clearing first makes each call replace the previous contents instead of adding to them.
		this.scores.clear();
		int i = 0;

		for(int size = list.size(); i < size; ++i) {
			// Every element must be an Integer; any other type throws ClassCastException here.
			this.scores.add((Integer)list.get(i));
		}

		i = 0;
		int count = this.scores.size();

		// Swap-based selection sort, O(n²): each position i is swapped with any later larger
		// value. For example, [3,7,5] becomes [7,3,5] at i=0, then [7,5,3] at i=1.
		while(i < count) {
			int max = (Integer)this.scores.get(i);
			int j = i + 1;

			while(true) {
				if(j >= this.scores.size()) {
					++i;
					break;
				}

				int value = (Integer)this.scores.get(j);
				if(max < value) {
					this.scores.set(i, value);
					this.scores.set(j, max);
					max = value;
				}

				++j;
			}
		}

	}

	// Copies the values and sorts them in descending order
	public final void setSortedRanks(ArrayList list) {
		// Same copy-then-sort as setSortedScores, applied to ranks; the result is descending.
		this.ranks.clear();
		int i = 0;

		for(int size = list.size(); i < size; ++i) {
			this.ranks.add((Integer)list.get(i));
		}

		i = 0;
		int count = this.ranks.size();

		while(i < count) {
			int max = (Integer)this.ranks.get(i);
			int j = i + 1;

			while(true) {
				if(j >= this.ranks.size()) {
					++i;
					break;
				}

				int value = (Integer)this.ranks.get(j);
				if(max < value) {
					this.ranks.set(i, value);
					this.ranks.set(j, max);
					max = value;
				}

				++j;
			}
		}

	}
}
