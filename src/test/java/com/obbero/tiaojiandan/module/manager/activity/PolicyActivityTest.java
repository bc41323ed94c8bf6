/*
 * Builds the intent Home's privacy entry sends, with title and url extras, and opens
 * PolicyActivity with it. It then checks the title view, the address the WebView's Robolectric
 * shadow last loaded, and that up navigation finishes the screen.
 */
package com.obbero.tiaojiandan.module.manager.activity;

import android.content.Intent;
import android.widget.TextView;

import com.obbero.tiaojiandan.AppTestRunner;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.Screen;
import com.obbero.tiaojiandan.SocketHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An agreement page opens titled, with its address loaded in the WebView; back closes it. */
@RunWith(AppTestRunner.class)
public class PolicyActivityTest {

    @Rule
    public final SocketHost host = new SocketHost();

    @Test
    public void opensTitledWithItsPageAndBackCloses() {
        // the intent of Home's 隐私政策 entry (HomeSettingsMenuTest checks that Home sends it)
        String url = "http://mgr.tradeapp.example/public/index/appdata/privatePolicy";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PolicyActivity.class)
                .putExtra("title", "隐私政策").putExtra("url", url);
        // The intent passed here becomes the activity's starting intent, so its title and url
        // extras are what the screen reads.
        PolicyActivity activity = host.open(PolicyActivity.class, intent);
        assertEquals("隐私政策", ((TextView) activity.findViewById(R.id.tv_web_view_title)).getText().toString());
        // Robolectric's WebView shadow records the loaded address without fetching the page, so
        // this checks only that the url extra reached loadUrl unchanged.
        assertEquals(url, shadowOf(activity.webView).getLastLoadedUrl());

        Screen.navigateUp(activity.webViewToolbar);
        assertTrue(activity.isFinishing());
    }
}
