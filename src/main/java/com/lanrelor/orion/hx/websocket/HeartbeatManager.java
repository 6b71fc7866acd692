/*
 * Sends a heartbeat over the SocketManager every 30 seconds on the main thread. start posts a task
 * that reschedules itself. setClient supplies the socket that the task checks on each tick. When
 * the socket is down but the network is up, the tick asks MediaHelper to set up the WebSocket
 * again; otherwise it only logs and skips. Ticks before setClient has run fall into that
 * reconnect-or-skip branch.
 */
package com.lanrelor.orion.hx.websocket;

import android.os.Handler;
import android.os.Looper;

import com.lanrelor.orion.hx.network.NetworkChecker;
import com.lanrelor.orion.sdk.core.adapter.helper.MediaHelper;
import com.lanrelor.orion.sdk.main.ContextHolder;
import com.lanrelor.sdk.core.utils.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartbeatManager {
    private static volatile HeartbeatManager instance;
    /**
     * Bound to the main looper, so every tick runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SocketManager client;
    private boolean running = false;

    public static HeartbeatManager getInstance() {
        if (instance == null) {
            synchronized (HeartbeatManager.class) {
                if (instance == null) {
                    instance = new HeartbeatManager();
                }
            }
        }
        return instance;
    }

    public void start() {
        // Repeat calls while running do nothing, so only one chain of tasks is posted.
        if (running) return;
        running = true;
        handler.post(heartbeatTask);
    }

    public void setClient(SocketManager client) {
        this.client = client;
    }

    private final Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            if (!running) return;

            try {
                JSONObject heartbeat = new JSONObject();
                // Each tick sends the JSON text {"msgType":3}.
                heartbeat.put("msgType", 3);

                // 判断 WebSocket 是否连接
                if (client != null && client.isConnected()) {
                    client.sendHeartbeat(heartbeat.toString());
                } else {
                     // 如果网络连接，但是websocket断开了。重新连接一次websocket
                    if (NetworkChecker.isNetworkConnected(ContextHolder.getContext())
                            && (client == null || !client.isConnected())) {
                        MediaHelper.initWebSocket(MediaHelper.mContext);
                    } else {
                        LogHelper.debug("WebSocket未连接，跳过本次发送");
                    }
                }
            } catch (JSONException e) {
                LogHelper.printStackTrace(e);
            }

            // 固定间隔发送下一次心跳（例如：30秒）
            handler.postDelayed(this, 30 * 1000L);
        }
    };

}
