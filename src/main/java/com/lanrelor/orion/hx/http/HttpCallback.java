/*
 * Outcome of one HttpSender.send: the body text on a 2xx reply, otherwise a status code.
 */
package com.lanrelor.orion.hx.http;

public interface HttpCallback {

    void onSuccess(String response);

    /**
     * @param code HTTP状态码；网络异常时为-1
     */
    void onFailure(int code);
}
