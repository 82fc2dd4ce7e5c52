/*
 * Drives a card terminal through the object held in device and adapts it to the BaseDevice
 * contract: connecting, reading device type and serial, loading work keys, reading a card, and
 * computing MAC and PIN values, with every outcome reported through innerListener. initPos creates
 * device once and registers the nested event listener, and connect, isConnected and closeLink all
 * depend on it. The device type must be queried before the serial number and before any card read,
 * because the posModel and isMpos set there pick the connect channel and which command variant is
 * sent. Long operations run on background threads, so listener callbacks arrive off the main
 * thread.
 */
package com.torrofen.devicelibrary.itron;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.itron.a.e.a_2;
import com.itron.a.g.b_2;
import com.itron.c.a.c_2;
import com.itron.c.a.h;
import com.itron.c.a.j;
import com.itron.c.a.q;
import com.itron.c.a.t;
import com.itron.c.a.u;
import com.itron.c.a.v;
import com.itron.c.a.x;
import com.itron.c.a.y;
import com.torrofen.devicelibrary.pos.bluetooth.BaseDevice;
import com.torrofen.devicelibrary.model.CardInfo;
import com.torrofen.devicelibrary.model.CardType;
import com.torrofen.devicelibrary.model.ConnectType;
import com.torrofen.devicelibrary.model.OperationType;
import com.torrofen.devicelibrary.model.PosModel;
import com.torrofen.devicelibrary.model.PosVendor;
import com.torrofen.devicelibrary.utils.DebugConfig;
import com.torrofen.devicelibrary.utils.Logger;
import com.torrofen.devicelibrary.utils.TaskExecutor;

import java.security.SecureRandom;

public class ItronDevice extends BaseDevice {
    private static final String TAG = "a";
    /**
     * Static and created only when DebugConfig.DEBUG is on, so it stays null in release builds and
     * is shared by every instance.
     */
    private static b_2 logger;
    private c_2 device;
    private ItronEventListener callback;
    private String cardNumber;
    private CardInfo cardInfo;
    /**
     * Stays -1 until queryDeviceType gets a result whose s is not -1; querySerialNumber reads it
     * to pick the debug address form.
     */
    private int deviceType = -1;
    /**
     * True only for device type 10; querySerialNumber uses it to choose the MPOS or HandSwiper
     * channel, so it is only meaningful after queryDeviceType.
     */
    private boolean isMpos = false;

    public ItronDevice() {
        posType = PosVendor.ITRON;
        // The listener is built before device exists so that initPos can hand the same instance to
        // c_2.a and device.a.
        callback = new ItronEventListener();
        if (DebugConfig.DEBUG) {
            logger = b_2.a(this.getClass());
            logger.a(DebugConfig.DEBUG);
        }
    }

    @Override
    protected void initPos() {
        // Guarded so repeated connect or isConnected calls reuse one device and register the
        // listener only once.
        if (device == null) {
            device = c_2.a(getContext(), callback);
            device.a(callback);
        }
    }

    @Override
    public void connect() {
        // Ensures device is non-null before isConnected and the background task dereference it.
        initPos();
        if (isConnected()) {
            readDeviceInfo();
        } else {
            TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
                @Override
                public void run() {
                    device.a(true);
                    // A return of 0 from device.d is taken as success; any other value reports
                    // onReadPosInfo with the current connection state, which the listener sees as
                    // a failed connect.
                    if (device.d(getDeviceId()) == 0) {
                        Logger.info("设备连接成功");
                        readDeviceInfo();
                    } else {
                        innerListener.onReadPosInfo(isConnected());
                        Logger.info("设备连接失败\n");
                    }
                }
            });
        }
    }

    @Override
    public void readDeviceInfo() {
        Logger.debug("获取艾创设备信息");
        // Type must be read before serial: querySerialNumber relies on deviceType and isMpos set
        // by queryDeviceType, and both run in order on the same task.
        TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
            @Override
            public void run() {
                Logger.debug("开始获取设备类型...... \n");
                queryDeviceType();

                Logger.debug("开始获取设备序列号...... \n");
                querySerialNumber();
            }
        });
    }

    /**
     * 获取POS机的类型请在获取POS机信息前使用
     */
    public void queryDeviceType() {
        // A G of 0 marks success; null means no answer, which is reported as a lost connection,
        // both by a toast and through onError.
        h result = device.e();
        if (null != result) {
            if (result.G == 0) {
                // An s of -1 leaves deviceType and posModel untouched, and values other than 6, 10
                // and 9 update deviceType but leave posModel as it was, so a later card read sends
                // no command.
                if (result.s != -1) {
                    deviceType = result.s;
                    Logger.debug(TAG, "deviceType = " + deviceType);

                    if (deviceType == 6) {
                        isMpos = false;
                        posModel = PosModel.ITRON_121B;
                    } else if (deviceType == 10) {
                        isMpos = true;
                        posModel = PosModel.ITRON_M7;
                    } else if (deviceType == 9) {
                        isMpos = false;
                        posModel = PosModel.ITRON_i31;
                    }
                }
            } else {
                Logger.error(TAG, "艾创设备获取序列号失败,错误信息: " + result.G + "\n");
                innerListener.onError("获取设备序列号失败: " + result.G);
            }
        } else {
            // Toasts must be shown from a Looper thread, so it is posted to the main looper
            // because this method runs on a TaskExecutor thread.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "与设备连接断开,请检查设备", Toast.LENGTH_LONG).show());
            Logger.error(TAG, "艾创设备获取序列号: NULL\n");
            innerListener.onError("与设备连接断开,请检查设备");
        }
    }

    /**
     * 获取POS机序列号
     */
    public void querySerialNumber() {
        h result = device.e();
        if (null != result) {
            if (result.G == 0) {
                // An empty or null serial buffer ends silently with no onReadPosInfo call, so the
                // listener gets no connect result in that case.
                if (result.y != null && result.y.length > 0) {
                    String serial = a_2.c(result.y, 0, result.y.length);
                    // The debug condition reduces to deviceType == 9; then the address becomes the
                    // model prefix plus serial characters 8 to 15, so the serial must be at least
                    // 16 characters or substring throws. In every other case the full serial is
                    // the address.
                    setAddress(((DebugConfig.DEBUG && (
                            deviceType != 6 &&
                                    deviceType != 10 && deviceType == 9))) ? DebugConfig.getModelPrefix(deviceType) + serial.substring(8, 16) : serial);
                    setChannel(isMpos ? ConnectType.MPOS : ConnectType.HandSwiper);
                    innerListener.onReadPosInfo(isConnected());
                    Logger.info("设备序列号: " + deviceId);
                }
            } else {
                Logger.debug("艾创设备获取序列号失败,错误信息: " + result.G + "\n");
            }
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "与设备连接断开,请检查设备", Toast.LENGTH_LONG).show());
        }
    }

    @Override
    public void signIn(String batchNo, String workKeys) {
        // workKeys must hold at least 120 characters: segment one is 0–32 plus check value 32–40,
        // segment two is characters 40–56 written twice plus check value 72–80, and segment three
        // is 80–112 plus check value 112–120. A shorter string throws
        // StringIndexOutOfBoundsException before the thread starts.
        workKey = workKeys;
        String keydesData1 = workKeys.substring(0, 32);
        String kcv1 = workKeys.substring(32, 40);
        String keydesData2 = workKeys.substring(40, 56) + workKeys.substring(40, 56);
        String kcv2 = workKeys.substring(72, 80);
        String keydesData3 = workKeys.substring(80, 112);
        String kcv3 = workKeys.substring(112, 120);

        final byte[] buf_one = a_2.h(keydesData1 + kcv1);
        final byte[] buf_two = a_2.h(keydesData2 + kcv2);
        final byte[] buf_three = a_2.h(keydesData3 + kcv3);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The h created here is overwritten at once by the device.a result, so a null
                // return still reaches the failure branch.
                h result = new h();

                result = device.a(buf_one, buf_two, buf_three);

                if (result != null && result.G == 0) {
                    Logger.debug("更新工作秘钥成功\n");
                    innerListener.onPosSignIn(true);
                } else {
                    Logger.debug("更新工作秘钥失败" + (result != null ? a_2.d(result.G) : "") + "\n");
                    innerListener.onPosSignIn(false);
                }
            }
        }).start();
    }

    /**
     * 执行刷卡/插卡并读取卡信息
     */
    @Override
    public void startTransaction(String flag, String businessData) {
        Logger.debug("执行刷卡/插卡操作");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.debug("正在读卡。。。。");
                h cmdretResult = sendReadCardCommand(flag);

                if (cmdretResult != null) {

                    // M7 reports the card number in Q, the other models in S; both are decoded
                    // with the platform default charset.
                    if (posModel == PosModel.ITRON_M7) {
                        cardNumber = new String(cmdretResult.Q);
                    } else {
                        cardNumber = new String(cmdretResult.S);
                    }

                    //0:磁条卡；1:接触式IC卡；2:降级；3:非接触
                    String cardType = String.valueOf(cmdretResult.ah);
                    Logger.debug(TAG, "cardType = " + cardType);
                    //判断卡类型
                    CardType type;
                    // Code 2 still reports an error yet goes on as a magnetic card, so the
                    // listener may get both onError and onSwipeCardInfo; any unknown code stops
                    // here with only onError.
                    if ("0".equals(cardType)) {
                        type = CardType.MagneticCard;
                    } else if ("1".equals(cardType)) {
                        type = CardType.ICCard;
                    } else if ("3".equals(cardType)) {
                        type = CardType.NFC;
                    } else if ("2".equals(cardType)) {
                        type = CardType.MagneticCard;
                        innerListener.onError("此卡不允许降级交易");
                    } else {
                        innerListener.onError("未知的卡片类型");
                        return;
                    }

                    String byteTrackOne = null;
                    if (cmdretResult.al != null) {
                        byteTrackOne = a_2.c(cmdretResult.al, 0, cmdretResult.al.length);
                    }
                    String byteTrackTwo = null;
                    if (cmdretResult.am != null) {
                        byteTrackTwo = new String(cmdretResult.am);
                    }
                    String byteTrackTri = null;
                    if (cmdretResult.ai != null) {
                        byteTrackTri = a_2.c(cmdretResult.ai, 0, cmdretResult.ai.length);
                    }
                    // N is assumed non-null on every successful read; a null N throws inside this
                    // thread and no listener callback follows.
                    String TrackTotal = a_2.c(cmdretResult.N, 0, cmdretResult.N.length);
                    int trackLen = TrackTotal.length();

                    byte TrackNum = 0;
                    byte Offset = 0;
                    byte Len = 0;

                    // When both C and D hold three bytes, D wins because it is read second; when
                    // neither does, all three stay 0 and TrackTwo becomes an empty string.
                    if (cmdretResult.C != null && cmdretResult.C.length == 3) {
                        TrackNum = cmdretResult.C[0];
                        Offset = cmdretResult.C[1];
                        Len = cmdretResult.C[2];
                    }
                    if (cmdretResult.D != null && cmdretResult.D.length == 3) {
                        TrackNum = cmdretResult.D[0];
                        Offset = cmdretResult.D[1];
                        Len = cmdretResult.D[2];
                    }
                    // For example C = {2, 37, 0} gives TrackTwo = TrackTotal.substring(2, 39) and
                    // no TrackThree because Len is 0. Bytes are signed, so offsets above 127 turn
                    // negative and substring throws.
                    int secondStart = Offset + TrackNum;
                    String TrackTwo = TrackTotal.substring(TrackNum, secondStart);
                    String TrackThree = null;
                    if (Len != 0) {
                        TrackThree = TrackTotal.substring(secondStart, trackLen);
                    }
                    boolean iccOrNfc = false;
                    String Ksn = "";
                    // Only M7 supplies a KSN; any value other than the sixteen-F string marks the
                    // card as ICC or NFC, while other models always send an empty KSN and false.
                    if (posModel == PosModel.ITRON_M7) {
                        Ksn = a_2.c(cmdretResult.L);
                        if (!"FFFFFFFFFFFFFFFF".equals(Ksn)) {
                            iccOrNfc = true;
                        }
                    }

                    Logger.debug("卡信息为: \n" + cardType + "\n\n");
                    // An empty card number only logs and sends no callback, leaving the caller
                    // waiting.
                    if (TextUtils.isEmpty(cardNumber)) {
                        Logger.info("读卡失败,重新刷卡");
                    } else {
                        Logger.info("卡号已读取");

                        cardInfo = new CardInfo();
                        cardInfo.setCardNo(cardNumber);
                        cardInfo.setCardName("");

                        cardInfo.setKsn(Ksn);
                        cardInfo.setTerminalSn(getAddress());
                        cardInfo.setIccOrNfc(iccOrNfc);
                        cardInfo.setCardType(type);

                        cardInfo.setExpiryDate(byteTrackTwo);
                        cardInfo.setTrack2(TrackTwo);
                        cardInfo.setTrack3(TrackThree);
                        cardInfo.setIcData(byteTrackOne);

                        // A two-character sequence number is left-padded to three, for example 01
                        // becomes 001; other lengths pass through unchanged.
                        if (!TextUtils.isEmpty(byteTrackTri) && byteTrackTri.length() == 2) {
                            byteTrackTri = "0" + byteTrackTri;
                        }
                        cardInfo.setCardSequenceNumber(byteTrackTri);
                        // The flag passed in is stored as the amount, the same string
                        // sendReadCardCommand formatted for the device.
                        cardInfo.setAmount(flag);
                        cardInfo.setPosVendor(PosVendor.ITRON);
                        cardInfo.setWorkKey(getWorkKey());
                        innerListener.onSwipeCardInfo(cardInfo);
                    }
                } else {
                    innerListener.onError("刷卡失败!");
                }
            }
        }).start();
    }

    /**
     * 按POS机型号发送刷卡命令, 失败时返回null
     */
    public h sendReadCardCommand(String amount) {

        h cmdretResult = null;
        u paraBuf = new u();
        t Datetime = new t();
        Datetime.a(a_2.a());
        x Amount = new x();
        // amount must be a decimal string that fits a long; it is zero-padded to 12 digits, so 100
        // becomes 000000000100, and null or non-numeric input throws NumberFormatException.
        Amount.a(String.format("%012d", Long.parseLong(amount)));
        v POSID = new v();
        POSID.a("0156");
        y otherEmvData = new y();
        otherEmvData.a("00");
        paraBuf.a(Datetime);
        paraBuf.a(POSID);
        paraBuf.a(Amount);
        paraBuf.a(otherEmvData);

        String TradeType = "10001011";
        int tradeTypeValue = a_2.a(TradeType);

        // A null posModel, or one not listed, leaves cmdretResult null and the method returns
        // null, which startTransaction reports as a failed swipe.
        if (posModel != null) {
            switch (posModel) {
                case ITRON_121B:// 121B
                    cmdretResult = device.a((byte) 0x00, new byte[]{(byte) tradeTypeValue, 0x03, 0x00, 0x00}, null, "100", null, 0x1E, paraBuf, q.PROTOCOL_36);
                    break;
                case ITRON_M7:// M7
                    cmdretResult = device.a(0x21, 1, 1, 1, new byte[]{(byte) tradeTypeValue, 0x0B, 0x04, 0x00}, null, "100", null, 0x1E, paraBuf);
                    break;
                case ITRON_i31:// i31
                    cmdretResult = device.a((byte) 0x20, new byte[]{(byte) tradeTypeValue, 0x03, 0x00, 0x00}, null, "100", null, 0x1E, paraBuf, q.PROTOCOL_36);
                    break;
            }
        }

        // A reply with a non-zero G is treated the same as no reply: logged and turned into null,
        // so callers check for null alone.
        if (cmdretResult == null || cmdretResult.G != 0) {
            Logger.error(TAG, "cmdretResult: " + (cmdretResult != null ? String.valueOf((int) cmdretResult.G) : "null"));
            return null;
        }
        return cmdretResult;
    }

    @Override
    protected void calcMac(String macData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.debug("dataMac: " + new String(macData) + "\n");
                // getBytes uses the platform default charset, so non-ASCII MAC data depends on the
                // device locale.
                final byte[] bite = macData.getBytes();

                h commandReturn;
                if (posModel == PosModel.ITRON_M7) {
                    commandReturn = device.b(0, 1, null, bite);
                } else {
                    commandReturn = device.a(0, 0, 1, null, null, bite);
                }

                device.u();

                Logger.debug("commandReturn: " + commandReturn + "    " + (commandReturn != null ? commandReturn.M : null) + "   " + device.u() + "\n");
                // A null reply only logs; onCalMac is never called, so the caller gets no failure
                // callback.
                if (commandReturn != null) {
                    String mac = a_2.b(commandReturn.M);
                    Logger.debug("计算出的Mac值: " + mac + "\n");
                    innerListener.onCalMac(mac);
                } else {
                    Logger.debug("MAC计算失败!");
                }
            }
        }).start();
    }

    @Override
    protected void calcPinBlock(String pin, String cardNo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //1）取第二个参数末位前12位，前补0000
                String panField = "0000" + cardNo.substring(cardNo.length() - 13, cardNo.length() - 1);
                //2）第一个参数按 0+长度+内容 格式化，不足16位补F
                String pinField = "0" + pin.length() + pin;
                // For PIN 1234 this builds 041234 and pads to 041234FFFFFFFFFF; a PIN of ten or
                // more digits produces a field longer than 16 and no padding.
                if (pinField.length() < 16) {
                    int padCount = 16 - pinField.length();
                    for (int i = 0; i < padCount; i++) {
                        pinField = pinField + "F";
                    }
                }
                //3）两者异或得到Pin Block
                byte[] pinBlock = a_2.h(pinField);
                byte[] panBlock = a_2.h(panField);
                // The loop runs over panBlock's length, so pinBlock must be at least as long as
                // panBlock.
                for (int i = 0; i < panBlock.length; i++) {
                    pinBlock[i] = (byte) (pinBlock[i] ^ panBlock[i]);
                }
                //计算PIN 值
                String plainKey = getWorkKey().substring(0, 16);
                byte[] pinrandem = new byte[8];
                new SecureRandom().nextBytes(pinrandem);

                //密文  3des加密
                com.itron.a.g.c_2 des = new com.itron.a.g.c_2();
                // The 16-character key is written twice, and the fresh 8 random bytes together
                // with it feed des.h; the same random bytes are then sent to the device with the
                // encrypted block, so both must stay paired.
                byte[] key_Buf_Two = a_2.h(plainKey + plainKey);
                byte[] pinenc = des.c(pinBlock, des.h(key_Buf_Two, pinrandem));

                Logger.debug("计算pin-random: " + a_2.c(pinrandem) + "\n");
                Logger.debug("计算pin-pinenc: " + a_2.c(pinenc) + "\n");

                h commandReturn = device.a(pinrandem, pinenc);
                if (commandReturn != null) {
                    Logger.debug("commandReturn: " + commandReturn + "    " + commandReturn.m + "   " + device.u() + "\n");
                    String pinDes = a_2.c(commandReturn.m);
                    Logger.debug("计算出的pin值: " + pinDes + "\n");
                    innerListener.onCalPinDes(pinDes);
                } else {
                    Logger.debug("PIN计算失败!");
                }
            }
        }).start();
    }

    @Override
    public void readCardNumber() {
        // Reads a card with the base class's default flag and code, so the default flag must parse
        // as an amount in sendReadCardCommand.
        startTransaction(defaultFlag, defaultCode);
    }

    @Override
    public void closeLink() {
        // device must already exist; calling this before initPos, connect or isConnected throws
        // NullPointerException.
        device.a(getDeviceId());
        device.b();
    }

    @Override
    public boolean isConnected() {
        // Creates device lazily, so this can be called first without a NullPointerException.
        if (device == null) {
            initPos();
        }
        return device.u();
    }

    @Override
    public String getModel() {
        // Always returns 000 whatever posModel was detected.
        return "000";
    }

    /**
     * Receives events from device and maps them onto innerListener: k_ becomes a swipe timeout,
     * a(int, String) forwards only the message as an error, some prompts are just logged, and the
     * rest are ignored.
     */
    class ItronEventListener implements j {

        @Override
        public void k_() {
            innerListener.onTimeout(OperationType.SwipeCard);
        }

        @Override
        public void m_() {

        }

        @Override
        public void a(int i, String s) {
            innerListener.onError(s);
        }

        @Override
        public void a_(String s) {
        }

        @Override
        public void b(int i, String s) {

        }

        @Override
        public void c(int i, String s) {

        }

        @Override
        public void d(int i, String s) {

        }

        @Override
        public void l_() {
            Logger.info("请刷卡或插卡");
        }

        @Override
        public void n() {
            Logger.info("请刷卡");
        }

        @Override
        public void o() {
            Logger.info("IC卡已插入,正在读卡...");
        }

        @Override
        public void n_() {
            Logger.info("NFC通道读取数据中，请勿拿走卡片");
        }
    }
}
