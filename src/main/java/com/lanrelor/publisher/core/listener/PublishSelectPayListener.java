/*
 * Callback for IPayModule.openPayPage, with a failure path alongside select and cancel.
 */
package com.lanrelor.publisher.core.listener;

/**
 * 支付页结果：玩家选定的支付方式（OrderInfo.PAY_TYPE_*），或关闭了支付页
 */
public interface PublishSelectPayListener {
    void onSelect(int payType);

    void onCancel();

    void onFailed(String errorMsg);
}
