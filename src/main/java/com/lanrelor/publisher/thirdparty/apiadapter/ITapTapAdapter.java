/*
 * Puts TDS login, achievements and V4 login behind one adapter. A TDS login can come from an
 * authorization, from a new user of a given auth type or from stored auth data, and the current
 * user can be read or logged out. Achievements are addressed by display id and can be initialized,
 * shown, reached or stepped, with local lists for all achievements and for the user's own.
 */
package com.lanrelor.publisher.thirdparty.apiadapter;

import android.app.Activity;

import com.lanrelor.publisher.core.bean.TDSUser;
import com.lanrelor.publisher.core.bean.TapAchievementBean;
import com.lanrelor.publisher.core.constant.taptap.TdsAuthType;
import com.lanrelor.publisher.core.listener.taptap.TDSLoginListener;
import com.lanrelor.publisher.core.listener.taptap.TapTapV4LoginListener;

import java.util.List;

/**
 * TapTap 适配器（TDS 登录、成就，以及 V4 登录），由 GaiaPublishManager 按类名加载，经 TapTapHelper / TapTapV4Helper 调用
 */
public interface ITapTapAdapter {
    /** TapTap 授权并登录 TDS */
    void tapAppAuth(Activity activity, TDSLoginListener listener);

    void createNewTdsUser(TdsAuthType authType, TDSLoginListener listener);

    TDSUser getTdsCurrentUser();

    /** 以账号绑定的 TapTap 授权数据登录 TDS */
    void tdsThirdLogin(String tapAuthData, TDSLoginListener listener);

    void tdsLogout();

    /**
     * Apart from the two list getters, the achievement calls return nothing, and the login calls
     * report only through their listeners.
     */
    void initAchieveData();

    void showAchievementPage();

    void reachAchieve(String achievementDisplayId);

    void growSteps(String achievementDisplayId, int growSteps);

    void makeSteps(String achievementDisplayId, int steps);

    void setAchieveToast(boolean enable);

    List<TapAchievementBean> getLocalAllAchievementList();

    List<TapAchievementBean> getLocalUserAchievementList();

    /** TapTap SDK V4 登录，返回 token */
    void v4Login(TapTapV4LoginListener listener);
}
