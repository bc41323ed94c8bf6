/*
 * Binds each condition-order row in a list: it turns the coded fields of a ConditionOrderBean
 * (direction, condition type, status and its sub-condition beans) into label text and colours, and
 * sets the row's selection background and expand state. Under the main row it inflates one child
 * view per chained condition and fills it with the same label logic, one level down. Labels are
 * built in instance fields that every bind overwrites, so the order of steps inside convert
 * matters. Clicks on the expand arrow and on the add-close-condition text go to the adapter's
 * child-click listener, while clicks on a chained row go to the ChainClickListener.
 */
package com.obbero.tiaojiandan.module.condition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.callback.ChainClickListener;
import com.obbero.tiaojiandan.module.condition.bean.BollConditionBean;
import com.obbero.tiaojiandan.module.condition.bean.ConditionOrderBean;
import com.obbero.tiaojiandan.module.condition.bean.FixPriceConditionBean;
import com.obbero.tiaojiandan.module.condition.bean.MaConditionBean;
import com.obbero.tiaojiandan.module.condition.bean.SingleMaConditionBean;
import com.obbero.tiaojiandan.module.home.bean.DictionaryBean;
import com.obbero.tiaojiandan.utils.PreferenceUtils;
import com.obbero.tiaojiandan.utils.StringUtil;

import java.util.List;

/**
 * The String and int fields below are scratch space shared by all rows, not per-row state; each
 * call to convert writes them again before reading them.
 */
public class ConditionOrderAdapter extends BaseQuickAdapter<ConditionOrderBean, BaseViewHolder> {
    /**
     * Holds the main row's condition text until it is shown, then is cleared and reused for each
     * chained row's text, so it must be set on the view before the chain loop starts.
     */
    private String condition = "";
    private String chainCondition = "";
    /**
     * Label parts of one condition line (cycle, price kind, action, MA names, rail, symbol,
     * price), set inside the condition loops and concatenated right away.
     */
    private String direction;
    private String cycle;
    private String action;
    private String price;
    private String price_type;
    private String type;
    private String status;
    /**
     * May stay null; a chained row's click handler checks it at click time, so with no listener a
     * click neither calls back nor changes the highlight.
     */
    private ChainClickListener chainClickListener;
    private String ma1;
    private String ma2;
    private String rail;
    private String symbol;
    private Context context;
    private String chainType;
    private String chainStatus;
    private String chainDirection;
    /**
     * Status colour for the main row, applied to the type, status and condition texts; chainColor
     * does the same for each chained row.
     */
    int color;
    int chainColor;

    /**
     * The context is kept for colours, drawables, the preference read and inflation of chained
     * rows, all done inside convert.
     */
    public ConditionOrderAdapter(int layoutResId, List<ConditionOrderBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;

    }

    /**
     * Can be set after rows are bound, because the click handlers read the field when a click
     * happens, not when the row is bound.
     */
    public void setChainClickListener(ChainClickListener chainClickListener) {
        this.chainClickListener = chainClickListener;
    }

    /**
     * Fills one row from its bean: the fixed texts, then the background and expand state, then the
     * direction, type and status labels, then the joined condition text, and last the chained
     * rows. Besides setting views, it writes a display name into every sub-condition bean it
     * visits, for the main order and for each chained one.
     */
    @Override
    protected void convert(BaseViewHolder helper, final ConditionOrderBean item) {
        // Keeps this holder from being recycled for another position, so the child views added to
        // chain_view and the visibility changes below are not carried over to a different item.
        helper.setIsRecyclable(false);
        TextView tvItemConditionOrderType = helper.getView(R.id.tv_item_condition_order_type);
        ImageView img_expand = helper.getView(R.id.img_expand);
        // Registers these ids with BaseQuickAdapter's item-child click handling, so a tap on the
        // arrow or on the add text reaches the adapter's child-click listener with this position.
        helper.addOnClickListener(R.id.img_expand);
        LinearLayout chain_view = helper.getView(R.id.layout_add_chain_view);
        final RelativeLayout add_ping_layout = helper.getView(R.id.layout_add_ping_condition);
        TextView tv_item_condition_order_status = helper.getView(R.id.tv_item_condition_order_status);
        TextView tv_item_condition_order_condition = helper.getView(R.id.tv_item_condition_order_condition);
        helper.addOnClickListener(R.id.tv_add_ping_condition);
        LinearLayout conditionOrderLayout = helper.getView(R.id.layout_condition_order);
        helper.setText(R.id.tv_item_condition_order_name, item.getCustomize_name());
        List<DictionaryBean.DictionaryDataBean> dictionaryList;
        // The instrument dictionary is read from preferences as JSON and parsed with Gson on every
        // bind; it supplies the list StringUtil.getChinese uses to label the instrument.
        String dictionaryJson = PreferenceUtils.getPrefString(context, "dictionaryJson", "");
        Gson gson = new Gson();
        dictionaryList = gson.fromJson(dictionaryJson, new TypeToken<List<DictionaryBean.DictionaryDataBean>>() {
        }.getType());
        helper.setText(R.id.tv_item_condition_order_instrument, StringUtil.getChinese(item.getInstrument(), dictionaryList));
        // Volume followed by the unit character, for example a volume of 2 shows as "2手".
        helper.setText(R.id.tv_item_condition_order_hands, item.getVolume() + "手");
        // Selection and expansion are read from the adapter's data list at the holder's position,
        // not from the item parameter, so the flags must be set on the list element before the row
        // is refreshed.
        if (getData().get(helper.getAdapterPosition()).isSelect()) {
            conditionOrderLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.select));
        } else {
            conditionOrderLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.mainBgColor));
        }

        // Expanded rows show the chain area and the add-close-condition area with an up arrow,
        // collapsed rows hide both with a down arrow; the light arrow variant marks an order that
        // has at least one chained condition.
        if (getData().get(helper.getAdapterPosition()).isExpand()) {
            if (item.getChainConditionBean().size() > 0) {
                img_expand.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.double_arrow_up_light));
            } else {
                img_expand.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.double_arrow_up));
            }

            chain_view.setVisibility(View.VISIBLE);
            add_ping_layout.setVisibility(View.VISIBLE);
        } else {
            if (item.getChainConditionBean().size() > 0) {
                img_expand.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.double_arrow_down_light));
            } else {
                img_expand.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.double_arrow_down));
            }

            chain_view.setVisibility(View.GONE);
            add_ping_layout.setVisibility(View.GONE);
        }
        // Maps direction codes "1" to "6" to their labels; codes "3" and "4" also hide the expand
        // arrow, so those orders offer no way to toggle the chain area.
        if (item.getDirection().equals("1")) {
            direction = "多开";
        } else if (item.getDirection().equals("2")) {
            direction = "空开";
        } else if (item.getDirection().equals("3")) {
            direction = "平多";
            img_expand.setVisibility(View.GONE);
        } else if (item.getDirection().equals("4")) {
            direction = "平空";
            img_expand.setVisibility(View.GONE);
        } else if (item.getDirection().equals("5")) {
            direction = "平空多开";
        } else if (item.getDirection().equals("6")) {
            direction = "平多空开";
        }
        helper.setText(R.id.tv_item_condition_order_direction, direction);
        // Maps the condition type code to its label; the same codes select which sub-condition
        // list the loop below reads: "0" fixed price, "1" Boll, "2" double MA, "3" single MA.
        if (item.getCondition_type().equals("0")) {
            type = "固定价格";
        } else if (item.getCondition_type().equals("2")) {
            type = "双均线";
        } else if (item.getCondition_type().equals("1")) {
            type = "布林轨";
        } else if (item.getCondition_type().equals("3")) {
            type = "单均线";
        }
        // Prefix plus label, for example type "2" gives "条件-双均线".
        helper.setText(R.id.tv_item_condition_order_type, "条件-" + type);
        // Status 0 to 3 picks both the label and one colour, and that colour is applied to the
        // type, status and condition texts together.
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
        helper.setText(R.id.tv_item_condition_order_status, status);
        tvItemConditionOrderType.setTextColor(color);
        tv_item_condition_order_status.setTextColor(color);
        tv_item_condition_order_condition.setTextColor(color);
        // Reset needed because condition is a field that still holds the last text built in the
        // previous bind, possibly a chained row's.
        condition = "";
        // Runs getCondition_size times and indexes the list that matches the type, so that list
        // must hold at least that many entries; with a size of 0 the loop is skipped and the
        // condition text is empty.
        for (int i = 0; i < item.getCondition_size(); i++) {
            // Double MA line is cycle, price kind, first MA, cross direction, second MA; for
            // example cycle 5, price type "0", condition "1", MAs 5 and 10 give "5分钟最新价MA5上穿MA10".
            if (item.getCondition_type().equals("2")) {
                cycle = item.getMaConditionBeans().get(i).getCycle() + "分钟";
                if (item.getMaConditionBeans().get(i).getPrice_type().equals("0")) {
                    price_type = "最新价";
                } else {
                    price_type = "收盘价";
                }
                // Only codes "1" and "3" are mapped to a cross direction here and in the other
                // cross-based branches.
                if (item.getMaConditionBeans().get(i).getCondition().equals("1")) {
                    action = "上穿";
                } else if (item.getMaConditionBeans().get(i).getCondition().equals("3")) {
                    action = "下穿";
                }
                ma1 = "MA" + item.getMaConditionBeans().get(i).getMa_1();
                ma2 = "MA" + item.getMaConditionBeans().get(i).getMa_2();
                // Writes the built line back into the sub-condition bean, so after this row has
                // been bound the bean carries its own display name.
                item.getMaConditionBeans().get(i).setConditionName(cycle + price_type + ma1 + action + ma2);
                // A single condition is assigned directly; otherwise lines are appended with a
                // newline after every line but the last, so two conditions give "line1\nline2"
                // with no trailing newline.
                if (item.getCondition_size() == 1) {
                    condition = cycle + price_type + ma1 + action + ma2;
                } else {
                    if (i == item.getCondition_size() - 1) {
                        condition = condition + cycle + price_type + ma1 + action + ma2;
                    } else {
                        condition = condition + cycle + price_type + ma1 + action + ma2 + "\n";
                    }
                }

            } else if (item.getCondition_type().equals("0")) {
                // Fixed-price line is price kind, comparison symbol, price, with no cycle; codes
                // "1" to "4" map to >, >=, < and <=.
                if (item.getFixPriceConditionBeans().get(i).getPrice_type().equals("0")) {
                    price_type = "最新价";
                } else {
                    price_type = "收盘价";
                }
                if (item.getFixPriceConditionBeans().get(i).getCondition().equals("1")) {
                    symbol = ">";
                } else if (item.getFixPriceConditionBeans().get(i).getCondition().equals("2")) {
                    symbol = ">=";
                } else if (item.getFixPriceConditionBeans().get(i).getCondition().equals("3")) {
                    symbol = "<";
                } else if (item.getFixPriceConditionBeans().get(i).getCondition().equals("4")) {
                    symbol = "<=";
                }
                // Appending to an empty string turns the price into text in the form
                // String.valueOf gives for its type.
                price = item.getFixPriceConditionBeans().get(i).getPrice() + "";
                item.getFixPriceConditionBeans().get(i).setConditionName(price_type + symbol + price);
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
                // Boll line is cycle, price kind, cross direction, rail; rail "0" and "1" are
                // mapped explicitly and any other code falls to the last label, so cycle 15, price
                // type "1", condition "3", rail "1" give "15分钟收盘价下穿布林中轨".
                cycle = item.getBollConditionBeans().get(i).getCycle() + "分钟";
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
                if (item.getBollConditionBeans().get(i).getRail().equals("0")) {
                    rail = "布林上轨";
                } else if (item.getBollConditionBeans().get(i).getRail().equals("1")) {
                    rail = "布林中轨";
                } else {
                    rail = "布林下轨";
                }
                item.getBollConditionBeans().get(i).setConditionName(cycle + price_type + action + rail);
                if (item.getCondition_size() == 1) {
                    condition = cycle + price_type + action + rail;
                } else {
                    if (i == item.getCondition_size() - 1) {
                        condition = condition + cycle + price_type + action + rail;
                    } else {
                        condition = condition + cycle + price_type + action + rail + "\n";
                    }
                }
            } else if (item.getCondition_type().equals("3")) {
                // Single MA line puts the cross direction before the MA, unlike the double MA
                // form: cycle 5, price type "0", condition "1", MA 20 give "5分钟最新价上穿MA20".
                cycle = item.getSingleMaConditionBeans().get(i).getCycle() + "分钟";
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
                ma1 = "MA" + item.getSingleMaConditionBeans().get(i).getMa();
                item.getSingleMaConditionBeans().get(i).setConditionName(cycle + price_type + action + ma1);
                if (item.getCondition_size() == 1) {
                    condition = cycle + price_type + action + ma1;
                } else {
                    if (i == item.getCondition_size() - 1) {
                        condition = condition + cycle + price_type + action + ma1;
                    } else {
                        condition = condition + cycle + price_type + action + ma1 + "\n";
                    }
                }
            }

        }
        // Must be set here, before the chain loop clears and rebuilds condition for each chained
        // row.
        helper.setText(R.id.tv_item_condition_order_condition, condition);
        if (item.getChainConditionBean().size() > 0) {
            // Cleared before inflating so a rebind of the same row does not stack a second copy of
            // the chained views under the first.
            chain_view.removeAllViews();
            for (int i = 0; i < item.getChainConditionBean().size(); i++) {
                // Inflated without a parent, so addView gives it default layout params and the
                // root attributes of the item layout are not applied; adding at index i keeps
                // child order equal to list order, which the click handler depends on.
                View view = LayoutInflater.from(context).inflate(R.layout.item_chain_order, null);
                chain_view.addView(view, i);
                TextView tv_item_chain_order_type = view.findViewById(R.id.tv_item_chain_order_type);
                TextView tv_item_chain_order_hands = view.findViewById(R.id.tv_item_chain_order_hands);
                TextView tv_item_chain_order_direction = view.findViewById(R.id.tv_item_chain_order_direction);
                TextView tv_item_chain_order_status = view.findViewById(R.id.tv_item_chain_order_status);
                TextView tv_item_chain_order_condition = view.findViewById(R.id.tv_item_chain_order_condition);
                // The chained row repeats the main row's type, direction and status mappings, but
                // an unmatched direction here does not hide anything.
                if (item.getChainConditionBean().get(i).getCondition_type().equals("0")) {
                    chainType = "固定价格";
                } else if (item.getChainConditionBean().get(i).getCondition_type().equals("2")) {
                    chainType = "双均线";
                } else if (item.getChainConditionBean().get(i).getCondition_type().equals("1")) {
                    chainType = "布林轨";
                } else if (item.getChainConditionBean().get(i).getCondition_type().equals("3")) {
                    chainType = "单均线";
                }
                tv_item_chain_order_type.setText("条件-" + chainType);
                if (item.getChainConditionBean().get(i).getDirection().equals("1")) {
                    chainDirection = "多开";
                } else if (item.getChainConditionBean().get(i).getDirection().equals("2")) {
                    chainDirection = "空开";
                } else if (item.getChainConditionBean().get(i).getDirection().equals("3")) {
                    chainDirection = "平多";
                } else if (item.getChainConditionBean().get(i).getDirection().equals("4")) {
                    chainDirection = "平空";
                } else if (item.getChainConditionBean().get(i).getDirection().equals("5")) {
                    chainDirection = "平空多开";
                } else if (item.getChainConditionBean().get(i).getDirection().equals("6")) {
                    chainDirection = "平多空开";
                }
                tv_item_chain_order_direction.setText(chainDirection);
                tv_item_chain_order_hands.setText(item.getChainConditionBean().get(i).getVolume() + "手");
                // Status 0 to 3 gives the chained row's label and one colour shared by its type,
                // condition and status texts.
                if (item.getChainConditionBean().get(i).getStatus() == 0) {
                    chainStatus = "运行";
                    chainColor = ContextCompat.getColor(context, R.color.text_yellow);
                } else if (item.getChainConditionBean().get(i).getStatus() == 1) {
                    chainColor = ContextCompat.getColor(context, R.color.text_grey);
                    chainStatus = "暂停";
                } else if (item.getChainConditionBean().get(i).getStatus() == 2) {
                    chainColor = ContextCompat.getColor(context, R.color.chart_red);
                    chainStatus = "触发";
                } else if (item.getChainConditionBean().get(i).getStatus() == 3) {
                    chainColor = ContextCompat.getColor(context, R.color.chart_blue);
                    chainStatus = "等待";
                }
                tv_item_chain_order_status.setText(chainStatus);
                tv_item_chain_order_type.setTextColor(chainColor);
                tv_item_chain_order_condition.setTextColor(chainColor);
                tv_item_chain_order_status.setTextColor(chainColor);
                // Cleared for each chained row, so one chained row's text never runs into the
                // next.
                condition = "";
                // Same per-type building and newline joining as the main loop, reading the j-th
                // sub-condition of the i-th chained bean and writing its name back into that bean.
                for (int j = 0; j < item.getChainConditionBean().get(i).getCondition_size(); j++) {
                    if (item.getChainConditionBean().get(i).getCondition_type().equals("2")) {
                        cycle = item.getChainConditionBean().get(i).getMaConditionBeans().get(j).getCycle() + "分钟";
                        if (item.getChainConditionBean().get(i).getMaConditionBeans().get(j).getPrice_type().equals("0")) {
                            price_type = "最新价";
                        } else {
                            price_type = "收盘价";
                        }
                        if (item.getChainConditionBean().get(i).getMaConditionBeans().get(j).getCondition().equals("1")) {
                            action = "上穿";
                        } else if (item.getChainConditionBean().get(i).getMaConditionBeans().get(j).getCondition().equals("3")) {
                            action = "下穿";
                        }
                        ma1 = "MA" + item.getChainConditionBean().get(i).getMaConditionBeans().get(j).getMa_1();
                        ma2 = "MA" + item.getChainConditionBean().get(i).getMaConditionBeans().get(j).getMa_2();
                        item.getChainConditionBean().get(i).getMaConditionBeans().get(j).setConditionName(cycle + price_type + ma1 + action + ma2);
                        if (item.getChainConditionBean().get(i).getCondition_size() == 1) {
                            condition = cycle + price_type + ma1 + action + ma2;
                        } else {
                            if (j == item.getChainConditionBean().get(i).getCondition_size() - 1) {
                                condition = condition + cycle + price_type + ma1 + action + ma2;
                            } else {
                                condition = condition + cycle + price_type + ma1 + action + ma2 + "\n";
                            }
                        }

                    } else if (item.getChainConditionBean().get(i).getCondition_type().equals("0")) {
                        if (item.getChainConditionBean().get(i).getFixPriceConditionBeans().get(j).getPrice_type().equals("0")) {
                            price_type = "最新价";
                        } else {
                            price_type = "收盘价";
                        }
                        if (item.getChainConditionBean().get(i).getFixPriceConditionBeans().get(j).getCondition().equals("1")) {
                            symbol = ">";
                        } else if (item.getChainConditionBean().get(i).getFixPriceConditionBeans().get(j).getCondition().equals("2")) {
                            symbol = ">=";
                        } else if (item.getChainConditionBean().get(i).getFixPriceConditionBeans().get(j).getCondition().equals("3")) {
                            symbol = "<";
                        } else if (item.getChainConditionBean().get(i).getFixPriceConditionBeans().get(j).getCondition().equals("4")) {
                            symbol = "<=";
                        }
                        price = item.getChainConditionBean().get(i).getFixPriceConditionBeans().get(j).getPrice() + "";
                        item.getChainConditionBean().get(i).getFixPriceConditionBeans().get(j).setConditionName(price_type + symbol + price);
                        if (item.getChainConditionBean().get(i).getCondition_size() == 1) {
                            condition = price_type + symbol + price;
                        } else {
                            if (j == item.getChainConditionBean().get(i).getCondition_size() - 1) {
                                condition = condition + price_type + symbol + price;
                            } else {
                                condition = condition + price_type + symbol + price + "\n";
                            }
                        }

                    } else if (item.getChainConditionBean().get(i).getCondition_type().equals("1")) {
                        cycle = item.getChainConditionBean().get(i).getBollConditionBeans().get(j).getCycle() + "分钟";
                        if (item.getChainConditionBean().get(i).getBollConditionBeans().get(j).getPrice_type().equals("0")) {
                            price_type = "最新价";
                        } else {
                            price_type = "收盘价";
                        }
                        if (item.getChainConditionBean().get(i).getBollConditionBeans().get(j).getCondition().equals("1")) {
                            action = "上穿";
                        } else if (item.getChainConditionBean().get(i).getBollConditionBeans().get(j).getCondition().equals("3")) {
                            action = "下穿";
                        }
                        if (item.getChainConditionBean().get(i).getBollConditionBeans().get(j).getRail().equals("0")) {
                            rail = "布林上轨";
                        } else if (item.getChainConditionBean().get(i).getBollConditionBeans().get(j).getRail().equals("1")) {
                            rail = "布林中轨";
                        } else {
                            rail = "布林下轨";
                        }
                        item.getChainConditionBean().get(i).getBollConditionBeans().get(j).setConditionName(cycle + price_type + action + rail);
                        if (item.getChainConditionBean().get(i).getCondition_size() == 1) {
                            condition = cycle + price_type + action + rail;
                        } else {
                            if (j == item.getChainConditionBean().get(i).getCondition_size() - 1) {
                                condition = condition + cycle + price_type + action + rail;
                            } else {
                                condition = condition + cycle + price_type + action + rail + "\n";
                            }
                        }
                    } else if (item.getChainConditionBean().get(i).getCondition_type().equals("3")) {
                        cycle = item.getChainConditionBean().get(i).getSingleMaConditionBeans().get(j).getCycle() + "分钟";
                        if (item.getChainConditionBean().get(i).getSingleMaConditionBeans().get(j).getPrice_type().equals("0")) {
                            price_type = "最新价";
                        } else {
                            price_type = "收盘价";
                        }
                        if (item.getChainConditionBean().get(i).getSingleMaConditionBeans().get(j).getCondition().equals("1")) {
                            action = "上穿";
                        } else if (item.getChainConditionBean().get(i).getSingleMaConditionBeans().get(j).getCondition().equals("3")) {
                            action = "下穿";
                        }
                        ma1 = "MA" + item.getChainConditionBean().get(i).getSingleMaConditionBeans().get(j).getMa();
                        item.getChainConditionBean().get(i).getSingleMaConditionBeans().get(j).setConditionName(cycle + price_type + action + ma1);
                        if (item.getChainConditionBean().get(i).getCondition_size() == 1) {
                            condition = cycle + price_type + action + ma1;
                        } else {
                            if (j == item.getChainConditionBean().get(i).getCondition_size() - 1) {
                                condition = condition + cycle + price_type + action + ma1;
                            } else {
                                condition = condition + cycle + price_type + action + ma1 + "\n";
                            }
                        }
                    }
                }
                // Shows the joined lines for this chained row, built in the shared condition
                // field.
                tv_item_chain_order_condition.setText(condition);
                // The index is kept on the view because the lambda reads it back through the
                // clicked view to find the matching chained bean.
                view.setTag(i);
                // On click, every chained view under this row is set to black, the listener gets
                // the clicked view and its bean, and only then is the clicked view highlighted, so
                // one chained row at a time shows the selection colour.
                view.setOnClickListener(v -> {
                    if (chainClickListener != null) {
                        // Loops up to the bean list size and uses getChildAt(k), which relies on
                        // chain_view holding exactly one child per chained bean in list order.
                        for (int k = 0; k < item.getChainConditionBean().size(); k++) {
                            chain_view.getChildAt(k).setBackgroundColor(ContextCompat.getColor(context, R.color.black));
                        }
                        chainClickListener.onChainClickListener(v, item.getChainConditionBean().get((Integer) v.getTag()));
                        view.setBackgroundColor(ContextCompat.getColor(context, R.color.alpha_select));
                    }
                });
            }
        } else {
            // An order with no chained conditions clears any views left in the chain area.
            chain_view.removeAllViews();
        }


    }

}
