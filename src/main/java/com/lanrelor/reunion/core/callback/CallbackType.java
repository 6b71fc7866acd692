/*
 * Each constant carries the int code the game receives; getCode gives 301 for a completed account
 * deletion and 302 for a failed one.
 */
package com.lanrelor.reunion.core.callback;

/**
 * 结果回调给游戏的结果码
 */
public enum CallbackType {
    DELETE_USER_SUCCRSS(301),
    DELETE_USER_FAIL(302);

    private final int code;

    CallbackType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
