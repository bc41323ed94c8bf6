/*
 * Connects PolicyActivity's WebView, toolbar and title TextView fields to the views with the
 * matching ids, and sets them back to null on unbind. findRequiredViewAsType requires each id to
 * exist under the given root with the stated type. The field names in the strings are used only to
 * describe a failed lookup.
 */
package com.obbero.tiaojiandan.module.manager.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbero.tiaojiandan.R;

public class PolicyActivity_ViewBinding implements Unbinder {
  private PolicyActivity target;

  @UiThread
  public PolicyActivity_ViewBinding(PolicyActivity target) {
    // Searches the whole window by starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PolicyActivity_ViewBinding(PolicyActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.webViewToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_web_view, "field 'webViewToolbar'", Toolbar.class);
    target.webViewTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_web_view_title, "field 'webViewTitleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    PolicyActivity target = this.target;
    // Guards against a second unbind: after the first one, target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.webViewToolbar = null;
    target.webViewTitleTextView = null;
  }
}
