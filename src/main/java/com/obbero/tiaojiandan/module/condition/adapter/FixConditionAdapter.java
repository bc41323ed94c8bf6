/*
 * Shows FixPriceConditionBean items in a list, putting each item's condition name into the
 * tv_condition label of the supplied row layout.
 */
package com.obbero.tiaojiandan.module.condition.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.module.condition.bean.FixPriceConditionBean;

import java.util.List;

public class FixConditionAdapter extends BaseQuickAdapter<FixPriceConditionBean, BaseViewHolder> {

    public FixConditionAdapter(int layoutResId, List<FixPriceConditionBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FixPriceConditionBean item) {
        // A row whose conditionName was never set shows an empty label here, because nothing else
        // in the row is bound.
        helper.setText(R.id.tv_condition, item.getConditionName());
    }
}
