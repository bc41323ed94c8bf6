/*
 * A modal dialog showing the dialog_new_version layout in the PrivacyThemeDialog style. The back
 * key and outside taps cannot close it, so callers must dismiss it.
 */
package com.obbero.tiaojiandan.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.obbero.tiaojiandan.R;

public class NewVersionDialog extends Dialog {

    public NewVersionDialog(Context context) {
        //此处设置主题
        super(context, R.style.PrivacyThemeDialog);
        //加载dialog的xml文件
        setContentView(R.layout.dialog_new_version);
        //点击外部不可dismiss
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

}
