/*
 * Lazily builds one OkHttp client and the Retrofit-generated APIFunction, and hands that same
 * instance to every caller through getInstance().API(). Requests pass through application
 * interceptors in the order added: the first rewrites the host, then the header interceptor runs,
 * then the log interceptor. A network interceptor works alongside a disk cache. Responses are
 * parsed with Gson and returned as RxJava 2 types.
 */
package com.obbero.tiaojiandan.net.http.retrofit;

import android.os.Environment;

import com.obbero.tiaojiandan.MainApplication;
import com.obbero.tiaojiandan.api.APIFunction;
import com.obbero.tiaojiandan.net.http.base.BaseConstant;
import com.obbero.tiaojiandan.net.http.interceptor.HttpHeaderInterceptor;
import com.obbero.tiaojiandan.net.http.interceptor.HttpLogInterceptor;
import com.obbero.tiaojiandan.net.http.interceptor.NetCacheInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    /**
     * The field is volatile so the double-checked locking in getInstance never lets another thread
     * see a half-built instance.
     */
    private static volatile RetrofitFactory sRetrofitFactory;
    /**
     * This is static but assigned only in the constructor, so it stays null until getInstance()
     * has run once.
     */
    private static APIFunction sAPIFunction;

    private RetrofitFactory() {
        File cacheFile = new File(Environment.getExternalStorageDirectory() + "/okhttp_cache/");
        // 1024 * 1024 * 50 is 52,428,800 bytes, a 50 MB cache limit.
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 50);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cache(cache)
                .connectTimeout(BaseConstant.httpTime, TimeUnit.MILLISECONDS)
                .readTimeout(BaseConstant.httpTime, TimeUnit.MILLISECONDS)
                .writeTimeout(BaseConstant.httpTime, TimeUnit.MILLISECONDS)
                // 设置请求的 header
                // 按服务器设置改写协议、主机与端口
                .addInterceptor(chain -> chain.proceed(MainApplication.httpServer == null ? chain.request()
                        : chain.request().newBuilder().url(chain.request().url().newBuilder().scheme(MainApplication.httpServer.scheme())
                        .host(MainApplication.httpServer.host()).port(MainApplication.httpServer.port()).build()).build()))
                .addInterceptor(new HttpHeaderInterceptor())
                .addInterceptor(new HttpLogInterceptor())
                .addNetworkInterceptor(NetCacheInterceptor.getInstance())
                .build();
        sAPIFunction = new Retrofit.Builder()
                .baseUrl(BaseConstant.baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build()
                .create(APIFunction.class);

    }

    public static RetrofitFactory getInstance() {
        // This outer check skips locking once the instance exists, and the inner check stops two
        // threads that both saw null from building twice.
        if (sRetrofitFactory == null) {
            synchronized (RetrofitFactory.class) {
                if (sRetrofitFactory == null) {
                    sRetrofitFactory = new RetrofitFactory();
                }
            }
        }
        return sRetrofitFactory;
    }

    public APIFunction API() {
        return sAPIFunction;
    }
}
