/*
 * Shows a static help page: the title comes from the question string, the WebView loads
 * question.html bundled in the app's assets, and tapping the back image finishes the screen.
 */
package com.jk.shoushua.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.util.ResourceUtil;

public class QuestionActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backButton;
    private TextView titleText;
    private WebView webView;


    @Override
    protected void initData() {
        bindViews();
    }

    private void bindViews(){
        backButton = (ImageView) findViewById(R.id.image_back);
        titleText = (TextView) findViewById(R.id.text_title);
        titleText.setText(ResourceUtil.getString(mContext, R.string.question));
        webView = (WebView) findViewById(R.id.web_question);
        webView.loadUrl("file:///android_asset/question.html");
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question;
    }

    @Override
    public void onClick(View v) {
        // Only the back image is given this listener, so no other id is handled.
        switch (v.getId()){
            case R.id.image_back:
                finish();
                break;
        }
    }
}
