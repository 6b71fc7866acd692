package com.lanrelor.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.InflaterInputStream;

/**
 * Stand-in for the Orion event collector (the upload endpoint under /orion): takes the POST,
 * inflates the zlib body, parses the event envelope and keeps it with the query's appId and
 * eventName for a run to read. failNext(n) makes the next n uploads answer 503.
 */
public final class OrionCollector implements HttpHandler {

    private static final List<JSONObject> events = new ArrayList<>();
    private static int failures;

    /** The envelopes received so far, each with "query": {appId, eventName}. */
    public static synchronized List<JSONObject> events() {
        return new ArrayList<>(events);
    }

    public static synchronized void failNext(int count) {
        failures = count;
    }

    /** How many of the failures set by failNext are still to come. */
    public static synchronized int failuresLeft() {
        return failures;
    }

    private static synchronized boolean shouldFail() {
        if (failures == 0) {
            return false;
        }
        failures--;
        return true;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject reply = new JSONObject();
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
            } else if (shouldFail()) {
                status = 503;
            } else {
                byte[] body = StandInServer.readAll(exchange.getRequestBody());
                byte[] plain = StandInServer.readAll(new InflaterInputStream(new ByteArrayInputStream(body)));
                JSONObject envelope = new JSONObject(new String(plain, StandardCharsets.UTF_8));
                JSONObject query = new JSONObject();
                String raw = exchange.getRequestURI().getRawQuery();
                for (String pair : raw == null ? new String[0] : raw.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                if (!envelope.optString("eventName").equals(query.optString("eventName"))) {
                    status = 400;
                } else {
                    envelope.put("query", query);
                    synchronized (OrionCollector.class) {
                        events.add(envelope);
                    }
                    reply.put("code", 0).put("logId", envelope.optString("logId"));
                }
            }
        } catch (JSONException | IOException e) {
            status = 400;
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
