/*
 * Drives the quick-order price keyboard with key codes and checks the EditText it writes to.
 * Digits and the point are appended as typed, while '+' and '-' step the price by the minsale of
 * the dictionary entry whose target matches the stored current target. Both preference values are
 * set before the keyboard is constructed.
 */
package com.obbero.tiaojiandan.view.keyboard;

import android.app.Application;
import android.widget.EditText;

import com.obbero.tiaojiandan.AppTestRunner;
import com.obbero.tiaojiandan.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The price keyboard of Home's quick order: +/- step by the product's minsale, in decimals too. */
@RunWith(AppTestRunner.class)
public class OrderTypeKeyboardViewTest {

    @Test
    public void plusMinusStepDecimalPricesByMinsaleAndRefuseGoingToZero() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.setPrefString(app, "dictionaryJson",
                "[{\"target\":\"rb\",\"minsale\":\"1\"},{\"target\":\"au\",\"minsale\":\"0.02\"}]");
        // With target au the step is 0.02, not rb's 1, so 390.5 + 0.02 = 390.52, and two minus
        // presses then give 390.52 - 0.04 = 390.48.
        PreferenceUtils.setPrefString(app, "currentTarget", "au");
        OrderTypeKeyboardView keyboard = new OrderTypeKeyboardView(app, null);
        EditText price = new EditText(app);
        keyboard.setEditText(price);

        for (int key : new int[]{'3', '9', '0', '.', '5'}) {
            keyboard.onKey(key, null);
        }
        assertEquals("390.5", price.getText().toString());
        keyboard.onKey('+', null);
        assertEquals("390.52", price.getText().toString());
        keyboard.onKey('-', null);
        keyboard.onKey('-', null);
        assertEquals("390.48", price.getText().toString());

        // From an empty field, minus yields one step, 0.02, with no toast. Another minus would
        // reach 0, so the text stays 0.02 and the toast appears instead.
        price.setText("");
        keyboard.onKey('-', null);
        assertEquals("0.02", price.getText().toString());
        assertNull(ShadowToast.getLatestToast());
        keyboard.onKey('-', null);
        assertEquals("0.02", price.getText().toString());
        assertEquals("已经是最小值", ShadowToast.getTextOfLatestToast());
    }
}
