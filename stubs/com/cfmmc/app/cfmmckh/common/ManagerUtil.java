// Stands in for the CFMMC account-opening SDK (com.cfmmc.app.cfmmckh.common.ManagerUtil): answers locally, no network.
package com.cfmmc.app.cfmmckh.common;

import java.util.HashMap;
import java.util.Map;

public class ManagerUtil {

    /**
     * 在新的普通线程上回调: flag "5" 表示由 CfmmcMainActivity 打开, url 为开户页面地址 (此处即 serviceUrl)
     */
    public static void getCfmmcUrl(String serviceUrl, String brokerId, HttpCallback callback) {
        new Thread(() -> {
            Map<String, Object> info = new HashMap<>();
            info.put("flag", "5");
            info.put("url", serviceUrl);
            callback.success(info);
        }).start();
    }
}
