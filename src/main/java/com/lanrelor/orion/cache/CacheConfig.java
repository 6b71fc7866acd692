/*
 * Builds an interceptor chain that adds cache control and a no-cache header.
 */
package com.lanrelor.orion.cache;

public class CacheConfig extends InterceptorBase {

    public CacheConfig() {
        super();
        addInterceptor(new CacheControlInterceptor());
        addInterceptor(new CacheControlHeader("no-cache"));
    }
}
