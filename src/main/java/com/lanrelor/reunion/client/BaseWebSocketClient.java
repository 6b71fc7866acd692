package com.lanrelor.reunion.client;

import com.lanrelor.reunion.drafts.ProtocolDraft;
import com.lanrelor.reunion.handshake.HandshakeData;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.Map;

/**
 * WebSocket客户端（Java-WebSocket），握手应答以 HandshakeData 交给子类。
 */
public abstract class BaseWebSocketClient extends WebSocketClient {

    public BaseWebSocketClient(URI serverUri, ProtocolDraft draft, Map<String, String> httpHeaders, int connectTimeout) {
        super(serverUri, draft, httpHeaders, connectTimeout);
    }

    @Override
    public final void onOpen(ServerHandshake handshake) {
        onOpen(new HandshakeData(handshake));
    }

    public abstract void onOpen(HandshakeData handshakeData);
}
