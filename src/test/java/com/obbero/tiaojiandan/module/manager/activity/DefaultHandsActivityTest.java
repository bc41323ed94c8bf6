/*
 * Drives the default-lots screen for a phone of its own, with an unrelated trading account id also
 * set. openExchange waits for the exchange list, taps one exchange and lets the product list fill.
 * tap and type each change one product's lots and wait until the change shows: tap waits on the
 * test http server's stored sum for that phone, market and product, and type waits on the screen's
 * own list. The first test reopens the screen and then Home to see the stored lots come back; the
 * second checks that the lots stop at 1 and at 9999.
 */
package com.obbero.tiaojiandan.module.manager.activity;

import android.app.Application;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbero.tiaojiandan.AppTestRunner;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.Screen;
import com.obbero.tiaojiandan.SocketHost;
import com.obbero.tiaojiandan.module.home.activity.HomeActivity;
import com.obbero.tiaojiandan.module.manager.bean.ProductsHandsBean;
import com.obbero.tiaojiandan.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** 默认手数 lists exchanges and their products; +/- and typed lots are stored per phone and come back. */
@RunWith(AppTestRunner.class)
public class DefaultHandsActivityTest {

    /** A user of its own, so that the seeded user's default lots stay 1 for the other jobs. */
    private static final String PHONE = "13900000016";

    @Rule
    public final SocketHost host = new SocketHost();

    @Before
    public void loggedIn() {
        Application app = RuntimeEnvironment.getApplication();
        // Lots are stored under this phone, so the tests start from its own values.
        PreferenceUtils.setPrefString(app, "phone", PHONE);
        // a trading login of another id: typed lots must still be stored under the phone
        PreferenceUtils.setPrefString(app, "account_id", "100001");
    }

    /** Opens the screen and picks the exchange at the position (1 = 上期所: 螺纹钢, 沪铜, 沪金, 沪银). */
    private DefaultHandsActivity openExchange(int position) {
        DefaultHandsActivity activity = host.open(DefaultHandsActivity.class);
        RecyclerView exchanges = activity.findViewById(R.id.rv_company_name);
        // The adapter stays null until the exchange list has loaded.
        Screen.waitFor("the exchanges", () -> exchanges.getAdapter() != null);
        // The idle lets the list lay out; before that, findViewHolderForAdapterPosition can return
        // null.
        Screen.idle(100);
        exchanges.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screen.idle(100);
        return activity;
    }

    private static View row(DefaultHandsActivity activity, int position) {
        RecyclerView products = activity.findViewById(R.id.rv_default_hands_products);
        // This returns null for a row that is not laid out, so only rows near the top are used.
        return products.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a view of the product row; the save lands and the list redraws before the next tap, as between a user's taps. */
    private static void tap(DefaultHandsActivity activity, int position, int id) {
        row(activity, position).findViewById(id).performClick();
        // The bean is read after the click, so getSum already holds the new lots that the server
        // must match.
        ProductsHandsBean.DataBean.InstrumentsBean product = activity.productsHandsBeanList.get(position);
        // The wait ends once the server's stored sum equals the bean's sum, so the next tap starts
        // from a saved value.
        Screen.waitFor("the lots to be saved", () -> AppTestRunner.SERVERS.http.sumOf(PHONE, product.getMarketid(), product.getVen()) == product.getSum());
        Screen.idle(100);
    }

    /** Types lots into the product row and confirms them (done); waits until they are stored. */
    private static void type(DefaultHandsActivity activity, int position, int lots) {
        EditText typed = row(activity, position).findViewById(R.id.edit_products_hands);
        typed.requestFocus();
        typed.setText(String.valueOf(lots));
        // The done action is what stores the typed lots.
        typed.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The wait is on the screen's list, not on the server.
        Screen.waitFor("the typed lots to be stored", () -> activity.productsHandsBeanList.get(position).getSum() == lots);
    }

    /** A product row as shown: name and lots. */
    private static String shown(DefaultHandsActivity activity, int position) {
        View row = row(activity, position);
        // The name and lots are joined by one space, e.g. "螺纹钢 1".
        return ((TextView) row.findViewById(R.id.tv_products_hands_name)).getText() + " "
                + ((EditText) row.findViewById(R.id.edit_products_hands)).getText();
    }

    @Test
    public void lotsAreStoredPerPhoneAndComeBackAlsoOnHome() {
        DefaultHandsActivity activity = openExchange(1);
        // Screen.text joins the exchange rows with " | "; element 1 is the exchange at position 1.
        assertEquals("上期所", Screen.text(activity.findViewById(R.id.rv_company_name)).split(" \\| ")[1]);
        assertEquals("螺纹钢 1", shown(activity, 0));

        tap(activity, 0, R.id.tv_products_hands_add);
        tap(activity, 0, R.id.tv_products_hands_add);
        tap(activity, 0, R.id.tv_products_hands_subtract);
        // 1 + 1 + 1 - 1 = 2.
        assertEquals("螺纹钢 2", shown(activity, 0));

        type(activity, 1, 7);

        // A fresh screen reads the lots back from the server.
        activity = openExchange(1);
        assertEquals("螺纹钢 2", shown(activity, 0));
        assertEquals("沪铜 7", shown(activity, 1));

        // Home's quick order takes its default lots for its instrument (rb2101) from the same store
        host.startService();
        EditText lots = host.open(HomeActivity.class).findViewById(R.id.edit_quick_order_num);
        // 螺纹钢 was set to 2 above, and Home's lots field must show it.
        Screen.waitFor("Home's default lots", () -> "2".equals(lots.getText().toString()));
    }

    @Test
    public void plusAndMinusStopAtTheirBounds() {
        DefaultHandsActivity activity = openExchange(4);
        assertEquals("原油 1", shown(activity, 0));
        // Subtracting at 1 leaves 1; the wait in tap still ends, because the server and the bean
        // both hold 1.
        tap(activity, 0, R.id.tv_products_hands_subtract);
        assertEquals("原油 1", shown(activity, 0));

        type(activity, 0, 9999);
        tap(activity, 0, R.id.tv_products_hands_add);
        // Adding at 9999 keeps 9999.
        assertEquals("原油 9999", shown(activity, 0));
    }
}
