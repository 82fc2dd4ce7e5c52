package com.jk.shoushua.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.jk.shoushua.R;
import com.jk.shoushua.activity.UnionPayCardActivity;
import com.jk.shoushua.activity.UnionPayCardAddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/**
 * ID card photo recognition on the UnionPay card screen. The screen signs in to the OCR service
 * with the app's licence, which the licence server refuses, so recognition stays behind it.
 * Nothing opens the UnionPay card list: it is started as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class IdCardOcrTest extends AuthJobSupport {

    ActivityController<? extends Activity> addCard() {
        loggedIn();
        Activity cards = open(new Intent(main, UnionPayCardActivity.class)).get();
        cards.findViewById(R.id.image_union_pay_add_card).performClick();
        ActivityController<? extends Activity> add = open(started());
        assertEquals(UnionPayCardAddActivity.class, add.get().getClass());
        return add;
    }

    @Test
    public void theIdPhotoIsNotReadWithoutTheLicence() {
        ActivityController<? extends Activity> add = addCard();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("licence方式获取token失败", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));

        type(add.get(), R.id.edit_name, "张三");
        CameraActivity.presentPicture(("姓名 张三\n性别 男\n民族 汉\n出生 1990年3月7日\n住址 北京市东城区\n公民身份号码 " + ID_NUMBER)
                .getBytes(StandardCharsets.UTF_8));
        add.get().findViewById(R.id.layout_add_id_card).performClick();
        Intent photo = started();
        add.pause().stop();
        Activity camera = open(photo).get();
        add.restart();
        shadowOf(add.get()).receiveResult(photo, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        add.resume();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("身份证号识别失败", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) add.get().findViewById(R.id.edit_id_card)).getText().toString());
    }

    @Test
    public void theNameComesBeforeThePhoto() {
        Activity add = addCard().get();
        add.findViewById(R.id.layout_add_id_card).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
    }
}
