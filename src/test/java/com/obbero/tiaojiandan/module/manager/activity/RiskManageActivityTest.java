/*
 * Tests the risk settings screen with a trading account logged in before each test. open waits
 * until the screen has loaded riskBeanList, box and edit find the controls by id, and saving is
 * checked by opening a new screen. One test saves a checked value and an extra box and expects
 * them back; one taps save before the settings arrive; one checks a box with an empty field and
 * expects a single refusal toast.
 */
package com.obbero.tiaojiandan.module.manager.activity;

import android.widget.CheckBox;
import android.widget.EditText;

import com.obbero.tiaojiandan.AppTestRunner;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.Screen;
import com.obbero.tiaojiandan.SocketHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 风控设置 shows the saved values; checked-but-empty is refused; 保存 stores them and a reopen shows them. */
@RunWith(AppTestRunner.class)
public class RiskManageActivityTest {

    @Rule
    public final SocketHost host = new SocketHost();

    @Before
    public void loggedIn() {
        // Runs before each test, so every screen opens with the trading account logged in.
        SocketHost.tradingLoggedIn();
    }

    private RiskManageActivity open() {
        RiskManageActivity activity = host.open(RiskManageActivity.class);
        // riskBeanList turning non-null marks the loaded settings; reading the boxes earlier would
        // give the layout's defaults.
        Screen.waitFor("the saved settings", () -> activity.riskBeanList != null);
        return activity;
    }

    private static CheckBox box(RiskManageActivity activity, int id) {
        return activity.findViewById(id);
    }

    private static EditText edit(RiskManageActivity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void savedSettingsComeBackOnReopen() {
        RiskManageActivity activity = open();
        // performClick toggles the box, so this relies on it being unchecked in the loaded
        // settings.
        box(activity, R.id.cb_risk_rights).performClick();
        edit(activity, R.id.edit_risk_rights).setText("50000");
        box(activity, R.id.cb_stop_open).performClick();
        activity.findViewById(R.id.tv_save_risk).performClick();
        Screen.toast("保存成功");

        // The second open is a new activity that loads the settings again, so the checks show what
        // was stored.
        activity = open();
        assertTrue(box(activity, R.id.cb_risk_rights).isChecked());
        assertEquals("50000", edit(activity, R.id.edit_risk_rights).getText().toString());
        // The field must be enabled together with its checked box.
        assertTrue(edit(activity, R.id.edit_risk_rights).isEnabled());
        assertTrue(box(activity, R.id.cb_stop_open).isChecked());
        assertFalse(box(activity, R.id.cb_risk_open_times).isChecked());
        assertFalse(box(activity, R.id.cb_show_dialog).isChecked());
    }

    @Test
    public void saveBeforeTheSettingsAreShownSavesNothing() {
        RiskManageActivity activity;
        // The test only waits for the settings to load afterwards, so it fails if the early tap or
        // the late answer throws.
        synchronized (AppTestRunner.SERVERS.http) {   // the server answers after the tap
            activity = host.open(RiskManageActivity.class);
            activity.findViewById(R.id.tv_save_risk).performClick();
        }
        Screen.waitFor("the saved settings", () -> activity.riskBeanList != null);
    }

    @Test
    public void checkedButEmptyIsRefused() {
        RiskManageActivity activity = open();
        CheckBox openTimes = box(activity, R.id.cb_risk_open_times);
        // setChecked sets the state directly whatever it was, unlike performClick, which toggles
        // it.
        openTimes.setChecked(true);
        edit(activity, R.id.edit_risk_open_times).setText("");
        activity.findViewById(R.id.tv_save_risk).performClick();
        assertEquals("选中风控后数值不能为空", ShadowToast.getTextOfLatestToast());
        Screen.idle(500);
        // A single toast means the refusal stopped the save, since a save shows its own 保存成功
        // toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
