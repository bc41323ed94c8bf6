/*
 * Tests the password-change screen reached from account management, using the codes the test HTTP
 * server stores. open sets the logged-in phone and walks from AccountManageActivity to
 * ResetPasswordActivity. getCode presses the code button and reads the code the server issued.
 * submit fills the three fields and returns the latest toast. passwordLogin tries a password login
 * and reports whether it led to Home. One test registers a user through the Retrofit API, changes
 * the password, and checks that only the new one logs in; the other walks the client-side and
 * server-side refusals in turn.
 */
package com.obbero.tiaojiandan.module.manager.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obbero.tiaojiandan.AppTestRunner;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.Screen;
import com.obbero.tiaojiandan.SocketHost;
import com.obbero.tiaojiandan.module.home.activity.HomeActivity;
import com.obbero.tiaojiandan.module.users.activity.NewLoginActivity;
import com.obbero.tiaojiandan.net.http.retrofit.RetrofitFactory;
import com.obbero.tiaojiandan.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import static com.obbero.tiaojiandan.AppTestRunner.SERVERS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的账号 → 修改登录密码 checks the code and the new password, and the backend then takes the new one. */
@RunWith(AppTestRunner.class)
public class ResetPasswordActivityTest {

    @Rule
    public final SocketHost host = new SocketHost();

    /** 我的账号 → 修改登录密码 for a logged-in phone. */
    private ResetPasswordActivity open(String phone) {
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "phone", phone);
        AccountManageActivity manage = host.open(AccountManageActivity.class);
        manage.findViewById(R.id.tv_reset_password).performClick();
        ResetPasswordActivity reset = host.next(manage, ResetPasswordActivity.class);
        // The phone label must show the number set in the preference above, the account the change
        // applies to.
        assertEquals(phone, ((TextView) reset.findViewById(R.id.tv_reset_password_phone)).getText().toString());
        return reset;
    }

    private static String getCode(ResetPasswordActivity reset, String phone) {
        Button button = reset.findViewById(R.id.btn_reset_password_get_message);
        button.performClick();
        // The button turns disabled when the countdown starts, which the test takes as the sign
        // that the request has been answered.
        Screen.waitFor("the code countdown", () -> !button.isEnabled());
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The code is read from the server, not from the screen, so the test needs no SMS.
        return SERVERS.http.ecode(phone);
    }

    private static String submit(ResetPasswordActivity reset, String code, String pwd, String confirm) {
        ((EditText) reset.findViewById(R.id.edit_reset_message)).setText(code);
        ((EditText) reset.findViewById(R.id.edit_reset_password)).setText(pwd);
        ((EditText) reset.findViewById(R.id.edit_reset_password_confirm)).setText(confirm);
        reset.findViewById(R.id.btn_reset_password).performClick();
        // Refusals made on the client show their toast during the click, so the latest toast is
        // their message. For checks the server answers, the latest toast may still be an older
        // one, which is why callers wait with Screen.toast or isFinishing there.
        return ShadowToast.getTextOfLatestToast();
    }

    private boolean passwordLogin(String phone, String pwd) {
        NewLoginActivity login = host.open(NewLoginActivity.class);
        login.findViewById(R.id.tv_login).performClick();
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_login_password)).setText(pwd);
        // The login's answer is detected by a new toast, so the count is taken before the tap.
        int before = ShadowToast.shownToastCount();
        login.findViewById(R.id.btn_login_register).performClick();
        Screen.waitFor("the login answer", () -> ShadowToast.shownToastCount() > before);
        Intent next = shadowOf(login).getNextStartedActivity();
        // Only a started HomeActivity counts as accepted; a null next activity, or any other one,
        // counts as refused.
        return next != null && next.getComponent().getClassName().equals(HomeActivity.class.getName());
    }

    @Test
    public void aGoodResetChangesThePasswordTheBackendTakes() {
        String phone = "13700000003";
        // The user is created through the API directly: a code is requested for the phone, then
        // used in the register call with the old password, so the test starts from a known
        // password. blockingFirst makes each call finish before the next one.
        RetrofitFactory.getInstance().API().getEcode(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                "{\"phones\":\"" + phone + "\"}")).blockingFirst();
        RetrofitFactory.getInstance().API().getRegister(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                "{\"phone\":\"" + phone + "\",\"password\":\"old12345\",\"ecode\":\"" + SERVERS.http.ecode(phone) + "\"}")).blockingFirst();
        ResetPasswordActivity reset = open(phone);
        String code = getCode(reset, phone);
        submit(reset, code, "new54321", "new54321");
        Screen.waitFor("the reset", reset::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // The old password must now fail and the new one succeed, which shows the backend itself
        // holds the change.
        assertFalse(passwordLogin(phone, "old12345"));
        assertTrue(passwordLogin(phone, "new54321"));
    }

    @Test
    public void codeAndPasswordChecksRefuse() {
        ResetPasswordActivity reset = open("13800138000");
        // An empty code is refused before anything is sent, so its toast is already the latest
        // one.
        assertEquals("请输入验证码", submit(reset, "", "abc123456", "abc123456"));
        String code = getCode(reset, "13800138000");
        // Picks a six-digit code sure to differ from the real one: 000000, unless that is the
        // issued code, then 111111.
        submit(reset, code.equals("000000") ? "111111" : "000000", "abc123456", "abc123456");
        Screen.toast("验证码错误"); // the server's answer
        // The next three refusals come from the client at once: an empty password, a mismatched
        // confirmation, then a five-character password outside 6 to 16.
        assertEquals("密码不可为空", submit(reset, code, "", "abc123456"));
        assertEquals("两次密码输入不一致", submit(reset, code, "abc123456", "abc123457"));
        assertEquals("请输入6~16位的密码", submit(reset, code, "abc12", "abc12"));
        // The idle gives any late answer time to finish the screen, which must not happen after
        // these refusals.
        Screen.idle(500);
        assertFalse(reset.isFinishing());
    }
}
