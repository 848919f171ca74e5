package excel.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import excel.skill.GameState;

/**
 * Battle surface view. It keeps the on-screen layout of seven player slots, hit-tests touches
 * against that layout, and builds bitmaps from files under sdcardPath/ExcelSGS/drawable, drawing a
 * placeholder when a file cannot be used.
 */
public final class BattleView extends SurfaceView implements GestureDetector.OnGestureListener, SurfaceHolder.Callback, View.OnTouchListener {

	public GameState state;
	public ExcelSGS game;
	Bitmap background;
	Bitmap secondaryBitmap;
	private Paint fillPaint;
	private Paint subLabelPaint;
	private Paint linePaint;
	/**
	 * Each slot has a left edge, a top, and the bottom-right corner of an 18-unit badge square.
	 * Slot 1's left edge is cardLeftX; slots 2 to 7 use slotNX.
	 */
	private float cardLeftX;
	private float col1Top;
	private float badge1X;
	private float badge1Y;
	private float slot2X;
	private float col2Top;
	private float badge2X;
	private float badge2Y;
	private float slot3X;
	private float col3Top;
	private float badge3X;
	private float badge3Y;
	private float slot4X;
	private float col4Top;
	private float badge4X;
	private float badge4Y;
	private float slot5X;
	private float col5Top;
	private float badge5X;
	private float badge5Y;
	private float slot6X;
	private float col6Top;
	private float badge6X;
	private float badge6Y;
	private float slot7X;
	private float lineStep;
	private float iconOffset;
	/**
	 * In hitTest, scaleX scales horizontal design units and iconOffset scales vertical ones.
	 */
	private float scaleX;
	private float iconScale;
	private float col7Top;
	private float badge7X;
	private float badge7Y;

	// Returns the region code under (x, y): 99, 32, 28-30 or 31, or 0 when nothing usable is hit.
	private int hitTest(int buttonId, float x, float y) {
	    int outcome;
	    // Button 0 never reports a hit, and player state is not read.
	    if (buttonId == 0) {
	        outcome = 0;
	    } else {
	        // The order of the checks decides overlaps. The card body (0 to 41 units down, 75
	        // wide) wins first, then the badge, then the rows. For example, with iconOffset 1.5
	        // the body of slot 1 spans col1Top to col1Top+61.5.
	        if (x > cardLeftX && x < cardLeftX + 75 * scaleX && y > col1Top && y < col1Top + 41 * iconOffset || x > slot2X && x < slot2X + 75 * scaleX && y > col2Top && y < col2Top + 41 * iconOffset || x > slot3X && x < slot3X + 75 * scaleX && y > col3Top && y < col3Top + 41 * iconOffset || x > slot4X && x < slot4X + 75 * scaleX && y > col4Top && y < col4Top + 41 * iconOffset || x > slot5X && x < slot5X + 75 * scaleX && y > col5Top && y < col5Top + 41 * iconOffset || x > slot6X && x < slot6X + 75 * scaleX && y > col6Top && y < col6Top + 41 * iconOffset || x > slot7X && x < slot7X + 75 * scaleX && y > col7Top && y < col7Top + 41 * iconOffset) {
	            outcome = 99;
	        } else if (x > badge1X - 18 * scaleX && x < badge1X && y > badge1Y - 18 * iconOffset && y < badge1Y || x > badge2X - 18 * scaleX && x < badge2X && y > badge2Y - 18 * iconOffset && y < badge2Y || x > badge3X - 18 * scaleX && x < badge3X && y > badge3Y - 18 * iconOffset && y < badge3Y || x > badge4X - 18 * scaleX && x < badge4X && y > badge4Y - 18 * iconOffset && y < badge4Y || x > badge5X - 18 * scaleX && x < badge5X && y > badge5Y - 18 * iconOffset && y < badge5Y || x > badge6X - 18 * scaleX && x < badge6X && y > badge6Y - 18 * iconOffset && y < badge6Y || x > badge7X - 18 * scaleX && x < badge7X && y > badge7Y - 18 * iconOffset && y < badge7Y) {
	            outcome = 32;
	        } else if (x > cardLeftX && x < cardLeftX + 75 * scaleX && y > col1Top + 42 * iconOffset && y < col1Top + 56 * iconOffset || x > slot2X && x < slot2X + 75 * scaleX && y > col2Top + 42 * iconOffset && y < col2Top + 56 * iconOffset || x > slot3X && x < slot3X + 75 * scaleX && y > col3Top + 42 * iconOffset && y < col3Top + 56 * iconOffset || x > slot4X && x < slot4X + 75 * scaleX && y > col4Top + 42 * iconOffset && y < col4Top + 56 * iconOffset || x > slot5X && x < slot5X + 75 * scaleX && y > col5Top + 42 * iconOffset && y < col5Top + 56 * iconOffset || x > slot6X && x < slot6X + 75 * scaleX && y > col6Top + 42 * iconOffset && y < col6Top + 56 * iconOffset || x > slot7X && x < slot7X + 75 * scaleX && y > col7Top + 42 * iconOffset && y < col7Top + 56 * iconOffset) {
	            outcome = 28;
	        } else if (x > cardLeftX && x < cardLeftX + 75 * scaleX && y > col1Top + 57 * iconOffset && y < col1Top + 71 * iconOffset || x > slot2X && x < slot2X + 75 * scaleX && y > col2Top + 57 * iconOffset && y < col2Top + 71 * iconOffset || x > slot3X && x < slot3X + 75 * scaleX && y > col3Top + 57 * iconOffset && y < col3Top + 71 * iconOffset || x > slot4X && x < slot4X + 75 * scaleX && y > col4Top + 57 * iconOffset && y < col4Top + 71 * iconOffset || x > slot5X && x < slot5X + 75 * scaleX && y > col5Top + 57 * iconOffset && y < col5Top + 71 * iconOffset || x > slot6X && x < slot6X + 75 * scaleX && y > col6Top + 57 * iconOffset && y < col6Top + 71 * iconOffset || x > slot7X && x < slot7X + 75 * scaleX && y > col7Top + 57 * iconOffset && y < col7Top + 71 * iconOffset) {
	            outcome = 29;
	        } else if (x > cardLeftX && x < cardLeftX + 75 * scaleX && y > col1Top + 72 * iconOffset && y < col1Top + 86 * iconOffset || x > slot2X && x < slot2X + 75 * scaleX && y > col2Top + 72 * iconOffset && y < col2Top + 86 * iconOffset || x > slot3X && x < slot3X + 75 * scaleX && y > col3Top + 72 * iconOffset && y < col3Top + 86 * iconOffset || x > slot4X && x < slot4X + 75 * scaleX && y > col4Top + 72 * iconOffset && y < col4Top + 86 * iconOffset || x > slot5X && x < slot5X + 75 * scaleX && y > col5Top + 72 * iconOffset && y < col5Top + 86 * iconOffset || x > slot6X && x < slot6X + 75 * scaleX && y > col6Top + 72 * iconOffset && y < col6Top + 86 * iconOffset || x > slot7X && x < slot7X + 75 * scaleX && y > col7Top + 72 * iconOffset && y < col7Top + 86 * iconOffset) {
	            outcome = 30;
	        } else if (x > cardLeftX && x < cardLeftX + 75 * scaleX && y > col1Top + 87 * iconOffset && y < badge1Y || x > slot2X && x < slot2X + 75 * scaleX && y > col2Top + 87 * iconOffset && y < badge2Y || x > slot3X && x < slot3X + 75 * scaleX && y > col3Top + 87 * iconOffset && y < badge3Y || x > slot4X && x < slot4X + 75 * scaleX && y > col4Top + 87 * iconOffset && y < badge4Y || x > slot5X && x < slot5X + 75 * scaleX && y > col5Top + 87 * iconOffset && y < badge5Y || x > slot6X && x < slot6X + 75 * scaleX && y > col6Top + 87 * iconOffset && y < badge6Y || x > slot7X && x < slot7X + 75 * scaleX && y > col7Top + 87 * iconOffset && y < badge7Y) {
	            outcome = 31;
	        } else {
	            outcome = 0;
	        }
	        if (outcome == 0) {
	            return 0;
	        }
	        switch (outcome) {
	            case 32:
	                return 32;
	            case 99:
	                return 99;
	            default:
	                // Skill and info rows only count when the slot allows that action
	                if (state.players[buttonId].canUse(outcome) == 0) {
	                    return 0;
	                }
	                break;
	        }
	    }
	    return outcome;
	}

	private Bitmap loadIcon(int mode, String asset, float w, float h) {
	    BitmapFactory.Options opts = new BitmapFactory.Options();
	    opts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
	    // Decoding treats the file as 160 dpi and targets 240, so the source is scaled by 1.5
	    // before being stretched to w by h.
	    opts.inTargetDensity = (int) (1.5 * opts.inDensity);
	    Bitmap out = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(out);
	    try {
	        // A file that cannot be read or decoded ends in the catch block, which draws the
	        // placeholder instead.
	        Bitmap src = BitmapFactory.decodeFile(game.sdcardPath + "/ExcelSGS/drawable/" + asset, opts);
	        Rect dstRect = new Rect(0, 0, (int) w, (int) h);
	        canvas.drawBitmap(src, null, dstRect, null);
	    } catch (Exception ex) {
	        // Mode 1 draws a red circle and mode 2 a grey one. Any other mode returns a fully
	        // transparent bitmap. fillPaint keeps the last colour set.
	        if (mode == 1) {
	            fillPaint.setColor(0xFFFF0000);
	            canvas.drawCircle(w / 2, h / 2, h / 2 - 1, fillPaint);
	        } else if (mode == 2) {
	            fillPaint.setColor(0xFF888888);
	            canvas.drawCircle(w / 2, h / 2, h / 2 - 1, fillPaint);
	        }
	        // Each failure overwrites these two fields, so only the most recent failed asset is
	        // recorded. This method stores the bare asset name.
	        game.bitmapFromDisk = false;
	        game.fallbackPath = asset;
	    }
	    canvas.save(Canvas.ALL_SAVE_FLAG);
	    return out;
	}

	private Bitmap loadTileBitmap(String label, String asset, float w, float h) {
	    BitmapFactory.Options opts = new BitmapFactory.Options();
	    opts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
	    opts.inTargetDensity = (int) (1.5 * opts.inDensity);
	    Bitmap out = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(out);
	    boolean diskFallback = false;
	    // Once the intro has been shown, the file is skipped and the tile is always drawn from
	    // background and label.
	    if (!game.introShown) {
	        try {
	            Bitmap src = BitmapFactory.decodeFile(game.sdcardPath + "/ExcelSGS/drawable/" + asset, opts);
	            Rect dstRect = new Rect(0, 0, (int) w, (int) h);
	            canvas.drawBitmap(src, null, dstRect, null);
	        } catch (Exception ex) {
	            diskFallback = true;
	            game.bitmapFromDisk = false;
	            game.fallbackPath = asset;
	        }
	    }
	    if (diskFallback || game.introShown) {
	        // background is drawn unscaled at the origin and must be non-null on this path.
	        canvas.drawBitmap(background, 0, 0, null);
	        // The label is drawn one character per line. Labels under 3 characters start at 1.8
	        // lineSteps, and longer ones at 0.8 with at most 4 characters. With lineStep 20, "AB"
	        // lands at y 36 and 56, and "ABCD" at 16, 36, 56 and 76. An empty label leaves only
	        // the background.
	        if (label.length() < 3) {
	            for (int i = 0; i < label.length() && i < 2; i++) {
	                drawCenteredText(label.substring(i, i + 1), w / 2, (float) ((1.8 + i) * lineStep), canvas, subLabelPaint);
	            }
	        } else {
	            for (int i = 0; i < label.length() && i < 4; i++) {
	                drawCenteredText(label.substring(i, i + 1), w / 2, (float) ((0.8 + i) * lineStep), canvas, subLabelPaint);
	            }
	        }
	    }
	    canvas.save(Canvas.ALL_SAVE_FLAG);
	    return out;
	}

	private Bitmap loadTextBitmap(String msg, String asset, float w, float h, float yFrac, Paint paint) {
	    BitmapFactory.Options opts = new BitmapFactory.Options();
	    opts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
	    opts.inTargetDensity = (int) (1.5 * opts.inDensity);
	    // Only the top yFrac of the image is kept. For example, yFrac 0.5 with h 100 and a
	    // 300-pixel-tall source copies the top 150 source rows into a 50-pixel-tall bitmap.
	    Bitmap out = Bitmap.createBitmap((int) (w * 1), (int) (h * yFrac), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(out);
	    try {
	        Bitmap src = BitmapFactory.decodeFile(game.sdcardPath + "/ExcelSGS/drawable/" + asset, opts);
	        Rect srcRect = new Rect(0, 0, (int) (src.getWidth() * 1), (int) (yFrac * src.getHeight()));
	        Rect dstRect = new Rect(0, 0, (int) (w * 1), (int) (h * yFrac));
	        canvas.drawBitmap(src, srcRect, dstRect, null);
	    } catch (Exception ex) {
	        canvas.drawRoundRect(new RectF(0.0f, 0.0f, w - 1, h - 1), 2.0F, 2.0F, linePaint);
	        drawCenteredText(msg, w / 2, 20 * iconScale, canvas, paint);
	        game.bitmapFromDisk = false;
	        // Unlike loadIcon, loadTileBitmap and loadFramedBitmap, this records the full path.
	        game.fallbackPath = game.sdcardPath + "/ExcelSGS/drawable/" + asset;
	    }
	    canvas.save(Canvas.ALL_SAVE_FLAG);
	    return out;
	}

	private Bitmap loadNamedBitmap(String msg, String asset, float w, float h, Paint paint) {
	    BitmapFactory.Options opts = new BitmapFactory.Options();
	    opts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
	    opts.inTargetDensity = (int) (1.5 * opts.inDensity);
	    Bitmap out = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(out);
	    try {
	        Bitmap src = BitmapFactory.decodeFile(game.sdcardPath + "/ExcelSGS/drawable/" + asset, opts);
	        Rect dstRect = new Rect(0, 0, (int) w, (int) h);
	        canvas.drawBitmap(src, null, dstRect, null);
	    } catch (Exception ex) {
	        canvas.drawRoundRect(new RectF(0.0f, 0.0f, w - 1, h - 1), 2.0F, 2.0F, linePaint);
	        drawCenteredText(msg, w / 2, 20 * iconScale, canvas, paint);
	        game.bitmapFromDisk = false;
	        game.fallbackPath = game.sdcardPath + "/ExcelSGS/drawable/" + asset;
	    }
	    canvas.save(Canvas.ALL_SAVE_FLAG);
	    return out;
	}

	private Bitmap loadFramedBitmap(String asset, boolean highlighted, float w, float h) {
	    BitmapFactory.Options opts = new BitmapFactory.Options();
	    opts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
	    opts.inTargetDensity = (int) (1.5 * opts.inDensity);
	    Bitmap out = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(out);
	    try {
	        Bitmap src = BitmapFactory.decodeFile(game.sdcardPath + "/ExcelSGS/drawable/" + asset, opts);
	        Rect dstRect = new Rect(0, 0, (int) w, (int) h);
	        canvas.drawBitmap(src, null, dstRect, null);
	    } catch (Exception ex) {
	        // The placeholder is three nested rounded rectangles: a dark red 1-pixel border, a
	        // white 1-pixel ring, and a translucent fill inset by 2, orange-brown when highlighted
	        // and grey otherwise.
	        fillPaint.setColor(0xFF990000);
	        canvas.drawRoundRect(new RectF(0.0f, 0.0f, w, h), 4.0F, 4.0F, fillPaint);
	        fillPaint.setColor(0xFFFFFFFF);
	        canvas.drawRoundRect(new RectF(1.0f, 1.0f, w - 1, h - 1), 4.0F, 4.0F, fillPaint);
	        if (highlighted) {
	            fillPaint.setColor(0xF0842B00);
	        } else {
	            fillPaint.setColor(0xA1808080);
	        }
	        canvas.drawRoundRect(new RectF(2.0f, 2.0f, w - 2, h - 2), 4.0F, 4.0F, fillPaint);
	        game.bitmapFromDisk = false;
	        game.fallbackPath = asset;
	    }
	    canvas.save(Canvas.ALL_SAVE_FLAG);
	    return out;
	}

}
