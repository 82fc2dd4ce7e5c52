/*
 * Loads a page into a WebView and shows its title, both read from a Bundle extra named
 * Intent_bundle_name under KEY_WEBVIEW_TITLE and KEY_HTML_URI; the back image closes the screen.
 */
package com.jk.shoushua.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.shoushua.R;

/**
 * 通用内容页面
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = CommonWebViewActivity.class.getSimpleName();
    public static final String KEY_TYPE = "type";
    public static final String KEY_WEBVIEW_TITLE = "webview_title";
    public static final String KEY_HTML_URI = "html_uri";
    private TextView titleText;
    private ImageView backImage;
    private WebView webView;
    private String title;
    private String url;
    private Bundle args;

    @Override
    protected void initData() {
        // The views are bound before the bundle is read, so titleText and webView exist when they
        // are filled.
        bindViews();
        args = getIntent().getBundleExtra("Intent_bundle_name");
        // Without the bundle, the title stays empty and no page is loaded.
        if (args != null) {
            title = args.getString(KEY_WEBVIEW_TITLE);
            url = args.getString(KEY_HTML_URI);
            titleText.setText(title);
            webView.loadUrl(url);
        }
    }

    @Override
    protected void initListeners() {
        // Relies on bindViews having assigned backImage, so this must run after initData.
        backImage.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    private void bindViews() {
        backImage = (ImageView) findViewById(R.id.image_back);
        titleText = (TextView) findViewById(R.id.text_title);
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;

        }
    }

}
