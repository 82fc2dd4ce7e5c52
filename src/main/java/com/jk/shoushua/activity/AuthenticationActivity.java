/*
 * Runs a merchant identity check on one screen: it loads a shared auth status from the application
 * store, then shows either an entry form or a read-only summary. On the form, the user reads a
 * bank card on a card reader, requests an SMS code and submits their name, ID number, card number,
 * phone number and code. The activity talks to two presenters through callback objects:
 * tradeListener handles card reading, code sending and the ID submission, and loginListener
 * handles the later auth steps. authStatus, posDevice, cardNumber and the single progressDialog
 * are shared by the click handler, the timers and the callbacks. The EventBus registration in
 * initData must be matched by the unregister in onDestroy.
 */
package com.jk.shoushua.activity;

import android.app.Dialog;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.AccountView;
import com.jk.shoushua.contract.AuthPresenter;
import com.jk.shoushua.contract.ConnectPresenter;
import com.jk.shoushua.presenter.AccountPresenter;
import com.jk.shoushua.presenter.AuthFlowPresenter;
import com.jk.shoushua.presenter.MerchantAuthController;
import com.jk.shoushua.model.PosEvent;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.DeviceInfo2;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.IdCardUtils;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;
import com.jk.shoushua.widget.dialog.ConfirmDialog;
import com.torrofen.devicelibrary.manager.PosDevice;
import com.torrofen.devicelibrary.model.CardInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_BANK_CARD = 0xA1;

    /**
     * Request code passed by startSimpleList when it opens the bank list screen.
     */
    private static final int REQUEST_SIMPLE_LIST = 0xA2;

    private String TAG = AuthenticationActivity.class.getSimpleName();

    private LinearLayout authRootLayout;

    /**
     * initData makes exactly one of these visible: notAuthLayout is the entry form and
     * yesAuthLayout is the summary of an earlier check.
     */
    private LinearLayout notAuthLayout;
    private LinearLayout yesAuthLayout;

    private TextView titleText;

    private ImageView backButton;

    private EditText realNameEdit;

    private EditText idCardEdit;

    private EditText bankCardEdit;

    private EditText phoneEdit;

    private EditText codeEdit;

    private Button getCardNumberButton;

    private Button getCodeButton;

    private Button authButton;

    private RelativeLayout authTextLayout;

    private RelativeLayout bankLayout;

    private TextView nameText;

    private TextView phoneText;

    private TextView businessText;

    private TextView authStatusText;

    /* 信用卡 */
    private String cardNumber;

    /**
     * Set to true in onConnectFailure when the card type reply code is "01".
     */
    private boolean isCreditCard = false;

    /**
     * Built on the first showEditNameDialog call and reused after that.
     */
    private Dialog nameEditDialog;

    /**
     * The button_auth handler fills these from the form; onConnectStart copies them into
     * authStatus. picturePath holds one fixed string that is used for every image path.
     */
    private String name, idCardNo, picturePath, operateChineseName, operateLicNumber, businessAddress, bankNum, phoneNum, smsCode, authSts, mcc;


    private ConnectPresenter merchantAuthPresenter;
    private AuthPresenter authService;
    private PosDevice posDevice;
    private ResponseModel.AuthStatus authStatus;
    private AccountView accountPresenter;
    private ProgressDialog progressDialog;
    /**
     * 60 s countdown with 1 s ticks; it locks the get-code button after a code has been sent.
     */
    private ResendCodeTimer resendCodeTimer = new ResendCodeTimer(60000L, 1000);
    private List<ResponseModel.RateBean> rateList = null;
    /**
     * Caps a card read or connect attempt at 60 s; callbacks cancel it as soon as the reader
     * answers.
     */
    private ProgressDismissTimer cardReadTimer = new ProgressDismissTimer(60000, 1000);

    @Override
    protected int getLayoutId() {
        // Layout inflated by BaseActivity for this screen.
        return R.layout.activity_auth;
    }

    @Override
    protected void initData() {
        // Must come before any PosEvent can be posted for this screen; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // May be null when no reader has been chosen; the card button then opens the device list
        // instead of reading.
        posDevice = (PosDevice) WalletApplication.getInstance().getValue("selectPos");
        authStatus = (ResponseModel.AuthStatus) WalletApplication.getInstance().getValue("UPDATE_AUTH_STATUS");
        // authSts decides below whether the form or the summary is shown.
        authSts = authStatus.getAuthSts();
        if (authStatus!=null){
            Logger.debug("AuthenticationActivity \n"+
                         "   【AuthStatus --> 是否需要刷卡验证】:"+authStatus.getIsSwingCard()+"\n"
                         +"   【AuthStatus --> 是否是新用户】:"+authSts);
                   // The first rate entry's MCC is cached in mcc here; onConnectStart applies the
                   // same rule again when it fills authStatus.
                   Logger.debug("RateList[AuthenticationActivity]"+authStatus.getRateList());
                   rateList = authStatus.getRateList();
                    // Only the first rate entry decides the MCC; an empty list or an empty first
                    // MCC uses the fixed fallback "0008".
                    if (!rateList.isEmpty() && !rateList.get(0).getMCC().isEmpty()){
                        mcc = rateList.get(0).getMCC();
                    }else {
                        mcc = "0008";
                    }
                    Logger.debug("MCC[AuthenticationActivity]"+mcc);
               }
        // Puts a fixed amount into the shared store under two keys: once as a decimal string and
        // once as a twelve-digit zero-padded string.
        WalletApplication.getInstance().setValue("TradeSum", "0.01");
        WalletApplication.getInstance().setValue("tradeAmount", "000000000001");
        // tradeListener and loginListener are field initializers, so they are already set when
        // this method runs.
        merchantAuthPresenter = new MerchantAuthController(mContext, tradeListener);
        authService = new AuthFlowPresenter(mContext, loginListener);
        // Must run before the visibility switch below, because that switch uses the view fields
        // set in initViews.
        initViews();
        // "99" shows the form. Any other status shows the summary only when getIsSwingCard is
        // "01"; otherwise the form is shown again, so a user who passed the four-item check
        // without a card swipe still sees the form.
        if (authSts.equals("99")) {
            Logger.debug("未做四要素认证");
            notAuthLayout.setVisibility(View.VISIBLE);
            yesAuthLayout.setVisibility(View.GONE);
        } else {
            if (!"01".equals(authStatus.getIsSwingCard())) {
                Logger.debug("已经做了四要素认证，但未进行刷卡认证");
                notAuthLayout.setVisibility(View.VISIBLE);
                yesAuthLayout.setVisibility(View.GONE);
            } else {
                notAuthLayout.setVisibility(View.GONE);
                yesAuthLayout.setVisibility(View.VISIBLE);
                nameText.setText(authStatus.getName());
                phoneText.setText(authStatus.getPhoneNum());
                businessText.setText(ResourceUtil.formatIdCardNo(authStatus.getIdCardNo()));
                // Only "00" to "03" have a label; any other code leaves the layout's default text
                // in place.
                if (authSts.equals("00")) {
                    authStatusText.setText(ResourceUtil.getString(mContext, R.string.auth_status_00));
                } else if (authSts.equals("01")) {
                    authStatusText.setText(ResourceUtil.getString(mContext, R.string.auth_status_01));
                } else if (authSts.equals("02")) {
                    authStatusText.setText(ResourceUtil.getString(mContext, R.string.auth_status_02));
                } else if (authSts.equals("03")) {
                    authStatusText.setText(ResourceUtil.getString(mContext, R.string.auth_status_03));
                }
            }
        }
    }

    /**
     * Binds every view field, then pre-fills the form with each non-null value stored in
     * authStatus, so a returning user sees their earlier entries.
     */
    private void initViews() {
        authRootLayout = (LinearLayout) findViewById(R.id.layout_auth);
        notAuthLayout = (LinearLayout) findViewById(R.id.not_auth);
        yesAuthLayout = (LinearLayout) findViewById(R.id.yes_auth);
        titleText = (TextView) findViewById(R.id.text_title);
        titleText.setText(ResourceUtil.getString(mContext, R.string.auth_title));
        backButton = (ImageView) findViewById(R.id.image_back);
        realNameEdit = (EditText) findViewById(R.id.edit_real_name);
        idCardEdit = (EditText) findViewById(R.id.edit_id_card);
        bankCardEdit = (EditText) findViewById(R.id.text_bank_card);
        phoneEdit = (EditText) findViewById(R.id.edit_phone_number);
        codeEdit = (EditText) findViewById(R.id.text_code);
        getCardNumberButton = (Button) findViewById(R.id.button_auth_get_card_number);
        getCodeButton = (Button) findViewById(R.id.button_auth_get_code);
        authButton = (Button) findViewById(R.id.button_auth);
        authTextLayout = (RelativeLayout) findViewById(R.id.layout_auth_text);
        bankLayout = (RelativeLayout) findViewById(R.id.layout_auth_bank);
        nameText = (TextView) findViewById(R.id.text_name_content);
        phoneText = (TextView) findViewById(R.id.text_phone_content);
        businessText = (TextView) findViewById(R.id.text_business_content);
        authStatusText = (TextView) findViewById(R.id.text_auth_content);
        // Phone and number input types bring up numeric keyboards for the phone and code fields.
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (authStatus.getName()!=null){
            realNameEdit.setText(authStatus.getName());
        }
        if (authStatus.getIdCardNo()!=null){
            idCardEdit.setText(authStatus.getIdCardNo());
        }
        if (authStatus.getBankNum()!=null){
            bankCardEdit.setText(authStatus.getBankNum());
        }
        if (authStatus.getPhoneNum()!=null){
            phoneEdit.setText(authStatus.getPhoneNum());
        }

    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        getCardNumberButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        authButton.setOnClickListener(this);
        authTextLayout.setOnClickListener(this);
        bankLayout.setOnClickListener(this);
        nameText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.layout_auth_text:
                // Opens the auth agreement page in the shared web view screen.
                Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                intent.putExtra(CommonWebViewActivity.EXTRA_TYPE, CommonWebViewActivity.TYPE_AUTH_PROTOCOL);
                startActivity(intent);
                break;
            case R.id.button_auth_get_card_number:
                // Disabled until onResume, one of the read callbacks (onDisconnected,
                // onConnectEvent, onConnectReset, onConnectDone) or the timeout enables it again,
                // which blocks a second overlapping read.
                getCardNumberButton.setEnabled(false);
                // With no reader chosen yet, the device list opens in swipe mode; the chosen
                // device comes back as a PosEvent. The break skips cardReadTimer.start(), so the
                // button stays disabled until onResume runs on the way back.
                if (posDevice == null) {
                    Intent intent1 = new Intent(mContext, BluetoothListActivity.class);
                    intent1.putExtra(BluetoothListActivity.operateTypeKey, BluetoothListActivity.OperateType.PosSwipeCard);
                    startActivity(intent1);
                    break;
                } else if (posDevice.isConnected()) {
                    merchantAuthPresenter.readCardNumber(posDevice);
                    progressDialog = showProgressDialog(ResourceUtil.getString(mContext, R.string.doSwipeCard));
                } else {
                    progressDialog = showProgressDialog(ResourceUtil.getString(mContext, R.string.DeviceConnection));
                    merchantAuthPresenter.connectTo(posDevice);
                }
                // Caps the wait at 60 s: if no callback cancels the timer first, it dismisses the
                // progress dialog and enables the button again.
                cardReadTimer.start();
                break;
            case R.id.button_auth_get_code:
                // The number must be non-empty, exactly 11 characters long and pass
                // isMobileNumber; for example, a 10-digit entry shows the error dialog and no code
                // request is sent.
                phoneNum = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(phoneNum) || phoneEdit.getText().toString().length() != 11 || !ResourceUtil.isMobileNumber(phoneEdit.getText().toString())) {
                    DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.input_correct_photo_no), null);
                    return;
                }
                merchantAuthPresenter.requestVerifyCode(phoneNum);
                break;
            case R.id.button_auth:
                // The ID number is upper-cased before validation, so lowercase letters are checked
                // and submitted as uppercase.
                name = realNameEdit.getText().toString();
                idCardNo = idCardEdit.getText().toString().toUpperCase();
                // Fixed values for fields this form does not collect; onConnectStart copies them
                // into authStatus.
                picturePath = "path/android";
                operateChineseName = "";
                operateLicNumber = "";
                businessAddress = "";
                bankNum = bankCardEdit.getText().toString();
                phoneNum = phoneEdit.getText().toString();
                smsCode = codeEdit.getText().toString();
                // The checks run in order and the first failure shows its message and returns.
                // Both phone checks use the same message, and a missing code uses a dialog instead
                // of a toast.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(mContext, ResourceUtil.getString(this, R.string.user_name_not_empty), Toast.LENGTH_LONG);
                    return;
                }
                if (TextUtils.isEmpty(idCardNo)) {
                    ToastUtil.show(mContext, ResourceUtil.getString(mContext, R.string.please_input_id_number), Toast.LENGTH_LONG);
                    return;
                }
                if (!IdCardUtils.isValidIdCard(idCardNo)) {
                    ToastUtil.show(mContext, ResourceUtil.getString(mContext, R.string.input_id_number_error), Toast.LENGTH_LONG);
                    return;
                }
                if (TextUtils.isEmpty(bankNum) || !DeviceInfo2.isNumeric(bankNum)) {
                    ToastUtil.show(mContext, ResourceUtil.getString(mContext, R.string.swipe_card_for_no), Toast.LENGTH_LONG);
                    return;
                }
                if (TextUtils.isEmpty(phoneNum) || !DeviceInfo2.isNumeric(phoneNum)) {
                    ToastUtil.show(mContext, ResourceUtil.getString(mContext, R.string.bank_reserve_photo_no), Toast.LENGTH_LONG);
                    return;
                }
                if (!ResourceUtil.isMobileNumber(phoneNum)) {
                    ToastUtil.show(mContext, ResourceUtil.getString(mContext, R.string.bank_reserve_photo_no), Toast.LENGTH_LONG);
                    return;
                }
                if (TextUtils.isEmpty(smsCode) || !DeviceInfo2.isNumeric(smsCode)) {
                    DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.in_code_number), null);
                    return;
                }
                // The first callback sends the code for checking with phoneNum and smsCode; the
                // second only closes the dialog.
                DialogHelper.showCustomDialog(mContext, ResourceUtil.getString(mContext, R.string.dialog_title_text), ResourceUtil.getString(mContext, R.string.confirm_correct), ResourceUtil.getString(mContext, R.string.dialog_button_confirm), ResourceUtil.getString(mContext, R.string.dialog_button_cancle), true, true, new DialogHelper.CancelCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        merchantAuthPresenter.checkVerifyCode(phoneNum, "03", "01", smsCode);
                    }

                }, new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.layout_auth_bank:
                // Opens the bank list with no preselected codes; KEY_AUTH_BANK is always true from
                // this screen.
                startSimpleList(SimpleListActivity.AccountType.ACCOUNT_BANK, null, null);
                break;
            case R.id.text_name_content:
                showEditNameDialog();
                break;
            default:
                break;
        }
    }

    /**
     * While it runs, the get-code button is not clickable and shows the seconds left. Integer
     * division truncates, so 59,400 ms shows as 59.
     */
    class ResendCodeTimer extends CountDownTimer {

        public ResendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            getCodeButton.setClickable(false);
            getCodeButton.setTextColor(getResources().getColor(R.color.button_text_not));
            getCodeButton.setText("重新发送(" + l / 1000 + "秒)");
        }

        @Override
        public void onFinish() {
            // Restores the button's label, colour and clickability once the 60 s have passed.
            getCodeButton.setText(getString(R.string.auth_button_phone_code));
            getCodeButton.setTextColor(getResources().getColor(R.color.button_text));
            getCodeButton.setClickable(true);
        }
    }

    /**
     * Only onFinish acts; onTick just logs the remaining seconds.
     */
    class ProgressDismissTimer extends CountDownTimer {

        public ProgressDismissTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            Logger.debug("ZXPY======" + "onTick " + l / 1000 + "秒)");
        }

        @Override
        public void onFinish() {
            // Timeout path: no reader callback arrived within 60 s, so the dialog closes and a new
            // read can start.
            DialogHelper.dismissDialog(progressDialog);
            getCardNumberButton.setEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        merchantAuthPresenter.startConnect();
        getCardNumberButton.setEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        merchantAuthPresenter.stopConnect();
        cardReadTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Passes the account type as its ordinal plus two optional codes; the result uses
     * REQUEST_SIMPLE_LIST.
     */
    private void startSimpleList(SimpleListActivity.AccountType accountType, String selCode, String paraCode2) {
        Intent intent = new Intent();
        intent.setClass(this, SimpleListActivity.class);
        intent.putExtra(SimpleListActivity.KEY_TYPE, accountType.ordinal());
        intent.putExtra(SimpleListActivity.KEY_PARA_CODE, selCode);
        intent.putExtra(SimpleListActivity.KEY_PARA_CODE_2, paraCode2);
        intent.putExtra(SimpleListActivity.KEY_AUTH_BANK, true);
        startActivityForResult(intent, REQUEST_SIMPLE_LIST);
    }

    /**
     * Callbacks from authService for the steps that follow the status update.
     */
    AuthPresenter.AuthView loginListener = new AuthPresenter.AuthView() {
        @Override
        public void onAuthStart() {
            // Sends the user to the login screen and closes this one.
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onAuthError(String mesg) {
            ToastUtil.show(mContext, mesg, Toast.LENGTH_SHORT);
        }

        @Override
        public void onAuthDone() {
            // Records in the shared store that the card-swipe check is done, then lets authService
            // finish the flow.
            WalletApplication.getInstance().setValue("Is_Auth_SwiperCard", true);
            authService.finishAuth();
        }

        @Override
        public void onAuthReset() {
            // Opens the device list in select mode so a reader can be picked again.
            Intent intent = new Intent(mContext, BluetoothListActivity.class);
            intent.putExtra(BluetoothListActivity.operateTypeKey, BluetoothListActivity.OperateType.PosSelect);
            startActivity(intent);
        }
    };

    /**
     * Delivered on the main thread. It calls startConnect first because the event can arrive while
     * onPause has stopped connection handling. Only PosSwipeCard events act, and this path does
     * not start cardReadTimer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPosOperateEvent(PosEvent cardEvent) {
        merchantAuthPresenter.startConnect();
        if (BluetoothListActivity.OperateType.PosSwipeCard.equals(cardEvent.getPosOperateType())) {
            posDevice = cardEvent.getPos();
            if (posDevice != null && posDevice.isConnected()) {
                merchantAuthPresenter.readCardNumber(posDevice);
                progressDialog = showProgressDialog(ResourceUtil.getString(mContext, R.string.doSwipeCard));
            } else {
                progressDialog = showProgressDialog(ResourceUtil.getString(mContext, R.string.DeviceConnection));
                merchantAuthPresenter.connectTo(posDevice);
            }
        }
    }

    /**
     * Card reader and verification callbacks from merchantAuthPresenter. The read path is
     * onConnected, then onConnectEvent, then onConnectFailure with the card type code.
     */
    ConnectPresenter.ConnectView tradeListener = new ConnectPresenter.ConnectView() {
        @Override
        public void onConnectStart() {
            // Uses the values the button_auth handler captured, not the current text of the form
            // fields.
            authStatus.setName(name);
            authStatus.setIdCardNo(idCardNo);
            authStatus.setIdCardBackPath(picturePath);
            authStatus.setIdCardFacePath(picturePath);
            authStatus.setIdCardHandPath(picturePath);
            authStatus.setOperateChineseName(operateChineseName);
            authStatus.setOperateLicNumber(operateLicNumber);
            authStatus.setBusinessAddress(businessAddress);
            authStatus.setBankNum(bankNum);
            authStatus.setPhoneNum(phoneNum);
            authStatus.setCreditCardPath(picturePath);
            authStatus.setSignPath(picturePath);
            Logger.debug("Authentication: "+rateList.isEmpty());
            // A non-empty first MCC wins; an empty list or an empty first MCC uses mcc from
            // initData, which in those cases is "0008".
            if (!rateList.isEmpty()){
                if (rateList.get(0).getMCC().isEmpty()) {
                    Logger.debug("MCC[A]: "+mcc);
                    authStatus.setMcc(mcc);
                }else {
                    Logger.debug("MCC[B]: "+rateList.get(0).getMCC());
                    authStatus.setMcc(rateList.get(0).getMCC());
                }
            }else {
                authStatus.setMcc(mcc);
            }
            // Sends the filled authStatus; success is reported through onConnectStop.
            merchantAuthPresenter.submitIdCardAuth();
        }

        @Override
        public void onConnectInfo(String info) {
            // A code was sent, so the resend lock starts; the returned info is only logged.
            resendCodeTimer.start();
            Logger.infoWithTag("PY_Code: ", info);
            ToastUtil.show(mContext, ResourceUtil.getString(AuthenticationActivity.this, R.string.code_number_post), Toast.LENGTH_SHORT);
        }

        @Override
        public void onConnectNotice(String errorMessage) {
            DialogHelper.showMessageDialog(mContext, errorMessage, null);
        }

        @Override
        public void onConnectFailure(String failCode) {
            // Reply to queryCardType. "01" marks a credit card and fills the bank field with
            // cardNumber; any other code shows the credit-card-only message and leaves the field
            // as it is.
            DialogHelper.dismissDialog(progressDialog);
            if ("01".equals(failCode)) {
                isCreditCard = true;
                Logger.debug("是信用卡");
                bankCardEdit.setText(cardNumber);
            } else {
                DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.only_creditCard), null);
            }
        }

        @Override
        public void onConnectWarning(String errorMessage) {
            // Clicking OK retries with the same connect-or-read branch as the card button, but
            // without starting the timeout.
            DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.creditCard_auth_fail), new DialogHelper.PositiveCallback() {
                @Override
                public void onClick(DialogInterface mDialog) {
                    if (posDevice != null && posDevice.isConnected()) {
                        merchantAuthPresenter.readCardNumber(posDevice);
                        progressDialog = showProgressDialog(ResourceUtil.getString(mContext, R.string.doSwipeCard));
                    } else {
                        progressDialog = showProgressDialog(ResourceUtil.getString(mContext, R.string.DeviceConnection));
                        merchantAuthPresenter.connectTo(posDevice);
                    }
                }
            });
        }

        @Override
        public void onConnectStop() {
            // A new AccountPresenter is made on each success; it reloads the status, which reaches
            // accountCallback.onAuthStatus.
            ToastUtil.show(mContext, ResourceUtil.getString(mContext, R.string.authentication_success), Toast.LENGTH_LONG);
            accountPresenter = new AccountPresenter(mContext, accountCallback);
            accountPresenter.loadAuthStatus();
        }

        @Override
        public void onConnected(PosDevice device) {
            // showProgressDialog reuses the open dialog, so the connecting message changes to the
            // swipe prompt.
            merchantAuthPresenter.readCardNumber(device);
            progressDialog = showProgressDialog(ResourceUtil.getString(mContext, R.string.doSwipeCard));
        }

        @Override
        public void onDisconnected(PosDevice device) {
            // Cancels the timeout and unlocks the button before reporting the failed connection.
            cardReadTimer.cancel();
            getCardNumberButton.setEnabled(true);
            DialogHelper.dismissDialog(progressDialog);
            DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.ConnectFail), new DialogHelper.PositiveCallback() {
                @Override
                public void onClick(DialogInterface mDialog) {
                    DialogHelper.dismissDialog(progressDialog);
                }
            });
        }

        @Override
        public void onConnectEvent(CardInfo card, PosDevice device) {
            cardReadTimer.cancel();
            getCardNumberButton.setEnabled(true);
            DialogHelper.dismissDialog(progressDialog);
            // Stored before the empty check so that onConnectFailure can copy it into the bank
            // card field once the reply to queryCardType arrives.
            cardNumber = card.getCardNo();
            Logger.debug(ResourceUtil.getString(mContext, R.string.cardReadingSuccess) + "   卡号为：" + cardNumber);
            // An empty number stops here with a prompt and is not sent to queryCardType.
            if (TextUtils.isEmpty(cardNumber)) {
                DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.please_input_card_number), null);
                return;
            }
            merchantAuthPresenter.queryCardType(cardNumber);
        }

        @Override
        public void onConnectReset() {
            cardReadTimer.cancel();
            getCardNumberButton.setEnabled(true);
            DialogHelper.dismissDialog(progressDialog);
        }

        @Override
        public void onConnectDone(final String message) {
            cardReadTimer.cancel();
            getCardNumberButton.setEnabled(true);
            DialogHelper.dismissDialog(progressDialog);
            DialogHelper.showMessageDialog(mContext, message, new DialogHelper.PositiveCallback() {
                @Override
                public void onClick(DialogInterface mDialog) {
                    mDialog.dismiss();
                }
            });
        }
    };
    /**
     * Only onAuthStatus acts, by passing the fresh status to authService; the other callbacks do
     * nothing.
     */
    AccountView.AccountCallback accountCallback = new AccountView.AccountCallback() {
        @Override
        public void onAccountProfile(ResponseModel.AccountProfile result) {
        }

        @Override
        public void onAccountAmount(ResponseModel.AccountAmount result) {
        }

        @Override
        public void onAuthStatus(ResponseModel.AuthStatus authStatus) {
            Logger.debug("用户状态，四要素首次完成后： " + authStatus.getAuthSts());
            authService.updateAuthStatus(authStatus);
        }

        @Override
        public void onTradeSwitch(ResponseModel.TradeSwitch trade) {
        }

        @Override
        public void onError(String errorMessage) {
        }

        @Override
        public void onMessage(String message) {
        }
    };

    /**
     * 显示修改姓名弹框
     */
    public void showEditNameDialog() {
        // Inflated with authRootLayout only for layout parameters (attach is false); the same
        // dialog is shown on later taps.
        if (nameEditDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.dialog_edit_name, authRootLayout, false);
            nameEditDialog = new Dialog(this, R.style.Custom_Dialog_Theme);
            nameEditDialog.setCanceledOnTouchOutside(true);
            nameEditDialog.setContentView(view);
        }
        nameEditDialog.show();
    }

    private ProgressDialog showProgressDialog(String message) {
        // All flows share one dialog: the first call creates it through DialogHelper, and later
        // calls change its message and show it again if it was hidden. For example, connectTo
        // shows "connecting" and onConnected then changes that same dialog to the swipe prompt.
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
