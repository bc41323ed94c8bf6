/*
 * Robolectric tests of the condition-order list. Each test starts with openList, which seeds three
 * orders on the stub server through Trading's static helpers: two top-level orders and a close
 * order chained under the first. openList keeps their system ids and then opens the list from
 * Home. row, tapRow and expand reach rows of the RecyclerView by adapter position and idle after
 * each click. The tests check row text, the server's copy of each order through Trading.order, the
 * buttons' enabled state, confirmation dialogs and toasts.
 */
package com.obbero.tiaojiandan.module.condition.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.obbero.tiaojiandan.AppTestRunner;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.Screen;
import com.obbero.tiaojiandan.api.Api;
import com.obbero.tiaojiandan.module.condition.bean.BollConditionBean;
import com.obbero.tiaojiandan.module.condition.bean.ConditionOrderBean;
import com.obbero.tiaojiandan.module.condition.bean.FixPriceConditionBean;
import com.obbero.tiaojiandan.module.condition.bean.MaConditionBean;
import com.obbero.tiaojiandan.module.home.activity.HomeActivity;
import com.obbero.tiaojiandan.module.home.bean.QuickOrderBean;
import com.obbero.tiaojiandan.module.users.activity.AccountActivity;
import com.obbero.tiaojiandan.utils.ByteUtil;
import com.obbero.tiaojiandan.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The condition-order list opened from Home, its stop/run, delete, close-order and account actions. */
@RunWith(AppTestRunner.class)
public class ConditionOrderActivityTest {

    /**
     * As a JUnit rule, its setup runs before each test and its cleanup after.
     */
    @Rule
    public final Trading trading = new Trading();
    /**
     * openList sets this, and tests read Home's condition list from it after going back.
     */
    private HomeActivity home;
    /** system_id of the seeded orders: a Bollinger buy-open, a double-MA sell-open, a fixed-price close under the first. */
    private String boll, ma, close;

    /** Orders left on the server as a new order from Home would leave them, then Home, whose 条件单 opens the list. */
    private ConditionOrderActivity openList() {
        // Home is opened first, and the orders below are added to the server after it is up.
        home = trading.home();
        // Two Bollinger conditions are merged into one payload, the 5-minute and the 15-minute
        // ones, and they appear as the two lines of row 0.
        byte[] bolls = ByteUtil.byteMerger(BollConditionBean.sendBollConditionBeanData(new BollConditionBean(5, "0", "1", "0")),
                BollConditionBean.sendBollConditionBeanData(new BollConditionBean(15, "2", "3", "1")));
        assertEquals(101, Trading.add(new ConditionOrderBean(Trading.ACCOUNT, "1", "0", "rb2101", 2, "1", "0", "0", "1", 2, 0), bolls));
        assertEquals(101, Trading.add(new ConditionOrderBean(Trading.ACCOUNT, "2", "0", "rb2105", 1, "2", "0", "0", "2", 1, 0),
                MaConditionBean.sendMaConditionBeanData(new MaConditionBean(30, "1", "3", 10, 20))));
        // The server lists orders in the order they were added, so index 0 is the Bollinger order
        // and index 1 is the MA order.
        List<ConditionOrderBean> orders = Trading.orders();
        boll = orders.get(0).getSystem_id();
        ma = orders.get(1).getSystem_id();
        // The close order names boll as its chain, so it appears under row 0 rather than as a row
        // of its own.
        assertEquals(101, Trading.add(new ConditionOrderBean(Trading.ACCOUNT, "3", "0", "rb2101", 2, "3", "1", boll, "0", 1, 0),
                FixPriceConditionBean.sendFixConditionBeanData(new FixPriceConditionBean(3500.0, "1", "0"))));
        // Index 2 is the close order, which was added last.
        close = Trading.orders().get(2).getSystem_id();

        Screen.tap(home.findViewById(R.id.tv_to_condition));
        ConditionOrderActivity list = trading.next(home, ConditionOrderActivity.class);
        // This lets the list's load and binding run before any row is looked up.
        Screen.idle(100);
        return list;
    }

    private static View row(ConditionOrderActivity list, int position) {
        RecyclerView rv = list.findViewById(R.id.rv_condition_order);
        // This throws when the row at that position has no laid-out view holder.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapRow(ConditionOrderActivity list, int position) {
        row(list, position).performClick();
        Screen.idle(100);
    }

    private static void expand(ConditionOrderActivity list, int position) {
        row(list, position).findViewById(R.id.img_expand).performClick();
        Screen.idle(100);
    }

    /** A tap on a button the user can tap (performClick alone would also run a disabled one). */
    private static void click(View button) {
        assertTrue(button.isEnabled());
        button.performClick();
    }

    @Test
    public void listShowsOrdersWithTheirChainsPauseReachesTheServerAndBackHandsTheListToHome() {
        ConditionOrderActivity list = openList();
        // Row 0 shows both Bollinger conditions in one entry, with a newline inside the text, and
        // the chained close order is hidden until the row is expanded.
        assertEquals("CON" + boll + " | 运行 | 螺纹钢2101 | 2手 | 多开 | 条件-布林轨 | 5分钟最新价上穿布林上轨\n15分钟收盘价下穿布林下轨",
                Screen.text(row(list, 0)));
        assertEquals("CON" + ma + " | 运行 | 螺纹钢2105 | 1手 | 空开 | 条件-双均线 | 30分钟收盘价MA10下穿MA20", Screen.text(row(list, 1)));
        // There are only two entries because the close order sits under its parent.
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.rv_condition_order)).getAdapter().getItemCount());

        // Selecting a row makes that order the one the buttons act on.
        tapRow(list, 0);
        Button stop = list.findViewById(R.id.btn_stop);
        assertEquals("暂停", stop.getText().toString());
        click(stop);
        Screen.toast("暂停成功");
        // The button is off after the action, so acting again needs a fresh selection.
        assertFalse(stop.isEnabled());
        expand(list, 0);
        String expanded = Screen.text(row(list, 0));
        // Once expanded, the row also lists the chained close order with its fixed price.
        assertTrue(expanded, expanded.contains("暂停") && expanded.contains("平多") && expanded.contains("等待")
                && expanded.contains("最新价>3500.0"));
        // The server's copy has status 1 after the pause and keeps the second Bollinger condition
        // field by field.
        ConditionOrderBean paused = Trading.order(boll);
        assertEquals(1, paused.getStatus());
        assertEquals(2, paused.getBollConditionBeans().size());
        BollConditionBean second = paused.getBollConditionBeans().get(1);
        assertEquals(15, second.getCycle());
        assertEquals("2", second.getRail());
        assertEquals("3", second.getCondition());
        assertEquals("1", second.getPrice_type());

        // Back finishes the list and resumes Home, which must show the paused order but not the
        // chained close order.
        trading.back(list);
        String shown = Screen.text(home.findViewById(R.id.rv_home_conditions));
        assertTrue(shown, shown.contains("CON" + boll) && shown.contains("暂停") && shown.contains("CON" + ma));
        assertFalse(shown, shown.contains("CON" + close));
    }

    @Test
    public void stopAndRunToggleTheChosenOrderAndTheButtonsFollowIt() {
        ConditionOrderActivity list = openList();
        Button stop = list.findViewById(R.id.btn_stop);
        Button change = list.findViewById(R.id.btn_change);
        // With nothing selected, stop, change and delete all start disabled.
        assertFalse(stop.isEnabled() || change.isEnabled() || list.findViewById(R.id.btn_delete).isEnabled());

        tapRow(list, 1);
        click(stop);
        Screen.toast("暂停成功");
        assertEquals(1, Trading.order(ma).getStatus());

        // Choosing the row again enables the buttons, and stop now offers the opposite action.
        tapRow(list, 1);
        assertEquals("运行", stop.getText().toString());
        assertTrue(stop.isEnabled() && change.isEnabled());
        click(stop);
        Screen.toast("运行成功");
        assertEquals(0, Trading.order(ma).getStatus());
        // The MA parameters survive the pause and run round trip on the server.
        assertEquals(10, Trading.order(ma).getMaConditionBeans().get(0).getMa_1());

        // a chained order waiting for its parent offers 暂停; tapping the selected (expanded) row lets go of it
        expand(list, 0);
        ((ViewGroup) row(list, 0).findViewById(R.id.layout_add_chain_view)).getChildAt(0).performClick();
        // The chain child is now the chosen order, so stop acts on close rather than boll.
        assertEquals("暂停", stop.getText().toString());
        click(stop);
        Screen.toast("暂停成功");
        assertEquals(1, Trading.order(close).getStatus());
        tapRow(list, 0);
        tapRow(list, 0);
        // No order is selected any more, so both buttons are disabled again.
        assertFalse(stop.isEnabled() || change.isEnabled());
    }

    @Test
    public void deleteAsksThenDeletesOrShowsWhyNot() {
        ConditionOrderActivity list = openList();
        Button delete = list.findViewById(R.id.btn_delete);

        // Row 0 still has the close order chained under it, so deleting it is refused after the
        // confirmation.
        tapRow(list, 0);
        click(delete);
        Screen.dialog(list, "确认删除吗?", null).findViewById(R.id.tv_dialog_sure).performClick();
        // The refusal comes as a second dialog, and the order must still exist on the server.
        Screen.dialog(list, "该条件单含有连锁无法删", null);
        assertTrue(Trading.order(boll) != null);

        // the chained close order goes, and the row no longer lists it
        expand(list, 0);
        ((ViewGroup) row(list, 0).findViewById(R.id.layout_add_chain_view)).getChildAt(0).performClick();
        // The chosen order is now the chain child, so this delete targets close.
        click(delete);
        Screen.dialog(list, "确认删除吗?", null).findViewById(R.id.tv_dialog_sure).performClick();
        Screen.toast("删除成功");
        assertNull(Trading.order(close));
        // Row 0 is rebound without the close order once it is deleted.
        assertFalse(Screen.text(row(list, 0)).contains("平多"));

        // an order already deleted on another device
        tapRow(list, 1);
        // ma is deleted on the server as another client would do it, with its id sent as a 64-byte
        // char field, while the list still shows it.
        assertEquals(101, Trading.fromOtherDevice(ByteUtil.string2CharArray2ByteArray(ma, 64), Api.delCon, Api.delCon));
        click(delete);
        Screen.dialog(list, "确认删除吗?", null).findViewById(R.id.tv_dialog_sure).performClick();
        // The app's own delete then gets the server's answer for an order already gone, shown as a
        // dialog.
        Screen.dialog(list, "该条件单的已删除", null);
    }

    @Test
    public void closeOrderIsChainedUnderItsParent() {
        ConditionOrderActivity list = openList();
        // Expanding row 1 shows its add-close entry for the MA order.
        expand(list, 1);
        row(list, 1).findViewById(R.id.tv_add_ping_condition).performClick();
        // The form opens prefilled as a close order chained to ma.
        NewConditionOrderActivity form = trading.next(list, NewConditionOrderActivity.class);
        assertEquals("平仓条件单", Screen.text(form.findViewById(R.id.tv_toolbar_title)));
        // ma was opened as 空开, so the close the form preselects is cb_buy_close.
        assertTrue(((android.widget.CheckBox) form.findViewById(R.id.cb_buy_close)).isChecked());
        assertEquals("CON" + ma, Screen.text(form.findViewById(R.id.tv_new_condition_chain)));
        // The hand count defaults to ma's volume of 1.
        assertEquals("1", ((EditText) form.findViewById(R.id.edit_hand_number)).getText().toString());

        // This opens the condition-type popup, and pick taps the 固定价格 entry in it.
        form.findViewById(R.id.layout_pop_condition).performClick();
        Screen.pick("固定价格");
        form.findViewById(R.id.tv_add_condition).performClick();
        AddConditionActivity add = trading.next(form, AddConditionActivity.class);
        ((EditText) add.findViewById(R.id.edit_add_fix_condition_price)).setText("3650");
        // The add button is guarded against fast clicks, so the tap goes through Screen.tap.
        Screen.tap(add.findViewById(R.id.tv_add_condition_add));
        // finish waits for the add screen to close and hands its result back to the form.
        trading.finish(add);
        // btn_start acts on touch, so it gets a press and release rather than a click.
        Screen.touch(form.findViewById(R.id.btn_start));
        Screen.toast("添加成功");
        trading.finish(form);

        // Back on the list, row 1 now shows the new close order under ma.
        String shown = Screen.text(row(list, 1));
        assertTrue(shown, shown.contains("平空") && shown.contains("最新价>3650.0"));
        // Index 3 comes after the three seeded orders.
        ConditionOrderBean added = Trading.orders().get(3);
        assertEquals(ma, added.getSystem_chain());
        assertEquals("4", added.getDirection());

        // the close order, then its parent, deleted; back on Home, only the orders the server still holds
        ((ViewGroup) row(list, 1).findViewById(R.id.layout_add_chain_view)).getChildAt(0).performClick();
        // The new close order is row 1's only chain child and is now chosen, so it is deleted
        // first.
        click(list.findViewById(R.id.btn_delete));
        Screen.dialog(list, "确认删除吗?", null).findViewById(R.id.tv_dialog_sure).performClick();
        Screen.toast("删除成功");
        // the parent, left without chain, is now the chosen one
        ShadowToast.reset();
        // There is no row tap in between because the parent stays chosen after its child is
        // deleted.
        click(list.findViewById(R.id.btn_delete));
        Screen.dialog(list, "确认删除吗?", null).findViewById(R.id.tv_dialog_sure).performClick();
        Screen.toast("删除成功");
        assertNull(Trading.order(ma));
        // backToHome unwinds to Home, whose list must then hold only orders the server still has.
        trading.backToHome(list);
        String left = Screen.text(home.findViewById(R.id.rv_home_conditions));
        assertTrue(left, left.contains("CON" + boll) && !left.contains("CON" + ma));
    }

    @Test
    public void accountOpensTheAccountScreen() {
        // This is set before openList so it applies from the app's first request.
        AppTestRunner.SERVERS.http.setTradeTime(true);
        ConditionOrderActivity list = openList();
        // a long opened and closed (listed with volume 0, before the open ones) beside an open short
        for (String dir : new String[]{"1", "3", "2"}) {
            // Each of the three quick orders on rb2101, placed as another client, must be
            // accepted, and together they leave the positions described above.
            assertEquals(101, Trading.fromOtherDevice(QuickOrderBean.sendQuickOrderBean(
                    new QuickOrderBean(Trading.ACCOUNT, "rb2101", dir, 1, 0, "1")), Api.quickOrder, Api.quickOrderResult));
        }
        Screen.tap(list.findViewById(R.id.tv_condition_to_account));
        // The test only checks that AccountActivity is requested; it is not built, so next is not
        // used.
        Screen.waitFor("AccountActivity", () -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(AccountActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // The stored account pref must contain the seeded account.
        assertTrue(PreferenceUtils.getPrefString(list, "account", "").contains(Trading.ACCOUNT));
    }
}
