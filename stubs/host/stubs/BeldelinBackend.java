/*
 * Stand-in for the Beldelin backend, the game's sign-in and billing server (not rebuilt): a small
 * HTTP server on loopback at the address of the manifest's meta-data "Beldelin.server". /login
 * gives each (channel, channel uid) its own Beldelin user id and a new session token; /order
 * makes an order for a known session and keeps its channel, userdata and server id.
 */
package stubs;

import android.content.Context;

import com.beldelin.platform.android.BeldelinUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BeldelinBackend {
    /** Each login that was granted: channel, appid, uid (the channel's) and userId. */
    public final List<Map<String, String>> logins = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Each order made: order_id, userId, channel, userdata and serverid. */
    public final List<Map<String, String>> orders = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final Map<String, String> userIds = new HashMap<String, String>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final HttpServer server;

    private BeldelinBackend(URI address) throws IOException {
        server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        server.createContext("/login", new Endpoint() {
            @Override
            JSONObject answer(Map<String, String> form) throws JSONException {
                return login(form);
            }
        });
        server.createContext("/order", new Endpoint() {
            @Override
            JSONObject answer(Map<String, String> form) throws JSONException {
                return order(form);
            }
        });
        server.start();
    }

    /** Starts the backend at the address that the app's manifest names. */
    public static BeldelinBackend start(Context context) throws IOException {
        return new BeldelinBackend(URI.create(BeldelinUtil.getAppMetaData(context).getString("Beldelin.server")));
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized JSONObject login(Map<String, String> form) throws JSONException {
        JSONObject data = new JSONObject(form.getOrDefault("data", "{}"));
        String channel = form.getOrDefault("channel", "");
        String uid = data.optString("uid");
        if (uid.isEmpty() || data.optString("token").isEmpty()) {
            return new JSONObject().put("retcode", 1).put("retmsg", "登录失败：缺少uid或token");
        }
        String userId = userIds.get(channel + ":" + uid);
        if (userId == null) {
            userId = String.valueOf(100001 + userIds.size());
            userIds.put(channel + ":" + uid, userId);
        }
        String klsso = UUID.randomUUID().toString();
        sessions.put(klsso, userId);
        Map<String, String> login = new HashMap<String, String>();
        login.put("channel", channel);
        login.put("appid", data.optString("appid"));
        login.put("uid", uid);
        login.put("userId", userId);
        logins.add(login);
        return new JSONObject().put("retcode", 0).put("retmsg", "ok").put("data", new JSONObject()
                .put("uid", userId).put("uname", channel + "_" + uid).put("klsso", klsso));
    }

    private synchronized JSONObject order(Map<String, String> form) throws JSONException {
        String userId = sessions.get(form.getOrDefault("klsso", ""));
        if (userId == null) {
            return new JSONObject().put("retcode", 2).put("retmsg", "会话无效，请重新登录");
        }
        Map<String, String> order = new HashMap<String, String>();
        order.put("order_id", String.valueOf(System.currentTimeMillis()) + (orders.size() + 1));
        order.put("userId", userId);
        order.put("channel", form.get("channel"));
        order.put("userdata", form.get("userdata"));
        order.put("serverid", form.get("serverid"));
        orders.add(order);
        return new JSONObject().put("retcode", 0).put("retmsg", "ok")
                .put("data", new JSONObject().put("order_id", order.get("order_id")));
    }

    private abstract static class Endpoint implements HttpHandler {
        abstract JSONObject answer(Map<String, String> form) throws JSONException;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> form = new HashMap<String, String>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            byte[] reply;
            try {
                reply = answer(form).toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                reply = ("{\"retcode\":3,\"retmsg\":\"bad request\"}").getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        }
    }
}
