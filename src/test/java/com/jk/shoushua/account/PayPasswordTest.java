package com.jk.shoushua.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.activity.DrawPasswordActivity;
import com.jk.shoushua.activity.SetPayPasswordActivity;
import com.jk.shoushua.activity.SetVerifyCodeActivity;
import com.jk.shoushua.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The pay password: set it from the settings screen after an SMS code, change it, reset it. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest extends AccountJobsSupport {

    /** Settings' pay-password row when none is set, through the SMS code, to the screen that sets it. */
    private Activity setPayPasswordScreen(Activity settings, String phone) {
        payRow(settings, "设置支付密码");
        row(settings, 0);
        Activity code = next(settings);
        assertEquals(SetVerifyCodeActivity.class, code.getClass());
        tap(code, R.id.code_gen_btn);
        idleUntil(() -> server.smsCode(phone) != null);
        type(code, R.id.verfy_code, server.smsCode(phone));
        tap(code, R.id.btn_action);
        Activity set = next(code);
        assertEquals(SetPayPasswordActivity.class, set.getClass());
        return set;
    }

    @Test
    public void setsThenChangesThePayPassword() {
        register("13900000031", "abc12345");
        Activity settings = settings("13900000031");
        Activity set = setPayPasswordScreen(settings, "13900000031");
        keys(set, "123456123456");
        confirm(dialogAfter(() -> tap(set, R.id.button_commit_new_password)));
        assertEquals(ResourceUtil.encryptPassword("123456", "13900000031"), server.getUser("13900000031").payPassword);

        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(settings);
        payRow(settings, "修改支付密码");
        row(settings, 0);
        Activity change = next(settings);
        assertEquals(DrawPasswordActivity.class, change.getClass());
        keys(change, "123456654321654321");
        assertEquals("成功", message(dialogAfter(() -> tap(change, R.id.button_commit_new_password))));
        assertEquals(ResourceUtil.encryptPassword("654321", "13900000031"), server.getUser("13900000031").payPassword);
    }

    /** The reset that the lottery payment screen's "forgot" link opens (goSetPay 1): an SMS code on the screen first. */
    @Test
    public void resetsThePayPasswordAfterAnSmsCode() {
        register("13900000033", "abc12345");
        login("13900000033", "abc12345");
        idleUntil(() -> WalletApplication.getInstance().getValue("UPDATE_AUTH_STATUS") != null);
        Activity reset = start(new Intent(RuntimeEnvironment.getApplication(), SetPayPasswordActivity.class).putExtra("goSetPay", 1));
        tap(reset, R.id.button_code);
        idleUntil(() -> server.smsCode("13900000033") != null);
        type(reset, R.id.edit_code, server.smsCode("13900000033"));
        tap(reset, R.id.button_commit_code);
        idleUntil(() -> reset.findViewById(R.id.layout_set_pass).getVisibility() == View.VISIBLE);
        keys(reset, "112233112233");
        assertEquals("成功", message(dialogAfter(() -> tap(reset, R.id.button_commit_new_password))));
        assertEquals(ResourceUtil.encryptPassword("112233", "13900000033"), server.getUser("13900000033").payPassword);
    }

    @Test
    public void twoDifferentEntriesAreNotSet() {
        register("13900000032", "abc12345");
        Activity set = setPayPasswordScreen(settings("13900000032"), "13900000032");
        keys(set, "123456123457");
        tap(set, R.id.button_commit_new_password);
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        assertNull(server.getUser("13900000032").payPassword);
    }
}
