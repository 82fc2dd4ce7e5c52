/*
 * Collects a new settlement card (number, bank, province, city and sub-branch) and hands a
 * RequestModel.BankCardAdd to BankCardAddConfirmActivity. Each picker opens SimpleListActivity for
 * a result, passing the list type's ordinal and up to two parent codes. onActivityResult stores
 * the chosen NameCodePair and clears choices that depend on it: a new province clears city and
 * sub-branch, and a new city or bank clears the sub-branch. The sub-branch list needs city and
 * bank codes, so selectMissingRegion leads the user through province, city and bank first. Submit
 * runs validateInput, then goToConfirm, which adds a card-number check before building the
 * request.
 */
package com.jk.shoushua.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.BankCardUtils;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.model.NameCodePair;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.widget.edittext.BankCardEditText;

public class BankCardAddActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private TextView titleText;

    private CheckBox defaultCheckBox;
    private TextView accountNameText;
    private BankCardEditText cardNumEdit;

    private LinearLayout bankNameLayout;
    private LinearLayout provinceLayout;
    private LinearLayout cityLayout;
    private LinearLayout subbranchLayout;

    private TextView bankNameText;
    private TextView provinceText;
    private TextView cityText;
    private TextView subbranchText;

    private Button  submitButton;

    /**
     * setAsDefault starts true and changes only when the checkbox is tapped while
     * "bankCardNumEmpty" is cached. Without that key, taps leave it true whatever the checkbox
     * shows.
     */
    private boolean isDefaultChecked;
    private boolean setAsDefault = true;

    /**
     * Each selection is null until picked in SimpleListActivity; validateInput requires all four.
     */
    private NameCodePair selectedProvince = null;
    private NameCodePair selectedCity = null;
    private NameCodePair selectedBank = null;
    private NameCodePair selectedSubBank = null;

    /**
     * One request code serves every list; the returned KEY_TYPE tells onActivityResult which
     * selection came back.
     */
    private static final int REQUEST_CODE = 100;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bank_card_add;
    }

    @Override
    protected void initData() {

        initViews();
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.image_back);
        titleText = (TextView) findViewById(R.id.text_title);
        titleText.setText(ResourceUtil.getString(mContext, R.string.bank_card_add));

        defaultCheckBox = (CheckBox) findViewById(R.id.radioSetDefault);
        accountNameText = (TextView) findViewById(R.id.account_name);
        // The account holder name is shown from the auth status cached under "UPDATE_AUTH_STATUS".
        ResponseModel.AuthStatus authStatus = (ResponseModel.AuthStatus)
                WalletApplication.getInstance().getValue("UPDATE_AUTH_STATUS");
        accountNameText.setText(authStatus.getName());
        cardNumEdit = (BankCardEditText) findViewById(R.id.card_num);

        bankNameLayout = (LinearLayout) findViewById(R.id.bank_name_ll);
        provinceLayout = (LinearLayout) findViewById(R.id.province_ll);
        cityLayout = (LinearLayout) findViewById(R.id.city_ll);
        subbranchLayout = (LinearLayout) findViewById(R.id.subbranch_ll);

        bankNameText = (TextView) findViewById(R.id.bank_name);
        provinceText = (TextView) findViewById(R.id.province);
        cityText = (TextView) findViewById(R.id.city);
        subbranchText = (TextView) findViewById(R.id.subbranch);

        submitButton = (Button) findViewById(R.id.btn_action);
    }

    @Override
    protected void initListeners() {
        backImage.setOnClickListener(this);

        bankNameLayout.setOnClickListener(this);
        provinceLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        subbranchLayout.setOnClickListener(this);

        submitButton.setOnClickListener(this);
        defaultCheckBox.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.radioSetDefault:

                if (WalletApplication.getInstance().getValue("bankCardNumEmpty") != null) {
                    boolean bankCardNumEmpty = (boolean) WalletApplication.getInstance().getValue("bankCardNumEmpty");
                    Logger.debug("结算卡是否为空？ " + bankCardNumEmpty);

                    if (bankCardNumEmpty) { //结算卡为空
                        defaultCheckBox.setChecked(true);
                        isDefaultChecked = true;
                        Toast.makeText(this, "第一张卡，必须为默认卡", Toast.LENGTH_SHORT).show();
                        //无论怎样，第一张结算卡，必须为默认卡
                        setAsDefault = true;
                    } else {
                        // With existing cards, the default flag simply follows the checkbox state
                        // after the tap.
                        isDefaultChecked = defaultCheckBox.isChecked();
                        if (isDefaultChecked) {
                            setAsDefault = true;
                        } else {
                            setAsDefault = false;
                        }
                    }
                }
                break;
            case R.id.bank_name_ll:
                startSimpleList(SimpleListActivity.AccountType.ACCOUNT_BANK, null, null);
                break;
            case R.id.province_ll:
                startSimpleList(SimpleListActivity.AccountType.ACCOUNT_PROVINCE, null, null);
                break;
            case R.id.city_ll:
                // Without a province there is no code to filter cities by, so the province list
                // opens instead.
                if (selectedProvince == null) {
                    startSimpleList(SimpleListActivity.AccountType.ACCOUNT_PROVINCE, null, null);
                } else {
                    startSimpleList(SimpleListActivity.AccountType.ACCOUNT_CITY, selectedProvince.getCode(), null);
                }
                break;
            case R.id.subbranch_ll:
                selectMissingRegion();
                break;
            case R.id.btn_action:
                if (validateInput()) {
                    goToConfirm();
                }
                break;

            default:
                break;
        }
    }

    /**
     * args1 and args2 travel as KEY_PARA_CODE and KEY_PARA_CODE_2. The city list gets the province
     * code, the sub-branch list gets city and bank codes, and the bank and province lists get
     * nulls.
     */
    private void startSimpleList(SimpleListActivity.AccountType type, String args1, String args2) {
        Intent intent = new Intent();
        intent.setClass(this, SimpleListActivity.class);
        intent.putExtra(SimpleListActivity.KEY_TYPE, type.ordinal());
        intent.putExtra(SimpleListActivity.KEY_PARA_CODE, args1);
        intent.putExtra(SimpleListActivity.KEY_PARA_CODE_2, args2);

        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Checks in a fixed order: province, then city, then bank. The first missing one shows its
     * notice, and the dialog's positive button opens that list. Only when all three are set does
     * the sub-branch list open, filtered by city and bank code.
     */
    private void selectMissingRegion() {
        if (selectedProvince == null) {
            DialogHelper.showMessageDialog(mContext, getString(R.string.no_provice_notice), new DialogHelper.PositiveCallback() {
                @Override
                public void onClick(DialogInterface dialog) {
                    startSimpleList(SimpleListActivity.AccountType.ACCOUNT_PROVINCE, null, null);
                }
            });
        }
        else if (selectedCity == null) {
            DialogHelper.showMessageDialog(mContext, getString(R.string.no_city_notice), new DialogHelper.PositiveCallback() {
                @Override
                public void onClick(DialogInterface dialog) {
                    startSimpleList(SimpleListActivity.AccountType.ACCOUNT_CITY, selectedProvince.getCode(), null);
                }
            });
        }
        else if (selectedBank == null) {
            DialogHelper.showMessageDialog(mContext, getString(R.string.no_bank_notice), new DialogHelper.PositiveCallback() {
                @Override
                public void onClick(DialogInterface dialog) {
                    startSimpleList(SimpleListActivity.AccountType.ACCOUNT_BANK, null, null);
                }
            });
        }
        else {
            startSimpleList(SimpleListActivity.AccountType.ACCOUNT_SUBBANK, selectedCity.getCode(), selectedBank.getCode());
        }
    }

    private void goToConfirm() {
        // goToConfirm is only called after validateInput returns true, which guarantees the four
        // selections used below are non-null. BankCardUtils adds a validity check beyond the
        // length range; a failure shows a toast and stays on the form.
        String cardNumber = cardNumEdit.getTextWithoutSpace();

        if (!BankCardUtils.isValidBankCard(cardNumber)) {
            Toast.makeText(mContext, "请输入正确的结算卡号", Toast.LENGTH_LONG).show();
            return ;
        }

        RequestModel.BankCardAdd data = new RequestModel.BankCardAdd();
        data.setBankCode(selectedBank.getCode());
        data.setBankName(selectedBank.getName());
        data.setCardNo(cardNumber);
        data.setCityCode(selectedCity.getCode());
        data.setCityName(selectedCity.getName());
        data.setProvinceCode(selectedProvince.getCode());

        data.setProviceName(selectedProvince.getName());
        data.setSubBankCode(selectedSubBank.getCode());
        data.setSubBankName(selectedSubBank.getName());
        data.setRadioSetDefault(setAsDefault); //是否设置为默认

        Logger.debug("是否设置为默认：" + data.isRadioSetDefault());

        Intent intent = new Intent(mContext, BankCardAddConfirmActivity.class);
        // The request is passed as a Serializable extra under DATA_KEY, which the confirm screen
        // reads back in its initData.
        intent.putExtra(BankCardAddConfirmActivity.DATA_KEY, data);

        startActivity(intent);
    }

    /**
     * Checks run in order and stop at the first failure with its message: empty number, length
     * outside 16–19 characters after getTextWithoutSpace, then bank, province, city and
     * sub-branch. Example: a 15-character number fails, 19 passes and 20 fails.
     */
    private boolean validateInput() {
        String cardNumber = cardNumEdit.getTextWithoutSpace();
        if (TextUtils.isEmpty(cardNumber)) {
            DialogHelper.showMessageDialog(mContext, getString(R.string.no_card_number_notice), null);
            return false;
        }

        if (cardNumber.length() > 19 || cardNumber.length() < 16) {
            DialogHelper.showMessageDialog(mContext, getString(R.string.card_number_wrong), null);
            return false;
        }

        if (selectedBank == null) {
            DialogHelper.showMessageDialog(mContext, getString(R.string.no_bank_notice), null);
            return false;
        }

        if (selectedProvince == null) {
            DialogHelper.showMessageDialog(mContext, getString(R.string.no_provice_notice), null);
            return false;
        }

        if (selectedCity == null) {
            DialogHelper.showMessageDialog(mContext, getString(R.string.no_city_notice), null);
            return false;
        }

        if (selectedSubBank == null) {
            DialogHelper.showMessageDialog(mContext, getString(R.string.no_bank_Branch_notice), null);
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and results for other request codes leave the form unchanged.
        if (RESULT_OK != resultCode || requestCode != REQUEST_CODE) {
            return ;
        }

        if (data == null) {
            return ;
        }

        // A missing type reads as 0, which matches no case, so nothing is stored.
        int type = data.getIntExtra(SimpleListActivity.KEY_TYPE, 0);
        NameCodePair item = (NameCodePair) data.getSerializableExtra(SimpleListActivity.KEY_SELECT_DATA);

        // the type values are the ordinals of SimpleListActivity.AccountType
        switch (type) {
            case 3:
                // The sub-branch list is filtered by bank code, so a new bank discards the chosen
                // sub-branch and restores its hint.
                selectedBank = item;

                if (bankNameText != null) {
                    bankNameText.setText(selectedBank.getName());

                    subbranchText.setText(R.string.select_bank_branch_name);
                    selectedSubBank = null;
                }
                break;

            case 1:
                // Example: province A with city X picked, then province B chosen, so city and
                // sub-branch become null and show their hints again until reselected.
                selectedProvince = item;

                if (provinceText != null) {
                    provinceText.setText(selectedProvince.getName());

                    cityText.setText(R.string.select_bank_city);
                    selectedCity = null;

                    subbranchText.setText(R.string.select_bank_branch_name);
                    selectedSubBank = null;
                }
                break;

            case 2:
                selectedCity = item;

                if (cityText != null) {
                    cityText.setText(selectedCity.getName());

                    subbranchText.setText(R.string.select_bank_branch_name);
                    selectedSubBank = null;
                }
                break;

            case 4:
                // Keeps the soft keyboard hidden when returning from the sub-branch list.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                selectedSubBank = item;

                if (subbranchText != null) {
                    subbranchText.setText(selectedSubBank.getName());
                }
                break;

            default:
                break;
        }
    }
}
