package com.jk.shoushua.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.activity.LoginActivity;
import com.jk.shoushua.activity.MainActivity;
import com.jk.shoushua.activity.RegisterActivity;
import com.jk.shoushua.activity.RegisterResultActivity;
import com.jk.shoushua.activity.SetPasswordActivity;
import com.jk.shoushua.activity.SetVerifyCodeActivity;
import com.jk.shoushua.util.CaptchaManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The register job, from the login screen: phone and captcha, SMS code, password, result. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AccountJobsSupport {

    private Activity registerScreen(String phone) {
        placePhone();
        Activity login = launch();
        tap(login, R.id.register_Tv);
        Activity register = next(login);
        assertEquals(RegisterActivity.class, register.getClass());
        type(register, R.id.phone_num, phone);
        type(register, R.id.verfy_code, CaptchaManager.getInstance().getCode());
        ((TextView) register.findViewById(R.id.check_user_jk)).performClick();
        return register;
    }

    @Test
    public void registersAndTheNewPasswordLogsIn() {
        Activity register = registerScreen("13900000001");
        tap(register, R.id.btn_action);
        Activity code = next(register);
        assertEquals(SetVerifyCodeActivity.class, code.getClass());
        tap(code, R.id.code_gen_btn);
        idleUntil(() -> server.smsCode("13900000001") != null);
        type(code, R.id.verfy_code, server.smsCode("13900000001"));
        tap(code, R.id.btn_action);
        Activity password = next(code);
        assertEquals(SetPasswordActivity.class, password.getClass());
        type(password, R.id.password, "abc12345");
        tap(password, R.id.button_next);
        Activity result = next(password);
        assertEquals(RegisterResultActivity.class, result.getClass());
        assertEquals("注册成功", ((TextView) result.findViewById(R.id.text_title)).getText().toString());
        tap(result, R.id.btn_action);
        Activity login = next(result);
        assertEquals(LoginActivity.class, login.getClass());
        assertNotNull(server.getUser("13900000001"));
        type(login, R.id.account, "13900000001");
        type(login, R.id.passguardedit, "abc12345");
        tap(login, R.id.btn_action);
        assertEquals(MainActivity.class, next(login).getClass());
    }

    @Test
    public void aShortPhoneNumberIsRefused() {
        Activity register = registerScreen("1390000000");
        assertEquals("请输入正确的手机号", message(dialogAfter(() -> tap(register, R.id.btn_action))));
        assertNull(server.getUser("1390000000"));
    }

    @Test
    public void withoutLocationPermissionTheScreenAsksForItAndStaysUsable() {
        Activity register = registerScreen("13900000002");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        tap(register, R.id.btn_action);
        assertEquals("请开启定位权限", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
