/*
 * Shared base for the one-key login auth page setup. init picks a portrait or landscape subclass
 * from a Constant code, and that subclass's configAuthPage lays out the page through the shared
 * PhoneNumberAuthHelper. The base holds the activity, handler, application context and helper, and
 * updateScreenSize turns the device size into dp for the chosen orientation. initSwitchView builds
 * the centered switch text that the subclasses register. The privacy flag is static, so one
 * setIfAgreePrivacy call reaches every config built afterwards.
 */
package com.lanrelor.publisher.account.view.third.onekeylogin.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrelor.publisher.account.view.third.onekeylogin.Constant;
import com.lanrelor.publisher.account.view.third.onekeylogin.utils.AppUtils;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

public abstract class BaseUIConfig {

    /**
     * Written only by updateScreenSize. Both fields stay 0 until it runs, and an unlisted rotation
     * leaves them unchanged.
     */
    public int mScreenHeightDp;
    public int mScreenWidthDp;
    public PhoneNumberAuthHelper mAuthHelper;
    public Activity mActivity;
    public Handler mHandler;
    public Context mContext;
    /**
     * Static, so every instance shares it. Each subclass reads it when it sets the page's privacy
     * state.
     */
    protected static boolean ifAgreePrivacy;

    public static void setIfAgreePrivacy(boolean agree) {
        ifAgreePrivacy = agree;
    }

    /**
     * Returns null for any code other than DIALOG_PORT or DIALOG_LAND, so callers must check the
     * result before calling configAuthPage.
     */
    public static BaseUIConfig init(int type, Activity activity, Handler handler, PhoneNumberAuthHelper authHelper) {
        switch (type) {
            case Constant.DIALOG_PORT:
                return new DialogPortConfig(activity, handler, authHelper);

            case Constant.DIALOG_LAND:
                return new DialogLandConfig(activity, handler, authHelper);

            default:
                break;
        }
        return null;
    }


    public BaseUIConfig(Activity activity, Handler handler, PhoneNumberAuthHelper authHelper) {
        mActivity = activity;
        mHandler = handler;
        // The application context is used for the size lookups, while initSwitchView builds its
        // TextView with the activity.
        mContext = activity.getApplicationContext();
        mAuthHelper = authHelper;
    }


    protected void updateScreenSize(int screenOrientation) {

        int height = AppUtils.px2dp(mContext, AppUtils.getPhoneHeightPixels(mContext));
        int width = AppUtils.px2dp(mContext, AppUtils.getPhoneWidthPixels(mContext));
        int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
        // BEHIND is replaced by the activity's own requested orientation, so that request decides
        // the branch below.
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            screenOrientation = mActivity.getRequestedOrientation();
        }
        // A fixed landscape or portrait request overrides the current display rotation
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
            rotation = Surface.ROTATION_90;
        } else if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT) {
            // Forced portrait is mapped to ROTATION_180 only so that it takes the no-swap branch
            // below.
            rotation = Surface.ROTATION_180;
        }
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                mScreenWidthDp = width;
                mScreenHeightDp = height;
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                // Landscape swaps the axes. For example, a measured width of 360 and height of 800
                // dp gives mScreenWidthDp 800 and mScreenHeightDp 360.
                mScreenWidthDp = height;
                mScreenHeightDp = width;
                break;
            default:
                break;
        }
    }

    public abstract void configAuthPage();

    /**
     * Returns black 13 sp text, wrap-content wide and 50 dp high, centered horizontally in a
     * RelativeLayout. topYOffset is in dp and is converted to a top margin in pixels.
     */
    protected View initSwitchView(int topYOffset) {
        TextView switchTV = new TextView(mActivity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                AppUtils.dp2px(mActivity, 50));
        layoutParams.setMargins(
                0,
                AppUtils.dp2px(mContext, topYOffset),
                0,
                0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        switchTV.setText(RViewHelper.getStringIdByName("gpa_login_text_other_account"));
        switchTV.setTextColor(android.graphics.Color.BLACK);
        switchTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        switchTV.setLayoutParams(layoutParams);
        return switchTV;
    }

    /**
     * Empty hook that subclasses override to restore state when the activity resumes.
     */
    public void onResume() {
    }

}
