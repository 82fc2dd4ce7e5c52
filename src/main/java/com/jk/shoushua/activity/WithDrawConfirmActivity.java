/*
 * Confirmation step of a withdrawal. It reads the WithDrawRequest built by the entry screen, shows
 * the amount and, for T1, the fee and deducted total, then submits the request through the
 * presenter. On success it moves to the result screen, carrying only the withdrawal type, and
 * closes itself.
 */
package com.jk.shoushua.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.shoushua.R;
import com.jk.shoushua.contract.WithdrawPresenter;
import com.jk.shoushua.model.WithDrawRequest;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;

public class WithDrawConfirmActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleTv;
    private ImageView backIv;

    private TextView withDrawAmountTv;
    private TextView feeTv;
    private TextView minusAccountMoneyTv;
    private Button actionBtn;

    private WithdrawPresenter presenter;
    private WithDrawRequest withDrawRequest;
    public static final String WITHDRAW_DATA_KEY = "withDraw_Data";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_with_draw_confirm;
    }

    @Override
    protected void initData() {
        // Must run before initViews, which fills the amount and fee rows from this request.
        withDrawRequest = (WithDrawRequest) this.getIntent().getSerializableExtra(WITHDRAW_DATA_KEY);
        initViews();
        presenter = new com.jk.shoushua.presenter.WithdrawPresenterImpl(mContext, confirmCallback);
    }

    private void initViews() {
        titleTv = (TextView) findViewById(R.id.text_title);
        backIv = (ImageView) findViewById(R.id.image_back);
        titleTv.setText(R.string.withdraw);
        withDrawAmountTv = (TextView) findViewById(R.id.withdraw_money_tv);
        feeTv = (TextView) findViewById(R.id.fee_tv);
        minusAccountMoneyTv = (TextView) findViewById(R.id.minus_account_money_tv);
        actionBtn = (Button) findViewById(R.id.btn_action);

        // A missing extra leaves the rows blank, while withDrawRequest stays null for the submit
        // button and onWithdrawStart.
        if (withDrawRequest != null) {
            withDrawAmountTv.setText(withDrawRequest.getWithDraw_Amount() + ResourceUtil.getString(mContext, R.string.yuan));
            showFee();
        }
    }

    private void showFee() {
        // The value 1 matches TYPE_T1 in WithDrawActivity. For T1 the fee shows as zero and the
        // deducted amount equals the requested one; any other type, T0 included, blanks both rows.
        if (withDrawRequest.getWithDraw_Type() == 1) {
            // 如果是T1提现
            feeTv.setText("0元");
            minusAccountMoneyTv.setText(withDrawRequest.getWithDraw_Amount() + "元");
        } else {
            feeTv.setText("");
            minusAccountMoneyTv.setText("");
        }
    }

    @Override
    protected void initListeners() {
        backIv.setOnClickListener(this);
        actionBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.btn_action:
                // The request goes out unchanged, and the outcome arrives in confirmCallback.
                presenter.submitWithdraw(withDrawRequest);
                break;
        }
    }

    WithdrawPresenter.WithdrawView confirmCallback = new WithdrawPresenter.WithdrawView() {
        @Override
        public void onWithdrawStart() {
            Intent intent = new Intent(mContext, WithDrawResultActivity.class);
            intent.putExtra(WithDrawResultActivity.EXTRA_TYPE, withDrawRequest.getWithDraw_Type());
            startActivity(intent);
            // Finishing here removes the confirm screen from the back stack, so backing out of the
            // result screen does not land here.
            finish();
        }

        @Override
        public void onWithdrawError(String errorCode) {
            // Errors only toast and keep this screen open, so the button can be pressed again.
            ToastUtil.show(mContext, errorCode, Toast.LENGTH_SHORT);
        }
    };
}
