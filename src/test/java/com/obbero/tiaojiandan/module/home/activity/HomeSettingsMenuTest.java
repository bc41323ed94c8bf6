/*
 * Opens Home's settings menu, a popup list shown by tapping the gear image, and taps its rows
 * through tapEntry. startHome sets trading hours in two places: on the HTTP server, which the
 * running service polls, and in the prefs, so Home has the right state before the first poll. The
 * second test then opens the hours only on the server and waits for the service to carry them into
 * the prefs.
 */
package com.obbero.tiaojiandan.module.home.activity;

import android.content.Intent;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.obbero.tiaojiandan.AppTestRunner;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.Screen;
import com.obbero.tiaojiandan.SocketHost;
import com.obbero.tiaojiandan.module.manager.activity.AccountManageActivity;
import com.obbero.tiaojiandan.module.manager.activity.DeclarationActivity;
import com.obbero.tiaojiandan.module.manager.activity.DefaultHandsActivity;
import com.obbero.tiaojiandan.module.manager.activity.FeedbackActivity;
import com.obbero.tiaojiandan.module.manager.activity.OptionalManageActivity;
import com.obbero.tiaojiandan.module.manager.activity.PolicyActivity;
import com.obbero.tiaojiandan.module.manager.activity.RiskManageActivity;
import com.obbero.tiaojiandan.module.manager.activity.VersionActivity;
import com.obbero.tiaojiandan.module.users.activity.LoginActivity;
import com.obbero.tiaojiandan.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.obbero.tiaojiandan.AppTestRunner.SERVERS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Home's ⚙ menu opens each settings screen; 报单方式 and 风控设置 need trading hours and a trading login. */
@RunWith(AppTestRunner.class)
public class HomeSettingsMenuTest {

    /**
     * A new rule for each test; startHome starts the service and opens Home through it.
     */
    @Rule
    public final SocketHost host = new SocketHost();

    /** Home as a user logged in to trading (or not) reaches it, in or out of trading hours, its socket service running. */
    private HomeActivity startHome(boolean tradingLogin, boolean tradeTime) {
        // Chooses which login SocketHost sets up before anything is started.
        if (tradingLogin) SocketHost.tradingLoggedIn(); else SocketHost.phoneLoggedIn();
        // trading hours as the service's tradeTime poll finds them and leaves them in the prefs
        SERVERS.http.setTradeTime(tradeTime);
        // Written directly too, so the first taps do not have to wait for a poll.
        PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "isTradeTime", tradeTime);
        // The service is started before Home is opened.
        host.startService();
        return host.open(HomeActivity.class);
    }


    /** Opens the ⚙ menu, as the user would; its taps are then made with tapEntry. */
    private RecyclerView openMenu(HomeActivity activity) {
        Screen.tap(activity.findViewById(R.id.img_manager));
        // The newest popup is the menu that was just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(R.id.rv_manager);
    }

    private void tapEntry(RecyclerView menu, int position) {
        // Rows off screen have no view holder; scrolling and idling for 100 ms lets the list lay
        // the row out, so findViewHolderForAdapterPosition does not return null.
        menu.scrollToPosition(position);
        Screen.idle(100);
        Screen.tap(menu.findViewHolderForAdapterPosition(position).itemView);
    }

    private Intent started(HomeActivity activity) {
        // Takes the next started intent off the queue, or null if none, so each call sees only the
        // starts since the previous one.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachEntryOpensItsScreen() {
        HomeActivity activity = startHome(true, true);
        // Rows 6 and 7 both open PolicyActivity and are told apart by the title extra.
        Class<?>[] screens = {AccountManageActivity.class, DeclarationActivity.class, RiskManageActivity.class,
                OptionalManageActivity.class, DefaultHandsActivity.class, VersionActivity.class,
                PolicyActivity.class, PolicyActivity.class, FeedbackActivity.class};
        RecyclerView menu = openMenu(activity);
        for (int i = 0; i < screens.length; i++) {
            tapEntry(menu, i);
            Intent intent = started(activity);
            assertEquals("entry " + i, screens[i].getName(), intent.getComponent().getClassName());
            if (i == 6) assertEquals("用户协议", intent.getStringExtra("title"));
            if (i == 7) assertEquals("隐私政策", intent.getStringExtra("title"));
        }
    }

    @Test
    public void orderTypeAndRiskNeedTradingHoursAndTradingLogin() {
        HomeActivity activity = startHome(false, false);
        RecyclerView menu = openMenu(activity);
        // Rows 1 and 2 open DeclarationActivity and RiskManageActivity in the test above; out of
        // hours each is refused with a toast and nothing starts.
        for (int entry : new int[]{1, 2}) {
            tapEntry(menu, entry);
            assertEquals("不在交易时间内", ShadowToast.getTextOfLatestToast());
            assertNull(started(activity));
        }

        // the hours open: the service's next poll (every 5 s) leaves them in the prefs
        SERVERS.http.setTradeTime(true);
        // The default of false keeps the wait going until the service's poll writes true.
        Screen.waitFor("the tradeTime poll", () -> PreferenceUtils.getPrefBoolean(activity, "isTradeTime", false));
        for (int entry : new int[]{1, 2}) {
            tapEntry(menu, entry);
            // Hours are checked first; now in hours but without a trading login, each row leads to
            // the login screen.
            assertEquals("您还没有登录交易账号", ShadowToast.getTextOfLatestToast());
            assertEquals(LoginActivity.class.getName(), started(activity).getComponent().getClassName());
        }
    }
}
