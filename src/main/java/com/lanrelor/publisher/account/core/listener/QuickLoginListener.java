/*
 * Quick login outcome: success with an auth code, user info and unread count, cancellation, an
 * addiction limit type, or failure with a message.
 */
package com.lanrelor.publisher.account.core.listener;

import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.constant.AddictLimitType;

public interface QuickLoginListener {
    void onSuccess(String authCode, UserAuthInfo userAuthInfo, int unreadNum);

    void onCancel();

    void onAddictLimit(AddictLimitType limitType);

    void onFailed(String errorMsg);
}
