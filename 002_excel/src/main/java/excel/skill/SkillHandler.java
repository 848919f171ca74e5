/*
 * Picks targets and cards for skill use and moves cards between heroes for card-giving skills,
 * reading and writing the GameState shared with the BattleManager. The chooser methods fill a
 * GameState2 record that callers read after a true result: attack holds the chosen seat, ownerCard
 * holds the hero at that seat, and scores/ranks hold parallel position and card-id lists. Seats
 * run 1 to 8, and hand positions are read from 1. Card facts come from the static CardTable.heroes
 * array, where count holds the card name and slot holds the suit.
 */
package excel.skill;

import excel.ui.ExcelSGS;

import java.util.ArrayList;
import java.util.Random;

public final class SkillHandler
{
	/**
	 * All three are set once in the constructor. state is the engine's own GameState, so every
	 * write made here is visible to the engine.
	 */
	BattleManager engine;
	GameState state;
	ExcelSGS game;

// 构造函数，保存引擎和状态引用
public SkillHandler(BattleManager engine)
	{
		this.engine = engine;
		// state and game are copied from the engine, so the engine must already hold both when
		// this handler is built.
		this.state = this.engine.state;
		this.game = engine.settings;
	}

	// 第二参数==""时不限牌名
private boolean pickCard(Hero2 attacker, String compareSuit)
	{
		// Walks pendingCards in order. It moves the first card whose effective name matches
		// compareSuit (or any card when compareSuit is empty) and whose display name differs from
		// every positive entry in usedCards. The card goes into usedCards at the same position and
		// leaves 0 behind. Returns true only when a card moved. usedCards must be at least as long
		// as pendingCards.
		int attackRange = 0;
		String attackName = "", suitName = "";
		boolean tuxiExists = false;
		
		for (int pos=0;pos<state.pendingCards.size();pos++) {
			int cardIndex = (Integer) state.pendingCards.get(pos);
			if (cardIndex <= 0) continue;
			if (cardIndex == 0) {
				suitName = "";
			} else {
				attackName = CardTable.heroes[cardIndex].slot;
				suitName = CardTable.heroes[cardIndex].count;
				// The effective name becomes 杀 for a 红桃 card under 武神, for a 闪 when 禁酒 activates,
				// and for a 酒 when 禁酒 triggers.
				if (attacker.canTrigger("武神") && attackName=="红桃")
					suitName="杀";
				if (attacker.activateSkill("禁酒") && suitName=="闪")
					suitName="杀";
				if (attacker.canTrigger("禁酒") && suitName=="酒")
					suitName="杀";
			}
			String cardName = attacker.getCardName(cardIndex);
			if (suitName==compareSuit || compareSuit=="")
			{
				boolean firstPick=false;
				// Example: pending [0, 12, 30] where card 12 shares a name with a used card. Entry
				// 0 is skipped, 12 is rejected as a duplicate, and 30 moves if its name matches.
				for (int n=0;n<state.usedCards.size();n++)
				{
					attackRange = (Integer) state.usedCards.get(n);
					if ( attackRange>0 && cardName.equals(attacker.getCardName(attackRange)) )
					{
						firstPick=true;
					}
				}
				if ( !firstPick )
				{
					state.usedCards.set(pos, cardIndex);
					state.pendingCards.set(pos, 0);
					tuxiExists = true;
					break;
				}
			}
		}
		
		return tuxiExists;
	}


	// 好施，将手牌交给目标
private void giveCards2(Hero2 actor, Hero2 dst, ArrayList<Integer> cardPositions)
	{
		// Moves each listed hand position to dst in list order, discarding it with reason 好施给牌. A
		// single message reports the total.
		int cardCount=cardPositions.size();
		for (int i=0;i<cardCount;i++)
		{
			int idx = (int)cardPositions.get(i);
			int cardId = actor.getCardAt(idx);
			actor.discardCard(idx, "好施给牌");
			dst.addCard(cardId);
		}
		engine.addHeroMessageFull(actor.seat, dst.seat, "发动【好施】，将"+cardCount+"张手牌交给"+dst.name, true, 0, "好施给牌", "好施");
	}


	// 遗计，将多张牌交给目标
private void bequeathCards(Hero2 actor, Hero2 dst, ArrayList<Integer> cardPositions)
	{
		int cardCount=cardPositions.size();
		// An empty list returns before the rescue trigger and select state are touched, so nothing
		// is logged.
		if (cardCount==0) return;
		engine.skills.triggerRescue(actor, dst, "救命");
		dst.setSelectState("救命");
		for (int i=0;i<cardCount;i++)
		{
			int idx = (int)cardPositions.get(i);
			int cardId = actor.getCardAt(idx);
			actor.discardCard(idx, "遗计");
			dst.addCard(cardId);
			// Each 闪 handed to a target that has 雷击 raises actor.currentIndex by one.
			if (CardTable.heroes[cardId].count=="闪" && dst.canTrigger("雷击"))
			{
				actor.currentIndex=actor.currentIndex+1;
			}
		}
		// tempCount drops by the number of cards given. The target's 救命 select state is cleared
		// only after all transfers.
		actor.tempCount=actor.tempCount-cardCount;
		engine.addMessageWithFlag(actor.seat, dst.seat, "发动技能【遗计】，将得到的"+cardCount+"张牌送给"+dst.name, true);
		dst.setSelectState("");
		return;
	}


	// 强袭：选择可弃置的武器牌（28表示装备区的武器）
private int chooseWeaponAttack(Hero2 actor, Hero2 target, GameState2 info)
	{
		// Returns the chosen position, or 0 when nothing qualifies. Hand cards from position 1
		// (while below getCardCount()) are tried first, and the first 武器 that passes canUseSkill
		// wins. The equipped weapon is tried after that, reported as position 28. scores receives
		// the position and ranks the card id.
		int choice = 0;
		
		info.reset();
		int idx = 1;
		while ( idx < actor.getCardCount() )
		{
			int cardId = actor.getCardAt(idx);
			if (CardTable.heroes[cardId].power=="武器" && engine.skills.canUseSkill(actor, target, "强袭", cardId))
			{
				info.scores.add(idx);
				info.ranks.add(cardId);
				choice = idx;
				return choice;
			}
			++idx;
		}
		
		if (actor.weaponSlot2 > 0) {
			int weaponId = actor.weaponSlot2;
			String weaponName = CardTable.heroes[weaponId].count;
			// An equipped 玉玺 or 诸葛连弩 is never offered.
			if (weaponName!="玉玺" && weaponName!="诸葛连弩" && engine.skills.canUseSkill(actor, target, "强袭", weaponId) )
			{
				info.scores.add(28);
				info.ranks.add(weaponId);
				choice = 28;
				return choice;
			}
		}
		return choice;
	}


	// 驱虎伤人：标记可选目标，并选出防御系数最低者
private boolean chooseTigerTarget(Hero2 actor, Hero2 target, GameState2 info)
	{
		// Walks seats clockwise from the seat after target, wrapping 8 to 1, and stops before
		// target. Each living hero is scored by calcTigerDamage. A score below 999 marks priority
		// 1 and counts it; anything else marks -1. Dead heroes keep their priority. The lowest
		// score wins, and ties keep the earliest seat in the walk. Example: scores 5, 3, 999 give
		// candidate = the second seat and minCount = 2.
		int damage, result;
		boolean valid = false;
		state.currentSeat=actor.seat;
		
		int candidate=0, minCount=0;
		int bestCount = 999;
		
		state.currentSeat = actor.seat;
		int idx = target.seat + 1;
		if ( idx>8 ) { idx=1; }
		while ( idx != target.seat )
		{
			result=0;
			if ( !state.heroes[idx].dead )
			{
				damage = engine.skills.calcTigerDamage(target, state.heroes[idx], "驱虎伤人");
				if (state.debug) {
					String attackerName = target.name;
					String s = "驱虎伤人"+state.heroes[idx].name+"防御系数"+damage;
				}
				if ( damage<999 )
				{
					if (damage<bestCount)
					{
						candidate=idx;
						bestCount=damage;
					}
					result=1;
				}
				else
				{
					result= -1;
				}
			}
			if ( result==1 )
			{
				minCount += 1;
				state.heroes[idx].priority = 1;
			}
			else if ( result==-1 )
			{
				state.heroes[idx].priority = -1;
			}
			
			++idx;
			if ( idx>8 ) idx=1;
		}
		// A single-pass decision. No eligible hero gives false. Seat 1 outside lordMode gives true
		// without writing info, leaving the marked priorities for the player. A best score of 998
		// or no candidate gives false. Otherwise the candidate is written.
		while (true)
		{
			if ( minCount==0 ) {
				break;
			}
			if ( actor.seat==1 && !state.lordMode)
			{
				valid=true;
			}
			else if (candidate==0 || bestCount==998)
			{
				break;
			}
			else
			{
				info.attack = candidate;
				info.ownerCard = state.heroes[candidate];
				valid=true;
			}
			break;
		}
	
		return valid;

	}


	// 选择可以用【杀】攻击且估值最低的目标
private boolean chooseKillTarget(Hero2 attacker, Hero2 ignore, GameState2 info)
	{
		// minValue carries the lowest getValue seen so far and starts at 998. Example: seat 3
		// valued 7, then seat 5 valued 4, gives 998 to 7 to 4 and attack = 5. The early false
		// returns leave any earlier info.attack in place.
		int value;
		int minValue = 998;
		info.reset();
		for (int idx=1;idx<=8;idx++)
		{
			value = minValue;
			if (!state.heroes[idx].dead && idx!=attacker.seat && engine.skills.canHit(attacker, state.heroes[idx], "杀"))
			{
				if (engine.skills.useGongxin(attacker, state.heroes[idx]))
				{
					if ( engine.skills.useWisdom(attacker, ignore) )
					{
						return false;
					}
					if ( state.heroes[idx].hp<2 )
					{
						return false;
					}
				}
				if (engine.skills.useWisdom(attacker, state.heroes[idx]))
				{
					value = state.heroes[idx].getValue();
					if (value<minValue)
					{
						info.attack=idx;
					}
					else
					{
						value=minValue;
					}
				}
			}
			minValue = value;
		}
		// Reports true exactly when some seat was written to attack.
		boolean valid=true;
		while ( true )
		{
			if ( info.attack>0 )
			{
				info.ownerCard = state.heroes[info.attack];
				valid=true;
			}
			else
			{
				valid=false;
			}
			break;
		}
		return valid;
	}


private static boolean isSpecialCard(Hero2 attacker, int cardId)
	{
		// True for 桃 below max hp, for 八卦阵 when neither the shield nor a suit skill already
		// provides it, for 闪 when countSuitSkills("闪") is zero, and always for 闪电.
		String its = CardTable.heroes[cardId].count;
		if ( 
		(its=="桃" && attacker.hp<attacker.maxHp)
		|| (its=="八卦阵" && attacker.getShieldName(attacker)!="八卦阵" && attacker.countSuitSkills("八卦阵")==0)
		|| (its=="闪" && attacker.countSuitSkills("闪")==0)
		|| (its=="闪电")
		)
		{
			return true;
		}
		return false;
	}

	// 好施：选择手牌最少的角色作为对象
private boolean chooseGiveTarget(Hero2 actor, GameState2 info)
	{
		int count;
		boolean writeInfo=false;
		int candidateCount = 0;

		ArrayList<Integer> canslist = new ArrayList<Integer>();
		int handCount = 0;
		state.currentSeat = actor.seat;
		
		// First pass: minCount becomes the fewest cards held by any living other hero, or stays
		// 999 when there are none. The second pass counts ties at that size and remembers the last
		// one.
		int minCount = 999;
		int idx=1;
		while (idx<=8)
		{
			count = minCount;
			if (idx!=actor.seat && (!state.heroes[idx].dead) )
			{
				handCount = state.heroes[idx].getCardCount();
				if ( minCount>handCount )
				{
					count=handCount;
				}
			}
			minCount = count;
			++idx;
		}
		
		idx=1;
		int minHand=0;
		while (idx<=8)
		{
			if (idx!=actor.seat)
			{
				if (!state.heroes[idx].dead)
				{
					handCount = state.heroes[idx].getCardCount();
					if ( minCount==handCount )
					{
						candidateCount += 1;
						minHand=idx;
					}
				}
			}
			++idx;
		}
		// A single-pass block that uses break as an early exit. A unique smallest hand is chosen
		// at once.
		while (true)
		{
			if (candidateCount==1)
			{
				info.attack=minHand;
				info.ownerCard = state.heroes[info.attack];
				writeInfo=true;
				break;
			}

			// For the human seat, tied heroes are marked priority 1 and the prompt shows half the
			// actor's hand, using integer division (5 cards gives 2). After the choice, every
			// other living hero's priority is reset to 0. Without a pending target, the AI rules
			// below still run.
			if ( actor.seat==1 && !state.lordMode)
			{
				// 由玩家选择目标
				idx=1;
				while (idx<=8)
				{
					if ( idx!=actor.seat )
					{
						if (!state.heroes[idx].dead)
						{
							handCount = state.heroes[idx].getCardCount();
							if ( minCount==handCount )
							{
								state.heroes[idx].priority = 1;
							}
						}
					}
					++idx;
				}
	
				engine.screen.phase="好施";
				int halfCards = actor.getCardCount()/2;
				engine.askChoice("请选择【好施】的对象(给"+halfCards+"张手牌)");
					
				int choosePos=0;
				if ( state.hasPendingTarget )
				{
					choosePos = (int)state.pendingTarget;
				}
				idx=1;
				while (idx<=8)
				{
					if (idx!=actor.seat && !state.heroes[idx].dead)
					{
						if (choosePos==idx)
						{
						}
						else
						{
							state.heroes[idx].priority = 0;
						}
					}
					++idx;
				}
				if ( state.hasPendingTarget )
				{
					info.attack=choosePos;
					info.ownerCard = state.heroes[info.attack];
					writeInfo=true;
				}
			}
	
			if ( writeInfo )
			{
				break;
			}
	
			int candidate2=0;
			int minHp=999;
			// 手牌最少的目标中取体力最低者
			idx=1;
			while (idx<=8)
			{
				if (idx!=actor.seat && (!state.heroes[idx].dead) )
				{
					handCount = state.heroes[idx].getCardCount();
					if (minCount==handCount && engine.skills.useGongxin(actor, state.heroes[idx]) )
					{
						if (minHp>state.heroes[idx].hp)
						{
							minHp=state.heroes[idx].hp;
						}
					}
				}
				++idx;
			}
			idx=1;
			while (idx<=8)
			{
				if (idx!=actor.seat && (!state.heroes[idx].dead) )
				{
					handCount = state.heroes[idx].getCardCount();
					if (minCount==handCount && engine.skills.useGongxin(actor, state.heroes[idx]) && state.heroes[idx].hp==minHp)
					{
						if (state.heroes[idx].role=="主公")
						{
							info.attack=idx;
							info.ownerCard = state.heroes[info.attack];
							writeInfo=true;
							// This break leaves only the scan loop; the writeInfo check after it
							// ends the outer block.
							break;
						}
						candidate2 = idx;
					}
				}
				++idx;
			}
			if ( writeInfo )
			{
				break;
			}
			if (candidate2>0)
			{
				info.attack=candidate2;
				info.ownerCard = state.heroes[info.attack];
				writeInfo=true;
				break;
			}
			// 没有手牌的空城目标优先，其余随机选择
			canslist.clear();
			idx=1;
			while ( idx<=8 )
			{
				if ( (idx!=actor.seat) && (!state.heroes[idx].dead) )
				{
					count = state.heroes[idx].getCardCount();
					if ( minCount==count )
					{
						if (engine.skills.useWisdom(actor, state.heroes[idx]) && state.heroes[idx].canTrigger("空城") && count==0)
						{
							info.attack=idx;
							info.ownerCard = state.heroes[info.attack];
							writeInfo=true;
							break;
						}
						else
						{
							canslist.add(idx);
						}
					}
				}
				++idx;
			}
			if ( writeInfo )
			{
				break;
			}
			if (canslist.size()>0)
			{
				info.attack = (int) canslist.get(new Random().nextInt(canslist.size()));
				info.ownerCard = state.heroes[info.attack];
				writeInfo=true;
			}
			break;
		}
		boolean valid = writeInfo;
		return valid;
	}


	// 遗计，将一张牌交给目标
private void bequeathCard(Hero2 givencard, Hero2 target, int pos)
	{
		// The single-card form of bequeathCards. It uses the same 救命 state, the same 雷击 bump on 闪,
		// and lowers tempCount by one.
		engine.skills.triggerRescue(givencard, target, "救命");
		target.setSelectState("救命");
		int cardId = givencard.getCardAt(pos);
		givencard.discardCard(pos, "遗计");
		target.addCard(cardId);
		if (CardTable.heroes[cardId].count=="闪" && target.canTrigger("雷击"))
		{
			givencard.currentIndex=givencard.currentIndex+1;
		}
		givencard.tempCount=givencard.tempCount-1;
		engine.addMessageWithFlag(givencard.seat, target.seat, "发动技能【遗计】，将得到的1张牌送给"+target.name, true);
		target.setSelectState("");
	}


	// 获得当前体力最低的目标（排除没有手牌的空城）
private boolean chooseLowestHealthTarget(Hero2 actor, GameState2 info)
	{
		// Walks clockwise from the seat after actor. minHP starts at 9, so a hero with 9 or more
		// hp is never picked. The strict comparison keeps the first hero reached on ties. A 空城
		// hero with no cards is skipped. Example: an actor at seat 8 visits seats 1 to 7.
		int idx, minHP=9, candidate=0;
		boolean valid = false;
		info.reset();
		
		idx = actor.seat + 1;
		if ( idx>8 )
		{
			idx=1;
		}
		while ( idx!=actor.seat )
		{
			if ( !state.heroes[idx].dead && engine.skills.useGongxin(actor, state.heroes[idx]) )
			{
				if ( (state.heroes[idx].hp<minHP) && ( !state.heroes[idx].canTrigger("空城") || state.heroes[idx].getCardCount()!=0) )
				{
					minHP = state.heroes[idx].hp;
					candidate = idx;
				}
			}
			++idx;
			if ( idx>8 )
			{
				idx = 1;
			}
		}
		if ( candidate!=0 )
		{
			info.attack=candidate;
			info.ownerCard = state.heroes[info.attack];
			valid=true;
		}
		return valid;
	}


	// 七星：用【星】替换选中的手牌
private boolean applySevenStars(Hero2 actor, GameState2 info)
	{
		boolean valid = true;
		
		// scores holds hand positions and ranks holds positions in cardIds2, paired by index. An
		// empty list or a length mismatch returns false before any card changes.
		int count = info.scores.size();
		if (count==0)
		{
			return false;
		}
		if ( count!=info.ranks.size() )
		{
			return false;
		}
		
		int i=0;
		while ( true )
		{
			if ( i>=count )
			{
				break;
			}
			int pos = (int)info.scores.get(i);
			int pos2 = (int)info.ranks.get(i);
			int oldCardId = actor.getCardAt(pos);
			// Swaps each pair: the 星 card goes into the hand, and the replaced hand card goes into
			// cardIds2.
			int starId = (Integer) actor.cardIds2.get(pos2);
			actor.cardIds.set(pos, starId);
			actor.cardIds2.set(pos2, oldCardId);
			++i;
		}
		engine.addHeroMessageFull(actor.seat, 0, "发动技能【七星】，替换了" + count + "张手牌和【星】", true, 0, "", "七星");
		return valid;
	}

private int countKillTargets(Hero2 attacker)
	{
		// Counts living heroes other than attacker that canHit allows as 杀 targets, using the same
		// filter as chooseKillTarget.
		int iCount=0;
		for (int idx=1;idx<=8;idx++)
		{
			if (!state.heroes[idx].dead && idx!=attacker.seat && engine.skills.canHit(attacker, state.heroes[idx], "杀"))
			{
				iCount=iCount+1;
			}
		}
		return iCount;
	}


	// 收集信息iRemain/iTotal/iHTRemain
public final void countRemaining(Hero2 actor, String suit, GameState2 info)
	{
		// Results are packed into info: rage is the remaining count of cards named suit, energy is
		// the total estimate, and targetIndex is the 红桃 cards among those remaining. Every flagged
		// card id from 1 to 166 is counted first. The total only includes cards whose name field
		// is non-negative and differs from actor's seat.
		info.reset();
		
		int totalDiscard = 0;
		int totalRemain = 0;
		int htCount = 0;
		for (int i=1;i<=166;i++)
		{
			if (CardTable.heroes[i].flagged) {
				if (CardTable.heroes[i].count == suit) {
					totalRemain++;
					if (CardTable.heroes[i].slot == "红桃") 
						htCount++;
				}
				if ( CardTable.heroes[i].name>=0 && (CardTable.heroes[i].name!=actor.seat) )
				{
					totalDiscard += 1;
				}
			}
		}
		
		// For each living hero, every card in the seven slots, discardList and delayedTricks is
		// subtracted from the total. A card named suit is also subtracted from the remaining
		// count, and a 红桃 one from the 红桃 count.
		for (int idx=1;idx<=8;idx++)
		{
			if (!this.state.heroes[idx].dead) {
				int cardId = this.state.heroes[idx].breakSlot;
				if (cardId>0) {
					totalDiscard--;
					if (CardTable.heroes[cardId].count==suit) {
						totalRemain--;
						if ( CardTable.heroes[cardId].slot=="红桃") {
							htCount--;
						}
					}
				}
				cardId = this.state.heroes[idx].attackUses;
				if (cardId>0)
				{
					totalDiscard--;
					if (CardTable.heroes[cardId].count==suit) {
						totalRemain--;
						if ( CardTable.heroes[cardId].slot=="红桃") {
							htCount--;
						}
					}
				}
				cardId = this.state.heroes[idx].lightningSlot;
				if (cardId>0)
				{
					totalDiscard--;
					if (CardTable.heroes[cardId].count==suit) {
						totalRemain--;
						if ( CardTable.heroes[cardId].slot=="红桃")
						{
							htCount--;
						}
					}
				}
				cardId =  this.state.heroes[idx].weaponSlot2;
				if (cardId>0)
				{
					totalDiscard--;
					if (CardTable.heroes[cardId].count==suit) {
						totalRemain--;
						if ( CardTable.heroes[cardId].slot=="红桃")
						{
							htCount--;
						}
					}
				}
				cardId = this.state.heroes[idx].armorSlot2;
				if (cardId>0)
				{
					totalDiscard--;
					if (CardTable.heroes[cardId].count==suit) {
						totalRemain--;
						if ( CardTable.heroes[cardId].slot=="红桃") {
							htCount--;
						}
					}
				}
				cardId = this.state.heroes[idx].accessoryBonus;
				if (cardId>0)
				{
					totalDiscard--;
					if (CardTable.heroes[cardId].count==suit) {
						totalRemain--;
						if ( CardTable.heroes[cardId].slot=="红桃") {
							htCount--;
						}
					}
				}
				cardId = this.state.heroes[idx].armor;
				if (cardId>0)
				{
					totalDiscard--;
					if (CardTable.heroes[cardId].count==suit) {
						totalRemain--;
						if ( CardTable.heroes[cardId].slot=="红桃") {
							htCount--;
						}
					}
				}
				int count = this.state.heroes[idx].discardList.size();
				for (int n=0;n<count;n++)
				{
					cardId = (Integer) this.state.heroes[idx].discardList.get(n);
					totalDiscard--;
					if (CardTable.heroes[cardId].count==suit) {
						totalRemain--;
						htCount = CardTable.heroes[cardId].slot=="红桃" ? htCount-1 : htCount;
					}
				}
				for (int j=0;j<this.state.heroes[idx].delayedTricks.size();j++) {
					cardId = (Integer) this.state.heroes[idx].delayedTricks.get(j);
					totalDiscard--;
					if (CardTable.heroes[cardId].count==suit) {
						totalRemain--;
						if ( CardTable.heroes[cardId].slot=="红桃") {
							htCount--;
						}
					}
				}
			}
		}
	
		// The actor's own hand reduces only the remaining and 红桃 counts, not the total. Example: 4
		// flagged 闪 including one 红桃, with that 红桃 闪 discarded and a plain 闪 in hand, gives rage 2
		// and targetIndex 0.
		int ownCount = actor.getCardCount();
		for (int idx=1;idx<=ownCount;idx++) {
			int cardId = actor.getCardAt(idx);
			if (CardTable.heroes[cardId].count==suit) {
				totalRemain--;
				if ( CardTable.heroes[cardId].slot=="红桃") {
					htCount--;
				}
			}
		}
		info.rage = totalRemain;
		info.energy = totalDiscard;
		info.targetIndex = htCount;
		if (state.debug) {
			String s1 = "iRemain = "+totalRemain;
			String s2 = "iTotal = "+totalDiscard;
			String s3 = "iHTRemain = "+htCount;
		}
	}

}
