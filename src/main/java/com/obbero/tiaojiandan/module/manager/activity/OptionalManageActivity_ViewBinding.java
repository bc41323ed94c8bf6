/*
 * Connects OptionalManageActivity's toolbar and RecyclerView fields to the views with the matching
 * ids, and clears them again on unbind. The one-argument constructor searches the window's decor
 * view; the two-argument one searches any given root view.
 */
package com.obbero.tiaojiandan.module.manager.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbero.tiaojiandan.R;

public class OptionalManageActivity_ViewBinding implements Unbinder {
  private OptionalManageActivity target;

  @UiThread
  public OptionalManageActivity_ViewBinding(OptionalManageActivity target) {
    // The decor view is the root of the whole window, so every view in the activity's layout can
    // be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OptionalManageActivity_ViewBinding(OptionalManageActivity target, View source) {
    this.target = target;

    target.optionalManageProductsRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_optional_manage_products, "field 'optionalManageProductsRecyclerView'", RecyclerView.class);
    target.optionalManageToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_optional_manage, "field 'optionalManageToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    OptionalManageActivity target = this.target;
    // A binding can be cleared only once; a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.optionalManageProductsRecyclerView = null;
    target.optionalManageToolbar = null;
  }
}
