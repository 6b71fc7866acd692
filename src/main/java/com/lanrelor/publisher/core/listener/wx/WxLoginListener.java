/*
 * Login result: a code string, or an error code alone.
 */
package com.lanrelor.publisher.core.listener.wx;

public interface WxLoginListener {
    void onSuccess(String code);

    void onError(int errorCode);
}
