/*
 * Result of resetPassword: success, a cancel, or a failure message.
 */
package com.lanrelor.publisher.core.listener;

public interface PublishResetPwdListener {
    void onSuccess();

    void onCancel();

    void onFailed(String errorMsg);
}
