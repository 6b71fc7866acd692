package com.lanrelor.publisher.thirdparty.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lanrelor.publisher.core.bean.OrderInfo;
import com.lanrelor.publisher.core.listener.PublishPayListener;
import com.lanrelor.publisher.thirdparty.apiadapter.IPayAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the billing service (the Alipay / WeChat pay SDKs) behind IPayAdapter, loaded by
 * GaiaPublishManager under this class name (a test and example fixture, not a payment channel).
 * It keeps every order it is asked to collect and answers on the main looper. Nobody pays here:
 * every order comes back unpaid, except one a test itself marks with setPaid.
 */
public class PayAdapter implements IPayAdapter {

    private static final List<OrderInfo> orders = new ArrayList<>();
    private static final Set<String> paidOrderNos = new HashSet<>();

    /**
     * For tests only: the player "pays" the next collection of this order number.
     */
    public static synchronized void setPaid(String orderNo) {
        paidOrderNos.add(orderNo);
    }

    /**
     * The orders asked for so far, oldest first.
     */
    public static synchronized List<OrderInfo> getOrders() {
        return new ArrayList<>(orders);
    }

    @Override
    public void pay(Activity activity, final OrderInfo orderInfo, final PublishPayListener listener) {
        final boolean paid;
        synchronized (PayAdapter.class) {
            orders.add(orderInfo);
            paid = paidOrderNos.remove(orderInfo.getOrderNo());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    listener.onSuccess();
                } else {
                    listener.onError("订单未支付");
                }
            }
        });
    }
}
