package com.obbero.tiaojiandan.module.optional.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 自选列表
 *
 */
public class OptionalAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public OptionalAdapter(List<MultiItemEntity> data) {
        super(data);
    }

    /**
     * Binds nothing, so each row shows its layout as inflated, whatever its item type.
     */
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {

    }
}
