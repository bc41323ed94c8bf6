/*
 * Logs the app's socket service in and starts it, records every MessageEvent the app receives on
 * the main thread, and opens separate raw sockets to the same server to act as a second device of
 * the account. Tests call home() once to reach Home after its orders round has come back. They
 * then use the static calls (add, orders, order, fromOtherDevice) to set up or inspect server
 * state without using the app's own connection. received is written by the EventBus subscriber and
 * streamed by wait loops, so it is a copy-on-write list; close() unregisters the subscriber before
 * SocketHost closes.
 */
package com.obbero.tiaojiandan.module.condition.activity;

import com.google.gson.Gson;
import com.obbero.tiaojiandan.AppTestRunner;
import com.obbero.tiaojiandan.Screen;
import com.obbero.tiaojiandan.SocketHost;
import com.obbero.tiaojiandan.api.Api;
import com.obbero.tiaojiandan.module.condition.bean.ConditionOrderBean;
import com.obbero.tiaojiandan.module.condition.bean.ConditionResultBean;
import com.obbero.tiaojiandan.module.home.activity.HomeActivity;
import com.obbero.tiaojiandan.module.users.bean.AccountBean;
import com.obbero.tiaojiandan.net.socket.bean.MessageEvent;
import com.obbero.tiaojiandan.net.socket.bean.SocketData;
import com.obbero.tiaojiandan.utils.ByteUtil;
import com.obbero.tiaojiandan.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * The host (SocketHost) for the condition-order screens, which also reads what the app receives from the trading
 * server and speaks to it as the app does: orders added and listed over the socket, another device of the account.
 */
public final class Trading extends SocketHost {

    /** What the app received from the trading server, in order. */
    private final List<MessageEvent> received = new CopyOnWriteArrayList<>();

    // on the main thread, in turn with the screens' own subscribers
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Every message is kept whatever its head; rounds() and home() filter by head type.
        received.add(event);
    }

    /**
     * The seeded user logged in with the bound trading account (as LoginActivity leaves the prefs), the socket service
     * started, connected and logged in with the saved account; then the app's start, which routes to Home and lists
     * the orders.
     */
    public HomeActivity home() {
        tradingLoggedIn();
        // Registered before the service starts, so the login reply and the account push are
        // recorded.
        EventBus.getDefault().register(this);
        startService();
        Screen.waitFor("the trading login", () -> received.stream().anyMatch(e -> e.getHeadType() == Api.login));
        // the account's funds as LoginActivity keeps them on login
        for (MessageEvent e : received) {
            // Every accountPush seen so far is written in turn, so the last one received is the
            // one kept.
            if (e.getHeadType() == Api.accountPush) {
                PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "account",
                        new Gson().toJson(AccountBean.getAccountBeanData(e.message)));
            }
        }
        HomeActivity home = startApp();
        // Home asks for the account's orders on its start; that round has come back before the user goes on
        Screen.waitFor("Home's condition orders", () -> rounds() > 0);
        return home;
    }

    /** Back from the list to Home, once the round of orders Home asks for on its start has come back. */
    public void backToHome(ConditionOrderActivity list) {
        // Counted before going back, so the wait ends only on a round received after Home resumes,
        // not one already recorded.
        long before = rounds();
        back(list);
        Screen.waitFor("Home's round on its start", () -> rounds() > before);
        Screen.idle(100);
    }

    /** How many pushCon rounds the app has received to their end. */
    private long rounds() {
        // Only pushCon messages whose isEnd is "1" are counted, so a round split over several
        // messages counts once, at its end.
        return received.stream().filter(e -> e.getHeadType() == Api.pushCon
                && ConditionOrderBean.getConditionBean(e.message).getIsEnd().equals("1")).count();
    }

    /**
     * The same account on another device: its own connection logs in, sends one message and reads the replies of the
     * given type until one is the last; the app's own connection sees only what the server pushes to the account.
     */
    public static List<byte[]> fromOtherDevice(byte[] body, short type, short replyType, Predicate<byte[]> last) {
        // Each call opens its own socket to the test server and try-with-resources closes it, so
        // nothing stays open between calls.
        try (Socket socket = new Socket("127.0.0.1", AppTestRunner.SERVERS.getSocketPort())) {
            // The login body is three fixed-width text fields of 16, 64 and 64 bytes, 144 in all,
            // with the account in the middle one.
            byte[] login = ByteUtil.byteMerger(ByteUtil.byteMerger(ByteUtil.string2CharArray2ByteArray("9999", 16),
                    ByteUtil.string2CharArray2ByteArray(ACCOUNT, 64)), ByteUtil.string2CharArray2ByteArray("trade123", 64));
            // The length given to sendData counts the 8-byte head as well as the body; login is
            // written before the message on the same connection.
            socket.getOutputStream().write(SocketData.sendData((short) (login.length + 8), Api.login, login));
            socket.getOutputStream().write(SocketData.sendData((short) (body.length + 8), type, body));
            DataInputStream in = new DataInputStream(socket.getInputStream());
            List<byte[]> replies = new ArrayList<>();
            // Reads message after message until one of replyType passes last; messages of other
            // types are read in full and dropped, which keeps the stream aligned on heads.
            while (true) {
                byte[] head = new byte[8];
                in.readFully(head);
                // Bytes 0 and 1 of the head hold the whole message length, little-endian: 0x10 and
                // 0x02 give 16 + 512 = 528, so 520 body bytes follow.
                int length = (head[0] & 0xff | (head[1] & 0xff) << 8) - 8;
                // as SocketService hands a message on: the body at the start of a buffer of at least 4096 bytes
                byte[] reply = new byte[Math.max(4096, length)];
                in.readFully(reply, 0, length);
                // Bytes 2 and 3 hold the message type, read the same way.
                if ((head[2] & 0xff | (head[3] & 0xff) << 8) == replyType) {
                    replies.add(reply);
                    if (last.test(reply)) return replies;
                }
            }
        } catch (IOException e) {
            // Wrapped so callers need not declare IOException.
            throw new UncheckedIOException(e);
        }
    }

    /** One message from another device of the account; the code of its reply. */
    public static int fromOtherDevice(byte[] body, short type, short replyType) {
        // r -> true stops at the first reply of replyType, and that reply's result code is
        // returned.
        return ConditionResultBean.getAddConditionResult(fromOtherDevice(body, type, replyType, r -> true).get(0)).getCode();
    }

    /** Adds a condition order as NewConditionOrderActivity sends it; returns the server's code. */
    public static int add(ConditionOrderBean order, byte[] records) {
        // The order header comes first, then its condition records, in one addCon body.
        return fromOtherDevice(ByteUtil.byteMerger(ConditionOrderBean.sendConditionBean(order), records), Api.addCon, Api.addConResult);
    }

    /** The account's condition orders as the server lists them (one pushCon round). */
    public static List<ConditionOrderBean> orders() {
        List<ConditionOrderBean> list = new ArrayList<>();
        // An empty pushCon body asks for the list; replies are collected up to the one with isEnd
        // "1".
        for (byte[] r : fromOtherDevice(new byte[0], Api.pushCon, Api.pushCon,
                r -> ConditionOrderBean.getConditionBean(r).getIsEnd().equals("1"))) {
            list.add(ConditionOrderBean.getConditionBean(r));
        }
        // A round with no orders still sends one record, with condition_size 0, so that record is
        // dropped and the list returned empty; the loop always yields at least one record, so
        // get(0) never finds the list empty.
        if (list.get(0).getCondition_size() == 0) list.clear();
        return list;
    }

    /**
     * Fetches a fresh listing on every call and returns null when no order has that system id.
     */
    public static ConditionOrderBean order(String systemId) {
        for (ConditionOrderBean bean : orders()) if (bean.getSystem_id().equals(systemId)) return bean;
        return null;
    }

    @Override
    public void close() {
        // Only home() registers this, and tests that never call it are not registered, hence the
        // check.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.close();
    }
}
