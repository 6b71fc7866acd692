package com.lanrelor.publisher.thirdparty.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lanrelor.publisher.core.listener.douyin.DyLoginListener;
import com.lanrelor.publisher.thirdparty.apiadapter.IDouyinAdapter;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the Douyin sign-in SDK and app behind IDouyinAdapter, loaded by GaiaPublishManager
 * under this class name (a test and example fixture, not Douyin). It answers on the main looper:
 * the Douyin user (user) authorizes with a code derived from that user; with no user the player
 * cancels (errCode -2); Douyin not installed answers errCode 1.
 */
public class DouyinAdapter implements IDouyinAdapter {

    /** Whether Douyin is installed on this device. */
    public boolean installed = true;
    /** The Douyin user who authorizes; null: the player cancels. */
    public String user;

    @Override
    public boolean isInited() {
        return true;
    }

    @Override
    public void doLogin(final DyLoginListener listener) {
        final String answer = user;
        final boolean present = installed;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!present) {
                    listener.onError(1, "未安装抖音");
                } else if (answer == null) {
                    listener.onError(-2, "用户取消授权");
                } else {
                    listener.onSuccess(UUID.nameUUIDFromBytes(("dy:" + answer).getBytes(StandardCharsets.UTF_8)).toString());
                }
            }
        });
    }
}
