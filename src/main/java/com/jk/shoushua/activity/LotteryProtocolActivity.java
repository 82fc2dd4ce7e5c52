/*
 * Shows the lottery user agreement. The title comes from a string resource, a WebView loads the
 * bundled lottery_protocol.html from the app's assets, and the back icon closes the screen.
 */
package com.jk.shoushua.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.util.ResourceUtil;

/**
 * 彩票协议页面
 */
public class LotteryProtocolActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backImage;         //返回按钮
    private TextView titleText;           //标题文本
    private WebView protocolWebView;      //协议内容

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lottery_protocol;
    }

    /**
     * backImage is assigned in initViews, so this needs initData to have run first.
     */
    @Override
    protected void initListeners() {
        backImage.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        initViews();
    }

    private void initViews(){

        backImage = (ImageView) findViewById(R.id.image_back);
        titleText = (TextView) findViewById(R.id.text_title);
        titleText.setText(ResourceUtil.getString(mContext, R.string.lottery_user_warn));

        protocolWebView = (WebView) findViewById(R.id.web_protocol);
        protocolWebView.loadUrl("file:///android_asset/lottery_protocol.html");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_back:
                finish();
                break;
        }
    }
}
