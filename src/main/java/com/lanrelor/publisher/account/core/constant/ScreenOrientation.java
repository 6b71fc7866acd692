package com.lanrelor.publisher.account.core.constant;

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
     * Landscape gives dialog type 3, portrait gives 2 (the PORT value), and anything else gives 0.
     */
    public static int getOneKeyLoginDialogType(int screenOrientation) {
        if (ScreenOrientation.LAND == screenOrientation) {
            // 横屏对应的一键登录弹窗类型
            return 3;
        } else if (ScreenOrientation.PORT == screenOrientation) {
            return PORT;
        }
        return 0;
    }
}
