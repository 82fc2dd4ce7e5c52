/*
 * Lets the user enter a phone number, pick a price tile and order a phone recharge, then hands the
 * result on to the POS trade flow. initData binds the views, builds the price grid and creates the
 * recharge presenter. The text watcher and the grid click both change shared state (phoneValid,
 * selectedIndex, priceValue) and then rebuild the grid, so each tile's availability and selection
 * follow that state. A confirm tap checks the number, stores it and the price in pendingPhone and
 * pendingValue, and starts the order. rechargeCallback then builds a PhoneRechargeModel from those
 * values, and submitRecharge writes the trade data into the application store and opens POS
 * selection or TradeActivity.
 */
package com.jk.shoushua.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.adapter.PhonePriceAdapter;
import com.jk.shoushua.contract.ProfilePresenter;
import com.jk.shoushua.presenter.PhoneRechargeTask;
import com.jk.shoushua.util.ActivityStack;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.PreferenceStore;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.model.PhoneModel;
import com.jk.shoushua.model.PhoneRechargeModel;
import com.jk.shoushua.model.TradeType;
import com.torrofen.devicelibrary.manager.PosDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机充值
 */

public class PhoneRechargeActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = "PhoneRechargeActivity";

    private ImageView imageBack;

    private TextView titleText;
    //提示textview
    private TextView hintText;

    //输入的号码
    private EditText phoneEdit;

    //选择充值的金额

    private GridView gridView;
    /**
     * A new adapter is created on every refreshGrid call instead of updating this one in place.
     */
    private PhonePriceAdapter adapter;

    private Button confirmButton;

    //是否合理的手机号码
    private boolean phoneValid;

    //当前选中的第几个
    private int selectedIndex;

    //充值的金额
    private String priceValue = "50";
    /**
     * Set together with pendingPhone just before orderPhoneRecharge is called, and read back in
     * onPhoneRechargeOrdered.
     */
    private String pendingValue;
    private String pendingPhone;
    private boolean pendingFlag;

    //充值手机号码
    private String phoneNumber;

    private List<PhoneModel> phoneModels;

    private boolean autoCharge = true;

    /**
     * Created in initData with rechargeCallback, so the result of orderPhoneRecharge comes back
     * through onPhoneRechargeOrdered or onPhoneRechargeError.
     */
    private ProfilePresenter rechargeTask;

    @Override
    protected void initData() {
        Boolean isBrush0 = false;
        if (WalletApplication.getInstance().getValue("IS_BRUSH_T0") != null) {
            isBrush0 = (Boolean) WalletApplication.getInstance().getValue("IS_BRUSH_T0");
        }
        // trade_type is set from the ISBRUSH_TRADE preference lookup. Its second argument is
        // whether the store's ISBRUSH is exactly 即刷即到, and RegisterResultActivity stores either
        // that text or 非即刷即到.
        isBrush0 = PreferenceStore.getBoolean("ISBRUSH_TRADE", "即刷即到".equals(WalletApplication.getInstance().getValue("ISBRUSH")));
        WalletApplication.getInstance().setValue("trade_type", isBrush0);
        // Must run before refreshGrid and updateButtonState, which use gridView, confirmButton and
        // hintText.
        bindViews();

        refreshGrid();

        // Shows the phone keypad; it does not limit the length, so the watcher below does the
        // length check.
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);

        // phoneValid starts false, so on first display the button gets the disabled style and no
        // click listener.
        phoneNumber = phoneEdit.getText().toString();
        updateButtonState(phoneNumber);

        rechargeTask = new PhoneRechargeTask(mContext, rechargeCallback);

    }

    private void refreshGrid() {
        phoneModels = new ArrayList<PhoneModel>();

        phoneModels = buildPhoneModels();

        adapter = new PhonePriceAdapter(this, phoneModels);

        gridView.setAdapter(adapter);
    }

    /**
     * Builds one tile per entry of R.array.price, paired with the entry at the same index of
     * R.array.real_price, so real_price must be at least as long as price. While the number is
     * invalid, every tile is not existing and unselected. selectedIndex is kept, so the earlier
     * choice comes back once the number has 11 characters again.
     */
    private List<PhoneModel> buildPhoneModels() {

        List<PhoneModel> list = new ArrayList<PhoneModel>();
        String[] prices = getResources().getStringArray(R.array.price);
        String[] realPrices = getResources().getStringArray(R.array.real_price);

        for (int i = 0; i < prices.length; i++) {

            PhoneModel phoneModel = new PhoneModel();

            String price = prices[i];
            String realPrice = realPrices[i];

            phoneModel.setmPrice(price);
            phoneModel.setmRealPrice(realPrice);

            if (phoneValid) {
                phoneModel.setExist(true);
                if (selectedIndex == i) {
                    phoneModel.setSelect(true);
                } else {
                    phoneModel.setSelect(false);
                }

            } else {
                phoneModel.setExist(false);
                phoneModel.setSelect(false);
            }

            list.add(phoneModel);
        }

        return list;
    }

    private void bindViews() {

        imageBack = (ImageView) findViewById(R.id.image_back);

        titleText = (TextView) findViewById(R.id.text_title);
        titleText.setText(getResources().getString(R.string.phone_recharge));

        phoneEdit = (EditText) findViewById(R.id.edit_phone_number);

        gridView = (GridView) findViewById(R.id.grid_view);

        confirmButton = (Button) findViewById(R.id.button_yes);

        hintText = (TextView) findViewById(R.id.text_hint);

    }

    @Override
    protected void initListeners() {
        imageBack.setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.infoWithTag(TAG, "s:" + s + "\n");

                // Only the length is checked here (exactly 11 characters, any content). The number
                // itself is checked with ResourceUtil.isMobileNumber on confirm.
                if (s.length() != 11) {

                    phoneValid = false;

                } else {
                    phoneValid = true;
                }

                Logger.infoWithTag(TAG, "isExist:" + phoneValid + "\n");

                phoneNumber = s.toString();
                // Rebuilds the grid so the tiles' exist and select flags follow the new validity.
                refreshGrid();
                updateButtonState(phoneNumber);

            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The charged amount is fixed per position and not read from R.array.price, so the
                // tile order and these amounts must match (position 2 charges "300"). A position
                // above 3 leaves selectedIndex and priceValue unchanged but still redraws the
                // grid.
                switch (position) {

                    case 0:
                        selectedIndex = 0;
                        priceValue = "50";
                        break;
                    case 1:
                        selectedIndex = 1;
                        priceValue = "100";
                        break;
                    case 2:
                        selectedIndex = 2;
                        priceValue = "300";
                        break;
                    case 3:
                        selectedIndex = 3;
                        priceValue = "500";
                        break;

                }

                Logger.infoWithTag(TAG, "isSelect:" + selectedIndex + "\n");

                refreshGrid();

            }
        });
    }

    /**
     * The style follows the phoneValid field, not the string passed in. The click listener is
     * attached only in the valid branch and never removed, so the button still responds after the
     * number becomes invalid again; onClick then repeats the number check.
     */
    private void updateButtonState(String phoneNumber) {
        if (!phoneValid) {
            confirmButton.setBackgroundResource(R.drawable.button_uncharge);
            hintText.setTextColor(getResources().getColor(R.color.price_not));
        } else {
            confirmButton.setBackgroundResource(R.drawable.button_out_login);
            hintText.setTextColor(getResources().getColor(R.color.price_yes));
            confirmButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.image_back:
                PhoneRechargeActivity.this.finish();
                break;

            case R.id.button_yes:
                //如果手机号码不正确
                if (!ResourceUtil.isMobileNumber(phoneNumber)) {
                    DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.please_input_Correct_phone_no), null);
                    return;
                }
                // If no price was clicked, priceValue is still its initial "50". On success the
                // result arrives in rechargeCallback.onPhoneRechargeOrdered.
                pendingPhone = phoneNumber;
                pendingValue = priceValue;
                // This tap only places the order; navigation waits for rechargeCallback.
                rechargeTask.orderPhoneRecharge(phoneNumber, priceValue);


            default:
                break;
        }

    }

    /**
     * 格式:12位金额,末两位为小数,如50-000000005000,100-000000010000,300-000000030000
     */
    private String formatAmount(String priceValue) {
        // Pads to 12 digits: a 2-character value gets eight leading zeros and a 3-character value
        // seven, then "00" for cents, so "500" becomes 000000050000. Any other length, such as
        // "1000" or "5", gives null.
        if (priceValue.length() == 2) { //50
            return "00000000" + priceValue + "00";
        } else if (priceValue.length() == 3) {//100,300
            return "0000000" + priceValue + "00";
        }
        return null;
    }

    /**
     * 提交充值
     */
    private void submitRecharge(PhoneRechargeModel phoneModel) {
        //设置交易内容
        WalletApplication.getInstance().setValue("TradeSum", "￥：" + phoneModel.getPhoneValue());
        //设置交易总金额
        WalletApplication.getInstance().setValue("tradeAmount", formatAmount(phoneModel.getPhoneValue()));

        // The whole model is stored under PhoneRecharge, next to the display text and the 12-digit
        // amount above; all of these are written before either navigation branch.
        WalletApplication.getInstance().setValue("PhoneRecharge", phoneModel);

        WalletApplication.getInstance().setValue("swipe_trade_type", TradeType.PHONE_RECHARGE);
        // If a device is stored under selectPos, device selection is skipped and TradeActivity
        // opens directly; otherwise the Bluetooth list opens in PosSelect mode.
        PosDevice mPosDevice = (PosDevice) WalletApplication.getInstance().getValue("selectPos");
        if (null == mPosDevice) {//选择pos机
            Intent intent = new Intent(mContext, BluetoothListActivity.class);
            intent.putExtra(BluetoothListActivity.operateTypeKey, BluetoothListActivity.OperateType.PosSelect);
            startActivity(intent);
        } else {
            ActivityStack.getInstance().start(TradeActivity.class);
        }

    }

    /**
     * The phone number and price are the ones captured when the button was tapped.
     * Edits made in between do not end up in the recharge.
     */
    ProfilePresenter.ProfileView rechargeCallback = new ProfilePresenter.ProfileView() {
        @Override
        public void onPhoneRechargeOrdered(String cardId) {
            // cardId is the only field taken from the order response; the number and price are the
            // values captured at the tap.
            PhoneRechargeModel phoneModel = new PhoneRechargeModel();
            phoneModel.setPhoneRecharge(true);
            phoneModel.setPhoneNumber(pendingPhone);
            phoneModel.setPhoneValue(pendingValue);
            phoneModel.setCardID(cardId);

            submitRecharge(phoneModel);
        }

        @Override
        public void onPhoneRechargeError(String message) {
            // The server's message is shown as it is; no navigation happens and the pending values
            // stay until the next tap.
            DialogHelper.showMessageDialog(mContext, message, null);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_recharge;
    }
}
