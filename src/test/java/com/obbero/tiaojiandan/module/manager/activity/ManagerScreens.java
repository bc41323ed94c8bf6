package com.obbero.tiaojiandan.module.manager.activity;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import static org.junit.Assert.fail;

/** What the settings screens' tests share: the user's tap on a toolbar's back arrow. */
final class ManagerScreens {

    private ManagerScreens() {
    }

    /** Taps the toolbar's navigation (back arrow) button. */
    static void navigateUp(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                child.performClick();
                return;
            }
        }
        fail("the toolbar has no back arrow");
    }
}
