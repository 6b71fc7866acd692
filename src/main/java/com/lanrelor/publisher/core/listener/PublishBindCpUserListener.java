/*
 * Result of bindCpUser: a UserAuthInfo on success, a cancel, or a failure message.
 */
package com.lanrelor.publisher.core.listener;

import com.lanrelor.publisher.core.bean.UserAuthInfo;

public interface PublishBindCpUserListener {
    void onSuccess(UserAuthInfo userAuthInfo);

    void onCancel();

    void onFailed(String errorMsg);
}
