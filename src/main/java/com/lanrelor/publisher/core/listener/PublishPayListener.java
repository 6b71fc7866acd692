/*
 * Callback passed to IPayModule.pay and held by GaiaPayInfoHelper.
 */
package com.lanrelor.publisher.core.listener;

/**
 * 订单支付结果：支付成功、失败（含未支付）或玩家中途关闭
 */
public interface PublishPayListener {
    void onSuccess();

    void onCancel();

    void onError(String errorMsg);
}
