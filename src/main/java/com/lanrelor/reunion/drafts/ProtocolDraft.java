package com.lanrelor.reunion.drafts;

import org.java_websocket.drafts.Draft_6455;

/**
 * RFC 6455，无扩展、无子协议
 */
public class ProtocolDraft extends Draft_6455 {
}
