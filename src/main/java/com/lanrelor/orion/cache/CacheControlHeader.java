/*
 * Sets a fixed Cache-Control request header on every connection it intercepts; the value is given
 * once at construction and applied as is.
 */
package com.lanrelor.orion.cache;

import java.net.HttpURLConnection;

/**
 * 设置 Cache-Control 请求头
 */
public class CacheControlHeader implements InterceptorBase.Interceptor {

    private final String headerValue;

    public CacheControlHeader(String headerValue) {
        this.headerValue = headerValue;
    }

    @Override
    public void intercept(HttpURLConnection connection) {
        connection.setRequestProperty("Cache-Control", headerValue);
    }
}
