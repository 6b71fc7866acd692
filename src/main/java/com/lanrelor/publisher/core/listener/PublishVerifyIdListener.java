/*
 * Result of IAccountModule.verifiedInfo: an identity JSON object on success, or a failure message.
 */
package com.lanrelor.publisher.core.listener;

import org.json.JSONObject;

public interface PublishVerifyIdListener {
    /**
     * @param identityInfo {"adultFlag", "age"}
     */
    void onSuccess(JSONObject identityInfo);

    void onFailed(String errorMsg);
}
