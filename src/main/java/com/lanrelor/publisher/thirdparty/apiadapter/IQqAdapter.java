/*
 * Login adapter that needs the activity for login and logout, exposes an init check through
 * ismInitedFlag, and receives activity results forwarded by the host through onActivityResult.
 */
package com.lanrelor.publisher.thirdparty.apiadapter;

import android.app.Activity;
import android.content.Intent;

import com.lanrelor.publisher.core.listener.qq.QqLoginListener;

/**
 * QQ 登录适配器，由 GaiaPublishManager 按类名加载
 */
public interface IQqAdapter {
    boolean ismInitedFlag();

    void doLogin(Activity activity, QqLoginListener listener);

    void logout(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
