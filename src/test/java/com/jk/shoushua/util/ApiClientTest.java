package com.jk.shoushua.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.PaymentServer;

/**
 * ApiClient against the backend stand-in, one request family each: app, trade, lottery, file.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private PaymentServer server;

    /** What a callback received, on the main looper. */
    static class Result<T extends ResponseModel> implements ApiClient.ResponseCallback<T> {
        T response;
        String code;
        boolean mainThread;

        @Override
        public void onSuccess(T response) {
            this.response = response;
            mainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onError(String code, String msg) {
            this.code = code;
            mainThread = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new PaymentServer();
        System.setProperty("shoushua.server", server.start());
    }

    @After
    public void stopServer() {
        System.clearProperty("shoushua.server");
        server.stop();
    }

    static <T extends ResponseModel> Result<T> send(RequestModel request) throws InterruptedException {
        Result<T> result = new Result<>();
        ApiClient.getInstance().send(request, result);
        for (int i = 0; i < 200 && result.response == null && result.code == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    /** Registers 13800000001 with password "abc12345" and logs in; returns the session token. */
    static String registerAndLogin() throws InterruptedException {
        RequestModel.SendVerifyCode sms = new RequestModel.SendVerifyCode();
        sms.setPhone("13800000001");
        sms.setBusineType("01");
        Result<ResponseModel.SendVerifyCode> sent = send(sms);
        RequestModel.VerifyCode verify = new RequestModel.VerifyCode();
        verify.setPhone("13800000001");
        verify.setBusineType("01");
        verify.setVerifyCode(sent.response.getVerifyCode());
        send(verify);
        RequestModel.Register register = new RequestModel.Register();
        register.setPhoneNo("13800000001");
        register.setPwd(cipher.AesUtil.encrypt("YOUR_PASSGUARD_CIPHER_KEY", "abc12345"));
        send(register);
        RequestModel.Login login = new RequestModel.Login();
        login.setUSER_NAM("13800000001");
        login.setPASS(cipher.AesUtil.encrypt("YOUR_CIPHER_KEY", "abc12345"));
        Result<ResponseModel.Login> loggedIn = send(login);
        return loggedIn.response.getTOKEN_ID();
    }

    @Test
    public void appFamilyAnswersTypedOrWithTheServersCode() throws Exception {
        String token = registerAndLogin();
        assertEquals(32, token.length());

        RequestModel.Login wrong = new RequestModel.Login();
        wrong.setUSER_NAM("13800000001");
        wrong.setPASS(cipher.AesUtil.encrypt("YOUR_CIPHER_KEY", "other"));
        Result<ResponseModel.Login> refused = send(wrong);
        assertEquals("0002", refused.code);
        assertTrue(refused.mainThread);
    }

    @Test
    public void tradeFamilyRecordsACardTrade() throws Exception {
        String token = registerAndLogin();
        RequestModel.QueryBankCardType cardType = new RequestModel.QueryBankCardType();
        cardType.setFlag("1000");
        cardType.setJsonData("{\"pan\":\"5211111111111117\"}");
        Result<ResponseModel.QueryBankCardType> type = send(cardType);
        assertEquals("01", type.response.getType());

        // TradeResult hides its parent's TRDE_CODE; it is sent with the code set on it
        RequestModel.TradeResult trade = new RequestModel.TradeResult();
        trade.setCode("T001");
        trade.setJsonData("{\"amount\":\"000000001234\",\"track2\":\"6222021234567890123D2512\",\"batNo\":\"000001\",\"userId\":\"M13800000001\"}");
        Result<ResponseModel.TradeResult> done = send(trade);
        assertTrue(done.mainThread);
        assertEquals("6222021234567890123", done.response.getPan());
        assertEquals(1234, server.getUser("13800000001").drawBalance);
    }

    @Test
    public void lotteryFamilyChecksThePayPassword() throws Exception {
        String token = registerAndLogin();
        RequestModel.AddPayPassword add = new RequestModel.AddPayPassword();
        add.setTOKEN_ID(token);
        add.setPayPassword("P1");
        add.setConfirmPayPwd("P1");
        Result<ResponseModel.AddPayPassword> set = send(add);
        assertEquals("00", set.response.getRespCode());

        RequestModel.BalancePay pay = new RequestModel.BalancePay();
        pay.setTOKEN_ID(token);
        pay.setSubPayOrderNo(server.placeLotteryOrder(100));
        pay.setPayPassword("P2");
        pay.setPayBalanceType("01");
        assertEquals("02", ApiClientTest.<ResponseModel.BalancePay>send(pay).code);
    }

    @Test
    public void fileFamilyBringsTheBytes() throws Exception {
        RequestModel.TicketImg ticket = new RequestModel.TicketImg();
        ticket.setImgUrl("https://cards.example/card/402.png");
        Result<ResponseModel.TicketImg> file = send(ticket);
        assertEquals((byte) 0x89, file.response.getBytes()[0]);
        assertEquals('P', file.response.getBytes()[1]);
    }
}
