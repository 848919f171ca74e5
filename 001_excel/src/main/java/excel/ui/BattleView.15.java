package excel.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import excel.skill.CardRegistry;
import excel.skill.GameState;

public final class BattleView extends SurfaceView implements GestureDetector.OnGestureListener, SurfaceHolder.Callback,
        View.OnTouchListener {

    // ── State fields ───────────────────────────────────────────────
    public GameState gameState;
    public int cursor, selectedColumn;

    // ── Card bitmap refs ────────────────────────────────────────────
    Bitmap diamondIcon, heartIcon, spadeIcon, clubIcon, suitIcon;

    // ── Display metrics ─────────────────────────────────────────────
    private float textScale;

    // ── Other ───────────────────────────────────────────────────────
    Bitmap background2;
    Path path;

    // ── Paint objects ──────────────────────────────────────────────
    private Paint fillPaint, fillPaint2, linePaint;
    private Paint textPaint2, labelPaint2;

    // ── Layout metrics ──────────────────────────────────────────────
    private float scaleX;
    private float cellWidth;
    private float contentWidth;
    private float statusTopOffset;

    /**
     * Draws a two-slot card box with a label tab above it.
     */
    private void drawBoard3(float top, float left, float right, float bottom, Canvas canvas) {
        // 绘制顶部标签背景
        fillPaint2.setColor(-867706);
        // The label tab is 4 cellWidth wide and 24 statusTopOffset tall, sitting directly above
        // the box; with cellWidth 10 and statusTopOffset 1 it is 40 by 24.
        canvas.drawRect(new Rect((int)((top + bottom) / 2 - 2 * cellWidth),
                                 (int)(left - 24 * statusTopOffset),
                                 (int)((top + bottom) / 2 + 2 * cellWidth),
                                 (int)left), fillPaint2);

        // 绘制主区域背景
        canvas.drawRect(new Rect((int)top, (int)left, (int)right, (int)bottom), fillPaint2);

        // 高亮选中的列（selectedColumn 从 1 开始）
        if (selectedColumn > 0) {
            // Only values 1 and 2 fall inside the box; larger values shade a column past its right
            // edge.
            int columnIndex = selectedColumn - 1;
            Rect column = new Rect((int)(top + columnIndex * contentWidth),
                                    (int)left,
                                    (int)(top + (columnIndex + 1) * contentWidth),
                                    (int)bottom);
            // The highlight goes on after the main background so it overlays it; fillPaint2 is
            // recoloured at the start of each call, so this colour does not carry into the next
            // frame's backgrounds.
            fillPaint2.setColor(-1566428160);
            canvas.drawRect(column, fillPaint2);
        }

        // 绘制标签边框
        canvas.drawLine((top + bottom) / 2 - 2 * cellWidth, left - 24 * statusTopOffset,
                        (top + bottom) / 2 + 2 * cellWidth, left - 24 * statusTopOffset, linePaint);
        // The tab has no bottom line of its own; the box's top border closes it.
        canvas.drawLine((top + bottom) / 2 - 2 * cellWidth, left - 24 * statusTopOffset,
                        (top + bottom) / 2 - 2 * cellWidth, left, linePaint);
        canvas.drawLine((top + bottom) / 2 + 2 * cellWidth, left - 24 * statusTopOffset,
                        (top + bottom) / 2 + 2 * cellWidth, left, linePaint);

        // 绘制边框（实线）和中间分隔线
        canvas.drawLine(top, left, right, left, linePaint);
        canvas.drawLine(top, bottom, right, bottom, linePaint);
        canvas.drawLine(top, left, top, bottom, linePaint);
        canvas.drawLine(right, left, right, bottom, linePaint);
        canvas.drawLine((top + bottom) / 2, left, (top + bottom) / 2, bottom, linePaint);

        // 绘制标签文字
        textPaint2.setColor(Color.BLACK);
        String braggingText = "傲才出" + gameState.labelValue;
        drawCenteredText(braggingText, (top + bottom) / 2, left - 12 * statusTopOffset, canvas, labelPaint2);

        // 绘制两列的牌面信息
        for (int i = 0; i < 2; i++) {
            // Unboxing fails on a null slot entry. Ids of zero or below mean an empty slot and
            // draw nothing.
            int cardId = (Integer) gameState.slotCards.get(i);
            if (cardId <= 0) continue;

            // A positive id must still be a valid index into CardRegistry.heroes.
            String name = CardRegistry.heroes[cardId].name;  // 名字
            String suit = CardRegistry.heroes[cardId].suit;  // 花色
            String rank = CardRegistry.heroes[cardId].rank;  // 点数

            // 选择花色图标
            if (suit == "红桃") {
                suitIcon = heartIcon;
            } else if (suit == "黑桃") {
                suitIcon = spadeIcon;
            } else if (suit == "方块") {
                suitIcon = diamondIcon;
            } else {
                // Any suit not matched above gets the club icon.
                suitIcon = clubIcon;
            }

            // 方块和红桃用红色，其余用黑色
            if (suit == "方块" || suit == "红桃") {
                // These paints are shared and keep this colour after the loop.
                textPaint2.setColor(Color.RED);
                fillPaint.setColor(Color.RED);
            } else {
                textPaint2.setColor(Color.BLACK);
                fillPaint.setColor(Color.BLACK);
            }

            // This alignment stays on textPaint2 for later callers.
            textPaint2.setTextAlign(Paint.Align.LEFT);

            // 绘制花色图标和数字
            canvas.drawBitmap(suitIcon, top + i * contentWidth + 4 * scaleX, left + 2 * statusTopOffset, null);
            drawCenteredText(rank, top + i * contentWidth + 16 * scaleX, left + 10 * statusTopOffset, canvas, textPaint2);

            // 绘制名字（最多两个字）
            if (name.length() < 3) {
                drawCenteredText(name, top + i * contentWidth + (float) (contentWidth / 2),
                        (float) (left + 0.6 * textScale), canvas, fillPaint);
            } else {
                drawCenteredText(name.substring(0, 2), top + i * contentWidth + (float) (contentWidth / 2),
                        (float) (left + 0.6 * textScale), canvas, fillPaint);
            }
        }
    }

}
