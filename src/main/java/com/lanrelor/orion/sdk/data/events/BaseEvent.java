/*
 * Subclasses render themselves as JSON, optionally into an object they are given.
 */
package com.lanrelor.orion.sdk.data.events;

import org.json.JSONObject;

/**
 * 统计事件参数封装模型基类
 */
public abstract class BaseEvent {

    public abstract JSONObject toJson(JSONObject... o);
}
