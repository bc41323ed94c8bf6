package com.obbero.tiaojiandan.module.manager.activity;

import android.content.Intent;

import com.obbero.tiaojiandan.AppTestRunner;
import com.obbero.tiaojiandan.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J23: OpenAccountActivity, opened by an intent naming it (nothing in the app starts it), shows its toolbar; back closes. */
@RunWith(AppTestRunner.class)
public class OpenAccountActivityTest {

    @Test
    public void opensWithItsToolbarAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenAccountActivity.class);
        OpenAccountActivity activity = Robolectric.buildActivity(OpenAccountActivity.class, intent).setup().get();
        assertEquals("开户", Screen.text(activity.openAccountToolbar));

        ManagerScreens.navigateUp(activity.openAccountToolbar);
        assertTrue(activity.isFinishing());
    }
}
