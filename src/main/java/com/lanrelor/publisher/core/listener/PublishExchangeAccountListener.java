/*
 * Result of exchangeAccount: success without data, or a failure message.
 */
package com.lanrelor.publisher.core.listener;

public interface PublishExchangeAccountListener {
    void onSuccess();

    void onFailed(String errorMsg);
}
