package com.obbero.tiaojiandan.module.optional.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obbero.tiaojiandan.R;

import java.util.List;

/**
 * 自选列表
 *
 */
public class OptionalAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public OptionalAdapter(List<MultiItemEntity> data) {
        super(data);
        // Rows of item type 0 are watch-list rows, the row the screen's own list shows.
        addItemType(0, R.layout.item_rv_optional_detail);
    }

    /**
     * Binds nothing, so each row shows its layout as inflated.
     */
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {

    }
}
