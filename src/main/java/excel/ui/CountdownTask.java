package excel.ui;

final class CountdownTask implements Runnable {
	final ExcelSGS sgs;

	CountdownTask(ExcelSGS countdown) {
		sgs = countdown;
	}

	// Decrements the countdown once per second until it reaches zero.
	@Override
	public final void run() {
		int i = 0;
		// An interrupt ends the countdown silently, leaving the count where it stopped.
		try {
			while (sgs.countdownSeconds > 0) {
				// Ten 100 ms ticks make one decrement, so the count is rechecked every tick.
				Thread.sleep(100L);
				if (++i % 10 == 0) {
					sgs.countdownSeconds--;
				}
			}
		} catch (Exception e) {
		}
	}
}
