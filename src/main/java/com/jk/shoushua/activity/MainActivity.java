/*
 * Hosts the two-tab main screen (a home fragment and a mine fragment) and decides what the
 * collect-money entry points open. On creation it registers with EventBus, may show upgrade and
 * password prompts, and builds presenters. Their callback objects write results both into this
 * activity's fields and into WalletApplication's shared key-value store. A resume reloads the
 * account amount, profile, auth status, bound POS list, brush type and trade switch, counting
 * replies to close the progress dialog. The two collect-money click handlers then run the cached
 * results through a fixed series of checks before opening PaymentActivity, and a PosEvent from the
 * bus may start TradeActivity.
 */
package com.jk.shoushua.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.AccountView;
import com.jk.shoushua.contract.AlertPresenter;
import com.jk.shoushua.contract.AuthPresenter;
import com.jk.shoushua.contract.BrushTypePresenter;
import com.jk.shoushua.contract.ReceiptPresenter;
import com.jk.shoushua.contract.SessionPresenter;
import com.jk.shoushua.presenter.AccountPresenter;
import com.jk.shoushua.presenter.AuthFaceStatusController;
import com.jk.shoushua.presenter.AuthFlowPresenter;
import com.jk.shoushua.presenter.LogoutPresenter;
import com.jk.shoushua.presenter.PosBindPresenter;
import com.jk.shoushua.util.ActivityStack;
import com.jk.shoushua.util.AppInitializer;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.NetworkUtil;
import com.jk.shoushua.util.PreferenceStore;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;
import com.jk.shoushua.util.UpgradeHelper;
import com.jk.shoushua.fragment.HomePageFragment;
import com.jk.shoushua.fragment.MineFragment;
import com.jk.shoushua.model.PosEvent;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.model.TradeType;
import com.jk.shoushua.widget.dialog.ConfirmDialog;
import com.jk.shoushua.widget.dialog.ConfirmDialog2;
import com.torrofen.devicelibrary.manager.PosDevice;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class MainActivity extends BaseActivity {

    private static String TAG = "MainActivity";
    /**
     * Static, so it outlives a single instance; showUpgradeDialog creates a helper only while this
     * is null, and onDestroy clears it.
     */
    private static UpgradeHelper upgradeInstaller;
    private HomePageFragment homePageFragment;
    private MineFragment mineFragment;
    private FragmentManager fragmentManager;
    private RadioGroup bottomRadioGroup;
    private RadioButton bottomRadioButton;
    /**
     * Tab to show at start, read from the launching Intent's "index" extra (default 0), and also
     * the position of the radio button checked in the bottom group.
     */
    private int tabIndex;
    private PosDevice posDevice;// 设备
    private AccountView accountManager;
    private ResponseModel.AccountAmount accountAmount;
    private ResponseModel.AccountProfile accountProfile;
    private AuthPresenter swiperCardManager;
    private ResponseModel.AuthStatus authStatus;
    private ReceiptPresenter faceAuthManager;
    private SessionPresenter appExitManager;
    private AlertPresenter posListManager;
    private BrushTypePresenter brushTypeManager;
    /**
     * Read once in initData and never refreshed here, so onResume's network test uses the state
     * from when the activity was created.
     */
    private boolean isNetworkReady;
    private RelativeLayout getMoneyLayout;
    private Button getMoneyButton;
    /**
     * brushStatus holds the merchant type string from the "ISBRUSH" key, expected to be "即刷即到" or
     * "非即刷即到"; the collect-money handlers compare against exactly these two values.
     */
    private String brushStatus, upgradeFlag;
    private Dialog dialog;
    /**
     * deviceStatusCode stays null until the POS list callback sets "00011" or "00010"; only
     * "00010" blocks collecting money.
     */
    private String faceAuthStatus, deviceStatusCode;
    private ProgressBar progressBar;
    private TextView statusText;
    private Button actionButton;
    /**
     * Counts replies from the current load; onLoadStepDone closes the progress dialog when it
     * reaches 3, and loadAccountData resets it to 0.
     */
    private int pendingLoadCount = 0;
    /**
     * Time of the last back press that showed the exit toast; 0 means the first press always shows
     * the toast.
     */
    private long lastBackPressTime = 0;
    /**
     * -1 until the first auth status reply arrives, which lets the click handlers skip the re-auth
     * check; then 0 for "01" swing-card status and 1 otherwise.
     */
    private int authStatusCode = -1;
    /**
     * True from the start of loadAccountData until onLoadStepDone sees three replies; it stops
     * onResume from starting a second load while one is pending.
     */
    private boolean isLoading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        // Registration pairs with the unregister in onDestroy and is needed for onPosOperateEvent
        // to receive PosEvents.
        EventBus.getDefault().register(this);
        isNetworkReady = NetworkUtil.isNetworkAvailable(mContext);
        upgradeFlag = (String) WalletApplication.getInstance().getValue("UPGRADE");
        Logger.debug("APP更新："+upgradeFlag);
        // The upgrade prompt shows only when both keys match; declining it stores "001" under
        // "Warn_upgrade", so later checks in this process skip it.
        if ("01".equals(upgradeFlag)) {// APP更新
            if ("000".equals(WalletApplication.getInstance().getValue("Warn_upgrade"))) {
                showUpgradeDialog();
            }
        }
        // An "ISFIRST" value of "2" triggers the change-password prompt, using the server message
        // when present and the built-in text when it is null or empty.
        if ("2".equals(WalletApplication.getInstance().getValue("ISFIRST"))) {
            String msg = (String) WalletApplication.getInstance().getValue("ISFIRSTMSG");
            showSetPasswordDialog(TextUtils.isEmpty(msg) ? "为保证您的账户使用安全,请定期修改密码" : msg);
        }
        // The callback objects passed here are instance fields with initializers, so they are
        // already set when initData runs.
        accountManager = new AccountPresenter(mContext, accountCallback);
        swiperCardManager = new AuthFlowPresenter(mContext, swiperCallback);
        appExitManager = new LogoutPresenter(mContext, appExitCallback);
        posListManager = new PosBindPresenter(mContext, posListCallback);
        brushTypeManager = new com.jk.shoushua.presenter.BrushTypePresenter(mContext, brushTypeCallback);
        faceAuthManager = new AuthFaceStatusController(mContext, faceAuthCallback);
        // Views are looked up here, so initListeners depends on initData having run first to find
        // non-null views.
        initViews();
        AppInitializer.init(this);
    }

    @Override
    protected void initListeners() {
        // Switching tabs goes through showFragment, which hides both fragments and shows the
        // chosen one in its own transaction.
        bottomRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentTransaction trx = fragmentManager.beginTransaction();
                hideAllFragments(trx);
                switch (checkedId) {
                    case R.id.rbt_home:
                        showFragment(0);
                        break;
                    case R.id.rbt_mine:
                        showFragment(1);
                        break;
                }
            }
        });
        getMoneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Falls back to the auth status cached by onAuthStatus when this activity has not
                // received its own reply yet.
                if (authStatus == null) {
                    authStatus = (ResponseModel.AuthStatus) WalletApplication.getInstance().getValue("UPDATE_AUTH_STATUS");
                }
                Logger.debug("设备： " + deviceStatusCode);
                /**
                 *  设备未激活
                 */
                if ("00010".equals(deviceStatusCode)) {
                    // launchCount records which branch the click reached: 7 unbound device, 3
                    // profile prompt, 5 no card, 6 payment opened; 8 and 4 mark passing the first
                    // two checks.
                    WalletApplication.launchCount = 7;
                    showUnbindDialog();
                    return;
                } else{
                    WalletApplication.launchCount = 8;
                    /**
                     *  个人资料认证|提示|未认证
                     */
                    if (authStatus != null && "99".equals(authStatus.getAuthSts())) {
                        WalletApplication.launchCount = 3;
                        showProfileAuthDialog();
                        return;
                    }else{
                        WalletApplication.launchCount = 4;
                    }
                    if (authStatusCode != -1) {
                        // 0 -已认证；1 -未认证；
                        if (authStatusCode == 1) {
                            showProfileReauthDialog();
                            return;
                        }
                    }
                    // Opens the system location settings and stops, so the user must tap again
                    // after returning with GPS on.
                    if (!isGpsEnabled()) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 0);
                        return;
                    }
                    // The profile reply from the current load has not arrived, so the tap does
                    // nothing rather than guess the card count.
                    if (accountProfile == null) {
                        return;
                    }
                    // With zero cards, an instant-settlement merchant gets the one-button
                    // bind-card dialog and any other merchant may skip binding; a brushStatus
                    // matching neither string shows nothing.
                    if (accountProfile.getBNKCRDCOUNT() == 0) {
                        WalletApplication.launchCount = 5;
                        Logger.debug("【MainActivity-1】此时结算卡数目为 0 && 商户类型: " + brushStatus);
                        if ("非即刷即到".equals(brushStatus)) {
                            showOptionalBindCardDialog();
                        } else if ("即刷即到".equals(brushStatus)) {// 强制必须绑定借记卡
                            showMandatoryBindCardDialog();
                        }
                    } else {
                        WalletApplication.launchCount = 6;
                        Logger.debug("startActivity(new Intent(HomeActivity.this, ITReceiveMoneyActivity.class))");
                        startActivity(new Intent(mContext, PaymentActivity.class));
                    }
                }
            }
        });
        // Same gate sequence as the layout's listener, except that it leaves
        // WalletApplication.launchCount unchanged.
        getMoneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (authStatus == null) {
                    authStatus = (ResponseModel.AuthStatus) WalletApplication.getInstance().getValue("UPDATE_AUTH_STATUS");
                }
                Logger.debug("设备： " + deviceStatusCode);
                /**
                 *  设备未激活
                 */
                if ("00010".equals(deviceStatusCode)) {
                    showUnbindDialog();
                    return;
                }
                /**
                 *  个人资料认证|提示|未认证
                 */

                if (authStatus != null && "99".equals(authStatus.getAuthSts())) {
                    showProfileAuthDialog();
                    return;
                }
                if (authStatusCode != -1) {
                    // 0 -已认证；1 -未认证；
                    if (authStatusCode == 1) {
                        showProfileReauthDialog();
                        return;
                    }
                }

                if (!isGpsEnabled()) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0);
                    return;
                } else {

                    if (accountProfile == null) {
                        return;
                    }
                    if (accountProfile.getBNKCRDCOUNT() == 0) {
                        Logger.debug("【MainActivity-2】此时结算卡数目为 0 && 商户类型: " + brushStatus);
                        if ("非即刷即到".equals(brushStatus)) {
                            showOptionalBindCardDialog();
                        } else if ("即刷即到".equals(brushStatus)) {// 强制必须绑定借记卡
                            showMandatoryBindCardDialog();
                        }
                    } else {
                        Logger.debug("startActivity(new Intent(HomeActivity.this, ITReceiveMoneyActivity.class))");
                        startActivity(new Intent(mContext, PaymentActivity.class));
                    }
                }

            }
        });
    }

    private void initViews() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction trx = fragmentManager.beginTransaction();
        // For example, an "index" extra of 1 shows MineFragment and checks the bottom group's
        // second child; this relies on the child order matching tab indices 0 and 1.
        tabIndex = getIntent().getIntExtra("index", 0);
        showFragment(tabIndex);
        bottomRadioGroup = (RadioGroup) findViewById(R.id.bottomRg);
        bottomRadioButton = (RadioButton) bottomRadioGroup.getChildAt(tabIndex);
        bottomRadioButton.setChecked(true);
        getMoneyLayout = (RelativeLayout) findViewById(R.id.layout_get_money);
        getMoneyButton = (Button) findViewById(R.id.image_get_money);
    }

    /**
     * A newly created fragment is added, which makes it visible; an existing one is re-added only
     * if detached and then shown. Any index other than 0 or 1 commits a transaction that only
     * hides both fragments.
     */
    private void showFragment(int index) {
        FragmentTransaction trx = fragmentManager.beginTransaction();
        hideAllFragments(trx);
        switch (index) {
            case 0:
                if (homePageFragment == null) {
                    homePageFragment = new HomePageFragment();
                    trx.add(R.id.fragment_page, homePageFragment);
                } else {
                    if (!homePageFragment.isAdded()) {
                        trx.add(R.id.fragment_page, homePageFragment);
                    }
                    trx.show(homePageFragment);
                }
                // Each tab sets its own status bar colour, which takes effect only through the
                // tint path in setStatusBarColor.
                setStatusBarColor(R.color.colorAccent);
                break;
            case 1:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    trx.add(R.id.fragment_page, mineFragment);
                } else {
                    if (!mineFragment.isAdded()) {
                        trx.add(R.id.fragment_page, mineFragment);
                    }
                    trx.show(mineFragment);
                }
                setStatusBarColor(R.color.mine_new_header_background);
                break;
            default:
                break;
        }
        trx.commit();
    }

    @Override
    public void onBackPressed() {
        long currentTimeMillis = System.currentTimeMillis();
        // Exit needs two presses within 2000 ms: a press at 10,000 ms shows the toast, one at
        // 11,500 ms (gap 1,500) finishes, one at 12,500 ms (gap 2,500) shows the toast again.
        if (currentTimeMillis - lastBackPressTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentTimeMillis;
        } else {
            finish();
        }
    }

    private void hideAllFragments(FragmentTransaction trx) {
        if (homePageFragment != null)
            trx.hide(homePageFragment);
        if (mineFragment != null)
            trx.hide(mineFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume because other screens may change the "ISBRUSH" value.
        brushStatus = (String) WalletApplication.getInstance().getValue("ISBRUSH");
        Logger.debug("[MainActivity]isBrush: " + brushStatus);
        // 商户类型为空时，从登录信息重新加载本地账户数据
        if (TextUtils.isEmpty(brushStatus)) {
            Logger.debug("[ACME]=========================本地数据异常================isBrush: " + brushStatus);
            // Rebuilds the account keys from the cached login model: merchant id, token, internal
            // number, upgrade flag and account status.
            ResponseModel.Login login = (ResponseModel.Login) WalletApplication.getInstance().getValue("LOGINMODULE");
            WalletApplication.getInstance().setValue("MERC_ID", login.getMERC_ID());
            Logger.debug("[ACME]=========================重新加载账户信息================MERC_ID: " + login.getMERC_ID());
            WalletApplication.getInstance().setValue("TOKEN_ID", login.getTOKEN_ID());
            Logger.debug("[ACME]=========================重新加载账户信息================TOKEN_ID: " + login.getTOKEN_ID());
            WalletApplication.getInstance().setValue("INMNO", login.getInMno());
            Logger.debug("[ACME]=========================重新加载账户信息================INMNO: " + login.getInMno());
            WalletApplication.getInstance().setValue("UPGRADE", login.getUpgrade());
            Logger.debug("[ACME]=========================重新加载账户信息================UPGRADE: " + login.getUpgrade());
            WalletApplication.getInstance().setValue("ACCOUNTSTATUS", login.getAccountStatus());
            Logger.debug("[ACME]=========================重新加载账户信息================ACCOUNTSTATUS: " + login.getAccountStatus());
            // Any login merchant type other than "即刷即到" is stored as "非即刷即到", so brushStatus
            // always matches one of the two strings the click handlers check.
            if ("即刷即到".equals(login.getIsBrush())) {
                WalletApplication.getInstance().setValue("ISBRUSH", "即刷即到");
            } else {
                WalletApplication.getInstance().setValue("ISBRUSH", "非即刷即到");
            }
            if(TextUtils.isEmpty(login.getMobileOperateType())){
                WalletApplication.getInstance().setValue("MOBILEOPERATETYPE", "");
            }else {
                WalletApplication.getInstance().setValue("MOBILEOPERATETYPE", login.getMobileOperateType());
            }
            brushStatus = (String) WalletApplication.getInstance().getValue("ISBRUSH");
            Logger.debug("[ACME]=========================重新加载账户信息================isBrush: " + brushStatus);
            // Loads even when the network flag is false or a load is pending, since the local data
            // was just rebuilt.
            loadAccountData();
        } else {
            // 如果商户类型不为空，进行网络判断，判断是否加载数据
            if (isNetworkReady && !isLoading) {
                // 网络在线时才加载数据
                loadAccountData();
            }
        }
        // Runs on every resume whether or not data was reloaded; its outcomes arrive through
        // swiperCallback.
        swiperCardManager.startAuth();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        upgradeInstaller = null;
    }

    /**
     * 加载账户数据
     */
    private void loadAccountData() {
        // Six requests are started, but only the amount, profile and auth status replies (and the
        // shared error callbacks) move the counter; the trade switch, brush type and POS list
        // replies do not.
        isLoading = true;
        DialogHelper.showProgressDialog(mContext, getResources().getString(R.string.loading));
        pendingLoadCount = 0;
        accountManager.loadAccountAmount();
        accountManager.loadAccountProfile();
        accountManager.loadAuthStatus();
        posListManager.loadPosBindList(false);
        brushTypeManager.loadBrushType((String) WalletApplication.getInstance().getValue("TOKEN_ID"));
        accountManager.loadTradeSwitch();
    }

    /**
     * @param resId 设置状态栏颜色
     */
    private void setStatusBarColor(int resId) {
        // Without a tint helper the resId is not used: the bar is made opaque with its background
        // drawn and the content view is fitted below it.
        if (systemBarTint == null) {
            Window window = getWindow();
            ViewGroup decorViewGroup = (ViewGroup) findViewById(android.R.id.content);
            // 取消透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View mContentView = decorViewGroup.getChildAt(0);
            if (mContentView != null) {
                ViewCompat.setFitsSystemWindows(mContentView, true);
            }
        } else {
            systemBarTint.setTintColor(getResources().getColor(resId));
        }
    }

    /**
     * 当请求响应计数为3时，表明数据全部返回，关闭加载框
     */
    private void onLoadStepDone() {
        // Any three increments close the dialog, whether they come from data replies or from
        // onError and onAuthError.
        if (pendingLoadCount == 3) {
            DialogHelper.dismissProgressDialog();
            isLoading = false;
            pendingLoadCount = 0;
        }
    }

    /**
     * 返回用户是否已经开启了GPS的状态
     *
     * @return 用户已经正确设置了返回true，未设置返回false
     */
    public boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only the GPS provider counts, so network-only location still returns false and the click
        // handlers send the user to settings.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            return true;
        return false;
    }

    /**
     * App更新提醒
     */
    private void showUpgradeDialog() {
        // The cancel-callback slot starts the upgrade and the confirm-callback slot declines it,
        // matching the button order passed here.
        DialogHelper.showCustomDialog(mContext,
                ResourceUtil.getString(mContext, R.string.dialog_upgrade_title),
                ResourceUtil.getString(mContext, R.string.dialog_upgrade_content),
                ResourceUtil.getString(mContext, R.string.dialog_upgrade_confirm),
                ResourceUtil.getString(mContext, R.string.dialog_upgrade_cancle),
                true, true,
                new DialogHelper.CancelCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                        // Starts at most one UpgradeHelper while the static field is set, so
                        // repeated dialogs do not start a second download.
                        if (upgradeInstaller == null) {
                            upgradeInstaller = new UpgradeHelper(mContext);
                            upgradeInstaller.startUpgrade();
                        }
                    }
                }, new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                        // Saving "001" makes initData's "000" check fail, so the prompt is not
                        // repeated while this value stays in the store.
                        WalletApplication.getInstance().setValue("Warn_upgrade", "001");
                    }
                });
    }

    /**
     * Offers face verification; the first callback opens FaceCompareActivity and the second only
     * closes the dialog.
     */
    private void showFaceAuthDialog() {
        DialogHelper.showCustomDialog(mContext,
                ResourceUtil.getString(mContext, R.string.prompt),
                ResourceUtil.getString(mContext, R.string.auth_face_verify),
                ResourceUtil.getString(mContext, R.string.auth),
                ResourceUtil.getString(mContext, R.string.cancel),
                true, true,
                new DialogHelper.CancelCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        Intent intent = new Intent(mContext, FaceCompareActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }, new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                });
    }


    /**
     * Two-button prompt whose positive button opens AuthenticationActivity for swing-card
     * verification.
     */
    private void showSwingCardAuthDialog() {
        DialogHelper.showTwoButtonDialog(mContext,
                ResourceUtil.getString(mContext, R.string.prompt),
                ResourceUtil.getString(mContext, R.string.auth_swing_card_verify),
                ResourceUtil.getString(mContext, R.string.auth),
                ResourceUtil.getString(mContext, R.string.cancel),
                new DialogHelper.PositiveCallback() {
                    @Override
                    public void onClick(DialogInterface dialogInterface) {
                        Intent intent = new Intent(mContext, AuthenticationActivity.class);
                        startActivity(intent);
                        dialogInterface.dismiss();
                    }
                }, new DialogHelper.NegativeCallback() {
                    @Override
                    public void onClick(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                    }
                });
    }

    /**
     * 个人资料认证提示
     */
    private void showProfileAuthDialog() {
        // Shown when the cached auth status is "99"; choosing to authenticate opens
        // AuthenticationActivity.
        DialogHelper.showCustomDialog(mContext,
                ResourceUtil.getString(mContext, R.string.prompt),
                ResourceUtil.getString(mContext, R.string.auth_profile_verify),
                ResourceUtil.getString(mContext, R.string.auth),
                ResourceUtil.getString(mContext, R.string.cancel),
                true, true,
                new DialogHelper.CancelCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        Intent intent = new Intent(mContext, AuthenticationActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }, new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 个人资料未认证提示
     */
    private void showProfileReauthDialog() {
        // Shown when authStatusCode is 1, meaning the swing-card status was not "01".
        DialogHelper.showCustomDialog(mContext,
                ResourceUtil.getString(mContext, R.string.prompt),
                ResourceUtil.getString(mContext, R.string.auth_profile_verify_re),
                ResourceUtil.getString(mContext, R.string.auth),
                ResourceUtil.getString(mContext, R.string.cancel),
                true, true,
                new DialogHelper.CancelCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        Intent intent = new Intent(mContext, AuthenticationActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }, new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                });
    }


    /**
     * Single-button dialog for instant-settlement merchants with no settlement card, so the only
     * way forward is the bank card list.
     */
    private void showMandatoryBindCardDialog() {
        DialogHelper.showSingleButtonDialog(mContext,
                ResourceUtil.getString(mContext, R.string.dialog_title_text),
                ResourceUtil.getString(mContext, R.string.unbind_consumer_card),
                ResourceUtil.getString(mContext, R.string.go_band_card),
                true, true,
                new DialogHelper.SingleButtonCallback() {
                    @Override
                    public void onClick(ConfirmDialog2 dialog) {
                        Intent intent = new Intent(mContext, BankCardListActivity.class);
                        intent.putExtra("biaozhi", "more");
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
    }


    /**
     * 询问是否去绑定结算卡
     */
    private void showOptionalBindCardDialog() {
        // Either opens the bank card list, or clears "ISBRUSH_TRADE" and opens PaymentActivity
        // with "from_main_brush" set to false so collecting proceeds without a card.
        DialogHelper.showCustomDialog(mContext,
                ResourceUtil.getString(mContext, R.string.prompt),
                ResourceUtil.getString(mContext, R.string.unbind_consumer_card),
                ResourceUtil.getString(mContext, R.string.go_band_card),
                ResourceUtil.getString(mContext, R.string.later),
                true, true,
                new DialogHelper.CancelCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        Intent intent = new Intent(mContext, BankCardListActivity.class);
                        intent.putExtra("biaozhi", "more");
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }, new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        PreferenceStore.putBoolean("ISBRUSH_TRADE", false);
                        Intent intent = new Intent(mContext, PaymentActivity.class);
                        intent.putExtra("from_main_brush", false);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 弹出提示信息，提示用户修改初始密码
     */
    private void showSetPasswordDialog(String msg) {
        DialogHelper.showSingleButtonDialog(mContext,
                ResourceUtil.getString(mContext, R.string.dialog_title_text),
                msg,
                ResourceUtil.getString(mContext, R.string.set_password),
                true, true,
                dialog -> {
                    dialog.dismiss();
                    Intent intent = new Intent(mContext, SetVerifyCodeActivity.class);
                    intent.putExtra(SetVerifyCodeActivity.ACTION_TYPE, SetVerifyCodeActivity.ACTION_MODIFY_PASSWORD);
                    // Passes the stored login name read through the encrypted preference getter,
                    // or null when none is stored.
                    intent.putExtra("phoneNumber", PreferenceStore.getEncryptedStringOrDefault("LOGIN_NAME", null));
                    startActivity(intent);
                });
    }

    /**
     * 蓝牙交互
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPosOperateEvent(PosEvent event) {
        // The device is kept from every event, but only a POS selection outside a money-receiving
        // trade starts TradeActivity.
        posDevice = event.getPos();
        if (posDevice != null) {
            // A reader chosen for collecting money is PaymentActivity's to hand on, after its checks.
            if (BluetoothListActivity.OperateType.PosSelect.equals(event.getPosOperateType())
                    && TradeType.RECEIVE_MONEY != WalletApplication.getInstance().getValue("swipe_trade_type")) {
                ActivityStack.getInstance().start(TradeActivity.class);
                Logger.debug("跳转TradeActivity： " + this.getClass().getName());
            }
        }
    }

    /**
     * Callbacks from the auth presenter that startAuth triggers on each resume.
     */
    AuthPresenter.AuthView swiperCallback = new AuthPresenter.AuthView() {

        @Override
        public void onAuthStart() {
            // Sends the user to LoginActivity and closes this screen, so the main screen is not on
            // the back stack after this callback.
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onAuthError(String code) {
            // An auth error counts toward the three replies, so a failure still lets the progress
            // dialog close.
            pendingLoadCount ++;
            ToastUtil.show(mContext,code,Toast.LENGTH_SHORT);
            onLoadStepDone();
        }

        @Override
        public void onAuthDone() {
            // Marks swing-card verification as done in the shared store before telling the
            // presenter to finish.
            WalletApplication.getInstance().setValue("Is_Auth_SwiperCard", true);// 【已验证】标识
            swiperCardManager.finishAuth();
        }

        @Override
        public void onAuthReset() {
            // Opens the Bluetooth list in PosSelect mode, the same operate type onPosOperateEvent
            // checks for.
            Intent intent = new Intent(mContext, BluetoothListActivity.class);
            intent.putExtra(BluetoothListActivity.operateTypeKey, BluetoothListActivity.OperateType.PosSelect);
            startActivity(intent);
        }

    };

    AccountView.AccountCallback accountCallback = new AccountView.AccountCallback() {
        @Override
        public void onAccountAmount(ResponseModel.AccountAmount amount) {
            pendingLoadCount ++;
            accountAmount = amount;
            onLoadStepDone();
            // Publishes the amount under a shared key for other screens after the counter step.
            WalletApplication.getInstance().setValue("UPDATE_ACCOUNT_AMOUNT",accountAmount);
        }

        @Override
        public void onAccountProfile(ResponseModel.AccountProfile profile) {
            pendingLoadCount ++;
            // The collect-money handlers require this field to be non-null and read its settlement
            // card count.
            accountProfile = profile;
            onLoadStepDone();
            WalletApplication.getInstance().setValue("UPDATE_ACCOUNT_PROFILE",profile);
        }

        @Override
        public void onAuthStatus(ResponseModel.AuthStatus status) {
            pendingLoadCount ++;
            authStatus = status;
            Logger.debug("GetSwingCard: " + authStatus.getIsSwingCard());
            // Only a swing-card value of "01" counts as verified; any other value, including null,
            // sets authStatusCode to 1.
            if ("01".equals(status.getIsSwingCard())) {
                authStatusCode = 0;// 已认证
            } else {
                authStatusCode = 1;// 未认证
            }
            onLoadStepDone();
            // 个人资料信息
            WalletApplication.getInstance().setValue("UPDATE_AUTH_STATUS",authStatus);
            // An auth state of "01" triggers the face-auth status query with the name, ID card
            // number, token and merchant id; the result arrives in faceAuthCallback.
            if (status.getAuthSts().equals("01")) {
                String name = status.getName();
                String idCardNo = status.getIdCardNo();
                String tokenId = (String)WalletApplication.getInstance().getValue("TOKEN_ID");
                String mercId = (String)WalletApplication.getInstance().getValue("MERC_ID");
                faceAuthManager.queryFaceAuthStatus(name, idCardNo, tokenId, mercId);
            }
        }

        @Override
        public void onTradeSwitch(ResponseModel.TradeSwitch tradeSwitch) {
            // Cached only; this reply does not move the load counter.
            WalletApplication.getInstance().setValue("UPDATE_TRADE_TYPE_SWITCH_INFO",tradeSwitch);
        }

        @Override
        public void onError(String info) {
            pendingLoadCount ++;
            ToastUtil.show(mContext,info,Toast.LENGTH_SHORT);
            onLoadStepDone();
        }

        @Override
        public void onMessage(String errorCode) {
            Logger.debug("用户账户错误码：[MineFragment]" + errorCode);
            // Error code "1004" closes the progress dialog and shows a one-button dialog that
            // opens LoginActivity and finishes this activity; other codes are only logged.
            if ("1004".equals(errorCode)) {
                DialogHelper.dismissProgressDialog();
                DialogHelper.showSingleButtonDialog(mContext,
                        ResourceUtil.getString(mContext, R.string.dialog_title_text),
                        ResourceUtil.getString(mContext, R.string.user_client_login),
                        ResourceUtil.getString(mContext, R.string.dialog_button_confirm),
                        true, false, new DialogHelper.SingleButtonCallback() {
                            @Override
                            public void onClick(ConfirmDialog2 dialog) {
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                startActivity(intent);
                                dialog.cancel();
                                finish();
                            }
                        });
            }
        }
    };

    SessionPresenter.SessionView appExitCallback = new SessionPresenter.SessionView() {
        @Override
        public void onSessionValid() {
            // Success and error both end in SettingActivity.logout().
            SettingActivity.logout();
        }

        @Override
        public void onSessionError(String errorCode) {
            Logger.debug("退出App异常：" + errorCode);
            SettingActivity.logout();
        }
    };

    AlertPresenter.AlertView posListCallback = new AlertPresenter.AlertView() {
        @Override
        public void onAlertShown(String message) {
            Logger.debug("PosList【MainActivity】: " + message);
            // A non-null message marks the device as activated ("00011") in this field and in the
            // shared "device_status_code" key.
            if (message != null) {
                deviceStatusCode = "00011";
                WalletApplication.getInstance().setValue("device_status_code", deviceStatusCode);
            }
        }

        @Override
        public void onAlertDismissed(String errorCode) {
            // "00010" is the value the collect-money handlers treat as an unactivated device,
            // opening the unbind dialog.
            deviceStatusCode = "00010";
            WalletApplication.getInstance().setValue("device_status_code", deviceStatusCode);
        }

        @Override
        public void onAlertError(String errorMessage) {
            // A list error only shows a toast and leaves deviceStatusCode as it was, which is null
            // if no earlier reply set it.
            Logger.debug("DeviceListResult: " + errorMessage);
            ToastUtil.show(mContext,errorMessage,Toast.LENGTH_SHORT);
        }
    };

    BrushTypePresenter.BrushTypeView brushTypeCallback = new BrushTypePresenter.BrushTypeView() {
        @Override
        public void onBrushTypeStart() {

        }

        @Override
        public void onBrushType(ResponseModel.GetBrushType brushType) {
            Logger.debug("【MainActivity】后台是否允许秒到交易【00-允许 01-不允许】：" +brushType.getTradeFlag());
            // "00" allows instant (T0) trades and "01" forbids them; any other flag leaves the
            // previous "IS_BRUSH_T0" value in place.
            if("00".equals(brushType.getTradeFlag())){
                WalletApplication.getInstance().setValue("IS_BRUSH_T0",true);
            }else if("01".equals(brushType.getTradeFlag())){
                WalletApplication.getInstance().setValue("IS_BRUSH_T0",false);
            }
        }

        @Override
        public void onBrushTypeChanged(ResponseModel.GetBrushType brushType) {

        }

        @Override
        public void onBrushTypeSaved(ResponseModel.GetBrushType brushType) {

        }

        @Override
        public void onBrushTypeError(String info) {

        }
    };

    ReceiptPresenter.ReceiptView faceAuthCallback = new ReceiptPresenter.ReceiptView() {
        @Override
        public void onFaceAuthStatus(String result) {
            // Success and error both write to "Auth_face_status", so readers of that key get
            // either the result or the error message.
            faceAuthStatus = result;
            WalletApplication.getInstance().setValue("Auth_face_status", faceAuthStatus);
        }

        @Override
        public void onFaceAuthStatusError(String message) {
            faceAuthStatus = message;
            WalletApplication.getInstance().setValue("Auth_face_status", faceAuthStatus);
        }
    };


}
