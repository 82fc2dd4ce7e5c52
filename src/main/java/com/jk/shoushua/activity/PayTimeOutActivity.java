/*
 * Shows the card number and amount of a trade that timed out, read from the launching Intent, and
 * offers two ways out. Back only closes this screen. Refresh, when a network is available, asks
 * for confirmation and then opens the trade list in CommonWebViewActivity. Cancel, and refresh
 * without a network, start MainActivity and finish every activity on ActivityStack. The canRefresh
 * flag is shared between initData and the refresh branch of onClick.
 */
package com.jk.shoushua.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.fragment.MineFragment;
import com.jk.shoushua.util.ActivityStack;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.NetworkUtil;
import com.jk.shoushua.util.ResourceUtil;

/**
 * 交易超时界面
 */
public class PayTimeOutActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvCardNum;
    private TextView tvCashNum;
    private Button btnRefresh, btnCancel;

    private String tradeCard;
    private String tradeAmount;
    private boolean canRefresh;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_time_out;
    }

    @Override
    protected void initData() {
        // Network state is sampled when the screen opens and again on each refresh tap, so a
        // connection that comes back later enables the refresh dialog.
        canRefresh=NetworkUtil.isNetworkAvailable(mContext);
        // Both extras are read once here; initViews formats them, and showRefreshDialog only runs
        // when neither is empty.
        tradeCard=getIntent().getStringExtra("tradePan");
        tradeAmount=getIntent().getStringExtra("tradeAmount");

        initViews();
    }


    private void initViews() {

        ivBack= (ImageView) findViewById(R.id.image_back);

        tvTitle= (TextView) findViewById(R.id.text_title);
        tvTitle.setText(ResourceUtil.getString(mContext,R.string.btn_trade));

        tvCardNum= (TextView) findViewById(R.id.card_num_tv);
        tvCardNum.setText(ResourceUtil.formatCardNumber(tradeCard));

        tvCashNum= (TextView) findViewById(R.id.cash_num_tv);
        // tradeAmount must be a digit string in cents with at least two characters. For example,
        // "000000001234" gives parseInt("0000000012") = 12, then "." and "34", so "12.34" is shown
        // with the leading zeros dropped.
        String cashNum=Integer.parseInt(tradeAmount.substring(0,tradeAmount.length()-2))+"."+tradeAmount.substring(tradeAmount.length()-2);
        tvCashNum.setText(cashNum);

        btnRefresh= (Button) findViewById(R.id.refresh_btn);
        btnCancel= (Button) findViewById(R.id.cancel_btn);


    }


    @Override
    protected void initListeners() {

        ivBack.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_back:
                finish();
                break;
            case R.id.refresh_btn:
                // Without a network this case falls through into the cancel branch below.
                canRefresh=NetworkUtil.isNetworkAvailable(mContext);
                if (canRefresh) {
                    showRefreshDialog();
                    break;
                }
            case R.id.cancel_btn:
                ActivityStack.getInstance().start(MainActivity.class);
                ActivityStack.getInstance().finishAll();
                finish();
                break;
        }

    }

    private void showRefreshDialog() {
        if (!TextUtils.isEmpty(tradeCard)&&!TextUtils.isEmpty(tradeAmount)) {
            // The second button text and the second callback are passed as null, so only the
            // confirm button does anything here.
            DialogHelper.showTwoButtonDialog(mContext, ResourceUtil.getString(mContext, R.string.prompt), ResourceUtil.getString(mContext, R.string.trade_refresh_tip), ResourceUtil.getString(mContext, R.string.confirm), null, new DialogHelper.PositiveCallback() {
                @Override
                public void onClick(DialogInterface dialog) {
                    Intent intent=new Intent(mContext, CommonWebViewActivity.class);
                    intent.putExtra(CommonWebViewActivity.EXTRA_TYPE, CommonWebViewActivity.TYPE_CUSTOM_URL);
                    intent.putExtra(CommonWebViewActivity.EXTRA_TYPE_BACK, CommonWebViewActivity.BACK_TO_HOME);
                    intent.putExtra(CommonWebViewActivity.EXTRA_WEBVIEW_TITLE, mContext.getResources().getString(R.string.trade_list));
                    intent.putExtra(CommonWebViewActivity.EXTRA_HTML_URI, MineFragment.getTradeListUrl());
                    startActivity(intent);
                    // The web view is started before ActivityStack.backSteps(4) and finish run, so
                    // the new screen is already queued when the current ones close.
                    ActivityStack.getInstance().backSteps(4);
                    finish();
                }
            }, null);
        }
    }

}
