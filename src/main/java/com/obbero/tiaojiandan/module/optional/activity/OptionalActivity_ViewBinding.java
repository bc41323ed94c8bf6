/*
 * Looks up the views of the watch-list screen in a view tree and stores them into fields of an
 * OptionalActivity, then clears those fields again in unbind. One constructor uses the activity
 * window's decor view as the tree, and the other takes any root view. Both fill all thirteen
 * fields in one pass, using ButterKnife's required lookups. The binding keeps the activity until
 * unbind, which may run only once.
 */
package com.obbero.tiaojiandan.module.optional.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbero.tiaojiandan.R;

/**
 * 自选详情
 *
 */

public class OptionalActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled; unbind sets this to null, and that null is what marks the
     * binding as cleared.
     */
    private OptionalActivity target;

    public OptionalActivity_ViewBinding(OptionalActivity target) {
        // Searches the window's whole decor view, so the activity's content view must already be
        // set, or the required lookups below find no views.
        this(target, target.getWindow().getDecorView());
    }

    public OptionalActivity_ViewBinding(OptionalActivity target, View source) {
        this.target = target;

        // Each required lookup fails with an exception if the id is absent from source or the view
        // is not of the given class; the quoted text names the field in that error.
        target.optionalDetailRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_optional_detail, "field 'optionalDetailRecyclerView'", RecyclerView.class);
        target.searchAutoCompleteTextView = Utils.findRequiredViewAsType(source, R.id.auto_tv_search, "field 'searchAutoCompleteTextView'", AutoCompleteTextView.class);
        target.cffexRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_cffex, "field 'cffexRecyclerView'", RecyclerView.class);
        target.shfeRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_shfe, "field 'shfeRecyclerView'", RecyclerView.class);
        target.dceRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_dce, "field 'dceRecyclerView'", RecyclerView.class);
        target.czceRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_czce, "field 'czceRecyclerView'", RecyclerView.class);
        target.ineRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_ine, "field 'ineRecyclerView'", RecyclerView.class);
        target.optionalTextView = Utils.findRequiredViewAsType(source, R.id.tv_optional, "field 'optionalTextView'", TextView.class);
        target.cffexOptionalTextView = Utils.findRequiredViewAsType(source, R.id.tv_optional_cffex, "field 'cffexOptionalTextView'", TextView.class);
        target.shfeOptionalTextView = Utils.findRequiredViewAsType(source, R.id.tv_optional_shfe, "field 'shfeOptionalTextView'", TextView.class);
        target.dceOptionalTextView = Utils.findRequiredViewAsType(source, R.id.tv_optional_dce, "field 'dceOptionalTextView'", TextView.class);
        target.czceOptionalTextView = Utils.findRequiredViewAsType(source, R.id.tv_optional_czce, "field 'czceOptionalTextView'", TextView.class);
        target.ineOptionalTextView = Utils.findRequiredViewAsType(source, R.id.tv_optional_ine, "field 'ineOptionalTextView'", TextView.class);

    }

    @Override
    public void unbind() {
        OptionalActivity target = this.target;
        // The first unbind nulls target, so a second call lands here and throws instead of
        // clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field drops the activity's references to its views, even while the
        // activity object itself is still referenced.
        target.optionalDetailRecyclerView = null;
        target.searchAutoCompleteTextView = null;
        target.cffexRecyclerView = null;
        target.shfeRecyclerView = null;
        target.dceRecyclerView = null;
        target.czceRecyclerView = null;
        target.ineRecyclerView = null;
        target.optionalTextView = null;
        target.cffexOptionalTextView = null;
        target.shfeOptionalTextView = null;
        target.dceOptionalTextView = null;
        target.czceOptionalTextView = null;
        target.ineOptionalTextView = null;
    }
}
