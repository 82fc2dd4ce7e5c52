/*
 * Adapts BaseDevice operations to a Bluetooth card reader driven through a DeviceFacade. Each
 * command runs as a TaskExecutor task, and results come back through deviceListener, which turns
 * them into innerListener events for device info, sign-in, MAC and card data. The connected flag
 * is the shared state: onStoreResult sets it, onReadyResult clears it, and most commands do
 * nothing while it is false. initPos must run before anything touches device, which is why connect
 * calls it first. The amount given to startTransaction is kept so the CardInfo built in onCardInfo
 * carries it.
 */
package com.torrofen.devicelibrary.protocol.card;

import android.text.TextUtils;

import com.cylalix.common.codec.BytesDecoder;
import com.cylalix.device.DeviceCallback;
import com.cylalix.device.DeviceFacade;
import com.torrofen.devicelibrary.pos.bluetooth.BaseDevice;
import com.torrofen.devicelibrary.model.CardInfo;
import com.torrofen.devicelibrary.model.CardType;
import com.torrofen.devicelibrary.model.PosModel;
import com.torrofen.devicelibrary.model.ConnectType;
import com.torrofen.devicelibrary.model.PosVendor;
import com.torrofen.devicelibrary.utils.Logger;
import com.torrofen.devicelibrary.utils.TaskExecutor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class BluetoothCardReader extends BaseDevice {
    /**
     * Null until initPos creates it.
     */
    private DeviceFacade device;
    private CardInfo cardInfo;
    private String amount;
    /**
     * Lets initPos build the facade and attach the callback only once per instance.
     */
    private boolean deviceInitialized = false;
    /**
     * Written from device callbacks and executor tasks, and read before each guarded command.
     */
    private boolean connected = false;

    /**
     * Attached to the facade in initPos, and each asynchronous device result arrives here.
     */
    DeviceCallback deviceListener = new DeviceCallback() {

        @Override
        public void onStoreResult(boolean isSregShow) {
            // On true, readDeviceInfo() is what reads the serial number and reports device info. On
            // false, the failure is reported directly.
            connected = isSregShow;
            if (isSregShow) {
                readDeviceInfo();
            } else {
                innerListener.onReadPosInfo(connected);
            }

        }

        @Override
        public void onReadyResult(boolean isConnected) {

            // Acts only if the flag was set: it is cleared and then device.checkDevice() is called.
            if (connected) {
                TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
                    @Override
                    public void run() {
                        connected = false;
                        device.checkDevice();
                    }
                });

            }
        }

        // Indexes 0, 1 and 2 are the track, PIN and MAC key update results, as the log line labels
        // them. Sign-in is reported as successful only when all three are true.
        @Override
        public void onStatusResult(boolean[] msresult) {
            Logger.info("ACME------onUpdateWorkingKey--------更新磁道密钥：" + msresult[0]
                    + "--更新PIN密钥：" + msresult[1] + "--更新MAC密钥：" + msresult[2]);

            if (msresult[0] && msresult[1] && msresult[2]) {
                Logger.info("更新密钥成功");
                innerListener.onPosSignIn(true);
            } else {
                Logger.info("更新密钥失败");
                innerListener.onPosSignIn(false);
            }
        }

        // The bytes are decoded with BytesDecoder over their full length, and the resulting string
        // is passed to onCalMac.
        @Override
        public void onMacResult(byte[] macKeyData) {
            Logger.info("ACME------计算mac结束" + BytesDecoder.decode(macKeyData, macKeyData.length));
            innerListener.onCalMac(BytesDecoder.decode(macKeyData, macKeyData.length));
        }

        @Override
        public void onCardInfo(HashMap cardinfoMap) {
            if (cardinfoMap == null) {
                innerListener.onError("刷卡指令执行失败!");
            } else {
                // Appending "" turns a missing entry into "null", so a missing error code lands in
                // the last branch and closes the link.
                String errorCode = cardinfoMap.get("errorCode") + "";
                if ("9000".equals(errorCode)) {
                    Logger.info("刷卡成功");
                    cardInfo = new CardInfo();
                    cardInfo.setCardNo(cardinfoMap.get("cardNumber") + "");
                    cardInfo.setTrack2("");
                    cardInfo.setTrack3("");
                    // Stays null when the type entry is neither "00" nor "01", so CardInfo then
                    // gets a null type.
                    CardType cardType = null;
                    if ("00".equals(cardinfoMap.get("cardType") + "")) {
                        cardType = CardType.MagneticCard;
                    } else if ("01".equals(cardinfoMap.get("cardType") + "")) {
                        cardType = CardType.ICCard;
                    } else if ("01".equals(cardinfoMap.get("cardType") + "")) {
                        // same condition as the IC card branch, never taken
                    }
                    cardInfo.setCardType(cardType);

                    // A six-character value keeps its first four characters, so "ABCDEF" gives
                    // "ABCD". Other lengths pass unchanged, including "null" for a missing entry.
                    String expiryDate = cardinfoMap.get("expiryDate") + "";
                    if (expiryDate.length() == 6) {
                        expiryDate = expiryDate.substring(0, 4);
                    }
                    cardInfo.setExpiryDate(expiryDate);
                    // A missing entry becomes "" and leaves track2 at its empty default. A
                    // trailing F in either case is removed, so "1234F" gives "1234".
                    String encTrack2Ex = cardinfoMap.get("encTrack2Ex") == null ? "" : cardinfoMap.get("encTrack2Ex") + "";
                    if (!TextUtils.isEmpty(encTrack2Ex)) {
                        String lastStr = encTrack2Ex.substring(encTrack2Ex.length() - 1, encTrack2Ex.length()).toUpperCase();
                        if ("F".equals(lastStr)) {
                            encTrack2Ex = encTrack2Ex.substring(0, encTrack2Ex.length() - 1);
                        }
                        cardInfo.setTrack2(encTrack2Ex);
                    }
                    // A missing entry becomes "null", which the check below treats like empty,
                    // leaving track3 as "".
                    String encTrack3Ex = cardinfoMap.get("encTrack3Ex") + "";
                    if (!TextUtils.isEmpty(encTrack3Ex) && !"null".equals(encTrack3Ex)) {
                        encTrack3Ex = encTrack3Ex.substring(0, encTrack3Ex.length());
                        cardInfo.setTrack3(encTrack3Ex);
                    }

                    // The sequence number is set only when IC data is present, and a non-empty
                    // value gets a leading zero, so "01" becomes "001".
                    if (!TextUtils.isEmpty((String) cardinfoMap.get("icData"))) {
                        cardInfo.setIcData((String) cardinfoMap.get("icData"));
                        String cardseq = cardinfoMap.get("cardSeqNum") == null ? "" : cardinfoMap.get("cardSeqNum") + "";
                        if (!TextUtils.isEmpty(cardseq))
                            cardseq = "0" + cardseq;
                        cardInfo.setCardSequenceNumber(cardseq);
                    }
                    // Taken straight from the map, so it is null when the map has no pin entry.
                    cardInfo.setPinBlock((String) cardinfoMap.get("pin"));
                    cardInfo.setAmount(amount);
                    cardInfo.setPosVendor(PosVendor.TYPOS);
                    // The terminal serial is the address that readDeviceInfo stored.
                    cardInfo.setTerminalSn(getAddress());
                    innerListener.onSwipeCardInfo(cardInfo);
                } else if ("8004".equals(errorCode)) {
                    //用户输入超时
                    innerListener.onError("用户输入超时");
                } else if ("8005".equals(errorCode)) {
                    //用户取消操作
                    innerListener.onError("用户取消操作");
                } else if ("0011".equals(errorCode)) {
                    // Timeout, unknown and other errors close the link. User timeout (8004) and
                    // cancel (8005) do not.
                    innerListener.onError("指令超时");
                    closeLink();
                } else if ("0012".equals(errorCode)) {
                    innerListener.onError("未知异常");
                    closeLink();
                } else {
                    innerListener.onError("其他错误");
                    closeLink();
                }
            }
        }
    };

    /**
     * Passes defaultFlag and defaultCode as the amount and timeout arguments.
     */
    @Override
    protected void readCardNumber() {
        startTransaction(defaultFlag, defaultCode);
    }

    /**
     * initPos runs first so device exists. When already connected, only the device info is reread;
     * otherwise initDevice runs on a task and its outcome arrives in onStoreResult.
     */
    @Override
    protected void connect() {
        initPos();
        if (connected) {
            readDeviceInfo();
        } else {
            TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
                @Override
                public void run() {
                    device.initDevice(getConnectTarget());
                }
            });
        }
    }

    @Override
    protected void readDeviceInfo() {
        TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
            @Override
            public void run() {
                String sn = device.getSerialNumber();
                Logger.debug("设备序列号: " + deviceId + "，设备SN ：" + sn);
                // Only a 16-character serial sets the SN and model. Device
                // info is reported in both cases.
                if (sn != null && sn.length() == 16) {
                    setAddress(sn);
                    setChannel(ConnectType.MPOS);
                    setPosModel(PosModel.YF_MPOS);
                    innerListener.onReadPosInfo(connected);
                } else {
                    innerListener.onReadPosInfo(connected);
                }
            }
        });
    }

    @Override
    protected void signIn(String pinKey, String macKey) {
        // all three keys come concatenated in the second argument
        String trackKey = macKey.substring(80, 120);
        // macKey must hold at least 120 characters, split as pin [0,40), mac [40,80) and track
        // [80,120), as the other readers take them.
        pinKey = macKey.substring(0, 40);
        macKey = macKey.substring(40, 80);
        // Keeps characters 0 to 15 and the last 8 of the 40-character slice, giving a 24-character
        // MAC key.
        macKey = macKey.substring(0, 16) + macKey.substring(macKey.length() - 8);
        // Effectively final copies that the anonymous task can capture.
        String finalMacKey = macKey;
        String finalPinKey = pinKey;
        String finalTrackKey = trackKey;
        TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
            @Override
            public void run() {
                // When not connected, nothing is sent and onPosSignIn is never called.
                if (connected) {
                    device.queryStatus(finalTrackKey, finalPinKey, finalMacKey);
                }
            }
        });
    }

    @Override
    protected void startTransaction(String amount, String timeout) {
        Logger.info("");
        // The amount, stored so each later CardInfo carries it.
        this.amount = amount;
        TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
            @Override
            public void run() {
                // The time is formatted as 14 digits, and substring(2) drops the first two,
                // leaving yyMMddHHmmss for the reader.
                SimpleDateFormat adf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                String terminalTime = adf.format(new Date());
                Logger.debug("terminalTime:" + terminalTime);
                if (connected) {
                    // The card data comes back through deviceListener.onCardInfo.
                    device.readCardInfo(BluetoothCardReader.this.amount, terminalTime.substring(2), (byte) 0, (byte) 100, new Object[]{(byte) 0});
                }
            }
        });
    }

    /**
     * Sends checkDevice only while connected and does not change the flag itself.
     */
    @Override
    protected void closeLink() {
        if (connected) {
            TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
                @Override
                public void run() {
                    device.checkDevice();
                }
            });
        }
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /**
     * Returns the three characters at indexes 1 to 3 of the stored address, so "X123ABC" gives
     * "123". It returns "" when the address is null or empty.
     */
    @Override
    public String getModel() {
        String macAddress = getAddress();
        if (TextUtils.isEmpty(macAddress)) {
            return "";
        }
        return macAddress.substring(1, 4);
    }

    /**
     * Selects the Bluetooth device type and attaches deviceListener as part of the one-time setup.
     */
    @Override
    protected void initPos() {
        if (!deviceInitialized) {
            device = new DeviceFacade(context);
            device.selectDeviceType("BlueToothDevice");
            device.setCallback(deviceListener);
            deviceInitialized = true;
        }
    }

    /**
     * macData is converted with the platform default charset. When not connected, nothing is sent
     * and onCalMac is not called.
     */
    @Override
    protected void calcMac(final String macData) {
        TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
            @Override
            public void run() {
                if (connected) {
                    Logger.info("ACME------开始计算mac");
                    // The result arrives later through deviceListener.onMacResult, which calls
                    // onCalMac.
                    device.calcMac(0, macData.getBytes());
                }
            }
        });
    }

    /**
     * Unlike calcMac, encryptPinBlock returns its result directly, so onCalPinDes is called from
     * the same task.
     */
    @Override
    protected void calcPinBlock(final String pin, String cardNo) {
        TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
            @Override
            public void run() {
                if (connected) {
                    String data = device.encryptPinBlock(pin, new Object[0]);
                    innerListener.onCalPinDes(data);
                }
            }
        });
    }

}
