package com.jk.shoushua.money;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jk.shoushua.AppTestSupport;
import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;

/** What the money job tests share: a merchant with a real name, money in its wallet, cards, and tapping entries. */
public abstract class MoneyTestSupport extends AppTestSupport {

    /**
     * A registered merchant that has completed its real-name details and bound a reader, as the
     * authentication and device screens leave it.
     */
    public static void registerWithName(String phone, String password, String name) {
        register(phone, password);
        RequestModel.Login login = new RequestModel.Login();
        login.setUSER_NAM(phone);
        login.setPASS(cipher.AesUtil.encrypt("YOUR_CIPHER_KEY", password));
        ResponseModel.Login session = call(login);
        RequestModel.IDCardAuth auth = new RequestModel.IDCardAuth();
        auth.setTOKEN_ID(session.getTOKEN_ID());
        auth.setName(name);
        auth.setIdCardNo("11010519491231002X");
        auth.setBankNum("6222020200112233445");
        call(auth);
        // the card check of real-name authentication: that card swiped, then the check (flag 04)
        cardTrade(session.getMERC_ID(), 0);
        auth.setFlag("04");
        call(auth);
        RequestModel.BindDevice bind = new RequestModel.BindDevice();
        bind.setTOKEN_ID(session.getTOKEN_ID());
        bind.setFactSn("SN" + phone);
        bind.setFactId("M60");
        call(bind);
    }

    /** A settlement card added for the logged-in merchant, as the add-card screens send it. */
    public static void addCard(String cardNo, String defaultFlg) {
        RequestModel.BankCardAddResult card = new RequestModel.BankCardAddResult();
        card.setTOKEN_ID((String) WalletApplication.getInstance().getValue("TOKEN_ID"));
        card.setOperType("0");
        card.setActTyp("01");
        card.setCardNo(cardNo);
        card.setCardNm("张三");
        card.setBankNo("102");
        card.setBankNm("中国工商银行");
        card.setLbnkNo("1021100001");
        card.setDefaultFlg(defaultFlg);
        assertNotNull(call(card));
    }

    /** Logs in and opens the mine tab's entry with this text once the account has loaded; returns the screen it opens. */
    public static <A extends Activity> A fromMineTab(String phone, String password, String entry) {
        Activity main = login(phone, password);
        main.findViewById(R.id.rbt_mine).performClick();
        idleUntil(() -> {
            AdapterView<?> grid = main.findViewById(R.id.list_more);
            if (grid != null) {
                tapEntry(grid, entry);
            }
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        return next(main);
    }

    /** Money in the merchant's wallet the way the app puts it there: a card trade the backend records. */
    public static void cardTrade(String mercId, long fen) {
        RequestModel.TradeResult trade = new RequestModel.TradeResult();
        trade.setCode("T001");
        trade.setJsonData("{\"userId\":\"" + mercId + "\",\"amount\":\"" + fen + "\",\"track2\":\"6222020200112233445=2512\"}");
        assertNotNull(call(trade));
    }

    /** Taps the grid entry that shows this text, as the user does. */
    public static void tapEntry(AdapterView<?> grid, String text) {
        Adapter adapter = grid.getAdapter();
        for (int p = 0; p < adapter.getCount(); p++) {
            if (shows(adapter.getView(p, null, grid), text)) {
                grid.performItemClick(null, p, 0);
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
