/*
 * Result of setting a password: success, or a failure message.
 */
package com.lanrelor.publisher.core.listener;

public interface PublishSetPwdListener {
    void onSuccess();

    void onFailed(String errorMsg);
}
