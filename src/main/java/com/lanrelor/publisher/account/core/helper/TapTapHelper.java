package com.lanrelor.publisher.account.core.helper;

import android.app.Activity;

import com.lanrelor.publisher.GaiaPublishManager;
import com.lanrelor.publisher.core.bean.TDSUser;
import com.lanrelor.publisher.core.bean.TapAchievementBean;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.listener.BindTapAppAccountListener;
import com.lanrelor.publisher.core.listener.taptap.TDSLoginListener;
import com.lanrelor.publisher.thirdparty.apiadapter.ITapTapAdapter;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.ArrayList;
import java.util.List;

/**
 * TapTap TDS 登录与成就，经 TapTap 适配器完成；未接入适配器时各操作只记录日志
 */
public class TapTapHelper {

    public static boolean hasTapTapAdapter() {
        return GaiaPublishManager.getTapTapAdapter() != null;
    }

    private static ITapTapAdapter adapter(String action) {
        ITapTapAdapter adapter = GaiaPublishManager.getTapTapAdapter();
        if (adapter == null) {
            PublishLog.warn(action + " fail, tapTap adapter is not exists !");
        }
        return adapter;
    }

    public static void tapAppAuth(Activity activity, TDSLoginListener listener) {
        ITapTapAdapter adapter = adapter("tapAppAuth");
        if (adapter == null) {
            listener.onError(-1, "TapTap 未接入");
            return;
        }
        adapter.tapAppAuth(activity, listener);
    }

    /**
     * 登录成功后，以账号绑定的 TapTap 授权数据登录 TDS；listener 可为 null
     */
    public static void tdsThirdLogin(UserAuthInfo authInfo, TDSLoginListener listener) {
        ITapTapAdapter adapter = adapter("tdsThirdLogin");
        if (adapter == null || authInfo == null || CommonUtil.isBlank(authInfo.getTapAuthData())) {
            return;
        }
        adapter.tdsThirdLogin(authInfo.getTapAuthData(), listener);
    }

    public static void tdsLogout() {
        ITapTapAdapter adapter = adapter("tdsLogout");
        if (adapter != null) {
            adapter.tdsLogout();
        }
    }

    public static void initAchieveData() {
        ITapTapAdapter adapter = adapter("initAchieveData");
        if (adapter != null) {
            adapter.initAchieveData();
        }
    }

    public static void showAchievementPage() {
        ITapTapAdapter adapter = adapter("showAchievementPage");
        if (adapter != null) {
            adapter.showAchievementPage();
        }
    }

    public static void reachAchieve(String achievementDisplayId) {
        ITapTapAdapter adapter = adapter("reachAchieve");
        if (adapter != null) {
            adapter.reachAchieve(achievementDisplayId);
        }
    }

    public static void growSteps(String achievementDisplayId, int growSteps) {
        ITapTapAdapter adapter = adapter("growSteps");
        if (adapter != null) {
            adapter.growSteps(achievementDisplayId, growSteps);
        }
    }

    public static void makeSteps(String achievementDisplayId, int steps) {
        ITapTapAdapter adapter = adapter("makeSteps");
        if (adapter != null) {
            adapter.makeSteps(achievementDisplayId, steps);
        }
    }

    public static void setAchieveToast(boolean enable) {
        ITapTapAdapter adapter = adapter("setAchieveToast");
        if (adapter != null) {
            adapter.setAchieveToast(enable);
        }
    }

    public static List<TapAchievementBean> getLocalAllAchievementList() {
        ITapTapAdapter adapter = adapter("getLocalAllAchievementList");
        return adapter == null ? new ArrayList<TapAchievementBean>() : adapter.getLocalAllAchievementList();
    }

    public static List<TapAchievementBean> getLocalUserAchievementList() {
        ITapTapAdapter adapter = adapter("getLocalUserAchievementList");
        return adapter == null ? new ArrayList<TapAchievementBean>() : adapter.getLocalUserAchievementList();
    }

    /**
     * 当前账号是否已绑定 TapTap 账号
     */
    public static boolean getBindTapAccountStatus() {
        UserAuthInfo authInfo = UserAuthHelper.getCurrent();
        return authInfo != null && authInfo.getBindTapFlag() == 1;
    }

    /**
     * 为当前账号绑定 TapTap 账号：TapTap 授权后记下其授权数据
     */
    public static void bindTapAppAccount(Activity activity, BindTapAppAccountListener listener) {
        tapAppAuth(activity, new TDSLoginListener() {
            @Override
            public void onSuccess(TDSUser tdsUser) {
                UserAuthHelper.updateBindTapFlag(tdsUser.generateTapAuthData().toString());
            }

            @Override
            public void onError(int code, String msg) {
                PublishLog.error(String.format("bindTapAppAccount fail, code : %d, msg : %s", code, msg));
            }

            @Override
            public void onCancel() {
                PublishLog.i("bindTapAppAccount cancel.");
            }
        });
    }
}
