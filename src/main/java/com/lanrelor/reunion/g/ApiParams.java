/*
 * Path segment, params object and a fresh response to parse into, as ApiClient uses them.
 */
package com.lanrelor.reunion.g;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聚合服务器一个接口的请求参数：接口路径、参数体与应答类型
 */
public interface ApiParams {

    String getApi();

    JSONObject toJson() throws JSONException;

    ApiResponse newResponse();
}
