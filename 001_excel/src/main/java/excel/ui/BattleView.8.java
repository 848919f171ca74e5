package excel.ui;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public final class BattleView extends SurfaceView implements  //此类为游戏内交互主界面的绘图及事件监听类。
		GestureDetector.OnGestureListener, SurfaceHolder.Callback,
		View.OnTouchListener {
	public excel.skill.Hero2 battle;
	public String skillName;
	public String message;
	public int selectedIndex;
	/**
	 * firstSelected and secondSelected hold player indices for 借刀杀人 targeting, and 0 means unset.
	 */
	public int firstSelected;
	public excel.skill.GameState state;
	public excel.skill.BattleManager controller;
	public ExcelSGS game;

	Bitmap squareIcon;
	Bitmap heartBitmap;
	Bitmap blackPeachBitmap;
	Bitmap defaultBitmap;
	Bitmap currentIcon;
	Bitmap background2;
	AudioManager audioManager = (AudioManager) getContext().getSystemService(
			Context.AUDIO_SERVICE);

	private Paint textPaint;
	private Paint textPaint2;
	private Paint fillPaint2;
	private Paint linePaint;
	private int[][] slotGrid;
	private float iconOffset;
	private float scaleX;
	private float rowHeight;
	private float cellWidth;
	private float boundRight;
	private float boundBottom;
	private Rect boardRect;
	private int anchorIndex;
	private int cardCount;
	private int secondSelected;

	public int cursor;
	public boolean actionRejected;

	// 判断在当前情形 s 下技能 skill 是否可以发动，可以返回1，否则返回0。
	private int canUseSkill(String s, String skill) {
		// Every branch assigns p, so the initial true never survives. A skill name not listed here
		// falls to the final else and returns 0.
		boolean p = true;
		int totalCard = battle.getCardCount();

		if (skill == "蛊惑") {
			if (state.turnOwner == 1 && state.pendingResponse == 0) {
				p = true;
			} else {
				p = false;
			}

			// This check can turn the false from the line above back to true. While a response is
			// pending, 蛊惑 is allowed only in the situations listed here.
			if (state.pendingResponse > 0
					&& (s == "被杀" || s == "被万箭" || s == "被护驾" || s == "被决斗"
							|| s == "被激将攻" || s == "被激将防" || s == "被南蛮"
							|| s == "青龙偃月刀" || s == "被借刀" || s == "无懈" || s == "救命")) {
				p = true;
			}
		}

		else if (skill == "颂词") {
			if (state.turnOwner == 1 && state.pendingResponse == 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "排异") {
			if (state.turnOwner == 1 && state.pendingResponse == 0
					&& battle.powerCards.size() > 0 && battle.usedCount(skill) == 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "奇策") {
			if (battle.hasHandCards() && state.turnOwner == 1 && state.pendingResponse == 0 && totalCard > 0 && battle.usedCount(skill) == 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "龙魂") {
			if (state.turnOwner == 1 && state.pendingResponse == 0)
				p = true;
			else
				p = false;

			if (state.pendingResponse > 0
					&& (s == "被杀" || s == "被万箭" || s == "被决斗" || s == "被激将攻"
							|| s == "被激将防" || s == "被南蛮" || s == "青龙偃月刀"
							|| s == "被借刀" || s == "无懈" || s == "救命"))
				p = true;
		}

		else if (skill == "急袭") {
			if (battle.fieldCards.size() > 0 && battle.hasHandCards() && state.turnOwner == 1
					&& state.pendingResponse == 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "直谏") {
			if (state.turnOwner == 1 && state.pendingResponse == 0 && battle.equipmentCount() > 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "眩惑") {
			if (state.turnOwner == 1 && state.pendingResponse == 0 && battle.usedCount(skill) == 0
					&& battle.countCards("红桃", "") > 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "挑衅" || skill == "甘露") {
			if (state.turnOwner == 1 && state.pendingResponse == 0 && battle.usedCount(skill) == 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "连环" || skill == "苦肉" || skill == "仁德") {
			if (state.turnOwner == 1 && state.pendingResponse == 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "神愤") {
			if (state.turnOwner == 1 && state.pendingResponse == 0 && battle.markCount >= 6 && battle.usedCount(skill) == 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "断粮" || skill == "乱击" || skill == "国色" || skill == "奇袭") {
			if (state.turnOwner == 1 && battle.hasHandCards() && state.pendingResponse == 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "缔盟" || skill == "乱武" || skill == "强袭" || skill == "天义" || skill == "反间" || skill == "结姻"
				|| skill == "离间" || skill == "青囊" || skill == "黩武" || skill == "挑拨") {
			if (state.turnOwner == 1 && state.pendingResponse == 0 && battle.usedCount(skill) == 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "制衡") {
			if (state.turnOwner == 1 && state.pendingResponse == 0 && battle.usedCount(skill) == 0 && battle.totalCardCount() > 0) {
				// With 极略, 制衡 also needs skillMarks above 0. Without 极略 the outer conditions are
				// enough.
				if (!battle.hasSkill("极略"))
					p = true;
				else if (battle.skillMarks > 0)
					p = true;
				else
					p = false;
			} else
				p = false;
		}

		else if (skill == "驱虎" || skill == "陷阵" || skill == "咒缚" || skill == "伏杀") {
			if (state.turnOwner == 1 && state.pendingResponse == 0 && battle.usedCount(skill) == 0
					&& totalCard > 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "双雄") {
			if (state.turnOwner == 1 && battle.hasHandCards() && state.pendingResponse == 0 && totalCard > 0
					&& state.judgeResult != "")
				p = true;
			else
				p = false;
		}

		else if (skill == "火计") {
			if (state.turnOwner == 1 && battle.hasHandCards() && state.pendingResponse == 0)
				p = true;
			else
				p = false;
		}
		else if (skill == "黄天" || skill == "制霸") {
			if (state.turnOwner == 1 && state.pendingResponse == 0 && battle.canUseLordSkill(skill))
				p = true;
			else
				p = false;

		}

		else if (skill == "护驾") {
			if ((s == "被杀" || s == "被万箭") && battle.relayState == 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "倾国") {
			if (s == "被杀" || s == "被万箭" || s == "被护驾")
				p = true;
			else
				p = false;
		}


		else if (skill == "激将") {
			if (s=="被决斗" || s=="被南蛮" || s=="被借刀" || s=="被乱武" || s=="被挑衅") {
				if (battle.relayState == 0)
					p = true;
				else
					p = false;
			} else if (state.turnOwner == 1 && state.pendingResponse == 0) {
				if (battle.canPlayKill())
					p = true;
				else
					p = false;
				// A true from canPlayExtraKill overrides a false from canPlayKill, so these two
				// checks must stay in this order. The same holds in the 蛇矛/武圣 and 龙胆 branches.
				if (battle.canPlayExtraKill())
					p = true;
			} else
				p = false;
		}

		else if (skill == "蛇矛" || skill == "武圣") {
			if (s == "被激将攻" || s == "被激将防" || s == "被决斗" || s=="被南蛮" || s=="被借刀" || s=="青龙偃月刀" || s == "被挑衅") {
				p = true;
			} else if (state.turnOwner == 1 && state.pendingResponse == 0) {
				if (skill != "蛇矛") {
					if(battle.canPlayKill())
						p = true;
					else
						p = false;
					if(battle.canPlayExtraKill())
						p=true;
				} else {
					// For 蛇矛 on its own turn, these situation names block it even when a kill
					// could be played.
					if (s == "制衡" || s=="强袭1" || s=="强袭2"  || s=="离间" || s=="拆")
						p = false;
					else {
						if(battle.canPlayKill())
							p = true;
						else
							p = false;
						if(battle.canPlayExtraKill())
							p=true;
					}
				}
			} else
				p = false;
		}

		else if (skill == "急救") {
			if (s == "救命" && state.turnOwner != 1)
				p = true;
			else
				p = false;
		}

		else if (skill == "酒诗") {
			if (s == "救命" && state.rescueMode == 1 && !battle.faceDown) {
				if (!battle.hasSkill("禁酒"))
					p = true;
				else
					p = false;
			} else if (state.turnOwner == 1 && state.pendingResponse == 0 && battle.drinkCount == 0
					&& !battle.faceDown && !battle.hasSkill("禁酒"))
				p = true;
			else
				p = false;
		}

		else if (skill == "酒池") {
			if (s == "救命" && state.rescueMode == 1) {
				if (!battle.hasSkill("禁酒"))
					p = true;
				else
					p = false;
			} else if (state.turnOwner == 1 && state.pendingResponse == 0 && battle.drinkCount == 0
					&& !battle.hasSkill("禁酒"))
				p = true;
			else
				p = false;
		}

		else if (skill == "龙胆") {
			if (s == "被杀" || s == "被护驾" || s == "被万箭" || s == "被决斗"
					|| s == "被激将攻" || s == "被激将防" || s == "被挑衅" || s == "被南蛮"||s == "被借刀" || s == "青龙偃月刀")
				p = true;
			else if (state.turnOwner == 1 && state.pendingResponse == 0) {
				if (battle.canPlayKill())
					p = true;
				else
					p = false;
				if(battle.canPlayExtraKill())
					p=true;
			} else
				p = false;
		}

		else if (skill == "看破") {
			if (s == "无懈" && battle.hasHandCards())
				p = true;
			else
				p = false;
		}

		else if (skill == "离魂") {
			if (state.turnOwner == 1 && state.pendingResponse == 0 && battle.usedCount("离魂") == 0
					&& battle.getCardCount() > 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "无前") {
			if (state.turnOwner == 1 && state.pendingResponse == 0 && battle.markCount >= 2)
				p = true;
			else
				p = false;
		}

		else if (skill == "攻心" || skill =="堰守") {
			if (state.turnOwner == 1 && state.pendingResponse == 0 && battle.usedCount(skill) == 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "明策") {
			if (state.turnOwner == 1 && state.pendingResponse == 0 && battle.usedCount(skill) == 0 && battle.totalCardCount() > 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "安恤") {
			if (state.turnOwner == 1 && state.pendingResponse == 0 && battle.usedCount(skill) == 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "业炎") {

			if (state.turnOwner == 1 && state.pendingResponse == 0 && battle.usedCount(skill) == 0)
				p = true;
			else
				p = false;
		}
		else
			p = false;

		return p ? 1 : 0;
	}

	private Bitmap loadBitmapTile(String character, String fileName, float width,
			float height, Paint paint1) {
		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
		// The target density is 1.5 times the default, so a 100-pixel source decodes to 150
		// pixels. The result is then stretched to width×height, so the tile size never depends on
		// the file.
		options.inTargetDensity = (int) ((DisplayMetrics.DENSITY_DEFAULT) * 1.5);
		// The tile is always width×height ARGB_8888, truncated to whole pixels. It is returned
		// even when loading fails.
		Bitmap b = Bitmap.createBitmap((int) width, (int) height,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		try // 尝试载入本地资源文件
		{
			Bitmap a = BitmapFactory.decodeFile(game.sdcardPath
					+ "/ExcelSGS/drawable/" + fileName, options);
			c.drawBitmap(a, null, new Rect(0, 0, (int) width, (int) height),
					null);
		} catch (Exception ex)// 载入错误执行以下方法
		{
			// On failure the tile keeps the centered character instead of an image, unless paint1
			// is null or character is empty. bitmapFromDisk is cleared and the failed path is kept
			// in fallbackPath.
			if (paint1 != null && character!= "")
				drawCenteredText(character, width / 2, height / 2, c, paint1);
			game.bitmapFromDisk = false;
			game.fallbackPath = game.sdcardPath
					+ "/ExcelSGS/drawable/" + fileName;
		}
		c.save(Canvas.ALL_SAVE_FLAG);
		return b;
	}

	private void updateTargetText() {
		excel.skill.GameState2 s = new excel.skill.GameState2();

		// Picking the player already chosen as attacker clears both picks and plays 借刀杀人 with
		// anchorIndex.
		if (firstSelected == selectedIndex) {
			firstSelected = 0;
			secondSelected = 0;
			controller.skills.playCard(battle, "借刀杀人", "", anchorIndex, s);
		} else {
			// Index 0 means "nothing picked yet", so slot 0 can never become the attacker or the
			// target. The first pick becomes the attacker, who is asked for a 杀, and killRequested
			// is set.
			if (firstSelected == 0) {
				setSlotLabel(selectedIndex, skillName);
				firstSelected = selectedIndex;
				secondSelected = 0;
				controller.skills.requestCard(state.players[firstSelected], "杀", s);
				state.killRequested = 1;
			} else {
				if (secondSelected == 0) {
					state.players[selectedIndex].setTag("杀");
					secondSelected = selectedIndex;
				} else {
					// Each later pick moves the target. The previous target is passed to
					// markAvailable before being replaced.
					if (secondSelected != selectedIndex) {
						markAvailable(secondSelected);
						secondSelected = selectedIndex;
						setSlotLabel(secondSelected, "杀");

					}
				}
			}
		}
		String attackerName = firstSelected > 0 ? state.players[firstSelected].name : "";
		String targetName = secondSelected > 0 ? state.players[secondSelected].name : "";
		if (attackerName == "") {
			message = skillName + "(请选择出刀的对象)";
		} else {
			if (targetName == "") {
				message = skillName + "(请选择杀的对象)";
			} else {
				message = skillName + " : " + attackerName + " 杀 " + targetName;
				// This is reached only once both attacker and target are chosen.
				actionRejected = true;

			}
		}
	}

	private void drawBoard(float p, float q, float r, float z, Canvas canvas) {
		boolean finished = false;
		fillPaint2.setColor(0xFFF2C286);
		canvas.drawRect(boardRect, fillPaint2);
	// =============================绘制出牌============================================
		int i;
		int x;
		int y;
		// Only the card at index cardCount-1 is highlighted. The outer loop does nothing unless
		// shownCards holds at least cardCount cards.
		if (cardCount > 0) {
			for (i = 0; i < state.shownCards.size() && finished == false; i++) {
				if (i == cardCount - 1) { // 当前选中的那张牌
					for (x = 0; x < 3 && finished == false; x++) { // x从左边到右，遍历slotGrid的列
						for (y = 0; y < 3 && finished == false; y++) { // y从顶部到低，遍历slotGrid的行
							if (slotGrid[y][x] == i) {
								fillPaint2.setColor(0xA2A23400);
								// This highlights the cell whose slotGrid entry equals i. The
								// origin is boundRight/boundBottom, not p/q. For x=1, y=2 the box
								// spans boundRight+3·cellWidth to boundRight+6·cellWidth and
								// boundBottom+3·rowHeight to boundBottom+4.5·rowHeight.
								Rect masker = new Rect(
										(int) (boundRight + (cellWidth * (3 * x))),
										(int) (boundBottom + (1.5 * rowHeight * y)),
										(int) (boundRight + (cellWidth * (3 * (x + 1)))),
										(int) (boundBottom + (1.5 * rowHeight * (y + 1))));
								canvas.drawRect(masker, fillPaint2);
								// break leaves only the y loop. finished is what stops the x and i
								// loops after the first match.
								finished = true;
								break;
							}
						}
					}
				}

			}
		}

		// The grid is drawn after the background and highlight so its lines sit on top. It has
		// three columns 3·cellWidth wide and three rows 1.5·rowHeight tall, split at
		// q+1.5·rowHeight and q+3·rowHeight.
		canvas.drawLine(p, q, r, q, linePaint); // 横向一条线
		canvas.drawLine(p, z, r, z, linePaint); // 横向一条线
		canvas.drawLine(p, q, p, z, linePaint); // 竖着一条线。
		canvas.drawLine(r, q, r, z, linePaint); // 竖着一条线。
		canvas.drawLine(p, (float) (q + rowHeight * 1.5), r,
				(float) (q + rowHeight * 1.5), linePaint);
		canvas.drawLine(p, (float) (q + rowHeight * 3), r,
				(float) (q + rowHeight * 3), linePaint);
		canvas.drawLine(p + cellWidth * 3, q + rowHeight * 0, p + cellWidth
				* 3, (float) (q + rowHeight * 4.5), linePaint); // 竖着一条线。
		canvas.drawLine(p + cellWidth * 6, q + rowHeight * 0, p + cellWidth
				* 6, (float) (q + rowHeight * 4.5), linePaint); // 竖着一条线。
		textPaint.setColor(Color.BLUE);
		int z1 = 0;
		for (i = 0; i < state.shownCards.size(); i++) {
			z1 = (Integer) state.shownCards.get(i);
			String s = excel.skill.CardRegistry.cards[z1].name;
			String s1 = excel.skill.CardRegistry.cards[z1].suit;
			String s2 = excel.skill.CardRegistry.cards[z1].point;
			if (s1 == "红桃") {
				currentIcon = heartBitmap;
			} else if (s1 == "黑桃") {
				currentIcon = blackPeachBitmap;
			} else if (s1 == "方块") {
				currentIcon = squareIcon;
			} else {
				currentIcon = defaultBitmap;
			}
			// 红桃 and 方块 draw red text, and every other suit draws black. Icons fall back to
			// defaultBitmap for any suit other than 红桃, 黑桃 and 方块.
			if (s1 == "红桃" || s1 == "方块") {
				textPaint.setColor(Color.RED);
				textPaint2.setColor(Color.RED);
			} else {
				textPaint.setColor(Color.BLACK);
				textPaint2.setColor(Color.BLACK);
			}
			textPaint2.setTextAlign(Paint.Align.LEFT);
			// Cards fill the grid row by row: 0–2 go in the top row, 3–5 in the middle, 6 and up
			// in the bottom. Within a row, the column is i minus the row start.
			if (i >= 0 && i <= 2) {
				canvas.drawBitmap(currentIcon, p + 3 * cellWidth * i, q + rowHeight
						/ 2.0F - 6.0F * iconOffset, null);
				// The point is drawn 12·scaleX in from the cell's left edge. The name is centered
				// at 1.5·cellWidth, the middle of the cell.
				drawCenteredText(s2, p + 3 * cellWidth * i + 12.0F * scaleX, q + 0.5F * rowHeight, canvas, textPaint2);
				drawCenteredText(s, p + 3 * cellWidth * i + 1.5F * cellWidth, q + 1.0F * rowHeight, canvas, textPaint);

			}
			if (i >= 3 && i <= 5) {
				canvas.drawBitmap(currentIcon, p + 3 * (i - 3) * cellWidth, (q + 2
						* rowHeight - 6.0F * iconOffset), null);
				drawCenteredText(s2, p + 3 * (i - 3) * cellWidth + 12.0F * scaleX, q + 2.0F * rowHeight, canvas, textPaint2);
				drawCenteredText(s, p + 3 * (i - 3) * cellWidth + 1.5F * cellWidth, q + 2.5F * rowHeight, canvas, textPaint);
			}
			if (i > 5) {
				canvas.drawBitmap(currentIcon, p + 3 * (i - 6) * cellWidth,
						(q + 7 * rowHeight / 2 - 6.0F * iconOffset), null);
				drawCenteredText(s2, p + 3 * (i - 6) * cellWidth + 12.0F * scaleX, q + 3.5F * rowHeight, canvas, textPaint2);
				drawCenteredText(s, p + 3 * (i - 6) * cellWidth + 1.5F * cellWidth, q + 4.0F * rowHeight, canvas, textPaint);
			}
		}
	}
}
