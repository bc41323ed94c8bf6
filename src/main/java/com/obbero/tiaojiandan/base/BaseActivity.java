/*
 * Base for the app's activities. onCreate runs a fixed setup sequence: it calls the subclass
 * hooks, adds the activity to the application's list and registers with EventBus if asked. Two
 * RxLifecycle-bound tickers log once a second, one from create to destroy and one from each resume
 * to the next pause. A touch outside the focused view hides the soft keyboard, and getResources
 * pins the font scale to 1.0. setThread gives subclasses a scheduler transformer for their Rx
 * calls.
 */
package com.obbero.tiaojiandan.base;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import com.obbero.tiaojiandan.MainApplication;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends RxAppCompatActivity {
    /**
     * Uses the runtime class's simple name, so log lines name the concrete subclass rather than
     * BaseActivity.
     */
    protected final String TAG = getClass().getSimpleName();

    protected abstract void setUpData();

    protected abstract void setUpView();

    protected abstract int setLayoutResourceID();

    /**
     * Read again in onDestroy, so it must return the same answer both times; otherwise unregister
     * runs without a matching register, or is skipped.
     */
    protected abstract boolean isRegisterEventBus();

    protected abstract boolean isFullScreen();

    protected abstract void bindService();

    /**
     * 子类重写自行根据定制的需求重写该方法
     */
    protected void init(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hook order matters: init runs before setContentView, so no views exist there yet.
        // ButterKnife binds only after the layout is set, and setUpData and setUpView run last,
        // once the injected views are ready.
        super.onCreate(savedInstanceState);
        //子类重写该方法，自行去根据自己需求定制相应Activity自己的内容
        init(savedInstanceState);
        // 管理所有activity
        MainApplication.getInstance().addActivity(this);
        //启动service
        bindService();
        // Translucent bars need API 19 (KITKAT) or later; on older devices the flags are skipped
        // and isFullScreen has no effect.
        if (isFullScreen() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        if (isRegisterEventBus()) {
            EventBus.getDefault().register(this);  //注册eventbus
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //设置禁止横向屏幕
        setContentView(setLayoutResourceID());
        subscribeRxLifeCycle();  //订阅Rx生命周期
        ButterKnife.bind(this); //绑定初始butterknife
        setUpData(); //订阅数据
        setUpView(); //订阅控件
    }

    /**
     * 线程调度的封装
     */
    public <T> ObservableTransformer<T, T> setThread() {
        // Use with compose(): upstream work is subscribed on the io scheduler and results arrive
        // on the main thread for UI updates.
        return observable -> observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        subscribeRxLifeCycleUntilPause(); //订阅至onPause的Rx生命周期
        Log.d(TAG, "onResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegisterEventBus()) {
            EventBus.getDefault().unregister(this);  //取消eventbus订阅
        }

        Log.d(TAG, "onDestroy()");
    }

    private void subscribeRxLifeCycle() {
        // bindToLifecycle, called during onCreate, disposes at the matching DESTROY event, so this
        // ticker runs for the activity's whole life.
        Observable
                .interval(1, TimeUnit.SECONDS)
                .doOnDispose(() -> Log.v(TAG, "Unsubscribing subscription from onCreate()"))
                .compose(bindToLifecycle())
                .subscribe(num -> Log.v(TAG, "Started in onCreate(), running until onDestory(): " + num));
    }

    /**
     * Bound to PAUSE, so each resume starts one ticker that ends at the next onPause.
     */
    private void subscribeRxLifeCycleUntilPause() {
        Observable
                .interval(1, TimeUnit.SECONDS)
                .doOnDispose(() -> Log.v(TAG, "Unsubscribing subscription from onResume()"))
                .compose(bindUntilEvent(ActivityEvent.PAUSE))
                .subscribe(num -> Log.v(TAG, "Started in onResume(), running until in onPause(): " + num));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked for keyboard hiding and then dispatched normally; other
        // actions go to the window first and fall back to onTouchEvent if no view consumes them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获得当前得到焦点的View
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here because isShouldHideInput returns false for a null view.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    v.clearFocus();
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Strict comparisons count the border as outside. Example: a view at window position
            // (100, 200), 300 wide and 50 high; a touch at (150, 220) is inside and returns false,
            // while one at (50, 220) returns true and hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 判断用户点击的是否是输入框以外的区域
                return false;
            } else {
                return true;
            }
        }
        // No focused view means there is no keyboard to hide.
        return false;
    }

    @Override
    public Resources getResources() {
        //防止应用字体变大影响UI
        Resources resources = super.getResources();
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            // Example: with the system font size at 1.3, the configuration is reset to 1.0 and
            // applied back, so sp text renders at the default size; at 1.0 nothing is updated.
            if (configuration != null && configuration.fontScale != 1.0f) {
                configuration.fontScale = 1.0f;
                DisplayMetrics metrics = resources.getDisplayMetrics();
                resources.updateConfiguration(configuration, metrics);
            }
        }
        return resources;
    }
}
