package com.obbero.tiaojiandan.module.home.activity;

import android.app.Application;
import android.content.Intent;

import com.obbero.tiaojiandan.Screen;
import com.obbero.tiaojiandan.module.kchart.adapter.KChartAdapter;
import com.obbero.tiaojiandan.net.socket.service.SocketService;
import com.obbero.tiaojiandan.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Home as a returning user reaches it: the launcher loads the dictionary and, with the agreement accepted and the
 * phone of J2 saved, opens HomeActivity, which binds and starts SocketService (created here as Android would).
 */
public final class HomeRun {

    public final ActivityController<HomeActivity> controller;
    public final ServiceController<SocketService> service;
    public final HomeActivity home;

    private HomeRun(ActivityController<HomeActivity> controller, ServiceController<SocketService> service) {
        this.controller = controller;
        this.service = service;
        this.home = controller.get();
    }

    /** Starts from the launcher with the given trading account saved (null: none) and waits for the chart. */
    public static HomeRun start(String accountId) {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.setPrefBoolean(app, "isShowPrivacy", false);
        PreferenceUtils.setPrefString(app, "phone", "13800138000");
        PreferenceUtils.setPrefString(app, "tradeId", "100001");
        PreferenceUtils.setPrefString(app, "broker_id", "9999");
        PreferenceUtils.setPrefString(app, "brokerName", "SimNow模拟");
        if (accountId != null) {
            PreferenceUtils.setPrefString(app, "account_id", accountId);
            PreferenceUtils.setPrefString(app, "password", "trade123");
        }
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Screen.waitFor("the dictionary", () -> !PreferenceUtils.getPrefString(app, "dictionaryJson", "").isEmpty());
        Screen.idle(1500);
        Intent intent = shadowOf(splash.get()).getNextStartedActivity();
        splash.pause().stop().destroy();
        ServiceController<SocketService> service = Screen.bindable(SocketService.class);
        HomeRun run = new HomeRun(Robolectric.buildActivity(HomeActivity.class, intent).setup(), service);
        Intent started = shadowOf(app).getNextStartedService();
        service.withIntent(started).create().startCommand(0, 1);
        Screen.waitFor("the history bars", () -> run.bars() > 5);
        return run;
    }

    /** The chart's data (KChartView draws what its adapter holds). */
    public KChartAdapter chart() {
        return ReflectionHelpers.getField(home, "mAdapter");
    }

    public int bars() {
        return chart().getCount();
    }

    /** Destroys the screen and the service and forgets the socket messages kept for later subscribers. */
    public void stop() {
        controller.pause().stop().destroy();
        service.destroy();
        EventBus.getDefault().removeAllStickyEvents();
    }
}
