package excel.ui;

/**
 * Worker of startNetworkRequest: sends the request; the result comes back as message 99.
 */
final class NetworkRunnable implements Runnable {
	final ExcelSGS sgs;

	NetworkRunnable(ExcelSGS sgs) {
		this.sgs = sgs;
	}

	@Override
	public final void run() {
		try {
			ExcelSGS.performNetworkRequest(sgs);
		} finally {
			// startNetworkRequest set it before starting this thread.
			sgs.connecting = false;
		}
	}
}
