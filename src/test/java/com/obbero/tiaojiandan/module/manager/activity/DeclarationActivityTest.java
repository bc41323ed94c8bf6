/*
 * Exercises the order-type settings screen against the test servers, with a trading login seeded
 * before each test. open() waits until one of the seven open-type views is selected, the sign that
 * the saved choice has arrived and been applied. The tests then edit the over-price ticks or
 * pursuit seconds, leave through the toolbar arrow or the back key, and reopen the screen to see
 * what was stored. Leaving is covered three ways: a full save, a refusal because a required number
 * is empty, and leaving before the server's answer.
 */
package com.obbero.tiaojiandan.module.manager.activity;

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

/** 报单方式 shows the saved open/close types; choosing and leaving saves them, and a reopen shows them. */
@RunWith(AppTestRunner.class)
public class DeclarationActivityTest {

    @Rule
    public final SocketHost host = new SocketHost();

    /**
     * The seven open-type choices; after loading, one of them is expected to be selected.
     */
    private static final int[] OPEN = {R.id.tv_open_queue, R.id.tv_open_new_price, R.id.tv_open_opponent_price,
            R.id.tv_open_current_price, R.id.layout_open_over_price, R.id.layout_open_pursuit_price, R.id.tv_open_intelligence};

    @Before
    public void loggedIn() {
        SocketHost.tradingLoggedIn();
    }

    /** Opens the screen and waits until the saved choice is shown (one open option selected). */
    private DeclarationActivity open() {
        DeclarationActivity activity = host.open(DeclarationActivity.class);
        Screen.waitFor("the saved choice", () -> {
            for (int id : OPEN) {
                if (activity.findViewById(id).isSelected()) return true;
            }
            return false;
        });
        return activity;
    }

    private static String text(DeclarationActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void choiceIsSavedOnLeavingAndShownOnReopen() {
        DeclarationActivity activity = open();
        // Tapping the edit field also selects its row, as the assertion below shows.
        activity.findViewById(R.id.edit_open_over_price).performClick();
        ((EditText) activity.findViewById(R.id.edit_open_over_price)).setText("3");
        activity.findViewById(R.id.edit_close_pursuit_price).performClick();
        ((EditText) activity.findViewById(R.id.edit_close_pursuit_price)).setText("5");
        assertTrue(activity.findViewById(R.id.layout_open_over_price).isSelected());
        // Choosing over price clears the seeded opponent-price choice.
        assertFalse(activity.findViewById(R.id.tv_open_opponent_price).isSelected());

        Screen.navigateUp(activity.declarationToolbar);
        // The save is a round trip that runs before the screen finishes, so the test waits rather
        // than asserting at once.
        Screen.waitFor("the screen to close after the save", activity::isFinishing);

        activity = open();
        assertTrue(activity.findViewById(R.id.layout_open_over_price).isSelected());
        assertEquals("3", text(activity, R.id.edit_open_over_price));
        assertTrue(activity.findViewById(R.id.layout_close_pursuit_price).isSelected());
        assertEquals("5", text(activity, R.id.edit_close_pursuit_price));
    }

    @Test
    public void emptyTicksOrSecondsAreRefusedAndTheScreenStays() {
        DeclarationActivity activity = open();
        activity.findViewById(R.id.edit_open_over_price).performClick();
        ((EditText) activity.findViewById(R.id.edit_open_over_price)).setText("");
        Screen.navigateUp(activity.declarationToolbar);
        // An empty over-price tick count blocks leaving and names the field in a toast.
        assertEquals("超价跳数不能为空", ShadowToast.getTextOfLatestToast());

        // Switching the open type to latest price takes the open check out of the way, so the
        // empty close-side seconds are checked next.
        activity.findViewById(R.id.tv_open_new_price).performClick();
        activity.findViewById(R.id.edit_close_pursuit_price).performClick();
        ((EditText) activity.findViewById(R.id.edit_close_pursuit_price)).setText("");
        activity.onBackPressed();   // the system back key checks as the arrow does
        assertEquals("连续追价秒数不能为空", ShadowToast.getTextOfLatestToast());
        Screen.idle(500);
        // After the idle, the refused leave has still not closed the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void leavingBeforeTheSavedChoiceIsShownKeepsIt() {
        DeclarationActivity activity;
        // Both the open and the back press run inside the block, so the user has left before the
        // saved choice is answered and shown.
        synchronized (AppTestRunner.SERVERS.http) {   // the server answers once the user has left
            activity = host.open(DeclarationActivity.class);
            activity.onBackPressed();
        }
        Screen.waitFor("the screen to close", activity::isFinishing);
        Screen.idle(500);
        // Leaving early must not overwrite the seeded choice with the screen's unloaded state.
        assertTrue(open().findViewById(R.id.tv_open_opponent_price).isSelected());   // the seeded 对手价
    }
}
