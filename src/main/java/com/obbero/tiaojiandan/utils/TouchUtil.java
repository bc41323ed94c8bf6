/*
 * Touch helpers for EditText hints and for tag-based single-choice label groups. Label selections
 * are reported to one static listener that every group shares.
 */
package com.obbero.tiaojiandan.utils;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.obbero.tiaojiandan.callback.OnViewListTagListener;

import java.util.List;

public class TouchUtil {

    /**
     * One listener serves all groups; registering a new one replaces the previous one.
     */
    private static OnViewListTagListener onViewListTagListener;

    /**
     * 设置提示文字；按下时清空提示，失去焦点时恢复。
     * 用全局焦点监听，不占用调用方自己的 OnFocusChangeListener。
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void editTextTouchEvent(final EditText editText, final String hint) {
        editText.setHint(hint);
        // Returning false lets the EditText still handle the touch, so it gains focus and places
        // the cursor.
        editText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                editText.setHint("");
            }
            return false;
        });
        // The listener is added to the whole view tree, so the hint comes back whenever focus
        // leaves this EditText, whatever the cause.
        editText.getViewTreeObserver().addOnGlobalFocusChangeListener((oldFocus, newFocus) -> {
            if (oldFocus == editText) {
                editText.setHint(hint);
            }
        });
    }

    /**
     * 单选标签：按下 view 时，group 中 tag 与它相同的都选中，其余取消选中，
     * 再把 tag 交给 setOnViewListTagListener 注册的监听（按下时才读取）。
     * 触摸返回 false，输入框照常获得焦点；点击（含 performClick）做同样的事。
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void labelTouchEvent(View view, final List<View> group) {
        // This replaces any touch listener already on view, and setOnClickListener below replaces
        // its click listener.
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                selectByTag(v, group);
            }
            return false;
        });
        // A normal tap fires both ACTION_DOWN and a click, so selectByTag runs twice and the
        // listener can receive the same tag twice.
        view.setOnClickListener(v -> selectByTag(v, group));
    }

    private static void selectByTag(View view, List<View> group) {
        Object tag = view.getTag();
        for (View item : group) {
            // A null tag deselects every view in group, the pressed one included; views with an
            // equal non-null tag are all selected.
            item.setSelected(tag != null && tag.equals(item.getTag()));
        }
        // Only Integer tags reach the listener; any other tag only updates the selection.
        if (onViewListTagListener != null && tag instanceof Integer) {
            onViewListTagListener.onViewListTagListener((Integer) tag);
        }
    }

    public static void setOnViewListTagListener(OnViewListTagListener listener) {
        onViewListTagListener = listener;
    }
}
