/*
 * Makes sure the device holds an MM security certificate and applies for one when it is missing.
 * applyCert returns 100 at once when checkSecCert reports 0; otherwise it runs applySidCert
 * between the callback's before and after hooks. applySidCert signs the app ID through the phone
 * SDK, using an HTTP proxy on port 80 when a proxy host is set, and maps the SDK result to a
 * status code. checkPadCert only checks the pad certificate and never applies for one.
 */
package mm.purchasesdk.ui;

import com.ccit.mmwlan.MMClientSDK_ForPad;
import com.ccit.mmwlan.phone.MMClientSDK_ForPhone;

import mm.purchasesdk.CertCallback;
import mm.purchasesdk.util.AppInfo;
import mm.purchasesdk.util.HttpClientFactory;
import mm.purchasesdk.util.Logger2;

import org.apache.http.HttpHost;

public class CertChecker {

	private final static String TAG = CertChecker.class.getSimpleName();
	
	/**
	 * 申请证书，并对证书回调监听对象。
	 */
	public static int applyCert(CertCallback callback) {
		//若已存在证书则直接返回初始化ok
		boolean hasCert = MMClientSDK_ForPhone.checkSecCert()==0;
		if (hasCert) {
			return 100;
		}
		try {
			callback.onBeforeApply();
			// A failed application returns its code directly, so onAfterApply runs only after
			// success; any exception becomes 221.
			int code = CertChecker.applySidCert();
			if (code != 100) {
				return code;
			}
			callback.onAfterApply();
		} catch (Exception e) {
			Logger2.error(TAG, "checkPhoneCert exception", e);
			return 221;
		}
		return 100;
	}
	
	/**
	 * 申请证书。
	 */
	public static int applySidCert() {
		
		String host = HttpClientFactory.getHost(AppInfo.getContext());
		HttpHost proxy = null;
		
		//有代理主机时设置代理
		if (host != null) {
			proxy = new HttpHost(host, 80, "http");
		}
		String appid = AppInfo.getAppId();
		
		Logger2.debug(TAG, "ip="+AppInfo.getIp() 
				+ ",port="+AppInfo.getPort()+",appid="+appid);
		int ret = MMClientSDK_ForPhone.SIDSign(appid, proxy).getResult();
		Logger2.debug(TAG, "SidSignature result--\u3009" + ret);
		
		//证书申请失败
		if (ret != 0) {
			// SDK results 2 to 7 map to 215 to 220, e.g. 4 gives 217, and any other non-zero
			// result gives 214.
			Logger2.warn(TAG, "applyforCert failure: " + ret);
			if (ret==2) {
				return 215;
			} else if (ret==3) {
				return 216;
			} else if (ret==4) {
				return 217;
			} else if (ret==5) {
				return 218;
			} else if (ret == 6) {
				Logger2.warn(TAG, "applyforCert failure: 219");
				return 219;
			} else if (ret == 7) {
				return 220;
			}
			else {
				return 214;
			}
		} else {
			//证书申请成功
			return 100;
		}
	}
	
	/**
	 * 检查PAD证书，若没有证书，则认定初始化失败。
	 * @return 初始化结果码。 
	 */
	public static int checkPadCert() {
		int result = MMClientSDK_ForPad.checkSecCert_PAD();
		boolean hasCert = result==0;
		if (hasCert) {
			return 100;
		} else {
			return 6;  // MM安全证书不存在
		}
	}
	
}
