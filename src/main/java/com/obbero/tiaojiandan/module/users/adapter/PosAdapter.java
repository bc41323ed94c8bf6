/*
 * Binds each PosBean to one row of a position list, showing the instrument name, volume, long or
 * short direction, average price and profit. The selected row also gets a four-button action bar.
 * The displayed name comes from the "dictionaryJson" preference, parsed with Gson and matched
 * through StringUtil.getChinese. The profit text is coloured by its sign.
 */
package com.obbero.tiaojiandan.module.users.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.module.home.bean.DictionaryBean;
import com.obbero.tiaojiandan.module.users.bean.PosBean;
import com.obbero.tiaojiandan.utils.MathUtil;
import com.obbero.tiaojiandan.utils.PreferenceUtils;
import com.obbero.tiaojiandan.utils.StringUtil;

import java.util.List;

public class PosAdapter extends BaseQuickAdapter<PosBean, BaseViewHolder> {

    /**
     * Used for the preference read and colour lookups for every bound row.
     */
    private Context context;

    public PosAdapter(int layoutResId, List<PosBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PosBean item) {
        TextView tv_item_account_pos_profit = helper.getView(R.id.tv_item_account_pos_profit);
        LinearLayout layout_pos = helper.getView(R.id.layout_pos);
        LinearLayout layout_pos_action = helper.getView(R.id.layout_pos_action);
        // Registers the four action buttons for child clicks, so their taps reach the adapter's
        // item child click listener along with this row's position.
        helper.addOnClickListener(R.id.btn_backhand)
                .addOnClickListener(R.id.btn_ping_condition)
                .addOnClickListener(R.id.btn_ping_part)
                .addOnClickListener(R.id.btn_all_ping);

        // Selection is taken from the data list at the holder's position. Both branches set the
        // background colour and the action bar's visibility, so a reused view always gets both
        // reset.
        int position = helper.getAdapterPosition();
        if (getData().get(position).isSelect()) {
            layout_pos.setBackgroundColor(ContextCompat.getColor(context, R.color.select));
            layout_pos_action.setVisibility(View.VISIBLE);
        } else {
            layout_pos.setBackgroundColor(ContextCompat.getColor(context, R.color.mainBgColor));
            layout_pos_action.setVisibility(View.GONE);
        }
        String json = PreferenceUtils.getPrefString(context, "dictionaryJson", "");
        Gson gson = new Gson();
        List<DictionaryBean.DictionaryDataBean> dictionaryList = gson.fromJson(json, new TypeToken<List<DictionaryBean.DictionaryDataBean>>() {
        }.getType());
        helper.setText(R.id.tv_item_account_pos_name, StringUtil.getChinese(item.getInstrument(), dictionaryList));
        helper.setText(R.id.tv_item_account_pos_hands, item.getVolume() + "");
        // long_short "0" gets the long label, and every other value, "1" included, gets the short
        // label.
        if (item.getLong_short().equals("0")) {
            helper.setText(R.id.tv_item_account_pos_direction, "多头持仓");
        } else {
            helper.setText(R.id.tv_item_account_pos_direction, "空头持仓");
        }
        helper.setText(R.id.tv_item_account_pos_price, MathUtil.doubleToString(item.getPrice()));
        // Colour follows the sign of profit: 12.5 gives chart_red, -3.0 gives chart_blue, and
        // exactly 0.0 gives text_light_grey. 0.0 is also the value a PosBean holds until setProfit
        // is called.
        if (item.getProfit() > 0) {
            tv_item_account_pos_profit.setTextColor(ContextCompat.getColor(context, R.color.chart_red));
        } else if (item.getProfit() < 0) {
            tv_item_account_pos_profit.setTextColor(ContextCompat.getColor(context, R.color.chart_blue));
        } else {
            tv_item_account_pos_profit.setTextColor(ContextCompat.getColor(context, R.color.text_light_grey));
        }
        helper.setText(R.id.tv_item_account_pos_profit, MathUtil.doubleToString(item.getProfit()));
    }
}
