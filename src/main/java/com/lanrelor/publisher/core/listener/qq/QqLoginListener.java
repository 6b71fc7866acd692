/*
 * Login result: an openId and an access token, or an error code alone.
 */
package com.lanrelor.publisher.core.listener.qq;

public interface QqLoginListener {
    void onSuccess(String openId, String accessToken);

    void onError(int errorCode);
}
