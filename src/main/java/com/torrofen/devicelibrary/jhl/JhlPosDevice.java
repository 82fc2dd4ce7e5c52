/*
 * Drives a Bluetooth card terminal through the vendor connection object and turns its callbacks
 * into events on innerListener. connect() runs initPos(), which builds the connection with a
 * JhlCallback, then links by deviceId; once the link is up, readDeviceInfo() is called and the
 * device's reply sets the address and channel. signIn, startTransaction, readCardNumber and
 * calcMac only send requests. Their results come back later through JhlCallback, matched by
 * command code or by the card-info callback. The connected flag and the pan and amount fields are
 * shared between these requests and the callback.
 */
package com.torrofen.devicelibrary.jhl;

import android.text.TextUtils;

import com.renritec.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.renritec.jhlblueconn.a_2;
import com.renritec.jhlblueconn.c_2;
import com.torrofen.devicelibrary.pos.bluetooth.BaseDevice;
import com.torrofen.devicelibrary.model.CardInfo;
import com.torrofen.devicelibrary.model.CardType;
import com.torrofen.devicelibrary.model.ConnectType;
import com.torrofen.devicelibrary.model.OperationType;
import com.torrofen.devicelibrary.model.PosModel;
import com.torrofen.devicelibrary.model.PosVendor;
import com.torrofen.devicelibrary.utils.DebugConfig;
import com.torrofen.devicelibrary.utils.HexUtils;
import com.torrofen.devicelibrary.utils.Logger;

import java.util.ArrayList;
import java.util.Map;

/*
    JHL蓝牙设备
 */
public class JhlPosDevice extends BaseDevice {
    /**
     * Created lazily by initPos(), or replaced in connect() when linking throws, and always paired
     * with a fresh JhlCallback.
     */
    private a_2 connection;
    private String amount;
    /**
     * Set true only by callback c(); cleared by d(), e() and closeLink().
     */
    private boolean connected = false;
    /**
     * Overwritten by every card report in b(), even when that report is then rejected as empty.
     */
    private String pan = "";

    public JhlPosDevice() {
        posType = PosVendor.JHL;
   }

    public void notifyPosConnect(Boolean flag)
    {
        innerListener.onPosConnect(flag);
        Logger.info("连接设备后回调...");
    }

    @Override
    protected void connect() {
        //初始化
        initPos();
        // When a link is already up, skip reconnecting and go straight to readDeviceInfo(), the same
        // step callback c() runs once a link comes up.
        if (connected) {
            readDeviceInfo();
            return;
        }
        //连接设备
        try {
            // If this throws, the connection is rebuilt with a new callback and linking is retried
            // once; a second exception is not caught and propagates to the caller.
            connection.a(deviceId);
        } catch (Exception e) {
            Logger.error("connectPos", "设备连接异常" + e.getMessage() + "重新配置连接");
            connection = null;
            connection = a_2.a(new JhlCallback(), getContext());
            connection.a(deviceId);
        }
        Logger.info("连接设备...");
    }

    @Override
    public void readDeviceInfo() {
        connection.h();
        Logger.info("正在获取SN号...");
    }

    @Override
    protected void calcPinBlock(String pin, String cardNo) {
    }

    @Override
    public String getModel() {
        // Fixed model code, independent of posModel, which the SN callback sets.
        return "043";
    }

    @Override
    public void signIn(String batchNo, String workKeys) {
        // workKeys must be a hex string; the outcome arrives as command 56 and becomes
        // onPosSignIn(true or false).
        byte[] keyData = HexUtils.hexToBytes(workKeys);
        connection.e(keyData);
        Logger.info("写入工作密钥...");
    }

    @Override
    public void startTransaction(String amount, String timeout) {
        // Kept so b() can copy it into the CardInfo it builds; Long.parseLong below throws
        // NumberFormatException for non-numeric amount or timeout.
        this.amount = amount;
        if (Long.parseLong(amount) < 1000) {
            connection.a(Long.parseLong(timeout), Long.parseLong("0"), 4);
            Logger.debug("执行刷卡/插卡操作");
        }
        connection.a(Long.parseLong(timeout), Long.parseLong(amount), 3);
        Logger.debug("执行刷卡/插卡操作");
    }

    @Override
    public void readCardNumber() {
        // defaultCode and defaultFlag come from BaseDevice and must parse as longs; the PAN comes
        // back as command 24, which calls onReadCardNumber.
        connection.a(Long.parseLong(defaultCode), Long.parseLong(defaultFlag), 4);
        Logger.debug("执行刷卡/插卡操作");
    }
    @Override
    public void closeLink() {
        // The flag is cleared before the connection calls, so isConnected() reports false even if
        // those calls throw.
        connected = false;
        connection.e();
        connection.f();
    }
    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    protected void initPos() {
        // A connection is created only once; on later calls, an existing connected link gets
        // connection.e() instead of a new object.
        if (connection == null) {
            connection = a_2.a(new JhlCallback(), getContext());
            Logger.info("初始化设备...");
        } else if (isConnected()) {
            connection.e();
        }
    }

    /**
     * Device events arrive here. Most just log; the rest forward results to innerListener and keep
     * connected in step.
     */
    private class JhlCallback implements c_2 {

        @Override
        public void a(Map<String,String> map) {
            // Each SN report resets the model and address, so a reconnect to another unit
            // overwrites both.
            posModel = PosModel.JHL_M60;
            String sn = map.get("SN");
            if (DebugConfig.DEBUG) {
                // Keeps only the last 8 characters of the SN after the test prefix; for a
                // 12-character SN that is the characters at positions 4 to 11. A null SN or one
                // shorter than 8 characters throws here.
                sn = DebugConfig.getTestSnPrefix() + sn.subSequence(sn.length() - 8, sn.length());//测试设备
            }
            setAddress(sn);
            setChannel(ConnectType.MPOS);
            // Reports the current connected flag, which is true when this follows c() and
            // readDeviceInfo().
            innerListener.onReadPosInfo(connected);
            Logger.info("设备序列号: " + address + "，设备KSN ：" + sn);

        }

        @Override
        public void a() {
            Logger.info("onTimeout");
            // Uses the generic error path, while the status callback below reports status -30
            // through onTimeout instead.
            innerListener.onError("刷卡器操作超时");
        }

        @Override
        public void a(int command, int result, String MsgData) {
            Logger.info("code" + command + "nResult" + result);
            switch (command) {
                // Command 24 answers readCardNumber's number-only read and hands the PAN on; 18 only
                // logs it.
                case 24://获取PAN值
                    if (result == 0) {
                        Logger.debug("PAN已读取");
                        innerListener.onReadCardNumber(MsgData);
                    } else {
                        Logger.debug("刷卡失败,错误代码:" + Integer.toString(result));
                    }
                    break;
                // A nonzero result is reported as onPosSignIn(false) rather than onError, so
                // callers must check the flag.
                case 56://更新工作密钥
                    if (result == 0) {
                        Logger.debug("更新密钥成功");
                        innerListener.onPosSignIn(true);

                    } else {
                        Logger.debug("更新密钥失败");
                        innerListener.onPosSignIn(false);
                    }
                    break;
                case 55://计算Mac
                    if (result == 0) {
                        Logger.debug("MAC:" + MsgData.toString());
                        innerListener.onCalMac(MsgData.toString());

                    } else {
                        Logger.debug("GetMac失败,错误代码:" + Integer.toString(result));
                        innerListener.onError("计算Mac失败");
                    }
                    break;
                // Results for command 52 and for 18 are logged only; nothing reaches
                // innerListener.
                case 52://主密钥设置
                    if (result == 0) {
                        Logger.debug("主密钥设置成功");
                    } else {
                        Logger.debug("主密钥设置失败,错误代码:" + Integer.toString(result));
                    }
                    break;
                case 18:// 0x12
                    if (result == 0) {
                        Logger.debug("PAN已读取");
                    } else {
                        Logger.debug("刷卡失败,错误代码:" + Integer.toString(result));
                    }
                    break;
                default:
                    Logger.debug("获取失败,错误类型 :" + Integer.toString(command) + ",错误代码:" + result);
                    break;
            }
        }

        @Override
        public void a(int status) {
            Logger.info("swipCardState");
            // Status -30 becomes a swipe timeout, 70 one error text, and any other value a generic
            // retry message.
            if (status == -30) {
                innerListener.onTimeout(OperationType.SwipeCard);
            } else if (status == 70) {
                innerListener.onError("刷卡器异常");
            } else {
                innerListener.onError("刷卡器异常，交易失败,请重试");
            }
        }

        @Override
        public void b(Map<?, ?> map) {

            Logger.debug("刷卡、插卡返回,获取卡片信息");
            CardInfo info = new CardInfo();
            pan = (String) map.get("PAN");
            // "0" maps to magnetic and "1" to IC; any other value, including a missing key, maps
            // to NFC.
            CardType cardType = "0".equals(map.get("CardType")) ? CardType.MagneticCard :
                    "1".equals(map.get("CardType")) ? CardType.ICCard : CardType.NFC;

            String posCode = map.get("SzEntryMode").toString().substring(0, 2);
            // The comparison is case-sensitive against sixteen uppercase F characters, meaning no
            // PIN was entered; a lowercase or other value is kept as the PIN block.
            if (map.get("Pinblock").equals("ffffffffffffffff".toUpperCase())) {
                info.setPinBlock("");
                info.setHasPin(false);
            } else {
                info.setPinBlock(map.get("Pinblock").toString());
                info.setHasPin(true);
            }
            info.setCardType(cardType);

            String expiryDate = null;
            String track2 = "";
            String track3 = "";
            String track55 = "";
            String panSeq = "";
            expiryDate = map.get("ExpireDate").toString();

            // Each length field is tested only for non-empty text before its data field is read;
            // every key used here must be present, because toString() on a missing entry throws.
            if (map.get("Encrytrack2len").toString().length() > 0) {
                track2 = map.get("Encrytrack2").toString();
            }

            if (map.get("Encrytrack3len").toString().length() > 0) {
                track3 = map.get("Encrytrack3").toString();
            }

            if (map.get("PanSeqNo").toString().length() > 0) {
                panSeq = map.get("PanSeqNo").toString();
            }
            if (map.get("Track55len").toString().length() > 0) {
                track55 = map.get("Track55").toString();
            }

            // The PAN is checked only after all other fields are parsed, so a report with no PAN
            // is rejected through onError and onSwipeCardInfo is not called.
            if (TextUtils.isEmpty(pan)) {
                Logger.info("读卡失败,重新刷卡");
                innerListener.onError("读卡失败,请重新操作");
                return;
            }

            info.setCardNo(pan);
            info.setExpiryDate(expiryDate);
            info.setTrack2(track2);
            info.setTrack3(track3);
            info.setIcData(track55);
            info.setCardSequenceNumber(panSeq);
            info.setAmount(amount);
            info.setPosVendor(PosVendor.JHL);
            // getAddress() is the SN stored by the device-info callback, so it is empty or stale
            // if no SN report came in first.
            info.setTerminalSn(getAddress());
            innerListener.onSwipeCardInfo(info);
        }

        @Override
        public void a(ArrayList<BluetoothIBridgeDevice> devices) {
            Logger.info("onDeviceFound");

        }

        @Override
        public void b() {
            Logger.info("onBluetoothIng");
        }

        @Override
        public void c() {
            Logger.info("连接蓝牙成功");
            connected = true;
            // Reaching the link triggers readDeviceInfo() at once, the same step connect() takes when
            // already connected.
            readDeviceInfo();
        }

        @Override
        public void d() {
            Logger.info("连接蓝牙设备失败...");
            // A failed link is reported through the same onReadPosInfo callback as success, with
            // false.
            connected = false;
            innerListener.onReadPosInfo(connected);
        }


        @Override
        public void j() {
            Logger.info("onDetectIC");
        }

        @Override
        public void e() {
            Logger.info("蓝牙已断开,请重新连接...");
            // A drop is reported just like a failed link, so listeners cannot tell the two cases
            // apart by this call.
            connected = false;
            innerListener.onReadPosInfo(connected);
        }

        @Override
        public void f() {
            Logger.info("onScanTimeout");
        }

        @Override
        public void g() {
            Logger.info("onBluetoothPowerOff");
        }

        @Override
        public void h() {
            Logger.info("onBluetoothPowerOn");
        }

        @Override
        public void i() {
            Logger.info("onWaitingForCardSwipe");
        }

    }

    @Override
    protected void calcMac(String macData) {
        Logger.debug("获取MAC值");
        // Uses the platform default charset, so non-ASCII macData may encode differently across
        // devices.
        byte[] textData = macData.getBytes();
        // The MAC comes back as command 55, which calls onCalMac, or onError when the result is
        // nonzero.
        connection.f(textData);
    }
}
