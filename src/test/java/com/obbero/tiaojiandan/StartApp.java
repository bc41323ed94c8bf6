/*
 * Prints what a first start shows under the test runner. It opens SplashActivity and waits until
 * the dictionary is stored or a toast appears, then prints which of the two happened. It then
 * prints the agreement dialog, taps its agree view, and prints the NewLoginActivity that next
 * builds. Apart from those steps, failures come only from waits timing out or views that are
 * missing.
 */
package com.obbero.tiaojiandan;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import com.obbero.tiaojiandan.module.home.activity.SplashActivity;
import com.obbero.tiaojiandan.module.users.activity.NewLoginActivity;
import com.obbero.tiaojiandan.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as its host does (README: `mvn -q test -Dtest=StartApp`): the stub servers on loopback, the app
 * pointed at them, MainApplication and the launcher activity from the manifest, then what a first-time user sees,
 * printed screen by screen.
 */
@RunWith(AppTestRunner.class)
public class StartApp {

    @Rule
    public final SocketHost host = new SocketHost();

    @Test
    public void firstStart() {
        System.out.println("Servers: " + System.getProperty("server") + " (host:http:socket)");
        // No prefs are seeded, so the app starts as it would for a first-time user.
        SplashActivity splash = host.open(SplashActivity.class);
        show("SplashActivity", splash);
        // A toast also ends the wait, so a start without a stored dictionary is printed rather
        // than timing out.
        Screen.waitFor("the dictionary", () -> !PreferenceUtils.getPrefString(splash, "dictionaryJson", "").isEmpty()
                || ShadowToast.getLatestToast() != null);
        // This gives the splash's delayed work 1.5 s of looper time before the dialog is read.
        Screen.idle(1500);
        Toast toast = ShadowToast.getLatestToast();
        System.out.println(toast != null ? "Toast: " + ShadowToast.getTextOfLatestToast()
                : "Dictionary stored: " + PreferenceUtils.getPrefString(splash, "dictionaryJson", "").length() + " characters");
        // The latest dialog shown is taken to be the agreement, and if no dialog was shown the
        // next line throws.
        Dialog agreement = ShadowDialog.getLatestDialog();
        System.out.println("== Agreement dialog ==\n" + Screen.text(agreement.getWindow().getDecorView()));
        System.out.println("-> tap 同意");
        agreement.findViewById(R.id.tv_agreement_dialog_agree).performClick();
        // After the agree tap, the splash must start NewLoginActivity, which next builds and then
        // stops or destroys the splash.
        NewLoginActivity login = host.next(splash, NewLoginActivity.class);
        Screen.idle(500);
        show("NewLoginActivity", login);
    }

    private static void show(String name, Activity activity) {
        System.out.println("== " + name + " ==\n" + Screen.text(activity.getWindow().getDecorView()));
    }
}
