/*
 * Second step of card binding, reached from UnionPayCardAddActivity with the card request in its
 * extras. The user enters a phone number, gets an SMS code and agrees to the binding terms. The
 * code button checks the number's format, then asks the verify presenter to send a code, and a
 * confirmed send starts a 60-second lockout on the button. Next checks the form and asks the
 * presenter to check the code. A successful check writes the phone number and code into the card
 * request.
 */
package com.jk.shoushua.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.shoushua.R;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.contract.UnionPayPresenter;
import com.jk.shoushua.contract.VerifyCodePresenter;
import com.jk.shoushua.presenter.UnionPayCardPresenter;
import com.jk.shoushua.presenter.VerifyCodePresenterImpl;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;
import com.jk.shoushua.widget.edittext.CancelEditText;

@SuppressLint("Registered")
public class UnionPayCardBindActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key shared with UnionPayCardAddActivity.openBindPage.
     */
    public static final String EXTRA_CARD_BIND = "card_bind";

    // UI references.
    private CancelEditText phoneEdit;
    private CancelEditText phoneCodeEdit;
    private Button verifyCodeButton;
    private RadioButton agreeCheckBox;
    private Button nextButton;

    private String phoneNum;
    private String phoneCode;
    private RequestModel.UnionPayBankCardBind cardBind;

    private VerifyCodePresenter verifyRequester;
    private UnionPayPresenter cardBindRequester;

    private TextView bankCardNumText;

    @Override
    protected void initData() {
        // Both presenters report through the callback fields created further down in this class.
        verifyRequester = new VerifyCodePresenterImpl(mContext, verifyCallback);
        cardBindRequester = new UnionPayCardPresenter(mContext, bindCallback);

        initViews();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Expects the activity to be started with extras, as openBindPage does; getExtras would be
        // null otherwise.
        cardBind = bundle.getParcelable(EXTRA_CARD_BIND);

        if (cardBind != null) {
        }

    }

    @Override
    protected void initListeners() {
        verifyCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    private void initViews() {
        bankCardNumText = findViewById(R.id.tv_bankcard_num);
        phoneEdit = findViewById(R.id.text_phone_content);
        phoneCodeEdit = findViewById(R.id.text_phone_code_content);
        agreeCheckBox = findViewById(R.id.rb_agree);
        verifyCodeButton = findViewById(R.id.btn_verification_code);
        nextButton = findViewById(R.id.button_union_pay_next);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_union_pay_next: {
                if (validateForm()) {
                    // Sends the typed code for checking with the same two fixed codes that the
                    // send request below uses.
                    verifyRequester.checkVerifyCode(phoneNum, "99", "01", phoneCode);

                }
                break;
            }

            case R.id.btn_verification_code: {
                // This button reads the phone field itself, because it does not go through
                // validateForm.
                phoneNum = phoneEdit.getText().toString();

                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtil.show(mContext, "请输入手机号码");
                    return;
                }

                // The number must be exactly 11 characters and pass ResourceUtil.isMobileNumber
                // before a code is requested.
                if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11 && ResourceUtil.isMobileNumber(phoneNum)) {
                    verifyRequester.requestVerifyCode(phoneNum, "99", "01");
                } else {
                    ToastUtil.show(mContext, ResourceUtil.getString(mContext, R.string.input_correct_photo_no));
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Checks phone, then code, then agreement; the first failure shows a toast and returns false.
     */
    private boolean validateForm() {
        phoneNum = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.show(mContext, "请输入手机号码");
            return false;
        }

        phoneCode = phoneCodeEdit.getText().toString();
        if (TextUtils.isEmpty(phoneCode)) {
            ToastUtil.show(mContext, "请输入手机验证码");
            return false;
        }

        if (!agreeCheckBox.isChecked()) {
            ToastUtil.show(mContext, "请先同意绑定协议");
            return false;
        }

        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_union_pay_card_bind;
    }

    VerifyCodePresenter.VerifyCodeView verifyCallback = new VerifyCodePresenter.VerifyCodeView() {
        @Override
        public void onVerifyCodeSent(ResponseModel.SendVerifyCode result) {
            ToastUtil.show(mContext, "验证码已发送");
            // The countdown starts only after a send is confirmed, so a failed request leaves the
            // button usable.
            countDownTimer.start();
        }

        @Override
        public void onVerifyCodeRequest(RequestModel.VerifyCode verifyCode) {
            Logger.debug("VerifyCode: " + "验证成功");
            // Only fills the phone number and code into the request from the previous screen; it
            // relies on that request being present.
            cardBind.setPhoneNum(phoneNum);
            cardBind.setPhoneCode(phoneCode);
        }

        @Override
        public void onVerifyCodeError(String errMsg) {
            Logger.debug("VerifyCode:[Error] " + errMsg);
            ToastUtil.show(mContext, errMsg, Toast.LENGTH_SHORT);
        }
    };

    /**
     * Runs for 60000 ms and ticks every 1000 ms, locking the code button and showing the seconds
     * left.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        /**
         * 倒计时过程中调用
         * @param millisUntilFinished 剩余的毫秒数
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: with 42500 ms left, 42500 / 1000 gives 42, shown as
            // "42秒后点击".
            String verifyTime = String.valueOf((int) (millisUntilFinished / 1000));
            // 按钮不可以点击
            verifyCodeButton.setClickable(false);
            // 设置按钮背景
            verifyCodeButton.setBackgroundResource(R.drawable.button_default_not);
            // 显示倒计时
            verifyCodeButton.setText(verifyTime + "秒后点击");
        }

        /**
         * 倒计时完成后调用
         */
        @Override
        public void onFinish() {
            // 按钮可以点击
            verifyCodeButton.setClickable(true);
            // 设置按钮背景
            verifyCodeButton.setBackgroundResource(R.drawable.button_default);
            // 显示获取验证码
            verifyCodeButton.setText("获取手机验证码");
        }
    };

    /**
     * Binding callbacks: bound, error and warning each show a toast; start, done and info do
     * nothing.
     */
    UnionPayPresenter.UnionPayView bindCallback = new UnionPayPresenter.UnionPayView() {

        @Override
        public void onUnionPayStart() {

        }

        @Override
        public void onUnionPayBound() {
            ToastUtil.show(mContext, "银行卡绑定成功");
        }

        @Override
        public void onUnionPayDone() {

        }

        @Override
        public void onUnionPayError(String errMsg) {
            ToastUtil.show(mContext, errMsg);
        }

        @Override
        public void onUnionPayWarning(String warnMsg) {
            ToastUtil.show(mContext, warnMsg);
        }

        @Override
        public void onUnionPayInfo(String infoMsg) {

        }
    };

}
