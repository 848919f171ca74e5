package cn.waps;

import android.app.Activity;

// Clears the cached ad list every two hours until the activity finishes.
final class CacheResetThread extends Thread {
	final AppConnect connect;

	CacheResetThread(AppConnect appconnect) {
		connect = appconnect;
	}

	public final void run() {
		do
			try {
				sleep(7200000L);
				AppConnect.adInfoList = null;
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		while (!((Activity) connect.context).isFinishing());
	}
}
