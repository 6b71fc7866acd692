/*
 * Routes TDS login, achievements and account binding through the optional ITapTapAdapter that
 * GaiaPublishManager.init loads. Each call gets the adapter through adapter(), which logs a
 * warning when it is null; void actions then do nothing, the list getters return an empty list,
 * and tapAppAuth reports error -1. Server calls go through request into LogicHelper, and results
 * come back through listener callbacks. bindTapAppAccount chains the auth, a check request and a
 * report request, and each step starts only from the previous step's success.
 */
package com.lanrelor.publisher.account.core.helper;

import android.app.Activity;

import com.lanrelor.publisher.GaiaPublishManager;
import com.lanrelor.publisher.account.logic.LogicHelper;
import com.lanrelor.publisher.account.logic.func.CheckTapAccountMsg;
import com.lanrelor.publisher.account.logic.func.ReportTapUserInfoMsg;
import com.lanrelor.publisher.account.logic.response.CheckTapAccountResponse;
import com.lanrelor.publisher.core.bean.TDSUser;
import com.lanrelor.publisher.core.bean.TapAchievementBean;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.listener.BindTapAppAccountListener;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.core.listener.taptap.TDSLoginListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.logic.RequestMsg;
import com.lanrelor.publisher.logic.core.FuncMsg;
import com.lanrelor.publisher.thirdparty.apiadapter.ITapTapAdapter;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * TapTap TDS 登录与成就，经 TapTap 适配器完成；未接入适配器时各操作只记录日志
 */
public class TapTapHelper {

    public static boolean hasTapTapAdapter() {
        return GaiaPublishManager.getTapTapAdapter() != null;
    }

    /**
     * Logs and returns null when there is no adapter, so every caller must check the result.
     */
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
            // Reports -1 through onError, so the caller still gets a callback when there is no
            // adapter.
            listener.onError(-1, "TapTap 未接入");
            return;
        }
        adapter.tapAppAuth(activity, listener);
    }

    /**
     * 登录成功后，以账号绑定的 TapTap 授权数据登录 TDS，加载成就并向服务器上报该 TapTap 用户；listener 可为 null
     */
    public static void tdsThirdLogin(UserAuthInfo authInfo, final TDSLoginListener listener) {
        ITapTapAdapter adapter = adapter("tdsThirdLogin");
        // Returns silently, without calling listener, when there is no adapter, no auth info or
        // blank auth data.
        if (adapter == null || authInfo == null || CommonUtil.isBlank(authInfo.getTapAuthData())) {
            return;
        }
        adapter.tdsThirdLogin(authInfo.getTapAuthData(), new TDSLoginListener() {
            @Override
            public void onSuccess(TDSUser tdsUser) {
                // Achievements are loaded before the report request is sent. Because request gets
                // a null listener, the outcome of the report only reaches the log.
                initAchieveData();
                request(new ReportTapUserInfoMsg(AppInfoHelper.getApcId(), getTapUserId(tdsUser)), null);
                if (listener != null) {
                    listener.onSuccess(tdsUser);
                }
            }

            @Override
            public void onError(int code, String msg) {
                PublishLog.error(String.format("tdsThirdLogin fail, code : %d, msg : %s", code, msg));
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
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
        // Returns a fresh empty list when there is no adapter, so callers can iterate without a
        // null check.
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
        // False when there is no current account. Only a flag of exactly 1 counts as bound.
        return authInfo != null && authInfo.getBindTapFlag() == 1;
    }

    /**
     * 为当前账号绑定 TapTap 账号：TapTap 授权后校验该 TapTap 账号未绑定本渠道其他账号（295），
     * 再上报绑定（296），成功后记下其授权数据
     */
    public static void bindTapAppAccount(Activity activity, final BindTapAppAccountListener listener) {
        tapAppAuth(activity, new TDSLoginListener() {
            @Override
            public void onSuccess(TDSUser tdsUser) {
                // Computed once here and captured by the nested callbacks. The auth data is stored
                // only after the report request succeeds.
                final String tapAuthData = tdsUser.generateTapAuthData().toString();
                final String tapUserId = getTapUserId(tdsUser);
                // The check must pass before anything is reported, so an id that is already bound
                // elsewhere never reaches the report request.
                request(new CheckTapAccountMsg(AppInfoHelper.getApcId(), tapUserId), new RequestListener() {
                    @Override
                    public void onSuccess(IResponse response) {
                        // A flag of 1 stops the flow here with onFailed, and no report is sent.
                        if (((CheckTapAccountResponse) response).getBindTapFlag() == 1) {
                            listener.onFailed("该TapTap账号已绑定其他账号");
                            return;
                        }
                        request(new ReportTapUserInfoMsg(AppInfoHelper.getApcId(), tapUserId), new RequestListener() {
                            @Override
                            public void onSuccess(IResponse response) {
                                // Local binding state is updated only after the server accepts the
                                // report. A failed report goes straight to onFailed.
                                UserAuthHelper.updateBindTapFlag(tapAuthData);
                                listener.onSuccess();
                            }

                            @Override
                            public void onFail(int ret, String msg) {
                                listener.onFailed(msg);
                            }

                            @Override
                            public void onFinish() {
                            }
                        });
                    }

                    @Override
                    public void onFail(int ret, String msg) {
                        listener.onFailed(msg);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                PublishLog.error(String.format("bindTapAppAccount fail, code : %d, msg : %s", code, msg));
                // The code is added in brackets after the message: code 7 gives the message
                // followed by [7].
                listener.onFailed(String.format("%s[%d]", "TapTap登录授权失败，请重新尝试", code));
            }

            @Override
            public void onCancel() {
                listener.onFailed("TapTap登录授权取消");
            }
        });
    }

    /**
     * TapTap 用户 id：TapTap 授权数据中的 openid
     */
    private static String getTapUserId(TDSUser tdsUser) {
        JSONObject tapAuthData = tdsUser.generateTapAuthData();
        // optString gives an empty string when openid is missing. null is returned only when there
        // is no auth data at all.
        return tapAuthData == null ? null : tapAuthData.optString("openid");
    }

    /**
     * listener 为 null 时结果只记录日志
     */
    private static void request(FuncMsg funcMsg, final RequestListener listener) {
        RequestMsg requestMsg = new RequestMsg();
        requestMsg.setFuncMsg(funcMsg);
        // A listener supplied by the caller fully replaces the default one, so its onFail must do
        // its own logging.
        LogicHelper.handle(requestMsg, listener != null ? listener : new RequestListener() {
            @Override
            public void onSuccess(IResponse response) {
            }

            @Override
            public void onFail(int ret, String msg) {
                PublishLog.error(String.format("tap request fail, ret : %d, msg : %s", ret, msg));
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
