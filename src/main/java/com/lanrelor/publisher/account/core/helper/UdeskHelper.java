/*
 * Builds the customer service page URL from the udeskUrl setting. It appends the package id, and
 * the openId when someone is signed in.
 */
package com.lanrelor.publisher.account.core.helper;

import android.net.Uri;

import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.helper.AppInfoHelper;

/**
 * 客服（Udesk）页面地址：取自随包配置 udeskUrl，带上发行包与当前账号
 */
public class UdeskHelper {

    public static String generateGaiaUdeskUrl() {
        // buildUpon keeps any query parameters already in the configured URL. apcId is always
        // appended after them, and openId only when there is a current user.
        Uri.Builder builder = Uri.parse(AppInfoHelper.getSettings().optString("udeskUrl")).buildUpon()
                .appendQueryParameter("apcId", String.valueOf(AppInfoHelper.getApcId()));
        UserAuthInfo authInfo = UserAuthHelper.getCurrent();
        if (authInfo != null) {
            builder.appendQueryParameter("openId", authInfo.getOpenId());
        }
        return builder.build().toString();
    }
}
