/*
 * Runs the lottery web system inside a WebView and pays its orders natively. initData reads the
 * cached balances and session ids, builds the WebView and joins the lottery system through the
 * presenter. The join callback then either builds the signed entry URL and loads it, or joins
 * again with the agreement flag. The page calls the JsBridge with order JSON, and order() opens
 * the set-password, recharge or pay dialog. The pay dialog's button reaches onClick, which starts
 * LotteryPayActivity or the card-swipe flow and reloads the order page on success. Balances,
 * password status, order fields, payType and the availability flags are shared fields written by
 * callbacks and read by the dialogs and onClick.
 */
package com.jk.shoushua.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.IdRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.AccountView;
import com.jk.shoushua.contract.LotterySystemPresenter;
import com.jk.shoushua.presenter.AccountPresenter;
import com.jk.shoushua.presenter.LotteryAgreementPresenter;
import com.jk.shoushua.model.LotteryOrderModel;
import com.jk.shoushua.model.PosEvent;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.model.TradeType;
import com.jk.shoushua.util.ActivityStack;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.PreferenceStore;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;
import com.jk.shoushua.widget.JKSwipeRefreshLayout;
import com.jk.shoushua.widget.dialog.ConfirmDialog;
import com.jk.shoushua.widget.dialog.ConfirmDialog2;
import com.torrofen.devicelibrary.manager.PosDevice;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its onClick handles only the pay dialog's button, which showPayDialog registers with this
 * activity as listener.
 */
public class LotteryActivity extends BaseActivity implements View.OnClickListener {

    private Context activityContext;
    /**
     * Seeded from the application value store in initData and replaced by each account refresh
     * after onRestart.
     */
    private ResponseModel.AccountAmount accountAmount;

    //Intent请求码常量
    public static final int requestPay = 0x01;
    /**
     * Kept distinct from requestPay so onActivityResult can tell a finished payment from a
     * finished password setup.
     */
    public static final int requestSetPassword = 0x02;

    /**
     * Both are read once in initData from the application value store and sent on every join
     * request.
     */
    private String tokenId = null;
    private String mercId = null;

    //API、Dialog、WebView控件
    private AccountView accountQuery;
    private LotterySystemPresenter lotteryApi;
    private LinearLayout lotteryLayout;
    private JKSwipeRefreshLayout swipeRefresh;
    private WebView webView;
    private Dialog tipDialog;
    private WindowManager.LayoutParams layoutParams;
    private Dialog payDialog;
    private RadioButton radioLottery;
    private RadioButton radioWallet;
    private RadioButton radioCard;

    private String lastError = null;

    //进入彩票系统返回的URL及参数
    private String lotteryUrl = null;
    private String signature = null;
    private String backUrl = null;
    private String lotteryUid = null;
    /**
     * "00" means a payment password is set and "01" means it is not, as the join log records; it
     * chooses between the password prompt and the pay dialog.
     */
    private String passwordStatus = null;

    //之前页面返回（获取）的当前订单相关参数
    private String orderId = null;
    private String orderMoney = null;
    private String orderBackUrl = null;
    private String payType = null;
    //是否需要显示协议
    private String agreeFlag = null;

    //选择彩票支付系统后返回的URL
    private String lotteryOrderUrl = null;
    //不可用支付方式标记
    private int unusedCounter = 0x00;
    /**
     * Uses 0 for a usable balance and 1 for one that cannot pay. showPayDialog sets it and onClick
     * reads it, so onClick sees the values from the last dialog build.
     */
    private int lotteryUnavailable = 0x00;
    private int walletUnavailable = 0x00;
    private int pendingCount = 0x00;

    //WebView返回栈的层级
    private String pageLevel = null;

    //WebView当前主页面的URL
    private volatile String currentPageUrl = null;

    /**
     * Balances are yuan parsed from strings and stay 0.00 until a non-empty value arrives.
     * orderAmount is derived from the order's cent amount.
     */
    private double drawBalance = 0.00;
    private double lotteryBalance = 0.00;
    private double orderAmount = 0.00;

    /**
     * Cleared in onRestart, so the join callback prompts for a missing password only on the first
     * entry.
     */
    private boolean firstEnter = true;

    /**
     * Join results arrive here both from initData and after the password screen returns, so this
     * can run several times per activity.
     */
    private final LotterySystemPresenter.LotterySystemView lotterySystemCallback = new LotterySystemPresenter.LotterySystemView() {
        @Override
        public void onLotterySystemJoined(ResponseModel.InLotterySystem inLotterySystem) {
            if (inLotterySystem != null) {
                signature = inLotterySystem.getSignature();
                backUrl = inLotterySystem.getBackUrl();
                lotteryUid = inLotterySystem.getLotteryUid();
                passwordStatus = inLotterySystem.getIsPass();
                if (inLotterySystem.getAgreeFlag() == null) {
                    agreeFlag = null;
                } else {
                    agreeFlag = inLotterySystem.getAgreeFlag();
                }
                // With backUrl B, uid U and signature S this yields
                // B?lotteryUid=U&signature=S&device_type=android, with no URL encoding of the
                // parts.
                lotteryUrl = backUrl + "?lotteryUid=" + lotteryUid + "&signature=" + signature + "&device_type=android";
                Logger.debug("进入彩票系统后返回的值：\n彩票链接： " + lotteryUrl + "\n是否设置支付密码【已设置：00  未设置：01】： " + passwordStatus + "\n用户ID： " + lotteryUid + "\n是否显示协议： " + agreeFlag);
            }
            // An agreement flag of "0" triggers a second join with "1" in place of loading the
            // page, so the page loads on a later callback whose flag differs.
            if ("0".equals(agreeFlag)) {
                lotteryApi.joinLotterySystem(tokenId, mercId, "1");
            } else {
                // Loading is posted to the WebView so it runs on the UI thread after any layout
                // pending at that moment.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(lotteryUrl);
                    }
                });
            }
            if (firstEnter) {
                if ("01".equals(passwordStatus)) {
                    showSetPasswordDialog();
                }
            }
        }

        @Override
        public void onLotterySystemError(String error, String message) {

        }
    };

    /**
     * Balance refresh used after onRestart; every other callback is left empty, so only the amount
     * result has any effect.
     */
    AccountView.AccountCallback amountCallback = new AccountView.AccountCallback() {
        @Override
        public void onAccountAmount(ResponseModel.AccountAmount amount) {
            accountAmount = amount;
            // Storing the result app-wide lets the next initData of this screen start from the
            // refreshed amounts.
            WalletApplication.getInstance().setValue("UPDATE_ACCOUNT_AMOUNT", amount);
            if (amount != null) {
                // An empty string keeps the previous balance rather than resetting it to zero.
                if (!TextUtils.isEmpty(amount.getLotteryBalance())) {
                    lotteryBalance = Double.parseDouble(amount.getLotteryBalance());
                }
                if (!TextUtils.isEmpty(amount.getDrawBalance())) {
                    drawBalance = Double.parseDouble(amount.getDrawBalance());
                }
                Logger.debug("再次进入彩票系统后获取账户金额： \n" +
                        "彩票账户余额（再次）： " + lotteryBalance +
                        "\n钱包账户余额（再次）： " + drawBalance + "\n");
            }

        }

        @Override
        public void onTradeSwitch(ResponseModel.TradeSwitch tradeSwitch) {

        }

        @Override
        public void onAccountProfile(ResponseModel.AccountProfile accountProfile) {

        }

        @Override
        public void onAuthStatus(ResponseModel.AuthStatus authStatus) {

        }

        @Override
        public void onError(String error) {

        }

        @Override
        public void onMessage(String message) {

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lottery;
    }

    @Override
    protected void initData() {

        activityContext = this;

        // These casts assume the store holds these types under these keys; a missing amount leaves
        // both balances at 0.00.
        accountAmount = (ResponseModel.AccountAmount) WalletApplication.getInstance().getValue("UPDATE_ACCOUNT_AMOUNT");
        tokenId = (String) WalletApplication.getInstance().getValue("TOKEN_ID");
        mercId = (String) WalletApplication.getInstance().getValue("MERC_ID");
        if (accountAmount != null) {
            if (!TextUtils.isEmpty(accountAmount.getLotteryBalance())) {
                lotteryBalance = Double.parseDouble(accountAmount.getLotteryBalance());
            }
            if (!TextUtils.isEmpty(accountAmount.getDrawBalance())) {
                drawBalance = Double.parseDouble(accountAmount.getDrawBalance());
            }
            Logger.debug("进入彩票系统后获取账户金额： \n" +
                    "彩票账户余额： " + lotteryBalance +
                    "\n钱包账户余额： " + drawBalance + "\n");
        }
        // The WebView must exist before the join request, because the join callback loads the
        // entry URL into it.
        initWebView();
        lotteryApi = new LotteryAgreementPresenter(this, lotterySystemCallback);
        lotteryApi.joinLotterySystem(tokenId, mercId, "0");


        boolean brushT0 = false;
        if (WalletApplication.getInstance().getValue("IS_BRUSH_T0") != null) {
            brushT0 = (boolean) WalletApplication.getInstance().getValue("IS_BRUSH_T0");
        }
        // The stored preference wins. Only when absent does it default to whether the ISBRUSH
        // value equals the given literal, and the result is republished as trade_type.
        boolean tradeType = PreferenceStore.getBoolean("ISBRUSH_TRADE", "即刷即到".equals(WalletApplication.getInstance().getValue("ISBRUSH")));
        WalletApplication.getInstance().setValue("trade_type", tradeType);
    }

    @Override
    protected void initListeners() {
    }

    /**
     * Added to the WebView under both "Toyun" and "android", so the page can call share, goback
     * and clickBack through either name.
     */
    class JsBridge {

        final Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void share(final String lotteryInfo) {
            // The order is taken on the UI thread, which its dialogs need.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    order(lotteryInfo);
                }
            });
        }

        /**
         * Fills the order fields shared with onClick and the dialogs, then chooses which dialog to
         * show; malformed JSON is only printed and leaves the earlier order fields in place.
         */
        private void order(String lotteryInfo) {
            // Rejects share calls unless the current page is on the same host as the lottery
            // backUrl.
            if (!isLotteryPage(currentPageUrl)) {
                Logger.debug("非彩票系统页面调用share: " + currentPageUrl);
                return;
            }
            Logger.debug("LotteryInfo: " + lotteryInfo);
            JSONObject jsonObject = null;
            LotteryOrderModel orderModel = null;
            try {
                jsonObject = new JSONObject(lotteryInfo);
                orderModel = LotteryOrderModel.fromJsonData(jsonObject);
                orderId = orderModel.getSubPayOrderNo();
                orderMoney = orderModel.getPayMoney();
                orderBackUrl = orderModel.getBackUrl();
                Logger.debug("彩票订单信息: \n" + orderId + "\n" + orderMoney + "\n" + orderBackUrl);
                // Built before the null check. onActivityResult loads it after a successful
                // payment, to return the page to this order.
                lotteryOrderUrl = orderBackUrl + "?lotteryUid=" + lotteryUid + "&subPayOrderNo=" + orderId;
                if (orderId != null && orderMoney != null) {
                    // orderMoney must be a whole number of cents: "1500" gives 1500 / 100.0 =
                    // 15.0.
                    orderAmount = Integer.parseInt(orderMoney) / 100.0;
                    Logger.debug("支付前金额判断：\n" +
                            "订单金额：" + orderAmount + "\n彩票余额：" + lotteryBalance + "\n账户余额：" + drawBalance + "\n");
                    // A missing payment password takes priority over any balance check.
                    if ("01".equals(passwordStatus)) {
                        Logger.debug("去设置支付密码！");
                        showSetPasswordDialog();
                    } else {
                        //钱包余额和彩票余额都不够支付时，显示充值彩票余额
                        if (ResourceUtil.compare(drawBalance, orderAmount) == -1 && ResourceUtil.compare(lotteryBalance, orderAmount) == -1) {
                            Logger.debug("去彩票账户充值！");
                            showRechargeDialog();
                        } else {
                            // Reached when at least one balance does not compare as -1 against the
                            // order amount, so at least one balance can pay.
                            Logger.debug("去选择支付方式！");
                            showPayDialog();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void goback(String backTime) {
            Logger.debug("页面的等级: " + backTime);
            pageLevel = backTime;
        }

        @JavascriptInterface
        public void clickBack() {
            Logger.debug("一级页面点击返回");
            finish();
        }

    }

    /**
     * The annotation only marks the API level; the setup below calls no method restricted by it.
     */
    @TargetApi(23)
    private void initWebView() {
        lotteryLayout = (LinearLayout) findViewById(R.id.lottery_layout);
        swipeRefresh = (JKSwipeRefreshLayout) findViewById(R.id.lottery_swipe);
        swipeRefresh.setColorSchemeResources(R.color.price_yes);
        webView = (WebView) findViewById(R.id.lottery_web);
        webView.requestFocus();
        // Pull-to-refresh is enabled only while the page is scrolled to the top, so swipes inside
        // a scrolled page are not taken as refresh. Returning false leaves the touch to the
        // WebView.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (webView.getScrollY() <= 0) {
                            swipeRefresh.setEnabled(true);
                        } else {
                            swipeRefresh.setEnabled(false);
                        }
                        break;
                }
                return false;
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // onPageStarted and onPageFinished both write this field for isLotteryPage; it is
                // volatile so reads from another thread see the latest page.
                currentPageUrl = url;
                // Paired with the dismiss in onPageFinished. A page that never finishes leaves
                // this dialog up.
                DialogHelper.showProgressDialog(activityContext, activityContext.getResources().getString(R.string.lottery_page_loading));
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        view.loadUrl(url);
                    }
                });
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                currentPageUrl = url;
                DialogHelper.dismissProgressDialog();
                Logger.debug("页面URL(PageFinished)： " + url);
            }
        });
        // Each name gets its own bridge instance, but both write the same activity fields.
        webView.addJavascriptInterface(new JsBridge(this), "Toyun");
        webView.addJavascriptInterface(new JsBridge(this), "android");

        configWebSettings(webView.getSettings());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // A non-empty alert is shown in the app's own dialog and confirmed at once, so the
                // page script continues without waiting. An empty message falls back to the
                // default WebView handling.
                if (message != null && message.length() > 0) {
                    DialogHelper.showSingleButtonDialog(activityContext, "提示", message, "确定", true, true, new DialogHelper.SingleButtonCallback() {
                        @Override
                        public void onClick(ConfirmDialog2 dialog) {
                            dialog.dismiss();
                        }
                    });
                    result.confirm();
                    return true;
                }
                return false;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The refresh spinner runs for any progress below 100 and stops at 100, including
                // page loads that were not started by a pull.
                if (newProgress == 100) {
                    swipeRefresh.setRefreshing(false);
                } else {
                    if (!swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(true);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // Queued once after setup; each javascript: URL calls the named function in whichever page
        // is loaded when the runnable runs.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:share()");
                webView.loadUrl("javascript:goback()");
                webView.loadUrl("javascript:clickBack()");
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });

    }

    /**
     * Resumes a card payment after BluetoothListActivity was opened in PosSelect mode from
     * onClick. Only an event carrying a device and that operate type goes on to TradeActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPosOperateEvent(PosEvent posEvent) {
        if (posEvent.getPos() != null) {
            if (BluetoothListActivity.OperateType.PosSelect.equals(posEvent.getPosOperateType())) {
                ActivityStack.getInstance().start(TradeActivity.class);
                Logger.debug("跳转TradeActivity： " + getClass().getName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // With a method chosen, the dialog is closed first and each branch then checks its own
        // condition. With none chosen, the dialog stays open unless both balances are unusable and
        // no password is set.
        if (v.getId() == R.id.button_pay_lottery) {
            if (payType != null) {
                payDialog.dismiss();
                payDialog = null;
                // "02" is the lottery balance, "01" the wallet and "03" a card swipe, matching the
                // radio listener in showPayDialog.
                if ("02".equals(payType)) {
                    if (lotteryUnavailable == 0) {
                        Intent intent = new Intent(activityContext, LotteryPayActivity.class);
                        intent.putExtra("OrderID", orderId);
                        intent.putExtra("OrderMoney", orderMoney);
                        intent.putExtra("PayType", payType);
                        startActivityForResult(intent, requestPay);
                    }
                } else if ("01".equals(payType)) {
                    // A wallet flagged unusable at dialog build makes this tap only close the
                    // dialog.
                    Logger.debug("是否允许账户余额支付？ " + walletUnavailable);
                    if (walletUnavailable == 0) {
                        Intent intent = new Intent(activityContext, LotteryPayActivity.class);
                        intent.putExtra("OrderID", orderId);
                        intent.putExtra("OrderMoney", orderMoney);
                        intent.putExtra("PayType", payType);
                        startActivityForResult(intent, requestPay);
                    }
                } else if ("03".equals(payType)) {
                    // This device status code stops the card flow with the unbind dialog before
                    // any trade values are stored.
                    if ("00010".equals(WalletApplication.getInstance().getValue("device_status_code"))) {
                        showUnbindDialog();
                        return;
                    }
                    // The trade screen reads the amount, trade type and order number from the
                    // application value store, so all four are set before navigating.
                    String showAmount = ResourceUtil.toShowAmount(orderMoney);
                    Logger.debug("showAmount： " + showAmount);
                    Logger.debug("swipeAmount： " + ResourceUtil.toSwipeAmount(showAmount));
                    WalletApplication.getInstance().setValue("TradeSum", showAmount);
                    WalletApplication.getInstance().setValue("tradeAmount", ResourceUtil.toSwipeAmount(showAmount));
                    WalletApplication.getInstance().setValue("swipe_trade_type", TradeType.LOTTERY);
                    WalletApplication.getInstance().setValue("lottery_payordernumber", orderId);
                    // Without a previously selected POS device the user picks one first; the
                    // PosEvent handler then continues to TradeActivity.
                    PosDevice posDevice = (PosDevice) WalletApplication.getInstance().getValue("selectPos");
                    if (posDevice == null) {
                        Intent scanIntent = new Intent(this, BluetoothListActivity.class);
                        scanIntent.putExtra(BluetoothListActivity.operateTypeKey, BluetoothListActivity.OperateType.PosSelect);
                        startActivity(scanIntent);
                    } else {
                        ActivityStack.getInstance().start(TradeActivity.class);
                        Logger.debug("跳转TradeActivity： " + getClass().getName());
                    }

                }
            } else {
                // When both balances are unusable but a password is set, nothing happens here and
                // the dialog stays open.
                if (lotteryUnavailable != 0 && walletUnavailable != 0) {
                    if ("01".equals(passwordStatus)) {
                        ToastUtil.show(activityContext, R.string.lottery_not_set_password, 0);
                        payDialog.dismiss();
                        payDialog = null;
                    }
                } else {
                    ToastUtil.show(activityContext, R.string.lottery_choose_pay_mode, 0);
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        firstEnter = false;
        accountQuery = new AccountPresenter(activityContext, amountCallback);
        accountQuery.loadAccountAmount();
    }

    @Override
    protected void onDestroy() {
        // CookieManager is shared by the process's WebViews, so every cookie in the store is
        // removed, not just this page's.
        super.onDestroy();
        clearCookies(activityContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history except at page level "1", where it closes the activity.
        // With no history the default key handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            if ("1".equals(pageLevel)) {
                finish();
            } else {
                webView.goBack();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results do nothing, leaving the page as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == requestPay) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(lotteryOrderUrl);
                    }
                });
            } else if (requestCode == requestSetPassword) {
                // A new join refreshes passwordStatus after the password screen returns; the
                // callback then loads the entry URL again.
                lotteryApi = new LotteryAgreementPresenter(this, lotterySystemCallback);
                lotteryApi.joinLotterySystem(tokenId, mercId, "0");
            }
        }
    }

    private void configWebSettings(WebSettings settings) {
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // JavaScript is needed for the bridge and for the javascript: URLs queued in initWebView.
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        //DOM存储与数据库
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
    }

    /**
     * Builds the payment method dialog once and keeps it in payDialog until dismissed. Radio
     * availability follows the balances and order amount at build time.
     */
    private void showPayDialog() {
        // A dialog that is still open is shown again as built, so its availability reflects the
        // balances at build time.
        if (payDialog == null) {
            // Resetting here means a rebuilt dialog needs a fresh choice before the button
            // proceeds.
            payType = null;
            View viewDialog = getLayoutInflater().inflate(R.layout.dialog_select_draw, null, false);
            Button button = (Button) viewDialog.findViewById(R.id.button_pay_lottery);
            RadioGroup radioGroup = (RadioGroup) viewDialog.findViewById(R.id.radio_group);

            radioLottery = (RadioButton) viewDialog.findViewById(R.id.radio_lottery);
            radioWallet = (RadioButton) viewDialog.findViewById(R.id.radio_wallet);
            radioCard = (RadioButton) viewDialog.findViewById(R.id.radio_card);

            Logger.debug("支付对话框弹出时（是否设置支付密码，00：已设置， 01：未设置）：" + passwordStatus);

            // Any status other than "00" or "01" leaves both flags at their previous values.
            if ("00".equals(passwordStatus)) {

                if (orderMoney != null) {
                    // Recomputed here as well, because this dialog can be opened only through
                    // order(), which already parsed the same cents.
                    orderAmount = Integer.parseInt(orderMoney) / 100.0;
                    Logger.debug("支付金额判断： 钱包余额： " + drawBalance + " 彩票余额： " + lotteryBalance + " 订单金额： " + orderAmount);
                    //判断钱包余额是否可用
                    if (-1 == ResourceUtil.compare(drawBalance, orderAmount)) {
                        walletUnavailable = 0x01;
                        // Child index 1 is taken as the wallet radio and 0 as the lottery radio,
                        // so the layout's child order must match.
                        radioGroup.getChildAt(1).setEnabled(false);
                        radioWallet.setTextColor(getResources().getColor(R.color.pay_mode_not));
                        radioWallet.setText(ResourceUtil.getString(activityContext, R.string.lottery_pay_wallet_not));
                    } else {
                        walletUnavailable = 0x00;
                        radioGroup.getChildAt(1).setEnabled(true);
                        radioWallet.setTextColor(getResources().getColor(R.color.pay_mode_yes));
                        radioWallet.setText(ResourceUtil.getString(activityContext, R.string.lottery_pay_wallet) + " (" + String.valueOf(drawBalance) + ") ");
                    }

                    //判断彩票余额是否可用
                    if (-1 == ResourceUtil.compare(lotteryBalance, orderAmount)) {
                        lotteryUnavailable = 0x01;
                        radioGroup.getChildAt(0).setEnabled(false);
                        radioLottery.setTextColor(getResources().getColor(R.color.pay_mode_not));
                        radioLottery.setText(ResourceUtil.getString(activityContext, R.string.lottery_pay_lottery_not));
                    } else {
                        lotteryUnavailable = 0x00;
                        radioGroup.getChildAt(0).setEnabled(true);
                        radioLottery.setTextColor(getResources().getColor(R.color.pay_mode_yes));
                        radioLottery.setText(ResourceUtil.getString(activityContext, R.string.lottery_pay_lottery) + " (" + String.valueOf(lotteryBalance) + ") ");
                    }
                }

            } else if ("01".equals(passwordStatus)) {
                // With no password both flags become 1, so onClick's balance branches never start
                // LotteryPayActivity.
                walletUnavailable = 0x01;
                lotteryUnavailable = 0x01;
            }

            // Checking a radio only records payType; nothing happens until the button is pressed.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    switch (checkedId) {
                        case R.id.radio_lottery:
                            payType = "02";
                            break;
                        case R.id.radio_wallet:
                            payType = "01";
                            break;
                        case R.id.radio_card:
                            payType = "03";
                            break;
                        default:
                            break;
                    }
                }
            });
            payDialog = new Dialog(this, R.style.Custom_Dialog_Theme);
            payDialog.setCanceledOnTouchOutside(false);
            payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // onClick nulls the field before dismissing, so the check clears it only for
                    // dismissals that start elsewhere, such as the back key.
                    if (payDialog == dialog) {
                        payDialog = null;
                    }
                    // Every dismissal, including after choosing a method, also steps the WebView
                    // back one page.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.goBack();
                        }
                    });
                }
            });
            button.setOnClickListener(this);
            payDialog.setContentView(viewDialog);
        } else {
            Logger.debug("Dialog不为空...");
        }
        // Showing a dialog on a finishing activity can fail, so it is skipped then.
        if (!isFinishing()) {
            payDialog.show();
        }
    }

    private void showRechargeDialog() {
        DialogHelper.showCustomDialog(activityContext, ResourceUtil.getString(activityContext, R.string.dialog_title_text), ResourceUtil.getString(activityContext, R.string.lottery_balance_not_enough),
                ResourceUtil.getString(activityContext, R.string.lottery_recharge_confirm), ResourceUtil.getString(activityContext, R.string.lottery_recharge_cancle), true, true, new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onClick(ConfirmDialog confirmDialog) {
                        confirmDialog.dismiss();

                        Intent intent = new Intent(LotteryActivity.this, LotteryRechargeActivity.class);
                        // The order's cent amount is passed on so the recharge screen knows how
                        // much this order needs.
                        intent.putExtra("fromLottery", 1);
                        intent.putExtra("lotteryOrder", orderMoney);
                        startActivity(intent);
                    }
                }, new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onClick(ConfirmDialog confirmDialog) {
                        confirmDialog.dismiss();
                    }
                });
    }

    private void showSetPasswordDialog() {
        DialogHelper.showCustomDialog(activityContext, ResourceUtil.getString(activityContext, R.string.lottery_pay_password_dialog_title), ResourceUtil.getString(activityContext, R.string.lottery_pay_warn_not_set_dialog),
                ResourceUtil.getString(activityContext, R.string.dialog_button_confirm), ResourceUtil.getString(activityContext, R.string.dialog_button_cancle), true, true, new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onClick(ConfirmDialog confirmDialog) {
                        confirmDialog.dismiss();
                        Intent intent = new Intent(activityContext, SetPayPasswordActivity.class);
                        intent.putExtra("goSetPay", 0x00);
                        // Using requestSetPassword makes a successful setup trigger a new join in
                        // onActivityResult.
                        startActivityForResult(intent, requestSetPassword);
                    }
                }, new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onClick(ConfirmDialog confirmDialog) {
                        confirmDialog.dismiss();
                    }
                });
    }

    private boolean isLotteryPage(String url) {
        if (url == null || backUrl == null) {
            return false;
        }
        String pageHost = Uri.parse(url).getHost();
        String lotteryHost = Uri.parse(backUrl).getHost();
        // Hosts are compared ignoring case, so "Lottery.Example" matches "lottery.example". A URL
        // with no host, such as a javascript: URL, never matches.
        return pageHost != null && pageHost.equalsIgnoreCase(lotteryHost);
    }

    /**
     * CookieSyncManager is created before use and synced after removal, the call order the sync
     * manager needs.
     */
    private void clearCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

}
