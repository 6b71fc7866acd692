/*
 * Request outcome: a parsed IResponse, or a code and message, plus onFinish.
 */
package com.lanrelor.publisher.core.listener;

import com.lanrelor.publisher.logic.IResponse;

public interface RequestListener {
    void onSuccess(IResponse response);

    void onFail(int code, String message);

    void onFinish();
}
