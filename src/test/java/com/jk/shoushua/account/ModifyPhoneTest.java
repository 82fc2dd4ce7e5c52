package com.jk.shoushua.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.jk.shoushua.R;
import com.jk.shoushua.activity.IdCardOcrActivity;
import com.jk.shoushua.activity.LoginActivity;
import com.jk.shoushua.activity.ModifyPhoneActivity;
import com.jk.shoushua.activity.ModifyRecordActivity;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.CaptchaManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/**
 * Changing the registered phone number from the settings screen: the photos (the phone's camera
 * app, the ID card and the credit card read by OCR), the new phone's SMS code, the change.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPhoneTest extends AccountJobsSupport {

    /** The merchant, logged in, on the phone change screen (settings' phone row). */
    private static Activity modifyPhone(String phone) {
        Activity settings = settings(phone);
        confirm(dialogAfter(() -> row(settings, 1)));
        return next(settings);
    }

    /** Starts the screen that the screen asked for a result, as Android would. */
    private static Activity asked(Activity screen) {
        return open(shadowOf(screen).peekNextStartedActivityForResult().intent).get();
    }

    /** Hands the screen the result of the screen it asked for (which is no longer the next one started). */
    private static void answer(Activity screen, int code, Intent data) {
        shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, code, data);
    }

    private static void answer(Activity screen, Activity done) {
        answer(screen, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    @Test
    public void changesThePhoneWithThePhotosAndTheNewPhonesCode() throws Exception {
        registerAuthenticated("13900000041");
        Activity screen = modifyPhone("13900000041");
        assertEquals(ModifyPhoneActivity.class, screen.getClass());

        ComponentName cameraApp = new ComponentName("com.android.camera", "com.android.camera.Camera");
        ShadowPackageManager apps = shadowOf(screen.getPackageManager());
        apps.addActivityIfNotPresent(cameraApp);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        apps.addIntentFilterForActivity(cameraApp, capture);
        tap(screen, R.id.image_add_id_card_head);
        answer(screen, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)));

        tap(screen, R.id.image_add_id_card_tail);
        Activity idCard = asked(screen);
        assertEquals(IdCardOcrActivity.class, idCard.getClass());
        CameraActivity.presentPicture("姓名 张三\n性别 男\n民族 汉\n出生 1990年3月7日\n住址 北京市东城区\n公民身份号码 110101199003071233\n"
                .getBytes(StandardCharsets.UTF_8));
        tap(idCard, R.id.image_id_card_front);
        answer(idCard, asked(idCard));
        TextView info = idCard.findViewById(R.id.text_info_front);
        idleUntil(() -> info.getText().toString().contains("110101199003071233"));
        assertTrue(info.getText().toString().startsWith("姓名：张三"));
        tap(idCard, R.id.button_confirm);
        answer(screen, idCard);

        CameraActivity.presentPicture("VISA\n4111 1111 1111 1111\nVALID THRU 12/30".getBytes(StandardCharsets.UTF_8));
        tap(screen, R.id.image_add_card);
        answer(screen, asked(screen));
        TextView card = screen.findViewById(R.id.text_union_card_content);
        idleUntil(() -> card.getText().length() > 0);
        assertEquals("4111111111111111", card.getText().toString().replace(" ", ""));
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        type(screen, R.id.edit_phone, "13900000044");
        type(screen, R.id.edit_image_code, CaptchaManager.getInstance().getCode());
        tap(screen, R.id.phone_code);
        idleUntil(() -> server.smsCode("13900000044") != null);
        type(screen, R.id.edit_phone_code, server.smsCode("13900000044"));
        AlertDialog done = dialogAfter(() -> tap(screen, R.id.btn_modify_phone_submit));
        assertEquals(screen.getString(R.string.modify_phone_hint_success), message(done));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        confirm(done);
        assertEquals(LoginActivity.class, next(screen).getClass());

        assertNull(server.getUser("13900000041"));
        assertNotNull(server.getUser("13900000044"));
        Activity login = launch();
        type(login, R.id.account, "13900000041");
        type(login, R.id.passguardedit, "abc12345");
        tap(login, R.id.btn_action);
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("用户名或密码错误"));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("用户名或密码错误"));

        Activity modify = modifyPhone("13900000044");
        tap(modify, R.id.button_right_sign);
        Activity history = next(modify);
        assertEquals(ModifyRecordActivity.class, history.getClass());
        ListView records = history.findViewById(R.id.lv_modify_record);
        idleUntil(() -> records.getAdapter().getCount() > 0);
        ResponseModel.Record record = (ResponseModel.Record) records.getAdapter().getItem(0);
        assertEquals("13900000041", record.getMobile());
        assertEquals("13900000044", record.getChangeMobile());
    }

    @Test
    public void noCodeIsSentWithoutTheImageCaptcha() {
        registerAuthenticated("13900000042");
        Activity screen = modifyPhone("13900000042");
        type(screen, R.id.edit_phone, "13900000043");
        tap(screen, R.id.phone_code);
        assertEquals("请输入图形验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertNull(server.smsCode("13900000043"));
    }
}
