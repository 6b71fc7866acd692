/*
 * Process-wide app info from two sources: settings parsed from the bundled asset by init, and an
 * AppPckConfig stored by setAppPckConfig. The check methods read the AppPckConfig and return false
 * until it has been set.
 */
package com.lanrelor.publisher.core.helper;

import android.content.Context;

import com.lanrelor.publisher.core.bean.AppPckConfig;

import org.json.JSONObject;

/**
 * 应用信息：随包配置（init 时读取）与启动时向服务器获取的发行包配置（由启动流程设置）
 */
public class AppInfoHelper {

    private static Context sContext;
    /**
     * Starts as an empty object, so getSettings and getApcId work before init and return defaults
     * such as 0.
     */
    private static JSONObject sSettings = new JSONObject();
    private static AppPckConfig sAppPckConfig;

    /**
     * SDK 启动时以应用 Context 调用，读取 gaia_settings.json
     */
    public static void init(Context context) {
        // Keeps the application context rather than the one passed in, so holding it statically
        // does not retain an Activity; getPackageName needs init to have run first.
        sContext = context.getApplicationContext();
        sSettings = ConfigHelper.readSettings(sContext);
    }

    public static JSONObject getSettings() {
        return sSettings;
    }

    public static AppPckConfig getAppPckConfig() {
        return sAppPckConfig;
    }

    public static void setAppPckConfig(AppPckConfig appPckConfig) {
        sAppPckConfig = appPckConfig;
    }

    public static int getApcId() {
        return sSettings.optInt("apcId");
    }

    public static String getPackageName() {
        return sContext.getPackageName();
    }

    /**
     * 发行包配置是否要求登录时实名认证
     */
    public static boolean checkVerifyIdAtLogin() {
        return sAppPckConfig != null && sAppPckConfig.getVerifyIdAtLogin() == 1;
    }

    /**
     * 发行包配置是否开启随机（游客）登录
     */
    public static boolean checkRandomLogin() {
        return sAppPckConfig != null && sAppPckConfig.getRandomLogin() == 1;
    }
}
