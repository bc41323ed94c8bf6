/*
 * Shows each string of the list in the row's text view, logging it under the "manager" tag.
 */
package com.obbero.tiaojiandan.module.home.adapter;

import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obbero.tiaojiandan.R;

import java.util.List;

public class ManagerAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ManagerAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Runs on every bind, so a recycled row that is rebound logs again.
        Log.i("manager", item);
        helper.setText(R.id.tv_manager_item, item);
    }
}
