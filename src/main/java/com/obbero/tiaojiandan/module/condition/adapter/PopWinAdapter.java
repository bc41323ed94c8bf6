/*
 * Fills the rows of a popup list, showing each PopWinBean by its name in the tv_pop_new_condition
 * label.
 */
package com.obbero.tiaojiandan.module.condition.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.module.condition.bean.PopWinBean;

import java.util.List;

/**
 * 弹窗适配器
 */
public class PopWinAdapter extends BaseQuickAdapter<PopWinBean, BaseViewHolder> {

    public PopWinAdapter(int layoutResId, List<PopWinBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PopWinBean item) {
        // The name is the only field bound here, so the PopWinBean carries the text the popup
        // shows.
        helper.setText(R.id.tv_pop_new_condition, item.getName());
    }
}
