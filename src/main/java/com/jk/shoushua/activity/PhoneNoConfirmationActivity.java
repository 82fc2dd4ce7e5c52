/*
 * Asks for an optional phone number after a card has been read, then moves to signature
 * confirmation. Skip and next both build a new TradeDataModel carrying the "CardResult" card info
 * from the application values. The model is stored under "tradeData" and also passed as an Intent
 * extra before this screen finishes. Skip stores an empty number, and next only goes ahead after
 * validatePhone accepts the input.
 */
package com.jk.shoushua.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.model.TradeDataModel;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.ResourceUtil;
import com.torrofen.devicelibrary.model.CardInfo;

/**
 * 手机号确认
 */
public class PhoneNoConfirmationActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private EditText phoneInput;
    private Button jumpBtn, nextBtn;
    private String phoneNo;

    private TradeDataModel tradeData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_no_confirmation;
    }

    @Override
    protected void initData() {
        initViews();
    }

    private void initViews() {

        ivBack= (ImageView) findViewById(R.id.image_back);
        tvTitle= (TextView) findViewById(R.id.text_title);
        tvTitle.setText(ResourceUtil.getString(mContext, R.string.input_phoneNo));

        phoneInput= (EditText) findViewById(R.id.phone_number_edtv);
        jumpBtn=(Button) findViewById(R.id.jump_btn);
        nextBtn=(Button) findViewById(R.id.next_btn);

    }

    @Override
    protected void initListeners() {

        jumpBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.jump_btn:
                //保存交易数据
                tradeData=new TradeDataModel();
                // Skipping records an empty string rather than leaving the phone number unset.
                tradeData.setPhoneNumber("");
                tradeData.setCardResult((CardInfo) WalletApplication.getInstance().getValue("CardResult"));
                WalletApplication.getInstance().setValue("tradeData", tradeData);

                startActivity(new Intent(this, SignatureConfirmActivity.class).putExtra("tradeData", tradeData));
                finish();
                break;
            case R.id.next_btn:
                // validatePhone fills the phoneNo field as a side effect, so it must run before
                // setPhoneNumber below reads it.
                if (validatePhone()) {
                    //保存交易数据
                    tradeData = new TradeDataModel();
                    tradeData.setPhoneNumber(phoneNo);
                    tradeData.setCardResult((CardInfo) WalletApplication.getInstance().getValue("CardResult"));
                    WalletApplication.getInstance().setValue("tradeData", tradeData);

                    startActivity(new Intent(this, SignatureConfirmActivity.class).putExtra("tradeData", tradeData));
                    finish();
                }
                break;
        }
    }

    private boolean validatePhone() {
        // Acceptance depends only on ResourceUtil.isMobileNumber. A rejected value gets one of two
        // messages, depending on whether the field is empty or holds an invalid number.
        phoneNo=phoneInput.getText().toString();
        if (ResourceUtil.isMobileNumber(phoneNo)) {
            return true;
        } else {
            if (TextUtils.isEmpty(phoneNo)) {
                DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.phone_not_empty), null);

            } else {
                DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.input_phone_no_error), null);
            }
        }
        return false;
    }
}
