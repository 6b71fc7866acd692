/*
 * Thin pass-throughs to the publisher's AppInfoHelper, a same-named class in another package, so
 * reunion code reads settings and package data from one place.
 */
package com.lanrelor.reunion.core.helper;

import com.lanrelor.publisher.core.bean.AppPckConfig;

/**
 * 聚合层的应用信息：取自发行侧已持有的随包配置与发行包配置
 */
public class AppInfoHelper {

    /**
     * 渠道 id（随包配置），1 为 gaia 渠道
     */
    public static int getChannelId() {
        // optInt yields 0 when the settings lack channelId.
        return com.lanrelor.publisher.core.helper.AppInfoHelper.getSettings().optInt("channelId");
    }

    /**
     * 启动时向服务器获取的发行包配置，获取前为 null
     */
    public static AppPckConfig getAppConfig() {
        return com.lanrelor.publisher.core.helper.AppInfoHelper.getAppPckConfig();
    }

    /**
     * 游戏场景（随包配置），1 为抖音小游戏转端（DY_ZHUAN_DUAN）
     */
    public static int getSceneType() {
        // Also 0 when sceneType is missing from the settings.
        return com.lanrelor.publisher.core.helper.AppInfoHelper.getSettings().optInt("sceneType");
    }

    public static String getPackageName() {
        return com.lanrelor.publisher.core.helper.AppInfoHelper.getPackageName();
    }
}
