package excel.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import excel.skill.CardRegistry;
import excel.skill.GameState;
import excel.skill.Hero2;

/**
 * Surface view that draws the battle board. Seats run 1 to 8, and seat 1 is the player whose hand
 * and equipment are drawn below. Per-seat lookups (markers, link end points) only cover 1 to 8, so
 * seat numbers outside that range draw nothing.
 */
public final class BattleView extends SurfaceView implements
GestureDetector.OnGestureListener,SurfaceHolder.Callback,
View.OnTouchListener {
    public ExcelSGS game;

    //游戏状态
    public GameState state;

    //辅助变量
    public int selectedIndex;
    /**
     * Both lists hold 1-based hand positions, not card ids, because drawHandCards compares them
     * against its hand position counter.
     */
    public ArrayList selectedCards;
    public ArrayList attackTargetIds;
    public String skillName;
    public String mode;
    /**
     * Hand page selector: 0 shows hand positions 1 to 10, and any other value shows positions 11
     * and up.
     */
    public int mode2;
    public int index;



    //位图变量
    Bitmap bitmapBack;

    Bitmap bigIconBitmap;
    Bitmap squareIcon;
    Bitmap heartBitmap;
    Bitmap blackPeachBitmap;
    Bitmap defaultBitmap;
    Bitmap currentIcon;
    Bitmap background2;
    Bitmap filledStarBitmap;
    Bitmap hollowStarBitmap;
    Bitmap activeMarkBitmap;
    Bitmap secondMarkBitmap;
    Bitmap lordMarkBitmap;
    Bitmap attackBitmap;
    Bitmap bitmapRage;
    Bitmap bitmapFrameActive;
    Bitmap bitmapFrameIdle;


    //尺寸变量
    private float iconScale;
    private float iconOffset;
    float cardHeight;
    float cardWidth;
    private float cardSize;


    //画笔对象
    private Paint textPaint,	gradientPaint,  textPaint2,fillPaint2,subLabelPaint,accentPaint,linePaint;
    private Shader gradientShader;




    private Rect boardRect;
    private float boundRight,boundBottom;

    private Rect highlightRect1, highlightRect2, highlightRect3, highlightRect4;
    private Rect highlightRect5, highlightRect6, highlightRect7, highlightRect8;

    private float [] markerXs,markerYs;

    // 各座位区域的边界坐标
    private float seat1Left, seat1Top, seat1Right, seat1Bottom;
    private float seat2Left, seat2Top, seat2Right, seat2Bottom;
    private float seat3Left, seat3Top, seat3Right, seat3Bottom;
    private float seat4Left, seat4Top, seat4Right, seat4Bottom;
    private float seat5Left, seat5Top, seat5Right, seat5Bottom;
    private float seat6Left, seat6Top, seat6Right, seat6Bottom;
    private float seat7Left, seat7Top, seat7Right, seat7Bottom;
    private float seat8Left, seat8Top, seat8Right, seat8Bottom;

    private float cellWidth;
    private float rowHeight,scaleX;
    /**
     * Indexed [row][col]; each cell holds the pickedIds position shown in that cell of the 3x3
     * picking grid.
     */
    private int [][] slotGrid;





    HashMap   bitmapCache;
    AudioManager audioManager = (AudioManager) getContext().getSystemService("audio");

    /**
     * Draws the 3x3 picking grid: background, cell shading for each picked entry, grid lines, then
     * one label per entry. Only nine entries fit; later entries keep stepping right along the
     * third row.
     */
    private void drawTenLabelPanel(float left, float top, float right, float bottom, Canvas canvas)
    {
        fillPaint2.setColor(0xFFF2C286);
        canvas.drawRect(boardRect, fillPaint2);

        int cardIndex =0;

        while (cardIndex< state.pickedIds.size())
        {
            ((Integer) state.pickedIds.get(cardIndex)).intValue();
            for (int col = 0; col < 3; col++)
            {
                for (int row = 0; row < 3; row++)
                {
                    // A cell is shaded only when slotGrid maps it to the current position, so a
                    // position missing from slotGrid gets no shading.
                    if (slotGrid[row][col] != cardIndex)
                    {
                        continue;
                    }

                    // Precedence: a count above zero greys the cell even if it is selected.
                    // selectedIndex is 1-based, so 0 means nothing is selected.
                    if ((int) state.counts.get(cardIndex) > 0)
                    {
                        fillPaint2.setColor(0xA1808080);
                    }
                    else if (cardIndex+1 == selectedIndex &&selectedIndex>0)
                    {
                        fillPaint2.setColor(0xA2A23400);
                    }
                    else
                    {
                        fillPaint2.setColor(0xA3F2C286);
                    }

                    // Each cell is 3 cellWidth wide and 1.5 rowHeight tall, measured from
                    // boundRight/boundBottom. The grid lines below are measured from left/top, so
                    // the two only line up when callers pass those same values.
                    canvas.drawRect(new Rect( (int) (boundRight +cellWidth  *(col *3)), (int) (boundBottom +rowHeight * (1.5 * row)),
                            (int) (boundRight +cellWidth  * (3* (col + 1))), (int) (boundBottom +rowHeight * (1.5 * (row + 1)))), fillPaint2);
                }
            }
            cardIndex++;
        }

        canvas.drawLine(left, top, right, top, linePaint);
        canvas.drawLine(left, bottom, right, bottom, linePaint);
        canvas.drawLine(left, top, left, bottom, linePaint);
        canvas.drawLine(right, top, right, bottom, linePaint);

        canvas.drawLine(left,   (float) (top+1.5*rowHeight), right,   (float) (top+1.5*rowHeight), linePaint);
        canvas.drawLine(left,   (float) (top+3.0*rowHeight), right,  (float) (top+3.0*rowHeight), linePaint);
        canvas.drawLine(left+3*cellWidth,  top+0*rowHeight, left+3*cellWidth,   (float) (top+4.5*rowHeight), linePaint);
        canvas.drawLine(left+6*cellWidth, top+0*rowHeight,  left+6*cellWidth, (float) (top+4.5*rowHeight), linePaint);

        textPaint.setColor(0xFF0000FF);
        int textIndex = 0;

        while (textIndex < state.pickedIds.size())
        {
            int cardIdValue = (int) state.pickedIds.get(textIndex);
            String labelText;

            // Hero-picking modes take names from CardRegistry.cards; every other mode takes them
            // from CardRegistry.heroes.
            if (mode == "选择武将" || skillName == "选主公" || skillName == "选将"||mode=="选副将"||skillName=="选副将")
            {
                labelText = CardRegistry.cards[cardIdValue].name;
            }
            else
            {
                labelText = CardRegistry.heroes[cardIdValue].cardName;
            }

            // Labels go three per row, centred in their cell. For example, index 4 lands at
            // left+4.5*cellWidth and top+2.25*rowHeight, the middle of the centre cell.
            if (textIndex >= 0 && textIndex <= 2)
            {
                drawCenteredText(labelText, (float) (left+1.5*cellWidth+textIndex * 3 * cellWidth), (float) (top+0.75*rowHeight), canvas, textPaint);
            }
            else if (textIndex >= 3 && textIndex <= 5)
            {
                drawCenteredText(labelText, (float) (left+1.5*cellWidth+(textIndex-3)*3 * cellWidth), (float) (top+2.25*rowHeight), canvas, textPaint);
            }
            else
            {
                drawCenteredText(labelText, (float) (left+1.5*cellWidth+(textIndex-6)*3 * cellWidth), (float) (top+3.75*rowHeight), canvas, textPaint);
            }

            textIndex++;
        }
    }
    /**
     * Draws a suit icon and a short "rank name" label at (x, y). A cardId of 0 means no card, and
     * nothing is drawn.
     */
    private void drawCardLabel(int cardId, float x, float y, Canvas canvas, Paint paint)
    {
        if (cardId == 0)
        {
            return;
        }

        String name = CardRegistry.heroes[cardId].cardName;
        String suit = CardRegistry.heroes[cardId].seat;
        String rank = CardRegistry.heroes[cardId].context;

        if (suit == "红桃")
        {
            currentIcon = heartBitmap;
        }
        else if (suit == "黑桃")
        {
            currentIcon = blackPeachBitmap;
        }
        else if (suit == "方块")
        {
            currentIcon = squareIcon;
        }
        else
        {
            currentIcon = defaultBitmap;
        }

        canvas.drawBitmap(currentIcon, x - 25 * scaleX, y - 6 * iconOffset, null);

        if (suit == "方块" || suit == "红桃")
        {
            paint.setColor(0xFFFF0000);
        }
        else
        {
            paint.setColor(0xFF000000);
        }

        String labelText = rank +" ";
        // Names of three or more characters are cut to their first two, so a four-character name
        // shows only its first two characters.
        if(name.length()<3){labelText += name;}
        else{labelText += name.substring(0,2);}

        drawCenteredText(labelText, x + 5 * scaleX, y, canvas, paint);
    }

    /**
     * Draws a vertical column of health stars. While the intro is shown, a single large icon is
     * drawn instead.
     */
    private void drawHealth(int currentHp, int maxHp, float x, float y, Canvas canvas)
    {

        if(game.introShown)
        {
            canvas.drawBitmap(bigIconBitmap, x-10*iconScale, y-9*iconScale, null);
            return;
        }


        // At most four stars, spaced 11*iconScale apart (offsets 0, 11, 22, 33). A maxHp below 4
        // draws fewer stars.
        for (int index = 1; index < 5; index++)
        {
            if (index > maxHp)
            {
                break;
            }

            if (index <= currentHp)
            {
                canvas.drawBitmap(filledStarBitmap, x-6*iconScale, y+(index-1)*11*iconScale, null);
            }
            else
            {
                canvas.drawBitmap(hollowStarBitmap, x-6*iconScale, y+(index-1)*11*iconScale, null);
            }
        }

        if (currentHp > 0)
        {
            if (maxHp >= 5)
            {
                accentPaint.setColor(0xFFFFFF00);

                // The four stars above are already filled, so the overflow counts only the
                // remainder. For example, hp 7 shows four stars and "+3".
                if (currentHp > 5)
                {
                    String text = "+" + (currentHp - 4);
                    drawCenteredText(text, x, (float) (y+49.5*iconScale), canvas, accentPaint);
                }
                else if (currentHp == 5)
                {
                    canvas.drawBitmap(filledStarBitmap, x-6*iconScale, y+44.f*iconScale, null);
                }
                else
                {
                    canvas.drawBitmap(hollowStarBitmap, x-6*iconScale, y+44.f*iconScale, null);
                }
            }
        }
        else if(currentHp<0)
        {
            // A negative hp is printed as a number. accentPaint keeps whatever colour it was last
            // given, because only the positive branch sets it.
            drawCenteredText(""+currentHp, x, (float) (y+49.5*iconScale), canvas, accentPaint);

        }
        else
        {
            // At zero hp, the fifth slot shows a hollow star only when maxHp is exactly 5.
            if (maxHp == 5)
            {
                canvas.drawBitmap(hollowStarBitmap, x-6*iconScale, y+44*iconScale, null);
            }
        }

        // A maxHp above 5 is printed as a number over the top star.
        if (maxHp > 5)
        {
            String text = "" + maxHp;
            drawCenteredText(text, x, (float) (y+5.5*iconScale), canvas, accentPaint);
        }
    }
    private void setSlotLabel(int slotId, String labelText)
    {
        state.players[slotId].setSelectState(labelText);
    }
    /**
     * Draws one page of at most ten cards from seat 1's hand, spread across a capped width.
     * Selected cards are raised, and cards listed in attackTargetIds are greyed.
     */
    private void drawHandCards(Canvas canvas, float startX, float cardY)
    {
        int handCount = state.players[1].getCardCount();

        if (handCount == 0)
        {
            return;
        }

        float start;
        float maxCount;

        // With ten or fewer cards, page 2 draws nothing, because position 11 already exceeds the
        // hand size.
        if (mode2 == 0)
        {
            start = 1;
            maxCount = handCount;
            if (handCount > 10)
            {
                maxCount = 10;
            }
        }
        else
        {
            start = 11;
            maxCount = handCount;
            if (handCount > 10)
            {
                maxCount = handCount - 10;
            }
        }

        // The spread is capped at 289*scaleX. For example, ten cards of width 50 at scaleX 1 would
        // need 500, so they are squeezed into 289.
        float range = maxCount * cardWidth;
        if (range > 289 * scaleX)
        {
            range = 289 * scaleX;
        }

        // Spacing puts the last card's right edge at the end of the range. In the example above,
        // (289-50)/9 is about 26.6, so the cards overlap.
        float spacing = maxCount == 1 ? cardWidth : (range - cardWidth) / (maxCount - 1);

        int visibleCount = 1;
        int cardIndex = (int) start;

        // Stops at the hand size or after ten slots, whichever comes first.
        while (cardIndex <= state.players[1].getCardCount() && visibleCount <= 10)
        {
            int cardId = state.players[1].getCardAt(cardIndex);
            String color = CardRegistry.heroes[cardId].context;
            String suit = CardRegistry.heroes[cardId].seat;
            String name = CardRegistry.heroes[cardId].cardName;

            float x = startX + spacing * (visibleCount - 1);
            Bitmap cardBitmap = (Bitmap) bitmapCache.get(name);

            // A card with no cached bitmap still uses up a slot, which leaves a gap at its
            // position.
            if (cardBitmap == null)
            {
                visibleCount++;
                cardIndex++;
                continue;
            }

            boolean selected = false;
            boolean available = true;

            for (int i = 0; i < selectedCards.size(); i++)
            {
                if ((int) selectedCards.get(i) == cardIndex)
                {
                    selected = true;
                    break;
                }
            }

            // Selection takes precedence over the unavailable grey-out.
            if (!selected)
            {
                for (int i = 0; i < attackTargetIds.size(); i++)
                {
                    if ((int) attackTargetIds.get(i) == cardIndex)
                    {
                        available = false;
                        break;
                    }
                }
            }

            // Selected cards are lifted by 8*iconOffset.
            float drawY = selected ? cardY - 8 * iconOffset : cardY;

            canvas.drawBitmap(cardBitmap, x, drawY, null);

            if (suit == "红桃")
            {
                currentIcon = heartBitmap;
            }
            else if (suit == "黑桃")
            {
                currentIcon = blackPeachBitmap;
            }
            else if (suit == "方块")
            {
                currentIcon = squareIcon;
            }
            else
            {
                currentIcon = defaultBitmap;
            }

            if (suit == "红桃" || suit == "方块")
            {
                textPaint2.setColor(0xFFFF0000);
                subLabelPaint.setColor(0xFFFF0000);
            }
            else
            {
                textPaint2.setColor(0xFF000000);
                subLabelPaint.setColor(0xFF000000);
            }

            textPaint2.setTextAlign(Paint.Align.CENTER);

            if (selected)
            {
                canvas.drawBitmap(currentIcon, x + 3 * cardSize / 10 - 7 * iconScale, cardY + cardSize / 3 - cardSize / 4 - 8 * iconScale, null);
                drawCenteredText(color, (float) (x + 0.3 *  cardSize), cardY + 3 * cardSize / 4 - cardSize / 4, canvas, textPaint2);
                canvas.drawBitmap(bitmapBack, x +  50 * iconScale / 4, seat1Top - 18 * iconScale, null);
            }
            else
            {
                canvas.drawBitmap(currentIcon, x + 3 * cardSize / 10 - 7 * iconScale, cardY + cardSize / 3 - 8 * iconScale, null);
                drawCenteredText(color, (float) (x + 0.3 *  cardSize), cardY + 3 * cardSize / 4, canvas, textPaint2);

                if (!selected && !available)
                {
                    fillPaint2.setColor(0xA1808080);
                    canvas.drawRect(new Rect((int) x, (int) drawY, (int) (x + cardWidth), (int) (drawY + cardHeight)), fillPaint2);
                }
            }

            visibleCount++;
            cardIndex++;
        }
    }

    /**
     * Draws a seat-1 card. Its equipList entry 1 greys it, and its frame is the active one only
     * when seat 1's level matches that card's eventList entry.
     */
    private void drawSeatCard(Canvas canvas, Bitmap cardBitmap,int seatIndex, float x, float y, float width, float height)
    {
        boolean equipped = (int) state.players[1].equipList.get(seatIndex) == 1;
        boolean current = state.players[1].level == (int) state.players[1].eventList.get(seatIndex);

        canvas.drawBitmap(cardBitmap, x, y, null);

        if (equipped)
        {
            fillPaint2.setColor(0xA1808080);
            canvas.drawRect(new Rect((int) x, (int) y, (int) (x + width), (int) (y + height)), fillPaint2);
        }

        if (!current)
        {
            canvas.drawBitmap(bitmapFrameIdle, x, y, null);
        }
        else
        {
            canvas.drawBitmap(bitmapFrameActive, x, y, null);
        }
    }


    /**
     * Draws the highlight or status marker for a unit. Precedence is highlight, then priority 1
     * (only during phase 1 and not waiting), then priority 2, then the active-seat mark. Seat 1
     * draws its marks at a fixed point; other seats use markerXs/markerYs, which must have at
     * least nine entries.
     */
    private void drawUnitMarker(Canvas canvas,Hero2 unit)
    {
        if (unit.seat == 1)
        {
            if (unit.highlighted)
            {
                fillPaint2.setColor(0xA1808080);
                canvas.drawRect(highlightRect1, fillPaint2);
            }
            else if (unit.priority != -1 || state.phase != 1 || state.waiting)
            {
                // Seat 1 gets no idle marker for priority -1, unlike the other seats.
                if (unit.priority == 1 && state.phase == 1 && !state.waiting)
                {
                    canvas.drawBitmap(activeMarkBitmap, seat2Left, seat1Top, null);
                }
                else if (unit.priority == 2)
                {
                    canvas.drawBitmap(secondMarkBitmap, seat2Left, seat1Top, null);
                }
                else if (unit.seat == state.activeSeat)
                {
                    canvas.drawBitmap(lordMarkBitmap, seat2Left, seat1Top, null);
                }
            }
        }
        else
        {
            if (unit.highlighted)
            {
                fillPaint2.setColor(0xA1808080);
                switch (unit.seat)
                {
                    case 1: canvas.drawRect(highlightRect1, fillPaint2); break;
                    case 2: canvas.drawRect(highlightRect2, fillPaint2); break;
                    case 3: canvas.drawRect(highlightRect3, fillPaint2); break;
                    case 4: canvas.drawRect(highlightRect4, fillPaint2); break;
                    case 5: canvas.drawRect(highlightRect5, fillPaint2); break;
                    case 6: canvas.drawRect(highlightRect6, fillPaint2); break;
                    case 7: canvas.drawRect(highlightRect7, fillPaint2); break;
                    case 8: canvas.drawRect(highlightRect8, fillPaint2); break;
                }
            }
            else if (unit.priority == -1 && state.phase == 1 && !state.waiting)
            {
                // Other seats show the idle frame for priority -1, but only during phase 1 and not
                // while waiting.
                canvas.drawBitmap(bitmapFrameIdle, markerXs[unit.seat], markerYs[unit.seat], null);
            }
            else if (unit.priority == 1 && state.phase == 1 && !state.waiting)
            {
                canvas.drawBitmap(attackBitmap, markerXs[unit.seat], markerYs[unit.seat], null);
            }
            else if (unit.priority == 2)
            {
                canvas.drawBitmap(bitmapRage, markerXs[unit.seat], markerYs[unit.seat], null);
            }
            else if (unit.seat == state.activeSeat)
            {
                canvas.drawBitmap(bitmapFrameActive, markerXs[unit.seat], markerYs[unit.seat], null);
            }
        }
    }
    /**
     * Draws a gradient line between the centres of two seats. Either seat outside 1 to 8 draws
     * nothing.
     */
    private void drawSlotLink(Canvas canvas,String skillName, int slotA, int slotB)
    {
        float startX, startY, endX, endY;

        switch (slotA)
        {
            case 1:
                startX = (seat1Left + seat1Right) / 2;
                startY = (seat1Top + seat1Bottom) / 2;
                break;
            case 2:
                startX = (seat2Left + seat2Right) / 2;
                startY = (seat2Top + seat2Bottom) / 2;
                break;
            case 3:
                startX = (seat3Left + seat3Right) / 2;
                startY = (seat3Top + seat3Bottom) / 2;
                break;
            case 4:
                startX = (seat4Left + seat4Right) / 2;
                startY = (seat4Top + seat4Bottom) / 2;
                break;
            case 5:
                startX = (seat5Left + seat5Right) / 2;
                startY = (seat5Top + seat5Bottom) / 2;
                break;
            case 6:
                startX = (seat6Left + seat6Right) / 2;
                startY = (seat6Top + seat6Bottom) / 2;
                break;
            case 7:
                startX = (seat7Left + seat7Right) / 2;
                startY = (seat7Top + seat7Bottom) / 2;
                break;
            case 8:
                startX = (seat8Left + seat8Right) / 2;
                startY = (seat8Top + seat8Bottom) / 2;
                break;
            default:
                return;
        }

        switch (slotB)
        {
            case 1:
                endX = (seat1Left + seat1Right) / 2;
                endY = (seat1Top + seat1Bottom) / 2;
                break;
            case 2:
                endX = (seat2Left + seat2Right) / 2;
                endY = (seat2Top + seat2Bottom) / 2;
                break;
            case 3:
                endX = (seat3Left + seat3Right) / 2;
                endY = (seat3Top + seat3Bottom) / 2;
                break;
            case 4:
                endX = (seat4Left + seat4Right) / 2;
                endY = (seat4Top + seat4Bottom) / 2;
                break;
            case 5:
                endX = (seat5Left + seat5Right) / 2;
                endY = (seat5Top + seat5Bottom) / 2;
                break;
            case 6:
                endX = (seat6Left + seat6Right) / 2;
                endY = (seat6Top + seat6Bottom) / 2;
                break;
            case 7:
                endX = (seat7Left + seat7Right) / 2;
                endY = (seat7Top + seat7Bottom) / 2;
                break;
            case 8:
                endX = (seat8Left + seat8Right) / 2;
                endY = (seat8Top + seat8Bottom) / 2;
                break;
            default:
                return;
        }

        // Red shades for the listed attacking skills, pink for the healing ones, and yellow for
        // all others.
        if (skillName == "杀" || skillName == "决斗" || skillName == "火攻" || skillName == "借刀"||skillName == "南蛮入侵"|| skillName == "万箭齐发"
                || skillName == "离间" || skillName == "刚烈" || skillName == "流离" || skillName == "天香"||skillName == "反间"|| skillName == "乱武"
                || skillName == "雷击" || skillName == "激将")
        {
            gradientShader = new LinearGradient(startX, startY, endX, endY, 0xFFFF0000, 0xFF960000, Shader.TileMode.REPEAT);
        }
        else if (skillName == "桃园"||skillName == "青囊"||skillName == "桃")
        {
            gradientShader = new LinearGradient(startX, startY, endX, endY, 0xFFFF0099,  0xFFFF99FF, Shader.TileMode.REPEAT);

        }
        else
        {
            gradientShader = new LinearGradient(startX, startY, endX, endY, 0xFFFFFF00, 0xFFFFFFCC, Shader.TileMode.REPEAT);
        }

        gradientPaint.setShader(gradientShader);
        canvas.drawLine(startX, startY, endX, endY, gradientPaint);
    }
    /**
     * Draws skill links out of firstTarget. Nothing is drawn when firstTarget or action is 0, or
     * when skillName is empty.
     */
    private void drawLinks(Canvas canvas,String skillName, int firstTarget, int action, int secondarySlot)
    {
        if (firstTarget == 0 || action == 0 || skillName == "")
        {
            return;
        }

        if (action < 9)
        {
            drawSlotLink(canvas,skillName, firstTarget, action);
        }
        else if (action == 9)
        {
            // Action 9 links firstTarget to every seat 1 to 8 that is not highlighted.
            for (int slot = 1; slot <= 8; slot++)
            {
                if (!state.players[slot].highlighted)
                {
                    drawSlotLink(canvas,skillName, firstTarget, slot);
                }
            }
        }
        else if (action > 9)
        {
            // Larger actions pack up to four target seats as digits. For example, 12340 gives
            // seats 1, 2, 3 and 4. A digit of 0 or 9 is skipped, as is a leading value above 9.
            int first = action / 10000;
            int remainder = action % 10000;
            if (first > 0 && first < 9)
            {
                drawSlotLink(canvas,skillName, firstTarget, first);
            }

            int second = remainder / 1000;
            remainder = remainder % 1000;
            if (second > 0 && second < 9)
            {
                drawSlotLink(canvas,skillName, firstTarget, second);
            }

            int third = remainder / 100;
            // From here on, action holds the last two digits. For example, 20305 leaves 5.
            action = remainder % 100;
            if (third > 0 && third < 9)
            {
                drawSlotLink(canvas,skillName, firstTarget, third);
            }

            int fourth = action / 10;
            if (fourth > 0 && fourth < 9)
            {
                drawSlotLink(canvas,skillName, firstTarget, fourth);
            }
        }

        // Adds a second link from action to secondarySlot. This happens for a single-seat action,
        // or for a packed action whose last two digits are 01 to 08.
        if (action > 0 && action < 9)
        {
            if (secondarySlot > 0 && secondarySlot < 9)
            {
                drawSlotLink(canvas,skillName, action, secondarySlot);
            }
        }
    }

}
