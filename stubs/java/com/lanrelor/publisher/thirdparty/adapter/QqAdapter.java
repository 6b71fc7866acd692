package com.lanrelor.publisher.thirdparty.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lanrelor.publisher.core.listener.qq.QqLoginListener;
import com.lanrelor.publisher.thirdparty.apiadapter.IQqAdapter;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the QQ sign-in SDK and the QQ app behind IQqAdapter, loaded by GaiaPublishManager
 * under this class name (a test and example fixture, not QQ). doLogin starts the QQ app's
 * authorization for a result (ACTION_LOGIN, request code REQUEST_LOGIN) on the given Activity; the
 * result comes back through that Activity's onActivityResult: RESULT_OK with the data authorize()
 * builds for the QQ user gives onSuccess(openId, accessToken), anything else is a cancel
 * (errCode 1). QQ not installed answers errCode 0 at once. logout ends the QQ session (counted).
 */
public class QqAdapter implements IQqAdapter {

    public static final String ACTION_LOGIN = "com.tencent.mobileqq.action.LOGIN";
    public static final int REQUEST_LOGIN = 11101;

    /** Whether QQ is installed on this device. */
    public boolean installed = true;
    /** The QQ user of the current session, null when logged out. */
    public String sessionOpenId;
    /** How many times logout was asked for. */
    public int logouts;

    private QqLoginListener pending;

    /**
     * The QQ app's answer when the user signed in there authorizes: the open id and access token
     * derived from that user.
     */
    public static Intent authorize(String user) {
        return new Intent().putExtra("openid", id("qq-openid:" + user)).putExtra("access_token", id("qq-token:" + user));
    }

    private static String id(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").toUpperCase();
    }

    @Override
    public boolean ismInitedFlag() {
        return true;
    }

    @Override
    public void doLogin(Activity activity, final QqLoginListener listener) {
        if (!installed) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(0);
                }
            });
            return;
        }
        pending = listener;
        activity.startActivityForResult(new Intent(ACTION_LOGIN).putExtra("appPackage", activity.getPackageName()), REQUEST_LOGIN);
    }

    @Override
    public void logout(Activity activity) {
        logouts++;
        sessionOpenId = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_LOGIN || pending == null) {
            return;
        }
        QqLoginListener listener = pending;
        pending = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("openid") != null) {
            sessionOpenId = data.getStringExtra("openid");
            listener.onSuccess(sessionOpenId, data.getStringExtra("access_token"));
        } else {
            listener.onError(1);
        }
    }
}
