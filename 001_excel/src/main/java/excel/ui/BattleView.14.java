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

import excel.skill.GameState;

/**
 * The draw helpers share mutable Paint objects and the currentIcon field as scratch state, so each
 * helper sets colour, alignment and icon right before drawing. Code added between draws must do
 * the same rather than rely on earlier paint state.
 */
public final class BattleView extends SurfaceView
  implements View.OnTouchListener, GestureDetector.OnGestureListener, SurfaceHolder.Callback
{
	public String message;
	public int selectedIndex;
	public GameState state;
	Bitmap squareIcon;
	Bitmap heartBitmap;
	Bitmap blackPeachBitmap;
	Bitmap defaultBitmap;
	Bitmap currentIcon;
	Bitmap extraBitmap;
	private Paint textPaint2;
	private Paint fillPaint;
	private Paint fillPaint2;
	private Paint linePaint;
	private Paint labelPaint2;
	private float iconOffset;
	private float scaleX;
	private float rowHeight;
	private float cellWidth;
	public int index;
	Path outlinePath;
	Path borderPath;
	public int[] leftSlots;
	public int[] bottomCards;
	public boolean actionRejected;

	// Draws the deck-top row (leftSlots) and deck-bottom row (bottomCards), highlighting selectedIndex
	private void drawTopBottomCards(float left, float top, float right, float bottom, Canvas canvas) {
		// The background colour is reset on every call because the highlight below leaves
		// fillPaint2 set to the highlight colour.
		this.fillPaint2.setColor(-867706);
		// The label tabs are 4*cellWidth wide, centred on the box, and 0.8*rowHeight tall, one
		// above top and one below bottom. Their captions sit at the 0.4*rowHeight midpoint.
		canvas.drawRect(new Rect((int)((left + right) / 2.0F - 2.0F * this.cellWidth), (int)(top - 0.8D * this.rowHeight), (int)((left + right) / 2.0F + 2.0F * this.cellWidth), (int)top), this.fillPaint2);
		canvas.drawRect(new Rect((int)((left + right) / 2.0F - 2.0F * this.cellWidth), (int)bottom, (int)((left + right) / 2.0F + 2.0F * this.cellWidth), (int)(bottom + 0.8D * this.rowHeight)), this.fillPaint2);
		canvas.drawRect(new Rect((int)left, (int)top, (int)right, (int)bottom), this.fillPaint2);
		// selectedIndex 1..5 picks a top-row column, 6 and up picks a bottom-row column, and 0 or
		// less highlights nothing. For example, 7 gives bottom column 1, spanning
		// left+1.8*cellWidth to left+3.6*cellWidth.
		if (this.selectedIndex > 0) {
			Rect rect;
			if (this.selectedIndex <= 5) {
				int j = this.selectedIndex - 1;
				rect = new Rect((int)(left + 1.8D * j * this.cellWidth), (int)top, (int)(left + 1.8D * (j + 1) * this.cellWidth), (int)(top + 1.8D * this.rowHeight));
			} else {
				int i = this.selectedIndex - 6;
				rect = new Rect((int)(left + 1.8D * i * this.cellWidth), (int)(bottom - 1.8D * this.rowHeight), (int)(left + 1.8D * (i + 1) * this.cellWidth), (int)bottom);
			}
			this.fillPaint2.setColor(-1566428160);
			canvas.drawRect(rect, this.fillPaint2);
		}
		canvas.drawLine((left + right) / 2.0F - 2.0F * this.cellWidth, (float)(top - 0.8D * this.rowHeight), (left + right) / 2.0F + 2.0F * this.cellWidth, (float)(top - 0.8D * this.rowHeight), this.linePaint);
		canvas.drawLine((left + right) / 2.0F - 2.0F * this.cellWidth, (float)(bottom + 0.8D * this.rowHeight), (left + right) / 2.0F + 2.0F * this.cellWidth, (float)(bottom + 0.8D * this.rowHeight), this.linePaint);
		canvas.drawLine(left, top, right, top, this.linePaint);
		canvas.drawLine(left, bottom, right, bottom, this.linePaint);
		canvas.drawLine(left, top, left, bottom, this.linePaint);
		canvas.drawLine(right, top, right, bottom, this.linePaint);
		// The top row covers top..top+1.8*rowHeight and the bottom row starts at
		// top+2.0*rowHeight, leaving a 0.2*rowHeight strip. Bottom-row text is placed from top
		// (2.3, 3.2) while its highlight is measured up from bottom, so the two agree only when
		// bottom is about top+3.8*rowHeight.
		canvas.drawLine(left, (float)(top + 1.8D * this.rowHeight), right, (float)(top + 1.8D * this.rowHeight), this.linePaint);
		canvas.drawLine(left, (float)(top + 2.0D * this.rowHeight), right, (float)(top + 2.0D * this.rowHeight), this.linePaint);
		canvas.drawLine((left + right) / 2.0F - 2.0F * this.cellWidth, (float)(top - 0.8D * this.rowHeight), (left + right) / 2.0F - 2.0F * this.cellWidth, top, this.linePaint);
		canvas.drawLine((left + right) / 2.0F + 2.0F * this.cellWidth, (float)(top - 0.8D * this.rowHeight), (left + right) / 2.0F + 2.0F * this.cellWidth, top, this.linePaint);
		canvas.drawLine((left + right) / 2.0F - 2.0F * this.cellWidth, bottom, (left + right) / 2.0F - 2.0F * this.cellWidth, (float)(bottom + 0.8D * this.rowHeight), this.linePaint);
		canvas.drawLine((left + right) / 2.0F + 2.0F * this.cellWidth, bottom, (left + right) / 2.0F + 2.0F * this.cellWidth, (float)(bottom + 0.8D * this.rowHeight), this.linePaint);
		// Column dividers fall every 1.8*cellWidth. With five columns the box is expected to be
		// 9*cellWidth wide, so right should equal left+9*cellWidth.
		canvas.drawLine((float)(left + 1.8D * this.cellWidth), top, (float)(left + 1.8D * this.cellWidth), (float)(top + 1.8D * this.rowHeight), this.linePaint);
		canvas.drawLine((float)(left + 3.6D * this.cellWidth), top, (float)(left + 3.6D * this.cellWidth), (float)(top + 1.8D * this.rowHeight), this.linePaint);
		canvas.drawLine((float)(left + 5.4D * this.cellWidth), top, (float)(left + 5.4D * this.cellWidth), (float)(top + 1.8D * this.rowHeight), this.linePaint);
		canvas.drawLine((float)(left + 7.2D * this.cellWidth), top, (float)(left + 7.2D * this.cellWidth), (float)(top + 1.8D * this.rowHeight), this.linePaint);
		canvas.drawLine((float)(left + 1.8D * this.cellWidth), (float)(top + 2.0D * this.rowHeight), (float)(left + 1.8D * this.cellWidth), bottom, this.linePaint);
		canvas.drawLine((float)(left + 3.6D * this.cellWidth), (float)(top + 2.0D * this.rowHeight), (float)(left + 3.6D * this.cellWidth), bottom, this.linePaint);
		canvas.drawLine((float)(left + 5.4D * this.cellWidth), (float)(top + 2.0D * this.rowHeight), (float)(left + 5.4D * this.cellWidth), bottom, this.linePaint);
		canvas.drawLine((float)(left + 7.2D * this.cellWidth), (float)(top + 2.0D * this.rowHeight), (float)(left + 7.2D * this.cellWidth), bottom, this.linePaint);
		this.textPaint2.setColor(-16777216);
		drawCenteredText("牌顶", (left + right) / 2.0F, (float)(top - 0.4D * this.rowHeight), canvas, this.labelPaint2);
		drawCenteredText("牌底", (left + right) / 2.0F, (float)(bottom + 0.4D * this.rowHeight), canvas, this.labelPaint2);
		// This reads exactly five entries, so leftSlots needs a length of at least 5. A value of 0
		// or less is an empty slot; a positive value indexes CardRegistry.heroes and must be
		// within its bounds.
		int i = 0;
		while (i < 5) {
			int k = this.leftSlots[i];
			if (k <= 0) {
				i++;
			} else {
				String fullName = excel.skill.CardRegistry.heroes[k].name;
				String suit = excel.skill.CardRegistry.heroes[k].suit;

				String shortName = excel.skill.CardRegistry.heroes[k].shortName;

				if (suit == "红桃") {
					this.currentIcon = this.heartBitmap;
				} else if (suit == "黑桃") {
					this.currentIcon = this.blackPeachBitmap;
				} else if (suit == "方块") {
					this.currentIcon = this.squareIcon;
				}
				else {
					this.currentIcon = this.defaultBitmap;
				}
				// Diamonds and hearts draw in opaque red (0xFFFF0000); every other suit draws in
				// opaque black (0xFF000000).
				if ((suit == "方块") || (suit == "红桃")) {
					this.textPaint2.setColor(-65536);
					this.fillPaint.setColor(-65536);
				} else {
					this.textPaint2.setColor(-16777216);
					this.fillPaint.setColor(-16777216);
				}
				this.textPaint2.setTextAlign(Paint.Align.LEFT);
				// i*18*cellWidth/10 equals 1.8*i*cellWidth, the column's left edge. The icon is
				// raised by 6*iconOffset from 0.3*rowHeight.
				canvas.drawBitmap(this.currentIcon, left + i * 18 * this.cellWidth / 10.0F, top + 3.0F * this.rowHeight / 10.0F - 6.0F * this.iconOffset, null);
				drawCenteredText(shortName, (float)(left + 1.8D * i * this.cellWidth + 12.0F * this.scaleX), (float)(top + 0.3D * this.rowHeight), canvas, this.textPaint2);
				// Names of three or more characters are cut to their first two so they fit the
				// 1.8*cellWidth column. A four-character name shows only its first two; shorter
				// names draw whole.
				if (fullName.length() < 3) {
					drawCenteredText(fullName, (float)(left + 0.9D * this.cellWidth + 1.8D * i * this.cellWidth), (float)(top + 1.2D * this.rowHeight), canvas, this.fillPaint);
				} else {
					drawCenteredText(fullName.substring(0, 2), (float)(left + 0.9D * this.cellWidth + 1.8D * i * this.cellWidth), (float)(top + 1.2D * this.rowHeight), canvas, this.fillPaint);
				}
				i++;
			}
		}
		// This uses the same layout as the top row, shifted down by 2.0*rowHeight. bottomCards
		// also needs at least five entries, with 0 or less meaning empty.
		for (int i1 = 0; ; i1++) {
			if (i1 >= 5)
				return;
			int slot = this.bottomCards[i1];
			if (slot <= 0)
				continue;
			int cardId = slot;
			String name = excel.skill.CardRegistry.heroes[cardId].name;
			String suit = excel.skill.CardRegistry.heroes[cardId].suit;
			String shortName = excel.skill.CardRegistry.heroes[cardId].shortName;
			if (suit == "红桃") {
				this.currentIcon = this.heartBitmap;
			}
			else if (suit == "黑桃") {
				this.currentIcon = this.blackPeachBitmap;
			}
			else if (suit == "方块") {
				this.currentIcon = this.squareIcon;
			}
			else {
				this.currentIcon = this.defaultBitmap;
			}
			if ((suit == "方块") || (suit == "红桃")) {
				this.textPaint2.setColor(-65536);
				this.fillPaint.setColor(-65536);
			} else {
				this.textPaint2.setColor(-16777216);
				this.fillPaint.setColor(-16777216);
			}
			this.textPaint2.setTextAlign(Paint.Align.LEFT);
			canvas.drawBitmap(this.currentIcon, left + i1 * 18 * this.cellWidth / 10.0F, top + 23.0F * this.rowHeight / 10.0F - 6.0F * this.iconOffset, null);
			drawCenteredText(shortName, (float)(left + 1.8D * i1 * this.cellWidth + 12.0F * this.scaleX), (float)(top + 2.3D * this.rowHeight), canvas, this.textPaint2);
			if (name.length() < 3) {
				drawCenteredText(name, (float)(left + 0.9D * this.cellWidth + 1.8D * i1 * this.cellWidth), (float)(top + 3.2D * this.rowHeight), canvas, this.fillPaint);
			} else {
				drawCenteredText(name.substring(0, 2), (float)(left + 0.9D * this.cellWidth + 1.8D * i1 * this.cellWidth), (float)(top + 3.2D * this.rowHeight), canvas, this.fillPaint);
			}
		}
	}

	// Makes player i the only 狂风 target, then updates the prompt from the chosen target and picks
	private void selectWind(int i) {
		int jz = 0;
		String name = "";

		// An i of 0 or less leaves selections untouched and only refreshes the prompt. Selections
		// index k belongs to player k+1, so this sets exactly one entry and clears all others; an
		// i beyond the list clears them all.
		if (i > 0) {
			for (int k = 0; k < this.state.selections.size(); k++) {
				if (k + 1 == i) {
					setSlotLabel(k + 1, "狂风");
					this.state.selections.set(k, 1);
				} else {
					markAvailable(k + 1);
					this.state.selections.set(k, 0);
				}
			}
		}

		// This counts chosen targets. With a single target, name holds that player's name;
		// players[0] is never read here.
		for (int m = 0; m < this.state.selections.size(); m++) {
			if (((Integer) this.state.selections.get(m)).intValue() > 0) {
				name = this.state.players[(m + 1)].name;
				jz++;
			}
		}
		// Picks are counted independently of which player is chosen.
		int jzPICK = 0;
		for (int m = 0; m < this.state.picks.size(); m++) {
			if (((Integer) this.state.picks.get(m)).intValue() > 0) {
				jzPICK++;
			}
		}

		// actionRejected is set true only when exactly one target and exactly one pick exist.
		// Every other combination sets it false and the prompt names what is still missing.
		if ((jz == 1)&&(jzPICK==1)) {
			this.message = ("狂风:" + name);
			this.actionRejected = true;
		} else if (jz == 1) {
			this.message = ("狂风:" + name + "请选【星】");
			this.actionRejected = false;
		} else if (jzPICK == 1) {
			this.message = ("狂风:请选角色");
			this.actionRejected = false;
		} else {
			this.message = ("请选择【狂风】的【星】和对象");
			this.actionRejected = false;
		}
	}

	// Draws the pending-cards row and the hand-cards row, highlighting the selected ones
	private void drawSelectionPanel(float left, float top, float right, float bottom, Canvas canvas) {
		// The colour is reset on every call because the tint below leaves fillPaint2 changed.
		this.fillPaint2.setColor(-867706);
		canvas.drawRect(new Rect((int)((left + right) / 2.0F - 2.0F * this.cellWidth), (int)(top - 0.8D * this.rowHeight), (int)((left + right) / 2.0F + 2.0F * this.cellWidth), (int)top), this.fillPaint2);
		canvas.drawRect(new Rect((int)((left + right) / 2.0F - 2.0F * this.cellWidth), (int)bottom, (int)((left + right) / 2.0F + 2.0F * this.cellWidth), (int)(bottom + 0.8D * this.rowHeight)), this.fillPaint2);
		canvas.drawRect(new Rect((int)left, (int)top, (int)right, (int)bottom), this.fillPaint2);

		// Every pending card with a positive id gets the tint, not only a selected one. List index
		// i maps to column i, so only the first five entries fit inside the 9*cellWidth box.
		for (int i = 0; i < this.state.pendingCards.size(); i++) {
			if (((Integer) this.state.pendingCards.get(i)).intValue() > 0) {
				this.fillPaint2.setColor(-1577101303);
				canvas.drawRect(new Rect((int)(left + 1.8D * i * this.cellWidth), (int)top, (int)(left + 1.8D * (i + 1) * this.cellWidth), (int)(top + 1.8D * this.rowHeight)), this.fillPaint2);
			}
		}

		for (int j = 0; j < this.state.handCards.size(); j++) {
			if (((Integer) this.state.handCards.get(j)).intValue() > 0) {
				this.fillPaint2.setColor(-1577101303);
				canvas.drawRect(new Rect((int)(left + 1.8D * j * this.cellWidth), (int)(bottom - 1.8D * this.rowHeight), (int)(left + 1.8D * (j + 1) * this.cellWidth), (int)bottom), this.fillPaint2);
			}
		}

		canvas.drawLine((left + right) / 2.0F - 2.0F * this.cellWidth, (float)(top - 0.8D * this.rowHeight), (left + right) / 2.0F + 2.0F * this.cellWidth, (float)(top - 0.8D * this.rowHeight), this.linePaint);
		canvas.drawLine((left + right) / 2.0F - 2.0F * this.cellWidth, (float)(bottom + 0.8D * this.rowHeight), (left + right) / 2.0F + 2.0F * this.cellWidth, (float)(bottom + 0.8D * this.rowHeight), this.linePaint);
		canvas.drawLine(left, top, right, top, this.linePaint);
		canvas.drawLine(left, bottom, right, bottom, this.linePaint);
		canvas.drawLine(left, top, left, bottom, this.linePaint);
		canvas.drawLine(right, top, right, bottom, this.linePaint);
		canvas.drawLine(left, (float)(top + 1.8D * this.rowHeight), right, (float)(top + 1.8D * this.rowHeight), this.linePaint);
		canvas.drawLine(left, (float)(top + 2.0D * this.rowHeight), right, (float)(top + 2.0D * this.rowHeight), this.linePaint);
		canvas.drawLine((left + right) / 2.0F - 2.0F * this.cellWidth, (float)(top - 0.8D * this.rowHeight), (left + right) / 2.0F - 2.0F * this.cellWidth, top, this.linePaint);
		canvas.drawLine((left + right) / 2.0F + 2.0F * this.cellWidth, (float)(top - 0.8D * this.rowHeight), (left + right) / 2.0F + 2.0F * this.cellWidth, top, this.linePaint);
		canvas.drawLine((left + right) / 2.0F - 2.0F * this.cellWidth, bottom, (left + right) / 2.0F - 2.0F * this.cellWidth, (float)(bottom + 0.8D * this.rowHeight), this.linePaint);
		canvas.drawLine((left + right) / 2.0F + 2.0F * this.cellWidth, bottom, (left + right) / 2.0F + 2.0F * this.cellWidth, (float)(bottom + 0.8D * this.rowHeight), this.linePaint);
		canvas.drawLine((float)(left + 1.8D * this.cellWidth), top, (float)(left + 1.8D * this.cellWidth), (float)(top + 1.8D * this.rowHeight), this.linePaint);
		canvas.drawLine((float)(left + 3.6D * this.cellWidth), top, (float)(left + 3.6D * this.cellWidth), (float)(top + 1.8D * this.rowHeight), this.linePaint);
		canvas.drawLine((float)(left + 5.4D * this.cellWidth), top, (float)(left + 5.4D * this.cellWidth), (float)(top + 1.8D * this.rowHeight), this.linePaint);
		canvas.drawLine((float)(left + 7.2D * this.cellWidth), top, (float)(left + 7.2D * this.cellWidth), (float)(top + 1.8D * this.rowHeight), this.linePaint);
		canvas.drawLine((float)(left + 1.8D * this.cellWidth), (float)(top + 2.0D * this.rowHeight), (float)(left + 1.8D * this.cellWidth), bottom, this.linePaint);
		canvas.drawLine((float)(left + 3.6D * this.cellWidth), (float)(top + 2.0D * this.rowHeight), (float)(left + 3.6D * this.cellWidth), bottom, this.linePaint);
		canvas.drawLine((float)(left + 5.4D * this.cellWidth), (float)(top + 2.0D * this.rowHeight), (float)(left + 5.4D * this.cellWidth), bottom, this.linePaint);
		canvas.drawLine((float)(left + 7.2D * this.cellWidth), (float)(top + 2.0D * this.rowHeight), (float)(left + 7.2D * this.cellWidth), bottom, this.linePaint);
		this.textPaint2.setColor(-16777216);
		drawCenteredText("待选牌", (left + right) / 2.0F, (float)(top - 0.4D * this.rowHeight), canvas, this.labelPaint2);
		drawCenteredText("入手牌", (left + right) / 2.0F, (float)(bottom + 0.4D * this.rowHeight), canvas, this.labelPaint2);

		// The pending row is drawn first. When k reaches the end of pendingCards, the hand row is
		// drawn and the method returns. Entries of 0 or less are skipped in both rows.
		for (int k = 0; ; k++) {
			if (k >= this.state.pendingCards.size()) {
				for (int m = 0; m < this.state.handCards.size(); m++) {
					// Unboxing here throws NullPointerException if the list holds a null.
					int cardId = (Integer) this.state.handCards.get(m);
					String name;
					String suit;
					String short_name;
					if (cardId > 0) {
						name = excel.skill.CardRegistry.heroes[cardId].name;
						suit = excel.skill.CardRegistry.heroes[cardId].suit;

						short_name = excel.skill.CardRegistry.heroes[cardId].shortName;

						if (suit == "红桃") {
							this.currentIcon = this.heartBitmap;
						} else if (suit == "黑桃") {
							this.currentIcon = this.blackPeachBitmap;
						}else if (suit == "方块") {
							this.currentIcon = this.squareIcon;
						}
						else {
							this.currentIcon = this.defaultBitmap;
						}
						if ((suit == "方块") || (suit == "红桃")) {
							this.textPaint2.setColor(-65536);
							this.fillPaint.setColor(-65536);
						} else {
							this.textPaint2.setColor(-16777216);
							this.fillPaint.setColor(-16777216);
						}
						this.textPaint2.setTextAlign(Paint.Align.LEFT);
						canvas.drawBitmap(this.currentIcon, left + m * 18 * this.cellWidth / 10.0F, top + 23.0F * this.rowHeight / 10.0F - 6.0F * this.iconOffset, null);
						drawCenteredText(short_name, (float)(left + 1.8D * m * this.cellWidth + 12.0F * this.scaleX), (float)(top + 2.3D * this.rowHeight), canvas, this.textPaint2);
						if (name.length() < 3) {
							drawCenteredText(name, (float)(left + 0.9D * this.cellWidth + 1.8D * m * this.cellWidth), (float)(top + 3.2D * this.rowHeight), canvas, this.fillPaint);
						} else {
							drawCenteredText(name.substring(0, 2), (float)(left + 0.9D * this.cellWidth + 1.8D * m * this.cellWidth), (float)(top + 3.2D * this.rowHeight), canvas, this.fillPaint);
						}
					}
				}
				return;
			}
			int cardId = (Integer) this.state.pendingCards.get(k);
			if (cardId <= 0) {
				continue;
			}
			String name = excel.skill.CardRegistry.heroes[cardId].name;
			String suit = excel.skill.CardRegistry.heroes[cardId].suit;

			String short_name = excel.skill.CardRegistry.heroes[cardId].shortName;

			if (suit == "红桃") {
				this.currentIcon = this.heartBitmap;
			} else if (suit == "黑桃") {
				this.currentIcon = this.blackPeachBitmap;
			} else if (suit == "方块") {
				this.currentIcon = this.squareIcon;
			}
			else {
				this.currentIcon = this.defaultBitmap;
			}
			if ((suit == "方块") || (suit == "红桃")) {
				this.textPaint2.setColor(-65536);
				this.fillPaint.setColor(-65536);
			} else {
				this.textPaint2.setColor(-16777216);
				this.fillPaint.setColor(-16777216);
			}
			this.textPaint2.setTextAlign(Paint.Align.LEFT);
			canvas.drawBitmap(this.currentIcon, left + k * 18 * this.cellWidth / 10.0F, top + 3.0F * this.rowHeight / 10.0F - 6.0F * this.iconOffset, null);
			drawCenteredText(short_name, (float)(left + 1.8D * k * this.cellWidth + 12.0F * this.scaleX), (float)(top + 0.3D * this.rowHeight), canvas, this.textPaint2);
			if (name.length() < 3) {
				drawCenteredText(name, (float)(left + 0.9D * this.cellWidth + 1.8D * k * this.cellWidth), (float)(top + 1.2D * this.rowHeight), canvas, this.fillPaint);
				continue;
			}
			drawCenteredText(name.substring(0, 2), (float)(left + 0.9D * this.cellWidth + 1.8D * k * this.cellWidth), (float)(top + 1.2D * this.rowHeight), canvas, this.fillPaint);
		}
	}


	// Toggles player k as a 大雾 target, then updates the prompt from the chosen targets and picks
	private void selectFog(int k) {
		// Unlike selectWind, this toggles: choosing an already-set player clears it, so several
		// targets can be held at once. A k of 0 or less only refreshes the prompt.
		if (k > 0) {
			for (int n = 0; n < this.state.selections.size(); n++) {
				if (n + 1 == k) {
					if (((Integer) this.state.selections.get(n)).intValue() > 0) {
						markAvailable(k);
						this.state.selections.set(n, 0);
					} else {
						setSlotLabel(k, "大雾");
						this.state.selections.set(n, 1);
					}
				}
			}
		}
		int count = 0;
		String str = "";

		// The target names are joined with a full-width comma, in player order.
		for (int j = 0; j < this.state.selections.size(); j++) {
			if (((Integer) this.state.selections.get(j)).intValue() > 0) {
				count++;
				if (str == "") {
					str = this.state.players[(j + 1)].name;
				} else {
					str = str + "，" + this.state.players[(j + 1)].name;
				}
			}
		}

		int picks = 0;
		for (int k2 = 0; k2 < this.state.picks.size(); k2++) {
			if (((Integer) this.state.picks.get(k2)).intValue() > 0)
				picks++;
		}

		// actionRejected becomes true only when at least one target is chosen and the target count
		// equals the pick count.
		if ((count > 0) && (count == picks)) {
			this.actionRejected = true;
			this.message =("大雾:" + str);
		} else if ((count == 0) && (picks == 0)) {
			this.message = "请选择【大雾】的【星】和对象";
			this.actionRejected = false;
		} else {
			// This reports both counts; for example, 2 picks and 1 target give 大雾2【星】和1角色.
			this.message = new StringBuilder("大雾").append(picks).append("【星】和").append(count).append("角色").toString();
			this.actionRejected = false;
		}
	}
}
