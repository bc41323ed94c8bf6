/*
 * Drives the market Home screen as a logged-in user and reads its K-line chart through the chart's
 * adapter. The first test waits on data that arrives on its own: history, live bars, cycle reloads
 * and older bars fetched by a drag. The second posts hand-built K-line and price events straight
 * onto the EventBus and checks the chart and header right after each post. The third checks that
 * the watch list opens only once its own price replies have come. Every test calls start() first,
 * because all the helpers read the home field it sets.
 */
package com.obbero.tiaojiandan.module.home.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obbero.tiaojiandan.AppTestRunner;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.Screen;
import com.obbero.tiaojiandan.SocketHost;
import com.obbero.tiaojiandan.Wire;
import com.obbero.tiaojiandan.api.Api;
import com.obbero.tiaojiandan.module.kchart.adapter.KChartAdapter;
import com.obbero.tiaojiandan.module.kchart.entity.KLineEntity;
import com.obbero.tiaojiandan.module.optional.bean.CurrentPriceBean;
import com.obbero.tiaojiandan.net.socket.bean.MessageEvent;
import com.obbero.tiaojiandan.utils.PreferenceUtils;
import com.obbero.tiaojiandan.utils.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The market screen's chart, header price and cycles, against the trading server stand-in; the way into the watch list. */
@RunWith(AppTestRunner.class)
public class HomeActivityTest {

    /**
     * JUnit builds a new rule instance for each test, and start() launches Home through it.
     */
    @Rule
    public final SocketHost host = new SocketHost();
    /**
     * Set by start(); the helpers below dereference it, so calling one before start() fails with a
     * NullPointerException.
     */
    private HomeActivity home;

    /** Home as a returning user reaches it, with its chart drawn. */
    private void start() {
        SocketHost.phoneLoggedIn();
        home = host.startHome();
    }

    /**
     * bars(), last() and every getData read in the tests go through this adapter, which SocketHost
     * finds on Home.
     */
    private KChartAdapter chart() {
        return SocketHost.chart(home);
    }

    private int bars() {
        return chart().getCount();
    }

    /**
     * Date text of the newest bar, in the yyyy-MM-dd HH:mm:ss form that getGapMinutes, the parse
     * in the second test and the text comparisons here rely on.
     */
    private String last() {
        return chart().getLastDate();
    }

    /**
     * Resolves a colour resource to the ARGB int that getCurrentTextColor returns, so the two
     * compare directly.
     */
    private int colour(int id) {
        return ContextCompat.getColor(home, id);
    }

    @Test
    public void chartShowsHistoryLivePushesCyclesAndOlderBars() {
        start();
        // 5-minute bars up to the one in progress
        int gap = TimeUtil.getGapMinutes(last(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // The newest bar is the one in progress, so it starts 0 to 5 minutes before now; a bar
        // dated in the future or an older bar fails.
        assertTrue("last bar " + last(), gap >= 0 && gap <= 5);
        // The two newest bars are one 5-minute cycle apart, e.g. 10:05:00 and 10:10:00 give 5.
        assertEquals(5, TimeUtil.getGapMinutes(chart().getData(bars() - 2).Date, last()));

        // the header shows the price and the change (their colours: the test below)
        TextView price = home.findViewById(R.id.tv_new_price);
        TextView range = home.findViewById(R.id.tv_range);
        // The price must be digits only, with no decimal point, and the change must end in %.
        Screen.waitFor("the price", () -> price.getText().toString().matches("\\d+") && range.getText().toString().endsWith("%"));

        // live pushes replace the bar in progress
        KLineEntity shown = chart().getData(bars() - 1);
        // Compares references, so the wait ends as soon as the last entry is swapped for a new
        // object, whatever its values.
        Screen.waitFor("a live bar", () -> chart().getData(bars() - 1) != shown);

        // each cycle reloads the chart with its own bars
        int[][] cycles = {{R.id.rbtn_cycle_one_min, 1, 1}, {R.id.rbtn_cycle_fifteen_min, 15, 15},
                {R.id.rbtn_cycle_half_hour, 30, 30}, {R.id.rbtn_cycle_one_hour, 60, 60},
                {R.id.rbtn_cycle_day, 100, 1440}, {R.id.rbtn_cycle_five_min, 5, 5}};
        // Each row holds a button, the value it saves under the cycle pref and the expected
        // minutes between bars; five minutes comes last, so the chart ends on the cycle it started
        // with.
        for (int[] c : cycles) {
            home.findViewById(c[0]).performClick();
            assertEquals(c[1], PreferenceUtils.getPrefInt(home, "cycle", 0));
            // More than 5 bars means this cycle's reload has arrived; the bars() - 2 read below
            // also needs at least two.
            Screen.waitFor(c[1] + " min bars", () -> bars() > 5);
            String before = chart().getData(bars() - 2).Date;
            // The day cycle, saved as 100, is checked by both bars starting at midnight, not by
            // the 1440-minute gap.
            if (c[1] == 100) {
                assertTrue(before + " " + last(), before.endsWith("00:00:00") && last().endsWith("00:00:00"));
            } else {
                assertEquals(c[2], TimeUtil.getGapMinutes(before, last()));
            }
        }

        // dragging the chart to its left end loads older bars in front
        int count = bars();
        String first = chart().getFirstDate();
        View chart = home.findViewById(R.id.kchart_view);
        // The move ends at x = 100000, far past the view's width, so the drag runs beyond the
        // oldest bar shown.
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100000, 200, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100000, 200, 0));
        // The count grows and the first date gets earlier; comparing them as text works because
        // this fixed-width date format sorts in time order.
        Screen.waitFor("older bars", () -> bars() > count);
        assertTrue(chart().getFirstDate().compareTo(first) < 0);
    }

    /** A K-line push (11005) as the service posts it: the body in a zero-padded 4096-byte buffer. */
    private static MessageEvent push(int cycle, String date, double close) {
        // Zero-filled body: "1" at 0, "rb" at 1, "rb2101" at 33, the cycle as an int at 65, the
        // date at 69, and the close in four 8-byte doubles at 101, 109, 117 and 125.
        byte[] b = new byte[4096];
        Wire.putStr(b, 0, "1");
        Wire.putStr(b, 1, "rb");
        Wire.putStr(b, 33, "rb2101");
        Wire.putInt(b, 65, cycle);
        Wire.putStr(b, 69, date);
        for (int off = 101; off <= 125; off += 8) {
            Wire.putDouble(b, off, close);
        }
        // 133 is 125 + 8, the end of the last double written.
        return new MessageEvent((short) 133, Api.KLineData, b);
    }

    /** A price reply (11003) for rb2101. */
    private static MessageEvent price(double price, double change) {
        // Uses the same "1", "rb", "rb2101" fields as push, so it matches the contract the chart
        // shows.
        return Wire.price("1", "rb", "rb2101", price, change);
    }

    /**
     * Posts from the test thread, which is the main thread, so each handler has run when post
     * returns and the asserts can follow at once.
     */
    @Test
    public void pushOfTheSameBarReplacesItTheNextBarOfTheCycleAppendsAndHeaderColoursBySign() throws Exception {
        start();
        // posted on the main thread, so each is handled before the server's next push
        int count = bars();
        String lastDate = last();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // One 5-minute cycle after the last bar, e.g. 10:10:00 gives 10:15:00.
        String next = format.format(new Date(format.parse(lastDate).getTime() + 5 * 60000));
        // Same date as the last bar: it is replaced in place, the count stays the same and the
        // close becomes 1234.
        EventBus.getDefault().post(push(5, lastDate, 1234));
        assertEquals(count, bars());
        assertEquals(1234f, chart().getData(count - 1).Close, 0);
        // A 15-minute push is ignored while the 5-minute cycle is shown, even though its date is
        // new.
        EventBus.getDefault().post(push(15, next, 4321));
        assertEquals(count, bars());
        // The 5-minute push at the next date appends a bar and leaves the previous last bar where
        // it was.
        EventBus.getDefault().post(push(5, next, 4321));
        assertEquals(count + 1, bars());
        assertEquals(next, last());
        assertEquals(lastDate, chart().getData(count - 1).Date);

        TextView price = home.findViewById(R.id.tv_new_price);
        TextView range = home.findViewById(R.id.tv_range);
        // A change of 0.0123 shows as 1.23% (times 100, two decimals); a positive change colours
        // both texts red.
        EventBus.getDefault().post(price(3512, 0.0123));
        assertEquals("3512 | 1.23%", price.getText() + " | " + range.getText());
        assertEquals(colour(R.color.chart_red), price.getCurrentTextColor());
        assertEquals(colour(R.color.chart_red), range.getCurrentTextColor());
        // -0.005 shows as -0.50%, and a fall turns the price blue.
        EventBus.getDefault().post(price(3490, -0.005));
        assertEquals("3490 | -0.50%", price.getText() + " | " + range.getText());
        assertEquals(colour(R.color.chart_blue), price.getCurrentTextColor());
        // A change of exactly zero colours the change white.
        EventBus.getDefault().post(price(3500, 0));
        assertEquals(colour(R.color.chart_white), range.getCurrentTextColor());
    }

    /**
     * The watch list starts only after the price replies for its own entries, which it gets as
     * JSON under priceChangeBeanListJson.
     */
    @Test
    public void watchListOpensWhenEachEntryHasItsPriceNotOnOtherPriceReplies() {
        start();
        Screen.tap(home.findViewById(R.id.tv_contract_name));
        // the answer to a live bar's price request, before the watch list has come
        EventBus.getDefault().post(price(3512, 0.01));
        // A price reply that answers something else must not start the screen early.
        assertNull(shadowOf(home).peekNextStartedActivity());
        Screen.waitFor("OptionalActivity started", () -> shadowOf(home).peekNextStartedActivity() != null);
        List<CurrentPriceBean.PriceChange> prices = new Gson().fromJson(
                shadowOf(home).getNextStartedActivity().getStringExtra("priceChangeBeanListJson"),
                new TypeToken<List<CurrentPriceBean.PriceChange>>() {
                }.getType());
        // Two entries, each with a price above zero filled in from its reply.
        assertEquals(2, prices.size());
        assertTrue(prices.get(0).getPrice() > 0 && prices.get(1).getPrice() > 0);
    }
}
