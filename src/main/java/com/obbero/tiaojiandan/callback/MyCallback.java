/*
 * Forwards each CfmmcCallback result to a UI Handler. One shared instance keeps the last code and
 * string, and cfmmcBack posts a message with what 10 and bundle keys "code" and "jsonArray". The
 * Handler is whichever one the most recent getInstance call passed, so a later screen takes over
 * delivery.
 */
package com.obbero.tiaojiandan.callback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cfmmc.app.cfmmckh.handle.CfmmcCallback;

import java.io.Serializable;

public class MyCallback implements CfmmcCallback, Serializable {
    private int code;
    private String jsonArray;
    private static MyCallback callback;
    private static Handler handler;

    /**
     * 单例；回复交给最近一次调用传入的 Handler（当前界面）
     */
    public static MyCallback getInstance(Handler mHandler) {
        if (callback == null) {
            callback = new MyCallback();
        }
        handler = mHandler;
        return callback;
    }

    @Override
    public void cfmmcBack(int code, String jsonArray) {
        Log.e("callback", "开户云返回码：" + code + "  返回值：" + jsonArray);
        this.code = code;
        this.jsonArray = jsonArray;
        Message msg = new Message();
        msg.what = 10;
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("jsonArray", jsonArray);
        msg.setData(bundle);
        // Needs getInstance to have been called beforehand, as handler is set nowhere else.
        handler.sendMessage(msg);
    }


    public int getCode() {
        return code;
    }

    public String getJsonArray() {
        return jsonArray;
    }
}
