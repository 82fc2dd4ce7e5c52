package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jk.shoushua.util.AesCrypto;
import com.jk.shoushua.util.ResourceUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the company's payment servers (the app, trade, lottery and file servers) and the
 * certificate service, which can't be had here. It runs on loopback and keeps its state in memory:
 * it speaks the app's envelope (AES-encrypted form field "data" with "entkey" and "entsign", a
 * reply {"expdata", "expkey"}), routes by TRDE_CODE and answers each request from what it holds.
 * A fresh server has no user. Point the app at it with the system property "shoushua.server".
 */
public class PaymentServer {

    private static final String APP_OK = "0000";
    /** The cipher keys of the app's password fields: the login screen's, and the one of the screens that set it. */
    private static final String LOGIN_KEY = "YOUR_CIPHER_KEY";
    private static final String REGISTER_KEY = "YOUR_PASSGUARD_CIPHER_KEY";
    private static final String TRADE_OK = "00";
    /** The company's rate for card trades (the fee per trade, capped). */
    private static final List<Map<String, Object>> RATES = new ArrayList<>();
    static {
        Map<String, Object> rate = new HashMap<>();
        rate.put("id", 1);
        rate.put("TYPENAME", "一般类");
        rate.put("MCC", "5311");
        rate.put("RATE", "0.60");
        rate.put("RATE1", "0.60");
        rate.put("MAXFEEAMOUNT", 0);
        rate.put("MAXFEEAMOUNT1", 0);
        RATES.add(rate);
    }
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> verifiedPhones = new HashMap<>();
    private KeyPair caKey;

    /** One merchant: its login, money (in fen), cards, readers and authentication. */
    public static class User {
        public String phone;
        public String password;
        public String mercId;
        public String inMno;
        public String payPassword;
        /** The server asks for a new login password at the next log-in (ISFIRST "2"). */
        public boolean passwordDue;
        public String name;
        public String idCardNo;
        public String bankNum;
        public String authSts = "00";
        /** Set once the merchant has swiped the authenticated card (M523 flag "04"). */
        public boolean swingCard;
        public boolean lotteryAgreed;
        public String faceStatus = "00";
        public String brushType = "0";
        /** Whether the company lets this merchant settle T0 (tradeFlag "00"; "01" not). */
        public boolean t0Open = true;
        public long drawBalance;
        public long freezeBalance;
        public long lotteryBalance;
        public final List<Map<String, String>> cards = new ArrayList<>();
        public final List<Map<String, String>> readers = new ArrayList<>();
        public final List<Map<String, String>> trades = new ArrayList<>();
        public final List<Map<String, String>> withdrawals = new ArrayList<>();
        public final List<Map<String, String>> phoneChanges = new ArrayList<>();
        /** The other credit cards the merchant has authenticated (M523 flag "02"). */
        public final List<String> consumeCards = new ArrayList<>();
    }

    public PaymentServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    /** Starts the server; returns its base address (http://127.0.0.1:port). */
    public String start() {
        http.start();
        return getAddress();
    }

    public String getAddress() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized User getUser(String phone) {
        return users.get(phone);
    }

    /** The SMS code last sent to the phone, as the phone shows it. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public static void main(String[] args) throws Exception {
        System.out.println(new PaymentServer().start());
    }

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            byte[] reply;
            String type = "application/json;charset=UTF-8";
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/lottery/")) {
                reply = lotteryPage().getBytes("UTF-8");
                type = "text/html;charset=UTF-8";
            } else if ("GET".equals(exchange.getRequestMethod())) {
                reply = file(path);
                type = "image/png";
            } else if (path.endsWith("/makeCert")) {
                reply = makeCert(new String(body, "UTF-8")).getBytes("UTF-8");
            } else {
                reply = envelope(new String(body, "UTF-8")).getBytes("UTF-8");
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private String envelope(String form) throws Exception {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        Map<String, Object> params = gson.fromJson(AesCrypto.decrypt(fields.get("data"), fields.get("entkey")),
                new TypeToken<Map<String, Object>>() { }.getType());
        Map<String, Object> result;
        if (!ResourceUtil.sign(params).equals(fields.get("entsign"))) {
            result = appError("9001", "签名错误");
        } else {
            Map<String, String> p = new HashMap<>();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                p.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
            synchronized (this) {
                result = route(p);
            }
        }
        String key = ResourceUtil.randomString(6);
        Map<String, String> reply = new HashMap<>();
        reply.put("expdata", AesCrypto.encrypt(gson.toJson(result), key));
        reply.put("expkey", key);
        return gson.toJson(reply);
    }

    private Map<String, Object> route(Map<String, String> p) {
        String code = p.get("TRDE_CODE");
        switch (String.valueOf(code)) {
            case "M501": return phoneNoVerify(p);
            case "M534": return mobileNoVerify(p);
            case "M502": return sendVerifyCode(p);
            case "M503": return verifyCode(p);
            case "M504": return register(p);
            case "M102": return login(p);
            case "M103": sessions.remove(p.get("TOKEN_ID")); return ok();
            case "T007": return cardType(p);
            case "M202": return uploadSignature(p);
            case "M533": return setPassword(p);
            default: break;
        }
        User user = sessionUser(p);
        if (user == null) {
            return code.startsWith("L") ? lotteryError("99", "登录已失效") : appError("9999", "登录已失效，请重新登录");
        }
        switch (code) {
            case "M524": return authStatus(user);
            case "M523": return idCardAuth(user, p);
            case "M112": return accountAmount(user);
            case "M113": return accountProfile(user);
            case "M609": return brushType(user);
            case "M667": return tradeSwitch();
            case "M610": return submitFace(user, p);
            case "M611": return "01".equals(user.faceStatus) ? ok() : appError("0001", "未完成人脸认证");
            case "M131": return uploadPhoto(p);
            case "M111": return bankCardList(user);
            case "M561": return "1".equals(p.get("operType")) ? deleteCard(user, p) : addCard(user, p);
            case "M563": return setDefaultCard(user, p);
            case "M541": return bankList(p);
            case "M542": return cityList(p);
            case "M601": return accountMoneyData(user, p);
            case "M604": return findCard(user, p.get("cardNo")) == null ? appError("0010", "结算卡不存在") : ok();
            case "M603": return withdraw(user, p);
            case "S100": return projectInfo();
            case "M562": return bindDevice(user, p);
            case "P101": return posBindList(user);
            case "M608": return unbindDevice(user, p);
            case "M666": return deviceType(user, p);
            case "M203": return workKey(user, p);
            case "T004": return phoneRecharge(user, p);
            case "T001": case "T005": case "T006": return trade(user, code, p);
            case "M613": return modifyPhone(user, p);
            case "M614": return modifyRecord(user);
            case "Y001": return qrCodeCards(user);
            case "Y002": return ok();
            case "L009": return lotterySwitch();
            case "L001": return inLottery(user, p);
            case "L007": return lottery("isPass", user.payPassword == null ? "01" : "00");
            case "L002": return addPayPassword(user, p);
            case "L003": return updatePayPassword(user, p);
            case "L004": return lottery(null, null);
            case "L005": return balancePay(user, p);
            case "L008": return lotteryDraw(user);
            case "L006": return lotteryWithdraw(user);
            default: return appError("9002", "不支持的交易:" + code);
        }
    }

    // ---------- readers and card trades ----------

    private Map<String, Object> bindDevice(User user, Map<String, String> p) {
        String serial = p.get("factSn");
        for (User other : users.values()) {
            for (Map<String, String> reader : other.readers) {
                if (reader.get("serial").equals(serial) && reader.get("unbindTime") == null) {
                    return appError("0020", "该设备已被绑定");
                }
            }
        }
        Map<String, String> reader = new HashMap<>();
        reader.put("serial", serial);
        reader.put("model", p.get("factId"));
        reader.put("bindTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // No style while bound ("null" in the list); "2" once an unbind is applied for.
        reader.put("bindStyle", null);
        user.readers.add(reader);
        return ok();
    }

    /** posList: the bound serials; posDetailList: serial|model|bindTime|bindStyle[|unbindTime]. */
    private Map<String, Object> posBindList(User user) {
        StringBuilder serials = new StringBuilder();
        StringBuilder details = new StringBuilder();
        for (Map<String, String> reader : user.readers) {
            String sep = serials.length() == 0 ? "" : ",";
            serials.append(sep).append(reader.get("serial"));
            details.append(sep).append(reader.get("serial")).append('|').append(reader.get("model")).append('|')
                    .append(reader.get("bindTime")).append('|').append(reader.get("bindStyle"));
            if (reader.get("unbindTime") != null) {
                details.append('|').append(reader.get("unbindTime"));
            }
        }
        Map<String, Object> r = ok();
        r.put("posList", serials.toString());
        r.put("posDetailList", details.toString());
        return r;
    }

    private Map<String, String> findReader(User user, String serial) {
        for (Map<String, String> reader : user.readers) {
            if (reader.get("serial").equals(serial)) {
                return reader;
            }
        }
        return null;
    }

    private Map<String, Object> unbindDevice(User user, Map<String, String> p) {
        Map<String, String> reader = findReader(user, p.get("factSn"));
        if (reader == null) {
            return appError("0021", "设备未绑定");
        }
        reader.put("unbindTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        reader.put("unbindReason", p.get("applyReason"));
        reader.put("bindStyle", "2");
        return ok();
    }

    /** Every reader this company ships is a plain one ("1"), bound or not yet. */
    private Map<String, Object> deviceType(User user, Map<String, String> p) {
        Map<String, Object> r = ok();
        r.put("deviceType", "1");
        r.put("message", "普通设备");
        return r;
    }

    private int batch;

    /** Terminal master keys by reader serial number, as the readers were set up with them. */
    private final Map<String, String> masterKeys = new HashMap<>();

    /** Gives the server the master key a reader holds, so that its work keys go out under it. */
    public synchronized void setMasterKey(String serialNumber, String keyHex) {
        masterKeys.put(serialNumber, keyHex);
    }

    /**
     * New working keys for the reader in jsonData's terminalSn, each followed by its check value
     * (the first 4 bytes of the clear key 3DES-encrypting zeros): PIN key [0,32) + check [32,40),
     * MAC key [40,56) + check [72,80) (bytes [56,72) zero), track key [80,112) + check [112,120).
     * The keys go out 3DES-encrypted under the reader's master key when the server holds one.
     */
    private Map<String, Object> workKey(User user, Map<String, String> p) {
        Map<String, String> data = gson.fromJson(p.get("jsonData"), new TypeToken<Map<String, String>>() { }.getType());
        String serial = data == null ? null : data.get("terminalSn");
        if (serial == null || findReader(user, serial) == null) {
            return tradeError("14", "设备未绑定");
        }
        String pinKey = hex(16);
        String macKey = hex(8) + "0000000000000000";
        String trackKey = hex(16);
        String master = masterKeys.get(serial);
        Map<String, Object> r = tradeOk();
        r.put("wk", wrap(pinKey, master) + check(pinKey) + wrap(macKey, master).substring(0, 16) + "0000000000000000"
                + check(macKey.substring(0, 16) + macKey.substring(0, 16)) + wrap(trackKey, master) + check(trackKey));
        r.put("batNo", String.format("%06d", ++batch));
        return r;
    }

    /** The 16-byte key 3DES-encrypted (ECB) under the master key, or the key itself with none. */
    private static String wrap(String keyHex, String masterHex) {
        return masterHex == null ? keyHex : toHex(des3(masterHex, fromHex(keyHex)));
    }

    private Map<String, Object> uploadSignature(Map<String, String> p) {
        Map<String, String> data = gson.fromJson(p.get("jsonData"), new TypeToken<Map<String, String>>() { }.getType());
        if (data == null || data.get("signatureBuffer") == null) {
            return tradeError("10", "签名数据为空");
        }
        String uuid = ResourceUtil.randomString(16);
        Map<String, Object> r = tradeOk();
        r.put("signatureUUID", uuid);
        r.put("signatureUrl", getAddress() + "/signature/" + uuid + ".png");
        return r;
    }

    /** "01" credit for the card schemes' credit ranges (first digit 3, 4 or 5), else "00" debit. */
    private Map<String, Object> cardType(Map<String, String> p) {
        Map<String, String> data = gson.fromJson(p.get("jsonData"), new TypeToken<Map<String, String>>() { }.getType());
        String pan = data == null ? null : data.get("pan");
        if (pan == null || !pan.matches("\\d{12,19}")) {
            return tradeError("11", "卡号错误");
        }
        Map<String, Object> r = tradeOk();
        r.put("type", "345".indexOf(pan.charAt(0)) >= 0 ? "01" : "00");
        return r;
    }

    private Map<String, Object> phoneRecharge(User user, Map<String, String> p) {
        Map<String, String> data = gson.fromJson(p.get("jsonData"), new TypeToken<Map<String, String>>() { }.getType());
        if (data == null || data.get("mobile") == null || !data.get("mobile").matches("1\\d{10}")) {
            return tradeError("12", "手机号错误");
        }
        Map<String, Object> r = tradeOk();
        r.put("cardid", "R" + ResourceUtil.randomString(10));
        return r;
    }

    /**
     * Records the trade: T001 credits the wallet, T006 the lottery balance, T005 is a phone
     * top-up paid by card. The PAN is read from track 2.
     */
    private Map<String, Object> trade(User user, String code, Map<String, String> p) {
        Map<String, String> data = gson.fromJson(p.get("jsonData"), new TypeToken<Map<String, String>>() { }.getType());
        long amount;
        try {
            amount = Long.parseLong(data.get("amount"));
        } catch (Exception e) {
            return tradeError("13", "交易金额错误");
        }
        String track2 = data.get("track2") == null ? "" : data.get("track2");
        String pan = track2.split("[=D]")[0];
        if ("T006".equals(code)) {
            user.lotteryBalance += amount;
        } else if ("T001".equals(code)) {
            user.drawBalance += amount;
        }
        data.put("code", code);
        data.put("pan", pan);
        user.trades.add(data);
        Map<String, Object> r = tradeOk();
        r.put("amount", data.get("amount"));
        r.put("batNo", data.get("batNo"));
        r.put("flowingNo", data.get("flowingNo"));
        r.put("indexNo", String.format("%012d", user.trades.size()));
        r.put("acceptTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        r.put("cardExpDate", data.get("cardExpDate"));
        r.put("terminalSn", data.get("terminalSn"));
        r.put("userId", user.mercId);
        r.put("mac", data.get("mac"));
        r.put("pan", pan);
        return r;
    }

    // ---------- phone number ----------

    private Map<String, Object> modifyPhone(User user, Map<String, String> p) {
        String phone = p.get("phone");
        if (users.containsKey(phone)) {
            return appError("0001", "该手机号已注册");
        }
        if (verifiedPhones.remove(phone) == null) {
            return appError("0004", "请先验证手机号");
        }
        if (user.idCardNo == null || !user.idCardNo.equals(p.get("idCard")) || !user.name.equals(p.get("trueName"))) {
            return appError("0015", "身份信息不符");
        }
        Map<String, String> record = new HashMap<>();
        record.put("mobile", user.phone);
        record.put("changeMobile", phone);
        record.put("changeType", p.get("changeType"));
        record.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        user.phoneChanges.add(record);
        users.remove(user.phone);
        user.phone = phone;
        users.put(phone, user);
        return ok();
    }

    private Map<String, Object> modifyRecord(User user) {
        Map<String, Object> r = ok();
        r.put("RESULTLIST", user.phoneChanges);
        return r;
    }

    private Map<String, Object> qrCodeCards(User user) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> card : user.cards) {
            Map<String, String> row = new HashMap<>();
            row.put("cardNum", card.get("cardNo"));
            row.put("cardBank", card.get("bankNm"));
            row.put("cardName", card.get("cardNm"));
            row.put("cardPhone", user.phone);
            row.put("cardType", card.get("actTyp"));
            row.put("isDefault", card.get("defaultFlg"));
            list.add(row);
        }
        Map<String, Object> r = ok();
        r.put("RESULTLIST", list);
        return r;
    }

    // ---------- lottery ----------

    /** The lottery orders the page has placed: order number to amount in fen. */
    private final Map<String, Long> lotteryOrders = new HashMap<>();

    /** Places an order on the lottery system, as its page does; returns the order number. */
    public synchronized String placeLotteryOrder(long fen) {
        String orderNo = "LO" + (lotteryOrders.size() + 1) + ResourceUtil.randomString(6);
        lotteryOrders.put(orderNo, fen);
        return orderNo;
    }

    /**
     * The lottery system's page: it places a 2.00 order and hands it to the app's bridge
     * ("Toyun") when the button is pressed, and tells the bridge that it is the first page.
     */
    private String lotteryPage() {
        String order = "{\"subPayOrderNo\":\"" + placeLotteryOrder(200) + "\",\"payMoney\":\"200\",\"backUrl\":\""
                + getAddress() + "/lottery/order.html\"}";
        return "<html><body><h1>彩票</h1><button onclick='Toyun.share(JSON.stringify(" + order + "))'>购买 2.00</button>"
                + "<script>Toyun.goback('1');</script></body></html>";
    }

    private Map<String, Object> inLottery(User user, Map<String, String> p) {
        if ("1".equals(p.get("agreeFlag"))) {
            user.lotteryAgreed = true;
        }
        Map<String, Object> r = lottery("agreeFlag", user.lotteryAgreed ? "1" : "0");
        r.put("isPass", user.payPassword == null ? "01" : "00");
        r.put("lotteryUid", user.mercId);
        r.put("signature", ResourceUtil.sign(new HashMap<String, Object>(p)));
        if (user.lotteryAgreed) {
            r.put("backUrl", getAddress() + "/lottery/index.html");
        }
        return r;
    }

    /** The lottery business is open: APP_LOTTERY_BUSINESS_STATUS "01". */
    private Map<String, Object> lotterySwitch() {
        Map<String, String> open = new HashMap<>();
        open.put("codeType", "APP_LOTTERY_BUSINESS_STATUS");
        open.put("codeValue", "01");
        Map<String, Object> r = lottery(null, null);
        r.put("functionSwitch", java.util.Collections.singletonList(open));
        return r;
    }

    private Map<String, Object> addPayPassword(User user, Map<String, String> p) {
        String password = p.get("payPassword");
        if (password == null || !password.equals(p.get("confirmPayPwd"))) {
            return lotteryError("01", "两次密码输入不一致");
        }
        user.payPassword = password;
        return lottery(null, null);
    }

    private Map<String, Object> updatePayPassword(User user, Map<String, String> p) {
        if (user.payPassword == null || !user.payPassword.equals(p.get("payPassword"))) {
            return lotteryError("02", "原支付密码错误");
        }
        if (p.get("newPayPwd") == null || !p.get("newPayPwd").equals(p.get("confirmNewPayPwd"))) {
            return lotteryError("01", "两次密码输入不一致");
        }
        user.payPassword = p.get("newPayPwd");
        return lottery(null, null);
    }

    /** payBalanceType "01" pays from the wallet, "02" from the lottery balance. */
    private Map<String, Object> balancePay(User user, Map<String, String> p) {
        Long amount = lotteryOrders.get(p.get("subPayOrderNo"));
        if (amount == null) {
            return lotteryError("03", "订单不存在");
        }
        if (user.payPassword == null || !user.payPassword.equals(p.get("payPassword"))) {
            return lotteryError("02", "支付密码错误");
        }
        boolean wallet = "01".equals(p.get("payBalanceType"));
        if ((wallet ? user.drawBalance : user.lotteryBalance) < amount) {
            return lotteryError("04", "余额不足");
        }
        if (wallet) {
            user.drawBalance -= amount;
        } else {
            user.lotteryBalance -= amount;
        }
        lotteryOrders.remove(p.get("subPayOrderNo"));
        return lottery(null, null);
    }

    /** Withdrawing the lottery balance to the wallet costs 1% (rate in percent). */
    private Map<String, Object> lotteryDraw(User user) {
        long fee = user.lotteryBalance / 100;
        Map<String, Object> r = lottery("rate", "1");
        r.put("feeAmount", yuan(fee));
        r.put("setAmount", yuan(user.lotteryBalance - fee));
        return r;
    }

    private Map<String, Object> lotteryWithdraw(User user) {
        if (user.lotteryBalance <= 0) {
            return lotteryError("04", "余额不足");
        }
        user.drawBalance += user.lotteryBalance - user.lotteryBalance / 100;
        user.lotteryBalance = 0;
        return lottery(null, null);
    }

    // ---------- settlement ----------

    /** tradeFlag: whether real-time (T0) trades are allowed, "00" yes (the merchant has a settlement card), "01" no. */
    private Map<String, Object> brushType(User user) {
        Map<String, Object> r = ok();
        r.put("isEffective", "1".equals(user.brushType) ? "1" : "0");
        r.put("brushStartTime", "0000");
        r.put("brushEndTime", "2359");
        r.put("tradeFlag", user.t0Open && !user.cards.isEmpty() ? "00" : "01");
        return r;
    }

    private Map<String, Object> tradeSwitch() {
        Map<String, Object> r = ok();
        r.put("openP", "1");
        r.put("openW", "1");
        r.put("openA", "1");
        r.put("openU", "1");
        r.put("faceAuth", "KAOLA");
        return r;
    }

    /** The liveness photo comes as URL-encoded Base64 of a JPEG. */
    private Map<String, Object> submitFace(User user, Map<String, String> p) {
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(URLDecoder.decode(p.get("faceImgCode"), "UTF-8"));
        } catch (Exception e) {
            image = new byte[0];
        }
        if (image.length < 2 || (image[0] & 0xFF) != 0xFF || (image[1] & 0xFF) != 0xD8) {
            return appError("0009", "人脸数据无效");
        }
        user.faceStatus = "01";
        return ok();
    }

    private Map<String, Object> uploadPhoto(Map<String, String> p) {
        Map<String, Object> r = ok();
        r.put("IMGPATH", "/upload/" + p.get("IMGTYPE") + "/" + ResourceUtil.randomString(12) + ".jpg");
        return r;
    }

    /** The settlement cards, the default one first (the app withdraws to the first), the others as added. */
    private Map<String, Object> bankCardList(User user) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> card : user.cards) {
            Map<String, String> row = new HashMap<>();
            row.put("MERC_ID", user.mercId);
            row.put("CARDID", card.get("cardId"));
            row.put("BANKNAME", card.get("bankNm"));
            row.put("BANKCORD", card.get("bankNo"));
            row.put("ACCOUNTNAME", card.get("cardNm"));
            row.put("ACCOUNTNO", card.get("cardNo"));
            row.put("BNK_TYP", card.get("actTyp"));
            row.put("defaultFlg", card.get("defaultFlg"));
            row.put("uuid", card.get("lbnkNo"));
            row.put("PURPOSE", "01");
            list.add("01".equals(card.get("defaultFlg")) ? 0 : list.size(), row);
        }
        Map<String, Object> r = ok();
        r.put("RESULTLIST", list);
        return r;
    }

    private Map<String, Object> addCard(User user, Map<String, String> p) {
        String cardNo = p.get("cardNo");
        if (cardNo == null || !cardNo.matches("\\d{16,19}")) {
            return appError("0011", "银行卡号格式错误");
        }
        if (findCard(user, cardNo) != null) {
            return appError("0012", "该银行卡已添加");
        }
        Map<String, String> card = new HashMap<>(p);
        card.put("cardId", String.valueOf(user.cards.size() + 1));
        if (user.cards.isEmpty()) {
            card.put("defaultFlg", "01");
        } else if ("01".equals(p.get("defaultFlg"))) {
            clearDefault(user);
        }
        user.cards.add(card);
        return ok();
    }

    private Map<String, Object> deleteCard(User user, Map<String, String> p) {
        Map<String, String> card = findCard(user, p.get("cardNo"));
        if (card == null) {
            return appError("0010", "结算卡不存在");
        }
        user.cards.remove(card);
        return ok();
    }

    private Map<String, Object> setDefaultCard(User user, Map<String, String> p) {
        Map<String, String> card = findCard(user, p.get("actNo"));
        if (card == null) {
            return appError("0010", "结算卡不存在");
        }
        clearDefault(user);
        card.put("defaultFlg", "01");
        return ok();
    }

    private void clearDefault(User user) {
        for (Map<String, String> card : user.cards) {
            card.put("defaultFlg", "00");
        }
    }

    private Map<String, String> findCard(User user, String cardNo) {
        for (Map<String, String> card : user.cards) {
            if (card.get("cardNo").equals(cardNo)) {
                return card;
            }
        }
        return null;
    }

    private static final String[][] BANKS = {{"102", "中国工商银行"}, {"103", "中国农业银行"}, {"105", "中国建设银行"}};
    private static final String[][] CITIES = {{"11", "1100", "北京市", "北京市"}, {"31", "2900", "上海市", "上海市"},
            {"65", "8810", "新疆维吾尔自治区", "乌鲁木齐市"}, {"65", "8840", "新疆维吾尔自治区", "喀什市"}};

    /** queryType "1": the branches of bank party in city cityCode; otherwise the banks. */
    private Map<String, Object> bankList(Map<String, String> p) {
        List<Map<String, String>> list = new ArrayList<>();
        if ("1".equals(p.get("queryType"))) {
            for (String[] bank : BANKS) {
                for (String[] city : CITIES) {
                    if (bank[0].equals(p.get("party")) && city[1].equals(p.get("cityCode"))) {
                        for (int i = 1; i <= 2; i++) {
                            Map<String, String> row = new HashMap<>();
                            row.put("lbnkNo", bank[0] + city[1] + "00" + i);
                            row.put("lbnkNm", bank[1] + city[3] + "第" + i + "支行");
                            row.put("lbnkCd", bank[0]);
                            row.put("prov", city[0]);
                            row.put("city", city[1]);
                            list.add(row);
                        }
                    }
                }
            }
        } else {
            for (String[] bank : BANKS) {
                Map<String, String> row = new HashMap<>();
                row.put("bnkCd", bank[0]);
                row.put("bnkNm", bank[1]);
                list.add(row);
            }
        }
        Map<String, Object> r = ok();
        r.put("bankList", list);
        return r;
    }

    /** cityType "1": the provinces; "2": the cities of province supCityCode. */
    private Map<String, Object> cityList(Map<String, String> p) {
        List<Map<String, String>> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (String[] city : CITIES) {
            Map<String, String> row = new HashMap<>();
            row.put("provCd", city[0]);
            row.put("provNm", city[2]);
            if ("1".equals(p.get("cityType")) && !seen.contains(city[0])) {
                seen.add(city[0]);
                list.add(row);
            } else if ("2".equals(p.get("cityType")) && city[0].equals(p.get("supCityCode"))) {
                row.put("cityCd", city[1]);
                row.put("cityNm", city[3]);
                list.add(row);
            }
        }
        Map<String, Object> r = ok();
        r.put("cityList", list);
        return r;
    }

    /** setType "0" is T0 (fee 0.5% + 2.00), "1" T1 (no fee); the whole available balance. */
    private long withdrawFee(String setType, long amount) {
        return "0".equals(setType) ? amount * 5 / 1000 + 200 : 0;
    }

    private Map<String, Object> accountMoneyData(User user, Map<String, String> p) {
        long fee = withdrawFee(p.get("setType"), user.drawBalance);
        Map<String, Object> r = ok();
        r.put("fee", yuan(fee));
        r.put("setAmt", yuan(Math.max(0, user.drawBalance - fee)));
        r.put("totalAmt", yuan(user.drawBalance));
        return r;
    }

    private Map<String, Object> withdraw(User user, Map<String, String> p) {
        if (findCard(user, p.get("cardNo")) == null) {
            return appError("0010", "结算卡不存在");
        }
        long amount;
        try {
            amount = new java.math.BigDecimal(p.get("setAmt")).movePointRight(2).longValueExact();
        } catch (Exception e) {
            return appError("0013", "提现金额错误");
        }
        long fee = withdrawFee(p.get("setType"), amount);
        if (amount <= fee || amount > user.drawBalance) {
            return appError("0014", "可提现余额不足");
        }
        user.drawBalance -= amount;
        Map<String, String> record = new HashMap<>(p);
        record.put("fee", yuan(fee));
        user.withdrawals.add(record);
        return ok();
    }

    private Map<String, Object> projectInfo() {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            Map<String, String> row = new HashMap<>();
            row.put("PROMOTION_TITLE", "活动" + i);
            row.put("PROMOTION_IMGURL", getAddress() + "/ad/" + i + ".png");
            row.put("PROMOTION_CLICKURL", getAddress() + "/ad/" + i + ".html");
            list.add(row);
        }
        Map<String, Object> r = ok();
        r.put("RETURNLIST", list);
        return r;
    }

    // ---------- account ----------

    private Map<String, Object> phoneNoVerify(Map<String, String> p) {
        return users.containsKey(p.get("phoneNo")) ? appError("0001", "该手机号已注册") : ok();
    }

    private Map<String, Object> mobileNoVerify(Map<String, String> p) {
        User user = users.get(p.get("phoneNO"));
        Map<String, Object> r = ok();
        r.put("isReg", user == null ? "0" : "1");
        r.put("isAuth", user != null && "01".equals(user.authSts) ? "1" : "0");
        return r;
    }

    private Map<String, Object> sendVerifyCode(Map<String, String> p) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(p.get("phone"), code);
        Map<String, Object> r = ok();
        r.put("verifyCode", code);
        return r;
    }

    private Map<String, Object> verifyCode(Map<String, String> p) {
        String phone = p.get("phone");
        String expected = smsCodes.get(phone);
        if (expected == null || !expected.equals(p.get("verifyCode"))) {
            return appError("0003", "验证码错误");
        }
        smsCodes.remove(phone);
        verifiedPhones.put(phone, p.get("busineType"));
        Map<String, Object> r = ok();
        r.put("verifyCode", expected);
        return r;
    }

    private Map<String, Object> register(Map<String, String> p) {
        String phone = p.get("phoneNo");
        if (users.containsKey(phone)) {
            return appError("0001", "该手机号已注册");
        }
        if (verifiedPhones.remove(phone) == null) {
            return appError("0004", "请先验证手机号");
        }
        User user = new User();
        user.phone = phone;
        user.password = plain(p.get("pwd"), REGISTER_KEY);
        user.mercId = "M" + phone;
        user.inMno = "I" + phone;
        users.put(phone, user);
        return ok();
    }

    private Map<String, Object> login(Map<String, String> p) {
        User user = users.get(p.get("USER_NAM"));
        // The log-in right after registering (it carries the place) sends the register screen's cipher text.
        String key = p.containsKey("latiTude") ? REGISTER_KEY : LOGIN_KEY;
        if (user == null || user.password == null || !user.password.equals(plain(p.get("PASS"), key))) {
            return appError("0002", "用户名或密码错误");
        }
        String token = ResourceUtil.randomString(32);
        sessions.put(token, user.phone);
        Map<String, Object> r = ok();
        r.put("MERC_ID", user.mercId);
        r.put("TOKEN_ID", token);
        r.put("inMno", user.inMno);
        r.put("isBrush", "1".equals(user.brushType) ? "即刷即到" : "非即刷即到");
        r.put("mobileOperateType", "");
        r.put("accountStatus", "1");
        r.put("upgrade", "0");
        r.put("ISFIRST", user.passwordDue ? "2" : "0");
        r.put("ISFIRSTMSG", "");
        return r;
    }

    private Map<String, Object> setPassword(Map<String, String> p) {
        String phone = p.containsKey("phoneNo") ? p.get("phoneNo") : p.get("phoneNO");
        User user = users.get(phone);
        if (user == null) {
            return appError("0005", "该手机号未注册");
        }
        if (verifiedPhones.remove(phone) == null) {
            return appError("0004", "请先验证手机号");
        }
        String password = plain(p.get("newPwd"), REGISTER_KEY);
        if (password == null || !password.equals(plain(p.get("reNewPwd"), REGISTER_KEY))) {
            return appError("0006", "两次密码输入不一致");
        }
        user.password = password;
        user.passwordDue = false;
        return ok();
    }

    private Map<String, Object> authStatus(User user) {
        Map<String, Object> r = ok();
        r.put("authSts", user.authSts);
        r.put("name", user.name);
        r.put("idCardNo", user.idCardNo);
        r.put("bankNum", user.bankNum);
        r.put("phoneNum", user.phone);
        r.put("mercId", user.mercId);
        r.put("isSwingCard", user.swingCard ? "01" : "00");
        r.put("rateList", RATES);
        r.put("isNeed", "0");
        return r;
    }

    private Map<String, Object> idCardAuth(User user, Map<String, String> p) {
        if (p.get("name") == null || p.get("idCardNo") == null || p.get("bankNum") == null) {
            return appError("0008", "认证信息不完整");
        }
        if ("02".equals(p.get("flag"))) {
            // Another credit card of the merchant's own: the holder must be the one authenticated.
            if (!p.get("name").equals(user.name) || !p.get("idCardNo").equals(user.idCardNo)) {
                return appError("0015", "身份信息不符");
            }
            user.consumeCards.add(p.get("bankNum"));
            return ok();
        }
        if ("04".equals(p.get("flag"))) {
            Map<String, String> last = user.trades.isEmpty() ? null : user.trades.get(user.trades.size() - 1);
            if (last == null || !p.get("bankNum").equals(last.get("pan")) || !p.get("bankNum").equals(user.bankNum)) {
                return appError("0016", "刷卡卡号与认证卡号不符");
            }
            user.swingCard = true;
        }
        user.name = p.get("name");
        user.idCardNo = p.get("idCardNo");
        user.bankNum = p.get("bankNum");
        user.authSts = "01";
        return ok();
    }

    private Map<String, Object> accountAmount(User user) {
        Map<String, Object> r = ok();
        r.put("ISUSEREXIST", "1");
        r.put("CASHACCOUNTBAL", yuan(user.drawBalance));
        r.put("NOCURRENTSTL", yuan(0));
        r.put("totalBalance", yuan(user.drawBalance + user.freezeBalance));
        r.put("freezeBalance", yuan(user.freezeBalance));
        r.put("riskControlFreeze", yuan(0));
        r.put("drawBalance", yuan(user.drawBalance));
        r.put("deviceDeposit", yuan(0));
        r.put("lotteryBalance", yuan(user.lotteryBalance));
        r.put("lotteryFlag", "01");
        return r;
    }

    private Map<String, Object> accountProfile(User user) {
        Map<String, Object> r = ok();
        r.put("accountStatus", "01");
        r.put("depositStatus", "00");
        r.put("MERC_CNM", user.name);
        r.put("MERC_SN", user.mercId);
        r.put("LASTLOGINTIME", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        r.put("ACCOUNTTYP", "01");
        r.put("STLTYP", user.brushType);
        r.put("STLCYCLE", "1".equals(user.brushType) ? "T0" : "T1");
        r.put("BNKCRDCOUNT", String.valueOf(user.cards.size()));
        return r;
    }

    // ---------- certificate service and files ----------

    /** Signs the CSR in {"csr": base64 DER} with this server's own CA key. */
    private String makeCert(String json) throws Exception {
        Map<String, String> request = gson.fromJson(json, new TypeToken<Map<String, String>>() { }.getType());
        JcaPKCS10CertificationRequest csr = new JcaPKCS10CertificationRequest(Base64.getDecoder().decode(request.get("csr")));
        if (caKey == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            caKey = generator.generateKeyPair();
        }
        long now = System.currentTimeMillis();
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name("CN=stand-in CA"),
                BigInteger.valueOf(now), new Date(now - 60000L), new Date(now + 365L * 86400000L),
                csr.getSubject(), csr.getPublicKey());
        byte[] cert = builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKey.getPrivate())).getEncoded();
        Map<String, Object> data = new HashMap<>();
        data.put("buf", Base64.getEncoder().encodeToString(cert));
        Map<String, Object> reply = new HashMap<>();
        reply.put("status", "1");
        reply.put("data", data);
        return gson.toJson(reply);
    }

    /** A file the app fetches by URL (card pictures, tickets): a small PNG named by the path. */
    private byte[] file(String path) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int colour = path.hashCode() & 0xffffff;
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---------- helpers ----------

    /** The password the user typed, from the password field's cipher text; null when it is none. */
    private static String plain(String cipherText, String cipherKey) {
        try {
            return cipher.AesUtil.decrypt(cipherKey, cipherText);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The user of the session in TOKEN_ID; the trade family carries no token, and names the
     * merchant (its MERC_ID or inMno) as userId in jsonData.
     */
    private User sessionUser(Map<String, String> p) {
        String phone = sessions.get(p.get("TOKEN_ID"));
        if (phone != null) {
            return users.get(phone);
        }
        Map<String, String> data = p.get("jsonData") == null ? null
                : gson.fromJson(p.get("jsonData"), new TypeToken<Map<String, String>>() { }.getType());
        for (User user : users.values()) {
            if (data != null && (user.mercId.equals(data.get("userId")) || user.inMno.equals(data.get("userId")))) {
                return user;
            }
        }
        return null;
    }

    private static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    private static Map<String, Object> ok() {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("RETURNCODE", APP_OK);
        r.put("RETURNCON", "成功");
        return r;
    }

    private static Map<String, Object> appError(String code, String message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("RETURNCODE", code);
        r.put("RETURNCON", message);
        return r;
    }

    private static Map<String, Object> lottery(String key, String value) {
        Map<String, Object> r = lotteryError("00", "成功");
        if (key != null) {
            r.put(key, value);
        }
        return r;
    }

    private static Map<String, Object> tradeOk() {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("RETURNCODE", TRADE_OK);
        r.put("RETURNCON", "成功");
        return r;
    }

    private static Map<String, Object> tradeError(String code, String message) {
        return appError(code, message);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    /** The first 4 bytes of the 16-byte key 3DES-encrypting 8 zero bytes, as hex. */
    private static String check(String keyHex) {
        return toHex(des3(keyHex, new byte[8])).substring(0, 8);
    }

    private static byte[] des3(String keyHex, byte[] data) {
        try {
            byte[] key = new byte[24];
            System.arraycopy(fromHex(keyHex), 0, key, 0, 16);
            System.arraycopy(key, 0, key, 16, 8);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "DESede"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] fromHex(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    private static Map<String, Object> lotteryError(String code, String message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("respCode", code);
        r.put("respMsg", message);
        return r;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }
}
