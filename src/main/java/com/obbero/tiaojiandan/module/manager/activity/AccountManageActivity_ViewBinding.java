/*
 * Connects AccountManageActivity's view fields to the views with the matching ids, and clears them
 * again on unbind.
 */
package com.obbero.tiaojiandan.module.manager.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbero.tiaojiandan.R;

public class AccountManageActivity_ViewBinding implements Unbinder {
  private AccountManageActivity target;

  /**
   * Uses the window's decor view as the root, so the activity's layout must already be set.
   */
  public AccountManageActivity_ViewBinding(AccountManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup checks that the id exists under source and has the stated type. The quoted string
   * names the field in the error.
   */
  public AccountManageActivity_ViewBinding(AccountManageActivity target, View source) {
    this.target = target;

    target.accountManageToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_account_manage, "field 'accountManageToolbar'", Toolbar.class);
    target.phoneAccountManageTextView = Utils.findRequiredViewAsType(source, R.id.tv_account_manage_phone, "field 'phoneAccountManageTextView'", TextView.class);
    target.tradeAccountManageTextView = Utils.findRequiredViewAsType(source, R.id.tv_account_manage_trade, "field 'tradeAccountManageTextView'", TextView.class);
    target.accountManageCompanyTextView = Utils.findRequiredViewAsType(source, R.id.tv_account_manage_company, "field 'accountManageCompanyTextView'", TextView.class);
    target.signOutTextView = Utils.findRequiredViewAsType(source, R.id.tv_sign_out, "field 'signOutTextView'", TextView.class);
    target.resetPassword = Utils.findRequiredViewAsType(source, R.id.tv_reset_password, "field 'resetPassword'", TextView.class);
  }

  /**
   * Nulls target first, so a second unbind throws IllegalStateException. It then drops every view
   * reference, so the activity no longer holds the views.
   */
  @Override
  public void unbind() {
    AccountManageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountManageToolbar = null;
    target.phoneAccountManageTextView = null;
    target.tradeAccountManageTextView = null;
    target.accountManageCompanyTextView = null;
    target.signOutTextView = null;
    target.resetPassword = null;
  }
}
