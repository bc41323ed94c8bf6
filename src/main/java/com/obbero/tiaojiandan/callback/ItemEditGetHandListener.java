/*
 * Reports a row position with the string the user entered there.
 */
package com.obbero.tiaojiandan.callback;

public interface ItemEditGetHandListener {
    void getUserInPutHands(int position, String strUserInPutHands);
}
