/*
 * Contract for a media adapter: app and activity lifecycle hooks, plus reporting of register,
 * Infull, addiction and custom events as JSON.
 */
package com.lanrelor.orion.sdk.core.adapter.media;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

/**
 * 广告媒体SDK适配接口（实现类 com.lanrelor.sdk.core.adapter.media.Media 按类名加载）
 */
public interface IMedia {

    void onApplicationCreate(Context context);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void reportRegisterEvent(JSONObject regMsg);

    void reportInfullEvent(JSONObject infullMsg);

    void reportGameAddiction(JSONObject addictionMsg);

    void reportCustomEvent(JSONObject eventMsg);
}
