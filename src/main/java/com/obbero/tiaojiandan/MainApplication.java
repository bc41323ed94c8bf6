/*
 * Application subclass that keeps a static reference to itself, initialises LitePal at start-up
 * and can redirect the servers from the "server" system property. Activities register through
 * addActivity, and exit finishes every registered one that is not already finishing, then empties
 * the list.
 */
package com.obbero.tiaojiandan;

import android.app.Activity;
import android.app.Application;

import com.obbero.tiaojiandan.api.Api;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * 应用入口：初始化 LitePal，记录打开过的 Activity，exit 时统一关闭。
 */
public class MainApplication extends Application {

    /**
     * Set in onCreate; null before the application object is created.
     */
    private static MainApplication instance;

    /**
     * HTTP 服务器地址；为 null 时请求发往代码中的地址
     */
    public static HttpUrl httpServer;

    private final List<Activity> activityList = new ArrayList<>();

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LitePal.initialize(this);
        // 服务器设置 -Dserver=host:httpPort:socketPort，把 HTTP 与交易 socket 指向另一台主机；未设置时用代码中的地址
        String server = System.getProperty("server");
        if (server != null) {
            String[] parts = server.split(":");
            // For host:8080:9000, the first two parts form the HTTP base URL, and Api gets the
            // host and port 9000 for the trading socket.
            httpServer = HttpUrl.get("http://" + parts[0] + ":" + parts[1] + "/");
            Api.IpHost = parts[0];
            Api.Port = Integer.parseInt(parts[2]);
        }
    }

    /**
     * BaseActivity 在 onCreate 中调用
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 关闭所有记录的 Activity，退出程序
     */
    public void exit() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list holds strong references until it is cleared here.
        activityList.clear();
    }
}
