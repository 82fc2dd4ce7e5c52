package com.jk.shoushua.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.activity.BankCardAddActivity;
import com.jk.shoushua.activity.BankCardListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Settlement cards: add one through the pickers, and manage the list (expand, default, delete, at most 5). */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest extends MoneyTestSupport {

    /** Opens the picker behind the form's row, waits for its list, taps the entry and hands the result back. */
    private static void pick(Activity form, int row, String search, String entry) {
        form.findViewById(row).performClick();
        Activity picker = next(form);
        ListView list = picker.findViewById(R.id.list);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        if (search != null) {
            ((TextView) picker.findViewById(R.id.find_bank_branch_name_et)).setText(search);
            picker.findViewById(R.id.find_bank_branch_name_btn).performClick();
            assertEquals(1, list.getAdapter().getCount());
        }
        tapEntry(list, entry);
        shadowOf(form).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void addsASettlementCardThroughThePickers() {
        registerWithName("13800001611", "abc12345", "张三");
        Activity list = fromMineTab("13800001611", "abc12345", "绑结算卡");
        assertEquals(BankCardListActivity.class, list.getClass());
        Activity add = next(list);
        assertEquals(BankCardAddActivity.class, add.getClass());
        assertTrue(((CheckBox) add.findViewById(R.id.radioSetDefault)).isChecked());
        ((TextView) add.findViewById(R.id.card_num)).setText("6222 0202 0011 2233 446");
        pick(add, R.id.bank_name_ll, null, "中国工商银行");
        pick(add, R.id.province_ll, null, "新疆维吾尔自治区");
        pick(add, R.id.city_ll, null, "喀什市");
        pick(add, R.id.subbranch_ll, "第2", "中国工商银行喀什市第2支行");
        add.findViewById(R.id.btn_action).performClick();
        Activity confirm = next(add);
        assertEquals("6222020200112233446", ((TextView) confirm.findViewById(R.id.cardNo_Tv)).getText().toString());
        confirm.findViewById(R.id.confirm_btn).performClick();
        Activity result = next(confirm);
        result.findViewById(R.id.btn_action).performClick();
        Activity listed = next(result);
        ListView cards = listed.findViewById(R.id.bankcard_lv);
        idleUntil(() -> cards.getAdapter().getCount() == 1);
        Map<String, String> card = server.getUser("13800001611").cards.get(0);
        assertEquals("6222020200112233446", card.get("cardNo"));
        assertEquals("1028840002", card.get("lbnkNo"));
        assertEquals("01", card.get("defaultFlg"));
    }

    @Test
    public void aCardNumberFailingTheCheckDigitIsRefused() {
        registerWithName("13800001612", "abc12345", "张三");
        Activity add = next(fromMineTab("13800001612", "abc12345", "绑结算卡"));
        ((TextView) add.findViewById(R.id.card_num)).setText("6222020200112233445");
        pick(add, R.id.bank_name_ll, null, "中国建设银行");
        pick(add, R.id.province_ll, null, "北京市");
        pick(add, R.id.city_ll, null, "北京市");
        pick(add, R.id.subbranch_ll, null, "中国建设银行北京市第1支行");
        add.findViewById(R.id.btn_action).performClick();
        assertEquals("请输入正确的结算卡号", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(add).getNextStartedActivity());
    }

    /** Taps a button of the card's row, here the row view the list would recycle from its first row, and confirms. */
    private static void row(ListView list, int position, int view) {
        list.getAdapter().getView(position, list.getChildAt(0), list).findViewById(view).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void managesTheCardList() {
        registerWithName("13800001613", "abc12345", "张三");
        login("13800001613", "abc12345");
        addCard("6222020200112233446", "01");
        addCard("6217000000000000012", "00");
        addCard("6228480012345678903", "00");
        Activity list = fromMineTab("13800001613", "abc12345", "绑结算卡");
        ListView cards = list.findViewById(R.id.bankcard_lv);
        idleUntil(() -> cards.getChildCount() == 3);
        cards.getChildAt(0).findViewById(R.id.layout_card_content).performClick();
        idleUntil(() -> cards.getChildAt(0).findViewById(R.id.layout_card_make).getVisibility() == 0);
        assertEquals(0, cards.getChildAt(0).findViewById(R.id.layout_card_make).getVisibility());

        row(cards, 1, R.id.set_default);
        idleUntil(() -> "01".equals(server.getUser("13800001613").cards.get(1).get("defaultFlg")));
        idleUntil(() -> cards.getChildCount() == 3 && cards.getChildAt(1).findViewById(R.id.default_text).getVisibility() != 0
                && ((TextView) cards.getChildAt(1).findViewById(R.id.cardnum)).getText().toString().endsWith("3446"));
        row(cards, 1, R.id.set_delete);
        idleUntil(() -> cards.getChildCount() == 2);
        assertEquals("6217000000000000012", server.getUser("13800001613").cards.get(0).get("cardNo"));
        row(cards, 1, R.id.set_delete);
        idleUntil(() -> cards.getChildCount() == 1);
        assertEquals("6217000000000000012", server.getUser("13800001613").cards.get(0).get("cardNo"));
    }

    @Test
    public void aSixthCardIsRefused() {
        registerWithName("13800001614", "abc12345", "张三");
        login("13800001614", "abc12345");
        for (String cardNo : new String[] {"6222020200112233446", "6217000000000000012", "6228480012345678903",
                "6222020200112233453", "6222020200112233461"}) {
            addCard(cardNo, "00");
        }
        Activity list = fromMineTab("13800001614", "abc12345", "绑结算卡");
        idleUntil(() -> ((ListView) list.findViewById(R.id.bankcard_lv)).getChildCount() == 5);
        list.findViewById(R.id.image_add).performClick();
        assertEquals(list.getString(R.string.card_top), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
