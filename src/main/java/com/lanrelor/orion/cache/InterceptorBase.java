/*
 * Keeps an ordered list of interceptors and runs all of them on a connection when apply is called;
 * apply has to run before the request is sent, because the interceptors change request settings.
 */
package com.lanrelor.orion.cache;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求拦截器集合：发送前按添加顺序作用于连接。
 */
public class InterceptorBase {

    public interface Interceptor {
        void intercept(HttpURLConnection connection);
    }

    private final List<Interceptor> interceptors = new ArrayList<>();

    public void addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
    }

    public void apply(HttpURLConnection connection) {
        for (Interceptor interceptor : interceptors) {
            interceptor.intercept(connection);
        }
    }
}
