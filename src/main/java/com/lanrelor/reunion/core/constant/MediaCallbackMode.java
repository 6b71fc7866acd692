/*
 * Three modes of sending media events back; the enum holds no data beyond its constants.
 */
package com.lanrelor.reunion.core.constant;

/**
 * 媒体回传模式：直接回传（提审）、查询投放接口后回传（V1）、长连接下发（V2）
 */
public enum MediaCallbackMode {
    CALLBACK_DIRECT,
    CALLBACK_CONTROL_V1,
    CALLBACK_CONTROL_V2
}
