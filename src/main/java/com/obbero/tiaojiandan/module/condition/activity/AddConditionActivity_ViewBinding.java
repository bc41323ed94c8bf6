/*
 * Wires AddConditionActivity's view fields to its layout and releases them again. The constructor
 * looks up each view by resource id under a root view and casts it to the field's type.
 * Butterknife's findRequiredViewAsType throws if a view is absent or of another type, naming the
 * field in the message. unbind() nulls every field once, after which the binding is spent. The
 * views form an instrument header, a cycle selector, a chart and four condition panels for MA,
 * fixed price, BOLL and single MA.
 */
package com.obbero.tiaojiandan.module.condition.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.zaldavex.kchartlib.chart.KChartView;
import com.obbero.tiaojiandan.R;

public class AddConditionActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); null means the bindings were cleared.
   */
  private AddConditionActivity target;

  public AddConditionActivity_ViewBinding(AddConditionActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any view containing the listed ids can serve as source; lookups run in order and stop at the
   * first one that throws.
   */
  public AddConditionActivity_ViewBinding(AddConditionActivity target, View source) {
    this.target = target;

    // The quoted text is only the field description used in the error message if this lookup
    // fails.
    target.addConditionInstrument = Utils.findRequiredViewAsType(source, R.id.tv_add_condition_instrument, "field 'addConditionInstrument'", TextView.class);
    target.addConditionNowPrice = Utils.findRequiredViewAsType(source, R.id.tv_add_condition_now_price, "field 'addConditionNowPrice'", TextView.class);
    target.addConditionRange = Utils.findRequiredViewAsType(source, R.id.tv_add_condition_range, "field 'addConditionRange'", TextView.class);
    // The six buttons below are stored separately from their radio group, so each can be read or
    // set directly without going through the group.
    target.cycleRadioGroup = Utils.findRequiredViewAsType(source, R.id.rp_condition_cycle, "field 'cycleRadioGroup'", RadioGroup.class);
    target.oneMinRbtn = Utils.findRequiredViewAsType(source, R.id.rbtn_condition_cycle_one_min, "field 'oneMinRbtn'", RadioButton.class);
    target.fiveMinRbtn = Utils.findRequiredViewAsType(source, R.id.rbtn_condition_cycle_five_min, "field 'fiveMinRbtn'", RadioButton.class);
    target.fifteenMinRbtn = Utils.findRequiredViewAsType(source, R.id.rbtn_condition_cycle_fifteen_min, "field 'fifteenMinRbtn'", RadioButton.class);
    target.halfHourRbtn = Utils.findRequiredViewAsType(source, R.id.rbtn_condition_cycle_half_hour, "field 'halfHourRbtn'", RadioButton.class);
    target.oneHourRbtn = Utils.findRequiredViewAsType(source, R.id.rbtn_condition_cycle_one_hour, "field 'oneHourRbtn'", RadioButton.class);
    target.dayRbtn = Utils.findRequiredViewAsType(source, R.id.rbtn_condition_cycle_day, "field 'dayRbtn'", RadioButton.class);
    // The chart is bound by its KChartView type; a layout element of another class at this id
    // makes the cast check throw.
    target.mKChartView = Utils.findRequiredViewAsType(source, R.id.condition_kchart_view, "field 'mKChartView'", KChartView.class);
    // The MA panel's container follows, then its cycle, price type, action and two MA text views.
    target.maConditionLinearLayout = Utils.findRequiredViewAsType(source, R.id.layout_ma_condition, "field 'maConditionLinearLayout'", LinearLayout.class);
    target.addConditionCycleTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_ma_condition_cycle, "field 'addConditionCycleTextView'", TextView.class);
    target.addConditionPriceTypeTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_ma_condition_price_type, "field 'addConditionPriceTypeTextView'", TextView.class);
    target.addConditionActionTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_ma_condition_action, "field 'addConditionActionTextView'", TextView.class);
    target.addConditionMa1TextView = Utils.findRequiredViewAsType(source, R.id.tv_add_ma_condition_ma_1, "field 'addConditionMa1TextView'", TextView.class);
    target.addConditionMa2TextView = Utils.findRequiredViewAsType(source, R.id.tv_add_ma_condition_ma_2, "field 'addConditionMa2TextView'", TextView.class);
    // Cancel and add are bound as plain TextViews; no click handling is set up in this binding.
    target.addConditionCancelTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_condition_cancel, "field 'addConditionCancelTextView'", TextView.class);
    target.addConditionAddTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_condition_add, "field 'addConditionAddTextView'", TextView.class);
    // The fixed condition panel is a RelativeLayout, unlike the LinearLayout panels, and holds the
    // only EditText in this binding.
    target.fixConditionLayout = Utils.findRequiredViewAsType(source, R.id.layout_fix_condition, "field 'fixConditionLayout'", RelativeLayout.class);
    target.addFixConditionPriceTypeTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_fix_condition_price_type, "field 'addFixConditionPriceTypeTextView'", TextView.class);
    target.addFixConditionSymbolTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_fix_condition_symbol, "field 'addFixConditionSymbolTextView'", TextView.class);
    target.addFixConditionPriceEditText = Utils.findRequiredViewAsType(source, R.id.edit_add_fix_condition_price, "field 'addFixConditionPriceEditText'", EditText.class);
    // The BOLL and single-MA panels each pair a LinearLayout with four text views of the same
    // roles: cycle, price type, action and condition.
    target.bollConditionLinearLayout = Utils.findRequiredViewAsType(source, R.id.layout_boll_condition, "field 'bollConditionLinearLayout'", LinearLayout.class);
    target.addBollConditionCycleTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_boll_condition_cycle, "field 'addBollConditionCycleTextView'", TextView.class);
    target.addBollConditionPriceTypeTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_boll_condition_price_type, "field 'addBollConditionPriceTypeTextView'", TextView.class);
    target.addBollConditionActionTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_boll_condition_action, "field 'addBollConditionActionTextView'", TextView.class);
    target.addBollConditionTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_boll_condition, "field 'addBollConditionTextView'", TextView.class);
    target.singleMaConditionLinearLayout = Utils.findRequiredViewAsType(source, R.id.layout_single_ma_condition, "field 'singleMaConditionLinearLayout'", LinearLayout.class);
    target.addSingleMaConditionCycleTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_single_ma_condition_cycle, "field 'addSingleMaConditionCycleTextView'", TextView.class);
    target.addSingleMaConditionPriceTypeTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_single_ma_condition_price_type, "field 'addSingleMaConditionPriceTypeTextView'", TextView.class);
    target.addSingleMaConditionActionTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_single_ma_condition_action, "field 'addSingleMaConditionActionTextView'", TextView.class);
    // Last lookup; reaching here means every required view was found.
    target.addSingleMaConditionTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_single_ma_condition, "field 'addSingleMaConditionTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    // Reading into a local and clearing this.target first makes a second unbind() throw instead of
    // silently repeating.
    AddConditionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its views; any later field access
    // then gets null.
    target.addConditionInstrument = null;
    target.addConditionNowPrice = null;
    target.addConditionRange = null;
    target.cycleRadioGroup = null;
    target.oneMinRbtn = null;
    target.fiveMinRbtn = null;
    target.fifteenMinRbtn = null;
    target.halfHourRbtn = null;
    target.oneHourRbtn = null;
    target.dayRbtn = null;
    target.mKChartView = null;
    target.maConditionLinearLayout = null;
    target.addConditionCycleTextView = null;
    target.addConditionPriceTypeTextView = null;
    target.addConditionActionTextView = null;
    target.addConditionMa1TextView = null;
    target.addConditionMa2TextView = null;
    target.addConditionCancelTextView = null;
    target.addConditionAddTextView = null;
    target.fixConditionLayout = null;
    target.addFixConditionPriceTypeTextView = null;
    target.addFixConditionSymbolTextView = null;
    target.addFixConditionPriceEditText = null;
    target.bollConditionLinearLayout = null;
    target.addBollConditionCycleTextView = null;
    target.addBollConditionPriceTypeTextView = null;
    target.addBollConditionActionTextView = null;
    target.addBollConditionTextView = null;
    target.singleMaConditionLinearLayout = null;
    target.addSingleMaConditionCycleTextView = null;
    target.addSingleMaConditionPriceTypeTextView = null;
    target.addSingleMaConditionActionTextView = null;
    target.addSingleMaConditionTextView = null;
  }
}
