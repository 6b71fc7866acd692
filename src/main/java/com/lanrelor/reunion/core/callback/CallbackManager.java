/*
 * Single static slot through which results reach the game; it stays null until the game assigns
 * it, and every caller shares the same instance.
 */
package com.lanrelor.reunion.core.callback;

/**
 * 游戏的结果回调：游戏在使用聚合层功能（如注销账号）前设置 resultCallback
 */
public class CallbackManager {

    public static ResultCallback resultCallback;

    public interface ResultCallback {
        void onComplete(int code);

        /**
         * @param result JSON 文本，失败时含 errorMsg
         */
        void onComplete(int code, String result);
    }
}
