/*
 * Looks up each of the activity's twenty @BindView fields by id under a root view, casts each to
 * its declared type, and clears them all again on unbind. The one-argument constructor uses the
 * window's decor view as that root, so the content view must already be set. A missing id or a
 * wrong view type makes the lookup throw, with the field name in the message. Unbind may be called
 * at most once.
 */
package com.obbero.tiaojiandan.module.manager.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbero.tiaojiandan.R;

public class DeclarationActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as already released.
   */
  private DeclarationActivity target;

  public DeclarationActivity_ViewBinding(DeclarationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeclarationActivity_ViewBinding(DeclarationActivity target, View source) {
    this.target = target;

    // Ids and types must match the layout. Example: if tv_open_queue were not a TextView, binding
    // would throw and name openQueueTextView.
    target.declarationToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_declaration, "field 'declarationToolbar'", Toolbar.class);
    target.openQueueTextView = Utils.findRequiredViewAsType(source, R.id.tv_open_queue, "field 'openQueueTextView'", TextView.class);
    target.openNewPriceTextView = Utils.findRequiredViewAsType(source, R.id.tv_open_new_price, "field 'openNewPriceTextView'", TextView.class);
    target.openOpponentPriceTextView = Utils.findRequiredViewAsType(source, R.id.tv_open_opponent_price, "field 'openOpponentPriceTextView'", TextView.class);
    target.openCurrentPriceTextView = Utils.findRequiredViewAsType(source, R.id.tv_open_current_price, "field 'openCurrentPriceTextView'", TextView.class);
    target.openOverPriceRelativeLayout = Utils.findRequiredViewAsType(source, R.id.layout_open_over_price, "field 'openOverPriceRelativeLayout'", RelativeLayout.class);
    target.openOverPriceEditText = Utils.findRequiredViewAsType(source, R.id.edit_open_over_price, "field 'openOverPriceEditText'", EditText.class);
    target.openPursuitPriceRelativeLayout = Utils.findRequiredViewAsType(source, R.id.layout_open_pursuit_price, "field 'openPursuitPriceRelativeLayout'", RelativeLayout.class);
    target.openPursuitPriceEditText = Utils.findRequiredViewAsType(source, R.id.edit_open_pursuit_price, "field 'openPursuitPriceEditText'", EditText.class);
    target.openIntelligenceTextView = Utils.findRequiredViewAsType(source, R.id.tv_open_intelligence, "field 'openIntelligenceTextView'", TextView.class);
    target.closeQueueTextView = Utils.findRequiredViewAsType(source, R.id.tv_close_queue, "field 'closeQueueTextView'", TextView.class);
    target.closeNewPriceTextView = Utils.findRequiredViewAsType(source, R.id.tv_close_new_price, "field 'closeNewPriceTextView'", TextView.class);
    target.closeOpponentPriceTextView = Utils.findRequiredViewAsType(source, R.id.tv_close_opponent_price, "field 'closeOpponentPriceTextView'", TextView.class);
    target.closeCurrentPriceTextView = Utils.findRequiredViewAsType(source, R.id.tv_close_current_price, "field 'closeCurrentPriceTextView'", TextView.class);
    target.closeOverPriceRelativeLayout = Utils.findRequiredViewAsType(source, R.id.layout_close_over_price, "field 'closeOverPriceRelativeLayout'", RelativeLayout.class);
    target.closeOverPriceEditText = Utils.findRequiredViewAsType(source, R.id.edit_close_over_price, "field 'closeOverPriceEditText'", EditText.class);
    target.closePursuitPriceRelativeLayout = Utils.findRequiredViewAsType(source, R.id.layout_close_pursuit_price, "field 'closePursuitPriceRelativeLayout'", RelativeLayout.class);
    target.closePursuitPriceEditText = Utils.findRequiredViewAsType(source, R.id.edit_close_pursuit_price, "field 'closePursuitPriceEditText'", EditText.class);
    target.closeIntelligenceTextView = Utils.findRequiredViewAsType(source, R.id.tv_close_intelligence, "field 'closeIntelligenceTextView'", TextView.class);
    target.explainTextView = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'explainTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    DeclarationActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped first, so any later unbind hits the check above.
    this.target = null;

    // Releases every view reference; a bound field read after this returns null.
    target.declarationToolbar = null;
    target.openQueueTextView = null;
    target.openNewPriceTextView = null;
    target.openOpponentPriceTextView = null;
    target.openCurrentPriceTextView = null;
    target.openOverPriceRelativeLayout = null;
    target.openOverPriceEditText = null;
    target.openPursuitPriceRelativeLayout = null;
    target.openPursuitPriceEditText = null;
    target.openIntelligenceTextView = null;
    target.closeQueueTextView = null;
    target.closeNewPriceTextView = null;
    target.closeOpponentPriceTextView = null;
    target.closeCurrentPriceTextView = null;
    target.closeOverPriceRelativeLayout = null;
    target.closeOverPriceEditText = null;
    target.closePursuitPriceRelativeLayout = null;
    target.closePursuitPriceEditText = null;
    target.closeIntelligenceTextView = null;
    target.explainTextView = null;
  }
}
