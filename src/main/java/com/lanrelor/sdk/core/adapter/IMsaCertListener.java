package com.lanrelor.sdk.core.adapter;

/**
 * MSA（OAID）证书初始化结果回调
 */
public interface IMsaCertListener {

    /**
     * @param success 证书是否有效
     * @param oaid    取得的OAID，失败时为空串
     */
    void onResult(boolean success, String oaid);
}
