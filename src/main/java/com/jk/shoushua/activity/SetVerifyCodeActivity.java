/*
 * Lets the user request an SMS code for the phone number passed in the launching intent, then
 * submit that code; once it is accepted, the user moves on to a password screen. initViews reads
 * the intent extras into fields, including the static actionType. getActionTypeCode turns
 * actionType into the code sent with both the request and the check. Results come back through
 * verifyCodeCallback. A Timer thread runs CountdownTask, which counts down the shared
 * countdownSeconds field, posts label changes to the UI thread and re-enables the send button when
 * the count reaches zero.
 */
package com.jk.shoushua.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.shoushua.R;
import com.jk.shoushua.contract.VerifyCodePresenter;
import com.jk.shoushua.presenter.VerifyCodePresenterImpl;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.NetworkUtil;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;

import java.util.Timer;
import java.util.TimerTask;

public class SetVerifyCodeActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "SetVerifyCodeActivity";
    public static final String DATA_KEY = "data_key";
    public static final String ACTION_TYPE = "action_type";
    /**
     * Values of the "action_type" extra. The literal 01 is octal, with value 1. initViews falls
     * back to ACTION_REGISTER when the extra is missing.
     */
    public static final int ACTION_REGISTER = 01;
    public static final int ACTION_FORGOT_PASSWORD = 2;
    public static final int ACTION_MODIFY_PASSWORD = 3;
    public static final int ACTION_MODIFY_PAY_PASSWORD = 4;
    /**
     * Static, so there is one value for every instance. The static getActionTypeCode reads it, and
     * it holds whatever the most recently initialised screen set.
     */
    public static int actionType;
    private ImageView backButton;
    private EditText codeInput;
    private Timer countdownTimer;
    /**
     * Written by the Timer thread in CountdownTask and read on the UI thread when the button label
     * is built. It goes back to 60 when it reaches zero, so each countdown starts from 60.
     */
    private int countdownSeconds = 60;
    private TextView titleText;
    private TextView phoneHintText;
    private Button codeGenButton;
    private Button actionButton;
    private String phoneNumber;
    /**
     * Overwritten in initViews with the "isBrushContent" extra, which is null when the launcher
     * did not set it. That value is passed on to SetPasswordActivity unchanged.
     */
    private String brushContent = "01";
    private boolean isCodeAvailable;
    private VerifyCodePresenter verifyCodeSender;
    private String verifyToken;
    VerifyCodePresenter.VerifyCodeView verifyCodeCallback = new VerifyCodePresenter.VerifyCodeView() {
        @Override
        public void onVerifyCodeSent(ResponseModel.SendVerifyCode model) {
            // A null model produces no toast; the countdown started on the tap keeps running
            // either way.
            if (null != model) {
                ToastUtil.show(mContext, "验证码已发送！", Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onVerifyCodeError(String errorHint) {
            ToastUtil.show(mContext, errorHint, Toast.LENGTH_SHORT);
        }

        // Called once the code is accepted. Types 1, 2 and 3 continue to SetPasswordActivity with
        // the request model and the brush flag, and type 4 to SetPayPasswordActivity. Any other
        // type stays on this screen.
        @Override
        public void onVerifyCodeRequest(RequestModel.VerifyCode model) {
            switch (actionType) {
            case ACTION_REGISTER:
            case ACTION_FORGOT_PASSWORD:
            case ACTION_MODIFY_PASSWORD:
                Intent intent = new Intent(SetVerifyCodeActivity.this, SetPasswordActivity.class);
                intent.putExtra(DATA_KEY, model);
                intent.putExtra("isBrushContent", brushContent);
                startActivity(intent);
                break;
            case ACTION_MODIFY_PAY_PASSWORD:
                startActivity(new Intent(SetVerifyCodeActivity.this, SetPayPasswordActivity.class));
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        // FLAG_SECURE makes the system block screenshots and screen capture of this window while
        // the code is on screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        return R.layout.activity_set_verify_code;
    }

    @Override
    protected void initData() {
        clearRequiresLogin();
        // Network state is sampled here and again on each tap of the send button; offline, the
        // button does nothing.
        isCodeAvailable = NetworkUtil.isNetworkAvailable(mContext);
        initViews();
        // The presenter reports every send, error and check result to verifyCodeCallback.
        verifyCodeSender = new VerifyCodePresenterImpl(this, verifyCodeCallback);
    }

    private void initViews() {
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        brushContent = getIntent().getStringExtra("isBrushContent");
        actionType = getIntent().getIntExtra(ACTION_TYPE, ACTION_REGISTER);
        backButton = (ImageView) findViewById(R.id.image_back);
        codeInput = (EditText) findViewById(R.id.verfy_code);
        titleText = (TextView) findViewById(R.id.text_title);
        titleText.setText(getResources().getString(R.string.title_phone_number));
        phoneHintText = (TextView) findViewById(R.id.phone_num_hint);
        // The number is masked by ResourceUtil before it appears in the hint.
        phoneHintText.setText("请输入" + ResourceUtil.maskPhoneNumber(phoneNumber) + "收到的验证码");
        codeGenButton = (Button) findViewById(R.id.code_gen_btn);
        actionButton = (Button) findViewById(R.id.btn_action);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        codeGenButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    /**
     * Maps actionType to the server's type code: 1 gives "01", 2 gives "02", 3 gives "08" and 4
     * gives "09". Any other value returns null.
     */
    public static String getActionTypeCode() {
        String actionTypeCode = null;
        switch (actionType) {
        case ACTION_REGISTER:
            actionTypeCode = "01";
            break;
        case ACTION_FORGOT_PASSWORD:
            actionTypeCode = "02";
            break;
        case ACTION_MODIFY_PASSWORD:
            actionTypeCode = "08";
            break;
        case ACTION_MODIFY_PAY_PASSWORD:
            actionTypeCode = "09";
        default:
            break;
        }
        return actionTypeCode;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.image_back:
            finish();
            break;
        case R.id.code_gen_btn:
            isCodeAvailable = NetworkUtil.isNetworkAvailable(mContext);
            if (isCodeAvailable) {
                // The third argument "01" is the same for the request here and for the check
                // below.
                verifyCodeSender.requestVerifyCode(phoneNumber, getActionTypeCode(), "01");
                // The button stays disabled until CountdownTask re-enables it. A new Timer is
                // built on each enabled tap, because a cancelled Timer cannot be scheduled again.
                codeGenButton.setEnabled(false);
                countdownTimer = new Timer();
                countdownTimer.schedule(new CountdownTask(), 0, 1000);
                codeGenButton.setText(countdownSeconds + "秒后重发");
            }
            break;
        case R.id.btn_action:
            // Surrounding spaces are trimmed. An empty code only opens a dialog, and no check
            // request is sent.
            String verifyCode = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(verifyCode)) {
                DialogHelper.showMessageDialog(mContext, "请输入验证码！", null);
                return;
            }
            verifyCodeSender.checkVerifyCode(phoneNumber, getActionTypeCode(), "01", verifyCode);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null if the send button was never tapped with a network. Cancelling it
        // stops label posts to a destroyed screen.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Runs on the Timer thread, first at once and then every 1000 ms. Trace: the first run turns
     * 60 into 59, and the 59th run, about 58 s after the tap, reaches 0. That run resets the count
     * to 60, re-enables the button and stops the timer.
     */
    private class CountdownTask extends TimerTask {
        @Override
        public void run() {
            countdownSeconds--;
            if (0 == countdownSeconds) {
                countdownSeconds = 60;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        codeGenButton.setEnabled(true);
                        codeGenButton.setText("重发验证码");
                    }
                });
                // Cancelling from inside the task lets the current run finish but prevents any
                // further runs.
                countdownTimer.cancel();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        codeGenButton.setText(countdownSeconds + "秒后重发");
                    }
                });
            }
        }
    }
}
