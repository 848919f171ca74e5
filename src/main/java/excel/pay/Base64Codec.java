package excel.pay;

import android.util.Base64;

/**
 * Standard Base64: encoding writes no line breaks, decoding skips white space (the Alipay key in
 * ResultVerifier holds spaces).
 */
public final class Base64Codec {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
