/*
 * Connects each view field of HomeActivity to the view with the matching id in a layout tree, and
 * clears those fields again in unbind. The constructor must run after the activity's content view
 * is set. Every lookup uses findRequiredViewAsType, which throws IllegalStateException when an id
 * is missing or the view is not of the requested class, and the quoted field description goes into
 * that message. The binder keeps the activity in target until unbind nulls every assigned field
 * and refuses any later call. Each field bound in the constructor has a matching null assignment
 * in unbind, so adding or removing a view means editing both lists.
 */
package com.obbero.tiaojiandan.module.home.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.zaldavex.kchartlib.chart.KChartView;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.view.CustomEditText;
import com.obbero.tiaojiandan.view.keyboard.HandsKeyboardView;
import com.obbero.tiaojiandan.view.keyboard.OrderTypeKeyboardView;

/**
 * As a ButterKnife Unbinder, whoever holds this instance should call unbind once, when the
 * activity's views are no longer needed.
 */
public class HomeActivity_ViewBinding implements Unbinder {
    private HomeActivity target;

    /**
     * Searches the window's decor view, so a view anywhere in the window, including the content
     * layout, can be found.
     */
    public HomeActivity_ViewBinding(HomeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * source may be any view whose subtree holds all the ids below. The first missing or mistyped
     * id throws and stops binding, which leaves every later field unassigned.
     */
    public HomeActivity_ViewBinding(HomeActivity target, View source) {
        this.target = target;

        target.contractNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_contract_name, "field 'contractNameTextView'", TextView.class);
        target.newPriceTextView = Utils.findRequiredViewAsType(source, R.id.tv_new_price, "field 'newPriceTextView'", TextView.class);
        target.rangeTextView = Utils.findRequiredViewAsType(source, R.id.tv_range, "field 'rangeTextView'", TextView.class);
        target.managerImageView = Utils.findRequiredViewAsType(source, R.id.img_manager, "field 'managerImageView'", ImageView.class);
        target.toAccountTextView = Utils.findRequiredViewAsType(source, R.id.tv_to_account, "field 'toAccountTextView'", TextView.class);
        target.toConditionTextView = Utils.findRequiredViewAsType(source, R.id.tv_to_condition, "field 'toConditionTextView'", TextView.class);
        target.homeConditionsRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_home_conditions, "field 'homeConditionsRecyclerView'", RecyclerView.class);
        target.newConditionButton = Utils.findRequiredViewAsType(source, R.id.btn_new_condition, "field 'newConditionButton'", Button.class);
        target.cycleRadioGroup = Utils.findRequiredViewAsType(source, R.id.rp_cycle, "field 'cycleRadioGroup'", RadioGroup.class);
        target.oneMinRbtn = Utils.findRequiredViewAsType(source, R.id.rbtn_cycle_one_min, "field 'oneMinRbtn'", RadioButton.class);
        target.fiveMinRbtn = Utils.findRequiredViewAsType(source, R.id.rbtn_cycle_five_min, "field 'fiveMinRbtn'", RadioButton.class);
        target.fifteenMinRbtn = Utils.findRequiredViewAsType(source, R.id.rbtn_cycle_fifteen_min, "field 'fifteenMinRbtn'", RadioButton.class);
        target.halfHourRbtn = Utils.findRequiredViewAsType(source, R.id.rbtn_cycle_half_hour, "field 'halfHourRbtn'", RadioButton.class);
        target.oneHourRbtn = Utils.findRequiredViewAsType(source, R.id.rbtn_cycle_one_hour, "field 'oneHourRbtn'", RadioButton.class);
        target.dayRbtn = Utils.findRequiredViewAsType(source, R.id.rbtn_cycle_day, "field 'dayRbtn'", RadioButton.class);
        // KChartView comes from the kchartlib library, so the lookup succeeds only if the layout
        // declares that class or a subclass of it.
        target.mKChartView = Utils.findRequiredViewAsType(source, R.id.kchart_view, "field 'mKChartView'", KChartView.class);
        target.homeBottomRelativeLayout = Utils.findRequiredViewAsType(source, R.id.layout_home_bottom, "field 'homeBottomRelativeLayout'", RelativeLayout.class);
        target.homeQuickOrderRelativeLayout = Utils.findRequiredViewAsType(source, R.id.layout_home_quick_order, "field 'homeQuickOrderRelativeLayout'", RelativeLayout.class);
        target.toQuickOrderTextView = Utils.findRequiredViewAsType(source, R.id.tv_to_quick_order, "field 'toQuickOrderTextView'", TextView.class);
        target.quickOrderInstrumentTextView = Utils.findRequiredViewAsType(source, R.id.tv_quick_order_instrument, "field 'quickOrderInstrumentTextView'", TextView.class);
        target.quickOrderRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_quick_order, "field 'quickOrderRadioGroup'", RadioGroup.class);
        target.quickOrderBuyRadioButton = Utils.findRequiredViewAsType(source, R.id.rbtn_quick_order_buy, "field 'quickOrderBuyRadioButton'", RadioButton.class);
        target.quickOrderPingRadioButton = Utils.findRequiredViewAsType(source, R.id.rbtn_quick_order_ping, "field 'quickOrderPingRadioButton'", RadioButton.class);
        target.quickOrderPriceTypeEditText = Utils.findRequiredViewAsType(source, R.id.edit_quick_order_price_type, "field 'quickOrderPriceTypeEditText'", EditText.class);
        // Requested as CustomEditText rather than EditText, so the layout element for this id must
        // be that custom class. A plain EditText there would fail the type check.
        target.quickOrderNumEditText = Utils.findRequiredViewAsType(source, R.id.edit_quick_order_num, "field 'quickOrderNumEditText'", CustomEditText.class);
        target.disconnectionTipsTextView = Utils.findRequiredViewAsType(source, R.id.tv_disconnection_tips, "field 'disconnectionTipsTextView'", TextView.class);
        // OrderTypeKeyboardView, and HandsKeyboardView further down, are project views. As with
        // CustomEditText, the layout must declare these exact classes or subclasses of them.
        target.orderTypeKeyboardView = Utils.findRequiredViewAsType(source, R.id.custom_keyboard_view, "field 'orderTypeKeyboardView'", OrderTypeKeyboardView.class);
        target.aboveKeyboardRelativeLayout = Utils.findRequiredViewAsType(source, R.id.layout_above_keyboard, "field 'aboveKeyboardRelativeLayout'", RelativeLayout.class);
        target.hideSoftKeyboard = Utils.findRequiredViewAsType(source, R.id.img_hide_soft_keyboard, "field 'hideSoftKeyboard'", ImageView.class);
        target.marketPriceButton = Utils.findRequiredViewAsType(source, R.id.btn_market_price, "field 'marketPriceButton'", Button.class);
        target.rivalPriceButton = Utils.findRequiredViewAsType(source, R.id.btn_rival_price, "field 'rivalPriceButton'", Button.class);
        target.queuingPriceButton = Utils.findRequiredViewAsType(source, R.id.btn_queuing_price, "field 'queuingPriceButton'", Button.class);
        target.smartOrderPriceButton = Utils.findRequiredViewAsType(source, R.id.btn_smart_order, "field 'smartOrderPriceButton'", Button.class);
        target.handsKeyboardView = Utils.findRequiredViewAsType(source, R.id.hands_keyboard_view, "field 'handsKeyboardView'", HandsKeyboardView.class);
        target.handsKeyboardRelativeLayout = Utils.findRequiredViewAsType(source, R.id.layout_hands_keyboard, "field 'handsKeyboardRelativeLayout'", RelativeLayout.class);
        target.handsTextLinearLayout = Utils.findRequiredViewAsType(source, R.id.layout_hands_text, "field 'handsTextLinearLayout'", LinearLayout.class);
        target.hideSoftHandsKeyboard = Utils.findRequiredViewAsType(source, R.id.img_hide_soft_hands_keyboard, "field 'hideSoftHandsKeyboard'", ImageView.class);
        target.buyHandsTextView = Utils.findRequiredViewAsType(source, R.id.tv_buy_hands, "field 'buyHandsTextView'", TextView.class);
        target.sellHandsTextView = Utils.findRequiredViewAsType(source, R.id.tv_sell_hands, "field 'sellHandsTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copies target into a local before the field is cleared, so the views can still be nulled
        // after this.target is reset.
        HomeActivity target = this.target;
        // A second unbind call finds target already null and throws, so each binder can be unbound
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the activity's references to its views so they are not kept
        // alive through the activity after unbind. Any use of these fields after this point sees
        // null.
        target.contractNameTextView = null;
        target.newPriceTextView = null;
        target.rangeTextView = null;
        target.managerImageView = null;
        target.toAccountTextView = null;
        target.toConditionTextView = null;
        target.homeConditionsRecyclerView = null;
        target.newConditionButton = null;
        target.cycleRadioGroup = null;
        target.oneMinRbtn = null;
        target.fiveMinRbtn = null;
        target.fifteenMinRbtn = null;
        target.halfHourRbtn = null;
        target.oneHourRbtn = null;
        target.dayRbtn = null;
        target.mKChartView = null;
        target.homeBottomRelativeLayout = null;
        target.homeQuickOrderRelativeLayout = null;
        target.toQuickOrderTextView = null;
        target.quickOrderInstrumentTextView = null;
        target.quickOrderRadioGroup = null;
        target.quickOrderBuyRadioButton = null;
        target.quickOrderPingRadioButton = null;
        target.quickOrderPriceTypeEditText = null;
        target.quickOrderNumEditText = null;
        target.disconnectionTipsTextView = null;
        target.orderTypeKeyboardView = null;
        target.aboveKeyboardRelativeLayout = null;
        target.hideSoftKeyboard = null;
        target.marketPriceButton = null;
        target.rivalPriceButton = null;
        target.queuingPriceButton = null;
        target.smartOrderPriceButton = null;
        target.handsKeyboardView = null;
        target.handsKeyboardRelativeLayout = null;
        target.handsTextLinearLayout = null;
        target.hideSoftHandsKeyboard = null;
        target.buyHandsTextView = null;
        // This is the last field, and the list must mirror the constructor's assignments one for
        // one.
        target.sellHandsTextView = null;
    }
}
