/*
 * Drives the instrument picker that Home opens from its instrument name. open logs a phone user
 * in, starts Home, taps the name, and takes the OptionalActivity that Home started; backHome
 * closes the picker so Home is shown again; rows, price and bars read the picker's list and Home's
 * chart. One test walks the watch list, an exchange's products and instruments, adds one by long
 * press, picks it, and checks Home's preferences, label and chart. The other searches by nickname
 * and by code through a filter that runs on its own thread, then picks a suggestion.
 */
package com.obbero.tiaojiandan.module.optional.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbero.tiaojiandan.AppTestRunner;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.Screen;
import com.obbero.tiaojiandan.SocketHost;
import com.obbero.tiaojiandan.module.home.activity.HomeActivity;
import com.obbero.tiaojiandan.module.home.bean.DictionaryBean.DictionaryDataBean.InstrumentsBean;
import com.obbero.tiaojiandan.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** From Home's instrument name to the watch list, the exchanges' products, search, and back to Home. */
@RunWith(AppTestRunner.class)
public class OptionalActivityTest {

    @Rule
    public final SocketHost host = new SocketHost();
    /**
     * Home and the picker are kept in fields so backHome and bars can reach them after open.
     */
    private HomeActivity home;
    private OptionalActivity screen;

    /** Taps Home's instrument name and opens the screen Home started once the prices are in. */
    private OptionalActivity open() {
        SocketHost.phoneLoggedIn();
        home = host.startHome();
        Screen.tap(home.findViewById(R.id.tv_contract_name));
        screen = host.next(home, OptionalActivity.class);
        return screen;
    }

    /** Back on Home: Android resumes it after the picker finished. */
    private void backHome() {
        // The pick must already have finished the picker; only then is it closed through the host.
        assertTrue(screen.isFinishing());
        host.finish(screen);
    }

    private int bars() {
        // The bar count of Home's chart, used to wait until the picked instrument's bars have
        // arrived.
        return SocketHost.chart(home).getCount();
    }

    /** Rows of the detail list: instrument | price | change. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Only attached child views are read, so rows lists what is laid out, not the whole
        // adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(Screen.text(list.getChildAt(i)));
        }
        return rows;
    }

    private static double price(RecyclerView list, int row) {
        return Double.parseDouble(((TextView) list.getChildAt(row).findViewById(R.id.tv_optional_detail_price)).getText().toString());
    }

    @Test
    public void watchListExchangeProductsLongPressAddAndPickReloadsHome() {
        OptionalActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.rv_optional_detail);
        // The seeded phone user's watch list holds two instruments.
        Screen.waitFor("the watch list", () -> list.getChildCount() == 2);
        assertTrue(rows(list).toString(), rows(list).get(0).startsWith("螺纹钢2101 | ") && rows(list).get(1).startsWith("沪金2102 | "));
        // A positive price in both rows shows that prices have arrived, not just names.
        assertTrue(price(list, 0) > 0 && price(list, 1) > 0);

        // 上期所 lists its products; 沪铜 lists its instruments with prices
        screen.findViewById(R.id.tv_optional_shfe).performClick();
        RecyclerView products = screen.findViewById(R.id.rv_shfe);
        // The product list turns visible and holds four rows once the exchange's products are
        // loaded.
        Screen.waitFor("the products", () -> products.getVisibility() == View.VISIBLE && products.getChildCount() == 4);
        assertEquals("螺纹钢 | 沪铜 | 沪金 | 沪银", Screen.text(products));
        // Child 1 is 沪铜, the second name in the joined text above.
        products.getChildAt(1).findViewById(R.id.tv_target_name).performClick();
        Screen.waitFor("the instruments", () -> rows(list).size() == 2 && rows(list).get(0).startsWith("沪铜2101 | "));
        assertTrue(rows(list).get(1).startsWith("沪铜2102 | "));
        assertTrue(price(list, 1) > 10000);

        // long-press → 加入自选 stores it, and 自选 then lists it
        list.getChildAt(1).performLongClick();
        // The popup is a private field read by reflection, because a PopupWindow's content is not
        // in the activity's view tree.
        PopupWindow popup = ReflectionHelpers.getField(screen, "popupWindow");
        popup.getContentView().findViewById(R.id.tv_add_optional).performClick();
        Screen.toast("添加成功");
        Screen.tap(screen.findViewById(R.id.tv_optional));
        // The new third row must also carry a price, which picked then keeps for the comparison
        // with Home's chart.
        Screen.waitFor("the watch list with it", () -> list.getChildCount() == 3 && price(list, 2) > 0);
        assertTrue(rows(list).get(2).startsWith("沪铜2102 | "));
        double picked = price(list, 2);

        // picking it makes it Home's instrument, and Home reloads
        list.getChildAt(2).performClick();
        // Picking stores Home's instrument, product and exchange as preferences; "1" is the
        // exchange value stored for cu2102.
        assertEquals("cu2102", PreferenceUtils.getPrefString(screen, "currentInstrument", ""));
        assertEquals("cu", PreferenceUtils.getPrefString(screen, "currentTarget", ""));
        assertEquals("1", PreferenceUtils.getPrefString(screen, "currentExchange", ""));
        backHome();
        assertEquals("沪铜2102", ((TextView) home.findViewById(R.id.tv_contract_name)).getText().toString());
        Screen.waitFor("cu2102 bars", () -> bars() > 5);
        float close = SocketHost.chart(home).getData(bars() - 1).Close;
        // The chart's last close must be within 5% of the price seen in the picker; for example, a
        // pick at 58000 allows closes from 55100 to 60900.
        assertTrue("close " + close + " price " + picked, Math.abs(close - picked) < picked * 0.05);
    }

    /** Filters as Android does, on its own thread with the results posted back (Robolectric's runs at once). */
    @Implements(Filter.class)
    public static class AndroidFilter {
    }

    /** The codes the suggestion list holds (none until the first filtering is published). */
    private static String suggestions(AutoCompleteTextView search) {
        List<String> codes = new ArrayList<>();
        // The adapter's private instrumentsBeans list holds the published results. It is null
        // until the first filter result, which the loop's null check turns into "[]".
        List<InstrumentsBean> shown = ReflectionHelpers.getField(search.getAdapter(), "instrumentsBeans");
        for (int i = 0; shown != null && i < shown.size(); i++) {
            codes.add(shown.get(i).getCode());
        }
        return codes.toString();
    }

    /**
     * The empty AndroidFilter shadow makes Robolectric run the real Filter, so results arrive
     * later and each search step below has to wait for them.
     */
    @Test
    @Config(shadows = AndroidFilter.class)
    public void searchFindsByCodeAndNicknameAndThePickBecomesHomesInstrument() {
        OptionalActivity screen = open();
        AutoCompleteTextView search = screen.findViewById(R.id.auto_tv_search);
        search.requestFocus();
        search.setText("hj");
        // "hj" matches both au instruments by nickname, and the wait needs them in this exact
        // order.
        Screen.waitFor("nickname matches", () -> suggestions(search).equals("[au2102, au2106]"));
        search.setText("");
        // Clearing the text must empty the suggestions rather than keep the last results.
        Screen.waitFor("no matches once cleared", () -> suggestions(search).equals("[]"));
        search.setText("AG2106");
        // Upper-case AG2106 matches ag2106, so the code match ignores case.
        Screen.waitFor("code matches", () -> suggestions(search).equals("[ag2106]"));

        // the tap on the suggestion: the screen's listener sets the text (filtering again) and reads the item
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("ag2106", PreferenceUtils.getPrefString(screen, "currentInstrument", ""));
        assertEquals("ag", PreferenceUtils.getPrefString(screen, "currentTarget", ""));
        backHome();
        assertEquals("沪银2106", ((TextView) home.findViewById(R.id.tv_contract_name)).getText().toString());
        Screen.waitFor("ag2106 bars", () -> bars() > 5);
    }
}
