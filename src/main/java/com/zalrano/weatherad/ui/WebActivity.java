/*
 * In-app browser that loads the url extra in a WebView with JavaScript enabled.
 */
package com.zalrano.weatherad.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lxtwsw.weatherad.R;
import com.zalrano.weatherad.ui.base.BaseActivity;

/** An in-app web page, for WebUtils.openInternal. */
public class WebActivity extends BaseActivity {
    public static final String URL = "url";
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_webview_viewpager;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void loadData() {
        // Runs after initViews, so webView is already set.
        webView.loadUrl(getIntent().getStringExtra(URL));
    }
}
