/*
 * ApiClient calls onFinish, then exactly one of onSuccess or onFail, once per request.
 */
package com.lanrelor.reunion.core.listener;

import com.lanrelor.reunion.g.ApiResponse;

/**
 * 聚合服务器请求回调，在主线程执行；onFinish 先于结果回调
 */
public interface RequestListener {
    void onFinish();

    void onSuccess(ApiResponse response);

    void onFail(int ret, String message);
}
