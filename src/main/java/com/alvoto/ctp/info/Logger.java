/*
 * Single shared instance that forwards every message to Log.i under the caller's tag.
 */
package com.alvoto.ctp.info;

import android.util.Log;

/**
 * 本包的日志输出，写到 android.util.Log
 */
public class Logger {

    public static final Logger instance = new Logger();

    private Logger() {
    }

    public void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
