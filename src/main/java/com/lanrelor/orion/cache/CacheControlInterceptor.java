/*
 * Turns off cache use on every intercepted connection, so the request is not answered from a
 * cached copy.
 */
package com.lanrelor.orion.cache;

import java.net.HttpURLConnection;

/**
 * 不使用本地HTTP缓存
 */
public class CacheControlInterceptor implements InterceptorBase.Interceptor {

    @Override
    public void intercept(HttpURLConnection connection) {
        connection.setUseCaches(false);
    }
}
