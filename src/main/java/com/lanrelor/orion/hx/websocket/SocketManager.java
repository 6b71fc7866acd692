/*
 * Process-wide holder of one WebSocketClient that opens it, sends text over it and rebuilds it
 * after it is lost. connect saves the URL and runs the blocking connect on a four-thread pool.
 * reconnect builds a new client from that saved URL 5 seconds later. Both send methods first check
 * that the socket is open, then hand client.send to the pool. Their success logs are therefore
 * written when the send is queued, not when it completes.
 */
package com.lanrelor.orion.hx.websocket;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrelor.orion.sdk.core.config.MediaCallbackMonitor;
import org.java_websocket.handshake.ServerHandshake;
import com.lanrelor.sdk.core.utils.LogHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketManager {
    private WebSocketClient client;
    private static volatile SocketManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper()); // 复用主线程 Handler

    private String url;

    /**
     * The static pool of four threads keeps connects and sends off the caller's thread; tasks
     * queue while all four threads are busy.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(4); // 线程池专用于阻塞操作

    /**
     * Prevents stacking delayed reconnects: it is set when an attempt is scheduled and cleared
     * when that attempt starts running.
     */
    private boolean reconnecting = false;

    private SocketManager() {
    }

    public static SocketManager getInstance() {
        if (instance == null) {
            synchronized (SocketManager.class) {
                if (instance == null) {
                    instance = new SocketManager();
                }
            }
        }
        return instance;
    }

    public void reconnect(SocketListener listener) {
        // Returns early if an attempt is already pending, if connect never created a client, or if
        // the current client is still open.
        if (reconnecting) return;
        if (client == null || client.isOpen()) return;
        LogHelper.log("开启断线重连...");
        reconnecting = true;

        // The attempt runs 5 seconds later on the main looper.
        handler.postDelayed(() -> {
            // 本次尝试开始即可再排下一次：失败后的onClose经监听器再次调用reconnect
            reconnecting = false;
            try {
                // 重新注册监听器并尝试连接
                client = new WebSocketClient(url, new SocketListener() {
                    @Override
                    public void onOpen(ServerHandshake handshakeData) {
                        reconnecting = false;
                        LogHelper.log("断线重连成功");
                        if (listener != null) listener.onOpen(handshakeData);
                    }

                    @Override
                    public void onClose(int code, String reason, boolean remote) {
                        LogHelper.log("");
                        if (reconnecting) {
                            reconnect(listener);
                        }
                        if (listener != null) {
                            listener.onClose(code, reason, remote);
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        LogHelper.log("" + ex.getMessage());
                        if (reconnecting) {
                            reconnect(listener);
                        }
                        if (listener != null) {
                            listener.onError(ex);
                        }
                    }

                    @Override
                    public void onMessage(String message) {
                        if (listener != null) {
                            listener.onMessage(message);
                        }
                    }
                });

                // The lambda reads the client field when the pool runs it, so it connects
                // whichever client is current at that moment. Connect failures go to
                // MediaCallbackMonitor, not to the listener.
                executor.execute(() -> {
                    try {
                        client.connect();
                    } catch (Exception e) {
                        MediaCallbackMonitor.trackingWebSocketConnectFail("" + e.getMessage());
                    }
                });
            } catch (Exception e) {
                // Reached when building the client throws, for example URISyntaxException on a
                // malformed URL. The flag was cleared at the start of this attempt, so another
                // reconnect is queued 5 seconds later.
                LogHelper.log("" + e.getMessage());
                if (!reconnecting) {
                    handler.postDelayed(() -> reconnect(listener), 5000); // 5秒后再排一次重连（本次尝试已清除标志）
                }
            }
        }, 5000); // 延迟5秒重连
    }

    public void sendHeartbeat(String message) {
        // Drops the message with only a log if the socket is closed or the text is empty; any
        // error from the pooled send is also only logged.
        if (client == null || !client.isOpen()) {
            LogHelper.log("WebSocket 未连接，不发送心跳");
            return;
        }
        if (TextUtils.isEmpty(message)) {
            LogHelper.log("心跳发送失败：消息为空");
            return;
        }
        executor.execute(() -> {
            try {
                client.send(message);
            } catch (Exception e) {
                LogHelper.log("心跳发送异常:" + e.getMessage());
            }
        });
        LogHelper.log("心跳发送成功：" + message);
    }

    public void connect(String url, SocketListener listener) {
        // An open client is kept as it is. A closed or absent one is replaced, and the URL is
        // saved for reconnect.
        if (client != null && client.isOpen()) {
            LogHelper.debug("WebSocket 已连接，无需重复初始化");
            return;
        }
        this.url = url;

        try {
            // The constructor can throw on a bad URL; that error is only logged, and no connect is
            // attempted.
            client = new WebSocketClient(url, listener);
            executor.execute(() -> {
                try {
                    client.connect();
                } catch (Exception e) {
                    MediaCallbackMonitor.trackingWebSocketConnectFail("" + e.getMessage());
                }
            });
        } catch (Exception e) {
            LogHelper.debug("" + e.getMessage());
        }
    }

    public boolean isConnected() {
        return client != null && client.isOpen();
    }

    public void sendMessage(String message) {
        // Unlike sendHeartbeat, each failure is reported to MediaCallbackMonitor together with the
        // message and a reason.
        if (client == null || !client.isOpen()) {
            MediaCallbackMonitor.trackingSocketInteractionResult(message, "WebSocket 未连接，发送失败");
            return;
        }
        if (TextUtils.isEmpty(message)) {
            MediaCallbackMonitor.trackingSocketInteractionResult(message, "发送消息失败：消息为空");
            return;
        }
        executor.execute(() -> {
            try {
                // Checked again on the pool thread because the socket may close between queueing
                // and running.
                if (client == null || !client.isOpen()) {
                    MediaCallbackMonitor.trackingSocketInteractionResult(message, "子线程Websocket被关闭");
                    return;
                }
                client.send(message);
            } catch (Exception e) {
                MediaCallbackMonitor.trackingSocketInteractionResult(message, "" + e.getMessage());
            }
        });
        LogHelper.log("发送消息成功：" + message);
    }
}
