/*
 * Keeps the goods shown on the pay page and the pay-method callback in static fields, so they
 * outlive any one activity; PublishPayActivity reads the goods when it builds the page and takes
 * the listener when the page closes.
 */
package com.lanrelor.publisher.pay.core.helper;

import com.lanrelor.publisher.core.listener.PublishSelectPayListener;

/**
 * 支付页（targetDialog 19）展示的商品及选择支付方式的回调；新的调用会替换之前的
 */
public class PayInfoHelper {

    private static String goodsName;
    private static String goodsDesc;
    private static int goodsAmount;
    private static PublishSelectPayListener selectPayListener;

    public static void savePayInfo(String name, String desc, int amount, PublishSelectPayListener listener) {
        goodsName = name;
        goodsDesc = desc;
        // The amount is in fen; the pay activity's toYuan divides it by 100 for display.
        goodsAmount = amount;
        selectPayListener = listener;
    }

    public static String getGoodsName() {
        return goodsName;
    }

    public static String getGoodsDesc() {
        return goodsDesc;
    }

    /**
     * 商品金额（分）
     */
    public static int getGoodsAmount() {
        return goodsAmount;
    }

    /**
     * 取出回调并清空，保证一次支付页只回调一次
     */
    public static PublishSelectPayListener takeSelectPayListener() {
        PublishSelectPayListener listener = selectPayListener;
        // Clearing here makes a second call return null, so in PublishPayActivity the select path
        // and the cancel path in finish never both reach the game.
        selectPayListener = null;
        return listener;
    }
}
