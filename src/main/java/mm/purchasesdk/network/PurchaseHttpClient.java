/*
 * Sends XML purchase-protocol requests by HTTP POST and turns the server's replies into SDK status
 * codes. postSignedRequest signs each request with the device security SDK, choosing the phone or
 * pad branch by AppInfo.isPhone(), and posts it up to three times. It passes a 200 reply to the
 * caller's BaseResponse parser; queryAuth, requestOrder, queryOrderId and checkAuth build on it,
 * while postAndVerify posts a prebuilt XML string for getCopyright. Results come back through
 * return values, thrown PurchaseException codes and the shared static status in PurchaseCode,
 * which callers must read after a null or false return.
 */
package mm.purchasesdk.network;

import android.content.Context;

import com.ccit.mmwlan.MMClientSDK_ForPad;
import com.ccit.mmwlan.phone.MMClientSDK_ForPhone;
import com.ccit.mmwlan.vo.SignView;

import java.io.UnsupportedEncodingException;

import mm.purchasesdk.PurchaseCode;
import mm.purchasesdk.PurchaseException;
import mm.purchasesdk.protocol.BaseResponse;
import mm.purchasesdk.protocol.CopyrightRequest;
import mm.purchasesdk.protocol.OrderQueryRequest;
import mm.purchasesdk.protocol.OrderResponse;
import mm.purchasesdk.protocol.ServerResponse;
import mm.purchasesdk.protocol.SignedRequest;
import mm.purchasesdk.protocol.SmsRequest;
import mm.purchasesdk.protocol.XmlResultParser;
import mm.purchasesdk.util.AppInfo;
import mm.purchasesdk.util.HttpClientFactory;
import mm.purchasesdk.util.Logger;
import mm.purchasesdk.util.Logger2;
import mm.purchasesdk.util.ResponseVerifier;
import mm.purchasesdk.auth.LicenseChecker;
import mm.purchasesdk.copyright.CopyrightValidator;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class PurchaseHttpClient implements CopyrightSource
{
	private static final String TAG = PurchaseHttpClient.class.getSimpleName();

	/**
	 * Returns the raw reply once the server answers 200 and result.parse accepts it. It returns
	 * null after setting a status on a signing, build or parse failure. Each attempt signs and
	 * builds the request again, so a retry after a non-200 status or a network exception carries a
	 * fresh SignView. Throws PurchaseException(115) when all three attempts fail and
	 * PurchaseException(110) when no HTTP client can be made.
	 */
	public static String postSignedRequest(SignedRequest request, String url, BaseResponse result)
	{
		Context context = AppInfo.getContext();
		HttpClient client = HttpClientFactory.createClient(context);
		if (client != null) {
			String reply = null;
			String requestMsg = null;
			HttpResponse response = null;
			HttpPost post = new HttpPost(url);
			Logger2.info(TAG, "url=" + url);
			for (int i = 0; i < 3; i++) {
				if (AppInfo.isPhone()) {
					// for android phones
					try {
						SignView sv = MMClientSDK_ForPhone.SIDSign(AppInfo.getSignData(), null);
						// A nonzero signing result ends the call with no retry: the security
						// certificate is destroyed first, then status 118 is recorded.
						if (sv.getResult() != 0) { // check the signing result
							MMClientSDK_ForPhone.DestorySecCert(null);
							Logger2.error(TAG, "mobile failed to make sidSignature.code=" + sv.getResult());
							PurchaseCode.setStatusCode(118);
							return null;
						}
						request.setSignView(sv);
					} catch (Exception e) {
						Logger2.error(TAG, "mobile failed to make sidSignature.code=118");
						PurchaseCode.setStatusCode(118);
						return null;
					}

				} else {// for pad
					// The pad signing call is outside any try, so an exception here reaches the
					// caller instead of becoming status 118; only the certificate cleanup below is
					// guarded.
					SignView sv = MMClientSDK_ForPad.sidSign_PAD(AppInfo.getSignData(), null, null, null);
					if (sv.getResult() != 0) { // check the signing result
						try {
							MMClientSDK_ForPad.DestorySecCert(null);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Logger2.error(TAG, "pad failed to make sidSignature.code=" + sv.getResult());
						PurchaseCode.setStatusCode(118);
						return null;
					}
					// 把签名结果封装到请求实体里
					request.setSignView(sv);
				}
				try {
					requestMsg = request.buildRequest();
					// A null message returns null without changing PurchaseCode, so the caller
					// sees whatever status was set before.
					if (requestMsg == null) {
						Logger2.error(TAG, "failed to make query request.code=");
						return null;
					}
					Logger2.info(TAG, "request : code = " + requestMsg);
				} catch (Exception e) {
					Logger2.errorWithException(TAG, "failed to make query request.exception.code=", e);
					return null;
				}
				StringEntity entity = null;
				try {
					entity = new StringEntity(requestMsg);
				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
					return null;
				}
				Logger2.info(TAG, "request : code = " + requestMsg);

				// The same HttpPost is reused on every attempt; only its entity is replaced.
				post.setEntity(entity);
				try {
					long t1 = System.currentTimeMillis();
					response = client.execute(post);
					long t2 = System.currentTimeMillis();
					Logger2.info(TAG, "Req/Resp Time: " + (t2 - t1));

					// Any status other than 200 falls through to the next attempt.
					if (response.getStatusLine().getStatusCode() == 200) {
						reply = EntityUtils.toString(response.getEntity(),"utf-8");
						Logger2.info(TAG, reply);
						// A parse failure is not retried: status 119 is set and null is returned
						// at once.
						if (result.parse(reply)) {
							return reply;
						}
						else {
							PurchaseCode.setStatusCode(119);// 认证文件解析失败
							return null;
						}
					}

				} catch (Exception e) {
					// Exceptions from execute or from reading the body are only logged, and the
					// loop moves on to the next attempt.
					Logger2.errorWithException(TAG, "network failed", e);
				}
			}
			Logger2.error(TAG, "http response network timeout");
			throw new PurchaseException(115);
		}
		PurchaseCode.setStatusCode(110);
		throw new PurchaseException(110);
	}

	/**
	 * Returns true only when a 200 reply parses, and then sets status 0. An exception during an
	 * attempt ends the call at once with 115, so only non-200 responses use the three attempts. A
	 * missing client also gives 115, and an encoding failure gives 300.
	 */
	public static boolean postAndVerify(String xml, String url, BaseResponse result)
	{
		Context context = AppInfo.getContext();
		HttpClient client = HttpClientFactory.createClient(context);
		if (client != null) {
			String reply = null;
			HttpResponse response = null;
			HttpPost post = new HttpPost(url);
			StringEntity entity = null;
			try {
				entity = new StringEntity(xml);
			} catch (UnsupportedEncodingException e1) {
				PurchaseCode.setStatusCode(300);
				e1.printStackTrace();
				throw new PurchaseException(300);
			}
			post.setEntity(entity);

			Logger2.info(TAG, xml);
			for (int i = 0; i < 3; i++) {
				try {
					long t1 = System.currentTimeMillis();
					response = client.execute(post);
					long t2 = System.currentTimeMillis();
					Logger2.info(TAG, "Req/Resp Time: " + (t2 - t1));

					if (response.getStatusLine().getStatusCode() == 200) {

						reply = EntityUtils.toString(response.getEntity(),"utf-8");
						Logger2.info(TAG, reply);
						if (result.parse(reply)) {
							PurchaseCode.setStatusCode(0);
							return true;
						}
						else {
							PurchaseCode.setStatusCode(232);
							throw new PurchaseException(232);
						}
					}

				} catch (Exception e) {
					PurchaseCode.setStatusCode(115);
					throw new PurchaseException(115);
				}
			}
			PurchaseCode.setStatusCode(115);
			Logger2.error(TAG, "http response network timeout");
			throw new PurchaseException(115);
		}
		PurchaseCode.setStatusCode(115);
		throw new PurchaseException(115);
	}

	@Override
	public String queryAuth(SignedRequest request, BaseResponse result)
	{
		// Posts to the auth URL and returns the raw reply or null, with the status and exception
		// behaviour of postSignedRequest.
		return postSignedRequest(request, AppInfo.getAuthUrl(AppInfo.getContext()), result);
	}

	@Override
	public String queryOrderId(BaseResponse result)
	{
		OrderQueryRequest request = new OrderQueryRequest();
		OrderResponse resp = (OrderResponse) result;
		String reply = postSignedRequest(request, AppInfo.getOrderUrl(AppInfo.getContext()), resp);
		if (reply != null) {
			Logger2.info(TAG, "queryOrderId retcode=" + resp.getResultCode());
			// Integer.valueOf throws NumberFormatException for a null or non-numeric result code,
			// and nothing here catches it.
			int rc = Integer.valueOf(resp.getResultCode());
			// Only codes 0 and 100 have their reply verified; a failed check sets 121 and returns
			// before AppInfo is updated.
			if ((rc == 0 || rc == 100) && !ResponseVerifier.verifyResponse(reply)) {
				PurchaseCode.setStatusCode(121);
				return null;
			}

			// Server codes are moved into the 500 range, e.g. 13 becomes 505; 100 and codes
			// without a case pass through unchanged to the final setStatusCode.
			switch (rc) {
			case 1:
				rc = 500;
				break;
			case 2:
				rc = 501;
				break;
			case 5:
				rc = 502;
				break;
			case 11:
				rc = 503;
				break;
			case 12:
				rc = 504;
				break;
			case 13:
				rc = 505;
				break;
			case 14:
				// Code 14 also destroys the stored security certificate before mapping to 506;
				// errors from that call are only printed.
				try {
					if (AppInfo.isPhone()) {
						MMClientSDK_ForPhone.DestorySecCert(null);
					}
					else {
						MMClientSDK_ForPad.DestorySecCert(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				rc = 506;
				break;
			case 15:
				rc = 507;
				break;
			case 16:
				rc = 508;
				break;
			case 17:
				rc = 509;
				break;
			case 18:
				rc = 511;
				break;
			case 19:
				rc = 512;
				break;
			case 0:
				// status kept when the license check passes or is skipped
				rc = 101;
				// 取出认证文件内容
				String cont = LicenseChecker.extractAuthContent(reply);
				// Missing or empty auth content gives 241. Otherwise, outside test mode,
				// checkLicense decides: a result of 104 leaves rc at 101, and any other code
				// replaces rc. In test mode the check is skipped and rc stays 101.
				if (cont != null && cont.length() != 0) {
					if (!AppInfo.isTestMode()) {
						int code = LicenseChecker.checkLicense(cont, CopyrightValidator.getCopyright().contentSignature.certificate,
								resp.getOrderId());
						PurchaseCode.setStatusCode(code);
						if (code != 104) {
							rc = code;
						}
					}
				}
				else {
					PurchaseCode.setStatusCode(241);
					Logger2.error(TAG, "auth file is null,code=241");
					rc = 241;
				}
				break;
			case 100:
				break;
			default:
				break;
			}
			// This write overrides any status set in the switch, so a passing license check (104)
			// ends as status 101. The order id is returned even when rc is an error, so callers
			// must read PurchaseCode, not just test for null.
			PurchaseCode.setStatusCode(rc);
			AppInfo.setOrderId(resp.getOrderId());
			AppInfo.setAuthToken(resp.getSign());
			AppInfo.setCopyrightValue(resp.getCopyrightValue());
			return resp.getOrderId();
		}
		else {
			Logger2.error(TAG, "get getOrderId failed: " + resp.getResultCode());
		}
		return null;
	}
	
	/**
	 * Returns true only when the server code is 0, the reply verifies, auth content is present and
	 * checkLicense returns 104. A null or empty reply returns false and keeps whatever status
	 * postSignedRequest left.
	 */
	@Override
	public boolean checkAuth(SignedRequest request, BaseResponse result)
	{
		String reply = postSignedRequest(request, AppInfo.getAuthUrl(AppInfo.getContext()), result);
		if (reply != null && reply.length() > 0) {
			int rc = Integer.valueOf(result.getResultCode());
			// Codes 0, 2, 6 and 100 are signature-checked before anything else; a failed check
			// sets 121.
			if ((rc == 0 || rc == 2 || rc == 6 || rc == 100) && !ResponseVerifier.verifyResponse(reply)) {
				PurchaseCode.setStatusCode(121);
				return false;
			}
			Logger2.info(TAG, "checkAuth return code =" + rc);
			if (rc == 0) { // 认证文件获取成功
				String cont = LicenseChecker.extractAuthContent(reply);
				if (cont != null && cont.length() != 0) {
					int code = LicenseChecker.checkLicense(cont, CopyrightValidator.getCopyright().contentSignature.certificate,
							result.getOrderId());
					PurchaseCode.setStatusCode(code);
					if (code == 104) {
						return true;
					}
					else {
						return false;
					}
				}
				else {
					PurchaseCode.setStatusCode(241);
					Logger2.error(TAG, "auth file is null,code=241");
					return false;
				}
			}
			else {
				// Each nonzero server code maps to an SDK status that is stored before returning
				// false, e.g. 2 becomes 244 and 9019 becomes 276.
				if (rc == 2) {
					rc = 244;
				}
				else if (rc == 1) {
					rc = 246;
				}
				else if (rc == 4) {
					rc = 269;
				}
				else if (rc == 3) {
					rc = 245;
				}
				else if (rc == 5) {
					rc = 247;
				}
				else if (rc == 6) {
					rc = 265;
				}
				else if (rc == 37) {
					rc = 266;
				}
				else if (rc == 11) {
					rc = 248;
				}
				else if (rc == 12) {
					rc = 249;
				}
				else if (rc == 13) {
					rc = 250;
				}
				else if (rc == 14) {
					// Code 14 also destroys the security certificate before mapping to 254.
					try {
						if (AppInfo.isPhone()) {
							MMClientSDK_ForPhone.DestorySecCert(null);
						}
						else {
							MMClientSDK_ForPad.DestorySecCert(null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					rc = 254;
				}
				else if (rc == 15) {
					rc = 255;
				}
				else if (rc == 16) {
					rc = 256;
				}
				else if (rc == 17) {
					rc = 257;
				}
				else if (rc == 18) {
					rc = 259;
				}
				else if (rc == 19) {
					rc = 260;
				}
				else if (rc == 100) {
					rc = 261;
				}
				else if (rc == 101) {
					rc = 264;
				}
				else if (rc == 99) {
					rc = 268;
				}
				else if (rc == 39) {
					rc = 251;
				}
				else if (rc == 40) {
					rc = 252;
				}
				else if (rc == 41) {
					rc = 253;
				}
				else if (rc == 42) {
					rc = 281;
				}
				else if (rc == 43) {
					rc = 282;
				}
				else if (rc == 201) {
					rc = 270;
				}
				else if (rc == 202) {
					rc = 274;
				}
				else if (rc == 401) {
					rc = 272;
				}
				else if (rc == 9019) {
					rc = 276;
				}
				else if (rc == 182) {
					rc = 275;
				}
				else if (rc == 2008) {
					rc = 271;
				}
				else if (rc == 2009) {
					rc = 277;
				}
				else if (rc == 20) {
					rc = 278;
				}
				else if (rc == 22) {
					rc = 279;
				}
				else if (rc == 25) {
					rc = 280;
				}
				else {
					// Unlisted codes are logged and stored as the status unchanged.
					Logger2.error(TAG, "unknown error.code=" + rc);
				}
				PurchaseCode.setStatusCode(rc);
				return false;
			}
		}
		return false;
	}

	@Override
	public String requestOrder(SignedRequest request, BaseResponse result)
	{
		// Posts to the order URL with the same behaviour as postSignedRequest.
		return postSignedRequest(request, AppInfo.getOrderUrl(AppInfo.getContext()), result);
	}

	/**
	 * Posts the SmsRequest's toString() text to the order URL without signing and returns the raw
	 * 200 reply. On failure it returns null after showing a message through result.showError. A
	 * request that is not an SmsRequest fails the cast inside the try and also yields null. This
	 * path never throws PurchaseException or writes PurchaseCode.
	 */
	public String requestSmsCode(SignedRequest request, BaseResponse result)
	{
		Context context = AppInfo.getContext();
		HttpClient client = HttpClientFactory.createClient(context);
		if (client != null) {
			String requestMsg = null;
			String reply = null;
			HttpResponse response = null;
			HttpPost post = new HttpPost(AppInfo.getOrderUrl(context));
			try {
				requestMsg = ((SmsRequest) request).toString();
				Logger.log(0, TAG, "Query request : code = " + requestMsg);
			} catch (Exception e) {
				Logger.logWithException(2, TAG, "failed to make query request", e);
				result.showError("短信验证码获取失败，短信请求错误");
				return null;
			}
			StringEntity entity = null;
			try {
				entity = new StringEntity(requestMsg);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.showError("短信验证码获取失败，系统出现错误");
				return null;
			}
			Logger.log(0, TAG, requestMsg);
			post.setEntity(entity);

			// up to three attempts; a non-200 status is retried silently
			boolean received = false;
			for (int i = 0; i < 3; i++) {
				try {
					long t1 = System.currentTimeMillis();
					response = client.execute(post);
					long t2 = System.currentTimeMillis();
					Logger.log(0, TAG, "SMSRequest Req/Resp Time: " + (t2 - t1));

					if (response.getStatusLine().getStatusCode() == 200) {

						reply = EntityUtils.toString(response.getEntity(),"utf-8");
						Logger.log(0, TAG, "response:" + reply);
						received = true;
						break;
					}

				} catch (Exception e) {
					// Each failed attempt shows a message, so a run of network errors shows up to
					// three, plus the one below.
					result.showError("短信验证码获取失败，请检查网络连接是否正常");
					Logger.logWithException(2, TAG,
							"sms network failed.code=" + result.getResultCode(), e);
				}
			}
			if (!received) {
				result.showError("短信验证码获取失败，请检查网络连接是否正常");
				Logger.log(1, TAG,
						"SMS http response status code is " + result.getResultCode());
				return null;
			}
			if (reply == null) {
				Logger.log(1, TAG, "cannot read authorization response");
				result.showError("短信验证码获取失败，请检查网络连接是否正常");
				return null;
			}
			return reply;
		}
		else {
			result.showError("短信验证码获取失败，请检查网络连接是否正常");
		}
		return null;
	}

	/**
	 * Returns the result code parsed from the SMS reply, or null when no reply arrived or parsing
	 * failed. result must be a ServerResponse.
	 */
	public String parseSmsCode(SignedRequest request, BaseResponse result)
	{
		String resp = requestSmsCode(request, result);
		String code = null;
		if (resp != null) {
			try {
				// The parsed object replaces the local result, so the code below is read from the
				// parsed reply and not from the argument.
				result = ((ServerResponse) result).parseResponse(resp.getBytes(),"utf-8");
				Logger.log(0, TAG, "SMS response: code = " + resp);
			} catch (Exception e) {
				Logger.logWithException(2, TAG, "parse failed", e);
				result.showError("短信验证码获取失败，响应解析错误");
				return null;
			}
			code = result.getResultCode();
		}
		return code;
	}

	@Override
	public String getCopyright() {
		// Returns the declaration only when the parsed result equals 1; any other value logs the
		// error message and returns null. A PurchaseException thrown by postAndVerify is not
		// caught here and reaches the caller.
		CopyrightRequest request=new CopyrightRequest();
		XmlResultParser parser=new XmlResultParser();
		if(postAndVerify(request.buildRequest(),AppInfo.getCopyrightUrl(), parser)){
			if(Integer.valueOf(parser.result)==1){
				return parser.copyrightDeclaration;
			}else{
				Logger2.error(TAG, "get copyright failed: " + parser.errorMessage);
			}
		}
		return null;
	}
	
}
