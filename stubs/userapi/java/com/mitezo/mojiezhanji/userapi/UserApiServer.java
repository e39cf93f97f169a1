// Stand-in for the game SDK's user API server (sign-in, phone/ID binding and billing), which is not available here.
// It runs on 127.0.0.1, keeps everything in memory and answers unpaid unless a test calls markPaid.
package com.mitezo.mojiezhanji.userapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Each POST to /users is parsed from a form body into a sorted map, checked against the same md5
 * signature ServiceInfo.putSign builds, and answered as state, msg and data, with state 1 for
 * success; the _action query value picks the case. Accounts, codes, tokens and orders live only in
 * this object's maps, so every started server begins empty.
 */
public class UserApiServer {

    private static class Account {
        String name, password, tel, idcard, userId, disbindCode;
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final String secret;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Account> authorizeCodes = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, Boolean> orders = new HashMap<>();
    private boolean askBind;
    private boolean closable = true;
    private HttpServer server;
    private String base;

    public UserApiServer(String secret) {
        this.secret = secret;
    }

    public String start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/users", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addAccount(String account, String password) {
        Account a = new Account();
        a.name = account;
        a.password = password;
        a.userId = String.valueOf(10001 + accounts.size());
        accounts.put(account, a);
    }

    public synchronized String lastCode(String tel, String event) {
        return codes.get(tel + "|" + event);
    }

    public synchronized void markPaid(String outTradeNo) {
        orders.put(outTradeNo, true);
    }

    public synchronized void bindAlerts(boolean ask, boolean closable) {
        this.askBind = ask;
        this.closable = closable;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new TreeMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String query = exchange.getRequestURI().getQuery();
        String action = query != null && query.startsWith("_action=") ? query.substring("_action=".length()) : "";
        // A bad signature answers state 0 before any action runs; the HTTP status is 200 either
        // way.
        Map<String, Object> answer = signOk(form) ? answer(action, form) : fail("签名错误");
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private boolean signOk(Map<String, String> form) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (e.getKey().equals("sign")) continue;
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        // The secret is appended with no separator and "sign" itself is left out, as putSign does.
        return md5(sb + secret).equals(form.get("sign"));
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized Map<String, Object> answer(String action, Map<String, String> f) {
        Account a = tokens.get(f.get("access_token"));
        switch (action) {
            case "init":
                return ok(null);
            case "login": {
                Account acc = accounts.get(f.get("user_account"));
                if (acc == null || !acc.password.equals(f.get("password"))) return fail("账号或密码错误");
                String code = fresh();
                authorizeCodes.put(code, acc);
                return ok(Map.of("authorize_code", code, "unionUserAccount", acc.name));
            }
            case "token": {
                // Removing the code makes each authorize code good for one token exchange only.
                Account acc = authorizeCodes.remove(f.get("authorize_code"));
                if (acc == null) return fail("授权码无效");
                String token = fresh();
                tokens.put(token, acc);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("user_id", acc.userId);
                data.put("access_token", token);
                data.put("user_name", acc.name);
                // Tokens here never expire despite expires_in, and the refresh token is not kept,
                // so it cannot be redeemed.
                data.put("expires_in", 7200);
                data.put("refresh_token", fresh());
                data.put("bind_phone_alter", askBind && acc.tel == null ? 1 : 0);
                data.put("bind_idcard_alter", askBind && acc.idcard == null ? 1 : 0);
                data.put("close_alter", closable);
                return ok(data);
            }
            case "register":
                if (accounts.containsKey(f.get("user_account"))) return fail("账号已存在");
                addAccount(f.get("user_account"), f.get("password"));
                return ok(null);
            case "verify_code": {
                String code = String.format("%06d", random.nextInt(1_000_000));
                codes.put(f.get("tel") + "|" + f.get("union_event"), code);
                // No SMS is sent; the code is only printed and kept for lastCode.
                System.out.println("SMS to " + f.get("tel") + " [" + f.get("union_event") + "]: " + code);
                return ok(null);
            }
            case "phone_register":
                if (!useCode(f, "user_register")) return fail("验证码错误");
                if (accounts.containsKey(f.get("tel"))) return fail("账号已存在");
                addAccount(f.get("tel"), f.get("password"));
                accounts.get(f.get("tel")).tel = f.get("tel");
                return ok(null);
            case "reset_password": {
                if (!useCode(f, "find_pwd")) return fail("验证码错误");
                Account acc = accounts.values().stream().filter(x -> x.tel != null && x.tel.equals(f.get("tel"))).findFirst().orElse(null);
                if (acc == null) return fail("该手机号未绑定账号");
                acc.password = f.get("password");
                return ok(null);
            }
            case "feedback":
                String content = f.get("content");
                return content == null || content.isBlank() ? fail("反馈内容不能为空") : ok(null);
            case "banners":
                try (InputStreamReader in = new InputStreamReader(
                        UserApiServer.class.getResourceAsStream("/banners.json"), StandardCharsets.UTF_8)) {
                    return ok(JsonParser.parseReader(in));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
        }
        // Actions past this point need an access_token that a token exchange issued.
        if (a == null) return fail("登录已失效");
        switch (action) {
            case "user_info":
                return ok(Map.of("account", a.name, "tel", a.tel == null ? "" : a.tel, "user_id", a.userId));
            case "phone_bind":
                if (!useCode(f, "phone_bind")) return fail("验证码错误");
                a.tel = f.get("tel");
                return ok(null);
            case "phone_disbind":
                if (a.tel == null || !a.tel.equals(f.get("tel"))) return fail("手机号不匹配");
                if (!useCode(f, "phone_disbind")) return fail("验证码错误");
                a.disbindCode = fresh();
                return ok(a.disbindCode);
            case "phone_exbind":
                if (a.disbindCode == null || !a.disbindCode.equals(f.get("disbind_code"))) return fail("解绑凭证无效");
                if (!useCode(f, "phone_bind")) return fail("验证码错误");
                a.disbindCode = null;
                a.tel = f.get("tel");
                return ok(null);
            case "identity_bind": {
                LocalDate birth;
                try {
                    birth = LocalDate.parse(f.get("idcard").substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                } catch (RuntimeException e) {
                    return fail("身份证号码错误");
                }
                a.idcard = f.get("idcard");
                return ok(Map.of("is_adults", birth.plusYears(18).isAfter(LocalDate.now()) ? 0 : 1));
            }
            case "pay_order": {
                String no = f.get("out_trade_no");
                if (no == null || no.isEmpty()) return fail("订单号不能为空");
                orders.putIfAbsent(no, false);
                // This server only serves /users, so the cashier address shows no page; the order
                // stays unpaid until markPaid.
                return ok(base + "/cashier?out_trade_no=" + URLEncoder.encode(no, StandardCharsets.UTF_8));
            }
            case "pay_query": {
                Boolean paid = orders.get(f.get("out_trade_no"));
                if (paid == null) return fail("订单不存在");
                return paid ? ok(null) : fail("订单未支付");
            }
            default:
                return fail("未知操作");
        }
    }

    private boolean useCode(Map<String, String> f, String event) {
        // remove(key, value) drops the code only when it matches, so a wrong guess leaves the
        // right code usable once.
        return f.get("verify_code") != null && codes.remove(f.get("tel") + "|" + event, f.get("verify_code"));
    }

    private static String fresh() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static Map<String, Object> ok(Object data) {
        return result(1, "成功", data);
    }

    private static Map<String, Object> fail(String msg) {
        return result(0, msg, null);
    }

    private static Map<String, Object> result(int state, String msg, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("state", state);
        r.put("msg", msg);
        r.put("data", data);
        return r;
    }
}
