/*
 * Connects VersionActivity's four @BindView fields to views found by id under a root view. For the
 * one-argument constructor that root is the window's decor view. unbind clears the fields and may
 * be called only once.
 */
package com.obbero.tiaojiandan.module.manager.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbero.tiaojiandan.R;

public class VersionActivity_ViewBinding implements Unbinder {
  private VersionActivity target;

  @UiThread
  public VersionActivity_ViewBinding(VersionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VersionActivity_ViewBinding(VersionActivity target, View source) {
    this.target = target;

    // Each lookup fails when the id is missing or the view has another type, and the error names
    // the field.
    target.versionManageToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_version_manage, "field 'versionManageToolbar'", Toolbar.class);
    target.versionTimeTextView = Utils.findRequiredViewAsType(source, R.id.tv_version_time, "field 'versionTimeTextView'", TextView.class);
    target.versionExplainTextView = Utils.findRequiredViewAsType(source, R.id.tv_version_explain, "field 'versionExplainTextView'", TextView.class);
    target.checkVersionTextView = Utils.findRequiredViewAsType(source, R.id.tv_check_version, "field 'checkVersionTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VersionActivity target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view references so that none are left after unbind.
    target.versionManageToolbar = null;
    target.versionTimeTextView = null;
    target.versionExplainTextView = null;
    target.checkVersionTextView = null;
  }
}
