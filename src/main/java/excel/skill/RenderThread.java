/*
 * Background loop that runs while running is true. Each pass hands any pending action code from
 * the shared GameState to a new ActionTask thread. It then animates a fling of the message list
 * through the BattleView scroll fields, draws the scene unless paused, and sleeps for
 * settings.timeLimit milliseconds.
 */
package excel.skill;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import excel.ui.BattleView;

public final class RenderThread extends Thread {
	public BattleView screen;
	public BattleManager game;
	public GameState model;
	private SurfaceHolder holder;
	/**
	 * volatile so that a setRunning call from another thread is seen by the loop, which then exits
	 * after its current pass.
	 */
	private volatile boolean running = true;

	public RenderThread(SurfaceHolder holder, BattleView screen, BattleManager game) {
		this.holder = holder;
		this.screen = screen;
		this.game = game;
		this.model = screen.state;
	}

	public final void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public final void run() {
		while(this.running) {
			try {
				if(this.model.pendingAction > 0) {
					int pending = this.model.pendingAction;
					// Cleared before the task starts so the next pass does not launch the same
					// action again.
					this.model.pendingAction = 0;
					(new Thread(new ActionTask(this.game, pending))).start();
				}

				if(this.screen.touchEnabled && Math.abs(this.screen.scrollPosition) > 0 && this.screen.flinging) {
					if(this.screen.scrollPosition > 0) {
						// Each pass moves the offset by a tenth of the remaining position and
						// reduces the position by flingSpeed. For example, a position of 500 with
						// flingSpeed 50 moves the offset by 50 and leaves a position of 450.
						this.screen.scrollOffset -= Math.abs(this.screen.scrollPosition) / 10;
						this.screen.scrollPosition -= this.screen.flingSpeed;
					} else {
						this.screen.scrollOffset += Math.abs(this.screen.scrollPosition) / 10;
						this.screen.scrollPosition += this.screen.flingSpeed;
					}

					// Clamps the scroll to the total height of the messages, one cellWidth2 per
					// message, and stops the fling.
					if(Math.abs(this.screen.scrollOffset) / this.screen.cellWidth2 > this.model.messages.size()) {
						this.screen.scrollOffset = -1 * (int)((float)this.model.messages.size() * this.screen.cellWidth2);
						this.screen.scrollPosition = 0;
						this.screen.flinging = false;
					}

					// The offset never goes above 0, the top of the list.
					if(this.screen.scrollOffset > 0) {
						this.screen.scrollOffset = 0;
						this.screen.scrollPosition = 0;
						this.screen.flinging = false;
					}

					// Below 100 the remaining fling is dropped.
					if(Math.abs(this.screen.scrollPosition) < 100) {
						this.screen.scrollPosition = 0;
						this.screen.flinging = false;
					}
				}

				boolean paused = this.model.paused;
				if(!paused) {
					Canvas canvas = null;
					try {
						canvas = this.holder.lockCanvas(null);
						// Drawing happens while holding the holder's lock.
						synchronized(this.holder) {
							this.screen.drawScene(canvas);
						}
					} finally {
						// Only a canvas that lockCanvas actually returned is posted.
						if(canvas != null) {
							this.holder.unlockCanvasAndPost(canvas);
						}
					}
				}

				Thread.sleep((long)this.game.settings.timeLimit);
			} catch (Exception e) {
				this.game.reportError(e);
				e.printStackTrace();
			}
		}
	}
}
