/*
 * Callback that hands the affected CheckBox to its implementer.
 */
package com.obbero.tiaojiandan.callback;

import android.widget.CheckBox;

public interface OnCheckBoxChangeListener {
    void OnCheckBoxChangeListener(CheckBox cb);
}
