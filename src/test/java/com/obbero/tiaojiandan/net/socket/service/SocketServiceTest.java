/*
 * Runs the socket service against servers the test controls and watches its effects on Home,
 * preferences, EventBus and notifications. The first two tests use the shared trading server from
 * AppTestRunner to check the login answer reaching Home, the heartbeat period and the trade-time
 * poll. They also cover reconnection after a drop, screen-off and network broadcasts, and the risk
 * notification. The third test opens its own loopback server socket and points Api.Port at it
 * before the service starts, so it can send frames byte by byte. frame builds an 8-byte header
 * holding total length and type over a zeroed body, and waitForRisk consumes sticky MessageEvents
 * until a riskTriggered one arrives.
 */
package com.obbero.tiaojiandan.net.socket.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.obbero.tiaojiandan.AppTestRunner;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.Screen;
import com.obbero.tiaojiandan.SocketHost;
import com.obbero.tiaojiandan.Wire;
import com.obbero.tiaojiandan.api.Api;
import com.obbero.tiaojiandan.module.home.activity.HomeActivity;
import com.obbero.tiaojiandan.net.socket.bean.MessageEvent;
import com.obbero.tiaojiandan.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import static com.obbero.tiaojiandan.AppTestRunner.SERVERS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The background connection Home starts, and what it tells Home. */
@RunWith(AppTestRunner.class)
public class SocketServiceTest {

    @Rule
    public final SocketHost host = new SocketHost();

    @Test
    public void connectsHeartbeatsPollsTradeTimeAndReconnectsWithLoginAfterADrop() {
        Application app = RuntimeEnvironment.getApplication();
        // The server reports trading time while the preference starts false, so only the service's
        // poll can turn it true.
        SERVERS.http.setTradeTime(true);
        PreferenceUtils.setPrefBoolean(app, "isTradeTime", false);
        SocketHost.tradingLoggedIn();
        HomeActivity home = host.startHome();
        TextView longs = home.findViewById(R.id.tv_buy_hands);
        Screen.waitFor("Home's answer to the login", () -> longs.getText().toString().startsWith("多头持仓"));
        Screen.waitFor("the tradeTime poll", () -> PreferenceUtils.getPrefBoolean(app, "isTradeTime", false));

        // Counting starts from the heartbeats already seen, and the clock starts at the next one,
        // so the measured gap spans exactly one period.
        int seen = SERVERS.trading.heartbeats();
        Screen.waitFor("a heartbeat", () -> SERVERS.trading.heartbeats() > seen);
        long first = System.currentTimeMillis();
        Screen.waitFor("the next heartbeat", () -> SERVERS.trading.heartbeats() > seen + 1);
        long period = System.currentTimeMillis() - first;
        // Accepts a gap of 4 to 6.5 seconds, which leaves room on both sides of one heartbeat
        // period for polling delay.
        assertTrue("heartbeat after " + period + " ms", period > 4000 && period < 6500);

        // The text is blanked first, so it can only come back from a login after the reconnection.
        longs.setText("");
        SERVERS.trading.dropConnections();
        Screen.waitFor("the login again", () -> longs.getText().toString().startsWith("多头持仓"));
    }

    @Test
    public void screenAndNetworkChangesReachHomeAndARiskPushPostsTheNotification() {
        Application app = RuntimeEnvironment.getApplication();
        SocketHost.tradingLoggedIn();
        HomeActivity home = host.startHome();
        TextView longs = home.findViewById(R.id.tv_buy_hands);
        Screen.waitFor("the login", () -> longs.getText().toString().startsWith("多头持仓"));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Screen.waitFor("the chart cleared", () -> SocketHost.chart(home).getCount() == 0);

        TextView tip = home.findViewById(R.id.tv_disconnection_tips);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the connectivity broadcast report a lost connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screen.waitFor("the disconnection tip", () -> tip.getVisibility() == View.VISIBLE);
        // The saved network is restored, and the heartbeat count is taken before the broadcast, so
        // the later wait only counts a heartbeat sent after reconnecting.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        int seen = SERVERS.trading.heartbeats();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screen.waitFor("the tip hidden", () -> tip.getVisibility() == View.GONE);
        Screen.waitFor("a heartbeat on reconnection", () -> SERVERS.trading.heartbeats() > seen);

        SERVERS.trading.sendRiskTriggered("100001");
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The risk notification is posted with id 1.
        Screen.waitFor("the notification", () -> shadowOf(notifications).getNotification(1) != null);
        Notification risk = shadowOf(notifications).getNotification(1);
        assertEquals("触发风控", risk.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您的交易账号已触发风控，请注意投资风险！", risk.extras.getString(Notification.EXTRA_TEXT));
    }

    /** A server of the test's own sends what the stand-in never does: an empty body, half a frame, a reset. */
    @Test
    public void readsOnAfterAnEmptyBodyOrAHalfFrameAndConnectsAgainAfterARefusal() throws Exception {
        // Port 0 takes any free loopback port, and the 10-second accept timeout stops a service
        // that never connects from hanging the test.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        server.setSoTimeout(10000);
        int port = server.getLocalPort();
        // Set before the service starts, so the service connects to this server instead of the
        // shared one.
        Api.Port = port;
        SocketService service = host.startService();
        Socket first = server.accept();
        // the first heartbeat read, so no heartbeat task is still under way when this connection goes
        DataInputStream in = new DataInputStream(first.getInputStream());
        byte[] head = new byte[8];
        // Whole frames are skipped, using the length in their first two bytes, until one of type
        // heartBeat has been read.
        do {
            in.readFully(head);
            in.skipBytes(Wire.le(head).getShort(0) - 8);
        } while (Wire.le(head).getShort(2) != Api.heartBeat);
        OutputStream out = first.getOutputStream();
        // An accountPush with an empty body comes first, then a riskTriggered frame; the risk
        // event arriving shows that the empty body did not stop reading.
        out.write(frame(Api.accountPush, 0));
        out.write(frame(Api.riskTriggered, 64));
        waitForRisk();

        // Sends 20 of the 72 bytes of an accountPush frame and then closes, so the stream ends
        // mid-frame and the service must connect again.
        out.write(Arrays.copyOf(frame(Api.accountPush, 64), 20));
        first.close();
        Socket second = server.accept();
        second.getOutputStream().write(frame(Api.riskTriggered, 64));
        waitForRisk();

        // reset, then refused while the server is down; once it is back, the next start command connects
        second.setSoLinger(true, 0);
        // The listener closes before the client socket, whose zero linger makes its close send a
        // reset, so nothing is left to accept the service's reconnection and it is refused.
        server.close();
        second.close();
        Screen.toast("连接异常或被拒绝，请检查");
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        server.setSoTimeout(10000);
        // A start command with start id 2 makes the service connect again now that the server is
        // back on the same port.
        service.onStartCommand(null, 0, 2);
        server.accept().getOutputStream().write(frame(Api.riskTriggered, 64));
        waitForRisk();
        server.close();
    }

    private static byte[] frame(short type, int body) {
        // The total length counts the 8-byte header: frame(riskTriggered, 64) is 72 bytes, with 72
        // in its first short and the type in the next, and its body stays zero.
        byte[] f = new byte[8 + body];
        Wire.le(f).putShort(0, (short) f.length).putShort(2, type);
        return f;
    }

    private static void waitForRisk() {
        Screen.waitFor("the riskTriggered frame", () -> {
            // Removing the sticky event on each poll means an event from an earlier step cannot
            // satisfy a later wait; events of other types are dropped and polling goes on.
            MessageEvent event = EventBus.getDefault().removeStickyEvent(MessageEvent.class);
            return event != null && event.getHeadType() == Api.riskTriggered;
        });
    }
}
