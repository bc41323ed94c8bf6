/*
 * Binds OpenAccountActivity's single toolbar field by id, from the decor view unless another
 * source view is given. unbind clears that field and throws if it runs a second time.
 */
package com.obbero.tiaojiandan.module.manager.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbero.tiaojiandan.R;

public class OpenAccountActivity_ViewBinding implements Unbinder {
    private OpenAccountActivity target;

    public OpenAccountActivity_ViewBinding(OpenAccountActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public OpenAccountActivity_ViewBinding(OpenAccountActivity target, View source) {
        this.target = target;

        // The lookup throws if the layout has no toolbar with this id or the view has a different
        // type.
        target.openAccountToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_open_account, "field 'openAccountToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        OpenAccountActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.openAccountToolbar = null;
    }
}
