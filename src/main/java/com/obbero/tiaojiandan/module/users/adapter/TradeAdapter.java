/*
 * Binds each TradeBean to one row of a trade list, showing the instrument name, volume, direction,
 * price and time. Unlike the order and position adapters, it has no selection state and no action
 * buttons. The name lookup parses the "dictionaryJson" preference with Gson on every bind and
 * passes the list to StringUtil.getChinese.
 */
package com.obbero.tiaojiandan.module.users.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.module.home.bean.DictionaryBean;
import com.obbero.tiaojiandan.module.users.bean.TradeBean;
import com.obbero.tiaojiandan.utils.MathUtil;
import com.obbero.tiaojiandan.utils.PreferenceUtils;
import com.obbero.tiaojiandan.utils.StringUtil;

import java.util.List;

public class TradeAdapter extends BaseQuickAdapter<TradeBean, BaseViewHolder> {

    private Context context;

    public TradeAdapter(int layoutResId, List<TradeBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, TradeBean item) {
        String json = PreferenceUtils.getPrefString(context, "dictionaryJson", "");
        Gson gson = new Gson();
        List<DictionaryBean.DictionaryDataBean> dictionaryList = gson.fromJson(json, new TypeToken<List<DictionaryBean.DictionaryDataBean>>() {
        }.getType());
        helper.setText(R.id.tv_item_account_pos_name, StringUtil.getChinese(item.getInstrument(), dictionaryList));
        // Appending "" makes the volume a String, so it is shown as text and not taken as a
        // resource id.
        helper.setText(R.id.tv_item_account_pos_hands, item.getVolume() + "");
        // Uses the same rule as the order rows: buy_sell "0" is buy and "1" is sell, while offset
        // "0" opens and any other offset closes. So buy_sell "1" with offset "0" gets the
        // open-short label.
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
        // Here the view with the profit id holds the trade time.
        helper.setText(R.id.tv_item_account_pos_profit, item.getTime());

    }

}
