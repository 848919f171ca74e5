package excel.ui;

/**
 * Started at the end of the start: signs the device in to the game server in the background.
 */
final class StartupThread extends Thread {
	final ExcelSGS sgs;

	StartupThread(ExcelSGS sgs) {
		this.sgs = sgs;
	}

	@Override
	public final void run() {
		// Message 70: the silent sign-in (request type 4, no toasts).
		sgs.uiHandler.sendEmptyMessage(70);
	}
}
