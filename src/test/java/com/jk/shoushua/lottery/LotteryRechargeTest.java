package com.jk.shoushua.lottery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.activity.BluetoothListActivity;
import com.jk.shoushua.activity.LotteryActivity;
import com.jk.shoushua.model.TradeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Recharging the lottery balance by card. */
@RunWith(RobolectricTestRunner.class)
public class LotteryRechargeTest extends LotteryTestSupport {

    @Test
    public void anOrderBeyondTheBalancesRechargesItsAmountByCard() throws Throwable {
        merchant("13800001731", PAY_PASSWORD, 0);
        LotteryActivity lottery = enterLottery("13800001731");
        orderFromPage(lottery, null);
        AlertDialog recharge = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("彩票余额不足", shadowOf(recharge).getMessage().toString());
        recharge.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity amount = next(lottery);
        assertEquals("2.00", ((TextView) amount.findViewById(R.id.edit_lottery_recharge)).getText().toString());

        amount.findViewById(R.id.button_lottery_recharge).performClick();
        Intent select = shadowOf(amount).getNextStartedActivity();
        assertEquals(BluetoothListActivity.class.getName(), select.getComponent().getClassName());
        assertEquals(BluetoothListActivity.OperateType.PosSelect, select.getSerializableExtra(BluetoothListActivity.operateTypeKey));
        assertEquals(TradeType.LOTTERY, WalletApplication.getInstance().getValue("swipe_trade_type"));
        assertEquals("000000000200", WalletApplication.getInstance().getValue("tradeAmount"));
    }

    @Test
    public void anAmountUnderTenIsRefused() {
        merchant("13800001732", null, 0);
        Activity detail = balanceDetail("13800001732");
        detail.findViewById(R.id.button_lottery_recharge).performClick();
        Activity amount = next(detail);
        ((TextView) amount.findViewById(R.id.edit_lottery_recharge)).setText("5");
        amount.findViewById(R.id.button_lottery_recharge).performClick();
        assertEquals("充值金额不能少于10元", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(amount).getNextStartedActivity());
    }
}
