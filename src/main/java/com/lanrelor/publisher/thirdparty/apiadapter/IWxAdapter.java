/*
 * Login adapter with an init check through ismInited and a login answered through the listener.
 */
package com.lanrelor.publisher.thirdparty.apiadapter;

import com.lanrelor.publisher.core.listener.wx.WxLoginListener;

/**
 * 微信登录适配器，由 GaiaPublishManager 按类名加载
 */
public interface IWxAdapter {
    boolean ismInited();

    void doLogin(WxLoginListener listener);
}
