/*
 * Shows a fixed web page in a WebView under a titled toolbar, with a spacer view sized to the
 * status bar. onCreateView inflates the layout, enables scripts, zoom, wide viewport, cache and
 * DOM storage, installs a client that keeps every navigation inside the view, and loads url.
 * onBackPressed lets the back key walk back through the WebView history first.
 */
package com.zalrano.weatherad.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lxtwsw.weatherad.R;
import com.zalrano.weatherad.ui.base.BackHandledFragment;
import com.zalrano.weatherad.utils.SizeUtils;

public class WebFragment extends BackHandledFragment {
    private WebView webView;
    private WebSettings webSettings;
    /**
     * Start page, loaded once in onCreateView.
     */
    private String url = "http://m455.bookmall.example/ebp-m/page/bookmall/home.html?medium_id=455&spread_entry=YOUR_SPREAD_ENTRY&spread_link_id=7060&from_sid=sid&__v=1.17&_from=login_phone";
    private Toolbar mToolbar;
    private View fakeStatusBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_webview_viewpager, container, false);
        mToolbar = inflate.findViewById(R.id.toolbar);
        mToolbar.setTitle("书城");
        fakeStatusBar = inflate.findViewById(R.id.fakeStatusBar);
        // Posting waits until the view has been laid out, so getLayoutParams returns the params
        // its parent gave it.
        fakeStatusBar.post(() -> {
            ViewGroup.LayoutParams lp = fakeStatusBar.getLayoutParams();
            lp.height = SizeUtils.getStatusBarHeight(getActivity());
            fakeStatusBar.setLayoutParams(lp);
        });
        webView = inflate.findViewById(R.id.webview);
        // Asks the WebView's ancestors not to intercept its touch events.
        webView.requestDisallowInterceptTouchEvent(true);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持js
        webSettings.setJavaScriptEnabled(true);
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        //扩大比例的缩放
        webSettings.setUseWideViewPort(true);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        // 设置应用缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl(url);
        return inflate;
    }

    /**
     * Returns true when the WebView stepped back in its own history, and false when it has no
     * history left, so the caller handles the back press.
     */
    @Override
    public boolean onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回webView的上一页面
            return true;
        }
        return false;
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("wsw464654", "url: " + url);
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Toast.makeText(getActivity(), "网页加载错误！", Toast.LENGTH_SHORT).show();
        }
    }
}
