package excel.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.alipay.android.app.IAlixPay;

/**
 * Checks before a payment that the Alipay payment service is installed; when it is not, offers to install the
 * Alipay plugin apk (ApkInstallListener) instead of paying. The plugin apk is not part of the code: it is
 * looked for in the app's cache folder.
 */
final class MainFrame {

	/** true when the Alipay service can be bound; else shows the install dialog. */
	boolean detectService(Activity activity) {
		if (activity.getPackageManager().resolveService(
				new Intent(IAlixPay.class.getName()).setPackage("com.alipay.android.app"), 0) != null)
			return true;
		new AlertDialog.Builder(activity).setTitle("安装提示")
				.setMessage("支付宝支付需要安装支付宝安全支付服务，是否立即安装？")
				.setPositiveButton("安装", new ApkInstallListener(this,
						activity.getCacheDir() + "/alipay_plugin.apk", activity))
				.setNegativeButton("取消", null).show();
		return false;
	}
}
