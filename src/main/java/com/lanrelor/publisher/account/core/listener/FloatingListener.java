/*
 * Reports taps on the floating button and its closing.
 */
package com.lanrelor.publisher.account.core.listener;

public interface FloatingListener {
    /**
     * @param floatSide 悬浮球贴边收起时为 true
     */
    void onClick(boolean floatSide);

    void onClose();
}
