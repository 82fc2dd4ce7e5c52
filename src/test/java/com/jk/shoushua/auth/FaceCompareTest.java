package com.jk.shoushua.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.jk.shoushua.R;
import com.jk.shoushua.activity.FaceCompareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.PaymentServer;
import cn.cloudwalk.libproject.LiveResultActivity;

/** Face verification from the mine tab, through the liveness screen of the backend's channel. */
@RunWith(RobolectricTestRunner.class)
public class FaceCompareTest extends AuthJobSupport {
    static final byte[] FACE = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 16, 'J', 'F', 'I', 'F', 0, (byte) 0xFF, (byte) 0xD9};

    Intent resultPage;

    /** Looks into the liveness camera; returns the result page the face screen opens after it. */
    Activity liveness(boolean liveFace) {
        register(PHONE, "abc12345");
        PaymentServer.User user = server.getUser(PHONE);
        user.name = "张三";
        user.idCardNo = ID_NUMBER;
        user.bankNum = CREDIT_PAN;
        user.authSts = "01";
        user.swingCard = true;
        main = login(PHONE, "abc12345");
        tapMine(3);
        ActivityController<? extends Activity> face = follow(null);
        assertEquals(FaceCompareActivity.class, face.get().getClass());
        com.kaola.sdk.MainActivity.presentFace(FACE, liveFace);
        face.get().findViewById(R.id.face_get_post).performClick();
        Intent camera = started();
        face.pause().stop();
        Activity kaola = open(camera).get();
        face.restart();
        shadowOf(face.get()).receiveResult(camera, shadowOf(kaola).getResultCode(), shadowOf(kaola).getResultIntent());
        face.resume();
        ActivityController<? extends Activity> result = follow(face);
        assertEquals(LiveResultActivity.class, result.get().getClass());
        resultPage = result.get().getIntent();
        result.get().findViewById(android.R.id.content).performClick();
        face.stop().restart().resume();
        return face.get();
    }

    @Test
    public void aLiveFaceIsVerified() {
        Activity face = liveness(true);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(face.getString(R.string.face_success),
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals("01", server.getUser(PHONE).faceStatus);
    }

    @Test
    public void aFaceThatIsNotLiveIsNotSent() {
        liveness(false);
        assertFalse(resultPage.getBooleanExtra("islivepass", true));
        assertNotEquals("正在上传验证数据...", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals("00", server.getUser(PHONE).faceStatus);
    }
}
