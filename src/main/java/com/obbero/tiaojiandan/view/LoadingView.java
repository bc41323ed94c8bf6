/*
 * Wraps a Dialog that shows the loading layout centered on a transparent window background, sized
 * to its content, which the user cannot cancel with the back key or by touching outside it. show
 * and dismiss first check the current state, so calling either twice has no further effect. Only
 * dismiss closes it.
 */
package com.obbero.tiaojiandan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.obbero.tiaojiandan.R;

public class LoadingView {
    private  Dialog loadingDialog;

    public LoadingView(Context context) {
        LinearLayout linearLayout = LayoutInflater.from(context).inflate(R.layout.dialog_loading_view, null).findViewById(R.id.layout_dialog_loading);
        loadingDialog = new Dialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        Window dialogWindow = loadingDialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // The transparent drawable replaces the theme's window background, so only the layout's
        // own drawing shows around the content.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setGravity(Gravity.CENTER);
        // The width, height and gravity changes are written back to the window here.
        dialogWindow.setAttributes(layoutParams);
    }

    public void show() {
        if (!isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismiss() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public boolean isShowing() {
        if (loadingDialog == null) {
            return false;
        }
        return loadingDialog.isShowing();
    }
}
