package com.obbero.tiaojiandan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obbero.tiaojiandan.module.home.activity.HomeActivity;
import com.obbero.tiaojiandan.module.home.activity.SplashActivity;
import com.obbero.tiaojiandan.module.users.activity.AccountActivity;
import com.obbero.tiaojiandan.module.users.activity.LoginActivity;
import com.obbero.tiaojiandan.net.socket.service.SocketService;
import com.obbero.tiaojiandan.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part around the app's socket screens: creates SocketService as Android would for the app's
 * startService/bindService (start command run, binder handed to every bindService), builds the activities the app
 * starts, and at the end destroys them and the service, so that nothing of one test stays subscribed or connected.
 */
public final class SocketHost {

    private ServiceController<SocketService> service;
    private final List<ActivityController<?>> activities = new ArrayList<>();
    private final Set<Activity> stopped = new HashSet<>();

    /** Prefs as the phone login (J2) leaves them for the seeded user; a returning user has seen the agreement. */
    public static void phoneLoggedIn() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.setPrefBoolean(app, "isShowPrivacy", false);
        PreferenceUtils.setPrefString(app, "phone", "13800138000");
        PreferenceUtils.setPrefString(app, "tradeId", "100001");
        PreferenceUtils.setPrefString(app, "broker_id", "9999");
        PreferenceUtils.setPrefString(app, "brokerName", "SimNow模拟");
    }

    /**
     * Creates SocketService, runs its start command (startService), hands its binder to bindService and waits until
     * it has connected. As on a device, the service is up before a screen's events reach it.
     */
    public SocketService startService() {
        Application app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().removeAllStickyEvents();
        SocketService.setSocketStatus(null);
        service = Robolectric.buildService(SocketService.class).create().startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SocketService.class),
                service.get().onBind(new Intent(app, SocketService.class)));
        Screen.waitFor("the trading socket", () -> SocketService.getSocketStatus() == SocketService.SocketStatus.CONNECT_SUCCESS);
        return service.get();
    }

    /** The app's start for a returning user: SplashActivity loads the dictionary and routes to HomeActivity. */
    public HomeActivity startApp() {
        ActivityController<SplashActivity> splash = keep(Robolectric.buildActivity(SplashActivity.class).setup());
        Screen.waitFor("the dictionary", () -> !PreferenceUtils.getPrefString(splash.get(), "dictionaryJson", "").isEmpty());
        Screen.waitFor("the route", () -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        return next(splash.get(), HomeActivity.class);
    }

    /** A returning user's start (phone logged in), then Home's 账户 and J6's login with the seeded account. */
    public AccountActivity startAndLogIn() {
        phoneLoggedIn();
        startService();
        return logInFrom(startApp());
    }

    /** Home's 账户, then J6's login with the seeded account; the account screen it opens. */
    public AccountActivity logInFrom(HomeActivity home) {
        tap(home.findViewById(R.id.tv_to_account));
        return logIn(next(home, LoginActivity.class), "100001", "trade123");
    }

    /** Back on the top screen; when it finishes, the one under it comes back to the front (restarted). */
    public void back(Activity top, Activity under) {
        top.onBackPressed();
        if (top.isFinishing()) {
            destroy(top);
            controllerOf(under).restart().start().resume();
            stopped.remove(under);
        }
    }

    /** J6 as its user does it: the permissions granted, account and password typed, 登录; AccountActivity opens. */
    public AccountActivity logIn(LoginActivity login, String account, String password) {
        grantLoginPermissions();
        ((EditText) login.findViewById(R.id.edit_account)).setText(account);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        Screen.waitFor("the account screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, AccountActivity.class);
    }

    /** The permissions LoginActivity asks for, granted as a user would. */
    public static void grantLoginPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Builds an activity from an intent naming it, as Android would for the app's startActivity. */
    public <T extends Activity> T open(Class<T> cls) {
        return keep(Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup()).get();
    }

    /**
     * Builds the activity that the given one started last (as Screen.next), kept for the clean-up. As Android does,
     * the given one is then destroyed when it has finished, else stopped underneath.
     */
    public <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertTrue("started " + intent.getComponent().getClassName(),
                intent.getComponent().getClassName().equals(expected.getName()));
        T started = keep(Robolectric.buildActivity(expected, intent).setup()).get();
        if (from.isFinishing()) {
            destroy(from);
        } else {
            controllerOf(from).pause().stop();
            stopped.add(from);
        }
        return started;
    }

    /** Destroys an activity built here (a finished one, or all at the end), as Android does. */
    public void destroy(Activity activity) {
        ActivityController<?> controller = controllerOf(activity);
        if (!activity.isDestroyed()) {
            if (!stopped.remove(activity)) {
                controller.pause().stop();
            }
            controller.destroy();
        }
    }

    private ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> controller : activities) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new AssertionError(activity + " was not built here");
    }

    private <T extends Activity> ActivityController<T> keep(ActivityController<T> controller) {
        activities.add(controller);
        return controller;
    }

    /** Destroys every activity built here and the service (its socket closes, nothing reconnects). */
    public void close() {
        for (ActivityController<?> controller : activities) {
            destroy(controller.get());
        }
        if (service != null) {
            service.destroy();
        }
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Taps a button that the app guards with OnClickUtil.isFastClick: that takes a second tap within 500 ms of wall
     * time for a double tap, so the tap comes at a user's pace (0.6 s of wall time after the last).
     */
    public static void tap(View button) {
        long wait = lastTap + 600 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        lastTap = System.currentTimeMillis();
        button.performClick();
    }

    private static long lastTap;

    /** The dialog the given activity showed last (the one built on its context), or null. */
    public static Dialog lastDialog(Activity owner) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && context != owner) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == owner) {
                found = dialog;
            }
        }
        return found;
    }
}
