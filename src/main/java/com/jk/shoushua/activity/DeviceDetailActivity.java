/*
 * Collects a free-text reason and submits an unbind request for the device identified by the
 * "DeviceSn" intent extra. The token and merchant id come from WalletApplication's value store.
 * The right button checks the text length, asks for confirmation, and then bindDevice sends the
 * request through DeviceUnbindPresenter with bindListener. The screen closes without waiting for
 * the result, and both ways out reset "isComeFromBluetooth" to false.
 */
package com.jk.shoushua.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.CardReadPresenter;
import com.jk.shoushua.presenter.DeviceUnbindPresenter;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;
import com.jk.shoushua.widget.dialog.ConfirmDialog;

public class DeviceDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String LOG_TAG = DeviceDetailActivity.class.getSimpleName();
    private TextView titleView;
    private ImageView backButton;
    private Button rightButton;
    private EditText infoEdit;
    /**
     * info is filled only by the right-button click and read later by bindDevice, so the length
     * check always runs before a request is sent.
     */
    private String token = null, info = null, deviceSn = null, mercId = null;
    private CardReadPresenter bindApi;

    @Override
    protected void initData() {

        initViews();
        Intent intent = getIntent();
        token = (String) WalletApplication.getInstance().getValue("TOKEN_ID");
        deviceSn = intent.getStringExtra("DeviceSn");
        mercId = (String) WalletApplication.getInstance().getValue("MERC_ID");
        Logger.debug("BindInfo: "+deviceSn);
        
    }

    private void initViews(){
        backButton = (ImageView) findViewById(R.id.image_back);
        titleView = (TextView) findViewById(R.id.text_title);
        titleView.setText(ResourceUtil.getString(mContext, R.string.bind_info));
        rightButton = (Button) findViewById(R.id.button_right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(ResourceUtil.getString(mContext, R.string.bind_info_post));
        infoEdit = (EditText) findViewById(R.id.edit_info);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_right:
                info = infoEdit.getText().toString();
                // Bounds are inclusive: 4 characters shows the length toast, while 5 through 100
                // open the confirmation; 101 is rejected.
                if (info.length() >= 5 && info.length() <= 100) {
                    DialogHelper.showCustomDialog(mContext,
                            ResourceUtil.getString(mContext, R.string.prompt),
                            ResourceUtil.getString(mContext, R.string.unbindinginfo),
                            ResourceUtil.getString(mContext, R.string.unbinding_apply),
                            ResourceUtil.getString(mContext, R.string.cancel),
                            true, true, new DialogHelper.CancelCallback() {

                                @Override
                                public void onClick(ConfirmDialog dialog) {
                                    dialog.dismiss();
                                    // The request is only started before the activity finishes, so
                                    // its outcome arrives through bindListener after this screen
                                    // has closed.
                                    bindDevice();
                                    WalletApplication.getInstance().setValue("isComeFromBluetooth", false);
                                    DeviceDetailActivity.this.finish();
                                }
                            }, new DialogHelper.ConfirmCallback() {

                                @Override
                                public void onClick(ConfirmDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    ToastUtil.show(mContext, ResourceUtil.getString(mContext, R.string.unbinding_content_length), Toast.LENGTH_LONG);
                }
                break;
            case R.id.image_back:
                WalletApplication.getInstance().setValue("isComeFromBluetooth", false);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Success shows a toast; the error callback is empty, so a failed unbind produces no message.
     */
    CardReadPresenter.CardReadView bindListener = new CardReadPresenter.CardReadView() {
        @Override
        public void onDeviceUnbound() {
            ToastUtil.show(mContext, ResourceUtil.getString(mContext, R.string.bind_info_post_success));
        }

        @Override
        public void onDeviceUnbindError(String errorCode) {
        }
    };

    private void bindDevice() {
        // A new presenter is created for each submission. An empty token shows a toast and sends
        // nothing.
        bindApi = new DeviceUnbindPresenter(this, bindListener);
        if (token.equals("")) {
            ToastUtil.show(mContext, ResourceUtil.getString(mContext, R.string.bind_info_is_not_empty));
        } else {
            bindApi.unbindDevice(token, info, deviceSn, mercId);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_detail;
    }
}
