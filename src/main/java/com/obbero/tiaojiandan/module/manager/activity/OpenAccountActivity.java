/*
 * Shows a fixed account-opening layout with a toolbar whose back navigation closes the screen. It
 * loads no data, registers no EventBus subscriber and binds no service.
 */
package com.obbero.tiaojiandan.module.manager.activity;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.base.BaseActivity;
import com.obbero.tiaojiandan.utils.ToolbarUtil;

public class OpenAccountActivity extends BaseActivity {

    @BindView(R.id.toolbar_open_account)
    Toolbar openAccountToolbar;
    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_open_account;
    }

    @Override
    protected void setUpView() {
        ToolbarUtil.setToolbar(openAccountToolbar, this);
        // The navigation click is the screen's only handled interaction.
        openAccountToolbar.setNavigationOnClickListener(view -> {
            finish();
        });
    }

    @Override
    protected void setUpData() {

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
    protected void bindService() {

    }
}
