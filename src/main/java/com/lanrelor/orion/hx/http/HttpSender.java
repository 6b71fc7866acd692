/*
 * Posts a byte body synchronously on the calling thread and calls back exactly once per call. It
 * appends params to the URL as a query string, sets timeouts and the content type, and applies the
 * shared cache settings before writing the body. It reads the reply as UTF-8 only for 2xx codes,
 * and it always disconnects.
 */
package com.lanrelor.orion.hx.http;

import com.lanrelor.orion.cache.CacheConfig;
import com.lanrelor.orion.cache.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 同步POST，在调用线程上执行并回调。params 作为查询参数附在URL后。
 */
public class HttpSender {

    /**
     * Static and shared by all sends; its apply runs on every connection before the body is
     * written.
     */
    private static final CacheConfig cacheConfig = new CacheConfig();

    public static void send(String url, byte[] body, HttpCallback callback, List<NameValuePair> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder address = new StringBuilder(String.valueOf(url));
            for (NameValuePair pair : params) {
                address.append(address.indexOf("?") < 0 ? '?' : '&')
                        .append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(address.toString()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            cacheConfig.apply(connection);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            // Any status outside 200 to 299 goes to onFailure with that code, and the body is not
            // read.
            if (code < 200 || code > 299) {
                callback.onFailure(code);
                return;
            }
            String response;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n = in.read(chunk); n != -1; n = in.read(chunk)) {
                    buffer.write(chunk, 0, n);
                }
                response = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            }
            callback.onSuccess(response);
        } catch (IOException e) {
            callback.onFailure(-1);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
