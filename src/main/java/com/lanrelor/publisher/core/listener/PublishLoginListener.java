/*
 * Outcome of login, register and randomLogin: an auth code with the account, a cancel, an
 * AddictLimitType limit, or a failure message.
 */
package com.lanrelor.publisher.core.listener;

import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.constant.AddictLimitType;

public interface PublishLoginListener {
    void onSuccess(String authCode, UserAuthInfo userAuthInfo);

    void onCancel();

    void onAddictLimit(AddictLimitType limitType);

    void onFailed(String errorMsg);
}
