package com.jk.shoushua.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.activity.AuthResultSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.PaymentServer;

/**
 * The authentication status. Only AuthFlowPresenter.submitAuth opens this screen and nothing calls
 * that, so it is started as Android would, after logging in.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthResultSearchTest extends AuthJobSupport {

    Activity search() {
        return open(new Intent(main, AuthResultSearchActivity.class)).get();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheNameTheMaskedIdAndTheStatus() {
        register(PHONE, "abc12345");
        PaymentServer.User user = server.getUser(PHONE);
        user.name = "张三";
        user.idCardNo = ID_NUMBER;
        user.authSts = "01";
        main = login(PHONE, "abc12345");
        Activity screen = search();
        idleUntil(() -> !text(screen, R.id.auth_status_tv).isEmpty());
        assertEquals("张三", text(screen, R.id.name_tv));
        assertEquals("110101********1233", text(screen, R.id.id_card_tv));
        assertEquals("审核通过", text(screen, R.id.auth_status_tv));
    }

    @Test
    public void anEndedSessionIsReported() {
        loggedIn();
        ((Map<?, ?>) org.robolectric.util.ReflectionHelpers.getField(server, "sessions")).clear();
        Activity screen = search();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("登录已失效，请重新登录"));
        assertEquals("", text(screen, R.id.auth_status_tv));
    }
}
