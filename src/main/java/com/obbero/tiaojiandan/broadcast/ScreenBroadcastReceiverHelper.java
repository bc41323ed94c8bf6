/*
 * Turns two broadcast actions into listener calls. register() builds a receiver that calls
 * screenOn() or screenOff() depending on the action, then subscribes it through
 * LocalBroadcastUtils with the stored context. unregister() removes that receiver again.
 * register() must come before unregister(), since the receiver exists only after it.
 */
package com.obbero.tiaojiandan.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

/**
 * 监听屏幕点亮、熄灭
 */
public class ScreenBroadcastReceiverHelper {

    private Context mContext;
    private OnScreenChangedListener mOnScreenChangedListener;
    /**
     * Assigned only by register(); each call replaces it, and unregister() acts on whichever
     * receiver the latest call stored.
     */
    private BroadcastReceiver mReceiver;

    /**
     * 点亮广播
     */
    public final static String ACTION_SCREEN_ON = "ACTION_SCREEN_ON";

    /**
     * 熄灭广播
     */
    public final static String ACTION_SCREEN_OFF = "ACTION_SCREEN_OFF";

    public ScreenBroadcastReceiverHelper(Context context, OnScreenChangedListener listener) {
        mContext = context;
        mOnScreenChangedListener = listener;
    }



    public void register() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The listener field is read at delivery time, so one set later through the setter
                // applies to later broadcasts; while it is null, events are dropped.
                if (TextUtils.equals(ACTION_SCREEN_ON, intent.getAction())) {
                    if (mOnScreenChangedListener != null ) {
                        mOnScreenChangedListener.screenOn();
                    }
                } else if (TextUtils.equals(ACTION_SCREEN_OFF, intent.getAction())) {
                    if (mOnScreenChangedListener != null ) {
                        mOnScreenChangedListener.screenOff();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SCREEN_ON);
        filter.addAction(ACTION_SCREEN_OFF);
        LocalBroadcastUtils.register(mContext, mReceiver, filter);
    }

    public void setOnScreenChangedListener(OnScreenChangedListener onScreenChangedListener) {
        this.mOnScreenChangedListener = onScreenChangedListener;
    }

    public OnScreenChangedListener getOnScreenChangedListener() {
        return mOnScreenChangedListener;
    }

    public void unregister() {
        LocalBroadcastUtils.unregister(mContext, mReceiver);
    }

    public interface OnScreenChangedListener {
        void screenOn();

        void screenOff();
    }
}
