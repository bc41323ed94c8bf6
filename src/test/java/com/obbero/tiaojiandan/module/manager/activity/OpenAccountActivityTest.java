/*
 * Opens OpenAccountActivity directly through the SocketHost rule, reads its toolbar's title, then
 * navigates up on that same toolbar and expects the activity to be finishing.
 */
package com.obbero.tiaojiandan.module.manager.activity;

import com.obbero.tiaojiandan.AppTestRunner;
import com.obbero.tiaojiandan.Screen;
import com.obbero.tiaojiandan.SocketHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** OpenAccountActivity, opened by an intent naming it (nothing in the app starts it), shows its toolbar; back closes. */
@RunWith(AppTestRunner.class)
public class OpenAccountActivityTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own SocketHost to open
     * activities with.
     */
    @Rule
    public final SocketHost host = new SocketHost();

    @Test
    public void opensWithItsToolbarAndBackCloses() {
        OpenAccountActivity activity = host.open(OpenAccountActivity.class);
        assertEquals("开户", Screen.text(activity.openAccountToolbar));

        // Up navigation must finish the screen at once, because isFinishing is checked with no
        // wait in between.
        Screen.navigateUp(activity.openAccountToolbar);
        assertTrue(activity.isFinishing());
    }
}
