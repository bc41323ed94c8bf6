/*
 * Modal dialog showing the disclaimer layout in the PrivacyThemeDialog style; it closes only when
 * code dismisses it.
 */
package com.obbero.tiaojiandan.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.obbero.tiaojiandan.R;

/**
 * 免责声明弹框. Neither the back key nor a tap outside closes it; the caller dismisses it.
 */
public class AgreementDialog extends Dialog {

    /**
     * The content is set in the constructor, so its views can be found with findViewById as soon
     * as the dialog is built, before show.
     */
    public AgreementDialog(Context context) {
        //此处设置主题
        super(context, R.style.PrivacyThemeDialog);
        //加载dialog的xml文件
        setContentView(R.layout.dialog_agreement);
        //点击外部不可dismiss
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

}
