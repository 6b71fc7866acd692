/*
 * Result callback: success with auth info, user cancellation, or failure message.
 */
package com.lanrelor.publisher.account.core.listener;

import com.lanrelor.publisher.core.bean.UserAuthInfo;

public interface BindCpUserListener {
    void onSuccess(UserAuthInfo userAuthInfo);

    void onCancel();

    void onFailed(String errorMsg);
}
