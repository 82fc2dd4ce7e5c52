package com.jk.shoushua.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.activity.ForgetActivity;
import com.jk.shoushua.activity.LoginActivity;
import com.jk.shoushua.activity.MainActivity;
import com.jk.shoushua.activity.RegisterResultActivity;
import com.jk.shoushua.activity.SetPasswordActivity;
import com.jk.shoushua.activity.SetVerifyCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Recovering the login password (forgot) and changing it when the server asks for it. */
@RunWith(RobolectricTestRunner.class)
public class LoginPasswordTest extends AccountJobsSupport {

    /** The SMS code screen, then the new password; returns the result screen. */
    private Activity newPassword(Activity code, String phone, String password) {
        Activity set = passwordScreen(code, phone);
        type(set, R.id.password, password);
        tap(set, R.id.button_next);
        Activity result = next(set);
        assertEquals(RegisterResultActivity.class, result.getClass());
        assertEquals("修改成功", ((TextView) result.findViewById(R.id.text_title)).getText().toString());
        return result;
    }

    private Activity passwordScreen(Activity code, String phone) {
        assertEquals(SetVerifyCodeActivity.class, code.getClass());
        tap(code, R.id.code_gen_btn);
        idleUntil(() -> server.smsCode(phone) != null);
        type(code, R.id.verfy_code, server.smsCode(phone));
        tap(code, R.id.btn_action);
        Activity set = next(code);
        assertEquals(SetPasswordActivity.class, set.getClass());
        return set;
    }

    private Activity forgetScreen(String phone) {
        Activity login = launch();
        tap(login, R.id.forget_pw_Tv);
        Activity forget = next(login);
        assertEquals(ForgetActivity.class, forget.getClass());
        type(forget, R.id.edit_phone_number, phone);
        tap(forget, R.id.button_next);
        return forget;
    }

    @Test
    public void recoversTheLoginPassword() {
        register("13900000011", "abc12345");
        Activity result = newPassword(next(forgetScreen("13900000011")), "13900000011", "new12345");
        tap(result, R.id.btn_action);
        assertEquals(LoginActivity.class, next(result).getClass());
        assertEquals(MainActivity.class, login("13900000011", "new12345").getClass());
    }

    @Test
    public void anUnregisteredNumberIsNotRecovered() {
        Activity forget = forgetScreen("13900000012");
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(forget.getString(R.string.mobileNOVerify), ShadowToast.getTextOfLatestToast());
        for (Intent started; (started = shadowOf(forget).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }

    @Test
    public void aShortNewPasswordIsRefused() {
        register("13900000014", "abc12345");
        Activity set = passwordScreen(next(forgetScreen("13900000014")), "13900000014");
        type(set, R.id.password, "abc1234");
        assertEquals("密码不能小于8位！", message(dialogAfter(() -> tap(set, R.id.button_next))));
        assertEquals("abc12345", server.getUser("13900000014").password);
    }

    @Test
    public void changesTheLoginPasswordWhenTheServerAsks() {
        register("13900000013", "abc12345");
        server.getUser("13900000013").passwordDue = true;
        Activity[] main = new Activity[1];
        confirm(dialogAfter(() -> main[0] = login("13900000013", "abc12345")));
        newPassword(next(main[0]), "13900000013", "new12345");
        assertEquals("new12345", server.getUser("13900000013").password);
    }
}
