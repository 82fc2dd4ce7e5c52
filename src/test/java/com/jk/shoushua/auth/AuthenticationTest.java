package com.jk.shoushua.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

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

/** Real-name authentication with the card read on a reader, from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest extends AuthJobSupport {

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
    public void authenticatesWithTheCardReadThenAsksForTheSwipe() throws Exception {
        ActivityController<? extends Activity> auth = openAuth();
        Activity screen = auth.get();
        readCard(auth);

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
