/*
 * Tests the version screen and the update checks against release data put on the test HTTP server.
 * release puts version 1.1 with a force flag and a force code; updateDialog waits for the dialog
 * and checks its version line; update taps 更新 and checks that the DownloadManager shadow got one
 * request for the APK address. The checks run from VersionActivity's button, from Home's start,
 * and from NewLogin's start, and the two force values decide whether 稍后 is hidden.
 */
package com.obbero.tiaojiandan.module.manager.activity;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obbero.tiaojiandan.AppTestRunner;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.Screen;
import com.obbero.tiaojiandan.SocketHost;
import com.obbero.tiaojiandan.module.home.activity.HomeActivity;
import com.obbero.tiaojiandan.module.users.activity.NewLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import static com.obbero.tiaojiandan.AppTestRunner.SERVERS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 版本说明 shows the installed version; 检查更新 says it is the latest or offers the update; Home and NewLogin check on
 * their start; a forced update hides 稍后.
 */
@RunWith(AppTestRunner.class)
public class VersionActivityTest {

    @Rule
    public final SocketHost host = new SocketHost();

    /**
     * Only compared with the download request's URI; nothing is fetched from it.
     */
    private static final String URL = "http://127.0.0.1/apk/tiaojiandan-1.1.apk";

    /** Releases version 1.1 (code 2) beside the installed 1.0 (code 1). */
    private static void release(int isforce, int forcecode) {
        // Either value can force the release: isforce 1 alone forces it, and so does a forcecode
        // above the installed code 1, as the login test shows.
        SERVERS.http.putVersion(2, "1.1", "2020-12-01", "条件单可暂停。", URL, isforce, forcecode);
    }

    private static Dialog updateDialog() {
        // The latest dialog may be an earlier one, so it must also be showing.
        Screen.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("版本：1.1\n时间：2020-12-01", ((TextView) dialog.findViewById(R.id.tv_new_version_dialog_time)).getText().toString());
        return dialog;
    }

    /** 更新 hands the APK's address to the DownloadManager. */
    private static void update(Dialog dialog) {
        dialog.findViewById(R.id.tv_agreement_dialog_update).performClick();
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(downloads);
        // Exactly one request is expected, so a second enqueue from the same tap would show as a
        // count of 2.
        assertEquals(1, shadow.getRequestCount());
        assertEquals(URL, shadowOf(shadow.getRequest(0)).getUri().toString());
        // The dialog must be dismissed once the download is queued.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showsTheInstalledVersionAndChecksForUpdates() {
        VersionActivity activity = host.open(VersionActivity.class);
        TextView version = activity.findViewById(R.id.tv_version_time);
        Screen.waitFor("the installed version", () -> version.getText().length() > 0);
        // The text is filled in after an answer, so the wait for non-empty text comes first.
        assertEquals("版本：1.0\n时间：2020-11-02", version.getText().toString());
        assertEquals("更新说明：\n首个版本：行情、快速下单、条件单。",
                ((TextView) activity.findViewById(R.id.tv_version_explain)).getText().toString());

        activity.findViewById(R.id.tv_check_version).performClick();
        Screen.waitFor("the check's answer", () -> ShadowToast.getLatestToast() != null);
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        // No dialog at all: the latest-version answer only shows a toast.
        assertNull(ShadowDialog.getLatestDialog());

        // Now a newer release is offered, with isforce 0 and forcecode 1, which is not above the
        // installed code 1. The update is optional, so 稍后 stays visible.
        release(0, 1);
        activity.findViewById(R.id.tv_check_version).performClick();
        Dialog dialog = updateDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_agreement_dialog_wait).getVisibility());
        update(dialog);
    }

    /** The check on Home's start: a newer release is offered; 更新 hands its address to the DownloadManager. */
    @Test
    public void homeStartOffersANewerReleaseAndUpdateDownloadsIt() {
        release(0, 1);
        // Home opens as a logged-in phone user with the socket service already started.
        SocketHost.phoneLoggedIn();
        host.startService();
        host.open(HomeActivity.class);
        Dialog dialog = updateDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_agreement_dialog_wait).getVisibility());
        update(dialog);
    }

    @Test
    public void loginStartOffersTheUpdateAndAForcedOneHidesLater() {
        // isforce 1 alone forces the update, so 稍后 is gone.
        release(1, 1);
        host.open(NewLoginActivity.class);
        assertEquals(View.GONE, updateDialog().findViewById(R.id.tv_agreement_dialog_wait).getVisibility());

        // also forced when the installed code is below the release's forcecode
        ShadowDialog.reset();
        // forcecode 2 is above the installed code 1, so this release is forced although isforce is
        // 0.
        release(0, 2);
        host.open(NewLoginActivity.class);
        assertEquals(View.GONE, updateDialog().findViewById(R.id.tv_agreement_dialog_wait).getVisibility());

        ShadowDialog.reset();
        // Both values off: 稍后 shows, and tapping it dismisses the dialog.
        release(0, 1);
        host.open(NewLoginActivity.class);
        Dialog dialog = updateDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_agreement_dialog_wait).getVisibility());
        dialog.findViewById(R.id.tv_agreement_dialog_wait).performClick();
        assertFalse(dialog.isShowing());
    }
}
