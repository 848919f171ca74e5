/*
 * After a 300 ms pause, loops every 60 ms until stopped, moving the view's two sprites 5 pixels
 * toward each other's side and counting ticks into the view once CardRegistry is initialized.
 */
package excel.ui;

import excel.skill.CardRegistry;

public final class ScrollThread extends Thread {
	GameView view;
	private boolean running = true;
	float scale = 1;

	public ScrollThread(GameView view) {
		this.view = view;
		this.scale = view.scaleY;
	}

	public final void setRunning(boolean run) {
		this.running = run;
	}

	@Override
	public final void run() {
		int i = 0;
		try {
			Thread.sleep(300);
		} catch (Exception e) {
			i = 0;
			e.printStackTrace();
		}
		while (this.running) {
			// / count ticks
			if (CardRegistry.initialized) {
				i++;
				// One tick per ten 60 ms loops, roughly every 600 ms.
				if (i % 10 == 0) {
					this.view.tickCount++;
				}
			}
			// Each sprite stops once it is 500*scaleY past the far edge.
			if (this.view.scrollLeft < this.view.originX + this.view.mapWidth
					+ 500 * this.view.scaleY) {
				this.view.scrollLeft += 5;
			}
			if (this.view.scrollRight > this.view.originX - 500 * this.view.scaleY
					- this.view.tileWidth) {
				this.view.scrollRight -= 5;
			}

			try {
				Thread.sleep(60);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
