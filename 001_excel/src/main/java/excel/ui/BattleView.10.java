package excel.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import excel.skill.CardRegistry;
import excel.skill.GameState;
import excel.skill.Hero2;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Draws the battle screen on a SurfaceView and takes gestures, surface lifecycle callbacks and raw
 * touches. All drawing state lives in fields that are shared across the draw methods below.
 */
public final class BattleView extends SurfaceView implements GestureDetector.OnGestureListener, SurfaceHolder.Callback, View.OnTouchListener {

    /**
     * Card bitmaps keyed by card name. drawCards looks them up by CardRegistry cardName, and a
     * missing entry means that card is not drawn at all.
     */
    HashMap bitmapCache;
    Bitmap background2, pauseIcon, helpIcon, pageIcon, actionIcons;
    float cardWidth; // 卡牌宽度(单列)
    Bitmap defaultBitmap, blackPeachBitmap, heartBitmap, squareIcon, currentIcon; // 花色图标
    /**
     * 0 means the first page of a hand with more than 10 cards, so drawOverlay shows "下页". Any
     * other value shows "上页".
     */
    public int mode2; // 手牌翻页标志
    public int firstSelected; // 第一/二/三个被选中的位置
    /**
     * Like firstSelected, these hold a seat index, and 0 means the slot is empty. Seat 0 therefore
     * can never be recorded as a target.
     */
    private int secondSelected, extraCount;
    Bitmap bitmapWise;

    public Hero2 battle;
    public String skillName, message;
    public ExcelSGS game;
    public GameState state;
    public int cursor, selectedIndex;
    int scrollOffset2;
    public boolean touchEnabled, actionRejected;
    private Paint subLabelPaint, labelPaint, clockPaint, subtitlePaint, textPaint, countPaint, promptPaint, textPaint2, linePaint, fillPaint2;
    private float avatarX, avatarY, badge1X, promptLeft, promptTop, promptWidth, bottomY2, hideLeft, hideTop, hideRight, hideBottom, fieldLeft, fieldTop, fieldRight, fieldBottom, helpLeft, helpTop, helpRight, helpBottom, pauseLeft, pauseTop, pauseRight, pauseBottom, pageLeft, pageTop, pageRight, pageBottom, lockLeft, lockTop, lockRight, lockBottom, okBtnLeft, okBtnTop, okBtnRight, okBtnBottom, endBtnLeft, endBtnTop, endBtnRight, endBtnBottom;
    private Rect boardRect;
    private String promptText;
    /**
     * slotGrid[row][col] holds the slot index shown in that cell of the 3×3 board. Both board
     * drawers search it for each slot.
     */
    private int[][] slotGrid;
    private Calendar clock;
    /**
     * These initialisers run at construction, so the ratio reflects the volume at that moment, not
     * later changes.
     */
    float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取系统最大音量
    float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前值
    /**
     * Fraction of the maximum music volume, for example 6 / 15 = 0.4. With a maximum of 0, float
     * division yields NaN or infinity rather than throwing.
     */
    float volumeRatio = volume / maxVolume;
    private float rowHeight, cellWidth, iconOffset, scaleX, boundRight, boundBottom, iconRadius, cardSize, iconScale;

    /**
     * Lays the played cards out in one row, centred in the panel. Once the row would pass 10
     * cellWidth, the cards overlap instead of growing wider.
     */
    private void drawCards(Canvas canvas) {
        int size = state.heroIds.size();
        if (size != 0) {
            float totalWidth = size * cardWidth;
            // Example: cardWidth 60, cellWidth 40, 8 cards gives 480, which is capped to 400. The
            // spacing is then (400 − 60) / 7 ≈ 48.6, so neighbours overlap by about 11 px.
            if (totalWidth > 10.0F * cellWidth) {
                totalWidth = 10.0F * cellWidth;
            }
            float startX = game.panelX + (game.panelWidth - totalWidth) / 2.0F;
            float spacing;
            // A single card needs its own branch because size − 1 would be a zero divisor.
            if (size == 1) {
                spacing = cardWidth;
            } else {
                spacing = (totalWidth - cardWidth) / (size - 1);
            }
            // Stops at the shorter of the two lists, so a hero id without a matching card index is
            // skipped.
            for (int i = 1; i <= state.heroIds.size() && i <= state.cardIndexes.size(); i++) {
                int heroIndex = (Integer) state.heroIds.get(i - 1);
                int cardIndex = (Integer) state.cardIndexes.get(i - 1);
                String context = CardRegistry.heroes[heroIndex].context;
                String seat = CardRegistry.heroes[heroIndex].seat;
                String cardName = CardRegistry.heroes[heroIndex].cardName;
                // The label is the name of the seat at cardIndex, the player who played the card,
                // not the card's own name.
                String name = state.heroes[cardIndex].name;
                float x = startX + spacing * (i - 1);
                Bitmap bitmap = (Bitmap) bitmapCache.get(cardName);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, x, col1Top, null);
                    if (seat == "红桃") {
                        currentIcon = heartBitmap;
                    } else if (seat == "黑桃") {
                        currentIcon = blackPeachBitmap;
                    } else if (seat == "方块") {
                        currentIcon = squareIcon;
                    } else {
                        currentIcon = defaultBitmap;
                    }
                    // Hearts and diamonds are drawn in opaque red (−65536), everything else in
                    // opaque black (−16777216).
                    if (seat == "红桃" || seat == "方块") {
                        textPaint2.setColor(-65536);
                        subLabelPaint.setColor(-65536);
                    } else {
                        textPaint2.setColor(-16777216);
                        subLabelPaint.setColor(-16777216);
                    }
                    textPaint2.setTextAlign(Paint.Align.CENTER);
                    // 花色图标
                    canvas.drawBitmap(currentIcon, x + (3 * cardSize / 10) - 7 * iconScale, col1Top + cardSize / 3 - 8 * iconScale, null);
                    drawCenteredText(context, (float) (x + cardSize * 0.3), col1Top + 3 * cardSize / 4, canvas, textPaint2);
                    // 出牌角色名
                    drawCenteredText(name, x + cardSize, (float) (col1Top + cardSize * 2.5), canvas, subtitlePaint);
                }
            }
        }
    }

    private float cardLeftX, col1Top;

    private void sendMessage(String title, String content) {
        game.showAlert(title, content, true);
    }

    /**
     * Handles skills with up to three targets, each with its own use count capped at 3. New uses
     * are accepted only while all counts together stay below 3. It then rebuilds message from the
     * current selection.
     */
    private void updateStatus() {
        Hero2 hero = battle;
        boolean hasSpecialCard = false;
        // hasSpecialCard ends true only when none of the four suit lookups returns 0.
        if (hero.findCardByName("红桃", "") == 0) {
            hasSpecialCard = false;
        } else if (hero.findCardByName("黑桃", "") == 0) {
            hasSpecialCard = false;
        } else if (hero.findCardByName("方块", "") == 0) {
            hasSpecialCard = false;
        } else if (hero.findCardByName("梅花", "") == 0) {
            hasSpecialCard = false;
        } else {
            hasSpecialCard = true;
        }
        // Example: first 2 and second 1 make 3, so control goes to the else branch. There a tap on
        // a selected target can only clear it.
        if (state.firstUses + state.secondUses + state.extraUses < 3) {
            if (firstSelected == selectedIndex) {
                // Re-tapping a selected target adds a use while the count stays ≤ 3 and
                // hasSpecialCard holds. Otherwise the target is dropped and its count reset.
                if (state.firstUses + 1 <= 3 && hasSpecialCard) {
                    GameState gameState = this.state;
                    gameState.firstUses = gameState.firstUses + 1;
                } else {
                    this.state.firstUses = 0;
                    this.firstSelected = 0;
                    markAvailable(selectedIndex);
                }
            } else {
                if (secondSelected == selectedIndex) {
                    if (state.secondUses + 1 <= 3 && hasSpecialCard) {
                        GameState gameState2 = this.state;
                        gameState2.secondUses = gameState2.secondUses + 1;
                    } else {
                        this.state.secondUses = 0;
                        this.secondSelected = 0;
                        markAvailable(selectedIndex);
                    }
                } else {
                    if (extraCount == selectedIndex) {
                        if (state.extraUses + 1 <= 3 && hasSpecialCard) {
                            GameState gameState3 = this.state;
                            gameState3.extraUses = gameState3.extraUses + 1;
                        } else {
                            this.state.extraUses = 0;
                            this.extraCount = 0;
                            markAvailable(selectedIndex);
                        }
                    } else {
                        // A new target takes the first free slot in the order first, second,
                        // extra.
                        if (firstSelected == 0) {
                            firstSelected = selectedIndex;
                            this.state.firstUses = 1;
                            setSlotLabel(selectedIndex, skillName);
                        } else {
                            if (secondSelected == 0) {
                                secondSelected = selectedIndex;
                                this.state.secondUses = 1;
                                setSlotLabel(selectedIndex, skillName);
                            } else {
                                // With all three slots taken, the tap is ignored and message keeps
                                // its previous text.
                                if (extraCount != 0) {
                                    return;
                                }
                                extraCount = selectedIndex;
                                this.state.extraUses = 1;
                                setSlotLabel(selectedIndex, skillName);
                            }
                        }
                    }
                }
            }
        } else {
            if (firstSelected == selectedIndex && this.state.firstUses > 0) {
                this.state.firstUses = 0;
                this.firstSelected = 0;
                markAvailable(selectedIndex);
            } else {
                if (secondSelected == selectedIndex && this.state.secondUses > 0) {
                    this.state.secondUses = 0;
                    this.secondSelected = 0;
                    markAvailable(selectedIndex);
                } else {
                    if (extraCount == selectedIndex && this.state.extraUses > 0) {
                        this.state.extraUses = 0;
                        this.extraCount = 0;
                        markAvailable(selectedIndex);
                    }
                }
            }
        }
        // Example result: "业炎: A(2) B(1)", one name and use count per filled slot.
        String text = "业炎:";
        if (firstSelected > 0) {
            text = new StringBuilder(String.valueOf(text)).append(" ").append(this.state.heroes[firstSelected].name).append("(").append(state.firstUses).append(")").toString();
            actionRejected = true;
        }
        if (secondSelected > 0) {
            text = new StringBuilder(String.valueOf(text)).append(" ").append(this.state.heroes[secondSelected].name).append("(").append(state.secondUses).append(")").toString();
            actionRejected = true;
        }
        if (extraCount > 0) {
            text = new StringBuilder(String.valueOf(text)).append(" ").append(this.state.heroes[extraCount].name).append("(").append(state.extraUses).append(")").toString();
            actionRejected = true;
        }
        // This method only ever sets actionRejected to true. The prompt text appears only if it
        // was already false on entry and no slot is filled.
        if (!actionRejected) {
            text = new StringBuilder("请选择").append(this.skillName).append("的对象（1~3名）").toString();
        }
        message = text;
    }

    /**
     * Draws the nine-position board: 3 columns of 3 cellWidth by 3 rows of 1.5 rowHeight, so 9
     * cellWidth × 4.5 rowHeight overall. Each slot's cell is filled according to whether its value
     * is above 0.
     */
    private void drawGrid(float left, float top, float right, float bottom, Canvas canvas) {
        fillPaint2.setColor(-867706);
        canvas.drawRect(boardRect, fillPaint2);
        for (int slot = 0; slot < state.slotValues.size(); slot++) {
            for (int col = 0; col < 3; col++) {
                for (int row = 0; row < 3; row++) {
                    if (this.slotGrid[row][col] == slot) {
                        if (((Integer) state.slotValues.get(slot)).intValue() > 0) {
                            fillPaint2.setColor(-1566428160);
                        } else {
                            fillPaint2.setColor(-1544371578);
                        }
                        canvas.drawRect(new Rect((int) (left + 3 * col * cellWidth), (int) (top + row * 1.5 * rowHeight), (int) (boundRight + 3 * (col + 1) * cellWidth), (int) (boundBottom + (row + 1) * 1.5 * rowHeight)), fillPaint2);
                    }
                }
            }
        }
        canvas.drawLine(left, top, right, top, linePaint);// 一到九位格线
        canvas.drawLine(left, bottom, right, bottom, linePaint);
        canvas.drawLine(left, top, left, bottom, linePaint);
        canvas.drawLine(right, top, right, bottom, linePaint);
        // Interior lines at 1.5 and 3.0 rowHeight and at 3 and 6 cellWidth split the board into
        // the 3×3 cells.
        canvas.drawLine(left, (float) (top + 1.5 * rowHeight), right, (float) (top + 1.5 * rowHeight), linePaint);
        canvas.drawLine(left, (float) (top + 3.0 * rowHeight), right, (float) (top + 3.0 * rowHeight), linePaint);
        canvas.drawLine(left + 3 * cellWidth, top + 0 * rowHeight, left + 3 * cellWidth, (float) (top + 4.5 * rowHeight), linePaint);
        canvas.drawLine(left + 6 * cellWidth, top + 0 * rowHeight, left + 6 * cellWidth, (float) (top + 4.5 * rowHeight), linePaint);
        textPaint.setColor(-16776961);
        int index = 0;
        while (true) {
            if (index >= battle.cardIds2.size()) {
                return;
            }
            int heroIndex = ((Integer) battle.cardIds2.get(index)).intValue();
            String cardName = CardRegistry.heroes[heroIndex].cardName;
            String seat = CardRegistry.heroes[heroIndex].seat;
            String context = CardRegistry.heroes[heroIndex].context;
            if (seat == "红桃") {
                currentIcon = heartBitmap;
            } else {
                if (seat == "黑桃") {
                    currentIcon = blackPeachBitmap;
                } else {
                    if (seat == "方块") {
                        currentIcon = squareIcon;
                    } else {
                        currentIcon = defaultBitmap;
                    }
                }
            }
            if (seat == "红桃" || seat == "方块") {
                textPaint.setColor(-65536);
                textPaint2.setColor(-65536);
            } else {
                textPaint.setColor(-16777216);
                textPaint2.setColor(-16777216);
            }
            // textPaint2 is shared with drawCards, which sets CENTER. Each drawer sets the
            // alignment itself before use.
            textPaint2.setTextAlign(Paint.Align.LEFT);
            // Index 0–2 fills the first row, 3–5 the second, and every index from 6 up goes to the
            // third row. Example: index 4 is column 1, so the icon sits at left + 3.1 cellWidth
            // and the row offset is 0.45 + 1.5 = 1.95 rowHeight.
            if (index >= 0 && index <= 2) {
                canvas.drawBitmap(currentIcon, left + cellWidth / 10 + (index * 3) * cellWidth, top + (45 * rowHeight) / 100 - 6 * iconOffset, null);
                drawCenteredText(context, (float) ((left + 0.1 * cellWidth) + ((index * 3) * cellWidth) + 12 * scaleX), (float) (top + rowHeight * 0.45), canvas, textPaint2);
                // 1.5 cellWidth is the horizontal centre of a 3-cellWidth cell.
                drawCenteredText(cardName, (float) ((left + 1.5 * cellWidth) + ((index * 3) * cellWidth)), (float) (top + rowHeight * 1.05), canvas, textPaint);
            } else {
                if (index >= 3 && index <= 5) {
                    canvas.drawBitmap(currentIcon, left + cellWidth / 10 + 3 * (index - 3) * cellWidth, top + (195 * rowHeight) / 100 - 6 * iconOffset, null);
                    drawCenteredText(context, (float) ((left + 0.1 * cellWidth) + (3 * (index - 3) * cellWidth) + 12 * scaleX), (float) (top + rowHeight * 1.95), canvas, textPaint2);
                    drawCenteredText(cardName, (float) ((left + 1.5 * cellWidth) + (3 * (index - 3) * cellWidth)), (float) (top + rowHeight * 2.55), canvas, textPaint);
                } else {
                    canvas.drawBitmap(currentIcon, left + cellWidth / 10 + 3 * (index - 6) * cellWidth, top + (345 * rowHeight) / 100 - 6 * iconOffset, null);
                    drawCenteredText(context, (float) ((left + 0.1 * cellWidth) + (3 * (index - 6) * cellWidth) + 12 * scaleX), (float) (top + rowHeight * 3.45), canvas, textPaint2);
                    drawCenteredText(cardName, (float) ((left + 1.5 * cellWidth) + (3 * (index - 6) * cellWidth)), (float) (top + rowHeight * 4.05), canvas, textPaint);
                }
            }
            index++;
        }
    }

    /**
     * Draws the HUD: counter, avatar, clock, toggle buttons, mode-specific buttons, paging and the
     * prompt bubble.
     */
    private void drawOverlay(Canvas canvas) {
        // Shows loyalValue with labelPaint only while state.loyal holds and no fight reset is
        // pending. Otherwise it shows levelValue with countPaint.
        if (state.loyal && !game.shouldResetFight) {
            drawCenteredText(new StringBuilder().append(state.loyalValue).toString(), cardLeftX + 10 * scaleX, (pauseTop + pauseBottom) / 2, canvas, labelPaint);
        } else {
            drawCenteredText(new StringBuilder().append(state.levelValue).toString(), cardLeftX + 10 * scaleX, (pauseTop + pauseBottom) / 2, canvas, countPaint);
        }
        canvas.drawBitmap(bitmapWise, avatarX, avatarY, null);
        // The clock appears only when seat 1 exists and holds at most 10 cards.
        if (state.heroes[1] != null && state.heroes[1].getCardCount() <= 10) {
            clock = Calendar.getInstance();
            // Calendar fields 11 and 12 are HOUR_OF_DAY and MINUTE, formatted as for example
            // "09:05".
            drawCenteredText(String.format("%02d:%02d", new Object[]{Integer.valueOf(clock.get(11)), Integer.valueOf(clock.get(12))}), (cardLeftX + badge1X) / 2, (pauseTop + pauseBottom) / 2, canvas, clockPaint);
        }
        fillPaint2.setColor(-6750208);
        // The outer circle is 1 px larger than the white one drawn over it, leaving a thin ring.
        // With iconRadius 20, the radii are 15 and 14.
        canvas.drawCircle((hideLeft + hideRight) / 2, (hideTop + hideBottom) / 2, 5 + (iconRadius / 2), fillPaint2);
        fillPaint2.setColor(-1);
        canvas.drawCircle((hideLeft + hideRight) / 2, (hideTop + hideBottom) / 2, 4 + (iconRadius / 2), fillPaint2); // 显示/隐藏开关
        if (touchEnabled) {
            drawCenteredText("隐", (hideLeft + hideRight) / 2, (hideTop + hideBottom) / 2, canvas, labelPaint);
        } else {
            drawCenteredText("显", (hideLeft + hideRight) / 2, (hideTop + hideBottom) / 2, canvas, labelPaint);
        }
        // The sound toggle is drawn only when at least one of the two sound options is on.
        if (game.actSoundOn || game.bkSoundOn) {
            fillPaint2.setColor(-6750208);
            canvas.drawCircle((fieldLeft + fieldRight) / 2, (fieldTop + fieldBottom) / 2, 5 + (iconRadius / 2), fillPaint2);
            fillPaint2.setColor(-1);
            canvas.drawCircle((fieldLeft + fieldRight) / 2, (fieldTop + fieldBottom) / 2, 4 + (iconRadius / 2), fillPaint2); // 静音开关
            if (game.inBackground) {
                drawCenteredText("静", (fieldLeft + fieldRight) / 2, (fieldTop + fieldBottom) / 2, canvas, labelPaint);
            } else {
                drawCenteredText("响", (fieldLeft + fieldRight) / 2, (fieldTop + fieldBottom) / 2, canvas, labelPaint);
            }
        }
        drawButton("帮助", helpIcon, true, helpLeft, helpTop, helpRight, helpBottom, canvas);
        if (!game.activityPaused) {
            drawButton("暂停", pauseIcon, true, pauseLeft, pauseTop, pauseRight, pauseBottom, canvas);
        } else {
            drawButton("恢复", pauseIcon, true, pauseLeft, pauseTop, pauseRight, pauseBottom, canvas);
        }
        // In mode 5, "开局" and "分享" are always drawn, and "战报" only at stage 22.
        if (state.mode == 5) {
            if (state.stage == 22) {
                drawButton("战报", actionIcons, true, lockLeft, lockTop, lockRight, lockBottom, canvas);
            }
            drawButton("开局", actionIcons, true, okBtnLeft, okBtnTop, okBtnRight, okBtnBottom, canvas);
            drawButton("分享", actionIcons, true, endBtnLeft, endBtnTop, endBtnRight, endBtnBottom, canvas);
        }
        // Paging buttons appear only when the hand exceeds the 10 cards one page shows.
        if (battle.getCardCount() > 10) {
            if (mode2 == 0) {
                drawButton("下页", pageIcon, true, pageLeft, pageTop, pageRight, pageBottom, canvas);
            } else {
                drawButton("上页", pageIcon, true, pageLeft, pageTop, pageRight, pageBottom, canvas);
            }
        }
        if (promptText != "") {
            fillPaint2.setColor(1627389952);
            // The bubble is 140·scaleX wide and 40·iconOffset tall, centred in the prompt area,
            // with 20 px corner radius.
            canvas.drawRoundRect(new RectF((promptLeft + (promptWidth / 2)) - (70 * scaleX), (promptTop + (bottomY2 / 2)) - (20 * iconOffset), (promptLeft + (promptWidth / 2)) + (70 * scaleX), (promptTop + (bottomY2 / 2)) + (20 * iconOffset)), 20.0f, 20.0f, fillPaint2);
            drawCenteredText(promptText, promptLeft + (promptWidth / 2), promptTop + (bottomY2 / 2), canvas, promptPaint);
        }
    }

    /**
     * Handles skills with at most two targets. Tapping a selected target deselects it, and tapping
     * a third is refused. It sets message and actionRejected from the resulting selection.
     */
    private void selectRole() {
        String target = "";
        if (firstSelected == selectedIndex) {
            firstSelected = 0;
            markAvailable(selectedIndex);
        } else {
            if (secondSelected == selectedIndex) {
                secondSelected = 0;
                markAvailable(selectedIndex);
            } else {
                // With two targets already set, the tap changes nothing but the message. For 甘露,
                // actionRejected follows whether canAttackWith accepts the existing pair.
                if (firstSelected > 0 && secondSelected > 0) {
                    message = new StringBuilder(String.valueOf(skillName)).append("最多只能选择两名角色！").toString();
                    if (skillName == "甘露" && !battle.canAttackWith(this.state.heroes[firstSelected], this.state.heroes[secondSelected])) {
                        actionRejected = false;
                        return;
                    }
                    actionRejected = true;
                    return;
                }
                // The label is set before the index is stored. A new target fills firstSelected if
                // free, otherwise secondSelected.
                setSlotLabel(selectedIndex, skillName);
                if (firstSelected == 0) {
                    firstSelected = selectedIndex;
                } else {
                    secondSelected = selectedIndex;
                }
            }
        }
        // With no target left, only 连环 ends with actionRejected true, showing "连环(重铸)".
        if (firstSelected <= 0 && secondSelected <= 0) {
            if (skillName == "连环") {
                message = new StringBuilder(String.valueOf(skillName)).append("(重铸)").toString();
                actionRejected = true;
                return;
            }
            actionRejected = false;
            message = skillName;
            return;
        }
        // Example message: "甘露=>A,B", with "<不可>" appended and actionRejected false when
        // canAttackWith refuses the pair.
        if (firstSelected > 0 && secondSelected > 0) {
            String name1 = this.state.heroes[firstSelected].name;
            String name2 = this.state.heroes[secondSelected].name;
            message = new StringBuilder(String.valueOf(skillName)).append("=>").append(name1).append(",").append(name2).toString();
            if (skillName == "甘露") {
                if (battle.canAttackWith(this.state.heroes[firstSelected], this.state.heroes[secondSelected])) {
                    actionRejected = true;
                    return;
                }
                message = new StringBuilder(String.valueOf(message)).append("<不可>").toString();
                actionRejected = false;
                return;
            }
            actionRejected = true;
            return;
        }
        // Only one of the two is set at this point, so target ends as that seat's name.
        if (firstSelected > 0) {
            target = this.state.heroes[firstSelected].name;
        }
        if (secondSelected > 0) {
            target = this.state.heroes[secondSelected].name;
        }
        // 甘露 needs a second target, so one target shows "& ？" and leaves actionRejected false.
        if (skillName == "甘露") {
            message = new StringBuilder(String.valueOf(skillName)).append("=>").append(target).append(" & ？").toString();
            actionRejected = false;
            return;
        }
        message = new StringBuilder(String.valueOf(skillName)).append("=>").append(target).toString();
        actionRejected = true;
    }

    /**
     * Same board as drawGrid, but only slots with a value above 0 are filled. Each suit comes from
     * the active seat's getCardName for that value.
     */
    private void drawTargets(float left, float top, float right, float bottom, Canvas canvas) {
        fillPaint2.setColor(-867706);
        canvas.drawRect(boardRect, fillPaint2);
        for (int slot = 0; slot < state.slotValues.size(); slot++) {
            int slotValue = ((Integer) state.slotValues.get(slot)).intValue();
            if (slotValue > 0) {
                String suit = state.heroes[state.activeSeat].getCardName(slotValue);
                for (int col = 0; col < 3; col++) {
                    for (int row = 0; row < 3; row++) {
                        if (this.slotGrid[row][col] == slot) {
                            if (suit.equals("红桃")) {// 红桃
                                // selectedIndex is 1-based here, so slot n matches selectedIndex n
                                // + 1. Only a 红桃 slot gets the distinct highlight when it matches.
                                if (selectedIndex - 1 == slot) {
                                    fillPaint2.setColor(-1566428160);
                                } else {
                                    fillPaint2.setColor(-1544371578);
                                }
                            } else {// 非红桃
                                fillPaint2.setColor(-1585414016);
                            }
                            canvas.drawRect(new Rect((int) (left + 3 * col * cellWidth), (int) (top + row * 1.5 * rowHeight), (int) (boundRight + 3 * (col + 1) * cellWidth), (int) (boundBottom + (row + 1) * 1.5 * rowHeight)), fillPaint2);
                        }
                    }
                }
            }
        }
        canvas.drawLine(left, top, right, top, linePaint);// 一到九位格线
        canvas.drawLine(left, bottom, right, bottom, linePaint);
        canvas.drawLine(left, top, left, bottom, linePaint);
        canvas.drawLine(right, top, right, bottom, linePaint);
        canvas.drawLine(left, (float) (top + 1.5 * rowHeight), right, (float) (top + 1.5 * rowHeight), linePaint);
        canvas.drawLine(left, (float) (top + 3.0 * rowHeight), right, (float) (top + 3.0 * rowHeight), linePaint);
        canvas.drawLine(left + 3 * cellWidth, top + 0 * rowHeight, left + 3 * cellWidth, (float) (top + 4.5 * rowHeight), linePaint);
        canvas.drawLine(left + 6 * cellWidth, top + 0 * rowHeight, left + 6 * cellWidth, (float) (top + 4.5 * rowHeight), linePaint);
        textPaint.setColor(-16776961);
        int index = 0;
        while (true) {
            if (index >= state.slotValues.size()) {
                return;
            }
            // The slot value is used directly as the CardRegistry index, including slots whose
            // value is 0 or below and which were left unfilled above.
            int heroIndex = ((Integer) state.slotValues.get(index)).intValue();
            String cardName = CardRegistry.heroes[heroIndex].cardName;
            String seat = CardRegistry.heroes[heroIndex].seat;
            String context = CardRegistry.heroes[heroIndex].context;
            if (seat == "红桃") {
                currentIcon = heartBitmap;
            } else {
                if (seat == "黑桃") {
                    currentIcon = blackPeachBitmap;
                } else {
                    if (seat == "方块") {
                        currentIcon = squareIcon;
                    } else {
                        currentIcon = defaultBitmap;
                    }
                }
            }
            if (seat == "红桃" || seat == "方块") {
                textPaint.setColor(-65536);// 红色 字样
                textPaint2.setColor(-65536);
            } else {
                textPaint.setColor(-16777216);
                textPaint2.setColor(-16777216);
            }
            textPaint2.setTextAlign(Paint.Align.LEFT);
            if (index >= 0 && index <= 2) {
                canvas.drawBitmap(currentIcon, left + cellWidth / 10 + (index * 3) * cellWidth, top + (45 * rowHeight) / 100 - 6 * iconOffset, null);
                drawCenteredText(context, (float) ((left + 0.1 * cellWidth) + ((index * 3) * cellWidth) + 12 * scaleX), (float) (top + rowHeight * 0.45), canvas, textPaint2);
                drawCenteredText(cardName, (float) ((left + 1.5 * cellWidth) + ((index * 3) * cellWidth)), (float) (top + rowHeight * 1.05), canvas, textPaint);
            } else {
                if (index >= 3 && index <= 5) {
                    canvas.drawBitmap(currentIcon, left + cellWidth / 10 + 3 * (index - 3) * cellWidth, top + (195 * rowHeight) / 100 - 6 * iconOffset, null);
                    drawCenteredText(context, (float) ((left + 0.1 * cellWidth) + (3 * (index - 3) * cellWidth) + 12 * scaleX), (float) (top + rowHeight * 1.95), canvas, textPaint2);
                    drawCenteredText(cardName, (float) ((left + 1.5 * cellWidth) + (3 * (index - 3) * cellWidth)), (float) (top + rowHeight * 2.55), canvas, textPaint);
                } else {
                    canvas.drawBitmap(currentIcon, left + cellWidth / 10 + 3 * (index - 6) * cellWidth, top + (345 * rowHeight) / 100 - 6 * iconOffset, null);
                    drawCenteredText(context, (float) ((left + 0.1 * cellWidth) + (3 * (index - 6) * cellWidth) + 12 * scaleX), (float) (top + rowHeight * 3.45), canvas, textPaint2);
                    drawCenteredText(cardName, (float) ((left + 1.5 * cellWidth) + (3 * (index - 6) * cellWidth)), (float) (top + rowHeight * 4.05), canvas, textPaint);
                }
            }
            index++;
        }
    }
}
