/*
 * Drives the feedback screen with a phone login seeded before each test, reading the results from
 * toasts, the clipboard and the feedback list kept by the test http server. The submit test counts
 * the server's feedbacks before and after, waits for the screen to finish as the sign that the
 * answer came back, and reads the fields of the newest entry. The empty-content test checks that
 * nothing is sent and the screen stays open.
 */
package com.obbero.tiaojiandan.module.manager.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obbero.tiaojiandan.AppTestRunner;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.Screen;
import com.obbero.tiaojiandan.SocketHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.obbero.tiaojiandan.AppTestRunner.SERVERS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** 问题反馈 refuses empty content; a submission reaches the backend and shows 提交成功; 复制 copies the id. */
@RunWith(AppTestRunner.class)
public class FeedbackActivityTest {

    @Rule
    public final SocketHost host = new SocketHost();

    @Before
    public void loggedIn() {
        SocketHost.phoneLoggedIn();
    }

    private static void type(FeedbackActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void submissionReachesTheBackendAndCopyFillsTheClipboard() {
        FeedbackActivity activity = host.open(FeedbackActivity.class);
        activity.findViewById(R.id.tv_copy).performClick();
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first clip item holds the copied id.
        assertEquals("wx_example01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Counting first keeps entries left by other tests from mattering.
        int before = SERVERS.http.feedbacks().size();
        type(activity, R.id.edit_feedback_name, "张先生");
        type(activity, R.id.edit_feedback_content, "K线切换周期后希望保留缩放。");
        activity.findViewById(R.id.tv_submit_feedback).performClick();
        // The screen finishes only after the server answers, so its finishing is the signal to go
        // on.
        Screen.waitFor("the submission's answer", activity::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // the server's JSON objects are not of the sandbox's classes: read them as text
        List<?> received = SERVERS.http.feedbacks();
        assertEquals(before + 1, received.size());
        // The last entry in the list is taken as this submission.
        JsonObject last = new Gson().fromJson(received.get(received.size() - 1).toString(), JsonObject.class);
        assertEquals("张先生", last.get("name").getAsString());
        assertEquals("13800138000", last.get("phone").getAsString());   // an empty contact falls back to the login phone
        assertEquals("K线切换周期后希望保留缩放。", last.get("feedback").getAsString());
    }

    @Test
    public void emptyContentIsRefused() {
        FeedbackActivity activity = host.open(FeedbackActivity.class);
        int before = SERVERS.http.feedbacks().size();
        type(activity, R.id.edit_feedback_name, "张先生");
        activity.findViewById(R.id.tv_submit_feedback).performClick();
        // A contact is typed but the content is left empty.
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        Screen.idle(500);
        assertFalse(activity.isFinishing());
        // An unchanged count shows that nothing was sent.
        assertEquals(before, SERVERS.http.feedbacks().size());
    }
}
