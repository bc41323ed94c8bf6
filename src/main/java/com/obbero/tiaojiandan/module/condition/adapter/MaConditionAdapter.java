/*
 * Shows MaConditionBean items in a list, binding only the condition name of each item into the
 * tv_condition label.
 */
package com.obbero.tiaojiandan.module.condition.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.module.condition.bean.MaConditionBean;

import java.util.List;

public class MaConditionAdapter extends BaseQuickAdapter<MaConditionBean, BaseViewHolder> {


    public MaConditionAdapter(int layoutResId, List<MaConditionBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MaConditionBean item) {
        // Only the display name is shown here, so the other fields of the item cannot be seen in
        // this row.
        helper.setText(R.id.tv_condition, item.getConditionName());
    }
}
