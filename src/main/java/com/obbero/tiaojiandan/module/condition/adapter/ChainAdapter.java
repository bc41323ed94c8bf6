/*
 * Shows saved ConditionOrderBean entries in a list by their customize_name. It writes into
 * tv_pop_new_condition, the same label id that PopWinAdapter fills.
 */
package com.obbero.tiaojiandan.module.condition.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.module.condition.bean.ConditionOrderBean;

import java.util.List;

public class ChainAdapter extends BaseQuickAdapter<ConditionOrderBean, BaseViewHolder> {
    public ChainAdapter(int layoutResId, List<ConditionOrderBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConditionOrderBean item) {
        // Rows are recycled by the base adapter, so the label is overwritten on each bind and
        // never appended to.
        helper.setText(R.id.tv_pop_new_condition, item.getCustomize_name());
    }
}
