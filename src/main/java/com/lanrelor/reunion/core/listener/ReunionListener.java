/*
 * Success, or failure with a message; no result payload is passed.
 */
package com.lanrelor.reunion.core.listener;

/**
 * 聚合层功能的结果回调（给游戏）
 */
public interface ReunionListener {
    void onSuccess();

    void onFailed(String errorMsg);
}
