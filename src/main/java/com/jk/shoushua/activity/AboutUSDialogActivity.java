/*
 * Contact dialog whose text and buttons depend on the int extra type: 1 phone, 2 WeChat, 3 QQ, 4
 * Weibo. initData fills in the content and the confirm label. For WeChat and QQ it hides the
 * confirm button and its separator, so only cancel remains. onClick reads the same stored type:
 * confirm dials the service number after a CALL_PHONE permission request for type 1, opens a web
 * page for type 4, and does nothing otherwise.
 */
package com.jk.shoushua.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

/**
 * 联系我们弹窗
 */
public class AboutUSDialogActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values for EXTRA_TYPE; whoever starts this activity must pass one of these for the dialog to
     * show content.
     */
    public static final String EXTRA_TYPE = "type";
    public static final int TYPE_CALL = 1;
    public static final int TYPE_WECHAT = 2;
    public static final int TYPE_QQ = 3;
    public static final int TYPE_WEIBO = 4;
    private TextView confirmView;
    private TextView cancelView;
    private TextView titleView;
    private TextView contentView;
    private ImageView separatorView;
    private int dialogType;

    @Override
    protected void initData() {
        // Views must be looked up before the switch below writes to them.
        initViews();
        // A missing or unknown type (0 by default) matches no case, which leaves the layout's own
        // text and both buttons.
        dialogType = getIntent().getIntExtra(EXTRA_TYPE, 0);

        switch (dialogType) {
            case TYPE_CALL:
                contentView.setText("客服电话 " + ResourceUtil.getString(mContext, R.string.serverNo));
                confirmView.setText("拨打");
                break;
            case TYPE_WECHAT:
                contentView.setText("微信号 shiligongsi");
                confirmView.setVisibility(View.GONE);
                separatorView.setVisibility(View.GONE);
                break;
            case TYPE_QQ:
                contentView.setText("客服QQ 123456789");
                confirmView.setVisibility(View.GONE);
                separatorView.setVisibility(View.GONE);
                break;
            case TYPE_WEIBO:
                contentView.setText("微博号 @示例公司");
                confirmView.setText("关注");
                break;
        }
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        confirmView = (TextView) findViewById(R.id.confirm);
        cancelView = (TextView) findViewById(R.id.cancel);
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        separatorView = (ImageView) findViewById(R.id.btn_seprator);
    }

    /**
     * confirmView gets a listener even when hidden; a gone view receives no clicks, so types 2 and
     * 3 can only cancel.
     */
    @Override
    protected void initListeners() {
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.confirm:
                switch (dialogType) {
                    case TYPE_CALL:
                        // RxPermissions asks for CALL_PHONE at runtime and emits whether it was
                        // granted; the call happens only in the granted branch.
                        RxPermissions.getInstance(WalletApplication.getAppContext())
                                .request(Manifest.permission.CALL_PHONE)
                                .subscribe(granted -> {
                                    if (!granted) {
                                        ToastUtil.show(mContext, ResourceUtil.getString(mContext, R.string.call_permissions_tip), 1);
                                    } else {
                                        //用intent启动拨打电话
                                        Intent intent = new Intent(Intent.ACTION_CALL,
                                                Uri.parse("tel:" + ResourceUtil.getString(mContext, R.string.serverNo)));
                                        // ACTION_CALL throws SecurityException without CALL_PHONE,
                                        // so the permission is checked again just before starting
                                        // the call.
                                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                            return;
                                        }
                                        mContext.startActivity(intent);
                                    }
                                });
                        break;
                    case TYPE_WEIBO:
                        // Type 4 opens the web page in whatever app handles ACTION_VIEW for that
                        // URI.
                        Intent weiboIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://weibo.com/shiligongsi"));
                        startActivity(weiboIntent);
                        break;
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_usdialog;
    }
}
