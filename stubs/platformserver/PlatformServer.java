package platformserver;

import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.utils.AuthcodeUtils;
import com.cy.yyjia.sdk.utils.MD5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Stand-in for the game platform's server (sign-in, registration, pay are not rebuilt here): an HTTP
 * server on 127.0.0.1 that decodes each request's form field "params" (AuthcodeUtils' encoding, key
 * Config.SIGN_KEY) and answers the URLs of HttpConstants from what it was sent and what it keeps in
 * memory (users it registered, codes it issued, sessions), as {"code":0,"message":"...","data":...}.
 * Codes are "delivered" by printing them and through lastCode(contact). A request whose "auth" cookie
 * is no live session gets code 1184 from the session checks. The pay page always answers unpaid.
 */
public class PlatformServer {

    private static class User {
        String name, password, uid, openId = "", telphone = "", idCard = "", realName = "", age = "";
    }

    private static final String EXPIRED = "登录已失效，请重新登录";

    private final HttpServer server;
    private final Random random = new Random();
    private final Map<String, User> users = new HashMap<>();        // name -> user
    private final Map<String, String> codes = new HashMap<>();      // contact -> last code issued
    private final Map<String, User> sessions = new HashMap<>();     // auth token -> user
    private final Map<String, JSONObject> lastParams = new HashMap<>();
    private final Map<String, JSONObject> lastAnswers = new HashMap<>();
    // a 96x96 orange PNG, the coupon picture
    private static final String COUPON_PNG = "iVBORw0KGgoAAAANSUhEUgAAAGAAAABgCAIAAABt+uBvAAAAj0lEQVR42u3QMQ0AAAgDsOnCBv5/ZOCAk6tJFTTTxSEKBAkSJEiQIEG"
            + "CECRIkCBBggQJQpAgQYIECRIkCEGCBAkSJEiQIEEIEiRIkCBBggQhSJAgQYIECRKEIEGCBAkSJEiQIAQJEiRIkCBBghAkSJAgQYIECUKQIEGCBAkS"
            + "JEgQggQJEiRIkCBBCBIk6M8COiN3DfrQxmMAAAAASUVORK5CYII=";
    private String checkStatus = "ok", checkTips = "";
    private int nextUid = 10001;

    private PlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static PlatformServer start(int port) {
        try {
            return new PlatformServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** Decoded params of the last request to this path (a full URL or "/api/..."), or null. */
    public synchronized JSONObject lastParams(String path) {
        return lastParams.get(URI.create(path).getPath());
    }

    /** The last JSON answer to this path (a full URL or "/api/..."), or null. */
    public synchronized JSONObject lastAnswer(String path) {
        return lastAnswers.get(URI.create(path).getPath());
    }

    public synchronized String lastCode(String contact) {
        return codes.get(contact);
    }

    /** What the next login checks of a live session answer: this status and tips. */
    public synchronized void setCheckStatus(String status, String tips) {
        checkStatus = status;
        checkTips = tips;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
        Scanner body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
        form.putAll(parseForm(body.hasNext() ? body.next() : ""));
        JSONObject p = form.containsKey("params") ? decode(form.get("params"), Config.SIGN_KEY) : null;
        if (p != null) {
            lastParams.put(path, p);
        }
        try {
            switch (path) {
                case "/page/agreement":
                    page(ex, "用户协议", "<p>这里是用户协议。</p>");
                    return;
                case "/page/privacy":
                    page(ex, "隐私政策", "<p>这里是隐私政策。</p>");
                    return;
                case "/page/coupon":
                    page(ex, "优惠券", "<p>您有可领取的优惠券。</p>");
                    return;
                case "/page/coupon.png":
                    send(ex, "image/png", Base64.getDecoder().decode(COUPON_PNG));
                    return;
                case "/game/play":
                    User player = sessions.get(cookie(ex.getRequestHeaders().getFirst("Cookie"), "auth"));
                    page(ex, "游戏", "<p>游戏 id：" + form.get("id") + "</p><p>当前用户："
                            + (player == null ? "未登录" : player.name) + "</p>");
                    return;
                case "/api/pay":
                    JSONObject order = p == null ? new JSONObject() : p.optJSONObject("info");
                    page(ex, "支付", "<p>商品：" + order.optString("goodsName") + "</p><p>金额："
                            + order.optString("money") + "</p><p>订单状态：未支付</p>");
                    return;
            }
            JSONObject answer = p == null ? error(1, "参数错误") : answer(path, p, base);
            lastAnswers.put(path, answer);
            json(ex, answer);
        } catch (Exception e) {
            // 缺少字段等
            json(ex, error(1, "参数错误"));
        }
    }

    private JSONObject answer(String path, JSONObject p, String base) throws JSONException {
        JSONObject info = p.optJSONObject("info");
        JSONObject u = p.optJSONObject("userInfo");
        User live = sessions.get(cookie(p.optJSONArray("cookies"), "auth"));
        switch (path) {
            case "/api/sdk/init":
                return ok(initData(base));
            case "/api/user/code": {
                String contact = info.optString("contact");
                if (contact.isEmpty()) {
                    return error(1, "请输入手机号");
                }
                String code = String.valueOf(100000 + random.nextInt(900000));
                codes.put(contact, code);
                System.out.println("PlatformServer: " + info.optString("codeType") + " code for " + contact + ": " + code);
                return reply(0, "验证码已发送", "");
            }
            case "/api/user/register":
                return register(u.optString("userName"), u.optString("password"),
                        "phone".equals(u.optString("regType")), u.optString("code"));
            case "/api/user/quickreg":
                return register(u.optString("userName"), u.optString("password"), false, "");
            case "/api/user/login":
                return login(u);
            case "/api/user/auth":
                return live == null ? error(1184, EXPIRED) : session(live);
            case "/api/user/password": {
                User user = byContact(info.optString("contact"));
                if (user == null || !codeOk(info.optString("contact"), info.optString("code"))) {
                    return error(1, user == null ? "该手机号未绑定账号" : "验证码错误");
                }
                user.password = info.optString("password");
                return reply(0, "密码重置成功", "");
            }
            case "/api/user/idcard": {
                User user = byUid(info.optString("uid"));
                String id = info.optString("idCard");
                if (user == null || info.optString("realName").isEmpty() || !id.matches("\\d{17}[\\dXx]")) {
                    return error(1, "姓名或身份证号码不正确");
                }
                user.realName = info.optString("realName");
                user.idCard = id;
                user.age = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(id.substring(6, 10)));
                return ok(new JSONObject().put("realName", user.realName).put("idCard", user.idCard).put("age", user.age));
            }
            case "/api/user/bind": {
                User user = byUid(info.optString("uid"));
                if (user == null || !codeOk(info.optString("to"), info.optString("code"))) {
                    return error(1, user == null ? "用户不存在" : "验证码错误");
                }
                user.telphone = info.optString("to");
                return reply(0, "手机绑定成功", new JSONObject().put("telphone", user.telphone));
            }
            case "/api/game/role":
                return reply(0, "角色上传成功", info);
            case "/api/coupon/check":
                return ok(new JSONObject().put("showpopup", byUid(info.optString("uid")) != null ? "true" : "false")
                        .put("dumpUrl", base + "page/coupon").put("yhqPopupPic", base + "page/coupon.png"));
            case "/api/user/check": {
                if (live == null) {
                    return error(1184, EXPIRED);
                }
                String data = new JSONObject().put("status", checkStatus).put("tips", checkTips).toString();
                return reply(0, checkTips, data);
            }
        }
        return error(404, "接口不存在");
    }

    private JSONObject initData(String base) throws JSONException {
        String quickName;
        do {
            quickName = "yyj" + (100000 + random.nextInt(900000));
        } while (users.containsKey(quickName));
        JSONObject baseInfo = new JSONObject().put("floatBallInfo", new JSONObject()).put("quickReg", "yes")
                .put("quickName", quickName).put("autoPass", "yes").put("notice", "").put("noticeUrl", "")
                .put("bindPhone", "no").put("bindAuthentication", "yes").put("checkloginTime", "1");
        JSONArray login = new JSONArray();
        for (String type : new String[]{"account", "phone", "weixin"}) {
            login.put(new JSONObject().put("type", type));
        }
        return new JSONObject().put("isUpdate", "0").put("updateUrl", "")
                .put("agreement", base + "page/agreement").put("privacyPolicy", base + "page/privacy")
                .put("baseInfo", baseInfo)
                .put("mobileAddr", new JSONArray().put(new JSONObject().put("name", "中国大陆").put("code", "86")))
                .put("share", new JSONArray()).put("login", login).put("payInfo", new JSONArray());
    }

    private JSONObject register(String name, String password, boolean phone, String code) throws JSONException {
        if (name.isEmpty() || password.isEmpty()) {
            return error(1, "用户名和密码不能为空");
        }
        if (users.containsKey(name)) {
            return error(1, "该用户名已被注册");
        }
        if (phone && !codeOk(name, code)) {
            return error(1, "验证码错误");
        }
        User user = newUser(name, password);
        if (phone) {
            user.telphone = name;
        }
        return session(user);
    }

    private JSONObject login(JSONObject u) throws JSONException {
        String type = u.optString("regType");
        String name = u.optString("userName");
        User user = users.get(name);
        if ("account".equals(type) || "quickreg".equals(type)) {
            if (user == null && "quickreg".equals(type)) {
                return register(name, u.optString("password"), false, "");
            }
            if (user == null || !user.password.equals(u.optString("password"))) {
                return error(1, "用户名或密码错误");
            }
        } else if ("phone".equals(type)) {
            if (!codeOk(name, u.optString("code"))) {
                return error(1, "验证码错误");
            }
            user = byContact(name);
            if (user == null) {
                user = newUser(name, "");
                user.telphone = name;
            }
        } else {
            // 第三方登录（如 weixin）：按 openId（没有则按 uid）找到或创建用户
            String openId = u.optString("openId").isEmpty() ? u.optString("uid") : u.optString("openId");
            if (openId.isEmpty()) {
                return error(1, "授权失败");
            }
            user = find(each -> openId.equals(each.openId));
            if (user == null) {
                user = newUser(type + "_" + nextUid, "");
                user.openId = openId;
            }
        }
        return session(user);
    }

    private User newUser(String name, String password) {
        User user = new User();
        user.name = name;
        user.password = password;
        user.uid = String.valueOf(nextUid++);
        users.put(name, user);
        return user;
    }

    private JSONObject session(User user) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        JSONArray cookies = new JSONArray().put(new JSONObject().put("name", "auth").put("value", token))
                .put(new JSONObject().put("name", "uid").put("value", user.uid));
        JSONObject userInfo = new JSONObject().put("uid", user.uid).put("userName", user.name)
                .put("realName", user.realName).put("idCard", user.idCard).put("age", user.age)
                .put("telphone", user.telphone);
        return ok(new JSONObject().put("cookies", cookies).put("userInfo", userInfo));
    }

    private boolean codeOk(String contact, String code) {
        return !code.isEmpty() && code.equals(codes.get(contact));
    }

    private User find(Predicate<User> test) {
        return users.values().stream().filter(test).findFirst().orElse(null);
    }

    private User byContact(String contact) {
        return find(u -> contact.equals(u.telphone) || contact.equals(u.name));
    }

    private User byUid(String uid) {
        return find(u -> u.uid.equals(uid));
    }

    private static String cookie(JSONArray cookies, String name) {
        for (int i = 0; cookies != null && i < cookies.length(); i++) {
            JSONObject c = cookies.optJSONObject(i);
            if (c != null && name.equals(c.optString("name"))) {
                return c.optString("value");
            }
        }
        return "";
    }

    private static String cookie(String header, String name) {
        for (String part : header == null ? new String[0] : header.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) {
                return kv[1];
            }
        }
        return "";
    }

    private static JSONObject reply(int code, String message, Object data) {
        try {
            return new JSONObject().put("code", code).put("message", message).put("data", data);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static JSONObject ok(Object data) {
        return reply(0, "成功", data);
    }

    private static JSONObject error(int code, String message) {
        return reply(code, message, "");
    }

    /** The decode side of AuthcodeUtils.authcodeEncode; null when the text does not check out. */
    static JSONObject decode(String s, String key) {
        try {
            key = MD5Util.toMD5(key);
            String keya = MD5Util.toMD5(key.substring(0, 16));
            String keyb = MD5Util.toMD5(key.substring(16, 32));
            String keyc = s.substring(0, 4);
            byte[] r = AuthcodeUtils.rc4(Base64.getDecoder().decode(s.substring(4)),
                    (keya + MD5Util.toMD5(keya + keyc)).getBytes(StandardCharsets.UTF_8));
            String text = new String(r, 26, r.length - 26, StandardCharsets.UTF_8);
            boolean same = new String(r, 10, 16, StandardCharsets.US_ASCII).equals(MD5Util.toMD5(text + keyb).substring(0, 16));
            return same ? new JSONObject(text) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, String> parseForm(String s) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            String[] kv = pair.split("=", 2);
            // base64 has no spaces: a '+' sent without URL encoding comes back as ' '
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length < 2 ? "" : URLDecoder.decode(kv[1], "UTF-8").replace(' ', '+'));
        }
        return form;
    }

    private static void json(HttpExchange ex, JSONObject body) throws IOException {
        send(ex, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void page(HttpExchange ex, String title, String body) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
        send(ex, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
