package com.jk.shoushua.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.jk.shoushua.R;
import com.jk.shoushua.activity.AuthConsumeCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import backend.PaymentServer;

/** Authenticating another credit card of the merchant's, from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class AuthConsumeCardTest extends AuthJobSupport {

    ActivityController<? extends Activity> openScreen() {
        register(PHONE, "abc12345");
        PaymentServer.User user = server.getUser(PHONE);
        user.name = "张三";
        user.idCardNo = ID_NUMBER;
        user.bankNum = "4380881111111111";
        user.authSts = "01";
        user.swingCard = true;
        main = login(PHONE, "abc12345");
        reader("0123456789ABCDEF");
        bound("0MCDEF");
        tapMine(5);
        ActivityController<? extends Activity> screen = follow(null);
        assertEquals(AuthConsumeCardActivity.class, screen.get().getClass());
        return screen;
    }

    void fill(Activity screen, String idNumber) {
        type(screen, R.id.edit_real_name, "张三");
        type(screen, R.id.edit_id_card, idNumber);
        type(screen, R.id.edit_phone_number, PHONE);
    }

    @Test
    public void authenticatesTheCardReadOnTheReader() throws Exception {
        ActivityController<? extends Activity> screen = openScreen();
        readCard(screen);
        Activity activity = screen.get();
        fill(activity, ID_NUMBER);
        activity.findViewById(R.id.button_auth_get_code).performClick();
        idleUntil(() -> sms(PHONE) != null);
        type(activity, R.id.text_code, sms(PHONE));
        activity.findViewById(R.id.button_consume_card).performClick();
        idleUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.creditCard_auth_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList(CREDIT_PAN), server.getUser(PHONE).consumeCards);
    }

    @Test
    public void anInvalidIdNumberIsRefused() {
        Activity activity = openScreen().get();
        fill(activity, "110101199003071234");
        activity.findViewById(R.id.button_consume_card).performClick();
        assertEquals(activity.getString(R.string.input_id_number_error),
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertTrue(server.getUser(PHONE).consumeCards.isEmpty());
    }
}
