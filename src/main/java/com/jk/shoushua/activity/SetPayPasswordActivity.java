/*
 * Screen for setting a six-character payment password, with a phone verification-code step first
 * when mode is 1 (forgot password). In mode 1 the user sends and checks a code through
 * verifyCodePresenter, and on success verifyCodeCallback swaps the phone layout for the password
 * layout. Keys from JKNumberKeyBoard go into passwordEditText, whose TextWatcher drives
 * handlePasswordInput. That method is a two-stage state machine held in inputStage, firstPassword
 * and secondPassword. When both encrypted entries match, commit submits them through
 * PayPasswordAddPresenter with the cached token and merchant ids, and payPasswordCallback shows
 * the reply and closes the screen.
 */
package com.jk.shoushua.activity;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.AddPayPasswordPresenter;
import com.jk.shoushua.contract.VerifyCodePresenter;
import com.jk.shoushua.presenter.PayPasswordAddPresenter;
import com.jk.shoushua.presenter.VerifyCodePresenterImpl;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;
import com.jk.shoushua.widget.JKNumberKeyBoard;
import com.jk.shoushua.widget.dialog.ConfirmDialog;
import com.jk.shoushua.widget.dialog.ConfirmDialog2;
import com.jk.shoushua.widget.edittext.PasswordEditText;

import java.util.Objects;

public class SetPayPasswordActivity extends BaseActivity implements JKNumberKeyBoard.KeyboardListener  {

    private Context context;

    //页面类型 (0-设置支付密码  1-忘记支付密码)
    private int mode = 0;
    //页面内输入阶段(0-第一次输入密码  1-第二次输入密码  提交密码前校验)

    private int inputStage = 0;
    //第一次输入的密码
    private String firstPassword = null;
    //第二次输入的密码
    private String secondPassword = null;
    //商户MERC_ID
    private String mercId = null;
    //商户授权码TOKEN_ID
    private String tokenId = null;
    //商户手机号
    private String phoneNum = null;
    //支付密码提交返回信息
    private String respMsg = null;
    /**
     * Filled together with respMsg from a successful response; it is only logged.
     */
    private String respCode = null;
    //手机登录号
    private String loginPhone = null;
    //登录验证码输入
    private String verifyCodeInput = null;

    //提交支付密码Presenter
    private AddPayPasswordPresenter payPasswordPresenter;
    //手机验证码Presenter
    private VerifyCodePresenter verifyCodePresenter;
    /**
     * Read from the application cache in initData; its phone number fills phoneNum.
     */
    private ResponseModel.AuthStatus authStatus;//获取商户认证信息

    private ImageView backButton;
    private TextView titleView;
    private TextView passwordStatusView;
    private Button commitButton;
    private JKNumberKeyBoard keyBoard;
    private PasswordEditText passwordEditText;
    //手机验证码节点
    private Button sendCodeButton;//发送验证码
    private Button commitCodeButton;//提交验证码
    private EditText phoneEdit;
    private EditText codeEdit;
    private RelativeLayout setPassLayout;
    private RelativeLayout phoneCodeLayout;

    /**
     * Both outcomes end in a single-button dialog whose button closes the activity. A null success
     * payload, or an error with a null message or code, shows nothing and leaves the screen open.
     */
    AddPayPasswordPresenter.AddPayPasswordView payPasswordCallback = new AddPayPasswordPresenter.AddPayPasswordView() {


        @Override
        public void onPayPasswordAdded(ResponseModel.AddPayPassword data) {
            if (data != null) {
                respMsg = data.getRespMsg();
                respCode = data.getRespCode();
                Logger.debug("PayPassword Result: "+respMsg + "  "+ respCode);
                DialogHelper.showSingleButtonDialog(context, "提示", respMsg, "确定", true, true, new DialogHelper.SingleButtonCallback() {
                    @Override
                    public void onClick(ConfirmDialog2 dialog) {
                        finish();
                    }
                });
            }
        }

        @Override
        public void onAddPayPasswordError(String errorMessage, String errorCode) {
            if (errorCode != null && errorMessage != null){
                Logger.debug("PayPassword Result: "+errorMessage + "  "+ errorCode);
                DialogHelper.showSingleButtonDialog(context, "提示", errorMessage, "确定", true, true, new DialogHelper.SingleButtonCallback() {
                    @Override
                    public void onClick(ConfirmDialog2 dialog) {
                        finish();
                    }
                });
            }
        }
    };

    //获取手机验证码Presenter回调
    VerifyCodePresenter.VerifyCodeView verifyCodeCallback = new VerifyCodePresenter.VerifyCodeView() {

        @Override
        public void onVerifyCodeSent(ResponseModel.SendVerifyCode data) {
            ToastUtil.show(context,"验证码已发送");
        }

        // Runs when the code is accepted: it shows the password layout, hides the phone layout,
        // sets input type 0 on all three fields and hides the soft keyboard, so only the in-page
        // number keyboard enters digits.
        @Override
        public void onVerifyCodeRequest(RequestModel.VerifyCode data) {

            Logger.debug("VerifyCode: 验证成功");

            codeEdit.setInputType(0);
            phoneEdit.setInputType(0);

            phoneCodeLayout.setVisibility(View.GONE);
            setPassLayout.setVisibility(View.VISIBLE);

            passwordEditText.setInputType(0);

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(codeEdit.getWindowToken(),0);
            imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(),0);
            imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(),0);
        }

        @Override
        public void onVerifyCodeError(String errorMessage) {

            Logger.debug("VerifyCode:[Error] "+errorMessage);
            ToastUtil.show(context,errorMessage,Toast.LENGTH_SHORT);
        }
    };



    @Override
    protected int getLayoutId() {
        //禁止截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        return R.layout.activty_set_pay_password;
    }

    @Override
    protected void initData() {
        // Kept so the inner callbacks and dialogs can use the activity as their context.
        context = this;

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //获取本地缓存的商户认证信息
        authStatus = (ResponseModel.AuthStatus) WalletApplication.getInstance().getValue("UPDATE_AUTH_STATUS");
        mercId = (String) WalletApplication.getInstance().getValue("MERC_ID");
        tokenId = (String) WalletApplication.getInstance().getValue("TOKEN_ID");
        // The regex finds no digits in the literal key, so the lookup uses "LOGIN_NAME" unchanged.
        // loginPhone is later passed to ResourceUtil.encryptPassword, and in mode 1 the send-code
        // tap overwrites it.
        loginPhone = (String) WalletApplication.getInstance().getValue("LOGIN_NAME".replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2"));
        phoneNum = authStatus.getPhoneNum();


        //获取页面设置type
        mode = getIntent().getIntExtra("goSetPay",0);
        Logger.debug("该页面类型(0：设置支付密码  1：忘记支付密码): "+mode);


        //返回RESULT_OK给上一个Activity
        setResult(RESULT_OK);

        // Only the code presenter is built here; the pay-password presenter is created at commit
        // time.
        verifyCodePresenter = new VerifyCodePresenterImpl(context,verifyCodeCallback);

        // initViews reads mode to choose the title and layout, so it must come after the intent
        // read above.
        initViews();
    }


    @Override
    protected void initListeners() {
        // Needs passwordEditText, which initViews assigns, so it depends on initData having run
        // first.
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every text change comes back through here, including the clears made inside
                // handlePasswordInput. Modes 0 and 1 run the same handler, and any other mode
                // value ignores input.
                Logger.debug("SetPayPassword [Editable] : "+s.length()+"\n");

                //支付密码设置模式下，输入完毕执行
                if (mode == 0) {
                    handlePasswordInput(s);
                }else if (1 == mode){
                    handlePasswordInput(s);
                }
            }
        });
    }


    public void initViews(){
        setPassLayout = (RelativeLayout) findViewById(R.id.layout_set_pass);

        phoneCodeLayout = (RelativeLayout) findViewById(R.id.layout_phone_code);

        backButton = (ImageView) findViewById(R.id.image_back);
        titleView  = (TextView) findViewById(R.id.text_title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog(mode);
            }
        });

        // Mode 0 opens directly on the password layout, and mode 1 first shows the phone-code
        // layout, which verifyCodeCallback later swaps. Other mode values leave both layouts as
        // inflated.
        if (mode == 0){

            titleView.setText(R.string.set_pay_password_title);

            phoneCodeLayout.setVisibility(View.GONE);
            setPassLayout.setVisibility(View.VISIBLE);

        }else if (mode == 1) {

            titleView.setText(R.string.set_pay_password_title_forget);

            phoneCodeLayout.setVisibility(View.VISIBLE);
            setPassLayout.setVisibility(View.GONE);
        }
        keyBoard = (JKNumberKeyBoard)findViewById(R.id.pay_keyboard);
        keyBoard.setIOnKeyboardListener(this);
        keyBoard.setPreviewEnabled(false);

        passwordEditText = (PasswordEditText)findViewById(R.id.password_edit_text);
        // Input type 0 keeps the system keyboard closed, so digits arrive only through onKeyInput.
        passwordEditText.setInputType(0);
        passwordStatusView = (TextView) findViewById(R.id.text_password_status);
        commitButton = (Button) findViewById(R.id.button_commit_new_password);

        //获取手机验证码节点
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        codeEdit = (EditText) findViewById(R.id.edit_code);
        sendCodeButton = (Button) findViewById(R.id.button_code);
        commitCodeButton = (Button) findViewById(R.id.button_commit_code);

        //发送验证码节点
        sendCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // loginPhone is replaced before any check, so even a rejected tap changes the
                // value later used for encryption and code submission.
                loginPhone = phoneEdit.getText().toString();
                if (loginPhone == null){
                    ToastUtil.show(context,"手机号不能为空",Toast.LENGTH_SHORT);
                }else if (loginPhone.length() != 11){
                    ToastUtil.show(context,"请输入正确的手机号",Toast.LENGTH_SHORT);
                }else if (!WalletApplication.getInstance().getValue("LOGIN_NAME".replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2")).equals(loginPhone)){
                    ToastUtil.show(context,"手机号与注册手机号不一致",Toast.LENGTH_SHORT);
                } else {
                    sendVerifyCode(loginPhone, "07", "01");
                }


            }
        });

        //验证验证码节点
        commitCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                verifyCodeInput = codeEdit.getText().toString();
                if (verifyCodeInput != null){
                    // Uses the loginPhone from the last send tap, or the cached value if send was
                    // never tapped.
                    submitVerifyCode(loginPhone, "07", "01", verifyCodeInput);
                }

            }
        });

        // Prefills the phone from the cache and removes focus, so the user cannot type a different
        // number into the field.
        phoneEdit.setText((CharSequence) WalletApplication.getInstance().getValue("LOGIN_NAME".replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2")));
        phoneEdit.setFocusable(false);
        phoneEdit.setFocusableInTouchMode(false);
    }


    @Override
    public void onKeyInput(String text) {
        // Each key press appends to the field, which fires the TextWatcher and advances
        // handlePasswordInput.
        passwordEditText.append(text);

    }

    @Override
    public void onKeyDelete() {
        // Removes the last character; on an empty field startPosition is -1 and nothing happens.
        int startPosition = passwordEditText.length() - 1;
        if (startPosition >= 0) {
            passwordEditText.getText().delete(startPosition, startPosition + 1);
        }
    }

    @Override
    public void onBackPressed() {
        // Back shows the same confirmation as the back arrow instead of closing at once.
        showExitDialog(mode);
    }


    public void sendVerifyCode(String phoneNum,String busienType,String sendType){
        verifyCodePresenter.requestVerifyCode(phoneNum,busienType,sendType);
    }

    public void submitVerifyCode(String phoneNum,String busienType,String sendType,String verifyCode){
        verifyCodePresenter.checkVerifyCode(phoneNum,busienType,sendType,verifyCode);
    }

    //页面切换时弹出提示对话框
    public void showExitDialog(int m) {
        // The cancel callback finishes the activity and the confirm callback is empty, so confirm
        // keeps the user on this page. Modes 0 and 1 differ only in message text, and other values
        // show no dialog.
        if (m == 0) {
            DialogHelper.showCustomDialog(context, ResourceUtil.getString(context, R.string.set_pay_password_dialog_title), ResourceUtil.getString(context, R.string.set_pay_password_dialog_content_set), ResourceUtil.getString(context, R.string.dialog_button_confirm), ResourceUtil.getString(context, R.string.dialog_button_cancle), true, true, new DialogHelper.CancelCallback() {
                @Override
                public void onClick(ConfirmDialog dialog) {
                    finish();
                }
            }, new DialogHelper.ConfirmCallback() {
                @Override
                public void onClick(ConfirmDialog dialog) {

                }
            }
            );

        }else if (m == 1) {
            DialogHelper.showCustomDialog(context,ResourceUtil.getString(context,R.string.set_pay_password_dialog_title),ResourceUtil.getString(context,R.string.set_pay_password_dialog_content_forget),ResourceUtil.getString(context,R.string.dialog_button_confirm),ResourceUtil.getString(context,R.string.dialog_button_cancle),true,true,
                    new DialogHelper.CancelCallback() {
                        @Override
                        public void onClick(ConfirmDialog dialog) {
                            finish();
                        }
                    }
                    ,new DialogHelper.ConfirmCallback() {
                        @Override
                        public void onClick(ConfirmDialog dialog) {

                        }
                    }
            );
        }
    }

    //处理各阶段密码状况
    public void handlePasswordInput(Editable editable){

        //敏感代码 注意阶段变化
        if (inputStage == 0){
            // Stage 0 shows the first prompt and hides commit. When the sixth character arrives,
            // the text is encrypted into firstPassword, the stage moves to 1 and the field is
            // cleared. That clear re-enters this method at stage 1 with length 0, which switches
            // the prompt, shows commit and leaves it unclickable.
            passwordStatusView.setText(ResourceUtil.getString(context, R.string.set_pay_password_new_text));
            commitButton.setVisibility(View.GONE);

            if (editable.length() == 6){

                Logger.debug("SetPayPassword (Editable): 第一次输入密码完毕！\n");
                //在这里加密输入密码
                firstPassword = ResourceUtil.encryptPassword(editable.toString(),loginPhone);
                Logger.debug("SetPayPassword (旧密码): ***\n");
                // Set before the clear, so the re-entry that the clear triggers runs the stage-1
                // branch.
                inputStage = 1;
                //密码输入完毕后，清空输入缓存
                editable.clear();
            }
        }else if (1 == inputStage){
            passwordStatusView.setText(ResourceUtil.getString(context, R.string.set_pay_password_new_again_text));
            commitButton.setVisibility(View.VISIBLE);
            // At six characters, stage 1 encrypts secondPassword and arms commit.
            if (editable.length() == 6){

                Logger.debug("SetPayPassword (Editable): 第二次输入密码完毕！\n");
                //在这里加密输入密码
                secondPassword = ResourceUtil.encryptPassword(editable.toString(),loginPhone);
                Logger.debug("SetPayPassword (新密码): ***\n");
                commitButton.setClickable(true);
                // Each time a sixth character arrives, a new listener replaces the earlier one; it
                // reads the password fields when tapped, not when installed.
                commitButton.setOnClickListener(new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onClick(View v) {
                        Logger.debug("两次密码： 第一次输入--> ***" + "第二次输入--> ***");
                        // Compares the encrypted forms, not the typed digits. On a mismatch
                        // inputStage goes back to 0, and clearing the field re-enters stage 0,
                        // which restores the first prompt and hides commit.
                        if (!Objects.equals(secondPassword, firstPassword)) {
                            ToastUtil.show(context,"两次密码输入不一致",Toast.LENGTH_SHORT);
                            inputStage = 0;

                            editable.clear();
                        } else {
                            //提交密码
                            payPasswordPresenter = new PayPasswordAddPresenter(context,payPasswordCallback);
                            // The presenter is rebuilt on each matching commit and sends tokenId,
                            // mercId and both encrypted values.
                            payPasswordPresenter.addPayPassword(tokenId,mercId,firstPassword,secondPassword);
                        }

                    }
                });
            }else {
                // At any length other than six, commit stays visible but does not respond to taps.
                commitButton.setClickable(false);
            }
        }
    }
}
