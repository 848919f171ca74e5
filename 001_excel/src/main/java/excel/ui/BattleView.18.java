package excel.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;

import excel.skill.CardRegistry;
import excel.skill.GameState;
import excel.skill.Hero2;

public final class BattleView extends SurfaceView implements GestureDetector.OnGestureListener, SurfaceHolder.Callback,
        View.OnTouchListener {

    public Hero2 battle;
    public int cursor;
    public GameState state;
    float volumeRatio = volume / maxVolume;
    public ExcelSGS game;
    public String message;


    Bitmap squareIcon;
    Bitmap heartBitmap;
    Bitmap blackPeachBitmap;
    Bitmap defaultBitmap;
    Bitmap background2;

    private Paint portraitPaint;

    private int highlightSlot;
    private float cardScaledWidth;

    Path arrowPath;
    int viewState;


    /**
     * "audio" is the value of Context.AUDIO_SERVICE.
     */
    AudioManager audioManager = (AudioManager) getContext().getSystemService("audio");

    public boolean actionRejected;
    public boolean touchEnabled;


    private float cardWidth2;
    private float cardHeight2;
    private float cellWidth;
    private float rowHeight;
    /**
     * 画线的画笔
     */
    private Paint linePaint;


    private float iconOffset;
    private float scaleX;

    public int selectedColumn;
    public int selectedIndex;
    private int secondSelected;
    private Paint fillPaint2;
    /**
     * 矩阵行数
     */
    private int iRows;
    /**
     * 矩阵列数
     */
    private int iColumns;
    private Paint textPaint;
    /**
     * 矩阵列标题
     */
    private String[] columnTitles;

    public int hoverIndex;
    public String heroName;
    public int currentIndex;

    public String skillName;
    private int[][] cellIndex;
    /**
     * 被选择的卡牌集合
     */
    public ArrayList selectedCards;
    public String currentChoice;
    public String mode;

    /**
     * Indexes 1 to 8 map to ids 32, 27, 22, 26 and 28 to 31, which are the same ids that
     * onSkillSelected handles apart. Any other index gives 0.
     */
    private static int skillIdFromIndex(int skillIndex) {
        switch (skillIndex) {
            case 1:
                return 32;
            case 2:
                return 27;
            case 3:
                return 22;
            case 4:
                return 26;
            case 5:
                return 28;
            case 6:
                return 29;
            case 7:
                return 30;
            case 8:
                return 31;
            default:
                return 0;
        }
    }

    private void onSkillSelected(int cardId) {
        int handCount = battle.handCount();
        // In this case only ids 28 to 31 act, each prefixed with its slot kind. Any other id does
        // nothing.
        if (skillName == "反馈自己" && battle.priority == 2) {
            if (cardId >= 28 && cardId <= 31) {
                int equipmentId = battle.equipmentAt(cardId);
                String title = CardRegistry.heroes[equipmentId].title;
                switch (cardId) {
                    case 28:
                        title = "武器(" + title + ")";
                        break;
                    case 29:
                        title = "防具(" + title + ")";
                        break;
                    case 30:
                        title = "防御马(" + title + ")";
                        break;
                    case 31:
                        title = "攻击马(" + title + ")";
                        break;
                    default:
                        break;
                }
                message = "反馈自己=>" + title;
                this.highlightSlot = cardId;
                // The selection is reset so that only the chosen slot stays reserved.
                selectedCards.clear();
                addReserved(cardId);
                actionRejected = true;
            }
        } else {
            // Ids 1 through handCount are hand cards. An id of 0 falls through to the later
            // checks.
            if (cardId > 0 && cardId <= handCount) {
                onCardTap(cardId);
                return;
            }
            // Ids 22, 26 and 27 skip the slot handling and reach only the skill check below.
            if (cardId != 22 && cardId != 26 && cardId != 27) {
                if (cardId >= 28 && cardId <= 31) {
                    // With this weapon and a card in mountSlot, the mount slot is used before the
                    // weapon tap.
                    if (cardId == 28 && battle.weaponName() == "丈八蛇矛" && battle.mountSlot.cardId > 0) {
                        useCardSlot(battle.mountSlot);
                    }
                    onSkillTap(cardId);
                    return;
                }
                if (cardId == 99) {
                    if (battle.priority == 1 || battle.priority == 2) {
                        if (skillName == "甘露") {
                            selectedIndex = 1;
                            actionRejected = false;
                            selectCharacter("甘露");
                            return;
                        }
                        if (skillName == "攻心" || currentChoice == "堰守") {
                            selectedIndex = 1;
                            actionRejected = false;
                            updateActionText();
                            return;
                        }
                        if (currentChoice == "颂词") {
                            selectedIndex = 1;
                            updateWordStatus();
                        } else if (currentChoice == "排异") {
                            selectedIndex = 1;
                            updateDissentStatus();
                        }
                    }
                } else if (cardId != 100 && cardId > 100) {
                    switch (cardId - 100) {
                        case 1:
                            useCardSlot(battle.cardSlots[0]);
                            break;
                        case 2:
                            useCardSlot(battle.cardSlots[1]);
                            break;
                        case 3:
                            useCardSlot(battle.cardSlots[2]);
                            break;
                        case 4:
                            useCardSlot(battle.cardSlots[3]);
                            break;
                        case 5:
                            useCardSlot(battle.cardSlots[4]);
                            break;
                        default:
                            break;
                    }
                }
            }

            // This is reached by ids 22, 26, 27, 99 and 100 and above, since hand cards and 28 to
            // 31 return earlier. 甘露 and the 攻心/堰守 case also return at 99.
            if (battle.priority == 1 && cardId >= 99 && (skillName == "借刀" || skillName == "青囊" || skillName == "火攻"
                    || skillName == "连环" || skillName == "驱虎伤人"
                    || skillName == "节命" || skillName == "巧变移牌")) {
                actionRejected = false;
                selectedIndex = 1;
                if (skillName == "借刀") {
                    updateTargetText();
                } else if (skillName == "青囊") {
                    updateActionText();
                } else if (skillName == "火攻") {
                    updateActionText();
                } else if (skillName == "连环") {
                    selectRole();
                } else if (skillName == "驱虎伤人") {
                    updateActionText();
                } else if (skillName == "节命") {
                    updateActionText();
                } else if (skillName == "巧变移牌") {
                    // For 巧变移牌 the selection is replaced by this single id.
                    selectedCards.clear();
                    selectedCards.add(cardId);
                    onSwapSelected(1);
                }
            }
        }
    }

    private void drawSlotRow(float top, float bottom, float left, float right, Canvas canvas) {
        fillPaint2.setColor(0xFFF2C286);
        canvas.drawRect(new Rect((int) top, (int) bottom, (int) left, (int) right), fillPaint2);
        int i;
        if (selectedIndex >= 0) {
            for (i = 0; i < 4; ++i) {
                if (i == selectedIndex - 1) {
                    // Only a selectedIndex of 1 to 4 highlights one of the four 2-cell columns. 0
                    // or anything above 4 highlights nothing.
                    Rect rect = new Rect((int) (top + (float) (i * 2) * cellWidth), (int) bottom, (int) (top + (float) (2 * (i + 1)) * cellWidth), (int) (bottom + 1.5 * rowHeight));
                    fillPaint2.setColor(0xA2A23400);
                    canvas.drawRect(rect, fillPaint2);
                    break;
                }
            }
        }

        canvas.drawLine(top, bottom, left, bottom, linePaint);
        canvas.drawLine(top, right, left, right, linePaint);
        canvas.drawLine(top, bottom, top, right, linePaint);
        canvas.drawLine(left, bottom, left, right, linePaint);
        // The dividers at 2, 4 and 6 cellWidth assume the row spans eight cellWidth units.
        canvas.drawLine(top + (float) 2 * cellWidth, bottom, top + (float) 2 * cellWidth, right, linePaint);
        canvas.drawLine(top + (float) 4 * cellWidth, bottom, top + (float) 4 * cellWidth, right, linePaint);
        canvas.drawLine(top + (float) 6 * cellWidth, bottom, top + (float) 6 * cellWidth, right, linePaint);
        // For these two skill names, four bitmaps are drawn, one per column, instead of candidate
        // labels.
        if (skillName != "被反间" && skillName != "被伏杀") {
            for (i = 0; i < state.candidateIds.size(); ++i) {
                final int heroIndex = (Integer) state.candidateIds.get(i);
                this.drawCenteredText(CardRegistry.heroes2[heroIndex].label, top + cellWidth + (float) (i * 2) * cellWidth, (float) (bottom + 0.75 * rowHeight), canvas, textPaint);
            }
        } else {
            canvas.drawBitmap(blackPeachBitmap, top + cellWidth + 0.0f * cellWidth - 6.0f * scaleX, bottom + 3.0f * rowHeight / 4.0f - 6.0f * iconOffset, null);
            canvas.drawBitmap(heartBitmap, top + cellWidth + 2.0f * cellWidth - 6.0f * scaleX, bottom + 3.0f * rowHeight / 4.0f - 6.0f * iconOffset, null);
            canvas.drawBitmap(defaultBitmap, top + cellWidth + 4.0f * cellWidth - 6.0f * scaleX, bottom + 3.0f * rowHeight / 4.0f - 6.0f * iconOffset, null);
            canvas.drawBitmap(squareIcon, top + cellWidth + 6.0f * cellWidth - 6.0f * scaleX, bottom + 3.0f * rowHeight / 4.0f - 6.0f * iconOffset, null);
        }
    }

    private void drawPlayerGrid(float top, float bottom, float left, float right, Canvas canvas) {
        fillPaint2.setColor(0xFFF2C286);
        canvas.drawRect(new Rect((int) top, (int) bottom, (int) left, (int) right), fillPaint2);

        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 4; ++j) {
                Rect rect = new Rect((int) (top + (float) (i * 2) * cellWidth), (int) (bottom + 1.2 * j * rowHeight), (int) (top + (float) (2 * (i + 1)) * cellWidth), (int) (bottom + 1.2 * (j + 1) * rowHeight));
                // cellIndex is read as [row][column] and gives the candidate index for each cell.
                int k = cellIndex[j][i];
                // In the two draft modes, flag 5 greys a cell and flag 1 paints it green, and both
                // take precedence over the selection. These modes need k to be within
                // candidateFlags.
                if (mode != "3V3选将" && mode != "KOF选将") {
                    if (selectedIndex > 0 && k == selectedIndex - 1) {
                        fillPaint2.setColor(0xA2A23400);
                        canvas.drawRect(rect, fillPaint2);
                    }
                } else if ((Integer) state.candidateFlags.get(k) == 5 && (mode == "3V3选将" || mode == "KOF选将")) {
                    fillPaint2.setColor(0xA1808080);
                    canvas.drawRect(rect, fillPaint2);
                } else if ((Integer) state.candidateFlags.get(k) == 1 && (mode == "3V3选将" || mode == "KOF选将")) {
                    fillPaint2.setColor(0xFF00FF00);
                    canvas.drawRect(rect, fillPaint2);
                } else if (selectedIndex > 0 && k == selectedIndex - 1) {
                    fillPaint2.setColor(0xA2A23400);
                    canvas.drawRect(rect, fillPaint2);
                }
            }
        }

        canvas.drawLine(top, bottom, left, bottom, linePaint);
        canvas.drawLine(top, right, left, right, linePaint);
        canvas.drawLine(top, bottom, top, right, linePaint);
        canvas.drawLine(left, bottom, left, right, linePaint);
        // Rows are 1.2 rowHeight tall, so the dividers sit at 1.2, 2.4 and 3.6.
        canvas.drawLine(top, (float) (bottom + 1.2 * rowHeight), left, (float) (bottom + 1.2 * rowHeight), linePaint);
        canvas.drawLine(top, (float) (bottom + 2.4 * rowHeight), left, (float) (bottom + 2.4 * rowHeight), linePaint);
        canvas.drawLine(top, (float) (bottom + 3.6 * rowHeight), left, (float) (bottom + 3.6 * rowHeight), linePaint);
        canvas.drawLine(top + 2.0f * cellWidth, bottom + 0.0f * rowHeight, top + 2.0f * cellWidth, right, linePaint);
        canvas.drawLine(top + 4.0f * cellWidth, bottom + 0.0f * rowHeight, top + 4.0f * cellWidth, right, linePaint);
        canvas.drawLine(top + 6.0f * cellWidth, bottom + 0.0f * rowHeight, top + 6.0f * cellWidth, right, linePaint);
        textPaint.setColor(0xFF0000FF);

        // At most 16 names are drawn, four per row. The y value of 0.6 plus 1.2 per row is the
        // centre of each 1.2-high cell.
        for (int i = 0; i < 16 && i < state.candidateIds.size(); ++i) {
            final int heroIndex = (Integer) state.candidateIds.get(i);
            final String heroName = CardRegistry.cards[heroIndex].name;
            if (i >= 0 && i <= 3) {
                this.drawCenteredText(heroName, top + cellWidth + (float) (i * 2) * cellWidth, (float) (bottom + 0.6 * rowHeight), canvas, textPaint);
            } else if (i >= 4 && i <= 7) {
                this.drawCenteredText(heroName, top + cellWidth + (float) (2 * (i - 4)) * cellWidth, (float) (bottom + 1.8 * rowHeight), canvas, textPaint);
            } else if (i >= 8 && i <= 11) {
                this.drawCenteredText(heroName, top + cellWidth + (float) (2 * (i - 8)) * cellWidth, (float) (bottom + 3.0 * rowHeight), canvas, textPaint);
            } else {
                this.drawCenteredText(heroName, top + cellWidth + (float) (2 * (i - 12)) * cellWidth, (float) (bottom + 4.2 * rowHeight), canvas, textPaint);
            }

        }

    }

    private void drawBattleGrid(float top, float bottom, float left, float right, Canvas canvas) {
        fillPaint2.setColor(0xFFF2C286);
        canvas.drawRect(new Rect((int) top, (int) bottom, (int) left, (int) right), fillPaint2);
        // The first column is half as wide as the rest, so the width holds iColumns - 0.5 column
        // widths. For a width of 700 and iColumns 4, 2 * 700 / 7 = 200, giving 100 + 3 * 200 =
        // 700.
        float columnWidth = 2.0F * (left - top) / (float) (2 * iColumns - 1);
        // One extra row is reserved for the column titles. A height of 500 with iRows 4 gives
        // cells of 100.
        float cellHeight = (right - bottom) / (float) (iRows + 1);

        // Header row: the first column is half as wide as the others
        for (int col = 0; col < iColumns; col++) {
            float totalOffset;
            float step;
            if (col <= 0) {
                fillPaint2.setColor(0xA1808080);
                step = 0.5f;
                totalOffset = 0.0f;
            } else {
                totalOffset = columnWidth * ((float) col - 0.5f);
                step = 1.0f;
                // selectedColumn can highlight only col 1 and above. The first column is always
                // grey.
                if (col == selectedColumn) {
                    fillPaint2.setColor(0xA2A23400);
                } else {
                    fillPaint2.setColor(0xA3F2C286);
                }
            }
            float columnLeft = top + totalOffset;
            canvas.drawRect(new Rect((int) columnLeft, (int) bottom, (int) (columnLeft + step * columnWidth), (int) (bottom + cellHeight)), fillPaint2);
        }

        // The left column rows act as page selectors, and the one matching secondSelected is
        // highlighted.
        for (int row = 1; row <= iRows; row++) {
            if (row == secondSelected) {
                fillPaint2.setColor(0xA2A23400);
            } else {
                fillPaint2.setColor(0xA3F2C286);
            }
            float rowY = bottom + cellHeight * row;
            canvas.drawRect(new Rect((int) top, (int) rowY, (int) (top + columnWidth / 2.0f), (int) (rowY + cellHeight)), fillPaint2);
        }

        cells:
        for (int row = 0; row < iRows; row++) {
            for (int col = 0; col < iColumns - 1; col++) {
                // secondSelected is a 1-based page number, and each page holds iRows * (iColumns -
                // 1) candidates. With iRows 4 and iColumns 4, a page holds 12, so page 2, row 1,
                // col 0 gives 12 + 3 + 0 = 15. A secondSelected of 0 makes the index negative.
                int gridIndex = col + (iRows * (iColumns - 1) * (secondSelected - 1) + row * (iColumns - 1));
                // This leaves both loops at the end of the list. Cells after it keep the
                // background fill drawn above.
                if (gridIndex >= state.candidateIds.size()) {
                    break cells;
                }
                // A candidate with a flag above zero is greyed even when it is the selected one.
                if ((Integer) state.candidateFlags.get(gridIndex) > 0) {
                    fillPaint2.setColor(0xA1808080);
                } else if (gridIndex == selectedIndex - 1) {
                    fillPaint2.setColor(0xA2A23400);
                } else {
                    fillPaint2.setColor(0xA3F2C286);
                }

                float cellLeft = top + columnWidth * (0.5f + col);
                float cellRight = cellLeft + columnWidth;
                float cellTop = bottom + cellHeight * (row + 1);
                canvas.drawRect(new Rect((int) cellLeft, (int) cellTop, (int) cellRight, (int) (cellTop + cellHeight)), fillPaint2);
            }
        }

        Paint paint = this.linePaint;
        for (int row = 0; row <= iRows + 1; row++) {
            float lineY = bottom + cellHeight * row;
            canvas.drawLine(top, lineY, left, lineY, paint);
        }

        // col steps -1, 1, 3, and so on, and -1 is clamped to 0 to draw the left border. With
        // iColumns 4 and a width of 200, the lines fall at 0, 100, 300, 500 and 700. The last one
        // is the right edge.
        for (int col = -1; col <= 2 * iColumns; col += 2) {
            float columnOffset = columnWidth * (0.5f * (float) (col >= 0 ? col : 0));
            canvas.drawLine(top + columnOffset, bottom, top + columnOffset, right, paint);
        }

        this.textPaint.setFakeBoldText(true);
        for (int i = 0; i < iColumns; ++i) {
            float cWidth;
            if (i <= 0) {
                paint = this.textPaint;
                paint.setColor(0xFFFF0000);
                cWidth = 0.25f;
            } else {
                paint = this.textPaint;
                paint.setColor(0xFF00FF00);
                cWidth = i;
            }

            // Column i spans (i - 0.5) to (i + 0.5) widths, so i * columnWidth is its centre. The
            // half-width first column is centred at 0.25.
            this.drawCenteredText(this.columnTitles[i], top + cWidth * columnWidth, bottom + cellHeight / 2.0f, canvas, paint);
        }

        paint = this.textPaint;
        paint.setFakeBoldText(true);
        paint.setColor(0xFF000000);

        int totalCards = state.candidateIds.size();
        int stride = iRows * (iColumns - 1);

        // A row label appears only if that page has at least one candidate. With a stride of 12
        // and 20 candidates, only (1) and (2) are drawn.
        for (int row = 1; row <= iRows && stride * (row - 1) < totalCards; row++) {
            this.drawCenteredText("(" + row + ")", top + columnWidth / 4.0f, (float) (bottom + (0.5 + row) * cellHeight), canvas, this.textPaint);
        }

        paint = this.textPaint;
        paint.setFakeBoldText(false);
        paint.setColor(0xFF0000FF);
        int base = iRows * (iColumns - 1) * (secondSelected - 1);
        for (int row = 0; row < iRows; row++) {
            for (int col = 0; col < iColumns - 1; col++) {
                int index = base + (col + row * (iColumns - 1));
                if (index >= state.candidateIds.size()) {
                    // Returning here is the same as finishing, since text drawing is the last
                    // step.
                    return;
                }
                int heroIndex = (Integer) state.candidateIds.get(index);

                // A cell starts at (0.5 + col) widths and is one width wide, so (col + 1) is its
                // centre.
                this.drawCenteredText(CardRegistry.cards[heroIndex].name, top + columnWidth * (col + 1), bottom + cellHeight * (1.5f + row), canvas, this.textPaint);
            }
        }
    }

    public final Bitmap loadPortrait(int heroSlot) {
        String heroImage = state.players[heroSlot].portrait;
        String name = state.players[heroSlot].name;

        if (heroSlot == 1) {
            // Slot 1 alone is drawn with the text loader and the cardScaledWidth / cardHeight2
            // ratio.
            return this.loadTextBitmap(name, heroImage, cardWidth2, cardHeight2, cardScaledWidth / cardHeight2, portraitPaint);
        }
        return this.loadNamedBitmap(name, heroImage, cardWidth2, cardHeight2, portraitPaint);
    }

    public final void loadSlotImage(int heroSlot, int slotIndex) {
        // A slotIndex past the player's card list returns without loading anything.
        if (slotIndex >= state.players[heroSlot].cardIds.size()) {
            return;
        }

        int cardId = (Integer) state.players[heroSlot].cardIds.get(slotIndex);
        String cardImage = CardRegistry.cards[cardId].image;
        String cardName = CardRegistry.cards[cardId].name;
        if (heroSlot == 1) {
            state.players[1].cardBitmaps[slotIndex] = this.loadNamedBitmap(cardName, cardImage, cardWidth2, cardHeight2, portraitPaint);
            return;
        }
        // Any heroSlot other than 1 reads its card from players[heroSlot] but stores the bitmap in
        // players[5].
        state.players[5].cardBitmaps[slotIndex] = this.loadNamedBitmap(cardName, cardImage, cardWidth2, cardHeight2, portraitPaint);
    }

    public final void showHint(int heroIndex, String effectName, String soundName) {
        // Sound plays only when it is not blocked, act sound is on, and the game is not in the
        // background. Fast-forward also silences it unless shouldResetFight is set.
        if (!state.soundBlocked && game.actSoundOn && !game.inBackground && (game.shouldResetFight || !state.fastForward)) {
            // soundName is played only when heroIndex is above 0. Otherwise effectName is tried.
            if (soundName != "" && heroIndex > 0) {
                CardRegistry.playRandomSound(soundName, volumeRatio, volumeRatio);
            } else if (effectName != "") {
                // A death effect plays the player's own death sound instead of the shared effect.
                if (effectName == "阵亡" && heroIndex > 0) {
                    CardRegistry.playRandomSound(state.players[heroIndex].deathSound, volumeRatio, volumeRatio);
                } else {
                    CardRegistry.playEffect(cursor, effectName, volumeRatio, volumeRatio);
                }
            }
        }
    }

    public final void drawScene(Canvas canvas) {
        try {
            this.drawContent(canvas);
        } catch (Exception ex) {
            // An exception does not propagate out of drawScene, so the flag is the only trace left
            // for the caller.
            state.drawFailed = true;
            ex.printStackTrace();
        }
    }

}
