/*
 * Result of one media callback: either success, or an error code with a message.
 */
package com.lanrelor.orion.sdk.core.adapter.newmedia;

public interface IMediaCallbackResult {

    void onSuccess();

    void onFailure(int errorCode, String errorMessage);
}
