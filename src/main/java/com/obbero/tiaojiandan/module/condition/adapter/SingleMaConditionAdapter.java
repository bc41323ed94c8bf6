/*
 * Shows SingleMaConditionBean items in a list, binding each condition name into tv_condition the
 * same way the other condition adapters do.
 */
package com.obbero.tiaojiandan.module.condition.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.module.condition.bean.SingleMaConditionBean;

import java.util.List;

public class SingleMaConditionAdapter extends BaseQuickAdapter<SingleMaConditionBean, BaseViewHolder> {
    public SingleMaConditionAdapter(int layoutResId, List<SingleMaConditionBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SingleMaConditionBean item) {
        // The base adapter calls this once per row it binds. The layout id given to the
        // constructor must contain tv_condition.
        helper.setText(R.id.tv_condition, item.getConditionName());
    }
}
