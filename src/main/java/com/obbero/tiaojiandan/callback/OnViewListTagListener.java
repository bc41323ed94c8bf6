/*
 * Callback that reports a list position as an int.
 */
package com.obbero.tiaojiandan.callback;

public interface OnViewListTagListener {
    void onViewListTagListener(int pos);
}
