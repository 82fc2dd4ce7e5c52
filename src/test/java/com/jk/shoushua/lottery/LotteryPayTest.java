package com.jk.shoushua.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.activity.LotteryActivity;
import com.jk.shoushua.activity.LotteryPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Paying a lottery order from the lottery balance with the six-digit pay password. */
@RunWith(RobolectricTestRunner.class)
public class LotteryPayTest extends LotteryTestSupport {

    /** Enters the lottery, orders on its page, chooses the lottery balance; returns the pay screen. */
    private LotteryPayActivity payScreen(LotteryActivity lottery) throws Throwable {
        orderFromPage(lottery, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.radio_lottery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_pay_lottery).performClick();
        return next(lottery);
    }

    private static void typePassword(LotteryPayActivity pay, String digits) {
        TextView field = pay.findViewById(R.id.password_edit_text);
        for (char digit : digits.toCharArray()) {
            field.append(String.valueOf(digit));
        }
        idleUntil(() -> pay.findViewById(R.id.layout_pay_end).getVisibility() == View.VISIBLE);
    }

    @Test
    public void paysTheOrderFromTheLotteryBalance() throws Throwable {
        merchant("13800001711", PAY_PASSWORD, 1000);
        LotteryActivity lottery = enterLottery("13800001711");
        LotteryPayActivity pay = payScreen(lottery);
        Intent payIntent = pay.getIntent();
        assertEquals("2.00 元", ((TextView) pay.findViewById(R.id.order_count)).getText().toString());

        typePassword(pay, PAY_PASSWORD);
        assertEquals(800, server.getUser("13800001711").lotteryBalance);
        pay.findViewById(R.id.button_commit_pay).performClick();
        assertTrue(pay.isFinishing());
        shadowOf(lottery).receiveResult(payIntent, shadowOf(pay).getResultCode(), null);
        idleUntil(() -> String.valueOf(shadowOf((WebView) lottery.findViewById(R.id.lottery_web)).getLastLoadedUrl()).contains("order.html"));
        assertTrue(shadowOf((WebView) lottery.findViewById(R.id.lottery_web)).getLastLoadedUrl().contains("subPayOrderNo=LO"));
    }

    @Test
    public void aWrongPayPasswordAsksAgainAndPaysNothing() throws Throwable {
        merchant("13800001712", PAY_PASSWORD, 1000);
        LotteryPayActivity pay = payScreen(enterLottery("13800001712"));
        typePassword(pay, "654321");
        assertEquals("支付密码错误", ((TextView) pay.findViewById(R.id.text_result)).getText().toString());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        pay.findViewById(R.id.button_commit_pay).performClick();
        idleUntil(() -> pay.findViewById(R.id.layout_pay).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.layout_pay).getVisibility());
        assertEquals(1000, server.getUser("13800001712").lotteryBalance);
    }
}
