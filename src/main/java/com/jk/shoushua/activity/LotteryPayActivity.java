/*
 * Collects a six-digit payment password from the on-screen number keyboard, encrypts it with the
 * login name, and pays the order named in the starting Intent from the account balance. The screen
 * has four states: input, paying, success and failure. Each change of state is sent as a message
 * to PayHandler, which chooses which of the three layouts is visible. payListener receives the
 * server result, stores responseMsg and responseCode, and posts success or failure. After a
 * result, the commit button either returns to input when the code is "02" or closes the screen.
 * payStep decides whether back or close asks for confirmation.
 */
package com.jk.shoushua.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.BalancePayPresenter;
import com.jk.shoushua.presenter.BalancePayController;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.widget.JKNumberKeyBoard;
import com.jk.shoushua.widget.dialog.ConfirmDialog;
import com.jk.shoushua.widget.edittext.PasswordEditText;

import java.lang.ref.WeakReference;

/**
 * 彩票支付界面
 */
public class LotteryPayActivity extends BaseActivity implements JKNumberKeyBoard.KeyboardListener {

    /**
     * Set to this activity in initData and used as the Context for dialogs, intents and the
     * payment controller.
     */
    private Context context;

    /**
     * Read from the application store in initData, where it must be non-null because its phone
     * number is read at once.
     */
    private ResponseModel.AuthStatus authStatus;

    private RelativeLayout payLayout;      //输入支付密码布局
    private RelativeLayout payingLayout;   //正在支付布局
    private RelativeLayout payEndLayout;   //支付结束布局

    private TextView protocolText;         //彩票支付协议
    private TextView orderCountText;       //订单金额
    private TextView payingText;           //正在支付
    private TextView forgetPasswordText;   //忘记密码
    private TextView resultText;           //支付结果文字

    private ImageView resultImage;         //支付结果图片
    private ImageView closeImage;          //输入支付密码界面关闭按钮

    private Button commitButton;         //输入支付密码布局按钮

    private PasswordEditText passwordEdit;

    private JKNumberKeyBoard keyboard;

    private BalancePayPresenter payService;

    /**
     * Both are set by payListener from whichever callback fires. responseMsg is shown on the
     * result layout, and responseCode decides what the commit button does.
     */
    private String responseMsg = null;      //返回提示信息
    private String responseCode = null;     //返回码

    /**
     * Result of ResourceUtil.encryptPassword on the six entered digits and loginName, passed as
     * the password argument of payByBalance.
     */
    private String encryptedPassword = null;    //加密密码
    private String orderId = null;              //订单编号
    private String orderMoney = null;           //订单金额
    private String tokenId = null;              //令牌
    private String mercId = null;               //商户编号
    private String phoneNumber = null;          //手机号码
    private String payType = null;              //支付类型
    private String amountText = null;           //订单金额
    private String loginName = null;            //登录手机号

    /**
     * These four values serve both as PayHandler message codes and as payStep values; confirmExit
     * compares payStep with 0, which is STATE_INPUT.
     */
    public static final int STATE_INPUT = 0;
    public static final int STATE_PAYING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILURE = 3;

    /**
     * Set to STATE_INPUT at start and to STATE_PAYING once six digits are entered; confirmExit
     * reads it to decide whether leaving needs confirmation.
     */
    private int payStep = STATE_INPUT;

    /**
     * Created with the activity on the main thread, so its messages are handled there and may
     * change views even when they are sent from a worker thread.
     */
    private PayHandler handler = new PayHandler(this);

    /**
     * Maps each state code to which of the three layouts is visible. The two end states also set
     * the result icon and show responseMsg, so responseMsg must be stored before the message is
     * sent.
     */
    public static class PayHandler extends Handler {
        /**
         * Holds the activity weakly so that a queued message does not keep a finished activity in
         * memory.
         */
        private WeakReference<LotteryPayActivity> activityRef;

        public PayHandler(LotteryPayActivity activity) {
            this.activityRef = new WeakReference<LotteryPayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LotteryPayActivity activity = activityRef.get();
            switch (msg.what) {
                case STATE_INPUT:
                    activity.payLayout.setVisibility(View.VISIBLE);
                    activity.payingLayout.setVisibility(View.GONE);
                    activity.payEndLayout.setVisibility(View.GONE);
                    break;
                case STATE_PAYING:
                    activity.payLayout.setVisibility(View.GONE);
                    activity.payingLayout.setVisibility(View.VISIBLE);
                    activity.payEndLayout.setVisibility(View.GONE);
                    break;
                case STATE_SUCCESS:
                    activity.payLayout.setVisibility(View.GONE);
                    activity.payingLayout.setVisibility(View.GONE);
                    activity.payEndLayout.setVisibility(View.VISIBLE);
                    activity.resultImage.setImageResource(R.drawable.icon_success);
                    activity.resultText.setText(activity.responseMsg);
                    break;
                case STATE_FAILURE:
                    activity.payLayout.setVisibility(View.GONE);
                    activity.payingLayout.setVisibility(View.GONE);
                    activity.payEndLayout.setVisibility(View.VISIBLE);
                    activity.resultImage.setImageResource(R.drawable.icon_pay_fail);
                    activity.resultText.setText(activity.responseMsg);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lottery_pay;
    }

    /**
     * Left empty because every listener is attached in initViews, which initData calls last.
     */
    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

        context = this;

        authStatus = (ResponseModel.AuthStatus) WalletApplication.getInstance()
                .getValue("UPDATE_AUTH_STATUS");

        tokenId = (String) WalletApplication.getInstance().getValue("TOKEN_ID");
        mercId = (String) WalletApplication.getInstance().getValue("MERC_ID");

        loginName = (String) WalletApplication.getInstance().getValue("LOGIN_NAME".replaceAll
                ("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));

        // Used only in a debug log below.
        phoneNumber = authStatus.getPhoneNum();

        // The order fields come from the starting Intent; a missing extra leaves its field null.
        Intent orderIntent = getIntent();
        orderId = orderIntent.getStringExtra("OrderID");
        orderMoney = orderIntent.getStringExtra("OrderMoney");
        payType = orderIntent.getStringExtra("PayType");

        // OrderMoney is in fen, e.g. "1250" is shown as 12.50.
        amountText = ResourceUtil.toShowAmount(orderMoney);

        Logger.debug("订单编号： " + orderId + "  订单金额： " + amountText + "   支付类型： " + payType);

        payStep = STATE_INPUT;

        // Called last so that amountText is ready when the amount label is filled in.
        initViews();

    }

    public void initViews() {
        payLayout = (RelativeLayout) findViewById(R.id.layout_pay);
        payingLayout = (RelativeLayout) findViewById(R.id.layout_paying);
        payEndLayout = (RelativeLayout) findViewById(R.id.layout_pay_end);

        forgetPasswordText = (TextView) findViewById(R.id.text_forget_pay_pass);
        protocolText = (TextView) findViewById(R.id.text_pay_protocol);
        orderCountText = (TextView) findViewById(R.id.order_count);
        payingText = (TextView) findViewById(R.id.text_paying);
        resultText = (TextView) findViewById(R.id.text_result);

        resultImage = (ImageView) findViewById(R.id.image_result);
        closeImage = (ImageView) findViewById(R.id.pay_password_close);

        commitButton = (Button) findViewById(R.id.button_commit_pay);
        passwordEdit = (PasswordEditText) findViewById(R.id.password_edit_text);
        keyboard = (JKNumberKeyBoard) findViewById(R.id.pay_keyboard);

        commitButton = (Button) findViewById(R.id.button_commit_pay);

        orderCountText.setText(amountText + " 元");

        // Digits from the custom keyboard are appended to passwordEdit. A delete on an empty field
        // computes start as -1 and does nothing.
        keyboard.setPreviewEnabled(false);
        keyboard.setIOnKeyboardListener(new JKNumberKeyBoard.KeyboardListener() {

            @Override
            public void onKeyInput(String text) {

                passwordEdit.append(text);

            }

            @Override
            public void onKeyDelete() {

                int length = passwordEdit.length();
                int start = length - 1;
                if (start >= 0) {
                    passwordEdit.getText().delete(start, start + 1);
                }
            }

        });

        // TYPE_NULL keeps the system soft keyboard from opening, so digits arrive only through the
        // custom keyboard.
        passwordEdit.setInputType(InputType.TYPE_NULL);

        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every change, but payment starts only when a digit brings the length to
            // exactly 6.
            @Override
            public void afterTextChanged(Editable s) {

                Logger.debug("LotteryPayActivity [Editable]: " + s.length());
                final Editable payPassword = s;

                if (payPassword.length() == 6) {
                    Logger.debug("LotteryPayActivity [Editable]:密码输入完毕！\n");
                    Logger.debug("LotteryPayActivity [PhoneNumber]:" + phoneNumber + "\n");


                    // The entered digits are encrypted with loginName before anything is sent.
                    encryptedPassword = ResourceUtil.encryptPassword(payPassword.toString(), loginName);

                    payStep = STATE_PAYING;
                    Logger.debug("LotteryPayActivity [Editable]:开始支付~~\n");

                    // Posts STATE_PAYING to show the paying layout; the handler delivers it on the
                    // main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = STATE_PAYING;
                            handler.sendMessage(msg);
                        }
                    }).start();

                    // A new controller is created for each attempt, and it reports back through
                    // payListener.
                    payService = new BalancePayController(context, payListener);
                    payService.payByBalance(orderId, encryptedPassword, payType, mercId, tokenId);
                    Logger.debug("LotteryPayActivity [Editable]:支付完毕~~~\n");
                    // Clearing runs afterTextChanged again with length 0, which does nothing, and
                    // leaves the field empty for a retry after code "02".
                    payPassword.clear();

                }
            }
        });

        // Code "02" sends the screen back to the password layout for another try. Any other code,
        // including null, closes the screen.
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Logger.debug("服务器返回支付结果代码：" + responseCode);

                if (("02").equals(responseCode)) {
                    Logger.debug("LotteryPayActivity [Editable]:重新支付~~\n");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = STATE_INPUT;
                            handler.sendMessage(msg);
                        }
                    }).start();

                } else {
                    finish();
                }
            }
        });

        // Opens SetPayPasswordActivity with goSetPay set to 1 and keeps this screen on the stack
        // beneath it.
        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent forgetPayPass = new Intent(context, SetPayPasswordActivity.class);
                forgetPayPass.putExtra("goSetPay", 1);
                startActivity(forgetPayPass);

            }
        });

        /**
         * 关闭输入密码界面按钮
         */
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit(payStep);

            }
        });

        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent protocolIntent = new Intent(context, LotteryProtocolActivity.class);
                startActivity(protocolIntent);
            }
        });
    }

    /**
     * 处理余额支付接口的响应
     */
    final BalancePayPresenter.BalancePayView payListener = new BalancePayPresenter.BalancePayView() {

        // Stores the message and code, then posts STATE_FAILURE. If either value is null, nothing
        // is stored or posted and the paying layout stays visible.
        @Override
        public void onBalancePayError(String error, String responseCode) {
            if (responseCode != null && error != null) {
                responseMsg = error;
                LotteryPayActivity.this.responseCode = responseCode;

                Logger.debug("彩票支付（错误）: " + responseMsg + "  " + responseCode);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = STATE_FAILURE;
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        }

        // Stores the server's message and code, then posts STATE_SUCCESS; a null result is
        // ignored.
        @Override
        public void onBalancePay(ResponseModel.BalancePay balancePay) {
            if (balancePay != null) {
                // Only a paid order tells the caller RESULT_OK.
                setResult(RESULT_OK);
                responseMsg = balancePay.getRespMsg();
                responseCode = balancePay.getRespCode();

                Logger.debug("彩票支付（成功）: " + responseMsg + "  " + responseCode);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = STATE_SUCCESS;
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        }
    };

    /**
     * Same digit handling as the listener given to the keyboard in initViews; these methods
     * satisfy the KeyboardListener interface that this class implements.
     */
    @Override
    public void onKeyInput(String text) {
        passwordEdit.append(text);
    }

    @Override
    public void onKeyDelete() {
        int length = passwordEdit.length();
        int start = length - 1;
        if (start >= 0) {
            passwordEdit.getText().delete(start, start + 1);
        }
    }

    /**
     * Back goes through the same check as the close icon.
     */
    @Override
    public void onBackPressed() {
        confirmExit(payStep);
    }

    /**
     * While payStep is 0 (STATE_INPUT), a dialog asks first: its cancel callback dismisses the
     * dialog and finishes, while its confirm callback only dismisses it. In any other step, such
     * as paying, the screen finishes at once.
     */
    public void confirmExit(int payStep) {
        if (payStep == 0) {

            DialogHelper.showCustomDialog(context,
                    ResourceUtil.getString(context, R.string.dialog_title_text),
                    ResourceUtil.getString(context, R.string.lottery_warn_lottery_pay),
                    ResourceUtil.getString(context, R.string.dialog_button_confirm),
                    ResourceUtil.getString(context, R.string.dialog_button_cancle), true, true,
                    new DialogHelper.CancelCallback() {
                        @Override
                        public void onClick(ConfirmDialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    }, new DialogHelper.ConfirmCallback() {


                        @Override
                        public void onClick(ConfirmDialog dialog) {
                            dialog.dismiss();
                        }
                    });

        } else {
            finish();
        }
    }

}
