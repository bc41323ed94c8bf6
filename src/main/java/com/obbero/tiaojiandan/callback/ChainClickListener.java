/*
 * Callback receiving the clicked view together with its ConditionOrderBean.
 */
package com.obbero.tiaojiandan.callback;

import android.view.View;

import com.obbero.tiaojiandan.module.condition.bean.ConditionOrderBean;

public interface ChainClickListener {
    void onChainClickListener(View view, ConditionOrderBean bean);
}
