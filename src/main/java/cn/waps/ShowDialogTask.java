/*
 * Builds a fresh WebPageView dialog through DialogBuilder and shows it; because it creates views,
 * it has to run on the UI thread.
 */
package cn.waps;

import android.content.Context;

final class ShowDialogTask implements Runnable {
	final AppConnect connect;
	final Context context;
	final WebParams params;
	
	ShowDialogTask(AppConnect appconnect, Context context1, WebParams webparams) {
		connect = appconnect;
		context = context1;
		params = webparams;
	}

	public final void run() {
		(new DialogBuilder()).createDialog(context, params).show();
	}
}
