/*
 * Shows BollConditionBean items in a list, binding each item's condition name into the
 * tv_condition label of the row layout.
 */
package com.obbero.tiaojiandan.module.condition.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.module.condition.bean.BollConditionBean;

import java.util.List;

public class BollConditionAdapter extends BaseQuickAdapter<BollConditionBean, BaseViewHolder> {


    /**
     * Whatever layout is passed here must contain a tv_condition view, because convert writes
     * every row's text into it.
     */
    public BollConditionAdapter(int layoutResId, List<BollConditionBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BollConditionBean item) {
        helper.setText(R.id.tv_condition, item.getConditionName());
    }
}
