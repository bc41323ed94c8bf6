/*
 * Logs each request's method and URL, then the response status, the elapsed milliseconds and the
 * body.
 */
package com.obbero.tiaojiandan.net.http.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 打印请求地址和响应（响应体用 peekBody 读取，不影响后续解析；请求体含密码，不打印）
 */
public class HttpLogInterceptor implements Interceptor {

    private static final String TAG = "HttpLog";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.i(TAG, "--> " + request.method() + " " + request.url());
        // The timing covers everything after this interceptor in the chain, including the network
        // round trip.
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = (System.nanoTime() - start) / 1000000;
        Log.i(TAG, "<-- " + response.code() + " " + request.url() + " (" + tookMs + "ms) "
                + response.peekBody(1024 * 1024).string());
        return response;
    }
}
