/*
 * Login adapter: callers can ask whether it is initialized, then start a login answered through
 * the listener.
 */
package com.lanrelor.publisher.thirdparty.apiadapter;

import com.lanrelor.publisher.core.listener.douyin.DyLoginListener;

/**
 * 抖音登录适配器，由 GaiaPublishManager 按类名加载
 */
public interface IDouyinAdapter {
    boolean isInited();

    void doLogin(DyLoginListener listener);
}
