package com.jk.shoushua.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.dspread.xpos.QPOSService;
import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.activity.PayTimeOutActivity;
import com.jk.shoushua.activity.TradeSuccessActivity;
import com.torrofen.devicelibrary.manager.PosDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** Collect money by card: amount, reader, card, PIN on the phone, signature, confirm, success. */
@RunWith(RobolectricTestRunner.class)
public class CollectMoneyTest extends ReaderJobSupport {

    @Test
    public void collectsMoneyFromACardSwipedOnADspreadReader() {
        QPOSService.setUp("0123456789ABCDEF", "MINI");
        QPOSService.insertCard(PAN, TRACK2, null, "2512", null, null, null);
        bond("QPOS-MINI");
        loggedIn(true, "4S89ABCDEF");
        main.findViewById(R.id.layout_get_money).performClick();
        ActivityController<? extends Activity> payment = follow(null);
        GridView keys = payment.get().findViewById(R.id.pay_keyboard);
        idleUntil(() -> keys.getAdapter() != null);

        // 5.00 is under the 10.00 a trade needs; 50.00 goes on to the reader
        press(keys, 4, 9);
        payment.get().findViewById(R.id.ok_button).performClick();
        assertEquals("交易金额低于单笔最低限额", shownMessage());
        press(keys, 10);
        payment.get().findViewById(R.id.ok_button).performClick();

        ActivityController<? extends Activity> list = follow(payment);
        pickReader(list.get());
        ActivityController<? extends Activity> trade = replace(list);
        enterPin(trade.get(), "123456");
        ActivityController<? extends Activity> success = follow(signAndConfirm(trade));

        assertEquals(TradeSuccessActivity.class, success.get().getClass());
        assertEquals("50.00", ((TextView) success.get().findViewById(R.id.cash_num_tv)).getText().toString());
        Map<String, String> recorded = server.getUser(PHONE).trades.get(0);
        assertEquals("T001", recorded.get("code"));
        assertEquals(PAN, recorded.get("pan"));
        assertEquals("021", recorded.get("inputMode"));
        assertNotNull(recorded.get("pin"));
        assertEquals(5000, server.getUser(PHONE).drawBalance);
        assertFalse("the reader is let go after the trade",
                ((PosDevice) WalletApplication.getInstance().getValue("selectPos")).isConnected());
    }

    /** T0 was the merchant's choice but the company has closed it: the screen shows T1 and the trade goes T1. */
    @Test
    public void aTradeGoesT1WhereTheCompanyHasClosedT0() {
        QPOSService.setUp("0123456789ABCDEF", "MINI");
        QPOSService.insertCard(PAN, TRACK2, null, "2512", null, null, null);
        bond("QPOS-MINI");
        merchant(true, "4S89ABCDEF");
        server.getUser(PHONE).brushType = "1";
        server.getUser(PHONE).t0Open = false;
        logIn();
        idleUntil(() -> WalletApplication.getInstance().getValue("IS_BRUSH_T0") != null);
        main.findViewById(R.id.layout_get_money).performClick();
        ActivityController<? extends Activity> payment = follow(null);
        GridView keys = payment.get().findViewById(R.id.pay_keyboard);
        idleUntil(() -> keys.getAdapter() != null);
        press(keys, 4, 9, 10);
        payment.get().findViewById(R.id.ok_button).performClick();

        ActivityController<? extends Activity> list = follow(payment);
        pickReader(list.get());
        ActivityController<? extends Activity> trade = replace(list);
        enterPin(trade.get(), "123456");
        follow(signAndConfirm(trade));
        assertEquals("1", server.getUser(PHONE).trades.get(0).get("tradeT0Flag"));
    }

    /** A trade whose answer never came: "refresh" offers the trade list and stays on the screen. */
    @Test
    public void theTimeoutScreenOffersTheTradeListBeforeLeaving() {
        loggedIn(true, null);
        Activity timeout = open(new Intent(main, PayTimeOutActivity.class)
                .putExtra("tradePan", PAN).putExtra("tradeAmount", "000000005000")).get();
        timeout.findViewById(R.id.refresh_btn).performClick();
        assertEquals("交易结果未知，是否查看交易记录？", shownMessage());
        assertFalse(timeout.isFinishing());
    }

    static void press(GridView keys, int... positions) {
        for (int position : positions) {
            shadowOf(keys).performItemClick(position);
        }
    }
}
