package excel.ui;

/**
 * Runs on the UI thread (ProgressThread posts it): closes the progress dialog.
 */
final class UiRunnable implements Runnable {
	final ExcelSGS sgs;

	UiRunnable(ExcelSGS sgs) {
		this.sgs = sgs;
	}

	@Override
	public final void run() {
		sgs.dismissProgress();
	}
}
