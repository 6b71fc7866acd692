package com.lanrelor.reunion.handshake;

import org.java_websocket.handshake.ServerHandshake;

/**
 * 服务端握手应答
 */
public class HandshakeData {

    private final ServerHandshake handshake;

    public HandshakeData(ServerHandshake handshake) {
        this.handshake = handshake;
    }

    /**
     * 握手应答的状态说明，如 "Switching Protocols"
     */
    public String getDescription() {
        return handshake.getHttpStatusMessage();
    }
}
