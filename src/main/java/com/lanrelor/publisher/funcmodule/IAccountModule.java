/*
 * Account entry point the game calls: register and login variants, real-name verification,
 * password, mobile and cp-user binding, logout and account exchange, the floating view and
 * personal center, the achievement calls and Tap app account binding. Results arrive through the
 * listener passed to each call rather than as return values. The exceptions are getCurrentUser,
 * checkCacheRealNameInfo, the local achievement lists and getBindTapAccountStatus, which answer
 * synchronously.
 */
package com.lanrelor.publisher.funcmodule;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import com.lanrelor.publisher.core.bean.RealNameInfo;
import com.lanrelor.publisher.core.bean.TapAchievementBean;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.constant.FuncType;
import com.lanrelor.publisher.core.constant.RealNameStartWay;
import com.lanrelor.publisher.core.listener.BindTapAppAccountListener;
import com.lanrelor.publisher.core.listener.PublishBindCpUserListener;
import com.lanrelor.publisher.core.listener.PublishBindMobileListener;
import com.lanrelor.publisher.core.listener.PublishExchangeAccountListener;
import com.lanrelor.publisher.core.listener.PublishLoginListener;
import com.lanrelor.publisher.core.listener.PublishLogoutListener;
import com.lanrelor.publisher.core.listener.PublishResetPwdListener;
import com.lanrelor.publisher.core.listener.PublishSwitchAccountListener;
import com.lanrelor.publisher.core.listener.PublishVerifyIdListener;
import java.util.List;
import org.json.JSONObject;

/**
 * 账号模块：游戏经此调用发行账号服务（实现为 AccountModule）
 */
public interface IAccountModule {
    /**
     * funcType selects one of the FuncType operations, and param carries the arguments for it.
     */
    void callFunction(FuncType funcType, Context context, JSONObject param);

    void register(Activity activity, PublishLoginListener publishLoginListener);

    void login(Activity activity, PublishLoginListener publishLoginListener);

    void setSwitchAccountListener(PublishSwitchAccountListener switchAccountListener);

    void randomLogin(Activity activity, PublishLoginListener publishLoginListener);

    /**
     * publishRealNameStartWay selects the flow from RealNameStartWay, and extraInfo carries any
     * extra input for that flow.
     */
    void verifiedInfo(Activity activity, PublishVerifyIdListener verifyIdListener, RealNameStartWay publishRealNameStartWay, JSONObject extraInfo);

    void resetPassword(Activity activity, PublishResetPwdListener publishResetPwdListener);

    void bindMobile(Activity activity, PublishBindMobileListener publishBindMobileListener);

    void bindCpUser(Activity activity, PublishBindCpUserListener bindCpUserListener, int cpUserId, String cpToken, String cpExpandData);

    void logout(Activity activity, PublishLogoutListener publishLogoutListener, int logoutFlag);

    void exchangeAccount(Activity activity, PublishExchangeAccountListener publishExchangeAccountListener);

    void openDelAccount(Activity activity);

    /**
     * Sets a callback for this module only; the host-wide callback is held separately by
     * OrionEventHelper.
     */
    void setEventCallback(Handler.Callback callback);

    UserAuthInfo getCurrentUser();

    void showLoginChildNotice();

    void openPersonalCenter(Activity activity);

    void hideGaiaFloatingView();

    void showGaiaFloatingView();

    void refreshFloatViewOrientation(Activity activity, int newOrientation);

    RealNameInfo checkCacheRealNameInfo();

    void setLoginCpUserId(int loginCpUserId);

    void showAchievementPage();

    /**
     * These three calls name an achievement by the same display id that
     * TapAchievementBean.getAchievementDisplayId returns.
     */
    void reachAchieve(String achievementDisplayId);

    void growSteps(String achievementDisplayId, int growSteps);

    void makeSteps(String achievementDisplayId, int steps);

    void setAchieveToast(boolean enable);

    List<TapAchievementBean> getLocalAllAchievementList();

    List<TapAchievementBean> getLocalUserAchievementList();

    boolean getBindTapAccountStatus();

    void bindTapAppAccount(Activity activity, BindTapAppAccountListener bindTapAppAccountListener);
}
