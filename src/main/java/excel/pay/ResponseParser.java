package excel.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splits an Alipay reply of the form key=value[separator]key=value into a JSONObject. Each value is
 * kept as it stands (with its braces or quotes); only the first '=' of an item ends its key.
 */
final class ResponseParser {

	static JSONObject parse(String text, String separator) throws JSONException {
		JSONObject json = new JSONObject();
		for (String item : text.split(separator)) {
			int eq = item.indexOf('=');
			if (eq > 0)
				json.put(item.substring(0, eq), item.substring(eq + 1));
		}
		return json;
	}
}
