package com.jk.shoushua.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.jk.shoushua.R;
import com.jk.shoushua.activity.ModifyPhoneActivity;
import com.jk.shoushua.activity.ModifyRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Changing the registered phone number from the settings screen. The screen signs in to the OCR
 * service with the app's licence, which the licence server refuses, so the ID and card photos
 * (and the card number only OCR fills in) can't be had and the change can't be submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPhoneTest extends AccountJobsSupport {

    private Activity modifyPhone(String phone) {
        registerAuthenticated(phone);
        Activity settings = settings(phone);
        confirm(dialogAfter(() -> row(settings, 1)));
        return next(settings);
    }

    @Test
    public void stopsAtTheRefusedOcrLicenceAndListsTheHistory() {
        Activity[] screen = new Activity[1];
        AlertDialog refused = dialogAfter(() -> screen[0] = modifyPhone("13900000041"));
        assertEquals(ModifyPhoneActivity.class, screen[0].getClass());
        assertEquals("licence方式获取token失败", String.valueOf(shadowOf(refused).getTitle()));
        tap(screen[0], R.id.image_add_card);
        assertEquals("token还未成功获取", ShadowToast.getTextOfLatestToast());
        tap(screen[0], R.id.button_right_sign);
        Activity record = next(screen[0]);
        assertEquals(ModifyRecordActivity.class, record.getClass());
        idleUntil(() -> "没有更改记录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("没有更改记录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noCodeIsSentWithoutTheImageCaptcha() {
        Activity screen = modifyPhone("13900000042");
        type(screen, R.id.edit_phone, "13900000043");
        tap(screen, R.id.phone_code);
        assertEquals("请输入图形验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertNull(server.smsCode("13900000043"));
    }
}
