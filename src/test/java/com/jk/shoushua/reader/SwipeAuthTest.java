package com.jk.shoushua.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.dspread.xpos.QPOSService;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.activity.AuthenticationActivity;
import com.jk.shoushua.contract.AuthPresenter;
import com.jk.shoushua.model.ResponseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Real-name check by swiping one's own card: after the profile step the authentication screen
 * asks for a swipe of the authenticated card (45.00, a user-auth trade), then confirms it (M523 "04").
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeAuthTest extends ReaderJobSupport {
    static final String OTHER_PAN = "6222029999999999";

    @Test
    public void verifiesTheMerchantWithTheAuthenticatedCardOnly() {
        QPOSService.setUp("0123456789ABCDEF", "MINI");
        QPOSService.insertCard(OTHER_PAN, OTHER_PAN + "=25121010000054321", null, "2512", null, null, null);
        bond("QPOS-MINI");
        loggedIn(false, "4S89ABCDEF");
        ActivityController<? extends Activity> auth = open(new Intent(main, AuthenticationActivity.class));

        // someone else's card is refused and the trade screen closes
        ActivityController<? extends Activity> trade = swipeAsked(auth);
        idleUntil(() -> "刷卡卡号与认证卡号不一致，请使用认证的银行卡".equals(shownMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ActivityController<? extends Activity> refused = trade;
        idleUntil(() -> refused.get().isFinishing());
        assertTrue(refused.get().isFinishing());
        back(trade, auth);

        QPOSService.insertCard(PAN, TRACK2, null, "2512", null, null, null);
        trade = swipeAsked(auth);
        enterPin(trade.get(), "123456");
        signAndConfirm(trade);
        idleUntil(() -> "身份证验证成功".equals(shownMessage()));
        assertTrue(server.getUser(PHONE).swingCard);
        Map<String, String> recorded = server.getUser(PHONE).trades.get(0);
        assertEquals("000000004500", recorded.get("amount"));
        assertEquals(PAN, recorded.get("pan"));
    }

    /** The profile step done, the screen asks for the swipe; confirmed, a reader is picked. */
    ActivityController<? extends Activity> swipeAsked(ActivityController<? extends Activity> auth) {
        AuthPresenter flow = ReflectionHelpers.getField(auth.get(), "authService");
        flow.updateAuthStatus((ResponseModel.AuthStatus) WalletApplication.getInstance().getValue("UPDATE_AUTH_STATUS"));
        idleUntil(() -> "需要刷卡认证，是否继续？".equals(shownMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ActivityController<? extends Activity> list = follow(auth);
        pickReader(list.get());
        return replace(list);
    }
}
