/*
 * Opens the account screen after seeding prefs with SocketHost.phoneLoggedIn and an account_id,
 * then reads the shown rows and follows the taps. With an id set, the trade row starts nothing,
 * and signing out blanks the phone and account_id and moves on to the phone login. With an empty
 * id, the row shows 未登录 and opens the trading login.
 */
package com.obbero.tiaojiandan.module.manager.activity;

import android.content.Intent;
import android.widget.TextView;

import com.obbero.tiaojiandan.AppTestRunner;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.SocketHost;
import com.obbero.tiaojiandan.module.users.activity.LoginActivity;
import com.obbero.tiaojiandan.module.users.activity.NewLoginActivity;
import com.obbero.tiaojiandan.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的账号 shows the phone, trading account and broker; 退出登录 clears them and opens the phone login. */
@RunWith(AppTestRunner.class)
public class AccountManageActivityTest {

    @Rule
    public final SocketHost host = new SocketHost();

    /** Prefs as the phone login leaves them, plus a trading account when given. */
    private AccountManageActivity open(String accountId) {
        SocketHost.phoneLoggedIn();
        // An empty string is the "no trading login" value used by the second test.
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "account_id", accountId);
        return host.open(AccountManageActivity.class);
    }

    private static String shown(AccountManageActivity manage, int id) {
        return ((TextView) manage.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAccountAndSignOutClearsIt() {
        AccountManageActivity manage = open("100001");
        // The phone is the one phoneLoggedIn seeds.
        assertEquals("13800138000", shown(manage, R.id.tv_account_manage_phone));
        assertEquals("100001", shown(manage, R.id.tv_account_manage_trade));
        assertEquals("SimNow模拟", shown(manage, R.id.tv_account_manage_company));
        manage.findViewById(R.id.tv_account_manage_trade).performClick();
        // With a trading login present, tapping the row starts no activity.
        assertNull(shadowOf(manage).getNextStartedActivity());

        manage.findViewById(R.id.tv_sign_out).performClick();
        assertTrue(manage.isFinishing());
        // The default "x" would come back for a removed key, so these lines require an empty
        // string to have been stored.
        assertEquals("", PreferenceUtils.getPrefString(manage, "phone", "x"));
        assertEquals("", PreferenceUtils.getPrefString(manage, "account_id", "x"));
        // Signing out must move on to the phone login.
        host.next(manage, NewLoginActivity.class);
    }

    @Test
    public void withoutATradingLoginTheAccountOpensLogin() {
        AccountManageActivity manage = open("");
        assertEquals("未登录", shown(manage, R.id.tv_account_manage_trade));
        manage.findViewById(R.id.tv_account_manage_trade).performClick();
        Intent next = shadowOf(manage).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
