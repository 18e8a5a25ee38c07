/*
 * Runs an HTTP server on the loopback address that records the form fields of each request (the
 * body merged with the query string) under the last path segment, then answers from in-memory
 * state and a settings object read from shop.json. In handle, the down flag gives 503 first; /img/
 * paths get a generated solid image, and /uploads/ paths return bytes stored by an earlier upload.
 * Other paths go to answer under the object's lock, where null becomes 404 and a JSONException
 * becomes 500. The maps of tokens, consent, points, login days, clicks, retarget codes, testers,
 * sign-in tokens and uploads last as long as the server, so answers depend on call order: sending
 * the same push token twice gives SAME, and a second login on the same day adds no points.
 * shared() starts one instance on a free port on first use and sets the system property to its URL
 * on every call.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's API server (ServerConfig's hosts, paths /API6.1/...), for its push server and for
 * the third-party sign-in encryption service that LoginManager calls. It listens on a loopback port, keeps
 * what the app sends (devices, push tokens, consent per type, receipts, clicks, crash reports, testers, login
 * points, retarget state) and computes its answers from that and from the shop's settings in shop.json.
 * Pages that only a WebView loads are not served, except the images the app downloads (/img/...).
 */
public final class ApiServer {
    /** The system property that points ServerConfig (and the push and sign-in URLs) at a server. */
    public static final String SETTING = "api.server";

    private static ApiServer shared;

    private final HttpServer http;
    private final JSONObject shop;
    private final Map<String, List<Map<String, String>>> received = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, Map<String, String>> devices = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Map<String, String>> consent = new HashMap<>();
    private final Map<String, Integer> points = new HashMap<>();
    private final Map<String, String> lastLoginDay = new HashMap<>();
    private final Map<String, Integer> clicks = new HashMap<>();
    private final Map<String, List<String>> retargetSent = new HashMap<>();
    private final Map<String, String> testers = new HashMap<>();
    private final Map<String, String> signIn = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int pushIdx = 0;
    private volatile boolean down;

    /** Starts the server on the given port (0 = any free port) of the loopback address. */
    public ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // "{server}" in the settings stands for this server's own address (images, upload, pages).
        try (InputStream in = ApiServer.class.getResourceAsStream("shop.json")) {
            shop = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{server}", url()));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        http.createContext("/", this::handle);
        http.start();
    }

    /** One server for this JVM, started on first use, with the setting pointed at it. */
    public static synchronized ApiServer shared() {
        try {
            if (shared == null) shared = new ApiServer(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(SETTING, shared.url());
        return shared;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** While down, every request is answered 503, as by a server that is out of service. */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** The shop's settings; a test or run may change them before the app asks. */
    public JSONObject shop() {
        return shop;
    }

    /** The form fields of every request that reached the endpoint (its file name, e.g. "app_log.php"). */
    public List<Map<String, String>> received(String endpoint) {
        synchronized (received) {
            return new ArrayList<>(received.getOrDefault(endpoint, Collections.emptyList()));
        }
    }

    public synchronized String token(String appUid) {
        return tokens.get(appUid);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
        if (ex.getRequestURI().getRawQuery() != null) form.putAll(parseForm(ex.getRequestURI().getRawQuery()));
        synchronized (received) {
            received.computeIfAbsent(name, k -> new ArrayList<>()).add(form);
        }
        try {
            if (down) {
                send(ex, 503, "text/plain", "out of service".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, name.endsWith(".gif") ? "image/gif" : "image/png", image(name));
            } else if (path.startsWith("/uploads/") && uploads.containsKey(name)) {
                send(ex, 200, "application/octet-stream", uploads.get(name));
            } else {
                String answer;
                synchronized (this) {
                    answer = answer(name, form, ex);
                }
                if (answer == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private String answer(String name, Map<String, String> f, HttpExchange ex) throws JSONException {
        String uid = f.getOrDefault("app_uid", "");
        switch (name) {
            case "app_log.php": return appLog(f, ex);
            case "app_script.php": case "app_script.ALPHA.php": case "app_script.DEV.php":
                return shop.getJSONObject("inject_script").optString(f.getOrDefault("host_name", "cafe24"), "");
            case "push_token.php": {
                String token = f.getOrDefault("device_id", "");
                if (token.isEmpty()) return "FAIL: no token";
                String old = tokens.put(uid, token);
                return token.equals(old) ? "SAME" : "OK";
            }
            case "push_state.php": return pushState(uid, f);
            case "push_checker.php": case "app_retarget_view.php": case "pushclick":
                return new JSONObject().put("result", "1").put("code", "1").put("msg", "").put("msg_pop", "0")
                        .put("point", points.getOrDefault(f.getOrDefault("mem_id", ""), 0))
                        .put("count", received(name).size()).toString();
            case "app_popup.php": case "app_finish_popup.php": {
                int n = clicks.merge(name + "#" + f.getOrDefault("idx", ""), 1, Integer::sum);
                return new JSONObject().put("result", "1").put("clicks", n).toString();
            }
            case "app_landing.php": return landing(f);
            case "app_debug.php": return f.getOrDefault("crash", "").isEmpty() ? "FAIL" : "OK";
            case "login.php": return login(f);
            case "register_tester.php": {
                String device = f.getOrDefault("device_id", "");
                boolean known = testers.containsKey(device);
                testers.put(device, f.getOrDefault("device_name", ""));
                return result(new JSONObject().put("code", known ? "2" : "1")
                        .put("msg", (known ? "Already registered: " : "Registered as a tester: ") + f.getOrDefault("device_name", "")));
            }
            case "app_retarget_basic.php": {
                JSONObject r = shop.getJSONObject("retarget");
                boolean on = "Y".equals(shop.getJSONObject("app_log").optString("retarget"));
                return new JSONObject().put("result", on ? 1 : 0).put("app_target_time", r.getInt("time"))
                        .put("app_target_type", r.getInt("type")).toString();
            }
            case "app_retarget_init.php": case "app_retarget_check_server.php":
                return new JSONObject().put("result", uid.isEmpty() ? 0 : 1).toString();
            case "app_retarget_check_v2.php": return retargetCheck(uid, f);
            case "app_live.php": {
                JSONObject live = shop.getJSONObject("live");
                return new JSONObject().put("code", "200").put("data", new JSONObject()
                        .put("live_status", live.getString("live_status")).put("broadcast_url", live.getString("broadcast_url"))).toString();
            }
            case "upload.php": {
                String type = f.getOrDefault("type", "bin");
                byte[] data;
                try {
                    data = Base64.getMimeDecoder().decode(f.getOrDefault("data", ""));
                } catch (IllegalArgumentException e) {
                    data = f.getOrDefault("data", "").getBytes(StandardCharsets.UTF_8);
                }
                String file = (uploads.size() + 1) + "." + type;
                uploads.put(file, data);
                return new JSONObject().put("result", "1").put("url", url() + "/uploads/" + file).put("size", data.length).toString();
            }
            case "AuthSSLManagerV2.php": return signIn(f);
            default: return null;
        }
    }

    private String appLog(Map<String, String> f, HttpExchange ex) throws JSONException {
        String uid = f.getOrDefault("app_uid", "");
        if (!"shopapp".equals(f.get("app_id")) || uid.isEmpty()) {
            return result(new JSONObject().put("code", "0").put("msg", "unknown app or device"));
        }
        devices.put(uid, f);
        consent.computeIfAbsent(uid, k -> new HashMap<>()).put("message", f.getOrDefault("push_agree", "0"));
        JSONObject settings = shop.getJSONObject("app_log");
        JSONObject r = new JSONObject(settings.toString()).put("code", "1");
        // The full settings go only to an app whose stored update stamp differs from the shop's.
        if (settings.getString("update").equals(f.getOrDefault("update", ""))) r.put("update", "");
        r.put("point", String.valueOf(points.getOrDefault(f.getOrDefault("mem_id", ""), 0)));
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie == null || !cookie.contains("session=")) {
            ex.getResponseHeaders().add("Set-Cookie", "session=" + UUID.randomUUID() + "; Path=/");
        }
        return result(r);
    }

    private String pushState(String uid, Map<String, String> f) throws JSONException {
        Map<String, String> agreed = consent.computeIfAbsent(uid, k -> new HashMap<>());
        String op = f.getOrDefault("op", "");
        if (op.equals("state")) {
            JSONObject types = shop.getJSONObject("push_types");
            JSONObject r = new JSONObject();
            for (java.util.Iterator<String> it = types.keys(); it.hasNext(); ) {
                String type = it.next();
                r.put(type, new JSONObject(types.getJSONObject(type).toString()).put("on", agreed.getOrDefault(type, "1")));
            }
            return r.length() == 0 ? "" : r.toString();
        }
        String type = op.isEmpty() ? "message" : op;
        String agree = f.getOrDefault("push_agree", "0");
        agreed.put(type, agree);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String msg = String.format(shop.getString(agree.equals("1") ? "push_agree_msg" : "push_disagree_msg"), date);
        return URLEncoder.encode(msg, StandardCharsets.UTF_8);
    }

    private String landing(Map<String, String> f) throws JSONException {
        JSONObject landing = shop.getJSONObject("landing");
        JSONArray all = landing.getJSONArray("products");
        int size = landing.getInt("page_size");
        int page = Math.max(1, parseInt(f.getOrDefault("next", "1")));
        JSONObject r = new JSONObject(landing.toString());
        r.remove("page_size");
        JSONArray products = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.length(), page * size); i++) products.put(all.get(i));
        r.put("products", products);
        r.put("next", page * size < all.length() ? String.valueOf(page + 1) : "0");
        return r.toString();
    }

    private String login(Map<String, String> f) throws JSONException {
        String id = f.getOrDefault("mem_id", "");
        if (id.isEmpty()) return result(new JSONObject().put("code", "0").put("msg", "no member"));
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String msg = "";
        if (!today.equals(lastLoginDay.put(id, today))) {
            int add = shop.getInt("login_point");
            points.merge(id, add, Integer::sum);
            msg = "Welcome back, " + id + "<!>" + add + " points for today's login";
        }
        return result(new JSONObject().put("code", "1").put("app_point", String.valueOf(points.getOrDefault(id, 0)))
                .put("logout_url", shop.getString("logout_url")).put("msg", msg).put("msg_pop", "0"));
    }

    private String retargetCheck(String uid, Map<String, String> f) throws JSONException {
        JSONObject r = shop.getJSONObject("retarget");
        int step = parseInt(f.getOrDefault("send_no", "1"));
        String code = f.getOrDefault("send_code", "");
        List<String> sent = retargetSent.computeIfAbsent(uid, k -> new ArrayList<>());
        JSONObject answer = new JSONObject().put("next_retarget_time", step < 3 ? r.getInt("next_hours") : 0);
        if (code.isEmpty() || step > 3) {
            return answer.put("result", 0).put("message", "nothing to send").toString();
        }
        if (sent.contains(code)) {
            // The product was pushed already: only the next step is scheduled.
            return answer.put("result", 2).put("message", "already sent").toString();
        }
        sent.add(code);
        return answer.put("result", 1).put("retarget_msg", r.getString("message")).put("push_idx", "rt" + (++pushIdx))
                .put("message", "").toString();
    }

    private String signIn(Map<String, String> f) throws JSONException {
        String mode = f.getOrDefault("auth_mode", "");
        String auth = f.getOrDefault("auth_string", "");
        if (mode.equals("encrypt")) {
            JSONObject login = new JSONObject(auth);
            String token = UUID.randomUUID().toString().replace("-", "");
            signIn.put(token, new JSONObject().put("user_id", login.getString("adminLoginForm::member_id"))
                    .put("user_pw", login.getString("adminLoginForm::member_passwd")).toString());
            return token;
        }
        if (mode.equals("decryptClient")) return signIn.getOrDefault(auth, "");
        return "";
    }

    private static String result(JSONObject o) throws JSONException {
        return new JSONObject().put("result", new JSONArray().put(o)).toString();
    }

    /** /img/WxH_RRGGBB.png (or .gif): a solid image of that size and colour. */
    private static byte[] image(String name) throws IOException {
        String[] parts = name.substring(0, name.lastIndexOf('.')).split("[x_]");
        int w = parseInt(parts[0]), h = parseInt(parts[1]);
        BufferedImage img = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Integer.parseInt(parts[2], 16)));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, name.endsWith(".gif") ? "gif" : "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
