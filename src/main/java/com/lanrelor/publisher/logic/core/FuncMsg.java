/*
 * Abstract message body whose type number is read by reflection from an annotation on the concrete
 * class.
 */
package com.lanrelor.publisher.logic.core;

import com.lanrelor.publisher.core.annotation.FuncMsgType;

import org.json.JSONObject;

import java.util.Map;

/**
 * 业务消息体：子类给出参与签名的参数和消息内容，消息类型取自 @FuncMsgType
 */
public abstract class FuncMsg {

    public abstract Map<String, Object> getSignParams();

    public JSONObject toJsonObject() {
        return new JSONObject();
    }

    public int getMsgType() {
        FuncMsgType type = getClass().getAnnotation(FuncMsgType.class);
        // A subclass without the annotation reports type 0.
        return type == null ? 0 : type.msgType();
    }
}
