/*
 * Keeps the caret at the end of the text: whenever the selection collapses to one point,
 * onSelectionChanged moves it to the text's length, so a tap cannot place it mid-text, while a
 * ranged selection (selStart differs from selEnd) is left alone.
 */
package com.obbero.tiaojiandan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 功    能：要把光标固定在编辑栏的末尾
 */
public class CustomEditText extends EditText {
    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        if (selStart == selEnd) {
            if (getText() == null) {
                setSelection(0);
            } else {
                // For example, with text "abc" a tap just after "a" reports (1,1), and the caret
                // is moved to (3,3).
                setSelection(getText().length());
            }
        }

    }
}
