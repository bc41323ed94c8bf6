/*
 * Fills one price row per PriceChange item. The background shows the item's selected flag, and the
 * instrument appears under a name looked up in a dictionary stored as JSON in preferences. Price
 * and change are formatted and coloured by the sign of change. The Context passed to the
 * constructor serves both the colour lookups and the preference read on every bind.
 */
package com.obbero.tiaojiandan.module.optional.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.module.home.bean.DictionaryBean;
import com.obbero.tiaojiandan.module.optional.bean.CurrentPriceBean;
import com.obbero.tiaojiandan.utils.MathUtil;
import com.obbero.tiaojiandan.utils.PreferenceUtils;
import com.obbero.tiaojiandan.utils.StringUtil;

import java.util.List;

/**
 * 自选明细
 *
 */
public class OptionalDetailAdapter extends BaseQuickAdapter<CurrentPriceBean.PriceChange, BaseViewHolder> {
    private Context context;

    public OptionalDetailAdapter(int layoutResId, List<CurrentPriceBean.PriceChange> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CurrentPriceBean.PriceChange item) {
        final TextView priceTextView = helper.getView(R.id.tv_optional_detail_price);
        final TextView changeTextView = helper.getView(R.id.tv_optional_detail_change);
        LinearLayout item_layout_optional = helper.getView(R.id.item_layout_optional);


        // Tells RecyclerView not to reuse this holder for another position.
        helper.setIsRecyclable(false);
        int position = helper.getAdapterPosition();
        // Selection is read from the adapter's data at the holder's position; a selected row gets
        // the select colour and any other row a transparent background.
        boolean selected = getData().get(position).isSelect();

        if (selected) {
            item_layout_optional.setBackgroundColor(ContextCompat.getColor(context, R.color.select));
        } else {
            item_layout_optional.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        }
        // The dictionary is read and parsed again on every bind; if the key is absent, the empty
        // default parses to null with Gson, and that null is passed to StringUtil.getChinese.
        String dictionaryJson = PreferenceUtils.getPrefString(context, "dictionaryJson", "");
        Gson gson = new Gson();
        List<DictionaryBean.DictionaryDataBean> dictionaryDataBeans = gson.fromJson(dictionaryJson, new TypeToken<List<DictionaryBean.DictionaryDataBean>>() {
        }.getType());
        helper.setText(R.id.tv_optional_detail_instrument, StringUtil.getChinese(item.getInstrument(), dictionaryDataBeans));
        // Grey stays only when change is exactly zero; a positive change gives chart_red and a
        // negative one chart_blue, and the same colour goes to both price and change.
        int textColor = ContextCompat.getColor(context, R.color.text_light_grey);
        //设置合约涨、跌或者不变的颜色 价格走势涨、跌的颜色
        if (item.getChange() > 0) {
            textColor = ContextCompat.getColor(context, R.color.chart_red);
        } else if (item.getChange() < 0) {
            textColor = ContextCompat.getColor(context, R.color.chart_blue);
        }
        priceTextView.setTextColor(textColor);
        changeTextView.setTextColor(textColor);

        // Removes every character that is not a letter, so only the letters reach the price
        // formatter; for example "rb2105" becomes "rb".
        String code = item.getInstrument().replaceAll("[^a-zA-Z]", "");
        helper.setText(R.id.tv_optional_detail_price, MathUtil.doubleToString(item.getPrice(), code));
        helper.setText(R.id.tv_optional_detail_change, MathUtil.doubleToPersent(item.getChange()));

    }
}
