/*
 * Validates a purchase license returned by the server and reports the outcome through ReportTask.
 * checkLicense base64-decodes the license, decrypts it with a key built from the app ID and IMSI,
 * wraps the result in an MM_User_Authorization element and parses it with AuthParser. The parsed
 * pay code, app ID and IMSI must match AppInfo, and verifySignature must accept the same XML,
 * before the times are checked and a normal purchase is reported. Results are integer codes: 104
 * on success, 241 when decoding or parsing fails, and 242 when the parsed data or the signature do
 * not match. Callers use extractAuthContent to take the license text out of the server response
 * before calling checkLicense.
 */
package mm.purchasesdk.auth;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import mm.purchasesdk.fingerprint.Base64Codec;
import mm.purchasesdk.fingerprint.Crypto;
import mm.purchasesdk.fingerprint.CryptoException;
import mm.purchasesdk.fingerprint.IdentifyApp;
import mm.purchasesdk.network.ReportTask;
import mm.purchasesdk.util.AppInfo;
import mm.purchasesdk.util.Logger2;

public class LicenseChecker {

	private final static String TAG = LicenseChecker.class.getSimpleName();
	
	/** 
	 * license的合法性检查。
	 * @param licenseFile 网络获得的授权书文件。
	 * @param certificate 验证授权书签名所用的证书。
	 * @param orderId 网络获得的订单ID。
	 * @return 授权书验证通过返回104，否则返回错误码
	 */
	public static int checkLicense(String licenseFile, String certificate,
			String orderId) {
		
		AuthInfo authInfo;

		ReportTask reportTask = new ReportTask();	

		//Key = appid+imsi
		String key_temp=AppInfo.getImsi();
		// The decryption key joins the app ID and IMSI with an ampersand, e.g. app ID "A1" and
		// IMSI "460" give "A1&460".
		String key=AppInfo.getAppId()+"&"+key_temp;
		Logger2.debug(TAG, "KEY--\u3009"+key);
		byte [] result;
		try{
			result = Base64Codec.base64decode(licenseFile);
		}catch(Exception e){
			Logger2.error(TAG, "base64 decrypt license file failure");
       	 	return 241;
		}
		result = IdentifyApp.decrypt(result, new String(key));
		String authXml = licenseFile;
		// If decryption yields null, the error is only logged and the undecoded license text goes
		// to the parser, whose result then decides the outcome.
		if(result == null){
			Logger2.error(TAG, "Base64 decrypt license file failure,auth file is null,code=241");
			
		}else{
			// The decrypted payload has no root element of its own, so it is wrapped here;
			// verifySignature later searches this wrapped string for its tags.
			authXml = new String("<MM_User_Authorization>"+new String(result)+"</MM_User_Authorization>");
			
			Logger2.debug(TAG, "after ndk decode: "+ authXml);
			
		}
		
		try {
			Logger2.debug(TAG, authXml);
			authInfo = AuthParser.parse(authXml.getBytes(), "utf-8");
			
		} catch (Exception e) {
			Logger2.error(TAG, "parsed auth xml file failed!", e);
			
			// A parse failure clears the error message, sends a report and returns 241.
			AppInfo.setErrMsg(null);
			reportTask.report(AppInfo.getAppId(), AppInfo.getPayCode(), 
					AppInfo.getImsi());
			return 241;
		} 
		if (authInfo ==null) {
			return 242;
		}
		//验证授权书的合法性
		boolean verified = true;
		
		// All three values must equal the device's current values; any mismatch returns 242 before
		// the signature is checked.
		verified = AppInfo.getPayCode().equals(authInfo.payCode) 
			&& AppInfo.getAppId().equals(authInfo.appId) 
				&& AppInfo.getImsi().equals(authInfo.imsi);
	
		if (!verified) {
			reportTask.report(AppInfo.getAppId(), AppInfo.getPayCode(), 
					AppInfo.getImsi());
			Logger2.error(TAG, "Auth validate failed! paycode or appid or imsi error," +
					"code=242");
			return 242;
		}
		verified = verifySignature(authXml,certificate);
		if (!verified) {
			reportTask.report(AppInfo.getAppId(), AppInfo.getPayCode(), 
					AppInfo.getImsi());
			Logger2.error(TAG, "Auth validate failed! verify auth failed," +
					"code=242");
			return 242;
		}
		long endtime = authInfo.endTime;
		long now = Calendar.getInstance().getTimeInMillis();
		logTimestamp(endtime);
		logTimestamp(now);
		//验证授权书是否过期
		if (now < endtime) {
			// A report is sent while the current time is still before the license end time; this
			// check never changes the returned code.
			reportTask.report(AppInfo.getAppId(), AppInfo.getPayCode(), 
					AppInfo.getImsi());
		}
		
		//测试计费点处理
		boolean isTesting = authInfo.endTime - authInfo.startTime>10*1000 ? false: true;
		logTimestamp(authInfo.endTime);
		logTimestamp(authInfo.startTime);
		// A license whose end and start times are at most 10 000 ms apart counts as a test charge
		// point. For example, start 1000 and end 9000 differ by 8000, so isTesting is true and the
		// purchase report is skipped; it is also skipped when AppInfo checking is disabled.
		if (AppInfo.isCheckEnabled() && !isTesting) {
			//非测试上报正常购买
			reportTask.report(AppInfo.getAppId(), AppInfo.getPayCode(), 
					licenseFile, authInfo.getLeftDay(), 
					authInfo.getOrderType(), orderId, AppInfo.getImsi());
		}
		
		return 104;
	}
	
	/**
	 * 格式化时间戳。
	 * @param timestamp 时间戳信息。
	 */
	public static void logTimestamp(long timestamp) {
		// Formats the millisecond timestamp with SimpleDateFormat's default locale pattern and
		// writes it only to the debug log.
		GregorianCalendar cd = new GregorianCalendar();
		cd.setTimeInMillis(timestamp);
		SimpleDateFormat format = new SimpleDateFormat();
		Logger2.debug(TAG, "timer: "+format.format(cd.getTime()));
	}
	
	/** 
	 * 计费点购买状态查询信息验证。
	 * @param xml 授权书的XML。
	 * @param certificate 包含授权书信息的证书。
	 * @return 如果验证正确返回true，否则返回false
	 */
	public static boolean verifySignature(String xml,String certificate) {
		Logger2.debug(TAG, "verificationAuthSign certificate is: " 
				+ certificate);
		//取出需要认证的内容
		int begin = xml.indexOf("<Signature_content>");    
		// Adding 20, the length of the closing Signature_content tag, makes the signed content run
		// from the opening tag through the closing one, both included.
		int end = xml.indexOf("</Signature_content>") + 20;
		if (begin >= 0) {
			String signContent = xml.substring(begin,end);
			
			Logger2.debug(TAG, "verificationAuthSign signContent is: " + signContent);
			
			//取出数字签名
			begin = xml.indexOf("<SignatureValue>");
			if (begin < 0) {
				return false;
			}
			end = xml.indexOf("</SignatureValue>");
			// Skipping 16 characters, the length of the opening SignatureValue tag, leaves just
			// the signature text between the tags.
			String signValue = xml.substring(begin+16,end);
			Logger2.debug(TAG, "verificationAuthSign signValue is: " + signValue);
			
			//调用验证函数验证授权书的合法性
		
			int result=-1;
			
			try{
				// The certificate, signed content and signature are passed as bytes; only a result
				// of 0 counts as verified, and any exception gives false.
				result = Crypto.verify(259,
					        certificate.getBytes(),
					        signContent.getBytes(),
					        signValue.getBytes());
			}catch(CryptoException e){
				Logger2.error(TAG, "verify failed",e);
				return false;
			}catch(Exception e){
				Logger2.error(TAG, "base64 decrypt license file failure");
				return false;
			}
			
			Logger2.debug(TAG, "verificationAuthSign verifyWithCert result is: " + result);
			if (result==0) {
				return true;
			}else{
				return false;
			}
		
		}else{
			return false;
		}
		
	}

	/**
	 * Returns the text between the first opening and the first closing MM_User_Authorization tags,
	 * without the tags; checkLicense later wraps the decrypted form of this text in the same tags
	 * again.
	 */
	public static String extractAuthContent(String authXml) {
		String before = "<MM_User_Authorization>";
		String after = "</MM_User_Authorization>";
		int start = authXml.indexOf(before) + before.length();
		int end = authXml.indexOf(after);
		String content = authXml.substring(start, end);
		Logger2.debug(LicenseChecker.TAG, "before ndk decode: "+ content);
		return content;
	}
}
