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
import com.obbero.tiaojiandan.module.home.activity.HomeActivity;
import com.obbero.tiaojiandan.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static com.obbero.tiaojiandan.AppTestRunner.SERVERS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21: the background connection Home starts, and what it tells Home. */
@RunWith(AppTestRunner.class)
public class SocketServiceTest {

    @Rule
    public final SocketHost host = new SocketHost();

    @Test
    public void connectsHeartbeatsPollsTradeTimeAndReconnectsWithLoginAfterADrop() {
        Application app = RuntimeEnvironment.getApplication();
        SERVERS.http.setTradeTime(true);
        PreferenceUtils.setPrefBoolean(app, "isTradeTime", false);
        SocketHost.tradingLoggedIn();
        HomeActivity home = host.startHome();
        TextView longs = home.findViewById(R.id.tv_buy_hands);
        Screen.waitFor("Home's answer to the login", () -> longs.getText().toString().startsWith("多头持仓"));
        Screen.waitFor("the tradeTime poll", () -> PreferenceUtils.getPrefBoolean(app, "isTradeTime", false));

        int seen = SERVERS.trading.heartbeats();
        Screen.waitFor("a heartbeat", () -> SERVERS.trading.heartbeats() > seen);
        long first = System.currentTimeMillis();
        Screen.waitFor("the next heartbeat", () -> SERVERS.trading.heartbeats() > seen + 1);
        long period = System.currentTimeMillis() - first;
        assertTrue("heartbeat after " + period + " ms", period > 4000 && period < 6500);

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
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screen.waitFor("the disconnection tip", () -> tip.getVisibility() == View.VISIBLE);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        int seen = SERVERS.trading.heartbeats();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screen.waitFor("the tip hidden", () -> tip.getVisibility() == View.GONE);
        Screen.waitFor("a heartbeat on reconnection", () -> SERVERS.trading.heartbeats() > seen);

        SERVERS.trading.sendRiskTriggered("100001");
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Screen.waitFor("the notification", () -> shadowOf(notifications).getNotification(1) != null);
        Notification risk = shadowOf(notifications).getNotification(1);
        assertEquals("触发风控", risk.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您的交易账号已触发风控，请注意投资风险！", risk.extras.getString(Notification.EXTRA_TEXT));
    }
}
