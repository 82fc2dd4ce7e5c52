package com.jk.shoushua.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.jk.shoushua.R;
import com.jk.shoushua.activity.LotteryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Entering the lottery web system from the home screen, and an order from its page. */
@RunWith(RobolectricTestRunner.class)
public class LotterySystemTest extends LotteryTestSupport {

    @Test
    public void entersAfterTheAgreementAndTheOrderOpensThePayDialog() throws Throwable {
        merchant("13800001701", PAY_PASSWORD, 1000);
        LotteryActivity lottery = enterLottery("13800001701");
        assertTrue(server.getUser("13800001701").lotteryAgreed);
        String page = shadowOf((WebView) lottery.findViewById(R.id.lottery_web)).getLastLoadedUrl();
        assertEquals(server.getAddress() + "/lottery/index.html?lotteryUid=M13800001701", page.substring(0, page.indexOf("&")));

        orderFromPage(lottery, null);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        assertTrue(pay.findViewById(R.id.radio_lottery).isEnabled());
        assertFalse(pay.findViewById(R.id.radio_wallet).isEnabled());
    }

    @Test
    public void anOrderWithoutAnAmountIsDropped() throws Throwable {
        merchant("13800001702", PAY_PASSWORD, 1000);
        LotteryActivity lottery = enterLottery("13800001702");
        ShadowDialog.reset();
        orderFromPage(lottery, "\"payMoney\":\"200\",");
        assertNull(ShadowDialog.getLatestDialog());
    }
}
