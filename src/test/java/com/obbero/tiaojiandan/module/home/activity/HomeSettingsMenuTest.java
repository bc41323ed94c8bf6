package com.obbero.tiaojiandan.module.home.activity;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbero.tiaojiandan.AppTestRunner;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.Screen;
import com.obbero.tiaojiandan.module.manager.activity.AccountManageActivity;
import com.obbero.tiaojiandan.module.manager.activity.DeclarationActivity;
import com.obbero.tiaojiandan.module.manager.activity.DefaultHandsActivity;
import com.obbero.tiaojiandan.module.manager.activity.FeedbackActivity;
import com.obbero.tiaojiandan.module.manager.activity.OptionalManageActivity;
import com.obbero.tiaojiandan.module.manager.activity.PolicyActivity;
import com.obbero.tiaojiandan.module.manager.activity.RiskManageActivity;
import com.obbero.tiaojiandan.module.manager.activity.VersionActivity;
import com.obbero.tiaojiandan.module.users.activity.LoginActivity;
import com.obbero.tiaojiandan.net.socket.service.SocketService;
import com.obbero.tiaojiandan.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.obbero.tiaojiandan.AppTestRunner.SERVERS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J11: Home's ⚙ menu opens each settings screen; 报单方式 and 风控设置 need trading hours and a trading login.
 * Also J17's update check on Home's start.
 */
@RunWith(AppTestRunner.class)
public class HomeSettingsMenuTest {

    private ServiceController<SocketService> service;
    private ActivityController<HomeActivity> home;
    private long lastTap;

    /** Home as a logged-in user reaches it, with the socket service it binds created as Android would. */
    private HomeActivity startHome(String accountId) {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.setPrefString(app, "phone", "13800138000");
        PreferenceUtils.setPrefString(app, "account_id", accountId);
        service = Robolectric.buildService(SocketService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SocketService.class),
                service.get().onBind(new Intent(app, SocketService.class)));
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        Screen.idle(100);
        return home.get();
    }

    @After
    public void tearDown() {
        if (home != null) home.pause().stop().destroy();
        if (service != null) service.destroy();
    }

    /** Opens the ⚙ menu, as the user would; its taps are then made with tapEntry. */
    private RecyclerView openMenu(HomeActivity activity) {
        tap(activity.findViewById(R.id.img_manager));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(R.id.rv_manager);
    }

    private void tapEntry(RecyclerView menu, int position) {
        menu.scrollToPosition(position);
        Screen.idle(100);
        tap(menu.findViewHolderForAdapterPosition(position).itemView);
    }

    /** The app drops a tap that comes within 500 ms (wall clock) of the last one it took, as a user's would be. */
    private void tap(View view) {
        Screen.waitFor("the tap guard", () -> System.currentTimeMillis() - lastTap > 510);
        view.performClick();
        lastTap = System.currentTimeMillis();
    }

    private Intent started(HomeActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachEntryOpensItsScreen() {
        HomeActivity activity = startHome("100001");
        PreferenceUtils.setPrefBoolean(activity, "isTradeTime", true);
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
        HomeActivity activity = startHome("");
        RecyclerView menu = openMenu(activity);
        for (int entry : new int[]{1, 2}) {
            PreferenceUtils.setPrefBoolean(activity, "isTradeTime", false);
            tapEntry(menu, entry);
            assertEquals("不在交易时间内", ShadowToast.getTextOfLatestToast());
            assertNull(started(activity));

            PreferenceUtils.setPrefBoolean(activity, "isTradeTime", true);
            tapEntry(menu, entry);
            assertEquals("您还没有登录交易账号", ShadowToast.getTextOfLatestToast());
            assertEquals(LoginActivity.class.getName(), started(activity).getComponent().getClassName());
        }
    }

    /** J17 on Home's start: a newer release is offered; 更新 hands its address to the DownloadManager. */
    @Test
    public void startOffersANewerReleaseAndUpdateDownloadsIt() {
        String url = "http://127.0.0.1/apk/tiaojiandan-1.1.apk";
        SERVERS.http.putVersion(2, "1.1", "2020-12-01", "条件单可暂停。", url, 0, 1);
        try {
            startHome("");
            Screen.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("版本：1.1\n时间：2020-12-01",
                    ((TextView) dialog.findViewById(R.id.tv_new_version_dialog_time)).getText().toString());
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_agreement_dialog_wait).getVisibility());
            dialog.findViewById(R.id.tv_agreement_dialog_update).performClick();
            DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
            assertEquals(url, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
            assertFalse(dialog.isShowing());
        } finally {
            SERVERS.http.removeVersion(2);
        }
    }
}
