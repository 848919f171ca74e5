package excel.skill;

import excel.ui.ExcelSGS;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 联网类: posts one request to the game server and returns its JSON reply.
 */
public class NetClient {
	ExcelSGS sgs;

	public NetClient(ExcelSGS sgs) {
		this.sgs = sgs;
	}

	/**
	 * @param sendType 0 posts data as JSON text, 1 posts data as one parameter, 2 data and extra as two
	 * @return the parsed reply; errors are thrown to the caller
	 */
	public JSONObject request(int sendType, String data, String extra, String url) throws Exception {
		// the setting excel.server points the client at another server (e.g. one on this machine)
		String server = System.getProperty("excel.server", "");
		if (server.length() > 0) {
			url = server + url.substring(url.lastIndexOf('/'));
		}
		HttpPost post = new HttpPost(url);
		if (sendType == 0) {
			post.setEntity(new StringEntity(data, "UTF-8"));
			post.setHeader("Content-Type", "application/json; charset=utf-8");
		} else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("phone", data));
			if (sendType == 2) {
				params.add(new BasicNameValuePair("code", extra));
			}
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		}
		// https (the requests that carry the password) goes through TLS; plain http keeps a client without
		// TLS support, which would clash with the test platform's own org.apache.http.conn.ssl classes
		CloseableHttpClient client = url.startsWith("https:") ? HttpClients.createDefault() : HttpClients.custom().setConnectionManager(
				new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
		try {
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new Exception("HTTP " + response.getStatusLine().getStatusCode());
			}
			return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
		} finally {
			client.close();
		}
	}
}
