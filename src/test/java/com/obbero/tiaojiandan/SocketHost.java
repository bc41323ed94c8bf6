/*
 * A JUnit rule that plays the Android system's part around the app under Robolectric. It keeps the
 * service controller and every activity controller it builds, along with which activity started
 * each one and with what request code. next builds the activity the app asked for and then stops
 * or destroys the one below it. back and finish destroy the top activity and bring back the newest
 * one still alive, delivering pending results between restart and resume. Static helpers seed
 * preferences for logged-in users, and startApp, startHome and logIn chain these steps into the
 * common paths.
 */
package com.obbero.tiaojiandan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import com.obbero.tiaojiandan.module.home.activity.HomeActivity;
import com.obbero.tiaojiandan.module.home.activity.SplashActivity;
import com.obbero.tiaojiandan.module.kchart.adapter.KChartAdapter;
import com.obbero.tiaojiandan.module.users.activity.AccountActivity;
import com.obbero.tiaojiandan.module.users.activity.LoginActivity;
import com.obbero.tiaojiandan.net.socket.service.SocketService;
import com.obbero.tiaojiandan.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part around the app, as a rule of each test (`@Rule public final SocketHost host = new SocketHost()`):
 * before the test the stub servers are back at their data; during it, SocketService runs as Android runs it for the
 * app's startService/bindService, and the activities the app starts are built, stopped underneath, finished and
 * brought back with their results as Android does; after it every activity and the service are destroyed and the
 * service's reader has ended, so that nothing of one test stays subscribed, connected or posted for the next.
 */
public class SocketHost extends ExternalResource {

    /**
     * ACCOUNT also serves as the tradeId and the account_id written to prefs.
     */
    public static final String PHONE = "13800138000", ACCOUNT = "100001";

    /**
     * This is null until startService runs and again after close. While it is non-null,
     * startService just returns the running service.
     */
    private ServiceController<SocketService> service;
    /** The activities built here, oldest first, with who started each and its request code (-1: none). */
    private final List<ActivityController<?>> activities = new ArrayList<>();
    /**
     * Maps each activity built by next to the activity that started it; activities built only by
     * open have no entry.
     */
    private final Map<Activity, Activity> callers = new HashMap<>();
    /**
     * The request code comes from the start record. leave holds a result for the caller only when
     * this code is 0 or more.
     */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();

    @Override
    protected void before() {
        // The servers go back to their seeded data and sticky events from an earlier test are
        // dropped before the test opens anything.
        AppTestRunner.SERVERS.reset();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Override
    protected void after() {
        // ExternalResource runs this whether the test passed or failed.
        close();
    }

    /** Prefs as the phone login leaves them for the seeded user; a returning user has seen the agreement. */
    public static void phoneLoggedIn() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.setPrefBoolean(app, "isShowPrivacy", false);
        PreferenceUtils.setPrefString(app, "phone", PHONE);
        PreferenceUtils.setPrefString(app, "tradeId", ACCOUNT);
        PreferenceUtils.setPrefString(app, "broker_id", "9999");
        PreferenceUtils.setPrefString(app, "brokerName", "SimNow模拟");
    }

    /** Prefs as the phone login and then the trading login (LoginActivity) leave them. */
    public static void tradingLoggedIn() {
        // This builds on the phone-login prefs, then adds the trading account and password.
        phoneLoggedIn();
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "account_id", ACCOUNT);
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "password", "trade123");
    }

    /**
     * Creates SocketService, runs its start command (startService), hands its binder to bindService and waits until
     * it has connected. As on a device, the service is up before a screen's events reach it; it runs once.
     */
    public SocketService startService() {
        if (service != null) {
            return service.get();
        }
        Application app = RuntimeEnvironment.getApplication();
        // The static status is cleared first, so the wait below passes only on a connection made
        // by this service.
        SocketService.setSocketStatus(null);
        // startCommand(0, 1) passes flags 0 and start id 1, as for a first startService.
        service = Robolectric.buildService(SocketService.class).create().startCommand(0, 1);
        // This registers the service's binder so the app's bindService for this component is
        // answered with it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SocketService.class),
                service.get().onBind(new Intent(app, SocketService.class)));
        // The wait polls the static status in real time while idling the looper, so the connect
        // step can complete.
        Screen.waitFor("the trading socket", () -> SocketService.getSocketStatus() == SocketService.SocketStatus.CONNECT_SUCCESS);
        return service.get();
    }

    /** The app's start for a returning user: SplashActivity loads the dictionary and routes to HomeActivity. */
    public HomeActivity startApp() {
        SplashActivity splash = open(SplashActivity.class);
        // A non-empty dictionaryJson pref marks that the splash screen's fetch has stored its
        // result.
        Screen.waitFor("the dictionary", () -> !PreferenceUtils.getPrefString(splash, "dictionaryJson", "").isEmpty());
        // next waits for the splash to start Home, builds Home, and then destroys or stops the
        // splash.
        return next(splash, HomeActivity.class);
    }

    /** The service started, then the app's start to Home, which has drawn its chart's history bars. */
    public HomeActivity startHome() {
        startService();
        HomeActivity home = startApp();
        // More than five entries in the adapter is taken as the history bars having arrived.
        Screen.waitFor("the history bars", () -> chart(home).getCount() > 5);
        return home;
    }

    /** Home's chart data (KChartView draws what its adapter holds). */
    public static KChartAdapter chart(HomeActivity home) {
        // This reads the private field mAdapter by reflection, so renaming that field breaks this
        // helper.
        return ReflectionHelpers.getField(home, "mAdapter");
    }

    /** Home's 账户, then the trading login with the seeded account; the account screen it opens. */
    public AccountActivity logInFrom(HomeActivity home) {
        Screen.tap(home.findViewById(R.id.tv_to_account));
        // The account tap must start LoginActivity, and the login must then start AccountActivity.
        return logIn(next(home, LoginActivity.class), ACCOUNT, "trade123");
    }

    /** The trading login as its user does it: the permissions granted, account and password typed, 登录; AccountActivity opens. */
    public AccountActivity logIn(LoginActivity login, String account, String password) {
        // The permissions are granted before the click, so any permission check the login makes
        // already passes.
        grantLoginPermissions();
        ((EditText) login.findViewById(R.id.edit_account)).setText(account);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        // The login completes asynchronously, and next waits until AccountActivity has been
        // started.
        login.findViewById(R.id.btn_login).performClick();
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
        // The intent names the class directly, as an explicit startActivity does.
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Every controller is recorded oldest first, so leave and close can treat the list as the
        // back stack.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        activities.add(controller);
        // setup takes the activity through create, start, postCreate, resume and visible, so it is
        // resumed on return.
        return controller.setup().get();
    }

    /**
     * Waits for the app to start an activity and builds it from that intent, as Android would. The one below is then
     * destroyed if it has finished (its result kept for its own caller), else stopped underneath.
     */
    public <T extends Activity> T next(Activity from, Class<T> expected) {
        // peek leaves the intent in place; the next lines consume it and read its request code
        // from the for-result record.
        Screen.waitFor(expected.getSimpleName() + " to start", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // This fails when the app started an activity other than the expected one.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = open(expected, intent);
        // The caller and request code are kept for finish, which hands this activity's result back
        // to from.
        callers.put(activity, from);
        requestCodes.put(activity, started.requestCode);
        // An activity that finished while starting the next one is destroyed here. Otherwise it is
        // paused and stopped underneath, as on a device.
        if (from.isFinishing()) {
            leave(from);
        } else {
            controllerOf(from).pause().stop();
        }
        return activity;
    }

    /** Back pressed on the top screen, which finishes; the screen underneath comes back. */
    public void back(Activity top) {
        // onBackPressed is called directly, and finish then waits for isFinishing, so a screen
        // that handles back without finishing times out.
        top.onBackPressed();
        finish(top);
    }

    /** Waits for the activity to finish; it goes, and the one underneath comes back with its result, as Android does. */
    public void finish(Activity top) {
        // This waits through the app's own asynchronous work until the activity reports finishing.
        Screen.waitFor(top.getClass().getSimpleName() + " to finish", top::isFinishing);
        // leave queues this activity's result if it has a caller and a request code, destroys it,
        // and returns the newest activity still alive.
        Activity under = leave(top);
        // There is nothing to bring back when the stack is empty or the activity beneath is itself
        // finishing.
        if (under == null || under.isFinishing()) {
            return;
        }
        // restart() runs onRestart and onStart; results come before onResume
        boolean stopped = stopped(under);
        if (stopped) {
            controllerOf(under).restart();
        }
        // The map is copied because entries are removed inside the loop. Every queued activity
        // whose caller is under delivers its result, not only top.
        for (Map.Entry<Activity, Activity> e : new ArrayList<>(pending.entrySet())) {
            if (e.getValue() == under) {
                ShadowActivity done = shadowOf(e.getKey());
                // The result code and intent are whatever the finished activity set, and the
                // request code is the one recorded when next built it.
                shadowOf(under).callOnActivityResult(requestCodes.get(e.getKey()), done.getResultCode(), done.getResultIntent());
                pending.remove(e.getKey());
            }
        }
        if (stopped) {
            controllerOf(under).resume();
        }
        // This lets the returned screen's posted work and result handling run.
        Screen.idle(100);
    }

    /** Finished activities whose result their (stopped) caller gets when it comes back. */
    private final Map<Activity, Activity> pending = new HashMap<>();

    /** Destroys a finished activity; returns the topmost one still standing, the one that comes back. */
    private Activity leave(Activity finished) {
        // getOrDefault yields -1 for activities built only by open, so those never queue a result.
        if (requestCodes.getOrDefault(finished, -1) >= 0 && callers.get(finished) != null) {
            pending.put(finished, callers.get(finished));
        }
        // The activity is destroyed before the search below, so it is never returned as the one
        // that comes back.
        destroy(finished);
        // The scan runs newest to oldest, so this returns the top of what remains, which need not
        // be the caller.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).get().isDestroyed()) return activities.get(i).get();
        }
        return null;
    }

    /** Destroys an activity built here, as Android does (paused and stopped first if it is not). */
    private void destroy(Activity activity) {
        ActivityController<?> controller = controllerOf(activity);
        // An activity already destroyed is left alone, so close can safely pass over activities
        // that finish already destroyed.
        if (!activity.isDestroyed()) {
            // Pause and stop run only when the activity is not yet stopped, so a stopped activity
            // is never paused a second time.
            if (!stopped(activity)) {
                controller.pause().stop();
            }
            controller.destroy();
        }
    }

    private static boolean stopped(Activity activity) {
        // This reads the framework's private mStopped flag by reflection.
        return ReflectionHelpers.<Boolean>getField(activity, "mStopped");
    }

    private ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> controller : activities) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        // This is reached when an activity the app started was never built through open or next.
        throw new AssertionError(activity + " was not built here");
    }

    /**
     * Destroys every activity built here (newest first) and the service, waits for its reader thread to end (its socket
     * closes, nothing reconnects) and forgets the messages it kept for later subscribers.
     */
    public void close() {
        // Activities are destroyed newest first, like unwinding a back stack, and destroy skips
        // ones already destroyed.
        for (int i = activities.size() - 1; i >= 0; i--) {
            destroy(activities.get(i).get());
        }
        activities.clear();
        if (service != null) {
            // The thread is taken before destroy so it can still be joined after the service has
            // gone.
            Thread reader = ReflectionHelpers.getField(service.get(), "connectThread");
            service.destroy();
            try {
                // The join waits at most two seconds, and null means the service had no reader
                // thread.
                if (reader != null) reader.join(2000);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            service = null;
        }
        // Sticky events posted during the test are dropped so no subscriber in the next test
        // receives them.
        EventBus.getDefault().removeAllStickyEvents();
    }
}
