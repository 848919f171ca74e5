package excel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;

import excel.skill.BattleManager;
import excel.skill.CardRegistry;
import excel.skill.GameState;
import excel.skill.Hero2;

/**
 * Battle surface. It turns gestures into scrolling or a screenshot, and marks which hand cards and
 * equipment slots can be chosen for the current action.
 */
public final class BattleView extends SurfaceView
		implements GestureDetector.OnGestureListener, SurfaceHolder.Callback,
		View.OnTouchListener {

	private int secondSelected;
	public  int     mode2;
	Bitmap background2;
	/**
	 * These initializers run once, during construction, so volume and maxVolume hold the
	 * music-stream levels as read at that moment.
	 */
	AudioManager audioManager=
			(AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
	float   volume     = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	float   maxVolume  = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	private int        extraTurns;
	private int        extraCount;
	public  boolean    actionRejected;
	public  boolean    fourthReady;
	public  GameState  state;
	public  boolean    isSelecting;
	public  String     skillName;
	private int        cardCount;
	public  int        selectedIndex, targetCount;
	public  boolean    hasTarget;
	public  BattleManager controller;
	public  ArrayList  cardsDiscarded;
	public  ArrayList  attackTargetIds;
	public  ArrayList  selectedCards;
	public  Hero2      battle;
	public  int        cursor;
	public  int        scrollPosition, flingSpeed;
	public  boolean    flinging;
	private float      bottomY2, iconScale, cardHeight2, cardScaledWidth, clipLeft,
					   clipRight, clipTop, bottomBound;
	public  boolean    touchEnabled;
	public  ExcelSGS    game;
	public  String     currentChoice;
	private Paint      portraitPaint,framePaint;
	public  boolean    autoSkip;
	public  boolean    autoEnd;
	private int        highlightSlot;

	// Marks which hand cards and equipment slots may be played for the given action
	public final void evaluateActions(String s, String s1)
	{
		state.messages.add("\u8bbe\u5b9a\u52A8\u4F5C\u53EF\u51FA\u724C");
		// With 11 or more cards, mode2 keeps its previous value.
		if(battle.getCardCount() < 11)
			mode2 = 0;
		// Hand positions are 1-based and run from 1 to j inclusive. An empty hand adds no hand
		// entries.
		int j = battle.getCardCount();
		// Every list and counter is reset so that nothing carries over from the previous prompt.
		cardsDiscarded.clear();
		attackTargetIds.clear();
		selectedCards.clear();
		cardCount = 0;
		selectedIndex = 0;
		targetCount = 0;
		secondSelected = 0;
		extraCount = 0;
		extraTurns = 0;
		highlightSlot = 0;
		autoSkip = false;
		autoEnd = false;
		// In turn phase 1, selection is always on. It is auto-skipped only when both the action
		// and the pending prompt are empty.
		if(state.turnPhase == 1)
		{
			hasTarget = true;
			actionRejected = false;
			isSelecting = true;
			fourthReady = true;
			if(s == "" && state.pendingPrompt == "")
			{
				autoSkip = true;
				autoEnd = true;
			} else
			if(s.indexOf("\u51B3\u5B9A") >= 0)
				actionRejected = true;
			else
			if(s == "\u89C2\u661F" || s == "\u6D89\u730E")
				actionRejected = true;
		} else
		if(s == "")
		{
			// Outside phase 1, an empty action leaves nothing selectable.
			hasTarget = false;
			actionRejected = false;
			isSelecting = false;
			fourthReady = false;
		} else
		{
			hasTarget = true;
			actionRejected = false;
			isSelecting = true;
			fourthReady = true;
			if(s.indexOf("\u51B3\u5B9A") >= 0)
				actionRejected = true;
		}
		// An action containing this marker marks no card, so both lists stay empty.
		if(s.indexOf("\u51B3\u5B9A") >= 0);
		else
		if(s == "\u70B9\u5C06")
		{
			// This action fixes the counts and switches the phase instead of listing cards.
			selectedIndex = 0;
			targetCount = 1;
			secondSelected = 1;
			state.setPhase(1);
		} else
		if(s == "\u89C2\u661F" || s == "\u9009\u5C06" || s == "\u9009\u4E3B\u516C" || s == "\u51B3\u5B9A" || s == "\u56FA\u653F" || s == "\u6B66\u9B42" || s == "" && state.turnPhase != 1);
		else
		{
			for(int l = 1; l <= j; l++)
			{
				int i1 = battle.getCardAt(l);
				String s2 = battle.getCardEffect(l, s1);
				String s4 = battle.getCardName(i1);
				String s5 = battle.getCardDescription(l);
				// k2 is used only by the recent-cards window below.
				int k2 = battle.getCardCount();
				int j1;
				// The gates run in a fixed order. If any of the first three lists matches (the
				// first also tests currentChoice), every card is unplayable (-1). The next four
				// lists make every card playable (1). The single exclusion after them makes every
				// card unplayable. Four named actions make every card playable. Every other action
				// falls through to the per-card rules.
				if(s != "\u62A4\u9A7E" && s1 != "\u6FC0\u5C06" && s != "\u795E\u901F1" && s1 != "\u5F3A\u88AD1" && s != "\u6025\u88AD\u9009\u724C" && s != "\u6025\u88AD" && s != "\u5371\u57CE" && s != "\u7A81\u88AD" && s != "\u4E94\u8C37\u9009\u724C" && s != "\u8282\u547D" && s != "\u9A71\u864E\u4F24\u4EBA" && s != "\u653B\u5FC3" && s != "\u660E\u7B56\u6740" && currentChoice != "\u88AB\u4F0F\u6740" && s != "\u597D\u65BD" && s != "\u70C8\u5203\u62BD\u724C" && s != "\u7729\u60D1\u62FF\u724C" && s != "\u53CD\u95F4" && s1 != "\u9882\u8BCD" && s != "\u88AB\u53CD\u95F4" && s != "\u65E0\u524D" && s1 != "\u4E1A\u708E" && s != "\u9E92\u9E9F\u5F13" && s != "\u96F7\u51FB" && s != "\u53CD\u9988" && s != "\u53CD\u9988\u81EA\u5DF1" && s != "\u731B\u8FDB" && s != "\u5F52\u5FC3" && s != "\u91CD\u987A\u62C6" && s != "\u5BD2\u51B0\u5251" && s != "\u82F1\u9B42" && s1 != "\u7F14\u76DF" && s != "\u6311\u8845" && s != "\u6311\u8845\u5F03\u724C" && s1 != "\u5947\u7B56")
					if(s1 != "\u9152\u8BD7" && s1 != "\u6392\u5F02" && s1 != "\u6311\u62E8" && s1 != "\u5830\u5B88")
						if(s != "\u5927\u96FE" && s != "\u72C2\u98CE" && s != "\u5DE7\u53D8\u79FB\u724C" && s != "\u653E\u9010" && s != "\u7518\u9732" && s != "\u5B89\u6064")
							if(s1 != "\u86CA\u60D1" && s != "\u88AB\u5236\u9738" && s != "\u653E\u6743" && s != "\u5DE7\u53D8")
								if(s != "\u9B3C\u624D" && s1 != "\u5236\u8861" && s != "\u4EC1\u5FB7" && s != "\u7ED3\u59FB" && s != "\u6D41\u79BB" && s != "\u5927\u4E1A\u708E\u5F03\u724C" && s != "\u79BB\u95F4" && s != "\u5F03\u724C" && s1 != "\u9752\u56CA" && s != "\u7B14\u4F10" && s != "\u88AB\u521A\u70C8" && s != "\u7389\u73BA\u4E22\u5931" && s != "\u8D2F\u77F3\u65A7" && s != "\u88AB\u96CC\u96C4" && s != "\u88AB\u706B\u653B" && s != "\u9A71\u864E" && s != "\u5929\u4E49" && s1 != "\u9677\u9635" && s != "\u4E71\u51FB" && s != "\u88AB\u5929\u4E49" && s != "\u88AB\u82F1\u9B42\u5F03\u724C" && s != "\u88AB\u9882\u8BCD" && s != "\u597D\u65BD\u7ED9\u724C" && s != "\u8865\u76CA"  && s != "\u7F14\u76DF\u5F03\u724C" && s != "\u70C8\u5203\u51FA\u724C" && s != "\u60B2\u6B4C\u5F03\u724C" && s != "\u88AB\u60B2\u6B4C\u5F03\u724C" && s != "\u88AB\u9A71\u864E" && s != "\u79BB\u9B42" && s != "\u88AB\u9677\u9635" && s != "\u56FE\u5B88\u5F03\u724C" && s != "\u56FE\u5B88\u7ED9\u724C")
									if(s != "\u6743\u8BA1" && s1 != "\u9EE9\u6B66" && s1 != "\u5492\u7F1A" && s1 != "\u4F0F\u6740")
										if(s != "\u88AB\u90C4\u7E20\u5F03\u724C" && s != "\u88AB\u6311\u62E8" && s != "\u6177\u5FFE")
											if(s != "\u50B2\u624D\u9009\u724C")
												if(s == "\u5EB8\u8086\u5F03\u724C" || s == "\u79BB\u9B42\u7ED9\u724C" || s == "\u4E03\u661F\u9009\u724C" || s == "\u4E03\u661F\u6362\u724C")
												{
													j1 = 1;
												} else
												{
													// The first matching branch decides. s and s1 checks
													// are interleaved, so moving a branch changes which
													// rule wins.
													boolean flag1 = false;
													if(s1 == "\u76F4\u8C0F")
													{
														if(s5 == "\u6B66\u5668" || s5 == "\u9632\u5177" || s5 == "\u653B\u51FB\u9A6C" || s5 == "\u9632\u5FA1\u9A6C")
															flag1 = true;
													} else
													if(s == "\u90C4\u7E201")
													{
														if(s5 == "\u57FA\u672C\u724C")
															flag1 = true;
													} else
													if(s == "\u90C4\u7E202")
													{
														if(s5 != "\u57FA\u672C\u724C")
															flag1 = true;
													} else
													if(s == "\u88AB\u7B14\u4F10")
													{
														// The card kind must equal the kind of
														// heroes[battle.locked2]. Failing that, an
														// equipment-type card still qualifies when that kind
														// is also an equipment type.
														if(s5.equals(CardRegistry.heroes[battle.locked2].kind))
															flag1 = true;
														else
														if(s5.equals("\u6B66\u5668") || s5.equals("\u9632\u5177") || s5.equals("\u653B\u51FB\u9A6C") || s5.equals("\u9632\u5FA1\u9A6C"))
														{
															String s15 = CardRegistry.heroes[battle.locked2].kind;
															if(s15.equals("\u6B66\u5668") || s15.equals("\u9632\u5177") || s15.equals("\u653B\u51FB\u9A6C") || s15.equals("\u9632\u5FA1\u9A6C"))
																flag1 = true;
														}
													} else
													if(s1 == "\u660E\u7B56")
													{
														if(s5 == "\u6B66\u5668" || s5 == "\u9632\u5177" || s5 == "\u653B\u51FB\u9A6C" || s5 == "\u9632\u5FA1\u9A6C")
															flag1 = true;
														else
														if(s2 == "\u6740" || s2 == "\u706B\u6740" || s2 == "\u96F7\u6740")
															flag1 = true;
													} else
													if(s == "\u7834\u4EAB\u4E50")
													{
														if(s5 == "\u57FA\u672C\u724C")
															flag1 = true;
													} else
													if(s == "\u653E\u706B\u653B")
													{
														if(s4 == state.shownSuit)
															flag1 = true;
													} else
													if(s == "\u88AB\u6069\u6028" || s1 == "\u7729\u60D1")
													{
														if(s4 == "\u7EA2\u6843")
															flag1 = true;
													} else
													if(s == "\u9057\u8BA1")
													{
														// Only the last recentCount positions qualify. For
														// example, k2 = 6 and recentCount = 2 accept
														// positions 5 and 6.
														if(l <= k2 && l > k2 - battle.recentCount)
															flag1 = true;
													} else
													if(s == "\u88AB\u6740" || s == "\u88AB\u4E07\u7BAD" || s == "\u88AB\u62A4\u9A7E")
													{
														if(s2 == "\u95EA")
															flag1 = true;
													} else
													if(s == "\u88AB\u51B3\u6597" || s == "\u88AB\u5357\u86EE" || s == "\u9752\u9F99\u5043\u6708\u5200" || s == "\u88AB\u501F\u5200" || s == "\u88AB\u6FC0\u5C06\u653B" || s == "\u88AB\u6FC0\u5C06\u9632" || s == "\u88AB\u6311\u8845")
													{
														if(s1 == "\u86C7\u77DB" || s2 == "\u6740" || s2 == "\u96F7\u6740" || s2 == "\u706B\u6740")
															flag1 = true;
													} else
													if(s == "\u65E0\u61C8")
													{
														if(battle.canAct() && s2 == "\u65E0\u61C8\u53EF\u51FB")
															flag1 = true;
													} else
													if(s == "\u9B3C\u9053")
													{
														if(s4 != "\u9ED1\u6843" && s4 != "\u6885\u82B1")
															flag1 = false;
														else
															flag1 = true;
													} else
													if(s == "\u653B\u5FC3\u9009\u724C")
													{
														if(state.stateFlag == 1 && s4 == "\u7EA2\u6843")
															flag1 = true;
													} else
													if(s == "\u6551\u547D")
													{
														if(s2 == "\u6843")
															flag1 = true;
														else
														if(s2 == "\u9152")
														{
															if(state.wineFlag == 1)
																flag1 = true;
														}
													} else
													if(s == "\u795E\u901F2")
													{
														if(s5 == "\u6B66\u5668" || s5 == "\u9632\u5177" || s5 == "\u9632\u5FA1\u9A6C" || s5 == "\u653B\u51FB\u9A6C")
															flag1 = true;
													} else
													if(s1 == "\u5F3A\u88AD2")
													{
														if(s5 != "\u6B66\u5668")
															flag1 = false;
														else
															flag1 = true;
													} else
													if(s == "\u5929\u9999")
													{
														if(s4 != "\u7EA2\u6843")
															flag1 = false;
														else
															flag1 = true;
													} else
													if(s == "\u4FEE\u7F57")
													{
														if(s4 != state.paramSuit)
															flag1 = false;
														else
															flag1 = true;
													} else
													if(s1 == "\u8FDE\u73AF")
													{
														if(s2 == "\u94C1\u7D22\u8FDE\u73AF" && battle.canAct())
															flag1 = true;
													} else
													if(s1 == "\u9F99\u9B42")
													{
														if(state.pendingTarget == s2 && s2 != "")
															flag1 = true;
													} else
													if(s1 == "\u7729\u60D1")
													{
														if(s4 != "\u7EA2\u6843")
															flag1 = false;
														else
															flag1 = true;
													} else
													if(s1 == "\u53CC\u96C4")
													{
														if(s2 == "\u51B3\u6597" && battle.canAct())
															flag1 = true;
													} else
													if(s1 == "\u56FD\u8272")
													{
														if(s2 == "\u4E50\u4E0D\u601D\u8700" && battle.canAct())
															flag1 = true;
													} else
													if(s1 == "\u5947\u88AD")
													{
														if(s2 == "\u8FC7\u6CB3\u62C6\u6865" && battle.canAct())
															flag1 = true;
													} else
													if(s1 == "\u6B66\u5723" || s1 == "\u9F99\u80C6")
													{
														if(s2 == "\u6740")
														{
															if(battle.canUseAbility())
																flag1 = true;
														} else
														{
															flag1 = false;
														}
														// This runs after the branch above, so this card
														// value is playable if either canUseAbility or
														// isBlocking holds.
														if(s2 == "\u6740" && battle.isBlocking())
															flag1 = true;
													} else
													if(s1 == "\u86C7\u77DB")
													{
														flag1 = true;
													} else
													if(s1 == "\u706B\u8BA1")
													{
														if(s2 == "\u706B\u653B" && battle.canAct())
															flag1 = true;
													} else
													if(s1 == "\u65AD\u7CAE")
													{
														if(s2 == "\u5175\u7CAE\u5BF8\u65AD" && battle.canAct())
															flag1 = true;
													} else
													if(s1 == "\u9152\u6C60")
													{
														if(s2 == "\u9152" && battle.drunkLevel == 0)
															flag1 = true;
													} else
													if(s1 == "\u9EC4\u5929")
													{
														if(s2 == "\u95EA" || s2 == "\u95EA\u7535")
															flag1 = true;
													} else
													if(s1 == "\u5236\u9738")
													{
														flag1 = true;
													} else
													if(s2 == "\u65E0\u61C8\u53EF\u51FB" || s2 == "\u95EA")
														flag1 = false;
													else
													if(s1 == "" && s5 == "\u9526\u56CA\u724C" && !battle.canAct())
														flag1 = false;
													else
													if(s2 == "\u6740" || s2 == "\u96F7\u6740" || s2 == "\u706B\u6740")
													{
														if(battle.isBlocking() || battle.canUseAbility())
															flag1 = true;
													} else
													if(s2 == "\u6843")
													{
														// Usable only when hp differs from maxHp.
														if(battle.hp != battle.maxHp)
															flag1 = true;
													} else
													if(s2 == "\u9152")
													{
														if(battle.drunkLevel <= 0)
															flag1 = true;
													} else
													if(s2 == "\u95EA\u7535")
													{
														if(controller.ai.canActivate(battle, l))
															flag1 = true;
													} else
													{
														// Any card value not listed is playable by default.
														flag1 = true;
													}
													if(flag1)
														j1 = 1;
													else
														j1 = -1;
												}
											else
												j1 = -1;
										else
											j1 = 1;
									else
										j1 = 1;
								else
									j1 = 1;
							else
								j1 = 1;
						else
							j1 = -1;
					else
						j1 = -1;
				else
					j1 = -1;
				// j1 is always 1 or -1 here, so every hand position lands in exactly one list.
				if(j1 == 1)
				{
					cardsDiscarded.add(Integer.valueOf(l));
					continue;
				}
				if(j1 == -1)
					attackTargetIds.add(Integer.valueOf(l));
			}

			// Equipment uses fixed positions in the same lists: 28 weapon, 29 armor, 30 defense
			// horse, 31 attack horse. Each is checked only when its id is above 0.
			if(battle.weaponId > 0)
			{
				byte byte0 = 28;
				int k1 = canUseCard(byte0, s, s1);
				if(k1 == 1)
					cardsDiscarded.add(Integer.valueOf(byte0));
				else
				if(k1 == -1)
					attackTargetIds.add(Integer.valueOf(byte0));
				// mountSlot.mode is rewritten to 1 or 0 only when all these hold. A mode of 2 is
				// left untouched.
				if(CardRegistry.heroes[battle.weaponId].name == "\u4E08\u516B\u86C7\u77DB" && s.indexOf("\u5F03\u724C") < 0 && s != "\u88AB\u521A\u70C8" && s != "\u7389\u73BA\u4E22\u5931" && s != "\u8D2F\u77F3\u65A7" && battle.mountSlot.value != 0 && battle.mountSlot.mode != 2 && skillName == "")
				{
					k1 = isSkillUsable(s, "\u86C7\u77DB");
					if(k1 == 1)
						battle.mountSlot.mode = 1;
					else
						battle.mountSlot.mode = 0;
				}
			}
			if(battle.armorId > 0)
			{
				byte byte1 = 29;
				int l1 = canUseCard(byte1, s, s1);
				if(l1 == 1)
					cardsDiscarded.add(Integer.valueOf(byte1));
				else
				if(l1 == -1)
					attackTargetIds.add(Integer.valueOf(byte1));
			}
			if(battle.defenseHorseId > 0)
			{
				byte byte2 = 30;
				int l1 = canUseCard(byte2, s, s1);
				if(l1 == 1)
					cardsDiscarded.add(Integer.valueOf(byte2));
				else
				if(l1 == -1)
					attackTargetIds.add(Integer.valueOf(byte2));
			}
			if(battle.attackHorseId > 0)
			{
				byte byte3 = 31;
				int l1 = canUseCard(byte3, s, s1);
				if(l1 == 1)
					cardsDiscarded.add(Integer.valueOf(byte3));
				else
				if(l1 == -1)
					attackTargetIds.add(Integer.valueOf(byte3));
			}
			// Positions 26, 27 and 22 are added, as playable only, just for this action, and each
			// only when its counter is above 0.
			if(s == "\u5DE7\u53D8\u79FB\u724C")
			{
				if(battle.attackUses > 0)
					cardsDiscarded.add(Integer.valueOf(26));
				if(battle.lightningSlot > 0)
					cardsDiscarded.add(Integer.valueOf(27));
				if(battle.breakSlot > 0)
					cardsDiscarded.add(Integer.valueOf(22));
			}
			// Slots 1 to 5 are updated after both lists are filled.
			updateSlotState(s, 1);
			updateSlotState(s, 2);
			updateSlotState(s, 3);
			updateSlotState(s, 4);
			updateSlotState(s, 5);
		}
	}

	/**
	 * Returns null when the seat hint is empty. The size is 55 by 60, scaled by iconScale.
	 */
	public final Bitmap loadCardBitmap(int i)
	{
		String s = state.seats[i].hint;
		String s1 = state.seats[i].alias3;
		Bitmap bitmap = null;
		if(s.equals("") != true)
			bitmap = loadNamedBitmap(s1, s, 55F * iconScale, 60F * iconScale, portraitPaint);
		return bitmap;
	}

	public final Bitmap loadPortraitBitmap(int i)
	{
		// The "s" prefix means this key is never empty, so a bitmap is always requested.
		String s = (new StringBuilder("s")).append(state.seats[i].tag2).toString();
		String s1 = state.seats[i].name;
		Bitmap s2 = null;
		if(s.equals("") != true)
			if(i == 1)
				s2= loadTextBitmap(s1, s,45F * iconScale, 100F * iconScale, cardScaledWidth / cardHeight2, framePaint);
			else
				s2 = loadNamedBitmap(s1, s, 45F * iconScale, 100F * iconScale, framePaint);
		return s2;
	}

	public final Bitmap loadIconBitmap(int i) {
		// The prefixed key is never empty, so a bitmap is always requested.
		String s = (new StringBuilder("s")).append(state.seats[i].hint).toString();
		String s1 = state.seats[i].alias3;
		Bitmap bitmap = null;
		if(s.equals("") != true)
			if(i == 1)
				bitmap= loadTextBitmap(s1, s,45F * iconScale, 100F * iconScale, cardScaledWidth / cardHeight2, framePaint);
			else
				bitmap = loadNamedBitmap(s1, s, 45F * iconScale, 100F * iconScale, framePaint);
		return bitmap;
	}

	@Override
	public final boolean onDown(MotionEvent motionevent)
	{
		// Returning true from onDown lets GestureDetector go on to report the fling.
		return true;
	}

	@Override
	public final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		drawScene(canvas);
	}

	@Override
	public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
	{
		// f2 is positive when the finger moved upward.
		float f2 = motionevent.getY() - motionevent1.getY();
		(new StringBuilder("onFling:e2Y=")).append(f2).append("-Height:").append(bottomY2).append("-velcityY=").append(f1).toString();
		// The bounds are exclusive on all four sides.
		if(touchEnabled && motionevent.getX() > clipLeft && motionevent.getX() < clipRight && motionevent.getY() > clipTop && motionevent.getY() < bottomBound)
		{
			flinging = true;
			scrollPosition = (int)f1;
			// This is integer division, so maxWait must be between 1 and 1000, or the divisor is
			// zero. For example, maxWait = 50 gives a divisor of 20, and a velocity of -1200 gives
			// flingSpeed 60.
			flingSpeed = Math.abs(scrollPosition) / (1000 / game.maxWait);
		} else
		if(f2 > 0.9D * (double)bottomY2)
			takeScreenshot(true);
		return false;
	}

}
