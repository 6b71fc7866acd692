/*
 * Callback types used by RequestHelper, which delivers either a parsed JSON reply or a code and
 * message.
 */
package com.lanrelor.publisher.core.helper.http;

import org.json.JSONObject;

public interface HttpCallback {

    /**
     * 应答为 JSON 的回调，在主线程执行
     */
    interface JsonCallback {
        void onResponse(JSONObject response);

        void onFailure(int code, String errorMessage);
    }
}
