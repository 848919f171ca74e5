/*
 * Drives drawing: while running, it locks the surface canvas, calls the view's onDraw under the
 * holder's lock, posts the canvas, then sleeps frameDelay milliseconds.
 */
package excel.ui;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

final class RenderThread extends Thread {
	final GameView owner;
	private SurfaceHolder holder;
	private GameView view;
	private boolean running = false;
	/**
	 * Caps drawing near ten frames per second.
	 */
	private int frameDelay = 100; // thread sleep time

	public RenderThread(GameView owner, SurfaceHolder holder, GameView view) {
		super();
		this.owner = owner;
		this.holder = holder;
		this.view = view;
	}

	public final void setRunning(boolean run) {
		this.running = run;
	}

	@Override
	public final void run() {
		Canvas c;
		while (this.running) {
			c = null;
			try {
				c = this.holder.lockCanvas(null);
				synchronized (this.holder) {
					this.view.onDraw(c);
				}
			} finally {
				// lockCanvas can return null, so only a locked canvas is posted back; onDraw
				// already returns on null.
				if (c != null) {
					// commit changes to the canvas and release the lock
					this.holder.unlockCanvasAndPost(c);
				}
			}
			try {
				Thread.sleep(this.frameDelay);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
