/*
 * Binds a list of market entries, turning each entry's marketid code "0" to "4" into a fixed
 * exchange label and tinting the row by the entry's selection flag. Any other code yields an empty
 * label. The label goes through the shared field name before it reaches the TextView. Row colours
 * are resolved through the Context passed to the constructor. The adapter only reads the Select
 * flag; whoever changes it must refresh the list to repaint the rows.
 */
package com.obbero.tiaojiandan.module.manager.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.module.manager.bean.ProductsHandsBean;

import java.util.List;

/**
 * @describe 报价选择所列表适配器
 */
public class CompanyNameAdapter extends BaseQuickAdapter<ProductsHandsBean.DataBean, BaseViewHolder> {

    /**
     * Reused by every convert call and reassigned on each path of the switch, so no row inherits
     * the previous row's label.
     */
    private String name = "";
    /**
     * Used only to resolve the selected and normal background colours.
     */
    private Context context;

    public CompanyNameAdapter(int layoutResId, List<ProductsHandsBean.DataBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductsHandsBean.DataBean item) {
        // 未知编号时不显示名称
        String exchangNum = item.getMarketid();
        // marketid must be non-null, because a Java switch on a null String throws
        // NullPointerException.
        switch (exchangNum) {
            case "0":
                name = "中金所";
                break;

            case "1":
                name = "上期所";
                break;

            case "2":
                name = "大商所";
                break;

            case "3":
                name = "郑商所";
                break;

            case "4":
                name = "上期能源";
                break;

            default:
                name = "";
        }
        helper.setText(R.id.tv_item_company_name, name);


        // 根据选中状态改变颜色
        LinearLayout llName = helper.getView(R.id.layout_item_company_name);
        // The selection is read from the adapter's own list at the holder's current position
        // rather than from item, so both must refer to the same element.
        int pos = helper.getAdapterPosition();
        ProductsHandsBean.DataBean dataBean = getData().get(pos);
        // Selected rows use R.color.select and all others use R.color.mainBgColor. Both branches
        // set a colour, so a recycled row never keeps the previous row's tint.
        if (dataBean.isSelect()) {
            llName.setBackgroundColor(ContextCompat.getColor(context, R.color.select));
        } else {
            llName.setBackgroundColor(ContextCompat.getColor(context, R.color.mainBgColor));
        }
    }


}
