/*
 * Single-call payment contract: the adapter gets the host activity and the order, and reports
 * success, cancel or error through the listener.
 */
package com.lanrelor.publisher.thirdparty.apiadapter;

import android.app.Activity;

import com.lanrelor.publisher.core.bean.OrderInfo;
import com.lanrelor.publisher.core.listener.PublishPayListener;

/**
 * 支付渠道（支付宝/微信支付）适配器，由 GaiaPublishManager 按类名加载；结果在主线程回调
 */
public interface IPayAdapter {
    void pay(Activity activity, OrderInfo orderInfo, PublishPayListener listener);
}
