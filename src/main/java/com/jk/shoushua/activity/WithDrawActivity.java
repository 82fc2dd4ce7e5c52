/*
 * Withdrawal entry screen. It shows the bound bank card from the launching intent, loads the
 * withdrawable balance through the presenter, and checks the typed amount against per-type limits
 * and that balance. initData must run before any click handler, because it fills bindBankCard,
 * presenter and the views those handlers use. The balance arrives asynchronously in
 * onAccountMoneyData and is kept in availableAmount, which both the draw-all link and checkAmount
 * read. A passing submit goes to the presenter, and the confirm screen is opened from
 * onAccountMoneyStart, which packs card, amount and type into a WithDrawRequest.
 */
package com.jk.shoushua.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.shoushua.R;
import com.jk.shoushua.contract.AccountMoneyPresenter;
import com.jk.shoushua.presenter.AccountPresenter3;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.model.WithDrawRequest;
import com.jk.shoushua.util.AmountInputFilter;
import com.jk.shoushua.util.BannerImageLoader;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;

public class WithDrawActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleTv;
    private ImageView backIv;
    private ImageView bankIconIv;
    private TextView bankNameTv;
    private TextView cardNumTv;
    private TextView userNameTv;
    private EditText amountEt;
    private RadioGroup receiveTypeGroup;
    private TextView drawAllTv;
    private TextView withDrawMoneyTv;
    private Button actionBtn;

    public static final int TYPE_T0 = 0;
    public static final int TYPE_T1 = 1;
    /**
     * Defaults to T1 until the user picks a radio button, so an untouched form gets the T1 floor
     * and no upper cap.
     */
    private int withDrawType = TYPE_T1;
    /**
     * Used as the extra key in initData; since it is a mutable static, whatever value it holds at
     * launch decides which extra is read.
     */
    public static String bankCardKey;
    private ResponseModel.BindBankCard bindBankCard;
    /**
     * Raw balance string from the server; it stays null until onAccountMoneyData runs, and until
     * then checkAmount treats the balance as 0.
     */
    private String availableAmount;

    /**
     * T0 is bounded on both sides and T1 only from below; all three limits are compared against
     * the parsed float in checkAmount.
     */
    public static final int MIN_AMOUNT_T0 = 1000;
    public static final int MAX_AMOUNT_T0 = 20000;
    public static final int MIN_AMOUNT_T1 = 10;

    private AccountMoneyPresenter presenter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_with_draw;
    }

    @Override
    protected void initData() {
        initViews();
        // The card goes straight to showBankCard and is dereferenced again in submitWithDraw and
        // onAccountMoneyStart, so the launching intent must carry one.
        bindBankCard = (ResponseModel.BindBankCard) this.getIntent().getSerializableExtra(bankCardKey);
        showBankCard(bindBankCard);
        // Results come back through presenterCallback below, whose methods write to views that
        // initViews has already bound.
        presenter = new AccountPresenter3(mContext, presenterCallback);
        presenter.loadAccountMoney(1);

    }


    private void initViews() {
        titleTv = (TextView) findViewById(R.id.text_title);
        titleTv.setText(ResourceUtil.getString(mContext, R.string.withdraw));
        backIv = (ImageView) findViewById(R.id.image_back);

        bankIconIv = (ImageView) findViewById(R.id.bank_icon_iv);
        bankNameTv = (TextView) findViewById(R.id.bank_name);
        cardNumTv = (TextView) findViewById(R.id.cardnum);
        userNameTv = (TextView) findViewById(R.id.user_name);
        amountEt = (EditText) findViewById(R.id.withdraw_money_et);
        receiveTypeGroup = (RadioGroup) findViewById(R.id.receie_money_type_rg);
        drawAllTv = (TextView) findViewById(R.id.text_draw_all);
        withDrawMoneyTv = (TextView) findViewById(R.id.withdraw_money);
        actionBtn = (Button) findViewById(R.id.btn_action);
        amountEt.setFilters(new InputFilter[]{new AmountInputFilter()});
    }

    @Override
    protected void initListeners() {
        backIv.setOnClickListener(this);
        actionBtn.setOnClickListener(this);
        drawAllTv.setOnClickListener(this);
        // The buttons stand in the order of the types: TYPE_T0 first, then TYPE_T1.
        receiveTypeGroup.setOnCheckedChangeListener((group, checkedId) -> withDrawType = group.indexOfChild(group.findViewById(checkedId)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.btn_action:
                submitWithDraw();
                break;
            case R.id.text_draw_all:
                // Copies the loaded balance verbatim; before the balance arrives this passes null,
                // which leaves the field empty.
                amountEt.setText(availableAmount);
                break;
        }
    }

    private void submitWithDraw() {
        if (!checkAmount()) {
            return;
        }
        // Only a validated amount reaches the presenter; the confirm screen is opened later from
        // onAccountMoneyStart, which rereads the amount field and withDrawType at that moment.
        presenter.queryAccountMoney(withDrawType, bindBankCard.getCARDID(), bindBankCard.getACCOUNTNO());
    }

    /**
     * T0提现金额须在1000到20000之间，T1提现金额不少于10，且均不能超出可提现余额
     */
    private boolean checkAmount() {
        String amountStr = amountEt.getText().toString();
        if (TextUtils.isEmpty(amountStr)) {
            DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.withdraw_amount_empty), null);
            return false;
        }
        // Float.parseFloat throws on text that is not a number, so the field content must be
        // numeric by this point.
        float amount = Float.parseFloat(amountStr);
        float available = 0;
        // A missing balance counts as 0, so every positive amount fails the final check until the
        // balance has loaded.
        if (!TextUtils.isEmpty(availableAmount)) {
            available = Float.parseFloat(availableAmount);
        }
        // The checks run in a fixed order, and the first failing rule picks the dialog. For
        // example, T0 with 500 fails the 1000 floor; T0 with 15000 and a balance of 12000 clears
        // both T0 bounds but fails the balance check; T1 with 5 fails the floor of 10.
        if (amount == 0) {
            DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.withdraw_amount_zero), null);
            return false;
        } else if (withDrawType == TYPE_T0 && amount < MIN_AMOUNT_T0) {
            DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.withdraw_amount_min), null);
            return false;
        } else if (withDrawType == TYPE_T0 && amount > MAX_AMOUNT_T0) {
            DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.withdraw_amount_max), null);
            return false;
        } else if (withDrawType == TYPE_T1 && amount < MIN_AMOUNT_T1) {
            DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.input_withdraw_amount_min), null);
            return false;
        } else if (amount > available) {
            DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.withdraw_amount_not_enough), null);
            return false;
        }
        return true;
    }

    private void showBankCard(ResponseModel.BindBankCard card) {
        Logger.debug("银行logo地址：" + card.getBANKPHOTO());
        String bankphoto = card.getBANKPHOTO();
        if (!TextUtils.isEmpty(bankphoto)) {
            String[] splits = bankphoto.split("//");
            String realUrl = "https://pay.example/" + splits[1].substring(splits[1].indexOf("/"));
            Logger.debug("finalUrl: [" + realUrl + "]");
            BannerImageLoader.loadImage(mContext, realUrl, bankIconIv, R.drawable.icon_draw_money);
        }


        String bankName = card.getBANKNAME();
        bankNameTv.setText(bankName);
        // Card number and holder name both pass through masking helpers before display.
        String cardNum = ResourceUtil.maskCardNumber(card.getACCOUNTNO());
        cardNumTv.setText(cardNum);
        String userName = ResourceUtil.maskName(card.getACCOUNTNAME());
        userNameTv.setText(userName);
    }


    AccountMoneyPresenter.AccountMoneyView presenterCallback = new AccountMoneyPresenter.AccountMoneyView() {
        @Override
        public void onAccountMoneyStart() {
            // Amount and type are taken from the current UI state when this callback fires, not
            // from the values checkAmount saw.
            String amount = amountEt.getText().toString();
            WithDrawRequest request = new WithDrawRequest();
            request.setBank_Card_ID(bindBankCard.getCARDID());//绑定卡id
            request.setBank_Card_Num(bindBankCard.getACCOUNTNO());//绑定卡号
            request.setWithDraw_Amount(amount);
            request.setWithDraw_Type(withDrawType);
            Intent intent = new Intent(mContext, WithDrawConfirmActivity.class);
            intent.putExtra(WithDrawConfirmActivity.WITHDRAW_DATA_KEY, request);
            startActivity(intent);
        }

        @Override
        public void onAccountMoneyData(ResponseModel.AccountMoneyData data) {
            // Kept unparsed; checkAmount later runs it through Float.parseFloat, so the server
            // value must be numeric text.
            availableAmount = data.getSetAmt();
            withDrawMoneyTv.setText(data.getSetAmt() + ResourceUtil.getString(mContext, R.string.yuan));
        }

        @Override
        public void onAccountMoneyWarning(String message) {
            // Warnings and errors only toast and nothing is reset, so the user can submit again.
            ToastUtil.show(mContext, message, Toast.LENGTH_SHORT);
        }

        @Override
        public void onAccountMoneyError(String errorCode) {
            ToastUtil.show(mContext, errorCode, Toast.LENGTH_SHORT);
        }
    };
}
