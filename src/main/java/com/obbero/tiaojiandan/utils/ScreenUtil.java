/*
 * Sets the alpha of an Activity's whole window.
 */
package com.obbero.tiaojiandan.utils;

import android.app.Activity;
import android.view.WindowManager;

public class ScreenUtil {

    /**
     * 设置 Activity 窗口透明度，弹窗显示时变暗（如 0.6f），关闭时恢复 1f
     */
    public static void backgroundAlpha(float alpha, Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        // Setting the params back applies the change; the window stays dimmed until a later call
        // passes 1f.
        activity.getWindow().setAttributes(lp);
    }
}
