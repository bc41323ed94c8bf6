/*
 * An on-screen keyboard, laid out by the order_type_keyboard XML, that edits a decimal amount in
 * an attached EditText. Each key press reaches onKey, which first reloads the dictionary list
 * stored as JSON in preferences. It takes the minsale step from the entry whose target matches the
 * saved currentTarget, defaulting to "rb". Plus and minus then add or subtract that step with
 * BigDecimal, while other keys insert a digit or a single decimal point, or delete. setEditText
 * must be called before any key press.
 */
package com.obbero.tiaojiandan.view.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.module.home.bean.DictionaryBean;
import com.obbero.tiaojiandan.utils.PreferenceUtils;

import java.math.BigDecimal;
import java.util.List;

public class OrderTypeKeyboardView extends KeyboardView implements KeyboardView.OnKeyboardActionListener {

    private Keyboard keyboard;
    private Context context;
    private EditText editText;
    /**
     * The step used by plus and minus, refreshed on every key press. It keeps its previous value,
     * or null, when no dictionary entry matches.
     */
    private String minSale;

    public OrderTypeKeyboardView(Context context, AttributeSet attrs) {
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
     * Performs the same setup as the two-argument constructor, for inflation with a default style
     * attribute.
     */
    public OrderTypeKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initKeyboard();
    }

    /**
     * 初始化键盘
     */
    private void initKeyboard() {
        keyboard = new Keyboard(context, R.xml.order_type_keyboard);
        setKeyboard(keyboard);
        setEnabled(true);
        setFocusable(true);
        setPreviewEnabled(false);
        setOnKeyboardActionListener(this);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        //获取焦点
        editText.requestFocus();

        //获取字典
        String dictionaryJson = PreferenceUtils.getPrefString(context, "dictionaryJson", "");
        // The loop below needs the stored dictionaryJson preference to hold a JSON list of
        // dictionary entries.
        List<DictionaryBean.DictionaryDataBean> dictionaryList = new Gson().fromJson(dictionaryJson,
                new TypeToken<List<DictionaryBean.DictionaryDataBean>>() {
                }.getType());
        String currentTarget = PreferenceUtils.getPrefString(context, "currentTarget", "rb");
        // If several entries share the target, the last one read sets minSale.
        for (DictionaryBean.DictionaryDataBean dictionaryDataBean : dictionaryList) {
            if (currentTarget.equals(dictionaryDataBean.getTarget())) {
                minSale = dictionaryDataBean.getMinsale();
            }
        }

        //获取当前editView的控件对象
        Editable editable = editText.getText();
        // Captured before any edit, so the branches compare against the text as it was before this
        // key.
        String str = editable.toString();
        //得到光标的开始位置
        int start = editText.getSelectionStart();
        if (primaryCode == Keyboard.KEYCODE_DELETE) {// 回退
            if (editable != null && editable.length() > 0) {
                if (start > 0) {
                    editable.delete(start - 1, start); // 删除前一个keyCode(字符)
                }
            }
        } else if (primaryCode == 46) {
            // Code 46 ('.') adds a point only when the text has none. An empty field, or a cursor
            // at position 0, gets "0." so the amount never starts with a bare point.
            if (str.equals("")) {
                editable.insert(start, "0.");
            } else {
                if (!str.contains(".")) {
                    if (start == 0) {
                        editable.insert(start, "0.");
                    } else {
                        editable.insert(start, ".");
                    }
                }
            }
        } else if (primaryCode == 43) {
            // Code 43 ('+') replaces the text with value plus minSale; with minSale "0.5", "1.5"
            // becomes "2.0". An empty field gets minSale itself. toPlainString keeps the result
            // out of exponent notation.
            editable.clear();
            if (str.equals("")) {
                editable.insert(start, minSale);
            } else {
                editable.append(new BigDecimal(str).add(new BigDecimal(minSale)).toPlainString());
            }
        } else if (primaryCode == 45) {
            // Code 45 ('-') refuses a step that would reach zero or below. With minSale "0.5",
            // "0.5" only shows a toast while "2.0" becomes "1.5". An empty field gets minSale.
            if (str.equals("")) {
                editable.insert(start, minSale);
            } else if (new BigDecimal(str).subtract(new BigDecimal(minSale)).signum() <= 0) {
                Toast.makeText(context, "已经是最小值", Toast.LENGTH_SHORT).show();
            } else {
                editable.clear();
                editable.append(new BigDecimal(str).subtract(new BigDecimal(minSale)).toPlainString());
            }
        } else {// 否则输入字符
            // Any other code is inserted at the cursor as the character with that code.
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
