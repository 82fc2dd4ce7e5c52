/*
 * Runs the login screen: initData binds the views, configures the secure password field, pre-fills
 * the last stored account and sets up two-way SSL, and onStart requests runtime permissions and
 * builds a fresh LoginPresenter. A login tap re-reads both fields and, if neither is empty, sends
 * the phone number and the password field's AES ciphertext through a new LoginPresenter. Its
 * loginCallback either opens MainActivity and closes this screen or shows the error as a toast.
 * Denied permissions are handled in onRequestPermissionsResult, and the language dialog changes
 * the language and restarts the activity stack.
 */
package com.jk.shoushua.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.passguard.PassGuardEdit;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.SmsCodePresenter;
import com.jk.shoushua.presenter.LoginPresenter;
import com.jk.shoushua.util.AppInitializer;
import com.jk.shoushua.util.ActivityStack;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.util.DeviceInfo2;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.PermissionHelper;
import com.jk.shoushua.util.PreferenceStore;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;
import com.jk.shoushua.widget.dialog.ConfirmDialog2;
import com.jk.shoushua.widget.edittext.CancelEditText;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.telnono.ssl.SslHelper;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Login screen.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "LoginActivity";

    private CancelEditText accountInput;
    private PassGuardEdit passwordEdit;
    private Button loginButton;
    private TextView registerText;
    private TextView forgetText;

    /**
     * Starts as the stored account from initData, then checkInput overwrites it with the field's
     * text on each login tap; that value is what gets sent.
     */
    private String phone;
    /**
     * Plain password text is read only for the emptiness check; the login request uses the field's
     * ciphertext instead.
     */
    private String password;

    /**
     * Replaced by a new LoginPresenter on every onStart and on every valid login tap.
     */
    private SmsCodePresenter loginApi;

    private ImageView languageSwitch; // 语言切换
    private Dialog languageDialog; // 语言切换弹窗

    /**
     * Counts calls to checkPermissions; the fourth call ends the process.
     */
    private int permissionRetries = 0;

    @Override
    protected int getLayoutId() {
        // 屏幕不可截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
        // Set to 1 while the login screen is up; onLoginSuccess raises it to 2.
        WalletApplication.launchCount = 1;

        clearRequiresLogin();

        // initViews must run before initPassGuard, which configures passwordEdit and would fail on
        // a null field otherwise.
        initViews();
        initPassGuard();
        // With no stored account the default is null, and setText(null) leaves the field empty.
        phone = PreferenceStore.getEncryptedStringOrDefault("LOGIN_NAME", null);
        accountInput.setText(phone);

        // SSL证书
        try {
            SslHelper.init(mContext);
            Logger.debug("twoWaySSL-SSL初始化成功 ");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("twoWaySSL-SSL初始化失败 ");
        }
        // A missing IS_SSL value falls back to IS_SSL_NO, so having no stored flag is treated the
        // same as having no certificate.
        String isSsl = PreferenceStore.getEncryptedStringOrDefault("IS_SSL", "IS_SSL_NO");//证书
        if ("IS_SSL_NO".equals(isSsl)) {//无证书
            Logger.debug("twoWaySSL-暂无SSL证书 ");
            ApiClient.installTwoWaySsl(null);
        }

    }

    @Override
    protected void initListeners() {
    }

    public void initViews() {
        accountInput = (CancelEditText) findViewById(R.id.account);
        passwordEdit = (PassGuardEdit) findViewById(R.id.passguardedit);
        loginButton = (Button) findViewById(R.id.btn_action);
        registerText = (TextView) findViewById(R.id.register_Tv);
        forgetText = (TextView) findViewById(R.id.forget_pw_Tv);
        registerText.setOnClickListener(this);
        forgetText.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // 切换语言
        languageSwitch = (ImageView) findViewById(R.id.image_switch_language);
        languageSwitch.setOnClickListener(this);

        findViewById(R.id.iv_login_clear_pwd).setOnClickListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.debug("onStart");
        // Runs each time the screen becomes visible, including after coming back from the app
        // settings screen opened below, so permissions are checked again then.
        PermissionHelper.requestPermissions(this);

        // Instantiate a new request object
        loginApi = new LoginPresenter(this, loginCallback, null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.debug("onRestart");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("onDestroy");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only results for request code 999 are handled; any other code is ignored.
        if (requestCode != 999) {
            return;
        }

        // A single DENIED entry marks the whole request as failed; an empty grantResults array
        // leaves isGranted true, so nothing happens.
        boolean isGranted = true;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                isGranted = false;
                break;
            }
        }

        if (isGranted) {
            return;
        }

        // Works from the currently denied set rather than from the permissions array passed in.
        Iterator<String> deniedPermissions = PermissionHelper.getDeniedPermissions(this).iterator();
        if (deniedPermissions.hasNext()) {
            // False for a denied permission usually means the user chose not to be asked again, so
            // re-requesting would show nothing; the dialog sends them to the app settings instead.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    deniedPermissions.next()/* only check the first */)) {
                DialogHelper.showResourceDialog(this,
                        R.string.permission_setting_title,
                        R.string.permission_hint_setting,
                        R.string.grant_setting, R.string.grant_exit,
                        new DialogHelper.PositiveCallback() {
                            @Override
                            public void onClick(DialogInterface dialogInterface) {
                                // Launch system setting
                                Intent intentToSettings = new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intentToSettings.setData(Uri.fromParts(
                                        "package", getPackageName(), null));
                                // The settings screen is started with request code 998; when the
                                // user returns, onStart requests the permissions again.
                                startActivityForResult(intentToSettings, 998);
                            }
                        }, new DialogHelper.NegativeCallback() {
                            @Override
                            public void onClick(DialogInterface dialogInterface) {
                                // Declining the settings dialog ends the whole process.
                                System.exit(0);
                            }
                        });
                // Returns so the permissions are not requested again while the settings dialog is
                // showing.
                return;
            }
            // The rationale case asks for all the permissions again straight away.
            PermissionHelper.requestPermissions(this);
        }
    }

    /**
     * Asks through RxPermissions for five permissions; a refusal shows a dialog whose confirm
     * button calls this method again. Calls one to three go ahead, and the fourth exits, so the
     * user gets at most three prompts.
     */
    private void checkPermissions() {
        permissionRetries++;
        if (permissionRetries > 3) {
            System.exit(0);
        }

        RxPermissions.getInstance(WalletApplication.getAppContext())
                .request(Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(granted -> {
                    if(!granted) {
                        DialogHelper.showSingleButtonDialog(mContext,
                                ResourceUtil.getString(mContext, R.string.dialog_title_text),
                                ResourceUtil.getString(mContext, R.string.request_permission_tip),
                                ResourceUtil.getString(mContext, R.string.dialog_button_confirm),
                                true, true, new DialogHelper.SingleButtonCallback() {
                                    @Override
                                    public void onClick(ConfirmDialog2 dialog) {
                                        checkPermissions();
                                    }
                                });
                    }
                });
    }

    /**
     * Field initializer, so the callback exists before onStart or a login tap hands it to a
     * LoginPresenter. onLoginSuccess reports a successful login.
     */
    SmsCodePresenter.SmsCodeView loginCallback = new SmsCodePresenter.SmsCodeView() {
        @Override
        public void onLoginSuccess() {
            // Marks the session as logged in, in place of the value 1 set in initData.
            WalletApplication.launchCount = 2;
            ToastUtil.show(mContext, ResourceUtil.getString(mContext, R.string.login_success));
            // Post-login setup runs before MainActivity starts.
            AppInitializer.initAfterLogin();
            Intent intent = new Intent(mContext, MainActivity.class);
            startActivity(intent);

            // Finishing here keeps Back in MainActivity from returning to the login form.
            LoginActivity.this.finish();
        }

        @Override
        public void onLoginError(String err) {
            // The error toast is prefixed with the app version, followed by the server's message.
            ToastUtil.show(mContext, "当前软件版本:" + DeviceInfo2.getAppVersion() + " 。" + err);
        }
    };

    /**
     * Sets up the password field: at most 16 characters, the pressed character is not echoed, and
     * the other settings follow their own comments.
     */
    private void initPassGuard() {
        PassGuardEdit.setLicense("YOUR_PASSGUARD_LICENSE");
        passwordEdit.setCipherKey("YOUR_CIPHER_KEY");
        passwordEdit.setPublicKey("30818902818100d956809023b20ddea52ce22834f019694cfcea0f1833fdced54ae837232574b4ddc0208842b8f72ab053d97a827dd181b1848cc857a2a315f39d4d2bde20445ed91c68256d542bc8d5d10a5716b7f53c40d5291a627d006edb6d9abe6cec4c00698e4765c951534f4aedec61e77df29c9ab3052ae6c9b5dbc71aa72e1b78288a2e0fdb4384");
        passwordEdit.setEccKey("YOUR_ECC_KEY");
        passwordEdit.setMaxLength(16);// 设置最大长度
        passwordEdit.setButtonPress(false);// 设置输入时不回显按下的字符
        passwordEdit.setReorder(PassGuardEdit.b);// 设置随机数字键盘
        passwordEdit.setWatchOutside(true);// 设置密码输入被中断时，重置密码及密码长度。
        // The pattern matches one character from letters, digits, '@', '_' and '.'.
        passwordEdit.setInputRegex("[a-zA-Z0-9@_\\.]");

        ScrollView mainSv = (ScrollView) findViewById(R.id.sv_login_root);
        passwordEdit.c(true);
        // Hands the login screen's root ScrollView (sv_login_root) to the password field.
        passwordEdit.setScrollView(mainSv);
        passwordEdit.c();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_action:
                // 登陆
                if (checkInput()) {
                    Logger.debug("键盘类型：" + Arrays.toString(passwordEdit.getPassLevel()));

                    // A new presenter is built for each login attempt.
                    loginApi = new LoginPresenter(this, loginCallback, null);
                    // Only the ciphertext is sent; the plain text read in checkInput never leaves
                    // this method.
                    loginApi.login(phone, passwordEdit.getAESCiphertext());

                    Logger.debug("PhoneNumber: " + phone);

                    // Warn_upgrade is reset to "000" each time a login request is sent.
                    WalletApplication.getInstance().setValue("Warn_upgrade", "000");
                }
                break;
            case R.id.register_Tv:
                ActivityStack.getInstance().start(RegisterActivity.class);
                break;
            case R.id.forget_pw_Tv:
                ActivityStack.getInstance().start(ForgetActivity.class);
                break;
            case R.id.image_switch_language:// 切换语言
                showLanguageDialog();
                break;
            case R.id.layout_ch: // 切换为汉语
                languageDialog.dismiss();
                // The language is set before a new LoginActivity starts, so the new screen is
                // built after the change. finishAll then clears the stack, and the explicit finish
                // makes sure this instance also closes.
                setLanguage("zh");
                ActivityStack.getInstance().start(LoginActivity.class);
                ActivityStack.getInstance().finishAll();
                LoginActivity.this.finish();
                break;
            case R.id.layout_uy: // 切换为维语
                languageDialog.dismiss();
                // Same restart sequence as the Chinese option, with "ug".
                setLanguage("ug");
                ActivityStack.getInstance().start(LoginActivity.class);
                ActivityStack.getInstance().finishAll();
                LoginActivity.this.finish();
                break;
            case R.id.iv_login_clear_pwd:
                passwordEdit.f();
                break;
        }

    }

    /**
     * Reads both fields and checks the phone first, so an empty phone hides an empty-password
     * message. Text is not trimmed, so whitespace-only input passes. Returns true only when both
     * fields are non-empty.
     */
    private boolean checkInput() {
        phone = accountInput.getText().toString();
        password = passwordEdit.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(mContext, ResourceUtil.getString(mContext,
                    R.string.phone_not_empty));
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(mContext, ResourceUtil.getString(mContext,
                    R.string.login_password_not_empty));
            return false;
        }
        return true;
    }


    /**
     * 显示切换语言弹窗
     */
    public void showLanguageDialog() {
        // The dialog is built once on first use and then reused. Its two rows route back to
        // onClick under the ids layout_ch and layout_uy.
        if (languageDialog == null) {
            // 获取弹窗内容视图
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_select_language, null, false);
            // 获取切换为汉语
            RelativeLayout rlChLayout = (RelativeLayout) dialogView.findViewById(R.id.layout_ch);
            // 获取切换为维文
            RelativeLayout rlUyLayout = (RelativeLayout) dialogView.findViewById(R.id.layout_uy);
            // 创建弹窗
            languageDialog = new Dialog(this, R.style.Custom_Dialog_Theme);
            // 设置属性
            languageDialog.setCanceledOnTouchOutside(true); // 点击外部Dialog消失
            // 绑定事件
            rlChLayout.setOnClickListener(this);
            rlUyLayout.setOnClickListener(this);
            languageDialog.setContentView(dialogView);
        }
        languageDialog.show();
    }
}
