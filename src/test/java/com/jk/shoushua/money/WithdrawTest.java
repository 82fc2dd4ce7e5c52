package com.jk.shoushua.money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.activity.WithDrawActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Withdrawing the balance: mine tab "get money" → the default card → amount → confirm → submitted. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest extends MoneyTestSupport {

    /** A merchant with 1500.00 in its wallet and two settlement cards, the default added second, on the withdraw screen. */
    private Activity withdrawScreen(String phone) {
        registerWithName(phone, "abc12345", "张三");
        cardTrade("M" + phone, 150000);
        Activity main = login(phone, "abc12345");
        addCard("6222020200112233446", "01");
        addCard("6217000000000000012", "01");
        idleUntil(() -> WalletApplication.getInstance().getValue("UPDATE_AUTH_STATUS") != null);
        main.findViewById(R.id.rbt_mine).performClick();
        idleUntil(() -> main.findViewById(R.id.bank_card_num_tv) != null
                && "2".equals(((TextView) main.findViewById(R.id.bank_card_num_tv)).getText().toString()));
        main.findViewById(R.id.get_money_button).performClick();
        Activity withdraw = next(next(main));
        assertEquals(WithDrawActivity.class, withdraw.getClass());
        idleUntil(() -> "1500.00元".equals(((TextView) withdraw.findViewById(R.id.withdraw_money)).getText().toString()));
        return withdraw;
    }

    @Test
    public void withdrawsToTheSettlementCard() {
        Activity withdraw = withdrawScreen("13800001621");
        assertEquals("6217***********0012", ((TextView) withdraw.findViewById(R.id.cardnum)).getText().toString());
        ((TextView) withdraw.findViewById(R.id.withdraw_money_et)).setText("100.00");
        withdraw.findViewById(R.id.btn_action).performClick();
        Activity confirm = next(withdraw);
        assertEquals("100.00元", ((TextView) confirm.findViewById(R.id.minus_account_money_tv)).getText().toString());
        confirm.findViewById(R.id.btn_action).performClick();
        Activity result = next(confirm);
        assertEquals(result.getString(R.string.withdraw_result_t1), ((TextView) result.findViewById(R.id.hint_tv)).getText().toString());
        assertEquals(140000, server.getUser("13800001621").drawBalance);
        assertEquals("6217000000000000012", server.getUser("13800001621").withdrawals.get(0).get("cardNo"));
    }

    @Test
    public void anAmountAboveTheBalanceOrUnderTheRealTimeMinimumIsRefused() {
        Activity withdraw = withdrawScreen("13800001622");
        ((TextView) withdraw.findViewById(R.id.withdraw_money_et)).setText("2000");
        withdraw.findViewById(R.id.btn_action).performClick();
        assertEquals(withdraw.getString(R.string.withdraw_amount_not_enough),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((RadioGroup) withdraw.findViewById(R.id.receie_money_type_rg)).getChildAt(0).performClick();
        ((TextView) withdraw.findViewById(R.id.withdraw_money_et)).setText("500");
        withdraw.findViewById(R.id.btn_action).performClick();
        assertEquals(withdraw.getString(R.string.withdraw_amount_min),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(150000, server.getUser("13800001622").drawBalance);
    }
}
