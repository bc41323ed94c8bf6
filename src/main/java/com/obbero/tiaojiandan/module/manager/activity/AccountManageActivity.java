/*
 * Account screen that shows the stored phone, trading account id and broker name from preferences,
 * and offers sign-out and password reset. setUpData loads phone and accountId, and setUpView reads
 * both, so setUpData must run first or accountId.equals fails on null. Signing out blanks the
 * stored phone and account id, opens NewLoginActivity and closes this screen.
 */
package com.obbero.tiaojiandan.module.manager.activity;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.base.BaseActivity;
import com.obbero.tiaojiandan.module.users.activity.LoginActivity;
import com.obbero.tiaojiandan.module.users.activity.NewLoginActivity;
import com.obbero.tiaojiandan.utils.PreferenceUtils;
import com.obbero.tiaojiandan.utils.ToolbarUtil;

/**
 * 账户管理界面
 */
public class AccountManageActivity extends BaseActivity {

    @BindView(R.id.toolbar_account_manage)
    Toolbar accountManageToolbar;
    @BindView(R.id.tv_account_manage_phone)
    TextView phoneAccountManageTextView;
    @BindView(R.id.tv_account_manage_trade)
    TextView tradeAccountManageTextView;
    @BindView(R.id.tv_account_manage_company)
    TextView accountManageCompanyTextView;
    @BindView(R.id.tv_sign_out)
    TextView signOutTextView;
    @BindView(R.id.tv_reset_password)
    TextView resetPassword;

    String phone;
    String accountId;


    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_account_manage;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void setUpView() {
        ToolbarUtil.setToolbar(accountManageToolbar, this);
        accountManageToolbar.setNavigationOnClickListener(v -> finish());

        // Empty strings, not removal, mark the user as signed out; the check below treats an empty
        // account_id as no trading login.
        signOutTextView.setOnClickListener(v -> {
            //清空用户数据
            PreferenceUtils.setPrefString(this, "phone", "");
            PreferenceUtils.setPrefString(this, "account_id", "");
            startActivity(new Intent(this, NewLoginActivity.class));
            finish();
        });
        resetPassword.setOnClickListener(v -> startActivity(new Intent(this, ResetPasswordActivity.class)));
        phoneAccountManageTextView.setText(phone);

        // An empty account id shows 未登录 in btn_blue; otherwise the id is shown in white.
        if (!accountId.equals("")) {
            tradeAccountManageTextView.setText(accountId);
            tradeAccountManageTextView.setTextColor(ContextCompat.getColor(this, R.color.white));
        }else {
            tradeAccountManageTextView.setText("未登录");
            tradeAccountManageTextView.setTextColor(ContextCompat.getColor(this, R.color.btn_blue));
        }
        // Shows an empty label when no broker name is stored.
        String brokerName=PreferenceUtils.getPrefString(this,"brokerName","");
        accountManageCompanyTextView.setText(brokerName);

        // Opens LoginActivity only when no account id was loaded; a tap while an id is set does
        // nothing. The field is read at tap time, but only setUpData assigns it.
        tradeAccountManageTextView.setOnClickListener(v -> {
            if (accountId.equals("")) {
                startActivity(new Intent(this, LoginActivity.class));
            }
        });


    }

    @Override
    protected void setUpData() {
        phone = PreferenceUtils.getPrefString(this, "phone", "");
        accountId = PreferenceUtils.getPrefString(this, "account_id", "");
    }

    @Override
    protected void bindService() {

    }
}
