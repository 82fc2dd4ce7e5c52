package com.jk.shoushua.lottery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.jk.shoushua.AppTestSupport;
import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.activity.LotteryActivity;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ResourceUtil;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the lottery job tests share: a merchant made ready through the requests the app sends,
 * and the lottery page's part, which Robolectric's WebView (it runs no JavaScript) can't play.
 */
abstract class LotteryTestSupport extends AppTestSupport {

    static final String PASSWORD = "abc12345";
    static final String PAY_PASSWORD = "123456";
    static final String READER_SN = "ABCDEFGH12345678";

    /**
     * Registers the merchant and, through the app's requests, authenticates it by card (the card
     * swiped for a lottery recharge of lotteryFen), adds a settlement card, binds a reader and
     * sets the pay password (when given).
     */
    void merchant(String phone, String payPassword, long lotteryFen) {
        register(phone, PASSWORD);
        RequestModel.Login login = new RequestModel.Login();
        login.setUSER_NAM(phone);
        login.setPASS(cipher.AesUtil.encrypt("YOUR_CIPHER_KEY", PASSWORD));
        String token = AppTestSupport.<ResponseModel.Login>call(login).getTOKEN_ID();
        RequestModel.IDCardAuth auth = new RequestModel.IDCardAuth();
        auth.setTOKEN_ID(token);
        auth.setName("张三");
        auth.setIdCardNo("110101199003070011");
        auth.setBankNum("6222021234567890123");
        call(auth);
        // That card swiped (a lottery recharge, T006), then the card check of the authentication.
        RequestModel.TradeResult trade = new RequestModel.TradeResult();
        trade.setCode("T006");
        trade.setJsonData("{\"amount\":\"" + lotteryFen + "\",\"track2\":\"6222021234567890123D2512\",\"userId\":\"M" + phone + "\"}");
        call(trade);
        auth.setFlag("04");
        call(auth);
        RequestModel.BankCardAddResult card = new RequestModel.BankCardAddResult();
        card.setTOKEN_ID(token);
        card.setOperType("0");
        card.setCardNo("6222021234567890123");
        call(card);
        RequestModel.BindDevice reader = new RequestModel.BindDevice();
        reader.setTOKEN_ID(token);
        reader.setFactSn(READER_SN);
        reader.setFactId("M60");
        call(reader);
        if (payPassword != null) {
            RequestModel.AddPayPassword add = new RequestModel.AddPayPassword();
            add.setTOKEN_ID(token);
            add.setPayPassword(ResourceUtil.encryptPassword(payPassword, phone));
            add.setConfirmPayPwd(ResourceUtil.encryptPassword(payPassword, phone));
            call(add);
        }
    }

    /** Logs in and taps the home grid's lottery entry (item 1); returns the lottery screen. */
    static LotteryActivity enterLottery(String phone) {
        Activity main = login(phone, PASSWORD);
        idleUntil(() -> WalletApplication.getInstance().getValue("UPDATE_AUTH_STATUS") != null);
        AdapterView<?> grid = main.findViewById(R.id.grid_view);
        int first = 0;
        while (grid.getAdapter().getItemId(first) == -1) {
            first++;
        }
        grid.performItemClick(null, first + 1, 0);
        LotteryActivity lottery = next(main);
        WebView web = lottery.findViewById(R.id.lottery_web);
        idleUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("http"));
        return lottery;
    }

    /** Logs in and opens the balance detail from the mine tab. */
    static Activity balanceDetail(String phone) {
        Activity main = login(phone, PASSWORD);
        idleUntil(() -> WalletApplication.getInstance().getValue("UPDATE_ACCOUNT_PROFILE") != null);
        main.findViewById(R.id.rbt_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.balance_ll).performClick();
        return next(main);
    }

    /**
     * Plays the lottery page: the WebView reports the page it loaded, the page is fetched from the
     * lottery host, and the order it builds is handed to the bridge "Toyun" from a bridge thread.
     */
    static void orderFromPage(LotteryActivity lottery, String drop) throws Throwable {
        WebView web = lottery.findViewById(R.id.lottery_web);
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        Matcher order = Pattern.compile("JSON\\.stringify\\((\\{.*?\\})\\)").matcher(page);
        order.find();
        Object bridge = shadowOf(web).getJavascriptInterface("Toyun");
        Method share = bridge.getClass().getMethod("share", String.class);
        share.setAccessible(true);
        String json = drop == null ? order.group(1) : order.group(1).replace(drop, "");
        Throwable[] failed = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                share.invoke(bridge, json);
            } catch (InvocationTargetException e) {
                failed[0] = e.getCause();
            } catch (Exception e) {
                failed[0] = e;
            }
        }, "JavaBridge");
        thread.start();
        thread.join();
        if (failed[0] != null) {
            throw failed[0];
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
