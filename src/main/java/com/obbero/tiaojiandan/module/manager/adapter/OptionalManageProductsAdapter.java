/*
 * Binds a draggable list of optional instruments. Each row shows the Chinese name that
 * StringUtil.getChinese builds from the instrument code and its target, and has a delete button.
 * Drag support comes from BaseItemDraggableAdapter.
 */
package com.obbero.tiaojiandan.module.manager.adapter;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.module.manager.bean.GetAllOptionalBean;
import com.obbero.tiaojiandan.utils.StringUtil;

import java.util.List;

/**
 * @describe 自选设置商品适配器
 */
public class OptionalManageProductsAdapter extends BaseItemDraggableAdapter<GetAllOptionalBean.InstrumentsBean, BaseViewHolder> {

    public OptionalManageProductsAdapter(int layoutResId, List<GetAllOptionalBean.InstrumentsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetAllOptionalBean.InstrumentsBean item) {
        // 显示品种中文名称, 删除按钮注册点击事件
        helper.setText(R.id.tv_optional_manage_product_name, StringUtil.getChinese(item.getInstrument(), item.getTarget()));
        // Registering the delete button sends its taps to the adapter's child-click listener,
        // where the owning screen must handle removal.
        helper.addOnClickListener(R.id.tv_delete_optional);
    }
}
