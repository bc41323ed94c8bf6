/*
 * Binds each condition order to a list row: its custom name, a direction label, a colored status
 * label, and a summary of its trigger conditions. The condition type picks which of four per-order
 * lists is read: moving-average cross, fixed price, Bollinger band or single moving average. Each
 * of the first condition_size entries becomes one line, and the lines are joined with newlines.
 * Label fields live on the adapter rather than per row, so a code outside the listed cases keeps
 * the label from the previously bound row.
 */
package com.obbero.tiaojiandan.module.home.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.module.condition.bean.BollConditionBean;
import com.obbero.tiaojiandan.module.condition.bean.ConditionOrderBean;
import com.obbero.tiaojiandan.module.condition.bean.FixPriceConditionBean;
import com.obbero.tiaojiandan.module.condition.bean.MaConditionBean;
import com.obbero.tiaojiandan.module.condition.bean.SingleMaConditionBean;

import java.util.List;

public class HomeConditionAdapter extends BaseQuickAdapter<ConditionOrderBean, BaseViewHolder> {
    private String direction;
    private String condition = "";
    private String status;
    private Context context;
    private String action;
    private String symbol;
    private String price_type;
    private String price;
    private String ma1;
    private String ma2;
    private String rail;
    /**
     * Like the labels, this carries over between rows, so a status outside 0–3 keeps the previous
     * row's color.
     */
    int color;

    /**
     * The context is kept only to resolve color resources in convert.
     */
    public HomeConditionAdapter(int layoutResId, List<ConditionOrderBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ConditionOrderBean item) {
        helper.setText(R.id.tv_home_condition_name, item.getCustomize_name());
        TextView tvStatus = helper.getView(R.id.tv_home_condition_status);


        // Codes 1–6 map to open long, open short, close long, close short, close short then open
        // long, and close long then open short; a null direction throws on equals.
        if (item.getDirection().equals("1")) {
            direction = "多开";
        } else if (item.getDirection().equals("2")) {
            direction = "空开";
        } else if (item.getDirection().equals("3")) {
            direction = "平多";
        } else if (item.getDirection().equals("4")) {
            direction = "平空";
        } else if (item.getDirection().equals("5")) {
            direction = "平空多开";
        } else if (item.getDirection().equals("6")) {
            direction = "平多空开";
        }

        helper.setText(R.id.tv_home_condition_direction, direction);

        // Status 0 is running in yellow, 1 paused in grey, 2 triggered in red, 3 waiting in blue.
        if (item.getStatus() == 0) {
            status = "运行";
            color = ContextCompat.getColor(context, R.color.text_yellow);
        } else if (item.getStatus() == 1) {
            color = ContextCompat.getColor(context, R.color.text_grey);
            status = "暂停";
        } else if (item.getStatus() == 2) {
            color = ContextCompat.getColor(context, R.color.chart_red);
            status = "触发";
        } else if (item.getStatus() == 3) {
            color = ContextCompat.getColor(context, R.color.chart_blue);
            status = "等待";
        }
        helper.setText(R.id.tv_home_condition_status, status);
        tvStatus.setTextColor(color);

        // Needed because the field outlives one bind; without the reset, the previous row's text
        // would prefix this one.
        condition = "";
        // Runs condition_size times, so the list chosen below must hold at least that many items
        // or get(i) throws; a size of zero leaves the summary empty.
        for (int i = 0; i < item.getCondition_size(); i++) {
            //均线条件
            if (item.getCondition_type().equals("2")) {
                // For cross conditions, code 1 means crossing above and 3 crossing below; any
                // other code keeps the previous action text.
                if (item.getMaConditionBeans().get(i).getCondition().equals("1")) {
                    action = "上穿";
                } else if (item.getMaConditionBeans().get(i).getCondition().equals("3")) {
                    action = "下穿";
                }

                ma1 = "MA" + item.getMaConditionBeans().get(i).getMa_1();
                ma2 = "MA" + item.getMaConditionBeans().get(i).getMa_2();
                // A single condition is assigned directly, and with several every line but the
                // last gets a trailing newline; e.g. two conditions MA5/MA10 code 1 and MA5/MA20
                // code 3 give "MA5上穿MA10\nMA5下穿MA20".
                if (item.getCondition_size() == 1) {
                    condition = ma1 + action + ma2;
                } else {
                    if (i == item.getCondition_size() - 1) {
                        condition = condition + ma1 + action + ma2;
                    } else {
                        condition = condition + ma1 + action + ma2 + "\n";
                    }

                }
            } else if (item.getCondition_type().equals("0")) {
                //固定条件
                if (item.getFixPriceConditionBeans().get(i).getPrice_type().equals("0")) {
                    // Price type "0" is the latest price; every other value is treated as the
                    // closing price.
                    price_type = "最新价";
                } else {
                    price_type = "收盘价";
                }

                // Conditions 1–4 map to >, >=, <, <=; e.g. price type 1, condition 2, price 3500
                // renders as closing price, ">=", then the price.
                if (item.getFixPriceConditionBeans().get(i).getCondition().equals("1")) {
                    symbol = ">";
                } else if (item.getFixPriceConditionBeans().get(i).getCondition().equals("2")) {
                    symbol = ">=";
                } else if (item.getFixPriceConditionBeans().get(i).getCondition().equals("3")) {
                    symbol = "<";
                } else if (item.getFixPriceConditionBeans().get(i).getCondition().equals("4")) {
                    symbol = "<=";
                }

                // Appending "" turns whatever getPrice returns into text in that type's default
                // string form.
                price = item.getFixPriceConditionBeans().get(i).getPrice() + "";
                if (item.getCondition_size() == 1) {
                    condition = price_type + symbol + price;
                } else {
                    if (i == item.getCondition_size() - 1) {
                        condition = condition + price_type + symbol + price;
                    } else {
                        condition = condition + price_type + symbol + price + "\n";
                    }
                }

            } else if (item.getCondition_type().equals("1")) {
                //布林线条件
                if (item.getBollConditionBeans().get(i).getPrice_type().equals("0")) {
                    price_type = "最新价";
                } else {
                    price_type = "收盘价";
                }


                if (item.getBollConditionBeans().get(i).getCondition().equals("1")) {
                    action = "上穿";
                } else if (item.getBollConditionBeans().get(i).getCondition().equals("3")) {
                    action = "下穿";
                }

                // Rail 0 is the upper band and 1 the middle band; any other value falls through to
                // the lower band.
                if (item.getBollConditionBeans().get(i).getRail().equals("0")) {
                    rail = "布林上轨";
                } else if (item.getBollConditionBeans().get(i).getRail().equals("1")) {
                    rail = "布林中轨";
                } else {
                    rail = "布林下轨";
                }

                // Writes the line back onto the bean, so binding changes the item data;
                // fixed-price and MA-cross entries get no such write-back.
                item.getBollConditionBeans().get(i).setConditionName(price_type + action + rail);
                if (item.getCondition_size() == 1) {
                    condition = price_type + action + rail;
                } else {
                    if (i == item.getCondition_size() - 1) {
                        condition = condition + price_type + action + rail;
                    } else {
                        condition = condition + price_type + action + rail + "\n";
                    }

                }

            } else if (item.getCondition_type().equals("3")) {
                //单均线条件
                if (item.getSingleMaConditionBeans().get(i).getPrice_type().equals("0")) {
                    price_type = "最新价";
                } else {
                    price_type = "收盘价";
                }


                if (item.getSingleMaConditionBeans().get(i).getCondition().equals("1")) {
                    action = "上穿";
                } else if (item.getSingleMaConditionBeans().get(i).getCondition().equals("3")) {
                    action = "下穿";
                }

                // ma1 is reused here to hold the single period label.
                ma1 = "MA" + item.getSingleMaConditionBeans().get(i).getMa();

                item.getSingleMaConditionBeans().get(i).setConditionName(price_type + action + ma1);
                if (item.getCondition_size() == 1) {
                    condition = price_type + action + ma1;
                } else {
                    if (i == item.getCondition_size() - 1) {
                        condition = condition + price_type + action + ma1;
                    } else {
                        condition = condition + price_type + action + ma1 + "\n";
                    }

                }
            }
        }


        helper.setText(R.id.tv_home_condition, condition);
    }
}
