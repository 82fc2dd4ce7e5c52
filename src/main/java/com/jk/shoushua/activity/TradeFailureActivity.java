/*
 * Shows a failed trade: the card number and amount from the intent, and an optional error from
 * EXTRA_ERROR_MSG. It also clears the selected POS from the application store and the bound-device
 * list from preferences, so the next trade must pick a device again. Confirm and the back arrow go
 * back three stack steps for LOTTERY trades; otherwise they restart MainActivity and close every
 * other screen.
 */
package com.jk.shoushua.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.model.TradeType;
import com.jk.shoushua.util.ActivityStack;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.PreferenceStore;
import com.jk.shoushua.util.ResourceUtil;

public class TradeFailureActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_ERROR_MSG = "error_msg";

    private String tradePan;
    private String tradeAmount;
    private String errorMsg;

    private TextView titleText;
    private ImageView imageBack;
    private Button confirmButton;
    private TextView cardNumText;
    private TextView cashNumText;
    private TextView msgText;
    private TextView errorText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trade_failure;
    }

    @Override
    protected void initData() {
        // Read before initViews, because initViews formats both values.
        tradePan = getIntent().getStringExtra("tradePan");
        tradeAmount = getIntent().getStringExtra("tradeAmount");

        initViews();

        errorMsg = getIntent().getStringExtra(EXTRA_ERROR_MSG);

        msgText.setText("交易失败!");
        // When the extra is missing or empty, the layout's own error text stays.
        if (!TextUtils.isEmpty(errorMsg)) {
            errorText.setText(errorMsg);
        }


        //清理选中的pos
        WalletApplication.getInstance().setValue("selectPos", null);
        PreferenceStore.clearPosBindList();

        Logger.debug("交易失败的卡号和金额： " + tradePan + "  " + tradeAmount);
    }

    private void initViews() {
        imageBack = (ImageView) findViewById(R.id.image_back);
        imageBack.setVisibility(View.VISIBLE);

        titleText = (TextView) findViewById(R.id.text_title);
        titleText.setText(ResourceUtil.getString(mContext, R.string.btn_trade));

        confirmButton = (Button) findViewById(R.id.confirm_btn);
        cardNumText = (TextView) findViewById(R.id.card_num_tv);
        String cardStr = ResourceUtil.formatCardNumber(tradePan);
        cardNumText.setText(cardStr);

        cashNumText = (TextView) findViewById(R.id.cash_num_tv);
        // The amount is a cents string whose last two characters become the fraction. Example:
        // "12345" gives "123.45", and "005" gives 0 + ".05" = "0.05". It needs at least three
        // characters so that parseInt gets digits.
        String amtStr = Integer.parseInt(tradeAmount.substring(0, tradeAmount.length() - 2)) + "." + tradeAmount.substring(tradeAmount.length() - 2);
        cashNumText.setText(amtStr);

        msgText = (TextView) findViewById(R.id.msg_tv);
        errorText = (TextView) findViewById(R.id.error_tv);
    }

    @Override
    protected void initListeners() {
        imageBack.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
            case R.id.image_back:
                // Same store key that TradeActivity checks for RECEIVE_MONEY.
                TradeType type = (TradeType) WalletApplication.getInstance().getValue("swipe_trade_type");
                if (type != null && type == TradeType.LOTTERY) {
                    ActivityStack.getInstance().backSteps(3);
                } else {
                    ActivityStack.getInstance().start(MainActivity.class);
                    ActivityStack.getInstance().finishAll();
                    //跳转首页
                    finish();
                }
                break;
        }
    }

    /**
     * System back always goes home, whatever the trade type.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityStack.getInstance().start(MainActivity.class);
        ActivityStack.getInstance().finishAll();
        finish();
    }

}
