package com.jk.shoushua.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.cylalix.device.connector.CardReaderStandIn;
import com.jk.shoushua.R;
import com.jk.shoushua.activity.PhoneRechargeActivity;
import com.jk.shoushua.activity.TradeSuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** Phone top-up paid by card, from the home page's top-up entry, with a chip card on a Cylalix reader. */
@RunWith(RobolectricTestRunner.class)
public class PhoneTopUpTest extends ReaderJobSupport {
    static final String SN = "0123456789ABCDEF";

    @Test
    public void topsUpAPhonePaidWithAChipCard() {
        CardReaderStandIn reader = CardReaderStandIn.install(ADDRESS, SN, "P20071241", MASTER_KEY);
        reader.insert(CardReaderStandIn.Card.chip(TRACK2, IC_DATA, "01", "123456"));
        server.setMasterKey(SN, MASTER_KEY);
        bond("TY-MPOS");
        loggedIn(true, SN);
        ActivityController<? extends Activity> topUp = open(new Intent(main, PhoneRechargeActivity.class));
        TextView phone = topUp.get().findViewById(R.id.edit_phone_number);

        // eleven digits that are no mobile number are refused
        phone.setText("23800000015");
        topUp.get().findViewById(R.id.button_yes).performClick();
        assertEquals("请输入正确的手机号", shownMessage());
        phone.setText("13900000016");
        shadowOf((GridView) topUp.get().findViewById(R.id.grid_view)).performItemClick(1);
        topUp.get().findViewById(R.id.button_yes).performClick();
        // edited while the order is placed: the top-up still goes to the number that was confirmed
        phone.setText("13900000027");

        ActivityController<? extends Activity> list = follow(topUp);
        pickReader(list.get());
        ActivityController<? extends Activity> trade = replace(list);
        ActivityController<? extends Activity> success = follow(signAndConfirm(trade));

        assertEquals(TradeSuccessActivity.class, success.get().getClass());
        assertEquals("100.00", ((TextView) success.get().findViewById(R.id.cash_num_tv)).getText().toString());
        Map<String, String> recorded = server.getUser(PHONE).trades.get(0);
        assertEquals("T005", recorded.get("code"));
        assertEquals("13900000016", recorded.get("mobile"));
        assertEquals(IC_DATA, recorded.get("ic55"));
        assertTrue(recorded.get("cardid").startsWith("R"));
        assertNotNull(recorded.get("mac"));
        assertEquals(0, server.getUser(PHONE).drawBalance);
    }
}
