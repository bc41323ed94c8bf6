/*
 * Binds NewConditionOrderActivity's views to its fields by resource id and clears them in
 * unbind(). The bound views include a toolbar with a title text view and an instrument header of
 * name, price and change. They also include an EditText for a hand count, four buy/sell open/close
 * check boxes, and chain and condition layouts with triangle image views. Three action buttons and
 * a condition list complete the set. Each lookup throws on a missing id or wrong type, naming the
 * field, and unbind() can run once.
 */
package com.obbero.tiaojiandan.module.condition.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbero.tiaojiandan.R;

public class NewConditionOrderActivity_ViewBinding implements Unbinder {
  private NewConditionOrderActivity target;

  public NewConditionOrderActivity_ViewBinding(NewConditionOrderActivity target) {
    // Resolves views under the window's decor view, which must already hold the content layout.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run top to bottom, and the first missing or mistyped view aborts construction, leaving
   * earlier fields already set.
   */
  public NewConditionOrderActivity_ViewBinding(NewConditionOrderActivity target, View source) {
    this.target = target;

    // The title text view and the toolbar are separate fields; neither is configured here.
    target.toolbarTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'toolbarTitleTextView'", TextView.class);
    target.newConditionOrderToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_new_condition_order, "field 'newConditionOrderToolbar'", Toolbar.class);
    target.instrumentNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_new_condition_instrument_name, "field 'instrumentNameTextView'", TextView.class);
    target.instrumentPriceTextView = Utils.findRequiredViewAsType(source, R.id.tv_new_condition_instrument_price, "field 'instrumentPriceTextView'", TextView.class);
    target.instrumentChangeTextView = Utils.findRequiredViewAsType(source, R.id.tv_new_condition_instrument_change, "field 'instrumentChangeTextView'", TextView.class);
    // Only the EditText is bound; its text is neither parsed nor validated in this binding.
    target.handNumberEditText = Utils.findRequiredViewAsType(source, R.id.edit_hand_number, "field 'handNumberEditText'", EditText.class);
    // The four check boxes are independent fields; nothing here groups them or makes them
    // exclusive.
    target.buyOpenCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_buy_open, "field 'buyOpenCheckBox'", CheckBox.class);
    target.buyCloseCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_buy_close, "field 'buyCloseCheckBox'", CheckBox.class);
    target.sellOpenCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_sell_open, "field 'sellOpenCheckBox'", CheckBox.class);
    target.sellCloseCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_sell_close, "field 'sellCloseCheckBox'", CheckBox.class);
    // The warn and chain containers, then the pop chain and pop condition containers, are each
    // bound as a LinearLayout.
    target.warnLinearLayout = Utils.findRequiredViewAsType(source, R.id.layout_warn, "field 'warnLinearLayout'", LinearLayout.class);
    target.chainLinearLayout = Utils.findRequiredViewAsType(source, R.id.layout_chain, "field 'chainLinearLayout'", LinearLayout.class);
    target.popChainLinearLayout = Utils.findRequiredViewAsType(source, R.id.layout_pop_chain, "field 'popChainLinearLayout'", LinearLayout.class);
    target.popConditionLinearLayout = Utils.findRequiredViewAsType(source, R.id.layout_pop_condition, "field 'popConditionLinearLayout'", LinearLayout.class);
    // Both triangle icons are ImageViews; a different view class at either id fails the type
    // check.
    target.chainTriangleImageView = Utils.findRequiredViewAsType(source, R.id.img_chain_triangle, "field 'chainTriangleImageView'", ImageView.class);
    target.conditionTriangleImageView = Utils.findRequiredViewAsType(source, R.id.img_condition_triangle, "field 'conditionTriangleImageView'", ImageView.class);
    target.addConditionTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_condition, "field 'addConditionTextView'", TextView.class);
    target.toOptionalLinearLayout = Utils.findRequiredViewAsType(source, R.id.layout_to_optional, "field 'toOptionalLinearLayout'", LinearLayout.class);
    // Preset, save and start are bound as Buttons, with no listeners attached by this class.
    target.presetButton = Utils.findRequiredViewAsType(source, R.id.btn_preset, "field 'presetButton'", Button.class);
    target.saveButton = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'saveButton'", Button.class);
    target.startButton = Utils.findRequiredViewAsType(source, R.id.btn_start, "field 'startButton'", Button.class);
    // The condition list is a RecyclerView field; this binding gives it no adapter.
    target.conditionRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_condition, "field 'conditionRecyclerView'", RecyclerView.class);
    target.newConditionChainTextView = Utils.findRequiredViewAsType(source, R.id.tv_new_condition_chain, "field 'newConditionChainTextView'", TextView.class);
    target.newConditionTypeTextView = Utils.findRequiredViewAsType(source, R.id.tv_new_condition_type, "field 'newConditionTypeTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    NewConditionOrderActivity target = this.target;
    // Clearing this.target before the fields makes any repeated unbind() fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set by the constructor is nulled here; a field added there needs a matching line
    // here.
    target.toolbarTitleTextView = null;
    target.newConditionOrderToolbar = null;
    target.instrumentNameTextView = null;
    target.instrumentPriceTextView = null;
    target.instrumentChangeTextView = null;
    target.handNumberEditText = null;
    target.buyOpenCheckBox = null;
    target.buyCloseCheckBox = null;
    target.sellOpenCheckBox = null;
    target.sellCloseCheckBox = null;
    target.warnLinearLayout = null;
    target.chainLinearLayout = null;
    target.popChainLinearLayout = null;
    target.popConditionLinearLayout = null;
    target.chainTriangleImageView = null;
    target.conditionTriangleImageView = null;
    target.addConditionTextView = null;
    target.toOptionalLinearLayout = null;
    target.presetButton = null;
    target.saveButton = null;
    target.startButton = null;
    target.conditionRecyclerView = null;
    target.newConditionChainTextView = null;
    target.newConditionTypeTextView = null;
  }
}
