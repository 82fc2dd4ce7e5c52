package com.jk.shoushua.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dspread.xpos.QPOSService;
import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.activity.AuthenticationActivity;
import com.jk.shoushua.activity.BluetoothListActivity;
import com.jk.shoushua.model.TradeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Real-name authentication with the card read on a reader, from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest extends AuthJobSupport {

    /** The mine tab's grid entry at this position, tapped. */
    void tapMine(int position) {
        ((RadioGroup) main.findViewById(R.id.bottomRg)).getChildAt(1).performClick();
        idleUntil(() -> main.findViewById(R.id.list_more) != null);
        AdapterView<?> grid = main.findViewById(R.id.list_more);
        int headerRow = ReflectionHelpers.getField(grid, "columns");
        grid.performItemClick(null, position + headerRow, position);
    }

    ActivityController<? extends Activity> openAuth() {
        loggedIn();
        reader("0123456789ABCDEF");
        bound("0MCDEF");
        tapMine(2);
        ActivityController<? extends Activity> auth = follow(null);
        assertEquals(AuthenticationActivity.class, auth.get().getClass());
        return auth;
    }

    @Test
    public void authenticatesWithTheCardReadThenAsksForTheSwipe() {
        ActivityController<? extends Activity> auth = openAuth();
        Activity screen = auth.get();
        screen.findViewById(R.id.button_auth_get_card_number).performClick();
        ActivityController<? extends Activity> list = follow(auth);
        assertEquals(BluetoothListActivity.class, list.get().getClass());
        QPOSService.insertCard(CREDIT_PAN, CREDIT_PAN + "=25121010000012345", null, "2512", null, null, null);
        pickReader(list.get());
        idleUntil(() -> list.get().isFinishing());
        list.pause().stop().destroy();
        auth.resume();
        TextView card = screen.findViewById(R.id.text_bank_card);
        idleUntil(() -> CREDIT_PAN.equals(card.getText().toString()));
        assertEquals(CREDIT_PAN, card.getText().toString());

        type(screen, R.id.edit_real_name, "张三");
        type(screen, R.id.edit_id_card, ID_NUMBER);
        type(screen, R.id.edit_phone_number, PHONE);
        screen.findViewById(R.id.button_auth_get_code).performClick();
        idleUntil(() -> sms(PHONE) != null);
        type(screen, R.id.text_code, sms(PHONE));
        screen.findViewById(R.id.button_auth).performClick();
        confirm(screen.getString(R.string.confirm_correct));
        confirm(screen.getString(R.string.needSwingCard));

        Intent swipe = started();
        assertEquals(BluetoothListActivity.class.getName(), swipe.getComponent().getClassName());
        assertEquals(BluetoothListActivity.OperateType.PosSelect, swipe.getSerializableExtra(BluetoothListActivity.operateTypeKey));
        assertEquals("45.00", WalletApplication.getInstance().getValue("TradeSum"));
        assertEquals(TradeType.USER_AUTH, WalletApplication.getInstance().getValue("swipe_trade_type"));
        assertEquals("01", server.getUser(PHONE).authSts);
        assertEquals(CREDIT_PAN, server.getUser(PHONE).bankNum);
    }

    @Test
    public void anInvalidIdNumberIsRefused() {
        Activity screen = openAuth().get();
        type(screen, R.id.edit_real_name, "张三");
        type(screen, R.id.edit_id_card, "110101199003071234");
        screen.findViewById(R.id.button_auth).performClick();
        assertEquals(screen.getString(R.string.input_id_number_error), ShadowToast.getTextOfLatestToast());
        assertEquals("00", server.getUser(PHONE).authSts);
    }
}
