package com.lanrelor.orion.hx.websocket;

public class WebSocketUrlBuilder {

    /**
     * 媒体回传服务地址加 /connect
     */
    public static String build(String socketUrl) {
        return socketUrl.replaceAll("/+$", "") + "/connect";
    }
}
