/*
 * Dialog click handler that makes the APK at the stored path readable with chmod 644, then asks
 * the system to open that file with the package-archive MIME type so a package installer can
 * handle it.
 */
package excel.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.IOException;

final class ApkInstallListener implements DialogInterface.OnClickListener {
    final MainFrame mainFrame;
    private final String apkPath;
	private final Context context;

	ApkInstallListener(MainFrame mainFrame, String apkPath, Context context) {
        this.mainFrame = mainFrame;
        this.apkPath = apkPath;
        this.context = context;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        String apkPath = this.apkPath;
        String[] command;
        try {
            command = new String[] { "chmod", "644", apkPath };
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
        	e.printStackTrace();
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required when startActivity is called on a context that is not an Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + this.apkPath), "application/vnd.android.package-archive");
        context.startActivity(i);
    }
}
