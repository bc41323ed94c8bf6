package com.obbero.tiaojiandan.module.condition.activity;

import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.github.zaldavex.kchartlib.chart.KChartView;
import com.obbero.tiaojiandan.AppTestRunner;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.Screen;
import com.obbero.tiaojiandan.module.condition.bean.BollConditionBean;
import com.obbero.tiaojiandan.module.condition.bean.ConditionOrderBean;
import com.obbero.tiaojiandan.module.condition.bean.FixPriceConditionBean;
import com.obbero.tiaojiandan.module.condition.bean.MaConditionBean;
import com.obbero.tiaojiandan.module.condition.bean.SingleMaConditionBean;
import com.obbero.tiaojiandan.module.home.activity.HomeActivity;
import com.obbero.tiaojiandan.module.optional.activity.OptionalActivity;
import com.obbero.tiaojiandan.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J10: a new condition order from Home (instrument, direction, lots, conditions on AddConditionActivity's chart), start. */
@RunWith(AppTestRunner.class)
public class NewConditionOrderActivityTest {

    private Trading trading;
    private HomeActivity home;
    /** The latest price Home showed when 新条件单 was tapped. */
    private String homePrice;

    @After
    public void close() throws Exception {
        setHands("ag", 1);
        if (trading != null) trading.close();
    }

    /** The default lots a user stored for a product (J16's setHandNum), straight to the HTTP stand-in. */
    private static void setHands(String code, int sum) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppTestRunner.SERVERS.getHttpPort()
                + "/index/appdata/setHandNum").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"phone\":\"13800138000\",\"instrument\":{\"marketid\":\"1\",\"code\":\"" + code + "\",\"sum\":" + sum + "}}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    /** Home on 沪银2102 (as a pick on Home leaves it) showing its latest price; 新条件单 opens the form. */
    private NewConditionOrderActivity openFromHome() {
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "currentInstrument", "ag2102");
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "currentExchange", "1");
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "currentTarget", "ag");
        trading = Trading.home();
        home = trading.home;
        TextView price = home.findViewById(R.id.tv_new_price);
        Screen.waitFor("Home's latest price", () -> !price.getText().toString().equals("--"));
        Trading.pauseBeforeGatedClick();
        homePrice = price.getText().toString();
        home.findViewById(R.id.btn_new_condition).performClick();
        return trading.next(home, NewConditionOrderActivity.class);
    }

    /** + 添加条件: AddConditionActivity for the form's instrument, once its chart has loaded. */
    private AddConditionActivity addCondition(NewConditionOrderActivity form) {
        form.findViewById(R.id.tv_add_condition).performClick();
        AddConditionActivity add = trading.next(form, AddConditionActivity.class);
        KChartView chart = add.findViewById(R.id.condition_kchart_view);
        Screen.waitFor("the chart", () -> !chart.isRefreshing());
        return add;
    }

    private void save(AddConditionActivity add, NewConditionOrderActivity form) {
        Trading.pauseBeforeGatedClick();
        add.findViewById(R.id.tv_add_condition_add).performClick();
        trading.finishInto(add, form);
    }

    private static void chooseType(NewConditionOrderActivity form, String type) {
        form.findViewById(R.id.layout_pop_condition).performClick();
        Trading.pick(type);
    }

    private static void toast(String text) {
        Screen.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newOrderFromHomeIsSentAndAdded() throws Exception {
        setHands("ag", 3);
        NewConditionOrderActivity form = openFromHome();
        assertEquals("沪银2102", Screen.text(form.findViewById(R.id.tv_new_condition_instrument_name)));
        assertEquals(homePrice, Screen.text(form.findViewById(R.id.tv_new_condition_instrument_price)));
        EditText lots = form.findViewById(R.id.edit_hand_number);
        Screen.waitFor("the default lots", () -> lots.getText().toString().equals("3"));

        form.findViewById(R.id.cb_sell_open).performClick();
        chooseType(form, "布林轨");
        AddConditionActivity add = addCondition(form);
        assertEquals("沪银2102", Screen.text(add.findViewById(R.id.tv_add_condition_instrument)));
        assertTrue(Screen.text(add.findViewById(R.id.tv_add_condition_now_price)).matches("[0-9.]+"));
        add.findViewById(R.id.tv_add_boll_condition_action).performClick();
        Trading.pick("下穿");
        add.findViewById(R.id.tv_add_boll_condition).performClick();
        Trading.pick("布林中轨");
        save(add, form);
        assertEquals("5分钟最新价下穿布林中轨", Screen.text(form.findViewById(R.id.rv_condition)));

        Trading.touch(form.findViewById(R.id.btn_start));
        toast("添加成功");
        assertTrue(form.isFinishing());
        List<ConditionOrderBean> orders = trading.orders();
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
}
