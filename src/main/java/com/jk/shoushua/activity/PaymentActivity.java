/*
 * Builds the payment amount screen. A 12-key grid feeds digits into a read-only EditText that
 * always shows a "￥："-prefixed amount with two decimals. The user also toggles between instant
 * (T0) and regular settlement. On submit, the rate list, the account status and the amount range
 * are checked. The amount is then stored as a 12-digit cent string, and either TradeActivity
 * starts or a POS device is picked first. A PosSelect event from EventBus resumes the flow and
 * applies a minimum amount for one device type. The EditText text is the real store of the amount:
 * each key press rebuilds sumBuffer from it.
 */
package com.jk.shoushua.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.adapter.PaymentKeyboardAdapter;
import com.jk.shoushua.model.NameCodePair;
import com.jk.shoushua.model.PosEvent;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.model.TradeType;
import com.jk.shoushua.util.ActivityStack;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.PreferenceStore;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.widget.dialog.ConfirmDialog;
import com.jk.shoushua.widget.dialog.ConfirmDialog2;
import com.torrofen.devicelibrary.manager.PosDevice;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//收款
public class PaymentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Static and public, set only after layout inside the keyboardGrid.post runnable, so it holds
     * 0 until the grid has been measured.
     */
    public static int pageWidth;//键盘的宽度
    public static int pageHeight;//键盘的高度

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvCusText;
    private TextView brushTv;//即刷即到
    private TextView notBrushTv;//非即刷即到
    private GridView keyboardGrid;//键盘
    private TextView okButton;//下一步按钮
    private EditText inputSumEdit;//输入金额的EditText
    private ListAdapter keyboardAdapter;//键盘的listAdapter
    /**
     * This is a scratch buffer that onItemClick rebuilds from the displayed text on every key
     * press; it holds bare digits and, for a short time, the decimal point.
     */
    private StringBuffer sumBuffer;
    private String currentKey;

    private ResponseModel.AuthStatus authStatus;
    private ResponseModel.AccountProfile accountProfile;
    private PosDevice pos;

    private List<NameCodePair> nameCodeList = new ArrayList<>();

    /**
     * isBrush is true when instant settlement is selected. It is copied into the "trade_type" app
     * value by startTrade.
     */
    private boolean isBrush = true;
    /**
     * isBrushT0 tells whether T0 is enabled for the account; when it is false, instant settlement
     * cannot be chosen.
     */
    private boolean isBrushT0 = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment;
    }

    @Override
    protected void initData() {
        // Pairs with the unregister call in onDestroy; PosEvent results arrive through
        // onPosOperateEvent while this screen exists.
        EventBus.getDefault().register(this);

        //T0开通情况
        isBrushT0 = WalletApplication.getInstance().getValue("IS_BRUSH_T0") == null ? false : (boolean) WalletApplication.getInstance().getValue("IS_BRUSH_T0");
        // The first choice comes from the "ISBRUSH" app value matching the 即刷即到 label. The stored
        // ISBRUSH_TRADE preference then takes precedence, with that choice passed as its default.
        if ("即刷即到".equals(WalletApplication.getInstance().getValue("ISBRUSH"))) {
            isBrush = true;
        } else {
            isBrush = false;
        }
        isBrush = PreferenceStore.getBoolean("ISBRUSH_TRADE", isBrush);
        authStatus = (ResponseModel.AuthStatus) WalletApplication.getInstance().getValue("UPDATE_AUTH_STATUS");
        accountProfile = (ResponseModel.AccountProfile) WalletApplication.getInstance().getValue("UPDATE_ACCOUNT_PROFILE");

        initViews();
    }

    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.image_back);
        tvTitle = (TextView) findViewById(R.id.text_title);
        tvTitle.setText(ResourceUtil.getString(mContext, R.string.btn_trade));

        tvCusText = (TextView) findViewById(R.id.cus_text);
        brushTv = (TextView) findViewById(R.id.brush_tv);
        notBrushTv = (TextView) findViewById(R.id.not_brush_tv);

        tvCusText.setVisibility(View.GONE);
        tvCusText.setText(ResourceUtil.getString(mContext, R.string.draw_money));
        tvCusText.setTextColor(ContextCompat.getColor(mContext, R.color.title_new));
        inputSumEdit = (EditText) findViewById(R.id.input_sum_edtv);
        // With input type TYPE_NULL and the view disabled, the system keyboard never edits the
        // amount; only the grid keys change it.
        inputSumEdit.setInputType(InputType.TYPE_NULL);
        inputSumEdit.setEnabled(false);
        keyboardGrid = (GridView) findViewById(R.id.pay_keyboard);
        keyboardGrid.setSelector(new ColorDrawable(0));
        // The runnable runs after layout, so the grid size can be read. By then the loop below has
        // already filled nameCodeList for the adapter.
        keyboardGrid.post(new Runnable() {
            @Override
            public void run() {
                pageWidth = keyboardGrid.getWidth();
                pageHeight = keyboardGrid.getHeight();
                keyboardAdapter = new PaymentKeyboardAdapter(PaymentActivity.this.mContext, nameCodeList);
                keyboardGrid.setAdapter(keyboardAdapter);
            }
        });
        NameCodePair nameCodePair;
        // Positions 0–8 hold codes "1"–"9", position 9 holds "00", position 10 holds "0" and
        // position 11 holds the back arrow. onItemClick relies on position 11 being delete.
        for (int i = 0; i < 12; i++) {
            nameCodePair = new NameCodePair();
            if (i + 1 == 10) {
                nameCodePair.setCode("00");
            } else if (i + 1 == 11) {
                nameCodePair.setCode("0");
            } else if (i + 1 == 12) {
                nameCodePair.setCode("←");
            } else {
                nameCodePair.setCode(String.valueOf(i + 1));
            }
            nameCodePair.setName(String.valueOf(i));
            nameCodeList.add(nameCodePair);
        }
        okButton = (TextView) findViewById(R.id.ok_button);
        Logger.debug("此时的交易类型：" + isBrush);
        // Without T0 the regular mode is forced and saved to the preference, overriding whatever
        // initData restored.
        if (!isBrushT0) {
            isBrush = false;
            brushTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
            notBrushTv.setTextColor(ContextCompat.getColor(mContext, R.color.title_new));
            PreferenceStore.putBoolean("ISBRUSH_TRADE", false);
        } else {
            if (isBrush) {
                brushTv.setTextColor(ContextCompat.getColor(mContext, R.color.title_new));
                notBrushTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
            } else {
                brushTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
                notBrushTv.setTextColor(ContextCompat.getColor(mContext, R.color.title_new));
            }
        }
    }

    @Override
    protected void initListeners() {
        ivBack.setOnClickListener(this);
        tvCusText.setOnClickListener(this);
        keyboardGrid.setOnItemClickListener(this);
        brushTv.setOnClickListener(this);
        notBrushTv.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.brush_tv:
                if (!isBrushT0) {
                    DialogHelper.showSingleButtonDialog(mContext, ResourceUtil.getString(mContext, R.string.dialog_title_text),
                            ResourceUtil.getString(mContext, R.string.brush_is_not_allow),
                            ResourceUtil.getString(mContext, R.string.dialog_button_confirm), true, true, new DialogHelper.SingleButtonCallback() {
                        @Override
                        public void onClick(ConfirmDialog2 confirmDialog) {
                            confirmDialog.dismiss();
                        }
                    });
                } else {
                    // An account with no bound card gets a prompt to bind one instead of switching
                    // to instant settlement.
                    if (accountProfile.getBNKCRDCOUNT() == 0) {
                        Logger.debug("用户点击了秒到按钮：" + accountProfile.getBNKCRDCOUNT());
                        showUnbindDialog2();
                    } else {
                        isBrush = true;
                        brushTv.setTextColor(ContextCompat.getColor(mContext, R.color.title_new));
                        notBrushTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
                    }
                }
                break;
            case R.id.not_brush_tv:
                isBrush = false;
                brushTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
                notBrushTv.setTextColor(ContextCompat.getColor(mContext, R.color.title_new));
                break;
            case R.id.ok_button:
                submitAmount();
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        authStatus = (ResponseModel.AuthStatus) WalletApplication.getInstance().getValue("UPDATE_AUTH_STATUS");
        accountProfile = (ResponseModel.AccountProfile) WalletApplication.getInstance().getValue("UPDATE_ACCOUNT_PROFILE");
    }

    /**
     * 输入金额进行提交
     */
    private void submitAmount() {
        String inputSum = inputSumEdit.getText().toString();

        //判断费率是否正常
        if (authStatus == null || authStatus.getRateList().size() == 0) {
            //交易费率异常
            DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.rate_abnormal), null);
        } else {
            if (accountProfile.getBNKCRDCOUNT() > 0) {
                Logger.debug("收款账户状态：" + accountProfile.getAccountStatus());
                // With at least one bound card, the account status must be "01" before any amount
                // is accepted.
                if (!"01".equals(accountProfile.getAccountStatus())) {
                    DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.creditCard_abnormal), null);
                    return;
                }
            }
            if (!TextUtils.isEmpty(inputSum)) {
                Log.i("money", "==============inputSum==============:" + inputSum);
                String sumMoney = inputSum.replace("￥：", "").trim();
                Log.i("money", "==============sumMoney==============:" + sumMoney);
                String getMoney = sumMoney.replace(",", "").replace(".", "");
                Log.i("money", "=============getMoney===============:" + getMoney);
                // The length counts the thousands separators and the point. So "999,999.99" (10
                // characters) passes and "1,000,000.00" (12 characters) is rejected, and the
                // display is reset.
                if (sumMoney.length() > 10) {
                    DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.trade_amount_overrun), null);
                    inputSumEdit.setText("￥：" + "0.00");
                } else {
                    //判断输入的金额是否是有效的
                    if (Integer.parseInt(getMoney.trim()) >= 1000) {
                        if (Integer.parseInt(getMoney.trim()) < 100000000) {
                            Log.i("getMoney", "==========================================" + getMoney);
                            Log.i("getMoney", "=====================================:" + Integer.valueOf(Integer.parseInt(getMoney)));
                            String money = new String();
                            String bufferStr = new String();
                            bufferStr = getMoney.substring(0, getMoney.length() - 2) + "." + getMoney.substring(getMoney.length() - 2);
                            // Zeros are padded so the result is always 12 digits. For getMoney
                            // "123456", bufferStr "1234.56" has 7 characters, so length is 5 and
                            // the loop adds 6 zeros, giving "000000123456".
                            int length = 12 - bufferStr.length();
                            for (int i = 0; i <= length; i++) {
                                money = money + "0";
                            }
                            money += getMoney;
                            Log.i("tag", "=========================" + money);
                            // onPosOperateEvent later reads this cent string back and divides it
                            // by 100.
                            WalletApplication.getInstance().setValue("tradeAmount", money);
                            if (sumMoney == null || "".equals(sumMoney)) {
                                //金额不能为空
                                DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.please_input_trade_amount), null);
                            } else if ("0.00".equals(sumMoney)) {
                                DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.trade_amount_error), null);
                            } else {
                                //跳转到交易页
                                startTrade(inputSum);
                            }
                        }
                        //交易金额大于
                        else if (Integer.parseInt(getMoney) > 100000000) {
                            //显示交易金额大于限额
                            DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.trade_amount_max), null);
                        }
                    } else {
                        //交易金额小于1000
                        DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.trade_amount_min), null);
                    }
                }
            } else {//金额为空
                DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.please_input_trade_amount), null);
            }
        }
    }

    /**
     * DESCRIPTION:处理按键要做的事
     * key：按下的键     value：0点击键盘上的数字按钮   -1：删除
     */
    private void handleKeyPress(String key, int value) {
        // value -1 comes from the back-arrow key at position 11; every other key arrives with 0.
        switch (value) {
            case -1:
                deleteLastDigit();//删除上一次输入的字符
                Logger.error("点击回删");
                break;
            case 0:
                String formatSum = "";
                formatSum = appendDigit(key);
                Logger.error("数字转换后" + formatSum);
                String sumMoney = "";
                if (!TextUtils.isEmpty(formatSum)) {
                    sumMoney = formatSum.replace("￥：", "").trim();
                    Log.i("money", "==============sumMoney==============:" + sumMoney);
                    // On overflow, the method returns before setText. Because the next press
                    // rebuilds sumBuffer from the displayed text, the extra digit is dropped.
                    if (sumMoney.length() > 10) {
                        DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.trade_amount_overrun), null);
                        return;
                    }
                }

                inputSumEdit.setText(formatSum);
                inputSumEdit.setSelection(formatSum.length());

                Logger.error("点击数字");
                break;
        }
    }

    /**
     * DESCRIPTION:追加输入的数字并返回格式化后的金额
     */
    private String appendDigit(String o) {
        Logger.error("走到====formatSum");
        // sumBuffer already holds the stripped digits of the current amount, so appending shifts
        // every digit one place left in cents. For example, "5" followed by "3" becomes "53",
        // shown as "0.53".
        sumBuffer.append(o);

        // One or two digits are padded by hand. Three or more go through buildSumResult, which
        // inserts the point and the separators.
        if (sumBuffer.length() == 0) {
            return "￥：" + "0.00";
        } else if (sumBuffer.length() == 1) {
            return "￥：" + "0.0" + sumBuffer.toString();
        } else if (sumBuffer.length() == 2) {
            return "￥：" + "0." + sumBuffer.toString();
        } else {
            return buildSumResult();
        }
    }

    /**
     * DESCRIPTION:清除输入的数据
     */
    public void clearSum() {
        sumBuffer.delete(0, sumBuffer.length());
        inputSumEdit.setText("￥：" + "0.00");
    }

    /**
     * DESCRIPTION:删除上一次输入的字符
     */
    private void deleteLastDigit() {
        // The dot is stripped first. clearSum then empties the buffer, and the remaining digits
        // minus the last one are formatted again. For example, "123456" becomes "12345", shown as
        // "123.45".
        String s = sumBuffer.toString().replace(".", "").trim();//去掉小数点并取出

        if (s == null || "".equals(s) || s.length() == 0) {
            return;
        }

        clearSum();
        sumBuffer.append(s);
        sumBuffer.deleteCharAt(sumBuffer.length() - 1);
        String formatSum = buildSumResult();
        inputSumEdit.setText(formatSum);
    }

    /**
     * This returns an empty string for null or empty input. The decimal argument sets how many
     * optional fraction digits the "###,###." pattern keeps, and trailing zeros are dropped.
     */
    public static String formatMoney(String money, int decimal) {
        Logger.error("走到====formatMoney");
        if (money == null || money.length() < 1) {
            return "";
        }
        NumberFormat nf = null;
        double b = Double.parseDouble(money.trim());

        if (decimal == 0) {
            nf = new DecimalFormat("###,###");
        } else {
            StringBuffer buff = new StringBuffer();
            buff.append("###,###.");
            for (int i = 0; i < decimal; i++) {
                buff.append("#");
            }
            nf = new DecimalFormat(buff.toString());
        }
        return nf.format(b);
    }

    /**
     * DESCRIPTION:保留两位小数点并且返回计算结果
     */
    private String buildSumResult() {
        Logger.error("走到====returnResult");
        String result = "";
        // Any dot is removed, and the buffer is left-padded to at least two digits so that a point
        // can go before the last two. For example, "12345" becomes "123.45".
        String s = sumBuffer.toString().replace(".", "");

        sumBuffer.delete(0, sumBuffer.length());
        sumBuffer.append(s);
        int length = sumBuffer.length();
        if (length == 0) {
            sumBuffer.insert(0, "0");
            length++;
        }
        if (length == 1) {
            sumBuffer.insert(0, "0");
            length++;
        }

        try {
            // This call changes sumBuffer itself, so the buffer holds the point until onItemClick
            // or deleteLastDigit rebuilds it.
            result = sumBuffer.insert(length - 2, ".").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String money = "￥：" + formatMoney(result, 2);
        int point = money.indexOf(".") + 1;
        //最后如果没有"."，就补上".00";如果有"."但是小数点只有一位，就补上"0".
        if (point == 0) {
            money += ".00";
        } else {
            String back = money.substring(point);
            if (back.length() == 1) {
                money += "0";
            }
        }
        return money;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int value = 0;

        //如果点击的是退格键，value值为-1
        if (position == 11) {
            value = -1;
        }
        // A fresh buffer is rebuilt from the displayed text, without the prefix, commas and dot.
        // For example, "￥：1,234.56" becomes "123456".
        sumBuffer = new StringBuffer();
        String sum = inputSumEdit.getText().toString();
        inputSumEdit.setCursorVisible(false);
        sum = sum.replace("￥：", "").replace(",", "");
        sum = sum.replace(".", "");//去除小数点
        sumBuffer.append(sum);
        currentKey = nameCodeList.get(position).getCode();
        Logger.error("数字转换前按键" + currentKey);
        handleKeyPress(currentKey, value);
    }


    /**
     * 开始交易
     * @param sum 输入的金额
     */
    private void startTrade(String sum) {
        //交易类型（是否即刷即到）
        WalletApplication.getInstance().setValue("trade_type", isBrush);
        // This is the formatted display text including the "￥：" prefix, unlike the "tradeAmount"
        // cent string stored by submitAmount.
        WalletApplication.getInstance().setValue("TradeSum", sum);
        WalletApplication.getInstance().setValue("name_certify", "01");
        WalletApplication.getInstance().setValue("only_connect_device", false);
        WalletApplication.getInstance().setValue("swipe_trade_type", TradeType.RECEIVE_MONEY);
        //判断是否已经选择过设备，没选择的话先去选择设备
        PosDevice pos = (PosDevice) WalletApplication.getInstance().getValue("selectPos");
        // With no device chosen yet, BluetoothListActivity opens in PosSelect mode. The flow then
        // continues in onPosOperateEvent when a PosEvent of that type arrives.
        if (pos == null) {
            Intent intent = new Intent(PaymentActivity.this, BluetoothListActivity.class);
            intent.putExtra(BluetoothListActivity.operateTypeKey, BluetoothListActivity.OperateType.PosSelect);
            startActivity(intent);
        } else {
            ActivityStack.getInstance().start(TradeActivity.class);
            Logger.debug("跳转TradeActivity： " + getClass().getName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPosOperateEvent(PosEvent event) {
        // Only events that carry a device and the PosSelect operate type go further; any other
        // event just updates the pos field.
        pos = event.getPos();
        if (pos != null && BluetoothListActivity.OperateType.PosSelect.equals(event.getPosOperateType())) {
            accountProfile = (ResponseModel.AccountProfile) WalletApplication.getInstance().getValue("UPDATE_ACCOUNT_PROFILE");
            //设备类型为"2"且存管状态为"00"或"01"时，金额小于38元的不让进入刷卡页面
            if ("2".equals(event.getDeviceType().getDeviceType()) && ("00".equals(accountProfile.getDepositStatus()) || "01".equals(accountProfile.getDepositStatus()))) {
                //默认非即刷即到
                PreferenceStore.putBoolean("ISBRUSH_TRADE", false);
                Double amount = Double.parseDouble((String) WalletApplication.getInstance().getValue("tradeAmount")) / 100;
                if (amount < 38.0){
                    DialogHelper.dismissProgressDialog();
                    DialogHelper.showMessageDialog(mContext, ResourceUtil.getString(mContext, R.string.auth_amount_min_tip), null);
                } else {
                    ActivityStack.getInstance().start(TradeActivity.class);
                    Logger.debug("跳转TradeActivity： " + getClass().getName());
                }
            } else {
                ActivityStack.getInstance().start(TradeActivity.class);
                Logger.debug("跳转TradeActivity： " + getClass().getName());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void showUnbindDialog2() {
        // The first callback opens the bank card list with extra "biaozhi" set to "more" and
        // closes the dialog; the second callback only closes it.
        DialogHelper.showCustomDialog(mContext, ResourceUtil.getString(mContext, R.string.prompt),
                ResourceUtil.getString(mContext, R.string.unbind_consumer_card),
                ResourceUtil.getString(mContext, R.string.go_band_card),
                ResourceUtil.getString(mContext, R.string.later), true, true, new DialogHelper.CancelCallback() {
            @Override
            public void onClick(ConfirmDialog dialog) {
                Intent intent = new Intent(mContext, BankCardListActivity.class);
                intent.putExtra("biaozhi", "more");
                startActivity(intent);
                dialog.dismiss();
            }
        }, new DialogHelper.ConfirmCallback() {
            @Override
            public void onClick(ConfirmDialog dialog) {
                dialog.dismiss();
            }
        });
    }
}
