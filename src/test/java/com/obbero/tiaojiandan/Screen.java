/*
 * Static helpers that drive Robolectric's paused main looper and the app's views as a user would.
 * waitFor and idle advance the looper's clock so that posted work runs, while real sleeps give
 * background socket and HTTP threads time to reply. tap keeps one shared timestamp across all
 * tests so guarded clicks stay spaced apart. text, find and shown read views, and pick, toast,
 * lastDialog and dialog build on these to wait for popups, toasts and dialogs.
 */
package com.obbero.tiaojiandan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does and sees under Robolectric: idles the main looper while socket and HTTP threads answer, taps and
 * touches at a user's pace, and reads what a screen, popup or dialog shows.
 */
public final class Screen {

    private Screen() {
    }

    /** Idles the main looper in short steps until the condition holds; fails after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is wall time because idleFor moves only the looper's fake clock. Each round
        // advances the looper 50 ms and then really sleeps 20 ms so other threads can post.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // This is checked only after the condition is false, so a condition already true
            // returns at once without idling.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(20);
        }
    }

    /** Lets the app's delayed work run for the given time. */
    public static void idle(long millis) {
        // This advances the looper clock and runs every task due within that span, and no real
        // time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interruption becomes a test failure rather than being swallowed.
            throw new AssertionError(e);
        }
    }

    /**
     * Wall-clock time of the last guarded tap. It is static, so it carries across tests in one
     * JVM, and it starts at 0 so the first tap never waits.
     */
    private static long lastTap;

    /**
     * Taps a view that the app guards with OnClickUtil.isFastClick, at a user's pace. The guard is one clock for the
     * whole app (wall time, static): it drops a tap within 500 ms of the last one it took, on any screen and in any
     * earlier test, so every guarded tap comes through here.
     */
    public static void tap(View view) {
        // The extra 10 ms clears the 500 ms window. For example, a last tap at 1000 with now at
        // 1200 gives a wait of 310, so the tap lands at 1510.
        long wait = lastTap + 510 - System.currentTimeMillis();
        if (wait > 0) {
            sleep(wait);
        }
        // The time is taken after the sleep, so the next tap is spaced from when this one actually
        // happened.
        lastTap = System.currentTimeMillis();
        view.performClick();
    }

    /** A press and release, for views that act on touch. */
    public static void touch(View view) {
        // Both events share one downTime, and the up event comes 50 ms later by event time, at
        // point (5,5) inside the view.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Taps the toolbar's navigation (back arrow) button. */
    public static void navigateUp(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // The back arrow is found by identity: it is the ImageButton child whose drawable is
            // the toolbar's navigation icon.
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                child.performClick();
                return;
            }
        }
        fail("the toolbar has no back arrow");
    }

    /** The texts a view tree shows, one per visible TextView (hints for empty fields), joined by " | ". */
    public static String text(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE hides its whole subtree, so its children are never visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // The hint is used only when the text is empty, and a view with neither text nor hint
            // adds nothing.
            CharSequence shown = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (shown != null && shown.length() > 0) {
                // The separator goes only between entries. trim removes outer whitespace but keeps
                // inner newlines, as in the two-line rows the tests compare.
                out.append(out.length() > 0 ? " | " : "").append(shown.toString().trim());
            }
        }
        // The walk is depth-first with children in order, so the joined text follows layout order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The (first) view that shows exactly this text, or the clickable row that holds it; null if none. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        // This matches trimmed text only, never hints, so an empty field showing this text as its
        // hint is not found.
        if (root instanceof TextView && ((TextView) root).getText().toString().trim().equals(text)) {
            View v = root;
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            // The text view climbs to its nearest clickable ancestor. If there is none, the text
            // view itself is returned.
            return v.isClickable() ? v : root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                // The first match in depth-first order wins.
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the entry showing the text in the popup list that is showing now. */
    public static void pick(String text) {
        // Idling before the read lets the popup's show run, and idling after the click lets its
        // handler run.
        idle(50);
        // Only the popup shown most recently is searched.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View item = find(popup.getContentView(), text);
        assertNotNull("no '" + text + "' in " + text(popup.getContentView()), item);
        item.performClick();
        idle(50);
    }

    /** Waits for the app's latest toast to say that. */
    public static void toast(String text) {
        // Only the latest toast counts. An identical toast left from an earlier step passes at
        // once, which is why a test may reset toasts first.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The dialog the given activity showed last (the one built on its context), or null. */
    public static Dialog lastDialog(Activity owner) {
        Dialog found = null;
        // Dialogs are walked in the order they were shown and the last match is kept, so the
        // newest dialog of that owner wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            // This unwraps ContextWrapper layers until it reaches the owner itself or a base that
            // is not a wrapper.
            while (context instanceof ContextWrapper && context != owner) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == owner) {
                found = dialog;
            }
        }
        return found;
    }

    /** Waits for the activity's showing dialog with that title (null: any) whose content holds that text (null: any). */
    public static Dialog dialog(Activity owner, String title, String content) {
        waitFor("dialog " + title + " " + content, () -> {
            Dialog d = lastDialog(owner);
            // Only the owner's newest dialog is tested, so an older dialog still showing behind it
            // never matches.
            return d != null && d.isShowing() && (title == null || title.equals(shown(d, R.id.tv_dialog_title)))
                    && (content == null || shown(d, R.id.tv_dialog_content).contains(content));
        });
        // The dialog is looked up again after the wait. It is the one that met the condition
        // unless another was shown in between.
        return lastDialog(owner);
    }

    /** The text of a dialog's view. */
    public static String shown(Dialog dialog, int id) {
        // This throws if the dialog has no view with that id or the view is not a TextView.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
