package mm.purchasesdk.billing;

import android.os.Bundle;

import com.ccit.mmwlan.phone.MMClientSDK_ForPhone;

import java.util.ArrayList;
import java.util.List;

import mm.purchasesdk.PurchaseCode;
import mm.purchasesdk.PurchaseException;
import mm.purchasesdk.auth.LicenseChecker;
import mm.purchasesdk.copyright.CopyrightValidator;
import mm.purchasesdk.network.CopyrightSource;
import mm.purchasesdk.network.PurchaseHttpClient;
import mm.purchasesdk.util.AppInfo;
import mm.purchasesdk.util.ResponseVerifier;
import mm.purchasesdk.util.Logger2;

public class BillingProcessor {
	
	final static String TAG = BillingProcessor.class.getSimpleName();

	public static int processBilling(OrderInfo unifyPayPlugin,Bundle payPluginBundle){
		CopyrightSource validators = null;
		List<CopyrightSource> sources = new ArrayList<CopyrightSource>();
		PayResult result = null;
		String licenseFile = null;
		int statusCode = 0;
		
		// Only one source, the HTTP client, is added, so the loop makes a single query.
		validators = new PurchaseHttpClient();
		sources.add(validators);
		PayRequest request = new PayRequest();
		// A null bundle leaves the request with its default values.
		if (payPluginBundle != null) {
			request.setDyMark(payPluginBundle.getString("dyMark"));
			request.setCheckAnswer(payPluginBundle.getString("CheckAnswer"));
			request.setCheckId(payPluginBundle.getString("CheckId"));
			request.setPassword(payPluginBundle.getString("Password"));
			request.setRandomPwd(payPluginBundle.getString("RandomPwd"));
			request.setSessionId(payPluginBundle.getString("SessionId"));
			request.setOrderCount(payPluginBundle.getInt("OrderCount"));//订购次数
			request.setMultiSubs(payPluginBundle.getBoolean("multiSubs"));
			request.setNeedPasswd(payPluginBundle.getBoolean("NeedPasswd"));
			request.setNeedInput(payPluginBundle.getBoolean("NeedInput"));
		}
		result = new PayResult();
		try {
			for (CopyrightSource source: sources) {
				licenseFile = source.queryAuth(request, result);
				if (licenseFile != null) {
					break;
				}
			}
		} catch (PurchaseException e) {
			// A query failure is recorded in PurchaseCode and returned as 110.
			statusCode = 110;
			PurchaseCode.setStatusCode(statusCode);
			return statusCode;
		}
		// Without a license response or a billing code the method returns 0, the initial status.
		if (licenseFile != null && result.getBillingCode() !=null) {
			// Integer.valueOf throws NumberFormatException if the billing code is not numeric.
			statusCode = Integer.valueOf(result.getBillingCode());
			Logger2.debug(TAG, "billing code:"+statusCode);
			if(statusCode == 0 || statusCode == 1){//返回0或者1时也会返回一个xml，验证一下xml
				// A response that fails verification becomes 121, which is recorded in
				// PurchaseCode as in the 110 case.
				if(!ResponseVerifier.verifyResponse(licenseFile)){
					statusCode = 121;
					PurchaseCode.setStatusCode(statusCode);
					return statusCode;
				}
			}
			switch(statusCode)
			{
			case 0:
				String license = LicenseChecker.extractAuthContent(licenseFile);
				// An empty license gives 422 on channel "3" and 241 on any other channel.
				if(license==null||license.length()==0){
					Logger2.error(TAG, "no license file");
					if(AppInfo.getChannel().equals("3")){
						statusCode = 422;
					}else{
						statusCode = 241;
					}
					return statusCode;
				}
				statusCode = LicenseChecker.checkLicense(license, 
						CopyrightValidator.getCopyright().contentSignature.certificate,
						result.getOrderId());
				if(statusCode==104){	
					payPluginBundle.putString("OrderId", result.getOrderId());
					payPluginBundle.putString("LeftDay", result.getLeftDay());
					payPluginBundle.putString("OrderType", result.getOrderType());
				}
				return statusCode;
			// Each remaining case maps one server billing code to one SDK status; for example, 11
			// becomes 405 and 9019 becomes 426.
			case 1:
				statusCode = 403;
				return statusCode;
			case 11:
				statusCode = 405;
				return statusCode;
			case 12:
				statusCode = 406;
				return statusCode;
			case 13:
				statusCode = 421;
				return statusCode;
			case 14:
				// Code 14 destroys the local security certificate before returning 408; a failure
				// to destroy it is only printed and does not change the result.
				try {
					//销毁安全证书
					MMClientSDK_ForPhone.DestorySecCert(null);
					
				} catch (Exception e) {
					e.printStackTrace();
				}			
					statusCode = 408;
					return statusCode;
				
			case 15:
				statusCode = 409;
				return statusCode;
			case 16:
				statusCode = 410;
				return statusCode;
			case 17:
				statusCode = 412;
				return statusCode;
			case 18:
				statusCode = 414;
				return statusCode;
			case 19:
				statusCode = 415;
				return statusCode;
			case 20:
				statusCode = 430;
				return statusCode;
			case 22:
				statusCode = 431;
				return statusCode;
			case 25:
				statusCode = 432;
				return statusCode;
			case 36:
				statusCode = 404;
				return statusCode;
			case 38:
				statusCode = 420;	
				return statusCode;
			case 42:
				statusCode = 411;
				return statusCode;
			case 99:
				statusCode = 429;
				return statusCode;
			case 101:
				statusCode = 419;
				return statusCode;
			case 106:
				statusCode = 434;
				return statusCode;
			case 107:
				statusCode = 433;
				return statusCode;
			case 182:
				statusCode = 427;
				return statusCode;
			case 201:
				statusCode = 423;
				return statusCode;
			case 202:
				statusCode = 424;
				return statusCode;
			case 2008:
				statusCode = 428;
				return statusCode;
			case 9019:
				statusCode = 426;
				return statusCode;
			
			// Billing codes that are not listed, such as 2, are passed through unchanged as the
			// status code.
			default:
				return statusCode;
			}
		}else{
			return statusCode;
		}
	}
}
