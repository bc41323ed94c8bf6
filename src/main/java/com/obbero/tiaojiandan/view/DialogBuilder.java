/*
 * Collects dialog settings through chained setters and turns them into a Dialog in build(). build
 * sets the layout under the given theme and fills only those views whose text, hint, input type or
 * flag was set. It then sizes the window and wires the sure and cancel buttons to the stored
 * listeners, each of which dismisses the dialog after its callback. The layout must contain every
 * view id that a set value targets, because the lookups are not null-checked. The private helpers
 * read the dialog field, so they only work once build has assigned it.
 */
package com.obbero.tiaojiandan.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.callback.OnBindEditTextClickListener;
import com.obbero.tiaojiandan.callback.OnCheckBoxChangeListener;

public class DialogBuilder {
    private View.OnClickListener sureClickListener;
    private View.OnClickListener cancelClickListener;
    private OnBindEditTextClickListener onBindEditTextClickListener;
    private OnCheckBoxChangeListener onCheckBoxChangeListener;
    private Context context;
    /**
     * Assigned by build and replaced on each later build; the private helpers look views up in
     * this dialog.
     */
    private Dialog dialog;
    private int layoutId;
    private int width;
    private int height;
    private int dialogTheme;
    private boolean cancelable;
    private CharSequence title;
    private CharSequence content;
    private CharSequence editContent;
    private CharSequence message;
    private CharSequence hint;
    private CharSequence sureText;
    private CharSequence cancelText;
    /**
     * -1 means unset: setInput then skips the field, and the EditText keeps the input type from
     * its layout.
     */
    private int inputType;
    private boolean isShowAgain;
    private TextWatcher textWatcher;

    /**
     * The hint starts as the empty string, which isValid rejects, so no hint is applied unless
     * setHint is given non-blank text. cancelable is left false.
     */
    public DialogBuilder(Context context, int layoutId,int dialogTheme,int width,int height) {
        this.hint = "";
        this.inputType = -1;
        this.isShowAgain = false;
        this.context   = context;
        this.layoutId  = layoutId;
        this.width     = width;
        this.height    = height;
        this.dialogTheme = dialogTheme;
    }


    public DialogBuilder setShowAgain(boolean showAgain) {
        this.isShowAgain = showAgain;
        return this;
    }

    public DialogBuilder setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setContent(CharSequence content) {
        this.content = content;
        return this;
    }

    public DialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setEditContent(CharSequence editContent) {
        this.editContent = editContent;
        return this;
    }

    public DialogBuilder setHint(CharSequence hint) {
        this.hint = hint;
        return this;
    }

    public DialogBuilder setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public DialogBuilder setSureText(CharSequence sureText) {
        this.sureText = sureText;
        return this;
    }

    public DialogBuilder setSureClickListener(View.OnClickListener sureClickListener) {
        this.sureClickListener = sureClickListener;
        return this;
    }

    public DialogBuilder setCancelClickListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
        return this;
    }

    public DialogBuilder setOnBindEditTextClickListener(OnBindEditTextClickListener onBindEditTextClickListener) {
        this.onBindEditTextClickListener = onBindEditTextClickListener;
        return this;
    }

    public DialogBuilder setOnCheckBoxChangeListener(OnCheckBoxChangeListener onCheckBoxChangeListener) {
        this.onCheckBoxChangeListener = onCheckBoxChangeListener;
        return this;
    }

    public Dialog build() {
        // The handlers below use this local, so each dialog's buttons act on that dialog.
        Dialog dialog = this.dialog = new Dialog(context, dialogTheme);
        dialog.setContentView(layoutId);
        dialog.setCancelable(this.cancelable);
        // Each setText call touches its view only when the text is non-blank, and it also makes
        // that view visible, so the layout can keep optional views hidden until a value is given.
        this.setText(this.title, R.id.tv_dialog_title);
        this.setText(this.content, R.id.tv_dialog_content);
        this.setText(this.message, R.id.tv_dialog_message);
        this.setText(this.editContent, R.id.edit_dialog_input);
        this.setText(this.cancelText, R.id.tv_dialog_cancel);
        this.setText(this.sureText, R.id.tv_dialog_sure);
        // The hint and the input type target the same EditText that editContent fills.
        this.setHint(this.hint, R.id.edit_dialog_input);
        this.setInput(this.inputType, R.id.edit_dialog_input);
        this.setShowStatus(this.isShowAgain, R.id.layout_show);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Width and height are copied as given, so they may be pixel sizes or constants such as
        // MATCH_PARENT or WRAP_CONTENT.
        layoutParams.width = width;
        layoutParams.height = height;
        dialogWindow.setAttributes(layoutParams);
        // The three listeners below that are attached to tv_dialog_sure replace one another, so
        // the last non-null one wins: the checkbox listener beats the edit-text listener, which
        // beats this plain one. For example, with both sureClickListener and
        // onCheckBoxChangeListener set, tapping sure calls only the checkbox callback.
        if (sureClickListener != null) {
            dialog.findViewById(R.id.tv_dialog_sure).setOnClickListener(view -> {
                sureClickListener.onClick(view);
                dialog.dismiss();
            });
        }
        if (onBindEditTextClickListener != null) {
            dialog.findViewById(R.id.tv_dialog_sure).setOnClickListener(view -> {
                // The EditText is looked up at click time, so the callback receives whatever the
                // user has typed; the cast requires edit_dialog_input to be an EditText.
                onBindEditTextClickListener.onBindEditTextClickListener((EditText) dialog.findViewById(R.id.edit_dialog_input));
                dialog.dismiss();
            });
        }
        // Without a cancel listener, this code attaches no handler to the cancel button, so
        // tapping it does not dismiss the dialog here.
        if (cancelClickListener != null) {
            dialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(view -> {
                cancelClickListener.onClick(view);
                dialog.dismiss();
            });
        }
        if (onCheckBoxChangeListener != null) {
            dialog.findViewById(R.id.tv_dialog_sure).setOnClickListener(view -> {
                // The CheckBox itself is passed so the callback can read its checked state at the
                // moment sure is tapped.
                onCheckBoxChangeListener.OnCheckBoxChangeListener((CheckBox) dialog.findViewById(R.id.cb_show_again));
                dialog.dismiss();
            });
        }
        // The dialog is returned without being shown; the caller must call show().
        return dialog;
    }

    private void setText(CharSequence charSequence, int id) {
        if (isValid(charSequence)) {
            TextView textView = dialog.findViewById(id);
            textView.setText(charSequence);
            textView.setVisibility(View.VISIBLE);
        }
    }

    private void setHint(CharSequence hint, int id) {
        if (isValid(hint)) {
            TextView textView = dialog.findViewById(id);
            textView.setHint(hint);
            textView.setVisibility(View.VISIBLE);
        }
    }

    private void setInput(int type, int id) {
        if (type != -1) {
            TextView textView = dialog.findViewById(id);
            textView.setInputType(type);
            // Setting an input type also makes the EditText visible, even when no edit text or
            // hint was given.
            textView.setVisibility(View.VISIBLE);
        }
    }

    private void setShowStatus(boolean isShowAgain, int id) {
        // When the flag is false, layout_show keeps whatever visibility the layout gives it.
        if (isShowAgain) {
            LinearLayout linearLayout = dialog.findViewById(id);
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null text and whitespace-only text are invalid. For example, "  " trims to the empty string
     * and returns false, while " a " is valid and is set untrimmed.
     */
    private boolean isValid(CharSequence str) {
        if (str == null) {
            return false;
        }
        if ("".equals(str.toString().trim())) {
            return false;
        }
        return true;
    }
}
