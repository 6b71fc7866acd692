/*
 * Selectors for IAccountModule.callFunction: module init, screen orientation and the cached
 * real-name info.
 */
package com.lanrelor.publisher.core.constant;

/**
 * AccountModule.callFunction 的功能类型
 */
public enum FuncType {
    MODULE_INIT,
    SET_APP_SCREEN_ORIENTATION,
    CLEAR_CACHE_REAL_NAME_INFO,
    START_TIME_LIMIT_CACHE_REAL_NAME_INFO,
    CLOSE_TIME_LIMIT_CACHE_REAL_NAME_INFO
}
