/*
 * Turns SocketService's local connection broadcasts into onConnected and onDisConnected calls on a
 * single listener. register builds a fresh receiver filtered on the two actions and registers it
 * through LocalBroadcastUtils. unregister removes the receiver that register last built, so the
 * two calls must be paired, with register first.
 */
package com.obbero.tiaojiandan.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.obbero.tiaojiandan.net.socket.service.SocketService;

/**
 * 监听 SocketService 发出的网络连接、断开广播
 */
public class NetworkBroadcastReceiverHelper {

    private Context mContext;
    private OnNetworkStateChangedListener mOnNetworkStateChangedListener;
    /**
     * Created by register and null until then.
     */
    private BroadcastReceiver mReceiver;

    public NetworkBroadcastReceiverHelper(Context context, OnNetworkStateChangedListener listener) {
        mContext = context;
        mOnNetworkStateChangedListener = listener;
    }

    public void register() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any other action is ignored, and events are dropped when the listener is null.
                if (TextUtils.equals(SocketService.ACTION_CONNECTIONED, intent.getAction())) {
                    if (mOnNetworkStateChangedListener != null) {
                        mOnNetworkStateChangedListener.onConnected();
                    }
                } else if (TextUtils.equals(SocketService.ACTION_NO_CONNECTION, intent.getAction())) {
                    if (mOnNetworkStateChangedListener != null) {
                        mOnNetworkStateChangedListener.onDisConnected();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(SocketService.ACTION_CONNECTIONED);
        filter.addAction(SocketService.ACTION_NO_CONNECTION);
        LocalBroadcastUtils.register(mContext, mReceiver, filter);
    }

    public void unregister() {
        // Must follow register, because mReceiver is set only there.
        LocalBroadcastUtils.unregister(mContext, mReceiver);
    }

    public interface OnNetworkStateChangedListener {
        void onConnected();

        void onDisConnected();
    }
}
