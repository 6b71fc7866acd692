/*
 * ApiClient creates one per successful reply and calls parse with a non-null data object.
 */
package com.lanrelor.reunion.g;

import org.json.JSONObject;

/**
 * 聚合服务器应答 {ret, msg, data}，子类从 data 取各自的字段
 */
public abstract class ApiResponse {

    protected abstract void parse(JSONObject data);
}
