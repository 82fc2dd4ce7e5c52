/*
 * Shows the card details from the BankCardAdd request for confirmation and submits them through
 * BankCardAddPresenter. initData reads the request from the intent before initViews, because
 * initViews fills every text view from it. It then creates the presenter. A confirm tap checks the
 * network again before calling addBankCard. presenterListener opens the result screen on
 * onBankCardAddStart and shows errors as a toast.
 */
package com.jk.shoushua.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.BankCardAddPresenter;
import com.jk.shoushua.util.ActivityStack;
import com.jk.shoushua.util.NetworkUtil;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;

public class BankCardAddConfirmActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private TextView titleText;

    private TextView accountNameText;
    private TextView cardNoText;
    private TextView bankNameText;
    private TextView provinceCityText;
    private TextView subbranchText;

    private Button confirmButton;

    /**
     * Extra name under which BankCardAddActivity stores the serialized request.
     */
    public static final String  DATA_KEY = "data";

    private boolean sendChecked;

    private BankCardAddPresenter bankCardAddPresenter;
    private RequestModel.BankCardAdd bankCardAdd;

    private boolean canSubmit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bank_card_add_confirm;
    }

    @Override
    protected void initData() {
        // Network state is read when the screen opens and again on each confirm tap; offline, the
        // confirm button does nothing.
        canSubmit = NetworkUtil.isNetworkAvailable(mContext);
        // Must be read before initViews, which dereferences bankCardAdd for every field.
        bankCardAdd = (RequestModel.BankCardAdd) getIntent().getSerializableExtra(DATA_KEY);

        sendChecked = getIntent().getBooleanExtra("sendChecked", false);

        initViews();

        bankCardAddPresenter = new com.jk.shoushua.presenter.BankCardAddPresenter(mContext, presenterListener);
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.image_back);
        titleText = (TextView) findViewById(R.id.text_title);
        titleText.setText(ResourceUtil.getString(mContext, R.string.bank_card_add));

        accountNameText = (TextView) findViewById(R.id.account_Name_Tv);
        ResponseModel.AuthStatus authStatus = (ResponseModel.AuthStatus)
                WalletApplication.getInstance().getValue("UPDATE_AUTH_STATUS");
        accountNameText.setText(authStatus.getName());

        cardNoText = (TextView) findViewById(R.id.cardNo_Tv);
        cardNoText.setText(bankCardAdd.getCardNo());

        bankNameText = (TextView) findViewById(R.id.bankNm_Tv);
        bankNameText.setText(bankCardAdd.getBankName());

        provinceCityText = (TextView) findViewById(R.id.lbnkProv_Tv);
        // Province and city share one view, separated by three spaces.
        provinceCityText.setText(bankCardAdd.getProviceName() + "   " + bankCardAdd.getCityName());

        subbranchText = (TextView) findViewById(R.id.lbnkNo_Tv);
        subbranchText.setText(bankCardAdd.getSubBankName());

        confirmButton = (Button) findViewById(R.id.confirm_btn);
    }

    @Override
    protected void initListeners() {
        backImage.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;

            case R.id.confirm_btn:
                canSubmit = NetworkUtil.isNetworkAvailable(mContext);
                if (canSubmit) {
                    bankCardAddPresenter.addBankCard(bankCardAdd);
                }
                break;

            default:
                break;
        }
    }

    /**
     * The result screen is opened from onBankCardAddStart; an error only shows a toast, leaving
     * this screen open so the user can confirm again.
     */
    BankCardAddPresenter.BankCardAddView presenterListener = new BankCardAddPresenter.BankCardAddView() {
        @Override
        public void onBankCardAddStart() {
            ActivityStack.getInstance().start(BankCardAddResultActivity.class);
        }

        @Override
        public void onBankCardAddError(String errorMessage) {
            ToastUtil.show(mContext, errorMessage, Toast.LENGTH_SHORT);
        }
    };
}
