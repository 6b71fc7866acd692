/*
 * Base Activity giving SDK screens toast helpers, lookup of views by resource name, and a static
 * screen orientation shared by all of them.
 */
package com.lanrelor.publisher.account.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.utils.ToastUtil;

/**
 * SDK 页面 Activity 的基类
 */
public class PublishBaseActivity extends Activity {

    /**
     * 游戏的屏幕方向：登录页启动时记下，各弹窗沿用
     */
    protected static int mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    /**
     * Reads a static field, so every subclass sees one shared value. It stays unspecified until
     * some code assigns it.
     */
    public static int getScreenOrientation() {
        return mScreenOrientation;
    }

    protected void showShortToast(int msgId) {
        showShortToast(getResources().getString(msgId));
    }

    protected void showShortToast(String msg) {
        ToastUtil.showShortToast(this, msg);
    }

    /**
     * 快速通过名称找到view
     */
    protected <T extends View> T findViewByName(String viewName) {
        // The return type is inferred at the call site. Naming a view of another type fails there
        // with ClassCastException.
        return findViewById(RViewHelper.getViewIdByName(viewName));
    }
}
