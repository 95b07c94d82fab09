package com.zeus.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the game's server (ZEUS_SERVER_URL), a small HTTP server on this machine. It takes
 * JSON bodies, gzipped or not: /event keeps and prints each event, /cdkey redeems each key of its
 * list once, /feedback keeps and prints each question. Each reply is {"code": n, "msg": text}.
 */
public class ZeusServer {

    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
    public final List<String> questions = Collections.synchronizedList(new ArrayList<String>());
    private final Set<String> unusedKeys;
    private final Set<String> usedKeys = new HashSet<>();
    private final HttpServer server;

    private interface Handler {
        JSONObject handle(JSONObject body) throws JSONException;
    }

    public ZeusServer(int port, Collection<String> cdKeys) throws IOException {
        unusedKeys = new HashSet<>(cdKeys);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/event", handler(body -> {
            events.add(body);
            System.out.println("[server] event " + body);
            return reply(0, "ok");
        }));
        server.createContext("/cdkey", handler(body -> {
            String key = body.optString("cdKey");
            synchronized (usedKeys) {
                if (unusedKeys.remove(key)) {
                    usedKeys.add(key);
                    System.out.println("[server] cdkey redeemed " + key);
                    return reply(0, "ok");
                }
                return usedKeys.contains(key) ? reply(1, "兑换码已使用") : reply(2, "兑换码无效");
            }
        }));
        server.createContext("/feedback", handler(body -> {
            questions.add(body.optString("question"));
            System.out.println("[server] feedback " + body);
            return reply(0, "ok");
        }));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static JSONObject reply(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static HttpHandler handler(final Handler handler) {
        return exchange -> {
            int status = 200;
            byte[] reply;
            try {
                InputStream in = exchange.getRequestBody();
                if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                    in = new GZIPInputStream(in);
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                reply = handler.handle(new JSONObject(body.toString("UTF-8"))).toString().getBytes(StandardCharsets.UTF_8);
            } catch (IOException | JSONException e) {
                status = 400;
                reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        };
    }
}
