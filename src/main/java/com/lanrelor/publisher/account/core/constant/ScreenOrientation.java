package com.lanrelor.publisher.account.core.constant;

import com.lanrelor.publisher.account.view.third.onekeylogin.Constant;

public class ScreenOrientation {
    /**
     * 横向屏幕
     */
    public final static int LAND = 1;
    /**
     * 竖向屏幕
     */
    public final static int PORT = 2;

    /**
     * Landscape gives the one-key login layout DIALOG_LAND, portrait DIALOG_PORT, and anything else 0.
     */
    public static int getOneKeyLoginDialogType(int screenOrientation) {
        if (ScreenOrientation.LAND == screenOrientation) {
            // 横屏对应的一键登录弹窗类型
            return Constant.DIALOG_LAND;
        } else if (ScreenOrientation.PORT == screenOrientation) {
            return Constant.DIALOG_PORT;
        }
        return 0;
    }
}
