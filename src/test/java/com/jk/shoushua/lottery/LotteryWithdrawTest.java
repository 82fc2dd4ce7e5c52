package com.jk.shoushua.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.jk.shoushua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Withdrawing the lottery balance to the wallet, from the balance detail. */
@RunWith(RobolectricTestRunner.class)
public class LotteryWithdrawTest extends LotteryTestSupport {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void withdrawsTheLotteryBalanceLessTheFee() {
        merchant("13800001721", null, 1000);
        Activity detail = balanceDetail("13800001721");
        detail.findViewById(R.id.button_lottery_draw).performClick();
        Activity withdraw = next(detail);
        idleUntil(() -> text(withdraw, R.id.lottery_fee).equals("0.10 元"));
        assertEquals("10.00 元", text(withdraw, R.id.lottery_balance));
        assertEquals("9.90 元", text(withdraw, R.id.lottery_get_money));

        withdraw.findViewById(R.id.button_lottery_balance).performClick();
        idleUntil(() -> "提现成功".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提现成功", shadowOf(done).getMessage().toString());
        assertEquals(0, server.getUser("13800001721").lotteryBalance);
        assertEquals(990, server.getUser("13800001721").drawBalance);
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(withdraw::isFinishing);
        assertTrue(withdraw.isFinishing());
    }

    @Test
    public void anEmptyLotteryBalanceCannotBeWithdrawn() {
        merchant("13800001722", null, 0);
        Activity detail = balanceDetail("13800001722");
        detail.findViewById(R.id.button_lottery_draw).performClick();
        Activity withdraw = next(detail);
        assertEquals("余额为零", text(withdraw, R.id.button_lottery_balance));
        assertFalse(withdraw.findViewById(R.id.button_lottery_balance).isClickable());
    }
}
