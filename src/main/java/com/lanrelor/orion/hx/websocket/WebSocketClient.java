/*
 * Extends the Java-WebSocket client so that the handshake carries signed device and app headers
 * and every event reaches a SocketListener on the main thread. The constructor builds the headers
 * once, so the timestamp and sign are fixed for the life of each instance. sign takes a copy of
 * the headers without "sign", sorts the keys, joins the non-blank pairs with "&", appends the
 * secret key and passes the result to SignHelper.
 */
package com.lanrelor.orion.hx.websocket;

import android.os.Handler;
import android.os.Looper;

import com.lanrelor.orion.sdk.core.config.AdConfig;
import com.lanrelor.orion.sdk.core.utils.OrionDeviceHelper;
import com.lanrelor.orion.sdk.core.utils.SignHelper;
import com.lanrelor.orion.sdk.data.global.AppInfo;
import com.lanrelor.orion.sdk.data.global.ChannelInfo;
import com.lanrelor.orion.sdk.main.OrionAPI;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebSocketClient extends org.java_websocket.client.WebSocketClient {
    private static String secretKey = "";
    private SocketListener listener;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public WebSocketClient(String url, SocketListener listener) throws URISyntaxException {
        // Uses the RFC 6455 draft, sends the headers in the upgrade request and sets a 10000 ms
        // connect timeout.
        super(new URI(url), new Draft_6455(), buildHeaders(), 10000);
        this.listener = listener;
    }

    // 签名计算方法
    public static String sign(Map<String, String> headers, String secretKey) {
        try {
            // 1. 创建参数副本并排除sign字段
            Map<String, String> signParams = new HashMap<>(headers);
            signParams.remove("sign"); // 关键：排除sign字段

            // 2. 按字母序排序key
            List<String> keys = new ArrayList<>(signParams.keySet());
            // The keys use String natural order, which is case-sensitive by character code, so
            // "adSdkVersion" sorts before "androidId".
            Collections.sort(keys);

            // 3. 拼接签名字符串
            StringBuilder signSource = new StringBuilder();
            // Example: for {b=2, a=1, c=" "}, the loop builds "a=1&b=2"; then "&secretKey=" and
            // the key are appended before hashing.
            for (int i = 0; i < keys.size(); i++) {
                String key = keys.get(i);
                String value = signParams.get(key);
                // 跳过空值参数
                if (value == null || value.trim().isEmpty()) {
                    continue;
                }

                // The ampersand goes only between kept pairs, so skipped blank values leave no
                // empty separator.
                if (signSource.length() > 0) {
                    signSource.append("&");
                }
                signSource.append(key);
                signSource.append("=");
                signSource.append(value);
            }

            // 只输出不含secretKey的部分
            System.out.println("signSource: " + signSource);

            // 4. 添加secretKey到末尾
            signSource.append("&secretKey=");
            signSource.append(secretKey);

            // 5. 计算签名
            return SignHelper.sign(signSource.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure yields an empty sign instead of an exception, so the handshake still
            // proceeds with "sign" set to "".
            return "";
        }
    }

    private static Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>();
        // A millisecond timestamp makes the signed source differ for each new instance.
        headers.put("timestamp", String.valueOf(System.currentTimeMillis()));
        headers.put("deviceId", OrionAPI.deviceId); // 设备ID
        headers.put("oaid", OrionDeviceHelper.getMsaIdInfoSync()); // oaid
        headers.put("mac", OrionDeviceHelper.getMac()); // MAC地址
        headers.put("androidId", OrionDeviceHelper.getAndroidId()); // Android ID相关信息
        headers.put("clientId", OrionDeviceHelper.getClientId()); // clientId

        headers.put("version", "2");
        headers.put("appId", AppInfo.getAppId()); // appId
        headers.put("packageName", AppInfo.getPackageName()); // appPackage
        headers.put("sdkVersion", ChannelInfo.getSdkVersion()); // sdk版本
        headers.put("channelId", String.valueOf(ChannelInfo.getChannelId())); // channelId
        headers.put("subChannelId", String.valueOf(ChannelInfo.getSubChannelId())); // subChannelId
        headers.put("adSdkVersion", AdConfig.getAdConfig().getVersionName()); // 广告SDK版本
        headers.put("platformType", String.valueOf(1)); //平台类型
        headers.put("gameType", "0");// 游戏类型
        // The sign is computed last, over every entry above, so a header added after this line
        // would not be covered by it.
        headers.put("sign", sign(headers, secretKey));

        System.out.println("headers: " + headers);
        return headers;
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // Each callback does nothing when there is no listener. Otherwise it reposts to the main
        // looper, so listener code runs on the UI thread rather than the socket's own thread.
        if (listener == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onClose(code, reason, remote);
            }
        });
    }

    @Override
    public void onError(Exception ex) {
        // Errors take the same main-thread handoff as onClose.
        if (listener == null) return;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ex);
            }
        });
    }

    @Override
    public void onMessage(String message) {
        // Messages reach the listener in posting order on the main looper.
        if (listener == null) return;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onMessage(message);
            }
        });
    }

    @Override
    public void onOpen(ServerHandshake serverHandshake) {
        // Opening follows the same main-thread handoff.
        if (listener == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onOpen(serverHandshake);
            }
        });
    }
}
