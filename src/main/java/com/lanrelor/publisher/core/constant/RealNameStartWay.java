package com.lanrelor.publisher.core.constant;

/**
 * 实名认证启动方式
 */
public enum RealNameStartWay {
    // 选择页（支持时含支付宝实名）
    SELECT,
    // 直接校验游戏传入的姓名与身份证号
    ID_INFO_CHECK,
    // 支付宝实名
    ALI_PAY
}
