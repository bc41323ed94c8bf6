/*
 * Binds FeedbackActivity's toolbar, three text inputs and two clickable text views by id from a
 * source view, which defaults to the window's decor view. unbind clears every bound field and
 * releases the target. Binding must complete before setUpView attaches the click listeners, which
 * read these fields.
 */
package com.obbero.tiaojiandan.module.manager.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbero.tiaojiandan.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
    private FeedbackActivity target;

    public FeedbackActivity_ViewBinding(FeedbackActivity target) {
        // The decor view already contains the inflated layout, so the lookups below search the
        // whole window.
        this(target, target.getWindow().getDecorView());
    }

    public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
        this.target = target;

        // Each lookup throws if its id is absent or the view is not of the requested type; the
        // quoted field name identifies the failing field in that message.
        target.feedbackToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_feedback, "field 'feedbackToolbar'", Toolbar.class);
        target.feedbackNameEditText = Utils.findRequiredViewAsType(source, R.id.edit_feedback_name, "field 'feedbackNameEditText'", EditText.class);
        target.feedbackContactEditText = Utils.findRequiredViewAsType(source, R.id.edit_feedback_contact, "field 'feedbackContactEditText'", EditText.class);
        target.feedbackContentEditText = Utils.findRequiredViewAsType(source, R.id.edit_feedback_content, "field 'feedbackContentEditText'", EditText.class);
        target.submitFeedbackTextView = Utils.findRequiredViewAsType(source, R.id.tv_submit_feedback, "field 'submitFeedbackTextView'", TextView.class);
        target.copyTextView = Utils.findRequiredViewAsType(source, R.id.tv_copy, "field 'copyTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        FeedbackActivity target = this.target;
        // The target is nulled before the fields, so a repeated call is caught here instead of
        // silently running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.feedbackToolbar = null;
        target.feedbackNameEditText = null;
        target.feedbackContactEditText = null;
        target.feedbackContentEditText = null;
        target.submitFeedbackTextView = null;
        target.copyTextView = null;
    }
}
