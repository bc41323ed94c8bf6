/*
 * Callback that passes an EditText to its implementer.
 */
package com.obbero.tiaojiandan.callback;

import android.widget.EditText;

public interface OnBindEditTextClickListener {
    void onBindEditTextClickListener(EditText editText);
}
