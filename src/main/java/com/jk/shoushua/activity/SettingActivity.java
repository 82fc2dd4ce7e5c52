/*
 * Shows the settings list and handles logout and language switching. Which item texts appear
 * depends on whether the backend reports a pay password as set. The status query is sent in
 * initData and again in onRestart. Each answer from payPasswordCallback rebuilds the list through
 * buildItemList and replaces the adapter. Row clicks are routed by raw list position. Logout first
 * checks the session, and both session outcomes end in the static logout. Choosing a language
 * restarts the app from MainActivity.
 */
package com.jk.shoushua.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.adapter.SettingItemAdapter;
import com.jk.shoushua.contract.PayPasswordPresenter;
import com.jk.shoushua.contract.SessionPresenter;
import com.jk.shoushua.presenter.LogoutPresenter;
import com.jk.shoushua.util.ActivityStack;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.PreferenceStore;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.model.ItemModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.widget.dialog.ConfirmDialog;
import com.tencent.smtt.sdk.b_2;
import com.tencent.smtt.sdk.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置界面 包含修改密码，修改手机号，语言选择，常见问题，关于及退出登录
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "SettingActivity";
    private TextView titleText;
    private ImageView backButton;
    private ListView settingListView;
    private Button logoutButton;
    private RelativeLayout rootLayout;
    private Dialog languageDialog;
    private SessionPresenter logoutPresenter;
    /**
     * 设置列表适配器
     */
    private SettingItemAdapter settingAdapter;
    /**
     * 设置列表对象
     */
    private List<ItemModel> itemList;
    private PayPasswordPresenter payPasswordPresenter;

    /**
     * 设置界面item位置
     */
    private final int ITEM_PAY_PASSWORD = 0;
    /**
     * The switch in onItemClick compares raw positions, so these values must follow the order of
     * entries in R.array.set_text and set_text_pass.
     */
    private final int ITEM_MODIFY_PHONE = 1;
    private final int ITEM_PHONE_CHECK = 1;
    private final int ITEM_LANGUAGE = 2;
    private final int ITEM_QUESTION = 3;
    private final int ITEM_ABOUT = 4;
    /**
     * Both values are read from the application cache in initData and passed to every pay-password
     * status query.
     */
    private String merchantId = null;
    private String tokenId = null;
    /**
     * 是否设置支付密码状态位
     */
    private String payPasswordStatus = null;
    /**
     * Filled from query results and used only in log output.
     */
    private String respMessage = null;
    private String respCode = null;
    /**
     * Both outcomes call logout, so the user is logged out whether the session check succeeds or
     * fails.
     */
    SessionPresenter.SessionView logoutCallback = new SessionPresenter.SessionView() {

        @Override
        public void onSessionError(String arg0) {
            // 无论SESSION是什么状态都直接清除SharedPreference的值并跳转到登录界面
            Logger.debug("退出App异常：" + arg0);
            logout();

        }

        @Override
        public void onSessionValid() {
            logout();
        }
    };

    /**
     * Both paths rebuild the list and set a new adapter. The error path leaves payPasswordStatus
     * unchanged, so the list is rebuilt from the previous status, which is null before the first
     * successful answer. The error path acts only when both msg and code are non-null.
     */
    PayPasswordPresenter.PayPasswordView payPasswordCallback = new PayPasswordPresenter.PayPasswordView() {
        @Override
        public void onPayPasswordError(String msg, String code) {
            if (null != code && null != msg) {
                respCode = code;
                respMessage = msg;
                Logger.debug("查看是否设置密码： " + respMessage + "  " + respCode);
                titleText.setText(getResources().getString(R.string.setting));
                itemList = buildItemList();
                settingAdapter = new SettingItemAdapter(mContext, itemList);
                settingListView.setAdapter(settingAdapter);
            }
        }

        @Override
        public void onPayPasswordStatus(ResponseModel.IsSetPayPassword model) {
            if (null != model) {
                // "00" means a pay password is set and "01" means it is not; buildItemList and the
                // first list row branch on these values.
                payPasswordStatus = model.getIsPass();
                respCode = model.getRespCode();
                respMessage = model.getRespMsg();
                Logger.debug("查看是否设置密码： " + respMessage + "  " + respCode);
                Logger.debug("查看是否设置密码： " + payPasswordStatus);
                titleText.setText(getResources().getString(R.string.setting));
                itemList = buildItemList();
                settingAdapter = new SettingItemAdapter(mContext, itemList);
                settingListView.setAdapter(settingAdapter);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initData() {
        merchantId = (String) WalletApplication.getInstance().getValue("MERC_ID");
        tokenId = (String) WalletApplication.getInstance().getValue("TOKEN_ID");
        logoutPresenter = new LogoutPresenter(mContext, logoutCallback);
        // 查询后台是否设置支付密码
        payPasswordPresenter = new com.jk.shoushua.presenter.PayPasswordPresenter(mContext, payPasswordCallback);
        // The query goes out before the views exist. The list is first built with a null status,
        // which selects set_text, and is rebuilt once the answer arrives.
        payPasswordPresenter.queryPayPasswordSet(merchantId, tokenId);
        initViews();
        titleText.setText(getResources().getString(R.string.setting));
        itemList = buildItemList();
        settingAdapter = new SettingItemAdapter(this, itemList);
        settingListView.setAdapter(settingAdapter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-queries on return to this screen, for example after setting a pay password, so the
        // list and the first row's target reflect the new status. Each query uses a fresh
        // presenter.
        payPasswordPresenter = new com.jk.shoushua.presenter.PayPasswordPresenter(mContext, payPasswordCallback);
        // 查询后台是否设置支付密码
        payPasswordPresenter.queryPayPasswordSet(merchantId, tokenId);
    }

    /**
     * Picks the item texts by status: "00" gives set_text, "01" gives set_text_pass, and null or
     * any other value gives set_text. Icon i comes from set_drawable at the same index, and
     * icon_sign is used when that entry has no resource.
     */
    private List<ItemModel> buildItemList() {
        List<ItemModel> list = new ArrayList<>();
        Logger.debug("IS_PASS: " + payPasswordStatus);
        String[] settingItems;
        if ("00".equals(payPasswordStatus)) {
            Logger.debug("已经设置支付密码");
            settingItems = mContext.getResources().getStringArray(R.array.set_text);
        } else if ("01".equals(payPasswordStatus)) {
            Logger.debug("未设置支付密码");
            settingItems = mContext.getResources().getStringArray(R.array.set_text_pass);
        } else {
            settingItems = mContext.getResources().getStringArray(R.array.set_text);
        }
        TypedArray ta = mContext.getResources().obtainTypedArray(R.array.set_drawable);
        for (int i = 0; i < settingItems.length; i++) {
            ItemModel item = new ItemModel();
            String value = settingItems[i];
            item.setmImage(ta.getResourceId(i, R.drawable.icon_sign));
            item.setmText(value);
            list.add(item);
        }
        return list;
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        settingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                case ITEM_PAY_PASSWORD:
                    // A pay password that is set ("00") is changed with the old one; otherwise it is
                    // set after an SMS code.
                    Intent intent = new Intent(SettingActivity.this, "00".equals(payPasswordStatus) ? DrawPasswordActivity.class : SetVerifyCodeActivity.class);
                    // 发送验证码
                    intent.putExtra(SetVerifyCodeActivity.ACTION_TYPE, SetVerifyCodeActivity.ACTION_MODIFY_PAY_PASSWORD);
                    // The phone number comes from the encrypted preference LOGIN_NAME and is null
                    // when that preference is absent.
                    intent.putExtra("phoneNumber", PreferenceStore.getEncryptedStringOrDefault("LOGIN_NAME", null));
                    startActivity(intent);
                    break;
                case ITEM_MODIFY_PHONE:
                    // The auth status comes from the application cache. Status "01" allows a phone
                    // change after a confirmation dialog; any other status only shows a toast.
                    ResponseModel.AuthStatus status = (ResponseModel.AuthStatus) WalletApplication.getInstance().getValue("UPDATE_AUTH_STATUS");
                    if (status.getAuthSts().equals("01")) {
                        DialogHelper.showMessageDialog(mContext, getString(R.string.modify_phone_hint), new DialogHelper.PositiveCallback() {
                            @Override
                            public void onClick(DialogInterface which) {
                                startActivity(new Intent(SettingActivity.this, ModifyPhoneActivity.class));
                            }
                        });
                    } else {
                        Toast.makeText(SettingActivity.this, R.string.can_not_modify_phone, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case ITEM_LANGUAGE:
                    showLanguageDialog();
                    break;
                case ITEM_QUESTION:
                    ActivityStack.getInstance().start(QuestionActivity.class);
                    break;

                case ITEM_ABOUT:
                    Intent intent2 = new Intent(SettingActivity.this, AboutActivity.class);
                    startActivity(intent2);
                    break;
                default:
                    break;
                }
            }
        });
        logoutButton.setOnClickListener(this);

    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.text_title);
        backButton = (ImageView) findViewById(R.id.image_back);
        settingListView = (ListView) findViewById(R.id.list_set);
        logoutButton = (Button) findViewById(R.id.button_out_login);
        rootLayout = (RelativeLayout) findViewById(R.id.layout_setting);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
        case R.id.button_out_login:// 确认退出吗？
            // The first callback, typed CancelCallback, runs the logout; the second only cancels
            // the dialog.
            DialogHelper.showCustomDialog(this, ResourceUtil.getString(mContext, R.string.prompt), ResourceUtil.getString(mContext, R.string.confirm_exit),
                    ResourceUtil.getString(mContext, R.string.confirm), ResourceUtil.getString(mContext, R.string.cancel), true, true, new DialogHelper.CancelCallback() {

                        @Override
                        public void onClick(ConfirmDialog dialog) {
                            // 退出操作
                            logoutPresenter.checkSession();
                            releaseSdk();
                        }
                    }, new DialogHelper.ConfirmCallback() {

                        @Override
                        public void onClick(ConfirmDialog dialog) {
                            dialog.cancel();

                        }
                    });

            break;
        case R.id.image_back:
            finish();
            break;
        // These rows exist only inside the language dialog and get this listener in
        // showLanguageDialog, so languageDialog is already built when they are clicked.
        case R.id.layout_ch:
            languageDialog.dismiss();
            // After the locale is set, MainActivity is started and every other activity is
            // finished, so the screens are rebuilt in the chosen language.
            setLanguage("zh");
            ActivityStack.getInstance().start(MainActivity.class);
            ActivityStack.getInstance().finishAll();
            finish();
            break;
        case R.id.layout_uy:
            languageDialog.dismiss();
            setLanguage("ug");
            ActivityStack.getInstance().start(MainActivity.class);
            ActivityStack.getInstance().finishAll();
            finish();
            break;
        default:
            break;
        }
    }

    public void showLanguageDialog() {
        // The dialog is built once, on first use, and reused for later calls.
        if (null == languageDialog) {
            // rootLayout supplies layout parameters only; false keeps the view from being attached
            // to it.
            View customView = getLayoutInflater().inflate(R.layout.dialog_select_language, rootLayout, false);
            RelativeLayout chLayout = (RelativeLayout) customView.findViewById(R.id.layout_ch);
            RelativeLayout uyLayout = (RelativeLayout) customView.findViewById(R.id.layout_uy);
            languageDialog = new Dialog(this, R.style.Custom_Dialog_Theme);
            languageDialog.setCanceledOnTouchOutside(true);
            chLayout.setOnClickListener(this);
            uyLayout.setOnClickListener(this);
            languageDialog.setContentView(customView);
        }
        languageDialog.show();

    }

    /**
     * Static, so the session callbacks can call it. Preferences and the application cache are
     * wiped before the login screen starts. UpdateWorkKey_Time is written after clearAll, so its
     * value of -1 survives the wipe.
     */
    @SuppressLint("CommitPrefEdits")
    public static void logout() {
        PreferenceStore.clearAll();
        WalletApplication.getInstance().clearCache();
        ActivityStack.getInstance().start(LoginActivity.class);
        ActivityStack.getInstance().finishAll();
        PreferenceStore.putLong("UpdateWorkKey_Time", -1L);
    }

    /**
     * 退出时调用X5 SDK的清理方法
     */
    private void releaseSdk() {
        c_2.a(getApplicationContext());
        b_2.a().c();
        c_2.a().b();
    }
}
