/*
 * Screen where the user enters a login password, either the first one or a replacement, depending
 * on the busineType of the VerifyCode passed in the intent. initData reads the intent extras,
 * binds the views, configures the PassGuardEdit input and builds the presenter. A tap on next is
 * throttled and checked for strength and length. The AES ciphertext is then sent through either
 * registerAccount or updatePassword. The presenter answers through registerCallback, which opens
 * RegisterResultActivity or shows a toast.
 */
package com.jk.shoushua.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.passguard.PassGuardEdit;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.PasswordPresenter;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.NetworkUtil;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;

import java.util.Calendar;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "SetPasswordActivity";
    private ImageView backButton;
    private TextView titleView;
    private Button nextButton;
    private PassGuardEdit passwordEdit;
    /**
     * Starts at zero, so the first tap always passes the one-second throttle in onClick.
     */
    private long lastClickTime = 0;

    private PasswordPresenter registerPresenter;
    /**
     * Built only on the initial-password path and handed to RegisterResultActivity in
     * onPasswordDone; on the update path it stays null.
     */
    private RequestModel.Register register;
    private boolean networkAvailable;
    private RequestModel.VerifyCode verifyCode;
    /**
     * initData overwrites this default with the isBrushContent extra, which is null when that
     * extra is absent; the result is sent as isBrush on registration.
     */
    private String brushContent = "01";
    public static final int REQUEST_CODE = 1000;

    /**
     * Both success callbacks start RegisterResultActivity and finish this activity, so Back does
     * not return to the password form; errors only show a toast and leave the form open.
     */
    PasswordPresenter.PasswordView registerCallback = new PasswordPresenter.PasswordView() {

        @Override
        public void onPasswordDone() {
            Intent intent = new Intent(SetPasswordActivity.this, RegisterResultActivity.class);
            // Passes the Register built in onClick, so a useful value here depends on the register
            // branch having run.
            intent.putExtra("data", register);
            startActivity(intent);
            finish();
        }

        @Override
        public void onPasswordStart() {
            Intent intent = new Intent(SetPasswordActivity.this, RegisterResultActivity.class);
            intent.putExtra("action_type", verifyCode.getBusineType());
            startActivity(intent);
            finish();
        }

        @Override
        public void onPasswordError(String errorMsg) {
            ToastUtil.show(mContext, errorMsg, Toast.LENGTH_SHORT);
        }
    };

    @Override
    protected int getLayoutId() {
        //禁止截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        return R.layout.activity_set_password;

    }

    @Override
    protected void initData() {

        WalletApplication.launchCount = 1;

        clearRequiresLogin();

        networkAvailable = NetworkUtil.isNetworkAvailable(mContext);

        brushContent = getIntent().getStringExtra("isBrushContent");

        // initViews must run before setupPasswordGuard, because it assigns the passwordEdit that
        // the guard setup configures.
        initViews();
        setupPasswordGuard();

        //初始化注册的Presenter
        registerPresenter = new com.jk.shoushua.presenter.PasswordPresenter(SetPasswordActivity.this, registerCallback);
    }

    private void setupPasswordGuard() {
        //设置软键盘的授权信息
        PassGuardEdit.setLicense("YOUR_PASSGUARD_LICENSE");
        //设置键盘秘钥
        passwordEdit.setCipherKey("YOUR_PASSGUARD_CIPHER_KEY");
        //设置RSA公钥
        passwordEdit.setPublicKey("30818902818100d956809023b20ddea52ce22834f019694cfcea0f1833fdced54ae837232574b4ddc0208842b8f72ab053d97a827dd181b1848cc857a2a315f39d4d2bde20445ed91c68256d542bc8d5d10a5716b7f53c40d5291a627d006edb6d9abe6cec4c00698e4765c951534f4aedec61e77df29c9ab3052ae6c9b5dbc71aa72e1b78288a2e0fdb4384");
        //设置ECC公钥
        passwordEdit.setEccKey("cbe6fbafb20fb69fa035fdeb43c6e11065e28edf9d9dc1b0c008571b3657f432|bf27b68d1c7b354e0abc391bdb96e5cb2ff860b97c200e6694f885f6f5bf8973");
        // Caps input at 16 characters, matching the upper bound that checkPasswordValid enforces
        // again.
        passwordEdit.setMaxLength(16);
        passwordEdit.setButtonPress(false);
        passwordEdit.setReorder(PassGuardEdit.b);
        // Limits accepted characters to letters, digits, @, underscore and dot; a space is outside
        // this set.
        passwordEdit.setInputRegex("[a-zA-Z0-9@_\\.]");
        //创建键盘
        passwordEdit.c();
    }

    private void initViews() {
        verifyCode = (RequestModel.VerifyCode) getIntent().getSerializableExtra("data_key");

        backButton = (ImageView) findViewById(R.id.image_back);

        titleView = (TextView) findViewById(R.id.text_title);

        nextButton = (Button) findViewById(R.id.button_next);

        //获取验证码类型 判断是设置初始密码还是修改密码
        if ("01".equals(verifyCode.getBusineType())) {
            titleView.setText(getResources().getString(R.string.init_password));
        } else {
            titleView.setText(getResources().getString(R.string.set_new_password));
        }
        passwordEdit = (PassGuardEdit) findViewById(R.id.password);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.button_next:

                long currentTime=Calendar.getInstance().getTimeInMillis();
                long timeName = currentTime - lastClickTime;
                Logger.infoWithTag(getClass().getSimpleName(),"最后一次的点击时间:"+ timeName +"\n");
                // Throttle example: with a tap accepted at t=5000 ms, a tap at 5600 gives 600 and
                // is ignored, and one at 6100 gives 1100 and passes. lastClickTime moves even when
                // a later check rejects the tap.
                if ((currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    // The strength level is the first element of getPassLevel; a level of 1 or
                    // lower stops here, before the length checks run.
                    int level = passwordEdit.getPassLevel()[0];
                    if (level<=1){
                        ToastUtil.show(mContext,"输入的密码需包含数字和字母",Toast.LENGTH_LONG);
                        return;
                    }
                    String password = passwordEdit.getText().toString();
                    // networkAvailable is read again on each tap; without a connection a valid tap
                    // does nothing.
                    networkAvailable = NetworkUtil.isNetworkAvailable(mContext);
                    if (checkPasswordValid(mContext,password) && networkAvailable){
                        // Only the AES ciphertext from the guard leaves this screen; the plain
                        // text read above is used only for local validation.
                        String pwd = passwordEdit.getAESCiphertext();

                        //01为初始密码
                        if ("01".equals(verifyCode.getBusineType())) {
                            register = new RequestModel.Register();
                            register.setPhoneNo(verifyCode.getPhone());
                            register.setIsMpos("01");
                            register.setIsBrush(brushContent);
                            register.setPwd(pwd);
                            // The coordinates come from application-wide values stored under these
                            // keys and are cast to String.
                            register.setLongiTude((String) WalletApplication.getInstance().getValue("LONTITUDE"));
                            register.setLatiTude((String) WalletApplication.getInstance().getValue("LATITUDE"));
                            registerPresenter.registerAccount(register);
                        } else {
                            RequestModel.UpdatePassWord updatePassWordBean = new RequestModel.UpdatePassWord();
                            updatePassWordBean.setPhoneNO(verifyCode.getPhone());
                            updatePassWordBean.setNewPwd(pwd);
                            // Both fields get the same ciphertext because the form has a single
                            // entry box.
                            updatePassWordBean.setReNewPwd(pwd);
                            registerPresenter.updatePassword(updatePassWordBean);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order, and the first failure shows a dialog and returns false: empty, then
     * shorter than 8, then longer than 16, then ResourceUtil.isNoSpace returning false. A
     * 7-character entry, for example, reports the under-8 message and is never checked for spaces.
     */
    public static boolean checkPasswordValid(Context context,String password){
        if (TextUtils.isEmpty(password)) {
            DialogHelper.showMessageDialog(context,"密码不能为空！",null);
            return false;
        }

        if (password.length() < 8) {
            DialogHelper.showMessageDialog(context,"密码不能小于8位！",null);
            return false;
        }

        if (password.length() > 16) {
            DialogHelper.showMessageDialog(context,"密码不能大于16位！",null);
            return false;
        }

        if (!ResourceUtil.isNoSpace(password)) {
            DialogHelper.showMessageDialog(context,"密码不能含有空格！",null);
            return false;
        }

        return true;
    }
}
