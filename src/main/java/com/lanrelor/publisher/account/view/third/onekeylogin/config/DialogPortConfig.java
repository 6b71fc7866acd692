/*
 * Sets up the portrait one-key login dialog in the same steps as DialogLandConfig: clear custom
 * views, size the screen, register the "other account" switch, then apply a fixed 320 by 280
 * layout. It differs by a sensor portrait request, a 13 dp close icon, the app package name, and
 * transparent and blue nav colors. On API 26 the page uses BEHIND, but no orientation is saved and
 * there is no onResume override, so nothing is restored afterwards.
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
import com.nirvana.tools.core.AppUtils;

public class DialogPortConfig extends BaseUIConfig {

    /**
     * Read once in the constructor and passed to the page through setPackageName.
     */
    private String mPackageName;

    public DialogPortConfig(Activity activity, Handler handler, PhoneNumberAuthHelper
            authHelper) {
        super(activity, handler, authHelper);
        // This AppUtils is the com.nirvana.tools.core class, not the onekeylogin utils class that
        // BaseUIConfig uses.
        mPackageName = AppUtils.getPackageName(activity);
    }

    @Override
    public void configAuthPage() {

        // Clearing both registries first means the switch view below is the only custom view after
        // each call.
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();


        // Sensor portrait lets the page turn between upright and upside-down portrait. API 26 uses
        // BEHIND instead, with no saved orientation to restore.
        int authPageScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            authPageScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }

        // Fills the base dp size fields for this orientation before the layout below is built.
        updateScreenSize(authPageScreenOrientation);

        int dialogHeight = 230;
        int authPageNumber = 12;
        // (230 - 8) / 12 gives 18 with integer division. That puts the number field at 45, the
        // login button at 99, the privacy line at 144 and the switch text at 188.
        int unitHeight = (dialogHeight - 8) / authPageNumber;


        mAuthHelper.addAuthRegistViewConfig("gpa_login_text_other_account",
                new AuthRegisterViewConfig.Builder()
                        .setView(initSwitchView(8 + 10 * unitHeight))
                        .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                        .setCustomInterface(new CustomInterface() {
                            // The page is quit and any GaiaBaseDialog is closed before the handler
                            // receives what 2, arg1 1, so the handler runs after both calls.
                            @Override
                            public void onClick(Context context) {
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

        // The layout matches the landscape dialog except for the close icon size, the package name
        // and the nav colors set just after it.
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
                .setNavReturnImgWidth(13)
                .setNavReturnImgHeight(13)
                .setNavReturnScaleType(ImageView.ScaleType.CENTER_CROP)
                .setPackageName(mPackageName)
                .setNavColor(Color.TRANSPARENT)
                .setWebNavColor(Color.BLUE)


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
                .setPrivacyTextSize(13)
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


        // The finished builder output is applied, then the return-back close flag is set.
        mAuthHelper.setAuthUIConfig(builder.create());
        mAuthHelper.closeAuthPageReturnBack(true);

    }


}
