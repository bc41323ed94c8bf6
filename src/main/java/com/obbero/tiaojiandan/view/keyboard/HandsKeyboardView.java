/*
 * An on-screen keyboard, laid out by the hands_keyboard XML, that edits a positive whole number in
 * an attached EditText. The view is its own action listener, so every key press reaches onKey.
 * onKey inserts the typed character at the cursor, deletes one character, or steps the value up or
 * down by one. setEditText must be called before any key is pressed, because onKey uses the field
 * without a null check.
 */
package com.obbero.tiaojiandan.view.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.obbero.tiaojiandan.R;

public class HandsKeyboardView extends KeyboardView implements KeyboardView.OnKeyboardActionListener {

    private Keyboard keyboard;
    private Context context;
    private EditText editText;

    public HandsKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initKeyboard();
    }

    public EditText getEditText() {
        return editText;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * 初始化键盘
     */
    private void initKeyboard() {
        keyboard = new Keyboard(context, R.xml.hands_keyboard);
        setKeyboard(keyboard);
        setEnabled(true);
        setFocusable(true);
        // Turns off the pop-up preview that would appear above a pressed key.
        setPreviewEnabled(false);
        // Routes key presses to onKey below; the other listener callbacks do nothing.
        setOnKeyboardActionListener(this);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        //获取焦点
        editText.requestFocus();
        //获取当前editView的控件对象
        Editable editable = editText.getText();

        //得到光标的开始位置
        int start = editText.getSelectionStart();
        // The text is captured before any edit, so the branches below compare against the value as
        // it was before this key.
        String str = editable.toString();
        if (primaryCode == Keyboard.KEYCODE_DELETE) {// 回退
            if (editable != null && editable.length() > 0) {
                if (start > 0) {
                    editable.delete(start - 1, start); // 删除前一个keyCode(字符)
                }
                // If the text had one character it is cleared entirely, even when the cursor was
                // at 0 and nothing was deleted above.
                if (str.length() == 1){
                    editable.clear();
                }
            }
        } else if (primaryCode == 43) {
            // Code 43 ('+') replaces the text with its value plus one, so "7" becomes "8" and an
            // empty field becomes "1". Integer.parseInt throws on non-digit text or values outside
            // int range.
            editable.clear();
            if (str.equals("")){
                editable.insert(start,"1");
            }else{
                editable.append(String.valueOf(Integer.parseInt(str) + 1));
            }
        } else if (primaryCode == 45) {
            // Code 45 ('-') steps down by one but not below 1. "1" only shows a toast, "5" becomes
            // "4", and an empty field becomes "1".
            if (str.equals("")){
                editable.insert(start,"1");
            }else if (str.equals("1")){
                Toast.makeText(context,"已经是最小值",Toast.LENGTH_SHORT).show();
            }else{
                editable.clear();
                editable.append(String.valueOf(Integer.parseInt(str) - 1));
            }
        } else {// 否则输入字符
            // Any other code is inserted as a character code at the cursor; for example, 55
            // inserts '7'.
            editable.insert(start, Character.toString((char) primaryCode));
        }
    }

    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void onText(CharSequence charSequence) {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeUp() {

    }
}
