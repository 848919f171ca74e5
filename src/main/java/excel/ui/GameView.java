/*
 * A surface view that shows an animated background screen. The constructor turns the game's scale
 * factors and screen bounds into layout sizes and positions. surfaceCreated starts a RenderThread
 * that calls onDraw each frame and a ScrollThread that slides two sprites and counts ticks, and
 * surfaceDestroyed stops and joins both. The scroll thread writes scrollLeft, scrollRight and
 * tickCount, and onDraw on the render thread reads them. Once ticks have been counted after
 * CardRegistry is initialized, onDraw stops the scrolling and posts message 10 so the handler
 * shows the menu.
 */
package excel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import excel.skill.CardRegistry;

public final class GameView extends SurfaceView implements
		SurfaceHolder.Callback {
	float scaleX = 1, scaleY = 1;
	float gridX1, spare1;
	float gridX2, spare2;
	float gridX3, spare3;
	float gridX4, spare4;
	float gridX5, spare5;
	float gridX6, spare6;
	float gridX7, spare7;
	float gridX8, spare8;
	float gridX9, spare9;
	float gridX10, spare10;
	float iconWidth = 35, iconHeight = 35;
	float panelWidth = 100, panelHeight = 100;
	float boxWidth = 56, boxHeight = 60;
	float bannerX, bannerY;
	float hintX, hintY;
	float barWidth, barHeight;
	float knobX, knobY;
	float drawY;
	ExcelSGS game;
	float offsetLeft, offsetRight;
	Bitmap frameBitmap1, frameBitmap2;
	/**
	 * Counts onDraw calls; odd counts draw frameBitmap1 and even counts draw frameBitmap2, so the
	 * sprites flip between two frames.
	 */
	int frameIndex = 0;
	/**
	 * Raised by ScrollThread every tenth loop once CardRegistry is initialized; any positive value
	 * makes onDraw leave for the menu.
	 */
	int tickCount = 0;
	private RenderThread renderThread;
	private ScrollThread scrollThread;
	float mapWidth = 480;
	float mapHeight = 320;
	float logoWidth = 183;
	float spacing = 70;
	float tileWidth = 55, tileHeight = 44;
	float originX = 0, originY = 0;
	float labelX = 0, labelY = 0;
	float markerX = 0, markerY = 0;
	float keyWidth = 76, keyHeight = 54;
	float sliderWidth = 113, sliderHeight = 47;
	/**
	 * X positions of the two sprites; ScrollThread adds 5 to scrollLeft and subtracts 5 from
	 * scrollRight each loop, so they cross the screen in opposite directions.
	 */
	float scrollLeft = 0, scrollRight = 0;
	Paint titlePaint = null;
	Paint textPaint = null;
	float titleTextSize = 14;
	float textSize = 20;
	private boolean running = false;
	float centerX = 0;
	float centerY_ = 0;

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		this.renderThread = new RenderThread(this, getHolder(), this);
		this.renderThread.setRunning(true);
		this.renderThread.start();

		this.scrollThread = new ScrollThread(this);
		this.scrollThread.setRunning(true);
		this.scrollThread.start();

	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {

	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		// The flags are cleared first so both loops end and the joins below can return; an
		// interrupted join is simply retried.
		this.renderThread.setRunning(false);
		this.scrollThread.setRunning(false);
		while (retry) {
			try {
				this.renderThread.join();
				this.scrollThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}

	public GameView(Context context, ExcelSGS game) {
		super(context);
		this.game = game;

		scaleX = this.game.widthScale;
		scaleY = this.game.heightScale;

		// init text size according to the screen
		textSize *= scaleY;
		titleTextSize *= scaleY;
		// init draw bounds
		mapWidth = this.game.screenWidth;
		mapHeight = this.game.screenHeight;
		originY = this.game.originY;
		originX = this.game.originX;
		logoWidth *= scaleY;
		spacing *= scaleX;

		// init scroll bounds
		tileWidth *= scaleY;
		tileHeight *= scaleX;
		// The left sprite starts one tile width off the left edge and the right one at the right
		// edge, e.g. originX 0, screenWidth 480 and tileWidth 55 give -55 and 480.
		scrollLeft = this.game.originX - tileWidth;
		scrollRight = this.game.originX + this.game.screenWidth;
		drawY = this.game.originY + this.game.screenHeight / 2.0F;

		offsetLeft = -100 * scaleY;
		offsetRight = 120 * scaleY;
		centerX = originX + mapWidth / 2;
		centerY_ = originY + mapHeight / 2;

		// Ten evenly spaced column lines split the width into 11 parts; with originX 0 and
		// mapWidth 440, gridX1 is 40 and gridX10 is 400.
		gridX1 = originX + mapWidth / 11;
		gridX2 = originX + 2 * mapWidth / 11;
		gridX3 = originX + 3 * mapWidth / 11;
		gridX4 = originX + 4 * mapWidth / 11;
		gridX5 = originX + 5 * mapWidth / 11;
		gridX6 = originX + 6 * mapWidth / 11;
		gridX7 = originX + 7 * mapWidth / 11;
		gridX8 = originX + 8 * mapWidth / 11;
		gridX9 = originX + 9 * mapWidth / 11;
		gridX10 = originX + 10 * mapWidth / 11;

		iconWidth *= scaleY;
		iconHeight *= scaleX;
		panelWidth *= scaleY;
		panelHeight *= scaleX;
		boxWidth *= scaleY;
		boxHeight *= scaleX;

		sliderWidth *= scaleY;
		sliderHeight *= scaleX;
		markerX = originX + 371 * scaleY;
		markerY = originY + 246 * scaleX;
		keyWidth *= scaleY;
		keyHeight *= scaleX;
		bannerX = 254 * scaleY;
		bannerY = 24 * scaleX;
		hintX = originX + 178 * scaleY;
		hintY = originY + 82 * scaleX;
		barWidth = 250 * scaleY;
		barHeight = 45 * scaleX;
		knobX = originX + 60 * scaleY;
		knobY = originY + 225 * scaleX;
		labelX = originX + 3.0F * this.game.screenWidth / 4.0F;
		labelY = originY + 2.0F * this.game.screenHeight / 3.0F + 60 * scaleX;
		// init animation bitmap
		frameBitmap1 = this.game.loadResourceBitmap(R.drawable.bee1,
				tileWidth, tileHeight);
		frameBitmap2 = this.game.loadResourceBitmap(R.drawable.bee2,
				tileWidth, tileHeight);
		getHolder().addCallback(this);

		this.titlePaint = new Paint();
		this.titlePaint.setAntiAlias(true);
		// Flag 1 is Paint.ANTI_ALIAS_FLAG, and setFlags replaces all flags with it.
		this.titlePaint.setFlags(1);
		this.titlePaint.setTextAlign(Paint.Align.CENTER);
		this.titlePaint.setTextSize(titleTextSize);
		this.titlePaint.setFakeBoldText(false);
		// -0x10000 is ARGB 0xFFFF0000, opaque red.
		this.titlePaint.setColor(-0x10000);

		this.textPaint = new Paint();
		this.textPaint.setAntiAlias(true);
		this.textPaint.setFlags(1);
		this.textPaint.setTextAlign(Paint.Align.CENTER);
		this.textPaint.setTextSize(textSize);
		this.textPaint.setColor(-0x10000);
		this.textPaint.setFakeBoldText(false);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		if (canvas == null) {
			return;
		}
		// Clears to opaque black (0xFF000000) each frame; without a background bitmap nothing else
		// is drawn.
		canvas.drawColor(-0x1000000);
		if (this.game.backgroundBitmap == null) {
			return;
		}
		// Only state 0 draws beyond the black fill. ExcelSGS keeps the screen code in
		// screenState2.
		if (this.game.screenState2 == 0) {
			canvas.drawBitmap(this.game.backgroundBitmap, originX,
					originY, null);

			if (this.game.nightMode) {
				// Translucent blue tint drawn over the background when night mode is on.
				canvas.drawColor(0x51006699);
			}

			this.frameIndex++;

			if (this.frameIndex % 2 == 1) {
				canvas.drawBitmap(this.frameBitmap1, scrollLeft, drawY,
						null);
				canvas.drawBitmap(this.frameBitmap1, scrollRight, drawY,
						null);
			} else {
				canvas.drawBitmap(this.frameBitmap2, scrollLeft, drawY,
						null);
				canvas.drawBitmap(this.frameBitmap2, scrollRight, drawY,
						null);
			}

			// The scroll thread is stopped so the sprites freeze before the menu is shown.
			if (this.tickCount > 0 && CardRegistry.initialized) {
				// menu showing
				this.scrollThread.setRunning(false);
				this.game.uiHandler.sendEmptyMessage(10);
			}
		}
	}
}
