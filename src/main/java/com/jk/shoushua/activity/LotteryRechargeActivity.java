/*
 * Lets the user enter a lottery account recharge amount, or prefills it from a lottery order when
 * fromLottery is 1. The amount is checked and then handed to the card-swipe trade flow. On start
 * and on every restart, a PosBindPresenter loads the bound POS list, and posCallback records the
 * result in deviceStatusCode; the recharge button shows a bind dialog instead while that code is
 * "00010". startRecharge stores the amount and trade type in the WalletApplication value store. It
 * then opens either the Bluetooth device picker or TradeActivity, and closes this screen.
 */
package com.jk.shoushua.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.AlertPresenter;
import com.jk.shoushua.presenter.PosBindPresenter;
import com.jk.shoushua.model.TradeType;
import com.jk.shoushua.util.ActivityStack;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.PreferenceStore;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;
import com.jk.shoushua.widget.dialog.ConfirmDialog2;
import com.torrofen.devicelibrary.manager.PosDevice;

/**
 * 彩票充值
 */
public class LotteryRechargeActivity extends BaseActivity {

    private Context context;

    private String lotteryTag;

    private ImageView backImage;    //返回图片按钮
    private TextView titleText;     //标题文本
    private EditText amountEdit;    //输入金额
    private Button rechargeButton;  //充值按钮

    private String inputAmount = null;       //输入金额
    /**
     * Set only by posCallback: "00011" when the alert is shown with a message, and "00010" when it
     * is dismissed.
     */
    private String deviceStatusCode;    //pos状态码

    private AlertPresenter posConnector;

    private int sourceType = 0;        //从彩票页面进入是1

    /**
     * Amount from the starting Intent; initViews converts it in place to display form and uses it
     * to prefill the field.
     */
    private String lotteryOrder = null;      //充值金额

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lottery_recharge;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

        context = this;

        if(WalletApplication.getInstance().getValue("IS_BRUSH_T0")!=null){
            boolean isBrushT0 = (boolean) WalletApplication.getInstance().getValue("IS_BRUSH_T0");
        }

        //读取本地存储的交易类型
        boolean tradeType = PreferenceStore.getBoolean("ISBRUSH_TRADE","即刷即到".equals(WalletApplication.getInstance().getValue("ISBRUSH")));
        // Stores the trade-type flag saved in preferences under ISBRUSH_TRADE. If none is saved,
        // it defaults to whether the app value ISBRUSH equals the fixed label in the code.
        WalletApplication.getInstance().setValue("trade_type", tradeType);

        // Loads the POS bind list on start; the result arrives through posCallback and sets
        // deviceStatusCode.
        posConnector = new PosBindPresenter(context, posCallback);
        posConnector.loadPosBindList(false);

        Intent intent = getIntent();
        // A missing fromLottery extra gives 0, which is the manual-entry mode.
        sourceType = intent.getIntExtra("fromLottery", 0);
        lotteryOrder = intent.getStringExtra("lotteryOrder");

        initViews();

    }

    private void initViews() {


        backImage = (ImageView) findViewById(R.id.image_back);
        titleText = (TextView) findViewById(R.id.text_title);
        amountEdit = (EditText) findViewById(R.id.edit_lottery_recharge);
        rechargeButton = (Button) findViewById(R.id.button_lottery_recharge);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleText.setText(R.string.lottery_recharge_title);

        Logger.debug("从彩票页面进入： " + sourceType);

        //设置充值金额
        if (sourceType == 1) {
            // When coming from the lottery page, the button is enabled at once, and the field is
            // prefilled when an order amount is given.
            rechargeButton.setBackgroundResource(R.drawable.button_recharge);
            rechargeButton.setClickable(true);
            if (lotteryOrder != null && !lotteryOrder.isEmpty()) {
                // lotteryOrder is in fen, e.g. "1250" becomes "12.50".
                lotteryOrder = ResourceUtil.toShowAmount(lotteryOrder);
                Logger.debug("订单金额：" + lotteryOrder);
                amountEdit.setText(lotteryOrder);
            }
        }

        // Removes leading zeros as the user types: a lone "0" is cleared, and a longer text
        // starting with 0 loses its first character. Nothing here disables the button.
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both branches apply the same rules; only sourceType 0 also logs the text.
                if (sourceType == 0) {
                    Logger.debug("彩票充值输入框： " + s + " 彩票输入框位数： " + s.length());

                    //金额以0开始时去掉开头的0
                    if (s.length() == 1 && ("0").equals(s.toString())) {
                        s.clear();
                    } else if (s.length() >= 2) {
                        if (("0").equals(s.toString().subSequence(0, 1))) {
                            // Deleting the first character runs afterTextChanged again, so "005"
                            // becomes "05" and then "5". At that point the single-character branch
                            // enables the button.
                            s.delete(0, 1);
                        } else {
                            rechargeButton.setBackgroundResource(R.drawable.button_recharge);
                            rechargeButton.setClickable(true);
                        }
                    } else if (s.length() <= 1) {
                        rechargeButton.setBackgroundResource(R.drawable.button_recharge);
                        rechargeButton.setClickable(true);
                    }
                } else if (sourceType == 1) {

                    //金额以0开始时去掉开头的0
                    if (s.length() == 1 && ("0").equals(s.toString())) {
                        s.clear();
                    } else if (s.length() >= 2) {
                        if (("0").equals(s.toString().subSequence(0, 1))) {
                            s.delete(0, 1);
                        } else {
                            rechargeButton.setBackgroundResource(R.drawable.button_recharge);
                            rechargeButton.setClickable(true);
                        }
                    } else if (s.length() <= 1) {
                        rechargeButton.setBackgroundResource(R.drawable.button_recharge);
                        rechargeButton.setClickable(true);
                    }
                }
            }
        });

        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // While the status is "00010", which is set when the POS alert is dismissed, a
                // click shows the bind-device dialog instead of recharging.
                if (("00010").equals(deviceStatusCode)) {
                    showUnbindDialog();
                } else {
                    inputAmount = amountEdit.getText().toString();
                    Logger.debug("充值： " + sourceType + "  " + inputAmount.length());
                    // Manual entry needs at least two digits, i.e. 10 or more once leading zeros
                    // are removed. Entry from the lottery page only needs a non-empty amount.
                    if ((sourceType == 0 && inputAmount.length() < 2) || inputAmount.isEmpty()) {
                        ToastUtil.show(context, ResourceUtil.getString(context, R.string.lottery_recharge_toast), Toast.LENGTH_LONG);
                    } else if (inputAmount.length() > 6) {
                        // More than six characters, such as "1234567", is refused with a
                        // single-button dialog. A prefilled "12.50" has five characters and
                        // passes.
                        DialogHelper.showSingleButtonDialog(context,
                                ResourceUtil.getString(context, R.string.dialog_title_text),
                                ResourceUtil.getString(context, R.string.trade_amount_max),
                                ResourceUtil.getString(context, R.string.dialog_button_confirm),
                                true, true,
                                new DialogHelper.SingleButtonCallback() {


                                    @Override
                                    public void onClick(ConfirmDialog2 dialog) {
                                        dialog.dismiss();
                                    }
                                });
                    } else {
                        Logger.debug("彩票充值---- " + inputAmount);

                        startRecharge(inputAmount);

                    }
                }
            }
        });
    }

    /**
     * Reloads the POS bind list each time the screen returns to the front, so deviceStatusCode
     * follows the current binding.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        posConnector = new PosBindPresenter(context, posCallback);
        posConnector.loadPosBindList(false);
    }

    private void startRecharge(String amount) {

        // The amount is formatted once here, and every value stored below is derived from this
        // result.
        String tradeAmount = ResourceUtil.formatAmount(amount);
        Logger.debug("彩票账户充值金额： " + tradeAmount);
        WalletApplication.getInstance().setValue("TradeSum", tradeAmount);
        // tradeAmount holds the ResourceUtil.toSwipeAmount form of the formatted amount, while
        // TradeSum keeps the formatted amount itself.
        WalletApplication.getInstance().setValue("tradeAmount", ResourceUtil.toSwipeAmount(tradeAmount));
        WalletApplication.getInstance().setValue("swipe_trade_type", TradeType.LOTTERY);

        PosDevice outCommDevice = (PosDevice) WalletApplication.getInstance().getValue("selectPos");   //当前蓝牙设备
        // With no POS selected yet, the user is sent to pick one; otherwise the trade screen opens
        // directly.
        if (outCommDevice == null) {
            Intent intent = new Intent(LotteryRechargeActivity.this, BluetoothListActivity.class);
            intent.putExtra(BluetoothListActivity.operateTypeKey, BluetoothListActivity.OperateType.PosSelect);
            startActivity(intent);
        } else {

            ActivityStack.getInstance().start(TradeActivity.class);
            Logger.debug("跳转TradeActivity： " + getClass().getName());

        }
        // The screen closes on both paths, so going back from the next screen does not return
        // here.
        finish();
    }


    /**
     * Each status is also stored as device_status_code in the application store, so other screens
     * can read it.
     */
    AlertPresenter.AlertView posCallback = new AlertPresenter.AlertView() {

        @Override
        public void onAlertShown(String message) {
            Logger.debug("PosList【LotteryRecharge】: " + message);
            // A null message leaves the status unchanged.
            if (message != null) {
                deviceStatusCode = "00011";
                WalletApplication.getInstance().setValue("device_status_code", deviceStatusCode);
            }
        }

        @Override
        public void onAlertError(String error) {
            Logger.debug("DeviceListResult:[LotteryRecharge]" + " " + error);
            ToastUtil.show(context, error, Toast.LENGTH_SHORT);
        }

        @Override
        public void onAlertDismissed(String message) {
            deviceStatusCode = "00010";
            WalletApplication.getInstance().setValue("device_status_code", deviceStatusCode);
        }
    };
}
