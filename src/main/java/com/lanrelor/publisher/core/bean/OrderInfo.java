package com.lanrelor.publisher.core.bean;

/**
 * 游戏的订单
 */
public class OrderInfo {
}
