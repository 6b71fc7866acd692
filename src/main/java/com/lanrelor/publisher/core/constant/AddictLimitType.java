/*
 * Limit kinds passed to PublishLoginListener.onAddictLimit; OTHER is the only one.
 */
package com.lanrelor.publisher.core.constant;

/**
 * 防沉迷限制类型
 */
public enum AddictLimitType {
    OTHER
}
