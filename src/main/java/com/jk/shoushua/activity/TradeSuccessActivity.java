/*
 * Shows the result of a finished swipe trade and sends the user on from it. The card number and
 * amount come from the launching intent, are formatted, and are written into the layout. The
 * confirm button and the back icon share one branch that reads the trade type stored under
 * "swipe_trade_type" in the application-wide value store. Lottery trades step back through
 * ActivityStack, and every other trade reopens MainActivity. The detail link opens a web view of
 * the trade list. initListeners uses view fields that initViews assigns, so it relies on initData
 * having run first.
 */
package com.jk.shoushua.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.fragment.MineFragment;
import com.jk.shoushua.model.TradeType;
import com.jk.shoushua.util.ActivityStack;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.ResourceUtil;

public class TradeSuccessActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imageBack;
    private TextView titleText;
    private TextView cardNumText;
    private TextView cashNumText;
    private TextView confirmButton;
    private TextView tradeDetailView;

    private String tradePan;
    private String tradeAmount;

    @Override
    protected void initData() {
        tradePan = getIntent().getStringExtra("tradePan");
        tradeAmount = getIntent().getStringExtra("tradeAmount");

        initViews();
    }

    /**
     * 设置布局
     */
    private void initViews() {
        imageBack = findViewById(R.id.image_back);
        titleText = findViewById(R.id.text_title);
        // The title reuses the trade button's string resource.
        titleText.setText(ResourceUtil.getString(mContext, R.string.btn_trade));
        cardNumText = findViewById(R.id.card_num_tv);
        cardNumText.setText(ResourceUtil.formatCardNumber(tradePan));
        cashNumText = findViewById(R.id.cash_num_tv);
        Logger.debug("TradeAmount: " + tradeAmount);
        if (tradeAmount != null) {
            // The amount arrives as a whole number of cents in text form. For "001250", the head
            // "0012" is parsed to 12, which drops the leading zeros, and the tail is "50", giving
            // "12.50". The string needs at least three characters, because an empty head cannot be
            // parsed as an integer.
            String money = Integer.parseInt(tradeAmount.substring(0, tradeAmount.length() - 2)) + "." + tradeAmount.substring(tradeAmount.length() - 2);
            cashNumText.setText(money);
        }
        confirmButton = findViewById(R.id.confirm_btn);
        tradeDetailView = findViewById(R.id.view_trade_detail);
    }

    @Override
    protected void initListeners() {
        imageBack.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        tradeDetailView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
            case R.id.image_back:
                // The value is untyped in the store, so it is cast here. A missing entry gives
                // null and falls to the else branch.
                TradeType type = (TradeType) WalletApplication.getInstance().getValue("swipe_trade_type");
                if (type != null && type == TradeType.LOTTERY) {
                    // Lottery trades leave by going back three steps through ActivityStack instead
                    // of starting MainActivity.
                    ActivityStack.getInstance().backSteps(3);
                } else {
                    // Non-lottery trades start MainActivity, then remove this screen from
                    // ActivityStack and finish it.
                    ActivityStack.getInstance().start(MainActivity.class);
                    ActivityStack.getInstance().finishCurrent();
                    finish();
                }
                break;
            case R.id.view_trade_detail:
                //　打开交易明细
                Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                intent.putExtra(CommonWebViewActivity.EXTRA_TYPE, CommonWebViewActivity.TYPE_CUSTOM_URL);
                intent.putExtra(CommonWebViewActivity.EXTRA_WEBVIEW_TITLE, getString(R.string.trade_list));
                // The web view is told to return to the home screen when the user backs out of the
                // trade list.
                intent.putExtra(CommonWebViewActivity.EXTRA_HTML_URI, MineFragment.getTradeListUrl());
                intent.putExtra(CommonWebViewActivity.EXTRA_TYPE_BACK, CommonWebViewActivity.BACK_TO_HOME);
                startActivity(intent);
                break;
            default:
        }
    }

    @Override
    public void onBackPressed() {
        // System back follows the same route as the non-lottery branch, whatever the trade type
        // is.
        super.onBackPressed();
        ActivityStack.getInstance().start(MainActivity.class);
        ActivityStack.getInstance().finishCurrent();
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_success;
    }

}
