/*
 * Callback with no result, invoked once some operation finishes.
 */
package com.lanrelor.publisher.account.core.listener;

public interface CommonListener {
    void onFinish();
}
