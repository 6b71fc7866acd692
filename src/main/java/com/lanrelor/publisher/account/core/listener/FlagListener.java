/*
 * Completion callback that carries a single boolean result to the caller.
 */
package com.lanrelor.publisher.account.core.listener;

public interface FlagListener {
    void onFinish(boolean flag);
}
