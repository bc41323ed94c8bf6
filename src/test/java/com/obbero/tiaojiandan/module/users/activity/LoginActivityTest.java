/*
 * Drives LoginActivity through the SocketHost rule against the servers AppTestRunner provides,
 * with the phone already logged in before each test. The login screen is reached either from Home
 * or by opening it directly after the service starts. The tests check what a good login leaves
 * behind (toast, saved preferences, the next screen, device info on the server) and four kinds of
 * refused login. They also cover a full permission denial and the hand-off to the account-opening
 * SDK screen. tryLogin clears the toast record before each attempt, so each wait can only match
 * the answer to that attempt.
 */
package com.obbero.tiaojiandan.module.users.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cfmmc.app.cfmmckh.activity.CfmmcMainActivity;
import com.obbero.tiaojiandan.AppTestRunner;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.Screen;
import com.obbero.tiaojiandan.SocketHost;
import com.obbero.tiaojiandan.module.home.activity.HomeActivity;
import com.obbero.tiaojiandan.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trading-account login and account opening, on LoginActivity. */
@RunWith(AppTestRunner.class)
public class LoginActivityTest {

    /**
     * Each test gets its own SocketHost, through which it starts Home, the service and activities
     * and follows the screens they open.
     */
    @Rule
    public final SocketHost host = new SocketHost();

    @Test
    public void homeAccountLogsInAndOpensTheAccount() {
        SocketHost.phoneLoggedIn();
        HomeActivity home = host.startHome();
        Screen.tap(home.findViewById(R.id.tv_to_account));
        LoginActivity login = host.next(home, LoginActivity.class);
        assertEquals("SimNow模拟", ((TextView) login.findViewById(R.id.tv_login_title)).getText().toString());

        // host.logIn is handed the account and password and returns the AccountActivity the login
        // leads to; the checks below read what the successful login left behind.
        AccountActivity account = host.logIn(login, "100001", "trade123");

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        // A successful login saves the account, the password and the broker id it used.
        assertEquals("100001", PreferenceUtils.getPrefString(login, "account_id", ""));
        assertEquals("trade123", PreferenceUtils.getPrefString(login, "password", ""));
        assertEquals("9999", PreferenceUtils.getPrefString(login, "broker_id", ""));
        assertEquals("100001", ((TextView) account.findViewById(R.id.tv_account_id)).getText().toString());
        // the login carried the device info DeviceInfoManager collects
        assertTrue(AppTestRunner.SERVERS.trading.deviceInfo("100001").startsWith("os=Android\n"));
    }

    @Test
    public void refusedLogins() {
        SocketHost.phoneLoggedIn();
        host.startService();
        LoginActivity login = host.open(LoginActivity.class);
        // Without this grant, a tap on the login button asks for permissions instead, as the
        // denial test below shows, so the attempts would never reach the account checks.
        SocketHost.grantLoginPermissions();

        // The empty account is refused with the form message; the next two fail on the bound
        // account and on the password.
        tryLogin(login, "", "trade123", "请您填写正确的信息");
        tryLogin(login, "100002", "trade123", "交易账户与绑定的不一致");
        tryLogin(login, "100001", "wrong", "账户或密码错误");
        // the server answers 103 for a broker the account does not belong to
        PreferenceUtils.setPrefString(login, "broker_id", "8888");
        // The account and password are the ones the good login used, so only the broker id in
        // preferences can cause this refusal.
        tryLogin(login, "100001", "trade123", "请联系客服");

        // None of the four refusals opened a screen or saved the account id.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", PreferenceUtils.getPrefString(login, "account_id", ""));
    }

    @Test
    public void deniedPermissionsTakeTheLoadingViewDown() {
        SocketHost.phoneLoggedIn();
        host.startService();
        LoginActivity login = host.open(LoginActivity.class);
        // the platform's permission groups, which PermissionX's settings dialog names
        for (String group : new String[]{"LOCATION", "PHONE", "STORAGE"}) {
            // Each group gets a label and an icon, so the package manager can describe it when the
            // denied groups are listed.
            PermissionGroupInfo info = new PermissionGroupInfo();
            info.name = "android.permission-group." + group;
            info.labelRes = android.R.string.ok;
            info.icon = android.R.drawable.ic_dialog_info;
            shadowOf(login.getPackageManager()).addPermissionGroupInfo(info);
        }
        // With nothing granted, the tap asks for permissions instead of logging in.
        login.findViewById(R.id.btn_login).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        // Every requested permission is answered as denied; three requested permissions give three
        // PERMISSION_DENIED entries.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // 我已明白 opens the app's settings, and the user comes back without granting them
        Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我已明白").performClick();
        // The settings screen the dialog started comes back cancelled, with nothing granted.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Screen.waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("您拒绝了如下权限"));
        // Every dialog shown during the flow, the loading view included, must be down once the
        // refusal is reported.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    /**
     * Enters one account and password, taps login and waits for the given toast; without the
     * reset, a toast left by an earlier attempt could satisfy the wait.
     */
    private void tryLogin(LoginActivity login, String account, String password, String toast) {
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.edit_account)).setText(account);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        Screen.toast(toast);
    }

    @Test
    public void openAccountReportsTheSdkReturnCode() {
        SocketHost.phoneLoggedIn();
        host.startService();
        // A first LoginActivity is opened and backed out of, so the toast check at the end can
        // tell the screen open now from one left before.
        host.back(host.open(LoginActivity.class));
        LoginActivity login = host.open(LoginActivity.class);

        login.findViewById(R.id.tv_establish_account).performClick();
        // The account-opening tap starts the SDK activity and passes the broker id and server
        // address to it as extras.
        CfmmcMainActivity sdk = host.next(login, CfmmcMainActivity.class);
        assertEquals("0105", sdk.getIntent().getStringExtra("brokerId"));
        assertEquals("https://app5bus.cfmmc.com", sdk.getIntent().getStringExtra("cfmmcUrl"));

        // the SDK's screen reports its result code through the callback it was handed
        ViewGroup content = (ViewGroup) ((ViewGroup) sdk.findViewById(android.R.id.content)).getChildAt(0);
        // Tapping the third child of the SDK screen's content view makes it report return code 0
        // back to the app.
        content.getChildAt(2).performClick();
        Screen.toast("返回码：0");
        // on the screen open now, not on one left before
        assertSame(login, ReflectionHelpers.getField(ShadowToast.getLatestToast(), "mContext"));
    }
}
