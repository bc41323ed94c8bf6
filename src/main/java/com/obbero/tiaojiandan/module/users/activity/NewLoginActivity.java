/*
 * Runs the phone login screen, which offers password login or verification-code login, registers
 * new numbers and checks for a newer app build. A code request stores the server's answer about
 * whether the number is registered. The login/register button then either calls httpGetLogin
 * directly (password mode, or an already registered number) or opens the password dialog. That
 * dialog leads to httpGetRegister and then httpGetLogin with the credentials the server returns.
 * All requests share phone, pwd and ecode through fields, so whatever was set just before a call
 * is what gets sent.
 */
package com.obbero.tiaojiandan.module.users.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.google.gson.Gson;
import com.obbero.tiaojiandan.MainApplication;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.base.BaseActivity;
import com.obbero.tiaojiandan.module.home.activity.HomeActivity;
import com.obbero.tiaojiandan.module.home.bean.GetApkBean;
import com.obbero.tiaojiandan.module.users.bean.MessageBean;
import com.obbero.tiaojiandan.module.users.bean.NewLoginBean;
import com.obbero.tiaojiandan.module.users.bean.RegisterBean;
import com.obbero.tiaojiandan.net.http.base.BaseBean;
import com.obbero.tiaojiandan.net.http.base.BaseObserver;
import com.obbero.tiaojiandan.net.http.retrofit.RetrofitFactory;
import com.obbero.tiaojiandan.utils.DownloadUtils;
import com.obbero.tiaojiandan.utils.PreferenceUtils;
import com.obbero.tiaojiandan.utils.TouchUtil;
import com.obbero.tiaojiandan.view.dialog.NewVersionDialog;
import com.obbero.tiaojiandan.view.dialog.PasswordDialog;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class NewLoginActivity extends BaseActivity {

    @BindView(R.id.tv_login)
    TextView loginTextView;
    @BindView(R.id.edit_phone)
    EditText phoneEditText;
    @BindView(R.id.edit_login_password)
    EditText passwordEditText;
    @BindView(R.id.layout_message)
    LinearLayout messageLinearLayout;
    @BindView(R.id.edit_message)
    EditText messageEditText;
    @BindView(R.id.line_login)
    View line;
    @BindView(R.id.btn_get_message)
    Button getMessageButton;
    @BindView(R.id.btn_login_register)
    Button loginRegisterButton;
    //登录方式  true  密码 false 验证码
    private boolean isPasswordLogin = false;
    //是否注册
    private boolean isRegister = false;
    //手机号
    private String phone;
    //密码
    private String pwd;
    //验证码
    private String ecode;
    //下载地址
    private String downloadUrl;
    //防误点
    private long firstTime = 0;
    //验证码倒计时
    private CountDownTimer countDownTimer;

    @Override
    protected void setUpView() {
        TouchUtil.editTextTouchEvent(phoneEditText, "输入手机号");
        TouchUtil.editTextTouchEvent(passwordEditText, "输入密码");
        TouchUtil.editTextTouchEvent(messageEditText, "输入验证码");

        // Turns the code input's rounded container and its divider line blue while the input has
        // focus, and turns both grey again when focus leaves.
        messageEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                messageLinearLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.border_blue_round));
                line.setBackgroundColor(ContextCompat.getColor(this, R.color.btn_blue));
            } else {
                messageLinearLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.border_grey_round));
                line.setBackgroundColor(ContextCompat.getColor(this, R.color.text_light_grey));
            }
        });
        //登录方式切换
        loginTextView.setOnClickListener(view -> {
            // Each tap flips the mode, starting from code login since the flag begins false; the
            // link text always names the other mode, and only the matching input (password field
            // or code row) stays visible.
            isPasswordLogin = !isPasswordLogin;
            if (isPasswordLogin) { //密码登录
                loginTextView.setText("验证码登录");
                passwordEditText.setVisibility(View.VISIBLE);
                messageLinearLayout.setVisibility(View.GONE);
                loginRegisterButton.setText("登录");
            } else { //验证码登录
                loginTextView.setText("密码登录");
                passwordEditText.setVisibility(View.GONE);
                messageLinearLayout.setVisibility(View.VISIBLE);
                loginRegisterButton.setText("登录/注册");
            }
        });
        //获取验证码
        getMessageButton.setOnClickListener(view -> {
            // Only emptiness is checked here; the number is sent as typed and any format check is
            // left to the server.
            if (!phoneEditText.getText().toString().equals("")) {
                httpGetEcode();
            } else {
                Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            }
        });
        //登录注册
        loginRegisterButton.setOnClickListener(view -> {
            // The typed phone and password are copied into the shared fields before the request,
            // because httpGetLogin reads only those fields.
            if (isPasswordLogin) { //密码登录
                if (!phoneEditText.getText().toString().equals("") && !passwordEditText.getText().toString().equals("")) {
                    phone = phoneEditText.getText().toString();
                    pwd = passwordEditText.getText().toString();
                    httpGetLogin();
                } else { //账号或密码为空
                    Toast.makeText(this, "账户或密码为空", Toast.LENGTH_SHORT).show();
                }
            } else { //验证码登录
                // This branch never reads the phone input; phone keeps the value set by the last
                // accepted code reply or an earlier password attempt, and is null if neither
                // happened.
                if (!messageEditText.getText().toString().equals("")) {
                    ecode = messageEditText.getText().toString(); //验证码由服务器校验
                    // isRegister becomes true only after an accepted code reply marks the number
                    // as registered; without such a reply it stays false and the password dialog
                    // opens instead.
                    if (isRegister) { //已注册
                        pwd = null; //凭验证码登录，不带密码
                        httpGetLogin();
                    } else { //未注册
                        // Registration needs a password, so an unregistered number first chooses
                        // one in the dialog, and the code typed here travels with the register
                        // request.
                        showPasswordDialog();
                    }
                } else { //验证码为空
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void setUpData() {
        // Runs the version check as part of data setup; it shows a dialog only when a newer build
        // exists.
        httpGetApkVersion();
    }

    /**
     * 获取是否有最新版本
     */
    private void httpGetApkVersion() {
        // onFailure is empty, so a failed request shows nothing and the screen stays usable
        // without an update prompt.
        RetrofitFactory.getInstance().API().getLastApkVersion()
                .compose(setThread())
                .subscribe(new BaseObserver<GetApkBean>() {

                    @Override
                    protected void onSuccess(BaseBean<GetApkBean> bean) throws Exception {
                        int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                        // An update is offered only when the installed versionCode is below the
                        // server's code, e.g. installed 5 against 8 opens a dialog while 8 or
                        // higher shows nothing.
                        if (versionCode < bean.getResult().getCode()) {//有最新版本
                            //下载地址
                            downloadUrl = bean.getResult().getUrl();
                            //是否强制更新    //是否旧版本小于强制更新时的版本
                            if (bean.getResult().getIsforce() == 0 && versionCode >= bean.getResult().getForcecode()) {
                                //新版本对话框  是否强制更新
                                showNewVersionDialog(false,
                                        bean.getResult().getName(),
                                        bean.getResult().getTime(),
                                        bean.getResult().getExplaintcontext());
                            } else { //强制更新或旧版本小于强制更新时的版本
                                // This branch is reached when isforce is not 0 or the installed
                                // build is below forcecode; e.g. installed 5 with forcecode 6 is
                                // forced even when isforce is 0, while installed 7 gets the
                                // optional dialog.
                                showNewVersionDialog(true,
                                        bean.getResult().getName(),
                                        bean.getResult().getTime(),
                                        bean.getResult().getExplaintcontext());
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                    }
                });
    }

    /**
     * 设置获取验证码按钮倒计时60s
     */
    private void countDownTime() {
        // Counts down 60 s in 1 s steps; integer division shows whole seconds left, so 59,999 ms
        // remaining reads "59s".
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getMessageButton.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Re-enables the button and restores its label so another code can be requested.
                getMessageButton.setEnabled(true);
                getMessageButton.setText("获取验证码");
                cancel();
            }
        }.start();
        // Disabling right after start stops further taps from sending more requests until
        // onFinish; the timer is kept in a field so onDestroy can cancel it.
        getMessageButton.setEnabled(false);
    }

    /**
     * 获取验证码
     */
    private void httpGetEcode() {
        String phoneNumber = phoneEditText.getText().toString();
        HashMap<String, String> map = new HashMap<>();
        // The number goes under the key "phones" here, while the register and login bodies use
        // "phone".
        map.put("phones", phoneNumber);
        map.put("device", "APP");
        // Every request posts its map as a JSON object with a UTF-8 JSON content type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(map));
        RetrofitFactory.getInstance().API().getEcode(body)
                .compose(setThread())
                .subscribe(new BaseObserver<MessageBean>() {
                    @Override
                    protected void onSuccess(BaseBean<MessageBean> bean) throws Exception {
                        // The server message is shown for every reply, but only code 0 changes any
                        // state.
                        Toast.makeText(NewLoginActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                        if (bean.getCode() == 0) {
                            // The phone echoed by the server becomes the number used by later
                            // register and login calls, and the 60 s countdown starts only after
                            // this accepted reply.
                            phone = bean.getResult().getPhone();
                            countDownTime();
                            // registed equal to 1 marks an existing account; any other value is
                            // treated as not registered.
                            if (bean.getResult().getRegisted() == 1) { //已注册
                                isRegister = true;
                            } else {  //未注册
                                isRegister = false;
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {

                    }
                });
    }

    /**
     * 注册
     */
    private void httpGetRegister() {
        // Reached only from the password dialog, so pwd holds the new password, ecode the typed
        // code and phone the number from the code reply.
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("kind", "FUTURES");
        map.put("device", "APP");
        map.put("password", pwd);
        map.put("ecode", ecode);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(map));
        RetrofitFactory.getInstance().API().getRegister(body)
                .compose(setThread())
                .subscribe(new BaseObserver<RegisterBean>() {
                    @Override
                    protected void onSuccess(BaseBean<RegisterBean> bean) throws Exception {
                        Toast.makeText(NewLoginActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                        if (bean.getCode() == 0) {
                            //手机号和密码重写
                            phone = bean.getResult().getPhone();
                            // The server's returned credentials overwrite the fields so the login
                            // call right after sends them.
                            pwd = bean.getResult().getPassword();
                            httpGetLogin();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {

                    }
                });
    }

    /**
     * 登录
     */
    private void httpGetLogin() {
        // Sends all shared fields at once: password mode fills phone and pwd, code login sets pwd
        // to null and relies on ecode, and the register path fills phone and pwd from the register
        // reply.
        HashMap<String, String> map = new HashMap<>();
        map.put("device", "APP");
        map.put("kind", "FUTURES");
        map.put("password", pwd);
        map.put("ecode", ecode);
        map.put("phone", phone);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(map));
        RetrofitFactory.getInstance().API().getLogin(body)
                .compose(setThread())
                .subscribe(new BaseObserver<NewLoginBean>() {
                    @Override
                    protected void onSuccess(BaseBean<NewLoginBean> bean) throws Exception {
                        Toast.makeText(NewLoginActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                        // Only code 0 counts as logged in; any other code leaves the user on this
                        // screen after the message toast.
                        if (bean.getCode() == 0) {
                            //缓存需要的数据
                            PreferenceUtils.setPrefString(NewLoginActivity.this, "phone", phone);//手机号
                            // The account values come from the reply's tradeinfo object, saved
                            // under fixed preference keys alongside the phone.
                            PreferenceUtils.setPrefString(NewLoginActivity.this, "tradeId", bean.getResult().getTradeinfo().getTradeId());//账户
                            PreferenceUtils.setPrefString(NewLoginActivity.this, "broker_id", bean.getResult().getTradeinfo().getBrokerId());//期货公司
                            PreferenceUtils.setPrefString(NewLoginActivity.this, "brokerName", bean.getResult().getTradeinfo().getBrokerName());//期货公司名称

                            startActivity(new Intent(NewLoginActivity.this, HomeActivity.class));
                            // finish() removes the login screen, so going back from the home
                            // screen does not return here.
                            finish();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {

                    }
                });
    }

    /**
     * 注册设置密码对话框
     */
    private void showPasswordDialog() {
        final PasswordDialog dialog = new PasswordDialog(this);
        EditText newPasswordEditText = dialog.findViewById(R.id.edit_dialog_password);
        EditText confirmPasswordEditText = dialog.findViewById(R.id.edit_dialog_password_confirm);
        TextView completeTextView = dialog.findViewById(R.id.tv_password_dialog_complete);
        dialog.show();
        TouchUtil.editTextTouchEvent(newPasswordEditText, "6~16位字母或数字新密码");
        TouchUtil.editTextTouchEvent(confirmPasswordEditText, "请输入登录密码");
        //弹出框宽度80%
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Sizes the dialog to 80% of the screen width in pixels, truncated, e.g. 1080 px gives 864
        // px.
        lp.width = (int) (size.x * 0.8);
        dialog.getWindow().setAttributes(lp);
        //响应事件
        completeTextView.setOnClickListener(view -> {
            String newPassword = newPasswordEditText.getText().toString();
            String confirmPassword = confirmPasswordEditText.getText().toString();
            // Checks run in the order empty, mismatch, length, and only the first failure is
            // reported; the length rule is 6 to 16 characters inclusive, applied after the two
            // entries are known to match.
            if (!newPassword.equals("") && !confirmPassword.equals("")) {
                if (newPassword.equals(confirmPassword)) {
                    if (newPassword.length() >= 6 && newPassword.length() <= 16) {
                        Toast.makeText(NewLoginActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        // pwd is set before registering because httpGetRegister reads the password
                        // from that field, not from the dialog.
                        pwd = newPassword;
                        httpGetRegister();
                    } else {
                        Toast.makeText(NewLoginActivity.this, "请输入6~16位的密码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(NewLoginActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(NewLoginActivity.this, "密码不可为空", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * 新版本对话框
     */
    private void showNewVersionDialog(boolean isForce, String version, String time, String content) {
        NewVersionDialog dialog = new NewVersionDialog(this);
        TextView timeTextView = dialog.findViewById(R.id.tv_new_version_dialog_time);
        TextView contentTextView = dialog.findViewById(R.id.tv_new_version_dialog_content);
        TextView waitTextView = dialog.findViewById(R.id.tv_agreement_dialog_wait);
        TextView updateTextView = dialog.findViewById(R.id.tv_agreement_dialog_update);
        dialog.show();
        timeTextView.setText("版本：" + version + "\n时间：" + time);
        contentTextView.setText("更新说明：\n" + content);
        //是否强制更新   false可以选择以后再说  true不可以选择以后再说
        if (isForce) {
            // A forced update hides the later button, leaving update as the only choice shown.
            waitTextView.setVisibility(View.GONE);
        }
        //弹出框宽度66%
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Uses 66% of the screen width, truncated, e.g. 1080 px gives 712 px.
        lp.width = (int) (size.x * 0.66);
        dialog.getWindow().setAttributes(lp);

        waitTextView.setOnClickListener(v -> dialog.dismiss());
        updateTextView.setOnClickListener(v -> {
            DownloadUtils downloadUtils = new DownloadUtils(this);
            // Downloads from the URL saved by the version check into a file named tiaojiandan.apk
            // and closes the dialog right away without waiting for the download.
            downloadUtils.downloadAPK(downloadUrl, "tiaojiandan.apk");
            dialog.dismiss();
        });
    }

    /**
     * 防误点退出
     */
    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit through MainApplication, and because firstTime starts at
        // 0 the first press only shows the hint; presses at 10,000 and 11,500 ms exit, while
        // 10,000 and 12,500 ms just restart the window.
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            firstTime = secondTime;
        } else {
            MainApplication.getInstance().exit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer stays null until a code request succeeds; cancelling it stops ticks from
        // updating the button after the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void bindService() {

    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_new_login;
    }
}
