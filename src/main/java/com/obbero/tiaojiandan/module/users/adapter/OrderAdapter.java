/*
 * Binds each OrderBean to one row of an order list in a RecyclerView. Each row shows the
 * instrument name, volume, direction, price, time and status, and the row whose isSelect flag is
 * set also shows an action bar. On every bind it reads the dictionary JSON saved in preferences
 * under "dictionaryJson", parses it with Gson, and passes it with the raw instrument code to
 * StringUtil.getChinese to get the displayed name. The status code sets both the status text and
 * whether the three order-action buttons are enabled. Taps on those buttons reach the adapter's
 * owner through the library's item child click listener.
 */
package com.obbero.tiaojiandan.module.users.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.module.home.bean.DictionaryBean;
import com.obbero.tiaojiandan.module.users.bean.OrderBean;
import com.obbero.tiaojiandan.utils.MathUtil;
import com.obbero.tiaojiandan.utils.PreferenceUtils;
import com.obbero.tiaojiandan.utils.StringUtil;

import java.util.List;

public class OrderAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder> {

    /**
     * Used for the preference read and colour lookups, and held for the adapter's whole lifetime.
     */
    private Context context;

    public OrderAdapter(int layoutResId, List<OrderBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderBean item) {
        LinearLayout layout_pos = helper.getView(R.id.layout_pos);
        LinearLayout layout_order_action = helper.getView(R.id.layout_order_action);
        Button btn_consideration_pursuit = helper.getView(R.id.btn_consideration_pursuit);
        Button btn_price_change = helper.getView(R.id.btn_price_change);
        Button btn_kill_order = helper.getView(R.id.btn_kill_order);
        // Registers the three buttons as child views, so their taps go to the adapter's item child
        // click listener with this row's position instead of acting as a row click.
        helper.addOnClickListener(R.id.btn_consideration_pursuit)
                .addOnClickListener(R.id.btn_price_change)
                .addOnClickListener(R.id.btn_kill_order);
        String json = PreferenceUtils.getPrefString(context, "dictionaryJson", "");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic list type for Gson, so the elements
        // come back as DictionaryDataBean objects rather than untyped maps.
        List<DictionaryBean.DictionaryDataBean> dictionaryList = gson.fromJson(json, new TypeToken<List<DictionaryBean.DictionaryDataBean>>() {
        }.getType());
        helper.setText(R.id.tv_item_account_pos_name, StringUtil.getChinese(item.getInstrument(), dictionaryList));
        // Appending "" makes the int a String, so setText shows the number; the int overload of
        // setText would treat the value as a string resource id.
        helper.setText(R.id.tv_item_account_pos_hands, item.getVolume() + "");
        // Selection is read from the adapter's data list at the holder's current position. Both
        // branches set the background and the action bar's visibility, so a recycled row does not
        // keep the previous row's look for these two.
        int position = helper.getAdapterPosition();
        if (getData().get(position).isSelect()) {
            layout_pos.setBackgroundColor(ContextCompat.getColor(context, R.color.select));
            layout_order_action.setVisibility(View.VISIBLE);
        } else {
            layout_pos.setBackgroundColor(ContextCompat.getColor(context, R.color.mainBgColor));
            layout_order_action.setVisibility(View.GONE);
        }
        // The label comes from two codes: buy_sell "0" is buy and "1" is sell, offset "0" opens
        // and any other offset closes. For example, buy_sell "0" with offset "1" is a buy that
        // closes, so the close-short label is set.
        if (item.getBuy_sell().equals("0")) {
            if (item.getOffset().equals("0")) {
                helper.setText(R.id.tv_item_account_pos_direction, "多开");
            } else {
                helper.setText(R.id.tv_item_account_pos_direction, "平空");
            }
        }else if (item.getBuy_sell().equals("1")) {
            if (item.getOffset().equals("0")) {
                helper.setText(R.id.tv_item_account_pos_direction, "空开");
            } else {
                helper.setText(R.id.tv_item_account_pos_direction, "平多");
            }
        }
        helper.setText(R.id.tv_item_account_pos_price, MathUtil.doubleToString(item.getPrice()));
        // In this layout, the view with the profit id shows the order insert time.
        helper.setText(R.id.tv_item_account_pos_profit, item.getTime());
        // "1" (partly filled) and "3" (not filled) enable all three action buttons, while "0",
        // "2", "4" and "5" disable them. Only "1" builds its text from data: volumeTraded 3 puts 3
        // before the hand unit.
        switch (item.getStatus()) {
            case "0":
                helper.setText(R.id.tv_traded_hands, "全部成交");
                btn_consideration_pursuit.setEnabled(false);
                btn_price_change.setEnabled(false);
                btn_kill_order.setEnabled(false);
                break;
            case "1":
                helper.setText(R.id.tv_traded_hands, "已成交"+item.getVolumeTraded()+"手");
                btn_consideration_pursuit.setEnabled(true);
                btn_price_change.setEnabled(true);
                btn_kill_order.setEnabled(true);
                break;
            case "2":
                helper.setText(R.id.tv_traded_hands, "撤单中");
                btn_consideration_pursuit.setEnabled(false);
                btn_price_change.setEnabled(false);
                btn_kill_order.setEnabled(false);
                break;
            case "3":
                helper.setText(R.id.tv_traded_hands, "未成交");
                btn_consideration_pursuit.setEnabled(true);
                btn_price_change.setEnabled(true);
                btn_kill_order.setEnabled(true);
                break;
            case "4":
                helper.setText(R.id.tv_traded_hands, "已撤单");
                btn_consideration_pursuit.setEnabled(false);
                btn_price_change.setEnabled(false);
                btn_kill_order.setEnabled(false);
                break;
            case "5":
                helper.setText(R.id.tv_traded_hands, "未知");
                btn_consideration_pursuit.setEnabled(false);
                btn_price_change.setEnabled(false);
                btn_kill_order.setEnabled(false);
                break;
        }
    }
}
