/*
 * Static wrappers that fetch the process-wide LocalBroadcastManager from the given Context for
 * each call. Broadcasts therefore stay inside the app, and register and unregister calls can use
 * different Contexts.
 */
package com.obbero.tiaojiandan.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 应用内广播（LocalBroadcastManager），发送方和接收方必须都经过这里
 */
public class LocalBroadcastUtils {

    public static void send(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unregister(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
}
