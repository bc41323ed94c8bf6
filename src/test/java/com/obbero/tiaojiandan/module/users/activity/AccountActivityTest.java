/*
 * Tests the trading account screen after Home's account login, using orders sent through the
 * screen's own socket service and messages built byte by byte. loggedIn starts Home as a phone
 * user and logs into the seeded trading account. quickOrder sends an order; row and waitRow find a
 * shown row by its joined texts; action selects a row and taps one of its buttons. pos, price and
 * bar build position, price and bar pushes that go straight to onMessageEvent. The tests cover the
 * funds header and the three record tabs, closing and reversing positions, changing, cancelling
 * and chasing resting orders, and the floating profit computed from pushes.
 */
package com.obbero.tiaojiandan.module.users.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obbero.tiaojiandan.AppTestRunner;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.Screen;
import com.obbero.tiaojiandan.SocketHost;
import com.obbero.tiaojiandan.Wire;
import com.obbero.tiaojiandan.api.Api;
import com.obbero.tiaojiandan.module.condition.activity.NewConditionOrderActivity;
import com.obbero.tiaojiandan.module.home.bean.QuickOrderBean;
import com.obbero.tiaojiandan.net.socket.bean.MessageEvent;
import com.obbero.tiaojiandan.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.obbero.tiaojiandan.Wire.putDouble;
import static com.obbero.tiaojiandan.Wire.putInt;
import static com.obbero.tiaojiandan.Wire.putStr;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trading account's funds, positions, orders and trades, and the actions on them. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AccountActivityTest {

    @Rule
    public final SocketHost host = new SocketHost();

    /** A returning user's start, then Home's 账户 and the trading-account login with the seeded account. */
    private AccountActivity loggedIn() {
        SocketHost.phoneLoggedIn();
        return host.logInFrom(host.startHome());
    }

    /** An order as Home's quick order sends it (account, instrument, dir, lots, price, order type). */
    private static void quickOrder(AccountActivity account, String instrument, String dir, int num, double price, String type) {
        // Sent as the seeded account 100001 with Api.quickOrder on the screen's own socket
        // service.
        account.socketService.sendData(QuickOrderBean.sendQuickOrderBean(
                new QuickOrderBean("100001", instrument, dir, num, price, type)), Api.quickOrder);
    }

    private static String text(AccountActivity account, int id) {
        return ((TextView) account.findViewById(id)).getText().toString();
    }

    /** The shown row of the account list whose texts hold all the given ones, or null. */
    private static View row(AccountActivity account, String... texts) {
        RecyclerView list = account.findViewById(R.id.rv_account);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Screen.text joins a row's texts with " | ", which is the form the fragments passed
            // in are written in.
            String shown = Screen.text(list.getChildAt(i));
            boolean all = true;
            for (String t : texts) {
                // Every fragment must appear in the same row as a substring, so "| 500 | " matches
                // a 500 price but not 5000, which would read "| 5000 | ".
                all &= shown.contains(t);
            }
            if (all) {
                return list.getChildAt(i);
            }
        }
        // null means no row currently laid out matches.
        return null;
    }

    private static View waitRow(AccountActivity account, String... texts) {
        Screen.waitFor("a row with " + String.join(", ", texts), () -> row(account, texts) != null);
        // The row is looked up again after the wait, because the wait does not hand back the view
        // it found.
        return row(account, texts);
    }

    private static void sure(Dialog dialog) {
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
    }

    /** Selects the row (a tap, unless its actions already show), then taps the action button. */
    private static void action(AccountActivity account, int button, String... row) {
        if (!waitRow(account, row).findViewById(button).isShown()) {
            row(account, row).performClick();
            // The wait ends only when the row exists and the chosen button is shown for it.
            Screen.waitFor("the row's actions", () -> row(account, row) != null
                    && row(account, row).findViewById(button).isShown());
        }
        row(account, row).findViewById(button).performClick();
    }

    @Test
    public void showsFundsPositionsOrdersAndTrades() {
        AccountActivity account = loggedIn();
        assertEquals("100001", text(account, R.id.tv_account_id));
        // The risk's value depends on the account's state at start, so only the percent sign is
        // fixed.
        assertTrue(text(account, R.id.tv_account_risk).endsWith("%"));

        // Two lots of m2105 at price 0; the dialog below confirms them as 多开 2手.
        quickOrder(account, "m2105", "1", 2, 0, "1");
        Screen.dialog(account, "委托成功", "多开  2手");
        waitRow(account, "豆粕2105 | 2 | 多头持仓");
        // Once the position holds margin, the risk must leave 0.00%.
        Screen.waitFor("the margin in the risk", () -> !text(account, R.id.tv_account_risk).equals("0.00%"));

        // The 委托 tab switches the price column's title to 委托价 and lists the order as fully filled.
        account.findViewById(R.id.rbtn_delegation_record).performClick();
        assertEquals("委托价", text(account, R.id.tv_account_price_title));
        waitRow(account, "豆粕2105 | 2 | 多开 | 全部成交");

        account.findViewById(R.id.rbtn_closing_record).performClick();
        assertEquals("成交价", text(account, R.id.tv_account_price_title));
        waitRow(account, "豆粕2105 | 2 | 多开");

        // Logging out opens LoginActivity, finishes this screen, and stores an empty account_id;
        // the default "x" lets the check tell an emptied value from a missing one.
        account.findViewById(R.id.tv_logout).performClick();
        host.next(account, LoginActivity.class);
        assertTrue(account.isFinishing());
        assertEquals("", PreferenceUtils.getPrefString(account, "account_id", "x"));
    }

    @Test
    public void closePartlyReverseCloseAllAndConditionalClose() {
        AccountActivity account = loggedIn();
        quickOrder(account, "m2101", "1", 3, 0, "1");
        waitRow(account, "豆粕2101 | 3 | 多头持仓");

        // 平仓: more lots than held is refused, then one lot closes
        action(account, R.id.btn_ping_part, "豆粕2101", "多头持仓");
        // lastDialog takes the input dialog that 平仓 opened.
        Dialog part = Screen.lastDialog(account);
        ((EditText) part.findViewById(R.id.edit_dialog_input)).setText("4");
        // Four lots against three held is refused with 手数有误！.
        sure(part);
        Screen.dialog(account, "手数有误！", null);
        action(account, R.id.btn_ping_part, "豆粕2101", "多头持仓");
        part = Screen.lastDialog(account);
        ((EditText) part.findViewById(R.id.edit_dialog_input)).setText("1");
        sure(part);
        Screen.dialog(account, "委托成功", "平多  1手");
        // Closing one lot leaves two in the long row.
        waitRow(account, "豆粕2101 | 2 | 多头持仓");

        // 条件平仓 hands the position to the new condition order screen in close mode
        action(account, R.id.btn_ping_condition, "豆粕2101", "多头持仓");
        // The intent is read from the shadow without starting the next screen, so the account
        // screen stays current for the steps after it.
        Intent intent = shadowOf(account).getNextStartedActivity();
        assertEquals(NewConditionOrderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("account", intent.getStringExtra("source"));
        assertEquals("100001", intent.getStringExtra("account"));
        assertEquals("m2101", intent.getStringExtra("instrument"));
        // The exchange "2" and direction "3" are checked as the screen passes them, with the two
        // lots still held as the volume.
        assertEquals("2", intent.getStringExtra("exchange"));
        assertEquals("m", intent.getStringExtra("target"));
        assertEquals(2, intent.getIntExtra("volume", 0));
        assertEquals("3", intent.getStringExtra("direction"));

        // 反手: the long closes, then a short of the same lots opens
        action(account, R.id.btn_backhand, "豆粕2101", "多头持仓");
        // The confirm dialog is found by its 反手 text and then confirmed.
        sure(Screen.dialog(account, null, "反手"));
        Screen.dialog(account, "委托成功", "空开  2手");
        waitRow(account, "豆粕2101 | 2 | 空头持仓");
        // The reverse must also remove the long row, not just add the short one.
        Screen.waitFor("no long row", () -> row(account, "豆粕2101", "多头持仓") == null);

        // 全平
        action(account, R.id.btn_all_ping, "豆粕2101", "空头持仓");
        sure(Screen.dialog(account, null, "全平"));
        Screen.dialog(account, "委托成功", "平空  2手");
        // Matching on the instrument alone means no m2101 row is left at all.
        Screen.waitFor("no row", () -> row(account, "豆粕2101") == null);
    }

    @Test
    public void cancelChangePriceAndChaseAnOpenOrder() {
        AccountActivity account = loggedIn();
        // limit orders far below the market rest unfilled
        quickOrder(account, "i2105", "1", 1, 500, "4");
        quickOrder(account, "i2105", "1", 1, 510, "4");
        quickOrder(account, "i2105", "1", 1, 520, "4");
        account.findViewById(R.id.rbtn_delegation_record).performClick();
        waitRow(account, "铁矿石2105", "未成交 | 500 | ");
        waitRow(account, "铁矿石2105", "未成交 | 510 | ");
        waitRow(account, "铁矿石2105", "未成交 | 520 | ");

        action(account, R.id.btn_price_change, "铁矿石2105", "| 500 | ");
        Dialog change = Screen.lastDialog(account);
        ((EditText) change.findViewById(R.id.edit_dialog_input)).setText(".");
        // A lone "." is not a price, so it is refused as empty.
        sure(change);
        Screen.dialog(account, "输入价格不得为空", null);
        action(account, R.id.btn_price_change, "铁矿石2105", "| 500 | ");
        change = Screen.lastDialog(account);
        ((EditText) change.findViewById(R.id.edit_dialog_input)).setText("501.5");
        sure(change);
        // The changed order shows its new price 501.5 and is still unfilled.
        waitRow(account, "铁矿石2105", "未成交 | 501.5 | ");

        action(account, R.id.btn_kill_order, "铁矿石2105", "| 510 | ");
        // The confirm dialog names the order: instrument, price and direction, then lots.
        sure(Screen.dialog(account, "铁矿石2105  510多开  1手", "撤单"));
        waitRow(account, "铁矿石2105", "已撤单 | 510 | ");

        action(account, R.id.btn_consideration_pursuit, "铁矿石2105", "| 520 | ");
        sure(Screen.dialog(account, "铁矿石2105  520多开  1手", "对价追"));
        // After the chase no 520 row is left, and an iron-ore row shows 全部成交.
        Screen.waitFor("the chased order filled", () -> row(account, "铁矿石2105", "| 520 | ") == null);
        waitRow(account, "铁矿石2105", "全部成交");
    }

    @Test
    public void headerAndFloatingProfitFollowThePushes() {
        AccountActivity account = loggedIn();

        // account push: balance, available, risk = margin / balance, closed profit
        byte[] a = new byte[4096];
        putStr(a, 0, "100001");
        // Account id at byte 0, then doubles at 64, 72, 80 and 88: balance 10000, available 8000,
        // margin 2000, closed profit −150.
        putDouble(a, 64, 10000);
        putDouble(a, 72, 8000);
        putDouble(a, 80, 2000);
        putDouble(a, 88, -150);
        // The length 96 is where the last double ends, 88 + 8.
        account.onMessageEvent(new MessageEvent((short) 96, Api.accountPush, a));
        assertEquals("10000", text(account, R.id.tv_account_balance));
        assertEquals("8000", text(account, R.id.tv_account_available));
        // 2000 / 10000 = 0.2, shown with two decimals as 20.00%.
        assertEquals("20.00%", text(account, R.id.tv_account_risk));
        assertEquals("-150", text(account, R.id.tv_account_close_profit));

        // a long rb2101 of 3 lots filled at 3500 and 2 × 3505 (unit 10), a short cu2101 1 @58000 (unit 5)
        account.onMessageEvent(pos("", "", "", 0, "0", 0, "1"));
        // The position's price is the average fill: (3500 + 3505 + 3505) / 3 = 3503.33.
        account.onMessageEvent(pos("1", "rb", "rb2101", 3, "0", (3500 + 3505 + 3505) / 3.0, "0"));
        account.onMessageEvent(pos("1", "cu", "cu2101", 1, "1", 58000, "1"));
        // prices: the total shows once every position has had its price
        String before = text(account, R.id.tv_account_profit);
        account.onMessageEvent(price("1", "rb", "rb2101", 3490));
        // While cu2101 has no price yet, the total keeps its earlier text.
        assertEquals(before, text(account, R.id.tv_account_profit));
        // This price completes the set. The long rb gives (3490 − 3503.33) × 3 lots × unit 10 ≈
        // −400; the short cu gives (58000 − 57900) × 1 × 5 = 500.
        account.onMessageEvent(price("1", "cu", "cu2101", 57900));
        assertProfit(account, "100", R.color.chart_red);          // -400 (-399.99) + 500
        // live bars of the 1-minute cycle, rounded as the prices are; other cycles are not prices
        account.onMessageEvent(bar("1", "rb", "rb2101", 5, 3600));
        assertProfit(account, "100", R.color.chart_red);
        // rb at 3510: (3510 − 3503.33) × 30 ≈ 200, plus cu's 500.
        account.onMessageEvent(bar("1", "rb", "rb2101", 1, 3510));
        assertProfit(account, "700", R.color.chart_red);          // 200 (200.01) + 500
        // cu at 58200: (58000 − 58200) × 5 = −1000, plus rb's 200 gives −800, shown in blue.
        account.onMessageEvent(bar("1", "cu", "cu2101", 1, 58200));
        assertProfit(account, "-800", R.color.chart_blue);        // 200 - 1000

        // a product without a unit in the dictionary is reported
        account.onMessageEvent(pos("9", "zz", "zz2101", 1, "0", 100, "0"));
        // zz has no unit, so its bar raises the toast and the total stays at −800.
        account.onMessageEvent(bar("9", "zz", "zz2101", 1, 110));
        assertEquals("合约：zz2101 的报价单位不存在，请联系客服", ShadowToast.getTextOfLatestToast());
        assertProfit(account, "-800", R.color.chart_blue);
    }

    private static void assertProfit(AccountActivity account, String shown, int color) {
        TextView profit = account.findViewById(R.id.tv_account_profit);
        assertEquals(shown, profit.getText().toString());
        // The colour resource is resolved first, because getCurrentTextColor returns a colour
        // value, not a resource id.
        assertEquals(ContextCompat.getColor(account, color), profit.getCurrentTextColor());
    }

    private static MessageEvent pos(String exchange, String target, String instrument, int volume, String longShort,
                                    double price, String isEnd) {
        byte[] m = new byte[4096];
        putStr(m, 0, "100001");
        putStr(m, 64, exchange);
        putStr(m, 65, target);
        putStr(m, 97, instrument);
        putInt(m, 129, volume);
        putStr(m, 133, longShort);
        putDouble(m, 134, price);
        // Layout: account at 0, exchange byte 64, product 65–96, instrument 97–128, volume int
        // 129, direction byte 133, price double 134, isEnd byte 142.
        putStr(m, 142, isEnd);
        // 143 is the byte after isEnd, so it covers every field written above.
        return new MessageEvent((short) 143, Api.posPush, m);
    }

    private static MessageEvent price(String exchange, String target, String instrument, double price) {
        // Wire.price builds the price push, with 0.01 as its last argument.
        return Wire.price(exchange, target, instrument, price, 0.01);
    }

    private static MessageEvent bar(String exchange, String target, String instrument, int cycle, double close) {
        byte[] m = new byte[4096];
        putStr(m, 0, exchange);
        putStr(m, 1, target);
        putStr(m, 33, instrument);
        // Cycle int at 65, the time text at 69, then four doubles from 101, all set to the close
        // so any of them reads as the price.
        putInt(m, 65, cycle);
        putStr(m, 69, "2020-11-02 09:01:00");
        putDouble(m, 101, close);
        putDouble(m, 109, close);
        putDouble(m, 117, close);
        putDouble(m, 125, close);
        // 133 is where the last double ends, 125 + 8.
        return new MessageEvent((short) 133, Api.KLineData, m);
    }
}
