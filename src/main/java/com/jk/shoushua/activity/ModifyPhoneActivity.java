/*
 * Collects what is needed to change the account's registered phone number and sends it. Name and
 * ID number come from a stored auth status. The user supplies a new phone number, a drawn captcha,
 * an SMS code, an ID card scan, a camera photo and a bank card scan. Images return through
 * onActivityResult, are shown at once, and are Base64-encoded on a TaskExecutor thread into fields
 * that submitModifyPhone reads later. Submitting is a chain of callbacks: the SMS code is checked,
 * the verify listener queries the card type, the card listener submits only on code "01", and a
 * successful change ends in a session check that always logs out.
 */
package com.jk.shoushua.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.DevicePairPresenter;
import com.jk.shoushua.contract.RegisterPresenter;
import com.jk.shoushua.contract.SessionPresenter;
import com.jk.shoushua.contract.VerifyCodePresenter;
import com.jk.shoushua.presenter.AccountPresenter2;
import com.jk.shoushua.presenter.CardAuthController;
import com.jk.shoushua.presenter.LogoutPresenter;
import com.jk.shoushua.presenter.VerifyCodePresenterImpl;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.ocr.BankCardOcr;
import com.jk.shoushua.util.BankCardUtils;
import com.jk.shoushua.util.BitmapUtils;
import com.jk.shoushua.util.CaptchaManager;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.IdCardUtils;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.PicFileHelper;
import com.jk.shoushua.util.PreferenceStore;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;
import com.jk.shoushua.widget.edittext.BankCardEditText;
import com.torrofen.devicelibrary.manager.PosDevice;
import com.torrofen.devicelibrary.model.CardInfo;
import com.torrofen.devicelibrary.utils.TaskExecutor;

/**
 * 注册手机号信息变更
 */

public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener
{
    public static final String TAG = "ModifyPhoneActivity";

    /**
     * Passed, together with "01", both when requesting the SMS code and when checking it.
     */
    private static final String VERIFY_TYPE_CODE = "10";

    /**
     * Distinct request codes let onActivityResult tell the bank card scan, the ID card scan and
     * the plain camera photo apart.
     */
    private static final int REQUEST_CODE_BANK_CARD_OCR = 111;
    private static final int REQUEST_CODE_ID_CARD_OCR = 100;
    private static final int REQUEST_CODE_CAPTURE_PHOTO = 101;

    private LogoutPresenter logoutRequest;
    private VerifyCodePresenter verifyCodeRequest;
    private RegisterPresenter modifyPhoneApi;
    private AlertDialog.Builder alertBuilder;

    /**
     * Read from WalletApplication in initData and used for the name and ID number shown. It is
     * read without a null check, so it has to be stored under "UPDATE_AUTH_STATUS" before this
     * screen opens.
     */
    private ResponseModel.AuthStatus authStatus;
    private CardAuthController cardCheckRequest;
    /**
     * Set only by the success callback in initOcrToken. Until then isTokenReady keeps both OCR
     * screens from opening.
     */
    private boolean tokenReady = false;
    private String tempImagePath = null;
    private RequestModel.ModifyPhone modifyPhoneParams;
    /**
     * These Base64 images are filled in by background tasks started from onActivityResult. Each
     * stays null until its encoding finishes, and submitModifyPhone stops while any of them is
     * empty.
     */
    private String idCardFaceBase64 = null;
    private String idCardBackBase64 = null;
    private String bankCardBase64 = null;
    private String timestamp = String.valueOf(System.currentTimeMillis()); // 当前时间戳
    /**
     * Lower-cased copy of the current captcha code. It is replaced each time a new captcha bitmap
     * is drawn.
     */
    private String realCode ;// 真实验证码
    /**
     * Scratch buffer shared by all three encode tasks. Each task turns it into its own Base64
     * field right after writing it.
     */
    private byte[] imageBytes = null;
    /**
     * Set on every send-code press once a captcha has been typed, and reused on submit. The SMS
     * check therefore uses the number read at that press, not the field's current text.
     */
    private String phoneNumber = "";// 输入的手机号码
    private String captchaInputValue = "";// 输入的图形验证码

    private ImageView backImage, idCardHeadImage, idCardTailImage, bankCardImage, captchaImage, addBankCardImage;
    private TextView titleView, nameView, idCardView;
    private Button sendCodeButton, submitButton;
    private EditText phoneInput, captchaInput,phoneCodeInput;
    private BankCardEditText bankCardInput;

    @Override
    protected int getLayoutId()
    {
        // FLAG_SECURE keeps this window, which shows ID and card images, out of screenshots and
        // non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        return R.layout.activity_modify_phone;
    }

    @Override
    protected void initData()
    {
        // The OCR token request starts first so it can finish while the user fills in the form.
        // The listener fields passed to the presenters already exist here, because field
        // initialisers run at construction.
        alertBuilder = new AlertDialog.Builder(this);
        initOcrToken();
        logoutRequest = new LogoutPresenter(this, logoutListener);
        modifyPhoneApi = new AccountPresenter2(this, this.modifyPhoneListener);
        verifyCodeRequest = new VerifyCodePresenterImpl(this, this.verifyCodeListener);
        cardCheckRequest = new CardAuthController(this, this.cardTypeListener);
        authStatus = (ResponseModel.AuthStatus) WalletApplication.getInstance().getValue("UPDATE_AUTH_STATUS");
        initViews();
    }

    private void initViews()
    {
        backImage = findViewById(R.id.image_back);
        titleView = findViewById(R.id.text_title);
        titleView.setText("注册手机号信息变更");
        idCardHeadImage = findViewById(R.id.image_add_id_card_head);
        idCardTailImage = findViewById(R.id.image_add_id_card_tail);
        bankCardImage = findViewById(R.id.image_add_bank_card);
        captchaImage = findViewById(R.id.image_code);
        sendCodeButton = findViewById(R.id.phone_code);
        submitButton = findViewById(R.id.btn_modify_phone_submit);
        addBankCardImage = (ImageView) findViewById(R.id.image_add_card);
        bankCardInput = findViewById(R.id.text_union_card_content);
        ResourceUtil.setEditTextEnabled(bankCardInput,false);
        nameView = findViewById(R.id.edit_name);
        idCardView = findViewById(R.id.edit_id_card);
        phoneInput = (EditText) findViewById(R.id.edit_phone);
        captchaInput = (EditText) findViewById(R.id.edit_image_code);
        phoneCodeInput = (EditText) findViewById(R.id.edit_phone_code);

        refreshCaptcha();

        nameView.setText(authStatus.getName());
        idCardView.setText(authStatus.getIdCardNo());
        // Draws a second captcha after the one from refreshCaptcha. realCode is read again right
        // after, so it matches the bitmap now on screen.
        captchaImage.setImageBitmap(CaptchaManager.getInstance().createBitmap());
        realCode = CaptchaManager.getInstance().getCode().toLowerCase();
    }

    @Override
    protected void initListeners()
    {
        Button rightBtn = findViewById(R.id.button_right_sign);
        // Reuses the shared header's right button as a link to the change record list.
        rightBtn.setBackgroundDrawable(null);
        rightBtn.setText("变更记录");
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);
        backImage.setOnClickListener(this);
        idCardHeadImage.setOnClickListener(this);
        idCardTailImage.setOnClickListener(this);
        bankCardImage.setOnClickListener(this);
        captchaImage.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        addBankCardImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.image_back://返回
                finish();
                break;

            case R.id.button_right_sign://更改记录
                startActivity(new Intent(this, ModifyRecordActivity.class));
                break;

            // Takes a plain camera photo with no output file set, so the camera app returns only a
            // small thumbnail in the "data" extra. The resolveActivity check skips the launch when
            // no app can take pictures.
            case R.id.image_add_id_card_head://拍照
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getPackageManager()) != null )
                {
                    startActivityForResult(takePictureIntent, REQUEST_CODE_CAPTURE_PHOTO);
                }
                break;

            // Opens the ID card OCR screen; its image is later shown on this same tail view.
            case R.id.image_add_id_card_tail://添加身份证
                scanIdCard();
                break;

            case R.id.image_code://图形验证码
                refreshCaptcha();
                break;

            case R.id.phone_code://获取验证码
                {
                    Logger.debug("当前时间戳：" +timestamp);
                    // Checks run in this order: a captcha has been typed, the phone number has a
                    // valid format, then the captcha matches. The SMS code is requested only after
                    // all three pass.
                    captchaInputValue = captchaInput.getText().toString(); // 获取输入图形码
                    Logger.debug("获取输入的图形验证码："+captchaInputValue);
                    // 校验图形验证码
                    if (TextUtils.isEmpty(captchaInputValue) || captchaInputValue.length() <= 0)
                    {
                        ToastUtil.show(this, "请输入图形验证码" ,Toast.LENGTH_SHORT);
                        return;
                    }
                    // 验证手机号码格式
                    phoneNumber = phoneInput.getText().toString();
                    Logger.debug("获取输入的手机号码："+phoneNumber);
                    if (!ResourceUtil.isMobileNumber(phoneNumber))
                    {
                        ToastUtil.show(this, "请输入正确的手机号",Toast.LENGTH_SHORT);
                        return;
                    }

                    // Needs exactly 4 characters and a case-insensitive match. With realCode
                    // "ab3x", input "AB3X" passes and "ab3" fails on length. On failure the
                    // dialog's callback draws a fresh captcha, so the old one can't be tried
                    // again.
                    if (captchaInputValue.length() != 4 || !captchaInputValue.toUpperCase().equals(realCode.toUpperCase()))
                    {
                        DialogHelper.showMessageDialog(this.mContext,ResourceUtil.getString(mContext, R.string.verify_code_error), dialog ->
                        {
                            captchaImage.setImageBitmap(CaptchaManager.getInstance().createBitmap());
                            realCode = CaptchaManager.getInstance().getCode().toLowerCase();
                        });
                        return;
                    }
                    // Success arrives in verifyCodeListener.onVerifyCodeSent, which starts the
                    // 60-second countdown.
                    verifyCodeRequest.requestVerifyCode(phoneNumber, VERIFY_TYPE_CODE, "01");
                    break;
                }

            // Both bank card images start the same OCR flow.
            case R.id.image_add_card://银行卡
                startBankCardOcr();
                break;

            case R.id.btn_modify_phone_submit://提交
                // Concatenating with "" turns the Editable into a String; an empty field gives an
                // empty string.
                String checkCode = "" + phoneCodeInput.getText();
                if (TextUtils.isEmpty(checkCode))
                {
                    ToastUtil.show(this, "请输入短信验证码",Toast.LENGTH_SHORT);
                    return;
                }
                // This only checks the SMS code, using the phoneNumber saved at the last send-code
                // press. The rest of submitting continues in
                // verifyCodeListener.onVerifyCodeRequest.
                verifyCodeRequest.checkVerifyCode(phoneNumber, VERIFY_TYPE_CODE, "01", checkCode);
                break;

            case R.id.image_add_bank_card://银行卡ocr识别
                startBankCardOcr();
                break;

            default:
                break;
        }
    }

    private void scanIdCard()
    {
        // Also called from the retry dialog shown after an invalid ID number.
        startIdCardOcr();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. When it is granted, the OCR token request is
        // retried.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
        {
            initOcrToken();
        }
        else
        {
            Toast.makeText(getApplicationContext(), "需要android.permission.READ_PHONE_STATE", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The three result blocks are independent and each needs RESULT_OK, so a cancelled screen
        // changes nothing.
        if (requestCode == REQUEST_CODE_BANK_CARD_OCR && resultCode == RESULT_OK)
        {
            // An empty path means the camera screen gave no picture, so nothing is shown or
            // recognised.
            String ocrPath = data.getStringExtra("ocr_path");
            if (TextUtils.isEmpty(ocrPath))
            {
                ToastUtil.show(mContext,"操作失败请重新拍照识别");
                return;
            }
            // 扫描结果
            Bitmap bankCardBitmap = BitmapUtils.decodeFile(ocrPath);// 赋值
            bankCardImage.setImageBitmap(bankCardBitmap);

            // Recognition reads the file at PicFileHelper's picture path, the same path
            // startBankCardOcr gave CameraActivity as "outputFilePath". The preview uses the
            // returned "ocr_path".
            BankCardOcr.recognizeBankCard(PicFileHelper.getPicFile(getApplicationContext()).getAbsolutePath(), new BankCardOcr.OcrCallback()
            {
                @Override
                public void onResult(String result)
                {
                    // Encoding runs off the UI thread. bankCardBase64 is still null if submit is
                    // pressed before the task ends.
                    if (!TextUtils.isEmpty(ocrPath))
                    {
                        // 线程处理
                        TaskExecutor.getInstance().execute(() -> {
                            try
                            {
                                Bitmap compressBitmap = BitmapUtils.compressBitmap(bankCardBitmap);
                                imageBytes = BitmapUtils.bitmapToBytes(compressBitmap);
                                bankCardBase64 = new String(Base64.encode(imageBytes, Base64.NO_WRAP));
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                Logger.debugWithTag("base64", "文件转base64异常");
                                Logger.error("图片保存失败");
                            }
                        });
                    }
                    // Shows the recognised number and unlocks the field so the user can correct
                    // it; initViews starts it disabled.
                    bankCardInput.setText(result);
                    ResourceUtil.setEditTextEnabled(bankCardInput,true);

                    // Spaces are removed before validation, so "1234 5678" is checked as
                    // "12345678". An invalid number opens a dialog whose confirm button restarts
                    // the scan, while the image already taken is kept.
                    final String bankCardPos = result.replaceAll(" ", "");
                    if (TextUtils.isEmpty(bankCardPos) || !BankCardUtils.isValidBankCard(bankCardPos))
                    {
                        DialogHelper.showCustomDialog(mContext,
                                ResourceUtil.getString(mContext, R.string.error),
                                ResourceUtil.getString(mContext, R.string.please_input_correct_bankcard_number),
                                ResourceUtil.getString(mContext, R.string.re_takephoto),
                                ResourceUtil.getString(mContext, R.string.not_re_takephoto),
                                true,
                                true,
                                dialog -> {
                                    dialog.dismiss();
                                    startBankCardOcr();
                                },
                                dialog -> dialog.dismiss());
                        return;
                    }

                }

                @Override
                public void onError(String error)
                {
                    // On failure the field is unlocked so the number can be typed by hand.
                    ToastUtil.show(ModifyPhoneActivity.this, error, Toast.LENGTH_LONG);
                    ResourceUtil.setEditTextEnabled(bankCardInput,true);
                }
            });
        }


        if (requestCode == REQUEST_CODE_ID_CARD_OCR && resultCode == RESULT_OK)
        {
            // IdCardOcrActivity returns the path of the front image and the ID number it read.
            String imagePath = data.getStringExtra("id_card_front");
            String idNumber = data.getStringExtra("id_card_num"); // 身份证号

            Logger.debug("A: " + imagePath + "C: " + idNumber);

            // The image goes to the tail view and into idCardFaceBase64. It is encoded even when
            // the number then fails validation.
            if (!TextUtils.isEmpty(imagePath))
            {
                // 扫描结果
                Bitmap idCardBitmap = BitmapUtils.decodeFile(imagePath);// 赋值
                idCardTailImage.setImageBitmap(idCardBitmap);

                TaskExecutor.getInstance().execute(() -> {
                    try
                    {
                        Bitmap compressBitmap = BitmapUtils.compressBitmap(idCardBitmap);
                        imageBytes = BitmapUtils.bitmapToBytes(compressBitmap);
                        idCardFaceBase64 = new String(Base64.encode(imageBytes, Base64.NO_WRAP));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        Logger.debugWithTag("base64", "文件转base64异常");
                        Logger.error("图片保存失败");
                    }
                });
            }

            // The number is only validated here and never written into a field. An invalid number
            // offers a rescan through scanIdCard.
            if (!IdCardUtils.isValidIdCard(idNumber))
            {
                DialogHelper.showCustomDialog(mContext,
                        ResourceUtil.getString(mContext, R.string.error),
                        ResourceUtil.getString(mContext, R.string.please_input_correct_id_number),
                        ResourceUtil.getString(mContext, R.string.re_takephoto),
                        ResourceUtil.getString(mContext, R.string.not_re_takephoto),
                        true,
                        true,
                        dialog -> {
                            dialog.dismiss();
                            scanIdCard();
                        },
                        dialog -> dialog.dismiss());

                return;
            }
        }

        if (requestCode == REQUEST_CODE_CAPTURE_PHOTO && resultCode == RESULT_OK)
        {
            // The thumbnail from the "data" extra is shown on the head image and encoded into
            // idCardBackBase64.
            Bundle extras = data.getExtras();
            Bitmap idCardBitmap = (Bitmap) extras.get("data");
            idCardHeadImage.setImageBitmap(idCardBitmap);

            TaskExecutor.getInstance().execute(() -> {
                try
                {
                    Bitmap compressBitmap = BitmapUtils.compressBitmap(idCardBitmap);
                    imageBytes = BitmapUtils.bitmapToBytes(compressBitmap);
                    idCardBackBase64 = new String(Base64.encode(imageBytes, Base64.NO_WRAP));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Logger.debugWithTag("base64", "文件转base64异常");
                    Logger.error("图片保存失败");
                }
            });

        }
    }

    /**
     * 开始银行卡识别
     */
    private void startBankCardOcr()
    {
        // Returns without opening the camera until the OCR token is ready; isTokenReady shows the
        // toast explaining why.
        if (!isTokenReady())
        {
            return;
        }
        Intent intent = new Intent(ModifyPhoneActivity.this, CameraActivity.class);
        // This output path is the one the bank card recognition in onActivityResult reads back.
        intent.putExtra("outputFilePath", PicFileHelper.getPicFile(getApplication()).getAbsolutePath());
        intent.putExtra("contentType", "bankCard");

        startActivityForResult(intent, REQUEST_CODE_BANK_CARD_OCR);

    }

    /**
     * 开始身份证识别
     */
    private void startIdCardOcr()
    {
        if (!isTokenReady())
        {
            return;
        }

        startActivityForResult(new Intent(ModifyPhoneActivity.this, IdCardOcrActivity.class), REQUEST_CODE_ID_CARD_OCR);
    }

    /**
     * token是否准备好
     */
    private boolean isTokenReady()
    {
        // Shows a toast as a side effect every time it returns false.
        if (!tokenReady)
        {
            Toast.makeText(getApplicationContext(), "token还未成功获取", Toast.LENGTH_LONG).show();
        }
        return tokenReady;
    }


    /**
     * 初始化token
     */
    private void initOcrToken()
    {
        // Registers a callback with the OCR SDK. The first overload handles a result and sets
        // tokenReady; the second prints the error and shows an alert. This also runs again after a
        // permission is granted.
        com.baidu.ocr.sdk.b_2.a().a(new com.baidu.ocr.sdk.c_2<com.baidu.ocr.sdk.b.a_2>()
        {
            @Override
            public void a(com.baidu.ocr.sdk.b.a_2 result)
            {
                result.d();
                tokenReady = true;
            }

            @Override
            public void a(com.baidu.ocr.sdk.a.a_2 ocrError)
            {
                ocrError.printStackTrace();
                showAlert("licence方式获取token失败", ocrError.getMessage());
            }
        }, getApplicationContext());
    }

    /**
     * 提示
     */
    private void showAlert(final String title, final String message)
    {
        Logger.debug("Message: " + message);
        // Posted to the UI thread so the alert can be shown from any calling thread. The builder
        // is shared, so each call overwrites the title and message.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                alertBuilder.setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
            }
        });
    }

    /**
     * 获取验证码回调
     */
    VerifyCodePresenter.VerifyCodeView verifyCodeListener = new VerifyCodePresenter.VerifyCodeView()
    {
        @Override
        public void onVerifyCodeSent(ResponseModel.SendVerifyCode response)
        {
            // Starts the countdown that keeps the send button unclickable for 60 seconds.
            Logger.debug("获取手机验证码成功");
            ToastUtil.show(mContext, ResourceUtil.getString(mContext, R.string.code_number_post),Toast.LENGTH_SHORT);
            countDownTimer.start();
        }

        @Override
        public void onVerifyCodeRequest(RequestModel.VerifyCode verifyCode)
        {
            // 提交短信验证码

            if (TextUtils.isEmpty(bankCardInput.getText().toString().replace(" ", "")))
            {
                ToastUtil.show(mContext, ResourceUtil.getString(mContext, R.string.modify_phone_creditdcard_hint),Toast.LENGTH_SHORT);
                return;
            }

            cardCheckRequest.queryCardType(bankCardInput.getText().toString().replace(" ", "") );
        }

        @Override
        public void onVerifyCodeError(String message)
        {
            ToastUtil.show(mContext, message);
        }
    };

    /**
     * 修改手机号回调
     */
    RegisterPresenter.RegisterView modifyPhoneListener = new RegisterPresenter.RegisterView()
    {
        @Override
        public void onRegisterError(String message)
        {
            Toast.makeText(ModifyPhoneActivity.this, message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRegisterResult(ResponseModel.DoRegister doRegister) {}

        @Override
        public void onModifyRecord(boolean success, String errorMessage, ResponseModel.ModifyRecord modifyRecord) {}

        @Override
        public void onModifyPhoneResult(ResponseModel.ModifyPhone modifyPhone)
        {
            // Once the user dismisses the success dialog, a session check is sent and the web
            // cache is cleared.
            DialogHelper.showMessageDialog(ModifyPhoneActivity.this, getString(R.string.modify_phone_hint_success), dialog -> {
                logoutRequest.checkSession();
                clearWebCache();
            });
        }
    };

    /**
     *  退出登陆回调
     */
    SessionPresenter.SessionView logoutListener = new SessionPresenter.SessionView()
    {
        @Override
        public void onSessionValid()
        {
            // Both outcomes call SettingActivity.logout, so the user is logged out whatever the
            // session check returns.
            SettingActivity.logout();
        }

        @Override
        public void onSessionError(String message)
        {
            SettingActivity.logout();
        }
    };

    /**
     * 发送验证码倒数计时
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000L, 1000L)
    {
        // Ticks every second for 60 s. The remaining time is floored to whole seconds, so 59400 ms
        // shows "59秒后点击". The button stays unclickable until onFinish.
        @Override
        @SuppressLint("SetTextI18n")
        public void onTick(long millisUntilFinished)
        {
            //启动倒计时
            String codetime = String.valueOf((int) (millisUntilFinished / 1000));
            sendCodeButton.setClickable(false);
            sendCodeButton.setBackgroundResource(R.drawable.button_default_not);
            sendCodeButton.setText(codetime + "秒后点击");
        }

        @Override
        public void onFinish()
        {
            //计时结束
            sendCodeButton.setClickable(true);
            // Restores the button's background and label; the line above makes it clickable again
            // so a new code can be requested.
            sendCodeButton.setBackgroundResource(R.drawable.button_default);
            sendCodeButton.setText("获取手机验证码");
        }
    };

    /**
     * 银行卡类型查询回调
     */
    private DevicePairPresenter.DevicePairView cardTypeListener = new DevicePairPresenter.DevicePairView()
    {
        // Only onPairWarning and onPairFailure do anything here; the other device callbacks are
        // empty.
        @Override
        public void onPairNotice(String message){}

        @Override
        public void onPairStart(){}

        @Override
        public void onPairDevice(PosDevice device){}

        @Override
        public void onUnpairDevice(PosDevice device){}

        @Override
        public void onPairInfo(String message){}

        @Override
        public void onPairDone(){}

        @Override
        public void onPairStop(){}

        @Override
        public void onPairReset(){}

        @Override
        public void onPairWarning(String message)
        {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPairFailure(String code)
        {
            // The card type query reports through onPairFailure. Code "01" leads to
            // submitModifyPhone; any other code shows the modify_phone_only_creditCard message and
            // nothing is sent.
            if ("01".equals(code))
            {
                //提交
                submitModifyPhone();
            }
            else
            {
                DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.modify_phone_only_creditCard), null);
            }
        }

        @Override
        public void onPairDeviceEvent(CardInfo cardInfo, PosDevice posDevice) {}
    };

    /**
     * 提交修改手机号信息
     */
    private void submitModifyPhone()
    {
        // Checks the three encoded images first and the card number after. Each image failure
        // clears the SMS code field and dismisses any progress dialog; a missing card number only
        // shows a toast.
        String name = nameView.getText().toString();
        String idCard = idCardView.getText().toString();
        String cardNo = bankCardInput.getText().toString().replace(" ", "");
        String phone = phoneNumber;

        modifyPhoneParams = new RequestModel.ModifyPhone();

        if (TextUtils.isEmpty(idCardBackBase64))
        {
            ToastUtil.show(this, "请上传运营商开户证明", Toast.LENGTH_SHORT);
            phoneCodeInput.setText("");
            DialogHelper.dismissProgressDialog();
            return;
        }

        if (TextUtils.isEmpty(idCardFaceBase64))
        {
            ToastUtil.show(this, "请上传身份证正面照片", Toast.LENGTH_SHORT);
            phoneCodeInput.setText("");
            DialogHelper.dismissProgressDialog();
            return;
        }

        if (TextUtils.isEmpty(bankCardBase64))
        {
            ToastUtil.show(this, "请上传信用卡正面照片", Toast.LENGTH_SHORT);
            phoneCodeInput.setText("");
            DialogHelper.dismissProgressDialog();
            return;
        }

        modifyPhoneParams.setIdCardFacePath(idCardFaceBase64);
        modifyPhoneParams.setIdCardBackPath(idCardBackBase64);
        modifyPhoneParams.setCreditCardPath(bankCardBase64);

        if (TextUtils.isEmpty(cardNo))
        {
            ToastUtil.show(this, ResourceUtil.getString(mContext, R.string.modify_phone_creditdcard_hint),Toast.LENGTH_SHORT);
            return;
        }

        modifyPhoneParams.setPhone(phone);
        modifyPhoneParams.setTrueName(name);
        modifyPhoneParams.setIdCard(idCard);
        modifyPhoneParams.setCardno(cardNo);
        // Account values are read from PreferenceStore's encrypted entries under these keys.
        modifyPhoneParams.setInMno(PreferenceStore.getEncryptedString("INMNO"));
        // Logged before OldMerchantAdminTel and TOKEN_ID are set, so this log line lacks both.
        Logger.error("mModifyPhoneReq = " + modifyPhoneParams.toString());
        modifyPhoneParams.setOldMerchantAdminTel(PreferenceStore.getEncryptedString("LOGIN_NAME"));
        modifyPhoneParams.setTOKEN_ID(PreferenceStore.getEncryptedString("TOKEN_ID"));

        String handleText = mContext.getResources().getString(R.string.operation_ing);
        // The progress dialog is shown on the UI thread, and the request runs on TaskExecutor. Its
        // result comes back through modifyPhoneListener.
        DialogHelper.showProgressDialog(mContext, handleText);
        TaskExecutor.getInstance().execute(() -> modifyPhoneApi.modifyPhone(modifyPhoneParams));

    }

    /**
     * Draws a new captcha and keeps its lower-cased code in realCode, so the check in onClick
     * compares against the image on screen.
     */
    private void refreshCaptcha()
    {
        captchaImage.setImageBitmap(CaptchaManager.getInstance().createBitmap());
        realCode = CaptchaManager.getInstance().getCode().toLowerCase();
        Logger.debug("realCode : " + realCode);
    }

    /**
     * Called from the success dialog after the session check is sent, and it works on the
     * application context.
     */
    protected void clearWebCache()
    {
        // X5内核SDK清理
        com.tencent.smtt.sdk.c_2.a(getApplicationContext());
        com.tencent.smtt.sdk.b_2.a().c();
        com.tencent.smtt.sdk.c_2.a().b();
    }
}
