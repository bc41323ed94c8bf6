/*
 * Binds DefaultHandsActivity's three annotated view fields by looking up their ids in a source
 * view, which defaults to the window's decor view. unbind clears those fields and releases the
 * target, so it can succeed only once per binder.
 */
package com.obbero.tiaojiandan.module.manager.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbero.tiaojiandan.R;

public class DefaultHandsActivity_ViewBinding implements Unbinder {
    private DefaultHandsActivity target;

    public DefaultHandsActivity_ViewBinding(DefaultHandsActivity target) {
        // Binding against the decor view requires the activity's content view to be set already.
        this(target, target.getWindow().getDecorView());
    }

    public DefaultHandsActivity_ViewBinding(DefaultHandsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted field name appears in that error.
        target.companyNameRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_company_name, "field 'companyNameRecyclerView'", RecyclerView.class);
        target.defaultHandsProductsRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_default_hands_products, "field 'defaultHandsProductsRecyclerView'", RecyclerView.class);
        target.defaultHandsToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_default_hands, "field 'defaultHandsToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        DefaultHandsActivity target = this.target;
        // A second unbind finds the target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.companyNameRecyclerView = null;
        target.defaultHandsProductsRecyclerView = null;
        target.defaultHandsToolbar = null;
    }
}
