/*
 * Static slot holding one pending order and its listener. initPayInfo overwrites both,
 * resetPayInfo clears both, and the getters return null when nothing is pending.
 */
package com.lanrelor.publisher.core.helper;

import com.lanrelor.publisher.core.bean.OrderInfo;
import com.lanrelor.publisher.core.listener.PublishPayListener;

/**
 * 当前支付的订单及其回调，供 PublishPayActivity（targetDialog 10）使用；新的支付会替换之前的
 */
public class GaiaPayInfoHelper {

    private static OrderInfo orderInfo;
    private static PublishPayListener payListener;

    public static void resetPayInfo() {
        // Clearing both fields releases the listener, so it is not kept alive after the payment.
        orderInfo = null;
        payListener = null;
    }

    public static void initPayInfo(OrderInfo info, PublishPayListener listener) {
        orderInfo = info;
        payListener = listener;
    }

    public static OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public static PublishPayListener getPayListener() {
        return payListener;
    }
}
