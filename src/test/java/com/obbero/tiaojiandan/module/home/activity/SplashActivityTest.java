/*
 * Drives the launcher screen against the local socket host on three paths: a first start that
 * stores the dictionary and then shows the agreement dialog, a refusal that closes without
 * routing, and later starts that route by the saved phone. startAndShowAgreement is the shared
 * first step for the two first-start tests. It waits until the dictionary has been written, then
 * idles past the splash delay so that the agreement dialog is the latest one shown. The prefs one
 * step writes are what the next open of the screen reads.
 */
package com.obbero.tiaojiandan.module.home.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.obbero.tiaojiandan.AppTestRunner;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.Screen;
import com.obbero.tiaojiandan.SocketHost;
import com.obbero.tiaojiandan.module.users.activity.NewLoginActivity;
import com.obbero.tiaojiandan.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher stores the contract dictionary, asks for the agreement once, then routes by the saved phone. */
@RunWith(AppTestRunner.class)
public class SplashActivityTest {

    @Rule
    public final SocketHost host = new SocketHost();

    private Dialog startAndShowAgreement(SplashActivity splash) {
        // The dictionary arrives from the host asynchronously, so this waits on the stored JSON
        // string rather than on a fixed time.
        Screen.waitFor("the dictionary", () -> !PreferenceUtils.getPrefString(splash, "dictionaryJson", "").isEmpty());
        // The 1500 ms lets the splash delay pass so the agreement dialog is up; without it
        // getLatestDialog could return null or an older dialog.
        Screen.idle(1500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void firstStartStoresDictionaryAndAgreeOpensLogin() {
        SplashActivity splash = host.open(SplashActivity.class);
        Dialog dialog = startAndShowAgreement(splash);
        // The default 0 means the key was never stored, so reading 10 proves the dictionary entry
        // for "rb" was written.
        assertEquals(10, PreferenceUtils.getPrefInt(splash, "rb", 0));
        assertTrue(PreferenceUtils.getPrefString(splash, "dictionaryJson", "").contains("螺纹钢"));
        assertTrue(((TextView) dialog.findViewById(R.id.tv_agreement_dialog_content)).getText().toString().contains("服务协议"));

        dialog.findViewById(R.id.tv_agreement_dialog_agree).performClick();
        // The agree tap must lead on to the phone login, and the splash then finishes.
        host.next(splash, NewLoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusingClosesTheAppAndAsksAgainNextTime() {
        SplashActivity splash = host.open(SplashActivity.class);
        startAndShowAgreement(splash).findViewById(R.id.tv_agreement_dialog_refuse).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // A missing key also reads as true here; what matters is that refusing never records
        // false, so the dialog comes back on the next start.
        assertTrue(PreferenceUtils.getPrefBoolean(splash, "isShowPrivacy", true));
    }

    @Test
    public void laterStartsRouteBySavedPhone() {
        // Seeding false skips the dialog, so the timed route runs directly after the splash delay.
        PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "isShowPrivacy", false);
        SplashActivity splash = host.open(SplashActivity.class);
        // 1600 ms outlasts the 1500 ms delay used above, so the route has been taken.
        Screen.idle(1600);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), next.getComponent().getClassName());

        // A saved phone is what switches the route from the phone login to Home.
        PreferenceUtils.setPrefString(splash, "phone", "13800138000");
        splash = host.open(SplashActivity.class);
        Screen.idle(1600);
        next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        // back during the splash: nothing opens once its time has run out
        splash = host.open(SplashActivity.class);
        host.back(splash);
        Screen.idle(1600);
        // The instance that was backed out of starts nothing even after the delay has passed.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
