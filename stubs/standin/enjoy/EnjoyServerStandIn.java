// Stand-in for the Enjoy SDK's server: a small HTTP server on loopback, its state in memory.
package standin.enjoy;

import com.android.billingclient.api.BillingStandIn;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import link.enjoy.global.base.ApiBase;

/**
 * Serves what the SDK calls: oauth/token (google, facebook, enjoy and android_guest grants),
 * appapi/signup, editpassword, activite, usagestatcol, and the order steps paystart, payend
 * (checked against the billing stand-in's purchases) and payfinish. Replies are
 * {"code":"1000","message":…,"data":{…}} on success, else another code and the reason.
 */
public final class EnjoyServerStandIn {
    private static String baseUrl;
    /** App users by login ("grant:id"); enjoy accounts' passwords by username. */
    private static final Map<String, JsonObject> users = new HashMap<>();
    private static final Map<String, String> passwords = new HashMap<>();
    /** Access token to the user's unid. */
    private static final Map<String, String> tokens = new HashMap<>();
    /** Orders by tx_id; purchase token to the tx_id it paid. */
    private static final Map<String, JsonObject> orders = new HashMap<>();
    private static final Map<String, String> paidTokens = new HashMap<>();

    private EnjoyServerStandIn() {
    }

    private static final class Refusal extends Exception {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Starts the server once, on a free loopback port, and points the SDK at it (the system
     * property ApiBase reads); returns its base URL.
     */
    public static synchronized String start() throws IOException, InterruptedException {
        if (baseUrl == null) {
            InetAddress loopback = InetAddress.getLoopbackAddress();
            HttpServer server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            server.createContext("/", EnjoyServerStandIn::handle);
            // Started from a daemon thread, so its dispatcher thread is one too and never holds the JVM.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            baseUrl = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort() + "/";
        }
        System.setProperty(ApiBase.BASE_URL_PROPERTY, baseUrl);
        return baseUrl;
    }

    /** The unid of the app user an access token of this server belongs to; null for any other token. */
    public static synchronized String userOf(String accessToken) {
        return accessToken == null ? null : tokens.get(accessToken);
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        JsonObject reply = new JsonObject();
        try {
            if (empty(params.get("client_id")) || empty(params.get("client_secret"))) {
                throw new Refusal("1001", "invalid client");
            }
            reply.add("data", answer(exchange.getRequestURI().getPath().substring(1), params));
            reply.addProperty("code", "1000");
            reply.addProperty("message", "success");
        } catch (Refusal refusal) {
            reply.addProperty("code", refusal.code);
            reply.addProperty("message", refusal.getMessage());
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject answer(String path, Map<String, String> p) throws Refusal {
        switch (path) {
            case "oauth/token":
                return token(p);
            case "appapi/signup":
                if (empty(p.get("username")) || empty(p.get("password"))) {
                    throw new Refusal("1005", "username and password are required");
                }
                if (passwords.containsKey(p.get("username"))) {
                    throw new Refusal("1004", "username already exists");
                }
                passwords.put(p.get("username"), p.get("password"));
                return new JsonObject();
            case "appapi/editpassword":
                checkPassword(p.get("username"), p.get("password"));
                passwords.put(p.get("username"), p.get("edit_password"));
                return new JsonObject();
            case "appapi/activite":
            case "appapi/usagestatcol":
                // launch and usage reports are taken and not kept
                return new JsonObject();
            case "appapi/paystart":
                return payStart(p);
            case "appapi/payend":
                return payEnd(p);
            case "appapi/payfinish":
                JsonObject order = order(p.get("tx_id"));
                if ("created".equals(order.get("status").getAsString())) {
                    throw new Refusal("2004", "order not paid");
                }
                order.addProperty("status", "finished");
                return order.deepCopy();
            default:
                throw new Refusal("404", "unknown api " + path);
        }
    }

    /** Finds or makes the app user of the grant's account and gives it fresh tokens. */
    private static JsonObject token(Map<String, String> p) throws Refusal {
        String grant = String.valueOf(p.get("grant_type"));
        String id;
        String name;
        String loginId;
        switch (grant) {
            case "google":
            case "facebook":
                JsonObject account = account(p.get("token"));
                id = account.has("sub") ? account.get("sub").getAsString() : account.get("id").getAsString();
                name = account.has("name") ? account.get("name").getAsString() : id;
                loginId = account.has("email") ? account.get("email").getAsString() : id;
                break;
            case "enjoy":
                checkPassword(p.get("username"), p.get("password"));
                id = name = loginId = p.get("username");
                break;
            case "android_guest":
                if (empty(p.get("guestId"))) {
                    throw new Refusal("1003", "guestId is required");
                }
                id = loginId = p.get("guestId");
                name = "Guest";
                break;
            default:
                throw new Refusal("1003", "unsupported grant_type " + grant);
        }
        JsonObject user = users.computeIfAbsent(grant + ":" + id, key -> {
            JsonObject u = new JsonObject();
            u.addProperty("unid", String.valueOf(100000 + users.size() + 1));
            u.addProperty("login_type", grant);
            u.addProperty("login_id", loginId);
            u.addProperty("nick_name", name);
            u.addProperty("create_time", System.currentTimeMillis() / 1000);
            u.addProperty("picture", "");
            return u;
        });
        JsonObject reply = new JsonObject();
        reply.add("access_token", newToken(7200));
        reply.add("refresh_token", newToken(30 * 24 * 3600));
        reply.addProperty("token_type", "Bearer");
        reply.addProperty("client_id", p.get("client_id"));
        reply.add("appUser", user.deepCopy());
        tokens.put(reply.getAsJsonObject("access_token").get("token").getAsString(), user.get("unid").getAsString());
        return reply;
    }

    /** The sign-in stand-ins' tokens are base64url of the account's JSON. */
    private static JsonObject account(String token) throws Refusal {
        try {
            JsonObject account = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8)).getAsJsonObject();
            if (account.has("sub") || account.has("id")) {
                return account;
            }
        } catch (RuntimeException e) {
            // not a token the sign-in stand-ins issued
        }
        throw new Refusal("1006", "invalid token");
    }

    private static JsonObject newToken(int expiresIn) {
        JsonObject token = new JsonObject();
        token.addProperty("token", UUID.randomUUID().toString());
        token.addProperty("expires_in", expiresIn);
        return token;
    }

    private static void checkPassword(String username, String password) throws Refusal {
        if (username == null || !passwords.containsKey(username) || !passwords.get(username).equals(password)) {
            throw new Refusal("1002", "wrong username or password");
        }
    }

    private static JsonObject payStart(Map<String, String> p) throws Refusal {
        if (empty(p.get("sku"))) {
            throw new Refusal("2000", "sku is required");
        }
        JsonObject order = new JsonObject();
        order.addProperty("tx_id", "TX" + (orders.size() + 1));
        order.addProperty("sku", p.get("sku"));
        order.addProperty("usermark", p.get("usermark"));
        order.addProperty("payload", p.get("payload"));
        order.addProperty("server_id", p.get("server_id"));
        order.addProperty("unid", tokens.get(p.get("access_token")));
        order.addProperty("cid", p.get("client_id"));
        order.addProperty("market", p.get("market"));
        order.addProperty("pay_type", "google");
        order.addProperty("price", Long.parseLong(p.getOrDefault("price_amount_micros", "0")) / 1e6);
        order.addProperty("create_time", System.currentTimeMillis() / 1000);
        order.addProperty("status", "created");
        orders.put(order.get("tx_id").getAsString(), order);
        return order.deepCopy();
    }

    /** Pays the order with a purchase the billing stand-in made for its sku, used for no other order. */
    private static JsonObject payEnd(Map<String, String> p) throws Refusal {
        JsonObject order = order(p.get("tx_id"));
        String token = p.get("purchase_token");
        Purchase purchase = BillingStandIn.findPurchase(token);
        if (purchase == null || purchase.getPurchaseState() != 1 || !purchase.getSku().equals(order.get("sku").getAsString())) {
            throw new Refusal("2002", "purchase not verified");
        }
        String paidOrder = paidTokens.putIfAbsent(token, order.get("tx_id").getAsString());
        if (paidOrder != null && !paidOrder.equals(order.get("tx_id").getAsString())) {
            throw new Refusal("2003", "purchase already used");
        }
        if ("created".equals(order.get("status").getAsString())) {
            order.addProperty("status", "paid");
            order.addProperty("order_id", purchase.getOrderId());
            order.addProperty("pay_order_time", System.currentTimeMillis() / 1000);
        }
        return order.deepCopy();
    }

    /** For the book server, which credits a purchase: the product of order txId once paid, else null. */
    public static synchronized String paidSku(String txId) {
        JsonObject order = txId == null ? null : orders.get(txId);
        return order == null || "created".equals(order.get("status").getAsString()) ? null : order.get("sku").getAsString();
    }

    private static JsonObject order(String txId) throws Refusal {
        JsonObject order = txId == null ? null : orders.get(txId);
        if (order == null) {
            throw new Refusal("2001", "order not found");
        }
        return order;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
