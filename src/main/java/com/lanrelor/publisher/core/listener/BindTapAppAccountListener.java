/*
 * Reports the bind result as success or a failure message; there is no cancel outcome.
 */
package com.lanrelor.publisher.core.listener;

/**
 * 当前账号绑定 TapTap 账号的结果
 */
public interface BindTapAppAccountListener {
    void onSuccess();

    void onFailed(String errorMsg);
}
