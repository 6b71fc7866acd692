/*
 * Payment entry point: openPayPage reports the chosen pay type through PublishSelectPayListener,
 * and pay handles an OrderInfo and reports through PublishPayListener.
 */
package com.lanrelor.publisher.funcmodule;

import android.app.Activity;

import com.lanrelor.publisher.core.bean.OrderInfo;
import com.lanrelor.publisher.core.listener.PublishPayListener;
import com.lanrelor.publisher.core.listener.PublishSelectPayListener;

/**
 * 支付模块：游戏经此打开支付页或支付订单（实现为 PayModule）
 */
public interface IPayModule {
    void openPayPage(Activity activity, String goodsName, String goodsDesc, int goodsAmount, PublishSelectPayListener publishSelectPayListener);

    void pay(Activity activity, OrderInfo orderInfo, PublishPayListener publishPayListener);
}
