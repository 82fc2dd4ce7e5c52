/*
 * About screen that sets the title, shows the app version with a V prefix, and lets the back image
 * finish the activity. The log switch is set unchecked each time the screen is built.
 */
package com.jk.shoushua.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.util.DeviceInfo2;
import com.jk.shoushua.util.ResourceUtil;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private TextView versionView;
    private Switch logSwitch;

    @Override
    protected void initData() {
        initViews();
        // A version string of 2.4.0 is shown as V2.4.0.
        versionView.setText("V" + DeviceInfo2.getAppVersion());
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.text_title);
        titleView.setText(ResourceUtil.getString(mContext, R.string.about_us));
        backButton = (ImageView) findViewById(R.id.image_back);
        versionView = (TextView) findViewById(R.id.text_version_content);
        logSwitch = (Switch) findViewById(R.id.switch_log);
        // This is set before the listener is attached, so the initial change fires no callback.
        logSwitch.setChecked(false);
        logSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }

    @Override
    protected void initListeners() {
        // backButton is only non-null after initViews has run from initData.
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }
}
