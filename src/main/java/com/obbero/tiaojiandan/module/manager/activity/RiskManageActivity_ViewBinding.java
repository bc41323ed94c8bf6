/*
 * Connects RiskManageActivity's @BindView fields to their views. The two-argument constructor
 * finds each required view by id under the given root and casts it to the field's type, and unbind
 * later clears them all. The one-argument constructor uses the activity window's decor view as
 * that root, so it must run after the activity's content view is in place.
 */
package com.obbero.tiaojiandan.module.manager.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbero.tiaojiandan.R;

public class RiskManageActivity_ViewBinding implements Unbinder {
  private RiskManageActivity target;

  @UiThread
  public RiskManageActivity_ViewBinding(RiskManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RiskManageActivity_ViewBinding(RiskManageActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type; the string
    // names the field in that error.
    target.riskManageToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_risk_manage, "field 'riskManageToolbar'", Toolbar.class);
    target.saveRiskTextView = Utils.findRequiredViewAsType(source, R.id.tv_save_risk, "field 'saveRiskTextView'", TextView.class);
    target.riskRightsCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_risk_rights, "field 'riskRightsCheckBox'", CheckBox.class);
    target.riskRightsEditText = Utils.findRequiredViewAsType(source, R.id.edit_risk_rights, "field 'riskRightsEditText'", EditText.class);
    target.riskOpenTimesCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_risk_open_times, "field 'riskOpenTimesCheckBox'", CheckBox.class);
    target.riskOpenTimesEditText = Utils.findRequiredViewAsType(source, R.id.edit_risk_open_times, "field 'riskOpenTimesEditText'", EditText.class);
    target.stopOpenCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_stop_open, "field 'stopOpenCheckBox'", CheckBox.class);
    target.showDialogCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_show_dialog, "field 'showDialogCheckBox'", CheckBox.class);
    target.riskManageTips = Utils.findRequiredViewAsType(source, R.id.tv_risk_manage_tips, "field 'riskManageTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RiskManageActivity target = this.target;
    // unbind may run only once; a second call throws because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views, so none are held after
    // unbind.
    target.riskManageToolbar = null;
    target.saveRiskTextView = null;
    target.riskRightsCheckBox = null;
    target.riskRightsEditText = null;
    target.riskOpenTimesCheckBox = null;
    target.riskOpenTimesEditText = null;
    target.stopOpenCheckBox = null;
    target.showDialogCheckBox = null;
    target.riskManageTips = null;
  }
}
