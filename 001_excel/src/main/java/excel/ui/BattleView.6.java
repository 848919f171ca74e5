package excel.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;

import excel.skill.BattleManager;
import excel.skill.Card;
import excel.skill.GameState;
import excel.skill.Hero2;

/**
 * Draws the battle table on a SurfaceView and takes gestures and touches through the three
 * listener interfaces it implements.
 */
public final class BattleView extends SurfaceView implements GestureDetector.OnGestureListener, SurfaceHolder.Callback, View.OnTouchListener
{
    public boolean animating;
    public boolean selecting;
    public boolean aiPending;
    public boolean usedThisTurn;
    public ArrayList attackTargetIds;
    public ArrayList cardsDiscarded;
    public ArrayList selectedIds;
    public Hero2 human;
    public String skillName;
    public String message;
    public int selectedIndex;
    public int turn;
    /**
     * Hero index of the first pick in selectCharacter; 0 means none.
     */
    public int firstSelected;
    public int cursor;
    public GameState state;
    public BattleManager controller;
    public ExcelSGS game;
    Bitmap background;
    Bitmap bitmapFrame;
    Bitmap bitmapPanel;
    Bitmap bitmapRage;
    Bitmap bitmapWind;
    Bitmap bitmapFog;
    Bitmap bitmapWise;
    Bitmap fortuneIcon;
    Bitmap attackBitmap;
    float dragX;
    GestureDetector gestureDetector;
    public int spinAngle;
    Bitmap bitmapPlayerFrame;
    Bitmap actionIcons;
    Bitmap cardBack;
    Bitmap bitmapBack;
    Bitmap bitmapMarkB;
    Bitmap bitmapMarkC;
    Bitmap slot1Marker;
    Bitmap bitmapIcon;
    Bitmap slot3TopMarker;
    Bitmap slot3BottomMarker;
    Bitmap slot2BottomMarker;
    Bitmap slot3Marker;
    Bitmap slot2Marker;
    Bitmap bitmapLordBadge;
    Bitmap bitmapLoyalBadge;
    Bitmap bitmapTraitorBadge;
    Bitmap bitmapRebelBadge;
    Bitmap bitmapUnknownBadge;
    AudioManager audioManager = (AudioManager) getContext().getSystemService("audio");
    private Paint boldTextPaint;
    private Paint textPaint;
    private Paint dazePaint;
    private Paint paintRageCount;
    private Paint paintStatusMark;
    private Paint borderPaint;
    private Paint paintRepairText;
    private String promptText;
    public boolean animFrameReady;
    private Paint paintNumber;
    private Paint fillPaint2;
    private Paint accentPaint;
    private Paint linePaint;
    private Paint labelPaint2;
    private float seat1Y;
    private float cardLeftX;
    private float seat2Top;
    private float seat2X;
    private float seat2Y;
    private float seat3Top;
    private float seat3X;
    private float seat3Y;
    private float seat4Top;
    private float seat4X;
    private float seat4Y;
    private float seat5Top;
    private float seat5X;
    private float seat5Y;
    private float seat6Top;
    private float seat6X;
    private float seat6Y;
    private float seat7Top;
    private float seat7X;
    private float seat7Y;
    private float bottomY;
    private float textOffset;
    private float scaleY;
    private float scaleX;
    private float iconScale;
    private float labelScale;
    private float baseX;
    private float cardTopY;
    private float seat1X;
    private float seat8Top;
    private float seat8X;
    private float seat8Y;
    private float rightPanelWidth;
    private float slot1MarkerX;
    private float slot3MarkerX;
    private float slot2MarkerX;
    private float markerTopY;
    private float markerBottomY;
    private float markerHeight;
    float volumeRatio = volume / maxVolume;
    public boolean touchEnabled;
    private int secondSelected;
    public int phase;
    public int[] ids;
    public float offsetX;
    public boolean selectionValid;

    private void drawCharacter(Hero2 hero, float left, float top, float right, float bottom, Canvas canvas) {
        canvas.drawBitmap(cardBack, cardLeftX, cardTopY, null);
        // markerFirst decides layering. Drawn here, the unit marker sits under the hand cards and
        // the frame bitmap. Otherwise it is drawn after drawHandCards, on top of them.
        if(hero.markerFirst) {
            if(hero.avatar!=null) {
                // With altArt on, only index 0 keeps its avatar; every other hero shows its
                // portrait.
                if(game.altArt&& hero.index!=0)
                    canvas.drawBitmap(hero.portrait, cardLeftX, cardTopY, null);
                else
                    canvas.drawBitmap(hero.avatar, cardLeftX, cardTopY, null);
                drawPortrait(hero, canvas);
                canvas.drawRoundRect(new RectF(cardLeftX, top+40* iconScale, right, bottom),1,1, borderPaint);

            }
            drawUnitMarker(canvas,hero);
        }
        else {
            if(hero.avatar!=null) {
                if(game.altArt&&hero.index!=0)
                    canvas.drawBitmap(hero.portrait, cardLeftX, cardTopY, null);
                else
                    canvas.drawBitmap(hero.avatar, cardLeftX, cardTopY, null);
                drawPortrait(hero,canvas);
                canvas.drawRoundRect(new RectF(cardLeftX, top+40* iconScale, right, bottom),1,1, borderPaint);

            }

        }
        if(hero.acted) {
            drawCenteredText("已行动", left + 18 * labelScale, top + 1 * labelScale, canvas, boldTextPaint);
        }

        if(game.textMode){
            float d=bottomY-25* iconScale;
            // linePaint is shared, so the width 2 used for the outer box is set back to 1 before
            // the inner rules.
            linePaint.setStrokeWidth(2);
            canvas.drawLine(left, top-6* iconScale, right, top-6* iconScale, linePaint);
            canvas.drawLine(left, bottom, right, bottom, linePaint);
            canvas.drawLine(left, top-6* iconScale, left, bottom, linePaint);
            canvas.drawLine(right, top-6* iconScale, right, bottom, linePaint);
            canvas.drawLine(seat8X, top-6* iconScale, seat8X, bottom, linePaint);
            canvas.drawLine(cardLeftX, top-6* iconScale, cardLeftX, bottom, linePaint);
            linePaint.setStrokeWidth(1);
            canvas.drawLine(left, d-20* iconScale, seat8X, d-20* iconScale, linePaint);
            canvas.drawLine(left, d-38* iconScale, seat8X, d-38* iconScale, linePaint);
            canvas.drawLine(left, d-2* iconScale, seat8X, d-2* iconScale, linePaint);
        }

        // Only the color of the shared fillPaint2 changes here. Later fills in this method set
        // their own color before drawing.
        if (!touchEnabled&&!game.textMode) {
            fillPaint2.setColor(0x61000000);
        }

        drawHandCards(canvas, baseX+93*scaleX, bottomY-75*scaleY);

        int maxHp=hero.maxHp,hp=hero.hp;

        accentPaint.setColor(Color.BLACK);
        accentPaint.setFakeBoldText(false);

        if(!hero.markerFirst) drawUnitMarker(canvas,hero);

        if(!game.textMode)
            canvas.drawBitmap(bitmapFrame,cardLeftX-8* iconScale, top-10* iconScale,null);


        // A code above 0 means the slot is occupied. An empty slot still passes null, so its
        // marker is drawn.
        if (hero.cardSlots[0].code>0) {
            drawCardSlot(hero.cardSlots[0], slot1Marker,1, slot1MarkerX, markerTopY, slot1MarkerX+25* iconScale, markerTopY +2*markerHeight, canvas);
        } else {
            drawCardSlot(null, slot1Marker,1, slot1MarkerX, markerTopY, slot1MarkerX+25* iconScale, markerTopY +2*markerHeight, canvas);
        }

        // Slots 1 and 4 share the second column, and slots 2 and 3 share the third. When both of a
        // pair are occupied, each gets half height, style 2 on top and style 3 below. Otherwise
        // the first of the pair fills 2*markerHeight with style 1. The second of a pair is never
        // drawn while the first is empty.
        if (hero.cardSlots[1].code > 0) {
            if (hero.cardSlots[4].code > 0) {
                drawCardSlot(hero.cardSlots[1], bitmapIcon,2, slot2MarkerX, markerTopY, slot2MarkerX+25* iconScale, markerTopY + markerHeight, canvas);
                drawCardSlot(hero.cardSlots[4], slot2BottomMarker,3, slot2MarkerX, markerBottomY, slot2MarkerX+25* iconScale, markerBottomY + markerHeight, canvas);
            }
            else {
                drawCardSlot(hero.cardSlots[1], slot2Marker,1, slot2MarkerX, markerTopY, slot2MarkerX+25* iconScale, markerTopY +2*markerHeight, canvas);
            }
        } else {
            drawCardSlot(null, slot2Marker,1, slot2MarkerX, markerTopY, slot2MarkerX+25* iconScale, markerTopY +2*markerHeight, canvas);
        }

        if (hero.cardSlots[2].code > 0) {
            if (hero.cardSlots[3].code > 0) {
                drawCardSlot(hero.cardSlots[2], slot3TopMarker,2, slot3MarkerX, markerTopY, slot3MarkerX+25* iconScale, markerTopY + markerHeight, canvas);
                drawCardSlot(hero.cardSlots[3], slot3BottomMarker,3, slot3MarkerX, markerBottomY, slot3MarkerX+25* iconScale, markerBottomY + markerHeight, canvas);
            }
            else {
                drawCardSlot(hero.cardSlots[2], slot3Marker,1, slot3MarkerX, markerTopY, slot3MarkerX+25* iconScale, markerTopY +2*markerHeight, canvas);
            }
        } else {
            drawCardSlot(null, slot3Marker,1, slot3MarkerX, markerTopY, slot3MarkerX+25* iconScale, markerTopY +2*markerHeight, canvas);
        }

        if(game.textMode)
            drawCenteredText(hero.getCardCount()+"", right - 9* iconScale, (float)(bottom - 9.5* iconScale), canvas, paintNumber);

        if(state.fortuneCount>0)
            canvas.drawBitmap(fortuneIcon,baseX+352*scaleX,markerTopY,null);
        // Two glyph columns, at +22 and +70 iconScale. Each has rows 10*iconScale apart, from
        // top+5 to top+35.
        if(hero.attackUses>0)
            drawCenteredText("乐",left+382*scaleX+22* iconScale, top+5* iconScale,canvas,boldTextPaint);
        if(hero.lightningSlot>0)
            drawCenteredText("闪",left+382*scaleX+22* iconScale, top+15* iconScale,canvas,boldTextPaint);
        if(hero.breakSlot>0)
            drawCenteredText("断",left+382*scaleX+22* iconScale, top+25* iconScale,canvas,boldTextPaint);
        if(hero.attacked)
            drawCenteredText("毒",left+382*scaleX+22* iconScale, top+35* iconScale,canvas,boldTextPaint);

        if(hero.silenced)
            drawCenteredText("麻",left+382*scaleX+70* iconScale, top+5* iconScale,canvas,boldTextPaint);
        if(hero.bound)
            drawCenteredText("禁",left+382*scaleX+70* iconScale, top+15* iconScale,canvas,boldTextPaint);
        if(hero.immune)
            drawCenteredText("连",left+382*scaleX+70* iconScale, top+25* iconScale,canvas,boldTextPaint);
        if(hero.armorBroken)
            drawCenteredText("翻",left+382*scaleX+70* iconScale, top+35* iconScale,canvas,boldTextPaint);

        // This row splits the width to the right of left+382*scaleX into fifths. With scaleX 1,
        // left 0 and right 482 the span is 100, so positions 1 to 4 fall at x 402, 422, 442 and
        // 462.
        if(hero.shield>0)
            drawCenteredText("梦("+hero.shield+")",left+382*scaleX+2*(right-left-382*scaleX)/5,top,canvas,dazePaint);

        if(hero.rageMarks>0)
            drawCenteredText("暴("+hero.rageMarks+")",left+382*scaleX+3*(right-left-382*scaleX)/5,top,canvas,paintRageCount);
        if(hero.pendingDamage>0)
            drawCenteredText("风",left+382*scaleX+4*(right-left-382*scaleX)/5,top,canvas,paintStatusMark);
        if(hero.bleedCount>0)
            drawCenteredText("雾",left+382*scaleX+1*(right-left-382*scaleX)/5,top,canvas,paintStatusMark);
        // Uses the fourth position, the same one as the pendingDamage glyph above, so both draw at
        // the same spot.
        if(hero.delayed&&hero.delayedUsed)
            drawCenteredText("智",left+382*scaleX+4*(right-left-382*scaleX)/5,top,canvas,paintRageCount);
        if(hero.locked2>0)
            drawCenteredText("笔",left+386*scaleX,top,canvas,paintStatusMark);
        if(hero.distanceMod>0)
            drawCenteredText("咒",right-4* iconScale,top,canvas,paintStatusMark);
        if(hero.assassinCard>0)
            drawCenteredText("伏",right-8* iconScale,top,canvas,paintStatusMark);

        // Same value as d in text mode. Badges for codes 28 to 31 stack upward in rows of
        // 18*iconScale: with iconScale 1 they sit at s3-54, s3-36, s3-18 and s3.
        float s3=bottomY-25* iconScale;
        drawSlotBadge(hero,canvas,28,hero.weaponSlot,left,s3-18*3* iconScale);
        // The mount tint covers the same rect as the weapon badge row (code 28). It is drawn after
        // that badge, so it lies over the badge and its text. A mount count other than 1 or 2 adds
        // no tint.
        if(hero.weaponSlot>0&&hero.mountSlot.code>0){
            Rect j;
            if(game.textMode)
                j=(new Rect((int)(left+0*scaleX),(int)(s3-18*3* iconScale),(int)(left+90* iconScale),(int)(s3-18*2* iconScale)));
            else
                j=(new Rect((int)(left+8*scaleX),(int)(s3-18*3* iconScale),(int)(left+88*scaleX),(int)(s3-18*2* iconScale)));
            if(hero.mountSlot.count==2){
                fillPaint2.setColor(-1582432256);
                canvas.drawRect(j,fillPaint2);
            }
            else if(hero.mountSlot.count==1){
                fillPaint2.setColor(-1577101303);
                canvas.drawRect(j,fillPaint2);
            }
        }
        drawSlotBadge(hero,canvas,29,hero.armorSlot,left,s3-18*2* iconScale);
        drawSlotBadge(hero,canvas,30,hero.armor,left,s3-18* iconScale);
        drawSlotBadge(hero,canvas,31,hero.accessoryBonus,left,s3);

        drawHealth(hp,maxHp, right-9* iconScale, top+25* iconScale,canvas);
        if(hero.label!="") {
            if(hero.label=="主公")
                canvas.drawBitmap(bitmapLordBadge, right - 18 * iconScale, top,null);
            else if(hero.label=="内奸")
                canvas.drawBitmap(bitmapTraitorBadge,  right - 18 * iconScale, top,null);
            else if(hero.label=="忠臣")
                canvas.drawBitmap(bitmapLoyalBadge,  right - 18 * iconScale, top,null);
            else if(hero.label=="反贼")
                canvas.drawBitmap(bitmapRebelBadge,  right - 18 * iconScale, top,null);
        }
        else
            canvas.drawBitmap(bitmapUnknownBadge, right - 18 *iconScale, top,null);

        drawStatPair(hp, maxHp, right - 9 * iconScale, top + 25 * iconScale, canvas);

        if (hero.drawCount > 0) {
            drawCenteredText("重整中(余" + hero.drawCount + "回合)", (right + left) / 2, (top + bottom) / 2, canvas, paintRepairText);
        }
        boolean discardPending = hero.discardPending;
    }

    /**
     * Draws seat-based art only for heroes with index above 0 and a small avatar. Without altArt,
     * the small avatar is offset (-55, -60)*iconScale from the seat point. With altArt, the card
     * frame goes 45*iconScale left of the seat X at that seat's top, and seat 1 uses cardTopY.
     * Seats outside 1 to 8, or a null cardFrame under altArt, draw nothing.
     */
    private void drawPortrait(Hero2 hero, Canvas canvas){
        int seat = hero.seat;
        if(hero.index>0 && hero.avatarSmall != null) {
            if (!game.altArt) {
                switch (seat) {
                    case 1:
                        canvas.drawBitmap(hero.avatarSmall, seat1X - 55* iconScale, seat1Y - 60* iconScale,null);
                        return;
                    case 2:
                        canvas.drawBitmap(hero.avatarSmall, seat2X - 55* iconScale, seat2Y - 60* iconScale,null);
                        return;
                    case 3:
                        canvas.drawBitmap(hero.avatarSmall, seat3X - 55* iconScale, seat3Y - 60* iconScale,null);
                        return;
                    case 4:
                        canvas.drawBitmap(hero.avatarSmall, seat4X - 55* iconScale, seat4Y - 60* iconScale,null);
                        return;
                    case 5:
                        canvas.drawBitmap(hero.avatarSmall, seat5X - 55* iconScale, seat5Y - 60* iconScale,null);
                        return;
                    case 6:
                        canvas.drawBitmap(hero.avatarSmall, seat6X - 55* iconScale, seat6Y - 60* iconScale,null);
                        return;
                    case 7:
                        canvas.drawBitmap(hero.avatarSmall, seat7X - 55* iconScale, seat7Y - 60* iconScale,null);
                        return;
                    case 8:
                        canvas.drawBitmap(hero.avatarSmall, seat8X - 55* iconScale, seat8Y - 60* iconScale,null);
                        return;
                    default:
                        break;
                }
            }
            else if (hero.cardFrame != null) {
                switch (seat){
                    case 1:
                        canvas.drawBitmap(hero.cardFrame, seat1X - 45* iconScale, cardTopY,null);
                        return;
                    case 2:
                        canvas.drawBitmap(hero.cardFrame, seat2X - 45* iconScale, seat2Top ,null);
                        return;
                    case 3:
                        canvas.drawBitmap(hero.cardFrame, seat3X - 45* iconScale, seat3Top ,null);
                        return;
                    case 4:
                        canvas.drawBitmap(hero.cardFrame, seat4X - 45* iconScale, seat4Top ,null);
                        return;
                    case 5:
                        canvas.drawBitmap(hero.cardFrame, seat5X - 45* iconScale, seat5Top ,null);
                        return;
                    case 6:
                        canvas.drawBitmap(hero.cardFrame, seat6X - 45* iconScale, seat6Top ,null);
                        return;
                    case 7:
                        canvas.drawBitmap(hero.cardFrame, seat7X - 45* iconScale, seat7Top ,null);
                        return;
                    case 8:
                        canvas.drawBitmap(hero.cardFrame, seat8X - 45* iconScale, seat8Top ,null);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Draws one equipment badge row. A count of 0 draws nothing at all, not even a highlight.
     */
    private void drawSlotBadge(Hero2 hero, Canvas canvas, int code, int count, float left, float top) {
        if (count == 0) {
            return;
        }
        boolean selected = false;
        // Each list holds Integer codes that are unboxed here, so a null or non-Integer entry
        // throws.
        for (int i = 0; i < selectedIds.size(); i++) {
            if ((Integer) selectedIds.get(i) == code) {
                selected = true;
                break;
            }
        }
        boolean attacked = false;
        for (int i = 0; i < attackTargetIds.size(); i++) {
            if ((Integer) attackTargetIds.get(i) == code) {
                attacked = true;
                break;
            }
        }
        boolean discarded = false;
        for (int i = 0; i < cardsDiscarded.size(); i++) {
            if ((Integer) cardsDiscarded.get(i) == code) {
                discarded = true;
                break;
            }
        }

        Rect j;
        if (game.textMode)
            j = (new Rect((int) (left + 0 * scaleX), (int) top, (int) (left + 90 * iconScale), (int) (top + 18 * scaleY)));
        else
            j = (new Rect((int) (left + 8 * scaleX), (int) top, (int) (left + 88 * scaleX), (int) (top + 18 * scaleY)));

        // attack targets take precedence over selections, which take precedence over discards
        if (attacked) {
            fillPaint2.setColor(-1585414016);
            canvas.drawRect(j, fillPaint2);
        } else if (selected) {
            fillPaint2.setColor(-1566428160);
            canvas.drawRect(j, fillPaint2);
        } else if (discarded) {
            fillPaint2.setColor(-1544371578);
            canvas.drawRect(j, fillPaint2);
        }
        // Outside text mode, the card x is the absolute 12*scaleX, not an offset from left.
        if (game.textMode)
            drawCard(hero, canvas, code, count, left, top);
        else
            drawCard(hero, canvas, code, count, 12 * scaleX, top);
    }

    /**
     * Toggles heroes in two pick slots, firstSelected and secondSelected, where 0 means empty.
     * Tapping a picked hero clears its slot. A third pick is refused, and selectionValid is
     * recomputed for the pair already held. Because 0 marks an empty slot, a selectedIndex of 0
     * lands in the first branch and is never added.
     */
    private void selectCharacter(String skill){
        String slot1 = "";
        if (firstSelected == selectedIndex){
            firstSelected = 0;
            markAvailable(selectedIndex);
        } else if (secondSelected == selectedIndex){
            secondSelected = 0;
            markAvailable(selectedIndex);
        } else {
            // Both slots are full. The message reports the limit, but the pair already held can
            // still count as valid for the two named skills.
            if (firstSelected > 0 && secondSelected > 0) {
                message = skillName + "最多只能选择两名角色！";
                if (skill == "甘露" && human.canAttackWith(state.heroes[firstSelected],
                        state.heroes[secondSelected])) {
                    selectionValid = true;
                    return;
                }
                if (skill == "安恤" && Hero2.differsInHealth(state.heroes[firstSelected],
                        state.heroes[secondSelected])) {
                    selectionValid = true;
                    return;
                }
                selectionValid = false;
                return;
            }
            // The pick goes into firstSelected whenever that slot is free. So after the first pick
            // is cleared, the next one refills it while secondSelected keeps its hero.
            assignRole(selectedIndex, skillName);
            if(firstSelected==0)
                firstSelected = selectedIndex;
            else
                secondSelected = selectedIndex;
        }

        if (firstSelected <= 0 && secondSelected <= 0) {
            selectionValid = false;
            message = skillName;
            return;
        }
        if (firstSelected > 0 && secondSelected > 0) {
            String name1 = state.heroes[firstSelected].name;
            String name2 = state.heroes[secondSelected].name;
            message = skillName + "=>" + name1 + "," +  name2;
            if (skill == "甘露" && human.canAttackWith(state.heroes[firstSelected], state.heroes[secondSelected])) {
                selectionValid = true;
                return;
            }
            if (skill == "安恤" && Hero2.differsInHealth(state.heroes[firstSelected], state.heroes[secondSelected])) {
                selectionValid = true;
                return;
            }
            message += "<不可>";
            selectionValid = false;
            return;
        }
        // Exactly one slot is set here. Whichever it is supplies the name, and the selection stays
        // invalid until a second hero is chosen.
        if(firstSelected>0)
            slot1 = state.heroes[firstSelected].name;
        if(secondSelected>0)
            slot1 = state.heroes[secondSelected].name;
        message = skillName +"=>" + slot1 + " & ？";
        selectionValid = false;
    }

    private static void drawCenteredText(String text, float x, float y, Canvas canvas, Paint textPaint) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Centers the text vertically on y. Ascent is negative, so with ascent -20 and descent 5
        // the baseline is y + 12.5 - 5 = y + 7.5, and the glyphs span y - 12.5 to y + 12.5.
        // Horizontal placement follows the paint's own alignment.
        float baseline = y + (metrics.descent - metrics.ascent) / 2 - metrics.descent;
        canvas.drawText(text, x, baseline, textPaint);
    }

    /**
     * Recomputes the count flag of one of the human's five card slots, numbered 1 to 5 for
     * cardSlots[0] to [4]. Effects containing 弃牌, or equal to the three names listed, leave every
     * slot untouched.
     */
    private void updateSlotState(String effectName, int slot) {
        Card card;
        if (effectName.indexOf("弃牌") >= 0 ||
                effectName == "被刚烈" ||
                effectName == "玉玺丢失" ||
                effectName == "贯石斧") {
            return;
        }
        switch (slot) {
            case 1:
                card = human.cardSlots[0];
                break;
            case 2:
                card = human.cardSlots[1];
                break;
            case 3:
                card = human.cardSlots[2];
                break;
            case 4:
                card = human.cardSlots[3];
                break;
            case 5:
                card = human.cardSlots[4];
                break;

            default:
                return;
        }
        // Only an occupied slot of a living human changes. A count of 2 is kept as it is. Any
        // other count becomes 1 when isSkillUsable returns 1, and 0 for any other result.
        if (card.code != 0 && human.alive && card.count != 2) {
            if (isSkillUsable(effectName, card.name) == 1) {
                card.count = 1;
            } else {
                card.count = 0;
            }
        }
    }

    /**
     * In text mode the button is three nested rounded rects, each inset 1 pixel from the last: an
     * outer ring, a white 1-pixel border, then the fill chosen by colorOverlay. Otherwise the
     * bitmap is drawn at left, top at its own size, not scaled to the rect.
     */
    private void drawButton(String text, Bitmap background, boolean colorOverlay, float left, float top, float right, float bottom, Canvas canvas) {
        if(game.textMode) {
            fillPaint2.setColor(Color.rgb(153,0,0));
            canvas.drawRoundRect(new RectF(left, top, right, bottom),4,4,fillPaint2);
            fillPaint2.setColor(Color.WHITE);
            canvas.drawRoundRect(new RectF(left+1, top+1, right-1, bottom-1),4,4,fillPaint2);
            if(colorOverlay) {
                fillPaint2.setColor(-259773696);
            }
            else {
                fillPaint2.setColor(-1585414016);
            }
            canvas.drawRoundRect(new RectF(left+2, top+2, right-2, bottom-2),4,4,fillPaint2);
        }
        else
            canvas.drawBitmap(background, left, top,null);
        // Text sits at the rect's center, moved down by textOffset/4 + 2.
        canvas.drawText(text, (right+left)/2, (bottom+top)/2+textOffset/4+2, labelPaint2);
    }

    /**
     * The capturing flag makes a second call during a capture return at once with a prompt instead
     * of starting another capture.
     */
    private void takeScreenshot(boolean isCurrentScene) {
        if(state.capturing){
            promptText = "截屏中，请稍后再点……";
            return;
        }
        state.capturing = true;
        promptText = "";
        try {
            // Blocks the calling thread for 100 ms. An interrupt is only printed, and the capture
            // goes on.
            Thread.sleep(100);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Full-screen ARGB_8888 buffer at 4 bytes per pixel, so 1280 by 720 takes 3,686,400 bytes.
        // drawFrame renders into it off screen.
        Bitmap bitmap = Bitmap.createBitmap((int)game.screenWidth,(int)game.screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawFrame(canvas);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        promptText = "正在截屏……";
        // Only a successful save reports the path: as a message for a non-current scene, as a
        // toast for the current one.
        if(BitmapSaver.saveBitmap(game,bitmap,isCurrentScene)){
            if(!isCurrentScene){
                game.showMessage(BitmapSaver.savedPath);
            }
            else {
                game.showToast("现场截屏保存完毕，\r\n路径为："+BitmapSaver.savedPath);
            }
        }
        promptText = "";
        state.capturing = false;
    }
}
