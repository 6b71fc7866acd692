/*
 * Result of logout: success, or a failure message.
 */
package com.lanrelor.publisher.core.listener;

public interface PublishLogoutListener {
    void onSuccess();

    void onFailed(String errorMsg);
}
