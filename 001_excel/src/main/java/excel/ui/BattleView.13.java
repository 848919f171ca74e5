package excel.ui;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import excel.skill.BattleManager;
import excel.skill.CardRegistry;
import excel.model.GameState;
import excel.skill.GameState2;
import excel.skill.Hero2;

import java.util.ArrayList;

/**
 * Draws the battle's selection panels and turns taps into card, skill and swap choices. The panel
 * methods take right and bottom edges in their width and height parameters; columns are 2 *
 * cellWidth wide.
 */
public final class BattleView extends SurfaceView implements
		GestureDetector.OnGestureListener, SurfaceHolder.Callback, View.OnTouchListener {
	public boolean touchEnabled;
	public ExcelSGS game;
	public BattleManager controller;
	Path arrowPath;
	Path path;
	public Hero2 battle;
	public GameState state;
	public int hoverIndex, currentIndex;
	public String message, heroName, currentChoice, skillName;
	private Paint textPaint, fillPaint2, linePaint;
	private float rowHeight, cellWidth;
	private int[][] cellIndex, compactGrid;
	int scrollOffset2;
	public int pendingIndex, turnCounter;
	private int anchorIndex, secondSelected;
	private int cardIndex, highlightSlot, highlightIndex, choiceIndex;
	public ArrayList selectedCards;
	Bitmap background2;
	public boolean actionRejected;
	float volumeRatio = volume / maxVolume;

	/**
	 * Returns the view to plain input: selectMode 0, inputMode 1, no message or skill. On stage
	 * 90, while it is active, fight music is restarted with musicType 2.
	 */
	private void resetSelection() {
		message = "";skillName = "";
		state.selectMode = 0;
		state.inputMode = 1;
		if (state.stageId == 90 && state.stageActive) {
			game.musicType = 2;
			game.playFightMusic();
		}
		return;
	}

	private void drawTenLabelPanel(float left, float top, float width,
			float height, Canvas canvas) {
		// fillPaint2 is shared, so its colour is set again before every fill; the highlight loops
		// leave it on another colour.
		fillPaint2.setColor(0xfff2c286);
		// Rect takes right and bottom here, so width and height must be absolute edges, not sizes.
		Rect rect = new Rect((int) left, (int) top, (int) width, (int) height);
		canvas.drawRect(rect, fillPaint2);
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				int source = cellIndex[row][col];
				// highlightIndex is 1-based, with 0 meaning no highlight, while cellIndex holds
				// 0-based sources; hence the - 1.
				if (highlightIndex > 0 && source == highlightIndex - 1) {
					fillPaint2.setColor(0xa2a23400);
					Rect highlight = new Rect(
							(int) (left + 2 * col * cellWidth),
							(int) (top + 1.2 * row * rowHeight),
							(int) (left + 2 * (col + 1) * cellWidth),
							(int) (top + 1.2 * (row + 1) * rowHeight));
					canvas.drawRect(highlight, fillPaint2);
				}
			}
		}
		canvas.drawLine(left, top, width, top, linePaint);
		canvas.drawLine(left, height, width, height, linePaint);
		canvas.drawLine(left, top, left, height, linePaint);
		canvas.drawLine(width, top, width, height, linePaint);
		// Rows are 1.2 * rowHeight tall, so the three dividers at 1.2, 2.4 and 3.6 give four rows.
		canvas.drawLine(left, (float) (top + 1.2 * rowHeight), width,
				(float) (top + 1.2 * rowHeight), linePaint);
		canvas.drawLine(left, (float) (top + 2.4 * rowHeight), width,
				(float) (top + 2.4 * rowHeight), linePaint);
		canvas.drawLine(left, (float) (top + 3.6 * rowHeight), width,
				(float) (top + 3.6 * rowHeight), linePaint);
		canvas.drawLine(left + 2 * cellWidth, top + 0 * rowHeight, left + 2
				* cellWidth, height, linePaint);
		canvas.drawLine(left + 4 * cellWidth, top + 0 * rowHeight, left + 4
				* cellWidth, height, linePaint);
		canvas.drawLine(left + 6 * cellWidth, top + 0 * rowHeight, left + 6
				* cellWidth, height, linePaint);
		textPaint.setColor(0xff0000ff);
		for (int i = 0; i < 10; i++) {
			String label = state.tenLabels[i];
			// Labels are cut to two characters to fit a cell; shorter labels are drawn whole.
			if (label.length() > 2) {
				label = label.substring(0, 2);
			}
			// Text is centred in column i at left + cellWidth + 2 * i * cellWidth. With cellWidth
			// 20 and i 2, that is left + 100, the middle of the 80..120 column. The loop stops at
			// 10, so labels 8 and 9 fall in the third row.
			if (i >= 0 && i <= 3) {
				drawCenteredText(label, left + cellWidth + i * 2 * cellWidth,
						(float) (top + 0.6 * rowHeight), canvas, textPaint);
			} else if (i >= 4 && i <= 7) {
				drawCenteredText(label,
						left + cellWidth + 2 * (i - 4) * cellWidth,
						(float) (top + 1.8 * rowHeight), canvas, textPaint);
			} else if (i >= 8 && i <= 11) {
				drawCenteredText(label,
						left + cellWidth + 2 * (i - 8) * cellWidth,
						(float) (top + 3.0 * rowHeight), canvas, textPaint);
			} else {
				drawCenteredText(label,
						left + cellWidth + 2 * (i - 12) * cellWidth,
						(float) (top + 4.2 * rowHeight), canvas, textPaint);
			}
		}
	}

	private void drawFourLabelPanel(float left, float top, float width,
	float height, Canvas canvas) {
		fillPaint2.setColor(0xfff2c286);
		Rect rect = new Rect((int) left, (int) top, (int) width, (int) height);
		canvas.drawRect(rect, fillPaint2);
		for (int i = 0; i < 4; i++) {
			// Slot 0 is greyed at full hp, slot 1 when the hero can neither use its ability nor
			// block, and slots 2 and 3 always. Greying wins over the choiceIndex highlight.
			if (i == 1 && !battle.canUseAbility() && !battle.isBlocking()
			|| i == 0 && battle.maxHp==battle.hp || i>1) {
			  Rect highlight = new Rect(
					(int) (left + 2 * i * cellWidth),
					(int) top,
					(int) (left + 2 * (i + 1) * cellWidth),
					(int) (top + 1.5 * rowHeight));
			  fillPaint2.setColor(0xa1808080);
			  canvas.drawRect(highlight, fillPaint2);
			} else if (i==choiceIndex-1) {
			  // choiceIndex is 1-based like highlightIndex; 0 highlights nothing.
			  Rect highlight = new Rect(
					(int) (left + 2 * i * cellWidth),
					(int) top,
					(int) (left + 2 * (i + 1) * cellWidth),
					(int) (top + 1.5 * rowHeight));
			  fillPaint2.setColor(0xa2a23400);
			  canvas.drawRect(highlight, fillPaint2);
			}
		}
		canvas.drawLine(left, top, width, top, linePaint);
		canvas.drawLine(left, height, width, height, linePaint);
		canvas.drawLine(left, top, left, height, linePaint);
		canvas.drawLine(width, top, width, height, linePaint);
		canvas.drawLine(left + 2 * cellWidth, top, left + 2
				* cellWidth, height, linePaint);
		canvas.drawLine(left + 4 * cellWidth, top, left + 4
				* cellWidth, height, linePaint);
		canvas.drawLine(left + 6 * cellWidth, top, left + 6
				* cellWidth, height, linePaint);
		// The first two labels are red and the rest black.
		for (int i = 0; i < 4; i++) {
			if (i < 2) {
				textPaint.setColor(0xffff0000);
			} else {
				textPaint.setColor(0xff000000);
			}
			String label = state.fourLabels[i];
			if (label.length() > 2) {
				label = label.substring(0, 2);
			}
			drawCenteredText(label, left + cellWidth + i * 2 * cellWidth,
					(float) (top + 0.75 * rowHeight), canvas, textPaint);
		}
	}

	private void drawSevenLabelPanel(float left, float top, float width,
			float height, Canvas canvas) {
		fillPaint2.setColor(0xfff2c286);
		Rect rect = new Rect((int) left, (int) top, (int) width, (int) height);
		canvas.drawRect(rect, fillPaint2);
		for (int row = 0; row < 2; row++) {
			for (int col = 0; col < 4; col++) {
				Rect highlight = new Rect((int) (left + 2 * col * cellWidth),
						(int) (top + 1.2 * row * rowHeight),
						(int) (left + 2 * (col + 1) * cellWidth),
						(int) (top + 1.2 * (row + 1) * rowHeight));
				int sourceIndex = compactGrid[row][col];
				// A card the controller rejects is greyed, and that wins over the highlight.
				if (!controller.canUseCard(false, sourceIndex)) {
					fillPaint2.setColor(0xa1808080);
					canvas.drawRect(highlight, fillPaint2);
				} else if (highlightIndex > 0
						&& sourceIndex == highlightIndex - 1) {
					fillPaint2.setColor(0xa2a23400);
					canvas.drawRect(highlight, fillPaint2);
				}
			}
		}
		canvas.drawLine(left, top, width, top, linePaint);
		canvas.drawLine(left, height, width, height, linePaint);
		canvas.drawLine(left, top, left, height, linePaint);
		canvas.drawLine(width, top, width, height, linePaint);
		canvas.drawLine(left, (float) (top + 1.2 * rowHeight), width,
				(float) (top + 1.2 * rowHeight), linePaint);
		canvas.drawLine(left + 2 * cellWidth, top + 0 * rowHeight, left + 2
				* cellWidth, height, linePaint);
		canvas.drawLine(left + 4 * cellWidth, top + 0 * rowHeight, left + 4
				* cellWidth, height, linePaint);
		canvas.drawLine(left + 6 * cellWidth, top + 0 * rowHeight, left + 6
				* cellWidth, height, linePaint);
		textPaint.setColor(0xff0000ff);
		// Labels 0-3 fill the top row and 4-6 the bottom; the eighth cell stays empty.
		for (int i = 0; i < 7; i++) {
			String label = state.sevenLabels[i];
			if (label.length() > 2) {
				label = label.substring(0, 2);
			}
			if (i >= 0 && i <= 3) {
				drawCenteredText(label, left + cellWidth + i * 2 * cellWidth,
						(float) (top + 0.6 * rowHeight), canvas, textPaint);
			} else {
				drawCenteredText(label,
						left + cellWidth + 2 * (i - 4) * cellWidth,
						(float) (top + 1.8 * rowHeight), canvas, textPaint);
			}
		}
	}

		/**
		 * Tapping a reserved card unselects it; tapping another card reserves it. Ids that fail
		 * hasPlayedId are ignored.
		 */
		private void onCardTap(int index) {
			if (!hasPlayedId(index))
				return;
			if (containsReserved(index)) {
				removeReserved(index);
				cardIndex = 0;
				anchorIndex = 0;
				// In these modes several cards may be held, so unselecting one only refreshes the
				// message and keeps the round going.
				if (skillName == "仁德" || currentChoice == "制衡" || skillName == "结姻" ||
						skillName == "丈八蛇矛" || skillName == "乱击" || skillName == "遗计" 
						|| skillName == "弃牌"
						|| skillName == "图守弃牌" || skillName == "贯石斧"
						|| skillName == "被刚烈" || skillName == "大业炎弃牌" || skillName == "玉玦丢失"
						|| skillName == "好施给牌"
						|| skillName == "缔盟弃牌"
						|| skillName == "被郄縠弃牌" || currentChoice == "黩武" 
						|| skillName == "被英魂弃牌"
						|| skillName == "被颂词" || skillName == "被悲歌弃牌" 
						|| skillName == "庸肆弃牌"
						|| skillName == "离魂给牌" || currentChoice == "蛇矛" 
						|| currentChoice == "龙魂"
						|| skillName == "七星选牌"
						|| skillName == "七星换牌") {
                	updateMessage(0);
					return;
				}
				actionRejected = false;
				resetRoundState();
				
				// The skill name is passed only while state.skillCount is above zero.
				if (state.skillCount>0)
					evaluateActions(skillName,currentChoice);
				else evaluateActions("",currentChoice);
				return;
			}
			cardIndex = index;
			anchorIndex = battle.getCardAt(index);
			// Outside the multi-card modes a new tap replaces the earlier selection, so at most
			// one card stays reserved.
			if (skillName != "仁德" && currentChoice != "制衡" && skillName != "结姻"
					&& skillName != "贯石斧" && skillName != "被郄縠弃牌" && currentChoice != "黩武" 
					&& skillName != "乱击" && skillName!= "被英魂弃牌" 
					&& skillName != "被颂词" && skillName != "庸肆弃牌"
					&& skillName != "离魂给牌" && skillName != "被悲歌弃牌"
					&& skillName != "缔盟弃牌" && skillName != "弃牌" && skillName != "遗计"
					&& skillName != "被刚烈" && skillName != "玉玦丢失" && skillName != "大业炎弃牌"
					&& skillName != "图守弃牌" && currentChoice != "蛇矛" && currentChoice != "龙魂"
					&& skillName != "好施给牌" && skillName != "七星选牌"
					&& skillName != "七星换牌")
				selectedCards.clear();
			addReserved(index);
			updateMessage(index);
		}

		/**
		 * Skill taps count only while one of the listed skills or choices is active; any other tap
		 * is dropped.
		 */
		private void onSkillTap(int index) {
			if (!hasPlayedId(index))
				return;
			if (skillName != "神速2" && currentChoice != "强袭2" && skillName != "流离"
					&& currentChoice != "奇袭" && currentChoice != "明策"
					&& currentChoice != "国色"
					&& skillName != "离间" && skillName != "图守弃牌"
					&& skillName != "被英魂弃牌" && skillName != "被颂词" && currentChoice != "制衡"
					&& currentChoice != "急救" && skillName != "庸肆弃牌" && skillName != "离魂给牌"
					&& skillName != "缔盟弃牌" && skillName != "鬼道" && currentChoice != "断粮"
					&& currentChoice != "武圣" && skillName != "贯石斧"
					&& skillName != "悲歌弃牌" && skillName != "被悲歌弃牌" 
					&& skillName != "离魂" && skillName != "被郄縠弃牌" 
					&& currentChoice != "龙魂"
					&& currentChoice != "黩武" && skillName != "郄縠2" && skillName != "慷忾")
				return;
			if (containsReserved(index)) {
				removeReserved(index);
				// Multi-card modes keep the rest of the selection when one card is unselected.
				if (currentChoice == "制衡" || skillName == "贯石斧"
						|| skillName == "被英魂弃牌" || skillName == "被颂词"
						|| skillName == "庸肆弃牌" || skillName == "离魂给牌"
						|| skillName == "被悲歌弃牌" || skillName == "缔盟弃牌"
						|| skillName == "被郄縠弃牌" || currentChoice == "龙魂"
						|| currentChoice == "黩武" || skillName == "图守弃牌") {
					updateMessage(0);
					return;
				}
				cardIndex = 0;
				anchorIndex = 0;
				actionRejected = false;
				resetRoundState();
				evaluateActions(skillName, currentChoice);
				return;
			}
			// The empty branch keeps earlier selections in these modes; all others clear them
			// first.
			if (currentChoice == "制衡" || skillName == "贯石斧" 
						|| skillName == "被英魂弃牌" || skillName == "被颂词"
						|| skillName == "庸肆弃牌" 
						|| skillName == "离魂给牌"
						|| skillName == "缔盟弃牌" 
						|| skillName == "被悲歌弃牌"
						|| skillName == "被郄縠弃牌" 
						|| currentChoice == "龙魂" || currentChoice == "黩武" 
						|| skillName == "图守弃牌") {
			} else selectedCards.clear();
			addReserved(index);
			cardIndex = index;
			anchorIndex = battle.getCardAt(index);
			updateMessage(cardIndex);
		}

			/**
			 * Swap in steps. The first tap picks the source player, a second tap on the same
			 * player cancels, and a tap on another player becomes the target once a card slot is
			 * chosen.
			 */
			private void onSwapSelected(int index) {
				String label = "";
				GameState2 h2 = new GameState2();
				actionRejected = false;
				// turnCounter mirrors pendingIndex and is cleared with it.
				if (pendingIndex == 0) {
					secondSelected = 0;
					highlightSlot = 0;
					pendingIndex = index;
					turnCounter = pendingIndex;
					setSlotLabel(pendingIndex, skillName);
					message = "巧变:移动" + state.players[index].name + "的？";
					return;
				} else if (pendingIndex == index) {
					markAvailable(pendingIndex);
					if (secondSelected > 0)
						markAvailable(secondSelected);
					// Cancelling on player 1 also drops the selected cards.
					if (index == 1)
								selectedCards.clear();
					pendingIndex = 0;
					turnCounter = 0;
					secondSelected = 0;
					highlightSlot = 0;
					resetRoundState();
					battle.hasTargetInRange(h2);
					message = "请选择巧变的对象";
					return;
				} else if (highlightSlot == 0) {
						// A target cannot be taken before a card slot is chosen.
						message = "请选择巧变的牌";
					return;
				}
				// A new target replaces the previous one, whose mark is restored first.
				if (secondSelected > 0)
					markAvailable(secondSelected);
				secondSelected = index;
				setSlotLabel(secondSelected, skillName);
				String source = state.players[pendingIndex].name;
				String target = state.players[secondSelected].name;
				int cardValue = 0;
			    // highlightSlot 2-8 names the moved card and the type passed to findCard; slot 5
			    // gives "武器" and 28. Any other slot leaves cardValue 0.
			    switch (highlightSlot) {
			     case 2:
                            	 label = "闪";
                            	 cardValue = 27;
                                 break;
			     case 3:
                            	 label = "断";
                            	 cardValue = 22;
                                 break;
			     case 4:
                            	 label = "乐";
                            	 cardValue = 26;
                                 break;
			     case 5:
                            	 label = "武器";
                            	 cardValue = 28;
                                 break;
			     case 6:
                            	 label = "防具";
                            	 cardValue = 29;
                                 break;
			     case 7:
                            	 label = "+1马";
                            	 cardValue = 30;
                                 break;
			     case 8:
                            	 label = "-1马";
                            	 cardValue = 31;
                                 break;
			      }
				   // The id returned by findCard indexes CardRegistry.heroes, whose name goes in
				   // brackets after the label.
				   int id = state.players[pendingIndex].findCard(cardValue);
				   String heroName = CardRegistry.heroes[id].name;
				    label += "(" + heroName + ")";
					message = source + "的" + label + "=>" + target;
					// actionRejected is cleared on every swap tap and set only here, after source,
					// card and target are all chosen.
					actionRejected = true;
				return;
			}

}
