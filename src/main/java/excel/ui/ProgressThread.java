package excel.ui;

/**
 * Closes the progress dialog of showProgress once the restart is done.
 */
final class ProgressThread extends Thread {
	final ExcelSGS sgs;

	ProgressThread(ExcelSGS sgs) {
		this.sgs = sgs;
	}

	@Override
	public final void run() {
		// The restart shown by the dialog takes 3 s (BattleManager.restartGame).
		try {
			Thread.sleep(3000L);
		} catch (Exception e) {
		}
		sgs.uiHandler.post(sgs.uiRunnable);
	}
}
