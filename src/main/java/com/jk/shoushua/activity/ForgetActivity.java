package com.jk.shoushua.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.MobileVerifyPresenter;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.NetworkUtil;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;

public class ForgetActivity extends BaseActivity implements View.OnClickListener {

    // 返回
    private ImageView backButton;
    // 标题布局
    private TextView titleText;
    // 手机号码
    private TextView phoneEdit;
    // 下一步
    private Button nextButton;

    private String phoneNumber;

    private MobileVerifyPresenter mobileVerifier;

    private boolean networkOk;




    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget;
    }

    @Override
    protected void initData() {
        WalletApplication.launchCount = 1;
        clearRequiresLogin();
        networkOk = NetworkUtil.isNetworkAvailable(mContext);
        initView();
        mobileVerifier = new com.jk.shoushua.presenter.MobileVerifyPresenter(this, verifyListener);
    }

    private void initView() {
        backButton = (ImageView) findViewById(R.id.image_back);
        phoneEdit = (TextView) findViewById(R.id.edit_phone_number);
        titleText = (TextView) findViewById(R.id.text_title);
        titleText.setText(getResources().getString(R.string.forget_password));
        nextButton = (Button) findViewById(R.id.button_next);

    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回键
            case R.id.image_back:
                finish();
                break;
            case R.id.button_next:

                phoneNumber = phoneEdit.getText().toString();
                if (!ResourceUtil.isMobileNumber(phoneNumber)) {
                    ToastUtil.show(mContext, ResourceUtil.getString(this, R.string.in_phone_number), Toast.LENGTH_SHORT);
                    return;
                }
                mobileVerifier.verifyMobile(phoneNumber);
                break;
        }
    }

    /**
     * 手机号注册校验的回调接口
     */
    MobileVerifyPresenter.MobileVerifyView verifyListener = new MobileVerifyPresenter.MobileVerifyView() {
        @Override
        public void onMobileVerified(ResponseModel.MobileNOVerify verify) {
            if (0 == verify.getIsReg()) {
                ToastUtil.show(mContext, mContext.getResources().getString(R.string.mobileNOVerify), Toast.LENGTH_SHORT);
            } else if (1 == verify.getIsReg()) {
                gotoSetVerifyCode();
            }
        }

        @Override
        public void onMobileVerifyError(String message) {
            ToastUtil.show(mContext, message, Toast.LENGTH_SHORT);
        }
    };

    // 跳转输入验证码的页面
    private void gotoSetVerifyCode() {
        Intent intent = new Intent(mContext, SetVerifyCodeActivity.class);
        intent.putExtra(SetVerifyCodeActivity.ACTION_TYPE, SetVerifyCodeActivity.ACTION_FORGOT_PASSWORD);
        intent.putExtra("phoneNumber", phoneNumber);
        startActivity(intent);
    }
}
