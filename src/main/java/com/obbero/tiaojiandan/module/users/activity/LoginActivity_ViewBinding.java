/*
 * Looks up the login screen's views by id and writes them into the LoginActivity fields, then
 * clears those fields on unbind. Lookups are required, so a missing id or wrong view class fails
 * at construction, and unbind may run only once.
 */
package com.obbero.tiaojiandan.module.users.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbero.tiaojiandan.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private LoginActivity target;

    public LoginActivity_ViewBinding(LoginActivity target) {
        // Searches the whole window from its decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        // Each lookup checks both that the view exists and that it has the given class; the quoted
        // text only names the field in the error.
        target.loginToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_login, "field 'loginToolbar'", Toolbar.class);
        target.accountEditText = Utils.findRequiredViewAsType(source, R.id.edit_account, "field 'accountEditText'", EditText.class);
        target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'passwordEditText'", EditText.class);
        target.loginTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_login_title, "field 'loginTitleTextView'", TextView.class);
        target.loginButton = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'loginButton'", Button.class);
        target.copyWechatTextView = Utils.findRequiredViewAsType(source, R.id.tv_copy_wechat, "field 'copyWechatTextView'", TextView.class);
        target.establishAccountTextView = Utils.findRequiredViewAsType(source, R.id.tv_establish_account, "field 'establishAccountTextView'", TextView.class);
        target.toSimnowTextView = Utils.findRequiredViewAsType(source, R.id.tv_to_simnow, "field 'toSimnowTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A repeated unbind throws here instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the view references lets them be collected with the window.
        target.loginToolbar = null;
        target.accountEditText = null;
        target.passwordEditText = null;
        target.loginTitleTextView = null;
        target.loginButton = null;
        target.copyWechatTextView = null;
        target.establishAccountTextView = null;
        target.toSimnowTextView = null;
    }
}
