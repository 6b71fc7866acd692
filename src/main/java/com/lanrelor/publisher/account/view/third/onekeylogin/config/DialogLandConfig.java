/*
 * Sets up the landscape one-key login dialog. configAuthPage first clears earlier custom views and
 * works out the page orientation and screen size. It then registers an "other account" switch that
 * leaves the page and notifies the handler, and finally passes a fixed 320 by 280 layout to the
 * auth helper. All vertical offsets derive from one unit height. On API 26 the page follows the
 * activity behind it instead, and the activity's requested orientation is saved first so that
 * onResume can put it back.
 */
package com.lanrelor.publisher.account.view.third.onekeylogin.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.ImageView;

import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.account.view.dialog.GaiaBaseDialog;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

public class DialogLandConfig extends BaseUIConfig {

    /**
     * Written only on API 26. On other levels it stays 0, and onResume's API check keeps it from
     * being used.
     */
    private int mOldScreenOrientation;

    public DialogLandConfig(Activity activity, Handler handler, PhoneNumberAuthHelper
            authHelper) {
        super(activity, handler, authHelper);
    }

    @Override
    public void configAuthPage() {

        // Both registries are cleared before the switch view is added, so each configAuthPage call
        // starts with no custom views.
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();


        // Sensor landscape lets the page turn between the two landscape sides.
        int authPageScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        // On API 26 the page gets BEHIND instead of a fixed landscape request, and the activity's
        // current request is saved for onResume.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            mOldScreenOrientation = mActivity.getRequestedOrientation();
            authPageScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }

        // Must run before the layout below, since it fills mScreenWidthDp and mScreenHeightDp for
        // this orientation.
        updateScreenSize(authPageScreenOrientation);

        int dialogHeight = 230;
        int authPageNumber = 12;
        // Integer division gives (230 - 8) / 12 = 222 / 12 = 18. That puts the number field at 45,
        // the login button at 99, the privacy line at 144 and the switch text at 188.
        int unitHeight = (dialogHeight - 8) / authPageNumber;


        mAuthHelper.addAuthRegistViewConfig("gpa_login_text_other_account",
                new AuthRegisterViewConfig.Builder()
                        .setView(initSwitchView(8 + 10 * unitHeight))
                        .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                        .setCustomInterface(new CustomInterface() {
                            @Override
                            public void onClick(Context context) {
                                // The auth page is quit and any open GaiaBaseDialog is closed
                                // before the message with what 2 and arg1 1 goes to the handler,
                                // so the handler runs after both calls.
                                ReportHelper.reportEvent("OneKeyLoginClickOther");
                                mAuthHelper.quitLoginPage();
                                Message message = new Message();
                                message.arg1 = 1;
                                message.what = 2;
                                // 关闭弹框
                                if (GaiaBaseDialog.getInstance() != null) {
                                    GaiaBaseDialog.getInstance().closeDialog(0);
                                }
                                mHandler.sendMessage(message);
                            }
                        }).build()
        );

        AuthUIConfig.Builder builder = new AuthUIConfig.Builder()
                //状态栏相关配置
                .setAppPrivacyColor(Color.GRAY, Color.RED)
                .setCheckboxHidden(false)
                .setSwitchAccHidden(false)
                .setNavHidden(false)
                .setStatusBarColor(Color.TRANSPARENT)
                .setStatusBarUIFlag(1024) //全屏显示状态栏
                .setNavReturnHidden(false)
                //设置叉叉默认图标尺寸
                .setNavReturnImgPath("gpa_ico_close")
                .setNavReturnImgWidth(20)
                .setNavReturnImgHeight(20)
                .setNavReturnScaleType(ImageView.ScaleType.CENTER_CROP)

                //logo相关配置
                .setLogoOffsetY(0)
                .setLogoWidth(130)
                .setLogoHeight(25)
                .setLogoImgPath("gpa_gaia_logo")
                .setSloganHidden(true)
                .setSwitchAccHidden(true)


                //号码校验相关
                .setNumFieldOffsetY(unitHeight * 5 / 2)
                .setNumberLayoutGravity(Gravity.CENTER)
                .setNumberSizeDp(30)

                // 登录按钮
                .setLogBtnOffsetY(unitHeight * 11 / 2)
                .setLogBtnMarginLeftAndRight(0)
                .setLogBtnWidth(270)
                .setLogBtnLayoutGravity(Gravity.CENTER)
                .setLogBtnHeight(40)
                .setLogBtnBackgroundPath("gpa_login_btn_bg")
                .setLogBtnToastHidden(true)


                // 协议栏相关
                .setPrivacyOperatorIndex(2)
                .setPrivacyState(ifAgreePrivacy)
                .setPrivacyOffsetY(unitHeight * 8)
                .setUncheckedImgPath("gpa_ico_cb_2_unselect")
                .setCheckedImgPath("gpa_ico_cb_2_selected")
                .setAppPrivacyColor(Color.parseColor("#666666"), Color.parseColor("#3496FA"))


                // 弹框相关
                .setPageBackgroundPath("gpa_dialog_page_background")
                //屏幕中心
                .setDialogWidth(320)
                .setDialogHeight(280)
                .setDialogBottom(false)
                // 动画
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                //协议栏
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setPrivacyBefore("我已详细阅读并同意")
                .setAppPrivacyOne("《用户协议》", AppInfoHelper.getAppPckConfig().getYhxyUrl())
                .setAppPrivacyTwo("《隐私政策》", AppInfoHelper.getAppPckConfig().getYszcUrl())
                .setPrivacyTextSize(11)
                .setProtocolGravity(Gravity.CENTER_VERTICAL)
                .setScreenOrientation(authPageScreenOrientation);


        // The finished builder output is applied here, and the return-back close flag is set right
        // after it.
        mAuthHelper.setAuthUIConfig(builder.create());
        mAuthHelper.closeAuthPageReturnBack(true);

    }

    @Override
    public void onResume() {
        // The base hook is empty. The restore below needs all three checks to pass: API 26, a
        // saved orientation that differs from the current request, and ifCanSetOrientation.
        super.onResume();

        // 兼容android 8并且targetSdk >=27，横竖屏切换
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                && mOldScreenOrientation != mActivity.getRequestedOrientation() && ifCanSetOrientation(mActivity)) {
            // Puts back the orientation saved on API 26, unless ifCanSetOrientation refuses for
            // this target SDK. Other API levels save none, so the activity keeps its own.
            mActivity.setRequestedOrientation(mOldScreenOrientation);
        }
    }

    /**
     * Returns true whenever the target SDK is below 27. Otherwise it returns false on API 26 and
     * 27 and true elsewhere. For example, target 28 on API 26 gives false and the orientation is
     * left alone, while target 26 on API 26 gives true.
     */
    private static boolean ifCanSetOrientation(Activity activity) {
        int targetSdkVersion = activity.getApplicationInfo().targetSdkVersion;

        if (targetSdkVersion < 27) {
            return true;
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            return false;
        }
        return true;
    }


}
