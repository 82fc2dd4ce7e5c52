package com.jk.shoushua.money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.activity.BalanceDetialActivity;
import com.jk.shoushua.activity.BankCardListActivity;
import com.jk.shoushua.activity.DeviceManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The account centre (mine tab) and the balance detail it opens. */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest extends MoneyTestSupport {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Logs in, waits for the home loads and opens the mine tab once its own loads are in. */
    private static Activity mineTab(String phone) {
        Activity main = login(phone, "abc12345");
        idleUntil(() -> WalletApplication.getInstance().getValue("UPDATE_AUTH_STATUS") != null);
        main.findViewById(R.id.rbt_mine).performClick();
        idleUntil(() -> main.findViewById(R.id.text_count) != null && !text(main, R.id.text_count).isEmpty());
        return main;
    }

    @Test
    public void showsTheAccountAndOpensItsEntries() {
        registerWithName("13800001631", "abc12345", "张三");
        cardTrade("M13800001631", 5678);
        Activity main = mineTab("13800001631");
        assertEquals("56.78", text(main, R.id.account_amount_tv));
        assertEquals("0", text(main, R.id.bank_card_num_tv));
        assertEquals("正常", text(main, R.id.home_acc_sett_state));
        assertEquals("张三", text(main, R.id.text_name));
        assertEquals("138****1631", text(main, R.id.text_count));
        tapEntry(main.findViewById(R.id.list_more), "机具管理");
        assertEquals(DeviceManagerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void getMoneyWithoutASettlementCardAsksToAddOne() {
        registerWithName("13800001632", "abc12345", "张三");
        Activity main = mineTab("13800001632");
        main.findViewById(R.id.get_money_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.unbind_consumer_card), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(BankCardListActivity.class, next(main).getClass());
    }

    @Test
    public void balanceDetailShowsTheBreakdownAndReloadsOnReturn() {
        registerWithName("13800001633", "abc12345", "张三");
        cardTrade("M13800001633", 5678);
        Activity main = mineTab("13800001633");
        main.findViewById(R.id.balance_ll).performClick();
        Activity detail = next(main);
        assertEquals(BalanceDetialActivity.class, detail.getClass());
        assertEquals("56.78", text(detail, R.id.total_balance_tv));
        detail.findViewById(R.id.freeze_balance_tv).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.freeze_detail_ll).getVisibility());
        detail.findViewById(R.id.freeze_balance_tv).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.freeze_detail_ll).getVisibility());

        cardTrade("M13800001633", 1000);
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(detail);
        idleUntil(() -> "66.78".equals(text(detail, R.id.allowed_balance_tv)));
        assertEquals("66.78", text(detail, R.id.allowed_balance_tv));
        detail.findViewById(R.id.button_lottery_draw).performClick();
        assertEquals(detail.getString(R.string.lottery_draw_not),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
