/*
 * Auth result: an auth code, or a failure with a flag that marks a user cancel.
 */
package com.lanrelor.publisher.core.listener.alipay;

public interface PublishAliPayAuthListener {
    void onSuccess(String authCode);

    void onFail(boolean ifUserCancel, String authFailMsg);
}
