/*
 * Picks targets and cards for skill use and moves cards between heroes for card-giving skills,
 * reading and writing the GameState shared with the BattleManager. The chooser methods fill a
 * GameState2 record that callers read after a true result: attack holds the chosen seat, ownerCard
 * holds the hero at that seat, and scores/ranks hold parallel position and card-id lists. Seats
 * run 1 to 8, and hand positions are read from 1. Card facts come from the static CardRegistry.deck
 * array, where name holds the card name and suit holds the suit.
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
private boolean pickCard(Player attacker, String compareSuit)
	{
		// Walks shownCards in order. It moves the first card whose effective name matches
		// compareSuit (or any card when compareSuit is empty) and whose display name differs from
		// every positive entry in pickedCards. The card goes into pickedCards at the same position and
		// leaves 0 behind. Returns true only when a card moved. pickedCards must be at least as long
		// as shownCards.
		int attackRange = 0;
		String attackName = "", suitName = "";
		boolean tuxiExists = false;
		
		for (int pos=0;pos<state.shownCards.size();pos++) {
			int cardIndex = (Integer) state.shownCards.get(pos);
			if (cardIndex <= 0) continue;
			if (cardIndex == 0) {
				suitName = "";
			} else {
				attackName = CardRegistry.deck[cardIndex].suit;
				suitName = CardRegistry.deck[cardIndex].name;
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
				for (int n=0;n<state.pickedCards.size();n++)
				{
					attackRange = (Integer) state.pickedCards.get(n);
					if ( attackRange>0 && cardName.equals(attacker.getCardName(attackRange)) )
					{
						firstPick=true;
					}
				}
				if ( !firstPick )
				{
					state.pickedCards.set(pos, cardIndex);
					state.shownCards.set(pos, 0);
					tuxiExists = true;
					break;
				}
			}
		}
		
		return tuxiExists;
	}


	// 好施，将手牌交给目标
private void giveCards2(Player actor, Player dst, ArrayList<Integer> cardPositions)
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
private void bequeathCards(Player actor, Player dst, ArrayList<Integer> cardPositions)
	{
		int cardCount=cardPositions.size();
		// An empty list returns before the rescue trigger and select state are touched, so nothing
		// is logged.
		if (cardCount==0) return;
		engine.skills.performAction(actor, dst, "救命");
		dst.setSelectState("救命");
		for (int i=0;i<cardCount;i++)
		{
			int idx = (int)cardPositions.get(i);
			int cardId = actor.getCardAt(idx);
			actor.discardCard(idx, "遗计");
			dst.addCard(cardId);
			// Each 闪 handed to a target that has 雷击 raises actor.currentIndex by one.
			if (CardRegistry.deck[cardId].name=="闪" && dst.canTrigger("雷击"))
			{
				actor.currentIndex=actor.currentIndex+1;
			}
		}
		// tempCount drops by the number of cards given. The target's 救命 select state is cleared
		// only after all transfers.
		actor.drawCount=actor.drawCount-cardCount;
		engine.addMessageWithFlag(actor.seat, dst.seat, "发动技能【遗计】，将得到的"+cardCount+"张牌送给"+dst.name, true);
		dst.setSelectState("");
		return;
	}


	// 强袭：选择可弃置的武器牌（28表示装备区的武器）
private int chooseWeaponAttack(Player actor, Player target, GameState2 info)
	{
		// Returns the chosen position, or 0 when nothing qualifies. Hand cards from position 1
		// to getCardCount() are tried first, and the first 武器 that passes canUseSkill
		// wins. The equipped weapon is tried after that, reported as position 28. scores receives
		// the position and ranks the card id.
		int choice = 0;
		
		info.reset();
		int idx = 1;
		while ( idx <= actor.getCardCount() )
		{
			int cardId = actor.getCardAt(idx);
			if (CardRegistry.deck[cardId].type=="武器" && engine.skills.attackAt(actor, target, "强袭", cardId))
			{
				info.scores.add(idx);
				info.ranks.add(cardId);
				choice = idx;
				return choice;
			}
			++idx;
		}
		
		if (actor.weapon > 0) {
			int weaponId = actor.weapon;
			String weaponName = CardRegistry.deck[weaponId].name;
			// An equipped 玉玺 or 诸葛连弩 is never offered.
			if (weaponName!="玉玺" && weaponName!="诸葛连弩" && engine.skills.attackAt(actor, target, "强袭", weaponId) )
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
private boolean chooseTigerTarget(Player actor, Player target, GameState2 info)
	{
		// Walks seats clockwise from the seat after target, wrapping 8 to 1, and stops before
		// target. Each living hero is scored by calcTigerDamage. A score below 999 marks priority
		// 1 and counts it; anything else marks -1. Dead heroes keep their priority. The lowest
		// score wins, and ties keep the earliest seat in the walk. Example: scores 5, 3, 999 give
		// candidate = the second seat and minCount = 2.
		int damage, result;
		boolean valid = false;
		state.attackerSeat=actor.seat;
		
		int candidate=0, minCount=0;
		int bestCount = 999;
		
		state.attackerSeat = actor.seat;
		int idx = target.seat + 1;
		if ( idx>8 ) { idx=1; }
		while ( idx != target.seat )
		{
			result=0;
			if ( !state.players[idx].dead )
			{
				damage = engine.skills.calcDamage(target, state.players[idx], "驱虎伤人");
				if (state.debug) {
					String attackerName = target.name;
					String s = "驱虎伤人"+state.players[idx].name+"防御系数"+damage;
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
				state.players[idx].priority = 1;
			}
			else if ( result==-1 )
			{
				state.players[idx].priority = -1;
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
			if ( actor.seat==1 && !state.autoPlay)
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
				info.ownerCard = state.players[candidate];
				valid=true;
			}
			break;
		}
	
		return valid;

	}


	// 选择可以用【杀】攻击且估值最低的目标
private boolean chooseKillTarget(Player attacker, Player ignore, GameState2 info)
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
			if (!state.players[idx].dead && idx!=attacker.seat && engine.skills.checkTarget(attacker, state.players[idx], "杀"))
			{
				if (engine.skills.canReach(attacker, state.players[idx]))
				{
					if ( engine.skills.canAttack(attacker, ignore) )
					{
						return false;
					}
					if ( state.players[idx].hp<2 )
					{
						return false;
					}
				}
				if (engine.skills.canAttack(attacker, state.players[idx]))
				{
					value = state.players[idx].getValue();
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
				info.ownerCard = state.players[info.attack];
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


private static boolean isSpecialCard(Player attacker, int cardId)
	{
		// True for 桃 below max hp, for 八卦阵 when neither the shield nor a suit skill already
		// provides it, for 闪 when countSuitSkills("闪") is zero, and always for 闪电.
		String its = CardRegistry.deck[cardId].name;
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
private boolean chooseGiveTarget(Player actor, GameState2 info)
	{
		int count;
		boolean writeInfo=false;
		int candidateCount = 0;

		ArrayList<Integer> canslist = new ArrayList<Integer>();
		int handCount = 0;
		state.attackerSeat = actor.seat;
		
		// First pass: minCount becomes the fewest cards held by any living other hero, or stays
		// 999 when there are none. The second pass counts ties at that size and remembers the last
		// one.
		int minCount = 999;
		int idx=1;
		while (idx<=8)
		{
			count = minCount;
			if (idx!=actor.seat && (!state.players[idx].dead) )
			{
				handCount = state.players[idx].getCardCount();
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
				if (!state.players[idx].dead)
				{
					handCount = state.players[idx].getCardCount();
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
				info.ownerCard = state.players[info.attack];
				writeInfo=true;
				break;
			}

			// For the human seat, tied heroes are marked priority 1 and the prompt shows half the
			// actor's hand, using integer division (5 cards gives 2). After the choice, every
			// other living hero's priority is reset to 0. Without a pending target, the AI rules
			// below still run.
			if ( actor.seat==1 && !state.autoPlay)
			{
				// 由玩家选择目标
				idx=1;
				while (idx<=8)
				{
					if ( idx!=actor.seat )
					{
						if (!state.players[idx].dead)
						{
							handCount = state.players[idx].getCardCount();
							if ( minCount==handCount )
							{
								state.players[idx].priority = 1;
							}
						}
					}
					++idx;
				}
	
				engine.screen.skillName="好施";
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
					if (idx!=actor.seat && !state.players[idx].dead)
					{
						if (choosePos==idx)
						{
						}
						else
						{
							state.players[idx].priority = 0;
						}
					}
					++idx;
				}
				if ( state.hasPendingTarget )
				{
					info.attack=choosePos;
					info.ownerCard = state.players[info.attack];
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
				if (idx!=actor.seat && (!state.players[idx].dead) )
				{
					handCount = state.players[idx].getCardCount();
					if (minCount==handCount && engine.skills.canReach(actor, state.players[idx]) )
					{
						if (minHp>state.players[idx].hp)
						{
							minHp=state.players[idx].hp;
						}
					}
				}
				++idx;
			}
			idx=1;
			while (idx<=8)
			{
				if (idx!=actor.seat && (!state.players[idx].dead) )
				{
					handCount = state.players[idx].getCardCount();
					if (minCount==handCount && engine.skills.canReach(actor, state.players[idx]) && state.players[idx].hp==minHp)
					{
						if (state.players[idx].role=="主公")
						{
							info.attack=idx;
							info.ownerCard = state.players[info.attack];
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
				info.ownerCard = state.players[info.attack];
				writeInfo=true;
				break;
			}
			// 没有手牌的空城目标优先，其余随机选择
			canslist.clear();
			idx=1;
			while ( idx<=8 )
			{
				if ( (idx!=actor.seat) && (!state.players[idx].dead) )
				{
					count = state.players[idx].getCardCount();
					if ( minCount==count )
					{
						if (engine.skills.canAttack(actor, state.players[idx]) && state.players[idx].canTrigger("空城") && count==0)
						{
							info.attack=idx;
							info.ownerCard = state.players[info.attack];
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
				info.attack = (int) canslist.get(ActionEvaluator.random.nextInt(canslist.size()));
				info.ownerCard = state.players[info.attack];
				writeInfo=true;
			}
			break;
		}
		boolean valid = writeInfo;
		return valid;
	}


	// 遗计，将一张牌交给目标
private void bequeathCard(Player givencard, Player target, int pos)
	{
		// The single-card form of bequeathCards. It uses the same 救命 state, the same 雷击 bump on 闪,
		// and lowers tempCount by one.
		engine.skills.performAction(givencard, target, "救命");
		target.setSelectState("救命");
		int cardId = givencard.getCardAt(pos);
		givencard.discardCard(pos, "遗计");
		target.addCard(cardId);
		if (CardRegistry.deck[cardId].name=="闪" && target.canTrigger("雷击"))
		{
			givencard.currentIndex=givencard.currentIndex+1;
		}
		givencard.drawCount=givencard.drawCount-1;
		engine.addMessageWithFlag(givencard.seat, target.seat, "发动技能【遗计】，将得到的1张牌送给"+target.name, true);
		target.setSelectState("");
	}


	// 获得当前体力最低的目标（排除没有手牌的空城）
private boolean chooseLowestHealthTarget(Player actor, GameState2 info)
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
			if ( !state.players[idx].dead && engine.skills.canReach(actor, state.players[idx]) )
			{
				if ( (state.players[idx].hp<minHP) && ( !state.players[idx].canTrigger("空城") || state.players[idx].getCardCount()!=0) )
				{
					minHP = state.players[idx].hp;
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
			info.ownerCard = state.players[info.attack];
			valid=true;
		}
		return valid;
	}


	// 七星：用【星】替换选中的手牌
private boolean applySevenStars(Player actor, GameState2 info)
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

private int countKillTargets(Player attacker)
	{
		// Counts living heroes other than attacker that canHit allows as 杀 targets, using the same
		// filter as chooseKillTarget.
		int iCount=0;
		for (int idx=1;idx<=8;idx++)
		{
			if (!state.players[idx].dead && idx!=attacker.seat && engine.skills.checkTarget(attacker, state.players[idx], "杀"))
			{
				iCount=iCount+1;
			}
		}
		return iCount;
	}


	// 收集信息iRemain/iTotal/iHTRemain
public final void countRemaining(Player actor, String suit, GameState2 info)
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
			if (CardRegistry.deck[i].enabled) {
				if (CardRegistry.deck[i].name == suit) {
					totalRemain++;
					if (CardRegistry.deck[i].suit == "红桃") 
						htCount++;
				}
				if ( CardRegistry.deck[i].owner>=0 && (CardRegistry.deck[i].owner!=actor.seat) )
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
			if (!this.state.players[idx].dead) {
				int cardId = this.state.players[idx].supplyShortageSlot;
				if (cardId>0) {
					totalDiscard--;
					if (CardRegistry.deck[cardId].name==suit) {
						totalRemain--;
						if ( CardRegistry.deck[cardId].suit=="红桃") {
							htCount--;
						}
					}
				}
				cardId = this.state.players[idx].indulgenceSlot;
				if (cardId>0)
				{
					totalDiscard--;
					if (CardRegistry.deck[cardId].name==suit) {
						totalRemain--;
						if ( CardRegistry.deck[cardId].suit=="红桃") {
							htCount--;
						}
					}
				}
				cardId = this.state.players[idx].lightningSlot;
				if (cardId>0)
				{
					totalDiscard--;
					if (CardRegistry.deck[cardId].name==suit) {
						totalRemain--;
						if ( CardRegistry.deck[cardId].suit=="红桃")
						{
							htCount--;
						}
					}
				}
				cardId =  this.state.players[idx].weapon;
				if (cardId>0)
				{
					totalDiscard--;
					if (CardRegistry.deck[cardId].name==suit) {
						totalRemain--;
						if ( CardRegistry.deck[cardId].suit=="红桃")
						{
							htCount--;
						}
					}
				}
				cardId = this.state.players[idx].armor;
				if (cardId>0)
				{
					totalDiscard--;
					if (CardRegistry.deck[cardId].name==suit) {
						totalRemain--;
						if ( CardRegistry.deck[cardId].suit=="红桃") {
							htCount--;
						}
					}
				}
				cardId = this.state.players[idx].minusHorse;
				if (cardId>0)
				{
					totalDiscard--;
					if (CardRegistry.deck[cardId].name==suit) {
						totalRemain--;
						if ( CardRegistry.deck[cardId].suit=="红桃") {
							htCount--;
						}
					}
				}
				cardId = this.state.players[idx].plusHorse;
				if (cardId>0)
				{
					totalDiscard--;
					if (CardRegistry.deck[cardId].name==suit) {
						totalRemain--;
						if ( CardRegistry.deck[cardId].suit=="红桃") {
							htCount--;
						}
					}
				}
				int count = this.state.players[idx].discardList.size();
				for (int n=0;n<count;n++)
				{
					cardId = (Integer) this.state.players[idx].discardList.get(n);
					totalDiscard--;
					if (CardRegistry.deck[cardId].name==suit) {
						totalRemain--;
						htCount = CardRegistry.deck[cardId].suit=="红桃" ? htCount-1 : htCount;
					}
				}
				for (int j=0;j<this.state.players[idx].delayedTricks.size();j++) {
					cardId = (Integer) this.state.players[idx].delayedTricks.get(j);
					totalDiscard--;
					if (CardRegistry.deck[cardId].name==suit) {
						totalRemain--;
						if ( CardRegistry.deck[cardId].suit=="红桃") {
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
			if (CardRegistry.deck[cardId].name==suit) {
				totalRemain--;
				if ( CardRegistry.deck[cardId].suit=="红桃") {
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


    public final boolean arrangeDrawPile(Player hero) {
        int baseDraw = 0;
        for (int i = 1; i <= 8; i++) {
            if (!state.players[i].dead) {
                baseDraw++;
            }
        }

        int draws = Math.min(baseDraw, 5);
        state.candidateIds.clear();
        state.candidateSlots.clear();
        state.chosenIds.clear();
        state.extraIds.clear();
        state.drawPile.clear();
        state.spare.clear();
        engine.screen.leftSlots = new int[5];
        engine.screen.bottomCards = new int[5];

        for (int i = 0; i < draws; i++) {
            int cardId = engine.skills.pickRandomCard();
            if (cardId > 0) {
                CardRegistry.deck[cardId].owner = -9;
                state.candidateIds.add(cardId);
                state.candidateSlots.add(0);
                engine.screen.leftSlots[i] = cardId;
                if (state.debug) {
                    engine.addHeroMessage(hero.seat, 0, "", false, cardId);
                }
            }
        }

        if (state.candidateIds.size() == 0) {
            return false;
        }

        engine.addHeroMessageFull(hero.seat, 0, "发动技能【观星】-观今夜天象……", true, 0, "", "");
        if (hero.seat == 1 && !state.autoPlay) {
            engine.screen.skillName = "";
            engine.screen.promptLevel = 0;
            engine.screen.promptMode = 0;
            engine.askChoice("请您尽情享用观星的奥妙！");
            if (!state.confirmed) {
                return false;
            }

            engine.screen.skillName = "";
            engine.screen.promptLevel = 0;
            engine.screen.promptMode = 0;
        } else {
            String side = state.sideState;
            Player target;
            if (state.mode == 33) {
                int idx = engine.roles.pickNextActor(side);
                if (idx == 0) {
                    String oppositeSide = side == "Cold" ? "Warm" : "Cold";
                    idx = engine.roles.pickNextActor(oppositeSide);
                }
                target = state.players[idx];
            } else if (state.mode == 90) {
                int seat = hero.seat;
                int idx = 0;
                if (engine.roles.state.postDeathPhase) {
                    // next living seat, wrapping around the table
                    idx = seat + 1;
                    if (idx > 8) {
                        idx = 1;
                    }
                    while (idx != seat && engine.roles.state.players[idx].dead) {
                        if (++idx > 8) {
                            idx = 1;
                        }
                    }
                } else {
                    if (seat == engine.roles.state.lordSeat) {
                        if (engine.roles.state.lastSeat == engine.roles.state.seatA) {
                            idx = engine.roles.state.seatB;
                        } else if (engine.roles.state.lastSeat == engine.roles.state.seatC) {
                            idx = engine.roles.state.seatA;
                        } else if (engine.roles.state.lastSeat == engine.roles.state.seatB) {
                            idx = engine.roles.state.seatC;
                        }
                    } else {
                        idx = engine.roles.state.lordSeat;
                    }
                    if (engine.roles.state.players[idx].dead && idx != engine.roles.state.lordSeat) {
                        // skip eliminated seats and the leader's seat
                        int next = idx + 1;
                        if (next > 8) {
                            next = 1;
                        }
                        while (next != idx
                                && (engine.roles.state.players[next].dead || next == engine.roles.state.lordSeat)) {
                            if (++next > 8) {
                                next = 1;
                            }
                        }
                        idx = next;
                    }
                }
                target = state.players[idx];
            } else {
                target = state.players[engine.roles.nextAliveSeat(hero.seat)];
            }

            // cards kept for the hero go to chosenIds, cards meant for the target go to extraIds
            selection: {
                boolean hasLightning = false;
                boolean hasAlcohol = false;
                boolean hasAttack = false;
                int chosenCount = 0;
                if (hero.lightningSlot > 0) {
                    hasLightning = true;
                    int pick = ActionEvaluator.indexByTextAndType(state.candidateIds, state.candidateSlots, "", "", "");
                    if (pick < 0) {
                        pick = ActionEvaluator.indexByTextAndType(state.candidateIds, state.candidateSlots, "", "", "");
                    }

                    if (pick < 0) {
                        pick = ActionEvaluator.indexByText(state.candidateIds, state.candidateSlots, "");
                    }

                    if (pick < 0) {
                        pick = ActionEvaluator.indexByTypeRange(state.candidateIds, state.candidateSlots, "", 1, 1);
                    }

                    if (pick < 0) {
                        pick = ActionEvaluator.indexByTypeRange(state.candidateIds, state.candidateSlots, "", 10, 13);
                    }

                    if (pick < 0) {
                        pick = ActionEvaluator.indexByTextPair(state.candidateIds, state.candidateSlots, "", "");
                    }

                    if (pick < 0) {
                        break selection;
                    } else {
                        int id = state.candidateIds.get(pick);
                        state.chosenIds.add(id);
                        state.candidateSlots.set(pick, hero.seat);
                        chosenCount++;
                    }
                }

                if (hero.supplyShortageSlot > 0 && chosenCount < draws) {
                    hasAlcohol = true;
                    int pick = ActionEvaluator.indexByText(state.candidateIds, state.candidateSlots, "");
                    if (pick < 0) {
                        pick = ActionEvaluator.pickRandomFree(state.candidateSlots);
                    } else {
                        hasAlcohol = false;
                    }

                    if (pick >= 0) {
                        int id = state.candidateIds.get(pick);
                        state.chosenIds.add(id);
                        state.candidateSlots.set(pick, hero.seat);
                        chosenCount++;
                    }
                }

                if (hero.indulgenceSlot > 0 && chosenCount < draws) {
                    hasAttack = true;
                    int pick = ActionEvaluator.indexByTextPair(state.candidateIds, state.candidateSlots, "", "");
                    if (pick < 0) {
                        pick = ActionEvaluator.indexByTextPair(state.candidateIds, state.candidateSlots, "", "");
                    }

                    if (pick < 0) {
                        pick = ActionEvaluator.indexByText(state.candidateIds, state.candidateSlots, "");
                    }

                    if (pick < 0) {
                        pick = ActionEvaluator.pickRandomFree(state.candidateSlots);
                    } else {
                        hasAttack = false;
                    }

                    if (pick >= 0) {
                        int id = state.candidateIds.get(pick);
                        state.chosenIds.add(id);
                        state.candidateSlots.set(pick, hero.seat);
                        chosenCount++;
                    }
                }

                if (hero.poisoned && chosenCount < draws) {
                    int pick = ActionEvaluator.indexByTextAndType(state.candidateIds, state.candidateSlots, "", "", "");
                    if (pick < 0) {
                        pick = ActionEvaluator.indexByTextAndType(state.candidateIds, state.candidateSlots, "", "", "");
                    }

                    if (pick < 0) {
                        pick = ActionEvaluator.indexByText(state.candidateIds, state.candidateSlots, "");
                    }

                    if (pick < 0) {
                        pick = ActionEvaluator.indexByTextPair(state.candidateIds, state.candidateSlots, "", "");
                    }

                    if (pick < 0) {
                        if (hero.hp == 1) {
                            break selection;
                        } else {
                            pick = ActionEvaluator.pickRandomFree(state.candidateSlots);
                        }
                    }

                    if (pick >= 0) {
                        int id = state.candidateIds.get(pick);
                        state.chosenIds.add(id);
                        state.candidateSlots.set(pick, hero.seat);
                        chosenCount++;
                    }
                }

                if (!hasLightning && target.lightningSlot > 0) {
                    hasLightning = true;
                }

                if (hasLightning
                        && (target.supplyShortageSlot == 0 && chosenCount + 2 < draws || target.supplyShortageSlot > 0 && chosenCount < draws)) {
                    int pick;
                    if (engine.skills.canAttack(hero, target)) {
                        pick = ActionEvaluator.indexByTypeRange(state.candidateIds, state.candidateSlots, "", 2, 9);
                    } else {
                        pick = ActionEvaluator.indexByTextAndType(state.candidateIds, state.candidateSlots, "", "", "");
                        if (pick < 0) {
                            pick = ActionEvaluator.indexByTextAndType(state.candidateIds, state.candidateSlots, "", "",
                                    "");
                        }

                        if (pick < 0) {
                            pick = ActionEvaluator.indexByText(state.candidateIds, state.candidateSlots, "");
                        }

                        if (pick < 0) {
                            pick = ActionEvaluator.indexByTypeRange(state.candidateIds, state.candidateSlots, "", 1, 1);
                        }

                        if (pick < 0) {
                            pick = ActionEvaluator.indexByTypeRange(state.candidateIds, state.candidateSlots, "", 10, 13);
                        }

                        if (pick < 0) {
                            pick = ActionEvaluator.indexByTextPair(state.candidateIds, state.candidateSlots, "", "");
                        }
                    }

                    if (pick >= 0) {
                        int id = state.candidateIds.get(pick);
                        state.extraIds.add(id);
                        state.candidateSlots.set(pick, hero.seat);
                        chosenCount++;
                    }
                }

                if (target.supplyShortageSlot > 0 && chosenCount < draws) {
                    int pick;
                    if (!engine.skills.canAttack(hero, target)) {
                        pick = ActionEvaluator.indexByText(state.candidateIds, state.candidateSlots, "");
                        if (pick < 0) {
                            pick = ActionEvaluator.indexByText(state.candidateIds, state.candidateSlots, "");
                        }

                        if (pick < 0) {
                            pick = ActionEvaluator.indexByTextPair(state.candidateIds, state.candidateSlots, "", "");
                        }
                    } else {
                        pick = ActionEvaluator.indexByText(state.candidateIds, state.candidateSlots, "");
                    }

                    if (pick >= 0) {
                        int id = state.candidateIds.get(pick);
                        state.extraIds.add(id);
                        state.candidateSlots.set(pick, hero.seat);
                        chosenCount++;
                    }
                }

                if (target.indulgenceSlot > 0
                        && (target.supplyShortageSlot == 0 && chosenCount + 2 < draws || target.supplyShortageSlot > 0 && chosenCount < draws)) {
                    int pick;
                    if (engine.skills.canAttack(hero, target)) {
                        pick = ActionEvaluator.indexByTextPair(state.candidateIds, state.candidateSlots, "", "");
                        if (pick < 0) {
                            pick = ActionEvaluator.indexByTextPair(state.candidateIds, state.candidateSlots, "", "");
                        }

                        if (pick < 0) {
                            pick = ActionEvaluator.indexByTextPair(state.candidateIds, state.candidateSlots, "", "");
                        }

                        if (pick < 0) {
                            pick = ActionEvaluator.indexByText(state.candidateIds, state.candidateSlots, "");
                        }
                    } else {
                        pick = ActionEvaluator.indexByTextPair(state.candidateIds, state.candidateSlots, "", "");
                        if (pick < 0) {
                            pick = ActionEvaluator.indexByTextPair(state.candidateIds, state.candidateSlots, "", "");
                        }

                        if (pick < 0) {
                            pick = ActionEvaluator.indexByText(state.candidateIds, state.candidateSlots, "");
                        }
                    }

                    if (pick >= 0) {
                        int id = state.candidateIds.get(pick);
                        state.extraIds.add(id);
                        state.candidateSlots.set(pick, hero.seat);
                        chosenCount++;
                    }
                }

                if (target.poisoned
                        && (target.supplyShortageSlot == 0 && chosenCount + 2 < draws || target.supplyShortageSlot > 0 && chosenCount < draws)) {
                    int pick;
                    if (engine.skills.canAttack(hero, target)) {
                        pick = ActionEvaluator.indexByText(state.candidateIds, state.candidateSlots, "");
                    } else {
                        pick = ActionEvaluator.indexByTextAndType(state.candidateIds, state.candidateSlots, "", "", "");
                        if (pick < 0) {
                            pick = ActionEvaluator.indexByTextAndType(state.candidateIds, state.candidateSlots, "", "",
                                    "");
                        }

                        if (pick < 0) {
                            pick = ActionEvaluator.indexByText(state.candidateIds, state.candidateSlots, "");
                        }

                        if (pick < 0) {
                            pick = ActionEvaluator.indexByTextPair(state.candidateIds, state.candidateSlots, "", "");
                        }
                    }

                    if (pick >= 0) {
                        int id = state.candidateIds.get(pick);
                        state.extraIds.add(id);
                        state.candidateSlots.set(pick, target.seat);
                        chosenCount++;
                    }
                }

                if (!hasAlcohol && chosenCount < draws) {
                    // at most two more cards for the hero itself
                    int keptCount = 0;
                    if (hero.maxHp > hero.hp) {
                        int pick = ActionEvaluator.indexByText(state.candidateIds, state.candidateSlots, "");
                        if (pick >= 0) {
                            int id = state.candidateIds.get(pick);
                            state.chosenIds.add(id);
                            state.candidateSlots.set(pick, hero.seat);
                            keptCount++;
                        }
                    }

                    if (hero.maxHp > hero.hp + 1 && keptCount < 2) {
                        int pick = ActionEvaluator.indexByText(state.candidateIds, state.candidateSlots, "");
                        if (pick >= 0) {
                            int id = state.candidateIds.get(pick);
                            state.chosenIds.add(id);
                            state.candidateSlots.set(pick, hero.seat);
                            keptCount++;
                        }
                    }

                    if (engine.skills.canTarget(hero) && keptCount < 2) {
                        int pick = ActionEvaluator.indexByText(state.candidateIds, state.candidateSlots, "");
                        if (pick < 0) {
                            pick = ActionEvaluator.indexByText(state.candidateIds, state.candidateSlots, "");
                        }

                        if (pick >= 0) {
                            int id = state.candidateIds.get(pick);
                            state.chosenIds.add(id);
                            state.candidateSlots.set(pick, hero.seat);
                            keptCount++;
                        }
                    }

                    if (hasAttack && keptCount < 2) {
                        int pick = ActionEvaluator.indexByText(state.candidateIds, state.candidateSlots, "");
                        if (pick >= 0) {
                            int id = state.candidateIds.get(pick);
                            state.chosenIds.add(id);
                            state.candidateSlots.set(pick, hero.seat);
                            keptCount++;
                        }
                    }

                    if (hasAttack && keptCount < 2) {
                        int pick = ActionEvaluator.indexByText(state.candidateIds, state.candidateSlots, "");
                        if (pick >= 0) {
                            int id = state.candidateIds.get(pick);
                            state.chosenIds.add(id);
                            state.candidateSlots.set(pick, hero.seat);
                            keptCount++;
                        }
                    }

                    if (hasAttack && keptCount < 2) {
                        int pick = ActionEvaluator.indexByText(state.candidateIds, state.candidateSlots, "");
                        if (pick >= 0) {
                            int id = state.candidateIds.get(pick);
                            state.chosenIds.add(id);
                            state.candidateSlots.set(pick, hero.seat);
                            keptCount++;
                        }
                    }

                    if (!hasAttack && keptCount < 2) {
                        int pick = ActionEvaluator.indexByText(state.candidateIds, state.candidateSlots, "");
                        if (pick >= 0) {
                            int id = state.candidateIds.get(pick);
                            state.chosenIds.add(id);
                            state.candidateSlots.set(pick, hero.seat);
                            keptCount++;
                        }
                    }

                    if (keptCount < 2) {
                        int pick = ActionEvaluator.pickRandomFree(state.candidateSlots);
                        if (pick >= 0) {
                            int id = state.candidateIds.get(pick);
                            state.chosenIds.add(id);
                            state.candidateSlots.set(pick, hero.seat);
                            keptCount++;
                        }
                    }

                    if (keptCount < 2) {
                        int pick = ActionEvaluator.pickRandomFree(state.candidateSlots);
                        if (pick >= 0) {
                            int id = state.candidateIds.get(pick);
                            state.chosenIds.add(id);
                            state.candidateSlots.set(pick, hero.seat);
                        }
                    }
                }
            }

            if (state.chosenIds.size() > 0) {
                for (int i = 0; i < state.chosenIds.size(); i++) {
                    state.drawPile.add(state.chosenIds.get(i));
                    if (state.debug) {
                        engine.addHeroMessage(hero.seat, 0, "", false, state.chosenIds.get(i));
                    }
                }
            }

            if (state.extraIds.size() > 0) {
                for (int i = 0; i < state.extraIds.size(); i++) {
                    state.drawPile.add(state.extraIds.get(i));
                    if (state.debug) {
                        engine.addHeroMessage(hero.seat, 0, "", false, state.extraIds.get(i));
                    }
                }
            }
        }

        if (state.drawPile.size() > 0) {
            engine.addMessageWithFlag(hero.seat, 0, "" + state.drawPile.size() + "张牌放在牌顶", true);

            for (int i = 0; i < state.drawPile.size(); i++) {
                if (state.debug) {
                    engine.addHeroMessage(hero.seat, 0, "", false, state.drawPile.get(i));
                }
            }
        }

        int counter = draws - state.drawPile.size();
        if (counter > 0) {
            engine.addMessageWithFlag(hero.seat, 0, "" + counter + "", true);
        }

        for (int i = 0; i < state.candidateIds.size(); i++) {
            int id = (Integer) state.candidateIds.get(i);
            CardRegistry.deck[id].owner = 0;
        }

        return true;
    }

    // 遗计: draws two cards per point (hand capped at 20) and gives them to other players.
    // @param p         player whose skill triggers
    // @param cardCount number of times the skill triggers
    // @return true if any card was given away
    public final boolean triggerSkill(Player p, int cardCount) {
        if (!p.dead) {
            // Cap the draw so the hand never exceeds 20 cards
            int hand = p.getCardCount();
            // Cap the draw so the hand ends at no more than 20. For example, a hand of 17 with
            // cardCount 2 gives 17+4-20 = 1 > 0, so only 3 are drawn. A hand of exactly 20 gives 0
            // and the skill stops here.
            if (hand + cardCount * 2 - 20 > 0) {
                p.drawCount = 20 - hand;
            } else {
                p.drawCount = cardCount * 2;
            }
            if (p.drawCount == 0) {
                engine.showMessage(p.name + "手牌满，不能触发【遗计】");
                return false;
            }
            engine.skills.castSkills(p, p.drawCount);
            if (state.status != 0) return false;
            engine.addHeroMessageFull(p.seat, 0,
                    "【遗计】技能触发，获得" + p.drawCount + "张牌", true, 0, "遗计", "遗计");

            // Human player picks cards and a receiver until all drawn cards are handed out
            if (p.seat == 1 && !state.autoPlay) {
                boolean used = false;
                while (p.drawCount > 0) {
                    engine.screen.skillName = "遗计";
                    engine.askChoice("请选择【遗计】的牌和对象");
                    // Cancelling returns false even if some cards were already handed out in
                    // earlier rounds.
                    if (!state.confirmed) return false;
                    bequeathCards(p, state.players[state.pickIndex], state.selectedCardIds);
                    used = true;
                }
                return used;
            }

            // Computer: walk the drawn cards from the last one back and give away those it can spare
            boolean used = false;
            // Drawn cards sit right after the original hand in 1-based slots; for example, with a
            // hand of 3 and 4 drawn, the loop visits slots 7 down to 4. Going from high to low
            // means handing out a later slot leaves the lower slot numbers still to visit
            // unchanged.
            for (int slot = hand + p.drawCount; slot >= hand + 1; slot--) {
                int bid = p.getCardAt(slot);
                String cn = CardRegistry.deck[bid].name;
                String cs = CardRegistry.deck[bid].type;
                // Keep the cards the player still needs
                boolean eligible = true;
                // Keep a 桃 while the count does not exceed the missing health. For example, maxHp
                // 4 and hp 2 keeps up to two. The last 闪 or 无懈可击 is also kept.
                if (cn == "桃" && p.countSuitSkills("桃") <= p.maxHp - p.hp) eligible = false;
                if (cn == "闪" && p.countSuitSkills("闪") <= 1) eligible = false;
                if (cn == "无懈可击" && p.countSuitSkills("无懈可击") <= 1) eligible = false;
                // 八卦阵 is kept when it is not worn and no other is counted; any other armor is kept
                // while armor is empty.
                if (cs == "防具") {
                    if (cn == "八卦阵" && p.getShieldName(p) != "八卦阵"
                        && p.countSuitSkills("八卦阵") == 0) {
                        eligible = false;
                    } else if (p.armor == 0) {
                        eligible = false;
                    }
                }
                if (!eligible) continue;
                // Pick a receiver
                boolean donated = false;
                // Seats run 1..8, and the first eligible seat wins. A seat that fails canUseCard
                // still gets the card on a successful 流离-style skill roll. If no seat takes the
                // card, it stays in hand.
                for (int i=1;i<=8;i++) {
                    if (i == p.seat) continue;
                    if (state.players[i].dead) continue;
                    if (!engine.skills.canReach(p, state.players[i])) continue;
                    if (canUseCard(p, state.players[i], bid)) {
                        bequeathCard(p, state.players[i], slot);
                        donated = true; break;
                    } else {
                        if (p.rollSkillChance("遗计")) {
                            bequeathCard(p, state.players[i], slot);
                            donated = true; break;
                        }
                    }
                }
                if (donated) used = true;
            }
            return used;
        }
        return false;
    }


/*
 * Decides and carries out several hero skills, scanning seats 1 to 8 of state.players and asking
 * engine.skills for reach, attack and judgment checks. Planning methods fill a caller-supplied
 * GameState2 (grave, ownerCard, attack, defense, scores, ranks) and return whether to act.
 * Execution methods discard and move cards, set select states for display, post messages and bump
 * skill counters. Seat 1, when state.autoPlay is off, is prompted through the engine, and its
 * answers come back in state fields such as humanChoice, currentIndex and attackRange. Several
 * loops stop early once state.status becomes nonzero.
 */
// AI and player logic for several hero skills.
    // 流离：选择转移【杀】的目标
    public final boolean planFlee(Player caster, int rule, int skip, GameState2 gameData) {
        int best = 0;
        int count = 0;
        GameState2 tempData = new GameState2();

        // The judgment helper gets the first say. When it accepts, its pick in tempData.ownerCard
        // becomes the redirect and none of the heuristics below run.
        if (engine.skills.judgeWithTitle(caster, "流离", "", rule, skip, tempData)) {
            gameData.grave = tempData.ownerCard;
            return true;
        }

        // Any of these flags on the incoming attack blocks the heuristic redirect.
        if (gameData.shielded) return false;
        if (gameData.frozen) return false;
        if (gameData.silenced) return false;

        // 先找血最多的目标
        for (int i=1; i<=8; i++) {
            if (i == caster.seat || i == skip) continue;
            if (state.players[i].dead) continue;
            if (!engine.skills.attackAt(caster, state.players[i], "流离", rule))
                continue;

            // This first pass only looks at seats where canReach is false, and keeps the one with
            // the highest hp. Because the comparison is strict, a tie keeps the lower seat.
            if (!engine.skills.canReach(caster, state.players[i])) {
                if (count < state.players[i].hp) { count = state.players[i].hp; best = i; }
            }
        }

        if (best > 0) {
            // Example: with caster hp 2, a candidate with hp 3 is taken at once. A candidate with
            // hp 2 is taken only when the caster holds no "闪".
            if (count > caster.hp) {
                gameData.grave = state.players[best];
                return true;
            }
            if (count == caster.hp && caster.countSuitSkills("闪") == 0) {
                gameData.grave = state.players[best];
                return true;
            }
        }

        // 有闪且没有八卦阵就不转移
        if (caster.countSuitSkills("闪") > 0 && caster.getShieldName(caster) != "八卦阵") return false;

        // In the second pass a candidate must pass both attackAt and canReach, and again the
        // highest hp wins.
        best = 0; count = 0;
        for (int i=1; i<=8; i++) {
            if (i == caster.seat || i == skip) continue;
            if (state.players[i].dead) continue;
            if (!engine.skills.attackAt(caster, state.players[i], "流离", rule) || !engine.skills.canReach(caster, state.players[i]))
                continue;

            if (count < state.players[i].hp) { count = state.players[i].hp; best = i; }
        }

        if (best == 0) return false;

        // The caster's label decides. "主公" redirects when the target has at least its hp, or when
        // it is down to 1 hp. "忠臣" and "内奸" need strictly more hp and never pick a seat whose role
        // is "主公". Any other label never redirects here.
        if (caster.label == "主公") {
            if (count >= caster.hp || caster.hp==1) {
                gameData.grave = state.players[best];
                return true;
            }
        }
        else if (caster.label == "忠臣" || caster.label == "内奸") {
            if (count > caster.hp) {
                if (state.players[best].role != "主公") {
                    gameData.grave = state.players[best];
                    return true;
                }
            }
        }

        return false;
    }

    // 神速
    public final boolean planSpeedAttack(Player caster,int noSkip, GameState2 gameData) {
        GameState2 tempData = new GameState2();
        boolean result = false;

        // The reset clears any leftovers, so a false return leaves gameData empty.
        gameData.reset();

        // 玩家自己选择
        if (caster.seat == 1 && !state.autoPlay) {
            // For seat 1 the judgment helper alone decides. gameData receives nothing beyond the
            // reset.
            if (noSkip == 1)
                result = engine.skills.judgeWithTitle(caster, "神速1", "神速", tempData);
            else {
                int index = caster.getCardAt(0);
                result = engine.skills.judgeWithTitle(caster,"神速2", "神速", index, tempData);
            }
            return result;
        }

        // score is the card position later passed to getCardAt. It runs 1 to the hand count for
        // hand cards, and the fixed numbers 28, 29, 30 and 31 stand for weapon, armor,
        // plusHorse and minusHorse.
        int score = 0;
        if (noSkip != 1) {
            // 受伤且装备白银狮子时优先弃之
            if (caster.armor>0 && caster.hp<caster.maxHp && caster.getShieldName(caster) == "白银狮子")
                if (engine.skills.judgeWithTitle(caster, "杀", "神速", caster.armor, tempData))
                    score = 29;

            // 按顺序查找手牌中的装备牌
            String sparg;
            // The first hand card whose power is one of the four equipment kinds and that passes
            // the judgment wins. It also replaces a 29 chosen just above, because this loop does
            // not check score first.
            for (int c = 1; c <= caster.getCardCount(); c++) {
                int cr = caster.getCardAt(c);
                sparg = CardRegistry.deck[cr].type;
                if (sparg == "武器" || sparg == "防具" || sparg == "攻击马" || sparg == "防御马") {
                    if (engine.skills.judgeWithTitle(caster, "杀", "神速", cr, tempData)) {
                        score = c;
                        break;
                    }
                }
            }

            // 然后依次查找已装备的牌
            if (score==0 && caster.minusHorse>0) {
                if (engine.skills.judgeWithTitle(caster, "杀", "神速", caster.minusHorse, tempData))
                    score = 31;
            }

            if (score==0 && caster.plusHorse>0) {
                if (engine.skills.judgeWithTitle(caster, "杀", "神速", caster.plusHorse, tempData))
                    score = 30;
            }

            if (score==0 && caster.weapon>0) {
                if (engine.skills.judgeWithTitle(caster, "杀", "神速", caster.weapon, tempData))
                    score = 28;
            }

            if (score==0 && caster.armor>0) {
                if (engine.skills.judgeWithTitle(caster, "杀", "神速", caster.armor, tempData))
                    score = 29;
            }

            // No card passed the judgment, so the skill is not used.
            if (score == 0) return false;

            // Example: if the third hand card is chosen, scores gets 3 and ranks gets
            // getCardAt(3).
            gameData.scores.add(Integer.valueOf(score));
            int r = caster.getCardAt(score); gameData.ranks.add(Integer.valueOf(r));
            gameData.ownerCard = tempData.ownerCard;
        }
        else {
            if (!engine.skills.judgeWithTitle(caster, "杀", "神速", tempData)) return false;
            gameData.ownerCard = tempData.ownerCard;
        }

        // t is the target picked by the judgment helper. Both hand sizes are read before any
        // discard happens.
        Player t = gameData.ownerCard;
        int hand = caster.getCardCount();
        int mhand = t.getCardCount();

        // 目标血少时直接发动
        if (t.hp <= 1 || (t.hp==2 && mhand==0)) return true;

        // The skill fires at once when skipAll is set. It declines when the caster holds exactly
        // one hand card and indulgenceSlot and supplyShortageSlot are both zero. Otherwise rollSkillChance
        // decides.
        if (noSkip == 1) {
            if (state.skipAll) return true;
            if (hand == 1 && caster.indulgenceSlot == 0 && caster.supplyShortageSlot==0) return false;
            if (!caster.rollSkillChance("神速")) return false;
        }
        else {
            if (state.skipAll) return true;
            // The equipment path declines in several cases. One is when the caster already holds
            // more than one "杀" and checkTarget allows it against t. Another is when its "桃" count
            // reaches 4 minus hp; for example, hp 2 with two "桃" declines.
            if (caster.countSuitSkills("杀") > 1 && engine.skills.checkTarget(caster, t, "杀")) return false;
            if (caster.countSuitSkills("桃") >= 4 - caster.hp) return false;
            if (engine.skills.canTarget(caster) && (caster.countCardsWithLimit("南蛮入侵", tempData, 0) > 0 || caster.countCardsWithLimit("万箭齐发", tempData, 0) > 0))
                return false;
            // A "玉玺" in weapon is kept while the caster still has hand cards.
            if (score == 28 && CardRegistry.deck[caster.weapon].name == "玉玺" && hand > 0) return false;
            if (!caster.rollSkillChance("神速")) return false;
        }

        return true;
    }

    // 选出一对目标：手牌最少的一家与手牌较多的一家，至少要有3名存活角色
    public final boolean chooseTargetPair(Player caster, GameState2 gameData) {
        // On success, attack and ownerCard name the seat with the fewest cards, and defense and
        // hero name the second seat.
        gameData.reset();

        int mCount = 0;
        // attackerSide is set even when the method returns false.
        state.attackerSeat = caster.seat;
        for (int c=1; c<=8; c++) {
            if (state.players[c].dead) continue;
            mCount ++;
        }

        // The count includes the caster, so at least three living seats are needed.
        if (mCount < 3) return false;

        if (caster.seat == 1 && !state.autoPlay) {
            // For seat 1 the only output is priority 1 on every other living seat. The method
            // returns true and leaves gameData untouched.
            for (int c=1; c<=8; c++) {
                if (c == caster.seat) continue;
                if (state.players[c].dead) continue;

                state.players[c].priority = 1;
            }

            return true;
        }

        // 可弃的牌数
        int superQuota = caster.getCardCount() - caster.countSuitSkills("桃");

        // superQuota counts the caster's hand cards other than "桃", and it caps the gap between
        // the two chosen hand sizes. min starts at 99 as a sentinel. The reachable seat with the
        // fewest cards wins, and a tie keeps the lower seat.
        int mPlayerIndex=0; int min=99;
        for (int i=1; i<=8; i++) {
            if (i == caster.seat) continue;
            if (state.players[i].dead) continue;
            int j=state.players[i].getCardCount();
            if (j<min && engine.skills.canReach(caster, state.players[i])) { min = j; mPlayerIndex = i; }
        }

        int c1=0;
        int c=0;
        for (int i=1; i<=8; i++) {
            if (i == caster.seat) continue;
            if (i == mPlayerIndex) continue;
            if (state.players[i].dead) continue;
            int j=state.players[i].getCardCount();

            // The second seat must be attackable, hold at least min+2 cards and lack "谦逊". The
            // largest hand within the quota wins. Example: with min 1 and quota 3, a hand of 4
            // qualifies (gap 3) but a hand of 5 does not.
            if (engine.skills.canAttack(caster, state.players[i]) && j > min+1 && !state.players[i].canTrigger("谦逊")) {
                if (j-min<=superQuota && j>c) { c=j; c1 = i; }
            }
        }


        if (c != min && mPlayerIndex != 0 && c1 != 0) {
            gameData.attack = mPlayerIndex;
            gameData.defense = c1;
            gameData.ownerCard = state.players[mPlayerIndex];
            gameData.hero = state.players[c1];
            return true;
        }

        return false;
    }

    // 反间
    public final boolean useFanJian(Player caster, Player requestor) {
        // The caster's hand size is read before anything changes. It bounds the random draw below.
        int hand = caster.getCardCount();
        int rand;
        GameState2 tempData = new GameState2();

        engine.skills.performAction(caster, requestor, "反间");
        requestor.setSelectState("杀");
        engine.addHeroMessageFull(caster.seat, requestor.seat, "对"+requestor.name+"发起技能【反间】", false, 0, "反间", "反间");
        if (requestor.seat==1 && !state.autoPlay) {
            engine.screen.skillName = "被反间";
            engine.askWithTimer("请选择您要的花色");
            // chosenSuit is 1-based, so one is subtracted to index suitNames. -1 marks "no choice
            // made".
            if (state.confirmed) rand = state.chosenSuit-1;
            else rand = -1;
        }
        else rand = -1;

        // An AI requestor, or seat 1 declining, gets a random suit index from 0 to 3.
        if (rand<0) {
            Random r = ActionEvaluator.random;
            rand = r.nextInt(4);
        }

        String SUITS = state.suitNames[rand];
        engine.addMessageWithFlag(requestor.seat, 0, "选择了"+SUITS, true);

        // 抽牌
        Random r = ActionEvaluator.random;
        // dice2 is a random hand position from 1 to hand.
        int dice2 = r.nextInt(hand)+1;
        int index=caster.getCardAt(dice2);
        engine.addHeroMessage(requestor.seat, 0, "抽取到", true, index);

        // 如果选的花色与抽出来的不一样，就受到伤害
        if (CardRegistry.deck[index].suit != state.suitNames[rand]) {
            // On a mismatch, requestor is hit with amount 1. If that succeeds, the drawn card is
            // removed from the caster's hand by matching its value rather than its position.
            // Requestor gets the card only when its count is zero or below.
            tempData.nameText = "反间";
            if (engine.skills.tryAttackWithCommand(requestor, caster, 1, tempData)) {
                for (int c=1;c<=caster.getCardCount();c++) if (caster.getCardAt(c)==index) caster.discardCard(c, "反间");
                if (CardRegistry.deck[index].owner <= 0) {
                    requestor.addCard(index);
                    engine.addHeroMessage(requestor.seat, 0, "获得反间牌", false, index);
                }
            }
        }
        else {
            // On a match the card simply moves from the caster to requestor.
            caster.discardCard(dice2, "反间");
            requestor.addCard(index);
        }

        // The skill is counted whatever the outcome, and the method always returns true.
        caster.addSkillCount("反间");
        requestor.setSelectState("");

        return true;
    }

    // 青囊：弃一张牌令目标回复体力
    public final boolean useHealCard(Player caster, Player oPlayer, int cardIndex) {

        // A cardIndex of 0 means "pick one automatically": findCardByName is tried with the two
        // black suits first, then the red ones. The method returns false only when both searches
        // give 0.
        if (cardIndex==0) cardIndex = caster.findCardByName("黑桃", "梅花");
        if (cardIndex==0) cardIndex = caster.findCardByName("方块", "红桃");

        if (cardIndex != 0) {
            // The card value is read before the discard, so the message can still show it.
            int cardValue = caster.getCardAt(cardIndex);
            caster.discardCard(cardIndex, "青囊");
            oPlayer.setSelectState("救命");
            engine.skills.performAction(caster, oPlayer, "救命");
            engine.addHeroMessageFull(caster.seat, oPlayer.seat, "对"+oPlayer.name+"发动技能【青囊】", false, cardValue, "青囊", "青囊");
            // The target recovers exactly 1, with the caster as the source.
            oPlayer.recoverHealth(caster, 1, true);
            oPlayer.setSelectState("");
            caster.addSkillCount("青囊");
            return true;
        }

        return false;
    }

    // 从下家开始顺时针寻找目标，找不到时从候选中随机选一个
    public final boolean findNextAliveTarget(Player ownerCard, Player injuredCard, int rate, int cardIndex, GameState2 tempData) {
        // Walks seats clockwise from the one after ownerCard. A break stops the walk at the
        // current seat, and that seat becomes the result even if it was never queued. mQueue
        // collects fallback seats for when the walk comes back round to ownerCard.
        ArrayList<Integer> mQueue = new ArrayList<Integer>();

        boolean result = true;
        int firstPlayer;
        int targetIndex;
        // value is drawn once per call. So in the unreachable branch below, either every
        // attackable seat is queued or none is.
        int value = ActionEvaluator.random.nextInt(100);
        int index=ownerCard.getCardAt(cardIndex);
        String heroPower = CardRegistry.deck[index].name;
        int handleCheck = ownerCard.countSuitSkills("桃");
        // peachNum leaves out the card being played when it is itself a "桃". Example: three "桃"
        // with the played card a "桃" gives 2.
        int peachNum = (heroPower =="桃" ? handleCheck-1: handleCheck);

        tempData.reset();
        mQueue.clear();

        // Seat 8 wraps to seat 1.
        firstPlayer = ownerCard.seat+1;
        if (firstPlayer>8) firstPlayer=1;

        for (targetIndex=firstPlayer; ; ) {
            // 转回自己时没有找到目标
            if (targetIndex == ownerCard.seat) { targetIndex = 0; break; }
            Player oPlayer = state.players[targetIndex];
            // Dead seats are only stepped over.
            if (oPlayer.dead) { targetIndex++; if (targetIndex>8) targetIndex=1; continue; };

            // A "武魂" holder is taken at once, but only when both it and injuredCard are
            // attackable.
            if (engine.skills.canAttack(ownerCard, injuredCard) && engine.skills.canAttack(ownerCard, oPlayer) && oPlayer.canTrigger("武魂")) {
                tempData.ownerCard = state.players[targetIndex];
                tempData.attack = targetIndex;
                result = true;
                break;
            }

            // 剩余生命刚好为1的目标
            if (oPlayer.maxHp-(oPlayer.hp-rate)==1) {
                // The test above holds when the hp left after rate is one below maxHp. Example:
                // maxHp 4, hp 4, rate 1 gives 4-3=1. Such a seat is picked if it is attackable
                // without "急救", or if it is unreachable; otherwise it is only queued.
                if (engine.skills.canAttack(ownerCard, oPlayer) && !oPlayer.canTrigger("急救")) break;
                if (!engine.skills.canReach(ownerCard, oPlayer)) break;
                mQueue.add(Integer.valueOf(targetIndex));
            }
            else if (engine.skills.canReach(ownerCard, oPlayer)) {
                // A reachable "主公" is picked when hp minus rate stays above 1.
                if (oPlayer.role == "主公") {
                    if (oPlayer.hp-rate>1) break;
                }
                else {
                    // Other reachable seats are picked when hp-rate+peachNum is above 0. They are
                    // queued only when ownerCard's own hp-rate+peachNum is below 0.
                    if (oPlayer.hp-rate+peachNum>0) break;
                    if (ownerCard.hp-rate+peachNum<0) { mQueue.add(Integer.valueOf(targetIndex)); }
                }
            }
            else {
                // Unreachable seats are queued if they are not attackable. Attackable ones are
                // queued when value is below 50.
                if (!engine.skills.canAttack(ownerCard, oPlayer)) { mQueue.add(Integer.valueOf(targetIndex)); }
                else if (value<50) { mQueue.add(Integer.valueOf(targetIndex)); }
            }

            targetIndex++;
            if (targetIndex>8) targetIndex=1;
        }

        // A full circle with no pick falls back to a random queued seat.
        if (targetIndex==0 && mQueue.size()>0) {
            targetIndex=mQueue.get(ActionEvaluator.random.nextInt(mQueue.size()));
        }

        // result starts true and turns false only when neither the walk nor the queue produced a
        // seat.
        if (targetIndex>0) {
            tempData.attack = targetIndex;
            tempData.ownerCard = state.players[targetIndex];
        }
        else
            result = false;

        return result;
    }

    // 激将
    public final boolean useJiJiang(Player ownerCard, Player injuredCard, GameState2 maintainData) {
        // Each living "蜀" seat after ownerCard is asked in clockwise turn, and the first to
        // respond ends the search. maintainData.locked picks the attack mode (true) or the defense
        // mode (false).
        GameState2 tempData = new GameState2();
        boolean result = false;
        boolean idRed = maintainData.locked;

        // Owners other than seat 1, and seat 1 under autoPlay, must pass hasTarget first.
        if ((ownerCard.seat != 1 || state.autoPlay ) && !hasTarget(ownerCard)) return false;

        engine.addHeroMessageFull(ownerCard.seat, injuredCard.seat, "发动主公技【激将】(尔等敢迎战否？)，对象是"+injuredCard.name, true, 0, "激将", "激将");
        // jiJiangUsed is set before anyone answers, so it stays set even when nobody responds.
        ownerCard.jiJiangUsed = 1;
        int skipOne = ownerCard.seat+1; if (skipOne>8) skipOne=1;
        for (int c = skipOne; c != ownerCard.seat; c = (c >= 8 ? 1 : c+1)) {
            Player oPlayer = state.players[c];
            if (oPlayer.dead) continue;
            if (oPlayer.kingdom != "蜀") continue;
            // 攻击与防守分开处理
            boolean performed = false; int r=0;
            if (idRed) {
                // A response titled "蛊惑" is re-asked of the same seat while tryDeceive returns
                // true. Any other outcome, or a nonzero stopFlag, ends the retry loop.
                while (r==0 && state.status==0) {
                    performed = engine.skills.respondKill(oPlayer, injuredCard,"被激将攻","",tempData);
                    if (performed && tempData.title=="蛊惑") {
                        if (ownerCard.tryDeceive(state.pendingCard, ((Integer) tempData.ranks.get(0)).intValue(), null)) r=0;
                        else  r=1;
                    }
                    else r=1;
                }

                // In attack mode a stop keeps the current result. In defense mode a stop returns
                // false.
                if (state.status!=0) break;

                if (performed) {
                    // For "借刀" the ranks are copied but nothing is recorded.
                    maintainData.setSortedRanks(tempData.ranks);
                    result = true;
                    if (maintainData.nameText == "借刀") { result=true; break; }
                    maintainData.ownerCard = injuredCard;
                    maintainData.title = tempData.title;
                    engine.events.fillResultHeads(ownerCard, maintainData);

                    // The killsUsed change applies only when the owner is the active seat. The
                    // "诸葛连弩" tag resets it to 1 rather than incrementing it.
                    if (ownerCard.seat == state.activeSeat){
                        ownerCard.killsUsed++;
                        if (maintainData.tag=="诸葛连弩") ownerCard.killsUsed = 1;
                    }

                    // A positive drunkLevel marks the attack stunned. It is then cleared after
                    // recording.
                    if (ownerCard.drunkLevel>0) maintainData.drunk = true;
                    engine.events.processTarget(injuredCard, ownerCard, maintainData);
                    ownerCard.drunkLevel = 0;
                    break;
                }
            }
            else {
                while (r==0 && state.status==0) {
                    performed = engine.skills.respondKill(oPlayer, ownerCard,"被激将防","",tempData);
                    if (performed && tempData.title=="蛊惑") {
                        if (ownerCard.tryDeceive(state.pendingCard, ((Integer) tempData.ranks.get(0)).intValue(), null)) r=0;
                        else  r=1;
                    }
                    else r=1;
                }

                if (state.status!=0) return false;
                if (performed) {
                    // In defense mode only the response title and ranks are passed back.
                    maintainData.title = tempData.title;
                    maintainData.setSortedRanks(tempData.ranks);
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    // 缔盟
    public final boolean useAllianceCard(Player o1, Player o2, Player o3) {
        ArrayList<Integer> mCardList = new ArrayList<Integer>();
        // o1 pays the gap between the two hand sizes in discards. Example: hands of 5 and 2 cost 3
        // cards; equal hands cost nothing.
        int r = o2.getCardCount()-o3.getCardCount();
        if (r<0) r = 0 - r;
        state.locked2 = r;

        if (r>0) {
            if (o1.seat==1 && !state.autoPlay) {
                engine.screen.skillName = "缔盟弃牌";
                engine.askChoice("请丢弃"+r+"张牌，来交换"+o2.name+"和"+o3.name+"的手牌");
                // If seat 1 declines, the method returns false before anything changes.
                if (!state.confirmed) return false;
                o1.discardCards("缔盟弃牌", state.selectedCardIds);
            }
            else
                engine.skills.discardCards(o1, r);
        }

        o1.addSkillCount("缔盟");
        o2.setSelectState("缔盟");
        o3.setSelectState("缔盟");

        // These are the hand sizes before the swap. A hand that was nonempty lost cards, which is
        // the condition for "屯田".
        int r1 = o2.getCardCount();
        int r2 = o3.getCardCount();
        state.delayedTricks = o3.seat;

        engine.addHeroMessageFull(o1.seat, o2.seat, "发动【缔盟】，交换了"+o2.name+"和"+o3.name+"的手牌", true, 0, "缔盟", "缔盟");
        mCardList.clear();
        // Each hand is emptied from its last position down. o2's cards are buffered first, then
        // o3's go straight to o2, then the buffer goes to o3. Reordering these steps would send
        // cards back to their owner.
        for (int c=o2.getCardCount(); c>0; c--) { int ii = o2.getCardAt(c); mCardList.add(ii); o2.discardCard(c, "交换"); }
        for (int c=o3.getCardCount(); c>0; c--) { int ii = o3.getCardAt(c); o3.discardCard(c, "交换"); o2.addCard(ii); }
        for (int c=0; c<mCardList.size();c++) { o3.addCard(mCardList.get(c)); }
        if (r1>0 && o2.canTrigger("屯田"))
            o2.activateSkill("屯田");
        if (r2>0 && o3.canTrigger("屯田"))
            o3.activateSkill("屯田");

        o2.setSelectState("");
        o3.setSelectState("");

        return true;
    }

    // 离间
    public final boolean sowDiscord(Player caster, Player bad, Player good, int cardIndex) {
        GameState2 tempData = new GameState2();

        // The card value is read before the discard, so the message and notifyOthers can use it.
        int index = caster.getCardAt(cardIndex);
        caster.discardCard(cardIndex, "离间");
        bad.setSelectState("杀");
        good.setSelectState("杀");
        state.delayedTricks = good.seat;
        engine.addHeroMessageFull(caster.seat, bad.seat, "发动技能【离间】，"+good.name+" 对 "+bad.name+"发起决斗啦！", true, index, "离间", "离间");
        engine.skills.notifyOthers(caster, index);
        caster.addSkillCount("离间");

        // "无谋" runs before the stopFlag check. "集智" and "激昂" run only while no stop is set.
        good.activateSkill("无谋");

        if (state.status==0) {
            good.activateSkill("集智");
            good.activateSkill("激昂");
            bad.activateSkill("激昂");

            if (state.status==0) {
                // A pending retaliation on bad cancels the duel.
                if (bad.hasPendingRetaliation()) {
                    engine.addHeroMessageFull(bad.seat, 0, "技能【智迟】被触发，该锦囊无效！", true, 0, "", "智迟");
                }
                else {
                    // 双方轮流出杀，直到一方出不了
                    Player source = good;
                    Player target = bad;
                    // good acts as source first. After each false tryOperate the roles swap. The
                    // loop ends when tryOperate returns true or stopFlag is set.
                    while (!engine.ai.tryPlayCard(target, source, tempData) && state.status==0) {
                        if (target.seat == good.seat) { source=good; target=bad; }
                        else { source=bad; target=good; }
                    }
                }
            }
        }

        return true;
    }

    // 鬼道：用一张黑色牌替换判定牌
    public final boolean chooseSkillCard(Player caster, Player myPlayer, Player otherPlayer, GameState2 gameData) {
        // On success, luck holds the chosen position, targetIndex holds the card value, and hidden
        // holds the new judgment outcome.
        int total = caster.totalCardCount();
        int hand = caster.getCardCount();
        String kinds = gameData.status;
        boolean result = false;
        GameState2 tempData = new GameState2();

        if (total == 0) return false;			// 没牌

        if (caster.seat == 1 && !state.autoPlay) {
            engine.askConfirm("是否发动【鬼道】？");
            if (state.confirmed) {
                engine.screen.skillName = "鬼道";
                engine.askChoice("请选出一张黑牌");

                if (state.confirmed) {
                    // For seat 1, state.selectedCard carries the position that was picked.
                    gameData.luck = state.selectedCard;
                    gameData.targetIndex = caster.getCardAt(state.selectedCard);
                    tempData.targetIndex = gameData.targetIndex;
                    tempData.status = gameData.status;
                    gameData.hidden = engine.skills.updateDisplayFlag(myPlayer, tempData);
                    result = true;
                }
            }

            return result;
        }

        // 判断是否值得改判
        int index = gameData.targetIndex;
        boolean worth;
        // kinds comes from gameData.status. "悲歌" weighs both players through canAttack and
        // isAllowedPair, flipped by hidden. Any other status uses canReach or canAttack on
        // myPlayer alone.
        if (kinds == "双雄"  || kinds == "屯田") {
            worth = isSpecialCard(caster, index);
        }
        else if (kinds == "闪电" && myPlayer.canTrigger("红颜")) {
            worth = isSpecialCard(caster, index);
        }
        else if (kinds == "闪电" && myPlayer.getShieldName(myPlayer) == "黄金铠") {
            worth = isSpecialCard(caster, index);
        }
        else if (kinds == "悲歌") {
            if (gameData.hidden) {
                worth = !engine.skills.canReach(caster, myPlayer) && !engine.skills.canReach(caster, otherPlayer) &&
                        engine.skills.canAttack(caster, myPlayer) && engine.skills.canAttack(caster, otherPlayer);
            }
            else {
                worth = !engine.skills.canAttack(caster, myPlayer) && !engine.skills.canAttack(caster, otherPlayer) &&
                        engine.skills.canReach(caster, myPlayer) && engine.skills.canReach(caster, otherPlayer);
            }
        }
        else {
            if (!gameData.hidden)
                worth = engine.skills.canReach(caster, myPlayer);
            else
                worth = engine.skills.canAttack(caster, myPlayer);
        }

        if (!worth) return false;

        // Only hand positions and positions 28 to 31 are scanned. A card qualifies only if its
        // slot is "梅花" or "黑桃".
        for (int c=1; c<=31; c++) {
            int cr = caster.getCardAt(c); if (cr<=0) continue;
            if ((c<=hand || c>=28) && (CardRegistry.deck[cr].suit == "梅花"  || CardRegistry.deck[cr].suit == "黑桃" )) {

                if (gameData.status=="铁骑" && otherPlayer.seat == caster.seat) {
                    if (caster.countSuitSkills("闪") == 0 && caster.getShieldName(myPlayer) != "八卦阵")
                        cr = 0;
                }
                // "玉玺" at position 28, and "八卦阵" anywhere, are withheld unless the status is "闪电",
                // "雷击" or "武魂".
                if (cr>0 && c == 28 && CardRegistry.deck[cr].name == "玉玺" && gameData.status != "闪电" && gameData.status != "雷击" && gameData.status!="武魂")
                    cr = 0;

                if (cr>0 && CardRegistry.deck[cr].name == "八卦阵" && gameData.status != "闪电" && gameData.status != "雷击" && gameData.status!="武魂")
                    cr = 0;

                // 改判后结果不同才使用这张牌
                if (cr>0) {
                    tempData.targetIndex = cr; tempData.status = gameData.status;
                    boolean b = engine.skills.updateDisplayFlag(myPlayer, tempData);
                    // A card is used only if it flips the hidden outcome. The first such card in
                    // position order wins.
                    if (b!=gameData.hidden) {
                        gameData.luck = c; gameData.targetIndex = cr; gameData.hidden = b;
                        return true;
                    }
                }
            }
        }

        return false;
    }


/*
 * Carries out a set of card-game skill effects for up to 8 seats, numbered 1 to 8 and held in
 * state.players. Each method reads and changes Player state and sends its messages, prompts, draws
 * and damage through battle and its skills helper. Seat 1 without autoPlay is prompted through
 * askConfirm or askChoice, and the answer is then read from state.confirmed, selectedIndex
 * or selectedCardIndex. Every other seat decides through skills queries such as isHostile,
 * canAttack and canReach. Methods that pick a target write it into a GameState2 (attack is the seat,
 * ownerCard the player, cooldown the mode) and return whether one was found, so callers should
 * read the GameState2 only after a true result.
 */
    /**
     * Moves the hand cards at the listed positions from player to player2. It returns false and
     * does nothing if the list is empty, and true otherwise. tempCount keeps a running total
     * across calls: after gifts of 1 and then 1, it reaches 2 and player heals 1. actionCount2 is
     * set only when the heal succeeds, and that blocks any further heal for as long as it stays 1.
     */
    public final boolean giveCards(Player player, Player player2, ArrayList<Integer> arrayList) {
        boolean z = false;
        int i = 0;
        int size = arrayList.size();
        if (size != 0) {
            this.engine.skills.performAction(player, player2, "救命");
            // player2 holds the "救命" select state only while the cards move, and it is cleared
            // again at the end.
            player2.setSelectState("救命");
            this.engine.addHeroMessageFull(player.seat, player2.seat, "发动技能【仁德】，将" + size + "张手牌送给" + player2.name + "(以德服人，能服于人！)", false, 0, "仁德", "仁德");
            while (i < size) {
                int intValue = arrayList.get(i).intValue();
                // The card is read before the discard so that the same card can go into player2's
                // hand.
                int j = player.getCardAt(intValue);
                player.discardCard(intValue, "仁德");
                player2.addCard(j);
                // Each 闪 handed to a player who can trigger 雷击 raises player.currentIndex by one.
                if (CardRegistry.deck[j].name == "闪" && player2.canTrigger("雷击")) {
                    player.currentIndex++;
                }
                i++;
            }
            player.rendeGiven += size;
            if (player.rendeGiven >= 2 && player.rendeHealed == 0 && player.recoverHealth(player, 1, true)) {
                player.rendeHealed = 1;
            }
            // These are checked after the whole transfer, since losing hand cards is what can set
            // them off.
            player.activateSkill("伤逝");
            player.activateSkill("绝境!");
            player.activateSkill("连营!");
            player2.setSelectState("");
            z = true;
        }
        return z;
    }

    /**
     * Discards the cards at the listed positions and then draws the same number through
     * castSkills. It returns false on an empty list and true otherwise. For example, positions [3,
     * 28] discard two cards and draw two, and "摸起2张牌" is logged only if castSkills reports
     * success.
     */
    public final boolean balanceHand(Player player, ArrayList<Integer> arrayList) {
        boolean z = false;
        boolean debug = this.state.debug;
        int size = arrayList.size();
        if (size != 0) {
            player.addSkillCount("制衡");
            // One charge is spent only if the player can trigger 极略 and has a charge left, so
            // charges never drop below zero here.
            if (player.canTrigger("极略") && player.charges > 0) {
                player.charges--;
            }
            this.engine.addHeroMessageFull(player.seat, 0, "发动技能【制衡】", true, 0, "制衡", "制衡");
            int i3 = 0;
            String str2 = "";
            while (i3 < size) {
                int intValue = arrayList.get(i3).intValue();
                int j = player.getCardAt(intValue);
                // slot 28 holds the card whose name is checked after the discard
                String str3 = intValue == 28 ? CardRegistry.deck[j].name : str2;
                player.discardCard(intValue, "制衡");
                this.engine.addHeroMessage(player.seat, 0, "丢弃", false, j);
                i3++;
                str2 = str3;
            }
            player.activateSkill("伤逝");
            player.activateSkill("绝境!");
            player.activateSkill("连营!");
            if (this.engine.skills.castSkills(player, size)) {
                this.engine.addMessage(player.seat, 0, "摸起" + size + "张牌");
            }
            // The draw pile is rearranged only after the draw, and only when the card discarded
            // from slot 28 was 玉玺.
            if (str2 == "玉玺") {
                this.engine.moves.handleJadeLoss(player);
            }
            z = true;
        }
        return z;
    }

    /**
     * Draws 2 cards for the player unless the player is dead. A dead player gets no message and no
     * draw.
     */
    public final void lament(Player player) {
        boolean debug = this.state.debug;
        if (!player.dead) {
            this.engine.addHeroMessageFull(player.seat, 0, "发动技能【枭姬】：“哼”", false, 0, "枭姬", "枭姬");
            this.engine.skills.castSkills(player, 2);
        }
    }

    /**
     * Tries the 节命 choice i times, and each success tops a chosen player's hand up toward
     * min(maxHp, 5). For example, maxHp 4 with 1 card in hand gives 4 − 1 = 3 cards drawn. A hand
     * already at or above the cap passes zero or a negative count to castSkills. It returns true
     * if at least one attempt picked a target.
     */
    public final boolean drawCards(Player player, int i) {
        boolean debug = this.state.debug;
        GameState2 card2 = new GameState2();
        boolean z = false;
        for (int i3 = 1; i3 <= i; i3++) {
            // chooseTarget fills card2.attack with the seat it picks, and the other seats use that
            // pick. The same card2 is reused on every pass of the loop.
            if (this.engine.skills.chooseTarget(player, "节命", card2)) {
                int i4;
                if (player.seat == 1 && !this.state.autoPlay) {
                    this.engine.screen.skillName = "节命";
                    this.engine.askChoice("请选择【节命】的对象");
                    // Cancelling only skips this attempt, and the loop moves on to the next one.
                    if (!this.state.confirmed) {
                        continue;
                    }
                    i4 = this.state.pickIndex;
                } else {
                    i4 = card2.attack;
                }
                int i5 = this.state.players[i4].maxHp;
                if (i5 > 5) {
                    i5 = 5;
                }
                int cardCount = this.state.players[i4].getCardCount();
                // performAction is skipped only for a target who can trigger 空城 and holds no
                // cards, but the draw still goes ahead.
                if (!this.state.players[i4].canTrigger("空城") || cardCount != 0) {
                    this.engine.skills.performAction(player, this.state.players[i4], "节命");
                }
                i5 = Math.max(0, i5 - cardCount);
                this.engine.skills.castSkills(this.state.players[i4], i5);
                if (this.state.status == 0) {
                    this.engine.addHeroMessageFull(player.seat, i4, "对" + this.state.players[i4].name + "发动【节命】技能，补充了" + i5 + "张手牌", true, 0, "节命", "节命");
                }
                z = true;
            }
        }
        return z;
    }

    /**
     * Picks a target for 英魂 and its mode, writing both into card2. cooldown 1 means the target
     * draws i and discards 1; cooldown 2 means the target draws 1 and discards i, matching the
     * prompt texts. It returns true once a target and mode are set.
     */
    public final boolean soulExchange(Player player, int i, GameState2 card2) {
        int i2;
        boolean z = false;
        ArrayList<Integer> arrayList = new ArrayList<>();
        ArrayList<Integer> arrayList2 = new ArrayList<>();
        ArrayList<Integer> arrayList3 = new ArrayList<>();
        card2.reset();
        this.state.attackerSeat = player.seat;
        // The other seats sort living opponents into three pools: safe targets for i>1
        // (arrayList), hostile ones for i>1 (arrayList3), and, when i==1, safe targets whose only
        // card is in hand (arrayList2).
        if (player.seat != 1 || this.state.autoPlay) {
            arrayList3.clear();
            arrayList.clear();
            arrayList2.clear();
            for (i2 = 1; i2 <= 8; i2++) {
                Player player2 = this.state.players[i2];
                if (!(i2 == player.seat || player2.dead)) {
                    int totalCardCount = player2.totalCardCount();
                    int cardCount = player2.getCardCount();
                    if (i == 1 && totalCardCount == 1 && cardCount == 1 && this.engine.skills.canReach(player, player2)) {
                        arrayList2.add(Integer.valueOf(i2));
                    }
                    if (i > 1) {
                        if (this.engine.skills.canReach(player, player2)) {
                            if (!player2.canTrigger("空城") || cardCount != 0) {
                                arrayList.add(Integer.valueOf(i2));
                            }
                        } else if (this.engine.skills.isHostile(player, player2) && (!player2.canTrigger("空城") || totalCardCount + 1 != i)) {
                            arrayList3.add(Integer.valueOf(i2));
                        }
                    }
                }
            }
            // The pools are tried in fixed order: safe (mode 1), then hostile (mode 2), then the
            // i==1 pool (mode 1). Within a pool the seat is chosen at random. When i==1 only
            // arrayList2 can be filled.
            int size = arrayList.size();
            if (size > 0) {
                card2.attack = (arrayList.get(ActionEvaluator.random.nextInt(size))).intValue();
                card2.ownerCard = this.state.players[card2.attack];
                card2.cooldown = 1;
                z = true;
            } else {
                int size2 = arrayList3.size();
                if (size2 > 0) {
                    card2.attack = (arrayList3.get(ActionEvaluator.random.nextInt(size2))).intValue();
                    card2.ownerCard = this.state.players[card2.attack];
                    card2.cooldown = 2;
                    z = true;
                } else {
                    int size3 = arrayList2.size();
                    if (size3 > 0) {
                        card2.attack = (arrayList2.get(ActionEvaluator.random.nextInt(size3))).intValue();
                        card2.ownerCard = this.state.players[card2.attack];
                        card2.cooldown = 1;
                        z = true;
                    }
                }
            }
        } else {
            this.engine.askConfirm("是否发动英魂？(让对手摸" + i + "弃1/摸1弃" + i + ")");
            if (this.state.confirmed) {
                this.engine.screen.skillName = "英魂";
                // Setting priority to 1 marks every living opponent as selectable for the
                // askChoice that follows.
                for (int i3 = 1; i3 <= 8; i3++) {
                    if (!(i3 == player.seat || this.state.players[i3].dead)) {
                        this.state.players[i3].priority = 1;
                    }
                }
                this.engine.askChoice("请选择【英魂】的对象(摸" + i + "弃1/摸1弃" + i + ")");
                // On cancel the marks are cleared and the method returns false with no target set.
                if (!this.state.confirmed) {
                    for (int i4 = 1; i4 <= 8; i4++) {
                        if (!(i4 == player.seat || this.state.players[i4].dead)) {
                            this.state.players[i4].priority = 0;
                        }
                    }
                } else {
                    card2.attack = this.state.pickIndex;
                    card2.ownerCard = this.state.players[card2.attack];
                    // Every mark except the one on the chosen seat is cleared, so the target keeps
                    // priority 1.
                    for (int i5 = 1; i5 <= 8; i5++) {
                        if (!(i5 == player.seat || this.state.players[i5].dead || card2.attack == i5)) {
                            this.state.players[i5].priority = 0;
                        }
                    }
                    // Confirming picks mode 1 (draw i, discard 1), and cancelling picks mode 2.
                    // Either answer counts as the skill being used.
                    this.engine.askConfirm("确定：摸" + i + "张牌弃1张牌；取消：摸1张牌弃" + i + "张牌");
                    z = true;
                    if (this.state.confirmed) {
                        card2.cooldown = 1;
                    } else {
                        card2.cooldown = 2;
                    }
                }
            }
        }
        return z;
    }

    /**
     * Marks every living opponent for 强袭: priority 1 if checkTarget allows them and −1 if not.
     * Among the allowed hostile players it puts the one with the lowest evaluateAction score into
     * card2. It returns false if no seat is allowed at all.
     */
    public final boolean forceSkill(Player player, GameState2 card2) {
        // 999 is the starting point for the search, and only scores below 998 are taken. For
        // example, scores 5 and 3 pick the seat that scored 3, while a score of 998 or more is
        // never picked.
        int i = 999;
        card2.reset();
        this.state.attackerSeat = player.seat;
        int i2 = 0;
        for (int i3 = 1; i3 <= 8; i3++) {
            if (!(i3 == player.seat || this.state.players[i3].dead)) {
                if (this.engine.skills.checkTarget(player, this.state.players[i3], "强袭")) {
                    i2++;
                    this.state.players[i3].priority = 1;
                    if (this.engine.skills.isHostile(player, this.state.players[i3])) {
                        int evaluateAction = this.engine.skills.evaluateAction(player, this.state.players[i3], "强袭");
                        if (evaluateAction < i && evaluateAction < 998) {
                            i = evaluateAction;
                            card2.attack = i3;
                            card2.ownerCard = this.state.players[i3];
                        }
                    }
                } else {
                    this.state.players[i3].priority = -1;
                }
            }
        }
        if (i2 == 0) {
            return false;
        }
        // The other seats need a hostile pick in card2.attack. Seat 1 gets true whenever any seat
        // is allowed, because it chooses from the priority marks itself.
        if (player.seat != 1 || this.state.autoPlay) {
            return card2.attack > 0;
        }
        return true;
    }

    /**
     * Carries out 强袭 and always returns true. First the player loses 1 through tryAttackWithLabel,
     * which is called with no source, matching the 掉血 message. Then player2 takes 1 from player
     * through tryAttackWithCommand, with its first argument as the target and its second as the
     * source. The attack is logged as a 杀, and the use is counted.
     */
    public final boolean forceStrike(Player player, Player player2) {
        GameState2 card2 = new GameState2();
        this.engine.addHeroMessageFull(player.seat, player2.seat, "对" + player2.name + "发动【掉血强袭】，够凶悍！", true, 0, "强袭", "强袭");
        card2.nameText = "强袭";
        card2.title = "强袭";
        this.engine.skills.damage(player, null, 1, "强袭");
        this.engine.skills.tryAttackWithCommand(player2, player, 1, card2);
        this.engine.skills.performAction(player, player2, "杀");
        player.addSkillCount("强袭");
        return true;
    }

    /**
     * 天义 contest: the player plays the card at position i against a card from player2. A strictly
     * higher tokenType wins, while a tie or a lower value sets player.silenced for the rest of the
     * turn. It does nothing and returns false if the player is not alive.
     */
    public final boolean compareCards(Player player, Player player2, int i) {
        int i2;
        boolean z = false;
        boolean debug = this.state.debug;
        // The hand size is read before anything is played. player2 has to hold at least one card,
        // because the fallback picks a random position from 1 to cardCount.
        int cardCount = player2.getCardCount();
        if (!player.dead) {
            this.engine.addHeroMessageFull(player.seat, player2.seat, "对" + player2.name + "发动【天义】，比拼点数了！", true, 0, "天义", "天义");
            int cardAt = player.getCardAt(i);
            if (player2.seat == 1 && !this.state.autoPlay) {
                this.engine.screen.skillName = "被天义";
                this.engine.askChoice("请您打出一张手牌与对方拼点");
                if (!this.state.confirmed) {
                    i2 = ActionEvaluator.random.nextInt(cardCount) + 1;
                } else {
                    i2 = this.state.selectedCard;
                }
            } else {
                i2 = this.engine.skills.chooseCardIndex(player2, player, "被天义", false, false);
            }
            // Both cards are read by position before either one is discarded, so the messages show
            // the cards that were really played.
            int cardAt2 = player2.getCardAt(i2);
            player.discardCard(i, "天义");
            player2.discardCard(i2, "被天义");
            this.engine.addHeroMessageFull(player.seat, 0, "打出的牌是", false, cardAt, "", "");
            this.engine.addHeroMessageFull(player2.seat, 0, "打出的牌是", true, cardAt2, "", "");
            int tokenType = this.engine.skills.pointOf(cardAt);
            if (tokenType > this.engine.skills.pointOf(cardAt2)) {
                this.engine.addMessage(player.seat, 0, "与" + player2.name + "拼点赢了！");
                this.engine.addMessageWithFlag(player.seat, 0, "杀距离无限、可额外出1杀、可额外杀1人！", true);
            } else {
                player.silenced = true;
                this.engine.addMessageWithFlag(player.seat, 0, "与" + player2.name + "拼点没赢！本回合不能再使用【杀】", true);
            }
            player.addSkillCount("天义");
            z = true;
        }
        return z;
    }

    /**
     * Finds a living 男 seat other than player2 and writes it into card2, returning false if none
     * is found. Each pass scans clockwise from the seat after the player's own and stops when it
     * gets back to that seat. For example, from seat 8 the scan goes 1 through 7.
     */
    public final boolean findMaleTarget(Player player, Player player2, GameState2 card2) {
        boolean z = true;
        card2.reset();
        // seats are scanned clockwise, starting after the player's own seat
        int i = player.seat + 1;
        if (i > 8) {
            i = 1;
        }
        while (true) {
            // A full lap with no match sets i to 0, which is the "not found" value the later
            // passes test for.
            if (i == player.seat) {
                i = 0;
                break;
            }
            if (i != player2.seat && !this.state.players[i].dead && this.state.players[i].gender == "男"
                    && this.engine.skills.canAttack(player, this.state.players[i]) && this.state.players[i].canTrigger("武魂")) {
                break;
            }
            if (++i > 8) {
                i = 1;
            }
        }
        // Second pass: any male the player can attack, whether or not he can trigger 武魂.
        if (i == 0) {
            int i3 = player.seat + 1;
            if (i3 > 8) {
                i3 = 1;
            }
            while (i3 != player.seat) {
                if (i3 != player2.seat && !this.state.players[i3].dead && this.state.players[i3].gender == "男"
                        && this.engine.skills.canAttack(player, this.state.players[i3])) {
                    i = i3;
                    break;
                }
                if (++i3 > 8) {
                    i3 = 1;
                }
            }
        }
        // Third pass: a male the player cannot reach according to canReach.
        if (i == 0) {
            int i4 = player.seat + 1;
            if (i4 > 8) {
                i4 = 1;
            }
            while (i4 != player.seat) {
                if (i4 != player2.seat && !this.state.players[i4].dead && this.state.players[i4].gender == "男"
                        && !this.engine.skills.canReach(player, this.state.players[i4])) {
                    i = i4;
                    break;
                }
                if (++i4 > 8) {
                    i4 = 1;
                }
            }
        }
        int i5 = i;
        // The last pass also runs when player2 has no cards or is at 1 hp, and it can replace an
        // earlier pick. It wants a reachable male holding more than 2 cards; any count is fine if
        // player2 has no cards.
        if (i == 0 || player2.getCardCount() == 0 || player2.hp == 1) {
            int i6 = player.seat + 1;
            if (i6 > 8) {
                i6 = 1;
            }
            while (i6 != player.seat) {
                if (i6 != player2.seat && !this.state.players[i6].dead && this.state.players[i6].gender == "男"
                        && this.engine.skills.canReach(player, this.state.players[i6])
                        && (this.state.players[i6].getCardCount() > 2 || player2.getCardCount() == 0)) {
                    i5 = i6;
                    break;
                }
                if (++i6 > 8) {
                    i6 = 1;
                }
            }
        }
        if (i5 == 0) {
            z = false;
        } else {
            card2.attack = i5;
            card2.ownerCard = this.state.players[i5];
        }
        return z;
    }

    /**
     * 驱虎 contest between the player's card at position i and a card chosen for player2. On a
     * strict win, player2 deals 1 damage. On a tie or a loss, player2 deals 1 damage to the
     * player.
     */
    public final boolean tigerAttack(Player player, Player player2, Player player3, int i) {
        int i2;
        boolean debug = this.state.debug;
        int cardAt = player.getCardAt(i);
        GameState2 card2 = new GameState2();
        this.engine.addHeroMessageFull(player.seat, player2.seat, "对" + player2.name + "发动【驱虎】技能！", true, 0, "驱虎", "驱虎");
        int chooseCardIndex = this.engine.skills.chooseCardIndex(player2, player, "被驱虎", false, false);
        int cardAt2 = player2.getCardAt(chooseCardIndex);
        player.discardCard(i, "驱虎");
        player2.discardCard(chooseCardIndex, "被驱虎");
        this.engine.addHeroMessageFull(player.seat, 0, "打出的牌是", false, cardAt, "", "");
        this.engine.addHeroMessageFull(player2.seat, 0, "打出的牌是", true, cardAt2, "", "");
        player.addSkillCount("驱虎");
        player2.setSelectState("");
        if (this.engine.skills.pointOf(cardAt) > this.engine.skills.pointOf(cardAt2)) {
            this.engine.addMessage(player.seat, 0, "与" + player2.name + "拼点赢了！");
            // Other seats aim the damage at player3. Seat 1 first needs chooseTigerTarget to
            // report a valid target and then picks one.
            if (player.seat != 1 || this.state.autoPlay) {
                i2 = player3.seat;
            } else if (!chooseTigerTarget(player, player2, card2)) {
                if (player.seat == 1 && !this.state.autoPlay) {
                    this.engine.addMessage(player2.seat, 0, "的攻击范围内没有可攻击对象！");
                }
                return true;
            } else {
                this.engine.screen.skillName = "驱虎伤人";
                this.engine.askChoice("请选择让" + player2.name + "伤害的对象");
                // This is the only case that returns false: seat 1 cancels the damage target after
                // winning the contest.
                if (!this.state.confirmed) {
                    return false;
                }
                i2 = this.state.pickIndex;
            }
            this.engine.addMessageWithFlag(player2.seat, i2, "对" + this.state.players[i2].name + "造成1血伤害！", true);
            card2.reset();
            card2.nameText = "驱虎";
            this.engine.skills.tryAttackWithCommand(this.state.players[i2], player2, 1, card2);
            return true;
        }
        this.engine.addMessageWithFlag(player.seat, 0, "与" + player2.name + "拼点没赢！受对方一点伤害", true);
        card2.nameText = "驱虎";
        this.engine.skills.tryAttackWithCommand(player, player2, 1, card2);
        return true;
    }

    /**
     * 鬼才: swaps a hand card into the judgement described by card2. status is the judgement reason
     * and hidden is its current result. On success card2.luck holds the hand position, targetIndex
     * the card, and hidden the new result from updateDisplayFlag. Nothing happens with an empty
     * hand or with 极略 at zero charges.
     */
    public final boolean ghostTalent(Player player, Player player2, Player player3, GameState2 card2) {
        boolean z = false;
        int cardCount = player.getCardCount();
        String str = card2.status;
        GameState2 probe = new GameState2();
        if (cardCount != 0 && (!player.canTrigger("极略") || player.charges != 0)) {
            if (player.seat == 1 && !this.state.autoPlay) {
                this.engine.askConfirm("是否发动【鬼才】？");
                if (this.state.confirmed) {
                    this.engine.screen.skillName = "鬼才";
                    this.engine.askChoice("请选出一张手牌");
                    if (this.state.confirmed) {
                        card2.luck = this.state.selectedCard;
                        card2.targetIndex = player.getCardAt(this.state.selectedCard);
                        probe.targetIndex = card2.targetIndex;
                        probe.status = card2.status;
                        card2.hidden = this.engine.skills.updateDisplayFlag(player2, probe);
                        z = true;
                    }
                }
            } else if (str != "双雄" && str != "屯田" && (str != "闪电" || !player2.canTrigger("红颜"))
                    && (str != "闪电" || player2.getShieldName(player2) != "黄金铠")
                    && (str == "悲歌"
                    ? card2.hidden
                    ? !this.engine.skills.canReach(player, player2) && !this.engine.skills.canReach(player, player3)
                    && this.engine.skills.canAttack(player, player2) && this.engine.skills.canAttack(player, player3)
                    : !this.engine.skills.canAttack(player, player2) && !this.engine.skills.canAttack(player, player3)
                    && this.engine.skills.canReach(player, player2) && this.engine.skills.canReach(player, player3)
                    : !card2.hidden
                    ? this.engine.skills.canReach(player, player2)
                    || this.engine.skills.canReach(player, player2) && (str == "闪电" || str == "雷击" || str == "铁骑")
                    : this.engine.skills.canAttack(player, player2))) {
                // The other seats act only if status is not 双雄 or 屯田, is not 闪电 against 红颜 or 黄金铠,
                // and changing the result helps. For 悲歌 this weighs both player2 and player3;
                // otherwise it weighs the player's stance toward player2. The first hand card
                // whose result differs from the current one is used, and the method returns true
                // straight away.
                for (int i = 1; i <= cardCount; i++) {
                    int cardAt = player.getCardAt(i);
                    // keeps 酒 in hand when at 1 hp during one's own 铁骑 judgement
                    if (str == "铁骑" && player3.seat == player.seat && player.hp == 1 && CardRegistry.deck[cardAt].name == "酒") {
                        cardAt = 0;
                    }
                    // A card zeroed by the check above is skipped, so it is never offered.
                    if (cardAt > 0) {
                        probe.targetIndex = cardAt;
                        probe.status = card2.status;
                        boolean updateDisplayFlag = this.engine.skills.updateDisplayFlag(player2, probe);
                        if (updateDisplayFlag != card2.hidden) {
                            card2.luck = i;
                            card2.targetIndex = cardAt;
                            card2.hidden = updateDisplayFlag;
                            return true;
                        }
                    }
                }
            }
        }
        return z;
    }

    /**
     * 固政: from the card ids in the list, one goes back to player2 and the rest go to the player.
     * The chosen card is removed from the caller's list. It returns false for an empty list, when
     * the player is player2, or when the skill is declined.
     */
    public final boolean guZheng(Player player, Player player2, ArrayList<Integer> arrayList) {
        int i;
        int i2;
        int i3;
        boolean z = false;
        if (arrayList.size() != 0 && player.seat != player2.seat) {
            if (player.seat != 1 || this.state.autoPlay) {
                // Other seats always use the skill if canReach holds. Otherwise they need more
                // than 3 cards if canAttack holds, or more than 2 if not. For example, 3 cards
                // with canAttack true does not qualify.
                if (this.engine.skills.canReach(player, player2)) {
                    i = 1;
                } else if (this.engine.skills.canAttack(player, player2)) {
                    i = arrayList.size() > 3 ? 1 : 0;
                } else {
                    i = arrayList.size() > 2 ? 1 : 0;
                }
                if (i == 0) {
                    return false;
                }
            } else {
                this.engine.askConfirm("是否发动【固政】？");
                if (!this.state.confirmed) {
                    return false;
                }
            }
            // A single card goes back with no choice. The prompt and the random pick both give a
            // position starting at 1, which is turned into a list index starting at 0.
            if (arrayList.size() == 1) {
                i2 = 0;
            } else {
                if (player.seat == 1 && !this.state.autoPlay) {
                    this.engine.screen.skillName = "固政";
                    // candidates is loaded with the cards so the prompt can show them.
                    this.state.candidates.clear();
                    for (int i4 = 0; i4 < arrayList.size(); i4++) {
                        this.state.candidates.add(arrayList.get(i4));
                    }
                    this.engine.askChoice("请选让" + player2.name + "收回的牌");
                    if (!this.state.confirmed) {
                        return false;
                    }
                    i3 = this.state.pickIndex;
                } else {
                    i3 = ActionEvaluator.random.nextInt(arrayList.size()) + 1;
                }
                i2 = i3 - 1;
            }
            int intValue = arrayList.get(i2).intValue();
            player2.addCard(intValue);
            arrayList.remove(i2);
            this.engine.addHeroMessageFull(player.seat, player2.seat, "发动【固政】,让" + player2.name + "收回", true, intValue, "", "固政");
            for (int i5 = 0; i5 < arrayList.size(); i5++) {
                int intValue2 = arrayList.get(i5).intValue();
                player.addCard(intValue2);
                this.engine.addHeroMessage(player.seat, 0, "自己收上", false, intValue2);
            }
            z = true;
        }
        return z;
    }

    /**
     * 巨象: if the player is not dead and the first listed card has origin −1, every listed card is
     * added to the player's hand and play pauses for 1000 ms. The list must not be empty, because
     * element 0 is read first.
     */
    public final boolean giantElephant(Player player, ArrayList<Integer> arrayList) {
        boolean z = false;
        int intValue = arrayList.get(0).intValue();
        if (this.state.debug) {
            new StringBuilder().append(player.name).append("发动巨象").toString();
        }
        if (!player.dead && CardRegistry.deck[intValue].owner == -1) {
            for (int i = 0; i < arrayList.size(); i++) {
                int intValue2 = arrayList.get(i).intValue();
                this.engine.addHeroMessage(player.seat, 0, "锁定技【巨象】，收了这张南蛮入侵", false, intValue2);
                player.addCard(intValue2);
            }
            this.engine.skills.pauseWait(1000L);
            z = true;
        }
        return z;
    }

    /**
     * Returns the seat of the hostile player with the lowest hp, or 0 if none qualifies. A
     * qualifying player has no equipment, or has a nonzero indulgenceSlot, supplyShortageSlot or lightningSlot.
     * For seat 1 it also returns 0 when game credit is zero or less (unless stateCode is 1224)
     * or when busyFlag is set.
     */
    public final int baoliai(Player player) {
        int i = 20;
        int i2 = 0;
        if (player.seat == 1) {
            if (this.game.chanceValue <= 0 && this.game.holidayCode != 1224) {
                return i2;
            }
            if (this.game.cheatFlag != 0) {
                return i2;
            }
        }
        if (player.seat == 1 && !this.state.autoPlay) {
        }
        // picks the hostile player with the lowest hp among those that qualify
        int i3 = player.seat + 1;
        if (i3 > 8) {
            i3 = 1;
        }
        while (i3 != player.seat) {
            if (!this.state.players[i3].dead) {
                Player player2 = this.state.players[i3];
                if (player2.countEquipment() == 0 || player2.indulgenceSlot != 0 || player2.supplyShortageSlot != 0 || player2.lightningSlot != 0) {
                    int i4 = player2.hp;
                    // Because the test is <=, ties go to the seat found later in the clockwise
                    // scan. For example, two hostiles at hp 3 end with the second one found. The
                    // starting value of 20 lets any hp up to 20 qualify.
                    if (player.context.engine.skills.isHostile(player, player2) && i4 <= i) {
                        i = i4;
                        i2 = i3;
                    }
                }
            }
            if (++i3 > 8) {
                i3 = 1;
            }
        }
        return i2;
    }


/*
 * Skill helpers for a card game played over seats 1 to 8, all reading and writing the shared
 * state.players table. The target pickers (bingyi, chuli1 to chuli4) score the other living
 * players, let the human at seat 1 choose unless autoPlay is on, and mark the pick by setting its
 * xj to 1. chuli later walks the seats after the owner and hands each marked player to chuliqp,
 * clearing the mark first. The remaining methods carry out single skill effects: giving cards
 * away, drawing, guarding, collecting cards and attacking. state.attackerSeat is set to the
 * owner before any scoring loop.
 */
    /**
     * 秉壹
     */
    public final boolean bingyi(Player owner) {

        // Stays false unless a seat is chosen; it is set once after the selection block.
        boolean ret = false;

        GameState2 result = new GameState2();

        // Set before the loop because the isSafeTarget calls below run with the owner as the
        // attacking side.
        state.attackerSeat = owner.seat;
        result.reset();

        //手牌数-(体力上限-体力)*2，主公再减2，取最小者

        int minCardCount = 999;
        int selectedSeat = 0;

        int candidateNum = 0;
        // Skips the owner, dead players and players whose xj is already nonzero. Every other
        // player gets priority 1 and counts as a candidate, even one that fails isSafeTarget, but
        // only safe players can become the AI's pick.
        for (int i = 1; i <= 8; i++) {
            if (i == owner.seat)
                continue;
            if (state.players[i].xj != 0 || state.players[i].dead)
                continue;
            boolean ok = false;
            int cardCount = 0;
            if (this.engine.skills.canReach(owner, state.players[i])) {

                // Lower scores win: hand size minus twice the missing hp, and 2 less for 主公.
                // Example: 5 cards, maxHp 4, hp 2 gives 5 - 4 = 1, or -1 for 主公. The strict
                // comparison keeps the lower seat on a tie.
                cardCount = state.players[i].getCardCount() - (state.players[i].maxHp - state.players[i].hp) * 2;
                if (state.players[i].role == "主公") {
                    cardCount -= 2;
                }
                if (cardCount < minCardCount) {
                    ok = true;
                }
            }
            if (ok) {
                minCardCount = cardCount;
                selectedSeat = i;
            }
            state.players[i].priority = 1;
            candidateNum++;
        }
        // A single-pass block, so each break skips the assignments below and leaves ret false.
        do {
            if (candidateNum == 0)
                break;

            // Only the human at seat 1 with autoPlay off is prompted. The AI keeps the
            // lowest-scoring seat from the loop.
            if (owner.seat == 1 && !state.autoPlay) {
                this.engine.screen.skillName = "秉壹摸牌";
                this.engine.askChoice("请选择秉壹摸牌的角色");

                if (!state.confirmed)
                    break;

                selectedSeat = state.pickIndex;
            } else {
                String aicon = owner.label;
            }
            // Zero means no safe candidate was found, or the human's answer gave no seat.
            if (selectedSeat == 0)
                break;

            result.ownerCard = state.players[selectedSeat];
            result.attack = selectedSeat;

            ret = true;
        } while (false);
        if (ret) {
            // The chosen player is marked with xj = 1, so the next call's loop skips it.
            result.ownerCard.xj = 1;
            ret = true;
        }
        if (!ret) {
            // When nothing is chosen, the owner's own xj is set to 1 instead.
            owner.xj = 1;
            ret = false;
        }
        return ret;
    }

    public final int computeDistance(Player sourcePlayer, Player targetPlayer) {
        // Collects the living seats in clockwise order, starting at the source seat and wrapping
        // from 8 to 1. Exactly 8 seats are visited, so each appears once and a living source sits
        // at index 0.
        ArrayList<Integer> aliveSeats = new ArrayList<>();
        int distance = 0;
        aliveSeats.clear();
        int i = sourcePlayer.seat;
        int m = 0;
        while (m < 8) {
            if (!this.state.players[i].dead) {
                aliveSeats.add(Integer.valueOf(i));
            }
            if (++i > 8)
                i = 1;
            m++;
        }
        do {
            for (i = 0; i < aliveSeats.size(); i++) {
                if (((Integer) aliveSeats.get(i)).intValue() == targetPlayer.seat) {
                    // A target past the halfway point of the ring uses backwardDistance, otherwise
                    // forwardDistance. Example: 6 living seats with the target at index 4 gives 6
                    // - 4 = 2 < 4, so backward; at index 3 the test 3 < 3 fails, so forward. A
                    // dead target is never found, and the distance stays 0.
                    if (aliveSeats.size() - i < i) {
                        distance = this.engine.roles.prevAliveSeat(targetPlayer.seat);
                        // This break leaves only the for loop; the enclosing do-while(false) then
                        // ends by itself.
                        break;
                    }
                    distance = this.engine.roles.nextAliveSeat(targetPlayer.seat);
                    break;
                }
            }
        } while (false);
        return distance;
    }

    /**
     * 仁德：将手牌交给其他角色
     */
    public final boolean renDe(Player owner) {
        boolean ret = false;
        int cardCount = owner.getCardCount();
        GameState2 result = new GameState2();
        // With no cards the method does nothing except show a notice to the human, and returns
        // false.
        if (cardCount == 0) {
            if (owner.seat == 1 && !state.autoPlay) {
                this.engine.screen.message = "没有牌了，无法仁德！";
            }
        } else if (owner.seat == 1 && !state.autoPlay) {
            this.engine.screen.skillName = "仁德";
            this.engine.screen.message = "请选择仁德的手牌和角色";
            ret = true;
        } else if (owner.hp < cardCount) {
            int targetSeat;
            // chooseLowestHealthTarget writes the chosen seat into result.attack.
            if (chooseLowestHealthTarget(owner, result)) {
                targetSeat = result.attack;
            } else if (owner.rendeHealed == 0 && owner.hp < owner.maxHp) {
                if (owner.countSuitSkills("桃") > 0) {
                    return ret;
                }
                targetSeat = 1;
                while (true) {
                    // Running past seat 8 means no seat qualified, so 0 is recorded.
                    if (targetSeat > 8) {
                        targetSeat = 0;
                        break;
                    }
                    if (targetSeat != owner.seat && !state.players[targetSeat].dead
                            && !this.engine.skills.canAttack(owner, state.players[targetSeat])
                            && (owner.hp < 3 || owner.hp < 4 && owner.label == "主公")) {
                        break;
                    }
                    targetSeat++;
                }
                // Last resort at hp below 2: chooseCardTarget for 决斗 may supply the seat through
                // result.attack.
                if (targetSeat == 0 && owner.hp < 2 && this.engine.skills.chooseTarget(owner, "决斗", result)) {
                    targetSeat = result.attack;
                }
            } else {
                targetSeat = 0;
            }
            if (targetSeat > 0) {
                Player target = state.players[targetSeat];
                int handCount = owner.getCardCount();
                // Requires at least 2 cards and more cards than hp. In gameMode 90 it also
                // requires fewer than 2 cards already given.
                if (handCount >= 2 && owner.hp < handCount && (state.mode != 90 || owner.rendeGiven < 2)) {
                    int given = 0;
                    int healed = 0;
                    // 手牌多于体力时持续送牌，累计送出两张后回复体力
                    for (; owner.hp < handCount && owner.rendeHealed == 0; handCount = owner.getCardCount()) {
                        int sel;
                        // A 桃 goes first only when the target passes isSafeTarget, nothing has
                        // been given yet, and the owner holds one. Otherwise chooseDiscard picks
                        // the card.
                        if (this.engine.skills.canReach(owner, target) && owner.rendeGiven == 0 && owner.countSuitSkills("桃") > 0) {
                            sel = owner.findCardIndex("桃", 0, 0);
                        } else {
                            sel = ActionEvaluator.resolveOperand(owner, 0, "");
                        }
                        // The card id is read by index before discardCard and then added to the
                        // target's hand.
                        int card = owner.getCardAt(sel);
                        owner.discardCard(sel, "仁德");
                        target.addCard(card);
                        // Counts each 闪 given to a player with 雷击 in dodgeGiftCount.
                        if (CardRegistry.deck[card].name == "闪" && target.canTrigger("雷击")) {
                            owner.dodgeGiftCount++;
                        }
                        given++;
                        owner.rendeGiven++;
                        // Healing is attempted once at least two cards have been given.
                        // rendeHealed = 1 blocks any second heal and ends the loop.
                        if (owner.rendeGiven >= 2 && owner.rendeHealed == 0 && owner.recoverHealth(owner, 1, false)) {
                            owner.rendeHealed = 1;
                            healed = 1;
                        }
                    }
                    // 已送出一张且未满体力时再送一张以回复体力
                    if (owner.hp < owner.maxHp && owner.getCardCount() > 0 && owner.rendeGiven == 1 && owner.rendeHealed == 0) {
                        int sel = ActionEvaluator.resolveOperand(owner, 0, "");
                        int card = owner.getCardAt(sel);
                        owner.discardCard(sel, "仁德");
                        target.addCard(card);
                        if (CardRegistry.deck[card].name == "闪" && target.canTrigger("雷击")) {
                            owner.dodgeGiftCount++;
                        }
                        given++;
                        owner.rendeGiven++;
                        if (owner.rendeGiven >= 2 && owner.rendeHealed == 0 && owner.recoverHealth(owner, 1, false)) {
                            owner.rendeHealed = 1;
                            healed = 1;
                        }
                    }
                    // The message and the triggers run only if at least one card moved. The
                    // target's action is 救命 only while the message is posted.
                    if (given != 0) {
                        target.setSelectState("救命");
                        this.engine.addHeroMessageFull(owner.seat, target.seat,
                                "发动技能【仁德】，将" + given + "张手牌送给" + target.name + "(以德服人，能服于人！)",
                                true, 0, "仁德", "仁德");
                        if (healed != 0) {
                            this.engine.addMessage(owner.seat, 0, "回复1点体力");
                        }
                        // These skill triggers fire on the owner after its hand has shrunk.
                        owner.activateSkill("伤逝");
                        owner.activateSkill("绝境!");
                        owner.activateSkill("连营!");
                        target.setSelectState("");
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }

    public final boolean buQu(Player sourcePlayer, int ii) {
        boolean ret = false;
        if (this.state.debug) {
            new StringBuilder(String.valueOf(sourcePlayer.name)).append("发动不屈").toString();
        }

        // The second argument is capped at 1, then the owner's hp is subtracted to give the number
        // of draws. Example: hp -1 gives 1 - (-1) = 2 draws, hp 0 gives 1, and hp 1 or more gives
        // none.
        if (ii > 1)
            ii = 1;

        ii -= sourcePlayer.hp;
        if (ii > 0) {
            int n = 0;
            for (int m = 1; m <= ii; m++) {
                // Results of 0 or less are skipped. Each picked id is appended to discardList and
                // its owner set to this seat.
                int ok = this.engine.skills.pickRandomCard();
                if (ok > 0) {
                    n++;
                    sourcePlayer.discardList.add(Integer.valueOf(ok));
                    CardRegistry.deck[ok].owner = sourcePlayer.seat;
                }
            }
            // The message and showHand run only if at least one card was actually picked.
            if (n != 0) {
                this.engine.addHeroMessageFull(sourcePlayer.seat, 0, "发动技能【不屈】:决不倒下！", true, 0, "不屈", "不屈");

                sourcePlayer.showHand();

                ret = true;
            }
        }
        return ret;
    }

    public final boolean chooseForceTarget(Player owner, GameState2 targets) {

        // Starting at 999 and requiring score < 998 means an evaluation of 998 or more never
        // selects a seat.
        int bestScore = 999;
        boolean ret = false;
        GameState2 tmp = new GameState2();
        // targets is cleared, so a failed search leaves attack at its reset value and returns
        // false.
        targets.reset();

        state.attackerSeat = owner.seat;
        for (int i = 1; i <= 8; i++) {
            if (i == owner.seat)
                continue;

            if (state.players[i].dead)
                continue;

            // chooseWeaponAttack fills tmp, and its first rank feeds the attackAt check.
            if (chooseWeaponAttack(owner, state.players[i], tmp) > 0) {
                int attackRank = ((Integer) tmp.ranks.get(0)).intValue();

                if (this.engine.skills.attackAt(owner, state.players[i], "强袭", attackRank) && this.engine.skills.canAttack(owner, state.players[i])) {

                    int score = this.engine.skills.evaluateAction(owner, state.players[i], "强袭");
                    // The lowest evaluateAction score wins; the strict comparison keeps the lower
                    // seat on ties.
                    if (score < bestScore && score < 998) {
                        bestScore = score;
                        targets.attack = i;
                        targets.ownerCard = state.players[i];
                    }
                }
            }
        }

        // tmp was overwritten by every later seat in the loop. Calling chooseWeaponAttack again on
        // the chosen target refills it before its scores and ranks are copied into targets.
        if (targets.attack > 0 && chooseWeaponAttack(owner, targets.ownerCard, tmp) > 0) {
            targets.setSortedScores(tmp.scores);

            targets.setSortedRanks(tmp.ranks);

            ret = true;
        }
        return ret;
    }

    /**
     * 发动武器强袭
     */
    public final boolean weaponForceAttack(Player owner, Player target, int sel) {

        GameState2 targets = new GameState2();

        // The card value is read before discardCard so the message can show that card.
        int cardValue = owner.getCardAt(sel);
        StringBuilder sb = new StringBuilder();
        sb.append("对").append(target.name).append("发动【武器强袭】，够凶悍！");
        String messageString = sb.toString();
        this.engine.addHeroMessageFull(owner.seat, target.seat, messageString, true, cardValue, "强袭", "强袭");

        owner.discardCard(sel, "丢弃");
        targets.nameText = "强袭";
        targets.title = "强袭";
        // tryAttackWithCommand takes the target first and the owner second. Then 杀 is performed
        // and the 强袭 use count goes up. The method always returns true.
        this.engine.skills.tryAttackWithCommand(target, owner, 1, targets);
        this.engine.skills.performAction(owner, target, "杀");
        owner.addSkillCount("强袭");
        return true;
    }

    public final boolean protectLord(Player target, Player infoCard, GameState2 result) {

        GameState2 infoCard2 = new GameState2();
        // Precheck for the AI, or a seat-1 lord under autoPlay. It needs a living 魏 player, other
        // than the target, that has 八卦阵 or at least one card and is not hostile to the target. A
        // human lord skips the check and always announces.
        if (target.seat != 1 || state.autoPlay) {
            boolean ok = false;
            for (int i = 1; i <= 8; i++) {
                if (i == target.seat)
                    continue;
                if (state.players[i].dead)
                    continue;
                if (state.players[i].kingdom != "魏")
                    continue;
                if (state.players[i].getShieldName(state.players[i]) != "八卦阵" && state.players[i].getCardCount() <= 0)
                    continue;

                if (this.engine.skills.isHostile(target, state.players[i]))
                    continue;
                ok = true;
                break;
            }
            if (!ok)
                return false;
        }

        this.engine.addHeroMessageFull(target.seat, 0, "发动主公技【护驾】：护驾！", true, 0, "护驾", "护驾");

        // hitCount is set to 1 before any 魏 player is asked.
        target.hitCount = 1;
        // Visits seats clockwise from the one after the target, wrapping 8 to 1, and stops on
        // returning to the target.
        int i = target.seat + 1;
        if (i > 8)
            i = 1;
        while (i != target.seat) {
            if (!state.players[i].dead && state.players[i].kingdom == "魏") {
                boolean ok2;
                while (true) {
                    ok2 = this.engine.skills.respondDodge(state.players[i], target, "被护驾", infoCard, "", null, infoCard2);

                    // 以蛊惑出的闪被质疑成功时需重新响应
                    boolean stop = !ok2 || infoCard2.title != "蛊惑"
                            || !state.players[i].tryDeceive("闪", ((Integer) infoCard2.ranks.get(0)).intValue(), null);

                    // Checked after every response: a nonzero stopped aborts the whole chain and
                    // returns false.
                    if (state.status != 0)
                        return false;
                    if (stop)
                        break;
                }

                // The first 魏 player who responds ends the search. result receives title 护驾 and
                // the response's ranks.
                if (ok2) {
                    this.engine.skills.performAction(state.players[i], target, "救命");
                    result.title = "护驾";
                    result.setSortedRanks(infoCard2.ranks);
                    return true;
                }
            }
            if (++i > 8)
                i = 1;
        }
        return false;
    }


    final boolean collectPlumBlossom(Player owner, ArrayList<Integer> cardArray) {

        int num = 0;
        boolean ret = false;

        //收梅花
        ArrayList<Integer> validSlots = new ArrayList<>();
        // Only cards whose owner is -1 and whose suit is 梅花 qualify, so num always equals
        // validSlots.size().
        for (int m = 0; m < cardArray.size(); m++) {
            int sel = cardArray.get(m).intValue();
            if ((CardRegistry.deck[sel]).owner == -1 && (CardRegistry.deck[sel]).suit == "梅花") {
                num++;
                validSlots.add(Integer.valueOf(sel));
            }
        }
        if (num != 0) {
            // The human may decline; no answer returns false without taking any card.
            if (owner.seat == 1 && !state.autoPlay) {
                this.engine.askConfirm("是否发动【落英】，收起梅花牌？");

                if (!state.confirmed)
                    return ret;
            }

            for (int m = 0; m < validSlots.size(); m++) {
                int selCard = validSlots.get(m).intValue();
                owner.addCard(selCard);

                // Only the first message passes 落英 as its last argument; the following ones pass
                // an empty string.
                if (m == 0) {
                    this.engine.addHeroMessageFull(owner.seat, 0, "发动技能【落英】，收梅花牌", false, selCard, "", "落英");
                    continue;
                }
                this.engine.addHeroMessageFull(owner.seat, 0, "发动技能【落英】，收梅花牌", false, selCard, "", "");
            }

            // Pauses 1000 ms after the messages; true is returned even for a single card.
            this.engine.skills.pauseWait(1000L);
            ret = true;
        }
        return ret;
    }

    public final boolean chuli(Player owner) {
        // For seat 1 it returns false when game.chanceValue is 0 or less (unless stateCode equals
        // 1224) or when pendingFlag is nonzero.
        if (owner.seat == 1) {
            if (game.chanceValue <= 0 && game.holidayCode != 1224) {
                return false;
            }
            if (game.cheatFlag != 0) {
                return false;
            }
        }
        // 依次处理已被选中的其他角色
        int i = owner.seat + 1;
        if (i > 8)
            i = 1;
        while (i != owner.seat) {
            if (!state.players[i].dead) {
                Player player = state.players[i];
                if (player.xj != 0) {
                    player.xj = 0;
                    chuliqp(owner, player);
                }
            }
            if (++i > 8)
                i = 1;
        }
        // Returns true once the walk is done, even if no player was marked.
        return true;
    }

    /**
     * 除疠：选择魏势力角色
     */
    public final int chuli1(Player owner) {
        int ret = 0;

        GameState2 result = new GameState2();

        state.attackerSeat = owner.seat;
        result.reset();

        int minCardCount = 999;
        int selectedSeat = 0;

        int candidateNum = 0;
        for (int i = 1; i <= 8; i++) {
            if (i == owner.seat)
                continue;
            // Only living 魏 players holding at least one hand card are candidates.
            if (state.players[i].kingdom != "魏" || state.players[i].getCardCount() <= 0 || state.players[i].dead)
                continue;
            boolean ok = false;
            int cardCount = 0;
            // Scores with canAttack, where bingyi uses isSafeTarget. The score formula and
            // lowest-wins rule are the same as in bingyi.
            if (this.engine.skills.canAttack(owner, state.players[i])) {

                cardCount = state.players[i].getCardCount() - (state.players[i].maxHp - state.players[i].hp) * 2;
                if (state.players[i].role == "主公") {
                    cardCount -= 2;
                }
                if (cardCount < minCardCount) {
                    ok = true;
                }
            }
            if (ok) {
                minCardCount = cardCount;
                selectedSeat = i;
            }
            state.players[i].priority = 1;
            candidateNum++;
        }
        // Unlike bingyi, a failed pick leaves the owner unmarked and returns 0.
        boolean chosen = false;
        do {
            if (candidateNum == 0)
                break;

            if (owner.seat == 1 && !state.autoPlay) {
                this.engine.screen.skillName = "除疠选人";
                this.engine.askChoice("请选择魏势力的角色");

                if (!state.confirmed)
                    break;

                selectedSeat = state.pickIndex;
            } else {
                String aicon = owner.label;
            }
            if (selectedSeat == 0)
                break;

            result.ownerCard = state.players[selectedSeat];
            result.attack = selectedSeat;

            chosen = true;
        } while (false);
        // The only result is xj = 1 on the chosen player, which chuli later consumes. result
        // itself is local and is discarded.
        if (chosen) {
            ret = 1;
            result.ownerCard.xj = 1;
        }
        return ret;
    }

    /**
     * 除疠：选择蜀势力角色
     */
    public final int chuli2(Player owner) {
        int ret = 0;

        GameState2 result = new GameState2();

        state.attackerSeat = owner.seat;
        result.reset();

        int minCardCount = 999;
        int selectedSeat = 0;

        int candidateNum = 0;
        for (int i = 1; i <= 8; i++) {
            if (i == owner.seat)
                continue;
            // Filters on 蜀, living, and holding at least one hand card.
            if (state.players[i].kingdom != "蜀" || state.players[i].getCardCount() <= 0 || state.players[i].dead)
                continue;
            boolean ok = false;
            int cardCount = 0;
            if (this.engine.skills.canAttack(owner, state.players[i])) {

                cardCount = state.players[i].getCardCount() - (state.players[i].maxHp - state.players[i].hp) * 2;
                if (state.players[i].role == "主公") {
                    cardCount -= 2;
                }
                if (cardCount < minCardCount) {
                    ok = true;
                }
            }
            if (ok) {
                minCardCount = cardCount;
                selectedSeat = i;
            }
            state.players[i].priority = 1;
            candidateNum++;
        }
        boolean chosen = false;
        do {
            if (candidateNum == 0)
                break;

            if (owner.seat == 1 && !state.autoPlay) {
                this.engine.screen.skillName = "除疠选人";
                this.engine.askChoice("请选择蜀势力的角色");

                if (!state.confirmed)
                    break;

                selectedSeat = state.pickIndex;
            } else {
                String aicon = owner.label;
            }
            if (selectedSeat == 0)
                break;

            result.ownerCard = state.players[selectedSeat];
            result.attack = selectedSeat;

            chosen = true;
        } while (false);
        // Returns 1 and marks xj only when a seat was chosen.
        if (chosen) {
            ret = 1;
            result.ownerCard.xj = 1;
        }
        return ret;
    }

    /**
     * 除疠：选择吴势力角色
     */
    public final int chuli3(Player owner) {
        int ret = 0;

        GameState2 result = new GameState2();

        state.attackerSeat = owner.seat;
        result.reset();

        int minCardCount = 999;
        int selectedSeat = 0;

        int candidateNum = 0;
        for (int i = 1; i <= 8; i++) {
            if (i == owner.seat)
                continue;
            // Filters on 吴, living, and holding at least one hand card.
            if (state.players[i].kingdom != "吴" || state.players[i].getCardCount() <= 0 || state.players[i].dead)
                continue;
            boolean ok = false;
            int cardCount = 0;
            if (this.engine.skills.canAttack(owner, state.players[i])) {

                cardCount = state.players[i].getCardCount() - (state.players[i].maxHp - state.players[i].hp) * 2;
                if (state.players[i].role == "主公") {
                    cardCount -= 2;
                }
                if (cardCount < minCardCount) {
                    ok = true;
                }
            }
            if (ok) {
                minCardCount = cardCount;
                selectedSeat = i;
            }
            state.players[i].priority = 1;
            candidateNum++;
        }
        boolean chosen = false;
        do {
            if (candidateNum == 0)
                break;

            if (owner.seat == 1 && !state.autoPlay) {
                this.engine.screen.skillName = "除疠选人";
                this.engine.askChoice("请选择吴势力的角色");

                if (!state.confirmed)
                    break;

                selectedSeat = state.pickIndex;
            } else {
                String aicon = owner.label;
            }
            if (selectedSeat == 0)
                break;

            result.ownerCard = state.players[selectedSeat];
            result.attack = selectedSeat;

            chosen = true;
        } while (false);
        // Returns 1 and marks xj only when a seat was chosen.
        if (chosen) {
            ret = 1;
            result.ownerCard.xj = 1;
        }
        return ret;
    }

    /**
     * 除疠：选择群势力角色
     */
    public final int chuli4(Player owner) {
        int ret = 0;

        GameState2 result = new GameState2();

        state.attackerSeat = owner.seat;
        result.reset();

        int minCardCount = 999;
        int selectedSeat = 0;

        int candidateNum = 0;
        for (int i = 1; i <= 8; i++) {
            if (i == owner.seat)
                continue;
            // Filters on 群, living, and holding at least one hand card.
            if (state.players[i].kingdom != "群" || state.players[i].getCardCount() <= 0 || state.players[i].dead)
                continue;
            boolean ok = false;
            int cardCount = 0;
            if (this.engine.skills.canAttack(owner, state.players[i])) {

                cardCount = state.players[i].getCardCount() - (state.players[i].maxHp - state.players[i].hp) * 2;
                if (state.players[i].role == "主公") {
                    cardCount -= 2;
                }
                if (cardCount < minCardCount) {
                    ok = true;
                }
            }
            if (ok) {
                minCardCount = cardCount;
                selectedSeat = i;
            }
            state.players[i].priority = 1;
            candidateNum++;
        }
        boolean chosen = false;
        do {
            if (candidateNum == 0)
                break;

            if (owner.seat == 1 && !state.autoPlay) {
                this.engine.screen.skillName = "除疠选人";
                this.engine.askChoice("请选择群势力的角色");

                if (!state.confirmed)
                    break;

                selectedSeat = state.pickIndex;
            } else {
                String aicon = owner.label;
            }
            if (selectedSeat == 0)
                break;

            result.ownerCard = state.players[selectedSeat];
            result.attack = selectedSeat;

            chosen = true;
        } while (false);
        // Returns 1 and marks xj only when a seat was chosen.
        if (chosen) {
            ret = 1;
            result.ownerCard.xj = 1;
        }
        return ret;
    }


    public final boolean chuliqp(Player source, Player target) {
        boolean result = false;
        if (source.seat != target.seat && target.totalCardCount() != 0) {
            if (1 > source.maxHp) {
                int maxHp = source.maxHp;
            }
            if (source.seat != 1 || this.state.autoPlay) {
                this.engine.skills.canReach(source, target);
                this.engine.skills.canAttack(source, target);
                if (target.canTrigger("") && 1 > target.getCardCount() && target.countEquipment() > 0
                        || target.hp < target.maxHp && 1 == 1 && target.totalCardCount() == 1
                        && target.getShieldName(target).equals("")) {
                    return result;
                }
            }
            BattleManager battle = this.engine;
            int sourceSeat = source.seat;
            int targetSeat = target.seat;
            for (int remaining = 1; remaining > 0 && target.totalCardCount() > 0; remaining--) {
                int totalCards = target.getCardCount();
                target.setSelectState("");
                int cardIndex = 0;
                if (source.seat == 1 && !this.state.autoPlay) {
                    this.engine.screen.skillName = "";
                    this.engine.screen.turnCounter = target.seat;
                    this.engine.askChoice("请选择要弃置的牌");
                    if (this.state.confirmed) {
                        cardIndex = this.state.selectedCard;
                    }
                }
                if (cardIndex == 0) {
                    cardIndex = this.engine.skills.getDistance(source, target);
                }
                if (cardIndex == 0) {
                    return true;
                }
                // 32 stands for a random hand card
                if (cardIndex == 32) {
                    cardIndex = ActionEvaluator.random.nextInt(totalCards) + 1;
                }
                int targetCard = target.getCardAt(cardIndex);
                switch (cardIndex) {
                    case 28:
                        this.engine.addHeroMessage(target.seat, 0, "的武器被弃置", false, targetCard);
                        break;
                    case 29:
                        this.engine.addHeroMessage(target.seat, 0, "的防具被弃置", false, targetCard);
                        break;
                    case 30:
                        this.engine.addHeroMessage(target.seat, 0, "的防御马被弃置", false, targetCard);
                        break;
                    case 31:
                        this.engine.addHeroMessage(target.seat, 0, "的攻击马被弃置", false, targetCard);
                        break;
                    default:
                        this.engine.addHeroMessage(target.seat, 0, "的手牌被弃置", false, targetCard);
                        break;
                }
                target.discardCard(cardIndex, "");
                String cardName = target.getCardName(targetCard);
                target.xj = 0;
                if ("" == cardName) {
                    target.xj = 1;
                }
                this.engine.skills.notifyOthers(target, targetCard);
            }
            return true;
        }
        return result;
    }

    public final boolean cq(Player p) {
        if (p.seat == 1) {
            if (this.game.chanceValue > 0 || this.game.holidayCode == 1224) {
                if (this.game.cheatFlag != 0) {
                    return false;
                }
            } else {
                return false;
            }
        }
        if (p.seat == 1 && !this.state.autoPlay) {
            this.engine.askConfirm("是否发动技能【称象】");
            if (!this.state.confirmed) return false;
        }
        this.state.shownCards.clear();
        this.state.pickedCards.clear();
        for (int i = 0; i < 5; i++) {
            int card = this.engine.skills.pickRandomCard();
            if (card > 0) {
                CardRegistry.deck[card].owner = -9;
                this.state.shownCards.add(Integer.valueOf(card));
                this.engine.addHeroMessage(p.seat, 0, "", false, card);
                this.state.pickedCards.add(Integer.valueOf(0));
            }
        }
        if (this.state.shownCards.size() == 0) return false;
        this.engine.addHeroMessageFull(p.seat, 0, "发动技能【称象】", true, 0, "", "");
        int kept = 0;
        if (p.seat == 1 && !this.state.autoPlay) {
            this.engine.screen.skillName = "";
            this.engine.screen.selectMode = 4;
            this.engine.askChoice("请您选取点数和不超过13的牌");
            this.engine.screen.skillName = "";
            boolean bz = this.state.confirmed;
        } else {
            if (p.maxHp > p.hp && pickCard(p, "")) kept++;
            if (pickCard(p, "")) kept++;
            if (this.engine.skills.canTarget(p) && pickCard(p, "")) kept++;
            if (this.engine.skills.canTarget(p) && kept < 5) {
                if (pickCard(p, "")) kept++;
            }
            if (this.engine.ai.shouldUseAttackCard(p) && kept < 5) {
                if (pickCard(p, "")) kept++;
            }
            if (p.countSuitSkills("") == 0 && kept < 5) {
                if (pickCard(p, "")) kept++;
            }
            if (p.countSuitSkills("") == 0 && kept < 5) {
                if (pickCard(p, "")) {
                    kept++;
                } else if (pickCard(p, "")) {
                    kept++;
                } else if (pickCard(p, "")) kept++;
            }
            if (kept < 5) {
                boolean found = false;
                for (int i2 = 0; i2 < this.state.shownCards.size(); i2++) {
                    int idx = ((Integer) this.state.shownCards.get(i2)).intValue();
                    if (idx > 0) {
                        String cardName = CardRegistry.deck[idx].name;
                        String boardName = p.getCardName(idx);
                        if (p.canTrigger("") && boardName == "") {
                            cardName = "";
                        }
                        if (cardName == "") {
                            boolean duplicate = false;
                            for (int i3 = 0; i3 < this.state.pickedCards.size(); i3++) {
                                int discardIdx = ((Integer) this.state.pickedCards.get(i3)).intValue();
                                if (discardIdx > 0 && boardName.equals(p.getCardName(discardIdx))) {
                                    duplicate = true;
                                }
                            }
                            if (!duplicate) {
                                this.state.pickedCards.set(i2, Integer.valueOf(idx));
                                this.state.shownCards.set(i2, 0);
                                found = true;
                                break;
                            }
                        }
                    }
                }
                if (found) kept++;
            }
            while (kept < 5 && pickCard(p, "")) {
                kept++;
            }
        }
        this.state.candidates.clear();
        this.state.candidateFlags.clear();
        int flipCount = 0;
        for (int i4 = 0; i4 < this.state.pickedCards.size(); i4++) {
            int discardIdx2 = ((Integer) this.state.pickedCards.get(i4)).intValue();
            if (discardIdx2 > 0) {
                p.addCard(discardIdx2);
                this.engine.addHeroMessage(p.seat, 0, "", false, discardIdx2);
                this.engine.skills.pauseWait(200L);
                flipCount++;
            }
        }
        if (flipCount > 0) {
            this.engine.addMessageWithFlag(p.seat, 0, "" + flipCount + "", true);
        }
        this.state.candidates.clear();
        this.state.candidateFlags.clear();
        for (int i5 = 0; i5 < this.state.shownCards.size(); i5++) {
            int cardId = ((Integer) this.state.shownCards.get(i5)).intValue();
            if (cardId > 0) {
                CardRegistry.deck[cardId].owner = -1;
                this.engine.addHeroMessage(p.seat, 0, "", false, cardId);
                this.engine.skills.pauseWait(200L);
            }
        }
        return true;
    }

    public final boolean activateBenevolence(Player p) {
        if (!this.state.debug) {
            boolean bz3 = this.state.debug;
        }
        int cardCount = p.getCardCount();
        GameState2 bestCard = new GameState2();
        Boolean flag = false;
        if (p.hp >= cardCount || !chooseLowestHealthTarget(p, bestCard)) return false;
        Player target = bestCard.ownerCard;
        target.setSelectState("");
        int count = 0;
        while (p.hp < p.getCardCount()
                && (this.state.mode != 90 || this.state.mode == 90 && p.rendeGiven < 2)) {
            if (this.state.debug || this.state.debug) {
                String name = "" + target.turn;
            }
            int cardIdx = ActionEvaluator.rangeOf(p);
            int cardId = p.getCardAt(cardIdx);
            p.discardCard(cardIdx, "");
            target.addCard(cardId);
            if (CardRegistry.deck[cardId].suit == "" && target.canTrigger("")) {
                p.currentIndex++;
            }
            count++;
            p.rendeGiven++;
            // giving away the second card heals once per turn
            if (p.rendeGiven >= 2 && p.rendeHealed == 0) {
                if (p.recoverHealth(p, 1, false)) {
                    flag = true;
                    p.rendeHealed = 1;
                }
            }
        }
        if (count == 0) return false;
        this.engine.addHeroMessageFull(p.seat, target.seat, "发动技能【仁德】，将" + count + "" + target.turn + "(以德服人，能服于人！)", true, 0, "", "");
        if (flag) {
            this.engine.addMessage(p.seat, 0, "");
        }
        p.activateSkill("");
        p.activateSkill("");
        p.activateSkill("");
        target.setSelectState("");
        return true;
    }

    public final boolean activateQiaoBian(Player p, int triggerType) {
        boolean hasRedCard = false;
        GameState2 bestCard = new GameState2();
        if (p.getCardCount() == 0) return false;
        for (int i = 1; i <= 8; i++) {
            if (!this.state.players[i].dead && this.engine.skills.canAttack(p, this.state.players[i])) {
                if (this.state.players[i].canTrigger("") && this.state.players[i].getCardCount() > 0) {
                    hasRedCard = true;
                }
                if (this.state.players[i].canTrigger("") && this.state.players[i].totalCardCount() > 0) {
                    hasRedCard = true;
                }
            }
        }
        switch (triggerType) {
            case 1:
                if (p.indulgenceSlot == 0 && p.lightningSlot == 0 && p.supplyShortageSlot == 0 && !p.poisoned) return false;
                int cardIndex = 0;
                if (p.seat == 1 && !this.state.autoPlay) {
                    this.engine.askConfirm("是否发动【巧变】(判定阶段)？");
                    if (!this.state.confirmed) return false;
                    this.engine.screen.skillName = "";
                    this.engine.askChoice("");
                    if (!this.state.confirmed) return false;
                    cardIndex = this.state.selectedCard;
                } else if (p.supplyShortageSlot > 0) {
                    if (hasRedCard) cardIndex = ActionEvaluator.resolveOperand(p, 0, "");
                    else return false;
                } else if (p.indulgenceSlot > 0) {
                    cardIndex = ActionEvaluator.resolveOperand(p, 0, "");
                } else if (p.lightningSlot > 0) {
                    if (p.getCardCount() > p.hp) return false;
                    cardIndex = ActionEvaluator.resolveOperand(p, 0, "");
                } else return false;
                if (cardIndex == 0) return false;
                int cardId = p.getCardAt(cardIndex);
                this.engine.addHeroMessageFull(p.seat, 0, "弃牌发动巧变，跳过判定阶段", true, cardId, "", "");
                p.discardCard(cardIndex, "");
                return true;
            case 2:
                if (p.seat == 1 && !this.state.autoPlay) {
                    this.engine.askConfirm("是否发动【巧变】(摸牌阶段)？");
                    if (!this.state.confirmed) return false;
                    this.engine.screen.skillName = "";
                    this.engine.askChoice("");
                    if (!this.state.confirmed) return false;
                    int cardIndex2 = this.state.selectedCard;
                    int cardId2 = p.getCardAt(cardIndex2);
                    this.engine.addHeroMessageFull(p.seat, 0, "弃牌发动巧变，跳过摸牌阶段", false, cardId2, "", "");
                    p.discardCard(cardIndex2, "");
                    this.engine.screen.skillName = "";
                    if (chooseTarget(p, bestCard)) {
                        this.engine.askChoice("请选择【突袭】的对象！");
                        if (!this.state.confirmed) {
                            return true;
                        }
                        bestCard.reset();
                        bestCard.attack = this.state.targetA;
                        bestCard.defense = this.state.targetB;
                        if (bestCard.attack > 0) {
                            bestCard.ownerCard = this.state.players[bestCard.attack];
                        }
                        if (bestCard.defense > 0) {
                            bestCard.hero = this.state.players[bestCard.defense];
                        }
                    } else {
                        this.engine.screen.message = "对手手中无牌，无法发起突袭！";
                        return true;
                    }
                } else if (chooseTarget(p, bestCard) && p.rollSkillChance("")) {
                    int cardIndex3 = ActionEvaluator.resolveOperand(p, 0, "");
                    if (cardIndex3 != 0) {
                        int cardId3 = p.getCardAt(cardIndex3);
                        this.engine.addHeroMessageFull(p.seat, 0, "弃牌发动巧变，跳过摸牌阶段", false, cardId3, "", "");
                        p.discardCard(cardIndex3, "");
                        this.engine.skills.pauseWait(1000L);
                    } else return false;
                } else return false;
                raid(p, bestCard);
                return true;
            case 3:
                int seat;
                int seat2;
                int luck;
                if (p.seat == 1 && !this.state.autoPlay) {
                    this.engine.askConfirm("是否发动【巧变】(出牌阶段)？");
                    if (!this.state.confirmed) return false;
                    this.engine.screen.skillName = "";
                    this.engine.askChoice("");
                    if (!this.state.confirmed) return false;
                    int cardIndex4 = this.state.selectedCard;
                    int cardId4 = p.getCardAt(cardIndex4);
                    this.engine.addHeroMessageFull(p.seat, 0, "弃牌发动巧变，跳过出牌阶段", true, cardId4, "", "");
                    p.discardCard(cardIndex4, "");
                    this.engine.screen.skillName = "";
                    this.state.targetA = 0;
                    this.state.targetB = 0;
                    this.state.selectedCard = 0;
                    p.hasTargetInRange(bestCard);
                    this.engine.askChoice("请选择要移动的场上的牌");
                    if (this.state.confirmed) {
                        seat = this.state.targetA;
                        seat2 = this.state.targetB;
                        luck = this.state.selectedCard;
                    } else return true;
                } else {
                    GameState2 bestEnemy = new GameState2();
                    boolean worthwhile = true;
                    if (p.hp < p.maxHp) {
                        if (p.countSuitSkills("") > 0) {
                            worthwhile = false;
                        } else if (p.getShieldName(p) == "" && p.countSuitSkills("") > 0) {
                            worthwhile = false;
                        }
                    }
                    // the first condition that holds decides; later ones are not evaluated
                    if (worthwhile) {
                        if (p.countCardsWithLimit("", bestEnemy, 0) > 0 && p.canAct() && p.engine.ai.tryActiveSkill(p, "", bestEnemy) && p.engine.skills.canReach(p, bestEnemy.ownerCard)) {
                            worthwhile = false;
                        } else if (p.countCardsWithLimit("", bestEnemy, 0) > 0 && p.canAct() && p.engine.ai.tryActiveSkill(p, "", bestEnemy) && p.engine.skills.canReach(p, bestEnemy.ownerCard)) {
                            worthwhile = false;
                        } else if (p.countCardsWithLimit("", bestEnemy, 0) > 0 && p.canAct() && p.engine.skills.isWinningPlay(p, "")) {
                            worthwhile = false;
                        } else if (p.countCardsWithLimit("", bestEnemy, 0) > 0 && p.canAct() && p.engine.skills.isWinningPlay(p, "")) {
                            worthwhile = false;
                        } else if (p.countSuitSkills("") > 0) {
                            worthwhile = false;
                        } else if (p.getCardCount() > p.hp + 1) {
                            worthwhile = false;
                        } else if (p.getCardCount() > p.hp - 1 && !p.rollSkillChance("")) {
                            worthwhile = false;
                        }
                    }
                    if (!worthwhile) return false;
                    if (!p.hasTargetInRange(bestCard)) return false;
                    int cardIndex5 = ActionEvaluator.resolveOperand(p, 0, "");
                    if (cardIndex5 == 0) return false;
                    int cardId5 = p.getCardAt(cardIndex5);
                    this.engine.addHeroMessageFull(p.seat, 0, "弃牌发动巧变，跳过出牌阶段", true, cardId5, "", "");
                    p.discardCard(cardIndex5, "");
                    seat = bestCard.ownerCard.seat;
                    seat2 = bestCard.hero.seat;
                    luck = bestCard.luck;
                }
                if (seat > 0 && seat2 > 0 && luck > 0) {
                    return p.useSkillWithCard("", this.state.players[seat], this.state.players[seat2], luck);
                }
                return false;
            case 4:
                if (p.countDiscardNeeded() <= 0) return false;
                int cardIndex6 = 0;
                if (p.seat == 1 && !this.state.autoPlay) {
                    this.engine.askConfirm("是否发动【巧变】(弃牌阶段)？");
                    if (!this.state.confirmed) return false;
                    this.engine.screen.skillName = "";
                    this.engine.askChoice("");
                    if (!this.state.confirmed) return false;
                    cardIndex6 = this.state.selectedCard;
                } else {
                    if (p.countDiscardNeeded() < 2) return false;
                    cardIndex6 = ActionEvaluator.resolveOperand(p, 0, "");
                }
                if (cardIndex6 == 0) return false;
                int cardId6 = p.getCardAt(cardIndex6);
                this.engine.addHeroMessageFull(p.seat, 0, "弃牌发动巧变，跳过弃牌阶段", true, cardId6, "", "");
                p.discardCard(cardIndex6, "");
                return true;
            default:
                return false;
        }
    }


/*
 * Resolves several skill effects against the shared seats in `state.players`, indexed 1 to 8. The
 * effects are 突袭 target choice and its card taking, 挑衅, 护武, 新生, 智愚, 制霸 and hand colour checks.
 * Every method writes `state.attackerSeat` or reads the prompt results `state.confirmed`,
 * `pickedCard` and `selectedIndices`, and hands scoring, drawing and logging to `engine`. Seat 1,
 * while `state.autoPlay` is false, decides through screen prompts, and every other seat decides
 * through `engine.skills`. `chooseTarget` fills a `GameState2` that `raid` later consumes.
 */
	/**
	 * Returns true when up to two 突袭 victims are chosen into `event`, and marks each living
	 * opponent's `targetMark` as 1 or -1 on the way.
	 */
	public final boolean chooseTarget(Player seat, GameState2 event) {
		int bestIndex = 0;
		// Starts at 999, and because improvement needs a strict `<`, an immune or exempt seat
		// scored 999 never becomes best.
		int minScore = 999;
		int targetCount = 0;
		event.reset();
		// counts the seat itself plus every living opponent
		int seatCount = 1;
		this.state.attackerSeat = seat.seat;
		int idx = 1;
		while (idx <= 8) {
			int score;
			if (idx != seat.seat && !this.state.players[idx].dead) {
				seatCount++;
				if (this.engine.skills.checkTarget(seat, this.state.players[idx], "突袭")) {
					this.state.players[idx].priority = 1;
					targetCount++;
					if (this.engine.skills.canAttack(seat, this.state.players[idx])) {
						score = this.engine.skills.evaluateAction(seat, this.state.players[idx], "突袭");
						if (this.state.players[idx].isRaidImmune()) {
							score = 999;
						}
						if (this.state.players[idx].isRaidExempt()) {
							score = 999;
						}
						// `minScore` ends each pass as the running minimum. For example, scores 5,
						// 3, 999 at seats 2, 3, 4 give best 2 then 3, and the 999 keeps the
						// minimum at 3.
						if (score < minScore) {
							bestIndex = idx;
						} else {
							score = minScore;
						}
					} else {
						score = minScore;
					}
				} else {
					this.state.players[idx].priority = -1;
					score = minScore;
				}
			} else {
				score = minScore;
			}
			idx++;
			minScore = score;
		}
		boolean found;
		if (targetCount == 0) {
			found = false;
		} else if (seat.seat == 1 && !this.state.autoPlay) {
			found = true;
		} else {
			// `bestIndex` stays 0 when every enemy scored 999, and the method then returns false.
			if (bestIndex != 0) {
				int secondScore = 999;
				int candidate = 1;
				int secondIndex = 0;
				// Repeats the same scoring over enemies other than `bestIndex` to find the
				// second-lowest score.
				while (candidate <= 8) {
					int score;
					if (candidate != seat.seat && candidate != bestIndex && !this.state.players[candidate].dead
							&& this.engine.skills.checkTarget(seat, this.state.players[candidate], "突袭")
							&& this.engine.skills.canAttack(seat, this.state.players[candidate])) {
						score = this.engine.skills.evaluateAction(seat, this.state.players[candidate], "突袭");
						if (this.state.players[candidate].isRaidImmune()) {
							score = 999;
						}
						if (this.state.players[candidate].isRaidExempt()) {
							score = 999;
						}
						if (score < secondScore) {
							secondIndex = candidate;
						} else {
							score = secondScore;
						}
					} else {
						score = secondScore;
					}
					candidate++;
					secondScore = score;
				}
				if (secondIndex > 0) {
					event.attack = bestIndex;
					event.defense = secondIndex;
					event.ownerCard = this.state.players[bestIndex];
					event.hero = this.state.players[secondIndex];
					return true;
				}
				// only with exactly two opponents left is a second, non-enemy target considered
				if (seatCount != 3) {
					return false;
				}
				// Keeps the last eligible seat found, whether enemy or not.
				for (int other = 1; other <= 8; other++) {
					if (other != seat.seat && other != bestIndex && !this.state.players[other].dead
							&& this.engine.skills.checkTarget(seat, this.state.players[other], "突袭")) {
						secondIndex = other;
					}
				}
				if (secondIndex == 0) {
					return false;
				}
				// A second victim with an empty hand gives nothing to take, so the pair is
				// rejected.
				int handSize = this.state.players[secondIndex].getCardCount();
				if (handSize == 0) {
					return false;
				}
				int worth;
				// An enemy is always worth taking from. A non-ally whose role is not "主公" is also
				// worth it. Otherwise the victim needs more than 3 hand cards.
				if (this.engine.skills.canAttack(seat, this.state.players[secondIndex])) {
					worth = 1;
				} else if (!this.engine.skills.canReach(seat, this.state.players[secondIndex])) {
					if (this.state.players[secondIndex].role != "主公") {
						worth = 1;
					} else if (handSize > 3) {
						worth = 1;
					} else {
						worth = 0;
					}
				} else if (handSize > 3) {
					worth = 1;
				} else {
					worth = 0;
				}
				if (worth != 0) {
					event.attack = bestIndex;
					event.defense = secondIndex;
					event.ownerCard = this.state.players[bestIndex];
					event.hero = this.state.players[secondIndex];
					return true;
				}
				return false;
			}
			found = false;
		}
		return found;
	}

	/**
	 * Makes `target` play a slash at `source`, and if it does not, `source` discards one of
	 * `target`'s cards. It returns false only when no discard happens.
	 */
	public final boolean useTaunt(Player source, Player target) {
		boolean result = false;
		int bestPrio;
		GameState2 eventCard = new GameState2();

		this.state.attackerSeat = source.seat;
		this.state.requesterSeat = source.seat;
		source.addSkillCount("挑衅");
		this.engine.addHeroMessageFull(source.seat, target.seat, "对" + target.name + "发动【挑衅】", true, 0, "", "挑衅");
		// Tries 杀, then 雷杀, then 火杀, and only then asks `slashHandler.findSlash`.
		int pick = target.countCardsWithLimit("杀", eventCard, 0);
		if (pick == 0) {
			pick = target.countCardsWithLimit("雷杀", eventCard, 0);
		}
		if (pick == 0) {
			pick = target.countCardsWithLimit("火杀", eventCard, 0);
		}
		int slashCount = pick == 0 ? this.engine.events.selectTwoCards(target, eventCard) : pick;
		// A holder of 蛊惑 with any hand card counts as able to respond even with no slash found,
		// and 激将 alone also qualifies.
		if ((target.canTrigger("蛊惑") && target.getCardCount() > 0 ? 1 : slashCount) > 0 || target.canTrigger("激将")) {
			if (target.seat == 1 && !this.state.autoPlay) {
				this.engine.screen.skillName = "被挑衅";
				this.engine.askChoice("请对" + source.name + "出【杀】");
				if (this.state.confirmed) {
					eventCard.reset();
					// Rebuilds the chosen slash from the prompt's selected hand indices, turning
					// each into a card id.
					eventCard.setSortedScores(this.state.selectedCardIds);
					for (int idx = 0; idx < this.state.selectedCardIds.size(); idx++) {
						int cardId = target.getCardAt(((Integer) this.state.selectedCardIds.get(idx)).intValue());
						eventCard.ranks.add(Integer.valueOf(cardId));
					}
					eventCard.title = this.state.lastChoice;
					eventCard.ownerCard = source;
					// Copies any extra targets recorded in `state` so the slash is played at them
					// too.
					if (this.state.targetA > 0) {
						eventCard.hero = this.state.players[this.state.targetA];
					}
					if (this.state.targetB > 0) {
						eventCard.hand = this.state.players[this.state.targetB];
					}
					if (this.state.targetC > 0) {
						eventCard.deck = this.state.players[this.state.targetC];
					}
					bestPrio = 1;
				} else {
					bestPrio = 0;
				}
			} else if (!this.engine.skills.canReach(target, source)) {
				if (target.canTrigger("激将")) {
					eventCard.reset();
					eventCard.locked = true;
					eventCard.alive = false;
					// A successful 激将 response ends the taunt right away, and no slash is played
					// here.
					if (target.useSkill("激将", source, eventCard)) {
						return true;
					}
				}
				// First tries to select a slash without the alternate option, then with the last
				// flag set. Either success aims the slash at `source`.
				if (this.engine.events.chooseCard(target, source, "杀", false, false, eventCard) > 0) {
					eventCard.ownerCard = source;
					// With exactly one hand card left and 方天画戟 equipped,
					// `weaponHandler.extendTargets` may add targets.
					if (target.getCardCount() == 1 && target.getTitle() == "方天画戟") {
						this.engine.moves.chooseTargets(target, eventCard);
						bestPrio = 1;
					} else {
						bestPrio = 1;
					}
				} else if (this.engine.events.chooseCard(target, source, "杀", false, true, eventCard) <= 0) {
					bestPrio = 0;
				} else {
					eventCard.ownerCard = source;
					if (target.getCardCount() == 1 && target.getTitle() == "方天画戟") {
						this.engine.moves.chooseTargets(target, eventCard);
					}
					bestPrio = 1;
				}
			} else {
				bestPrio = 0;
			}
		} else {
			bestPrio = 0;
		}
		if (bestPrio != 0) {
			this.engine.events.playCardAction(target, eventCard);
		} else {
			this.engine.addMessage(target.seat, 0, "放弃出【杀】");
			// Returns false when `target` holds no cards at all.
			if (target.totalCardCount() == 0) {
				return result;
			}
			int discardPick;
			if (source.seat == 1 && !this.state.autoPlay) {
				this.engine.screen.skillName = "挑衅弃牌";
				target.priority = 1;
				this.engine.screen.turnCounter = target.seat;
				this.engine.askChoice("请选择要弃的对手牌");
				if (!this.state.confirmed) {
					return result;
				}
				discardPick = this.state.selectedCard;
			} else {
				discardPick = this.engine.skills.getDistance(source, target);
			}
			// A pick of 0 means nothing was chosen, so there is no discard.
			if (discardPick == 0) {
				return result;
			}
			// 32 stands for a random hand card
			if (discardPick == 32) {
				// Turns the random case into a 1-based hand index, so a 4-card hand gives 1 to 4.
				discardPick = ActionEvaluator.random.nextInt(target.getCardCount()) + 1;
			}
			// `idx` is the card id at the pick and is used only for the log entry.
			int idx = target.getCardAt(discardPick);
			// Picks 22 and 26 to 31 each get their own log text, and any other pick is logged as a
			// hand card.
			switch (discardPick) {
			case 22:
				this.engine.addHeroMessage(source.seat, target.seat, "弃掉" + target.name + "的断", true, idx);
				break;
			case 26:
				this.engine.addHeroMessage(source.seat, target.seat, "弃掉" + target.name + "的乐", true, idx);
				break;
			case 27:
				this.engine.addHeroMessage(source.seat, target.seat, "弃掉" + target.name + "的闪电", true, idx);
				break;
			case 28:
				this.engine.addHeroMessage(source.seat, target.seat, "弃掉" + target.name + "的武器", true, idx);
				break;
			case 29:
				this.engine.addHeroMessage(source.seat, target.seat, "弃掉" + target.name + "的防具", true, idx);
				break;
			case 30:
				this.engine.addHeroMessage(source.seat, target.seat, "弃掉" + target.name + "的防御马", true, idx);
				break;
			case 31:
				this.engine.addHeroMessage(source.seat, target.seat, "弃掉" + target.name + "的攻击马", true, idx);
				break;
			default:
				this.engine.addHeroMessage(source.seat, target.seat, "弃掉" + target.name + "的一张手牌", true, idx);
				break;
			}

			target.discardCard(discardPick, "挑衅");
		}
		return true;
	}

	/**
	 * Returns true only when `target` is an ally of `source` and `source`'s first matching skill
	 * in the order below accepts the card. 桃 is always rejected.
	 */
	public final boolean canUseCard(Player target, Player source, int cardArg) {
		boolean usable = false;
		if (this.engine.skills.canReach(target, source)) {
			String cardName = CardRegistry.deck[cardArg].name;
			String cardKind = CardRegistry.deck[cardArg].type;
			String cardSuit = CardRegistry.deck[cardArg].suit;
			// `point` is used only by the 鬼才 rule.
			int point = ActionEvaluator.pointOf(cardArg);
			if (cardName != "桃") {
				if (source.canTrigger("雷击")) {
					if (cardSuit == "黑桃" || cardName == "闪" || cardName == "闪电") {
						usable = true;
					}
				} else if (source.canTrigger("苦肉")) {
					if (cardName == "桃" && source.isWounded()) {
						usable = true;
					}
				} else if (source.canTrigger("鬼才")) {
					if (cardSuit != "红桃" && cardName != "闪电") {
						if (cardSuit == "黑桃" && point >= 2 && point <= 9) {
							usable = true;
						}
					} else {
						usable = true;
					}
				} else if (source.canTrigger("枭姬")) {
					if (cardKind == "武器" || cardKind == "防具" || cardKind == "攻击马"
							|| cardKind == "防御马") {
						usable = true;
					}
				} else if (source.canTrigger("集智")) {
					if (cardKind == "锦囊牌" && cardName != "铁索连环" && cardName != "乐不思蜀"
							&& cardName != "闪电" && !source.bound) {
						usable = true;
					}
				} else if (source.canTrigger("急救")) {
					if (cardSuit == "红桃" || cardSuit == "方块") {
						usable = true;
					}
				} else if (source.canTrigger("国色") && cardSuit == "方块" && !source.bound) {
					usable = true;
				}
			}
		}
		return usable;
	}

	/**
	 * Only a red `event` can trigger 护武. It returns false for a non-red event or when seat 1
	 * declines, and true otherwise, whatever the judge gives.
	 */
	public final boolean useGuard(Player target, Player caller, GameState2 event) {
		boolean result;
		if (!event.label.equals("红色")) {
			result = false;
		} else {
			if (target.seat == 1 && !this.state.autoPlay) {
				this.engine.askConfirm("是否发动技能【护武】?");
				if (!this.state.confirmed) {
					return false;
				}
			}
			this.engine.addHeroMessageFull(target.seat, 0, "发动技能【护武】", true, 0, "", "护武");
			target.addSkillCount("护武");
			if (this.engine.skills.judge(target, "护武", (Player) null)) {
				int canDraw;
				// The caller can draw only while alive.
				if (caller.dead) {
					canDraw = 0;
				} else {
					canDraw = 1;
				}
				int idx = 0;
				int canTake;
				// the cards can only be taken while none of them has been moved elsewhere
				while (true) {
					// Card ids of 0 or below are skipped by this check.
					if (idx >= event.ranks.size()) {
						canTake = 1;
						break;
					}
					int cardId = (Integer) event.ranks.get(idx);
					if (cardId > 0 && CardRegistry.deck[cardId].owner != -1) {
						canTake = 0;
						break;
					}
					idx++;
				}
				// An empty card list gives nothing to take.
				if (event.ranks.size() == 0) {
					canTake = 0;
				}
				if (canDraw == 0 && canTake == 0) {
					return true;
				}
				// When both are possible, seat 1 chooses by confirm or cancel, and other seats
				// always take the cards.
				if (canDraw == 1 && canTake == 1) {
					if (target.seat == 1 && !this.state.autoPlay) {
						this.engine.askConfirm("确:获得此牌 / 取:" + caller.name + "摸牌");
						if (!this.state.confirmed) {
							canTake = 0;
						} else {
							canDraw = 0;
						}
					} else {
						canDraw = 0;
					}
				}
				if (canTake == 1) {
					for (int cardIdx = 0; cardIdx < event.ranks.size(); cardIdx++) {
						int cardId = (Integer) event.ranks.get(cardIdx);
						target.addCard(cardId);
						this.engine.addHeroMessageFull(target.seat, 0, "获得牌", false, cardId, "", "");
					}
					return true;
				}
				if (canDraw == 1) {
					this.engine.skills.castSkills(caller, 1);
					this.engine.addHeroMessageFull(caller.seat, 0, "摸起一张牌", false, 0, "", "");
				}
				return true;
			}
			result = true;
		}
		return result;
	}

	/**
	 * Takes one random hand card from each victim recorded in `event` and gives it to `source`.
	 * Each victim must hold at least one hand card, because `nextInt` needs a positive bound.
	 */
	public final void raid(Player source, GameState2 event) {
		int seatCode;
		String logMsg;
		Player second;
		Player first;

		if (event.attack > 0 && event.defense > 0) {
			// Packs both seats into one log code. Seats 3 and 5 give 3*10 + 5*100 = 530.
			seatCode = event.attack * 10 + event.defense * 100;
			first = event.ownerCard;
			second = event.hero;
			first.setSelectState("突袭");
			second.setSelectState("突袭");
			this.engine.skills.playCard(source, first, "突袭", 32);
			this.engine.skills.playCard(source, second, "突袭", 32);
			logMsg = "对" + first.name + "、" + second.name + "发动技能【突袭】";
		} else {
			// With only one seat set, whichever of `target` and `secondTarget` matches is used,
			// and `seatCode` is just that seat.
			if (event.attack > 0) {
				first = event.ownerCard;
			} else {
				first = event.hero;
			}
			seatCode = first.seat;
			first.setSelectState("突袭");
			this.engine.skills.playCard(source, first, "突袭", 32);
			logMsg = "对" + first.name + "发动技能【突袭】";
			second = null;
		}
		if (first != null) {
			int handSize = first.getCardCount();
			// Picks a 1-based hand index, and the card id is read before `discard` moves the card.
			int pickIdx = ActionEvaluator.random.nextInt(handSize) + 1;
			int cardId = first.getCardAt(pickIdx);
			first.discardCard(pickIdx, "被突袭");
			source.addCard(cardId);
		}
		if (second != null) {
			int handSize = second.getCardCount();
			int pickIdx = ActionEvaluator.random.nextInt(handSize) + 1;
			int cardId = second.getCardAt(pickIdx);
			second.discardCard(pickIdx, "被突袭");
			source.addCard(cardId);
		}
		this.engine.addHeroMessageFull(source.seat, seatCode, logMsg, true, 0, "突袭", "突袭");
		// Clears the 突袭 status set above once the log entry is written.
		if (first != null) {
			first.setSelectState("");
		}
		if (second != null) {
			second.setSelectState("");
		}
	}

	/**
	 * Returns true on the first living 蜀 seat other than `target` that is not opposed to it and
	 * holds a hand card, or any card if it has 武圣.
	 */
	public final boolean hasTarget(Player target) {
		boolean found = true;
		boolean enabled = this.state.paused;
		for (int idx = 1; idx <= 8; idx++) {
			if (idx != target.seat && !this.state.players[idx].dead && this.state.players[idx].kingdom == "蜀"
					&& (this.state.players[idx].canTrigger("武圣") && this.state.players[idx].totalCardCount() > 0
							|| this.state.players[idx].getCardCount() > 0)
					&& !this.engine.skills.isHostile(target, this.state.players[idx])) {
				return found;
			}
		}
		found = false;
		return found;
	}

	/**
	 * Draws `cardNum` 化身 cards. Seat 1's log names each card, and other seats only log the count.
	 */
	public final boolean useRebirth(Player target, int cardNum) {
		for (int idx = 1; idx <= cardNum; idx++) {
			int cardId = target.addTransformation();
			// A draw that returns 0 or less is not logged.
			if (cardId > 0 && target.seat == 1) {
				if (idx == 1) {
					this.engine.addHeroMessageFull(target.seat, 0, "发动【新生】技能，获得化身牌:" + CardRegistry.generals[cardId].name,
							false, 0, "", "新生");
				} else {
					this.engine.addMessage(target.seat, 0, "发动【新生】技能，获得化身牌:" + CardRegistry.generals[cardId].name);
				}
			}
		}
		if (target.seat != 1) {
			this.engine.addHeroMessageFull(target.seat, 0, "发动【新生】技能，获得" + cardNum + "张化身牌", true, 0, "", "新生");
		} else {
			// Seat 1 pauses for the configured animation delay instead of the count log.
			this.engine.skills.pauseWait((long) this.state.game.aiWaitSeconds);
		}
		return true;
	}

	/**
	 * Draws one card and shows the whole hand. If the hand is a single colour, `source` discards
	 * one hand card. Returns false only when 智愚 is not used.
	 */
	public final boolean useWisdom(Player target, Player source) {
		boolean alive = true;
		if (target.seat == 1 && !this.state.autoPlay) {
			this.engine.askConfirm("是否发动技能【智愚】");
			if (!this.state.confirmed) {
				return false;
			}
		} else if (!this.engine.skills.canAttack(target, source)) {
			return false;
		}
		this.engine.addHeroMessageFull(target.seat, 0, "发动技能【智愚】", true, 0, "智愚", "智愚");
		this.engine.skills.castSkills(target, 1);
		this.engine.addMessage(target.seat, 0, "摸起一张牌，并展示所有手牌");
		int sawBlack = 0;
		int sawRed = 0;
		for (int cardRaw = 1; cardRaw <= target.getCardCount(); cardRaw++) {
			int cardId = target.getCardAt(cardRaw);
			this.engine.addHeroMessage(target.seat, 0, "展示手牌：", false, cardId);
			String suit = target.getCardSuit(cardId);
			if (suit.equals("红桃") || suit.equals("方块")) {
				sawRed = 1;
			}
			if (suit.equals("黑桃") || suit.equals("梅花")) {
				sawBlack = 1;
			}
		}
		// The sum is 2 only when both a red suit and a black suit were seen.
		if (sawRed + sawBlack < 2) {
			this.engine.addMessage(target.seat, 0,
					"手牌颜色相同，" + source.name + "将丢弃一张手牌");
			if (source.getCardCount() == 0) {
				this.engine.addMessage(source.seat, 0, "没有手牌可以丢弃");
				return alive;
			}
			int colour;
			int pick;
			if (source.getCardCount() == 1) {
				colour = 0;
				pick = 1;
			} else {
				if (source.seat == 1 && !this.state.autoPlay) {
					this.engine.screen.skillName = "智愚";
					this.engine.askChoice("请选择被智愚丢弃的手牌");
					if (this.state.confirmed) {
						pick = this.state.selectedCard;
					} else {
						pick = 0;
					}
				} else {
					pick = 0;
				}
				// A declined prompt and an AI seat both fall back to
				// `ActionEvaluator.chooseHandDiscard`.
				if (pick == 0) {
					pick = ActionEvaluator.rangeOf(source);
				}
				colour = source.getCardAt(pick);
			}
			this.engine.addHeroMessage(source.seat, 0, "丢弃手牌", true, colour);
			source.discardCard(pick, "智愚");
		} else {
			this.engine.addMessage(target.seat, 0, "手牌颜色不相同");
		}
		return alive;
	}

	/**
	 * Compares `target`'s card at `cardIdx` with a card from `source`. Both cards are discarded
	 * first, and `source` may refuse the comparison when `canRefuseCompare` allows.
	 */
	public final boolean useDominate(Player target, Player source, int cardIdx) {
		int sourceCard = target.getCardAt(cardIdx);
		this.engine.addHeroMessageFull(target.seat, source.seat, "与" + source.name + "【制霸】拼点", true, 0, "", "制霸");
		if (source.canRefuseCompare()) {
			if (source.seat == 1 && !this.state.autoPlay) {
				this.engine.askConfirm("是否拒绝此拼点？");
				if (this.state.confirmed) {
					this.engine.addMessage(this.state.activeSeat, 0, "拒绝此次制霸拼点");
					return false;
				}
			} else {
				GameState2 event = new GameState2();
				// An AI `source` accepts only when it is not an enemy, is neutral, and has a 决斗
				// card. Otherwise it refuses.
				if ((!source.engine.skills.canAttack(source, target) && source.engine.skills.isNeutral(source, target)
						&& source.engine.skills.chooseTarget(source, "决斗", event) ? 0 : 1) != 0) {
					this.engine.addMessage(this.state.activeSeat, 0, "拒绝此次制霸拼点");
					return false;
				}
			}
		}
		int pickIdx;
		if (source.seat == 1 && !this.state.autoPlay) {
			this.engine.screen.skillName = "被制霸";
			this.engine.askChoice("被制霸，请出牌！");
			if (this.state.confirmed) {
				pickIdx = this.state.selectedCard;
			} else {
				pickIdx = 0;
			}
		} else {
			pickIdx = 0;
		}
		if (pickIdx == 0) {
			pickIdx = this.engine.skills.chooseCardIndex(source, target, "被制霸", false, false);
		}
		int targetCard = source.getCardAt(pickIdx);
		this.engine.addHeroMessage(target.seat, 0, "打出的牌是", false, sourceCard);
		this.engine.addHeroMessage(source.seat, 0, "打出的牌是", false, targetCard);
		target.discardCard(cardIdx, "制霸");
		source.discardCard(pickIdx, "被制霸");
		int sourcePrio = ActionEvaluator.pointOf(sourceCard);
		// `target` wins only with a strictly higher point. A tie of 7 against 7 lets `source` take
		// back both cards.
		if (sourcePrio <= ActionEvaluator.pointOf(targetCard)) {
			source.addCard(sourceCard);
			source.addCard(targetCard);
			this.engine.addMessage(target.seat, 0, "没赢，" + source.name + "获得双方的拼点牌！");
		} else {
			this.engine.addMessage(target.seat, 0, "赢了！");
		}
		// Marks every 制霸 slot among the 10 skill slots as used, so it is spent for this use.
		for (int idx = 0; idx < 10; idx++) {
			if (target.cardSlots[idx].name == "制霸") {
				target.cardSlots[idx].slot = 1;
			}
		}
		return true;
	}

	/**
	 * Logs the whole hand, then classifies suits. Any suit other than 红桃 or 方块 counts as black, so
	 * an empty hand gives 0 for both colours and returns false.
	 */
	public final boolean revealHandAndCompare(Player target) {
		int sawRed = 0;
		int sawBlack = 0;
		this.engine.addHeroMessageFull(target.seat, 0, "发动技能【秉壹】，展示所有手牌", true,
				0, "秉壹", "秉壹");
		this.engine.addMessage(target.seat, 0, "展示所有手牌");
		for (int cardIdx = 1; cardIdx <= target.getCardCount(); cardIdx++) {
			int cardId = target.getCardAt(cardIdx);
			this.engine.addHeroMessage(target.seat, 0, "展示手牌：", false, cardId);
		}
		for (int cardIdx = 1; cardIdx <= target.getCardCount(); cardIdx++) {
			String suit = target.getCardSuit(target.getCardAt(cardIdx));
			if (suit != "红桃" && suit != "方块") {
				sawBlack = 1;
			} else {
				sawRed = 1;
			}
		}
		// true when the hand holds only one colour
		return sawRed != sawBlack;
	}

	/**
	 * True only for a hand of two or more cards that holds both colours. Hands of 0 or 1 cards
	 * skip the scan and return false.
	 */
	public final boolean hasMultipleColorGroups(Player src) {
		int sawBlack = 0;
		int sawRed;
		if (src.getCardCount() > 1) {
			sawRed = 0;
			for (int cardIdx = 1; cardIdx <= src.getCardCount(); cardIdx++) {
				String suit = src.getCardSuit(src.getCardAt(cardIdx));
				if (suit != "红桃" && suit != "方块") {
					sawBlack = 1;
				} else {
					sawRed = 1;
				}
			}
		} else {
			sawRed = 0;
		}
		return sawRed + sawBlack > 1;
	}


/*
 * Resolves individual hero skills for a seat-based card game, one public method per skill, each
 * taking the casting Player and returning whether the skill took effect. When the caster sits in
 * seat 1 and state.autoPlay is false, a method prompts through engine.askConfirm or askChoice and then
 * reads the answer back from shared GameState fields such as accepted, candidates,
 * selectedCardIndex, pickedIndex and chosenSeat; every other seat follows built-in heuristics
 * instead. Hand slots are 1-based, with 0 meaning none found, and cards move only through
 * getCardAt, discardCard and addCard. Seats run from 1 to 8 and are walked clockwise from
 * caster.seat + 1, wrapping from 8 back to 1.
 */
// 技能系统处理器
// 负责武将技能的触发、目标选择与效果执行
    // 执行【好施】
    // 额外摸牌，手牌较多时将一半手牌交给选中的角色
    public final boolean giveCards(Player caster) {
        boolean useSkill = false;
        boolean origPaused = this.state.paused;
        GameState2 factors = new GameState2();
        if (caster.dead) {
            return useSkill;
        }
        // targetIdx starts as the current hand size; on the automatic path it becomes the
        // predicted size after drawing, and later it is reused as the number of cards to hand
        // over.
        int targetIdx = caster.getCardCount();
        GameState2 choice = new GameState2();
        boolean pausedNow = this.state.paused;
        int selCount = 0;
        if (caster.seat == 1 && !this.state.autoPlay) {
            this.engine.askConfirm("是否发动【好施】？");
            if (this.state.confirmed) {
                selCount = 1;
            }
        } else {
            // 摸牌后手牌超过5张时，需有合适的给牌对象才发动
            targetIdx += 4;
            // A hand of 1 predicts 5, so the skill fires with no conditions; a hand of 2 predicts
            // 6, so it fires only if chooseGiveTarget finds someone and isSafeTarget approves
            // them, and otherwise selCount stays 0.
            if (targetIdx > 5) {
                if (chooseGiveTarget(caster, choice)) {
                    if (this.engine.skills.canReach(caster, choice.ownerCard)) {
                        selCount = 1;
                    }
                } else {
                    selCount = 0;
                }
            } else {
                selCount = 1;
            }
        }
        if (selCount == 1) {
            this.engine.addMessage(caster.seat, 0, "发动【好施】,额外摸两张牌");
            // The first use draws 4 and sets locked; every later use draws only 2.
            if (caster.extraDrawDone) {
                this.engine.skills.castSkills(caster, 2);
            } else {
                this.engine.skills.castSkills(caster, 4);
                caster.extraDrawDone = true;
            }
            // When silent is nonzero the cards are still drawn, but the hand-over is skipped and
            // the method returns false.
            if (this.state.status == 0) {
                // 手牌超过5张时，将一半手牌交给选中的角色
                if (caster.getCardCount() > 5 && chooseGiveTarget(caster, factors)) {
                    factors.ownerCard.setSelectState("救命");
                    Player target = factors.ownerCard;
                    // Half the hand, rounded down: with 7 cards, 3 are given.
                    targetIdx = caster.getCardCount() / 2;
                    boolean handed = false;
                    if (caster.seat == 1 && !this.state.autoPlay) {
                        this.engine.screen.skillName = "好施给牌";
                        // The target seat and count are written to shared state before askChoice
                        // is called.
                        this.state.giveTargetSeat = target.seat;
                        this.state.giveCount = targetIdx;
                        this.engine.askChoice("请将" + targetIdx + "张手牌交给" + target.name);
                        if (this.state.confirmed) {
                            giveCards2(caster, target, this.state.selectedCardIds);
                            handed = true;
                        }
                    }
                    // 未手动选牌时自动给牌
                    if (!handed) {
                        // Reached both by automatic seats and by a human who declined the manual
                        // choice; each card's slot comes from rangeOf, and a 300 ms pause follows
                        // every transfer.
                        this.engine.addHeroMessageFull(caster.seat, target.seat,
                                "发动【好施】，将" + targetIdx + "张手牌交给" + target.name,
                                false, 0, "好施给牌", "好施");
                        while (targetIdx > 0) {
                            int slot = this.engine.skills.rangeOf(caster);
                            // The card ID is read before discardCard empties the slot, so the same
                            // card can then be added to the target.
                            int cardId = caster.getCardAt(slot);
                            caster.discardCard(slot, "好施");
                            target.addCard(cardId);
                            targetIdx--;
                            this.engine.skills.pauseWait(300L);
                        }
                    }
                    // Clears the "救命" highlight that was set on the target before the hand-over.
                    factors.ownerCard.setSelectState("");
                }
                useSkill = true;
            }
        }
        return useSkill;
    }

    // 执行【修罗】
    // 弃置一张与判定区的牌同类的手牌，以弃置该判定牌；judgeSlot为判定区的位置
    public final boolean discardJudgeCard(Player caster, int judgeSlot) {
        boolean used = false;
        if (caster.getCardCount() == 0) { return used; }
        // Only judge slots 22, 26 and 27 get a label; any other slot gives an empty label, which
        // is used only in prompts and log text.
        String label = switch (judgeSlot) {
            case 22 -> "断";
            case 26 -> "乐";
            case 27 -> "闪电";
            default -> "";
        };
        int cardId = caster.getCardAt(judgeSlot);
        String cardName = caster.getCardName(cardId);
        // Looks for a hand card with the same name as the judged card; 0 means none, and the skill
        // is then skipped without prompting.
        int targetIdx = caster.findCardByName(cardName, "");
        if (targetIdx == 0) { return used; }
        this.state.lastCardName = cardName;
        if (caster.seat == 1 && !this.state.autoPlay) {
            this.engine.askConfirm("是否对" + label + "发动【修罗】？");
            if (!this.state.confirmed) { return used; }
            this.engine.screen.skillName = "修罗";
            this.engine.askChoice("请选择修罗丢弃的" + cardName + "手牌");
            if (!this.state.confirmed) { return used; }
            // The human's chosen slot replaces the one found automatically.
            targetIdx = this.state.selectedCard;
        }
        int discardCardId = caster.getCardAt(targetIdx);
        // The hand card is discarded first, then the judged card; both IDs were read beforehand so
        // they can be logged.
        caster.discardCard(targetIdx, "修罗");
        caster.discardCard(judgeSlot, "弃置");
        this.engine.addHeroMessageFull(caster.seat, 0, "发动【修罗】技能，丢弃手牌", true, discardCardId, "修罗", "修罗");
        this.engine.addHeroMessage(caster.seat, 0, "弃置了判定牌(" + label + ")", false, cardId);
        used = true;
        return used;
    }

    // 执行【奸雄】
    // 获得对自己造成伤害的牌
    public final boolean collectDamageCards(Player caster, GameState2 factors) {
        boolean executed = false;
        // ranks holds the IDs of the cards that caused the damage; if it is empty, the method
        // returns false without prompting.
        if (factors.ranks.size() == 0) { return executed; }
        if (caster.seat == 1 && !this.state.autoPlay) {
            this.engine.askConfirm("是否发起奸雄(获得该伤害牌)？");
            if (!this.state.confirmed) { return executed; }
        }
        this.engine.addHeroMessageFull(caster.seat, 0, "发动技能【奸雄】，获得受伤害的牌", false, 0, "奸雄", "奸雄");
        for (int i = 0; i < factors.ranks.size(); i++) {
            int cardId = (Integer) factors.ranks.get(i);
            // 只获得无人持有的牌
            if (cardId > 0 && CardRegistry.deck[cardId].owner == -1) {
                caster.addCard(cardId);
                this.engine.addHeroMessage(caster.seat, 0, "获得", false, cardId);
            }
        }
        // The one-second pause and the true result happen even when no card qualified.
        this.engine.skills.pauseWait(1000L);
        executed = true;
        return executed;
    }

    // 执行【攻心】
    // 观看目标手牌，将其中一张红桃牌置于牌顶或弃置
    public final boolean inspectHand(Player caster, Player target) {
        int selectedIndex;
        boolean result = false;
        // 玩家一方需满足授权条件
        if (caster.seat == 1) {
            // Seat 1 needs a positive trialCount or a licenseCode of 1224, and a zero cheatFlag;
            // otherwise it returns at once with no log entry. The same gate appears in fanxiang,
            // fencheng, fjai and sevenStars.
            if (this.game.chanceValue <= 0 && this.game.holidayCode != 1224) {
                return result;
            }
            if (this.game.cheatFlag != 0) {
                return result;
            }
        }
        this.engine.addHeroMessageFull(caster.seat, target.seat,
                "发动技能【攻心】，观看了" + target.name + "的手牌",
                true, 0, "攻心", "攻心");
        // The use is counted before any card is picked, so it counts even when no heart card is
        // handled.
        caster.addSkillCount("攻心");
        // shownSeat marks the target's hand as shown only while the choice is made, and it is
        // reset to 0 after that.
        this.state.shownSeat = target.seat;
        if (caster.seat == 1 && !this.state.autoPlay) {
            this.engine.screen.skillName = "攻心选牌";
            this.state.candidates.clear();
            // For a target other than seat 1, at most the first 9 hand card IDs are copied into
            // candidates for the choice, and the list is cleared again afterwards.
            if (target.seat > 1) {
                for (int i = 1; i <= target.getCardCount() && i < 10; i++) {
                    int hCardId = target.getCardAt(i);
                    this.state.candidates.add(Integer.valueOf(hCardId));
                }
            }
            this.engine.askChoice("请选择要处理的红桃牌");
            this.state.candidates.clear();
            if (this.state.confirmed) {
                // Picking from one's own hand reports the result through selectedCardIndex;
                // picking from another seat's hand reports it through pickedIndex.
                selectedIndex = target.seat == 1 ? this.state.selectedCard : this.state.pickIndex;
            } else {
                selectedIndex = 0;
            }
        } else {
            // Automatic seats take the first card found by the name "红桃"; if none is found the
            // index is 0, nothing is moved and the result is false.
            selectedIndex = target.findCardByName("红桃", "");
        }
        this.state.shownSeat = 0;
        if (selectedIndex > 0) {
            int myCardId = target.getCardAt(selectedIndex);
            this.engine.addHeroMessage(caster.seat, 0, "展示了" + target.name + "的一张红桃手牌",
                    false, myCardId);
            boolean topReplace = false;
            if (caster.seat == 1 && !this.state.autoPlay) {
                this.engine.askConfirm("确认:置于牌顶/取消:弃掉该牌");
                if (this.state.confirmed) {
                    topReplace = true;
                    this.engine.addMessageWithFlag(caster.seat, 0, "将改牌置于牌顶", true);
                } else {
                    this.engine.addMessageWithFlag(caster.seat, 0, "将该牌丢弃了", true);
                }
            } else {
                this.engine.addMessageWithFlag(caster.seat, 0, "将该牌丢弃了", true);
            }
            target.discardCard(selectedIndex, "攻心");
            if (topReplace) {
                // Inserting at index 0 puts the card on top of the draw pile, so it is the next
                // card drawn; otherwise it goes to notifyOthers like a normal discard.
                this.state.drawPile.add(0, Integer.valueOf(myCardId));
            } else {
                this.engine.skills.notifyOthers(target, myCardId);
            }
            result = true;
        }
        return result;
    }

    // 执行【离魂】
    // 弃置一张牌并翻面，获得目标的所有手牌
    public final boolean seizeAllCards(Player caster, Player target, int cardSlot) {
        int opMode = 0;
        int jCardId = caster.getCardAt(cardSlot);
        int cardCount = target.getCardCount();
        ArrayList anim = new ArrayList();
        target.setSelectState("离魂");
        this.engine.addHeroMessageFull(caster.seat, target.seat, "对" + target.name + "发动【离魂】",
                true, jCardId, "离魂", "离魂");
        this.engine.addMessageWithFlag(caster.seat, 0, "武将翻面，并获得" + target.name + "的所有手牌",
                false);
        // bonusDraw records the target's seat number.
        caster.roundFlag = target.seat;
        caster.discardCard(cardSlot, "离魂");
        this.engine.skills.notifyOthers(caster, jCardId);
        // faceDown is toggled here, which is what the "翻面" message reports.
        caster.faceDown = !caster.faceDown;
        // Walking from the highest slot down keeps every lower slot number valid while the cards
        // above it are removed; the IDs are then added to the caster in that reversed order.
        for (int i = cardCount; i > 0; i--) {
            anim.add(Integer.valueOf(target.getCardAt(i)));
            target.discardCard(i, "交换");
        }
        while (opMode < anim.size()) {
            caster.addCard(((Integer) anim.get(opMode)).intValue());
            opMode++;
        }
        // 屯田 is checked only when the target actually lost cards; the other skills are activated
        // without any condition.
        if (cardCount > 0 && target.canTrigger("屯田")) { target.activateSkill("屯田"); }
        target.activateSkill("连营");
        target.activateSkill("死谏");
        target.activateSkill("伤逝");
        target.activateSkill("绝境!");
        target.activateSkill("连营!");
        caster.addSkillCount("离魂");
        target.setSelectState("");
        // Always returns true; the caller must check any preconditions beforehand.
        return true;
    }

    // 执行【反间】的结算：展示手牌并弃置所有指定名称的牌，或失去一点体力
    public final boolean fanjian(Player caster, String cardName) {
        int i;
        // A human chooses between showing the hand and losing 1 HP. An automatic seat loses 1 HP
        // while hp is above 2 (for example at hp 3, since 3 - 2 = 1 > 0), and at hp 2 or below it
        // shows the hand instead. Losing HP returns false.
        if (caster.seat == 1 && !this.state.autoPlay) {
            this.engine.askConfirm("确定：展示并弃牌 取消：失去一点体力");
            if (!this.state.confirmed) {
                this.engine.skills.damage(caster, null, 1, "");
                return false;
            }
        } else if (caster.hp - 2 > 0) {
            this.engine.skills.damage(caster, null, 1, "");
            return false;
        }
        this.engine.addHeroMessageFull(caster.seat, 0, "展示所有手牌", true, 0, "反间!", "反间!");
        this.engine.addMessage(caster.seat, 0, "展示所有手牌");
        for (i = 1; i <= caster.getCardCount(); i++) {
            int cardId = caster.getCardAt(i);
            this.engine.addHeroMessage(caster.seat, 0, "展示手牌：", false, cardId);
        }
        i = 1;
        // 弃置所有同名手牌
        while (i <= caster.getCardCount()) {
            int cardId = caster.getCardAt(i);
            if (caster.getCardName(cardId) == cardName) {
                caster.discardCard(i, "反间!");
                this.engine.addHeroMessage(caster.seat, 0, "弃置了手牌：", false, cardId);
            } else {
                i++;
            }
        }
        // Equipped cards are compared by their stored IDs and discarded from the fixed slots 28 to
        // 31, which the log labels as weapon, armor, defensive horse and attacking horse.
        if (caster.weapon > 0 && caster.getCardName(caster.weapon) == cardName) {
            this.engine.addHeroMessageFull(caster.seat, 0, "丢弃武器", false, caster.weapon, "", "");
            caster.discardCard(28, "反间!");
        }
        if (caster.armor > 0 && caster.getCardName(caster.armor) == cardName) {
            this.engine.addHeroMessageFull(caster.seat, 0, "丢弃防具", false, caster.armor, "", "");
            caster.discardCard(29, "反间!");
        }
        if (caster.plusHorse > 0 && caster.getCardName(caster.plusHorse) == cardName) {
            this.engine.addHeroMessageFull(caster.seat, 0, "丢弃防御马", false, caster.plusHorse, "", "");
            caster.discardCard(30, "反间!");
        }
        if (caster.minusHorse > 0 && caster.getCardName(caster.minusHorse) == cardName) {
            this.engine.addHeroMessageFull(caster.seat, 0, "丢弃攻击马", false, caster.minusHorse, "", "");
            caster.discardCard(31, "反间!");
        }
        return true;
    }

    // 判断自己或其他存活角色中是否有带【助】且受伤的角色
    public final boolean fanxiang(Player caster) {
        boolean used = false;
        // 玩家一方需满足授权条件
        if (caster.seat == 1) {
            if (this.game.chanceValue <= 0 && this.game.holidayCode != 1224) {
                return used;
            }
            if (this.game.cheatFlag != 0) {
                return used;
            }
        }
        if (caster.seat == 1 && !this.state.autoPlay) { }
        // The result is true at once if the caster itself has 助 and is wounded; otherwise other
        // seats are scanned clockwise, and the first living one with 助 and hp below maxHp makes it
        // true.
        if (!caster.canTrigger("助") || caster.hp >= caster.maxHp) {
            int seat = caster.seat + 1;
            // The wrap keeps the seat in 1..8; for example, a caster in seat 7 checks seats 8, 1,
            // 2, … 6.
            if (seat > 8) { seat = 1; }
            while (seat != caster.seat) {
                if (!this.state.players[seat].dead) {
                    Player ally = this.state.players[seat];
                    if (ally.canTrigger("助") && ally.hp < ally.maxHp) {
                        used = true;
                        break;
                    }
                }
                seat++;
                if (seat > 8) { seat = 1; }
            }
        } else {
            used = true;
        }
        return used;
    }

    // 执行【焚城】，从下家起依次令其他存活角色结算
    public final boolean fencheng(Player caster) {
        int i;
        int order = 1;
        boolean result = false;
        // 玩家一方需满足授权条件
        if (caster.seat == 1) {
            if (this.game.chanceValue <= 0 && this.game.holidayCode != 1224) {
                return result;
            }
            if (this.game.cheatFlag != 0) {
                return result;
            }
        }
        if (caster.seat == 1 && !this.state.autoPlay) { }
        i = caster.seat + 1;
        if (i > 8) { i = 1; }
        while (i != caster.seat) {
            if (!this.state.players[i].dead) {
                Player target = this.state.players[i];
                // fc holds the target's order number only for the duration of its useSkill call,
                // and it is reset to 0 straight after.
                target.fc = order;
                boolean tResult = target.useSkill("焚城1", caster, order);
                target.fc = 0;
                // 结算失败时序号重新计数
                if (!tResult) { order = 0; }
                // After a failure, order drops to 0 and then increments to 1, so numbering
                // restarts: with results ok, fail, ok, the orders given are 1, 2, 1.
                order++;
            }
            i++;
            if (i > 8) { i = 1; }
        }
        // Returns true whenever the gate was passed, whatever the individual results were.
        result = true;
        return result;
    }

    // 从下家起查找体力最低的敌对角色，返回其座位号
    public final int fjai(Player caster) {
        int targetIdx = 0;
        // minHp starts at 20, and the <= comparison lets a later seat in clockwise order win a
        // tie. The result is 0 when no hostile living seat exists or when the gate fails.
        int minHp = 20;
        // 玩家一方需满足授权条件
        if (caster.seat == 1) {
            if (this.game.chanceValue <= 0 && this.game.holidayCode != 1224) {
                return targetIdx;
            }
            if (this.game.cheatFlag != 0) {
                return targetIdx;
            }
        }
        if (caster.seat == 1 && !this.state.autoPlay) { }
        int seat = caster.seat + 1;
        if (seat > 8) { seat = 1; }
        while (seat != caster.seat) {
            if (!this.state.players[seat].dead) {
                Player candidate = this.state.players[seat];
                int hp = candidate.hp;
                if (caster.context.engine.skills.isHostile(caster, candidate) && hp <= minHp) {
                    minHp = hp;
                    targetIdx = seat;
                }
            }
            seat++;
            if (seat > 8) { seat = 1; }
        }
        return targetIdx;
    }

    // 执行【放逐】，令一名其他角色翻面并摸已损失体力值张牌
    public final boolean exile(Player caster) {
        boolean result = false;
        boolean origPaused = this.state.paused;
        if (caster.dead) {
            return result;
        }
        // range is the caster's lost HP and is also the number of cards the victim draws; at full
        // HP it is 0 and the skill does nothing.
        int range = caster.maxHp - caster.hp;
        // Under 极略, the skill needs at least one charge, and a charge is consumed only once a
        // target is actually found.
        if (range <= 0 || (caster.canTrigger("极略") && caster.charges == 0)) {
            return result;
        }
        int targetSeat;
        if (caster.seat == 1 && !this.state.autoPlay) {
            this.engine.askConfirm("是否发动技能【放逐】？");
            if (!this.state.confirmed) {
                return result;
            }
            this.engine.screen.skillName = "放逐";
            // selectMode and priority 1 mark which living other seats can be chosen; on cancel the
            // priorities are cleared, but after a successful choice they are left as they are.
            this.state.selectMode = 1;
            for (int i = 1; i <= 8; i++) {
                if (i != caster.seat && !this.state.players[i].dead) {
                    this.state.players[i].priority = 1;
                }
            }
            this.engine.askChoice("请选择放逐的对象！");
            if (!this.state.confirmed) {
                for (int i = 1; i <= 8; i++) {
                    if (i != caster.seat && !this.state.players[i].dead) {
                        this.state.players[i].priority = 0;
                    }
                }
                return result;
            }
            targetSeat = this.state.pickIndex;
        } else {
            ArrayList safeTargets = new ArrayList();
            // 优先选择背面朝上且可及的角色
            targetSeat = 1;
            while (targetSeat <= 8) {
                if (targetSeat != caster.seat && !this.state.players[targetSeat].dead
                        && this.state.players[targetSeat].faceDown
                        && this.engine.skills.canReach(caster, this.state.players[targetSeat])) {
                    break;
                }
                targetSeat++;
            }
            // If that scan broke early, the target is kept; if it ran past 8, the check fails and
            // the fallback rules below apply.
            if (targetSeat <= 8 && targetSeat != caster.seat && !this.state.players[targetSeat].dead
                    && this.state.players[targetSeat].faceDown) {
            } else {
                // With exactly 1 HP lost, scanning stops at a reachable seat with 1 HP and fewer
                // than 3 cards, at a reachable 急救 holder with fewer than 2 cards, or at any seat
                // canAttack approves. Seats with 据守 or already flipped are passed over, and
                // unreachable seats are saved as fallbacks.
                if (range == 1) {
                    targetSeat = 1;
                    while (targetSeat <= 8) {
                        if (targetSeat != caster.seat && !this.state.players[targetSeat].dead) {
                            Player other = this.state.players[targetSeat];
                            int cardCount = other.getCardCount();
                            if (other.hp == 1) {
                                if (this.engine.skills.canReach(caster, other) && cardCount < 3) {
                                    break;
                                }
                            } else if (other.canTrigger("急救")) {
                                if (this.engine.skills.canReach(caster, other) && cardCount < 2) {
                                    break;
                                }
                            } else if (other.canTrigger("据守") || other.faceDown) {
                            } else if (this.engine.skills.canAttack(caster, other)) {
                                break;
                            } else if (!this.engine.skills.canReach(caster, other)) {
                                safeTargets.add(Integer.valueOf(targetSeat));
                            }
                        }
                        targetSeat++;
                    }
                    if (targetSeat > 8) {
                        if (safeTargets.size() > 0) {
                            targetSeat = (Integer) safeTargets.get(ActionEvaluator.random.nextInt(safeTargets.size()));
                        } else {
                            targetSeat = 0;
                        }
                    }
                } else {
                    // With more HP lost, scanning stops at a reachable seat whose usesCount or
                    // supplyShortageSlot is positive, at the lord when the caster's label is 忠臣, or at
                    // protectedSeat; all other reachable seats become fallbacks.
                    targetSeat = 1;
                    while (targetSeat <= 8) {
                        if (targetSeat != caster.seat && !this.state.players[targetSeat].dead
                                && this.engine.skills.canReach(caster, this.state.players[targetSeat])) {
                            Player other = this.state.players[targetSeat];
                            if (other.indulgenceSlot > 0 || other.supplyShortageSlot > 0
                                    || (other.role == "主公" && caster.label == "忠臣")) {
                                break;
                            }
                            if (targetSeat == this.state.protectedSeat) {
                                break;
                            }
                            safeTargets.add(Integer.valueOf(targetSeat));
                        }
                        targetSeat++;
                    }
                    // A scan that ran to 9 found nothing, so a random fallback is used, or 0 if
                    // there is none, in which case the skill is not used.
                    if (targetSeat > 8) {
                        if (safeTargets.size() > 0) {
                            targetSeat = (Integer) safeTargets.get(ActionEvaluator.random.nextInt(safeTargets.size()));
                        } else {
                            targetSeat = 0;
                        }
                    }
                }
            }
        }
        if (targetSeat > 0) {
            if (caster.canTrigger("极略") && caster.charges > 0) {
                caster.charges--;
            }
            Player victim = this.state.players[targetSeat];
            // Toggles the flipped state; the message below describes the new state, where false
            // means face up.
            if (victim.faceDown) {
                victim.faceDown = false;
            } else {
                victim.faceDown = true;
            }
            this.engine.skills.castSkills(victim, range);
            if (this.state.status == 0) {
                if (!victim.faceDown) {
                    this.engine.addHeroMessageFull(caster.seat, caster.seat,
                            "发动【放逐】技能，令" + victim.name + "翻面(正面朝上)",
                            false, 0, "放逐", "放逐");
                } else {
                    this.engine.addHeroMessageFull(caster.seat, caster.seat,
                            "发动【放逐】技能，令" + victim.name + "翻面(背面朝上)",
                            false, 0, "放逐", "放逐");
                }
                this.engine.addMessageWithFlag(victim.seat, 0, "补" + range + "张牌", true);
            }
            result = true;
        }
        return result;
    }

    // 执行【七星】技能，选择7张手牌当做【星】
    // step=0表示选牌阶段，其他值表示交换阶段
    public final boolean sevenStars(Player caster, int step) {
        int targetIdx;
        boolean result = false;
        // 玩家一方需满足授权条件
        if (caster.seat == 1) {
            if (this.game.chanceValue <= 0 && this.game.holidayCode != 1224) {
                return result;
            }
            if (this.game.cheatFlag != 0) {
                return result;
            }
        }
        if (step == 0) {
            // Clearing cardIds2 discards any stars recorded earlier before the new set is chosen.
            caster.cardIds2.clear();
            targetIdx = 0;
            if (caster.seat == 1 && !this.state.autoPlay) {
                this.engine.screen.skillName = "七星选牌";
                this.engine.askChoice("请选择作为【星】的7张牌");
                if (this.state.confirmed) {
                    targetIdx = 1;
                    for (int i = 0; i < this.state.selectedCardIds.size(); i++) {
                        int slot = (Integer) this.state.selectedCardIds.get(i);
                        int cardId = caster.getCardAt(slot);
                        caster.discardCard(slot, "七星选牌");
                        caster.cardIds2.add(Integer.valueOf(cardId));
                        // Each star leaves the hand but keeps its cardTable owner set to the
                        // caster, so collectDamageCards will not take it.
                        CardRegistry.deck[cardId].owner = caster.seat;
                    }
                } else {
                    targetIdx = 0;
                }
            }
            // 未手动选牌时自动选出7张
            int attempts = 0;
            // Automatic picking runs whenever targetIdx is still 0, which includes a human who
            // cancelled. It makes at most 7 attempts, and an attempt with an empty hand picks
            // nothing, so the message reports the real count.
            while (attempts < 7 && targetIdx == 0) {
                int slot2 = 0;
                if (caster.getCardCount() > 0) {
                    slot2 = caster.engine.skills.resolveOperand(caster, 0, "");
                }
                int cardId = caster.getCardAt(slot2);
                if (slot2 > 0 && cardId > 0) {
                    caster.discardCard(slot2, "七星选牌");
                    caster.cardIds2.add(Integer.valueOf(cardId));
                    CardRegistry.deck[cardId].owner = caster.seat;
                }
                attempts++;
            }
            this.engine.addHeroMessageFull(caster.seat, 0,
                    "发动技能【七星】，将" + caster.cardIds2.size() + "张牌当做【星】",
                    true, 0, "", "七星");
            result = true;
        } else {
            GameState2 swapInfo = new GameState2();
            // In the swap step, swapStars must fill swapInfo and succeed, with stars on record,
            // before applySevenStars decides the result; otherwise the result is false.
            if (caster.cardIds2.size() != 0 && caster.swapStars(swapInfo)) {
                result = applySevenStars(caster, swapInfo);
            }
        }
        return result;
    }

    // 为【驱虎】选择拼点对象、出杀目标与拼点用牌，结果写入result
    public final boolean driveTiger(Player caster, GameState2 result) {
        int targetA = 0;
        int targetB = 0;
        int minHp = 9;
        Player pick = null;
        // result is cleared first, so on every false return it carries no stale choice.
        result.reset();
        if (caster.getCardCount() <= 0) {
            return false;
        }
        if (caster.findCardId("驱虎") > 0) {
            return false;
        }
        // A 拼点 partner must be a living other seat with more HP than the caster, some cards, and
        // approval from isValidTarget. The 杀 victim must be a third living seat that the caster
        // can attack and that the partner can target with 杀.
        int seat = 1;
        while (seat <= 8) {
            pick = this.state.players[seat];
            if (seat != caster.seat && !pick.dead && pick.hp > caster.hp && pick.getCardCount() > 0
                    && this.engine.skills.shouldAttack(caster, pick, "驱虎")) {
                for (int j = 1; j <= 8; j++) {
                    Player enemy = this.state.players[j];
                    if (j != seat && j != caster.seat && !enemy.dead
                            && this.engine.skills.canAttack(caster, enemy) && this.engine.skills.checkTarget(pick, enemy, "杀")) {
                        // A 武魂 holder is always chosen, and minHp drops to -1 so no later low-HP
                        // seat replaces it; otherwise the lowest HP wins, and HP of 9 or more is
                        // never chosen.
                        if (enemy.canTrigger("武魂")) {
                            targetA = seat;
                            targetB = j;
                            minHp = -1;
                        } else if (enemy.hp < minHp) {
                            minHp = enemy.hp;
                            targetA = seat;
                            targetB = j;
                        }
                    }
                }
            }
            seat++;
        }
        if (targetB <= 0 || targetA <= 0) {
            return false;
        }
        int slot = this.engine.skills.chooseCardIndex(caster, this.state.players[targetA], "驱虎", true, false);
        if (slot <= 0) {
            return false;
        }
        int cardId = caster.getCardAt(slot);
        int cardType = this.engine.skills.pointOf(cardId);
        // 体力不足2时不轻易用大牌以外的牌拼点
        if (caster.hp < 2 && cardType < 13) {
            return false;
        }
        if (caster.hp < 2 && cardType == 13 && caster.findCardIndex("桃", slot, 0) == 0) {
            return false;
        }
        // scores receives the chosen hand slot and ranks receives its card ID; ownerCard is the 拼点
        // partner and hero is the 杀 victim.
        result.scores.add(Integer.valueOf(slot));
        result.ranks.add(Integer.valueOf(cardId));
        result.ownerCard = this.state.players[targetA];
        result.hero = this.state.players[targetB];
        return true;
    }


/*
 * Runs two active skills for the hero battle engine. 追忆 scores the other living heroes, lets a
 * human on seat 1 override the pick, then has the target draw three cards and recover one health.
 * 归心 may fire several times in a row; each time it walks every seat once from a starting seat,
 * moves one card from each living opponent into the user's hand, and then flips the user. Both
 * methods read and write the shared GameState (active seat, priorities, confirmation and
 * selection) and report each step through the engine's message calls.
 */
	// Skill 追忆: picks the target (the player's choice, or the one with the fewest
	// cards weighted by lost health) who then draws three cards and recovers one health.
	public final boolean chooseRecallTarget(Player user, Player chosen) {
		boolean result = false;
		int tmpC = 0;
		int bestSeat = 0;
		GameState2 gi = new GameState2();
		gi.reset();
		int t;
		state.activeSeat = user.seat;
		int minHandcard=999;

		for (int i = 1; i <= 8; i++) {
			if (i != user.seat) {
				if (!state.players[i].dead) {
					// With no chosen hero every other living seat passes; a chosen hero's own seat
					// is instead marked priority -1. Seats that pass get priority 1 and count
					// toward tmpC even if canTarget rejects them.
					if (!(chosen != null && (chosen == null || i == chosen.seat))) {
						if (engine.skills.canReach( user,
								state.players[i])) {
							// The score is hand size minus twice the lost health, so 4 cards at 2
							// of 4 health scores 0, or -2 for a 主公. The strict < keeps the earlier
							// seat on a tie.
							t=state.players[i].getCardCount()-(state.players[i].maxHp-state.players[i].hp)*2;
							if(state.players[i].role=="主公"){
								t-=2;
							}
							if(t<minHandcard){
								bestSeat = i;
								minHandcard=t;
							}
						}
						state.players[i].priority = 1;
						tmpC++;
						continue;
					}
					state.players[i].priority = -1;
				}
			}
		}

		if (tmpC == 0) {
			result = false;
		} else {
			// A human on seat 1 who cancels ends the skill. Otherwise their selected seat replaces
			// the computed one.
			if (user.seat == 1 && !state.autoPlay) {
				engine.screen.skillName = "追忆";
				engine.askChoice("请选择追忆的对象");
				if (!state.confirmed){
					return false;
				}
				bestSeat = state.pickIndex;
			} else if (user.label == "内奸") {
				return false;
			}
			// bestSeat stays 0 when no seat passed canTarget.
			if (bestSeat == 0) {
				result = false;
			} else {
				gi.ownerCard = state.players[bestSeat];
				gi.attack = bestSeat;
				result = true;
			}
		}
		if (!result)
			return false;
		Player h1 = gi.ownerCard;

		String liststr = "发动技能【追忆】，令" + h1.name + "摸三张牌并回复一点体力";
		engine.addHeroMessageFull(user.seat, h1.seat, liststr, false, 0,
				"追忆", "追忆");

		engine.skills.castSkills(h1, 3);
		engine.addMessage(h1.seat, 0, "摸起3张牌");

		h1.recoverHealth(null, 1, true);
		return true;
	}

	// Skill 归心: takes one card from every other living hero, then flips the user over.
	public final boolean convert(Player user, Player chosen, int MaxSkill) {
		boolean result = false;

		// Each pass decides afresh whether to fire, and the first refusal ends the loop. result is
		// true if at least one pass fired.
		for (int i = 0; i < MaxSkill; i++) {
			boolean result2 = false;
			// The roll is taken every pass, even when a human confirms.
			int tSkillValue = engine.skills.countAlive();
			if (user.seat == 1) {
				if (game.chanceValue <= 0
						&& game.holidayCode != 1224) {
					result2 = false;
				} else if (game.cheatFlag != 0) {
					result2 = false;
				}else if (user.seat == 1 && !state.autoPlay) {
					engine.askConfirm("是否发动技能【归心】？");
					if(!state.confirmed){
						result2 = false;
					}else{
						result2 = true;
					}
				} else if (tSkillValue < 3) {
					if (!user.faceDown)
						result2 = false;
					else
						result2 = true;
				} else {
					result2 = true;
				}
			} else if (tSkillValue < 3) {
				if (!user.faceDown)
					result2 = false;
				else
					result2 = true;
			} else {
				result2 = true;
			}
			if (!result2)
				break;

			result = true;
			int crtSeat = 0;

			if (chosen == null)
				crtSeat = state.currentSeat;
			else
				crtSeat = chosen.seat;

			String liststr = "发动技能【归心】";
			engine.addHeroMessageFull(user.seat, 0, liststr, false, 0, "归心",
					"归心");

			int lastSeat = crtSeat;
			// Visits seats 1 to 8 once each in circular order, wrapping from 8 to 1. A start of 6
			// gives 6, 7, 8, 1, …, 5.
			do {
				if (crtSeat != user.seat) {
					if (!state.players[crtSeat].dead) {
						int cTargetCardId = engine.skills.getDistance( user,
								state.players[crtSeat]);
						if (cTargetCardId > 0) {
							state.players[crtSeat].setSelectState("顺");
							// 32 means any hand card: pick one at random
							if (cTargetCardId == 32) {
								int tCnt = state.players[crtSeat].getCardCount();
								Random random =  ActionEvaluator.random;
								// Replaces the slot code with a random hand position from 1 to
								// tCnt.
								cTargetCardId = random.nextInt(tCnt) + 1;
							}
							int TargetCardId = state.players[crtSeat].getCardAt(cTargetCardId);
							String cardname;
							// Codes 22 and 26 to 31 name judgment or equipment slots, and any
							// other code is reported as a hand card.
							switch (cTargetCardId) {
							case 22:
								cardname = "断";
								break;
							case 26:
								cardname = "乐";
								break;
							case 27:
								cardname = "闪电";
								break;
							case 28:
								cardname = "武器";
								break;
							case 29:
								cardname = "防具";
								break;
							case 30:
								cardname = "防御马";
								break;
							case 31:
								cardname = "攻击马";
								break;
							default:
								cardname = "手牌";
							}
							// hand cards taken between two computer players stay hidden
							if (cTargetCardId > 20 || user.seat == 1 || crtSeat == 1) {
								liststr = "拿走了" + state.players[crtSeat].name
										+ "的" + cardname;
								engine.addHeroMessageFull(user.seat, crtSeat,
										liststr, false, TargetCardId, "归心",
										"");
							} else {
								liststr = "拿走了" + state.players[crtSeat].name
										+ "的" + cardname;
								engine.addHeroMessageFull(user.seat, crtSeat,
										liststr, false, 0, "归心", "");
							}
							state.players[crtSeat].discardCard(cTargetCardId, "归心");
							user.addCard(TargetCardId);
							state.players[crtSeat].setSelectState("");
						}
					}
				}
				crtSeat++;
				if (crtSeat > 8)
					crtSeat = 1;

			} while (crtSeat != lastSeat);
			user.faceDown = !user.faceDown;
			if (!user.faceDown)
				engine.addMessage(user.seat, 0, "翻面（正面朝上）");
			else
				engine.addMessage(user.seat, 0, "翻面（背面朝上）");
			// Waits one second after each activation.
			engine.skills.pauseWait(1000L);
		}
		return result;
	}


    // == Methods ==

    public final boolean activateSkill2(Player hero2)
    {
        // Count=5 per alive player, max 4 here
        int live2 = 0;

        for (int i = 1; i <= 8; ++i)
            if (!state.players[i].dead)
                live2 += 5;

        if (live2 >= 5)
            live2 = 4;

        state.candidateIds.clear();
        state.candidateSlots.clear();
        state.chosenIds.clear();
        state.extraIds.clear();
        state.drawPile.clear();
        state.spare.clear();

        engine.screen.leftSlots = new int[5];
        engine.screen.bottomCards = new int[2];

        for (int i = 0; i < live2; ++i)
        {
            int card = engine.skills.pickRandomCard();
            if (card > 0)
            {
                // Mark as candidate
                CardRegistry.deck[card].owner = -9;
                state.candidateIds.add(card);
                state.candidateSlots.add(0);

                engine.screen.leftSlots[i] = card;

                if (state.debug)
                    engine.addHeroMessage(hero2.seat, 0, "", false, card);
            }
        }

        if (state.candidateIds.size() == 0)
            return false;

        engine.addHeroMessageFull(hero2.seat, 0, "\u53d1\u52a8\u6280\u80fd\u3010\u6042\u6042\u3011", true, 0, "\u6042\u6042", "\u6042\u6042");

        int sel_card1, idx;

        if (hero2.seat == 1 && !state.autoPlay)
        {
            engine.screen.skillName   = "";
            engine.screen.promptLevel  = 0;
            engine.screen.promptMode   = 0;

            // "Put the two cards to obtain on top, the rest at the bottom"
            engine.askChoice("请将要获得的两张牌置于牌顶，其余的置于牌底");

            if (!state.confirmed)
                return false;

            engine.screen.skillName   = "";
            engine.screen.promptLevel  = 0;
            engine.screen.promptMode   = 0;
        }
        else
        {
            // target
            String s_faction = state.sideState;

            int    target_seat;

            if (state.mode == 33)
            {
                target_seat = engine.roles.pickNextActor(s_faction);
                if (target_seat == 0)
                {
                    String target_faction = (s_faction == "Cold") ? "Warm":"Cold";
                    target_seat = engine.roles.pickNextActor(target_faction);
                }
            }
            else
            if (state.mode == 90)
            {
                int a_seat = hero2.seat;

                target_seat = 0;
                if (engine.roles.state.postDeathPhase)
                {
                    // Next living seat in turn order
                    target_seat = a_seat + 1;
                    if (target_seat > 8)
                        target_seat = 1;

                    while (target_seat != a_seat && engine.roles.state.players[target_seat].dead)
                    {
                        ++target_seat;
                        if (target_seat > 8)
                            target_seat = 1;
                    }
                }
                else
                {
                    if (a_seat ==  engine.roles.state.lordSeat)
                    {
                        if (engine.roles.state.lastSeat ==  engine.roles.state.seatA)
                        {
                            target_seat = engine.roles.state.seatB;
                        }
                        else
                        if (engine.roles.state.lastSeat ==  engine.roles.state.seatC)
                        {
                            target_seat = engine.roles.state.seatA;
                        }
                        else
                        if (engine.roles.state.lastSeat ==  engine.roles.state.seatB)
                        {
                            target_seat = engine.roles.state.seatC;
                        }
                    }
                    else
                    {
                        target_seat = engine.roles.state.lordSeat;
                    }

                    // Skip dead seats and the leader's seat
                    if (engine.roles.state.players[target_seat].dead && target_seat != engine.roles.state.lordSeat)
                    {
                        int temp_seat = target_seat + 1;
                        if (temp_seat > 8)
                            temp_seat = 1;

                        while (temp_seat != target_seat && (engine.roles.state.players[temp_seat].dead || temp_seat == engine.roles.state.lordSeat))
                        {
                            ++temp_seat;
                            if (temp_seat > 8)
                                temp_seat = 1;
                        }
                        target_seat = temp_seat;
                    }
                }
            }
            else
            {
                target_seat = engine.roles.nextAliveSeat(hero2.seat);
            }
            Player hero22 = state.players[target_seat];

            boolean ok0 = false;
            boolean ok2 = false;
            boolean ok3 = false;

            // Cards chosen so far, for either hero
            int picked_count = 0;

            int sel_result;
            int sel_result3;

            selection:
            {
                // 1. Own lightning slot
                if (hero2.lightningSlot > 0)
                {
                    ok0 = true;

                    idx = engine.skills.indexByTextAndType(state.candidateIds, state.candidateSlots, "", "", "");
                    if (idx < 0) idx = engine.skills.indexByTextAndType(state.candidateIds, state.candidateSlots, "", "", "");
                    if (idx < 0) idx = engine.skills.indexByText(state.candidateIds, state.candidateSlots, "");
                    if (idx < 0) idx = engine.skills.indexByTypeRange(state.candidateIds, state.candidateSlots, "", 1, 1);
                    if (idx < 0) idx = engine.skills.indexByTypeRange(state.candidateIds, state.candidateSlots, "", 10, 13);
                    if (idx < 0) idx = engine.skills.indexByTextPair(state.candidateIds, state.candidateSlots, "", "");

                    if (idx < 0)
                        break selection;

                    sel_card1 = state.candidateIds.get(idx);
                    state.chosenIds.add(sel_card1);
                    state.candidateSlots.set(idx, hero2.seat);

                    picked_count = 1;
                }

                // 2. Own break slot
                if (hero2.supplyShortageSlot > 0 && picked_count < live2)
                {
                    ok2 = true;

                    idx = engine.skills.indexByText(state.candidateIds, state.candidateSlots, "");
                    if (idx < 0)
                        idx = engine.skills.pickRandomFree(state.candidateSlots);
                    else
                        ok2 = false;

                    if (idx >= 0)
                    {
                        sel_card1 = state.candidateIds.get(idx);
                        state.chosenIds.add(sel_card1);
                        state.candidateSlots.set(idx, hero2.seat);
                        picked_count++;
                    }
                }

                // 3. Own attack uses
                if (hero2.indulgenceSlot > 0 && picked_count < live2)
                {
                    ok3 = true;

                    idx = engine.skills.indexByTextPair(state.candidateIds, state.candidateSlots, "", "");
                    if (idx < 0)
                        idx = engine.skills.indexByTextPair(state.candidateIds, state.candidateSlots, "", "");
                    if (idx < 0)
                        idx = engine.skills.indexByText(state.candidateIds, state.candidateSlots, "");
                    if (idx < 0)
                        idx = engine.skills.pickRandomFree(state.candidateSlots);
                    else
                        ok3 = false;

                    if (idx >= 0)
                    {
                        sel_card1 = state.candidateIds.get(idx);
                        state.chosenIds.add(sel_card1);
                        state.candidateSlots.set(idx, hero2.seat);
                        picked_count++;
                    }
                }

                // 4. Own request for 1 card
                if (hero2.poisoned && picked_count < live2)
                {
                    idx = engine.skills.indexByTextAndType(state.candidateIds, state.candidateSlots, "", "", "");
                    if (idx < 0) idx = engine.skills.indexByTextAndType(state.candidateIds, state.candidateSlots, "", "", "");
                    if (idx < 0) idx = engine.skills.indexByText(state.candidateIds, state.candidateSlots, "");
                    if (idx < 0) idx = engine.skills.indexByTextPair(state.candidateIds, state.candidateSlots, "", "");

                    if (idx < 0)
                    {
                        // At 1 HP with no fitting card: stop choosing
                        if (hero2.hp == 1)
                            break selection;

                        idx = engine.skills.pickRandomFree(state.candidateSlots); // take any card
                    }
                    if (idx >= 0)
                    {
                        sel_card1 = state.candidateIds.get(idx);
                        state.chosenIds.add(sel_card1);
                        state.candidateSlots.set(idx, hero2.seat);
                        picked_count++;
                    }
                }

                // 5. Target's lightning slot
                if (!ok0 && hero22.lightningSlot > 0)
                    ok0 = true;

                if (ok0 && (hero22.supplyShortageSlot == 0 && picked_count + 2 < live2 || hero22.supplyShortageSlot > 0 && picked_count < live2))
                {
                    if (engine.skills.canAttack(hero2, hero22))
                    {
                        idx = engine.skills.indexByTypeRange(state.candidateIds, state.candidateSlots, "", 2, 9);
                    }
                    else
                    {
                        idx = engine.skills.indexByTextAndType(state.candidateIds, state.candidateSlots, "", "", "");
                        if (idx < 0) idx = engine.skills.indexByTextAndType(state.candidateIds, state.candidateSlots, "", "", "");
                        if (idx < 0) idx = engine.skills.indexByText(state.candidateIds, state.candidateSlots, "");
                        if (idx < 0) idx = engine.skills.indexByTypeRange(state.candidateIds, state.candidateSlots, "", 1, 1);
                        if (idx < 0) idx = engine.skills.indexByTypeRange(state.candidateIds, state.candidateSlots, "", 10, 13);
                        if (idx < 0) idx = engine.skills.indexByTextPair(state.candidateIds, state.candidateSlots, "", "");
                    }
                    if (idx >= 0)
                    {
                        sel_card1 = state.candidateIds.get(idx);
                        state.extraIds.add(sel_card1);
                        state.candidateSlots.set(idx, hero2.seat);
                        picked_count++;
                    }
                }

                // 6. Target's break slot
                if (hero22.supplyShortageSlot > 0 && picked_count < live2)
                {
                    if (!engine.skills.canAttack(hero2, hero22))
                    {
                        idx = engine.skills.indexByText(state.candidateIds, state.candidateSlots, "");
                        if (idx < 0)
                            idx = engine.skills.indexByText(state.candidateIds, state.candidateSlots, "");
                        if (idx < 0)
                            idx = engine.skills.indexByTextPair(state.candidateIds, state.candidateSlots, "", "");
                    }
                    else
                    {
                        idx = engine.skills.indexByText(state.candidateIds, state.candidateSlots, "");
                    }
                    if (idx >= 0)
                    {
                        sel_card1 = state.candidateIds.get(idx);
                        state.extraIds.add(sel_card1);
                        state.candidateSlots.set(idx, hero2.seat);
                        picked_count++;
                    }
                }

                // 7. Target's attack uses
                if (hero22.indulgenceSlot > 0 && (hero22.supplyShortageSlot == 0 && picked_count + 2 < live2 || hero22.supplyShortageSlot > 0 && picked_count < live2))
                {
                    if (engine.skills.canAttack(hero2, hero22))
                    {
                        idx = engine.skills.indexByTextPair(state.candidateIds, state.candidateSlots, "", "");
                        if (idx < 0)
                            idx = engine.skills.indexByTextPair(state.candidateIds, state.candidateSlots, "", "");
                        if (idx < 0)
                            idx = engine.skills.indexByTextPair(state.candidateIds, state.candidateSlots, "", "");
                        if (idx < 0)
                            idx = engine.skills.indexByText(state.candidateIds, state.candidateSlots, "");
                    }
                    else
                    {
                        idx = engine.skills.indexByTextPair(state.candidateIds, state.candidateSlots, "", "");
                        if (idx < 0)
                            idx = engine.skills.indexByTextPair(state.candidateIds, state.candidateSlots, "", "");
                        if (idx < 0)
                            idx = engine.skills.indexByText(state.candidateIds, state.candidateSlots, "");
                    }
                    if (idx >= 0)
                    {
                        sel_card1 = state.candidateIds.get(idx);
                        state.extraIds.add(sel_card1);
                        state.candidateSlots.set(idx, hero2.seat);
                        picked_count++;
                    }
                }

                // 8. Target's request for 1 card
                if (hero22.poisoned && (hero22.supplyShortageSlot == 0 && picked_count + 2 < live2 || hero22.supplyShortageSlot > 0 && picked_count < live2))
                {
                    if (engine.skills.canAttack(hero2, hero22))
                    {
                        idx = engine.skills.indexByText(state.candidateIds, state.candidateSlots, "");
                    }
                    else
                    {
                        idx = engine.skills.indexByTextAndType(state.candidateIds, state.candidateSlots, "", "", "");
                        if (idx < 0) idx = engine.skills.indexByTextAndType(state.candidateIds, state.candidateSlots, "", "", "");
                        if (idx < 0) idx = engine.skills.indexByText(state.candidateIds, state.candidateSlots, "");
                        if (idx < 0) idx = engine.skills.indexByTextPair(state.candidateIds, state.candidateSlots, "", "");
                    }
                    if (idx >= 0)
                    {
                        sel_card1 = state.candidateIds.get(idx);
                        state.extraIds.add(sel_card1);
                        state.candidateSlots.set(idx, hero22.seat);
                        picked_count++;
                    }
                }

                // 9. Up to two more cards for this hero
                if (!ok2 && picked_count < live2)
                {
                    if (hero2.maxHp > hero2.hp)
                    {
                        sel_result = engine.skills.indexByText(state.candidateIds, state.candidateSlots, "");
                        if (sel_result >= 0)
                        {
                            sel_card1 = state.candidateIds.get(sel_result);
                            state.chosenIds.add(sel_card1);
                            state.candidateSlots.set(sel_result, hero2.seat);

                            sel_result3 = 1;
                        }
                        else
                        {
                            sel_result3 = 0;
                        }
                    }
                    else
                    {
                        sel_result3 = 0;
                    }

                    if (hero2.maxHp > hero2.hp + 1 && sel_result3 < 2)
                    {
                        sel_result = engine.skills.indexByText(state.candidateIds, state.candidateSlots, "");
                        if (sel_result >= 0)
                        {
                            sel_card1 = state.candidateIds.get(sel_result);
                            state.chosenIds.add(sel_card1);
                            state.candidateSlots.set(sel_result, hero2.seat);

                            sel_result3 ++;
                        }
                    }

                    if (engine.skills.canTarget(hero2) && sel_result3 < 2)
                    {
                        sel_result = engine.skills.indexByText(state.candidateIds, state.candidateSlots, "");
                        if (sel_result < 0)
                            sel_result = engine.skills.indexByText(state.candidateIds, state.candidateSlots, "");

                        if (sel_result >= 0)
                        {
                            sel_card1 = state.candidateIds.get(sel_result);
                            state.chosenIds.add(sel_card1);
                            state.candidateSlots.set(sel_result, hero2.seat);

                            sel_result3++;
                        }
                    }

                    if (ok3 && sel_result3 < 2)
                    {
                        sel_result = engine.skills.indexByText(state.candidateIds, state.candidateSlots, "");
                        if (sel_result >= 0)
                        {
                            sel_card1 = state.candidateIds.get(sel_result);
                            state.chosenIds.add(sel_card1);
                            state.candidateSlots.set(sel_result, hero2.seat);

                            sel_result3++;
                        }
                    }

                    if (ok3 && sel_result3 < 2)
                    {
                        sel_result = engine.skills.indexByText(state.candidateIds, state.candidateSlots, "");
                        if (sel_result >= 0)
                        {
                            sel_card1 = state.candidateIds.get(sel_result);
                            state.chosenIds.add(sel_card1);
                            state.candidateSlots.set(sel_result, hero2.seat);

                            sel_result3++;
                        }
                    }

                    if (ok3 && sel_result3 < 2)
                    {
                        sel_result = engine.skills.indexByText(state.candidateIds, state.candidateSlots, "");
                        if (sel_result >= 0)
                        {
                            sel_card1 = state.candidateIds.get(sel_result);
                            state.chosenIds.add(sel_card1);
                            state.candidateSlots.set(sel_result, hero2.seat);

                            sel_result3++;
                        }
                    }

                    if (!ok3 && sel_result3 < 2)
                    {
                        sel_result = engine.skills.indexByText(state.candidateIds, state.candidateSlots, "");
                        if (sel_result >= 0)
                        {
                            sel_card1 = state.candidateIds.get(sel_result);
                            state.chosenIds.add(sel_card1);
                            state.candidateSlots.set(sel_result, hero2.seat);

                            sel_result3++;
                        }
                    }

                    if (sel_result3 < 2)
                    {
                        sel_result = engine.skills.pickRandomFree(state.candidateSlots);
                        if (sel_result >= 0)
                        {
                            sel_card1 = state.candidateIds.get(sel_result);
                            state.chosenIds.add(sel_card1);
                            state.candidateSlots.set(sel_result, hero2.seat);

                            sel_result3++;
                        }
                    }

                    if (sel_result3 < 2)
                    {
                        sel_result = engine.skills.pickRandomFree(state.candidateSlots);
                        if (sel_result >= 0)
                        {
                            sel_card1 = state.candidateIds.get(sel_result);
                            state.chosenIds.add(sel_card1);
                            state.candidateSlots.set(sel_result, hero2.seat);
                        }
                    }
                }
            }

            if (state.chosenIds.size() > 0)
            {
                for (int i = 0; i < state.chosenIds.size(); ++i)
                {
                    state.drawPile.add(state.chosenIds.get(i));

                    if (state.debug)
                        engine.addHeroMessage(hero2.seat, 0, "", false, state.chosenIds.get(i));
                }
            }
            if (state.extraIds.size() > 0)
            {
                for (int i = 0; i < state.extraIds.size(); ++i)
                {
                    state.drawPile.add(state.extraIds.get(i));

                    if (state.debug)
                        engine.addHeroMessage(hero2.seat, 0, "", false, state.extraIds.get(i));
                }
            }
        }

        if (state.drawPile.size() > 0)
        {
            engine.addMessageWithFlag(hero2.seat, 0, "" + state.drawPile.size() + "", true);

            for (int i = 0; i < state.drawPile.size(); ++i)
            {
                if (state.debug)
                    engine.addHeroMessage(hero2.seat, 0, "", false, state.drawPile.get(i));
            }
        }

        int live3 = live2 - state.drawPile.size();

        if (live3 > 0)
        {
            engine.addMessageWithFlag(hero2.seat, 0, "" + live3 + "", true);
        }

        // Reset
        for (int i = 0; i < state.candidateIds.size(); ++i)
        {
            int card = state.candidateIds.get(i);

            CardRegistry.deck[card].owner = 0;
        }

        return true;
    }


  public final boolean drawSkillCards(Player player) {
    int count = 0;
    int j;
    for (j = 1; j <= 8; j++) {
      if (!this.state.players[j].dead)
        count += 5; 
    } 
    if (count >= 0) {
      j = player.maxHp - player.hp;
      count = (j > 5) ? 5 : j;
    } 
    this.state.candidateIds.clear();
    this.state.candidateSlots.clear();
    this.state.chosenIds.clear();
    this.state.extraIds.clear();
    this.state.drawPile.clear();
    this.state.spare.clear();
    this.engine.screen.leftSlots = new int[5];
    this.engine.screen.bottomCards = new int[0];
    for (j = 0; j < count; j++) {
      int card = this.engine.skills.pickRandomCard();
      if (card > 0) {
        CardRegistry.deck[card].owner = -9;
        this.state.candidateIds.add(Integer.valueOf(card));
        this.state.candidateSlots.add(Integer.valueOf(0));
        this.engine.screen.leftSlots[j] = card;
        if (this.state.debug)
          this.engine.addHeroMessage(player.seat, 0, "", false, card); 
      } 
    } 
    if (this.state.candidateIds.size() == 0)
      return false; 
    this.engine.addHeroMessageFull(player.seat, 0, "发动技能【秘计】", true, 0, "", "");
    if (player.seat == 1 && !this.state.autoPlay) {
      this.engine.screen.skillName = "";
      this.engine.screen.promptLevel = 0;
      this.engine.screen.promptMode = 0;
      this.engine.askChoice("请尽情观看牌堆顶上的牌");
      if (!this.state.confirmed) {}
      this.engine.screen.skillName = "";
      this.engine.screen.promptLevel = 0;
      this.engine.screen.promptMode = 0;
    } else {
      int seat;
      String str = this.state.cardName;
      if (this.state.mode == 33) {
        seat = this.engine.roles.pickNextActor(str);
        if (seat == 0) {
          String other;
          if (str == "Cold") {
            other = "Warm";
          } else {
            other = "Cold";
          } 
          seat = this.engine.roles.pickNextActor(other);
        } 
      } else if (this.state.mode == 90) {
        seat = 0;
        if (this.engine.roles.state.postDeathPhase) {
          // next living seat after the player's own
          seat = player.seat + 1;
          if (seat > 8)
            seat = 1; 
          while (seat != player.seat && this.engine.roles.state.players[seat].dead) {
            if (++seat > 8)
              seat = 1; 
          } 
        } else {
          if (player.seat == this.engine.roles.state.activeSeat) {
            if (this.engine.roles.state.lastSeat == this.engine.roles.state.seatA) {
              seat = this.engine.roles.state.seatB;
            } else if (this.engine.roles.state.lastSeat == this.engine.roles.state.seatC) {
              seat = this.engine.roles.state.seatA;
            } else if (this.engine.roles.state.lastSeat == this.engine.roles.state.seatB) {
              seat = this.engine.roles.state.seatC;
            } 
          } else {
            seat = this.engine.roles.state.activeSeat;
          } 
          if (this.engine.roles.state.players[seat].dead && seat != this.engine.roles.state.activeSeat) {
            // skip dead seats and the active seat
            int next = seat + 1;
            if (next > 8)
              next = 1; 
            while (next != seat && (this.engine.roles.state.players[next].dead || next == this.engine.roles.state.activeSeat)) {
              if (++next > 8)
                next = 1; 
            } 
            seat = next;
          } 
        } 
      } else {
        seat = this.engine.roles.nextAliveSeat(player.seat);
      } 
      Player target = this.state.players[seat];
      // leaving this block ends the picking early
      pick: {
        boolean selfLightning;
        int taken;
        if (player.lightningSlot > 0) {
          selfLightning = true;
          int index = ActionEvaluator.indexByTextAndType(this.state.candidateIds, this.state.candidateSlots, "", "", "");
          if (index < 0)
            index = ActionEvaluator.indexByTextAndType(this.state.candidateIds, this.state.candidateSlots, "", "", ""); 
          if (index < 0)
            index = ActionEvaluator.indexByText(this.state.candidateIds, this.state.candidateSlots, ""); 
          if (index < 0)
            index = ActionEvaluator.indexByTypeRange(this.state.candidateIds, this.state.candidateSlots, "", 1, 1); 
          if (index < 0)
            index = ActionEvaluator.indexByTypeRange(this.state.candidateIds, this.state.candidateSlots, "", 10, 13); 
          if (index < 0)
            index = ActionEvaluator.indexByTextPair(this.state.candidateIds, this.state.candidateSlots, "", ""); 
          if (index < 0)
            break pick; 
          int card = ((Integer)this.state.candidateIds.get(index)).intValue();
          this.state.chosenIds.add(Integer.valueOf(card));
          this.state.candidateSlots.set(index, player.seat);
          taken = 1;
        } else {
          selfLightning = false;
          taken = 0;
        } 
        boolean breakFallback;
        if (player.supplyShortageSlot > 0 && taken < count) {
          breakFallback = true;
          int index = ActionEvaluator.indexByText(this.state.candidateIds, this.state.candidateSlots, "");
          if (index < 0) {
            index = ActionEvaluator.pickRandomFree(this.state.candidateSlots);
          } else {
            breakFallback = false;
          } 
          if (index >= 0) {
            int card = ((Integer)this.state.candidateIds.get(index)).intValue();
            this.state.chosenIds.add(Integer.valueOf(card));
            this.state.candidateSlots.set(index, player.seat);
            taken++;
          } 
        } else {
          breakFallback = false;
        } 
        boolean attackFallback;
        if (player.indulgenceSlot > 0 && taken < count) {
          attackFallback = true;
          int index = ActionEvaluator.indexByTextPair(this.state.candidateIds, this.state.candidateSlots, "", "");
          if (index < 0)
            index = ActionEvaluator.indexByTextPair(this.state.candidateIds, this.state.candidateSlots, "", ""); 
          if (index < 0)
            index = ActionEvaluator.indexByText(this.state.candidateIds, this.state.candidateSlots, ""); 
          if (index < 0) {
            index = ActionEvaluator.pickRandomFree(this.state.candidateSlots);
          } else {
            attackFallback = false;
          } 
          if (index >= 0) {
            int card = ((Integer)this.state.candidateIds.get(index)).intValue();
            this.state.chosenIds.add(Integer.valueOf(card));
            this.state.candidateSlots.set(index, player.seat);
            taken++;
          } 
        } else {
          attackFallback = false;
        } 
        if (player.poisoned && taken < count) {
          int index = ActionEvaluator.indexByTextAndType(this.state.candidateIds, this.state.candidateSlots, "", "", "");
          if (index < 0)
            index = ActionEvaluator.indexByTextAndType(this.state.candidateIds, this.state.candidateSlots, "", "", ""); 
          if (index < 0)
            index = ActionEvaluator.indexByText(this.state.candidateIds, this.state.candidateSlots, ""); 
          if (index < 0)
            index = ActionEvaluator.indexByTextPair(this.state.candidateIds, this.state.candidateSlots, "", ""); 
          if (index < 0) {
            if (player.hp == 1)
              break pick; 
            index = ActionEvaluator.pickRandomFree(this.state.candidateSlots);
          } 
          if (index >= 0) {
            int card = ((Integer)this.state.candidateIds.get(index)).intValue();
            this.state.chosenIds.add(Integer.valueOf(card));
            this.state.candidateSlots.set(index, player.seat);
            taken++;
          } 
        } 
        if ((selfLightning || target.lightningSlot > 0) && ((target.supplyShortageSlot == 0 && taken + 2 < count) || (target.supplyShortageSlot > 0 && taken < count))) {
          int index;
          if (this.engine.skills.canAttack(player, target)) {
            index = ActionEvaluator.indexByTypeRange(this.state.candidateIds, this.state.candidateSlots, "", 2, 9);
          } else {
            index = ActionEvaluator.indexByTextAndType(this.state.candidateIds, this.state.candidateSlots, "", "", "");
            if (index < 0)
              index = ActionEvaluator.indexByTextAndType(this.state.candidateIds, this.state.candidateSlots, "", "", ""); 
            if (index < 0)
              index = ActionEvaluator.indexByText(this.state.candidateIds, this.state.candidateSlots, ""); 
            if (index < 0)
              index = ActionEvaluator.indexByTypeRange(this.state.candidateIds, this.state.candidateSlots, "", 1, 1); 
            if (index < 0)
              index = ActionEvaluator.indexByTypeRange(this.state.candidateIds, this.state.candidateSlots, "", 10, 13); 
            if (index < 0)
              index = ActionEvaluator.indexByTextPair(this.state.candidateIds, this.state.candidateSlots, "", ""); 
          } 
          if (index >= 0) {
            int card = ((Integer)this.state.candidateIds.get(index)).intValue();
            this.state.extraIds.add(Integer.valueOf(card));
            this.state.candidateSlots.set(index, player.seat);
            taken++;
          } 
        } 
        if (target.supplyShortageSlot > 0 && taken < count) {
          int index;
          if (!this.engine.skills.canAttack(player, target)) {
            index = ActionEvaluator.indexByText(this.state.candidateIds, this.state.candidateSlots, "");
            if (index < 0)
              index = ActionEvaluator.indexByText(this.state.candidateIds, this.state.candidateSlots, ""); 
            if (index < 0)
              index = ActionEvaluator.indexByTextPair(this.state.candidateIds, this.state.candidateSlots, "", ""); 
          } else {
            index = ActionEvaluator.indexByText(this.state.candidateIds, this.state.candidateSlots, "");
          } 
          if (index >= 0) {
            int card = ((Integer)this.state.candidateIds.get(index)).intValue();
            this.state.extraIds.add(Integer.valueOf(card));
            this.state.candidateSlots.set(index, player.seat);
            taken++;
          } 
        } 
        if (target.indulgenceSlot > 0 && ((target.supplyShortageSlot == 0 && taken + 2 < count) || (target.supplyShortageSlot > 0 && taken < count))) {
          int index;
          if (this.engine.skills.canAttack(player, target)) {
            index = ActionEvaluator.indexByTextPair(this.state.candidateIds, this.state.candidateSlots, "", "");
            if (index < 0)
              index = ActionEvaluator.indexByTextPair(this.state.candidateIds, this.state.candidateSlots, "", ""); 
            if (index < 0)
              index = ActionEvaluator.indexByTextPair(this.state.candidateIds, this.state.candidateSlots, "", ""); 
            if (index < 0)
              index = ActionEvaluator.indexByText(this.state.candidateIds, this.state.candidateSlots, ""); 
          } else {
            index = ActionEvaluator.indexByTextPair(this.state.candidateIds, this.state.candidateSlots, "", "");
            if (index < 0)
              index = ActionEvaluator.indexByTextPair(this.state.candidateIds, this.state.candidateSlots, "", ""); 
            if (index < 0)
              index = ActionEvaluator.indexByText(this.state.candidateIds, this.state.candidateSlots, ""); 
          } 
          if (index >= 0) {
            int card = ((Integer)this.state.candidateIds.get(index)).intValue();
            this.state.extraIds.add(Integer.valueOf(card));
            this.state.candidateSlots.set(index, player.seat);
            taken++;
          } 
        } 
        if (target.poisoned && ((target.supplyShortageSlot == 0 && taken + 2 < count) || (target.supplyShortageSlot > 0 && taken < count))) {
          int index;
          if (this.engine.skills.canAttack(player, target)) {
            index = ActionEvaluator.indexByText(this.state.candidateIds, this.state.candidateSlots, "");
          } else {
            index = ActionEvaluator.indexByTextAndType(this.state.candidateIds, this.state.candidateSlots, "", "", "");
            if (index < 0)
              index = ActionEvaluator.indexByTextAndType(this.state.candidateIds, this.state.candidateSlots, "", "", ""); 
            if (index < 0)
              index = ActionEvaluator.indexByText(this.state.candidateIds, this.state.candidateSlots, ""); 
            if (index < 0)
              index = ActionEvaluator.indexByTextPair(this.state.candidateIds, this.state.candidateSlots, "", ""); 
          } 
          if (index >= 0) {
            int card = ((Integer)this.state.candidateIds.get(index)).intValue();
            this.state.extraIds.add(Integer.valueOf(card));
            this.state.candidateSlots.set(index, target.seat);
            taken++;
          } 
        } 
        if (!breakFallback && taken < count) {
          // up to two more cards for the player
          int extra;
          if (player.maxHp > player.hp) {
            int index = ActionEvaluator.indexByText(this.state.candidateIds, this.state.candidateSlots, "");
            if (index >= 0) {
              int card = ((Integer)this.state.candidateIds.get(index)).intValue();
              this.state.chosenIds.add(Integer.valueOf(card));
              this.state.candidateSlots.set(index, player.seat);
              extra = 1;
            } else {
              extra = 0;
            } 
          } else {
            extra = 0;
          } 
          if (player.maxHp > player.hp + 1 && extra < 2) {
            int index = ActionEvaluator.indexByText(this.state.candidateIds, this.state.candidateSlots, "");
            if (index >= 0) {
              int card = ((Integer)this.state.candidateIds.get(index)).intValue();
              this.state.chosenIds.add(Integer.valueOf(card));
              this.state.candidateSlots.set(index, player.seat);
              extra++;
            } 
          } 
          if (this.engine.skills.canTarget(player) && extra < 2) {
            int index = ActionEvaluator.indexByText(this.state.candidateIds, this.state.candidateSlots, "");
            if (index < 0)
              index = ActionEvaluator.indexByText(this.state.candidateIds, this.state.candidateSlots, ""); 
            if (index >= 0) {
              int card = ((Integer)this.state.candidateIds.get(index)).intValue();
              this.state.chosenIds.add(Integer.valueOf(card));
              this.state.candidateSlots.set(index, player.seat);
              extra++;
            } 
          } 
          if (attackFallback && extra < 2) {
            int index = ActionEvaluator.indexByText(this.state.candidateIds, this.state.candidateSlots, "");
            if (index >= 0) {
              int card = ((Integer)this.state.candidateIds.get(index)).intValue();
              this.state.chosenIds.add(Integer.valueOf(card));
              this.state.candidateSlots.set(index, player.seat);
              extra++;
            } 
          } 
          if (attackFallback && extra < 2) {
            int index = ActionEvaluator.indexByText(this.state.candidateIds, this.state.candidateSlots, "");
            if (index >= 0) {
              int card = ((Integer)this.state.candidateIds.get(index)).intValue();
              this.state.chosenIds.add(Integer.valueOf(card));
              this.state.candidateSlots.set(index, player.seat);
              extra++;
            } 
          } 
          if (attackFallback && extra < 2) {
            int index = ActionEvaluator.indexByText(this.state.candidateIds, this.state.candidateSlots, "");
            if (index >= 0) {
              int card = ((Integer)this.state.candidateIds.get(index)).intValue();
              this.state.chosenIds.add(Integer.valueOf(card));
              this.state.candidateSlots.set(index, player.seat);
              extra++;
            } 
          } 
          if (!attackFallback && extra < 2) {
            int index = ActionEvaluator.indexByText(this.state.candidateIds, this.state.candidateSlots, "");
            if (index >= 0) {
              int card = ((Integer)this.state.candidateIds.get(index)).intValue();
              this.state.chosenIds.add(Integer.valueOf(card));
              this.state.candidateSlots.set(index, player.seat);
              extra++;
            } 
          } 
          if (extra < 2) {
            int index = ActionEvaluator.pickRandomFree(this.state.candidateSlots);
            if (index >= 0) {
              int card = ((Integer)this.state.candidateIds.get(index)).intValue();
              this.state.chosenIds.add(Integer.valueOf(card));
              this.state.candidateSlots.set(index, player.seat);
              extra++;
            } 
          } 
          if (extra < 2) {
            int index = ActionEvaluator.pickRandomFree(this.state.candidateSlots);
            if (index >= 0) {
              int card = ((Integer)this.state.candidateIds.get(index)).intValue();
              this.state.chosenIds.add(Integer.valueOf(card));
              this.state.candidateSlots.set(index, player.seat);
            } 
          } 
        } 
      } 
      if (this.state.chosenIds.size() > 0)
        for (j = 0; j < this.state.chosenIds.size(); j++) {
          this.state.drawPile.add((Integer)this.state.chosenIds.get(j));
          if (this.state.debug)
            this.engine.addHeroMessage(player.seat, 0, "", false, ((Integer)this.state.chosenIds.get(j)).intValue()); 
        }  
      if (this.state.extraIds.size() > 0)
        for (j = 0; j < this.state.extraIds.size(); j++) {
          this.state.drawPile.add((Integer)this.state.extraIds.get(j));
          if (this.state.debug)
            this.engine.addHeroMessage(player.seat, 0, "", false, ((Integer)this.state.extraIds.get(j)).intValue()); 
        }  
    } 
    if (this.state.drawPile.size() > 0) {
      this.engine.addMessageWithFlag(player.seat, 0, "" + this.state.drawPile.size() + "", true);
      for (j = 0; j < this.state.drawPile.size(); j++) {
        if (this.state.debug)
          this.engine.addHeroMessage(player.seat, 0, "", false, ((Integer)this.state.drawPile.get(j)).intValue()); 
      } 
    } 
    int i = count - this.state.drawPile.size();
    if (i > 0)
      this.engine.addMessageWithFlag(player.seat, 0, "" + i + "", true); 
    for (j = 0; j < this.state.candidateIds.size(); j++) {
      i = ((Integer)this.state.candidateIds.get(j)).intValue();
      CardRegistry.deck[i].owner = 0;
    } 
    return true;
  }

    /** 奸雄 */
    public final boolean drawCards(Player hero, GameState2 gs) {
        // With no damage cards to take, the skill can only draw one. AI and autoplay seats skip
        // the prompt.
        if (gs.ranks.size() == 0) {
            if (hero.seat != 1 || state.autoPlay) {
                // AI decides without asking
            } else {
                engine.askConfirm("是否摸一张牌？");
                if (!state.confirmed) return false;
            }
            engine.addHeroMessageFull(hero.seat, 0, "发动技能【奸雄】，摸一张牌", false, 0, "奸雄2", "奸雄2");
            hero.context.engine.skills.castSkills(hero, 1);
            return true;
        }
        // Only seat 1 off autoplay is prompted twice: first whether to use the skill, then which
        // reward. Cancelling the second draws one card.
        if (hero.seat == 1 && !state.autoPlay) {
            engine.askConfirm("是否发起奸雄？");
            if (!state.confirmed) return false;

            engine.askConfirm("确定:获得伤害牌  取消：摸一张牌");
            if (!state.confirmed) {
                engine.addHeroMessageFull(hero.seat, 0, "发动技能【奸雄】，摸一张牌", false, 0, "奸雄2", "奸雄2");
                hero.context.engine.skills.castSkills(hero, 1);
                return true;
            }
        }


        engine.addHeroMessageFull(hero.seat, 0, "发动技能【奸雄】，获得受伤害的牌", false, 0, "奸雄2", "奸雄2");
        // Walks the list by index, and ends after a 1 s pause once the index passes the end.
        for (int i = 0; gs.ranks.size() != 0; i++) {
            if (i >= gs.ranks.size()) {
                engine.skills.pauseWait(1000L);
                break;
            }
            int cardCode = gs.ranks.get(i);
            // Only positive codes whose registry owner is -1 are taken. This is the same marker
            // rebound and stripArmor set on freshly drawn cards.
            if (cardCode > 0 && CardRegistry.deck[cardCode].owner == -1) {
                hero.addCard(cardCode);
                engine.addHeroMessage(hero.seat, 0, "获得", false, cardCode);
            }

            // If the list has emptied during the loop, a single card is drawn instead.
            if (gs.ranks.size() == 0) {
                engine.addHeroMessageFull(hero.seat, 0, "发动技能【奸雄】，摸一张牌", false, 0, "奸雄2", "奸雄2");
                hero.context.engine.skills.castSkills(hero, 1);
                return true;
            }
        }

        return true;
    }


/*
 * Resolves a set of active and triggered hero skills for a card game with up to eight seats,
 * reading and changing the players in state.players, indexed 1 to 8. Every routine follows the
 * same path: it picks candidate seats, asks seat 1 through engine.askConfirm or engine.askChoice
 * when autoPlay is off, and otherwise decides by score or by rule. It then announces the skill
 * through engine messages and moves, discards or reveals cards. Prompt results come back in the
 * shared state.confirmed, state.pickIndex and state.selectedCard, so they must be read right
 * after each prompt. huaiyi chains into hynp once per discarded card and then into hylt.
 */
	/**
	 * 横征：从起始座位开始，依次拿走其他角色各一张牌，最多重复 x 次。
	 */
	public final boolean gg(Player src, Player pvtTarget, int x) {
		// Becomes true once any round runs, even if no card was taken in that round.
		boolean success = false;
		int allTimes = 0;
		boolean loopActionGo = true;
		// Each pass is one full lap of taking; any refusal ends the whole loop, not just that
		// round.
		while (allTimes < x && loopActionGo) {
			loopActionGo = true;
			// The AI level is read again every round and only matters for seats other than an
			// interactive seat 1.
			int i = engine.skills.countAlive();
			// Seat 1 is stopped here by the game-level counters before any prompt is shown.
			if (src.seat == 1) {
				if ((game.chanceValue <= 0 && game.holidayCode != 1224)
						|| game.cheatFlag != 0) {
					loopActionGo = false;
				}
			}
			if (loopActionGo) {
				if (src.seat == 1 && !state.autoPlay) {
					engine.askConfirm("是否发动技能【横征】？");
					if (!state.confirmed) {
						loopActionGo = false;
					}
				} else if (i < 3 && !src.faceDown) {
					loopActionGo = false;
				}
			}
			if (loopActionGo) {
				int startPos;
				// The lap starts at the given target, or at the seat whose turn it is when no
				// target is given.
				if (pvtTarget == null)
					startPos = state.currentSeat;
				else
					startPos = pvtTarget.seat;
				engine.addHeroMessageFull(src.seat, 0, "发动技能【横征】", false, 0, "横征", "横征");
				int k = startPos;
				while (true) {
					// Dead players and the user are skipped, but k still advances, so every seat
					// is visited exactly once per lap.
					if (k != src.seat && !state.players[k].dead) {
						// A result of 0 or less means nothing is taken from this player.
						int in = engine.skills.getDistance(src, state.players[k]);
						if (in > 0) {
							state.players[k].setSelectState("顺");
							// 32 表示从手牌中随机取一张
							if (in == 32) {
								in = ActionEvaluator.random.nextInt(state.players[k]
										.getCardCount()) + 1;
							}
							// The card id is read before discardCard removes it, because the same
							// id is then handed to src.
							int out = state.players[k].getCardAt(in);
							String kind = "手牌";
							if (in == 28)
								kind = "武器";
							else if (in == 29)
								kind = "防具";
							else if (in == 30)
								kind = "防御马";
							else if (in == 31)
								kind = "攻击马";
							else if (in == 27)
								kind = "闪电";
							else if (in == 26)
								kind = "乐";
							else if (in == 22)
								kind = "断";
							// 与人类玩家无关时不公开所拿的手牌
							if (in <= 20 && src.seat != 1 && k != 1) {
								engine.addHeroMessageFull(src.seat, k,
										"拿走了" + state.players[k].name + "的" + kind, false,
										0, "横征", "");
							} else
								engine.addHeroMessageFull(src.seat, k,
										"拿走了" + state.players[k].name + "的" + kind, false,
										out, "横征", "");
							// Discarding from the victim and then adding to src moves the card
							// between the two players.
							state.players[k].discardCard(in, "归心");
							src.addCard(out);
							state.players[k].setSelectState("");
						}
					}

					// Seats wrap from 8 back to 1, and the lap stops on returning to startPos.
					k++;
					if (k > 8)
						k = 1;
					if (k == startPos)
						break;
				}
				src.faceDown = !src.faceDown;
				if (!src.faceDown) {
				}
				engine.skills.pauseWait(1000L);
				success = true;
			}
			allTimes++;

		}
		return success;
	}
	
	
	public final boolean gongqi(Player src) {
		// The chosen seat is stored here, so the boolean result is true only for odd seats: seat 3
		// gives true and seat 4 gives false.
		int result = 0;
		boolean loopActionGo = false;
		int needExecuteSkill = 0;

		GameState2 gqCard2 = new GameState2();
		String kind = "";
		int bestCardCount = 999;
		state.activeSeat = src.seat;

		gqCard2.reset();
		int selectedCardCount = 0;
		needExecuteSkill = 0;
		// Every living non-user with cards is counted and marked selectable, but only those that
		// pass isTarget are scored for the AI.
		for (int k = 1; k <= 8; k++) {
			if (k != src.seat) {
				if (state.players[k].totalCardCount() != 0 && !state.players[k].dead) {
					if (engine.skills.canReach(src, state.players[k])) {
						// 手牌少、失血多的优先，主公再优先
						int score = state.players[k].getCardCount()
								- ((state.players[k].maxHp - state.players[k].hp) << 1);
						if (state.players[k].role == "主公")
							score -= 2;
						if (score < bestCardCount) {
							needExecuteSkill = k;
							bestCardCount = score;
						}
					}
					state.players[k].priority = 1;
					selectedCardCount++;
				}
			}
		}
		// If no other player holds a card, the skill fails before any prompt appears.
		if (selectedCardCount == 0)
			return false;
		if (src.seat == 1 && !state.autoPlay) {
			engine.screen.skillName = "弓骑";
			engine.askChoice("请选择弓骑弃牌的角色");

			if (!state.confirmed)
				return false;
			// The user's choice replaces the AI's pick; a cancelled prompt returns false.
			needExecuteSkill = state.pickIndex;
		} else
			kind = src.label;
		// An AI that found no valid target stays at 0 and does nothing.
		if (needExecuteSkill == 0)
			return false;
		gqCard2.ownerCard = state.players[needExecuteSkill];
		gqCard2.attack = needExecuteSkill;
		loopActionGo = true;

		if (loopActionGo) {
			Player srcPlayer = gqCard2.ownerCard;
			engine.addHeroMessageFull(src.seat, srcPlayer.seat, "发动弓骑，弃置"
					+ srcPlayer.name + "的一张牌", false, 0, "弓骑", "弓骑");
			// The card itself is chosen inside qipai2, with src as the acting player.
			qipai2(src, srcPlayer);
			result = srcPlayer.seat;
		}

		return (result & 1) != 0;
	}

	public final boolean drawUntilLimit(Player p) {
		// The announcement comes before the first judgement, and the method returns true however
		// the loop ends.
		engine.addHeroMessageFull(p.seat, 0, "发动技能【洛神】", false, 0, "洛神", "洛神");
		// 反复判定，直到失败、游戏结束或手牌达到 20 张
		while (engine.skills.judge(p, "洛神", null) && state.status == 0
				&& p.getCardCount() < 20)
			continue;

		return true;
	}

	/**
	 * 危城：弃置目标至多 X 张牌，X 为已损失的体力值（至少为 1）。
	 */
	public final boolean besiege(Player src, Player pvtTarget) {
		// The user needs a hand card, the target needs any card, and self-targeting is refused.
		if (src.seat == pvtTarget.seat || src.getCardCount() == 0
				|| pvtTarget.totalCardCount() == 0)
			return false;

		// X is the HP lost, at least 1 and at most maxHp. For example, maxHp 4 at full HP gives 1,
		// and at 1 HP gives 3.
		int bhp = src.maxHp - src.hp;
		if (bhp == 0)
			bhp = 1;

		if (bhp > src.maxHp)
			bhp = src.maxHp;

		if (src.seat == 1 && !state.autoPlay) {
			engine.askConfirm("是否对" + pvtTarget.name + "发动危城");
			if (!state.confirmed)
				return false;
		}

		else {
			// For the AI, a sure enemy is hit only when the condition below holds; the empty block
			// lets execution fall through to the discards.
			if (engine.skills.canReach(src, pvtTarget)) {
				// 对敌人：仅在能拆光其装备（对枭姬）或能拆掉受伤者的白银狮子时发动
				if (pvtTarget.canTrigger("枭姬") && bhp <= pvtTarget.countEquipment()
						|| (pvtTarget.hp < pvtTarget.maxHp && pvtTarget.getShieldName(
								pvtTarget).equals("白银狮子") &&
						(bhp == 1 || (bhp > 1 && pvtTarget.totalCardCount() == 1)))
						) {

				}

				else
					return false;
			} else if (engine.skills.canAttack(src, pvtTarget)) {
				// A likely enemy is hit unless the condition holds. Players who are neither sure
				// nor likely enemies are never targeted by the AI.
				if (pvtTarget.canTrigger("枭姬") && bhp > pvtTarget.getCardCount()
						&& pvtTarget.countEquipment() > 0 ||
						(pvtTarget.hp < pvtTarget.maxHp && bhp == 1
								&& pvtTarget.totalCardCount() == 1 && pvtTarget
								.getShieldName(pvtTarget).equals("白银狮子")))
					return false;

			} else
				return false;

		}
		engine.addHeroMessageFull(src.seat, pvtTarget.seat, "发动技能【危城】", true, 0,
				"", "危城");

		int cardID;
		int chooseRet;
		// 拆够 X 张或目标无牌时停止
		while (bhp > 0 && pvtTarget.totalCardCount() > 0) {
			cardID = 0;
			// The hand size is captured before the pick so that a random-hand choice of 32 draws
			// within the current hand.
			int totalCardCount = pvtTarget.getCardCount(); // 手牌数

			pvtTarget.setSelectState("拆");

			// If the user cancels or picks nothing, cardID stays 0 and the AI chooser below
			// decides instead.
			if (src.seat == 1 && !state.autoPlay) {

				engine.screen.skillName = "危城";
				engine.screen.turnCounter = pvtTarget.seat;
				engine.askChoice("请选择要弃置的牌");

				if (state.confirmed)
					cardID = state.selectedCard;

			}

			if (cardID == 0)
				cardID = engine.skills.getDistance(src, pvtTarget);

			// The AI returning 0 ends the discards early, but the result is still true because the
			// skill was already announced.
			if (cardID == 0)
				return true;

			if (cardID == 32) { // 手牌区，随机选一张
				cardID = ActionEvaluator.random.nextInt(totalCardCount) + 1;
			}

			// The card id is read before discardCard removes it, for the message and for the
			// afterCardDiscarded hook.
			chooseRet = pvtTarget.getCardAt(cardID);
			
			
			
			switch (cardID) {
			case 28:
				engine.addHeroMessage(pvtTarget.seat, 0, "的武器被弃置", false,
						chooseRet);
				break;
			case 29:
				engine.addHeroMessage(pvtTarget.seat, 0, "的防具被弃置", false,
						chooseRet);
				break;
			case 30:
				engine.addHeroMessage(pvtTarget.seat, 0, "的防御马被弃置", false,
						chooseRet);
				break;
			case 31:
				engine.addHeroMessage(pvtTarget.seat, 0, "的攻击马被弃置", false,
						chooseRet);
				break;
			default:
				engine.addHeroMessage(pvtTarget.seat, 0, "的手牌被弃置", false,
						chooseRet);
				break;
			}
			pvtTarget.discardCard(cardID, "被拆");
			// Passes the removed card id to the post-discard handling for the target.
			engine.skills.notifyOthers(pvtTarget, chooseRet);
			

			bhp--;

		}
		return true;
	}

	
	public final boolean giveCardAndKill(Player src, Player target, int cardPos) {
		// The card id is read before src discards it from cardPos, so the same card can be given
		// to target.
		int mCard = src.getCardAt(cardPos);

		GameState2 mingceCard = new GameState2();
		engine.addHeroMessageFull(src.seat, target.seat, "发动技能【明策】，把牌交给"
				+ target.name, false, mCard, "明策", "明策");
		src.addSkillCount("明策");
		src.discardCard(cardPos, "明策");
		target.addCard(mCard);

		engine.skills.pauseWait(1000L);

		boolean lastbeat = true;
		// 没有可杀的目标时只能摸牌
		lastbeat = (countKillTargets(target) == 0);
		if (!lastbeat) {

			if (target.seat == 1 && !state.autoPlay) {
				engine.askConfirm("确定:杀人     取消:摸一张牌");

				if (!state.confirmed)
					lastbeat = true;
			} else {
				// chooseKillTarget fills mingceCard.ownerCard with the AI's intended victim, which
				// the draw-instead test below reads.
				if (!chooseKillTarget(target, src, mingceCard)) {

					lastbeat = true;

				} else {

					// The AI still prefers a draw when it holds fewer than 3 hand cards and the
					// victim has more than 2 HP.
					if (target.getCardCount() < 3
							&& mingceCard.ownerCard.hp > 2) {
						lastbeat = true;

					}
				}
			}
		}

		if (lastbeat) {
			engine.addMessage(target.seat, 0, "选择了摸一张牌");
			engine.skills.castSkills(target, 1);

		} else {
			engine.addMessage(target.seat, 0, "选择了杀人");

			// The victim is chosen again below by src through chooseKillVictim, so the earlier AI
			// pick only decided whether to kill.
			mingceCard.reset();

			if (!src.chooseKillVictim(target, mingceCard)) {
				// If no victim is found, a message is shown and the method still returns true.
				engine.showMessage("明策程序错误");
				return true;
			}
			engine.addMessage(src.seat, target.seat, "让" + target.name + "杀"
					+ mingceCard.ownerCard.name);
			mingceCard.nameText = "明策";

			// The kill is started for target, the 无双 skill is activated, and only then is the hit
			// resolved against the victim.
			engine.events.fillResultHeads(target, mingceCard);

			target.activateSkill("无双");

			engine.events.processTarget(mingceCard.ownerCard, target, mingceCard);

		}

		return true;
	}

	/**
	 * 怀异：展示所有手牌，弃置选定颜色的手牌，每弃一张便拿走一名其他角色的一张牌。
	 */
	public final boolean huaiyi(Player src) {

		// cardGet counts the discarded hand cards and sets how many times hynp runs.
		int cardGet = 0, bestKind = 0;
		// 为 true 时弃置红色手牌，否则弃置黑色手牌
		boolean blackMaxInc2 = false;

		// For the user, confirm means black cards are discarded and cancel means red ones.
		if (src.seat == 1 && !state.autoPlay) {
				engine.askConfirm("确定：黑色  取消：红色");
			if (!state.confirmed)
				blackMaxInc2 = true;
		}

		else if (src.getCardCount() - 2 > 0	&& (src.hp - 2) <= 0) {
			// The AI skips the skill when it holds more than 2 hand cards and has 2 HP or less,
			// but the use is still counted. In every other case the AI discards black cards.
			src.addSkillCount("怀异");
			return true;
		}

		engine.addHeroMessageFull(src.seat, 0, "展示所有手牌", true, 0, "怀异", "怀异");
		engine.addMessage(src.seat, 0, "展示所有手牌");

		// Every hand card is announced one at a time before anything is discarded.
		for (int i = 1; i <= src.getCardCount(); i++) {
			bestKind = src.getCardAt(i); // 当前牌ID
			engine.addHeroMessage(src.seat, 0, "展示手牌：", false, bestKind);
		}
		String kind2;
		int i = 1;
		// i advances only past kept cards, because each discard shifts the later cards into the
		// same position.
		while (i <= src.getCardCount()) {
			bestKind = src.getCardAt(i); // 当前牌ID

			kind2 = src.getCardName(bestKind);

			if (blackMaxInc2 && (kind2 == "红桃" || kind2 == "方块") || !blackMaxInc2
					&& (kind2 == "黑桃" || kind2 == "梅花")) {

				// 弃牌后后面的牌前移，位置不变
				src.discardCard(i, "怀异");
				cardGet++;
				engine.addHeroMessage(src.seat, 0, "弃置了手牌：", false, bestKind);
			} else {
				i++;
			}
		}
		// The do-while calls hynp at least once: with 0 discards it runs once, and with 3 discards
		// it runs three times.
		do {
			hynp(src, src);
		} while (--cardGet > 0);

		// Runs after all takes, so it sees the xj marks that each hynp call set.
		hylt(src);
		
		src.addSkillCount("怀异");
		return true;
	}

	// 清除其他角色的血祭标记，清除两个以上时自己失去1点体力
	public final boolean hylt(Player src) {

		// ht counts how many other players had a nonzero xj that was cleared.
		int TargetSeat, ht = 0;
		boolean success = false, loopActionGo = true;

		// Same seat-1 gate as gg; when blocked, nothing is cleared, but the damage check below
		// still runs.
		if (src.seat == 1) {
			if ((game.chanceValue <= 0 && game.holidayCode != 1224)
					|| game.cheatFlag != 0) {
				loopActionGo = false;
			}
		}
		if (loopActionGo) {
			if (src.seat == 1 && !state.autoPlay) {
			}

			// Walks every other seat once, clockwise from the seat after src, wrapping 8 to 1.
			TargetSeat = src.seat + 1;
			if (TargetSeat > 8)
				TargetSeat = 1;
			while (TargetSeat != src.seat) {
				if (state.players[TargetSeat].dead == false) {
					Player dstPlayer = state.players[TargetSeat];

					if (dstPlayer.xj != 0) {
						ht++;
						dstPlayer.xj = 0;
					}
				}
				TargetSeat++;
				if (TargetSeat > 8)
					TargetSeat = 1;
			}
			success = true;
		}

		// The pre-decrement fires only when at least two marks were cleared: ht = 2 gives 1 > 0.
		if (--ht > 0) {
			src.context.engine.skills.damage(src, null, 1, "血祭");
		}

		return success;
	}

	
	public final boolean hynp(Player src, Player pvtTarget) {
		boolean success = false;

		GameState2 gqCard2 = new GameState2();
		int bestCardCount = 999;
		boolean loopActionGo = false;
		int needExecuteSkill=0;
		state.activeSeat = src.seat;

		gqCard2.reset();
		int validCount = 0;
		for (int k = 1; k <= 8; k++) {
			if (k != src.seat) {
				// Players with a nonzero xj are excluded, so a player taken from by one hynp call
				// cannot be chosen again in the same huaiyi chain.
				if (state.players[k].totalCardCount() != 0 && state.players[k].xj == 0
						&& !state.players[k].dead) {
					if (pvtTarget != null && pvtTarget == null) {
						state.players[k].priority = -1;
					} else {
						if (engine.skills.canReach(src, state.players[k])) {
							// 手牌少、失血多的优先，主公再优先
							int score = state.players[k].getCardCount()
									- ((state.players[k].maxHp - state.players[k].hp) << 1);
							if (state.players[k].role == "主公")
								score -= 2;
							if (score < bestCardCount) {
								needExecuteSkill = k;
								bestCardCount = score;
							}
						}
						state.players[k].priority = 1;
						validCount++;
					}
				}
			}
		}
		if (validCount == 0)
			return false;
		
		
		// The user picks the seat to take from; cancelling returns false and sets no mark.
		if (src.seat == 1 && !state.autoPlay) {
			engine.screen.skillName = "怀异拿牌";
			engine.askChoice("请选择要拿牌的角色");
			if (!state.confirmed)
				return false;
			needExecuteSkill = state.pickIndex;
		} else {
			String kind = src.label;
		}
		if (needExecuteSkill == 0)
			return false;
		gqCard2.ownerCard = state.players[needExecuteSkill];
		gqCard2.attack = needExecuteSkill;
		loopActionGo = true;

		if (loopActionGo) {
			Player srcPlayer = gqCard2.ownerCard;
			engine.addHeroMessageFull(src.seat, srcPlayer.seat, "发动怀异，拿走了"
					+ srcPlayer.name + "的一张牌", false, 0, "", "");
			
			// The actual card transfer is done by src.context.napai.
			src.context.napai(src, srcPlayer);
			success = true;
			
			// 被拿过牌的角色标记血祭
			srcPlayer.xj =1;

		}

		return success;
	}

		/**
		 * Searches the hand for two non-peach cards with the same getCardName value and uses them
		 * together as one card.
		 */
		public final boolean luanJi(Player src) {
			boolean loopActionGo = false; // 找到可用的两张牌
			boolean success = true;

			int index = 0, tmp2, tmp3;
			String kind0 = "";
			String cardID = "";

			GameState2 ljCard2 = new GameState2();
			ljCard2.reset();

			// With fewer than two hand cards the search is skipped and the method returns false.
			if (src.getCardCount() < 2) {
			} else {
				for (index = 1; index <= src.getCardCount(); index++) {
					tmp2 = src.getCardAt(index);
					kind0 = CardRegistry.deck[tmp2].name; // 牌名
					cardID = src.getCardName(tmp2); // 花色
					if (kind0 != "桃") { // 桃不用
						// Only later positions are paired with index, so each pair is checked once
						// and the first approved pair in hand order wins.
						for (tmp3 = index + 1; tmp3 <= src.getCardCount(); tmp3++) {
							tmp2 = src.getCardAt(tmp3);
							kind0 = CardRegistry.deck[tmp2].name;
							String cardName1 = src.getCardName(tmp2);
							if (kind0 != "桃" && cardID == cardName1) {

								// A matching pair is taken only if shouldUse approves 万箭齐发 for
								// src; otherwise the search goes on.
								if (engine.skills.isWinningPlay(src,"万箭齐发")) {
									loopActionGo = true;
									// The later position and its card are stored before the
									// earlier one.
									ljCard2.scores.add(Integer.valueOf(tmp3));
									ljCard2.scores.add(Integer.valueOf(index));
									ljCard2.ranks.add(Integer.valueOf(tmp2));
									ljCard2.ranks.add(Integer.valueOf(src.getCardAt(index)));
									break;
								}
							}
							if (loopActionGo)
								break;
						}
					}
					if (loopActionGo)
						break;
				}
			}

			if (!loopActionGo)
				success = false;
			else {
				ljCard2.title = "乱击";
				// The pair is passed on with skillName set to 乱击.
				engine.skills.applyEffect(16, src, ljCard2);
			}

			return success;
		}

public final boolean collapse(Player src) {
		boolean success = false;
		// Starts at 9 and drops to the lowest HP among living players, src included.
		int minMaxHp = 9;

		boolean loopActionGo = false;

		if (state.debug)
			new StringBuilder().append(src.name).append("发动崩坏").toString();

		String
				kind = "崩坏";
		GameState2 card2 = new GameState2();
		card2.nameText = kind;
		for (int k = 1; k <= 8; k++) {
			if (!state.players[k].dead && state.players[k].hp < minMaxHp) {
				minMaxHp = state.players[k].hp;
			}
		}
		// 体力不是全场最少时触发
		if (src.hp > minMaxHp) {
			loopActionGo = true;
		}
		if (loopActionGo) {
			// At full HP the only option taken is losing 1 HP, for the user and the AI alike.
			if (src.hp >= src.maxHp) {
				engine.addHeroMessageFull(src.seat, 0, "崩坏！自减体力1", false, 0,
						"崩坏", "崩坏");
				engine.skills.damage(src, null, 1, "无谋");
			} else if (src.seat == 1 && !state.autoPlay) {
				engine.askConfirm("【确认】减1体力，【取消】减1体力上限");
				if (state.confirmed) {
					engine.addHeroMessageFull(src.seat, 0, "崩坏！自减体力1", false, 0,
							"崩坏", "崩坏");
					engine.skills.damage(src, null, 1, "无谋");
				} else {
					engine.addHeroMessageFull(src.seat, 0, "崩坏！自减体力上限1",
							false, 0, "崩坏", "崩坏");
					src.loseHealthPoint();
				}
			}
			else if (src.maxHp >= src.hp + 2	+ src.countSuitSkills("桃")
					|| src.hp <= 1) { 
					engine.addHeroMessageFull(src.seat, 0, "崩坏！自减体力上限1", false, 0, "崩坏",
							"崩坏");
				src.loseHealthPoint();
			} else {
				engine.addHeroMessageFull(src.seat, 0, "崩坏！自减体力1", false, 0, "崩坏",
						"崩坏");
				engine.skills.damage(src, null, 1, "无谋");
			}
			success = true;
		}
		return success;
	}

		public final boolean jf(Player src) {

			boolean success = false;

			GameState2 rhCard2 = new GameState2();

			int bestCardCount = 999;
			state.activeSeat = src.seat;

			rhCard2.reset();
			int validCount = 0;
			int needExecuteSkill = 0;
			// Unlike gongqi and hynp, targets here need no cards; every living other player is a
			// candidate.
			for (int k = 1; k <= 8; k++) {
				if (k != src.seat && !state.players[k].dead) {

					if (engine.skills.canReach(src, state.players[k])) {
						// 手牌少、失血多的优先，主公再优先
						int score = state.players[k].getCardCount()
								- ((state.players[k].maxHp - state.players[k].hp) << 1);
						if (state.players[k].role == "主公")
							score -= 2;
						if (score < bestCardCount) {
							needExecuteSkill = k;
							bestCardCount = score;
						}
					}
					state.players[k].priority = 1;
					validCount++;

				}
			}
			if (validCount == 0)
				return false;

			String kind = "解烦";
			if (src.seat == 1 && !state.autoPlay) {
				engine.screen.skillName = kind;
				engine.askChoice("请选择解烦的对象");

				if (!state.confirmed) return false;
				needExecuteSkill = state.pickIndex;

			} else
				kind = src.label;
			// An AI with no scored target returns false after the candidates were already marked.
			if (needExecuteSkill == 0)
				return false;

			rhCard2.ownerCard = state.players[needExecuteSkill];
			rhCard2.attack = needExecuteSkill;

			Player srcPlayer = rhCard2.ownerCard;

			engine.addHeroMessageFull(src.seat, srcPlayer.seat, "对"
					+ srcPlayer.name + "发动解烦", false, 0, "解烦", "解烦");
			// The effect itself is applied by jiefan on the chosen player.
			jiefan(srcPlayer);
			success = true;

			return success;
		}
		
		
		
		// 荐言：亮出牌堆顶的牌，直到出现符合 cnt 所指类型或花色的牌，将其交给选定角色
		public final boolean jianyan(Player src, int cnt) {
			boolean success = false;
			int tmp2, revealCount;

			ActionEvaluator.random.nextInt(100);
			if (state.debug){
				new StringBuilder().append(src.name).append("发动荐言").toString();
			}
			// revealCount is fixed at 1, so whether the skill runs depends only on skillEnabled;
			// when it is off, the method returns false.
			revealCount = 1;
			if (revealCount > 0 && !src.dead) {

				if (src.seat == 1 && !state.autoPlay) {
				}
				engine.addHeroMessageFull(src.seat, 0, "发动荐言，亮出" + revealCount + "张牌，",
						true, 0, "荐言", "荐言");

				// Cards are revealed one by one until a match sets revealCount to 0; non-matching
				// cards do not end the loop.
				while (revealCount >= 1) {

					tmp2 = engine.skills.pickRandomCard();
					if (tmp2 > 0) {

						// Each revealed card, matched or not, gets location -1 before it is
						// checked.
						CardRegistry.deck[tmp2].owner = -1;

						String cardKind = src.getCardCategory(tmp2); // 牌的类别

						engine.addHeroMessageFull(src.seat, 0, "荐言", false,
								tmp2, "", "");

						// cnt selects what counts as a match: 1 is a basic card, 2 is neither
						// basic nor a trick, 3 is a trick, 4 is a red suit and 5 is a black suit.
						// For example, cnt 4 with a 红桃 card matches.
						if ((1 == cnt && cardKind == "基本牌")
								|| (2 == cnt && cardKind != "基本牌" && cardKind != "锦囊牌")
								|| (3 == cnt && cardKind == "锦囊牌")
								|| (4 == cnt && (src.getCardName(tmp2) == "红桃" || src
										.getCardName(tmp2) == "方块"))
								|| (5 == cnt && (src.getCardName(tmp2) == "黑桃" || src
										.getCardName(tmp2) == "梅花"))
						) {

							// A nonzero seat from jy receives the card; otherwise src keeps it
							// only when its gender is 男.
							int h1=src.context.jy(src,src);
							if(h1!=0){
								state.players[h1].addCard(tmp2);
								}
							else if("男"==src.gender)
								src.addCard(tmp2);

							revealCount = 0;
							src.addSkillCount("荐言");
						}
						// A 300 ms pause follows every revealed card, matched or not.
						engine.skills.pauseWait(300L);

					}
				}
				return true;
			}

			return success;
		}


/*
 * Implements a set of hand, damage and draw skill effects for an eight-seat card battle, acting on
 * Player players held in state.players at indexes 1 to 8. Target-picking methods score every
 * eligible seat other than the user and keep the lowest score as the computer's pick. Seat 1 picks
 * through askChoice instead when humanControlled is false. Broadcast methods walk the seats
 * clockwise from the user's neighbour, wrapping from 8 to 1, so each living player reacts once. A
 * nonzero state.status stops later steps, and liyu chains napai and juedou on the sender's
 * context handler.
 */
   /**
    * Swaps the two hands and always returns true. The source's cards are saved in a list and
    * removed, the target's cards move straight into the now-empty source hand, and then the saved
    * list is given to the target. Both heroes keep the 缔盟 select state only while the swap runs.
    */
   public final boolean jiaohuan(Player srcHero, Player sourceArg, Player targetArg) {
      ArrayList cards = new ArrayList();
      int delta = sourceArg.getCardCount() - targetArg.getCardCount();
      sourceArg.setSelectState("缔盟");
      targetArg.setSelectState("缔盟");
      // These counts are taken before the swap, while getCardCount still reports each hero's own
      // hand; they later decide who lost cards.
      int sourceCount = sourceArg.getCardCount();
      int targetCount = targetArg.getCardCount();
      state.lastTargetSeat = targetArg.seat;
      engine.addHeroMessageFull(srcHero.seat, sourceArg.seat, "交换了" + sourceArg.name + "和" + targetArg.name + "的手牌", true, 0, "", "");
      cards.clear();

      // Card positions are 1-based and are read from the highest down, each card being removed
      // right after it is read.
      for (int i = sourceArg.getCardCount(); i > 0; --i) {
         cards.add(sourceArg.getCardAt(i));
         sourceArg.discardCard(i, "交换");
      }

      // The source hand is already empty here, so it ends up holding only the target's old cards,
      // added in reverse position order; for example, target positions 3, 2, 1 arrive in that
      // order.
      for (int i = targetArg.getCardCount(); i > 0; --i) {
         int card = targetArg.getCardAt(i);
         targetArg.discardCard(i, "交换");
         sourceArg.addCard(card);
      }

      for (int i = 0; i < cards.size(); ++i) {
         targetArg.addCard((Integer)cards.get(i));
      }

      // 屯田 is offered only to a hero whose hand was non-empty before the swap. For example, a
      // source with 0 cards and a target with 2 means only targetArg may activate it.
      if (sourceCount > 0 && sourceArg.canTrigger("屯田")) {
         sourceArg.activateSkill("屯田");
      }

      if (targetCount > 0 && targetArg.canTrigger("屯田")) {
         targetArg.activateSkill("屯田");
      }

      sourceArg.setSelectState("");
      targetArg.setSelectState("");
      return true;
   }

   /**
    * Lets each other living hero whose 血祭-tagged count reaches its useTaunt value against the
    * sender use 解烦1 on the sender. Other seats always pass the guard; seat 1 passes only under the
    * game condition. Returns true when the guard lets the method run and false otherwise.
    */
   public final boolean jiefan(Player sender) {
      boolean result = false;
      // seat 1 may only act while the game allows it
      if (sender.seat != 1 || ((this.game.chanceValue > 0 || this.game.holidayCode == 1224) && this.game.cheatFlag == 0)) {
         if (sender.seat == 1 && !this.state.autoPlay) {
         }

         // The walk starts at the sender's neighbour, wraps from 8 to 1 and stops on returning to
         // the sender, so the sender is never visited. For example, sender seat 7 visits 8, 1, 2,
         // 3, 4, 5, 6.
         int seat = sender.seat + 1;
         if (seat > 8) {
            seat = 1;
         }

         while(seat != sender.seat) {
            if (!this.state.players[seat].dead) {
               Player hero = this.state.players[seat];
               int count = hero.engine.skills.getAttackRange(hero, 0, "血祭");
               if (count >= hero.context.engine.skills.distance(hero, sender)) {
                  hero.useSkill("解烦1", sender);
               }
            }

            ++seat;
            if (seat > 8) {
               seat = 1;
            }
         }

         result = true;
      }

      return result;
   }

   /**
    * Settles pending damage, first for the sender and then clockwise for each living other hero.
    * Any nonzero pendingDamage fires triggerSkill with code 1 and is then reset to 0, so a second
    * call does nothing until new damage is recorded.
    */
   public final boolean jtmp(Player sender) {
      boolean result = false;
      if (sender.seat != 1 || ((this.game.chanceValue > 0 || this.game.holidayCode == 1224) && this.game.cheatFlag == 0)) {
         if (sender.seat == 1 && !this.state.autoPlay) {
         }

         if (sender.pendingDamage != 0) {
            sender.context.engine.skills.castSkills(sender, 1);
         }

         sender.pendingDamage = 0;
         int seat = sender.seat + 1;
         if (seat > 8) {
            seat = 1;
         }

         while(seat != sender.seat) {
            if (!this.state.players[seat].dead) {
               Player hero = this.state.players[seat];
               if (hero.pendingDamage != 0) {
                  hero.context.engine.skills.castSkills(hero, 1);
                  hero.pendingDamage = 0;
               }
            }

            ++seat;
            if (seat > 8) {
               seat = 1;
            }
         }

         result = true;
      }

      return result;
   }

   /**
    * Deals 1 damage to a living hero other than the source who holds no cards. Returns true only
    * when that damage is dealt. A cancelled prompt, no candidates, or a 内奸-labelled computer
    * source yields false.
    */
   public final boolean juece(Player sourceArg, Player targetArg) {
      boolean interrupt = false;
      GameState2 choice = new GameState2();
      int lowest = 999;
      this.state.attackerSeat = sourceArg.seat;
      choice.reset();
      int target = 0;
      int count = 0;

      for(int seat = 1; seat <= 8; ++seat) {
         if (seat != sourceArg.seat) {
            Player hero = this.state.players[seat];
            int cards = hero.getCardCount();
            if (hero.dead || cards != 0) {
               continue;
            }

            // When targetArg is given, its seat is marked priority -1 and is neither counted nor
            // scored.
            if (targetArg != null && (targetArg == null || seat == targetArg.seat)) {
               this.state.players[seat].priority = -1;
               continue;
            }

            // prefer the target with the fewest cards and the most missing health
            if (engine.skills.canReach(sourceArg, this.state.players[seat])) {
               // The score is card count minus twice the missing health, minus 2 more for a 主公.
               // Candidates here have no cards, so maxHp 4 with hp 1 scores -6, or -8 as 主公; the
               // lowest score wins.
               int score = this.state.players[seat].getCardCount() - (this.state.players[seat].maxHp - this.state.players[seat].hp) * 2;
               if (this.state.players[seat].role == "主公") {
                  score -= 2;
               }

               if (score < lowest) {
                  lowest = score;
                  target = seat;
               }
            }

            // Every candidate is counted and marked priority 1 even when chooseRecallTarget
            // rejects it, but only accepted heroes can become the computer's pick.
            this.state.players[seat].priority = 1;
            ++count;
         }
      }

      boolean canAsk;
      if (count == 0) {
         canAsk = false;
      } else {
         if (sourceArg.seat == 1 && !this.state.autoPlay) {
            this.engine.screen.skillName = "绝策";
            this.engine.askChoice("请选择一名没手牌的角色");
            if (!this.state.confirmed) {
               return false;
            }

            // The player's pickedSeat replaces the computed pick, so the scoring result only
            // matters for computer-controlled sources.
            target = this.state.pickIndex;
         } else if (sourceArg.label == "内奸") {
            return false;
         }

         if (target == 0) {
            canAsk = false;
         } else {
            choice.ownerCard = this.state.players[target];
            choice.attack = target;
            canAsk = true;
         }
      }

      if (canAsk) {
         Player chosenHero = choice.ownerCard;
         // The hand is checked again at resolution, so damage is dealt only if the chosen hero
         // still has no cards.
         if (chosenHero.getCardCount() == 0) {
            this.engine.addHeroMessageFull(sourceArg.seat, chosenHero.seat, "发动【绝策】，对" + chosenHero.name + "造成一点伤害！", false, 0, "绝策", "绝策");
            this.engine.skills.damage(chosenHero, sourceArg, 1, "绝策");
            interrupt = true;
         }
      }

      return interrupt;
   }

   /**
    * Plays a 利驭 duel with targetArg attacking sourceArg and always returns true. 无谋 runs first,
    * then 集智 and both 激昂 activations, and any interruptCode set along the way skips the rest. If
    * sourceArg has a pending retaliation, the duel is replaced by the 智迟 message.
    */
   public final boolean juedou(Player srcHero, Player sourceArg, Player targetArg) {
      GameState2 choice = new GameState2();
      sourceArg.setSelectState("杀");
      targetArg.setSelectState("杀");
      this.state.lastTargetSeat = targetArg.seat;
      this.engine.addHeroMessageFull(targetArg.seat, sourceArg.seat, "发动利驭，视为对" + sourceArg.name + "使用了一张【决斗】", true, 0, "利驭", "利驭");
      int attackSeat = srcHero.seat;
      int defenseSeat = sourceArg.seat;
      String msg = "发动技能【利驭】，" + targetArg.name + " 对 " + sourceArg.name + "发起决斗啦！";
      targetArg.activateSkill("无谋");
      if (this.state.status == 0) {
         targetArg.activateSkill("集智");
         targetArg.activateSkill("激昂");
         sourceArg.activateSkill("激昂");
         if (this.state.status == 0) {
            if (!sourceArg.hasPendingRetaliation()) {
               Player currentAttacker = targetArg;
               Player currentTarget = sourceArg;

               // the two sides take turns until one of them fails to answer
               while(!engine.ai.tryPlayCard(currentTarget, currentAttacker, choice)) {
                  if (this.state.status != 0) {
                     break;
                  }

                  if (currentTarget.seat == sourceArg.seat) {
                     currentAttacker = sourceArg;
                     currentTarget = targetArg;
                  } else {
                     currentAttacker = targetArg;
                     currentTarget = sourceArg;
                  }
               }
            } else {
               this.engine.addHeroMessageFull(sourceArg.seat, 0, "技能【智迟】被触发，该锦囊无效！", true, 0, "", "智迟");
            }
         }
      }

      return true;
   }

   /**
    * Chooses a living hero with alias 男 other than the source, scored as in juece but filtered by
    * useGongxin, and announces that the hero receives the card. Returns the chosen seat for the
    * caller to act on. It returns 0 when there are no candidates, no pick, or a cancelled prompt.
    */
   public final int jy(Player sourceArg, Player targetArg) {
      int selectedTarget = 0;
      GameState2 choice = new GameState2();
      int lowest = 999;
      this.state.attackerSeat = sourceArg.seat;
      choice.reset();
      int target = 0;
      int count = 0;

      for(int seat = 1; seat <= 8; ++seat) {
         if (seat != sourceArg.seat) {
            Player hero = this.state.players[seat];
            if (!(hero.gender == "男")) {
               continue;
            }

            if (hero.dead) {
               continue;
            }

            if (targetArg != null && targetArg == null) {
               this.state.players[seat].priority = -1;
            } else {
               if (engine.skills.canReach(sourceArg, this.state.players[seat])) {
                  int score = this.state.players[seat].getCardCount() - (this.state.players[seat].maxHp - this.state.players[seat].hp) * 2;
                  if (this.state.players[seat].role == "主公") {
                     score -= 2;
                  }

                  if (score < lowest) {
                     lowest = score;
                     target = seat;
                  }
               }

               // Each candidate is counted and marked priority 1 whether or not useGongxin
               // accepted it, so count can be nonzero while the computer pick stays 0.
               this.state.players[seat].priority = 1;
               ++count;
            }
         }
      }

      boolean canAsk;
      if (count == 0) {
         canAsk = false;
      } else {
         if (sourceArg.seat == 1 && !this.state.autoPlay) {
            this.engine.screen.skillName = "荐言";
            this.engine.askChoice("请选择荐言拿牌的角色");
            if (!this.state.confirmed) {
               return 0;
            }

            target = this.state.pickIndex;
         } else {
            String label = sourceArg.label;
         }

         if (target == 0) {
            canAsk = false;
         } else {
            choice.ownerCard = this.state.players[target];
            choice.attack = target;
            canAsk = true;
         }
      }

      if (canAsk) {
         Player chosenHero = choice.ownerCard;
         this.engine.addHeroMessageFull(sourceArg.seat, chosenHero.seat, "发动【荐言】，令" + chosenHero.name + "获得此牌", false, 0, "", "");
         selectedTarget = chosenHero.seat;
      }

      return selectedTarget;
   }

   /**
    * Draws one card per missing health point; hearts heal 1 instead of entering the hand. Returns
    * false for full health or a sender that is not alive. A computer sender rolls 0 to 99. With 1
    * missing it needs 5 or more cards and a roll of at most 80. With 2 missing it needs a roll of
    * at most 50. With 3 or more it declines only on rolls 0 to 4.
    */
   public final boolean rebound(Player sender) {
      int successRoll = (ActionEvaluator.random).nextInt(100);
      if (this.state.debug) {
         new StringBuilder(String.valueOf(sender.name)).append("发动再起").toString();
      }

      int n = sender.getCardCount();
      int cardsToDraw = sender.maxHp - sender.hp;
      if (cardsToDraw <= 0 || sender.dead) {
         return false;
      }

      if (sender.seat == 1 && !this.state.autoPlay) {
         engine.askConfirm("是否发动【再起】？(摸" + cardsToDraw + "张牌，红桃回血");
         if (!this.state.confirmed) {
            return false;
         }
      } else if (cardsToDraw < 2) {
         if (n < 5 || successRoll > 80) {
            return false;
         }
      } else if (cardsToDraw == 2) {
         if (successRoll > 50) {
            return false;
         }
      } else if (successRoll < 5) {
         return false;
      }

      this.engine.addHeroMessageFull(sender.seat, 0, "发动技能【再起】，摸" + cardsToDraw + "张牌，见红桃则回血", true, 0, "再起", "再起");

      // drawRandomCardIndex results of 0 or below are skipped without retrying, so fewer cards
      // than cardsToDraw may arrive. Each real draw waits 300 ms.
      for(int i = 1; i <= cardsToDraw; ++i) {
         int heroIndex = engine.skills.pickRandomCard();
         if (heroIndex > 0) {
            CardRegistry.deck[heroIndex].owner = -1;
            String cardName = sender.getCardName(heroIndex);
            this.engine.addHeroMessageFull(sender.seat, 0, "再起摸牌", false, heroIndex, "", "");
            // hearts heal instead of going to the hand
            if (cardName == "红桃") {
               sender.recoverHealth(sender, 1, true);
            } else {
               sender.addCard(heroIndex);
            }

            this.engine.skills.pauseWait(300L);
         }
      }

      return true;
   }

   /**
    * Draws 3 cards and keeps only basic cards, weapons and 决斗; the others are not added to the
    * hand. Because cardsToDraw is fixed at 3, the guard only rejects a sender that is not alive,
    * and a computer sender always takes the last branch, declining on rolls 0 to 4.
    * useDelayedCard(186) runs after every completed draw.
    */
   public final boolean kk(Player sender) {
      int successRoll = (ActionEvaluator.random).nextInt(100);
      if (this.state.debug) {
         new StringBuilder(String.valueOf(sender.name)).append("发动裸衣2").toString();
      }

      int n = sender.getCardCount();
      int cardsToDraw = 3;
      if (cardsToDraw <= 0 || sender.dead) {
         return false;
      }

      if (sender.seat == 1 && !this.state.autoPlay) {
         engine.askConfirm("是否发动裸衣2（摸" + cardsToDraw + "张牌，获得其中的基本牌，武器牌和【决斗】）");
         if (!this.state.confirmed) {
            return false;
         }
      } else if (cardsToDraw < 2) {
         if (n < 5 || successRoll > 80) {
            return false;
         }
      } else if (cardsToDraw == 2) {
         if (successRoll > 50) {
            return false;
         }
      } else if (successRoll < 5) {
         return false;
      }

      this.engine.addHeroMessageFull(sender.seat, 0, "发动裸衣2，摸" + cardsToDraw + "张牌，", true, 0, "裸衣2", "裸衣2");

      for(int i = 1; i <= cardsToDraw; ++i) {
         int heroIndex = engine.skills.pickRandomCard();
         if (heroIndex > 0) {
            CardRegistry.deck[heroIndex].owner = -1;
            String cardName = sender.getCardCategory(heroIndex);
            this.engine.addHeroMessageFull(sender.seat, 0, "裸衣2", false, heroIndex, "", "");
            // only basic cards, weapons and duels are kept
            if (cardName == "基本牌" || cardName == "武器" || sender.getCardName(heroIndex) == "决斗") {
               sender.addCard(heroIndex);
            }

            this.engine.skills.pauseWait(300L);
         }
      }

      sender.useDelayedCard(186);
      return true;
   }

   /**
    * Counts a 涅槃 use, discards the whole hand, sets hp to 3 capped at maxHp, then calls
    * triggerSkill with code 3. The announcement appears only if that call leaves interruptCode at
    * 0. Always returns true.
    */
   public final boolean discardAllHand(Player sender) {
      if (this.state.debug) {
         new StringBuilder(String.valueOf(sender.name)).append("发动涅槃").toString();
      }

      sender.addSkillCount("涅槃");

      // All 31 slots are scanned from the top rather than using getCardCount; slots reading 0 or
      // below are treated as empty and skipped.
      for(int i = 31; i > 0; --i) {
         int num = sender.getCardAt(i);
         if (num > 0) {
            sender.discardCard(i, "涅槃");
            this.engine.addHeroMessage(sender.seat, 0, "涅槃弃牌", false, num);
            this.engine.skills.pauseWait(300L);
         }
      }

      // The cap matters for small health pools: maxHp 2 leaves hp at 2, not 3.
      sender.hp = 3;
      if (sender.hp > sender.maxHp) {
         sender.hp = sender.maxHp;
      }

      this.engine.skills.castSkills(sender, 3);
      if (this.state.status == 0) {
         this.engine.addHeroMessageFull(sender.seat, 0, "发动【涅槃】技能", true, 0, "涅槃", "涅槃");
      }

      return true;
   }

   /**
    * The sender applies 良助 with the given target first, then every living other hero does the same
    * clockwise. Returns true whenever the guard passes.
    */
   public final boolean liangzhu(Player sender, int target) {
      boolean result = false;
      if (sender.seat != 1 || ((this.game.chanceValue > 0 || this.game.holidayCode == 1224) && this.game.cheatFlag == 0)) {
         if (sender.seat == 1 && !this.state.autoPlay) {
         }

         sender.useSkill("良助", sender, target);
         int seat = sender.seat + 1;
         if (seat > 8) {
            seat = 1;
         }

         while(seat != sender.seat) {
            if (!this.state.players[seat].dead) {
               this.state.players[seat].useSkill("良助", sender, target);
            }

            ++seat;
            if (seat > 8) {
               seat = 1;
            }
         }

         result = true;
      }

      return result;
   }

   /**
    * Picks a second hero for 利驭 with the same scoring as juece. target then takes one of the
    * sender's cards through napai and duels the chosen hero through juedou. Returns true only when
    * that chain runs; no candidates, no pick or a cancelled prompt give false.
    */
   public final boolean liyu(Player sender, Player target) {
      boolean result = false;
      GameState2 choice = new GameState2();
      int lowest = 999;
      this.state.attackerSeat = sender.seat;
      choice.reset();
      int targetSeat = 0;
      int count = 0;

      for(int i = 1; i <= 8; ++i) {
         if (i != sender.seat) {
            Player hero = this.state.players[i];
            int cards = hero.getCardCount();
            // A hero qualifies if it holds cards, or if it has none but cannot activate 空城 and is
            // not target; target's seat is then dropped in any case.
            if (!(cards > 0 || !hero.canTrigger("空城") && target.seat != i)) {
               continue;
            }

            if (hero.dead) {
               continue;
            }

            if (target != null) {
               if (target == null) {
                  this.state.players[i].priority = -1;
                  continue;
               }

               if (i == target.seat) {
                  continue;
               }
            }

            if (engine.skills.canReach(sender, this.state.players[i])) {
               int score = this.state.players[i].getCardCount() - (this.state.players[i].maxHp - this.state.players[i].hp) * 2;
               if (this.state.players[i].role == "主公") {
                  score -= 2;
               }

               if (score < lowest) {
                  lowest = score;
                  targetSeat = i;
               }
            }

            this.state.players[i].priority = 1;
            ++count;
         }
      }

      boolean canAsk;
      if (count == 0) {
         canAsk = false;
      } else {
         if (sender.seat == 1 && !this.state.autoPlay) {
            this.engine.screen.skillName = "利驭";
            this.engine.askChoice("请选择要被决斗的另一角色");
            if (!this.state.confirmed) {
               return false;
            }

            targetSeat = this.state.pickIndex;
         } else {
            String label = sender.label;
         }

         if (targetSeat == 0) {
            canAsk = false;
         } else {
            choice.ownerCard = this.state.players[targetSeat];
            choice.attack = targetSeat;
            canAsk = true;
         }
      }

      if (canAsk) {
         Player otherHero = choice.ownerCard;
         this.engine.addHeroMessageFull(sender.seat, target.seat, "发动利驭，令" + target.name + "获得其的一张牌", false, 0, "利驭", "利驭");
         // The follow-up calls go through the sender's own context handler, so that handler's
         // engine and state are the ones used.
         SkillHandler handler = sender.context;
         handler.napai(target, sender);
         handler.juedou(sender, otherHero, target);
         result = true;
      }

      return result;
   }

   /**
    * The sender first applies 龙吟 to itself, then each living other hero applies it with the
    * sender, clockwise. Any call that returns true while ask1 is nonzero fires triggerSkill with
    * code 1 for that hero.
    */
   public final boolean longyin(Player sender, int ask1) {
      boolean result = false;
      if (sender.seat != 1 || ((this.game.chanceValue > 0 || this.game.holidayCode == 1224) && this.game.cheatFlag == 0)) {
         if (sender.seat == 1 && !this.state.autoPlay) {
         }

         boolean isFlag = sender.useSkill("龙吟", sender);
         if (isFlag && ask1 != 0) {
            sender.context.engine.skills.castSkills(sender, 1);
         }

         int seat = sender.seat + 1;
         if (seat > 8) {
            seat = 1;
         }

         while(seat != sender.seat) {
            if (!this.state.players[seat].dead) {
               Player hero = this.state.players[seat];
               isFlag = hero.useSkill("龙吟", sender);
               if (isFlag && ask1 != 0) {
                  hero.context.engine.skills.castSkills(hero, 1);
               }
            }

            ++seat;
            if (seat > 8) {
               seat = 1;
            }
         }

         result = true;
      }

      return result;
   }

   /**
    * Returns true only if at least one other living hero at hp 1 or below passes useWisdom and
    * none at that hp fails it; heroes above hp 1 never change the result. For example, two heroes
    * at hp 1 where one passes and one fails give false. A blocked guard also gives false.
    */
   public final boolean lwai(Player sender) {
      boolean atRisk = false;
      boolean safe = false;
      if (sender.seat != 1 || ((this.game.chanceValue > 0 || this.game.holidayCode == 1224) && this.game.cheatFlag == 0)) {
         if (sender.seat == 1 && !this.state.autoPlay) {
         }

         int seat = sender.seat + 1;
         if (seat > 8) {
            seat = 1;
         }

         while(seat != sender.seat) {
            if (!this.state.players[seat].dead) {
               Player hero = this.state.players[seat];
               int hp = hero.hp;
               if (!sender.context.engine.skills.canAttack(sender, hero)) {
                  if (hp <= 1) {
                     atRisk = true;
                  }
               } else if (hp <= 1) {
                  safe = true;
               }
            }

            ++seat;
            if (seat > 8) {
               seat = 1;
            }
         }
      }

      return !atRisk && safe;
   }

   public final boolean lwcs(Player sender, int count) {
      boolean result = false;
      GameState2 choice = new GameState2();
      int lowest = 999;
      this.state.attackerSeat = sender.seat;
      choice.reset();
      int targetSeat = 0;
      int countTarget = 0;

      // The loop re-checks before every pass that the sender's 血祭-tagged count is still at least
      // count. If the check fails, the method returns false without choosing.
      for(int i = 1; sender.engine.skills.getAttackRange(sender, 0, "血祭") >= count; ++i) {
         // Seats 1 to 8 are scanned first. A living other hero qualifies when its useTaunt value
         // from the sender is at most count, and it is then scored as in juece.
         if (i <= 8) {
            if (i != sender.seat) {
               Player hero = this.state.players[i];
               int taunt = engine.skills.distance(sender, hero);
               if (taunt > count) {
                  continue;
               }

               if (hero.dead) {
                  continue;
               }

               if (engine.skills.canReach(sender, this.state.players[i])) {
                  int score = this.state.players[i].getCardCount() - (this.state.players[i].maxHp - this.state.players[i].hp) * 2;
                  if (this.state.players[i].role == "主公") {
                     score -= 2;
                  }

                  if (score < lowest) {
                     lowest = score;
                     targetSeat = i;
                  }
               }

               this.state.players[i].priority = 1;
               ++countTarget;
            }
            continue;
         }

         // Once the index passes 8, the choice is made exactly once and the loop breaks.
         boolean canAsk;
         if (countTarget == 0) {
            canAsk = false;
         } else {
            if (sender.seat == 1 && !this.state.autoPlay) {
               this.engine.screen.skillName = "血祭";
               this.engine.askChoice("请选择乱武要杀的目标！");
               if (!this.state.confirmed) {
                  return false;
               }

               targetSeat = this.state.pickIndex;
            } else {
               String label = sender.label;
            }

            if (targetSeat == 0) {
               canAsk = false;
            } else {
               choice.ownerCard = this.state.players[targetSeat];
               choice.attack = targetSeat;
               canAsk = true;
            }
         }
         if (canAsk) {
            Player otherHero = choice.ownerCard;
            // The result is whatever sharen returns for the chosen hero attacked by the sender.
            result = sharen(otherHero, sender);
         }
         break;
      }

      return result;
   }


/*
 * Resolves several hero skills on an eight-seat table (players indexed 1 to 8). Each method reads
 * and changes the shared GameState and hands damage, distance, card lookup, messages and player
 * choice to helpers on the BattleManager engine. When autoPlay is off, seat 1 is the interactive seat:
 * a method marks candidates selectable, calls waitForChoice and then reads choiceConfirmed with
 * chosenSeat or chosenCard. Every other seat, and seat 1 under autoPlay, is decided by scoring
 * heuristics. Each method returns whether the skill took effect, so the caller can decide what
 * follows.
 */
    /**
     * Makes every other active seat, in seat order, either play a 杀 chosen by the AI on its
     * nearest eligible target or take 1 damage. Returns false only when the limited skill is not
     * ready, and otherwise returns true even if the game ends partway through.
     */
    public final boolean applyChaosSkill(Player player) {
        int i = 0;
        if (player.dead) {
            return false;
        }
        this.engine.addHeroMessageFull(player.seat, 9, "发动技能【乱武】！这个贾诩真狠！", true, 0, "乱武", "乱武");
        // The walk starts at the user's own seat, which the seat test skips, and wraps after 8.
        // For a user at seat 6 it visits 6, 7, 8, 1, 2, 3, 4 and 5, so every seat is checked
        // exactly once.
        int currentSeat = player.seat;
        for (; i < 8; i++) {
            if (currentSeat > 8) {
                currentSeat = 1;
            }
            // Damage or a play can end the game mid-loop; stopping here keeps later seats from
            // acting after a result is set.
            if (this.state.status != 0) {
                break;
            }
            if (currentSeat != player.seat && !this.state.players[currentSeat].chained) {
                // Seat 1 goes through lwcs and zdjl whatever the autoPlay setting, and when it
                // does not respond it takes 1 damage with no source, unlike the AI seats below,
                // which are damaged by the user.
                if (1 == currentSeat) {
                    Player target = this.state.players[currentSeat];
                    if (!lwcs(target, zdjl(target))) {
                        this.engine.skills.damage(target, (Player) null, 1, "乱武");
                    }
                } else {
                    Player targetPlayer = this.state.players[currentSeat];
                    GameState2 cardUse = new GameState2();
                    int actionResult = 0;
                    int preCardNum = 0;
                    GameState2 tempCard = new GameState2();
                    cardUse.reset();
                    // Only players at exactly the nearest distance from this seat can be targeted,
                    // so every pass below filters on that distance.
                    int targetRange = this.engine.skills.distance(targetPlayer);
                    int bestPriority = 999;
                    // The first pass looks only at enemies that this seat holds a usable 杀
                    // against, and keeps the lowest evaluateTarget score, because it starts at 999
                    // and compares with less-than.
                    for (int k = 1; k <= 8; k++) {
                        if (k != targetPlayer.seat && !this.state.players[k].chained && this.engine.skills.distance(targetPlayer, this.state.players[k]) == targetRange && this.engine.skills.canAttack(targetPlayer, this.state.players[k]) && this.engine.events.selectCardToPlay(targetPlayer, this.state.players[k], "杀", tempCard) > 0) {
                            int priority = this.engine.skills.evaluateAction(targetPlayer, this.state.players[k], "杀");
                            if (priority < bestPriority) {
                                preCardNum = k;
                                bestPriority = priority;
                            }
                        }
                    }
                    // If no enemy qualifies, later passes widen the pool to anyone who is not an
                    // ally. These passes keep the highest score instead, and they start at 0, so a
                    // candidate scoring 0 or less is never picked.
                    if (preCardNum <= 0) {
                        int preCardNum2 = 0;
                        int bestPriority2 = 999;
                        for (int k2 = 1; k2 <= 8; k2++) {
                            if (k2 != targetPlayer.seat && !this.state.players[k2].chained && this.engine.skills.distance(targetPlayer, this.state.players[k2]) == targetRange && this.engine.skills.canAttack(targetPlayer, this.state.players[k2]) && this.engine.events.selectCardToPlay(targetPlayer, this.state.players[k2], "杀", tempCard) > 0) {
                                int priority2 = this.engine.skills.evaluateAction(targetPlayer, this.state.players[k2], "杀");
                                if (priority2 < bestPriority2) {
                                    preCardNum2 = k2;
                                    bestPriority2 = priority2;
                                }
                            }
                        }
                        if (preCardNum2 > 0) {
                            if (this.engine.events.selectCardToPlay(targetPlayer, this.state.players[preCardNum2], "杀", tempCard) > 0) {
                                cardUse.attack = preCardNum2;
                                cardUse.ownerCard = this.state.players[preCardNum2];
                                cardUse.setSortedScores(tempCard.scores);
                                cardUse.setSortedRanks(tempCard.ranks);
                                cardUse.tag = tempCard.tag;
                                cardUse.title = tempCard.title;
                                actionResult = 1;
                            }
                        } else {
                            int preCardNum3 = 0;
                            int bestPriority3 = 0;
                            for (int k3 = 1; k3 <= 8; k3++) {
                                if (k3 != targetPlayer.seat && !this.state.players[k3].chained && this.engine.skills.distance(targetPlayer, this.state.players[k3]) == targetRange && !this.engine.skills.canReach(targetPlayer, this.state.players[k3]) && this.engine.events.selectCardToPlay(targetPlayer, this.state.players[k3], "杀", tempCard) > 0) {
                                    int priority3 = this.engine.skills.evaluateAction(targetPlayer, this.state.players[k3], "杀");
                                    // Bonus for a target whose armor name is 八卦阵. For example,
                                    // seats 3 and 5 are both at the nearest distance and score 2
                                    // and 3, and seat 5 has that armor: the scores become 2 and
                                    // 11, so seat 5 is chosen.
                                    if (this.state.players[k3].getShieldName(targetPlayer) == "八卦阵") {
                                        priority3 += 8;
                                    }
                                    if (priority3 > bestPriority3) {
                                        preCardNum3 = k3;
                                        bestPriority3 = priority3;
                                    }
                                }
                            }
                            if (preCardNum3 > 0) {
                                if (this.engine.events.selectCardToPlay(targetPlayer, this.state.players[preCardNum3], "杀", tempCard) > 0) {
                                    cardUse.attack = preCardNum3;
                                    cardUse.ownerCard = this.state.players[preCardNum3];
                                    cardUse.setSortedScores(tempCard.scores);
                                    cardUse.setSortedRanks(tempCard.ranks);
                                    cardUse.tag = tempCard.tag;
                                    cardUse.title = tempCard.title;
                                    actionResult = 1;
                                }
                            } else {
                                int preCardNum4 = 0;
                                int bestPriority4 = 0;
                                for (int k4 = 1; k4 <= 8; k4++) {
                                    if (k4 != targetPlayer.seat && !this.state.players[k4].chained && this.engine.skills.distance(targetPlayer, this.state.players[k4]) == targetRange && !this.engine.skills.canReach(targetPlayer, this.state.players[k4]) && this.engine.events.selectCardToPlay(targetPlayer, this.state.players[k4], "杀", tempCard) > 0) {
                                        int priority4 = this.engine.skills.evaluateAction(targetPlayer, this.state.players[k4], "杀");
                                        if (this.state.players[k4].getShieldName(targetPlayer) == "八卦阵") {
                                            priority4 += 8;
                                        }
                                        if (priority4 > bestPriority4) {
                                            preCardNum4 = k4;
                                            bestPriority4 = priority4;
                                        }
                                    }
                                }
                                if (preCardNum4 > 0) {
                                    if (this.engine.events.selectCardToPlay(targetPlayer, this.state.players[preCardNum4], "杀", tempCard) > 0) {
                                        cardUse.attack = preCardNum4;
                                        cardUse.ownerCard = this.state.players[preCardNum4];
                                        cardUse.setSortedScores(tempCard.scores);
                                        cardUse.setSortedRanks(tempCard.ranks);
                                        cardUse.tag = tempCard.tag;
                                        cardUse.title = tempCard.title;
                                        actionResult = 1;
                                    }
                                } else {
                                    int preCardNum5 = 0;
                                    int bestPriority5 = 0;
                                    for (int k5 = 1; k5 <= 8; k5++) {
                                        if (k5 != targetPlayer.seat && !this.state.players[k5].chained && this.engine.skills.distance(targetPlayer, this.state.players[k5]) == targetRange && !this.engine.skills.canReach(targetPlayer, this.state.players[k5]) && this.engine.events.selectCardToPlay(targetPlayer, this.state.players[k5], "杀", tempCard) > 0) {
                                            int priority5 = this.engine.skills.evaluateAction(targetPlayer, this.state.players[k5], "杀");
                                            if (this.state.players[k5].getShieldName(targetPlayer) == "八卦阵") {
                                                // Later passes add only 4 for the same armor, so it
                                                // tips the choice less than in the earlier passes.
                                                priority5 += 4;
                                            }
                                            if (priority5 > bestPriority5) {
                                                preCardNum5 = k5;
                                                bestPriority5 = priority5;
                                            }
                                        }
                                    }
                                    if (preCardNum5 > 0) {
                                        if (this.engine.events.selectCardToPlay(targetPlayer, this.state.players[preCardNum5], "杀", tempCard) > 0) {
                                            cardUse.attack = preCardNum5;
                                            cardUse.ownerCard = this.state.players[preCardNum5];
                                            cardUse.setSortedScores(tempCard.scores);
                                            cardUse.setSortedRanks(tempCard.ranks);
                                            cardUse.tag = tempCard.tag;
                                            cardUse.title = tempCard.title;
                                            actionResult = 1;
                                        }
                                    } else {
                                        for (int k6 = 1; k6 <= 8; k6++) {
                                            if (k6 != targetPlayer.seat && !this.state.players[k6].chained && this.engine.skills.distance(targetPlayer, this.state.players[k6]) == targetRange && !this.engine.skills.canReach(targetPlayer, this.state.players[k6]) && this.engine.events.selectCardToPlay(targetPlayer, this.state.players[k6], "杀", tempCard) > 0) {
                                                int priority6 = this.engine.skills.evaluateAction(targetPlayer, this.state.players[k6], "杀");
                                                if (this.state.players[k6].getShieldName(targetPlayer) == "八卦阵") {
                                                    priority6 += 4;
                                                }
                                                // This pass keeps comparing against bestPriority5
                                                // from the pass before, so a seat here must beat
                                                // that earlier best score.
                                                if (priority6 > bestPriority5) {
                                                    preCardNum5 = k6;
                                                    bestPriority5 = priority6;
                                                }
                                            }
                                        }
                                        if (preCardNum5 > 0) {
                                            if (this.engine.events.selectCardToPlay(targetPlayer, this.state.players[preCardNum5], "杀", tempCard) > 0) {
                                                cardUse.attack = preCardNum5;
                                                cardUse.ownerCard = this.state.players[preCardNum5];
                                                cardUse.setSortedScores(tempCard.scores);
                                                cardUse.setSortedRanks(tempCard.ranks);
                                                cardUse.tag = tempCard.tag;
                                                cardUse.title = tempCard.title;
                                                actionResult = 1;
                                            }
                                        } else {
                                            actionResult = 0;
                                        }
                                    }
                                }
                            }
                        }
                    } else if (this.engine.events.selectCardToPlay(targetPlayer, this.state.players[preCardNum], "杀", tempCard) > 0) {
                        cardUse.attack = preCardNum;
                        cardUse.ownerCard = this.state.players[preCardNum];
                        cardUse.setSortedScores(tempCard.scores);
                        cardUse.setSortedRanks(tempCard.ranks);
                        cardUse.tag = tempCard.tag;
                        cardUse.title = tempCard.title;
                        actionResult = 1;
                    }
                    // When actionResult is 1, cardUse.cards was copied from a found card, so
                    // element 0 exists for the weapon check.
                    if (actionResult != 0) {
                        String strShenSuDao = targetPlayer.getTitle();
                        // the equipped weapon does not count when it is itself the card being played
                        if ((targetPlayer.weapon == ((Integer) cardUse.ranks.get(0)).intValue() ? "" : strShenSuDao) == "方天画戟") {
                            // Runs before useCard, so whatever it changes on cardUse is in place
                            // when the card is played.
                            this.engine.moves.chooseTargets(targetPlayer, cardUse);
                        }
                        cardUse.nameText = "乱武";
                        this.engine.events.playCardAction(targetPlayer, cardUse);
                    } else {
                        // A seat with no target or no usable 杀 takes 1 damage, with the user as
                        // the source.
                        this.engine.addMessage(targetPlayer.seat, 0, "放弃，不响应【乱武】出杀");
                        cardUse.nameText = "乱武";
                        this.engine.skills.damage(targetPlayer, player, 1, "乱武");
                    }
                }
            }
            currentSeat++;
        }
        // In unlimitedSkills mode the skill is never marked used and can be cast again.
        if (!this.state.unlimitedSkills) {
            player.addSkillCount("乱武");
        }
        return true;
    }

    /**
     * Picks a player to receive the cards the user has viewed, up to one card per missing hp and
     * at most 5. The second parameter is not read, and the method returns whether anyone was
     * chosen.
     */
    public final boolean miji(Player player, Player player2) {
        boolean gotCard = false;
        Player cardOwner;
        GameState2 c = new GameState2();
        int nextTarget = 0;
        this.state.attackerSeat = player.seat;
        c.reset();
        int chosen = 999;
        int targetCount = 0;
        int i = 1;
        while (i <= 8) {
            if (!this.state.players[i].chained) {
                if (this.engine.skills.canReach(player, this.state.players[i])) {
                    // The AI prefers the ally with the fewest hand cards and the most missing hp.
                    // For example, 3 hand cards with hp 2 of 4 score 3 - 2*2 = -1, and a shown
                    // lord gets 2 less, making -3. The lowest score wins.
                    int priority = this.state.players[i].getCardCount() - (this.state.players[i].maxHp - this.state.players[i].hp) * 2;
                    if (this.state.players[i].role == "主公") {
                        priority -= 2;
                    }
                    if (priority < chosen) {
                        chosen = priority;
                        nextTarget = i;
                    }
                }
                // Every active seat, ally or not, is made selectable, so the interactive player
                // can choose anyone. targetCount is 0 only when every seat is inactive.
                this.state.players[i].priority = 1;
                targetCount++;
            }
            i++;
        }
        if (targetCount == 0) {
            nextTarget = 0;
        } else if (player.seat == 1 && !this.state.autoPlay) {
            this.engine.screen.skillName = "秘计";
            this.engine.askChoice("请选择秘计给牌的角色");
            if (this.state.confirmed) {
                nextTarget = this.state.pickIndex;
            } else {
                nextTarget = 0;
            }
        } else if (player.role == "内奸") {
            nextTarget = 0;
        }
        if (nextTarget == 0) {
            gotCard = false;
        } else {
            c.ownerCard = this.state.players[nextTarget];
            c.attack = nextTarget;
            gotCard = true;
        }
        if (gotCard) {
            cardOwner = c.ownerCard;
            this.engine.addHeroMessageFull(player.seat, cardOwner.seat, "发动秘计，令" + cardOwner.name + "获得观看过的牌", false, 0, "", "");
            ActionEvaluator actionevaluator = this.engine.skills;
            // i is reused as the missing-hp count. For example, maxHp 8 and hp 2 give 6, which is
            // capped to 5 cards.
            i = player.maxHp - player.hp;
            actionevaluator.giveViewedCards(cardOwner, i > 5 ? 5 : i);
            return true;
        }
        return false;
    }

    /**
     * Finds the other living players with the most nightmareMarks, chooses one, takes the user out
     * of play and sends the chosen player into dying. Returns true only when that player is
     * killed.
     */
    public final boolean applySoulSkill(Player player) {
        int seat = 0;
        int targetSeat1 = 0;
        int nextTarget2 = 0;
        int maxEnemyValue = 0;
        int maxUsed = 0;
        int maxExistingCardnum = 999;
        ArrayList candidateCards = new ArrayList();
        // Only the highest mark count matters. If every other player has 0 marks, the skill does
        // nothing.
        for (int i = 1; i <= 8; i++) {
            if (i != player.seat && !this.state.players[i].chained && this.state.players[i].shield > maxUsed) {
                maxUsed = this.state.players[i].shield;
            }
        }
        if (maxUsed == 0) {
            return false;
        }
        this.state.attackerSeat = player.seat;
        // Candidates are all players tied at the maximum. For example, marks of 2, 2 and 1 on
        // seats 2, 4 and 5 leave seats 2 and 4.
        for (int i2 = 1; i2 <= 8; i2++) {
            if (i2 != player.seat && !this.state.players[i2].chained && this.state.players[i2].shield == maxUsed) {
                candidateCards.add(Integer.valueOf(i2));
                this.state.players[i2].priority = 1;
            }
        }
        if (candidateCards.size() == 0) {
            return false;
        }
        if (candidateCards.size() == 1) {
            seat = ((Integer) candidateCards.get(0)).intValue();
        } else {
            if (player.seat == 1 && !this.state.autoPlay) {
                this.engine.screen.skillName = "武魂";
                this.engine.askChoice("请选择【武魂】的对象");
                if (this.state.confirmed) {
                    seat = this.state.pickIndex;
                }
            }
            // Reached when there is a tie and no interactive choice was made, either because it
            // was cancelled or because the seat is under AI control.
            if (seat == 0) {
                for (int i3 = 0; i3 < candidateCards.size(); i3++) {
                    int currentSeat = ((Integer) candidateCards.get(i3)).intValue();
                    int value = this.state.players[currentSeat].getValue();
                    // Among allies the weakest by getStrength is chosen. A shown lord or 内奸 gets
                    // 998 so it is picked only when no other ally is left.
                    if (this.engine.skills.canReach(player, this.state.players[currentSeat])) {
                        if (this.state.players[currentSeat].role == "主公" || this.state.players[currentSeat].role == "内奸") {
                            value = 998;
                        }
                        if (value < maxExistingCardnum) {
                            maxExistingCardnum = value;
                            nextTarget2 = currentSeat;
                        }
                    } else {
                        // Among non-allies the strongest is chosen, and a shown lord or 内奸 gets
                        // 999 so it wins over everyone else. A non-ally with strength 0 or less
                        // can never be chosen.
                        if (this.state.players[currentSeat].role == "主公" || this.state.players[currentSeat].role == "内奸") {
                            value = 999;
                        }
                        if (value > maxEnemyValue) {
                            targetSeat1 = currentSeat;
                            maxEnemyValue = value;
                        }
                    }
                }
                // A non-ally target is always preferred; an ally is picked only when no non-ally
                // qualified.
                if (targetSeat1 > 0) {
                    seat = targetSeat1;
                } else {
                    seat = nextTarget2 > 0 ? nextTarget2 : 0;
                }
            }
            if (seat == 0) {
                this.engine.showMessage("居然没有梦魇的对象？程序错了！");
                return false;
            }
        }
        if (seat > 0) {
            Player cardOwner = this.state.players[seat];
            // The user is set inactive before the announcement and the dying check, so those steps
            // already treat the user as out of play.
            player.chained = true;
            this.engine.addHeroMessageFull(player.seat, cardOwner.seat, "对" + cardOwner.name + "发动【武魂】技能！", true, 0, "武魂", "武魂");
            // The chosen player enters dying with no source, and only if it is not saved there is
            // it killed with killPlayer.
            if (!this.engine.skills.resolveDying(cardOwner, "武魂", (Player) null)) {
                this.engine.skills.killPlayer(cardOwner, (Player) null, true);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Lets the user take one card, in hand or equipped, from another player who has at least one
     * card. Returns true once a card is taken, or when no slot could be chosen.
     */
    public final boolean napai(Player player, Player player2) {
        boolean gotCard = false;
        if (player.seat != player2.seat && player2.totalCardCount() != 0) {
            if (1 > player.maxHp) {
                int maxHp = player.maxHp;
            }
            if (player.seat != 1 || this.state.autoPlay) {
                this.engine.skills.canReach(player, player2);
                this.engine.skills.canAttack(player, player2);
                // An AI user declines in two cases: the target has 枭姬 and only equipment left, or
                // the target is injured and its only card is 白银狮子 armor. In both cases the method
                // returns false.
                if (player2.canTrigger("枭姬") && 1 > player2.getCardCount() && player2.countEquipment() > 0
                        || player2.hp < player2.maxHp && 1 == 1 && player2.totalCardCount() == 1
                        && player2.getShieldName(player2).equals("白银狮子")) {
                    return gotCard;
                }
            }
            BattleManager engine = this.engine;
            int sourceSeat = player.seat;
            int ownerSeat = player2.seat;
            int photoStrength = 1;
            // photoStrength starts at 1 and drops after each take, so the loop runs at most once.
            // It also stops if the target runs out of cards.
            while (photoStrength > 0 && player2.totalCardCount() > 0) {
                int n = player2.getCardCount();
                // The card action is set before the choice is asked for, so the chooser is working
                // in 拆 mode.
                player2.setSelectState("拆");
                int times_skillex;
                if (player.seat == 1 && !this.state.autoPlay) {
                    this.engine.screen.skillName = "危城";
                    this.engine.screen.turnCounter = player2.seat;
                    this.engine.askChoice("请选择要获得的牌");
                    if (this.state.confirmed) {
                        times_skillex = this.state.selectedCard;
                    } else {
                        times_skillex = 0;
                    }
                } else {
                    times_skillex = 0;
                }
                // A cancelled or absent interactive choice falls back to chooseCardSlot, so the AI
                // picks for seat 1 too.
                if (times_skillex == 0) {
                    times_skillex = this.engine.skills.getDistance(player, player2);
                }
                // A slot of 0 means nothing could be chosen. The method still returns true even
                // though no card moved.
                if (times_skillex == 0) {
                    return true;
                }
                // slot 32 stands for a random hand card
                if (times_skillex == 32) {
                    // Random.nextInt needs n greater than 0, so slot 32 may only be returned when
                    // the target holds at least one hand card. The result is a hand slot from 1 to
                    // n.
                    times_skillex = ActionEvaluator.random.nextInt(n) + 1;
                }
                // The card id must be read before discardCard empties the slot, so that the
                // message and addCard get the right card.
                int itties0 = player2.getCardAt(times_skillex);
                // Slots 28 to 31 are the weapon, armor, defense horse and attack horse; any other
                // slot is reported as a hand card.
                switch (times_skillex) {
                    case 28:
                        this.engine.addHeroMessage(player2.seat, 0, "的武器被获得", false, itties0);
                        break;
                    case 29:
                        this.engine.addHeroMessage(player2.seat, 0, "的防具被获得", false, itties0);
                        break;
                    case 30:
                        this.engine.addHeroMessage(player2.seat, 0, "的防御马被获得", false, itties0);
                        break;
                    case 31:
                        this.engine.addHeroMessage(player2.seat, 0, "的攻击马被获得", false, itties0);
                        break;
                    default:
                        this.engine.addHeroMessage(player2.seat, 0, "的手牌被获得", false, itties0);
                        break;
                }
                player2.discardCard(times_skillex, "获得");
                photoStrength--;
                player.addCard(itties0);
            }
            return true;
        }
        return gotCard;
    }

    /**
     * Returns true when any positive card id in card2 refers to an entry with no equipType (-1)
     * and category 锦囊牌. An empty card list returns false, and the player argument does not affect
     * the result.
     */
    public final boolean nuzhan1(Player player, GameState2 card2) {
        boolean result = false;
        if (card2.ranks.size() != 0) {
            int i;
            BattleManager mainframe = this.engine;
            int i2 = player.seat;
            for (int i3 = 0; i3 < card2.ranks.size(); i3++) {
                i = ((Integer) card2.ranks.get(i3)).intValue();
                // Ids of 0 or less are skipped, so they never cause an index into CardRegistry.deck.
                if (i > 0) {
                    DeckCard hero = CardRegistry.deck[i];
                    String str = hero.category;
                    if (!(hero.equipType != -1 || str != "锦囊牌")) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same scan as nuzhan1, but true only for a non-equipment entry whose category is neither 锦囊牌
     * nor 基本牌.
     */
    public final boolean nuzhan2(Player player, GameState2 card2) {
        boolean result = false;
        if (card2.ranks.size() != 0) {
            int i;
            BattleManager mainframe = this.engine;
            int i2 = player.seat;
            for (int i3 = 0; i3 < card2.ranks.size(); i3++) {
                i = ((Integer) card2.ranks.get(i3)).intValue();
                if (i > 0) {
                    DeckCard hero = CardRegistry.deck[i];
                    String str = hero.category;
                    if (!(hero.equipType != -1 || str == "锦囊牌" || str == "基本牌")) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Gives the player every card in the active seat's first ten cardSlots whose location is 3,
     * then takes over that seat's weapon and armor slots. Does nothing and returns false in
     * gameMode 33 or when the player's role is 主公.
     */
    public final boolean absorbCurrentTurn(Player player) {
        int i = 0;
        if (this.state.mode != 33 && player.role != "主公") {
            while (true) {
                int i2 = i;
                if (i2 >= 10) {
                    break;
                }
                // The active seat must have at least ten cardSlots entries, or this read fails.
                Card card = this.state.players[this.state.activeSeat].cardSlots[i2];
                if (card.cost == 3) {
                    player.addCard(card.code);
                }
                i = i2 + 1;
            }
            // The slots are assigned after the card loop, and the active seat's own weaponSlot and
            // armorSlot are left as they are.
            player.weapon = this.state.players[this.state.activeSeat].weapon;
            player.armor = this.state.players[this.state.activeSeat].armor;
            return true;
        }
        return false;
    }

    /**
     * Spends 6 rage marks to deal 1 damage to every other living player, strip all their
     * equipment, make them discard 4 hand cards, and then flip the user. Returns false when fewer
     * than 6 marks are held or the seat-1 checks below fail.
     */
    public final boolean applyWrathSkill(Player player) {
        boolean result = false;
        ArrayList discarded = new ArrayList();
        if (player.rageMarks < 6) {
            return result;
        }
        // For seat 1, when game.chanceValue is 0 or less the skill is allowed only when game.holidayCode
        // is 1224, and it is refused whenever game.cheatFlag is non-zero.
        if (player.seat == 1) {
            if (game.chanceValue <= 0) {
                int mode = game.holidayCode;
                if (mode != 1224) {
                    return result;
                }
            }
            if (game.cheatFlag != 0) {
                return result;
            }
        }
        // The marks are spent before any damage, so they stay spent even if the game ends on the
        // first target.
        player.rageMarks -= 6;
        this.engine.addHeroMessageFull(player.seat, 9, "发动技能【神愤】(丢弃了6个暴怒标记)", true, 0, "神愤", "神愤");
        int currentSeat = player.seat;
        for (int i = 0; i < 8; i++) {
            // The seat is advanced before use, so the walk begins after the user. For a user at
            // seat 3 it visits 4, 5, 6, 7, 8, 1, 2 and then 3, which is skipped.
            if (++currentSeat > 8) {
                currentSeat = 1;
            }
            if (this.state.status != 0) {
                break;
            }
            if (!this.state.players[currentSeat].chained && currentSeat != player.seat) {
                this.engine.skills.damage(this.state.players[currentSeat], player, 1, "神愤");
                // A target killed by the damage, or a game that ended, skips the discards. After a
                // game end, the next iteration breaks out of the loop.
                if (this.state.status != 0 || this.state.players[currentSeat].chained) {
                    continue;
                }
                // Each equipped item is logged and added to discarded before its drop call,
                // because the id is read from the field that the drop method clears.
                if (this.state.players[currentSeat].weapon > 0) {
                    this.engine.addHeroMessage(currentSeat, 0, "丢弃了武器", false, this.state.players[currentSeat].weapon);
                    discarded.add(Integer.valueOf(this.state.players[currentSeat].weapon));
                    this.state.players[currentSeat].clearWeapon("神愤");
                }
                if (this.state.players[currentSeat].armor > 0) {
                    this.engine.addHeroMessage(currentSeat, 0, "丢弃了防具", false, this.state.players[currentSeat].armor);
                    discarded.add(Integer.valueOf(this.state.players[currentSeat].armor));
                    this.state.players[currentSeat].clearArmor("神愤");
                }
                if (this.state.players[currentSeat].plusHorse > 0) {
                    this.engine.addHeroMessage(currentSeat, 0, "丢弃了防御马", false, this.state.players[currentSeat].plusHorse);
                    discarded.add(Integer.valueOf(this.state.players[currentSeat].plusHorse));
                    this.state.players[currentSeat].clearPlusHorse("神愤");
                }
                if (this.state.players[currentSeat].minusHorse > 0) {
                    this.engine.addHeroMessage(currentSeat, 0, "丢弃了攻击马", false, this.state.players[currentSeat].minusHorse);
                    discarded.add(Integer.valueOf(this.state.players[currentSeat].minusHorse));
                    this.state.players[currentSeat].clearMinusHorse("神愤");
                }
                // discarded is emptied after each target, so each notifyOthers call receives only
                // this target's pieces.
                this.engine.skills.notifyOthers(this.state.players[currentSeat], discarded);
                discarded.clear();
                this.engine.skills.discardCards(this.state.players[currentSeat], 4);
                Player p = this.state.players[currentSeat];
                // These skills are triggered after both the equipment and the hand discards, so
                // they see the target's final card count.
                p.activateSkill("伤逝");
                p.activateSkill("绝境!");
                p.activateSkill("连营!");
            }
        }
        // If the game ended during the loop, the method returns true without flipping the user or
        // marking the skill used.
        if (this.state.status != 0) {
            return true;
        }
        // XOR with true toggles the face state, so a user who was already flipped ends face up.
        player.faceDown = true ^ player.faceDown;
        if (player.faceDown) {
            this.engine.addMessage(player.seat, 0, "翻面(背面朝上)");
        } else {
            this.engine.addMessage(player.seat, 0, "翻面(正面朝上)");
        }
        // The skill is marked used even in unlimitedSkills mode, which applyChaosSkill does not
        // do.
        player.addSkillCount("神愤");
        return true;
    }


/*
 * Carries out several card-battle skills: taking one card from a target (kept as "疑", simply
 * discarded, handed to the attacker when it is a mount, or with a "谋" mark cleared), revealing up
 * to five cards and keeping some, triggering 戚乱 around the table, spending stars on 狂风 or 大雾
 * marks, and counting living seats. Every method works through the shared engine, state and game
 * fields. Seat 1, unless state.autoPlay is set, decides through engine.askChoice or askConfirm and
 * then reads state.confirmed plus state.selectedCard or the choice lists. Other seats fall back to
 * engine.skills and engine.ai. Card location is tracked in CardRegistry.deck[card].owner.
 */
    // 眩惑：弃置目标的一张牌，并将其作为“疑”放到目标身上
    public final boolean pojun1(Player attacker, Player target)
    {
        // Stays false when the target is the attacker, holds no cards at all, or the automatic
        // check below declines; true means the skill counted as used.
        boolean result = false;
        if (attacker.seat != target.seat && target.totalCardCount() != 0)
        {
            if (1 > attacker.maxHp)
            {
                int maxHp = attacker.maxHp;
            }
            // Automatic seats and autoplay skip a target that has 枭姬 with an empty hand but some
            // equipment, or one that is wounded, holds exactly one card and wears 白银狮子; returning
            // false there reports that nothing happened.
            if (attacker.seat != 1 || state.autoPlay)
            {
                engine.skills.canReach(attacker, target);
                engine.skills.isHostile(attacker, target);
                if (target.canTrigger("枭姬") && 1 > target.getCardCount() && target.countEquipment() > 0
                    || target.hp < target.maxHp && 1 == 1 && target.totalCardCount() == 1 && target.getShieldName(target).equals("白银狮子"))
                    return result;
            }

            BattleManager battle = engine;
            int attackerSeat = attacker.seat;
            int targetSeat = target.seat;

            // Runs at most once; the totalCardCount test guards the single pass when the target
            // has emptied meanwhile.
            for (int remaining = 1; remaining > 0 && target.totalCardCount() > 0; --remaining)
            {
                // Hand size is taken before anything is removed, because position 32 draws a
                // random hand index from 1 to handCount.
                int handCount = target.getCardCount();
                target.setSelectState("拆");

                int position;
                // The panel must know the skill and the target seat before askChoice opens; a
                // cancelled prompt yields position 0, which falls through to the automatic choice.
                if (attacker.seat == 1 && !state.autoPlay)
                {
                    engine.screen.skillName = "眩惑拿牌";
                    engine.screen.turnCounter = target.seat;
                    engine.askChoice("请选择作为“疑”的牌");
                    if (state.confirmed)
                        position = state.selectedCard;
                    else
                        position = 0;
                }
                else
                    position = 0;

                // Position 0 means no choice yet, so the return of engine.skills.getDistance is
                // used as the card position from here on.
                if (position == 0)
                    position = engine.skills.getDistance(attacker, target);
                // Still 0 means nothing was picked; the method returns true anyway and the target
                // keeps all its cards.
                if (position == 0)
                    return true;

                // 32 表示随机取一张手牌
                if (position == 32)
                    position = ActionEvaluator.random.nextInt(handCount) + 1;

                // The card id is read before discardCard so the message and the "疑" bookkeeping
                // still have it after the slot is cleared.
                int card = target.getCardAt(position);
                // Positions 28 to 31 are the weapon, armor, defensive-horse and offensive-horse
                // slots, going by the messages; every other value is reported as a hand card.
                switch (position)
                {
                    case 28:
                        engine.addHeroMessage(target.seat, 0, "的武器被弃置", false, card);
                        break;
                    case 29:
                        engine.addHeroMessage(target.seat, 0, "的防具被弃置", false, card);
                        break;
                    case 30:
                        engine.addHeroMessage(target.seat, 0, "的防御马被弃置", false, card);
                        break;
                    case 31:
                        engine.addHeroMessage(target.seat, 0, "的攻击马被弃置", false, card);
                        break;
                    default:
                        engine.addHeroMessage(target.seat, 0, "的手牌被弃置", false, card);
                }

                // After the discard, the owner is set back to the target's seat and the card goes
                // into target.yi, overriding whatever owner discardCard left.
                target.discardCard(position, "眩惑拿牌");
                CardRegistry.deck[card].owner = target.seat;
                target.yi.add(card);
                ActionEvaluator skills = engine.skills;
            }

            return true;
        }
        return result;
    }

    // 涉猎：亮出牌堆顶五张牌，获得其中花色各不相同的牌，其余弃置
    public final boolean peekAndPickCards(Player q)
    {
        // Seat 1 may use the skill only while game.chanceValue is positive or unlockCode equals
        // 1224, and only while cheatFlag is 0.
        if (q.seat == 1) {
            if (game.chanceValue <= 0 && game.holidayCode != 1224)
                return false;
            if (game.cheatFlag != 0)
                return false;
        }
        // A human player must confirm first; declining returns false before any card is revealed.
        if (q.seat == 1 && !state.autoPlay) {
            engine.askConfirm("是否发动技能【涉猎】");
            if (!state.confirmed)
                return false;
        }
        // shownCards and pickedCards are parallel lists: index i holds the i-th revealed card in
        // exactly one of them, with 0 in the other. Picking the third card makes pickedCards[2]
        // the card and shownCards[2] 0.
        state.shownCards.clear();
        state.pickedCards.clear();
        // Up to five cards are revealed; a non-positive result from pickRandomCard is skipped, so
        // both lists can end up shorter than five. Owner -9 marks a card as on display.
        for (int i = 0; i < 5; i++)
        {
            int card = engine.skills.pickRandomCard();
            if (card > 0)
            {
                CardRegistry.deck[card].owner = -9;
                state.shownCards.add(card);
                engine.addHeroMessage(q.seat, 0, "涉猎亮牌:", false, card);
                state.pickedCards.add(0);
            }
        }

        // With nothing revealed the method returns false without announcing the skill.
        if (state.shownCards.size() == 0)
            return false;
        engine.addHeroMessageFull(q.seat, 0, "发动技能【涉猎】", true, 0, "涉猎", "涉猎");

        // The panel is told the skill before askChoice and reset to "" afterwards, so later
        // prompts do not inherit it.
        if (q.seat == 1 && !state.autoPlay) {
            engine.screen.skillName = "涉猎";
            engine.screen.opponentSkillId = 0;
            engine.askChoice("请您选取不同花色的牌");
            engine.screen.skillName = "";
            // On cancel, every card in both lists gets owner -1 and is logged as discarded. The
            // method then returns false even though five cards may have been revealed.
            if (!state.confirmed)
            {
                engine.addMessage(q.seat, 0, "弃置了所有涉猎看到的牌");
                for (int i = 0; i < state.pickedCards.size(); i++)
                {
                    int card = (Integer) state.pickedCards.get(i);
                    if (card > 0) {
                        CardRegistry.deck[card].owner = -1;
                        engine.addHeroMessage(q.seat, 0, "弃置了牌", false, card);
                    }
                }
                for (int i = 0; i < state.shownCards.size(); i++)
                {
                    int card = (Integer) state.shownCards.get(i);
                    if (card > 0) {
                        CardRegistry.deck[card].owner = -1;
                        engine.addHeroMessage(q.seat, 0, "弃置了牌", false, card);
                    }
                }
                return false;
            }
        } else
        {
            // AI 按需要的牌依次挑选，最多五张
            int selectedCount;
            // selectedCount counts pickCard calls that returned true, capped at five to match the
            // reveal size. 桃 is tried only while q is wounded (maxHp above hp).
            if (q.maxHp > q.hp && pickCard(q, "桃"))
                selectedCount = 1;
            else
                selectedCount = 0;

            if (pickCard(q, "无中生有"))
                selectedCount++;

            // No cap test here: at most two earlier picks can have succeeded, so the count cannot
            // yet be five.
            if (engine.skills.canTarget(q) && pickCard(q, "南蛮入侵"))
                selectedCount++;

            if (engine.skills.canTarget(q) && selectedCount < 5 && pickCard(q, "万箭齐发"))
                selectedCount++;

            if (engine.ai.shouldUseAttackCard(q) && selectedCount < 5 && pickCard(q, "桃园结义"))
                selectedCount++;

            // 闪 and the 杀 family are tried only when countSuitSkills for that name returns 0.
            if (q.countSuitSkills("闪") == 0 && selectedCount < 5 && pickCard(q, "闪"))
                selectedCount++;

            // Only the first of 杀, 雷杀 and 火杀 that pickCard accepts is taken; the rest are not
            // tried.
            if (q.countSuitSkills("杀") == 0 && selectedCount < 5)
            {
                if (pickCard(q, "杀"))
                    selectedCount++;
                else if (pickCard(q, "雷杀"))
                    selectedCount++;
                else if (pickCard(q, "火杀"))
                    selectedCount++;
            }

            // Manual scan: takes the first still-shown 锦囊牌 whose name matches no card already
            // picked. With 武魂 a card named 红桃 is treated as 基本牌 and so fails the 锦囊牌 test.
            if (selectedCount < 5)
            {
                boolean found = false;
                for (int i = 0; i < state.shownCards.size(); i++)
                {
                    int card = (Integer) state.shownCards.get(i);
                    if (card > 0)
                    {
                        String kind = CardRegistry.deck[card].type;
                        String name = q.getCardName(card);
                        if (q.canTrigger("武魂") && name == "红桃")
                            kind = "基本牌";

                        if (kind == "锦囊牌")
                        {
                            boolean exist = false;
                            for (int i2 = 0; i2 < state.pickedCards.size(); i2++)
                            {
                                int card2 = (Integer) state.pickedCards.get(i2);
                                if (card2 > 0 && name.equals(q.getCardName(card2)))
                                    exist = true;
                            }
                            if (!exist)
                            {
                                // Moves the card between the parallel lists at the same index,
                                // then stops after this first match.
                                state.pickedCards.set(i, card);
                                state.shownCards.set(i, 0);
                                found = true;
                                break;
                            }
                        }
                    }
                }
                if (found)
                    selectedCount++;
            }

            // Fills the remaining slots with pickCard(q, "") until it returns false or five cards
            // are counted.
            while (selectedCount < 5 && pickCard(q, ""))
                selectedCount++;
        }

        // The pick list and its flags are cleared both before and after the hand-out, so no
        // leftover marks survive this skill.
        state.candidates.clear();
        state.candidateFlags.clear();
        int picked = 0;
        // Each non-zero pickedCards entry goes into q's hand with a 200 ms pause. For pickedCards
        // [0, a, 0, b, 0], picked ends at 2 and the message reads 选取了2张不同花色的牌.
        for (int i = 0; i < state.pickedCards.size(); i++)
        {
            int card = (Integer) state.pickedCards.get(i);
            if (card > 0) {
                q.addCard(card);
                engine.addHeroMessage(q.seat, 0, "选取了", false, card);
                engine.skills.pauseWait(200L);
                picked++;
            }
        }
        if (picked > 0) {
            engine.addMessageWithFlag(q.seat, 0, "选取了" + picked + "张不同花色的牌", true);
        }

        state.candidates.clear();
        state.candidateFlags.clear();

        // 未选取的牌放入弃牌堆
        for (int i = 0; i < state.shownCards.size(); i++)
        {
            int card = (Integer) state.shownCards.get(i);
            if (card > 0) {
                CardRegistry.deck[card].owner = -1;
                engine.addHeroMessage(q.seat, 0, "弃置了牌", false, card);
                engine.skills.pauseWait(200L);
            }
        }
        // True even when nothing was picked, since the reveal itself counted as the skill.
        return true;
    }

    // 戚乱：对自己及其他所有存活角色触发【戚乱】
    public final boolean qiluan(Player player)
    {
        // Same seat-1 gate as 涉猎: usable only with remainingUses above 0 or unlockCode 1224, and
        // only with cheatFlag 0.
        if (player.seat == 1) {
            if (game.chanceValue <= 0 && game.holidayCode != 1224)
                return false;
            if (game.cheatFlag != 0)
                return false;
        }
        if (player.seat == 1 && !state.autoPlay) {
        }

        // The user triggers 戚乱 first, then every other living seat in clockwise order.
        player.activateSkill("戚乱");
        // Seats wrap from 8 back to 1. For seat 7 the visit order is 8, 1, 2, 3, 4, 5, 6.
        int next = player.seat + 1;
        if (next > 8)
        {
            next = 1;
        }
        // Ends on returning to the user's seat, so player.seat must lie in 1..8 or the loop never
        // stops. Dead seats are passed over but still advance next.
        while (next != player.seat)
        {
            if (!state.players[next].dead)
            {
                Player other = state.players[next];
                // zs is set to 0 on each other living seat before its activateSkill call.
                other.zs = 0;
                other.activateSkill("戚乱");
            }
            if (++next > 8)
            {
                next = 1;
            }
        }
        return true;
    }

    // 刚烈：弃置目标的一张牌
    public final boolean qipai(Player attacker, Player target)
    {
        // Same preconditions and automatic skip rule as 眩惑; false means the skill was not used.
        boolean result = false;
        if (attacker.seat != target.seat && target.totalCardCount() != 0)
        {
            if (1 > attacker.maxHp)
            {
                int maxHp = attacker.maxHp;
            }
            if (attacker.seat != 1 || state.autoPlay)
            {
                engine.skills.canReach(attacker, target);
                engine.skills.isHostile(attacker, target);
                if (target.canTrigger("枭姬") && 1 > target.getCardCount() && target.countEquipment() > 0
                    || target.hp < target.maxHp && 1 == 1 && target.totalCardCount() == 1 && target.getShieldName(target).equals("白银狮子"))
                    return result;
            }
            // Announced only after the automatic check passes, so a skipped automatic use leaves
            // no 刚烈 message.
            engine.addHeroMessageFull(attacker.seat, target.seat, "发动技能【刚烈】", true, 0, "", "刚烈");
            for (int remaining = 1; remaining > 0 && target.totalCardCount() > 0; --remaining)
            {
                int handCount = target.getCardCount();
                target.setSelectState("拆");

                int position;
                if (attacker.seat == 1 && !state.autoPlay)
                {
                    // The human prompt reuses the "危城" panel mode for picking a card to discard.
                    engine.screen.skillName = "危城";
                    engine.screen.turnCounter = target.seat;
                    engine.askChoice("请选择要弃置的牌");
                    if (state.confirmed)
                        position = state.selectedCard;
                    else
                        position = 0;
                }
                else
                    position = 0;

                if (position == 0)
                    position = engine.skills.getDistance(attacker, target);
                // No position even after the automatic fallback: returns true with the target's
                // cards untouched.
                if (position == 0)
                    return true;

                // 32 表示随机取一张手牌
                if (position == 32)
                    position = ActionEvaluator.random.nextInt(handCount) + 1;

                int card = target.getCardAt(position);
                switch (position)
                {
                    case 28:
                        engine.addHeroMessage(target.seat, 0, "的武器被弃置", false, card);
                        break;
                    case 29:
                        engine.addHeroMessage(target.seat, 0, "的防具被弃置", false, card);
                        break;
                    case 30:
                        engine.addHeroMessage(target.seat, 0, "的防御马被弃置", false, card);
                        break;
                    case 31:
                        engine.addHeroMessage(target.seat, 0, "的攻击马被弃置", false, card);
                        break;
                    default:
                        engine.addHeroMessage(target.seat, 0, "的手牌被弃置", false, card);
                }
                // Unlike 眩惑, the card stays discarded and engine.skills.onCardDiscarded handles
                // what follows.
                target.discardCard(position, "被拆");
                engine.skills.notifyOthers(target, card);
            }
            return true;
        }
        return result;
    }

    // 谋溃：弃置目标的一张牌，结束后移除目标的“谋”
    public final boolean qipai1(Player attacker, Player target)
    {
        // False for self, an empty target, or the automatic skip; on every one of these paths the
        // target's "谋" mark is still cleared.
        boolean result = false;
        if (attacker.seat != target.seat && target.totalCardCount() != 0)
        {
            if (1 > attacker.maxHp)
            {
                int maxHp = attacker.maxHp;
            }
            if (attacker.seat != 1 || state.autoPlay)
            {
                engine.skills.canReach(attacker, target);
                engine.skills.isHostile(attacker, target);
                if (target.canTrigger("枭姬") && 1 > target.getCardCount() && target.countEquipment() > 0
                    || target.hp < target.maxHp && 1 == 1 && target.totalCardCount() == 1 && target.getShieldName(target).equals("白银狮子"))
                {
                    // The automatic skip returns early, so the mark is cleared here instead of at
                    // the shared exit below.
                    target.clearMark("谋");
                    return result;
                }
            }
            engine.addHeroMessageFull(attacker.seat, target.seat, "发动技能【谋溃】", true, 0, "", "谋溃");
            int remaining = 1;
            // Written as an endless loop with explicit breaks so every other exit reaches the
            // single clearMark call after it, unlike the early returns in 刚烈.
            while (true)
            {
                if (remaining <= 0 || target.totalCardCount() <= 0)
                {
                    result = true;
                    break;
                }
                int handCount = target.getCardCount();
                target.setSelectState("拆");

                int position;
                if (attacker.seat == 1 && !state.autoPlay)
                {
                    engine.screen.skillName = "危城";
                    engine.screen.turnCounter = target.seat;
                    engine.askChoice("请选择要弃置的牌");
                    if (state.confirmed)
                        position = state.selectedCard;
                    else
                        position = 0;
                }
                else
                    position = 0;

                if (position == 0)
                    position = engine.skills.getDistance(attacker, target);
                // A missing position ends the loop with result true, the same as a completed
                // discard.
                if (position == 0)
                {
                    result = true;
                    break;
                }

                // 32 表示随机取一张手牌
                if (position == 32)
                    position = ActionEvaluator.random.nextInt(handCount) + 1;

                int card = target.getCardAt(position);
                switch (position)
                {
                    case 28:
                        engine.addHeroMessage(target.seat, 0, "的武器被弃置", false, card);
                        break;
                    case 29:
                        engine.addHeroMessage(target.seat, 0, "的防具被弃置", false, card);
                        break;
                    case 30:
                        engine.addHeroMessage(target.seat, 0, "的防御马被弃置", false, card);
                        break;
                    case 31:
                        engine.addHeroMessage(target.seat, 0, "的攻击马被弃置", false, card);
                        break;
                    default:
                        engine.addHeroMessage(target.seat, 0, "的手牌被弃置", false, card);
                }
                target.discardCard(position, "被拆");
                engine.skills.notifyOthers(target, card);
                remaining--;
            }
        }
        // Shared exit: runs for a finished discard and for the self or empty-target case, which
        // skips the whole block.
        target.clearMark("谋");
        return result;
    }

    // 弃置目标的一张牌；弃置的是坐骑且目标 qm 不为 0 时，由发动者获得该牌
    public final boolean qipai2(Player attacker, Player target)
    {
        // Same preconditions and automatic skip rule as the other discard skills.
        boolean result = false;
        if (attacker.seat != target.seat && target.totalCardCount() != 0)
        {
            if (1 > attacker.maxHp)
            {
                int maxHp = attacker.maxHp;
            }
            if (attacker.seat != 1 || state.autoPlay)
            {
                engine.skills.canReach(attacker, target);
                engine.skills.isHostile(attacker, target);
                if (target.canTrigger("枭姬") && 1 > target.getCardCount() && target.countEquipment() > 0
                    || target.hp < target.maxHp && 1 == 1 && target.totalCardCount() == 1 && target.getShieldName(target).equals("白银狮子"))
                    return result;
            }

            BattleManager battle = engine;
            int attackerSeat = attacker.seat;
            int targetSeat = target.seat;

            int remaining = 1;
            // At most one pass; remaining drops to 0 on each path through the body.
            while (remaining > 0 && target.totalCardCount() > 0)
            {
                int handCount = target.getCardCount();
                target.setSelectState("拆");

                int position;
                if (attacker.seat == 1 && !state.autoPlay)
                {
                    engine.screen.skillName = "危城";
                    engine.screen.turnCounter = target.seat;
                    engine.askChoice("请选择要弃置的牌");
                    if (state.confirmed)
                        position = state.selectedCard;
                    else
                        position = 0;
                }
                else
                    position = 0;

                if (position == 0)
                    position = engine.skills.getDistance(attacker, target);
                // No usable position: returns true with nothing discarded.
                if (position == 0)
                    return true;

                // 32 表示随机取一张手牌
                if (position == 32)
                    position = ActionEvaluator.random.nextInt(handCount) + 1;

                int card = target.getCardAt(position);
                // Weapon (28) and armor (29) break to the shared discard below. The two horse
                // slots handle themselves and continue, skipping onCardDiscarded.
                switch (position)
                {
                    case 28:
                        engine.addHeroMessage(target.seat, 0, "的武器被弃置", false, card);
                        break;
                    case 29:
                        engine.addHeroMessage(target.seat, 0, "的防具被弃置", false, card);
                        break;
                    case 30:
                        engine.addHeroMessage(target.seat, 0, "的防御马被弃置", false, card);
                        target.discardCard(position, "被拆");
                        // A horse goes to the attacker only when target.qm is non-zero; otherwise
                        // it is just discarded.
                        if (target.qm != 0)
                            attacker.addCard(card);
                        remaining--;
                        continue;
                    case 31:
                        engine.addHeroMessage(target.seat, 0, "的攻击马被弃置", false, card);
                        target.discardCard(position, "被拆");
                        if (target.qm != 0)
                            attacker.addCard(card);
                        remaining--;
                        continue;
                    default:
                        engine.addHeroMessage(target.seat, 0, "的手牌被弃置", false, card);
                }
                // Hand cards, weapon and armor are discarded here and passed to onCardDiscarded.
                target.discardCard(position, "被拆");
                engine.skills.notifyOthers(target, card);
                remaining--;
            }
            return true;
        }
        return result;
    }

    // 狂风：移去一颗【星】，给一名角色放上【狂风】标记
    public final boolean placeGaleMark(Player player)
    {
        boolean result = false;
        // The skill needs at least one star; with none it returns false before the seat-1 gate.
        if (player.cardIds2.size() != 0)
        {
            if (player.seat == 1) {
                if (game.chanceValue <= 0 && game.holidayCode != 1224)
                    return result;
                if (game.cheatFlag != 0)
                    return result;
            }
            // Collects the star index and the target picked in the prompt.
            GameState2 choice = new GameState2();
            choice.reset();
            boolean chosen;
            // Only a human seat outside autoplay can make a choice; for every other case chosen
            // stays false, and the method returns false with no change.
            if (player.seat == 1 && !player.board.autoPlay)
            {
                player.board.candidates.clear();
                player.board.targetChoices.clear();
                player.board.choosingSeat = player.seat;
                // targetChoices gets one slot per seat, index i-1 for seat i. Seats are selectable
                // (1) only when alive and without a 狂风 mark; all others get -1.
                for (int i = 1; i <= 8; i++)
                {
                    if (!player.board.players[i].dead && player.board.players[i].pendingDamage == 0)
                        player.board.players[i].priority = 1;
                    else
                        player.board.players[i].priority = -1;
                    player.board.targetChoices.add(0);
                }
                for (int i = 0; i < player.cardIds2.size(); i++)
                    player.board.candidates.add(0);
                player.engine.screen.skillName = "狂风";
                player.engine.askChoice("请选择【狂风】的【星】和对象");
                if (player.board.confirmed)
                {
                    // Any non-zero entry counts as selected, and a later one overrides an earlier
                    // one, so only the last marked star and seat are used. targetChoices [0, 0, 1,
                    // 0, 0, 0, 0, 0] selects seat 3.
                    for (int i = 0; i < player.board.candidates.size(); i++)
                    {
                        if ((Integer) player.board.candidates.get(i) > 0)
                            choice.luck = i;
                    }
                    for (int i = 0; i < player.board.targetChoices.size(); i++)
                    {
                        if ((Integer) player.board.targetChoices.get(i) > 0)
                        {
                            choice.attack = i + 1;
                            choice.ownerCard = player.board.players[choice.attack];
                        }
                    }
                    chosen = true;
                }
                else
                    chosen = false;
            }
            else
                chosen = false;

            if (chosen)
            {
                Player target = choice.ownerCard;
                // The star is removed before the mark is placed; galeMark stores the user's seat,
                // not a count.
                player.removeStar(choice.luck);
                target.pendingDamage = player.seat;
                engine.addHeroMessageFull(player.seat, target.seat,
                        "摘下一颗星，给" + target.name + "放上【狂风】标记", true, 0, "", "狂风");
                player.activateSkill("狂风");
                result = true;
            }
        }
        return result;
    }

    // 存活角色数
    public final int renshu(Player player)
    {
        // Counts seats 1..8 whose player is not dead, so the result lies between 0 and 8; the
        // argument is not used.
        int count = 0;
        for (int i = 1; i <= 8; i++)
        {
            if (!state.players[i].dead)
                count++;
        }
        return count;
    }

    // 大雾：每移去一颗【星】，给一名角色放上【大雾】标记
    public final boolean placeFogMark(Player player)
    {
        // Like 狂风, but one star is spent per target, so several targets can be marked at once.
        boolean result = false;
        if (player.cardIds2.size() != 0)
        {
            if (player.seat == 1) {
                if (game.chanceValue <= 0 && game.holidayCode != 1224)
                    return result;
                if (game.cheatFlag != 0)
                    return result;
            }
            GameState2 choice = new GameState2();
            choice.reset();
            boolean chosen;
            // Only a human seat outside autoplay chooses; automatic seats always return false
            // here.
            if (player.seat == 1 && !player.board.autoPlay)
            {
                player.board.candidates.clear();
                player.board.targetChoices.clear();
                player.board.choosingSeat = player.seat;
                // Living seats with no 大雾 mark are selectable; targetChoices holds one slot per
                // seat, index i-1 for seat i.
                for (int i = 1; i <= 8; i++)
                {
                    if (!player.board.players[i].dead && player.board.players[i].bleedCount == 0)
                        player.board.players[i].priority = 1;
                    else
                        player.board.players[i].priority = -1;
                    player.board.targetChoices.add(0);
                }
                for (int i = 0; i < player.cardIds2.size(); i++)
                    player.board.candidates.add(0);
                player.engine.screen.skillName = "大雾";
                player.engine.askChoice("请选择【大雾】的【星】和对象");
                if (player.board.confirmed)
                {
                    // All marked stars and seats are collected in ascending order, unlike 狂风,
                    // which keeps only the last one.
                    for (int i = 0; i < player.board.candidates.size(); i++)
                    {
                        if ((Integer) player.board.candidates.get(i) > 0)
                            choice.ranks.add(i);
                    }
                    for (int i = 0; i < player.board.targetChoices.size(); i++)
                    {
                        if ((Integer) player.board.targetChoices.get(i) > 0)
                            choice.scores.add(i + 1);
                    }
                    chosen = true;
                }
                else
                    chosen = false;
            }
            else
                chosen = false;

            if (chosen)
            {
                // Marks are placed only when at least one target is chosen and the number of stars
                // equals the number of targets. Any other mix returns false with nothing changed.
                int size = choice.scores.size();
                if (size != 0 && size == choice.ranks.size())
                {
                    for (int i = 0; i < size; i++)
                    {
                        int targetSeat = (Integer) choice.scores.get(i);
                        state.players[targetSeat].bleedCount = player.seat;
                        // Only the first message carries the skill name and the full announcement;
                        // the rest use the short form.
                        if (i == 0)
                        {
                            engine.addHeroMessageFull(player.seat, targetSeat,
                                    "给" + state.players[targetSeat].name + "放上【大雾】标记",
                                    false, 0, "", "大雾");
                        }
                        else
                        {
                            engine.addHeroMessage(player.seat, targetSeat,
                                    "给" + state.players[targetSeat].name + "放上【大雾】标记",
                                    false, 0);
                        }
                    }
                    // 从后往前移除，避免下标错位
                    for (int i = size - 1; i >= 0; i--)
                        player.removeStar((Integer) choice.ranks.get(i));
                    // Reached only after every mark is placed and every star removed. With
                    // starIndexes [0, 2], star 2 goes first, so index 0 still names the intended
                    // star.
                    return true;
                }
            }
        }
        return result;
    }


/*
 * Carries out a set of hero skills for a card battle with up to eight seats, numbered 1 to 8, and
 * each method returns whether its skill took effect. Seat 1 is driven by a person unless
 * state.autoPlay is set: the method sets engine.screen.skillName, calls askChoice or askConfirm,
 * then reads the answer back from state fields such as confirmed and selectedSeat. Other seats
 * decide by scoring. Effects and log lines go through engine. Skills that touch every seat walk
 * clockwise from the next seat, wrap from 8 to 1, and stop on reaching the user again.
 */
	/**
	 * Makes src play a 杀 at dst. It returns true only when a card was played or 激将 succeeded; a
	 * cancel or a failed preparation returns false.
	 */
	public final boolean sharen(Player dst,Player src) {
	    boolean acted = false;
	    GameState2 choice = new GameState2();
	    // Both seats are set to dst before any prompt or card check, so the code that runs next
	    // sees dst as the current and responding seat.
	    state.activeSeat = dst.seat;
	    state.activeSeat = dst.seat;
	    
	    // The three 杀 kinds are tried in order, and the first nonzero count is kept; all three
	    // counts are filled into the same choice.
	    int shaCount = src.countCardsWithLimit("杀", choice, 0);
	    if (shaCount == 0) {
	        shaCount = src.countCardsWithLimit("雷杀", choice, 0);
	    }
	    if (shaCount == 0) {
	        shaCount = src.countCardsWithLimit("火杀", choice, 0);
	    }
	    
	    // When no 杀 of any kind is held, events.countAlternativeSha supplies the count of other
	    // ways to produce one.
	    int available = shaCount == 0 ? engine.events.selectTwoCards(src, choice) : shaCount;
	    // If src can use 蛊惑 and has hand cards, this counts as 1 no matter what was found.
	    // Example: 蛊惑 with 2 cards but no 杀 still goes on. 激将 lets src go on even with nothing.
	    if ((src.canTrigger("蛊惑") && src.getCardCount() > 0 ? 1 : available) > 0 || src.canTrigger("激将")) {
	        boolean canShaka = true;
	        if (src.seat == 1 && !this.state.autoPlay) {
	            engine.screen.skillName="被挑衅";
	            engine.askChoice("请对"+dst.name+"出【杀】");
	            // A cancelled prompt returns before choice is filled, so nothing is played.
	            if (!this.state.confirmed) {
	                return acted;
	            }
	            choice.reset();
	            // selectedCards holds hand positions. Each position is turned into a card id by
	            // getCardAt and stored in ranks.
	            choice.setSortedScores(this.state.selectedCardIds);
	            for (int j = 0; j < this.state.selectedCardIds.size(); j++) {
	                int handIdx = src.getCardAt((Integer) this.state.selectedCardIds.get(j));
	                choice.ranks.add(handIdx);
	            }
	            choice.title = this.state.lastChoice;
	            choice.ownerCard = dst;
	            // An extra-target field of zero means no extra target; a positive value is a seat
	            // whose hero fills hero, hand or deck.
	            if (this.state.targetA > 0) choice.hero = state.players[this.state.targetA];
	            if (this.state.targetB > 0) choice.hand = state.players[this.state.targetB];
	            if (this.state.targetC > 0) choice.deck = state.players[this.state.targetC];
	        } else {
	            // The automatic path first drops dsts that avoidsAttacking rules out.
	            if (engine.skills.canReach(src,dst)) {
	                return false;
	            }
	            // 激将 is tried before the hand with choice locked and alive cleared; if it
	            // succeeds, no card leaves src's hand.
	            if (src.canTrigger("激将")) {
	                choice.reset();
	                choice.locked = true;
	                choice.alive = false;
	                boolean didJijiang = src.useSkill("激将", dst, choice);
	                if (didJijiang) {
	                    return true;
	                }
	            }
	            
	            // The two prepareCard calls differ only in the fifth argument, which is false
	            // first and then true. If neither returns a positive result, the method gives up.
	            if (engine.events.chooseCard(src, dst, "杀", false, false, choice) > 0) {
	                choice.ownerCard = dst;
	                // Only when exactly one hand card is left and the title is 方天画戟 are extra
	                // targets added to the same choice.
	                if ((src.getCardCount()==1 )&&(src.getTitle()=="方天画戟")) {
	                    engine.moves.chooseTargets(src, choice);
	                }
	            } else if (engine.events.chooseCard(src, dst, "杀", false, true, choice) > 0) {
	                choice.ownerCard = dst;
	                if ((src.getCardCount()==1 )&&(src.getTitle()=="方天画戟")) {
	                    engine.moves.chooseTargets(src, choice);
	                }
	            } else {
	                return false;
	            }
	        }
	        
	        if (canShaka) {
	            // playCard carries out the prepared choice, whether it came from the prompt or
	            // from prepareCard.
	            engine.events.playCardAction(src, choice);
	            acted = true;
	        } else {
	            engine.addMessage(src.seat, 0, "放弃出【杀】");
	            if (src.totalCardCount() != 0) {
	            }
	        }
	    }
	    return acted;
	}

	/**
	 * m holds the hand size taken before any discard, and both the loop and the heal test use it.
	 */
	public final boolean shenzhi(Player who) {
	    boolean ok = true;
	    int idx = 0;
	    int m = who.getCardCount();
	    
	    boolean canDiscard = true;
	    if (who.seat == 1 && !this.state.autoPlay) {
	        engine.askConfirm("是否弃置所有手牌（弃的牌大于等于体力值则回血）？");
	        canDiscard = this.state.confirmed;
	    } else {
	        // The automatic rule discards only when hurt and holding at least hp cards. Example:
	        // hp 2, maxHp 4 and 3 cards discard; with 1 card nothing happens.
	        canDiscard = who.hp >= who.maxHp ? false : (who.getCardCount() < who.hp ? false : true);
	    }
	    
	    if (!canDiscard) {
	        return false;
	    }
	    
	    engine.addHeroMessageFull(who.seat, 0, "发动【神智】，弃置所有手牌", true, 0, "神智", "神智");
	    engine.addMessage(who.seat, 0, "展示所有手牌");
	    while (idx <= m) {
	        // The card id at position 1 is read before it is discarded, so the log line can name
	        // the card that was just removed.
	        int btn = who.getCardAt(1);
	        who.discardCard(1, "神智");
	        engine.addHeroMessage(who.seat, 0, "弃置了手牌：", false, btn);
	        idx++;
	    }
	    
	    // The test uses the count from before discarding. Example: hp 2 with m 3 recovers 1.
	    if (who.hp <= m) {
	        who.recoverHealth(who, 1, true);
	    }
	    return ok;
	}

	/**
	 * Picks a seat that draws two cards. The seat in target is excluded; every other living seat
	 * is marked selectable, but only seats that isSafeTarget approves are scored.
	 */
	public final boolean shushen(Player who, Player target) {
	    boolean success = false;
	    GameState2 choice = new GameState2();
	    int priority = 999;
	    state.activeSeat = who.seat;
	    choice.reset();
	    int maxPriority = 0;
	    int count = 0;
	    
	    for (int i = 1; i <= 8; i++) {
	        if (i != who.seat && !state.players[i].dead) {
	            if (target != null && i == target.seat) {
	                state.players[i].priority = -1;
	            } else {
	                if (engine.skills.canReach(who, state.players[i])) {
	                    // The score is hand cards minus twice the missing health, and the lowest
	                    // score wins. Example: 5 cards at hp 2 of 4 scores 5 - 4 = 1; role 主公
	                    // lowers it to -1.
	                    int power = state.players[i].getCardCount() - (state.players[i].maxHp - state.players[i].hp) * 2;
	                    if (state.players[i].role == "主公") {
	                        power -= 2;
	                    }
	                    if (power < priority) {
	                        priority = power;
	                        maxPriority = i;
	                    }
	                }
	                // priority 1 marks a seat the person may pick, and -1 marks the excluded seat;
	                // this is set even for seats that were not scored.
	                state.players[i].priority = 1;
	                count++;
	            }
	        }
	    }
	    
	    boolean hasChoice = false;
	    // With no selectable seat, neither the person nor the automatic path gets to choose.
	    if (count == 0) {
	        hasChoice = false;
	    } else if (who.seat == 1 && !this.state.autoPlay) {
	        engine.screen.skillName="淑慎";
	        engine.askChoice("请选择淑慎的对象");
	        if (this.state.confirmed) {
	            maxPriority = this.state.pickIndex;
	            hasChoice = maxPriority != 0;
	        }
	    } else if (who.label == "内奸") {
	        hasChoice = false;
	    } else {
	        hasChoice = maxPriority != 0;
	    }
	    
	    if (hasChoice) {
	        choice.ownerCard = state.players[maxPriority];
	        choice.attack = maxPriority;
	        Player targetHero = choice.ownerCard;
	        engine.addHeroMessageFull(who.seat, targetHero.seat, "发动技能【淑慎】，令" + targetHero.name + "摸2张牌", false, 0, "淑慎", "淑慎");
	        // castSkills with 2 is the draw that the message that follows reports.
	        engine.skills.castSkills(targetHero, 2);
	        engine.addMessage(targetHero.seat, 0, "摸起2张牌");
	        success = true;
	    }
	    return success;
	}

	/**
	 * Uses the same selection as shushen, but scores seats with canAttack, and hands the chosen
	 * seat to sijian1 for the discard. It returns true once a seat is chosen, whatever sijian1
	 * returns.
	 */
	public final boolean sijian(Player who, Player from) {
	    boolean ok = false;
	    GameState2 choice = new GameState2();
	    int minValue = 999;
	    state.activeSeat = who.seat;
	    choice.reset();
	    int target = 0;
	    int count = 0;
	    
	    for (int i = 1; i <= 8; i++) {
	        if (i != who.seat && !state.players[i].dead) {
	            if (from != null && i == from.seat) {
	                state.players[i].priority = -1;
	            } else {
	                int cards;
	                if (engine.skills.canAttack(who, state.players[i])) {
	                    cards = state.players[i].getCardCount() - (state.players[i].maxHp - state.players[i].hp) * 2;
	                    if (state.players[i].role == "主公") {
	                        cards -= 2;
	                    }
	                    if (cards < minValue) {
	                        minValue = cards;
	                        target = i;
	                    }
	                }
	                state.players[i].priority = 1;
	                count++;
	            }
	        }
	    }
	    
	    boolean hasTarget = false;
	    if (count == 0) {
	        hasTarget = false;
	    } else if (who.seat == 1 && !this.state.autoPlay) {
	        engine.screen.skillName="死谏";
	        engine.askChoice("请选择死谏弃牌的角色");
	        if (this.state.confirmed) {
	            target = this.state.pickIndex;
	            hasTarget = target != 0;
	        }
	    } else if (who.label == "内奸") {
	        hasTarget = false;
	    } else {
	        hasTarget = target != 0;
	    }
	    
	    if (hasTarget) {
	        choice.ownerCard = state.players[target];
	        choice.attack = target;
	        Player cardOwner = choice.ownerCard;
	        engine.addHeroMessageFull(who.seat, cardOwner.seat, "发动死谏，弃置" + cardOwner.name + "的一张牌", false, 0, "死谏", "死谏");
	        sijian1(who, cardOwner);
	        ok = true;
	    }
	    return ok;
	}

	/**
	 * Discards at most one card from target, since maxDiscard starts at 1. The user's own seat and
	 * a target with no cards are refused at once.
	 */
	public final boolean sijian1(Player who, Player target) {
	    boolean ok = false;
	    if (who.seat != target.seat && target.totalCardCount() != 0) {
	        int maxDiscard = 1;
	        
	        if (who.seat == 1 && !this.state.autoPlay) {
	            // The person is always allowed once past the seat and card check.
	            ok = true;
	        } else if (engine.skills.canReach(who, target)) {
	            // Against a safe target, the automatic path acts only where losing a card helps
	            // the target: 枭姬 with equipment, or a hurt target wearing 白银狮子.
	            ok = (target.canTrigger("枭姬") && 1 <= target.countEquipment()) || (target.hp < target.maxHp && target.getShieldName(target).equals("白银狮子") && (maxDiscard == 1 || (1 > 1 && target.totalCardCount() == 1)));
	        } else {
	            // Against other targets, the automatic path needs canReach and skips the 枭姬 case
	            // with no hand cards and the lone 白银狮子 card on a hurt target.
	            ok = engine.skills.canReach(who, target) && !(target.canTrigger("枭姬") && target.getCardCount() < 1 && target.countEquipment() > 0);
	            ok = ok && !(target.hp < target.maxHp && maxDiscard == 1 && target.totalCardCount() == 1 && target.getShieldName(target).equals("白银狮子"));
	        }
	        
	        if (ok) {
	            engine.addHeroMessageFull(who.seat, target.seat, "发动技能【死谏】", true, 0, "", "死谏");
	            // The loop runs at most once because maxDiscard is 1, and it stops early if the
	            // target has no cards.
	            while (maxDiscard > 0 && target.totalCardCount() > 0) {
	                maxDiscard--;
	                int discarded = 0;
	                // totalCards counts hand cards only, and it bounds the random pick below.
	                int totalCards = target.getCardCount();
	                target.setSelectState("拆");
	                
	                // The person picks a slot from target's area, with selectTarget set to
	                // target's seat.
	                if (who.seat == 1 && !this.state.autoPlay) {
	                    engine.screen.skillName="危城";
	                    engine.screen.turnCounter=target.seat;
	                    engine.askChoice("请选择要弃置的牌");
	                    if (this.state.confirmed) {
	                        discarded = this.state.selectedCard;
	                    }
	                }
	                
	                if (discarded == 0) {
	                    // Without a chosen slot, getDistance supplies one. A result of 0 ends the
	                    // loop without a discard.
	                    discarded = engine.skills.getDistance(who, target);
	                }
	                if (discarded == 0) {
	                    break;
	                }
	                // slot 32 stands for a random hand card
	                if (discarded == 32) {
	                    // nextInt gives 0 to totalCards - 1, so the slot becomes 1 to totalCards.
	                    // Example: 3 hand cards give 1, 2 or 3. Slot 32 therefore needs at least
	                    // one hand card.
	                    discarded = (ActionEvaluator.random).nextInt(totalCards) + 1;
	                }
	                
	                int cardIndex = target.getCardAt(discarded);
	                // Slots 28 to 31 are the weapon, armor, defensive horse and attack horse, as
	                // the messages say. Every other slot is a hand card.
	                switch (discarded) {
	                    case 28:
	                        engine.addHeroMessage(target.seat, 0, "的武器被弃置", false, cardIndex);
	                        break;
	                    case 29:
	                        engine.addHeroMessage(target.seat, 0, "的防具被弃置", false, cardIndex);
	                        break;
	                    case 30:
	                        engine.addHeroMessage(target.seat, 0, "的防御马被弃置", false, cardIndex);
	                        break;
	                    case 31:
	                        engine.addHeroMessage(target.seat, 0, "的攻击马被弃置", false, cardIndex);
	                        break;
	                    default:
	                        engine.addHeroMessage(target.seat, 0, "的手牌被弃置", false, cardIndex);
	                }
	                
	                target.discardCard(discarded, "被拆");
	                // notifyOthers gets the id read before the discard, because the slot holds
	                // nothing useful afterwards.
	                engine.skills.notifyOthers(target, cardIndex);
	            }
	            // ok stays true once the skill was announced, even if the loop broke without
	            // discarding.
	            ok = true;
	        }
	    }
	    return ok;
	}

	/**
	 * 琴音 makes every living seat either recover 1 health or lose 1. canAdjust starts false and is
	 * only set by the prompt, so only seat 1 under manual control can use it.
	 */
	public final boolean adjustHealthForAll(Player who) {
	    boolean ok = false;
	    // seat 1 may only use this skill when it is unlocked
	    if (who.seat == 1) {
	        if (game.chanceValue <= 0 && game.holidayCode != 1224) {
	            return false;
	        }
	        if (game.cheatFlag != 0) {
	            return false;
	        }
	    }
	    
	    boolean canAdjust = false;
	    if (who.seat == 1 && !this.state.autoPlay) {
	        engine.askConfirm("是否发动【琴音】？");
	        canAdjust = this.state.confirmed;
	    }
	    
	    if (canAdjust) {
	        canAdjust = false;
	        // A second confirm chooses the branch: confirm heals and cancel causes loss.
	        engine.askConfirm("确认:回复1体力 / 取消:失去1体力");
	        if (this.state.confirmed) {
	            engine.addHeroMessageFull(who.seat, 0, "发动技能【琴音】，令所有角色回复1体力", false, 0, "", "琴音");
	            // The user heals first, and then the other seats heal in clockwise order.
	            who.recoverHealth(who, 1, true);
	            int target = who.seat;
	            target++;
	            if (target > 8) {
	                target = 1;
	            }
	            while (target != who.seat) {
	                if (!this.state.players[target].dead) {
	                    this.state.players[target].recoverHealth(who, 1, true);
	                }
	                target++;
	                if (target > 8) {
	                    target = 1;
	                }
	            }
	        } else {
	            engine.addHeroMessageFull(who.seat, 0, "发动技能【琴音】，令所有角色失去1体力", false, 0, "", "琴音");
	            // The user loses health first. After each loss, gameOver is checked so the walk
	            // stops and returns true once the game has ended.
	            engine.skills.damage(who, null, 1, "琴音");
	            if (this.state.status != 0) {
	                return true;
	            }
	            int target = who.seat;
	            target++;
	            if (target > 8) {
	                target = 1;
	            }
	            while (target != who.seat) {
	                if (!state.players[target].dead) {
	                    engine.skills.damage(state.players[target], null, 1, "琴音");
	                    if (this.state.status != 0) {
	                        return true;
	                    }
	                }
	                target++;
	                if (target > 8) {
	                    target = 1;
	                }
	            }
	        }
	        ok = true;
	    }
	    return ok;
	}

	/**
	 * canStrike starts true and the seat-1 branch is empty, so any seat past the gate runs this.
	 * The user's 绝 and 极炎 end, and each other living seat also gets zs cleared and Yiget called.
	 */
	public final boolean tieji(Player who) {
	    boolean ok = false;
	    if (who.seat == 1) {
	        if (game.chanceValue <= 0 && game.holidayCode != 1224) {
	            return false;
	        }
	        if (game.cheatFlag != 0) {
	            return false;
	        }
	    }
	    
	    boolean canStrike = true;
	    if (who.seat == 1 && !this.state.autoPlay) {
	    }
	    
	    if (canStrike) {
	        canStrike = false;
	        who.clearMark("绝");
	        who.clearMark("极炎");
	        int target = who.seat;
	        target++;
	        if (target > 8) {
	            target = 1;
	        }
	        while (target != who.seat) {
	            if (!state.players[target].dead) {
	                Player targetHero = state.players[target];
	                targetHero.clearMark("绝");
	                targetHero.clearMark("极炎");
	                targetHero.zs = 0;
	                int count = targetHero.yi.size();
	                // The do-while calls Yiget once for each entry counted in yi, and it calls it
	                // once even when yi is empty.
	                do {
	                    targetHero.Yiget();
	                    count--;
	                } while (count > 0);
	            }
	            target++;
	            if (target > 8) {
	                target = 1;
	            }
	        }
	        ok = true;
	    }
	    return ok;
	}

	/**
	 * 笔伐 gives up a hand card to tag a target and then acts on it. It needs at least one hand
	 * card. The person confirms and then picks a seat and a card; the automatic path gets both
	 * from chooseAttack.
	 */
	public final boolean applyTargetEffect(Player who) {
	    boolean ok = false;
	    if (who.getCardCount() == 0) {
	        return false;
	    }
	    
	    if (who.seat == 1) {
	        if (game.chanceValue <= 0 && game.holidayCode != 1224) {
	            return false;
	        }
	        if (game.cheatFlag != 0) {
	            return false;
	        }
	    }
	    
	    GameState2 choice = new GameState2();
	    ok = true;
	    if (who.seat == 1 && !this.state.autoPlay) {
	        engine.askConfirm("是否发动【笔伐】？");
	        ok = this.state.confirmed;
	        if (ok) {
	            engine.screen.skillName="笔伐";
	            engine.askChoice("请选择笔伐的手牌和对象");
	            ok = this.state.confirmed;
	            if (ok) {
	                choice.attack = this.state.pickIndex;
	                choice.ownerCard = this.state.players[this.state.pickIndex];
	                choice.luck = this.state.selectedCard;
	            }
	        }
	    } else {
	        ok = who.chooseAttack(choice);
	    }
	    
	    if (!ok) {
	        return false;
	    }
	    
	    Player targetHero = choice.ownerCard;
	    int cardIdx = choice.luck;
	    // A target that died in the meantime ends the skill after the choice but before the
	    // discard.
	    if (targetHero.dead) {
	        return false;
	    }
	    
	    // The id is read before discardCard, because it is needed for the message and for the
	    // tagging after the card is gone.
	    int cardValue = who.getCardAt(cardIdx);
	    // the card is only shown when seat 1 is involved
	    if (who.seat == 1 || targetHero.seat == 1) {
	        engine.addHeroMessageFull(who.seat, targetHero.seat, 
	            "对" + targetHero.name + "发动技能【笔伐】", false, cardValue, "", "笔伐");
	    } else {
	        engine.addHeroMessageFull(who.seat, targetHero.seat, 
	            "对" + targetHero.name + "发动技能【笔伐】", false, 0, "", "笔伐");
	    }
	    
	    who.discardCard(cardIdx, "笔伐");
	    // The card's registry entry is marked -9, the target records the card in locked2, and it
	    // records the user's seat in mountBonus.
	    CardRegistry.deck[cardValue].owner = -9;
	    targetHero.locked2 = cardValue;
	    targetHero.mountBonus = who.seat;
	    
	    engine.skills.performAction(who, targetHero, "杀");
	    // Blocks for 1000 ms after the action.
	    engine.skills.pauseWait(1000L);
	    return ok;
	}

	/**
	 * With no prompt, it skips the discard phase as soon as any other living seat holds at least
	 * as many hand cards as the user. Example: the user holds 3 and another seat holds 4, so it
	 * returns true. Ties count.
	 */
	public final boolean kegou(Player who) {
	    boolean ok = true;
	    int count = who.getCardCount();
	    
	    for (int i = 1; i <= 8; i++) {
	        if (i != who.seat && !state.players[i].dead) {
	            if (state.players[i].getCardCount() >= count) {
	                engine.addHeroMessageFull(who.seat, 0, "发动技能【克构】，跳过弃牌阶段", true, 0, "", "克构");
	                return true;
	            }
	        }
	    }
	    return false;
	}

	public final boolean wangxi(Player who, Player from) {
	    int count = 0;
	    
	    boolean canActivate = true;
	    if (who.seat == 1 && !this.state.autoPlay) {
	        engine.askConfirm("是否发动技能【忘隙】");
	        canActivate = this.state.confirmed;
	    } else {
	        // The automatic path uses 忘隙 only when canAttack says the user cannot attack from.
	        canActivate = !engine.skills.canAttack(who, from);
	    }
	    
	    if (!canActivate) {
	        return false;
	    }
	    
	    engine.addHeroMessageFull(who.seat, 0, "发动技能【忘隙】", true, 0, "忘隙", "忘隙");
	    // Both the user and from draw one card, and the user draws first.
	    engine.skills.castSkills(who, 1);
	    engine.skills.castSkills(from, 1);
	    engine.addMessage(who.seat, 0, "摸起一张牌");
	    engine.addMessage(from.seat, 0, "摸起一张牌");
	    count++;
	    return true;
	}

	/**
	 * Only a user whose label is 主公 can use this. The user and then each other living seat, in
	 * clockwise order, try useSkill with the user as source, and each success draws one card for
	 * that hero through its own context's engine.
	 */
	public final boolean wangzun(Player who) {
	    boolean ok = false;
	    if (who.label != "主公") {
	        return false;
	    }
	    
	    if (who.seat == 1) {
	        if (game.chanceValue <= 0 && game.holidayCode != 1224) {
	            return false;
	        }
	        if (game.cheatFlag != 0) {
	            return false;
	        }
	    }
	    
	    boolean canActivate = true;
	    if (who.seat == 1 && !this.state.autoPlay) {
	    }
	    
	    if (canActivate) {
	        canActivate = false;
	        if (who.useSkill("妄尊", who, 1)) {
	            who.context.engine.skills.castSkills(who, 1);
	        }
	        
	        int target = who.seat;
	        target++;
	        if (target > 8) {
	            target = 1;
	        }
	        while (target != who.seat) {
	            if (!this.state.players[target].dead) {
	                Player targetHero = this.state.players[target];
	                if (targetHero.useSkill("妄尊", who, 1)) {
	                    targetHero.context.engine.skills.castSkills(targetHero, 1);
	                }
	            }
	            target++;
	            if (target > 8) {
	                target = 1;
	            }
	        }
	        ok = true;
	    }
	    return ok;
	}

	/**
	 * Works like sijian's selection, except that seats without hand cards are never selectable and
	 * there is no 内奸 exclusion. The chosen hero is passed to applySkill for the effect.
	 */
	public final boolean wurong(Player who) {
	    boolean ok = false;
	    GameState2 choice = new GameState2();
	    int power = 999;
	    state.activeSeat = who.seat;
	    choice.reset();
	    int target = 0;
	    int count = 0;
	    
	    for (int i = 1; i <= 8; i++) {
	        if (i != who.seat) {
	            Player targetHero = state.players[i];
	            if (targetHero.getCardCount() != 0 && !targetHero.dead) {
	                if (engine.skills.canAttack(who, state.players[i])) {
	                    // Same score: hand cards minus twice the missing health, with 2 taken off
	                    // for 主公. The lowest score is chosen.
	                    int cards = state.players[i].getCardCount() - (state.players[i].maxHp - state.players[i].hp) * 2;
	                    if (state.players[i].role == "主公") {
	                        cards -= 2;
	                    }
	                    if (cards < power) {
	                        power = cards;
	                        target = i;
	                    }
	                }
	                state.players[i].priority = 1;
	                count++;
	            }
	        }
	    }
	    
	    boolean hasChoice = false;
	    if (count == 0) {
	        hasChoice = false;
	    } else if (who.seat == 1 && !this.state.autoPlay) {
	        engine.screen.skillName="怃戎";
	        engine.askChoice("请选择怃戎的对象");
	        if (this.state.confirmed) {
	            target = this.state.pickIndex;
	            hasChoice = target != 0;
	        }
	    } else {
	        String label = who.label;
	        hasChoice = target != 0;
	    }
	    
	    if (hasChoice) {
	        choice.ownerCard = state.players[target];
	        choice.attack = target;
	        Player targetHero = choice.ownerCard;
	        engine.addHeroMessageFull(who.seat, targetHero.seat, "对" + targetHero.name + "发动技能【怃戎】", false, 0, "怃戎", "怃戎");
	        SkillHandler skillHandler = who.context;
	        who.useSkill("怃戎", who, targetHero);
	        ok = true;
	    }
	    return ok;
	}


/*
 * Resolves a group of hero skills on an eight-seat table held in state.players, with seats
 * numbered 1 to 8. Most targeted skills follow one pattern. They scan every other seat and filter
 * candidates, then score the attackable ones by hand count minus twice their lost health, with two
 * more subtracted for a 主公. Next they either prompt the seat-1 player through engine.askChoice or
 * keep the lowest-scoring seat, and finally apply the effect. Area skills instead walk the seats
 * clockwise from the source and act on each living player. Seat 1 with humanControlled false is
 * driven by prompts; every other seat takes the automatic branch.
 */
    /**
     * 陷嗣：弃置目标角色的一张牌，并将其作为“逆”置于自己的逆牌中。
     */
    public final boolean xiansi(Player source, Player target) {
        // Returns false without acting when the target is the source itself or holds no cards at
        // all; once past that check the method returns true on every path.
        boolean result = false;
        if (source.seat != target.seat && target.totalCardCount() != 0) {
            if (1 > source.maxHp) {
                int ignored = source.maxHp;
            }
            // The veto below runs only on the automatic path, so the prompted seat-1 player may
            // target anyone with cards.
            if (source.seat != 1 || state.autoPlay) {
                engine.skills.canReach(source, target);
                engine.skills.isHostile(source, target);
                // 目标能因枭姬失去装备摸牌，或仅剩白银狮子且已受伤时，不发动
                if (target.canTrigger("枭姬") && 1 > target.getCardCount() && target.countEquipment() > 0 || target.hp < target.maxHp && 1 == 1 && target.totalCardCount() == 1 && target.getShieldName(target).equals("白银狮子")) {
                    return result;
                }
            }
            engine.addHeroMessageFull(
                source.seat, target.seat, "发动技能【陷嗣】", true, 0, "", "");
            // The loop runs exactly once because remaining starts at 1, and the card-count test
            // ends it early if the target has no cards left.
            for (int remaining = 1; remaining > 0 && target.totalCardCount() > 0; remaining--) {
                // Hand size is captured before the discard, so a random pick draws from the hand
                // as it stood when the pass began.
                int cardCount = target.getCardCount();
                target.setSelectState("拆");
                int cardIndex;
                // A picked card comes back in state.selectedCard; a declined prompt falls back to
                // index 0, the same value the automatic path starts from.
                if (source.seat == 1 && !state.autoPlay) {
                    engine.screen.skillName = "眩惑拿牌";
                    engine.screen.turnCounter = target.seat;
                    engine.askChoice("请选择要作为逆的牌");
                    if (state.confirmed) {
                        cardIndex = state.selectedCard;
                    } else {
                        cardIndex = 0;
                    }
                } else {
                    int slot = 0;
                    cardIndex = slot;
                }
                // Index 0 means nothing has been picked yet, so engine.skills.getDistance(source,
                // target) supplies the index; if that is also 0, the method returns true with no
                // card moved.
                if (cardIndex == 0) {
                    cardIndex = engine.skills.getDistance(source, target);
                }
                if (cardIndex == 0) {
                    return true;
                }
                // 32 表示随机选一张手牌
                if (cardIndex == 32) {
                    // Example: a hand of 4 gives nextInt(4) in 0..3, so cardIndex becomes 1..4, a
                    // hand position.
                    cardIndex = ActionEvaluator.random.nextInt(cardCount) + 1;
                }
                // The card id is read before discardCard runs, while cardIndex still points at it.
                int slot = target.getCardAt(cardIndex);
                // Indexes 28 to 31 are the weapon, armor, defensive-horse and offensive-horse
                // slots, each with its own log line; any other index is reported as a hand card.
                switch (cardIndex) {
                    case 28:
                        engine.addHeroMessage(target.seat, 0, "的武器被弃置", false, slot);
                        break;
                    case 29:
                        engine.addHeroMessage(target.seat, 0, "的防具被弃置", false, slot);
                        break;
                    case 30:
                        engine.addHeroMessage(target.seat, 0, "的防御马被弃置", false, slot);
                        break;
                    case 31:
                        engine.addHeroMessage(target.seat, 0, "的攻击马被弃置", false, slot);
                        break;
                    default:
                        engine.addHeroMessage(target.seat, 0, "的手牌被弃置", false, slot);
                        break;
                }
                target.discardCard(cardIndex, "眩惑拿牌");
                // The card table entry records the source's seat; 涯角 writes -1 into the same field
                // for a revealed card.
                CardRegistry.deck[slot].owner = source.seat;
                // This 逆 pile is what xsp later tests for at least two entries and what xis
                // replaces with an empty list.
                source.ni.add(Integer.valueOf(slot));
                ActionEvaluator evaluator = engine.skills;
            }
            return true;
        }
        return result;
    }

    /**
     * 陷嗣的目标选择：在有牌的其他存活角色中，按“手牌数-已损失体力×2（主公再-2）”
     * 选出得分最低的敌对角色，然后对其发动陷嗣。
     *
     * @param source       发动技能的角色
     * @param excludeSeat  需要排除的座位号
     * @return 被弃牌角色的座位号，未发动时为0
     */
    public final int xiansia(Player source, int excludeSeat) {
        // Stays 0 unless the skill fires, which matches the documented return for no activation.
        int victimSeat = 0;
        GameState2 selection = new GameState2();
        // Starts above any realistic score, so the first attackable candidate always becomes the
        // best.
        int bestScore = 999;
        state.attackerSeat = source.seat;
        selection.reset();
        int bestSeat = 0;
        int candidateCount = 0;

        // Seats are 1-based, and index 0 of state.players is never read here.
        for (int seat = 1; seat <= 8; seat++) {
            if (seat != source.seat) {
                Player candidate = state.players[seat];
                if (candidate.seat != excludeSeat && candidate.totalCardCount() != 0 && !candidate.dead) {
                    if (excludeSeat != 0 && excludeSeat == 0) {
                        state.players[seat].priority = -1;
                    } else {
                        int score;
                        // Example: hand 3, maxHp 4, hp 2 gives 3 - 2×2 = -1, and as 主公 it gives
                        // -3. The lowest score wins, so wounded lords with few cards are
                        // preferred.
                        if (engine.skills.canAttack(source, state.players[seat])) {
                            score = state.players[seat].getCardCount() - (state.players[seat].maxHp
                                - state.players[seat].hp) * 2;
                            if (state.players[seat].role == "主公") {
                                score -= 2;
                            }
                            // Only a strictly lower score moves bestSeat, so a tie keeps the
                            // earlier seat. An unattackable candidate copies bestScore back,
                            // leaving the minimum untouched, but it still counts as a candidate.
                            if (score < bestScore) {
                                bestSeat = seat;
                            } else {
                                score = bestScore;
                            }
                        } else {
                            score = bestScore;
                        }
                        // Every eligible seat gets priority 1 and is counted, whether or not it
                        // can be attacked.
                        state.players[seat].priority = 1;
                        candidateCount++;
                        bestScore = score;
                    }
                }
            }
        }
        int found;
        chosen: {
            // With no candidates the skill does nothing and returns 0.
            if (candidateCount == 0) {
                found = 0;
            } else {
                if (source.seat == 1 && !state.autoPlay) {
                    engine.screen.skillName = "陷嗣";
                    // The picked seat arrives in state.selectedSeat and replaces the scored
                    // choice; a cancelled prompt ends with 0.
                    engine.askChoice("请选择陷嗣弃牌的角色");
                    if (!state.confirmed) {
                        found = 0;
                        break chosen;
                    }
                    bestSeat = state.pickIndex;
                } else {
                    String label = source.label;
                }
                // bestSeat stays 0 when candidates exist but none passed canAttack, so the
                // automatic path then does nothing.
                if (bestSeat == 0) {
                    found = 0;
                } else {
                    selection.ownerCard = state.players[bestSeat];
                    selection.attack = bestSeat;
                    found = 1;
                }
            }
        }
        if (found != 0) {
            Player victim = selection.ownerCard;
            engine.addHeroMessageFull(source.seat, victim.seat,
                    "发动陷嗣，弃置" + victim.name + "的一张牌", false, 0,
                    "陷嗣", "陷嗣");
            ActionEvaluator evaluator = engine.skills;
            // The actual discard is left to xiansi, which re-checks the target and may still veto
            // on its automatic path; victimSeat is set after the call regardless of its result.
            xiansi(source, victim);
            victimSeat = victim.seat;
        }
        return victimSeat;
    }

    /**
     * 骁果：依次对其他存活角色结算骁果与樵拾。
     */
    public final boolean xiaoguo(Player source) {
        // This gate is the same one used by xis and xueji: the prompted player proceeds only when
        // waitTicks is positive or actionCode equals 1224, and never while cheatFlag is set.
        boolean result = false;
        if (source.seat == 1) {
            if (game.chanceValue <= 0) {
                int actionCode = game.holidayCode;
                if (actionCode != 1224) {
                    return result;
                }
            }
            if (game.cheatFlag != 0) {
                return result;
            }
        }
        if (source.seat == 1 && !state.autoPlay) {}

        // The walk starts at the next seat, wraps from 8 to 1, and stops on returning to the
        // source, so each other seat is visited once in clockwise order. This requires source.seat
        // to lie within 1 to 8, or the loop never ends.
        int seat = source.seat + 1;
        if (seat > 8) {
            seat = 1;
        }
        while (seat != source.seat) {
            if (!state.players[seat].dead) {
                Player candidate = state.players[seat];
                // Each living player resolves 骁果 and then 樵拾 with the source as the other party;
                // dead seats are skipped but still stepped past.
                candidate.useSkill("骁果", source);
                candidate.useSkill("樵拾", source);
            }
            seat++;
            if (seat > 8) {
                seat = 1;
            }
        }
        return true;
    }

    /**
     * 依次让其他存活角色执行 244 号延时效果，并清空其逆牌。
     */
    public final boolean xis(Player source) {
        // Returns false only through the seat-1 gate; otherwise it returns true even if no one was
        // affected.
        boolean result = false;
        if (source.seat == 1) {
            if (game.chanceValue <= 0) {
                int actionCode = game.holidayCode;
                if (actionCode != 1224) {
                    return result;
                }
            }
            if (game.cheatFlag != 0) {
                return result;
            }
        }
        if (source.seat == 1 && !state.autoPlay) {}

        int seat = source.seat + 1;
        if (seat > 8) {
            seat = 1;
        }
        while (seat != source.seat) {
            if (!state.players[seat].dead) {
                Player candidate = state.players[seat];
                // The delayed effect runs while the player's 逆 pile is still intact, before the
                // pile is replaced.
                candidate.useDelayedCard(244);
                // A new list is assigned rather than the old one cleared, so any other reference
                // to the old pile keeps its contents.
                candidate.ni = new ArrayList<>();
            }
            seat++;
            if (seat > 8) {
                seat = 1;
            }
        }
        return true;
    }

    /**
     * 陷嗣（杀）：令一名至少有两张逆且在攻击范围内的角色弃两张逆，视为对其使用一张【杀】。
     */
    public final boolean xsp(Player source) {
        // Unlike the other pickers, a candidate here must hold at least two 逆 and sit within the
        // source's attack range under the "陷嗣1" rule.
        boolean result = false;
        GameState2 selection = new GameState2();
        int bestScore = 999;
        state.attackerSeat = source.seat;
        selection.reset();
        int bestSeat = 0;
        int candidateCount = 0;
        for (int seat = 1; seat <= 8; seat++) {
            if (seat != source.seat) {
                Player candidate = state.players[seat];
                if (candidate.ni.size() >= 2) {
                    // Distance is computed before the dead check, so a dead player with two 逆 is
                    // measured and then rejected.
                    int distance = engine.skills.distance(source, candidate);
                    if (source.engine.skills.getAttackRange(source, 0, "陷嗣1") >= distance && !candidate.dead) {
                        int score;
                        if (engine.skills.canAttack(source, state.players[seat])) {
                            score = state.players[seat].getCardCount() - (state.players[seat].maxHp
                                    - state.players[seat].hp) * 2;
                            if (state.players[seat].role == "主公") {
                                score -= 2;
                            }
                            if (score < bestScore) {
                                bestSeat = seat;
                            } else {
                                score = bestScore;
                            }
                        } else {
                            score = bestScore;
                        }
                        state.players[seat].priority = 1;
                        candidateCount++;
                        bestScore = score;
                    }
                }
            }
        }
        int found;
        chosen: {
            if (candidateCount == 0) {
                found = 0;
            } else {
                if (source.seat == 1 && !state.autoPlay) {
                    engine.screen.skillName = "陷嗣1";
                    engine.askChoice("请选择陷嗣杀的角色");
                    if (!state.confirmed) {
                        found = 0;
                        break chosen;
                    }
                    bestSeat = state.pickIndex;
                } else if (source.label == "") {
                    found = 0;
                    break chosen;
                }
                if (bestSeat == 0) {
                    found = 0;
                } else {
                    selection.ownerCard = state.players[bestSeat];
                    selection.attack = bestSeat;
                    found = 1;
                }
            }
        }
        if (found != 0) {
            Player victim = selection.ownerCard;
            engine.addHeroMessageFull(source.seat, victim.seat,
                    "发动陷嗣，视为对" + victim.name
                    + "使用了一张【杀】", false, 0, "陷嗣1", "陷嗣1");
            ActionEvaluator evaluator = engine.skills;
            // Niq is called twice, matching the two-逆 minimum the candidate filter demanded.
            victim.Niq();
            victim.Niq();
            // Builds a fresh virtual 杀 tagged with skill name 神速 and owned by the victim.
            // declareUse announces it, resolveEffect applies it with the victim first and the
            // source second, and the source's attackCount is then raised by one.
            GameState2 slash = new GameState2();
            slash.reset();
            slash.title = "神速";
            slash.nameText = "杀";
            slash.ownerCard = victim;
            engine.events.fillResultHeads(source, slash);
            engine.events.processTarget(victim, source, slash);
            source.killsUsed++;
            result = true;
        }
        return result;
    }

    /**
     * 旋风：选择一名有牌的其他角色，弃置其一张牌。
     */
    public final boolean xuanfeng(Player source, Player excluded) {
        // Any living other seat holding at least one card qualifies, scored the same way as in 陷嗣.
        boolean result = false;
        GameState2 selection = new GameState2();
        int bestScore = 999;
        state.attackerSeat = source.seat;
        selection.reset();
        int bestSeat = 0;
        int candidateCount = 0;
        for (int seat = 1; seat <= 8; seat++) {
            if (seat != source.seat) {
                Player candidate = state.players[seat];
                if (candidate.totalCardCount() != 0 && !candidate.dead) {
                    if (excluded != null && excluded == null) {
                        state.players[seat].priority = -1;
                    } else {
                        int score;
                        if (engine.skills.canAttack(source, state.players[seat])) {
                            score = state.players[seat].getCardCount() - (state.players[seat].maxHp
                                - state.players[seat].hp) * 2;
                            if (state.players[seat].role == "主公") {
                                score -= 2;
                            }
                            if (score < bestScore) {
                                bestSeat = seat;
                            } else {
                                score = bestScore;
                            }
                        } else {
                            score = bestScore;
                        }
                        state.players[seat].priority = 1;
                        candidateCount++;
                        bestScore = score;
                    }
                }
            }
        }
        int found;
        chosen: {
            if (candidateCount == 0) {
                found = 0;
            } else {
                if (source.seat == 1 && !state.autoPlay) {
                    engine.screen.skillName = "旋风";
                    engine.askChoice("请选旋风弃牌的角色");
                    if (!state.confirmed) {
                        found = 0;
                        break chosen;
                    }
                    bestSeat = state.pickIndex;
                } else {
                    String label = source.label;
                }
                if (bestSeat == 0) {
                    found = 0;
                } else {
                    selection.ownerCard = state.players[bestSeat];
                    selection.attack = bestSeat;
                    found = 1;
                }
            }
        }
        if (found != 0) {
            Player victim = selection.ownerCard;
            engine.addHeroMessageFull(source.seat, victim.seat,
                    "发动旋风，弃置" + victim.name + "的一张牌", false, 0,
                    "旋风", "旋风");
            // The discard runs through the source's own skillHandler.qipai2, which 邀名 uses as
            // well.
            source.context.qipai2(source, victim);
            result = true;
        }
        return result;
    }

    /**
     * 血祭：为攻击范围内一名尚未被标记的角色加上血祭标记。
     */
    public final boolean xuej(Player source) {
        // A candidate must be unmarked (xj equal to 0), alive, and within the "血祭" attack range.
        boolean result = false;
        GameState2 selection = new GameState2();
        int bestScore = 999;
        state.attackerSeat = source.seat;
        selection.reset();
        int bestSeat = 0;
        int candidateCount = 0;
        for (int seat = 1; seat <= 8; seat++) {
            if (seat != source.seat) {
                Player candidate = state.players[seat];
                if (candidate.xj == 0) {
                    int distance = this.engine.skills.distance(source, candidate);
                    if (source.engine.skills.getAttackRange(source, 0, "血祭") >= distance && !candidate.dead) {
                        int score;
                        if (this.engine.skills.canAttack(source, state.players[seat])) {
                            score = state.players[seat].getCardCount() - (state.players[seat].maxHp
                                    - state.players[seat].hp) * 2;
                            if (state.players[seat].role == "主公") {
                                score -= 2;
                            }
                            if (score < bestScore) {
                                bestSeat = seat;
                            } else {
                                score = bestScore;
                            }
                        } else {
                            score = bestScore;
                        }
                        state.players[seat].priority = 1;
                        candidateCount++;
                        bestScore = score;
                    }
                }
            }
        }
        int found;
        chosen: {
            if (candidateCount == 0) {
                found = 0;
            } else {
                if (source.seat == 1 && !state.autoPlay) {
                    this.engine.screen.skillName = "血祭";
                    this.engine.askChoice("请选择血祭的目标");
                    if (!state.confirmed) {
                        found = 0;
                        break chosen;
                    }
                    bestSeat = state.pickIndex;
                } else {
                    String label = source.label;
                }
                if (bestSeat == 0) {
                    found = 0;
                } else {
                    selection.ownerCard = state.players[bestSeat];
                    selection.attack = bestSeat;
                    found = 1;
                }
            }
        }
        if (found != 0) {
            Player victim = selection.ownerCard;
            BattleManager currentEngine = this.engine;
            // Setting the mark is the only effect, and nothing is logged; xueji later deals the
            // damage to each marked player.
            victim.xj = 1;
            result = true;
        }
        return result;
    }

    /**
     * 血祭结算：对每名带有血祭标记的其他存活角色造成1点伤害。
     */
    public final boolean xueji(Player source) {
        // Returns false only through the seat-1 gate shared with 骁果; otherwise it returns true.
        boolean result = false;
        if (source.seat == 1) {
            if (game.chanceValue <= 0) {
                int actionCode = game.holidayCode;
                if (actionCode != 1224) {
                    return result;
                }
            }
            if (game.cheatFlag != 0) {
                return result;
            }
        }
        if (source.seat == 1 && !state.autoPlay) {}

        int seat = source.seat + 1;
        if (seat > 8) {
            seat = 1;
        }
        while (seat != source.seat) {
            if (!state.players[seat].dead) {
                Player candidate = state.players[seat];
                // Each living marked player takes 1 damage from the source. Marks are not cleared
                // here, so a later call hits the same players again.
                if (candidate.xj != 0) {
                    candidate.context.engine.skills.damage(candidate, source, 1, "血祭");
                }
            }
            seat++;
            if (seat > 8) {
                seat = 1;
            }
        }
        return true;
    }

    /**
     * 涯角：亮出牌堆顶一张牌，若为基本牌则交给一名角色；玩家也可将其放回牌堆顶。
     */
    public final boolean yajiao(Player source) {
        // Returns false when the source cannot use skills or the prompted player declines; it
        // returns true once the reveal is announced, even if the deck yields nothing.
        boolean result = false;
        ActionEvaluator.random.nextInt(100);
        if (state.debug) {
            new StringBuilder(String.valueOf(source.name)).append("发动涯角").toString();
        }
        source.getCardCount();
        if (1 > 0 && source.canUseSkill) {
            if (source.seat == 1 && !state.autoPlay) {
                engine.askConfirm(new StringBuilder("是否亮出").append(1)
                        .append("张牌，是基本牌就获得之").toString());
                if (!state.confirmed) {
                    return result;
                }
            }
            engine.addHeroMessageFull(source.seat, 0,
                    new StringBuilder("发动涯角，亮出").append(1)
                    .append("张牌，").toString(), true, 0, "涯角", "涯角");
            // Reveals a single card. A result of 0 or less from drawFromDeck skips the handling
            // and the pause.
            for (int i = 1; i <= 1; i++) {
                int card = engine.skills.pickRandomCard();
                if (card > 0) {
                    // A holder value of -1 marks the revealed card as belonging to no seat.
                    CardRegistry.deck[card].owner = -1;
                    String category = source.getCardCategory(card);
                    engine.addHeroMessageFull(source.seat, 0, "涯角", false, card, "", "");
                    placed: {
                        // Only the prompted player is offered the put-back; choosing it inserts
                        // the card at index 0 of drawPile and skips the hand-out.
                        if (source.seat == 1 && !state.autoPlay) {
                            engine.askConfirm("是否将此牌置于牌堆顶？");
                            if (state.confirmed) {
                                engine.addHeroMessageFull(source.seat, 0, "将此牌置于牌堆顶", false, card, "", "");
                                source.context.state.drawPile.add(0, Integer.valueOf(card));
                                break placed;
                            }
                        }
                        // Only a 基本牌 is handed on, and yj(source) picks the receiving seat.
                        if (category == "基本牌") {
                            int receiverSeat = yj(source);
                            state.players[receiverSeat].addCard(card);
                        }
                    }
                    // Pauses 300 ms after each revealed card, whether it was returned or handed
                    // on.
                    engine.skills.pauseWait(300L);
                }
            }
            return true;
        }
        return result;
    }

    /**
     * 涯角（锦囊）：亮出牌堆顶一张牌，若为锦囊牌则交给一名角色；玩家也可将其放回牌堆顶。
     */
    public final boolean yajiao1(Player source) {
        // Mirrors yajiao step for step; the only difference is that a 锦囊牌 rather than a 基本牌 is
        // handed on.
        boolean result = false;
        ActionEvaluator.random.nextInt(100);
        if (state.debug) {
            new StringBuilder(String.valueOf(source.name)).append("发动涯角").toString();
        }
        source.getCardCount();
        if (1 > 0 && source.canUseSkill) {
            if (source.seat == 1 && !state.autoPlay) {
                engine.askConfirm(new StringBuilder("是否亮出").append(1)
                        .append("张牌，是锦囊牌就获得之").toString());
                if (!state.confirmed) {
                    return result;
                }
            }
            engine.addHeroMessageFull(source.seat, 0,
                    new StringBuilder("发动涯角，亮出").append(1)
                    .append("张牌，").toString(), true, 0, "涯角", "涯角");
            for (int i = 1; i <= 1; i++) {
                int card = engine.skills.pickRandomCard();
                if (card > 0) {
                    CardRegistry.deck[card].owner = -1;
                    String category = source.getCardCategory(card);
                    engine.addHeroMessageFull(source.seat, 0, "涯角", false, card, "", "");
                    placed: {
                        if (source.seat == 1 && !state.autoPlay) {
                            engine.askConfirm("是否将此牌置于牌堆顶？");
                            if (state.confirmed) {
                                engine.addHeroMessageFull(source.seat, 0, "将此牌置于牌堆顶", false, card, "", "");
                                source.context.state.drawPile.add(0, Integer.valueOf(card));
                                break placed;
                            }
                        }
                        // The category test is the only line that differs from yajiao; yj(source)
                        // still chooses the receiver.
                        if (category == "锦囊牌") {
                            int receiverSeat = yj(source);
                            state.players[receiverSeat].addCard(card);
                        }
                    }
                    engine.skills.pauseWait(300L);
                }
            }
            return true;
        }
        return result;
    }

    /**
     * 燕语：令一名男性角色摸两张牌；没有合适目标时，若自己为男性则由自己摸牌。
     */
    public final boolean yanyu(Player source) {
        // Returns false only when no 男 candidate is picked and the source is not 男 either;
        // otherwise someone draws and it returns true.
        boolean result = false;
        GameState2 selection = new GameState2();
        int bestScore = 999;
        state.attackerSeat = source.seat;
        selection.reset();
        int bestSeat = 0;
        int candidateCount = 0;
        for (int seat = 1; seat <= 8; seat++) {
            if (seat != source.seat) {
                Player candidate = state.players[seat];
                if (candidate.gender == "男" && !candidate.dead) {
                    int score;
                    // Scoring uses isSafeTarget instead of canAttack, so the lowest score among
                    // safe targets wins rather than among attackable ones.
                    if (engine.skills.canReach(source, state.players[seat])) {
                        score = state.players[seat].getCardCount() - (state.players[seat].maxHp
                            - state.players[seat].hp) * 2;
                        if (state.players[seat].role == "主公") {
                            score -= 2;
                        }
                        if (score < bestScore) {
                            bestSeat = seat;
                        } else {
                            score = bestScore;
                        }
                    } else {
                        score = bestScore;
                    }
                    state.players[seat].priority = 1;
                    candidateCount++;
                    bestScore = score;
                }
            }
        }
        int found;
        chosen: {
            if (candidateCount == 0) {
                found = 0;
            } else {
                if (source.seat == 1 && !state.autoPlay) {
                    engine.screen.skillName = "燕语摸牌";
                    engine.askChoice("请选燕语拾摸牌的角色");
                    if (!state.confirmed) {
                        found = 0;
                        break chosen;
                    }
                    bestSeat = state.pickIndex;
                } else {
                    String label = source.label;
                }
                if (bestSeat == 0) {
                    found = 0;
                } else {
                    selection.ownerCard = state.players[bestSeat];
                    selection.attack = bestSeat;
                    found = 1;
                }
            }
        }
        Player chosen;
        // When no one was chosen, the source becomes the drawer if its own alias is 男; otherwise
        // the skill fails with false.
        if (found == 0) {
            if (source.gender != "男") {
                return result;
            }
            chosen = source;
        } else {
            chosen = selection.ownerCard;
        }
        engine.addHeroMessageFull(
            source.seat, chosen.seat,
            "发动技能【燕语】，令" + chosen.name + "摸起两张牌",
            false, 0, "", "");
        // Passes 2, the number of cards the announcement promises, through the chosen player's own
        // handler.
        chosen.context.engine.skills.castSkills(chosen, 2);
        return true;
    }

    /**
     * 邀名：每回合限一次，弃置一名手牌数多于自己的角色的一张牌。
     */
    public final boolean yaoming1(Player source) {
        // Returns false when the skill was already used, no one qualifies, or the prompt is
        // cancelled.
        boolean result = false;
        GameState2 selection = new GameState2();
        int bestScore = 999;
        state.attackerSeat = source.seat;
        // zs 0 means the skill is unused. It is set to 1 only after a successful discard, so a
        // cancelled prompt or an empty candidate list leaves the skill available.
        if (source.zs == 0) {
            // Example: with 2 hand cards, only players holding 3 or more qualify, because the test
            // is strictly greater.
            int cardCount = source.getCardCount();
            selection.reset();
            int bestSeat = 0;
            int candidateCount = 0;
            for (int seat = 1; seat <= 8; seat++) {
                if (seat != source.seat) {
                    Player candidate = state.players[seat];
                    if (candidate.getCardCount() > cardCount && !candidate.dead) {
                        int score;
                        if (engine.skills.canAttack(source, state.players[seat])) {
                            score = state.players[seat].getCardCount() - (state.players[seat].maxHp
                                - state.players[seat].hp) * 2;
                            if (state.players[seat].role == "主公") {
                                score -= 2;
                            }
                            if (score < bestScore) {
                                bestSeat = seat;
                            } else {
                                score = bestScore;
                            }
                        } else {
                            score = bestScore;
                        }
                        state.players[seat].priority = 1;
                        candidateCount++;
                        bestScore = score;
                    }
                }
            }
            int found;
            chosen: {
                if (candidateCount == 0) {
                    found = 0;
                } else {
                    if (source.seat == 1 && !state.autoPlay) {
                        engine.screen.skillName = "邀名选人";
                        engine.askChoice("请选择邀名弃牌的角色");
                        if (!state.confirmed) {
                            found = 0;
                            break chosen;
                        }
                        bestSeat = state.pickIndex;
                    } else {
                        String label = source.label;
                    }
                    if (bestSeat == 0) {
                        found = 0;
                    } else {
                        selection.ownerCard = state.players[bestSeat];
                        selection.attack = bestSeat;
                        found = 1;
                    }
                }
            }
            if (found == 0) {
                return result;
            }
            Player victim = selection.ownerCard;
            engine.addHeroMessageFull(source.seat, victim.seat,
                    "对" + victim.name + "发动了技能【邀名】", false, 0, "邀名", "邀名");
            // Same discard path as 旋风; zs is set only after qipai2 returns.
            source.context.qipai2(source, victim);
            result = true;
            source.zs = 1;
            return result;
        }
        return result;
    }


/*
 * Carries out a set of skills for players seated 1 to 8 in state.players. Most targeted skills
 * share one routine: scan the other seats, flag the eligible ones selectable, and keep an AI pick
 * with the lowest score. For seat 1 with state.autoPlay off, engine.askChoice instead supplies the
 * seat the human confirms. Effects go out through engine (announceSkill, announceCard, cardPlay)
 * and engine.skills (draws, distance, health loss, discards). Skills chain through a player's
 * own skills object: youdi calls ydqp and then napai, and zhendan1 needs zhenshan to succeed, so
 * the zs flag that zhenshan sets also blocks zhendan1.
 */
	/**
	 * Works only while player.zs is 0: one living player with fewer hand cards than the player
	 * draws a card, and zs becomes 1, so later calls return false while zs stays 1.
	 */
	public final boolean yaoming2(Player player) {
		boolean used = false;
		GameState2 choice = new GameState2();
		int best = 999;
		this.state.activeSeat = player.seat;
		if (player.zs == 0) {
			int handCount = player.getCardCount();
			choice.reset();
			int picked = 0;
			int count = 0;
			for (int k = 1; k <= 8; k++) {
				if (k != player.seat) {
					Player other = this.state.players[k];
					// Only living players holding strictly fewer hand cards than the player are
					// candidates.
					if (other.getCardCount() < handCount && !other.dead) {
						int score;
						if (engine.skills.canReach(player, this.state.players[k])) {
							// fewer cards and more lost health give a lower score
							score = this.state.players[k].getCardCount() - (this.state.players[k].maxHp - this.state.players[k].hp) * 2;
							if (this.state.players[k].role == "主公") {
								score -= 2;
							}
							// A pick changes only on a strictly lower score, so ties keep the
							// earlier seat. A target with 3 hand cards and 2 lost health scores 3
							// - 4 = -1, or -3 as 主公. Since best starts at 999, the first preferred
							// candidate is always picked, and non-preferred candidates leave best
							// unchanged.
							if (score < best) {
								picked = k;
							} else {
								score = best;
							}
						} else {
							score = best;
						}
						// Every candidate, preferred or not, is flagged selectable so the human
						// prompt can offer it, and count tallies them.
						this.state.players[k].priority = 1;
						count++;
						best = score;
					}
				}
			}
			int found;
			select: {
				// With no candidates nothing happens. A human cancelling the prompt also yields no
				// target; otherwise the chosen seat replaces the AI pick.
				if (count == 0) {
					found = 0;
				} else {
					if (player.seat == 1 && !this.state.autoPlay) {
						engine.screen.skillName = "邀名选人";
						engine.askChoice("请选择邀名摸牌的角色");
						if (!this.state.confirmed) {
							found = 0;
							break select;
						}
						picked = this.state.pickIndex;
					} else {
						String aiChoice = player.aiChoice;
					}
					if (picked == 0) {
						found = 0;
					} else {
						choice.ownerCard = this.state.players[picked];
						choice.targetIndex = picked;
						found = 1;
					}
				}
			}
			if (found == 0) {
				return used;
			}
			Player target = choice.ownerCard;
			engine.addHeroMessageFull(player.seat, target.seat, "对" + target.name + "发动了技能【邀名】", false, 0,
					"邀名", "邀名");
			engine.skills.castSkills(target, 1);
			used = true;
			player.zs = 1;
			return used;
		}
		return used;
	}

	/**
	 * Source discards one card of target, from hand or equipment, and target.xj records whether
	 * that card was not one of the three slash kinds. Returns false without acting when both share
	 * a seat or target holds no cards.
	 */
	public final boolean ydqp(Player source, Player target) {
		boolean done = false;
		if (source.seat != target.seat && target.totalCardCount() != 0) {
			if (1 > source.maxHp) {
				int maxHp = source.maxHp;
			}
			if (source.seat != 1 || this.state.autoPlay) {
				this.engine.skills.canReach(source, target);
				this.engine.skills.canAttack(source, target);
				// The AI declines when target has 枭姬 with no hand but some equipment, or is
				// wounded with a single card while wearing 白银狮子.
				if (target.canTrigger("枭姬") && 1 > target.getCardCount() && target.countEquipment() > 0
						|| target.hp < target.maxHp && 1 == 1 && target.totalCardCount() == 1 && target.getShieldName(target).equals("白银狮子")) {
					return done;
				}
			}
			BattleManager battle = this.engine;
			int sourceSeat = source.seat;
			int targetSeat = target.seat;
			// times starts at 1, so at most one card is discarded per call.
			for (int times = 1; times > 0 && target.totalCardCount() > 0; times--) {
				// Hand size is taken before removal and bounds the random pick: with 4 hand cards,
				// slot 32 becomes 1 to 4.
				int handCount = target.getCardCount();
				target.setSelectState("拆");
				int slot;
				if (source.seat == 1 && !this.state.autoPlay) {
					this.engine.screen.skillName = "危城";
					this.engine.screen.turnCounter = target.seat;
					this.engine.askChoice("请选择要弃置的牌");
					if (this.state.confirmed) {
						slot = this.state.selectedCard;
					} else {
						slot = 0;
					}
				} else {
					slot = 0;
				}
				// A cancelled human choice and every AI turn fall back to
				// evaluator.chooseDismantle. If that also gives 0, the method stops but still
				// returns true.
				if (slot == 0) {
					slot = this.engine.skills.getDistance(source, target);
				}
				if (slot == 0) {
					return true;
				}
				// 32 stands for a random hand card
				if (slot == 32) {
					slot = ActionEvaluator.random.nextInt(handCount) + 1;
				}
				int cardId = target.getCardAt(slot);
				// Slots 28 to 31 are announced as weapon, armour, defensive horse and attacking
				// horse; any other slot is announced as a hand card.
				switch (slot) {
					case 28:
						this.engine.addHeroMessage(target.seat, 0, "的武器被弃置", false, cardId);
						break;
					case 29:
						this.engine.addHeroMessage(target.seat, 0, "的防具被弃置", false, cardId);
						break;
					case 30:
						this.engine.addHeroMessage(target.seat, 0, "的防御马被弃置", false, cardId);
						break;
					case 31:
						this.engine.addHeroMessage(target.seat, 0, "的攻击马被弃置", false, cardId);
						break;
					default:
						this.engine.addHeroMessage(target.seat, 0, "的手牌被弃置", false, cardId);
						break;
				}
				target.discardCard(slot, "被拆");
				// The name is looked up by card id, which still works after the card leaves its
				// slot.
				String cardName = target.getCardName(cardId);
				// xj is cleared first, so it ends at 1 only for a non-slash card. youdi reads it
				// to decide on napai.
				target.xj = 0;
				if ("杀" != cardName && "火杀" != cardName && "雷杀" != cardName) {
					target.xj = 1;
				}
				this.engine.skills.notifyOthers(target, cardId);
			}
			return true;
		}
		return done;
	}

	/**
	 * Lets the player pass a card to a living teammate and returns the receiver's seat. With no
	 * choice the player receives it, so the announcement always runs and a real seat is always
	 * returned.
	 */
	public final int yj(Player player) {
		GameState2 choice = new GameState2();
		int best = 999;
		state.activeSeat = player.seat;
		choice.reset();
		int picked = 0;
		int count = 0;
		for (int k = 1; k <= 8; k++) {
			if (k != player.seat) {
				Player other = state.players[k];
				String info = other.info;
				// Every living other player is a candidate, but only teammates get a score, so the
				// AI picks only a teammate.
				if (!other.dead) {
					int score;
					if (engine.skills.canReach(player, state.players[k])) {
						score = state.players[k].getCardCount() - (state.players[k].maxHp - state.players[k].hp) * 2;
						if (state.players[k].role == "主公") {
							score -= 2;
						}
						if (score < best) {
							picked = k;
						} else {
							score = best;
						}
					} else {
						score = best;
					}
					state.players[k].priority = 1;
					count++;
					best = score;
				}
			}
		}
		int found;
		select: {
			if (count == 0) {
				found = 0;
			} else {
				if (player.seat == 1 && !state.autoPlay) {
					engine.screen.skillName = "涯角";
					engine.askChoice("请选择涯角拿牌的角色");
					if (!state.confirmed) {
						found = 0;
						break select;
					}
					picked = state.pickIndex;
				} else {
					String aiChoice = player.aiChoice;
				}
				if (picked == 0) {
					found = 0;
				} else {
					choice.ownerCard = state.players[picked];
					choice.targetIndex = picked;
					found = 1;
				}
			}
		}
		Player receiver;
		if (found == 0) {
			receiver = player;
		} else {
			receiver = choice.ownerCard;
		}
		engine.addHeroMessageFull(player.seat, receiver.seat, "发动【涯角】，令" + receiver.name + "获得此牌", false,
				0, "", "");
		return receiver.seat;
	}

	public final boolean youdi(Player player, Player from) {
		boolean used = false;
		GameState2 choice = new GameState2();
		int best = 999;
		state.activeSeat = player.seat;
		choice.reset();
		int picked = 0;
		int count = 0;
		for (int k = 1; k <= 8; k++) {
			if (k != player.seat) {
				Player other = state.players[k];
				// Candidates are living other players who hold at least one card.
				if (other.totalCardCount() != 0 && !other.dead) {
					if (from != null && from == null) {
						state.players[k].priority = -1;
					} else {
						int score;
						if (engine.skills.canReach(player, state.players[k])) {
							score = state.players[k].getCardCount() - (state.players[k].maxHp - state.players[k].hp) * 2;
							if (state.players[k].role == "主公") {
								score -= 2;
							}
							if (score < best) {
								picked = k;
							} else {
								score = best;
							}
						} else {
							score = best;
						}
						state.players[k].priority = 1;
						count++;
						best = score;
					}
				}
			}
		}
		int found;
		select: {
			if (count == 0) {
				found = 0;
			} else {
				if (player.seat == 1 && !state.autoPlay) {
					engine.screen.skillName = "诱敌";
					engine.askChoice("请选择诱敌的对象！");
					if (!state.confirmed) {
						found = 0;
						break select;
					}
					picked = state.pickIndex;
				} else {
					String aiChoice = player.aiChoice;
				}
				if (picked == 0) {
					found = 0;
				} else {
					choice.ownerCard = state.players[picked];
					choice.targetIndex = picked;
					found = 1;
				}
			}
		}
		if (found != 0) {
			Player target = choice.ownerCard;
			engine.addHeroMessageFull(player.seat, target.seat, "对" + target.name + "发动技能【诱敌】", false, 0,
					"诱敌", "诱敌");
			// The chosen target acts as ydqp's source, so the target discards one of the player's
			// cards. ydqp then leaves player.xj at 1 when that card was not a slash, which earns
			// napai from the target. xj is cleared afterwards so it is not carried into a later
			// check.
			SkillHandler skills = player.context;
			skills.ydqp(target, player);
			if (player.xj != 0) {
				skills.napai(player, target);
			}
			player.xj = 0;
			used = true;
		}
		return used;
	}

	/**
	 * Returns the smallest distance from the player to any living other player, starting from 20.
	 * So 20 also comes back when nobody is nearer.
	 */
	public final int zdjl(Player player) {
		int nearest = 20;
		// Seat 1 returns at once unless cc is positive or screenState equals 1224, and also
		// whenever pendingInput is nonzero.
		if (player.seat == 1) {
			if (game.chanceValue <= 0) {
				int screenState = game.holidayCode;
				if (screenState != 1224) {
					return nearest;
				}
			}
			if (game.cheatFlag != 0) {
				return nearest;
			}
		}
		if (player.seat == 1 && !state.autoPlay) {}
		// Walks the seats clockwise from the next one, wrapping 8 to 1, until it returns to the
		// player. A player at seat 7 visits 8, 1, 2 and so on up to 6.
		int seat = player.seat + 1;
		if (seat > 8) {
			seat = 1;
		}
		while (seat != player.seat) {
			if (!state.players[seat].dead) {
				Player other = state.players[seat];
				int distance = engine.skills.distance(player, other);
				if (distance < nearest) {
					nearest = distance;
				}
			}
			if (++seat > 8) {
				seat = 1;
			}
		}
		return nearest;
	}

	/**
	 * Picks a target in attack range and, only if zhenshan succeeds, treats the player as using a
	 * 【杀】 on it. Returns whether that slash was played.
	 */
	public final boolean zhendan1(Player player) {
		boolean used = false;
		GameState2 choice = new GameState2();
		int best = 999;
		this.state.activeSeat = player.seat;
		choice.reset();
		int picked = 0;
		int count = 0;
		for (int k = 1; k <= 8; k++) {
			if (k != player.seat) {
				Player other = this.state.players[k];
				int distance = engine.skills.distance(player, other);
				// A candidate must be alive and within the range evaluator.attackRange gives for
				// 振赡. A player who can use 空城 qualifies only while holding hand cards.
				if (player.engine.skills.getAttackRange(player, 0, "振赡") >= distance
						&& (!other.canTrigger("空城") || other.getCardCount() != 0) && !other.dead) {
					int score;
					if (engine.skills.canReach(player, this.state.players[k])) {
						score = this.state.players[k].getCardCount() - (this.state.players[k].maxHp - this.state.players[k].hp) * 2;
						if (this.state.players[k].role == "主公") {
							score -= 2;
						}
						if (score < best) {
							picked = k;
						} else {
							score = best;
						}
					} else {
						score = best;
					}
					this.state.players[k].priority = 1;
					count++;
					best = score;
				}
			}
		}
		int found;
		select: {
			if (count == 0) {
				found = 0;
			} else {
				if (player.seat == 1 && !this.state.autoPlay) {
					engine.screen.skillName = "振赡杀人";
					engine.askChoice("请选择振赡杀人的目标");
					if (!this.state.confirmed) {
						found = 0;
						break select;
					}
					picked = this.state.pickIndex;
				} else if (player.aiChoice == "") {
					found = 0;
					break select;
				}
				if (picked == 0) {
					found = 0;
				} else {
					choice.ownerCard = this.state.players[picked];
					choice.targetIndex = picked;
					found = 1;
				}
			}
		}
		if (found != 0) {
			Player target = choice.ownerCard;
			// zhenshan must first succeed, swapping hands once per zs. It is passed the player
			// twice, and when it fails no slash is played.
			if (player.context.zhenshan(player, player)) {
				engine.addHeroMessageFull(player.seat, target.seat,
						"发动振赡，视为对" + target.name
						+ "使用了一张【杀】", false, 0, "杀", "杀");
				ActionEvaluator evaluator = engine.skills;
				// The virtual slash carries no card ids. It is used and then resolved against the
				// target, and counts toward slashCount.
				GameState2 slash = new GameState2();
				slash.reset();
				slash.title = "神速";
				slash.nameText = "杀";
				slash.ownerCard = target;
				engine.events.fillResultHeads(player, slash);
				engine.events.processTarget(target, player, slash);
				player.killsUsed++;
				used = true;
			}
		}
		return used;
	}

	/**
	 * Puts a 鸩毒 mark from the player on every other living player in clockwise seat order. Seat 1
	 * is gated as in zdjl and returns false there; otherwise the result is true.
	 */
	public final boolean zhendu(Player player) {
		boolean used = false;
		if (player.seat == 1) {
			if (game.chanceValue <= 0) {
				int screenState = game.holidayCode;
				if (screenState != 1224) {
					return used;
				}
			}
			if (game.cheatFlag != 0) {
				return used;
			}
		}
		if (player.seat == 1 && !this.state.autoPlay) {}
		int seat = player.seat + 1;
		if (seat > 8) {
			seat = 1;
		}
		while (seat != player.seat) {
			if (!this.state.players[seat].dead) {
				this.state.players[seat].addMark("鸩毒", player);
			}
			if (++seat > 8) {
				seat = 1;
			}
		}
		return true;
	}

	/**
	 * Source loses 1 health to discard one card of target. This needs different seats, a hand card
	 * held by source and any card on target.
	 */
	public final boolean zhenlie(Player source, Player target) {
		boolean done = false;
		if (source.seat != target.seat && source.getCardCount() != 0 && target.totalCardCount() != 0) {
			int lost = source.maxHp - source.hp;
			if (1 > source.maxHp) {
				int maxHp = source.maxHp;
			}
			if (source.seat == 1 && !this.state.autoPlay) {
				engine.askConfirm("是否对" + target.name + "发动贞烈");
				if (!this.state.confirmed) {
					return done;
				}
			} else {
				// The AI declines when losing 1 health would leave hp at 0 or below, so at hp 1 it
				// never acts. Otherwise it weighs teammate or opponent status against target's 枭姬
				// and 白银狮子 conditions.
				done = false;
				if (source.hp - 1 <= 0 || (engine.skills.canReach(source, target)
						? (!target.canTrigger("枭姬") || 1 > target.countEquipment()) && (target.hp >= target.maxHp
						|| !target.getShieldName(target).equals("白银狮子") || 1 != 1 && (1 <= 1 || target.totalCardCount() != 1))
						: !engine.skills.canAttack(source, target) || target.canTrigger("枭姬") && 1 > target.getCardCount() && target.countEquipment() > 0
						|| target.hp < target.maxHp && 1 == 1 && target.totalCardCount() == 1 && target.getShieldName(target).equals("白银狮子"))) {
					return done;
				}
			}
			engine.addHeroMessageFull(source.seat, target.seat, "发动技能【贞烈】，此牌无效！",
					true, 0, "贞烈", "贞烈");
			// Health is lost before the discard and without a source player, and is not refunded
			// if the discard is cancelled.
			engine.skills.damage(source, null, 1, "贞烈");
			for (int times = 1; times > 0 && target.totalCardCount() > 0; times--) {
				int handCount = target.getCardCount();
				target.setSelectState("拆");
				int slot;
				if (source.seat == 1 && !this.state.autoPlay) {
					engine.screen.skillName = "危城";
					engine.screen.turnCounter = target.seat;
					engine.askChoice("请选择要弃置的牌");
					if (this.state.confirmed) {
						slot = this.state.selectedCard;
					} else {
						slot = 0;
					}
				} else {
					slot = 0;
				}
				if (slot == 0) {
					slot = engine.skills.getDistance(source, target);
				}
				if (slot == 0) {
					return true;
				}
				// 32 stands for a random hand card
				if (slot == 32) {
					slot = ActionEvaluator.random.nextInt(handCount) + 1;
				}
				int cardId = target.getCardAt(slot);
				switch (slot) {
					case 28:
						engine.addHeroMessage(target.seat, 0, "的武器被弃置", false, cardId);
						break;
					case 29:
						engine.addHeroMessage(target.seat, 0, "的防具被弃置", false, cardId);
						break;
					case 30:
						engine.addHeroMessage(target.seat, 0, "的防御马被弃置", false, cardId);
						break;
					case 31:
						engine.addHeroMessage(target.seat, 0, "的攻击马被弃置", false, cardId);
						break;
					default:
						engine.addHeroMessage(target.seat, 0, "的手牌被弃置", false, cardId);
						break;
				}
				// Unlike ydqp, this discard leaves target.xj untouched.
				target.discardCard(slot, "被拆");
				engine.skills.notifyOthers(target, cardId);
			}
			return true;
		}
		return done;
	}

	/**
	 * Makes a card's invalid flag follow ActionEvaluator.cancel, judged on a copy linked to a newly
	 * allocated card id. A human confirms first, and the AI skips cards already invalid. Returns
	 * true whenever it proceeds, whatever cancel decides.
	 */
	public final boolean zhenliej(Player player, Player source, Player other, GameState2 card) {
		boolean done = false;
		player.getCardCount();
		String typeName = card.nameText;
		GameState2 copy = new GameState2();
		if (player.seat == 1 && !this.state.autoPlay) {
			engine.askConfirm("是否发动【贞烈】？");
			if (!this.state.confirmed) {
				return done;
			}
		} else if (card.invalid) {
			return done;
		}
		// The new id gets owner -1 and becomes both cardId and linkedId of card. The copy shares
		// that linkedId and the typeName.
		int cardId = engine.skills.pickRandomCard();
		CardRegistry.deck[cardId].owner = -1;
		card.targetIndex = cardId;
		card.targetIndex = cardId;
		copy.targetIndex = card.targetIndex;
		copy.nameText = card.nameText;
		card.invalid = ActionEvaluator.updateDisplayFlag(source, copy);
		return true;
	}

	/**
	 * Once while zs is 0, swaps hands with one living player who has fewer hand cards, and then
	 * sets zs to 1. zhendan1 depends on this result.
	 */
	public final boolean zhenshan(Player player, Player from) {
		boolean used = false;
		GameState2 choice = new GameState2();
		int best = 999;
		state.activeSeat = player.seat;
		if (player.zs == 0) {
			int handCount = player.getCardCount();
			choice.reset();
			int picked = 0;
			int count = 0;
			for (int k = 1; k <= 8; k++) {
				if (k != player.seat) {
					Player other = state.players[k];
					if (other.getCardCount() < handCount && !other.dead) {
						if (from != null && from == null) {
							state.players[k].priority = -1;
						} else {
							int score;
							// Only teammates are scored, so the AI exchanges only with a teammate,
							// while a human may pick any flagged candidate.
							if (engine.skills.canReach(player, state.players[k])) {
								score = state.players[k].getCardCount() - (state.players[k].maxHp - state.players[k].hp) * 2;
								if (state.players[k].role == "主公") {
									score -= 2;
								}
								if (score < best) {
									picked = k;
								} else {
									score = best;
								}
							} else {
								score = best;
							}
							state.players[k].priority = 1;
							count++;
							best = score;
						}
					}
				}
			}
			int found;
			select: {
				if (count == 0) {
					found = 0;
				} else {
					if (player.seat == 1 && !state.autoPlay) {
						engine.screen.skillName = "振赡选人";
						engine.askChoice("请选择振赡换手牌的角色");
						if (!state.confirmed) {
							found = 0;
							break select;
						}
						picked = state.pickIndex;
					} else {
						String aiChoice = player.aiChoice;
					}
					if (picked == 0) {
						found = 0;
					} else {
						choice.ownerCard = state.players[picked];
						choice.targetIndex = picked;
						found = 1;
					}
				}
			}
			if (found == 0) {
				return used;
			}
			Player target = choice.ownerCard;
			engine.addHeroMessageFull(player.seat, target.seat, "对" + target.name + "发动技能【振赡】", false, 0,
					"振赡", "振赡");
			// jiaohuan receives the player as both of its first two arguments and the chosen
			// target as the third.
			player.context.jiaohuan(player, player, target);
			used = true;
			player.zs = 1;
			return used;
		}
		return used;
	}

	public final boolean zhuhai(Player player) {
		boolean used = false;
		if (player.seat == 1) {
			if (game.chanceValue <= 0) {
				int screenState = game.holidayCode;
				if (screenState != 1224) {
					return used;
				}
			}
			if (game.cheatFlag != 0) {
				return used;
			}
		}
		if (player.seat == 1 && !this.state.autoPlay) {}
		int seat = player.seat + 1;
		if (seat > 8) {
			seat = 1;
		}
		while (seat != player.seat) {
			if (!this.state.players[seat].dead) {
				this.state.players[seat].addMark("诛害", player);
			}
			if (++seat > 8) {
				seat = 1;
			}
		}
		return true;
	}

	/**
	 * Lets responder play a slash at challenger and announces it as 诛害. Returns whether a slash
	 * was played, or whether 激将 handled it.
	 */
	public final boolean zhuhai1(Player challenger, Player responder) {
		boolean used = false;
		GameState2 slash = new GameState2();
		this.state.activeSeat = challenger.seat;
		this.state.sourceSeat = challenger.seat;
		// Searches 杀, then 雷杀, then 火杀, stopping at the first found.
		int found = responder.countCardsWithLimit("杀", slash, 0);
		if (found == 0) {
			found = responder.countCardsWithLimit("雷杀", slash, 0);
		}
		if (found == 0) {
			found = responder.countCardsWithLimit("火杀", slash, 0);
		}
		// When findCard finds nothing, cardPlay.countSlashes decides how many slashes are
		// available.
		int available = found == 0 ? this.engine.events.selectTwoCards(responder, slash) : found;
		// Holding any hand card with 蛊惑 usable counts as one available slash, and 激将 qualifies
		// even with none.
		if ((responder.canTrigger("蛊惑") && responder.getCardCount() > 0 ? 1 : available) > 0 || responder.canTrigger("激将")) {
			if (responder.seat == 1 && !this.state.autoPlay) {
				this.engine.screen.skillName = "被挑衅";
				this.engine.askChoice("请对" + challenger.name + "出【杀】");
				if (!this.state.confirmed) {
					return used;
				}
				slash.reset();
				// chosenCards holds slot positions, which cardAt converts to card ids for the
				// slash.
				slash.setSortedRanks(this.state.selectedCardIds);
				for (int i = 0; i < this.state.selectedCardIds.size(); i++) {
					int cardId = responder.getCardAt(((Integer) this.state.selectedCardIds.get(i)).intValue());
					slash.ranks.add(Integer.valueOf(cardId));
				}
				slash.title = this.state.lastChoice;
				slash.ownerCard = challenger;
				// Up to three extra targets come from chosenTarget1 to chosenTarget3, and only
				// when positive.
				if (this.state.targetA > 0) {
					slash.hero = this.state.players[this.state.targetA];
				}
				if (this.state.targetB > 0) {
					slash.hand = this.state.players[this.state.targetB];
				}
				if (this.state.targetC > 0) {
					slash.deck = this.state.players[this.state.targetC];
				}
			} else {
				// The AI may refuse outright; otherwise a successful 激将 trigger returns true
				// before any 诛害 announcement or playSlash.
				if (this.engine.skills.isHostile(responder, challenger)) {
					return used;
				}
				if (responder.canTrigger("激将")) {
					slash.reset();
					slash.locked = true;
					slash.alive = false;
					if (responder.useSkill("激将", challenger, slash)) {
						return true;
					}
				}
				// Two chooseResponse attempts differ only in the last boolean flag; when both find
				// nothing, the method gives up.
				if (this.engine.events.chooseCard(responder, challenger, "杀", false, false, slash) > 0) {
					slash.ownerCard = challenger;
					// With 方天画戟 and exactly one hand card, halberdTargets may add targets to the
					// slash.
					if (responder.getCardCount() == 1 && responder.getTitle() == "方天画戟") {
						this.engine.moves.chooseTargets(responder, slash);
					}
				} else {
					if (this.engine.events.chooseCard(responder, challenger, "杀", false, true, slash) <= 0) {
						return used;
					}
					slash.ownerCard = challenger;
					if (responder.getCardCount() == 1 && responder.getTitle() == "方天画戟") {
						this.engine.moves.chooseTargets(responder, slash);
					}
				}
			}
			if (1 != 0) {
				// Reached by every path that built a slash, human or AI, which is then announced
				// and played through cardPlay.
				this.engine.addHeroMessageFull(responder.seat, challenger.seat, "对" + challenger.name + "发动【诛害】", true, 0, "",
						"诛害");
				this.engine.events.playCardAction(responder, slash);
				used = true;
			} else {
				this.engine.addMessage(responder.seat, 0, "放弃出【杀】");
				if (responder.totalCardCount() != 0) {}
			}
		}
		return used;
	}
}
