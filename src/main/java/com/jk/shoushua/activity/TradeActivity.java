/*
 * Runs a card-swipe payment screen. On resume it either starts a transaction on the POS device
 * stored under "selectPos" or connects to it first, and a 60-second timer closes the progress
 * dialog if nothing comes back. The presenter answers through deviceCallback, which checks the
 * receive limit and the device type. When the stored batch number is still "000001" it fetches and
 * loads work keys before starting the swipe. After a hand-swiper read, the password widget's
 * callback either goes straight to SignatureActivity or requests a PIN block. A TradeDataModel
 * posted on EventBus then triggers calcMac, and the MAC result opens SignatureConfirmActivity.
 */
package com.jk.shoushua.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.passguard.PassGuardEdit;
import cn.passguard.i;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.WorkKeyPresenter;
import com.jk.shoushua.presenter.TradePresenter2;
import com.jk.shoushua.util.ActivityStack;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.PreferenceStore;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;
import com.jk.shoushua.util.TradeLimitChecker;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.model.TradeDataModel;
import com.jk.shoushua.model.TradeType;
import com.jk.shoushua.widget.dialog.ConfirmDialog2;
import com.torrofen.devicelibrary.manager.PosDevice;
import com.torrofen.devicelibrary.model.CardInfo;
import com.torrofen.devicelibrary.model.ConnectType;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TradeActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = TradeActivity.class.getSimpleName();
    /**
     * 60 * 1000 = 60000 ms. With the 1000 ms interval used below, onTick logs about once a second
     * before onFinish.
     */
    public static final int TIMEOUT_MS = 60 * 1000;  // 1 minutes

    /**
     * There is one instance per activity. onResume and the pay button start it; onPause and most
     * device callbacks cancel it. A later start() counts the full minute again.
     */
    private TradeCountdownTimer timeoutTimer = new TradeCountdownTimer(TIMEOUT_MS, 1000);

    /**
     * The device picked elsewhere, read from the application store in initData. connectedDevice is
     * the one the presenter reports in onWorkKeyDevice, and all later key and swipe steps use that
     * one.
     */
    private PosDevice posDevice;
    private WorkKeyPresenter tradeManager;
    private PosDevice connectedDevice;
    private ProgressDialog progressDialog;

    private TextView titleText;
    private ImageView imageBack;
    private EditText bankCardEdit;
    private PassGuardEdit passwordEdit;
    private Button payButton;
    private TextView amountText;

    /**
     * Loaded from the "CardResult" store entry in keyboardHideAction. onWorkKeyInfo writes back
     * into this same object, so the PIN path must run before it.
     */
    private CardInfo cardResult;
    private TradeDataModel tradeData;

    private TextView commissionText; //手续费
    private TextView commissionButton;
    private ResponseModel.AccountProfile accountProfile;
    private boolean brushCardMode; //是否即刷即到模式
    /**
     * Set to false once a hand-swiper card is accepted and PIN entry opens. From then on the back
     * arrow no longer finishes the screen.
     */
    private boolean backEnabled = true;
    /**
     * Stays true until the first swipe result arrives. onResume only starts device work while it
     * is true, so coming back from the signature page does not start a second transaction.
     */
    private boolean waitingSwipe = true;
    private ResponseModel.AuthStatus authStatus; //实名认证实体
    private boolean authSwipeCard = false; //实名认证刷卡认证
    /**
     * Kept in a field so onWorkKeyDeviceEvent can attach it again after onBackPressed has swapped
     * in an empty callback.
     */
    private i keyboardHideAction;


    @Override
    protected int getLayoutId() {
        // FLAG_SECURE is set before the layout is inflated. It blocks screenshots of this screen,
        // which shows the card number and PIN entry.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        return R.layout.activity_trade;
    }

    @Override
    protected void initData() {
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Pairs with unregister in onDestroy. The subscription delivers onSignatureEvent even
        // while another activity covers this one.
        EventBus.getDefault().register(this);

        // Read once here. onResume and onWorkKeyDeviceEvent call methods on it without a null
        // check, so the store must hold it before this screen opens.
        authStatus = (ResponseModel.AuthStatus) WalletApplication.getInstance().
                getValue("UPDATE_AUTH_STATUS");

        initViews();
        posDevice = (PosDevice) WalletApplication.getInstance().
                getValue("selectPos");
        // deviceCallback is a field initializer, so it already exists when the presenter is built
        // here.
        tradeManager = new TradePresenter2(mContext, deviceCallback);
        //设置只连接设备
        WalletApplication.getInstance().setValue("only_connect_device", false);
    }

    private void initViews() {
        imageBack = (ImageView) findViewById(R.id.image_back);
        titleText = (TextView) findViewById(R.id.text_title);
        titleText.setText(getResources().getString(R.string.btn_trade));
        amountText = (TextView) findViewById(R.id.amt_tv);
        // The stored value is concatenated as text. A missing value shows as "null" followed by
        // the unit.
        String TradeSum = WalletApplication.getInstance().getValue("TradeSum") + "元";
        amountText.setText(TradeSum);
        bankCardEdit = (EditText) findViewById(R.id.bank_card_edtv);
        passwordEdit = (PassGuardEdit) findViewById(R.id.it_pay_for_passguardedit);
        passwordEdit.setOnClickListener(this);
        payButton = (Button) findViewById(R.id.pay_credit_btn);
        commissionButton = (TextView) findViewById(R.id.btn_commission);
        commissionText = (TextView) findViewById(R.id.text_commission);
        // Must run after passwordEdit is found above, because setupPassGuard configures that
        // widget.
        setupPassGuard();


        // A missing flag counts as false. A stored value that is not a Boolean would throw
        // ClassCastException on the cast.
        Boolean authAuth = WalletApplication.getInstance().getValue("Is_Auth_SwiperCard") == null ? false :
                ((Boolean) WalletApplication.getInstance().getValue("Is_Auth_SwiperCard")).booleanValue();
        if (authAuth) { //银行卡刷卡认证
            authSwipeCard = true;
            // In card-verification mode, trade_type is forced to false in the shared store as well
            // as locally.
            WalletApplication.getInstance().setValue("trade_type", false);
            brushCardMode = false;
        } else {
            authSwipeCard = false;
            // An explicit trade_type wins. Only when it is absent is the mode taken from
            // "ISBRUSH", and it must match "即刷即到" exactly.
            if (WalletApplication.getInstance().getValue("trade_type") == null) {
                Object payMode = WalletApplication.getInstance().getValue("ISBRUSH");
                if ("即刷即到".equals(payMode)) {
                    brushCardMode = true;
                } else {
                    brushCardMode = false;
                }
            } else {
                // Unboxing cast, so the stored value must be a non-null Boolean.
                brushCardMode = (boolean) WalletApplication.getInstance().getValue("trade_type");
            }
        }
    }

    @Override
    protected void initListeners() {
        imageBack.setOnClickListener(this);
        payButton.setOnClickListener(this);
        // The callback given to the password widget. It runs checkInput and reloads CardResult
        // from the store, then branches on PIN length. Length 0 clears the PIN fields and goes
        // straight to SignatureActivity. Length 6 decrypts the widget ciphertext and calls
        // calcPinBlock, whose answer arrives in onWorkKeyInfo. Lengths 1 to 5 never get here,
        // because checkInput rejects them.
        keyboardHideAction = new i() {
            @Override
            public void a() {
                Logger.debug("PassWord -- Showing: " + passwordEdit.e());
                //如果键盘已经隐藏
                if (!passwordEdit.e()) {
                    Logger.debug("PassWord -- CheckData: " + checkInput());
                    if (checkInput()) {
                        cardResult = (CardInfo) WalletApplication.getInstance().getValue("CardResult");
                        Logger.debug("PassWord -- CardResult: " + String.valueOf(cardResult));
                        // With no stored card, the shown card number is cleared. The next
                        // checkInput then asks for a swipe again.
                        if (cardResult != null) {
                            Logger.debug("PassWord -- Edit: " + passwordEdit.getText().length());
                            //密码为空，进入到签名页面。
                            if (passwordEdit.getText().length() == 0) {
                                cardResult.setHasPin(false);
                                cardResult.setPinBlock("");
                                cardResult.setPinBlock("");
                                // Writes the changed card back so that SignatureActivity, opened
                                // next, can read the no-PIN card from the store.
                                WalletApplication.getInstance().setValue("CardResult", cardResult);
                                ActivityStack.getInstance().start(SignatureActivity.class);
                            } else if (passwordEdit.getText().length() == 6) {
                                cardResult.setHasPin(true);
                                // The key literal is the same one passed to setCipherKey in
                                // setupPassGuard.
                                String realPwd = cipher.AesUtil.decrypt("YOUR_PASSGUARD_CIPHER_KEY", passwordEdit.getAESCiphertext());
                                // The decrypted value sits in the pin block field only until
                                // onWorkKeyInfo replaces it with the string the presenter returns.
                                cardResult.setPinBlock(realPwd);
                                Logger.infoWithTag(TAG, "计算密码:开始计算密码。。。。。\n");
                                tradeManager.calcPinBlock(realPwd, cardResult.getCardNo());
                            }
                        } else {
                            bankCardEdit.setText("");
                        }
                    }
                }
            }
        };
        // Attached here and again after every hand swipe, because onBackPressed can replace it
        // with an empty callback.
        passwordEdit.setKeyBoardHideAction(keyboardHideAction);

        Boolean authAuth = WalletApplication.getInstance().getValue("Is_Auth_SwiperCard") == null ? false :
                ((Boolean) WalletApplication.getInstance().getValue("Is_Auth_SwiperCard")).booleanValue();
        // In card-verification mode the commission toggle is hidden, though its listener is still
        // set below.
        if (authAuth) { //银行卡刷卡认证
            commissionButton.setVisibility(View.GONE);
        }

        commissionButton.setOnClickListener(this);
    }


    /**
     * Sets up the password widget: the license, the cipher, public and ECC keys used for its
     * ciphertext, and the allowed characters. The 6-character limit matches the length checks in
     * checkInput and keyboardHideAction.
     */
    public void setupPassGuard() {
        //设置授权码
        String license = "YOUR_PASSGUARD_LICENSE";
        PassGuardEdit.setLicense(license);
        boolean refresh = true;
        passwordEdit.a(refresh);
        // 设置秘钥
        String CIPHERKEY = "YOUR_PASSGUARD_CIPHER_KEY";
        passwordEdit.setCipherKey(CIPHERKEY);
        // //设置公钥
        String PUBLICKEY = "3081890281810092d9d8d04fb5f8ef9b8374f21690fd46fdbf49b40eeccdf416b4e2ac2044b0cfe3bd67eb4416b26fd18c9d3833770a526fd1ab66a83ed969af74238d6c900403fc498154ec74eaf420e7338675cad7f19332b4a56be4ff946b662a3c2d217efbe4dc646fb742b8c62bfe8e25fd5dc59e7540695fa8b9cd5bfd9f92dfad009d230203010001";
        passwordEdit.setPublicKey(PUBLICKEY);
        // //设置椭圆加密秘钥
        String ECCkey = "cbe6fbafb20fb69fa035fdeb43c6e11065e28edf9d9dc1b0c008571b3657f432|bf27b68d1c7b354e0abc391bdb96e5cb2ff860b97c200e6694f885f6f5bf8973";
        passwordEdit.setEccKey(ECCkey);
        // 设置输入密码的最大长度
        passwordEdit.setMaxLength(6);
        // 设置是否点击输入按钮
        passwordEdit.setButtonPress(false);
        //密码键盘支持倒序显示功能
        passwordEdit.setReorder(PassGuardEdit.b);
        //设置允许输入的字符
        passwordEdit.setInputRegex("[a-zA-Z0-9@_\\.]");
        passwordEdit.c();
    }

    /**
     * Returns true when the card field has text and the password is either empty (no PIN) or
     * exactly 6 characters. An empty card field shows "请先刷卡！"; any other password length shows
     * "密码不完整！". Example: card shown and password "123" gives false plus the incomplete message.
     * After a hand swipe the field holds the "卡号: " prefix, so it is not empty.
     */
    private boolean checkInput() {
        String cardNo = bankCardEdit.getText().toString();
        String password = passwordEdit.getText().toString();

        Logger.debug("PassWord -- Data: " + cardNo + "\n" + password.length());

        if (TextUtils.isEmpty(cardNo)) {
            DialogHelper.showMessageDialog(mContext, "请先刷卡！", null);
            return false;
        } else if (!TextUtils.isEmpty(cardNo)
                && (TextUtils.isEmpty(password)) ||
                (!TextUtils.isEmpty(password) && password.length() == 6)) {
        } else {
            if (password.length() != 6) {
                DialogHelper.showMessageDialog(mContext, "密码不完整！", null);
            }
            return false;
        }
        return true;
    }

    /**
     * Blocks only when the stored swipe_trade_type is RECEIVE_MONEY and TradeLimitChecker reports
     * CantReceiveMoney for this device address. It then shows a one-button dialog whose confirm
     * finishes the activity, and returns false so the caller skips device work. A null or any
     * other type passes.
     */
    private boolean checkCanReceive(String addr) {
        TradeType type = (TradeType) WalletApplication.getInstance()
                .getValue("swipe_trade_type");
        if (type != null && type == TradeType.RECEIVE_MONEY) {
            TradeLimitChecker.Result flag = TradeLimitChecker.getInstance().check(addr);
            if (flag == TradeLimitChecker.Result.CantReceiveMoney) {
                DialogHelper.showSingleButtonDialog(mContext,
                        ResourceUtil.getString(mContext, R.string.dialog_title_text),
                        ResourceUtil.getString(mContext, R.string.get_money_not),
                        ResourceUtil.getString(mContext, R.string.dialog_button_confirm),
                        true, true, new DialogHelper.SingleButtonCallback() {
                            @Override
                            public void onClick(ConfirmDialog2 dialog) {
                                finish();
                            }
                        });
                return false;
            }
        }
        return true;
    }

    // 点击监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                if (backEnabled) {
                    finish();
                }
                break;
            case R.id.btn_commission:
                if (commissionText.getVisibility() == View.VISIBLE){
                    commissionText.setVisibility(View.GONE);
                }else {
                    commissionText.setVisibility(View.GONE);
                }
                break;
            case R.id.pay_credit_btn:
                //手动刷卡按钮不能立即点击
                payButton.setEnabled(false);
                // With no selected device, only a log line is written and the button stays
                // disabled.
                if (posDevice != null) {
                    if (posDevice.isConnected()) {
                        tradeManager.startTransaction(posDevice);
                        progressDialog = showProgress(ResourceUtil.getString(mContext, R.string.doSwipeCard));
                    } else {
                        progressDialog = showProgress(ResourceUtil.getString(mContext, R.string.DeviceConnection));
                        tradeManager.connect(posDevice);
                    }
                    timeoutTimer.start();
                } else {
                    Log.e(TAG, "未选择蓝牙设备");
                }
                break;
            //点击密码框重新唤起键盘
            case R.id.it_pay_for_passguardedit:
                passwordEdit.a();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with stopWorkKey in onPause.
        tradeManager.startWorkKey();
        // For a connected device, the receive limit is checked first and then the swipe starts.
        // Otherwise the code connects and onWorkKeyDevice continues the chain. In both cases the
        // timeout starts.
        if (posDevice != null && waitingSwipe) {
            if (posDevice.isConnected()) {
                if (!checkCanReceive(posDevice.getAddress())) {
                    return;
                }
                tradeManager.startTransaction(posDevice);
                progressDialog = showProgress(ResourceUtil.getString(mContext, R.string.doSwipeCard));
            } else {
                progressDialog = showProgress(ResourceUtil.getString(mContext, R.string.DeviceConnection));
                tradeManager.connect(posDevice);
            }
            timeoutTimer.start();
        } else {
            Log.e(TAG, "未选择蓝牙设备");
        }
        Logger.debug("一分钱  " + authStatus.getIsSwingCard());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops presenter work and the timeout while another screen is on top. onResume starts
        // both again.
        tradeManager.stopWorkKey();
        timeoutTimer.cancel();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (backEnabled) {
            finish();
        } else {
            passwordEdit.f();
            // An empty callback replaces keyboardHideAction, so PIN handling does not run while
            // leaving. onWorkKeyDeviceEvent restores the real one on the next swipe.
            passwordEdit.setKeyBoardHideAction(new i() {
                @Override
                public void a() {
                }
            });
            passwordEdit.b();
        }
    }

    /**
     * Handles a TradeDataModel posted on the default EventBus, on the main thread. It may arrive
     * after onPause has called stopWorkKey, so startWorkKey runs again before calcMac. tradeData
     * is kept for onWorkKeyNotice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignatureEvent(TradeDataModel data) {
        tradeManager.startWorkKey();
        tradeData = data;
        Logger.debug("UUID:" + data.getSignatureUUID());
        progressDialog = showProgress(ResourceUtil.getString(mContext, R.string.calc_mac));
        tradeManager.calcMac(data);
    }

    /**
     * Receives every presenter result. Each step either starts the next presenter call or ends the
     * flow by cancelling the timer and closing or replacing the progress dialog.
     */
    WorkKeyPresenter.WorkKeyView deviceCallback = new WorkKeyPresenter.WorkKeyView() {
        @Override
        public void onWorkKeyDevice(PosDevice device) {
            // Stored for every later step. If the receive limit blocks, the chain stops here and
            // that dialog finishes the activity.
            connectedDevice = device;
            if (checkCanReceive(connectedDevice.getAddress())) {
                tradeManager.loadDeviceType(device.getAddress());
            }
        }

        @Override
        public void onWorkKeyDeviceChanged(PosDevice device) {
            // A connection change ends the attempt: the timer stops, the pay button is enabled
            // again, and the progress dialog gives way to the ConnectFail message.
            timeoutTimer.cancel();
            payButton.setEnabled(true);
            DialogHelper.dismissDialog(progressDialog);
            DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext,
                    R.string.ConnectFail), new DialogHelper.PositiveCallback() {
                @Override
                public void onClick(DialogInterface dialog) {
                    DialogHelper.dismissDialog(progressDialog);
                }
            });
        }

        @Override
        public void onDeviceType(ResponseModel.GetDeviceType deviceType) {
            // The profile is used only for device type "2", and there it must be present in the
            // store.
            accountProfile = (ResponseModel.AccountProfile) WalletApplication.getInstance().getValue("UPDATE_ACCOUNT_PROFILE");
            //设备类型为2且保证金状态为00或01时，限制38元以下的交易
            if ("2".equals(deviceType.getDeviceType())) {
                if ("00".equals(accountProfile.getDepositStatus()) ||
                        "01".equals(accountProfile.getDepositStatus())) {
                    // The ISBRUSH_TRADE preference is set to false for every type-2 device with
                    // deposit status 00 or 01, even when the amount passes.
                    PreferenceStore.putBoolean("ISBRUSH_TRADE", false);
                    // tradeAmount is stored as a string in cents. Example: "3500" / 100 = 35.0,
                    // which is below 38 and blocked. "3800" gives 38.0 and goes on.
                    Double aesKeyTradeAmount = Double.parseDouble((String) WalletApplication.getInstance().getValue("tradeAmount")) / 100;
                    if (aesKeyTradeAmount < 38) {
                        DialogHelper.dismissProgressDialog();
                        DialogHelper.showMessageDialog(mContext,
                                ResourceUtil.getString(mContext, R.string.auth_amount_min_tip),
                                new DialogHelper.PositiveCallback() {
                                    @Override
                                    public void onClick(DialogInterface dialog) {
                                        DialogHelper.dismissDialog(progressDialog);
                                    }
                                });
                        return;
                    }
                }
            }
            //批次号不是初始值时直接刷卡，否则先获取工作密钥
            if (!"000001".equals(PreferenceStore.getEncryptedStringOrDefault("batNo", "000001"))) {
                tradeManager.startTransaction(connectedDevice);
                progressDialog = showProgress(ResourceUtil.getString(mContext, R.string.doSwipeCard));
            } else {
                progressDialog = showProgress(ResourceUtil.getString(mContext, R.string.getWorkKey));
                tradeManager.requestWorkKey(connectedDevice.getAddress());
            }
        }

        @Override
        public void onWorkKeyFailure(String reason) {
            timeoutTimer.cancel();
            DialogHelper.dismissDialog(progressDialog);
            Logger.debug("onGetDeviceTypeFail" + reason);
        }

        @Override
        public void onWorkKeyReady(ResponseModel.WorkKey keys) {
            // showProgress reuses the single shared dialog and only changes its message.
            progressDialog = showProgress(ResourceUtil.getString(mContext, R.string.updateWorkKey));
            tradeManager.signIn(connectedDevice, keys);
        }

        @Override
        public void onWorkKeyWarning(String msg) {
            timeoutTimer.cancel();
            DialogHelper.dismissDialog(progressDialog);
            ToastUtil.show(mContext, msg, Toast.LENGTH_LONG);
        }

        @Override
        public void onWorkKeyStart() {
            // Records when the keys were last loaded, in epoch milliseconds, under
            // "UpdateWorkKey_Time".
            PreferenceStore.putLong("UpdateWorkKey_Time", System.currentTimeMillis());
            progressDialog = showProgress(ResourceUtil.getString(mContext, R.string.updateWorkKeySuccess));
            tradeManager.startTransaction(connectedDevice);
            progressDialog = showProgress(ResourceUtil.getString(mContext, R.string.doSwipeCard));
        }

        @Override
        public void onWorkKeyStop() {
            timeoutTimer.cancel();
            DialogHelper.dismissDialog(progressDialog);
            DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext,
                    R.string.updateWorkKeyFail), new DialogHelper.PositiveCallback() {
                @Override
                public void onClick(DialogInterface dialog) {
                    // If the key update fails, the confirm button returns the user to
                    // MainActivity.
                    ActivityStack.getInstance().start(MainActivity.class);
                }
            });
        }

        @Override
        public void onWorkKeyDeviceEvent(CardInfo deviceEvent, PosDevice device) {
            // Handles the swipe result. Setting waitingSwipe false stops onResume from starting
            // another transaction. Hand swipers show the formatted card number. In verification
            // mode the card must equal authStatus.getBankNum(), or the display is cleared and
            // confirm finishes the screen. A matching card, or normal mode, opens PIN entry and
            // locks back. Other channels skip PIN entry and open SignatureActivity directly.
            DialogHelper.dismissDialog(progressDialog);
            timeoutTimer.cancel();
            waitingSwipe = false;
            payButton.setEnabled(true);
            Logger.debug("刷卡完成！当前pos类型为==" + device.getChannel() + "  " + device.toString());
            Logger.debug("银行卡--刷卡验证： " + authSwipeCard + " 刷卡卡号： " + deviceEvent.getCardNo() +
                    " 实名认证卡号： " + authStatus.getBankNum());
            if (ConnectType.HandSwiper.equals(device.getChannel())) {
                if (deviceEvent != null) {
                    //刷卡后显示卡号
                    bankCardEdit.setText("卡号: " + ResourceUtil.formatCardNumber(deviceEvent.getCardNo()));
                    if (authSwipeCard) {
                        if (!authStatus.getBankNum().equals(deviceEvent.getCardNo())) { //卡号不相等
                            bankCardEdit.setText(""); //清空显示的卡号，弹出提示。
                            DialogHelper.showMessageDialog(mContext,
                                    ResourceUtil.getString(mContext, R.string.auth_card_check),
                                    new DialogHelper.PositiveCallback() {
                                        @Override
                                        public void onClick(DialogInterface dialog) {
                                            finish();
                                        }
                                    });
                        } else {
                            passwordEdit.setKeyBoardHideAction(keyboardHideAction);
                            passwordEdit.a(); //显示键盘
                            backEnabled = false;
                        }
                    } else {
                        passwordEdit.setKeyBoardHideAction(keyboardHideAction);
                        passwordEdit.a(); //显示键盘
                        backEnabled = false;
                    }
                }
            } else {
                if (authSwipeCard) {
                    if (!authStatus.getBankNum().equals(deviceEvent.getCardNo())) { //卡号不相等
                        bankCardEdit.setText(""); //清空显示的卡号，弹出提示。
                        DialogHelper.showMessageDialog(mContext,
                                ResourceUtil.getString(mContext, R.string.auth_card_check),
                                new DialogHelper.PositiveCallback() {
                                    @Override
                                    public void onClick(DialogInterface dialog) {
                                        finish();
                                    }
                                });
                        return;
                    }
                    Intent intent = new Intent(mContext, SignatureActivity.class);
                    mContext.startActivity(intent);
                } else {
                    //刷卡后显示卡号
                    bankCardEdit.setText("卡号: " + ResourceUtil.formatCardNumber(deviceEvent.getCardNo()));
                    Intent intent = new Intent(mContext, SignatureActivity.class);
                    mContext.startActivity(intent);
                }
            }
        }

        @Override
        public void onWorkKeyInfo(String info) {
            // cardResult was loaded in keyboardHideAction just before calcPinBlock, which leads to
            // this callback. It is stored again so SignatureActivity reads the updated card.
            cardResult.setPinBlock(info);
            WalletApplication.getInstance().setValue("CardResult", cardResult);
            Intent intent = new Intent(mContext, SignatureActivity.class);
            startActivity(intent);
        }

        @Override
        public void onWorkKeyNotice(String notice) {
            DialogHelper.dismissDialog(progressDialog);
            // The MAC is forwarded only after onSignatureEvent has stored tradeData. It is
            // attached to the card inside that model, and the whole model travels as the
            // "tradeData" extra.
            if (tradeData != null) {
                tradeData.getCardResult().setMac(notice);
                Intent intent = new Intent(mContext, SignatureConfirmActivity.class);
                intent.putExtra("tradeData", tradeData);
                startActivity(intent);
            }
        }

        @Override
        public void onWorkKeyReset() {
            DialogHelper.dismissDialog(progressDialog);
            ToastUtil.show(mContext, ResourceUtil.getString(mContext, R.string.pos_cala_mac_error),
                    Toast.LENGTH_SHORT);
        }

        @Override
        public void onWorkKeyDone() {
            timeoutTimer.cancel();
            // The pay button is enabled again so the user can retry after this error.
            payButton.setEnabled(true);
            ToastUtil.show(mContext, ResourceUtil.getString(mContext, R.string.pos_timeout_error),
                    Toast.LENGTH_SHORT);
            DialogHelper.dismissDialog(progressDialog);
        }

        @Override
        public void onWorkKeyCheck(String msg) {
            payButton.setEnabled(true);
            timeoutTimer.cancel();
            // Confirming the message closes the dialog and finishes the screen.
            DialogHelper.showMessageDialog(mContext, msg, new DialogHelper.PositiveCallback() {
                @Override
                public void onClick(DialogInterface dialog) {
                    dialog.dismiss();
                    finish();
                }
            });
            DialogHelper.dismissDialog(progressDialog);
        }
    };

    /**
     * Creates the shared dialog once. Later calls only swap its message and show it again if it is
     * hidden and the activity is not finishing. Callers assign the result to progressDialog, which
     * is the same object.
     */
    private ProgressDialog showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = DialogHelper.createProgressDialog(mContext, msg);
        } else {
            progressDialog.setMessage(msg);
            if (!isFinishing() && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        return progressDialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("调用时间：" + new Date().toString());
        // The dialog is dismissed so its window does not outlive the activity.
        DialogHelper.dismissDialog(progressDialog);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 交易超时计时器，结束时关闭进度框
     */
    class TradeCountdownTimer extends CountDownTimer {

        public TradeCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Only dismisses the progress dialog. The pay button and the presenter are left as they
         * are.
         */
        @Override
        public void onFinish() {
            if (progressDialog != null) {
                DialogHelper.dismissDialog(progressDialog);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down, so 59999 ms is logged as 59.
            Logger.debug("trade " + millisUntilFinished / 1000 + "秒)");
        }
    }

    public TradeActivity() {
        Logger.debug("TradeActivity new Instance");
    }
}
