package excel.ui;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import excel.skill.CardRegistry;
import excel.skill.GameState;
import excel.skill.Hero2;

public final class BattleView extends SurfaceView implements
		GestureDetector.OnGestureListener, SurfaceHolder.Callback,
		View.OnTouchListener {
	public GameState state;
	public Hero2 battle;
	public ExcelSGS game;

	public boolean actionRejected;

	public boolean touchEnabled;
	public int selectedIndex;
	public int handPage;
	public String skillName;
	public int firstSelected;
	private int secondSelected, extraCount;
	private int extraTurns;
	public String message;

	private Rect boardRect;
	private Paint boldTextPaint, textPaint, strokePaint, textPaint2,
			fillPaint2;
	private Paint accentPaint, linePaint;
	private int[][] slotGrid;
	Bitmap squareIcon;
	Bitmap heartBitmap;
	Bitmap blackPeachBitmap;
	Bitmap defaultBitmap;
	Bitmap currentIcon;
	Bitmap background2;
	private float cellWidth;
	private float rowHeight;
	private float boundBottom;
	private float boundRight;
	private float scaleX, iconScale;
	float cardWidth;
	private float baseX, bottomY2, rightX, iconOffset;
	private float slot2MarkerX, slot3MarkerX, handleOffset, bottomY, cardTopY;
	private float markerTopY, markerHeight, markerBottomY;
	public int cursor;

	int scrollOffset2;
	AudioManager audioManager = (AudioManager) getContext().getSystemService(
			Context.AUDIO_SERVICE);
	/**
	 * Read once when the view is built.
	 */
	float volume = (float) audioManager
			.getStreamVolume(AudioManager.STREAM_MUSIC);

	// 卡牌部分
	private void drawCard(Hero2 battle, Canvas canvas, int slot, int card,
			float x, float y) {
		if (card != 0) {
			String type = CardRegistry.heroes[card].suit;
			String cardName = CardRegistry.heroes[card].rank;
			String cardNumber = CardRegistry.heroes[card].name;
			if (type == "红桃") {
				canvas.drawBitmap(heartBitmap, x + 18 * iconScale, y, null);
				accentPaint.setColor(Color.RED);
				strokePaint.setColor(Color.RED);

			} else if (type == "方块") {
				canvas.drawBitmap(squareIcon, x + 18 * iconScale, y, null);
				accentPaint.setColor(Color.RED);
				strokePaint.setColor(Color.RED);

			} else if (type == "黑桃") {
				canvas.drawBitmap(blackPeachBitmap, x + 18 * iconScale, y, null);
				accentPaint.setColor(Color.BLACK);
				strokePaint.setColor(Color.BLACK);
			} else {

				canvas.drawBitmap(defaultBitmap, x + 18 * iconScale, y, null);
				accentPaint.setColor(Color.BLACK);
				strokePaint.setColor(Color.BLACK);
			}
			// 绘制排版
			accentPaint.setColor(Color.YELLOW);
			strokePaint.setColor(Color.YELLOW);
			drawCenteredText(cardName, x + 32 * iconScale, y + 7 * iconScale,
					canvas, strokePaint);
			drawCenteredText(cardNumber.substring(0, 2), x + 41 * iconScale, y
					+ 7 * iconScale, canvas, strokePaint);
			// introShown decides whether the value or +/- marker for slots 28, 30 and 31 sits at
			// the left edge (2) or the right side (70).
			if (game.introShown) {
				if (slot == 28) {
					drawCenteredText(
							CardRegistry.heroes[card].value + "",
							x + 2 * iconScale, y + 7 * iconScale, canvas,
							strokePaint);
				} else if (slot == 30) {
					drawCenteredText("+", x + 2 * iconScale, y + 7 * iconScale,
							canvas, strokePaint);
				} else if (slot == 31) {
					drawCenteredText("-", x + 2 * iconScale, y + 7 * iconScale,
							canvas, strokePaint);
				}
			} else {
				if (slot == 28) {
					drawCenteredText(CardRegistry.heroes[card].value + "", x + 70
							* iconScale, y + 7 * iconScale, canvas, strokePaint);
				} else if (slot == 30) {
					drawCenteredText("+", x + 70 * iconScale,
							y + 7 * iconScale, canvas, strokePaint);
				} else if (slot == 31) {
					drawCenteredText("-", x + 70 * iconScale,
							y + 7 * iconScale, canvas, strokePaint);
				}
			}
			// Slot 29 gets a strike-through across its name while battle.disabled is set.
			if (slot == 29 && battle.disabled) {
				drawCenteredText("========", x + 41 * iconScale,
						y + 7 * iconScale, canvas, boldTextPaint);
			}
		}
	}

	// 返回触点所在区域的编号，0 表示没有可用目标
	private int hitTest(float x, float y) {
		int contentID = 0;
		int cardCount = battle.getCardCount();
		// Marker strip returns 101 to 105. The lower half (y > markerBottomY) gives 104 or 105
		// only while cardSlots[3] or cardSlots[4] has a level above 0; otherwise that column's
		// whole height gives 103 or 102.
		if (x > handleOffset
				&& x < slot2MarkerX + 25 * scaleX
				&& y > markerTopY
				&& y < markerTopY
						+ 2
						* markerHeight) {
			if (x > handleOffset && x < slot3MarkerX) {
				contentID = 101;
			} else if (x > slot3MarkerX && x < slot2MarkerX) {
				if (battle.cardSlots[3].level > 0
						&& y > markerBottomY) {
					contentID = 104;
				} else {
					contentID = 103;
				}
			} else {
				if (battle.cardSlots[4].level > 0
						&& y > markerBottomY) {
					contentID = 105;
				} else {
					contentID = 102;
				}
			}
		} else if (x > baseX + 382 * scaleX
				&& x < baseX + 457 * scaleX
				&& y > cardTopY
				&& y < cardTopY
						+ 41
						* iconOffset) {
			contentID = 99;
		} else if (x > rightX - 25 * scaleX && x < rightX
				&& y > cardTopY && y < cardTopY + 25 * iconOffset) {
			contentID = 32;
		} else if (x > baseX + 382 * scaleX && x <= rightX
				&& y >= cardTopY && y <= bottomY) {
			contentID = 100;
		} else if (x > baseX && x < baseX + 93 * scaleX) {
			// Four option bands map to ids 28 to 31. Rows 28 to 30 are 18*iconScale tall and row
			// 31 is 25*iconScale tall, ending at bottomY2. Exact borders fail the strict
			// comparisons and give 0.
			float optionBase = bottomY2 - 25 * iconScale;
			if (y > optionBase - 54 * iconScale
					&& y < optionBase - 36 * iconScale) {
				contentID = 28;
			} else if (y > optionBase - 36 * iconScale
					&& y < optionBase - 18 * iconScale) {
				contentID = 29;
			} else if (y > optionBase - 18 * iconScale && y < optionBase) {
				contentID = 30;
			} else if (y > optionBase && y < bottomY2) {
				contentID = 31;
			} else {
				contentID = 0;
			}
		} else if (x > baseX + 93 * scaleX && x < baseX + 382 * scaleX
				&& y > cardTopY && y < bottomY && cardCount > 0) {
			// 手牌超过 10 张时分页显示
			int rangeCount = cardCount;
			if (rangeCount > 10) {
				if (handPage == 1) {
					rangeCount -= 10;
				} else {
					rangeCount = 10;
				}
			}
			// The fan of cards is clamped to 289*scaleX, so cards overlap. Example: 10 cards,
			// cardWidth 40, scaleX 1 gives stride 289 and offset (289-40)/9 ≈ 27.7.
			float stride = rangeCount * cardWidth;
			if (stride > 289 * scaleX) {
				stride = 289 * scaleX;
			}
			float offset = rangeCount == 1 ? cardWidth
					: (stride - cardWidth) / (rangeCount - 1);
			// Scanning from the highest index down means that, where cards overlap, the higher
			// index wins.
			for (int ii = rangeCount - 1; ii >= 0; ii--) {
				if (x > baseX + 93 * scaleX + offset * ii
						&& x < baseX + 93 * scaleX + offset * ii
								+ cardWidth) {
					contentID = (ii + 1);
					break;
				}
			}
			if (contentID > 0 && handPage == 1) {
				contentID += 10;
			}
		}

		// Ids 99, 100 and 32 are returned as they are. Other ids up to 100 must name a card that
		// battle actually holds, or the touch counts as no target. Ids above 100 skip that check.
		if (contentID == 0) {
			return 0;
		} else {
			switch (contentID) {
			case 99:
				return 99;
			case 100:
				return 100;
			case 32:
				return 32;
			default:
				break;
			}
			if (contentID <= 100) {
				int nn = battle.getCardAt(contentID);
				if (nn == 0)
					return 0;
			}
		}
		return contentID;
	}

	/**
	 * With 天义 available, up to four targets are kept; otherwise three. Touching a selected target
	 * clears it, and any other touch fills the first free slot. extraCount and extraTurns hold
	 * selected player indices here, and 0 marks a free slot. Because of that, player index 0 can
	 * never be chosen.
	 */
	private void chooseOpponent() {
		if (battle.canTrigger("天义") && battle.findCardId("天义") > 0) {

			String opponentInfo;
			if (firstSelected == selectedIndex) {
				firstSelected = 0;
				markAvailable(selectedIndex);
			} else if (secondSelected == selectedIndex) {
				secondSelected = 0;
				markAvailable(selectedIndex);
			} else if (extraCount == selectedIndex) {
				extraCount = 0;
				markAvailable(selectedIndex);
			} else if (extraTurns == selectedIndex) {
				extraTurns = 0;
				markAvailable(selectedIndex);
			} else if (firstSelected > 0 && secondSelected > 0
					&& extraCount > 0 && extraTurns > 0) {
				// All four slots are full, so the touch is refused and no selection changes.
				actionRejected = true;
				if (battle.activateSkill("神戟")) {
					message = skillName + "(神戟)(不能选择四个以上对手)";
					return;
				} else {
					message = skillName + "(方天画戟)(不能选择四个以上对手)";
					return;
				}

			} else {
				setSlotLabel(selectedIndex, skillName);
				if (firstSelected == 0) {
					firstSelected = selectedIndex;
				} else if (secondSelected == 0) {
					secondSelected = selectedIndex;
				} else if (extraCount == 0) {
					extraCount = selectedIndex;
				} else {
					extraTurns = selectedIndex;
				}
			}
			// After the last target is cleared, actionRejected goes back to false and the prompt
			// shows the maximum count.
			if (firstSelected == 0 && secondSelected == 0 && extraCount == 0
					&& extraTurns == 0) {
				if (battle.activateSkill("神戟")) {
					message = skillName + "(神戟):您可以杀4个对手！";
				} else {
					message = skillName + "(方天画戟):您可以杀4个对手！";
				}
				actionRejected = false;
				return;
			}
			// Names are listed in slot order, not in the order they were touched.
			opponentInfo = "";
			if (firstSelected > 0) {
				if (opponentInfo == "") {
					opponentInfo = state.players[firstSelected].name;
				} else {
					opponentInfo += "," + state.players[firstSelected].name;
				}
			}
			if (secondSelected > 0) {
				if (opponentInfo == "") {
					opponentInfo = state.players[secondSelected].name;
				} else {
					opponentInfo += "," + state.players[secondSelected].name;
				}

			}
			if (extraCount > 0) {
				if (opponentInfo == "") {
					opponentInfo = state.players[extraCount].name;
				} else {
					opponentInfo += "," + state.players[extraCount].name;
				}

			}
			if (extraTurns > 0) {
				if (opponentInfo == "") {
					opponentInfo = state.players[extraTurns].name;
				} else {
					opponentInfo += "," + state.players[extraTurns].name;
				}

			}
			if (battle.activateSkill("神戟")) {
				message = skillName + "(神戟):" + opponentInfo;
			} else {
				message = skillName + "(方天画戟):" + opponentInfo;
			}

			// Any non-empty selection leaves actionRejected true.
			actionRejected = true;
			return;
		}
		// Three-target path, used when 天义 cannot be triggered or is not held.
		if (firstSelected == selectedIndex) {
			firstSelected = 0;
			markAvailable(selectedIndex);
		} else if (secondSelected == selectedIndex) {
			secondSelected = 0;
			markAvailable(selectedIndex);
		} else if (extraCount == selectedIndex) {
			extraCount = 0;
			markAvailable(selectedIndex);
		} else if (firstSelected > 0 && secondSelected > 0 && extraCount > 0) {

			actionRejected = true;
			if (battle.activateSkill("神戟")) {
				message = skillName + "(神戟)(不能选择3个以上对手)";
				return;
			} else {
				message = skillName + "(方天画戟)(不能选择3个以上对手)";
				return;
			}
		} else {
			setSlotLabel(selectedIndex, skillName);
			if (firstSelected == 0) {
				firstSelected = selectedIndex;
			} else if (secondSelected == 0) {
				secondSelected = selectedIndex;
			} else {
				extraCount = selectedIndex;
			}
		}
		if (firstSelected == 0 && secondSelected == 0 && extraCount == 0) {
			if (battle.activateSkill("神戟")) {
				message = skillName + "(神戟):您可以杀3个对手！";
			} else {
				message = skillName + "(方天画戟):您可以杀3个对手！";
			}
			actionRejected = false;
			return;
		}
		String opponentInfo = "";
		if (firstSelected > 0) {
			if (opponentInfo == "") {
				opponentInfo = state.players[firstSelected].name;
			} else {
				opponentInfo += "," + state.players[firstSelected].name;
			}
		}
		if (secondSelected > 0) {
			if (opponentInfo == "") {
				opponentInfo = state.players[secondSelected].name;
			} else {
				opponentInfo += "," + state.players[secondSelected].name;
			}

		}
		if (extraCount > 0) {
			if (opponentInfo == "") {
				opponentInfo = state.players[extraCount].name;
			} else {
				opponentInfo += "," + state.players[extraCount].name;
			}

		}
		if (battle.activateSkill("神戟")) {
			message = skillName + "(神戟):" + opponentInfo;
		} else {
			message = skillName + "(方天画戟):" + opponentInfo;
		}

		actionRejected = true;
	}

	// 战场背景及战区绘制

	private void drawBoard2(float x1, float y1, float x2, float y2, Canvas canvas) {

		// Fill the whole board first, then shade each seat cell, then draw the grid lines and the
		// board cards on top.
		fillPaint2.setColor(0xFFF2C286);
		canvas.drawRect(boardRect, fillPaint2); // 背景

		for (int slotId = 0; slotId < state.seats.size(); slotId++) {
			for (int col = 0; col < 3; col++) {
				for (int row = 0; row < 3; row++) {
					// slotGrid[row][col] gives the seat id shown in each of the 3x3 cells. A seat
					// value above 0 is a player index, shown in grey with its name. selectedIndex
					// is one above the seat id it highlights.
					if (slotGrid[row][col] == slotId) {

						int nn = state.seats.get(slotId);

						if (nn > 0) {
							fillPaint2.setColor(0xA1808080);
						} else if (slotId == selectedIndex - 1) {
							fillPaint2.setColor(0xA2A23400);
						} else {
							fillPaint2.setColor(0xA3F2C286);
						}

						canvas.drawRect( // 区域
								new Rect((int) (x1 + col * 3 * cellWidth),
										(int) (y1 + row * 1.5 * rowHeight),
										(int) (boundRight + 3 * (col + 1)
												* cellWidth),
										(int) (boundBottom + 1.5 * (row + 1)
												* rowHeight)), fillPaint2);

						if (nn > 0) {
							canvas.drawText( // 玩家名
									state.players[nn].name, (float) (x1 + col * 3
											* cellWidth + 1.75 * cellWidth),
									(float) (y1 + 1.5 * row * rowHeight + 0.5
											* rowHeight), boldTextPaint);
						}

					}
				}
			}
		}
		canvas.drawLine(x1, y1, x2, y1, linePaint);
		canvas.drawLine(x1, y2, x2, y2, linePaint);
		canvas.drawLine(x1, y1, x1, y2, linePaint);
		canvas.drawLine(x2, y1, x2, y2, linePaint);

		// Row lines sit 1.5*rowHeight apart, giving three rows across 4.5*rowHeight. Column lines
		// sit 3*cellWidth apart.
		canvas.drawLine(
				(float) (x1), (float) (y1 + 1.5 * rowHeight), (float) (x2),
				(float) (y1 + 1.5 * rowHeight), linePaint);
		canvas.drawLine(
				x1, (float) (y1 + 3 * rowHeight), x2, (float) (y1 + 3 * rowHeight),
				linePaint);
		canvas.drawLine(
				(float) (x1 + 3 * cellWidth), (float) (y1 + 0 * rowHeight),
				(float) (x1 + 3 * cellWidth), (float) (y1 + 4.5
						* rowHeight), linePaint);
		canvas.drawLine(
				(float) (x1 + 6 * cellWidth), (float) (y1 + 0 * rowHeight),
				(float) (x1 + 6 * cellWidth), (float) (y1 + 4.5
						* rowHeight), linePaint);

		textPaint.setColor(Color.BLUE);
		for (int ii = 0; ii < state.boardCards.size(); ii++) {

			int kk = state.boardCards.get(ii);

			String nn = CardRegistry.heroes[kk].name;
			String tt = CardRegistry.heroes[kk].suit;
			String mm = CardRegistry.heroes[kk].rank;
			if (tt == "红桃") {
				currentIcon = heartBitmap;
			} else if (tt == "黑桃") {
				currentIcon = blackPeachBitmap;
			} else if (tt == "方块") {
				currentIcon = squareIcon;
			} else {
				currentIcon = defaultBitmap;
			}
			if (tt == "红桃" || tt == "方块") {
				textPaint.setColor(Color.RED);
				textPaint2.setColor(Color.RED);
			} else {
				textPaint.setColor(Color.BLACK);
				textPaint2.setColor(Color.BLACK);
			}
			textPaint2.setTextAlign(Paint.Align.LEFT);
			// Board cards fill the grid three per row: indices 0-2 go in the top row, 3-5 in the
			// middle and 6 onward in the bottom. Each row's text is offset by 1.5*rowHeight (0.45,
			// 1.95, 3.45).
			if (ii >= 0 && ii <= 2) {
				canvas.drawBitmap(
						currentIcon, (float) (x1 + cellWidth / 10 + ii * 3
								* cellWidth), (float) (y1 + 45 * rowHeight
								/ 100 - 6 * iconOffset), null);
				drawCenteredText(mm, (float) (x1 + 0.1 * cellWidth + ii * 3
						* cellWidth + 12 * scaleX), (float) (y1 + 0.45
						* rowHeight), canvas, textPaint2);

				drawCenteredText(nn, (float) (x1 + 1.5 * cellWidth + ii * 3
						* cellWidth), (float) (y1 + 1.05 * rowHeight), canvas,
						textPaint);
			} else if (ii >= 3 && ii <= 5) {
				canvas.drawBitmap(
						currentIcon, (float) (x1 + cellWidth / 10 + 3
								* (ii - 3) * cellWidth), (float) (y1 + 195
								* rowHeight / 100 - 6 * iconOffset), null);
				drawCenteredText(mm, (float) (x1 + 0.1 * cellWidth + 3
						* (ii - 3) * cellWidth + 12 * scaleX), (float) (y1 + 1.95
						* rowHeight), canvas, textPaint2);

				drawCenteredText(nn, (float) (x1 + 1.5 * cellWidth + 3
						* (ii - 3) * cellWidth), (float) (y1 + 2.55 * rowHeight),
						canvas, textPaint);
			} else {
				canvas.drawBitmap(
						currentIcon, (float) (x1 + cellWidth / 10 + 3
								* (ii - 6) * cellWidth), (float) (y1 + 345
								* rowHeight / 100 - 6 * iconOffset), null);
				drawCenteredText(mm, (float) (x1 + 0.1 * cellWidth + 3
						* (ii - 6) * cellWidth + 12 * scaleX), (float) (y1 + 3.45
						* rowHeight), canvas, textPaint2);

				drawCenteredText(nn, (float) (x1 + 1.5 * cellWidth + 3
						* (ii - 6) * cellWidth), (float) (y1 + 4.05 * rowHeight),
						canvas, textPaint);
			}

		}

	}

	// 卡牌信息的收集及显示
	private void showInfo(int cellIndex, int cardSlot) {
		// Nothing is shown for index 0 or below, a missing player, or status 0. Slots above 100
		// that reach the default branch show nothing.
		String info = "";
		String header = "";
		if (cellIndex <= 0 || cardSlot <= 0 || state.players[cellIndex] == null
				|| state.players[cellIndex].status == 0) {
			return;
		} else {

			switch (cardSlot) {

			default:
				if (cardSlot <= 100) {
					// 显示卡牌说明
					int curCard = state.players[cellIndex].getCardAt(cardSlot);
					if (curCard > 0) {
						String descriptor = CardRegistry.heroes[curCard].name;
						String category = CardRegistry.heroes[curCard].suit;
						String name = CardRegistry.heroes[curCard].rank;
						String detail = CardRegistry.heroes[curCard].description;
						info = "【" + descriptor + "(" + category + name + ")" + "】\r\n"
								+ detail;
						header = "卡牌信息";
					}
					if (info != "") {
						sendMessage(info, header);
					}

				}
				return;
			case 32:

				// Hand contents are listed only for players other than index 1, and only while
				// state.showHands is set.
				if (cellIndex <= 1 || !state.showHands) {
					return;
				}
				if (state.players[cellIndex].getCardCount() == 0) {
					info = "0手牌";
				} else {
					info = "手牌(" + state.players[cellIndex].cardNames() + ")";
				}

				break;
			case 99:
				String hero = "【" + (state.players[cellIndex].name + "("
						+ state.players[cellIndex].faction + "." + state.players[cellIndex].maxHp + ")】");
				// Index 1 also shows battle's role, so index 1 is taken as the player behind
				// battle.
				if (cellIndex == 1) {
					hero += "<当前身份是:" + battle.role + ">";
				}
				// Only the first 15 skill slots are checked, and only those with a level above 0
				// are listed.
				for (int jj = 0; jj < 15; jj++) {
					if (state.players[cellIndex].cardSlots[jj].level > 0) {
						hero += "\r\n" + state.players[cellIndex].cardSlots[jj].name
								+ ":" + state.players[cellIndex].cardSlots[jj].description;
					}
				}

				if (state.players[cellIndex].weaponSlot.level > 0) {
					hero += "\r\n" + state.players[cellIndex].weaponSlot.name + ":"
							+ state.players[cellIndex].weaponSlot.description;
				}

				if (state.players[cellIndex].armorSlot.level > 0) {
					hero += "\r\n" + state.players[cellIndex].armorSlot.name + ":"
							+ state.players[cellIndex].armorSlot.description;
				}
				if (state.players[cellIndex].canActivate("不屈")
						&& state.players[cellIndex].discardList.size() > 0) {
					hero += "\r\n" + state.players[cellIndex].describeHand();

				}
				if (state.players[cellIndex].immune) {
					hero += "\r\n该角色正处于连环状态(接受传导伤害)";
				}
				if (state.players[cellIndex].attacked) {
					hero += "\r\n该角色正处于中毒状态(判定成功则掉血)";
				}
				if (state.players[cellIndex].bound) {
					hero += "\r\n该角色正处于禁咒状态(回合阶段无法使用锦囊)";
				}
				if (state.players[cellIndex].silenced) {
					hero += "\r\n该角色正处于麻痹状态(回合阶段无法使用杀)";
				}
				if (state.players[cellIndex].shield > 0) {
					hero += "\r\n梦魇数量:" + state.players[cellIndex].shield;
				}
				if (cellIndex == 1 && state.giftCount > 0) {
					hero += "\r\n端午节礼物--粽子：频死时可以吃，立即满体力全状态复活！";
				}
				info = hero;
				header = "武将信息";

			}
			if (info != "") {
				sendMessage(info, header);
			}
		}
	}
}
