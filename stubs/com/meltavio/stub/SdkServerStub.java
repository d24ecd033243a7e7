/*
 * Stand-in for the SDK's server, which can't be had here: an HTTP server on this machine's loopback
 * that answers the two calls the SDK makes, the play-time report and the real-name submission,
 * keeping each user in memory. rewardUrl and minorPlayTime are its own settings.
 */
package com.meltavio.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SdkServerStub {

    public static class User {
        public int isRealName;
        public int age;
        public int gender;
        public long remainPlayTime;
    }

    private static final DateTimeFormatter BIRTH = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);

    /** Offered to unverified users when set: the report answers isReward 1 with this page. */
    public volatile String rewardUrl;
    /** The play time, in seconds, that a real-named minor gets for the day. */
    public volatile long minorPlayTime = 3600;

    private final Map<String, User> users = new HashMap<>();
    private HttpServer server;

    /** Starts on a free loopback port and answers the server's base address. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/health/report", exchange -> reply(exchange, report(form(exchange))));
        server.createContext("/health/realName", exchange -> reply(exchange, realName(form(exchange))));
        server.start();
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized User user(String userId) {
        return users.computeIfAbsent(userId, id -> new User());
    }

    private synchronized Map<String, Object> report(Map<String, String> form) {
        User user = user(form.get("userId"));
        if ("1".equals(form.get("reportType"))) {
            user.remainPlayTime = Long.parseLong(form.get("remainTime"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("remainPlayTime", user.remainPlayTime);
        data.put("isRealName", user.isRealName);
        data.put("gender", user.gender);
        data.put("age", user.age);
        if (user.isRealName == 0 && rewardUrl != null) {
            data.put("isReward", 1);
            data.put("rewardUrl", rewardUrl);
        }
        return answer(1, "ok", data);
    }

    /** Checks the ID number: 18 characters, 17 digits then a digit or X, a real birth date. */
    public synchronized Map<String, Object> realName(Map<String, String> form) {
        String idCard = form.get("idCard");
        LocalDate birth = null;
        if (idCard != null && idCard.matches("\\d{17}[\\dX]")) {
            try {
                birth = LocalDate.parse(idCard.substring(6, 14), BIRTH);
            } catch (DateTimeParseException e) {
                // not a real date: left null
            }
        }
        if (birth == null || birth.isAfter(LocalDate.now())) {
            return answer(0, "身份证号码无效", null);
        }
        User user = user(form.get("userId"));
        user.isRealName = 1;
        user.age = Period.between(birth, LocalDate.now()).getYears();
        // the 17th digit is odd for a man (1), even for a woman (2)
        user.gender = (idCard.charAt(16) - '0') % 2 == 1 ? 1 : 2;
        user.remainPlayTime = user.age < 18 ? minorPlayTime : 0;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("remainPlayTime", user.remainPlayTime);
        data.put("gender", user.gender);
        data.put("age", user.age);
        return answer(1, "ok", data);
    }

    private static Map<String, Object> answer(int errCode, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("errCode", errCode);
        body.put("msg", msg);
        body.put("data", data);
        return body;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, Map<String, Object> body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
