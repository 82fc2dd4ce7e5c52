/*
 * Result screen shared by registration and password recovery; the type of the data extra decides
 * which one it is. For a RequestModel.Register payload, the button sends a DoRegister request
 * built from that payload, device details and the stored coordinates. On success, the merchant,
 * token, login and brush values go into the application store, then LoginActivity is started and
 * the activity stack cleared. For any other payload, the button and the back keys lead to
 * LoginActivity.
 */
package com.jk.shoushua.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.RegisterPresenter;
import com.jk.shoushua.presenter.AccountPresenter2;
import com.jk.shoushua.util.ActivityStack;
import com.jk.shoushua.util.DeviceInfo2;
import com.jk.shoushua.util.NetworkUtil;
import com.jk.shoushua.util.ToastUtil;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;

import java.io.Serializable;

/**
 * 注册,修改密码结果
 */
public class RegisterResultActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;
    private TextView resultText;

    private Button actionButton;

    private boolean networkOk;

    /**
     * True only for a RequestModel.Register payload; the button's action and the success handler's
     * casts of payload depend on it.
     */
    private boolean isRegister = false;

    public static final String EXTRA_DATA = "data";

    private RegisterPresenter registerTask;

    //注册时为RequestModel.Register
    private Serializable payload;

    @Override
    protected void initData() {

        clearRequiresLogin();
        // Connectivity is checked here and again on each tap. When it is false, tapping the register button does
        // nothing and shows no message.
        networkOk = NetworkUtil.isNetworkAvailable(mContext);
        bindViews();

        payload = getIntent().getSerializableExtra(EXTRA_DATA);

        // Any other payload, including a missing extra, is treated as a finished password recovery
        // and changes the title, message and button text.
        if (payload instanceof RequestModel.Register) {
            isRegister = true;
            titleText.setText(getResources().getString(R.string.register_success));
        } else {
            isRegister = false;
            titleText.setText(getResources().getString(R.string.update_success));
            resultText.setText("恭喜您，密码找回成功！");
            actionButton.setText("立即登录");
        }

        // Registration results come back through doRegisterCallback.
        registerTask = new AccountPresenter2(mContext, doRegisterCallback);

    }

    private void bindViews() {

        backButton = (ImageView) findViewById(R.id.image_back);
        titleText = (TextView) findViewById(R.id.text_title);

        resultText = (TextView) findViewById(R.id.result_tv);

        actionButton = (Button) findViewById(R.id.btn_action);


    }

    @Override
    protected void initListeners() {

        backButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.image_back: {

                // The back image only brings LoginActivity forward with FLAG_ACTIVITY_CLEAR_TOP,
                // which closes activities above an existing LoginActivity in the task. Unlike the
                // system back key, it does not call finishAll.
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            }

            case R.id.btn_action:

                if (isRegister) {

                    //验证网络
                    networkOk = NetworkUtil.isNetworkAvailable(mContext);
                    if (networkOk) {

                        //注册
                        RequestModel.DoRegister doRegister = new RequestModel.DoRegister();
                        // Number and password come from the Register payload. The coordinates are
                        // whatever the application store holds under LONTITUDE and LATITUDE.
                        // logintime is the current epoch time in milliseconds, as text.
                        doRegister.setUSER_NAM(((RequestModel.Register) payload).getPhoneNo());
                        doRegister.setOsversion(DeviceInfo2.getOsVersion());
                        doRegister.setPlatform("android");
                        doRegister.setAppversion(DeviceInfo2.getAppVersion());
                        doRegister.setIMEICODE(DeviceInfo2.getImei());
                        doRegister.setLongiTude((String) WalletApplication.getInstance().getValue("LONTITUDE"));
                        doRegister.setLatiTude((String) WalletApplication.getInstance().getValue("LATITUDE"));
                        doRegister.setPASS(((RequestModel.Register) payload).getPwd());
                        doRegister.setChannelNo("01");
                        doRegister.setLogintime(String.valueOf(System.currentTimeMillis()));

                        // The outcome arrives in onRegisterResult or onRegisterError.
                        registerTask.doRegister(doRegister);

                    }

                } else {

                    // The recovery branch clears the activity stack before starting LoginActivity.
                    ActivityStack.getInstance().finishAll();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }
                break;

        }
    }

    @Override
    public void onBackPressed() {

        // Starts LoginActivity first, then clears the ActivityStack and finishes this screen.
        ActivityStack.getInstance().start(LoginActivity.class);
        ActivityStack.getInstance().finishAll();
        finish();
    }

    RegisterPresenter.RegisterView doRegisterCallback = new RegisterPresenter.RegisterView() {

        @Override
        public void onRegisterResult(ResponseModel.DoRegister doRegister) {
            // payload can be cast to Register here because doRegister is only called on the
            // isRegister path.
            WalletApplication.getInstance().setValue("MERC_ID", doRegister.getMERC_ID());
            WalletApplication.getInstance().setValue("TOKEN_ID", doRegister.getTOKEN_ID());
            WalletApplication.getInstance().setValue("INMNO", doRegister.getInMno());
            WalletApplication.getInstance().setValue("LOGIN_NAME",  ((RequestModel.Register) payload).getPhoneNo());

            // Any value other than exactly 即刷即到, including null, is stored as 非即刷即到.
            // PhoneRechargeActivity compares this value with 即刷即到 when choosing its trade type.
            if ("即刷即到".equals(doRegister.getIsBrush())) {
                WalletApplication.getInstance().setValue("ISBRUSH", "即刷即到");
            } else {
                WalletApplication.getInstance().setValue("ISBRUSH", "非即刷即到");
            }
            // A null or empty operator type is stored as an empty string, never as null.
            if(TextUtils.isEmpty(doRegister.getMobileOperateType())) {
                WalletApplication.getInstance().setValue("MOBILEOPERATETYPE", "");
            }else{
                WalletApplication.getInstance().setValue("MOBILEOPERATETYPE", doRegister.getMobileOperateType());
            }


            // After a successful registration, the login screen is started and every other screen,
            // this one included, is finished.
            ActivityStack.getInstance().start(LoginActivity.class);
            ActivityStack.getInstance().finishAll();
            finish();
        }

        @Override
        public void onRegisterError(String message) {
            // On error the screen stays open, so the button can be tapped again.
            ToastUtil.show(mContext, message, Toast.LENGTH_SHORT );
        }

        @Override
        public void onModifyPhoneResult(ResponseModel.ModifyPhone modifyPhone) {

        }

        @Override
        public void onModifyRecord(boolean flag, String message, ResponseModel.ModifyRecord modifyRecord) {

        }
    };

}
