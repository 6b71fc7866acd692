/*
 * Holder for one ApiParams, which must be set before the request is passed to ApiClient.send.
 */
package com.lanrelor.reunion.g;

/**
 * 聚合服务器请求，公共字段由 ApiClient 发送时填入
 */
public class ApiRequest {

    private ApiParams params;

    public void setParams(ApiParams params) {
        this.params = params;
    }

    public ApiParams getParams() {
        return params;
    }
}
