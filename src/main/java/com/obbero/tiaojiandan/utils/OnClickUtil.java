/*
 * Small UI helpers: a shared click debounce, hiding the soft keyboard, a scale animation and a
 * short vibration.
 */
package com.obbero.tiaojiandan.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class OnClickUtil {

    // 两次点击的最小间隔
    private static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Shared by every caller, so an accepted tap on one view also blocks taps on every other view
     * for the next 500 ms.
     */
    private static long lastClickTime = 0;

    /**
     * @return true 表示可以响应本次点击（距上次响应已超过 MIN_CLICK_DELAY_TIME），false 为重复点击
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        // A rejected tap leaves lastClickTime unchanged: after a tap accepted at 1000 ms, a tap at
        // 1400 returns false and one at 1500 returns true.
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }

    /**
     * 隐藏软键盘
     */
    public static void hideInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // The window token comes from the focused view, so when nothing has focus the call does
        // nothing.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 缩放到 scaleX、scaleY，用于按下/抬起效果
     */
    public static void setScaleAnimation(View view, float scaleX, float scaleY, int duration) {
        // The scales are absolute, so 1f restores normal size; duration is in milliseconds.
        view.animate().scaleX(scaleX).scaleY(scaleY).setDuration(duration).start();
    }

    /**
     * 短振动一次
     */
    public static void setVibrator(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // VibrationEffect exists from API 26 on; older versions use the duration overload. Both
        // vibrate for 50 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(50);
        }
    }
}
