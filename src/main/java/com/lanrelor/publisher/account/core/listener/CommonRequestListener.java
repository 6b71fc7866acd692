/*
 * Request outcome callback: plain success, or failure with an error message.
 */
package com.lanrelor.publisher.account.core.listener;

public interface CommonRequestListener {
    void onSuccess();

    void onFailed(String errorMsg);
}
