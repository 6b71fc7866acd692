/*
 * Exposes the account, real-name, float-ball and TapTap achievement features through
 * IAccountModule by forwarding each call to the AccountManager singleton or to static helpers. The
 * class holds no fields, so every piece of shared state lives in those targets. callFunction
 * handles commands that are identified only by a FuncType, while the typed methods pass their
 * Activity and listener straight through. Results reported to listeners therefore come from
 * AccountManager and the helpers, not from this class. One-key login warm-up is reachable twice,
 * through MODULE_INIT and through the static init, and both run the same helper call.
 */
package com.lanrelor.publisher.funcmodule;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.annotation.Keep;

import com.lanrelor.publisher.account.AccountManager;
import com.lanrelor.publisher.account.core.helper.FloatViewHelper;
import com.lanrelor.publisher.account.core.helper.GaiaAddictHelper;
import com.lanrelor.publisher.account.core.helper.OneKeyAuthHelper;
import com.lanrelor.publisher.account.core.helper.TapTapHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.core.helper.VerifiedIdCardHelper;
import com.lanrelor.publisher.account.view.floatpop.GaiaFloatView;
import com.lanrelor.publisher.core.bean.RealNameInfo;
import com.lanrelor.publisher.core.bean.TapAchievementBean;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.config.SDKConfig;
import com.lanrelor.publisher.core.constant.FuncType;
import com.lanrelor.publisher.core.constant.RealNameStartWay;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.listener.BindTapAppAccountListener;
import com.lanrelor.publisher.core.listener.PublishBindCpUserListener;
import com.lanrelor.publisher.core.listener.PublishBindMobileListener;
import com.lanrelor.publisher.core.listener.PublishExchangeAccountListener;
import com.lanrelor.publisher.core.listener.PublishLoginListener;
import com.lanrelor.publisher.core.listener.PublishLogoutListener;
import com.lanrelor.publisher.core.listener.PublishResetPwdListener;
import com.lanrelor.publisher.core.listener.PublishSwitchAccountListener;
import com.lanrelor.publisher.core.listener.PublishVerifyIdListener;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.List;

import org.json.JSONObject;

@Keep
public class AccountModule implements IAccountModule {

    /**
     * Dispatches on funcType. A null funcType makes the enum switch throw NullPointerException.
     * The MODULE_INIT and orientation branches cast context to Activity, so for those commands the
     * caller must pass an Activity or a ClassCastException is thrown.
     */
    @Override
    public void callFunction(FuncType funcType, Context context, JSONObject param) {
        switch (funcType) {
            case MODULE_INIT: {
                // 加速一键登录页面
                OneKeyAuthHelper.accelerateLoginPage((Activity)context);
                break;
            }
            // The float view is refreshed only when it exists and its recorded orientation differs
            // from the one in the app package config. For example, config landscape with view
            // landscape logs a warning and returns, while config portrait with view landscape
            // calls changeScreenOrientation. The null check has to come first because the else-if
            // dereferences the view.
            case SET_APP_SCREEN_ORIENTATION: { // 设置游戏屏幕方向
                // 刷新悬浮球图标显示方向
                if (null == FloatViewHelper.getGaiaFloatView()) {
                    PublishLog.warn("SET_APP_SCREEN_ORIENTATION : floatView not need refresh, floatView is not exists !");
                }  else if (AppInfoHelper.getAppPckConfig().getScreenOrientation() ==
                        FloatViewHelper.getGaiaFloatView().getScreenOrientation()) {
                    PublishLog.warn("SET_APP_SCREEN_ORIENTATION : floatView not need refresh, screenOrientation is not change !");
                } else {
                    FloatViewHelper.changeScreenOrientation((Activity)context);
                }
                break;
            }
            case CLEAR_CACHE_REAL_NAME_INFO: { // 清除实名认证缓存结果
                VerifiedIdCardHelper.clearCacheRealNameInfo();
                break;
            }
            case START_TIME_LIMIT_CACHE_REAL_NAME_INFO: { // 开启限时缓存实名认证结果功能
                // The flag is switched on before the cache read, so the read runs with the setting
                // already enabled; the RealNameInfo that the read returns is not used here.
                SDKConfig.refreshTimeLimitCacheRealName(true);
                // 开启后立即读取缓存的实名结果
                VerifiedIdCardHelper.checkCacheRealNameInfo();

                break;
            }
            case CLOSE_TIME_LIMIT_CACHE_REAL_NAME_INFO: { // 关闭限时缓存实名认证结果功能
                // This branch only turns the flag off and does not call clearCacheRealNameInfo;
                // clearing is the separate CLEAR_CACHE_REAL_NAME_INFO command.
                SDKConfig.refreshTimeLimitCacheRealName(false);
                break;
            }
            // Any other FuncType is logged with its enum name and otherwise ignored, so no
            // exception reaches the caller.
            default:
                PublishLog.error(String.format("gaia sdk not support this function, funcType : %s", funcType.name()));
                break;
        }
    }

    @Override
    public void register(Activity activity, PublishLoginListener publishLoginListener) {
        // Account flows from here on delegate to AccountManager.getInstance() with their arguments
        // unchanged. Listeners are invoked from there, and this module adds no null checks of its
        // own.
        AccountManager.getInstance().register(activity, publishLoginListener);
    }

    @Override
    public void login(Activity activity, PublishLoginListener publishLoginListener) {
        AccountManager.getInstance().login(activity, publishLoginListener);
    }

    @Override
    @Keep
    public void setSwitchAccountListener(PublishSwitchAccountListener switchAccountListener) {
        AccountManager.getInstance().setSwitchAccountListener(switchAccountListener);
    }

    @Override
    public void randomLogin(Activity activity, PublishLoginListener publishLoginListener) {
        AccountManager.getInstance().randomLogin(activity, publishLoginListener);
    }

    @Override
    public void verifiedInfo(Activity activity, PublishVerifyIdListener verifyIdListener, RealNameStartWay publishRealNameStartWay, JSONObject extraInfo) {
        AccountManager.getInstance().startRealNameVerify(activity, verifyIdListener, publishRealNameStartWay, extraInfo);
    }

    @Override
    public void resetPassword(Activity activity, PublishResetPwdListener publishResetPwdListener) {
        AccountManager.getInstance().resetPassword(activity, publishResetPwdListener);
    }

    @Override
    public void bindMobile(Activity activity, PublishBindMobileListener publishBindMobileListener) {
        AccountManager.getInstance().bindMobile(activity, publishBindMobileListener);
    }

    @Override
    public void bindCpUser(Activity activity, PublishBindCpUserListener bindCpUserListener, int cpUserId, String cpToken, String cpExpandData) {
        AccountManager.getInstance().bindCpUser(activity, bindCpUserListener, cpUserId, cpToken, cpExpandData);
    }

    @Override
    public void logout(Activity activity, PublishLogoutListener publishLogoutListener, int logoutFlag) {
        AccountManager.getInstance().logout(activity, publishLogoutListener, logoutFlag);
    }

    @Override
    public void exchangeAccount(Activity activity, PublishExchangeAccountListener publishExchangeAccountListener) {
        AccountManager.getInstance().exchangeAccount(activity, publishExchangeAccountListener);
    }

    @Override
    public void openDelAccount(Activity activity) {
        AccountManager.getInstance().openDelAccount(activity);
    }

    @Override
    public void setEventCallback(Handler.Callback callback) {
        AccountManager.getInstance().setEventCallback(callback);
    }

    @Override
    public UserAuthInfo getCurrentUser() {
        // The user is read from UserAuthHelper, not from AccountManager.
        return UserAuthHelper.getCurrent();
    }

    @Override
    public void showLoginChildNotice() {
        // This module only ever passes true; it offers no call that sets the flag back.
        GaiaAddictHelper.setShowLoginChildNotice(true);
    }

    @Override
    public void openPersonalCenter(Activity activity) {
        FloatViewHelper.openPersonCenter(activity);
    }

    @Override
    public void hideGaiaFloatingView() {
        GaiaFloatView floatView = FloatViewHelper.getGaiaFloatView();
        // A missing float view is logged as an error and the call returns, whereas
        // showGaiaFloatingView below skips the same case without logging.
        if (null == floatView) {
            PublishLog.error("hideGaiaFloatingView fail, floatView is null !");
            return;
        }
        floatView.hide();
    }

    @Override
    public void showGaiaFloatingView() {
        GaiaFloatView floatView = FloatViewHelper.getGaiaFloatView();
        if (null != floatView) {
            floatView.show();
        }
    }

    @Override
    public void refreshFloatViewOrientation(Activity activity, int newOrientation) {
        // Unlike the SET_APP_SCREEN_ORIENTATION command, this passes the new orientation
        // explicitly and does no existence or change check at this level.
        FloatViewHelper.refreshFloatViewOrientation(activity, newOrientation);
    }

    @Override
    public RealNameInfo checkCacheRealNameInfo() {
        // Returns the helper's cached real-name result directly; this is the same call that
        // START_TIME_LIMIT_CACHE_REAL_NAME_INFO makes and then discards.
        return VerifiedIdCardHelper.checkCacheRealNameInfo();
    }

    @Override
    public void setLoginCpUserId(int loginCpUserId) {
        AccountManager.getInstance().setLoginCpUserId(loginCpUserId);
    }

    /**
     * Static entry that warms up the one-key login page, identical to the MODULE_INIT command. It
     * needs no module instance, and because it takes an Activity no cast is involved.
     */
    @Keep
    public static void init(Activity activity) {
        OneKeyAuthHelper.accelerateLoginPage(activity);
    }

    @Override
    public void showAchievementPage() {
        // The achievement and Tap account methods from here to the end forward unchanged to
        // TapTapHelper: display ids and step counts are passed exactly as given.
        TapTapHelper.showAchievementPage();
    }

    @Override
    public void reachAchieve(String achievementDisplayId) {
        TapTapHelper.reachAchieve(achievementDisplayId);
    }

    @Override
    public void growSteps(String achievementDisplayId, int growSteps) {
        TapTapHelper.growSteps(achievementDisplayId, growSteps);
    }

    @Override
    public void makeSteps(String achievementDisplayId, int steps) {
        TapTapHelper.makeSteps(achievementDisplayId, steps);
    }

    @Override
    public void setAchieveToast(boolean enable) {
        TapTapHelper.setAchieveToast(enable);
    }

    @Override
    public List<TapAchievementBean> getLocalAllAchievementList() {
        return TapTapHelper.getLocalAllAchievementList();
    }

    @Override
    public List<TapAchievementBean> getLocalUserAchievementList() {
        return TapTapHelper.getLocalUserAchievementList();
    }

    @Override
    public boolean getBindTapAccountStatus() {
        return TapTapHelper.getBindTapAccountStatus();
    }

    @Override
    public void bindTapAppAccount(Activity activity, BindTapAppAccountListener bindTapAppAccountListener) {
        TapTapHelper.bindTapAppAccount(activity, bindTapAppAccountListener);
    }

}
