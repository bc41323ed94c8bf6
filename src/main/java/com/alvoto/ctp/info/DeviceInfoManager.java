/*
 * Builds the terminal-information block as newline-separated key=value pairs. getCollectInfo first
 * asks MacAddressUtil for the MAC and logs and swallows any exception from it. It then appends the
 * OS and Build fields in a fixed order, with the MAC last, and encodes the whole text as UTF-8.
 */
package com.alvoto.ctp.info;

import android.content.Context;
import android.os.Build;

import java.nio.charset.StandardCharsets;

/**
 * 采集终端信息，随交易登录一起发送：UTF-8 文本，每行 "key=value"。
 * 只读 MAC 地址（MacAddressUtil，缺权限时为空）和 android.os.Build，不需要权限，可在子线程调用，不返回 null。
 */
public class DeviceInfoManager {

    public static byte[] getCollectInfo(Context context) {
        // Starts empty so that a failed MAC lookup still produces a "mac=" line instead of
        // aborting the whole block.
        String mac = "";
        try {
            mac = MacAddressUtil.getMacAddress(context);
        } catch (Exception e) {
            Logger.instance.log("DeviceInfo", "mac: " + e);
        }
        StringBuilder builder = new StringBuilder();
        append(builder, "os", "Android");
        append(builder, "os_version", Build.VERSION.RELEASE);
        append(builder, "sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        append(builder, "manufacturer", Build.MANUFACTURER);
        append(builder, "brand", Build.BRAND);
        append(builder, "model", Build.MODEL);
        append(builder, "device", Build.DEVICE);
        append(builder, "product", Build.PRODUCT);
        append(builder, "hardware", Build.HARDWARE);
        append(builder, "mac", mac);
        return builder.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Null values become empty, so every key appears even when a Build field is missing; for
     * example key os with value Android gives "os=Android\n".
     */
    private static void append(StringBuilder builder, String key, String value) {
        builder.append(key).append('=').append(value == null ? "" : value).append('\n');
    }
}
