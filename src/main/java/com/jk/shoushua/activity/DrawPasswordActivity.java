/*
 * Lets the user change a six-digit payment password on a custom number pad with three entries: the
 * old password, the new one, and the new one again. A TextWatcher moves step from 0 to 1 to 2 each
 * time the field reaches six characters. At each move it stores the entry encrypted with loginName
 * and clears the field. At step 2 the commit button compares the two new entries and passes all
 * three to PayPasswordUpdatePresenterImpl, whose callbacks show a dialog whose button closes the
 * screen. Leaving the screen asks for confirmation only at step 2.
 */
package com.jk.shoushua.activity;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.PayPasswordUpdatePresenter;
import com.jk.shoushua.presenter.PayPasswordUpdatePresenterImpl;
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

public class DrawPasswordActivity extends BaseActivity implements JKNumberKeyBoard.KeyboardListener {

    private Context context;
    private ImageView backImage;
    private TextView titleText;
    private JKNumberKeyBoard keyboard;
    private PasswordEditText passwordEditText;
    private TextView passwordStatusText;
    private Button commitButton;
    /**
     * 0 means the old password, 1 the new one, 2 the confirmation; after 2 it only returns to 2 on
     * a mismatch.
     */
    private int step = 0;                       //密码输入的步骤标识
    /**
     * These three fields hold encrypted values, never the typed digits.
     */
    private String oldPassword = null;          //老密码
    private String newPassword = null;          //新密码
    private String confirmPassword = null;      //确认密码
    /**
     * Dereferenced in initData, so "UPDATE_AUTH_STATUS" must be set in the application store
     * before this screen opens.
     */
    private ResponseModel.AuthStatus authStatus;
    private String mercId = null;
    private String tokenId = null;
    private String phoneNum = null;
    private String respMsg = null;
    private String respCode = null;
    private String loginName = null;
    private PayPasswordUpdatePresenter payTask;

    @Override
    protected int getLayoutId() {

        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays while
        // passwords are typed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        return R.layout.activity_draw_password;
    }

    @Override
    protected void initData() {
        this.context = this;
        authStatus = (ResponseModel.AuthStatus) WalletApplication.getInstance().getValue("UPDATE_AUTH_STATUS");
        mercId = (String) WalletApplication.getInstance().getValue("MERC_ID");
        tokenId = (String) WalletApplication.getInstance().getValue("TOKEN_ID");
        loginName = (String)WalletApplication.getInstance().getValue("LOGIN_NAME".replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2"));
        phoneNum = authStatus.getPhoneNum();

        //设置控件
        initViews();

    }

    @Override
    protected void initListeners() {

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                Logger.debug("Lottery EditText (Editable): " + editable.length() + "\n");
                // At each step the prompt is set on every edit, so the screen always shows which
                // entry is expected.
                if (step == 0){
                    passwordStatusText.setText(ResourceUtil.getString(DrawPasswordActivity.this, R.string.draw_pay_password_old_text));
                    commitButton.setVisibility(View.GONE);

                    if (editable.length() == 6){
                        Logger.debug("Lottery EditText (Editable): 旧密码输入完毕！\n");
                        // loginName is passed with every entry, so all three values are encrypted
                        // the same way.
                        oldPassword = ResourceUtil.encryptPassword(editable.toString(), loginName);
                        Logger.debug("Lottery EditText (旧密码): ******\n");
                        step = 1;
                        // step is advanced before clear(), because clearing fires afterTextChanged
                        // again with an empty field, and that call already shows the next step's
                        // prompt.
                        editable.clear();
                    }

                }else if (1 == step){
                    passwordStatusText.setText(ResourceUtil.getString(DrawPasswordActivity.this, R.string.draw_pay_password_new_text));
                    commitButton.setVisibility(View.GONE);

                    if (editable.length() == 6){
                        Logger.debug("Lottery EditText (Editable): 新密码输入完毕！\n");
                        newPassword = ResourceUtil.encryptPassword(editable.toString(), loginName);
                        Logger.debug("Lottery EditText (新密码): ******\n");
                        step = 2;
                        editable.clear();
                    }

                }else if (2 == step){
                    passwordStatusText.setText(ResourceUtil.getString(DrawPasswordActivity.this, R.string.draw_pay_password_new_again_text));
                    // The button is visible throughout step 2, but it only becomes clickable once
                    // six digits are present.
                    commitButton.setVisibility(View.VISIBLE);

                    if (editable.length() == 6){
                        Logger.debug("Lottery EditText (Editable): 新密码再次输入完毕！\n");
                        confirmPassword = ResourceUtil.encryptPassword(editable.toString(), loginName);
                        Logger.debug("Lottery EditText (旧密码): ******\n");
                        Logger.debug("Lottery EditText (新密码): ******\n");
                        Logger.debug("Lottery EditText (再一次输入新密码): ******\n");

                        commitButton.setClickable(true);
                        // A new listener replaces the old one each time six digits are reached, so
                        // it always reads the latest confirmPassword.
                        commitButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                            public void onClick(View v) {

                                // On a mismatch the field is cleared and the user stays on the
                                // confirmation step; the old and new entries are kept.
                                if (!Objects.equals(confirmPassword, newPassword)){
                                    editable.clear();
                                    step = 2;
                                    ToastUtil.show(context, "两次密码输入不一致", 0);
                                }else {
                                    // A new presenter is created for each submit, with
                                    // lotteryCallback receiving the outcome.
                                    payTask = new PayPasswordUpdatePresenterImpl(DrawPasswordActivity.this, lotteryCallback);
                                    payTask.updatePayPassword(tokenId, mercId, oldPassword, newPassword, confirmPassword);
                                }
                            }
                        });
                    }else {
                        // Any length under six, including the empty field after a mismatch clears
                        // it, makes the button unclickable.
                        commitButton.setClickable(false);
                    }
                }
            }
        });
    }

    public void initViews(){
        backImage = (ImageView)findViewById(R.id.image_back);
        titleText = (TextView)findViewById(R.id.text_title);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At step 2 both entries have been typed, so leaving asks first, and only the
                // callback passed as CancelCallback finishes the screen; at earlier steps the
                // screen closes at once.
                if (step == 2) {
                    DialogHelper.showCustomDialog(context, "提示","放弃密码修改？", "确定", "取消", true, true, (new DialogHelper.CancelCallback() {
                        @Override
                        public void onClick(ConfirmDialog dialog) {
                            finish();
                        }
                    }), (new DialogHelper.ConfirmCallback() {
                        @Override
                        public void onClick(ConfirmDialog dialog) {
                        }
                    }));
                }else {
                    finish();
                }
            }
        });

        titleText.setText(ResourceUtil.getString(this, R.string.draw_pay_password_title));

        keyboard = (JKNumberKeyBoard) findViewById(R.id.pay_keyboard);
        keyboard.setIOnKeyboardListener(this);
        keyboard.setPreviewEnabled(false);

        passwordEditText = (PasswordEditText)findViewById(R.id.password_edit_text);
        // TYPE_NULL keeps the system keyboard away, so digits come only from JKNumberKeyBoard
        // through onKeyInput.
        passwordEditText.setInputType(InputType.TYPE_NULL);
        passwordStatusText = (TextView)findViewById(R.id.text_password_status);
        commitButton = (Button)findViewById(R.id.button_commit_new_password);

    }

    @Override
    public void onKeyInput(String number) {

        // Appending fires the TextWatcher, which is where the steps advance.
        passwordEditText.append(number);
    }

    @Override
    public void onKeyDelete() {
        int length = passwordEditText.length();
        // An empty field is left alone, so the delete key has no effect at length zero.
        if (length - 1 >= 0) {
            passwordEditText.getText().delete(length - 1, length);
        }
    }

    @Override
    public void onBackPressed() {

        // Mirrors the back image handler, but passes false instead of true as the sixth dialog
        // argument.
        if (step == 2) {
            DialogHelper.showCustomDialog(context, "提示","放弃密码修改？", "确定", "取消", true, false, (new DialogHelper.CancelCallback() {
                @Override
                public void onClick(ConfirmDialog dialog) {
                    finish();
                }
            }), (new DialogHelper.ConfirmCallback() {
                @Override
                public void onClick(ConfirmDialog dialog) {
                }
            }));
        }else {
            finish();
        }
    }

    //业务相关回调
    PayPasswordUpdatePresenter.PayPasswordUpdateView lotteryCallback = new PayPasswordUpdatePresenter.PayPasswordUpdateView() {
        @Override
        public void onPayPasswordUpdateError(String message, final String code) {

            // When code or message is missing, nothing is shown and the screen stays open.
            if (code == null || message == null){
                return;
            }
            Logger.debug("Lottery Result: " + message + "  " + code);

            DialogHelper.showSingleButtonDialog(context, "提示", message, "确定",
                    true, true,
                    new DialogHelper.SingleButtonCallback() {
                        @Override
                        public void onClick(ConfirmDialog2 dialog) {
                            finish();
                        }
                    });

        }

        @Override
        public void onPayPasswordUpdated(ResponseModel.UpdatePayPassword updatePayPassword) {
            // A null response shows nothing; otherwise the server message is shown, and its button
            // closes the screen.
            if (updatePayPassword != null) {
                respMsg = updatePayPassword.getRespMsg();
                respCode = updatePayPassword.getRespCode();
                Logger.debug("Lottery Result: " + respMsg + "  " + respCode);

                DialogHelper.showSingleButtonDialog(context, "提示", respMsg, "确定",
                        true, true,
                        new DialogHelper.SingleButtonCallback() {
                            @Override
                            public void onClick(ConfirmDialog2 dialog) {
                                finish();
                            }
                        });
            }
        }
    };
}
