/*
 * Fills each quick-order row with the order type name from its OrderTypeBean; the adapter keeps no
 * selection state and sets no click handling.
 */
package com.obbero.tiaojiandan.module.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.module.home.bean.OrderTypeBean;

import java.util.List;

public class QuickOrderPriceTypeAdapter extends BaseQuickAdapter<OrderTypeBean, BaseViewHolder> {
    public QuickOrderPriceTypeAdapter(int layoutResId, List<OrderTypeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderTypeBean item) {
        // Only the name is bound; no other field of the bean is shown.
        helper.setText(R.id.tv_pop_quick_order_type, item.getOrderTypeName());
    }
}
