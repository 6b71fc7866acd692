package com.lanrelor.orion.hx.websocket;

import com.lanrelor.reunion.handshake.HandshakeData;

public interface SocketListener {

    void onOpen(HandshakeData handshakeData);

    void onMessage(String message);

    void onClose(int code, String reason, boolean remote);

    void onError(Exception ex);

}
