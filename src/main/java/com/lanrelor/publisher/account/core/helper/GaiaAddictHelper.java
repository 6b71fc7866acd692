/*
 * Runs an online-time check for non-adult users and sends players back to the login screen when
 * they must quit. checkAllowOnline(Context) returns early when offline or when the current user
 * needs no check. Otherwise it asks the server for the login next steps and, if the allowed online
 * minutes come back as 0, calls quitGameAccount with dialog 52. quitGameAccount builds a quit
 * callback and hands it to the game's switch-account listener; the game later calls onQuit with
 * its activity, which clears history or the current account and opens PublishLoginActivity on the
 * requested dialog. A static flag records whether the child login notice should be shown.
 */
package com.lanrelor.publisher.account.core.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrelor.publisher.account.AccountManager;
import com.lanrelor.publisher.account.core.listener.FlagListener;
import com.lanrelor.publisher.account.logic.LogicHelper;
import com.lanrelor.publisher.account.logic.func.GetNextStepsMsg;
import com.lanrelor.publisher.account.logic.response.NextStepsResponse;
import com.lanrelor.publisher.account.view.login.PublishLoginActivity;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.PublishGameQuitListener;
import com.lanrelor.publisher.core.listener.PublishSwitchAccountListener;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.logic.RequestMsg;
import com.lanrelor.publisher.utils.NetUtil;
import com.lanrelor.publisher.utils.PublishLog;

/**
 * 防沉迷辅助器
 *
 */
public class GaiaAddictHelper {

    /**
     * 标记是否显示登录提醒弹框
     */
    private static boolean showLoginChildNotice = false;

    public static boolean isShowLoginChildNotice() {
        return showLoginChildNotice;
    }

    public static void setShowLoginChildNotice(boolean showLoginChildNotice) {
        GaiaAddictHelper.showLoginChildNotice = showLoginChildNotice;
    }

    /**
     * 检查允许在线
     */
    public static void checkAllowOnline(Context context) {
        // With no network there is no check at all, so this path never forces an offline user to
        // quit.
        if (!NetUtil.isNetworkConnected(context)) {
            // 没网不提醒
            return;
        }

        UserAuthInfo currUser = UserAuthHelper.getCurrent();
        if (currUser == null || currUser.getIdentityFlag() == 0 || 1 == currUser.getAdultFlag()) {
            // 无当前用户、身份标记为 0 或成年用户不需要检查
            return;
        }

        // The check is asynchronous, so any quit happens later in the callback, not before this
        // method returns.
        checkAllowOnline(new FlagListener() {
            @Override
            public void onFinish(boolean allowOnline) {
                if (!allowOnline) {
                    // 在线时长为 0，下线
                    GaiaAddictHelper.quitGameAccount(52, true);
                }
            }
        });
    }


    /**
     * 退出某一个游戏帐号
     *
     * @param targetDialog       退出后跳转的弹框类型
     * @param needQuitSdkAccount 是否退出掉 sdk 账号
     */
    public static void quitGameAccount(final int targetDialog, final boolean needQuitSdkAccount) {
        // Shorthand for clearTokenFlag 0 and clearHistoryFlag 0.
        quitGameAccount(targetDialog, needQuitSdkAccount, 0);
    }

    /**
     * 退出某一个游戏帐号, 并清除 token 记录
     *
     * @param targetDialog       退出后跳转的弹框类型
     * @param needQuitSdkAccount 是否退出掉 sdk 账号
     * @param clearTokenFlag     清除记录的 token 方式
     */
    public static void quitGameAccount(final int targetDialog, final boolean needQuitSdkAccount,
                                       int clearTokenFlag) {
        // Shorthand for clearHistoryFlag 0.
        quitGameAccount(targetDialog, needQuitSdkAccount, clearTokenFlag, 0);
    }

    /**
     * 退出某一个游戏帐号, 并清除 token 记录
     *
     * @param targetDialog       退出后跳转的弹框类型
     * @param needQuitSdkAccount 是否退出掉 sdk 账号
     * @param clearTokenFlag     清除记录的 token 方式
     * @param clearHistoryFlag   清除账号历史记录
     */
    public static void quitGameAccount(final int targetDialog, final boolean needQuitSdkAccount,
                                       final int clearTokenFlag, final int clearHistoryFlag) {
        // A target dialog of 0 means there is nothing to open, so no quit callback is created or
        // sent.
        if (targetDialog == 0) {
            return;
        }

        // 游戏的退出账号
        PublishGameQuitListener gameQuitListener = new PublishGameQuitListener() {
            @Override
            public void onQuit(Activity activity) {
                // clearHistoryFlag 1 takes precedence: history is removed, and the logout report
                // and removeCurrent are skipped. With neither flag set, the account stays and only
                // the login screen opens.
                if (1 == clearHistoryFlag) {
                    // 清除账号历史记录
                    UserAuthHelper.removeCurrentHistory();
                } else if (needQuitSdkAccount) {
                    // 上报用户登出事件
                    OrionEventHelper.reportEventLogout();
                    // The logout event is reported first, while the current user is still present,
                    // and the user is removed after it.
                    UserAuthHelper.removeCurrent(clearTokenFlag);
                }

                // Runs with the activity the game passes to onQuit, so the login screen is
                // launched from the game's own activity.
                Intent it = new Intent(activity, PublishLoginActivity.class);
                it.putExtra("fromDialog", 0);
                it.putExtra("targetDialog", targetDialog);
                activity.startActivity(it);
                // 跳转动画
                activity.overridePendingTransition(RViewHelper.getAnimIdByName("gpa_anim_fade_in"),
                        RViewHelper.getAnimIdByName("gpa_anim_fade_out"));
            }
        };

        // 游戏的 切换账号
        PublishSwitchAccountListener switchAccountListener = AccountManager.getInstance().getSwitchAccountListener();
        // Without a registered switch-account listener nothing happens: no account is cleared and
        // no screen opens, because all of that lives in the callback.
        if (switchAccountListener != null) {
            switchAccountListener.onSwitch(gameQuitListener);
        }
    }

    /**
     * 检查允许在线
     */
    private static void checkAllowOnline(final FlagListener flagListener) {
        // Sends the same request as DialogHelper.checkLoginNextStep but does not touch its caches;
        // only the allowed-minutes value is read.
        RequestMsg requestMsg = new RequestMsg();
        GetNextStepsMsg funcMsg = new GetNextStepsMsg(AppInfoHelper.getApcId(), 2);
        requestMsg.setFuncMsg(funcMsg);
        // 发起请求获取流程
        LogicHelper.handle(requestMsg, new RequestListener() {
            @Override
            public void onSuccess(IResponse response) {
                NextStepsResponse nextStepsResponse = (NextStepsResponse) response;
                // 返回在线时长是否为 0
                flagListener.onFinish(nextStepsResponse.getAllowOnlineMinute() != 0);
            }

            @Override
            public void onFail(int ret, String message) {
                PublishLog.error(String.format("checkAllowOnline fail, ret : %d, message : %s", ret, message));

                // 不在乎失败, 默认放游戏通过
                flagListener.onFinish(true);
            }

            @Override
            public void onFinish() {
                // ignore
            }
        });
    }
}
