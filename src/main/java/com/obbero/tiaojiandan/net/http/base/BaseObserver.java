/*
 * Adapts RxJava's Observer to responses wrapped in BaseBean. Each emitted bean goes to onSuccess
 * when isSuccess() holds and to onCodeError otherwise. A stream error goes to onFailure with a
 * flag marking connection, timeout, network and unknown-host failures. Exceptions thrown by these
 * subclass hooks are caught and printed, so they never travel back into the Rx chain.
 */
package com.obbero.tiaojiandan.net.http.base;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class BaseObserver<T> implements Observer<BaseBean<T>> {
    private String TAG = "BaseObserver";
    private Context mContext;
    private ProgressBar mProgressBar;

    /**
     * Leaves the context and progress bar null.
     */
    protected BaseObserver() {
    }

    public BaseObserver(Context context, ProgressBar progressBar) {
        mContext = context;
        mProgressBar = progressBar;
    }


    @Override
    public void onSubscribe(Disposable d) {
        onRequestStart();
    }

    @Override
    public void onNext(BaseBean<T> value) {
        // Runs before dispatch, so it happens even if the hook then throws.
        onRequestEnd();
        // RxJava 2 never emits null, so value is non-null here.
        if (value.isSuccess()) {
            try {
                onSuccess(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                onCodeError(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected abstract void onSuccess(BaseBean<T> tBaseBean) throws Exception;

    @Override
    public void onError(Throwable e) {
        Log.w(TAG, "onError: " + e);
        onRequestEnd();
        try {
            // For example, an UnknownHostException when the name cannot be resolved gives
            // onFailure(e, true), while a Gson parse failure gives onFailure(e, false).
            if (e instanceof ConnectException || e instanceof TimeoutException || e instanceof NetworkErrorException
                    || e instanceof UnknownHostException) {
                // 网络异常
                onFailure(e, true);
            } else {
                onFailure(e, false);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Does nothing by default, so a non-success bean is dropped silently unless a subclass
     * overrides this.
     */
    protected void onCodeError(BaseBean<T> value) throws Exception {
    }

    protected abstract void onFailure(Throwable e, boolean isNetWorkError) throws Exception;


    /**
     * Runs after onNext on a normal response but never after onError, so end-of-request work
     * belongs in onNext and onError.
     */
    @Override
    public void onComplete() {

    }

    private void onRequestStart() {

    }

    private void onRequestEnd() {

    }
}
