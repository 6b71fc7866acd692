/*
 * Owns the single static floating icon window and keeps it in step with the game activity.
 * refreshGaiaFloatView creates the window on first use, or shows it again if it exists, and then
 * updates the red dot. The count comes either from a passed unread number or from a GetNewsNumMsg
 * request; packages flagged by SpecialAppHelper skip all of this. Tapping the icon body opens the
 * personal center in PublishLoginActivity, and every tap is reported. changeScreenOrientation
 * destroys and rebuilds the window, carrying over only whether the ball was shown.
 */
package com.lanrelor.publisher.account.core.helper;

import android.app.Activity;
import android.content.Intent;

import com.lanrelor.publisher.account.core.listener.FloatingListener;
import com.lanrelor.publisher.account.logic.LogicHelper;
import com.lanrelor.publisher.account.logic.func.GetNewsNumMsg;
import com.lanrelor.publisher.account.logic.response.GetNewsNumResponse;
import com.lanrelor.publisher.account.view.floatpop.GaiaFloatView;
import com.lanrelor.publisher.account.view.login.PublishLoginActivity;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.logic.RequestMsg;
import com.lanrelor.publisher.utils.PublishLog;

/**
 * 浮点图标 辅助器
 *
 */
public class FloatViewHelper {

    /**
     * 浮点图标窗口
     */
    private static GaiaFloatView gaiaFloatView;

    /**
     * 获取浮点对象, 未初始化时返回空
     */
    public static GaiaFloatView getGaiaFloatView() {
        return gaiaFloatView;
    }

    /**
     * 重置浮点对象
     */
    public static void resetGaiaFloatView() {
        // Does nothing when no window exists. Otherwise it exits the window and clears the field,
        // so the next refresh builds a new one.
        if (gaiaFloatView == null) {
            return;
        }
        gaiaFloatView.exit();
        gaiaFloatView = null;
    }

    /**
     * 刷新红点显示
     *
     */
    public static void refreshNewsTips(int newsNum) {
        // Red-dot updates that arrive before the window exists are dropped, not kept for later.
        if (gaiaFloatView == null) {
            return;
        }
        gaiaFloatView.redDotVisible(newsNum);
    }

    /**
     * 刷新浮点图标 方向
     *
     */
    public static void refreshFloatViewOrientation(Activity activity, int orientation) {
        // Only a window that exists and is showing is rotated; the orientation value goes straight
        // to the view.
        if (gaiaFloatView == null || !gaiaFloatView.isShow()) {
            // 控件不存在或者隐藏了, 不需要刷新
            return;
        }

        gaiaFloatView.refreshScreenRotation(orientation);
    }

    /**
     * 响应横竖屏切换事件
     */
    public static void changeScreenOrientation(Activity activity) {
        if (gaiaFloatView == null) {
            PublishLog.warn("changeScreenOrientation error, gaiaFloatView is not exists !");
            return;
        }
        // Captured before exit because the old instance is discarded; after the rebuild, the new
        // window is hidden again if the old one was hidden.
        boolean isShowBall = gaiaFloatView.isShowBall();

        // 直接销毁, 然后再重新生成
        gaiaFloatView.exit();
        // Clearing the field first forces initGaiaFloatView to create a new window instead of just
        // showing the old one again.
        gaiaFloatView = null;
        initGaiaFloatView(activity);
        // The rebuilt window's red dot is refreshed by a new server request rather than copied
        // from the old window.
        refreshNewsTips();
        if (!isShowBall) {
            gaiaFloatView.hide();
        }
    }

    /**
     * 刷新浮点图标显示
     *
     * @param activity 游戏上下文
     */
    public static void refreshGaiaFloatView(Activity activity) {
        if (checkSpecialToHint(activity)) {
            return;
        }

        initGaiaFloatView(activity);
        refreshNewsTips();
    }

    /**
     * 刷新浮点图标显示
     *
     * @param activity  游戏上下文
     * @param unreadNum 设置未读消息总数
     */
    public static void refreshGaiaFloatView(Activity activity, int unreadNum) {
        if (checkSpecialToHint(activity)) {
            return;
        }

        initGaiaFloatView(activity);
        // The given count is applied directly, with no server request.
        gaiaFloatView.redDotVisible(unreadNum);
    }

    /**
     * 检查游戏包是否需要特殊提示浮点图标
     *
     * @param activity 游戏上下文
     * @return true - 需要做特殊提示, 不用后边直接初始化浮点了, false - 正常浮点提示, 后边需要继续初始化浮点
     */
    private static boolean checkSpecialToHint(Activity activity) {
        // When this returns true, neither refresh variant creates or shows the window.
        if (SpecialAppHelper.ifSpecialSubChannel(activity)) {
            PublishLog.warn("current package need to hint float view specially !");
            return true;
        }

        return false;
    }

    /**
     * 初始化浮点窗口
     *
     */
    private static void initGaiaFloatView(final Activity activity) {
        // An existing window is only shown again; the listener and orientation it was created with
        // are kept.
        if (gaiaFloatView != null) {
            PublishLog.debug("gaiaFloatView is exists, would be show immediately !");
            gaiaFloatView.show();
            return;
        }

        // The orientation comes from the app package config, not from the activity passed in.
        gaiaFloatView = GaiaFloatView.create(activity, new FloatingListener() {
            @Override
            public void onClick(boolean floatSide) {
                // A click with floatSide false opens the personal center; a click with floatSide
                // true is only reported.
                if (!floatSide) {
                    FloatViewHelper.openPersonCenter(activity);
                }

                // 上报 浮点图标点击
                ReportHelper.reportEvent("FloatViewClick");
            }

            @Override
            public void onClose() {
                // ignore
            }
        }, AppInfoHelper.getAppPckConfig().getScreenOrientation());
    }

    /**
     * 跳转到个人中心
     *
     */
    public static void openPersonCenter(Activity activity) {
        // A logged-in user is required; without one the method logs and returns without opening
        // anything.
        UserAuthInfo authInfo = UserAuthHelper.getCurrent();
        if (authInfo == null) {
            PublishLog.error("openPersonCenter fail, user must has login success!");
            return;
        }

        Intent it = new Intent(activity, PublishLoginActivity.class);
        it.putExtra("fromDialog", 0);
        it.putExtra("targetDialog", 24);
        activity.startActivity(it);
        // 跳转动画
        activity.overridePendingTransition(RViewHelper.getAnimIdByName("gpa_anim_fade_in"),
                RViewHelper.getAnimIdByName("gpa_anim_fade_out"));
    }


    /**
     * 刷新未读消息总数
     */
    private static void refreshNewsTips() {
        RequestMsg requestMsg = new RequestMsg();
        requestMsg.setFuncMsg(new GetNewsNumMsg());

        LogicHelper.handle(requestMsg, new RequestListener() {
            @Override
            public void onSuccess(IResponse iResp) {
                GetNewsNumResponse newsNumResponse = (GetNewsNumResponse) iResp;
                // The count goes through the public refreshNewsTips(int), so if the window was
                // reset before the response arrives, the count is dropped.
                FloatViewHelper.refreshNewsTips(newsNumResponse.getUnreadNum());
            }

            @Override
            public void onFail(int ret, String msg) {
                // Failures are only logged, and the red dot keeps its previous state.
                PublishLog.error(String.format("refreshUserNewsTips fail, ret : %d, message : %s", ret, msg));
            }

            @Override
            public void onFinish() {
                // ignore
            }
        });
    }

}
