/*
 * Covers the quick-order panel on Home: opening it, the custom price and lots keyboards, the
 * price-type buttons, the confirm dialogs, and how 平 picks a side from the holdings. Each test
 * writes the instrument prefs before SocketHost launches Home, and the two order tests then log in
 * to trading from Home and come back to it. Orders go to the server behind SocketHost, and the
 * tests wait for the holdings texts it updates before acting on them. Every key tap goes through
 * press(), which spaces taps a second apart.
 */
package com.obbero.tiaojiandan.module.home.activity;

import android.app.Activity;
import android.app.Dialog;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbero.tiaojiandan.AppTestRunner;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.Screen;
import com.obbero.tiaojiandan.SocketHost;
import com.obbero.tiaojiandan.module.users.activity.LoginActivity;
import com.obbero.tiaojiandan.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The quick-order panel on Home. */
@RunWith(AppTestRunner.class)
public class HomeQuickOrderTest {

    /**
     * A new rule for each test; home() launches Home through it and loggedInHome() logs in through
     * it.
     */
    @Rule
    public final SocketHost host = new SocketHost();

    /** Home on 棕榈油 (as the instrument choice leaves it) for a returning user. */
    private HomeActivity home(String instrument) {
        // Written before Home is started, so it opens on this instrument; exchange "2" and target
        // "p" go with codes such as p2105.
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "currentExchange", "2");
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "currentTarget", "p");
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "currentInstrument", instrument);
        SocketHost.phoneLoggedIn();
        return host.startHome();
    }

    /** The same, logged in to trading through 账户, back on Home. */
    private HomeActivity loggedInHome(String instrument) {
        HomeActivity home = home(instrument);
        // Logs in to trading starting from this Home and goes back, so the same instance now has
        // the trading login.
        host.back(host.logInFrom(home));
        return home;
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the key with that code on a custom keyboard, a second after the last tap (KeyboardView drops quicker ones). */
    private static void press(KeyboardView keyboard, int code) {
        // Waits a full second first, so this tap is not dropped for coming too soon after the last
        // one.
        Screen.idle(1000);
        // Matches only each key's first code.
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                // Key positions are relative to the keyboard's content area, so the padding is
                // added to reach the key's centre in view coordinates.
                float x = keyboard.getPaddingLeft() + key.x + key.width / 2f;
                float y = keyboard.getPaddingTop() + key.y + key.height / 2f;
                long now = SystemClock.uptimeMillis();
                // A down and an up at the same point 50 ms apart, fed straight to onTouchEvent,
                // make one tap.
                keyboard.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                keyboard.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        // Reached only when no key has that code, so a wrong code fails here and is not skipped.
        throw new AssertionError("no key " + code);
    }

    /**
     * Opens 2 long lots, then asks to close 3 and gets the notice that only 2 are held and 2 will
     * be closed.
     */
    @Test
    public void quickOrderOpensThenClosesWithTheCloseLotsNotice() {
        HomeActivity home = loggedInHome("p2105");
        View ping = home.findViewById(R.id.rbtn_quick_order_ping);
        // 平 is disabled while nothing is held, so once it is disabled the holdings reply after
        // login has been handled.
        Screen.waitFor("the holdings after login", () -> !ping.isEnabled());

        // Opening the panel makes it visible and titles it with the product name and the digits of
        // the instrument code.
        home.findViewById(R.id.tv_to_quick_order).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_home_quick_order).getVisibility());
        assertEquals("棕榈油2105", text(home, R.id.tv_quick_order_instrument));
        EditText lots = home.findViewById(R.id.edit_quick_order_num);
        // The default lots are filled in after the panel opens, so the test waits for them.
        Screen.waitFor("the default lots", () -> lots.getText().toString().equals("1"));
        Screen.touch(lots);
        // 43 steps the lots up by one: 1 becomes 2.
        press(home.findViewById(R.id.hands_keyboard_view), 43);
        assertEquals("2", lots.getText().toString());

        Screen.tap(home.findViewById(R.id.btn_new_condition));
        Dialog confirm = Screen.dialog(home, "多开", null);
        // With no price typed the price reads 对手价; the fields are separated by two spaces.
        assertEquals("棕榈油2105  对手价  2手", Screen.shown(confirm, R.id.tv_dialog_content));
        ((CheckBox) confirm.findViewById(R.id.cb_show_again)).setChecked(true);
        // Ticking the box before confirming stores 0 under dialogShow.
        confirm.findViewById(R.id.tv_dialog_sure).performClick();
        Dialog done = Screen.dialog(home, "委托成功", null);
        assertTrue(Screen.shown(done, R.id.tv_dialog_content).endsWith("多开  2手"));
        // The default of 1 makes this fail if the pref was never written.
        assertEquals(0, PreferenceUtils.getPrefInt(home, "dialogShow", 1));
        done.dismiss();

        // 平 with a long position only: the holdings show and 平 closes the long
        Screen.waitFor("the holdings after the order", () -> text(home, R.id.tv_buy_hands).equals("多头持仓2手"));
        assertEquals("空头持仓0手", text(home, R.id.tv_sell_hands));
        // Holding a position enables 平.
        assertTrue(ping.isEnabled());
        // With only a long held, 平 needs no choice of side, unlike the next test.
        ping.performClick();
        // the holdings 平 asked for (the same as shown) have come back: Home keeps them behind the texts
        Screen.waitFor("the holdings for 平", () -> home.quickOrderBeanList.size() == 2);
        // Lots go from 2 to 3, one more than is held.
        press(home.findViewById(R.id.hands_keyboard_view), 43);
        assertEquals("3", lots.getText().toString());
        Screen.tap(home.findViewById(R.id.btn_new_condition));
        // Closing more than is held shows this notice, not the usual confirm dialog.
        Dialog notice = Screen.dialog(home, null, "将以2手平仓");
        String title = Screen.shown(notice, R.id.tv_dialog_title);
        // Only the start and the end of the title are checked.
        assertTrue(title, title.startsWith("棕榈油2105  ") && title.endsWith("持仓仅2手"));
        assertEquals("将以2手平仓", Screen.shown(notice, R.id.tv_dialog_content));
    }

    /**
     * With one long and one short held, 平 opens a popup to choose 平多 or 平空; choosing 平空 relabels
     * the button, and the order brings the short back to 0.
     */
    @Test
    public void closeWithBothSidesHeldAsksWhichSide() {
        HomeActivity home = loggedInHome("p2101");
        View ping = home.findViewById(R.id.rbtn_quick_order_ping);
        // Waits for the post-login holdings, as in the test above, before ordering.
        Screen.waitFor("the holdings after login", () -> !ping.isEnabled());
        home.findViewById(R.id.tv_to_quick_order).performClick();
        EditText lots = home.findViewById(R.id.edit_quick_order_num);
        Screen.waitFor("the default lots", () -> lots.getText().toString().equals("1"));

        Screen.tap(home.findViewById(R.id.btn_new_condition));
        Screen.dialog(home, "多开", null).findViewById(R.id.tv_dialog_sure).performClick();
        Screen.dialog(home, "委托成功", null).dismiss();
        Screen.waitFor("the long held", () -> text(home, R.id.tv_buy_hands).equals("多头持仓1手"));
        // The sell button switches the side, so the next order opens a short (空开).
        home.findViewById(R.id.rbtn_quick_order_sell).performClick();
        Screen.tap(home.findViewById(R.id.btn_new_condition));
        Screen.dialog(home, "空开", null).findViewById(R.id.tv_dialog_sure).performClick();
        Screen.dialog(home, "委托成功", null).dismiss();
        Screen.waitFor("both sides held", () -> text(home, R.id.tv_sell_hands).equals("空头持仓1手"));
        assertEquals("多头持仓1手", text(home, R.id.tv_buy_hands));

        ping.performClick();
        // The choice is a popup window, found as the newest one the application has shown.
        Screen.waitFor("the 平多/平空 choice", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Both options are listed, 平多 first.
        assertEquals("平多 | 平空", Screen.text(choice.getContentView()));
        choice.getContentView().findViewById(R.id.tv_order_dir_ping_kong).performClick();
        // Choosing a side closes the popup.
        assertFalse(choice.isShowing());
        assertEquals("平空", text(home, R.id.rbtn_quick_order_ping));

        Screen.tap(home.findViewById(R.id.btn_new_condition));
        // The confirm dialog's title names the chosen side.
        Screen.dialog(home, "平空", null).findViewById(R.id.tv_dialog_sure).performClick();
        Dialog done = Screen.dialog(home, "委托成功", null);
        assertTrue(Screen.shown(done, R.id.tv_dialog_content).endsWith("平空  1手"));
        Screen.waitFor("the short closed", () -> text(home, R.id.tv_sell_hands).equals("空头持仓0手"));
    }

    /**
     * Covers the refusal without a trading login, the price-type hints, tick steps and limits on
     * the price keyboard, the empty-lots refusal, and a typed price reaching the confirm dialog.
     */
    @Test
    public void panelKeyboardsPriceTypesAndRefusals() {
        HomeActivity home = home("p2105");
        home.findViewById(R.id.tv_to_quick_order).performClick();
        EditText price = home.findViewById(R.id.edit_quick_order_price_type);
        EditText lots = home.findViewById(R.id.edit_quick_order_num);
        Screen.waitFor("the default lots", () -> lots.getText().toString().equals("1"));

        // without a trading login the order goes to the login screen
        Screen.tap(home.findViewById(R.id.btn_new_condition));
        // With no trading login the order is refused with a toast and the login screen starts in
        // place of a confirm dialog.
        assertEquals("您还没有登录交易账号", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // An account_id in the prefs counts as the trading login for the rest of this test.
        PreferenceUtils.setPrefString(home, "account_id", "100001");

        // price types
        home.findViewById(R.id.btn_market_price).performClick();
        // Each price-type button shows its name as the hint; 对手价 comes last, so the field is back
        // on the default before any typing.
        assertEquals("市价", price.getHint().toString());
        home.findViewById(R.id.btn_queuing_price).performClick();
        assertEquals("排队价", price.getHint().toString());
        home.findViewById(R.id.btn_smart_order).performClick();
        assertEquals("智能下单", price.getHint().toString());
        home.findViewById(R.id.btn_rival_price).performClick();
        assertEquals("对手价", price.getHint().toString());

        // the price keyboard steps by the product's minimum tick (棕榈油: 2)
        Screen.touch(price);
        // Touching the price field shows the price keyboard and hides the lots one; touching lots
        // later does the opposite.
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_above_keyboard).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layout_hands_keyboard).getVisibility());
        KeyboardView priceKeys = home.findViewById(R.id.custom_keyboard_view);
        // From empty, 43 steps up by the tick of 2: "" becomes 2, then 4.
        press(priceKeys, 43);
        assertEquals("2", price.getText().toString());
        press(priceKeys, 43);
        assertEquals("4", price.getText().toString());
        // 45 steps down from 4 to 2; the second press is refused at the minimum with a toast and
        // leaves 2.
        press(priceKeys, 45);
        press(priceKeys, 45);
        assertEquals("已经是最小值", ShadowToast.getTextOfLatestToast());
        assertEquals("2", price.getText().toString());
        // Delete removes the last character, leaving ""; 46 on empty text then gives "0.".
        press(priceKeys, Keyboard.KEYCODE_DELETE);
        press(priceKeys, 46);
        assertEquals("0.", price.getText().toString());
        // Two deletes clear "0." before the number is typed.
        press(priceKeys, Keyboard.KEYCODE_DELETE);
        press(priceKeys, Keyboard.KEYCODE_DELETE);
        // Digits and the point are appended as typed.
        for (int code : new int[]{54, 54, 48, 48, 46, 53}) {
            press(priceKeys, code);
        }
        assertEquals("6600.5", price.getText().toString());

        // the lots keyboard: 1 is the least, empty lots are refused
        Screen.touch(lots);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_hands_keyboard).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layout_above_keyboard).getVisibility());
        KeyboardView lotKeys = home.findViewById(R.id.hands_keyboard_view);
        // Clears the 已经是最小值 toast from the price keyboard, so the next assert sees only this
        // step's toast.
        ShadowToast.reset();
        // 1 is the least lot count, so 45 at 1 is refused.
        press(lotKeys, 45);
        assertEquals("已经是最小值", ShadowToast.getTextOfLatestToast());
        press(lotKeys, Keyboard.KEYCODE_DELETE);
        assertEquals("", lots.getText().toString());
        Screen.tap(home.findViewById(R.id.btn_new_condition));
        // Empty lots stop the order before any dialog.
        assertEquals("手数不能为空", ShadowToast.getTextOfLatestToast());
        // 43 on empty lots gives 1, then 51 appends 3, making 13.
        press(lotKeys, 43);
        press(lotKeys, 51);
        assertEquals("13", lots.getText().toString());

        // a typed price makes the order a limit order at that price
        Screen.tap(home.findViewById(R.id.btn_new_condition));
        Dialog confirm = Screen.dialog(home, "多开", null);
        // The typed price takes the place of 对手价, and the order becomes a limit order.
        assertEquals("棕榈油2105  6600.5  13手", Screen.shown(confirm, R.id.tv_dialog_content));
        // Cancel closes the dialog without ordering.
        confirm.findViewById(R.id.tv_dialog_cancel).performClick();
        assertFalse(confirm.isShowing());

        // The hide button closes the lots keyboard.
        home.findViewById(R.id.img_hide_soft_hands_keyboard).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.layout_hands_keyboard).getVisibility());
    }
}
