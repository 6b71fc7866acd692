/*
 * Reports whether sending a message succeeded, with an error text on failure.
 */
package com.lanrelor.publisher.account.core.listener;

public interface SendMessageListener {
    void onSuccess();

    void onFail(String errorMsg);
}
