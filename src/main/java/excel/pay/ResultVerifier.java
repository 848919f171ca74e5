/*
 * Checks the signature on a payment result and reduces it to a code: 0 when the text cannot be
 * parsed or a field is missing, 1 when an RSA signature fails against the embedded public key, and
 * 2 otherwise, including every sign_type other than RSA.
 */
package excel.pay;

import org.json.JSONObject;

/**
 * 验证支付宝返回结果
 */
public final class ResultVerifier {
    /**
     * Base64 X.509 public key, passed unchanged to RsaUtil.verify.
     */
    private static final String ALIPAY_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDhbAIRTu3P0moRhFfNTnZCOZYasV/k1GTaEN0B canl6wFI+NvS5YcMKbADEfmGFXpF2tHTqizHeOwl6taez2h3YShkS90tMaggJJK6Ak4q7S5oGwA1 Sf5Zy3mm9CeOXX9lXjQio7+7oP2JR9EXFqu3oqC7BS+9kh22mSrpAPaAqQIDAQAB";

    public ResultVerifier(String signedResult){
        this.signedResult = signedResult;
    }
    /**
     * 验证服务器返回的支付结果
     */
    final int verify(){
        int verifyResult=0;
        try {
			// getString throws when the result key is absent, which reaches the catch and yields
			// 0.
			JSONObject objContent = ResponseParser.parse(signedResult, ";");

			String result = objContent.getString("result");
			// Drops the first and last character, so {a=1&sign_type="RSA"&sign="xy"} becomes
			// a=1&sign_type="RSA"&sign="xy" and the signed content is a=1; without the &sign_type=
			// marker the substring call throws and verify returns 0.
			result = result.substring(1, result.length() - 1);
			String signType = "";
			String sign = "";
			//获取待签名原始字符串
			String content = result.substring(0, result.indexOf("&sign_type="));

			//获取signType和sign
			objContent = ResponseParser.parse(result, "&");
			signType = objContent.getString("sign_type");
			sign = objContent.getString("sign");

			//去掉没有签名的字符，引号
			signType = signType.replace("\"", "");
			sign = sign.replace("\"", "");

			//仅当签名方式为RSA时才检查，其他方式直接返回2
			if (!signType.equalsIgnoreCase("RSA")) {
				verifyResult = 2;
				return verifyResult;
			}
			//-- 验证签名
			if (!RsaUtil.verify(content, sign, ALIPAY_PUBLIC_KEY)) {
				//sign验证不过, 假数据，应放弃，验证签名失败 1
				verifyResult = 1;
				return verifyResult;
			}
		} catch (Exception e) {
			e.printStackTrace();
			verifyResult=0;
			return verifyResult;
		}
		verifyResult = 2;
        return verifyResult;
    }
    /**
     * 支付宝返回结果 含sign_type和sign
     */
    String signedResult;
}
