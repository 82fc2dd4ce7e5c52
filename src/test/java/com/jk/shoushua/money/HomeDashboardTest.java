package com.jk.shoushua.money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AdapterView;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.activity.ADListActivity;
import com.jk.shoushua.activity.CreditCardActivity;
import com.jk.shoushua.activity.LoginActivity;
import com.jk.shoushua.activity.MainActivity;
import com.jk.shoushua.model.ResponseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home dashboard: the account loads after log-in, the grid and the footer ad, and the gates. */
@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest extends MoneyTestSupport {

    private <T> T value(String key) {
        return WalletApplication.getInstance().getValue(key);
    }

    @Test
    public void homeLoadsTheAccountAndOpensItsEntries() {
        registerWithName("13800001601", "abc12345", "张三");
        cardTrade("M13800001601", 1234);
        Activity main = login("13800001601", "abc12345");
        idleUntil(() -> value("UPDATE_AUTH_STATUS") != null && value("UPDATE_ACCOUNT_PROFILE") != null
                && value("UPDATE_ACCOUNT_AMOUNT") != null && value("UPDATE_TRADE_TYPE_SWITCH_INFO") != null
                && value("IS_BRUSH_T0") != null);
        assertEquals(false, value("IS_BRUSH_T0"));
        assertEquals("12.34", this.<ResponseModel.AccountAmount>value("UPDATE_ACCOUNT_AMOUNT").getCASHACCOUNTBAL());
        assertEquals("01", this.<ResponseModel.AuthStatus>value("UPDATE_AUTH_STATUS").getAuthSts());
        assertEquals("01", this.<ResponseModel.AccountProfile>value("UPDATE_ACCOUNT_PROFILE").getACCOUNTTYP());

        tapEntry((AdapterView<?>) main.findViewById(R.id.grid_view), "信用卡");
        assertEquals(CreditCardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ad_img).performClick();
        assertEquals(ADListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTopUpWithoutAReaderAsksToBindOneAndAnOldLoginGoesToTheLoginScreen() {
        register("13800001602", "abc12345");
        Activity main = login("13800001602", "abc12345");
        idleUntil(() -> value("UPDATE_AUTH_STATUS") != null);
        tapEntry((AdapterView<?>) main.findViewById(R.id.grid_view), "手机充值");
        assertEquals(main.getString(R.string.device_unbind),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        WalletApplication.getInstance().setValue("LOGINTIME", System.currentTimeMillis() - 37 * 3600 * 1000L);
        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
