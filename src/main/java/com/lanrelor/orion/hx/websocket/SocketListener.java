/*
 * Callback contract through which the WebSocket client reports open, message, close and error
 * events to its owner.
 */
package com.lanrelor.orion.hx.websocket;

import org.java_websocket.handshake.ServerHandshake;

public interface SocketListener {

    void onOpen(ServerHandshake handshakeData);

    void onMessage(String message);

    void onClose(int code, String reason, boolean remote);

    void onError(Exception ex);

}
