// Stand-in for the game's server behind the data centre (register, sign-in, login, sync, rank, change password,
// the order report and the phone verify-code / free-data claim). A small HTTP server on this machine that keeps
// its accounts and their stats in memory. The tests and the try-out launcher start it; NetClient reaches it when
// the system property "excel.server" holds its address (e.g. http://127.0.0.1:PORT).
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
    static final String[] STATS = {"firsttime", "total", "escape", "jiangyou", "wintotal", "hetang", "zhu",
            "manwin", "womenwin", "zhuwin", "zhongwin", "neiwin", "fanwin", "jingyan", "wengong", "wuxun"};
    static final String[][] RANKS = {{"jingyan", "jingyan"}, {"zhuWin", "zhuwin"}, {"zhongWin", "zhongwin"},
            {"neiWin", "neiwin"}, {"fanWin", "fanwin"}};

    private final HttpServer http;
    private final Map<String, JSONObject> accounts = new HashMap<>(); // by user name
    private final Map<String, String> devices = new HashMap<>(); // registered device -> user name
    private final Map<String, String> lastDevice = new HashMap<>(); // user name -> device of the last login

    /** Starts the server on the loopback address; port 0 takes a free port. */
    public GameServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = ex.getRequestURI().getPath();
        String reply;
        try {
            reply = answer(path.substring(path.lastIndexOf('/') + 1), body).toString();
        } catch (JSONException e) {
            reply = "{\"result\":\"error\",\"msg\":\"" + e.getMessage().replace('"', '\'') + "\"}";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    synchronized JSONObject answer(String endpoint, String body) throws JSONException {
        JSONObject reply = new JSONObject();
        if (endpoint.startsWith("mm10086")) {
            Map<String, String> form = form(body);
            String phone = form.getOrDefault("phone", "");
            String code = form.get("code");
            boolean ok = phone.matches("1\\d{10}") && (!endpoint.equals("mm10086order.php")
                    || code != null && code.matches("\\d{4,6}"));
            reply.put("result", ok ? "ok" : "no");
            if (!ok) {
                reply.put("msg", phone.matches("1\\d{10}") ? "验证码格式不正确" : "手机号码格式不正确");
            }
            return reply;
        }
        JSONObject req = new JSONObject(body);
        String name = req.optString("username");
        String device = req.optString("udid");
        JSONObject account = accounts.get(name);
        switch (endpoint) {
        case "reg.php":
            if (account != null) {
                return reply.put("result", "nw");
            }
            if (devices.containsKey(device)) {
                return reply.put("result", "ed");
            }
            account = new JSONObject().put("password", req.optString("password"))
                    .put("birthday", 0).put("actflag", 0).put("juanzhucount", 0).put("juanzhubalance", 0);
            copyStats(req, account);
            accounts.put(name, account);
            devices.put(device, name);
            lastDevice.put(name, device);
            return reply.put("result", "ok");
        case "login.php":
            if (account == null || !account.getString("password").equals(req.optString("password"))) {
                return reply.put("result", "er");
            }
            lastDevice.put(name, device);
            return withAccount(reply.put("result", "ok"), name, account);
        case "update.php":
            if (name.isEmpty()) { // a device with no user name signs in: nothing of a user to send back
                return reply.put("result", "ok").put("username", "").put("birthday", 0).put("actflag", 0)
                        .put("juanzhucount", 0).put("juanzhubalance", 0);
            }
            if (account == null) {
                return reply.put("result", "er");
            }
            // the stored stats are newer than the device's: send them back instead of taking the device's
            if (account.optInt("total") > req.optInt("total")) {
                return withAccount(reply.put("result", "up"), name, account);
            }
            copyStats(req, account);
            return withAccount(reply.put("result", "ok"), name, account);
        case "changepw.php":
            if (account == null || !device.equals(lastDevice.get(name))) {
                return reply.put("result", "er");
            }
            account.put("password", req.optString("password"));
            return reply.put("result", "ok");
        case "rank.php":
            for (String[] rank : RANKS) {
                List<String> names = new ArrayList<>(accounts.keySet());
                names.sort((a, b) -> accounts.get(b).optInt(rank[1]) - accounts.get(a).optInt(rank[1]));
                for (int i = 0; i < names.size() && i < 10; i++) {
                    reply.put(rank[0] + (i + 1), new JSONObject().put("username", names.get(i))
                            .put("value", accounts.get(names.get(i)).optInt(rank[1])));
                }
            }
            return reply.put("result", "ok");
        case "mmpay.php":
            return reply.put("result", account != null || !req.optString("orderid").isEmpty() ? "ok" : "er");
        default:
            return reply.put("result", "error").put("msg", "unknown request " + endpoint);
        }
    }

    private static void copyStats(JSONObject from, JSONObject to) throws JSONException {
        for (String key : STATS) {
            to.put(key, from.opt(key) == null ? 0 : from.get(key));
        }
    }

    private static JSONObject withAccount(JSONObject reply, String name, JSONObject account) throws JSONException {
        reply.put("username", name);
        for (String key : new String[] {"birthday", "actflag", "juanzhucount", "juanzhubalance"}) {
            reply.put(key, account.get(key));
        }
        copyStats(account, reply);
        return reply;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
