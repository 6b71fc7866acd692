package com.lanrelor.stubs.server;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Orion media-callback server (the WebSocket at /connect on the orionSocketUrl
 * port). It accepts a handshake only on /connect with this app's appId and a sign that matches
 * the signed headers (sorted k=v of the non-empty ones, "&secretKey=" with the empty secret, MD5
 * hex). On msgType 1 it sends the queued events not yet acknowledged; msgType 4 acknowledges and
 * removes them; msgType 2 (results) and 3 (heartbeats) are recorded. A run queues events with
 * queue, pushes them unasked with push, drops the connections with closeAll and turns away the
 * next handshakes with refuseNext.
 */
public final class MediaCallbackServer extends WebSocketServer {

    private static final List<String> SIGNED = Arrays.asList("timestamp", "deviceId", "oaid", "mac", "androidId",
            "clientId", "version", "appId", "packageName", "sdkVersion", "channelId", "subChannelId",
            "adSdkVersion", "platformType", "gameType");

    private static MediaCallbackServer running;
    private static final List<JSONObject> pending = new ArrayList<>();
    private static final List<JSONObject> received = new ArrayList<>();
    private static final List<JSONObject> handshakes = new ArrayList<>();
    private static int batches;
    private static int refusals;

    private final String appId;
    private final CountDownLatch started = new CountDownLatch(1);

    MediaCallbackServer(int port, String appId) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.appId = appId;
        setReuseAddr(true);
    }

    void startAndWait() throws InterruptedException {
        running = this;
        start();
        started.await(5, TimeUnit.SECONDS);
    }

    /** Queues one event for the SDK to fire; it stays queued until acknowledged (msgType 4). */
    public static synchronized void queue(int dataId, int mediaId, String eventName, JSONObject context, String channel) {
        try {
            pending.add(new JSONObject().put("dataId", dataId).put("mediaId", mediaId).put("callbackEventName", eventName)
                    .put("callbackContext", context.toString()).put("callbackChannel", channel));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Sends the queued events to every open connection without being asked. */
    public static void push() {
        for (WebSocket conn : running.getConnections()) {
            conn.send(batch());
        }
    }

    /** Closes every connection from the server side. */
    public static void closeAll() {
        for (WebSocket conn : running.getConnections()) {
            conn.close(CloseFrame.GOING_AWAY, "server closed");
        }
    }

    public static synchronized void refuseNext(int count) {
        refusals = count;
    }

    public static synchronized List<JSONObject> pending() {
        return new ArrayList<>(pending);
    }

    /** The messages the SDK sent, in order. */
    public static synchronized List<JSONObject> received() {
        return new ArrayList<>(received);
    }

    /** The signed headers of each accepted handshake, in order. */
    public static synchronized List<JSONObject> handshakes() {
        return new ArrayList<>(handshakes);
    }

    private static synchronized String batch() {
        JSONObject reply = reply(0, 1, "r" + (++batches));
        try {
            reply.put("message", "").put("data", new JSONArray(pending));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return reply.toString();
    }

    private static JSONObject reply(int code, int msgType, String requestId) {
        try {
            return new JSONObject().put("code", code).put("msgType", msgType).put("requestId", requestId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Override
    public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft, ClientHandshake request)
            throws InvalidDataException {
        synchronized (MediaCallbackServer.class) {
            if (refusals > 0) {
                refusals--;
                throw new InvalidDataException(CloseFrame.TRY_AGAIN_LATER, "busy");
            }
        }
        JSONObject fields = new JSONObject();
        List<String> names = new ArrayList<>(SIGNED);
        Collections.sort(names);
        StringBuilder source = new StringBuilder();
        try {
            for (String name : names) {
                String value = request.getFieldValue(name);
                fields.put(name, value);
                if (!value.trim().isEmpty()) {
                    source.append(source.length() > 0 ? "&" : "").append(name).append('=').append(value);
                }
            }
            String sign = md5(source + "&secretKey=");
            if (!"/connect".equals(request.getResourceDescriptor()) || !appId.equals(fields.getString("appId"))
                    || !sign.equals(request.getFieldValue("sign"))) {
                throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "bad path, appId or sign");
            }
        } catch (InvalidDataException e) {
            throw e;
        } catch (Exception e) {
            throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, e.getMessage());
        }
        synchronized (MediaCallbackServer.class) {
            handshakes.add(fields);
        }
        return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JSONObject msg;
        try {
            msg = new JSONObject(message);
        } catch (JSONException e) {
            conn.send(reply(1, 0, "").toString());
            return;
        }
        int msgType = msg.optInt("msgType");
        synchronized (MediaCallbackServer.class) {
            received.add(msg);
            JSONArray ids = msgType == 4 ? msg.optJSONArray("dataIds") : null;
            for (int i = 0; ids != null && i < ids.length(); i++) {
                for (Iterator<JSONObject> it = pending.iterator(); it.hasNext(); ) {
                    if (it.next().optInt("dataId") == ids.optInt(i)) {
                        it.remove();
                    }
                }
            }
        }
        conn.send(msgType == 1 ? batch() : reply(msgType >= 2 && msgType <= 4 ? 0 : 1, msgType, msg.optString("requestId")).toString());
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            started.countDown();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
