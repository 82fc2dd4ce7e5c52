package com.jk.shoushua.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.activity.LoginActivity;
import com.jk.shoushua.activity.MainActivity;
import com.jk.shoushua.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: the language switch, logout, and the phone row before real-name authentication. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AccountJobsSupport {

    @Test
    public void switchesTheLanguageAndRestartsTheHomeScreen() {
        register("13900000021", "abc12345");
        Activity settings = settings("13900000021");
        row(settings, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_uy).performClick();
        Activity main = next(settings);
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("ug", PreferenceStore.getEncryptedString("Switch_Language"));
        assertEquals("ug", settings.getResources().getConfiguration().locale.getLanguage());
        assertEquals("باش بەت", ((TextView) main.findViewById(R.id.rbt_home)).getText().toString());
        Activity again = settings(main);
        row(again, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_ch).performClick();
        assertEquals("首页", ((TextView) next(again).findViewById(R.id.rbt_home)).getText().toString());
    }

    @Test
    public void logsOutToTheLoginScreen() {
        register("13900000022", "abc12345");
        Activity settings = settings("13900000022");
        confirm(dialogAfter(() -> tap(settings, R.id.button_out_login)));
        assertEquals(LoginActivity.class, next(settings).getClass());
        assertTrue(TextUtils.isEmpty(PreferenceStore.getEncryptedString("LOGIN_NAME")));
        assertEquals("", WalletApplication.getInstance().getValue("TOKEN_ID"));
    }

    @Test
    public void thePhoneNumberStaysBeforeRealNameAuthentication() {
        register("13900000023", "abc12345");
        Activity settings = settings("13900000023");
        row(settings, 1);
        assertEquals(settings.getString(R.string.can_not_modify_phone), ShadowToast.getTextOfLatestToast());
    }
}
