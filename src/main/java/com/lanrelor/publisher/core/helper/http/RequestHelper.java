/*
 * Fire-and-forget HTTP client. A Builder collects the method, URL, body bytes and callback,
 * execute hands the builder to a shared cached thread pool, and request performs the blocking call
 * there. The outcome is posted to the main looper: onResponse for a 200 reply whose body parses as
 * JSON, and onFailure in every other case.
 */
package com.lanrelor.publisher.core.helper.http;

import android.os.Handler;
import android.os.Looper;

import com.lanrelor.publisher.utils.PublishLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP 请求：在后台线程发送，应答解析为 JSON 后在主线程回调
 */
public class RequestHelper {

    /**
     * Applied separately to connecting and to reading, so a slow server can take up to twice this
     * long before the request fails.
     */
    private static final int TIMEOUT_MS = 15000;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static class Builder {
        private final HttpMethod method;
        private final String url;
        private byte[] byteData;
        private HttpCallback.JsonCallback callback;

        public Builder(HttpMethod method, String url) {
            this.method = method;
            this.url = url;
        }

        public Builder byteData(byte[] byteData) {
            this.byteData = byteData;
            return this;
        }

        public Builder callback(HttpCallback.JsonCallback callback) {
            this.callback = callback;
            return this;
        }

        public void execute() {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    request(Builder.this);
                }
            });
        }
    }

    private static void request(final Builder builder) {
        // Stays -1 when the connection fails before a status arrives, for example on an unknown
        // host, so onFailure then reports -1 with the exception text.
        int code = -1;
        String message;
        JSONObject json = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(builder.url).openConnection();
            conn.setRequestMethod(builder.method.name());
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Output is enabled only when a body exists, so a request without byteData sends no
            // body.
            if (builder.byteData != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(builder.byteData);
                }
            }
            code = conn.getResponseCode();
            message = conn.getResponseMessage();
            // Only 200 is parsed; any other status, such as 500, leaves json null and reaches
            // onFailure with that code and the status message.
            if (code == HttpURLConnection.HTTP_OK) {
                try (InputStream in = conn.getInputStream()) {
                    json = new JSONObject(readAll(in));
                }
            }
        } catch (Exception e) {
            // A 200 reply whose body is not valid JSON also lands here, keeping code 200 but
            // replacing the message with the exception text.
            PublishLog.printStackTrace(e);
            message = e.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        final int resultCode = code;
        final String resultMessage = message;
        final JSONObject result = json;
        // Without a callback the result is dropped. The results were copied to finals first
        // because code and message are reassigned, and the anonymous Runnable can capture only
        // effectively final values.
        if (builder.callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    builder.callback.onResponse(result);
                } else {
                    builder.callback.onFailure(resultCode, resultMessage);
                }
            }
        });
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
