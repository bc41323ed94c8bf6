/*
 * Binds ConditionOrderActivity's toolbar, list, three action buttons and an account text view from
 * its layout by resource id, and clears them in unbind(). Each lookup throws if the id is missing
 * or the view has another type. unbind() works only once.
 */
package com.obbero.tiaojiandan.module.condition.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbero.tiaojiandan.R;

public class ConditionOrderActivity_ViewBinding implements Unbinder {
  private ConditionOrderActivity target;

  public ConditionOrderActivity_ViewBinding(ConditionOrderActivity target) {
    // Uses the decor view as root, so setContentView must have run before this constructor.
    this(target, target.getWindow().getDecorView());
  }

  public ConditionOrderActivity_ViewBinding(ConditionOrderActivity target, View source) {
    this.target = target;

    target.conditionOrderToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_condition_order, "field 'conditionOrderToolbar'", Toolbar.class);
    // This binding sets no adapter or layout manager on the RecyclerView.
    target.conditionOrderRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_condition_order, "field 'conditionOrderRecyclerView'", RecyclerView.class);
    target.stopButton = Utils.findRequiredViewAsType(source, R.id.btn_stop, "field 'stopButton'", Button.class);
    target.changeButton = Utils.findRequiredViewAsType(source, R.id.btn_change, "field 'changeButton'", Button.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'deleteButton'", Button.class);
    target.conditionToAccountTextView = Utils.findRequiredViewAsType(source, R.id.tv_condition_to_account, "field 'conditionToAccountTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ConditionOrderActivity target = this.target;
    // A cleared target means unbind() already ran; the throw guards against releasing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so code running after unbind must not touch
    // them.
    target.conditionOrderToolbar = null;
    target.conditionOrderRecyclerView = null;
    target.stopButton = null;
    target.changeButton = null;
    target.deleteButton = null;
    target.conditionToAccountTextView = null;
  }
}
