/*
 * Drives the condition-order form end to end under Robolectric. Each test reaches
 * NewConditionOrderActivity as a user would: from Home, from the order list or from the account
 * screen. It then adds conditions on AddConditionActivity, presses start or save, and checks what
 * the trading server stored by asking it over a second connection through Trading. The helpers run
 * in a fixed order: openFromHome writes the instrument prefs before Home starts, addCondition
 * waits for the chart and the price before a test touches the add screen, and save returns to the
 * form so its condition list can be read. LitePal is read for what the form keeps locally; server
 * state is read only through Trading's static calls.
 */
package com.obbero.tiaojiandan.module.condition.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.zaldavex.kchartlib.chart.KChartView;
import com.obbero.tiaojiandan.AppTestRunner;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.Screen;
import com.obbero.tiaojiandan.SocketHost;
import com.obbero.tiaojiandan.Wire;
import com.obbero.tiaojiandan.module.condition.bean.BollConditionBean;
import com.obbero.tiaojiandan.module.condition.bean.ConditionOrderBean;
import com.obbero.tiaojiandan.module.condition.bean.FixPriceConditionBean;
import com.obbero.tiaojiandan.module.condition.bean.MaConditionBean;
import com.obbero.tiaojiandan.module.condition.bean.SingleMaConditionBean;
import com.obbero.tiaojiandan.api.Api;
import com.obbero.tiaojiandan.module.home.activity.HomeActivity;
import com.obbero.tiaojiandan.module.home.bean.QuickOrderBean;
import com.obbero.tiaojiandan.module.users.activity.AccountActivity;
import com.obbero.tiaojiandan.module.optional.activity.OptionalActivity;
import com.obbero.tiaojiandan.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** A new condition order from Home (instrument, direction, lots, conditions on AddConditionActivity's chart), start. */
@RunWith(AppTestRunner.class)
public class NewConditionOrderActivityTest {

    /**
     * A new Trading for every test, since JUnit builds a fresh instance for each test method; all
     * app and server access in the tests goes through it.
     */
    @Rule
    public final Trading trading = new Trading();
    /**
     * Set by openFromHome or by tests that call trading.home() directly, and passed to
     * trading.next as the screen the next one opens from.
     */
    private HomeActivity home;
    /** The latest price Home showed when 新条件单 was tapped. */
    private String homePrice;

    /** Home on 沪银2102 (as a pick on Home leaves it) showing its latest price; 新条件单 opens the form. */
    private NewConditionOrderActivity openFromHome() {
        // The prefs are written before trading.home() starts the app, so Home opens on ag2102 with
        // exchange "1" and target "ag".
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "currentInstrument", "ag2102");
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "currentExchange", "1");
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "currentTarget", "ag");
        home = trading.home();
        TextView price = home.findViewById(R.id.tv_new_price);
        // Home shows "--" until a quote arrives; waiting makes homePrice a real price that the
        // form must repeat.
        Screen.waitFor("Home's latest price", () -> !price.getText().toString().equals("--"));
        homePrice = price.getText().toString();
        Screen.tap(home.findViewById(R.id.btn_new_condition));
        return trading.next(home, NewConditionOrderActivity.class);
    }

    /** + 添加条件: AddConditionActivity for the form's instrument, once its chart and then its price have loaded. */
    private AddConditionActivity addCondition(NewConditionOrderActivity form) {
        form.findViewById(R.id.tv_add_condition).performClick();
        AddConditionActivity add = trading.next(form, AddConditionActivity.class);
        KChartView chart = add.findViewById(R.id.condition_kchart_view);
        // The price is waited for after the chart, and only a digits-and-dots text counts, so
        // callers that read it always get a number.
        Screen.waitFor("the chart", () -> !chart.isRefreshing());
        Screen.waitFor("the price", () -> Screen.text(add.findViewById(R.id.tv_add_condition_now_price)).matches("[0-9.]+"));
        return add;
    }

    /**
     * Taps add, then finishes AddConditionActivity so callers can read the form's rv_condition
     * right after.
     */
    private void save(AddConditionActivity add) {
        Screen.tap(add.findViewById(R.id.tv_add_condition_add));
        trading.finish(add);
    }

    /**
     * Opens the condition-type popup and picks by label; the type chosen decides which record kind
     * the next condition becomes.
     */
    private static void chooseType(NewConditionOrderActivity form, String type) {
        form.findViewById(R.id.layout_pop_condition).performClick();
        Screen.pick(type);
    }

    @Test
    public void newOrderFromHomeIsSentAndAdded() {
        // the default lots the user stored for 沪银 (the server's setHandNum)
        AppTestRunner.SERVERS.http.setHandNum(SocketHost.PHONE, "1", "ag", 3);
        NewConditionOrderActivity form = openFromHome();
        assertEquals("沪银2102", Screen.text(form.findViewById(R.id.tv_new_condition_instrument_name)));
        // The form copies Home's last price unchanged, as text.
        assertEquals(homePrice, Screen.text(form.findViewById(R.id.tv_new_condition_instrument_price)));
        EditText lots = form.findViewById(R.id.edit_hand_number);
        // The lots come from the server value set above and fill in later, hence the wait.
        Screen.waitFor("the default lots", () -> lots.getText().toString().equals("3"));

        // The labels map to the codes checked at the end: sell open gives direction "2", 布林轨 gives
        // condition type "1", 下穿 gives condition "3", 布林中轨 gives rail "1", and the default
        // 5-minute latest price gives cycle 5 and price type "0".
        form.findViewById(R.id.cb_sell_open).performClick();
        chooseType(form, "布林轨");
        AddConditionActivity add = addCondition(form);
        assertEquals("沪银2102", Screen.text(add.findViewById(R.id.tv_add_condition_instrument)));
        assertTrue(Screen.text(add.findViewById(R.id.tv_add_condition_now_price)).matches("[0-9.]+"));
        add.findViewById(R.id.tv_add_boll_condition_action).performClick();
        Screen.pick("下穿");
        add.findViewById(R.id.tv_add_boll_condition).performClick();
        Screen.pick("布林中轨");
        save(add);
        // The listed text is built from the picks: cycle, price kind, action and rail.
        assertEquals("5分钟最新价下穿布林中轨", Screen.text(form.findViewById(R.id.rv_condition)));

        Screen.touch(form.findViewById(R.id.btn_start));
        Screen.toast("添加成功");
        // On a successful start the form closes itself.
        assertTrue(form.isFinishing());
        // Read from the server over a separate connection, so this checks what was stored and not
        // what the form holds.
        List<ConditionOrderBean> orders = Trading.orders();
        assertEquals(1, orders.size());
        ConditionOrderBean sent = orders.get(0);
        assertEquals("ag2102", sent.getInstrument());
        assertEquals("2", sent.getDirection());
        assertEquals(3, sent.getVolume());
        assertEquals("1", sent.getCondition_type());
        BollConditionBean boll = sent.getBollConditionBeans().get(0);
        assertEquals(5, boll.getCycle());
        assertEquals("1", boll.getRail());
        assertEquals("3", boll.getCondition());
        assertEquals("0", boll.getPrice_type());
    }

    @Test
    public void eachKindOfConditionIsStoredThroughLitePalAndListed() {
        NewConditionOrderActivity form = openFromHome();

        // double MA, the form's first type: action and both averages must be chosen, and differ
        AddConditionActivity add = addCondition(form);
        // Tapping add before anything is chosen is refused.
        Screen.tap(add.findViewById(R.id.tv_add_condition_add));
        Screen.toast("以上条件必须全选！");
        add.findViewById(R.id.tv_add_ma_condition_action).performClick();
        Screen.pick("下穿");
        add.findViewById(R.id.tv_add_ma_condition_ma_1).performClick();
        Screen.pick("MA10");
        add.findViewById(R.id.tv_add_ma_condition_ma_2).performClick();
        // Choosing the same average for both is refused with a toast, and the second average is
        // then picked as MA20.
        Screen.pick("MA10");
        Screen.toast("均线1与均线2的不能相同！");
        Screen.pick("MA20");
        save(add);
        assertEquals("5分钟最新价MA10下穿MA20", Screen.text(form.findViewById(R.id.rv_condition)));
        // A saved condition is also kept in LitePal; one MA row exists now.
        assertEquals(1, LitePal.findAll(MaConditionBean.class).size());

        // fixed price: a price is required; another type drops the conditions of the others
        chooseType(form, "固定价格");
        // Switching type deletes the stored rows of the previous type, even before a new condition
        // is added.
        assertEquals(0, LitePal.findAll(MaConditionBean.class).size());
        add = addCondition(form);
        ((EditText) add.findViewById(R.id.edit_add_fix_condition_price)).setText(".");
        Screen.tap(add.findViewById(R.id.tv_add_condition_add));
        Screen.toast("请输入价格！");
        add.findViewById(R.id.tv_add_fix_condition_symbol).performClick();
        Screen.pick("<=");
        ((EditText) add.findViewById(R.id.edit_add_fix_condition_price)).setText("5100.5");
        save(add);
        assertEquals("最新价<=5100.5", Screen.text(form.findViewById(R.id.rv_condition)));
        FixPriceConditionBean fix = LitePal.findAll(FixPriceConditionBean.class).get(0);
        assertEquals(5100.5, fix.getPrice(), 0);
        // "<=" is stored as condition "4", and the typed text as the double 5100.5.
        assertEquals("4", fix.getCondition());

        // single MA: its cycle picker also moves the chart to that cycle
        chooseType(form, "单均线");
        add = addCondition(form);
        add.findViewById(R.id.tv_add_single_ma_condition_cycle).performClick();
        Screen.pick("15分钟");
        // Picking 15分钟 in the condition also checks the chart's own 15-minute button.
        assertTrue(((RadioButton) add.findViewById(R.id.rbtn_condition_cycle_fifteen_min)).isChecked());
        KChartView chart = add.findViewById(R.id.condition_kchart_view);
        // The chart reloads for the new cycle; waiting keeps the next picks off a refreshing
        // chart.
        Screen.waitFor("the 15-minute chart", () -> !chart.isRefreshing());
        add.findViewById(R.id.tv_add_single_ma_condition).performClick();
        Screen.pick("MA40");
        save(add);
        // With no action chosen the condition reads 上穿, which is sent below as condition "1".
        assertEquals("15分钟最新价上穿MA40", Screen.text(form.findViewById(R.id.rv_condition)));
        // The fixed-price rows went when the type changed, as the MA rows did before.
        assertEquals(0, LitePal.findAll(FixPriceConditionBean.class).size());

        Screen.touch(form.findViewById(R.id.btn_start));
        Screen.toast("添加成功");
        // Only the last type's conditions are sent, so the order carries the single MA record.
        SingleMaConditionBean sent = Trading.orders().get(0).getSingleMaConditionBeans().get(0);
        assertEquals(15, sent.getCycle());
        assertEquals(40, sent.getMa());
        assertEquals("1", sent.getCondition());
    }

    @Test
    public void startRefusesMissingLotsOrConditionsAndShowsTheServersRefusal() {
        NewConditionOrderActivity form = openFromHome();
        EditText lots = form.findViewById(R.id.edit_hand_number);
        // Lots are cleared first so that the lots check is hit before the conditions check.
        lots.setText("");
        Screen.touch(form.findViewById(R.id.btn_start));
        Screen.toast("手数不能为空");
        lots.setText("2");
        Screen.touch(form.findViewById(R.id.btn_start));
        // With lots set, an empty condition list is the next refusal.
        Screen.toast("条件不能为空");

        // a close order on its own needs the position: none is held (沪银 is not traded by the other tests)
        form.findViewById(R.id.cb_sell_close).performClick();
        form.findViewById(R.id.cb_buy_open).performClick();
        // Clicking buy open after sell close, then sell close again, must leave only sell close
        // checked, as the asserts confirm before the order is built.
        form.findViewById(R.id.cb_sell_close).performClick();
        assertTrue(((CheckBox) form.findViewById(R.id.cb_sell_close)).isChecked());
        assertTrue(!((CheckBox) form.findViewById(R.id.cb_buy_open)).isChecked());
        chooseType(form, "固定价格");
        AddConditionActivity add = addCondition(form);
        ((EditText) add.findViewById(R.id.edit_add_fix_condition_price)).setText("5000");
        save(add);
        Screen.touch(form.findViewById(R.id.btn_start));
        // The refusal comes as a dialog; the form stays open and the server holds no order.
        Screen.dialog(form, "持仓数量太少", null);
        assertTrue(!form.isFinishing());
        assertEquals(0, Trading.orders().size());
    }

    @Test
    public void editFromTheListSavesTheChangeAndReturnsIt() {
        home = trading.home();
        // Two orders are put on the server from another connection, each add returning code 101:
        // first a fixed-price order on rb2101, then an MA order on rb2105.
        assertEquals(101, Trading.add(new ConditionOrderBean(Trading.ACCOUNT, "1", "0", "rb2101", 1, "1", "0", "0", "0", 1, 0),
                FixPriceConditionBean.sendFixConditionBeanData(new FixPriceConditionBean(3400, "3", "1"))));
        assertEquals(101, Trading.add(new ConditionOrderBean(Trading.ACCOUNT, "2", "0", "rb2105", 1, "2", "0", "0", "2", 1, 0),
                MaConditionBean.sendMaConditionBeanData(new MaConditionBean(30, "1", "3", 10, 20))));
        List<ConditionOrderBean> orders = Trading.orders();
        // Rows follow the server's listing, so index 1 is the MA order, as the form's text below
        // confirms.
        String first = orders.get(0).getSystem_id(), ma = orders.get(1).getSystem_id();
        Screen.tap(home.findViewById(R.id.tv_to_condition));
        ConditionOrderActivity list = trading.next(home, ConditionOrderActivity.class);
        // The idle lets the list receive and draw its orders before rows are looked up by
        // position.
        Screen.idle(100);
        RecyclerView rows = list.findViewById(R.id.rv_condition_order);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Selecting the row first makes btn_change open the form on that order.
        list.findViewById(R.id.btn_change).performClick();

        NewConditionOrderActivity form = trading.next(list, NewConditionOrderActivity.class);
        assertEquals("修改条件单", Screen.text(form.findViewById(R.id.tv_toolbar_title)));
        assertEquals("30分钟收盘价MA10下穿MA20", Screen.text(form.findViewById(R.id.rv_condition)));
        // In edit mode start is hidden, and save is used instead.
        assertEquals(View.INVISIBLE, form.findViewById(R.id.btn_start).getVisibility());

        form.findViewById(R.id.btn_preset).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        EditText input = name.findViewById(R.id.edit_dialog_input);
        // The name dialog starts with "CON" followed by the order's system id.
        assertEquals("CON" + ma, input.getText().toString());
        input.setText("");
        name.findViewById(R.id.tv_dialog_sure).performClick();
        Screen.toast("名称无效请重新输入");

        form.findViewById(R.id.btn_preset).performClick();
        name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.edit_dialog_input)).setText("CON" + first);
        // A name the first order already uses passes the dialog and is refused only on save, with
        // a dialog.
        name.findViewById(R.id.tv_dialog_sure).performClick();
        form.findViewById(R.id.btn_save).performClick();
        Screen.dialog(form, "用户名已存在", null);

        form.findViewById(R.id.btn_preset).performClick();
        name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.edit_dialog_input)).setText("螺纹突破");
        name.findViewById(R.id.tv_dialog_sure).performClick();
        ((EditText) form.findViewById(R.id.edit_hand_number)).setText("4");
        form.findViewById(R.id.btn_save).performClick();
        Screen.toast("修改成功");
        trading.finish(form);
        // The list row is rebuilt from name, lots and condition text.
        String row = Screen.text(rows.findViewHolderForAdapterPosition(1).itemView);
        assertTrue(row, row.startsWith("螺纹突破 | ") && row.contains("4手") && row.contains("30分钟收盘价MA10下穿MA20"));
        // The server now holds the new name under the MA order's system id.
        assertEquals("螺纹突破", Trading.order(ma).getCustomize_name());
        trading.backToHome(list);
        // Back on Home, its refreshed list shows the renamed order.
        assertTrue(Screen.text(home.findViewById(R.id.rv_home_conditions)).contains("螺纹突破"));
    }

    /**
     * Filters off the main thread and publishes on it, as Android does: Robolectric's own Filter shadow filters at
     * once, so a text set inside the pick's listener (OptionalActivity) would empty the list before the listener reads
     * its item.
     */
    @Implements(Filter.class)
    public static class DeviceFilter {
        /**
         * Robolectric injects the Filter this shadow is attached to.
         */
        @RealObject
        private Filter filter;

        @Implementation
        protected void filter(CharSequence constraint, Filter.FilterListener listener) {
            // @Direct calls the real Filter.filter and bypasses this shadow, so filtering runs on
            // Android's worker thread and results are posted back to the main thread.
            reflector(FilterReflector.class, filter).filter(constraint, listener);
        }

        @ForType(Filter.class)
        interface FilterReflector {
            @Direct
            void filter(CharSequence constraint, Filter.FilterListener listener);
        }
    }

    /** How many entries the search list offers; -1 before its first filtering. */
    private static int results(AutoCompleteTextView search) {
        try {
            // Before the view has an adapter getAdapter() yields null, and the
            // NullPointerException that follows is turned into -1.
            return search.getAdapter().getCount();
        } catch (NullPointerException notYetFiltered) {
            return -1;
        }
    }

    @Test
    @Config(shadows = DeviceFilter.class)
    public void watchListAndSearchPicksGiveTheFormItsInstrumentAndChart() {
        NewConditionOrderActivity form = openFromHome();
        form.findViewById(R.id.layout_to_optional).performClick();
        // the reply to a price Home asked for before it went under comes before the watch list
        form.onMessageEvent(Wire.price("1", "ag", "ag2102", 0, 0));
        OptionalActivity picker = trading.next(form, OptionalActivity.class);
        RecyclerView watch = picker.findViewById(R.id.rv_optional_detail);
        // More than one child means row 1 exists; that row is the one picked.
        Screen.waitFor("the watch list", () -> watch.getChildCount() > 1);
        // A row reads "name | price", so the price is the part after " | ".
        String gold = Screen.text(watch.findViewHolderForAdapterPosition(1).itemView);
        assertTrue(gold, gold.startsWith("沪金2102 | "));
        watch.findViewHolderForAdapterPosition(1).itemView.performClick();
        trading.finish(picker);
        assertEquals("沪金2102", Screen.text(form.findViewById(R.id.tv_new_condition_instrument_name)));
        // The form takes the picked row's price; both sides are compared as doubles.
        assertEquals(Double.parseDouble(gold.split(" \\| ")[1]),
                Double.parseDouble(Screen.text(form.findViewById(R.id.tv_new_condition_instrument_price))), 0);

        form.findViewById(R.id.layout_to_optional).performClick();
        picker = trading.next(form, OptionalActivity.class);
        AutoCompleteTextView search = picker.findViewById(R.id.auto_tv_search);
        search.requestFocus();
        search.setText("cu2102");
        // Exactly one match for cu2102 before the popup is opened.
        Screen.waitFor("the search list", () -> results(search) == 1);
        // (a test window has no focus, so the list is opened as it opens on a device)
        search.showDropDown();
        Screen.idle(50);
        // Clicks the first entry of the popup opened above.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
        trading.finish(picker);
        assertEquals("沪铜2102", Screen.text(form.findViewById(R.id.tv_new_condition_instrument_name)));
        AddConditionActivity add = addCondition(form);
        // The add screen follows the form's newly picked instrument, not the one Home started on.
        assertEquals("沪铜2102", Screen.text(add.findViewById(R.id.tv_add_condition_instrument)));
        assertTrue(Screen.text(add.findViewById(R.id.tv_add_condition_now_price)).matches("[0-9.]+"));
    }

    @Test
    public void conditionalCloseFromTheAccountScreenClosesThatPosition() {
        home = trading.home();
        // a long position of 2 lots, as a quick order leaves it
        Trading.fromOtherDevice(QuickOrderBean.sendQuickOrderBean(new QuickOrderBean(Trading.ACCOUNT, "ag2106", "1", 2, 0, "1")),
                Api.quickOrder, Api.quickOrderResult);
        Screen.tap(home.findViewById(R.id.tv_to_account));
        AccountActivity account = trading.next(home, AccountActivity.class);
        RecyclerView positions = account.findViewById(R.id.rv_account);
        Screen.waitFor("the position", () -> Screen.text(positions).contains("沪银2106"));
        View row = Screen.find(positions, "沪银2106");
        // The row is clicked and the list given time before 条件平仓 is looked up in it.
        row.performClick();
        Screen.idle(100);
        Screen.find(positions, "条件平仓").performClick();

        NewConditionOrderActivity form = trading.next(account, NewConditionOrderActivity.class);
        assertEquals("平仓条件单", Screen.text(form.findViewById(R.id.tv_toolbar_title)));
        assertEquals("沪银2106", Screen.text(form.findViewById(R.id.tv_new_condition_instrument_name)));
        // The form opens set up to close that long position: sell close checked, and lots equal to
        // the 2 held.
        assertTrue(((CheckBox) form.findViewById(R.id.cb_sell_close)).isChecked());
        assertEquals("2", ((EditText) form.findViewById(R.id.edit_hand_number)).getText().toString());
        chooseType(form, "固定价格");
        AddConditionActivity add = addCondition(form);
        ((EditText) add.findViewById(R.id.edit_add_fix_condition_price)).setText("4800");
        save(add);
        Screen.touch(form.findViewById(R.id.btn_start));
        Screen.toast("添加成功");
        ConditionOrderBean sent = Trading.orders().get(0);
        assertEquals("ag2106", sent.getInstrument());
        // Sell close goes out as direction "3", with the position's 2 lots.
        assertEquals("3", sent.getDirection());
        assertEquals(2, sent.getVolume());
    }
}
