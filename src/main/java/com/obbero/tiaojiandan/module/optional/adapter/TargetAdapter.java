/*
 * Fills one row per strategy target. The target is shown under a name looked up in the dictionary
 * stored as JSON in preferences, and its colour follows the item's selected flag. The name view is
 * registered for child clicks. The dictionary is read and parsed again on each bind.
 */
package com.obbero.tiaojiandan.module.optional.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.module.home.bean.DictionaryBean;
import com.obbero.tiaojiandan.module.optional.bean.TargetBean;
import com.obbero.tiaojiandan.utils.PreferenceUtils;
import com.obbero.tiaojiandan.utils.StringUtil;

import java.util.List;

/**
 * 策略列表
 *
 */
public class TargetAdapter extends BaseQuickAdapter<TargetBean.TargetSelectBean, BaseViewHolder> {
    private Context context;

    public TargetAdapter(int layoutResId, List<TargetBean.TargetSelectBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final TargetBean.TargetSelectBean item) {
        final TextView textView = helper.getView(R.id.tv_target_name);
        Log.i("item", "item: " + item);
        // If the key is absent, the empty default parses to null with Gson, and that null is
        // passed to StringUtil.getChinese.
        String dictionaryJson = PreferenceUtils.getPrefString(context, "dictionaryJson", "");
        Gson gson = new Gson();
        List<DictionaryBean.DictionaryDataBean> dictionaryDataBeans = gson.fromJson(dictionaryJson, new TypeToken<List<DictionaryBean.DictionaryDataBean>>() {
        }.getType());
        helper.setText(R.id.tv_target_name, StringUtil.getChinese(item.getTarget(), dictionaryDataBeans));
        // Selection is read from the adapter's data at the holder's position; a selected target is
        // drawn in #174FFF and any other in white.
        int position = helper.getAdapterPosition();
        boolean selected = getData().get(position).isSelect();
        Log.i("selected", "selected: " + selected);
        if (selected) {
            textView.setTextColor(Color.parseColor("#174FFF"));
        } else {
            textView.setTextColor(Color.parseColor("#FFFFFF"));
        }
        // Clicks on the name view go to the adapter's item child click listener rather than to the
        // row click listener.
        helper.addOnClickListener(R.id.tv_target_name);
    }
}
