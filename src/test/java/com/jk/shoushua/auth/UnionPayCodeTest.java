package com.jk.shoushua.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jk.shoushua.R;
import com.jk.shoushua.activity.UnionPayCodeActivity;
import com.jk.shoushua.activity.UnionPayCodeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The UnionPay pay code. Only the scan screen opens it, and nothing opens that, so it is started
 * as Android would, after logging in.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionPayCodeTest extends AuthJobSupport {

    void card(String number, String bank, String type, String isDefault) {
        Map<String, String> card = new HashMap<>();
        card.put("cardNo", number);
        card.put("bankNm", bank);
        card.put("cardNm", "张三");
        card.put("actTyp", type);
        card.put("defaultFlg", isDefault);
        server.getUser(PHONE).cards.add(card);
    }

    Activity payCode() {
        return open(new Intent(main, UnionPayCodeActivity.class)).get();
    }

    @Test
    public void showsTheCodesForTheDefaultCardAndSwitchesCards() {
        loggedIn();
        card("6222021234567890", "工商银行", "01", "1");
        card("6226001234567891", "光大银行", "02", "0");
        Activity code = payCode();
        TextView bank = code.findViewById(R.id.text_code_bank);
        idleUntil(() -> bank.getText().toString().startsWith("工商银行"));
        assertEquals("工商银行借记卡(6222********7890)", bank.getText().toString());
        assertNotNull(((ImageView) code.findViewById(R.id.image_qr_code)).getDrawable());

        code.findViewById(R.id.layout_union_pay_code_card_select).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf((ListView) popup.getContentView().findViewById(R.id.list_select_card)).performItemClick(1);
        assertEquals("光大银行贷记卡(6226********7891)", bank.getText().toString());

        code.findViewById(R.id.image_one_code).performClick();
        Activity detail = open(started()).get();
        assertEquals(UnionPayCodeDetailActivity.class, detail.getClass());
        assertNotNull(((ImageView) detail.findViewById(R.id.image_one_code)).getDrawable());
    }

    @Test
    public void anEndedSessionShowsNoCard() {
        loggedIn();
        card("6222021234567890", "工商银行", "01", "1");
        ((Map<?, ?>) ReflectionHelpers.getField(server, "sessions")).clear();
        Activity code = payCode();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("登录已失效，请重新登录"));
        assertTrue(((List<?>) ReflectionHelpers.getField(code, "cardList")).isEmpty());
    }
}
