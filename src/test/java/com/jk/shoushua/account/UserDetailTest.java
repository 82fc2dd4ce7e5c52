package com.jk.shoushua.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.activity.UserDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user detail screen (nothing in the app opens it, so it is started as Android would). */
@RunWith(RobolectricTestRunner.class)
public class UserDetailTest extends AccountJobsSupport {

    @Test
    public void showsTheAuthenticatedMerchantMasked() {
        registerAuthenticated("13900000051");
        login("13900000051", "abc12345");
        idleUntil(() -> WalletApplication.getInstance().getValue("UPDATE_AUTH_STATUS") != null);
        Activity detail = start(new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class));
        assertEquals("张三", ((TextView) detail.findViewById(R.id.text_name_content)).getText().toString());
        assertEquals("139****0051", ((TextView) detail.findViewById(R.id.text_phone_content)).getText().toString());
        assertEquals("1101**********1234", ((TextView) detail.findViewById(R.id.text_business_content)).getText().toString());
    }
}
