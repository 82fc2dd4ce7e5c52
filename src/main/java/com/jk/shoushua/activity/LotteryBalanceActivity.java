/*
 * Shows the cached lottery balance and lets the user withdraw it. initData reads the cached
 * amount, merchant id and token from WalletApplication values, starts a fee query and builds the
 * views. queryCallback fills in the fee, net amount and rate, or shows an error dialog that closes
 * the screen. The withdraw button is only wired up when the balance is above zero. Each tap sends
 * a withdrawal through a new BalanceQueryPresenter; drawCallback closes the screen on code "00"
 * and otherwise shows the message and keeps the screen open.
 */
package com.jk.shoushua.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.BalanceWithdrawPresenter;
import com.jk.shoushua.contract.LotteryDrawPresenter;
import com.jk.shoushua.presenter.BalanceQueryPresenter;
import com.jk.shoushua.presenter.LotteryDrawController;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.widget.dialog.ConfirmDialog2;

/**
 * Lottery balance withdraw
 */

public class LotteryBalanceActivity extends BaseActivity {

    /**
     * Set to this activity in initData and used by the presenters, dialogs and string lookups.
     */
    private Context context;

    private TextView balanceText; // 彩票账户余额
    private TextView getMoneyText; // 实得金额
    private TextView feeText; // 服务费用
    private Button drawButton; // 提现按钮
    private TextView feeLabel;//服务费后面的百分比

    private ImageView backImage;
    private TextView titleText;

    private LotteryDrawPresenter balanceApi; // 彩票提现查询
    private BalanceWithdrawPresenter drawApi; // 彩票提现申请
    private ResponseModel.AccountAmount accountAmount; //账户余额

    /**
     * The last response code and message from each of the two requests; the callbacks write them
     * and log them.
     */
    private String drawCode = null;
    private String drawMessage = null;
    private String queryCode = null;
    private String queryMessage = null;
    private String mercId = null; // 商户号
    private String tokenId = null; // token
    private String lotteryBalance = null; // 彩票余额
    private String feeAmount = null;//服务费
    private String setAmount = null;//实得金额
    /**
     * Stays 0 when no cached balance exists, which leaves the withdraw button disabled.
     */
    private double balanceValue = 0;
    private String rate = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lottery_balance;
    }

    @Override
    protected void initData() {

        context = this;

        accountAmount = (ResponseModel.AccountAmount) WalletApplication.getInstance().getValue("UPDATE_ACCOUNT_AMOUNT");
        mercId = (String) WalletApplication.getInstance().getValue("MERC_ID");
        tokenId = (String) WalletApplication.getInstance().getValue("TOKEN_ID");
        balanceApi = new LotteryDrawController(context, queryCallback);
        // The query starts before initViews, while queryCallback writes to the views that
        // initViews looks up, so it relies on the response arriving after initViews has run.
        balanceApi.queryLotteryDraw(mercId, tokenId);

        if (accountAmount != null && accountAmount.getLotteryBalance() != null) {
            Logger.debug("彩票余额：【LotteryBalanceActivity】" + accountAmount.getLotteryBalance());
            lotteryBalance = accountAmount.getLotteryBalance();
            // Parses the cached string, for example "12.50" to 12.5; text that is not a number
            // throws NumberFormatException.
            balanceValue = Double.valueOf(lotteryBalance);
        }
        initViews();
    }

    @Override
    protected void initListeners() {
    }

    private void initViews() {
        balanceText = (TextView) findViewById(R.id.lottery_balance);
        feeText = (TextView) findViewById(R.id.lottery_fee);
        getMoneyText = (TextView) findViewById(R.id.lottery_get_money);
        feeLabel = (TextView) findViewById(R.id.text_fee);
        drawButton = (Button) findViewById(R.id.button_lottery_balance);
        backImage = (ImageView) findViewById(R.id.image_back);
        titleText = (TextView) findViewById(R.id.text_title);

        Logger.debug("彩票账户余额【LotteryBalanceActivity】" + balanceValue);

        // A compare result of 0 disables the button, and -1 enables it and adds the click
        // listener. Any other result leaves the button as laid out, with no listener.
        if (ResourceUtil.compare(0.00d, balanceValue) == 0) {
            drawButton.setClickable(false);
            drawButton.setText(R.string.lottery_draw_button_empty);
            drawButton.setBackgroundResource(R.drawable.button_uncharge);
        } else if (-1 == ResourceUtil.compare(0.00d, balanceValue)) {
            drawButton.setClickable(true);
            drawButton.setText(R.string.lottery_draw_button);
            drawButton.setBackgroundResource(R.drawable.button_recharge);
            drawButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap builds a new presenter and sends a new withdrawal request.
                    drawApi = new BalanceQueryPresenter(context, drawCallback);
                    drawApi.withdrawBalance(mercId, tokenId);
                }
            });
        }
        balanceText.setText(lotteryBalance + " 元");
        titleText.setText(R.string.lottery_draw_title);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LotteryBalanceActivity.this.finish();
            }
        });
    }

    /**
     * Created as a field, so it already exists when initData hands it to LotteryDrawController.
     */
    LotteryDrawPresenter.LotteryDrawView queryCallback = new LotteryDrawPresenter.LotteryDrawView() {

        @Override
        public void onLotteryDrawError(String errMsg, String errCode) {

            // If either value is null the error is dropped silently: no dialog appears and the
            // screen stays open.
            if (errCode == null || errMsg == null) {
                return;
            }

            queryCode = errCode;
            queryMessage = errMsg;
            Logger.debug("彩票余额查询结果： ErrorCode -->" + errCode + "ErrorMessage -->" + errMsg);
            //错误弹窗
            DialogHelper.showSingleButtonDialog(context, "提示", queryMessage, "确定", true, true, new DialogHelper.SingleButtonCallback() {
                @Override
                public void onClick(ConfirmDialog2 dialog) {
                    dialog.dismiss();
                    // After a failed fee query, dismissing the dialog also closes the screen.
                    LotteryBalanceActivity.this.finish();
                }
            });
        }

        @Override
        public void onLotteryDraw(ResponseModel.QueryLotteryDraw draw) {

            // A null response is ignored and the fee labels keep their layout text.
            if (draw == null) {
                return;
            }

            queryCode = draw.getRespCode();
            queryMessage = draw.getRespMsg();
            Logger.debug("彩票余额查询结果： ReturnCode -->" + queryCode + "ReturnMessage -->" + queryMessage);
            feeAmount = draw.getFeeAmount();
            setAmount = draw.getSetAmount();
            rate = draw.getRate();
            // Amounts are shown exactly as returned, with " 元" appended; a rate of "0.5" is shown
            // as "服务费为：0.5%".
            feeText.setText(feeAmount + " 元");
            getMoneyText.setText(setAmount + " 元");
            feeLabel.setText("服务费为：" + rate + "%");
        }
    };

    BalanceWithdrawPresenter.BalanceWithdrawView drawCallback = new BalanceWithdrawPresenter.BalanceWithdrawView() {

        @Override
        public void onBalanceWithdrawError(String errMsg, String errCode) {

            // As with the query, an error with a null code or message shows nothing.
            if (errCode == null || errMsg == null) {
                return;
            }

            drawCode = errCode;
            drawMessage = errMsg;
            Logger.debug("彩票提现结果： ErrorCode -->" + errCode + "ErrorMessage -->" + errMsg);
            //错误弹窗
            DialogHelper.showSingleButtonDialog(context, "提示", drawMessage, "确定", true, true, new DialogHelper.SingleButtonCallback() {
                @Override
                public void onClick(ConfirmDialog2 dialog) {
                    // The screen stays open after a withdrawal error, so the user can tap again.
                    dialog.dismiss();
                }
            });
        }

        @Override
        public void onBalanceWithdraw(ResponseModel.BalanceWithDraws draws) {

            if (draws == null) {
                return;
            }

            drawMessage = draws.getRespMsg();
            drawCode = draws.getRespCode();

            Logger.debug("彩票提现结果： ReturnCode -->" + drawCode+ "ReturnMessage -->" + drawMessage);
            // Only response code "00" counts as success; any other code shows the server's message
            // in a dialog that keeps the screen open.
            if("00".equals(drawCode)){
                DialogHelper.showSingleButtonDialog(context,
                        ResourceUtil.getString(context, R.string.dialog_title_text),
                        ResourceUtil.getString(context, R.string.lottery_get_money_success),
                        ResourceUtil.getString(context, R.string.dialog_button_confirm),
                        true, false, new DialogHelper.SingleButtonCallback() {
                            @Override
                            public void onClick(ConfirmDialog2 dialog) {
                                dialog.dismiss();
                                // After a successful withdrawal, confirming the dialog closes the
                                // screen.
                                LotteryBalanceActivity.this.finish();
                            }
                        });
            }else{//错误弹窗
                DialogHelper.showSingleButtonDialog(context, "提示", drawMessage, "确定", true, true, new DialogHelper.SingleButtonCallback() {
                    @Override
                    public void onClick(ConfirmDialog2 dialog) {
                        dialog.dismiss();
                    }
                });
            }

        }
    };
}
