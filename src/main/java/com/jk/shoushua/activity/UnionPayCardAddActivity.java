/*
 * Collects the four values needed to bind a card: the bank card number by camera and OCR, the
 * typed CVV, the ID number by OCR of the ID card's front, and the typed real name. At start it
 * requests an OCR token by license. Bank-card capture is blocked until that token arrives, but ID
 * capture is not. Both captures write to the file from PicFileHelper, and onActivityResult reads
 * that same path back. Next checks that every field is filled, packs the values into a parcelable
 * request and opens UnionPayCardBindActivity.
 */
package com.jk.shoushua.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.ocr.sdk.b.a_2;
import com.baidu.ocr.sdk.b.i;
import com.baidu.ocr.sdk.b.j;
import com.baidu.ocr.sdk.b_2;
import com.baidu.ocr.sdk.c_2;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.jk.shoushua.R;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.ocr.BankCardOcr;
import com.jk.shoushua.contract.UnionPayPresenter;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.PicFileHelper;
import com.jk.shoushua.util.ToastUtil;
import com.jk.shoushua.widget.edittext.BankCardEditText;
import com.jk.shoushua.widget.edittext.CancelEditText;

import java.io.File;

/**
 * 银联支付-支付卡绑定
 * 1、识别银行卡
 * 2、输入cvv码
 * 3、识别身份证号
 * 4、输入真实姓名
 */
@SuppressLint("Registered")
public class UnionPayCardAddActivity extends BaseActivity implements View.OnClickListener {

    // UI references.
    private Button nextButton;

    /**
     * One builder is reused for every alert, so each alert sets its own title, message and button.
     */
    private AlertDialog.Builder alertDialog;
    private ImageView addCardImage;
    private BankCardEditText bankCardEdit;
    private CancelEditText cvvEdit;
    private RelativeLayout idCardLayout;
    private CancelEditText nameEdit;
    private CancelEditText idCardEdit;
    /**
     * Set to true only by a successful token callback; only startBankCardOcr checks it.
     */
    private boolean hasGotToken = false;

    private String realName;
    private String idCardNum;
    private String bankCardNumber;
    private String cvv;
    private UnionPayPresenter cardOperation;

    /**
     * Request codes let onActivityResult tell the two camera returns apart.
     */
    private static final int REQUEST_ID_CARD_OCR = 100;
    private static final int REQUEST_BANK_CARD_OCR = 111;

    /**
     * These are static, so they outlive this activity instance and keep the last recognized ID
     * values. The name check in recognizeCard reads them.
     */
    private static String idCardNumber;
    private static String idCardName;

    @Override
    protected void initData() {
        alertDialog = new AlertDialog.Builder(this);

        // Views are looked up before the token request so later callbacks can reach them.
        initViews();
        initOcrLicense();
    }

    @Override
    protected void initListeners() {
        nextButton.setOnClickListener(this);
        addCardImage.setOnClickListener(this);
        idCardLayout.setOnClickListener(this);
    }

    private void initViews() {
        nextButton = findViewById(R.id.button_union_pay_next);
        addCardImage = findViewById(R.id.image_add_card);
        bankCardEdit = findViewById(R.id.text_union_card_content);
        cvvEdit = findViewById(R.id.text_union_card_cvv);
        idCardLayout = findViewById(R.id.layout_add_id_card);
        nameEdit = findViewById(R.id.edit_name);
        idCardEdit = findViewById(R.id.edit_id_card);
    }

    private void startBankCardOcr() {
        // Without a token, a toast is shown and the camera is never opened.
        if (!isTokenReady()) {
            return;
        }

        Intent intent = new Intent(this, CameraActivity.class);
        // The camera saves the photo to this path, and onActivityResult later reads the same file.
        intent.putExtra("outputFilePath",
                PicFileHelper.getPicFile(getApplication()).getAbsolutePath());
        // The content type string selects which kind of capture the OCR camera screen performs.
        intent.putExtra("contentType", "bankCard");
        startActivityForResult(intent, REQUEST_BANK_CARD_OCR);
    }

    /**
     * ID capture skips the token check that bank-card capture applies.
     */
    private void startIdCardOcr() {
        Intent intent = new Intent(mContext, CameraActivity.class);
        intent.putExtra("outputFilePath",
                PicFileHelper.getPicFile(getApplication()).getAbsolutePath());
        intent.putExtra("contentType", "IDCardFront");
        startActivityForResult(intent, REQUEST_ID_CARD_OCR);
    }

    private boolean isTokenReady() {
        if (!hasGotToken) {
            Toast.makeText(getApplicationContext() , "token还未成功获取", Toast.LENGTH_LONG).show();
        }
        return hasGotToken;
    }

    private void showAlert(final String title, final String message) {
        Logger.debug("Message: " + message);
        // The dialog is posted to the UI thread, so showAlert can be called from OCR SDK
        // callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog.setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
            }
        });
    }

    private void initOcrLicense() {
        // License-based token request. Success sets hasGotToken, and failure logs the error and
        // shows an alert with its message.
        b_2.a().a(new c_2<a_2>() {
            @Override
            public void a(a_2 accessToken) {
                accessToken.d();
                hasGotToken = true;
            }

            @Override
            public void a(com.baidu.ocr.sdk.a.a_2 error) {
                error.printStackTrace();
                showAlert("licence方式获取token失败", error.getMessage());
            }
        }, getApplicationContext());
    }

    // 使用ak，sk初始化
    private void initOcrAkSk() {
        // Same callbacks as initOcrLicense, except that this call passes a key pair and uses a
        // different alert title.
        b_2.a().a(new c_2<a_2>() {
            @Override
            public void a(a_2 accessToken) {
                accessToken.d();
                hasGotToken = true;
            }

            @Override
            public void a(com.baidu.ocr.sdk.a.a_2 error) {
                error.printStackTrace();
                showAlert("AK，SK方式获取token失败", error.getMessage());
            }
        }, getApplicationContext(), "YOUR_API_KEY", "YOUR_SECRET_KEY");
    }

    private void showMessage(String message) {
        // Reuses showAlert with an empty title.
        showAlert("", message);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and the requestCode is ignored. A grant retries
        // the license token request; anything else shows a toast naming READ_PHONE_STATE.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initOcrLicense();
        } else {
            Toast.makeText(getApplicationContext(), "需要android.permission.READ_PHONE_STATE",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled capture leaves the fields unchanged.
        if (requestCode == REQUEST_BANK_CARD_OCR && resultCode == Activity.RESULT_OK) {
            // A recognized number is written into the bank card field, and an OCR error is shown
            // as a long toast.
            BankCardOcr.recognizeBankCard(PicFileHelper.getPicFile(getApplicationContext()).getAbsolutePath(),
                    new BankCardOcr.OcrCallback() {
                        @Override
                        public void onResult(String bankCardNumber) {
                            bankCardEdit.setText(bankCardNumber);
                        }

                        @Override
                        public void onError(String errMsg) {
                            ToastUtil.show(mContext, errMsg, Toast.LENGTH_LONG);
                        }
                    });
        }

        if (requestCode == REQUEST_ID_CARD_OCR && resultCode == Activity.RESULT_OK) {
            // The ID capture always asks for the front side, which is the only side that stores
            // values.
            recognizeCard("front", PicFileHelper.getPicFile(getApplicationContext()).getAbsolutePath());
        }
    }

    private void recognizeCard(final String cardSide, String filePath) {
        Logger.debug("FilePath: " + filePath + " CardSide: " + cardSide);
        i param = new i();
        param.a(new File(filePath));
        // 设置身份证正反面
        param.a(cardSide);
        param.a(true);
        param.a(20);

        // Runs ID card OCR on the captured file. The success branch fills the ID field and checks
        // the typed name against the recognized one.
        b_2.a().a(param, new c_2<j>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void a(j result) {
                if (result != null) {
                    Logger.debug("身份证信息：" + result.toString());

                    if ("front".equals(cardSide)) {
                        // String.valueOf turns a null field into the text "null", which passes the
                        // isEmpty checks below.
                        idCardNumber = String.valueOf(result.d());
                        idCardName = String.valueOf(result.f());
                        Logger.debug("姓名：" + result.f() + "\n" + "性别：" + result.g() + "\n" + "民族：" + result.h() + "\n" + "出生日期：" + result.e() + "\n" + "住址：" + result.c() + "\n" + "身份证号：" + result.d());
                    } else if ("back".equals(cardSide)) {
                        // Back-side results are only logged; nothing is stored.
                        Logger.debug("签发机关：" + result.l() + "\n" + "有效期：" + result.j() + " - " + result.k());
                    }
                }

                // The typed name is read again so it is compared as it stands now.
                realName = nameEdit.getText().toString();
                if (!TextUtils.isEmpty(idCardNumber) && !TextUtils.isEmpty(idCardName)) {
                    // A name that differs from the recognized one is cleared with a toast. The
                    // recognized ID number is still filled in after that.
                    if (!realName.equals(idCardName)) {
                        ToastUtil.show(mContext, "请输入身份证真实的姓名", Toast.LENGTH_LONG);
                        nameEdit.setText("");
                    }

                    idCardEdit.setText(idCardNumber);
                }
            }

            @Override
            public void a(com.baidu.ocr.sdk.a.a_2 error) {
                // On failure only a toast is shown, so the ID field keeps its previous content.
                ToastUtil.show(mContext, "身份证号识别失败", Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * 绑定银行卡页面
     */
    private void openBindPage(RequestModel.UnionPayBankCardBind bankCardBind) {
        Intent intent = new Intent(mContext, UnionPayCardBindActivity.class);

        Bundle bundle = new Bundle();
        // The request travels under EXTRA_CARD_BIND, the key the bind screen reads back.
        bundle.putParcelable(UnionPayCardBindActivity.EXTRA_CARD_BIND, bankCardBind);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_union_pay_next:
                // validateInput also copies the current field values into the four string fields,
                // so the model is built from what is on screen now.
                if (validateInput()) {
                    RequestModel.UnionPayBankCardBind bankCardBind = new RequestModel.UnionPayBankCardBind();
                    bankCardBind.setRealName(realName);
                    bankCardBind.setIdCardNum(idCardNum);
                    bankCardBind.setBankCardNum(bankCardNumber);
                    bankCardBind.setBankCardCvv(cvv);
                    openBindPage(bankCardBind);
                }
                break;

            case R.id.image_add_card:
                startBankCardOcr();
                break;

            case R.id.layout_add_id_card:
                // A name is required before ID capture, because the recognized name is compared
                // with it.
                if (TextUtils.isEmpty(String.valueOf(nameEdit.getText()))) {
                    ToastUtil.show(mContext, "请输入真实姓名");
                    return;
                }

                startIdCardOcr();
                break;

            default:
                break;
        }
    }

    private boolean validateInput() {
        // Checks run in the order name, ID number, card number, CVV. The first empty one gets a
        // toast and stops the rest.
        realName = nameEdit.getText().toString();
        idCardNum = idCardEdit.getText().toString();
        // The card number is read with its spaces removed.
        bankCardNumber = bankCardEdit.getTextWithoutSpace();
        cvv = cvvEdit.getText().toString();
        if (TextUtils.isEmpty(realName)) {
            ToastUtil.show(mContext, "请输入真实姓名");
            return false;
        } else if (TextUtils.isEmpty(idCardNum)) {
            ToastUtil.show(mContext, "请输入身份证号");
            return false;
        } else if (TextUtils.isEmpty(bankCardNumber)) {
            ToastUtil.show(mContext, "请输入银行卡号");
            return false;
        } else if (TextUtils.isEmpty(cvv)) {
            ToastUtil.show(mContext, "请输入银行卡CVV码");
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_union_pay_card_add;
    }

}
