/*
 * Installs a Toolbar as the Activity's action bar, with the up arrow shown and the built-in title
 * hidden.
 */
package com.obbero.tiaojiandan.utils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class ToolbarUtil {

    /**
     * 设为 ActionBar，显示返回箭头、不显示默认标题（标题在布局里）。
     * 调用方随后设置自己的 setNavigationOnClickListener。
     */
    public static void setToolbar(Toolbar toolbar, AppCompatActivity activity) {
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        // getSupportActionBar can return null; the toolbar is then still installed, but the arrow
        // and title settings are skipped.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }
}
