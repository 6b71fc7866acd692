/*
 * Login result: a token string, a cancel, or an error message.
 */
package com.lanrelor.publisher.core.listener.taptap;

public interface TapTapV4LoginListener {
    void onSuccess(String token);

    void onCancel();

    void onError(String message);
}
