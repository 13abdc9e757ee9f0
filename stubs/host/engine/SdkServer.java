// Stand-in for the SDK's sign-in, pay-order and statistics server (not available here): an in-memory HTTP server on 127.0.0.1 that answers the client's signed form POSTs with JSON.
package engine;

import com.dravirel.paysdk.sy.http.response.ResponseStatus;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the paths the client calls relative to its base URL:
 * <ul>
 * <li>POST {@code sdklogin/?method=reg|login|editpwd|bindrealname}: accounts;</li>
 * <li>POST {@code sdkpay/pay}: pay orders;</li>
 * <li>POST {@code sdk/init}, {@code sdk/reg}, {@code sdk/login}, {@code sdk/roledataupload}:
 * statistics, recorded in the request log;</li>
 * <li>GET {@code protect/index.html}: the user agreement page.</li>
 * </ul>
 * Every POST must carry a valid "sign" (see {@link #sign}). Answers are JSON with a string "ret"
 * ("0" for success) and a "msg". Accounts, orders and the request log are kept in memory and
 * guarded by one lock.
 */
public final class SdkServer {

    /** One request as it arrived, refused ones included. */
    public static final class Request {
        /** Path without the leading "/", query kept, e.g. "sdklogin/?method=reg". */
        public final String path;
        /** "GET", "POST", ... */
        public final String httpMethod;
        /** The decoded form fields of a POST body, or the query fields of any other request. */
        public final Map<String, String> params;

        private Request(String path, String httpMethod, Map<String, String> params) {
            this.path = path;
            this.httpMethod = httpMethod;
            this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
        }
    }

    private static final class Account {
        final String username;
        String pwd;
        final String uid;
        String token;
        final String regTime;
        String loginTime;
        String realname = "";
        String idcard = "";

        Account(String username, String pwd, String uid, String token, String now) {
            this.username = username;
            this.pwd = pwd;
            this.uid = uid;
            this.token = token;
            this.regTime = now;
            this.loginTime = now;
        }

        Map<String, String> toMap() {
            Map<String, String> map = new LinkedHashMap<>();
            map.put("username", username);
            map.put("pwd", pwd);
            map.put("uid", uid);
            map.put("token", token);
            map.put("reg_time", regTime);
            map.put("login_time", loginTime);
            map.put("realname", realname);
            map.put("idcard", idcard);
            return map;
        }
    }

    /** Thrown inside a handler to answer a failure with the given ret and msg. */
    private static final class Refusal extends Exception {
        private static final long serialVersionUID = 1L;

        final int ret;

        Refusal(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    private static final String SUCCESS = "0";
    private static final int FIRST_UID = 10001;

    private static final String AGREEMENT_PAGE = String.join("\n",
            "<!DOCTYPE html>",
            "<html>",
            "<head><meta charset=\"utf-8\"><title>用户协议</title></head>",
            "<body>",
            "<h1>用户协议</h1>",
            "<p>欢迎使用本游戏服务。注册或登录即表示您同意本协议。</p>",
            "<p>请妥善保管您的账号和密码，因您保管不善造成的损失由您自行承担。</p>",
            "<p>请按国家规定完成实名认证，未成年人请在监护人同意下使用本服务。</p>",
            "<p>充值为虚拟商品购买，完成后不予退还，法律另有规定的除外。</p>",
            "</body>",
            "</html>",
            "");

    private final HttpServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();

    private final Object lock = new Object();
    private final List<Request> requests = new ArrayList<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private int nextUid = FIRST_UID;
    private int nextOrder = 1;

    private SdkServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /** Starts a server on 127.0.0.1 at a free port. */
    public static SdkServer start() {
        HttpServer httpServer;
        try {
            httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ExecutorService executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "SdkServer");
            thread.setDaemon(true);
            return thread;
        });
        SdkServer sdkServer = new SdkServer(httpServer, executor);
        httpServer.createContext("/", sdkServer::serve);
        httpServer.setExecutor(executor);
        httpServer.start();
        return sdkServer;
    }

    /** The base URL, ending in "/", e.g. "http://127.0.0.1:PORT/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** A copy of every request so far, in arrival order. */
    public List<Request> requests() {
        synchronized (lock) {
            return new ArrayList<>(requests);
        }
    }

    /** A copy of the account's fields, or null if there is no such account. */
    public Map<String, String> account(String username) {
        synchronized (lock) {
            Account account = accounts.get(username);
            return account == null ? null : account.toMap();
        }
    }

    /** Makes an account directly, as a registration would. */
    public void addAccount(String username, String pwd) {
        synchronized (lock) {
            if (accounts.containsKey(username)) {
                throw new IllegalArgumentException("account already exists: " + username);
            }
            createAccount(username, pwd);
        }
    }

    // ---- dispatch ----

    private void serve(HttpExchange exchange) {
        try {
            handle(exchange);
        } catch (Throwable e) {
            System.err.println("SdkServer: error in " + exchange.getRequestURI());
            e.printStackTrace();
            if (exchange.getResponseCode() == -1) {
                try {
                    send(exchange, 500, "text/plain; charset=utf-8", "internal error: " + e);
                } catch (IOException ignored) {
                    // The client is gone; nothing more to do.
                }
            }
        } finally {
            exchange.close();
        }
    }

    private void handle(HttpExchange exchange) throws IOException, JSONException {
        URI uri = exchange.getRequestURI();
        String route = uri.getRawPath().startsWith("/") ? uri.getRawPath().substring(1) : uri.getRawPath();
        String query = uri.getRawQuery();
        String path = query == null || query.isEmpty() ? route : route + "?" + query;
        String httpMethod = exchange.getRequestMethod();
        Map<String, String> queryParams = parseForm(query);

        Map<String, String> params;
        if ("POST".equals(httpMethod)) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            params = parseForm(body);
        } else {
            params = queryParams;
        }

        synchronized (lock) {
            requests.add(new Request(path, httpMethod, params));
        }
        System.out.println("SdkServer: " + path + " " + httpMethod + " " + params);

        if (route.equals("protect/index.html")) {
            send(exchange, 200, "text/html; charset=utf-8", AGREEMENT_PAGE);
            return;
        }

        if (!isPostRoute(route, queryParams.get("method"))) {
            send(exchange, 404, "text/plain; charset=utf-8", "not found");
            return;
        }

        JSONObject answer;
        String givenSign = params.get("sign");
        if (givenSign == null || !givenSign.equals(sign(params))) {
            answer = failure(ResponseStatus.FAILURE, "sign error");
        } else {
            try {
                answer = answer(route, queryParams.get("method"), params);
            } catch (Refusal refusal) {
                answer = failure(refusal.ret, refusal.getMessage());
            }
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toString());
    }

    private static boolean isPostRoute(String route, String method) {
        switch (route) {
            case "sdklogin/":
                return method != null && List.of("reg", "login", "editpwd", "bindrealname").contains(method);
            case "sdkpay/pay":
            case "sdk/init":
            case "sdk/reg":
            case "sdk/login":
            case "sdk/roledataupload":
                return true;
            default:
                return false;
        }
    }

    private JSONObject answer(String route, String method, Map<String, String> params)
            throws Refusal, JSONException {
        if (route.equals("sdklogin/")) {
            switch (method) {
                case "reg":
                    return register(params);
                case "login":
                    return login(params);
                case "editpwd":
                    return editPassword(params);
                default:
                    return bindRealName(params);
            }
        }
        if (route.equals("sdkpay/pay")) {
            return pay(params);
        }
        // Statistics: the request log above is their record.
        return new JSONObject().put("ret", SUCCESS).put("msg", "ok");
    }

    // ---- accounts ----

    private JSONObject register(Map<String, String> params) throws Refusal, JSONException {
        String username = value(params, "username");
        String pwd = value(params, "pwd");
        boolean quickLogin = "1".equals(params.get("isquicklogin"));
        Account account;
        synchronized (lock) {
            account = accounts.get(username);
            if (quickLogin) {
                // Binding an outside account: the same name always gets the same account.
                if (account == null) {
                    account = createAccount(username, String.format("%06d", random.nextInt(1_000_000)));
                } else {
                    account.token = newToken();
                    account.loginTime = now();
                }
            } else {
                if (account != null) {
                    throw new Refusal(ResponseStatus.DUPLICATE_USERNAME, "用户名已存在");
                }
                account = createAccount(username, pwd);
            }
            return accountAnswer(account, "注册成功", "reg").put("screen", "YES");
        }
    }

    private JSONObject login(Map<String, String> params) throws Refusal, JSONException {
        synchronized (lock) {
            Account account = checkedAccount(value(params, "username"), value(params, "pwd"));
            account.token = newToken();
            account.loginTime = now();
            return accountAnswer(account, "登录成功", "login");
        }
    }

    private JSONObject editPassword(Map<String, String> params) throws Refusal, JSONException {
        String newPwd = value(params, "newpwd");
        synchronized (lock) {
            Account account = checkedAccount(value(params, "username"), value(params, "oldpwd"));
            account.pwd = newPwd;
            account.token = newToken();
            account.loginTime = now();
            return accountAnswer(account, "密码修改成功", "login");
        }
    }

    private JSONObject bindRealName(Map<String, String> params) throws Refusal, JSONException {
        String realname = value(params, "realname");
        String idcard = value(params, "idcard");
        synchronized (lock) {
            Account account = checkedAccount(value(params, "accname"), value(params, "pwd"));
            account.realname = realname;
            account.idcard = idcard;
            return new JSONObject()
                    .put("ret", SUCCESS)
                    .put("msg", "实名认证成功")
                    .put("realname", account.realname)
                    .put("idcard", account.idcard)
                    .put("reg_time", account.regTime);
        }
    }

    /** The account if it exists and the password matches; call with the lock held. */
    private Account checkedAccount(String username, String pwd) throws Refusal {
        Account account = accounts.get(username);
        if (account == null) {
            throw new Refusal(ResponseStatus.USER_NOT_EXISTS, "用户不存在");
        }
        if (!account.pwd.equals(pwd)) {
            throw new Refusal(ResponseStatus.PASSWORD_ERROR, "密码错误");
        }
        return account;
    }

    /** Call with the lock held. */
    private Account createAccount(String username, String pwd) {
        Account account = new Account(username, pwd, String.valueOf(nextUid++), newToken(), now());
        accounts.put(username, account);
        return account;
    }

    private static JSONObject accountAnswer(Account account, String msg, String type) throws JSONException {
        return new JSONObject()
                .put("ret", SUCCESS)
                .put("msg", msg)
                .put("type", type)
                .put("login_realname", account.idcard.isEmpty() ? 1 : 0)
                .put("data", new JSONObject(account.toMap()));
    }

    // ---- orders ----

    private JSONObject pay(Map<String, String> params) throws Refusal, JSONException {
        String accname = value(params, "accname");
        String money = value(params, "money");
        if (accname.isEmpty()) {
            throw new Refusal(ResponseStatus.FAILURE, "缺少参数 accname");
        }
        if (money.isEmpty()) {
            throw new Refusal(ResponseStatus.FAILURE, "缺少参数 money");
        }
        Map<String, String> order = new LinkedHashMap<>(params);
        order.remove("sign");
        synchronized (lock) {
            String orderId = String.format("%d%06d", System.currentTimeMillis(), nextOrder++);
            order.put("order_id", orderId);
            order.put("create_time", now());
            orders.put(orderId, order);
        }
        String productName = value(order, "product_name");
        String orderString = "out_trade_no=\"" + order.get("order_id") + "\""
                + "&total_fee=\"" + money + "\""
                + "&subject=\"" + productName + "\""
                + "&body=\"" + productName + "\""
                + "&notify_url=\"" + value(order, "notify_url") + "\""
                + "&paytype=\"" + value(order, "paytype") + "\"";
        String encoded = Base64.getEncoder().encodeToString(orderString.getBytes(StandardCharsets.UTF_8));
        JSONObject data = new JSONObject()
                .put("order_id", order.get("order_id"))
                .put("alipay_rsa_result", encoded);
        return new JSONObject().put("ret", SUCCESS).put("msg", "下单成功").put("data", data);
    }

    // ---- helpers ----

    /**
     * The expected sign: lower-case hex MD5 (UTF-8) of "k=v" pairs joined with "&amp;", keys
     * sorted, "sign" left out, a missing value as empty.
     */
    private static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getKey().equals("sign")) {
                continue;
            }
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decodes "a=1&amp;b=2"; a field without "=" gets an empty value. */
    private static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return fields;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(decode(key), decode(value));
        }
        return fields;
    }

    /** URL-decodes (UTF-8); malformed text is kept as it came, so the request is still logged. */
    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    private static String value(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    private static JSONObject failure(int ret, String msg) throws JSONException {
        return new JSONObject().put("ret", String.valueOf(ret)).put("msg", msg);
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
