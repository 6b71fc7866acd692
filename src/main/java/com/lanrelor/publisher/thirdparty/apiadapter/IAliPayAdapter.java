/*
 * Starts an authorization flow from an activity; the outcome arrives through the listener, not a
 * return value.
 */
package com.lanrelor.publisher.thirdparty.apiadapter;

import android.app.Activity;

import com.lanrelor.publisher.core.listener.alipay.PublishAliPayAuthListener;

/**
 * 支付宝授权（实名认证）适配器，由 GaiaPublishManager 按类名加载
 */
public interface IAliPayAdapter {
    void openAliAuthScheme(Activity activity, PublishAliPayAuthListener listener);
}
