/*
 * Login result: a code string, or an error code with a message.
 */
package com.lanrelor.publisher.core.listener.douyin;

public interface DyLoginListener {
    void onSuccess(String code);

    void onError(int errorCode, String errorMsg);
}
