/*
 * Immutable order value. The constructor sets the order number, amount and pay type once with no
 * validation, so any int is accepted as payType.
 */
package com.lanrelor.publisher.core.bean;

/**
 * 游戏的订单：游戏在支付页选定支付方式后下单，再交给 PayModule.pay
 */
public class OrderInfo {
    /** 支付方式：支付宝 */
    public static final int PAY_TYPE_ALIPAY = 1;
    /** 支付方式：微信 */
    public static final int PAY_TYPE_WECHAT = 2;

    private final String orderNo;   //游戏订单号
    /**
     * For example, an amount of 1999 is 19.99 in whole currency units.
     */
    private final int amount;       //金额（分）
    private final int payType;      //支付方式

    public OrderInfo(String orderNo, int amount, int payType) {
        this.orderNo = orderNo;
        this.amount = amount;
        this.payType = payType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getAmount() {
        return amount;
    }

    public int getPayType() {
        return payType;
    }
}
