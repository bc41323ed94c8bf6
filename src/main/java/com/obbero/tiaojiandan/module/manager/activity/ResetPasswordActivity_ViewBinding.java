/*
 * Connects ResetPasswordActivity's toolbar, phone text, code row, divider, three input fields and
 * two buttons to the views with the matching ids, and clears all of them on unbind.
 * findRequiredViewAsType requires each id to exist under the root with the stated type, so a
 * layout missing one of them fails when binding. The field names in the strings appear only in the
 * message for a failed lookup.
 */
package com.obbero.tiaojiandan.module.manager.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbero.tiaojiandan.R;

/**
 * Holds the activity only until unbind, which drops the reference.
 */
public class ResetPasswordActivity_ViewBinding implements Unbinder {
  private ResetPasswordActivity target;

  @UiThread
  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
    // Starting from the decor view lets the search reach every view in the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target, View source) {
    this.target = target;

    target.resetPasswordToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_reset_password, "field 'resetPasswordToolbar'", Toolbar.class);
    target.resetPasswordPhoneTextView = Utils.findRequiredViewAsType(source, R.id.tv_reset_password_phone, "field 'resetPasswordPhoneTextView'", TextView.class);
    target.resetPasswordMessageLinearLayout = Utils.findRequiredViewAsType(source, R.id.layout_reset_password_message, "field 'resetPasswordMessageLinearLayout'", LinearLayout.class);
    // line is declared as a plain View, so it is looked up without a type check.
    target.line = Utils.findRequiredView(source, R.id.line_reset_password_message, "field 'line'");
    target.resetMessageEditText = Utils.findRequiredViewAsType(source, R.id.edit_reset_message, "field 'resetMessageEditText'", EditText.class);
    target.resetPasswordEditText = Utils.findRequiredViewAsType(source, R.id.edit_reset_password, "field 'resetPasswordEditText'", EditText.class);
    target.resetPasswordConfirmEditText = Utils.findRequiredViewAsType(source, R.id.edit_reset_password_confirm, "field 'resetPasswordConfirmEditText'", EditText.class);
    // Both buttons are bound here; setUpView attaches their click listeners only after binding.
    target.getMessageButton = Utils.findRequiredViewAsType(source, R.id.btn_reset_password_get_message, "field 'getMessageButton'", Button.class);
    target.resetPasswordButton = Utils.findRequiredViewAsType(source, R.id.btn_reset_password, "field 'resetPasswordButton'", Button.class);
  }

  @Override
  public void unbind() {
    ResetPasswordActivity target = this.target;
    // A binding can be cleared only once; a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is set back to null, so code that runs after unbind and touches a view
    // gets a NullPointerException rather than a detached view.
    target.resetPasswordToolbar = null;
    target.resetPasswordPhoneTextView = null;
    target.resetPasswordMessageLinearLayout = null;
    target.line = null;
    target.resetMessageEditText = null;
    target.resetPasswordEditText = null;
    target.resetPasswordConfirmEditText = null;
    target.getMessageButton = null;
    target.resetPasswordButton = null;
  }
}
