/*
 * Runs a credit-card authentication screen. The user swipes a card on a POS device to fill the
 * card number, requests an SMS code for a phone number, then submits name, ID number, phone, card
 * number and code. Taps go through onClick to a DevicePairPresenter, and its answers come back on
 * cardAuthCallback. A POS picked on the device list screen arrives as an EventBus PosEvent.
 * posDevice, progressDialog and the two countdown timers are shared by all these paths, and
 * cardAuthPresenter must exist before onResume dereferences it.
 */
package com.jk.shoushua.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.DevicePairPresenter;
import com.jk.shoushua.presenter.CardAuthController;
import com.jk.shoushua.util.DeviceInfo2;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.IdCardUtils;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;
import com.jk.shoushua.model.PosEvent;
import com.jk.shoushua.widget.ScanCountDownTimer;
import com.torrofen.devicelibrary.manager.PosDevice;
import com.torrofen.devicelibrary.model.CardInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuthConsumeCardActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private TextView titleText;
    private RelativeLayout bankLayout;
    private EditText realNameEdit, idCardEdit, bankCardEdit, phoneEdit, codeEdit;
    private Button getCardNumberButton, getCodeButton, consumeButton;
    /**
     * Drives the 60 s resend lockout of the get-code button. It ticks every second through
     * verifyCodeCallback and is started only from onPairInfo.
     */
    private ScanCountDownTimer verifyCodeTimer;

    /**
     * Taken from the application-wide "selectPos" value at start-up and replaced by
     * onPosOperateEvent. When it is null, a tap on "get card number" opens the device list instead
     * of reading a card.
     */
    private PosDevice posDevice;
    private DevicePairPresenter cardAuthPresenter;
    private boolean creditCardChecked = false;
    /**
     * cardNumber holds the number from the last swipe until the card-type answer decides whether
     * it is copied into bankCardEdit.
     */
    private String cardNumber, phoneNumber;
    /**
     * One dialog is reused for every connect and swipe prompt through showProgressDialog;
     * callbacks and the timeout dismiss it through this field.
     */
    @SuppressLint("Deprecation")
    private ProgressDialog progressDialog;
    /**
     * 获取卡号时间为1分钟
     */
    private CodeCountdownTimer codeCountdownTimer = new CodeCountdownTimer(60000, 1000);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_consume_card;
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy, so PosEvents are received for the whole
        // life of the activity, paused or not.
        EventBus.getDefault().register(this);

        posDevice = (PosDevice) WalletApplication.getInstance().getValue("selectPos");

        initViews();

        cardAuthPresenter = new CardAuthController(mContext, cardAuthCallback);

        // Stores a fixed amount in two application-wide values: "0.01" as text, and "000000000001"
        // as the same amount in minor units zero-padded to 12 digits (0.01 becomes 1, padded to 12
        // digits).
        WalletApplication.getInstance().setValue("TradeSum", "0.01");
        WalletApplication.getInstance().setValue("tradeAmount", "000000000001");

        // 60000 ms total with 1000 ms steps gives 60 ticks, each passing the remaining seconds to
        // onTimerTick.
        verifyCodeTimer = new ScanCountDownTimer(60000, 1000);
        verifyCodeTimer.setTimerListener(verifyCodeCallback);
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.image_back);
        titleText = (TextView) findViewById(R.id.text_title);
        titleText.setText(ResourceUtil.getString(mContext, R.string.auth_account));

        bankLayout = (RelativeLayout) findViewById(R.id.layout_auth_bank);

        realNameEdit = (EditText) findViewById(R.id.edit_real_name);
        idCardEdit = (EditText) findViewById(R.id.edit_id_card);
        bankCardEdit = (EditText) findViewById(R.id.text_bank_card);
        phoneEdit = (EditText) findViewById(R.id.edit_phone_number);
        codeEdit = (EditText) findViewById(R.id.text_code);
        getCardNumberButton = (Button) findViewById(R.id.button_auth_get_card_number);
        getCodeButton = (Button) findViewById(R.id.button_auth_get_code);
        consumeButton = (Button) findViewById(R.id.button_consume_card);

        // 输入类型
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    protected void initListeners() {
        backImage.setOnClickListener(this);
        bankLayout.setOnClickListener(this);
        getCardNumberButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        consumeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.layout_auth_bank:
                startSimpleList(SimpleListActivity.AccountType.ACCOUNT_BANK, null, null);
                break;
            case R.id.button_auth_get_card_number:
                // Disabled against repeated taps. It is re-enabled in onResume (after returning
                // from the device list), by the swipe and connect result callbacks, or by the
                // timeout.
                getCardNumberButton.setEnabled(false);

                // No device yet, so the device list screen is opened with the PosSwipeCard
                // operation type; the chosen device comes back through onPosOperateEvent.
                if (posDevice == null) {
                    Intent intent = new Intent(mContext, BluetoothListActivity.class);
                    intent.putExtra(BluetoothListActivity.operateTypeKey, BluetoothListActivity.OperateType.PosSwipeCard);
                    startActivity(intent);
                    break;
                }
                // A connected device is read at once. Otherwise it is paired first, and
                // onPairDevice then starts the read.
                if (posDevice.isConnected()) {
                    cardAuthPresenter.readCardNumber(posDevice);

                    progressDialog = showProgressDialog(ResourceUtil.getString(mContext, R.string.doSwipeCard));
                } else {
                    progressDialog = showProgressDialog(ResourceUtil.getString(mContext, R.string.DeviceConnection));
                    cardAuthPresenter.pairDevice(posDevice);
                }
                // Starts the 60 s guard. If no pair or read callback cancels it in time,
                // CodeCountdownTimer.onFinish hides the dialog and re-enables the button.
                codeCountdownTimer.start();
                break;
            case R.id.button_auth_get_code:
                phoneNumber = phoneEdit.getText().toString();
                // The number must be exactly 11 characters and also pass isMobileNumber; a failure
                // shows a dialog and sends no request.
                if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11 || !ResourceUtil.isMobileNumber(phoneNumber)) {
                    DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.input_correct_photo_no), null);
                    return;
                }
                // On success the presenter answers through onPairInfo, which starts the resend
                // countdown.
                cardAuthPresenter.requestVerifyCode(phoneNumber);
                break;
            case R.id.button_consume_card:
                String realName = realNameEdit.getText().toString();
                Logger.debug("ID_Number: " + idCardEdit.getText().toString());
                // Upper-cased before validation, so a lowercase check letter such as "x" is tested
                // as "X".
                String idNumber = idCardEdit.getText().toString().toUpperCase();

                // 验证持卡人姓名不能为空
                if (TextUtils.isEmpty(realName)) {
                    DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.please_input_real_name), null);
                    return;
                }
                // 实名不能包含特殊字符
                if (!DeviceInfo2.isWithoutSpecialChars(realName)) {
                    DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.cannot_contain_special_characters), null);
                    return;
                }

                Logger.debug("身份证号码： " + idNumber);
                // 验证身份证号码不能为空
                if (TextUtils.isEmpty(idNumber)) {
                    DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.please_input_id_number), null);
                    return;
                }
                // 验证身份证号码是否合法
                if (!IdCardUtils.isValidIdCard(idNumber)) {
                    DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.input_id_number_error), null);
                    return;
                }
                // 验证预留手机号码不能为空
                if (TextUtils.isEmpty(phoneEdit.getText().toString()) || !DeviceInfo2.isWithoutSpecialChars(phoneEdit.getText().toString())) {
                    DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.bank_reserve_photo_no), null);
                    return;
                }
                // 验证预留手机号是否合法
                if (!ResourceUtil.isMobileNumber(phoneEdit.getText().toString())) {
                    DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.bank_reserve_photo_no), null);
                    return;
                }
                // 验证银行卡号不能为空
                if (TextUtils.isEmpty(bankCardEdit.getText().toString()) || !DeviceInfo2.isWithoutSpecialChars(bankCardEdit.getText().toString())) {
                    DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.swipe_card_for_no), null);
                    return;
                }
                if (TextUtils.isEmpty(codeEdit.getText().toString()) || !DeviceInfo2.isWithoutSpecialChars(codeEdit.getText().toString())) {
                    DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.in_code_number), null);
                    return;
                }

                // Only the code is checked here, with the literal arguments "03" and "01". The
                // form data is read and sent later, in onPairStart.
                cardAuthPresenter.checkVerifyCode(phoneEdit.getText().toString(), "03", "01", codeEdit.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * Opens SimpleListActivity with the list type as its enum ordinal, the two parameter codes
     * (null from the bank row) and KEY_AUTH_BANK set to true.
     */
    private void startSimpleList(SimpleListActivity.AccountType accountType, String paramName1, String paramName2) {
        Intent intent = new Intent();
        intent.setClass(this, SimpleListActivity.class);
        intent.putExtra(SimpleListActivity.KEY_TYPE, accountType.ordinal());
        intent.putExtra(SimpleListActivity.KEY_PARA_CODE, paramName1);
        intent.putExtra(SimpleListActivity.KEY_PARA_CODE_2, paramName2);
        intent.putExtra(SimpleListActivity.KEY_AUTH_BANK, true);
        startActivity(intent);
    }

    /**
     * Restarts pairing each time the screen returns to the front, for example back from the device
     * list. It also re-enables the card button that the tap disabled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        cardAuthPresenter.startPair();
        getCardNumberButton.setEnabled(true);
    }

    /**
     * Stops pairing and the swipe timeout while hidden, so onFinish cannot fire against a paused
     * screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cardAuthPresenter.stopPair();

        codeCountdownTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so views and dialogs can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPosOperateEvent(PosEvent posEvent) {
        BluetoothListActivity.OperateType posOperateType = posEvent.getPosOperateType();
        // Events for other operation types are ignored. For a swipe, the new device replaces
        // posDevice and is read at once if connected, or paired first otherwise.
        if (BluetoothListActivity.OperateType.PosSwipeCard.equals(posOperateType)) {
            posDevice = posEvent.getPos();
            if (posDevice != null && posDevice.isConnected()) {
                cardAuthPresenter.readCardNumber(posDevice);

                progressDialog = showProgressDialog(ResourceUtil.getString(mContext, R.string.doSwipeCard));
            } else {
                progressDialog = showProgressDialog(ResourceUtil.getString(mContext, R.string.DeviceConnection));
                cardAuthPresenter.pairDevice(posDevice);
            }
        }
    }

    /**
     * Presenter results for pairing, card reading, card type, SMS code and final submission all
     * arrive here, and each one updates the shared dialog, button and timer state.
     */
    DevicePairPresenter.DevicePairView cardAuthCallback = new DevicePairPresenter.DevicePairView() {
        @Override
        public void onPairDevice(PosDevice posDevice) {
            // Connection succeeded, so the connect timeout is cancelled and the card read begins
            // under a "swipe card" prompt.
            codeCountdownTimer.cancel();

            cardAuthPresenter.readCardNumber(posDevice);

            progressDialog = showProgressDialog(ResourceUtil.getString(mContext, R.string.doSwipeCard));
        }

        @Override
        public void onUnpairDevice(PosDevice posDevice) {
            codeCountdownTimer.cancel();

            getCardNumberButton.setEnabled(true);

            DialogHelper.dismissDialog(progressDialog);
            DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.ConnectFail), new DialogHelper.PositiveCallback() {
                @Override
                public void onClick(DialogInterface dialog) {
                    DialogHelper.dismissDialog(progressDialog);
                }
            });
        }

        @Override
        public void onPairDeviceEvent(CardInfo cardInfo, PosDevice posDevice) {
            codeCountdownTimer.cancel();

            getCardNumberButton.setEnabled(true);

            DialogHelper.dismissDialog(progressDialog);

            // A successful read hides the prompt. An empty number stops here with a message, and
            // only a non-empty one goes on to the card-type query.
            cardNumber = cardInfo.getCardNo();
            Logger.debug(ResourceUtil.getString(mContext, R.string.cardReadingSuccess) + "   卡号为：" + cardNumber);

            if (TextUtils.isEmpty(cardNumber)) {
                DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.please_input_card_number), null);
                return;
            }
            // 校验卡类型，结果回调 onCardTypeResult
            cardAuthPresenter.queryCardType(cardNumber);
        }

        @Override
        public void onPairReset() {
            codeCountdownTimer.cancel();
            getCardNumberButton.setEnabled(true);

            DialogHelper.dismissDialog(progressDialog);
        }

        @Override
        public void onPairDone() {
            codeCountdownTimer.cancel();
            getCardNumberButton.setEnabled(true);

            DialogHelper.dismissDialog(progressDialog);
        }

        @Override
        public void onPairFailure(String s) {
            DialogHelper.dismissDialog(progressDialog);
            // Only "01" accepts the swiped card: it marks the card as checked and copies
            // cardNumber into the bank card field. Any other value leaves the field unchanged and
            // shows the credit-card-only message.
            if ("01".equals(s)) {
                creditCardChecked = true;
                Logger.debug("是信用卡");
                bankCardEdit.setText(cardNumber);
            } else {
                DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.only_creditCard), null);
            }
        }

        @Override
        public void onPairWarning(String s) {
            DialogHelper.dismissDialog(progressDialog);
            DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.creditCard_auth_fail),
                    new DialogHelper.PositiveCallback() {
                        @Override
                        public void onClick(DialogInterface dialog) {
                            // After the failure message is confirmed, the swipe is retried on the
                            // same device, reading if still connected or pairing again otherwise.
                            if (posDevice != null && posDevice.isConnected()) {
                                cardAuthPresenter.readCardNumber(posDevice);

                                progressDialog = showProgressDialog(ResourceUtil.getString(mContext, R.string.doSwipeCard));
                            } else {
                                progressDialog = showProgressDialog(ResourceUtil.getString(mContext, R.string.DeviceConnection));
                                cardAuthPresenter.pairDevice(posDevice);
                            }
                        }
                    });
        }

        @Override
        public void onPairInfo(String message) {
            // Called after the code request succeeds. It starts the 60 s resend lockout and tells
            // the user the code was sent.
            verifyCodeTimer.start();
            ToastUtil.show(mContext, ResourceUtil.getString(AuthConsumeCardActivity.this, R.string.code_number_post), Toast.LENGTH_SHORT);
        }

        @Override
        public void onPairStart() {
            // The fields are read again at this point rather than taken from the values checked in
            // onClick, so edits made in between are what get submitted.
            String cardNo = bankCardEdit.getText().toString();
            String phoneNo = phoneEdit.getText().toString();
            String name = realNameEdit.getText().toString();
            String idCardNo = idCardEdit.getText().toString();

            cardAuthPresenter.submitCardAuth(cardNo, phoneNo, name, idCardNo);
        }

        @Override
        public void onPairStop() {
            // The submission succeeded, so the screen closes after the toast.
            ToastUtil.show(mContext, ResourceUtil.getString(mContext, R.string.creditCard_auth_success), Toast.LENGTH_LONG);
            finish();
        }

        @Override
        public void onPairNotice(String message) {
            DialogHelper.dismissDialog(progressDialog);
            DialogHelper.showMessageDialog(mContext, message, null);
        }
    };

    /**
     * Each tick makes the button unclickable and shows the remaining seconds, for example
     * "重新发送(59秒)". The finish restores the original label, colour and clickability.
     */
    ScanCountDownTimer.ScanTimerListener verifyCodeCallback = new ScanCountDownTimer.ScanTimerListener() {

        @Override
        public void onTimerTick(int time) {
            getCodeButton.setClickable(false);
            getCodeButton.setTextColor(getResources().getColor(R.color.button_text_not));
            getCodeButton.setText(("重新发送(" + time + "秒)"));
        }

        @Override
        public void onTimerFinish() {
            getCodeButton.setText(getString(R.string.send_verify_code));
            getCodeButton.setTextColor(getResources().getColor(R.color.button_text));
            getCodeButton.setClickable(true);
        }
    };

    /**
     * A timeout only: onTick just logs, and onFinish undoes the busy state of the card number
     * flow.
     */
    class CodeCountdownTimer extends CountDownTimer {
        public CodeCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            DialogHelper.dismissDialog(progressDialog);
            getCardNumberButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Logger.debug("XDJK======onTick " + millisUntilFinished / 1000 + "秒)");
        }
    }

    /**
     * The first call creates the dialog through DialogHelper. Later calls only change the message
     * and show it again if hidden, so at most one progress dialog exists.
     */
    private ProgressDialog showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = DialogHelper.createProgressDialog(mContext, message);
        } else {
            progressDialog.setMessage(message);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        return progressDialog;
    }
}
