/*
 * Rewrites response headers so that OkHttp's cache stores responses with a fixed max-age. The
 * interceptor is reached through one shared instance, created the first time it is asked for.
 */
package com.obbero.tiaojiandan.net.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 网络拦截器：给响应写上缓存时间，供 OkHttp 的 Cache 使用（默认 0 秒，即每次都向服务器确认）
 */
public class NetCacheInterceptor implements Interceptor {

    private static NetCacheInterceptor instance;

    // 缓存时间，秒
    private static final int CACHE_TIME = 0;

    /**
     * Builds the instance on the first call; because the constructor is private, this is the only
     * way to get one.
     */
    public static NetCacheInterceptor getInstance() {
        if (instance == null) {
            synchronized (NetCacheInterceptor.class) {
                if (instance == null) {
                    instance = new NetCacheInterceptor();
                }
            }
        }
        return instance;
    }

    private NetCacheInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        return response.newBuilder()
                .header("Cache-Control", "public, max-age=" + CACHE_TIME)
                .removeHeader("Pragma")
                .build();
    }
}
