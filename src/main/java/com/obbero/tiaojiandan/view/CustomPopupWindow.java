/*
 * Shows a focusable popup, inflated from a layout resource, just below an anchor view, and dims
 * the activity while the popup is open. The constructors only store the activity, anchor, layout
 * and size. initPopWin does the work each time it is called: it inflates the layout, shows a new
 * PopupWindow under the anchor, sets the background alpha to 0.6 and restores it to 1 when the
 * popup is dismissed.
 */
package com.obbero.tiaojiandan.view;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obbero.tiaojiandan.utils.ResolutionUtil;
import com.obbero.tiaojiandan.utils.ScreenUtil;

public class CustomPopupWindow extends PopupWindow {
    private View anchorView;
    private TextView anchorTextView;
    private int layoutID;
    private int width;
    private int height;
    private AppCompatActivity context;

    public CustomPopupWindow(AppCompatActivity context, View anchorView, int layoutID, int width, int height) {
        this.context = context;
        this.anchorView = anchorView;
        this.layoutID = layoutID;
        this.width = width;
        this.height = height;
    }

    /**
     * A TextView argument picks this constructor over the View one, because it is the more
     * specific overload. It leaves anchorView null.
     */
    public CustomPopupWindow(AppCompatActivity context, TextView anchorTextView, int layoutID, int width, int height) {
        this.context = context;
        this.anchorTextView = anchorTextView;
        this.layoutID = layoutID;
        this.width = width;
        this.height = height;
    }

    public void initPopWin() {
        View view = context.getLayoutInflater().inflate(layoutID, null);
        // The true argument makes the popup focusable, so it takes key input away from the
        // activity while shown.
        PopupWindow popupWindow = new PopupWindow(view, width, height, true);
        // anchor to whichever view was given in the constructor
        View anchor = anchorView != null ? anchorView : anchorTextView;
        // The vertical offset is the value ResolutionUtil.dip2px returns for 3, placing the popup
        // a small gap below the anchor's bottom edge.
        popupWindow.showAsDropDown(anchor, 0, ResolutionUtil.dip2px(context, 3));
        ScreenUtil.backgroundAlpha(0.6F, context);
        // Registering this listener undoes the dimming from the line above, however the popup is
        // closed.
        popupWindow.setOnDismissListener(() -> ScreenUtil.backgroundAlpha(1f, context));
    }
}
