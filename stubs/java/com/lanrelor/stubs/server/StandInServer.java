package com.lanrelor.stubs.server;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * Stand-in for the SDK's servers (a test and example fixture, not the real service): one small
 * in-process program on loopback, listening on the ports the bundled settings name. Each API is a
 * handler under its own path of the one HTTP server; the Orion media-callback WebSocket server
 * listens on the orionSocketUrl port.
 */
public final class StandInServer {

    public static final String SETTINGS_FILE = "gaia_settings.json";

    private static HttpServer http;
    private static MediaCallbackServer media;

    private StandInServer() {
    }

    public static synchronized void start(Context context) throws IOException {
        if (http != null) {
            return;
        }
        JSONObject settings = readSettings(context);
        URI address = URI.create(settings.optString("requestAddress"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", address.getPort()), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/publisher", new PublisherHandler(settings));
        http.createContext("/orion", new OrionCollector());
        http.createContext("/reunion", new ReunionHandler());
        http.start();
        media = new MediaCallbackServer(URI.create(settings.optString("orionSocketUrl")).getPort(), settings.optString("appId"));
        try {
            media.startAndWait();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (media != null) {
            try {
                media.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            media = null;
        }
    }

    static JSONObject readSettings(Context context) throws IOException {
        try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
            return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
