package com.jk.shoushua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.jk.shoushua.activity.MainActivity;
import com.jk.shoushua.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The log-in job, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

    @Test
    public void logsInToTheHomeScreen() {
        register("13800000002", "abc12345");
        Activity main = login("13800000002", "abc12345");
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("13800000002", PreferenceStore.getEncryptedString("LOGIN_NAME"));
    }

    @Test
    public void aWrongPasswordStaysOnTheLoginScreen() {
        register("13800000003", "abc12345");
        Activity login = launch();
        ((TextView) login.findViewById(R.id.account)).setText("13800000003");
        ((TextView) login.findViewById(R.id.passguardedit)).setText("wrong123");
        login.findViewById(R.id.btn_action).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
