/*
 * Builds a new BaseMsg on each call from the platform name and from android.os.Build's release,
 * brand and model.
 */
package com.lanrelor.publisher.core.helper;

import android.os.Build;

import com.lanrelor.publisher.logic.core.BaseMsg;

/**
 * 生成请求携带的设备基础信息
 */
public class BaseInfoHelper {

    public static BaseMsg getBaseMsg() {
        return new BaseMsg("android", Build.VERSION.RELEASE, Build.BRAND, Build.MODEL);
    }
}
