/*
 * Shows a single web page in a WebView under a toolbar. setUpView sets the title from the "title"
 * extra and loads the "url" extra. The BaseActivity hooks turn off full screen and EventBus
 * registration, and leave data loading and service binding empty.
 */
package com.obbero.tiaojiandan.module.manager.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.base.BaseActivity;
import com.obbero.tiaojiandan.utils.ToolbarUtil;

/**
 * 网页页面：用户协议、隐私政策、Simnow注册。The caller passes the page title as extra "title" and
 * the address as extra "url".
 */
public class PolicyActivity extends BaseActivity {

    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.toolbar_web_view)
    Toolbar webViewToolbar;
    @BindView(R.id.tv_web_view_title)
    TextView webViewTitleTextView;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_policy;
    }

    @Override
    protected void setUpView() {
        ToolbarUtil.setToolbar(webViewToolbar, this);
        // The navigation icon closes the page rather than stepping back through the WebView's
        // history.
        webViewToolbar.setNavigationOnClickListener(view -> finish());

        webViewTitleTextView.setText(getIntent().getStringExtra("title"));
        // 在本页面内打开链接，不跳转外部浏览器
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void setUpData() {

    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void bindService() {

    }
}
