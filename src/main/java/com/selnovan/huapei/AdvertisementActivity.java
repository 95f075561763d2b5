/*
 * Shows a web page whose address arrives in the launching intent, inside a WebView framed by a
 * navigation bar and a progress bar. initWidget loads that address and installs two clients. The
 * page client keeps every followed link inside this WebView and drives the progress bar through
 * page start, finish and error. The chrome client copies each received page title into the bar.
 * The back key first walks the WebView history and leaves the screen only once there is none,
 * while the bar's left button closes the screen at once.
 */
package com.selnovan.huapei;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.selnovan.library.NavigationBar;
import com.selnovan.library.SmoothProgressBar;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * 广告页面
 */
public class AdvertisementActivity extends KJActivity {

    @BindView(id = R.id.topBar)
    private NavigationBar topBar = null;
    @BindView(id = R.id.progressBar)
    private SmoothProgressBar progressBar = null;
    @BindView(id = R.id.web_view)
    private WebView webView = null;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_advertisement);
    }

    @Override
    public void initWidget() {
        super.initWidget();

        // The extra may be absent, so url can be null; it is passed straight to
        // WebView.loadUrl with no check.
        String url = getIntent().getStringExtra("advertisement_ulink");
        topBar.setNavigationBarOnClickListener(new NavigationBarOnClickImpl());

        webView.loadUrl(url);//使用WEBVIEW
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
    }

    // 可进行回退历史记录
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean cangoback = false;
        // Back is consumed only when the WebView has history to return to; any other key, and back
        // on the first page, goes to the superclass handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            cangoback = true;
        } else {
            cangoback = super.onKeyDown(keyCode, event);
        }

        return cangoback;
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in this same view and returning true keeps link taps inside this
            // WebView instead of handing them to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // The bar shows while the page loads; onPageFinished and onReceivedError
            // both stop it and set it GONE.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.progressiveStart();
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            progressBar.progressiveStop();
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            progressBar.progressiveStop();
            progressBar.setVisibility(View.GONE);
            Toast.makeText(AdvertisementActivity.this, "数据加载出错", Toast.LENGTH_LONG).show();
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Each received title replaces the bar text, so the bar shows the current page's title
            // rather than a fixed label.
            topBar.titleView.setText(title);
        }
    }

    private class NavigationBarOnClickImpl implements NavigationBar.NavigationBarOnClickListener {

        @Override
        public void leftOnClick() {
            // Ends the screen directly, skipping the WebView history that the back key would walk.
            finish();
        }

        @Override
        public void rightOnClick() {

        }
    }
}
