/*
 * Resets the saved user's password through a text-message code. The phone number comes from
 * preferences in setUpData; setUpView shows whatever phone holds when it runs and wires the
 * buttons. The get-code button sends a code request, and on code 0 it adopts the phone returned by
 * the server and starts a 60-second countdown that keeps the button disabled. The reset button
 * checks the inputs locally, copies password and code into fields, and posts phone, password and
 * code; the screen closes on code 0.
 */
package com.obbero.tiaojiandan.module.manager.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.google.gson.Gson;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.base.BaseActivity;
import com.obbero.tiaojiandan.module.users.bean.MessageBean;
import com.obbero.tiaojiandan.net.http.base.BaseBean;
import com.obbero.tiaojiandan.net.http.base.BaseObserver;
import com.obbero.tiaojiandan.net.http.retrofit.RetrofitFactory;
import com.obbero.tiaojiandan.utils.PreferenceUtils;
import com.obbero.tiaojiandan.utils.ToolbarUtil;
import com.obbero.tiaojiandan.utils.TouchUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ResetPasswordActivity extends BaseActivity {

    @BindView(R.id.toolbar_reset_password)
    Toolbar resetPasswordToolbar;
    @BindView(R.id.tv_reset_password_phone)
    TextView resetPasswordPhoneTextView;
    @BindView(R.id.layout_reset_password_message)
    LinearLayout resetPasswordMessageLinearLayout;
    @BindView(R.id.line_reset_password_message)
    View line;
    @BindView(R.id.edit_reset_message)
    EditText resetMessageEditText;
    @BindView(R.id.edit_reset_password)
    EditText resetPasswordEditText;
    @BindView(R.id.edit_reset_password_confirm)
    EditText resetPasswordConfirmEditText;
    @BindView(R.id.btn_reset_password_get_message)
    Button getMessageButton;
    @BindView(R.id.btn_reset_password)
    Button resetPasswordButton;

    /**
     * Read from preferences, then replaced by the phone in a successful code reply; both requests
     * send this value.
     */
    String phone;
    /**
     * Filled only right before httpResetPassword, which reads it together with ecode.
     */
    String pwd;
    String ecode;
    /**
     * Null until the first successful code request; onDestroy cancels it so no tick touches the
     * button after the screen is gone.
     */
    CountDownTimer countDownTimer;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void setUpView() {
        ToolbarUtil.setToolbar(resetPasswordToolbar, this);
        resetPasswordToolbar.setNavigationOnClickListener(view -> finish());
        resetPasswordPhoneTextView.setText(phone);

        TouchUtil.editTextTouchEvent(resetMessageEditText, "输入验证码");
        TouchUtil.editTextTouchEvent(resetPasswordEditText, "6~16位字母或数字新密码");
        TouchUtil.editTextTouchEvent(resetPasswordConfirmEditText, "请确认登录密码");

        // The code field's border and divider turn blue while it has focus and grey otherwise.
        resetMessageEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                resetPasswordMessageLinearLayout.setBackground(ContextCompat.getDrawable(ResetPasswordActivity.this, R.drawable.border_blue_round));
                line.setBackgroundColor(ContextCompat.getColor(ResetPasswordActivity.this, R.color.btn_blue));
            } else {
                resetPasswordMessageLinearLayout.setBackground(ContextCompat.getDrawable(ResetPasswordActivity.this, R.drawable.border_grey_round));
                line.setBackgroundColor(ContextCompat.getColor(ResetPasswordActivity.this, R.color.text_light_grey));
            }
        });

        // Every tap sends a request; the button is disabled only after a successful reply starts
        // the countdown.
        getMessageButton.setOnClickListener(view -> httpGetEcode());

        // The checks run in order, and the first one that fails shows its toast: code present,
        // both passwords present, passwords equal, length 6 to 16. With code 1234 and "abc12"
        // entered twice, the first three pass, but a length of 5 is under 6, so the length toast
        // appears.
        resetPasswordButton.setOnClickListener(view -> {
            // This local pwd hides the field of the same name, which is why the field is written
            // through this.pwd below.
            String pwd = resetPasswordEditText.getText().toString();
            String pwdConfirm = resetPasswordConfirmEditText.getText().toString();
            if (!resetMessageEditText.getText().toString().equals("")) {
                if (!pwd.equals("") && !pwdConfirm.equals("")) {
                    if (pwd.equals(pwdConfirm)) {
                        // The length counts characters, and both limits are inclusive.
                        if (pwd.length() >= 6 && pwd.length() <= 16) {
                            this.pwd = resetPasswordEditText.getText().toString();
                            // 验证码随请求发出，由服务器校验
                            ecode = resetMessageEditText.getText().toString();
                            httpResetPassword();
                        } else {
                            Toast.makeText(this, "请输入6~16位的密码", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "密码不可为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void setUpData() {
        // Falls back to an empty string when no phone has been stored.
        phone = PreferenceUtils.getPrefString(this, "phone", "");
    }

    @Override
    protected void bindService() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void countDownTime() {
        // Runs 60000 ms in steps of 1000 ms. Each tick shows the whole seconds left, so 42500 ms
        // remaining is shown as 42s.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getMessageButton.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Only the end of the countdown enables the button again.
                getMessageButton.setEnabled(true);
                getMessageButton.setText("获取验证码");
                cancel();
            }
        };
        countDownTimer.start();
        // The button is disabled right after the timer starts, so no second code request can be
        // sent until onFinish.
        getMessageButton.setEnabled(false);
    }

    private void httpGetEcode() {
        Map<String, String> map = new HashMap<>();
        // The code request sends the number under the key phones, with device APP; the reset
        // request uses the key phone.
        map.put("phones", phone);
        map.put("device", "APP");
        String json = new Gson().toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        RetrofitFactory.getInstance()
                .API()
                .getEcode(body)
                .compose(this.<BaseBean<MessageBean>>setThread())
                .subscribe(new BaseObserver<MessageBean>() {


                    @Override
                    protected void onSuccess(BaseBean<MessageBean> baseBean) throws Exception {
                        // The server's message is shown whatever the code is.
                        Toast.makeText(ResetPasswordActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                        if (baseBean.getCode() == 0) {
                            // Later reset requests use the phone from this reply, not the one read
                            // from preferences.
                            phone = baseBean.getResult().getPhone();
                            countDownTime();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {

                    }
                });
    }

    /**
     * Sends the phone, the new password and the code; both fields must have been filled by the
     * reset button's checks.
     */
    private void httpResetPassword() {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", pwd);
        map.put("ecode", ecode);
        String json = new Gson().toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        RetrofitFactory.getInstance()
                .API()
                .resetPassword(body)
                .compose(setThread())
                .subscribe(new BaseObserver() {
                    @Override
                    protected void onSuccess(BaseBean baseBean) throws Exception {
                        // The server's message is always shown, but the screen closes only on code
                        // 0.
                        Toast.makeText(ResetPasswordActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                        if (baseBean.getCode() == 0) {
                            finish();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {

                    }
                });
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }
}
