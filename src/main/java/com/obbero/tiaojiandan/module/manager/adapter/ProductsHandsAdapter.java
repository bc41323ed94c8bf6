/*
 * Binds each instrument row's name and current lot count, and wires its add and subtract views
 * into BaseQuickAdapter's child click listener. A typed count is reported by position and raw text
 * to ItemEditGetHandListener when the field loses focus, and pressing Done clears focus to take
 * that same path. The listener receives the text unparsed, so parsing and validation are left to
 * it.
 */
package com.obbero.tiaojiandan.module.manager.adapter;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.callback.ItemEditGetHandListener;
import com.obbero.tiaojiandan.module.manager.bean.ProductsHandsBean;

import java.util.List;

/**
 * @describe 默认手数品种列表适配器
 * The +/- views go to the adapter's child click listener; a lot count typed into a row goes to
 * the ItemEditGetHandListener when the input loses focus or is confirmed.
 */
public class ProductsHandsAdapter extends BaseQuickAdapter<ProductsHandsBean.DataBean.InstrumentsBean, BaseViewHolder> {

    private ItemEditGetHandListener itemEditGetHandListener;

    public ProductsHandsAdapter(int layoutResId, List<ProductsHandsBean.DataBean.InstrumentsBean> data, ItemEditGetHandListener itemEditGetHandListener) {
        super(layoutResId, data);
        this.itemEditGetHandListener = itemEditGetHandListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductsHandsBean.DataBean.InstrumentsBean item) {
        // 品种中文名称和当前手数
        helper.setText(R.id.tv_products_hands_name, item.getVcn());
        helper.setText(R.id.edit_products_hands, String.valueOf(item.getSum()));
        // 加减按钮注册点击事件
        helper.addOnClickListener(R.id.tv_products_hands_add)
                .addOnClickListener(R.id.tv_products_hands_subtract);

        // 用户输入的手数：失去焦点或按下完成时交给监听者，与当前手数相同则不提交
        EditText handsEditText = helper.getView(R.id.edit_products_hands);
        handsEditText.setOnFocusChangeListener((v, hasFocus) -> {
            // Reads the position when focus is lost rather than at bind time, because recycled
            // holders move between rows; NO_POSITION means the row is not currently bound to an
            // item.
            int position = helper.getAdapterPosition();
            if (hasFocus || position == RecyclerView.NO_POSITION) {
                return;
            }
            String str = handsEditText.getText().toString();
            // Compared as text, so typing "05" against a sum of 5 is still reported as a change.
            if (!str.equals(String.valueOf(getData().get(position).getSum()))) {
                itemEditGetHandListener.getUserInPutHands(position, str);
            }
        });
        handsEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                v.clearFocus();
            }
            // Returning false leaves the keyboard's own Done handling to run after focus is
            // cleared.
            return false;
        });
    }
}
