/*
 * Finds the account screen's views by id and writes them into the AccountActivity fields, then
 * clears those fields again on unbind. The one-argument constructor searches the activity's whole
 * window, while the two-argument one searches any given root view. Every lookup is required, so a
 * missing id or a view of the wrong class fails in the constructor rather than on first use. The
 * object keeps the activity until unbind, which may run only once.
 */
package com.obbero.tiaojiandan.module.users.activity;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbero.tiaojiandan.R;

public class AccountActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null value marks the binding as already
     * cleared.
     */
    private AccountActivity target;

    public AccountActivity_ViewBinding(AccountActivity target) {
        // Uses the decor view as the root, so ids anywhere in the activity's window are found; the
        // content view must already be set, or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public AccountActivity_ViewBinding(AccountActivity target, View source) {
        this.target = target;

        // Each lookup checks that the view exists and has the given class; the quoted field text
        // only labels the error raised when it does not.
        target.progressRelativeLayout = Utils.findRequiredViewAsType(source, R.id.layout_progress_account, "field 'progressRelativeLayout'", RelativeLayout.class);
        target.cancelOrderTextView = Utils.findRequiredViewAsType(source, R.id.tv_cancel_order, "field 'cancelOrderTextView'", TextView.class);
        target.logoutTextView = Utils.findRequiredViewAsType(source, R.id.tv_logout, "field 'logoutTextView'", TextView.class);
        target.accountRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_account, "field 'accountRadioGroup'", RadioGroup.class);
        target.accountToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_account, "field 'accountToolbar'", Toolbar.class);
        target.accountIdTextView = Utils.findRequiredViewAsType(source, R.id.tv_account_id, "field 'accountIdTextView'", TextView.class);
        target.accountBalanceTextView = Utils.findRequiredViewAsType(source, R.id.tv_account_balance, "field 'accountBalanceTextView'", TextView.class);
        target.accountAvailableTextView = Utils.findRequiredViewAsType(source, R.id.tv_account_available, "field 'accountAvailableTextView'", TextView.class);
        target.accountRiskTextView = Utils.findRequiredViewAsType(source, R.id.tv_account_risk, "field 'accountRiskTextView'", TextView.class);
        target.accountProfitTextView = Utils.findRequiredViewAsType(source, R.id.tv_account_profit, "field 'accountProfitTextView'", TextView.class);
        target.accountCloseProfitTextView = Utils.findRequiredViewAsType(source, R.id.tv_account_close_profit, "field 'accountCloseProfitTextView'", TextView.class);
        target.accountPriceTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_account_price_title, "field 'accountPriceTitleTextView'", TextView.class);
        target.accountEndTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_account_end_title, "field 'accountEndTitleTextView'", TextView.class);
        target.accountRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_account, "field 'accountRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // Copied into a local before the field is cleared, so the view fields below can still be
        // reset through it.
        AccountActivity target = this.target;
        // A second unbind stops here with an exception instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references lets the views be collected with the window even if the
        // activity object is still held elsewhere.
        target.progressRelativeLayout = null;
        target.cancelOrderTextView = null;
        target.logoutTextView = null;
        target.accountRadioGroup = null;
        target.accountToolbar = null;
        target.accountIdTextView = null;
        target.accountBalanceTextView = null;
        target.accountAvailableTextView = null;
        target.accountRiskTextView = null;
        target.accountProfitTextView = null;
        target.accountCloseProfitTextView = null;
        target.accountPriceTitleTextView = null;
        target.accountEndTitleTextView = null;
        target.accountRecyclerView = null;
    }
}
