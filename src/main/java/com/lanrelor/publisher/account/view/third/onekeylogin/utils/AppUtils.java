/*
 * Reads the screen size in pixels and converts between dp and px using the display density,
 * rounding to whole pixels.
 */
package com.lanrelor.publisher.account.view.third.onekeylogin.utils;

import android.content.Context;

/**
 * 屏幕像素与 dp/px 换算
 */
public class AppUtils {

    public static int getPhoneWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPhoneHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds non-negative results. At density 3, 10.2dp is 30.6
        // + 0.5 = 31.1, giving 31.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
