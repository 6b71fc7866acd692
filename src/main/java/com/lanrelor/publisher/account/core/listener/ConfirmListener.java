/*
 * Receives the user's choice in a confirm step: confirm or cancel.
 */
package com.lanrelor.publisher.account.core.listener;

public interface ConfirmListener {
    void onConfirm();

    void onCancel();
}
