/*
 * Connects NewLoginActivity's view fields to the views in its layout and releases them again. One
 * constructor searches the activity's decor view, the other any given root view. unbind clears
 * every field and can run only once.
 */
package com.obbero.tiaojiandan.module.users.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbero.tiaojiandan.R;

public class NewLoginActivity_ViewBinding implements Unbinder {
    private NewLoginActivity target;

    public NewLoginActivity_ViewBinding(NewLoginActivity target) {
        // Uses the window's decor view as the search root, so the layout must already be set or
        // the lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public NewLoginActivity_ViewBinding(NewLoginActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or has another type, naming the field in the
        // message; line is kept as a plain View.
        target.loginTextView = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'loginTextView'", TextView.class);
        target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'phoneEditText'", EditText.class);
        target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.edit_login_password, "field 'passwordEditText'", EditText.class);
        target.messageLinearLayout = Utils.findRequiredViewAsType(source, R.id.layout_message, "field 'messageLinearLayout'", LinearLayout.class);
        target.messageEditText = Utils.findRequiredViewAsType(source, R.id.edit_message, "field 'messageEditText'", EditText.class);
        target.line = Utils.findRequiredView(source, R.id.line_login, "field 'line'");
        target.getMessageButton = Utils.findRequiredViewAsType(source, R.id.btn_get_message, "field 'getMessageButton'", Button.class);
        target.loginRegisterButton = Utils.findRequiredViewAsType(source, R.id.btn_login_register, "field 'loginRegisterButton'", Button.class);
    }

    @Override
    public void unbind() {
        NewLoginActivity target = this.target;
        // A second unbind call throws because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loginTextView = null;
        target.phoneEditText = null;
        target.passwordEditText = null;
        target.messageLinearLayout = null;
        target.messageEditText = null;
        target.line = null;
        target.getMessageButton = null;
        target.loginRegisterButton = null;
    }
}
