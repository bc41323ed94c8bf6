/*
 * Tests NewLoginActivity, the phone login screen. getCode asks for a code, waits for the send
 * button's countdown and reads the code the test server recorded for that phone, so the code tests
 * type exactly what the server expects. assertHomeOpensFor is the common end of every successful
 * path: the screen finishes, Home starts, and the phone, trading account, broker id and broker
 * name are saved in preferences. The tests cover code login for a registered phone, refusals,
 * registration through a password dialog for a new phone, password login and exit on a second back
 * press.
 */
package com.obbero.tiaojiandan.module.users.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.obbero.tiaojiandan.AppTestRunner;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.Screen;
import com.obbero.tiaojiandan.SocketHost;
import com.obbero.tiaojiandan.module.home.activity.HomeActivity;
import com.obbero.tiaojiandan.module.manager.activity.AccountManageActivity;
import com.obbero.tiaojiandan.utils.PreferenceUtils;
import com.obbero.tiaojiandan.view.dialog.PasswordDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.obbero.tiaojiandan.AppTestRunner.SERVERS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone login by code or password, registration of a new phone, exit by a double back press. */
@RunWith(AppTestRunner.class)
public class NewLoginActivityTest {

    @Rule
    public final SocketHost host = new SocketHost();

    private NewLoginActivity open() {
        // Opens the login screen directly, without first starting Home or the service.
        return host.open(NewLoginActivity.class);
    }

    private static void type(NewLoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private static void tap(NewLoginActivity login, int id) {
        login.findViewById(id).performClick();
    }

    /** Types the phone, asks for a code and returns the code the server sent. */
    private static String getCode(NewLoginActivity login, String phone) {
        type(login, R.id.edit_phone, phone);
        tap(login, R.id.btn_get_message);
        Button button = login.findViewById(R.id.btn_get_message);
        // The countdown disabling the button is the sign the test waits for before it reads the
        // toast and the code.
        Screen.waitFor("the code countdown", () -> !button.isEnabled());
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The code comes from the test server's record for this phone, not from the screen.
        return SERVERS.http.ecode(phone);
    }

    private static void assertHomeOpensFor(NewLoginActivity login, String phone) {
        // Waits for the screen to finish before reading what it started and saved.
        Screen.waitFor("HomeActivity", login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, PreferenceUtils.getPrefString(login, "phone", ""));
        // These values are the ones the test server returns for both phones used here.
        assertEquals("100001", PreferenceUtils.getPrefString(login, "tradeId", ""));
        assertEquals("9999", PreferenceUtils.getPrefString(login, "broker_id", ""));
        assertEquals("SimNow模拟", PreferenceUtils.getPrefString(login, "brokerName", ""));
    }

    @Test
    public void registeredPhoneLogsInWithTheCode() {
        NewLoginActivity login = open();
        String code = getCode(login, "13800138000");
        Button button = login.findViewById(R.id.btn_get_message);
        // During the countdown the button shows the seconds left, a number followed by s, such as
        // 59s.
        assertTrue(button.getText().toString().matches("\\d+s"));

        type(login, R.id.edit_message, code);
        tap(login, R.id.btn_login_register);
        assertHomeOpensFor(login, "13800138000");

        // Advancing 60 seconds lets the countdown run out, so the button is enabled again and
        // shows its original text.
        Screen.idle(60000);
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }

    @Test
    public void missingPhoneEmptyOrWrongCodeAreRefused() {
        NewLoginActivity login = open();
        // No phone has been typed yet, so the request is refused on the screen.
        tap(login, R.id.btn_get_message);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

        String code = getCode(login, "13800138000");
        // The code has arrived, but the message field is still empty.
        tap(login, R.id.btn_login_register);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Picks a code that cannot equal the real one: 000000, or 111111 when the server sent
        // 000000.
        type(login, R.id.edit_message, code.equals("000000") ? "111111" : "000000");
        tap(login, R.id.btn_login_register);
        Screen.toast("验证码错误"); // the server's answer
        // Half a second more shows that the refusal leaves the screen open and starts nothing.
        Screen.idle(500);
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void newPhoneSetsAPasswordRegistersAndLogsIn() {
        NewLoginActivity login = open();
        // 13700000002 has no account yet, so the same code login opens the password dialog instead
        // of Home.
        type(login, R.id.edit_message, getCode(login, "13700000002"));
        tap(login, R.id.btn_login_register);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PasswordDialog && dialog.isShowing());
        EditText one = dialog.findViewById(R.id.edit_dialog_password);
        EditText two = dialog.findViewById(R.id.edit_dialog_password_confirm);
        // The dialog checks for empty input, then for a mismatch, then for length, so each bad
        // pair below is built to pass the checks before the one it targets.
        dialog.findViewById(R.id.tv_password_dialog_complete).performClick();
        assertEquals("密码不可为空", ShadowToast.getTextOfLatestToast());
        one.setText("new12345");
        two.setText("new12346");
        dialog.findViewById(R.id.tv_password_dialog_complete).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        // Five characters, one short of the six the message asks for.
        one.setText("a1234");
        two.setText("a1234");
        dialog.findViewById(R.id.tv_password_dialog_complete).performClick();
        assertEquals("请输入6~16位的密码", ShadowToast.getTextOfLatestToast());

        one.setText("new12345");
        two.setText("new12345");
        dialog.findViewById(R.id.tv_password_dialog_complete).performClick();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertHomeOpensFor(login, "13700000002");
        // The registration toast was not the latest one shown, so it is looked up among all toasts
        // shown.
        assertTrue(ShadowToast.showedToast("注册成功"));
    }

    @Test
    public void passwordModeLogsInWithPhoneAndPassword() {
        NewLoginActivity login = open();
        // Switches the screen to password mode, where the main button reads 登录.
        tap(login, R.id.tv_login);
        assertEquals("登录", ((Button) login.findViewById(R.id.btn_login_register)).getText().toString());
        tap(login, R.id.btn_login_register);
        assertEquals("账户或密码为空", ShadowToast.getTextOfLatestToast());

        type(login, R.id.edit_phone, "13800138000");
        type(login, R.id.edit_login_password, "wrong000");
        tap(login, R.id.btn_login_register);
        // The refusal comes back from the server, so the test waits for it instead of reading the
        // latest toast at once.
        Screen.waitFor("the refusal", () -> ShadowToast.showedToast("手机号或密码错误"));
        assertFalse(login.isFinishing());

        // Only the password changes; the phone typed above stays.
        type(login, R.id.edit_login_password, "abc123456");
        tap(login, R.id.btn_login_register);
        assertHomeOpensFor(login, "13800138000");
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        // a screen left behind (sign-out leaves Home under the login screen) closes too
        AccountManageActivity behind = host.open(AccountManageActivity.class);
        NewLoginActivity login = open();
        // The first press only warns; the second follows at once, well within two seconds, and
        // finishes both screens.
        login.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        login.onBackPressed();
        assertTrue(login.isFinishing());
        assertTrue(behind.isFinishing());
    }
}
