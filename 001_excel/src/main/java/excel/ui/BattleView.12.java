package excel.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;

import excel.skill.BattleManager;
import excel.skill.GameState;

/**
 * Battle surface that draws the selection panels (order, card grid, hero and general pools) and
 * tracks the current choice. selectedIndex and highlightIndex are 1-based; zero or less means
 * nothing is picked.
 */
public final class BattleView extends SurfaceView implements GestureDetector.OnGestureListener, SurfaceHolder.Callback, View.OnTouchListener {

	public boolean touchEnabled;
	public int selectedIndex;
	public String message;
	public String word;
	public String unconscious;
	public int previousIndex;
	public ArrayList<Integer> selectedCards;
	public ArrayList<Integer> cardsDiscarded;
	Bitmap currentIcon;
	// Suit icons: hearts, spades, diamonds, and the fallback for any other suit
	Bitmap heartBitmap, blackPeachBitmap, squareIcon, defaultBitmap;
	Bitmap background2;
	private Rect boardRect;
	private float cellWidth,rowHeight;
	public int mode2;
	int scrollOffset2;
	public boolean actionRejected;
	private Paint textPaint, linePaint, fillPaint2;
	private Paint textPaint2;
	private Paint accentPaint;
	public BattleManager controller;
	public GameState state;
	public ExcelSGS game;
	private float iconOffset, scaleX;
	public int currentIndex;
	public float cellWidth2;
	private int[][] slotGrid;
	private int[][] cellIndex;
	private int highlightIndex;
	public int cursor;
	public String skillName;
	public int currentChoice;
	// Right and bottom bases of the highlighted cells in the card grid
	private float boundRight;
	private float boundBottom;

	/**
	 * Computed once, when the field is initialised with the view.
	 */
	float volumeRatio = volume / maxVolume;

	/**
	 * Matches by value, because each Integer element is unboxed for the == against an int.
	 */
	private boolean hasPlayedId(int id) {
		for (int i = 0; i < cardsDiscarded.size(); i++) {
			if (cardsDiscarded.get(i) == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The seats array is indexed 1..8, so it must hold at least nine entries.
	 */
	private void clearSelection() {
		this.message = "";
		// Seats 1..8; a seat whose mark is locked keeps it
		for (int seat = 1; seat <= 8; seat++) {
			if (!this.state.seats[seat].markLocked) {
				this.state.seats[seat].mark = 0;
			}
		}
		this.state.selectedFirst = 0;
		this.state.selectedSecond = 0;
		this.state.selectedThird = 0;
	}

	private void drawOrderPanel(float left, float top, float right, float bottom, Canvas c) {
		fillPaint2.setColor(0xFFF2C286);
		c.drawRect(new Rect((int)left, (int)top, (int)right, (int)bottom), fillPaint2);

		// selectedIndex counts across all three pages; subtracting 10 per page gives a 1-based
		// column. For example, mode2 = 1 with selectedIndex 13 highlights the third column.
		int activeColumn = selectedIndex;
		
		if (mode2 == 1){
			activeColumn = selectedIndex - 10;
		}else if (mode2 == 2){
			activeColumn = selectedIndex - 20;
		}
		if (activeColumn > 0){
			// A column outside 1..10, such as another page's pick, matches no column and draws no
			// highlight.
			for (int col = 0; col < 10; col++) {
				if (col == activeColumn - 1) {
					fillPaint2.setColor(0xA2A23400);
					c.drawRect(new Rect((int)(left + col * cellWidth), (int)top, (int)(left + (col + 1) * cellWidth), (int)bottom), fillPaint2);
				}
			}
		}
	
		c.drawLine(left, top, right, top, linePaint);
		c.drawLine(left, bottom, right, bottom, linePaint);
		c.drawLine(left, top, left, bottom, linePaint);
		c.drawLine(right, top, right, bottom, linePaint);

		// Eleven columns: ten buffs plus a last one that holds the page arrows.
		for (int line = 1; line < 11; ++line){
			c.drawLine(left + line * cellWidth, top, left + line * cellWidth, bottom, linePaint);
		}
		// Splits only the arrow column, putting "==>" in the top half and "<==" in the bottom
		// half.
		c.drawLine(right - cellWidth, (bottom + top) / 2.0f, right, (bottom + top) / 2.0f, linePaint);

		// Page 0 shows buffs 1-10, page 1 shows 11-20 and page 2 shows 21-30; index 0 is never
		// drawn.
		int beginIndex;
		
		if (mode2 == 0) {
			beginIndex = 1;
		} else if (mode2 == 1) {
			beginIndex = 11;
		} else {
			beginIndex = 21;
		}
		this.accentPaint.setColor(0xFF0000FF);
		for (int col = 0; col < 10; col++){
			int length = excel.skill.CardRegistry.buffs[col+beginIndex].label.length();
			String name = String.valueOf(excel.skill.CardRegistry.buffs[col+beginIndex].name);
			drawCenteredText(name, (float) (left + 0.5 * cellWidth + col * cellWidth), (float) (top+0.5 * cellWidth2), c, accentPaint);
			// The label is drawn vertically, one character per row, each row cellWidth2 lower.
			for (int row = 0; row < length; row++) {
				name = excel.skill.CardRegistry.buffs[col + beginIndex].label.substring(row, row + 1); 
				drawCenteredText(name, (float) (left + 0.5 * cellWidth + col * cellWidth), (float) (top + 1.5 * cellWidth2 + row*cellWidth2), c, accentPaint);
			}
		}
		// Page 0 offers only forward, page 1 offers both directions, and page 2 offers only back.
		if (mode2 == 0){
			drawCenteredText("==>", (float) (left + 10.5 * cellWidth), (float) (top + rowHeight), c, accentPaint);
		}else{
			if (mode2 == 1){
				drawCenteredText("==>", (float) (left + 10.5 * cellWidth), (float) (top + rowHeight), c, accentPaint);
			}
			drawCenteredText("<==", (float) (left + 10.5 * cellWidth), (float) (bottom - rowHeight), c, accentPaint);
		}
	}

	private boolean containsReserved(int id) {
		for (int i = 0; i < selectedCards.size(); i++) {
			if (selectedCards.get(i) == id) {
				return true;
			}
		}
		return false;
	}

	private void updateActionText() {
		// The previous seat gets its available mark back before the new seat takes the label. A
		// previousIndex of 0 or less means no seat was chosen yet.
		if (previousIndex != selectedIndex) {
			if (previousIndex > 0){
				markAvailable(previousIndex);
			}
			setSlotLabel(selectedIndex, word);
		}
		previousIndex = selectedIndex;
		if (unconscious == "" || word == unconscious) {
			this.message = word+"=>" + this.state.seats[selectedIndex].name;
		} else {
			this.message = word+"(" + unconscious + ")=>" + this.state.seats[selectedIndex].name;
		}
		this.actionRejected = true;
	}

	private void drawCardGrid(float left, float top, float right, float bottom, Canvas c) {
		fillPaint2.setColor(0xFFF2C286);
		c.drawRect(boardRect, fillPaint2);

		for (int i = 0; i < this.state.actionList.size(); i++) {
			for (int col = 0; col < 3; col++) {
				for (int row = 0; row < 3; row++) {
					if (slotGrid[row][col] == i) {
						// A used action (count above zero) is painted green even when it is also
						// the selected one.
						if ((Integer) state.actionCounts.get(i) > 0) {
							fillPaint2.setColor(0xFF00FF00);
						} else if (i == selectedIndex - 1) {
							fillPaint2.setColor(0xA2A23400);
						} else {
							fillPaint2.setColor(0xA3F2C286);
						}
						// Each cell is 3 cellWidth wide and 1.5 rowHeight tall in a 3x3 grid.
						// slotGrid maps a cell to its action index.
						c.drawRect(new Rect((int)(left + col * 3 * cellWidth), (int)(top + 1.5 * row * rowHeight), (int)(boundRight + 3 * (col + 1) * cellWidth), (int)(boundBottom + 1.5 * (row + 1) * rowHeight)), fillPaint2);
					}
				}
			}
		}

		c.drawLine(left, top, right, top, linePaint);
		c.drawLine(left, bottom, right, bottom, linePaint);
		c.drawLine(left, top, left, bottom, linePaint);
		c.drawLine(right, top, right, bottom, linePaint);
		// 三行线
		c.drawLine(left, (float) (top + 1.5 * rowHeight), right, (float) (top + 1.5 * rowHeight), linePaint);
		c.drawLine(left, (float) (top + 3.0 * rowHeight), right, (float) (top + 3.0 * rowHeight), linePaint);
		// 三列线
		c.drawLine(left + 3.0f * cellWidth, top + 0.0f * rowHeight, left + 3.0f * cellWidth, (float) (top + 4.5 * rowHeight), linePaint);
		c.drawLine(left + 6.0f * cellWidth, top + 0.0f * rowHeight, left + 6.0f * cellWidth, (float) (top + 4.5 * rowHeight), linePaint);
		this.textPaint.setColor(0xFF0000FF);
		// Actions 0-2 fill the first row, 3-5 the second, and 6 and up the third, so the layout
		// holds nine.
		for (int i = 0; i < this.state.actionList.size(); i++) {
			int aIndex = (Integer) this.state.actionList.get(i);
			String text = excel.skill.CardRegistry.cards[aIndex].name;
			if (i >= 0 && i <= 2) {
				drawCenteredText(text, (float) (left + 1.5 * cellWidth + 3 * i * cellWidth), (float) (top + 0.75 * rowHeight), c, textPaint);
			} else if (i >= 3 && i <= 5) {
				drawCenteredText(text, (float) (left + 1.5 * cellWidth + 3 * (i - 3) * cellWidth), (float) (top + 2.25 * rowHeight), c, textPaint);
			} else {
				drawCenteredText(text, (float) (left + 1.5 * cellWidth + 3 * (i - 6) * cellWidth), (float) (top + 3.75 * rowHeight), c, textPaint);
			}
		}
	}

	/**
	 * Keeps selectedCards free of duplicates; adding an id already present changes nothing.
	 */
	private void addReserved(int id) {
		for (int i = 0; i < selectedCards.size(); i++) {
			if (selectedCards.get(i) == id) {
				return;
			}
		}
		selectedCards.add(id);
	}

	private void updateWordStatus() {
		if (previousIndex != selectedIndex) {
			if (previousIndex > 0){
				markAvailable(previousIndex);
			}
			// The slot label takes word as it stands before this call, since word is only set to
			// "颂词" further down.
			setSlotLabel(selectedIndex, word);
		}	
		previousIndex = selectedIndex;
		int Shoucount = this.state.seats[selectedIndex].handSize();
		int lockcount = this.state.seats[selectedIndex].broken;
		// A negative broken count is treated as zero.
		if (lockcount < 0){
			lockcount = 0;
		}
		// Fewer cards in hand than broken means draw two; otherwise, including when they are
		// equal, discard two. For example, a hand of 1 with broken 3 draws, and a hand of 3 with
		// broken 3 discards.
		if (Shoucount < lockcount){
			this.message = "颂词=>" + this.state.seats[selectedIndex].name+"(摸两张牌)";
		}else{
			this.message = "颂词=>" + this.state.seats[selectedIndex].name+"(弃置两张牌)";
		}		
		word = "颂词";
		this.actionRejected = true;
	}

	private void drawHeroPanel(float left, float top, float right, float bottom, Canvas c) {
		fillPaint2.setColor(0xFFF2C286);
		c.drawRect(new Rect((int)left, (int)top, (int)right, (int)bottom), fillPaint2);

		// 4x4 grid of cells 2 cellWidth wide and 1.2 rowHeight tall. cellIndex maps a cell to its
		// pool position.
		for (int col = 0; col < 4; col++){
			for (int row = 0; row < 4; row++){
				int aIndex = cellIndex[row][col];
				if (selectedIndex> 0 && aIndex == selectedIndex - 1){
					fillPaint2.setColor(0xA2A23400);
					c.drawRect(new Rect((int)(left + col * 2 * cellWidth),
							(int)(top + 1.2 * row * rowHeight), (int)(left + 2 * (col + 1) * cellWidth), (int)(top + 1.2 * (row + 1) * rowHeight)), fillPaint2);
				}
			}
		}

		c.drawLine(left, top, right, top, linePaint);
		c.drawLine(left, bottom, right, bottom, linePaint);
		c.drawLine(left, top, left, bottom, linePaint);
		c.drawLine(right, top, right, bottom, linePaint);
		// 四行线
		c.drawLine(left, (float) (top + 1.2 * rowHeight), right, (float) (top + 1.2 * rowHeight), linePaint);
		c.drawLine(left, (float) (top + 2.4 * rowHeight), right, (float) (top + 2.4 * rowHeight), linePaint);
		c.drawLine(left, (float) (top + 3.6 * rowHeight), right, (float) (top + 3.6 * rowHeight), linePaint);
		// 四列线
		c.drawLine(left + 2.0f * cellWidth, top + 0.0f * rowHeight, left + 2.0f * cellWidth, bottom, linePaint);
		c.drawLine(left + 4.0f * cellWidth, top + 0.0f * rowHeight, left + 4.0f * cellWidth, bottom, linePaint);
		c.drawLine(left + 6.0f * cellWidth, top + 0.0f * rowHeight, left + 6.0f * cellWidth, bottom, linePaint);

		this.textPaint.setColor(0xFF0000FF);
		// Shows at most 16 heroes, and fewer when the pool is smaller; extra pool entries are not
		// drawn.
		for (int index = 0; index < 16 && index < this.state.pool.size(); index++){
			int aIndex = (Integer) this.state.pool.get(index);
			String name = excel.skill.CardRegistry.heroes[aIndex].name;
			String type = excel.skill.CardRegistry.heroes[aIndex].suit;
			String sex = excel.skill.CardRegistry.heroes[aIndex].role;
			if (type == "红桃") {
				currentIcon = this.heartBitmap;
			} else if (type == "黑桃") {
				currentIcon = this.blackPeachBitmap;
			} else if (type == "方块") {
				currentIcon = this.squareIcon;
			} else {
				currentIcon = this.defaultBitmap;
			}
			// Hearts and diamonds are drawn in red, every other suit in black.
			if (type == "红桃" || type == "方块"){
				textPaint.setColor(0xFFFF0000);
				textPaint2.setColor(0xFFFF0000);
			}else{
				textPaint.setColor(0xFF000000);
				textPaint2.setColor(0xFF000000);
			}
			
			textPaint2.setTextAlign(Paint.Align.LEFT);										
			// Names are cut to two characters to fit a cell.
			if (name.length() > 2){
				name = name.substring(0, 2);
			}
			if (index >= 0 && index <= 3){
				// Icon rows start at 0.3, 1.5, 2.7 and 3.9 rowHeight (1.2 apart), lifted by 6
				// iconOffset. The role text starts 12 scaleX from the cell's left edge.
				c.drawBitmap(currentIcon, left + index * 2 * cellWidth, top + 3.0f * rowHeight / 10.0f - 6.0f * iconOffset, null);
				drawCenteredText(sex, left + index * 2 * cellWidth + 12.0f * scaleX, (float) (top + 0.3*rowHeight), c, textPaint2);
				drawCenteredText(name, left + cellWidth + index * 2 * cellWidth, (float) (top + 0.9*rowHeight), c, textPaint);
			}else if (index >= 4 && index <= 7){
				c.drawBitmap(currentIcon, left + 2 * (index - 4) * cellWidth, top + 3.0f * rowHeight / 2.0f - 6.0f * iconOffset, null);
				drawCenteredText(sex, left + 2 * (index - 4) * cellWidth + 12.0f * scaleX, (float) (top + 1.5*rowHeight), c, textPaint2);
				drawCenteredText(name, left + cellWidth + 2 * (index - 4) * cellWidth, (float) (top + 2.1*rowHeight), c, textPaint);
			}else if (index >= 8 && index <= 11){
				c.drawBitmap(currentIcon, left + 2 * (index - 8) * cellWidth, top + 27.0f * rowHeight / 10.0f - 6.0f * iconOffset, null);
				drawCenteredText(sex, left + 2 * (index - 8) * cellWidth + 12.0f * scaleX, (float) (top + 2.7*rowHeight), c, textPaint2);
				drawCenteredText(name, left + cellWidth + 2 * (index - 8) * cellWidth, (float) (top + 3.3*rowHeight), c, textPaint);
			}else{
				c.drawBitmap(currentIcon, left + 2 * (index - 12) * cellWidth, top + 39.0f * rowHeight / 10.0f - 6.0f * iconOffset, null);
				drawCenteredText(sex, left + 2 * (index - 12) * cellWidth + 12.0f * scaleX, (float) (top + 3.9*rowHeight), c, textPaint2);
				drawCenteredText(name, left + cellWidth + 2 * (index - 12) * cellWidth, (float) (top + 4.5*rowHeight), c, textPaint);
			}
		}
	}

	private void removeReserved(int id) {
		for (int i = 0; i < selectedCards.size(); i++) {
			if (selectedCards.get(i) == id) {
				// remove(int) drops by position here, not by value, and only the first match is
				// removed.
				selectedCards.remove(i);
				return;
			}
		}
	}
	
	private void updateDissentStatus() {
		if (previousIndex != selectedIndex) {
			if (previousIndex > 0){
				markAvailable(previousIndex);
			}
			setSlotLabel(selectedIndex, word);
		}
		previousIndex = selectedIndex;
		this.message = "排异=>" + this.state.seats[selectedIndex].name;
		this.actionRejected = true;
	}

	private void drawGeneralPanel(float left, float top, float right, float bottom, Canvas c) {
		fillPaint2.setColor(0xFFF2C286);
		c.drawRect(new Rect((int)left, (int)top, (int)right, (int)bottom), fillPaint2);
		
		for (int col = 0; col < 4; col++){
			for (int row = 0; row < 4; row++){
				int aIndex = cellIndex[row][col];
				// A card that cannot be used is greyed, and that takes precedence over the
				// highlight.
				if (!this.controller.canUseCard(true, aIndex)) {
					fillPaint2.setColor(0xA1808080);
					c.drawRect(new Rect((int)(left + col * 2 * cellWidth), (int)(top + 1.2 * row * rowHeight), (int)(left + 2 * (col + 1) * cellWidth), (int)(top + 1.2 * (row + 1) * rowHeight)), fillPaint2);
				} else if (highlightIndex > 0 && aIndex == highlightIndex - 1) {
					fillPaint2.setColor(0xA2A23400);
					c.drawRect(new Rect((int)(left + col * 2 * cellWidth), (int)(top + 1.2 * row * rowHeight), (int)(left + 2 * (col + 1) * cellWidth), (int)(top + 1.2 * (row + 1) * rowHeight)), fillPaint2);
				}
			}
		}

		c.drawLine(left, top, right, top, linePaint);
		c.drawLine(left, bottom, right, bottom, linePaint);
		c.drawLine(left, top, left, bottom, linePaint);
		c.drawLine(right, top, right, bottom, linePaint);
		// 行线
		c.drawLine(left, (float) (top + 1.2 * rowHeight), right, (float) (top + 1.2 * rowHeight), linePaint);
		c.drawLine(left, (float) (top + 2.4 * rowHeight), right, (float) (top + 2.4 * rowHeight), linePaint);
		c.drawLine(left, (float) (top + 3.6 * rowHeight), right, (float) (top + 3.6 * rowHeight), linePaint);
		// 列线
		c.drawLine(left + 2.0f * cellWidth, top + 0.0f * rowHeight, left + 2.0f * cellWidth, bottom, linePaint);
		c.drawLine(left + 4.0f * cellWidth, top + 0.0f * rowHeight, left + 4.0f * cellWidth, bottom, linePaint);
		c.drawLine(left + 6.0f * cellWidth, top + 0.0f * rowHeight, left + 6.0f * cellWidth, bottom, linePaint);
		this.textPaint.setColor(0xFF0000FF);
		
		// Only 15 names are drawn, so the last cell of the 4x4 grid stays without text.
		for (int index = 0; index < 15; index++){
			String name = this.state.names[index];
			if (name.length() > 2){
				name = name.substring(0, 2);
			}
			if (index >= 0 && index <= 3){
				drawCenteredText(name, left + cellWidth + index * 2 * cellWidth, (float) (top+0.6 * rowHeight), c, textPaint);
			}else if (index >= 4 && index <= 7){
				drawCenteredText(name, left + cellWidth + 2 * (index-4)* cellWidth, (float) (top + 1.8 * rowHeight), c, textPaint);
			}else if (index >= 8 && index <= 11){
				drawCenteredText(name, left + cellWidth + 2 * (index-8)* cellWidth, (float) (top + 3.0 * rowHeight), c, textPaint);
			}else{
				drawCenteredText(name, left + cellWidth + 2 * (index-12)* cellWidth, (float) (top + 4.2 * rowHeight), c, textPaint);
			}
		}
	}

	private void markAvailable(int aIndex) {
		// Mark 1 restores the seat as selectable after it stops being the current target.
		this.state.seats[aIndex].mark = 1;
	}

	private void showHelp() {
		// Lines are joined with "\r\n".
		String s = "长按头像==>显示武将信息；长按手牌==>显示卡牌说明；五谷、选将等动作中长按选项==>出现卡牌/武将说明"  + "\r\n";
		s += "点将功能提示：每人每天可以点将5次，每100积分可以多点将1次，总共不超过15次"  ;
		s += "\r\n" + "【<返回键>】";
		s += "\r\n" + "在应用运行程中，按手机返回键，可以退出当前页面返回到上层画面。如果当前画面是菜单画面，则直接退出游戏。";
		s += "\r\n" + "【<帮助信息>】";
		s += "\r\n" + "点击菜单画面的【帮助信息】，查阅卡牌说明、武将信息、模式说明以及本游戏相关的信息、鸣谢！";
		s += "\r\n" + "【<我的积分>】";
		s += "\r\n" + "点击菜单画面的【我的积分】，查看我的积分、免费下载推荐的精品应用，获得积分，用于开启高级功能，丰富体验度！";
		s += "\r\n" + "【<游戏设置>】";
		s += "\r\n" + "在游戏设置画面，可以设置本游戏的各种开关及查看游戏统计数据。";
		s += "\r\n";
		s += "\r\n" + "【显/隐】";
		s += "\r\n" + "在游戏过程中，点击之，可以显示/隐藏更多的游戏履历。";
		s += "\r\n" + "【响/静】";
		s += "\r\n" + "在游戏过程中，点击之，可以随时打开/关闭声音。";
		s += "\r\n" + "【暂停/恢复】";
		s += "\r\n" + "在游戏过程中，点击之，可以暂停或恢复游戏。";
		s += "\r\n" + "【帮助】";
		s += "\r\n" + "在游戏过程中您可以随时点击[帮助]按钮，打开此帮助信息";
		this.game.showAlert(s, "Excel三国杀操作指引(按返回键关闭)", false);
	}
}
