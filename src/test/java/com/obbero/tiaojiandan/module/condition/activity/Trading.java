package com.obbero.tiaojiandan.module.condition.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obbero.tiaojiandan.AppTestRunner;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.Screen;
import com.obbero.tiaojiandan.api.Api;
import com.obbero.tiaojiandan.module.condition.bean.ConditionOrderBean;
import com.obbero.tiaojiandan.module.condition.bean.ConditionResultBean;
import com.obbero.tiaojiandan.module.home.activity.HomeActivity;
import com.obbero.tiaojiandan.module.home.activity.SplashActivity;
import com.obbero.tiaojiandan.module.users.bean.AccountBean;
import com.obbero.tiaojiandan.net.socket.bean.MessageEvent;
import com.obbero.tiaojiandan.net.socket.bean.SocketData;
import com.obbero.tiaojiandan.net.socket.service.SocketService;
import com.obbero.tiaojiandan.utils.ByteUtil;
import com.obbero.tiaojiandan.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the condition-order screens: the state an earlier login leaves (phone, trading account, contract
 * dictionary), the socket service started and bound as the screens ask, results handed back, popups and dialogs
 * read; and everything closed after a test, so that no screen or connection outlives it.
 */
public final class Trading {

    public static final String ACCOUNT = "100001";

    /** What the app received from the trading server, in order. */
    public final List<MessageEvent> received = new CopyOnWriteArrayList<>();
    public SocketService service;
    public HomeActivity home;
    private ServiceController<SocketService> serviceController;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    // on the main thread, in turn with the screens' own subscribers
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        received.add(event);
    }

    /**
     * The seeded user logged in with the bound trading account 100001 (as LoginActivity leaves the prefs), no
     * condition orders on the server yet, the socket service started, connected and logged in with the saved
     * account; then Home, bound to it.
     */
    public static Trading home() {
        Application app = RuntimeEnvironment.getApplication();
        AppTestRunner.SERVERS.trading.clearConditionOrders(ACCOUNT);
        // a fresh process: no message of an earlier test is kept for late subscribers
        EventBus.getDefault().removeAllStickyEvents();
        Trading t = new Trading();
        PreferenceUtils.setPrefBoolean(app, "isShowPrivacy", false);
        PreferenceUtils.setPrefString(app, "phone", "13800138000");
        PreferenceUtils.setPrefString(app, "account_id", ACCOUNT);
        PreferenceUtils.setPrefString(app, "password", "trade123");
        PreferenceUtils.setPrefString(app, "broker_id", "9999");
        SplashActivity splash = t.keep(Robolectric.buildActivity(SplashActivity.class).setup()).get();
        Screen.waitFor("the dictionary", () -> !PreferenceUtils.getPrefString(app, "dictionaryJson", "").isEmpty());
        // the launcher then routes to Home, which is built below
        Screen.waitFor("the launcher to route", splash::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        EventBus.getDefault().register(t);
        // Started and connected before any screen sends: SocketService.sendData before the connection is up
        // starts a second connection thread that reads the same socket.
        t.serviceController = Robolectric.buildService(SocketService.class).create();
        Screen.idle(100);
        t.serviceController.startCommand(0, 1);
        t.service = t.serviceController.get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SocketService.class),
                t.service.onBind(null));
        Screen.waitFor("the trading login", () -> t.count(Api.login) > 0);
        // the account's funds as LoginActivity keeps them on login
        for (MessageEvent e : t.received) {
            if (e.getHeadType() == Api.accountPush) {
                PreferenceUtils.setPrefString(app, "account", new Gson().toJson(AccountBean.getAccountBeanData(e.message)));
            }
        }
        t.home = t.keep(Robolectric.buildActivity(HomeActivity.class).setup()).get();
        return t;
    }

    public int count(short type) {
        int n = 0;
        for (MessageEvent e : received) if (e.getHeadType() == type) n++;
        return n;
    }

    /** Sends a message as the app does and waits for the n-th reply of the given type; returns that reply. */
    public byte[] request(byte[] body, short type, short replyType) {
        int before = count(replyType);
        service.sendData(body, type);
        Screen.waitFor("reply " + replyType, () -> count(replyType) > before);
        Screen.idle(50);
        int n = 0;
        for (MessageEvent e : received) if (e.getHeadType() == replyType && n++ == before) return e.message;
        throw new AssertionError();
    }

    /** The same account on another device: its own connection logs in, sends one message and reads the reply's code. */
    public static int fromOtherDevice(byte[] body, short type) throws IOException {
        try (Socket socket = new Socket("127.0.0.1", AppTestRunner.SERVERS.getSocketPort())) {
            byte[] login = ByteUtil.byteMerger(ByteUtil.byteMerger(ByteUtil.string2CharArray2ByteArray("9999", 16),
                    ByteUtil.string2CharArray2ByteArray(ACCOUNT, 64)), ByteUtil.string2CharArray2ByteArray("trade123", 64));
            socket.getOutputStream().write(SocketData.sendData((short) (login.length + 8), Api.login, login));
            socket.getOutputStream().write(SocketData.sendData((short) (body.length + 8), type, body));
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte[] head = new byte[8];
                in.readFully(head);
                byte[] reply = new byte[(head[0] & 0xff | (head[1] & 0xff) << 8) - 8];
                in.readFully(reply);
                if ((head[2] & 0xff | (head[3] & 0xff) << 8) == type) {
                    return ConditionResultBean.getAddConditionResult(reply).getCode();
                }
            }
        }
    }

    /** Adds a condition order over the socket as NewConditionOrderActivity sends it; returns the server's code. */
    public int add(ConditionOrderBean order, byte[] records) {
        byte[] reply = request(ByteUtil.byteMerger(ConditionOrderBean.sendConditionBean(order), records), Api.addCon, Api.addConResult);
        return ConditionResultBean.getAddConditionResult(reply).getCode();
    }

    /** The account's condition orders as the server lists them (one pushCon round). */
    public List<ConditionOrderBean> orders() {
        int before = received.size();
        service.sendData(new byte[0], Api.pushCon);
        List<ConditionOrderBean> list = new ArrayList<>();
        Screen.waitFor("the order list", () -> {
            list.clear();
            List<MessageEvent> all = new ArrayList<>(received);
            for (MessageEvent e : all.subList(before, all.size())) {
                if (e.getHeadType() != Api.pushCon) continue;
                ConditionOrderBean bean = ConditionOrderBean.getConditionBean(e.message);
                list.add(bean);
                if (bean.getIsEnd().equals("1")) return true;
            }
            return false;
        });
        Screen.idle(50);
        if (list.get(0).getCondition_size() == 0) list.clear();
        return list;
    }

    public ConditionOrderBean order(String systemId) {
        for (ConditionOrderBean bean : orders()) if (bean.getSystem_id().equals(systemId)) return bean;
        return null;
    }

    public <T extends Activity> ActivityController<T> keep(ActivityController<T> controller) {
        screens.add(controller);
        return controller;
    }

    /** Builds the activity the given one started, as Android would (Screen.next), and closes it after the test. */
    public <T extends Activity> T next(Activity from, Class<T> expected) {
        Screen.waitFor(expected.getSimpleName() + " to start", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return keep(Robolectric.buildActivity(expected, intent).setup()).get();
    }

    /** Waits for the activity to finish, then hands its result to the one that started it and closes it. */
    public void finishInto(Activity finished, Activity caller) {
        Screen.waitFor(finished.getClass().getSimpleName() + " to finish", finished::isFinishing);
        ShadowActivity shadow = shadowOf(finished);
        shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        destroy(finished);
        Screen.idle(100);
    }

    public void destroy(Activity activity) {
        for (ActivityController<? extends Activity> c : screens) {
            if (c.get() == activity && !activity.isDestroyed()) c.pause().stop().destroy();
        }
    }

    /** The next press of a button that OnClickUtil.isFastClick gates counts (it ignores presses within 500 ms). */
    public static void pauseBeforeGatedClick() {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A press and release, for buttons that act on touch. */
    public static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Taps the entry showing the text in the popup list that is showing now. */
    public static void pick(String text) {
        Screen.idle(50);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View item = find(popup.getContentView(), text);
        assertNotNull("no '" + text + "' in " + Screen.text(popup.getContentView()), item);
        item.performClick();
        Screen.idle(50);
    }

    /** The (first) view that shows exactly this text, or the row that holds it. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().trim().equals(text)) {
            View v = root;
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            return v.isClickable() ? v : root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The dialog showing now, after the app opened one with that title. */
    public static Dialog dialog(String title) {
        Screen.waitFor("dialog " + title, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView shown = d == null || !d.isShowing() ? null : d.findViewById(R.id.tv_dialog_title);
            return shown != null && title.equals(shown.getText().toString());
        });
        return ShadowDialog.getLatestDialog();
    }

    public void close() {
        EventBus.getDefault().unregister(this);
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = screens.get(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        serviceController.destroy();
    }
}
