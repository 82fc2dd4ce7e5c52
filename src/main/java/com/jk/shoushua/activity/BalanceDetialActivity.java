/*
 * Shows the account's balance breakdown (total, drawable, frozen with its risk-control and
 * device-deposit parts, and lottery) and routes the lottery recharge and withdraw buttons.
 * initData fills the views from the amount and profile cached in WalletApplication and starts a
 * POS bind-list query. onRestart queries amount, profile and POS list again through presenters
 * whose callbacks refresh the views and write the results back under the same cache keys. Two
 * fields decide what a lottery tap does: posStatus, set by posListener, and accountProfile, set
 * from the cache or by onAccountProfile. A recharge tap first asks the server for the
 * function-switch list, and only a "01" business status goes further.
 */
package com.jk.shoushua.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.AccountView;
import com.jk.shoushua.contract.AlertPresenter;
import com.jk.shoushua.contract.LotterySwitchPresenter;
import com.jk.shoushua.presenter.AccountPresenter;
import com.jk.shoushua.presenter.LotteryPresenter;
import com.jk.shoushua.presenter.PosBindPresenter;
import com.jk.shoushua.util.ActivityStack;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.widget.dialog.ConfirmDialog;
import com.jk.shoushua.widget.dialog.ConfirmDialog2;

import java.util.ArrayList;

public class BalanceDetialActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private TextView titleText;

    private TextView totalBalanceText; //总余额
    private TextView drawBalanceText;  //可用余额
    private TextView lotteryBalanceText; //彩票余额

    private LinearLayout freezeDetailLayout;
    private TextView freezeLabelText;          //冻结余额标题
    private TextView freezeBalanceText;        //冻结余额
    private TextView riskBalanceText;          //风控冻结余额
    private TextView deviceDepositText;        //设备押金冻结

    //彩票相关配置信息
    private RelativeLayout lotteryLayout;
    private View lotteryView;
    private Button lotteryRechargeButton;
    private Button lotteryDrawButton;
    private LotterySwitchPresenter lotteryLoader; //彩票服务开关

    /**
     * "00011" after a non-null POS list result and "00010" after onAlertDismissed. It stays null
     * until one of those callbacks runs, and the recharge check treats null like any value other
     * than "00010".
     */
    private String posStatus;
    private AlertPresenter posLoader;

    /**
     * These four fields are overwritten on every tap on the frozen balance; they only hold the
     * icons last applied to the two freeze texts.
     */
    private int nodeIconId;
    private int arrowIconId;
    private Drawable nodeDrawable;
    private Drawable arrowDrawable;

    /**
     * Created only in onRestart, so on first open the balances come from the cache alone.
     */
    private AccountView accountInfoLoader;

    private ResponseModel.AccountAmount accountAmount;
    private ResponseModel.AccountProfile accountProfile;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance_detial;
    }

    @Override
    protected void initData() {
        // Both values are read from the application-wide store; if the amount is absent, the
        // balance views keep their layout defaults.
        accountAmount = (ResponseModel.AccountAmount)
                WalletApplication.getInstance().getValue("UPDATE_ACCOUNT_AMOUNT");
        accountProfile = (ResponseModel.AccountProfile)
                WalletApplication.getInstance().getValue("UPDATE_ACCOUNT_PROFILE");

        // posListener only sets posStatus or shows a toast and touches no view field, so starting
        // this query before initViews is harmless.
        posLoader = new PosBindPresenter(mContext, posListener);
        posLoader.loadPosBindList(false);

        initViews();

        //设置金额
        if (accountAmount != null) {
            totalBalanceText.setText(accountAmount.getTotalBalance());
            drawBalanceText.setText(accountAmount.getDrawBalance());
            freezeBalanceText.setText(accountAmount.getFreezeBalance());
            riskBalanceText.setText(accountAmount.getRiskControlFreeze());
            deviceDepositText.setText(accountAmount.getDeviceDeposit());

            lotteryBalanceText.setText(accountAmount.getLotteryBalance());

            // "00" hides the lottery row and its divider view, "01" shows them, and any other flag
            // leaves the visibility from the layout.
            if ("00".equals(accountAmount.getLotteryFlag())) {
                lotteryView.setVisibility(View.GONE);
                lotteryLayout.setVisibility(View.GONE);
            } else if ("01".equals(accountAmount.getLotteryFlag())) {
                lotteryView.setVisibility(View.VISIBLE);
                lotteryLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.text_title);
        titleText.setText(ResourceUtil.getString(mContext, R.string.balance_detial_list));

        backImage = (ImageView) findViewById(R.id.image_back);

        totalBalanceText = (TextView) findViewById(R.id.total_balance_tv);
        drawBalanceText = (TextView) findViewById(R.id.allowed_balance_tv);

        freezeLabelText = (TextView) findViewById(R.id.freeze_label_tv);
        freezeBalanceText = (TextView) findViewById(R.id.freeze_balance_tv);
        riskBalanceText = (TextView) findViewById(R.id.risk_balance_tv);
        deviceDepositText = (TextView) findViewById(R.id.device_deposit_tv);
        freezeDetailLayout = (LinearLayout) findViewById(R.id.freeze_detail_ll);

        lotteryBalanceText = (TextView) findViewById(R.id.allowed_balance_lottery);
        lotteryRechargeButton  = (Button) findViewById(R.id.button_lottery_recharge);
        lotteryDrawButton = (Button) findViewById(R.id.button_lottery_draw);

        lotteryView = findViewById(R.id.view_lottery);
        lotteryLayout = (RelativeLayout) findViewById(R.id.layout_lottery);

    }

    @Override
    protected void initListeners() {
        backImage.setOnClickListener(this);
        freezeBalanceText.setOnClickListener(this);
        lotteryRechargeButton.setOnClickListener(this);
        lotteryDrawButton.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the user comes back from another screen, such as withdraw or card
        // list. Fresh presenters are built each time so balances, profile and POS status reflect
        // changes made there.
        accountInfoLoader = new AccountPresenter(mContext, accountListener);
        accountInfoLoader.loadAccountAmount();
        accountInfoLoader.loadAccountProfile();

        posLoader = new PosBindPresenter(mContext, posListener);
        posLoader.loadPosBindList(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.freeze_balance_tv:
                // Toggle: when the details are showing they collapse with the "xiala2" arrow;
                // otherwise they expand with "xiala". setBounds is required because
                // setCompoundDrawables draws with the drawable's current bounds, and without
                // bounds the icon would not appear.
                if (freezeDetailLayout.getVisibility() == View.VISIBLE) {
                    this.nodeIconId = getResources().getIdentifier("node", "drawable", this.getPackageName());
                    this.arrowIconId = getResources().getIdentifier("xiala2", "drawable", this.getPackageName());

                    this.nodeDrawable = getResources().getDrawable(this.nodeIconId);
                    this.arrowDrawable = getResources().getDrawable(this.arrowIconId);

                    nodeDrawable.setBounds(0, 0, this.nodeDrawable.getMinimumWidth(), this.nodeDrawable.getMinimumHeight());
                    arrowDrawable.setBounds(0, 0, this.arrowDrawable.getMinimumWidth(), this.arrowDrawable.getMinimumHeight());
                    freezeLabelText.setCompoundDrawables(this.nodeDrawable, null, null, null);
                    freezeBalanceText.setCompoundDrawables(null, null, this.arrowDrawable, null);
                    freezeDetailLayout.setVisibility(View.GONE);
                } else {
                    this.nodeIconId = getResources().getIdentifier("node", "drawable", this.getPackageName());
                    this.arrowIconId = getResources().getIdentifier("xiala", "drawable", this.getPackageName());

                    this.nodeDrawable = getResources().getDrawable(this.nodeIconId);
                    this.arrowDrawable = getResources().getDrawable(this.arrowIconId);

                    nodeDrawable.setBounds(0, 0, this.nodeDrawable.getMinimumWidth(), this.nodeDrawable.getMinimumHeight());
                    arrowDrawable.setBounds(0, 0, this.arrowDrawable.getMinimumWidth(), this.arrowDrawable.getMinimumHeight());
                    freezeLabelText.setCompoundDrawables(this.nodeDrawable, null, null, null);
                    freezeBalanceText.setCompoundDrawables(null, null, this.arrowDrawable, null);
                    freezeDetailLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.button_lottery_recharge: //彩票充值

                //查询彩票功能开关
                lotteryLoader = new LotteryPresenter(mContext, lotteryListener);
                // The token is taken from the application store under "TOKEN_ID"; the answer
                // arrives in lotteryListener, which decides whether recharge opens.
                lotteryLoader.loadLotterySwitch((String) WalletApplication.getInstance().getValue("TOKEN_ID"));
                break;

            case R.id.button_lottery_draw: //彩票提现

                // accountProfile comes from the cache or from onAccountProfile. A card count of 0
                // shows the add-card prompt instead of opening the withdraw screen.
                // Without a profile there is no card count to check, so the tap does nothing.
                if (accountProfile == null) {
                    break;
                }
                if (accountProfile.getBNKCRDCOUNT() == 0) {
                    showNotDrawDialog();
                } else {
                    // Any card count other than 0 opens the lottery withdraw screen through
                    // ActivityStack.
                    ActivityStack.getInstance().start(LotteryBalanceActivity.class);
                }
                break;

            default:
                break;
        }
    }

    /**
     * The confirm button opens the bank card list with extra "biaozhi" = "more" and then
     * dismisses; the other button only dismisses.
     */
    private void showNotDrawDialog() {
        DialogHelper.showCustomDialog(mContext,
                ResourceUtil.getString(mContext, R.string.prompt),
                ResourceUtil.getString(mContext, R.string.lottery_draw_not),
                ResourceUtil.getString(mContext, R.string.confirm),
                ResourceUtil.getString(mContext, R.string.later),
                true,
                true,
                new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        Intent intent = new Intent(mContext, BankCardListActivity.class);
                        intent.putExtra("biaozhi", "more");
                        startActivity(intent);
                        dialog.dismiss();
                    }
                },
                new DialogHelper.CancelCallback() {

                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Only onAccountAmount and onAccountProfile act. The other callbacks have empty bodies, so
     * auth status, trade switch, messages and errors from these queries change nothing on this
     * screen.
     */
    AccountView.AccountCallback accountListener = new AccountView.AccountCallback() {

        @Override
        public void onAccountAmount(ResponseModel.AccountAmount result) {
            //设置余额
            WalletApplication.getInstance().setValue("UPDATE_ACCOUNT_AMOUNT", result);

            // The result is cached before this null check, so a null result replaces the cached
            // amount with null, and a later initData then leaves the balance views unset.
            if (result != null) {
                totalBalanceText.setText(result.getTotalBalance());
                drawBalanceText.setText(result.getDrawBalance());
                freezeBalanceText.setText(result.getFreezeBalance());
                riskBalanceText.setText(result.getRiskControlFreeze());
                deviceDepositText.setText(result.getDeviceDeposit());

                lotteryBalanceText.setText(result.getLotteryBalance());

                // Same flag mapping as initData: "01" shows the lottery row, "00" hides it, and
                // other values keep the current visibility.
                if ("01".equals(result.getLotteryFlag())) {
                    lotteryView.setVisibility(View.VISIBLE);
                    lotteryLayout.setVisibility(View.VISIBLE);
                } else if ("00".equals(result.getLotteryFlag())) {
                    lotteryView.setVisibility(View.GONE);
                    lotteryLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onAuthStatus(ResponseModel.AuthStatus authStatus) {

        }

        @Override
        public void onAccountProfile(ResponseModel.AccountProfile accountProfile) {
            // Replaces the field the withdraw button checks and caches it under the key initData
            // reads, so the next open sees the new card count.
            BalanceDetialActivity.this.accountProfile = accountProfile;

            WalletApplication.getInstance().setValue("UPDATE_ACCOUNT_PROFILE", accountProfile);
        }

        @Override
        public void onTradeSwitch(ResponseModel.TradeSwitch tradeSwitch) {

        }

        @Override
        public void onMessage(String message) {

        }

        @Override
        public void onError(String error) {

        }
    };

    private final LotterySwitchPresenter.LotterySwitchView lotteryListener = new LotterySwitchPresenter.LotterySwitchView() {
        @Override
        public void onLotteryError(String message, String date) {
            // The server message is logged and then shown as-is in a single-button dialog that
            // only dismisses.
            Logger.debug("彩票业务开关[Error]： " + message);

            DialogHelper.showSingleButtonDialog(
                    mContext,
                    ResourceUtil.getString(mContext, R.string.dialog_title_text),
                    message,
                    ResourceUtil.getString(mContext, R.string.dialog_button_confirm),
                    true,
                    true,
                    new DialogHelper.SingleButtonCallback() {
                        @Override
                        public void onClick(ConfirmDialog2 dialog) {
                            dialog.dismiss();
                        }
                    }
            );
        }

        @Override
        public void onLotterySwitch(ResponseModel.GetLotterySwitch response) {
            // Every entry is checked, and only entries whose CodeType is
            // "APP_LOTTERY_BUSINESS_STATUS" act. An empty list or a list with no such entry does
            // nothing. Example: [{APP_LOTTERY_BUSINESS_STATUS, "01"}] with posStatus "00011" opens
            // LotteryRechargeActivity, while value "00" shows the "service closed" dialog.
            ArrayList<ResponseModel.FunctionSwitch> functionSwitch = response.getFunctionSwitch();
            Logger.debug("彩票业务开关[Success]： " + functionSwitch.size());
            if (functionSwitch.size() > 0) {
                for (int i = 0; i < functionSwitch.size(); i++) {
                    String CodeType = functionSwitch.get(i).getCodeType();
                    String CodeValue = functionSwitch.get(i).getCodeValue();
                    Logger.debug("Switch [" + i + "]: CodeType --> " + CodeType + ", CodeValue --> " + CodeValue + "\n");
                    if ("APP_LOTTERY_BUSINESS_STATUS".equals(CodeType)) {
                        if (!CodeValue.isEmpty()) {
                            if ("00".equals(CodeValue)) { //彩票业务未开启
                                DialogHelper.showSingleButtonDialog(
                                        mContext,
                                        ResourceUtil.getString(mContext, R.string.dialog_title_text),
                                        ResourceUtil.getString(mContext, R.string.lottery_switcher_close),
                                        ResourceUtil.getString(mContext, R.string.dialog_button_confirm),
                                        true,
                                        true,
                                        new DialogHelper.SingleButtonCallback() {
                                            @Override
                                            public void onClick(ConfirmDialog2 dialog) {
                                                dialog.dismiss();
                                            }
                                        }
                                );
                            } else if ("01".equals(CodeValue)) { //彩票业务已开启
                                // Only "00010" blocks recharge. A null posStatus, meaning the POS
                                // query has not answered yet, also opens the recharge screen.
                                if ("00010".equals(posStatus)) { //无有效设备
                                    showUnbindDialog();
                                } else {
                                    ActivityStack.getInstance().start(LotteryRechargeActivity.class);
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * A non-null list result marks a valid device and a null result leaves posStatus unchanged.
     * onAlertDismissed marks no valid device, and an error keeps the old status while showing a
     * toast.
     */
    AlertPresenter.AlertView posListener = new AlertPresenter.AlertView() {

        @Override
        public void onAlertShown(String result) {
            Logger.debug("PosList【MineFragment】: " + result);
            if (result != null) {
                posStatus = "00011"; //有效设备
            }
        }

        @Override
        public void onAlertDismissed(String successCode) {
            posStatus = "00010"; //无有效设备
        }

        @Override
        public void onAlertError(String errorMessage) {
            Logger.debug("DeviceListResult: " + errorMessage);
            ToastUtil.show(mContext, errorMessage, Toast.LENGTH_SHORT);
        }
    };

}
