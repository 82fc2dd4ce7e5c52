/*
 * Final withdrawal screen. It picks a T0 or T1 message from the type extra and hands every exit to
 * ActivityStack. The back arrow and the system back key both start MainActivity and then call
 * finishAll. The action button opens the withdrawal list in a web view.
 */
package com.jk.shoushua.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.fragment.MineFragment;
import com.jk.shoushua.util.ActivityStack;

public class WithDrawResultActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleTv;
    private ImageView backIv;
    private TextView hintTv;
    private Button actionBtn;
    private int withDrawType;
    public static final String EXTRA_TYPE = "type";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_with_draw_result;
    }

    @Override
    protected void initData() {
        // The default of 0 means a missing extra shows the T0 message.
        withDrawType = this.getIntent().getIntExtra(EXTRA_TYPE, 0);
        initViews();
    }

    private void initViews() {
        titleTv = (TextView) findViewById(R.id.text_title);
        backIv = (ImageView) findViewById(R.id.image_back);
        titleTv.setText(R.string.withdraw);
        hintTv = (TextView) findViewById(R.id.hint_tv);
        actionBtn = (Button) findViewById(R.id.btn_action);
        // 0 matches TYPE_T0 in WithDrawActivity; every other value gets the T1 text.
        if (withDrawType == 0) {
            hintTv.setText(R.string.withdraw_result_t0);
        } else {
            hintTv.setText(R.string.withdraw_result_t1);
        }

    }

    @Override
    protected void initListeners() {
        backIv.setOnClickListener(this);
        actionBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                // Same sequence as onBackPressed: start MainActivity, call finishAll, then finish
                // this screen.
                ActivityStack.getInstance().start(MainActivity.class);
                ActivityStack.getInstance().finishAll();
                finish();
                break;
            case R.id.btn_action:
                Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                // The web view receives its type, back behaviour, title and URL as extras; the URL
                // comes from MineFragment.
                intent.putExtra(CommonWebViewActivity.EXTRA_TYPE, CommonWebViewActivity.TYPE_CUSTOM_URL);
                intent.putExtra(CommonWebViewActivity.EXTRA_TYPE_BACK, CommonWebViewActivity.BACK_TO_HOME);
                intent.putExtra(CommonWebViewActivity.EXTRA_WEBVIEW_TITLE, mContext.getResources().getString(R.string.withdraw_list));
                intent.putExtra(CommonWebViewActivity.EXTRA_HTML_URI, MineFragment.getWithdrawListUrl());
                startActivity(intent);
                // Unlike the back path, this path does not start MainActivity or call finish()
                // directly.
                ActivityStack.getInstance().finishAll();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityStack.getInstance().start(MainActivity.class);
        ActivityStack.getInstance().finishAll();
        finish();
    }
}
