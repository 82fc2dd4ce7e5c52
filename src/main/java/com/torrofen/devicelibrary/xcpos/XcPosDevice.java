/*
 * Adapts a card reader SDK to the BaseDevice contract. initPos lazily takes the SDK from
 * ConfigStore and attaches a listener. connect either reuses an existing link or connects by the
 * device address, and each successful connection continues into readDeviceInfo, which stores the
 * reader's serial as the address. Sign-in, card reading, MAC and PIN calculation each pass an
 * SdkCallback with a timeout and forward results to the inherited innerListener. Most methods use
 * posSdk without a null check, so initPos must have run first, either through connect or
 * isConnected.
 */
package com.torrofen.devicelibrary.xcpos;

import android.os.Bundle;

import com.drarevia.sdk.config.ConfigStore;
import com.drarevia.sdk.config.Listener;
import com.pos.sdk.api.PosSdk;
import com.pos.sdk.api.SdkCallback;
import com.torrofen.devicelibrary.pos.bluetooth.BaseDevice;
import com.torrofen.devicelibrary.model.CardInfo;
import com.torrofen.devicelibrary.model.CardType;
import com.torrofen.devicelibrary.model.ConnectType;
import com.torrofen.devicelibrary.model.PosModel;
import com.torrofen.devicelibrary.model.PosVendor;
import com.torrofen.devicelibrary.utils.Logger;

public class XcPosDevice extends BaseDevice {

    private static final String DEVICE_NAME = "新晨POS";
    /**
     * Set once by initPos and reused afterwards; it stays null until connect or isConnected runs.
     */
    private PosSdk posSdk = null;
    private InnerListener sdkListener;
    /**
     * Replaced by a new object on each successful card read that carries a card number.
     */
    private CardInfo cardInfo;

    public XcPosDevice() {
        posType = PosVendor.XCPOS;
        sdkListener = new InnerListener();
    }

    /**
     * Registered with the SDK in initPos; its callbacks only write log lines.
     */
    private class InnerListener implements Listener {

        @Override
        public void onOpen() {
            Logger.log("新晨POS onInnerPosError");
        }

        @Override
        public void onClose() {
            Logger.log("新晨POS onInnerWaitUserReadCard");
        }
    }


    @Override
    protected void initPos() {
        // The null check keeps repeated calls from replacing the SDK instance or registering the
        // listener twice.
        if (posSdk == null) {
            posSdk = ConfigStore.getInstance(getContext());
            posSdk.setListener(sdkListener);
        }
    }

    @Override
    public boolean isConnected() {
        // Lazy setup lets callers ask for the state before connect, at the cost of creating the
        // SDK here.
        if (posSdk == null) {
            initPos();
        }
        return posSdk.isConnected();
    }

    @Override
    protected void connect() {
        initPos();
        Logger.log("新晨POS 连接设备之前要先判断是否已经连接：" + isConnected());
        // When a link already exists, no address connection is made; the channel is set and the
        // device info is read directly.
        if (isConnected() == true) {
            setChannel(ConnectType.HandSwiper);
            posSdk.connect();
            readDeviceInfo();
        } else {
            Logger.log("新晨POS 连接设备：" + getDeviceName());
            Logger.log("新晨POS 设备MAC地址：" + getDeviceId());
            Logger.log("新晨POS BTEnable：" + posSdk.isBluetoothEnabled());
            // With no device id or Bluetooth turned off, nothing is attempted and no listener is
            // told.
            if (getDeviceId() != null) {
                if (posSdk.isBluetoothEnabled()) {
                    posSdk.connectByAddress(getDeviceId());
                    posSdk.setCallback(new SdkCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(Bundle data) {
                            Logger.log("新晨POS 连接设备成功");
                            setChannel(ConnectType.HandSwiper);
                            posSdk.connect();
                            readDeviceInfo();
                        }

                        @Override
                        public void onFailure(Bundle data) {
                            Logger.log("新晨POS 连接设备错误信息：" + data.getInt("code"));
                            // Only these codes add a specific log line; any other failure code is
                            // logged above and then ignored.
                            switch (data.getInt("code")) {
                                case 0:
                                    Logger.log("新晨POS 设备未连接");
                                    break;
                                case 8:
                                    Logger.log("新晨POS 设备断开连接");
                                    break;
                                case 1:
                                    Logger.log("新晨POS 请稍后发送指令");
                                    break;
                                case 2:
                                    Logger.log("新晨POS 正在连接设备...");
                                    break;
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void readDeviceInfo() {
        // The serial comes back asynchronously; only a non-empty value marks this reader as XC_003
        // and reports it.
        posSdk.readDeviceInfo(new SdkCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Bundle bundle) {
                Logger.log("新晨POS 获取设备信息");
                Logger.log("新晨POS 信息的具体内容：" + bundle);
                String et_custom_text = bundle.getString("serial");
                Logger.log("新晨POS 设备序列号：" + et_custom_text);
                if (!et_custom_text.isEmpty()) {
                    setPosModel(PosModel.XC_003);
                    setAddress(et_custom_text);
                    // Reports the live connection state rather than a fixed true, so a link lost
                    // meanwhile shows as false.
                    innerListener.onReadPosInfo(isConnected());
                } else {
                    Logger.log("新晨POS 设备序列号获取异常");
                }
            }

            // A failed read is silent: no listener call, so callers waiting on onReadPosInfo get
            // nothing.
            @Override
            public void onFailure(Bundle bundle) {

            }
        }, 60000);
    }

    @Override
    protected void signIn(String batchNo, String workKeys) {
        Logger.log("新晨POS 获取工作秘钥");
        // 工作秘钥依次包含 pinKey、macKey、trackKey
        String pinKey = workKeys.toLowerCase().substring(0, 40);
        String macKey = workKeys.toLowerCase().substring(40, 56) + "0000000000000000" + workKeys.toLowerCase().substring(72, 80);
        String trackKey = workKeys.toLowerCase().substring(80, 120);
        // The sign-in result reaches the listener as a boolean through onPosSignIn, on both
        // success and failure.
        posSdk.signIn(1, trackKey, pinKey, macKey, new SdkCallback() {
            @Override
            public void onStart() {
                Logger.log("新晨POS 设备签到");
            }

            @Override
            public void onSuccess(Bundle bundle) {
                Logger.log("新晨POS 设备签到成功");
                innerListener.onPosSignIn(true);
            }

            @Override
            public void onFailure(Bundle bundle) {
                Logger.log("新晨POS 设备签到失败");
                Logger.log("新晨POS 签到失败：" + bundle);
                innerListener.onPosSignIn(false);
            }
        }, 4000);
    }

    @Override
    protected void startTransaction(String amount, String timeout) {
        Logger.log("新晨POS 执行刷卡/插卡操作 " + amount);
        String et_item_money = amount;
        // The amount string is passed through unchanged, and defaultFlag is an inherited field.
        // The timeout parameter is not used; the fixed value 20000 is passed instead.
        posSdk.readCard(7, defaultFlag, et_item_money, (byte) 0, new SdkCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Bundle bundle) {
                Logger.log("新晨POS 读卡成功");
                posSdk.connect();
                if (bundle.isEmpty() == false) {
                    String readMode = "";//读卡方式
                    String transDate = "";//交易日期
                    String transTime = "";//交易时间
                    String cardNum = "";//卡号
                    String transAmount = "";//交易金额
                    String encyTrack2 = "";//二磁信息
                    String encyTrack3 = "";//三磁信息
                    String serial = "";//卡序列号
                    String cardDate = "";//卡有效期
                    String arpc = "";//55域
                    // Each value may be null if the reader omits its key; the checks below treat
                    // null and the literal text "null" separately.
                    readMode = bundle.getString("readMode");//读卡方式
                    transDate = bundle.getString("transDate");//交易日期
                    transTime = bundle.getString("transTime");//交易时间
                    cardNum = bundle.getString("cardNum");//卡号
                    transAmount = bundle.getString("transAmount");//交易金额
                    encyTrack2 = bundle.getString("encyTrack2");//二磁信息
                    encyTrack3 = bundle.getString("encyTrack3");//三磁信息
                    serial = bundle.getString("cardSn");//卡序列号
                    cardDate = bundle.getString("cardDate");//卡有效期
                    arpc = bundle.getString("arpc");//55域

                    Logger.log("读卡方式：" + readMode);
                    Logger.log("读卡日期：" + transDate);
                    Logger.log("读卡时间：" + transTime);
                    // Only the masked form is logged, so the full card number never reaches the
                    // log.
                    Logger.log("卡号：" + maskCardNo(cardNum));
                    Logger.log("交易金额：" + transAmount);

                    // An empty bundle or an empty card number ends here without any listener call.
                    if (cardNum != null && cardNum.length() > 0) {
                        cardInfo = new CardInfo();
                        cardInfo.setCardNo(cardNum);
                        // The PIN block and KSN start empty here; the PIN block comes later from
                        // calcPinBlock through onCalPinDes.
                        cardInfo.setPinBlock("");
                        cardInfo.setKsn("");
                        // Mode "05" maps to ICCard, "07" to NFC and "02" to MagneticCard. Any
                        // other mode leaves the card type unset.
                        if ("05".equals(readMode)) {
                            cardInfo.setCardType(CardType.ICCard);
                        }
                        if ("07".equals(readMode)) {
                            cardInfo.setCardType(CardType.NFC);
                        }
                        if ("02".equals(readMode)) {
                            cardInfo.setCardType(CardType.MagneticCard);
                        }
                        if (cardDate != null) {
                            if (!"null".equals(cardDate)) {
                                // A six-character date keeps its first four characters, so
                                // "251231" becomes "2512". The literal "null" is kept as it is,
                                // and a real null is passed on as null.
                                if (cardDate.length() == 6) {
                                    cardDate = cardDate.substring(0, 4);
                                }
                            } else {
                                cardDate = "null";
                            }
                        }
                        cardInfo.setExpiryDate(cardDate);
                        cardInfo.setCardSequenceNumber(serial);

                        int track2Length = 0;
                        // A null value or the text "null" both give length 0, so the track stays
                        // null instead of becoming an empty string.
                        if (encyTrack2 != null && !"null".equals(encyTrack2)) {
                            track2Length = encyTrack2.length();
                        }
                        int track3Length = 0;
                        if (encyTrack3 != null && !"null".equals(encyTrack3)) {
                            track3Length = encyTrack3.length();
                        }
                        String track2 = null;
                        String track3 = null;
                        if (encyTrack2 != null && track2Length > 0) {
                            encyTrack2 = encyTrack2.toUpperCase();
                            // Track 2 is uppercased and cut to at most 37 characters: a
                            // 40-character value keeps its first 37, and a 20-character value is
                            // kept whole.
                            if (track2Length > 37) {
                                track2 = encyTrack2.substring(0, 37);
                            } else {
                                track2 = encyTrack2.substring(0, track2Length);
                            }

                        }
                        if (encyTrack3 != null && track3Length > 0) {
                            encyTrack3 = encyTrack3.toUpperCase();
                            // Track 3 is uppercased but never shortened.
                            track3 = encyTrack3.substring(0, track3Length);

                        }
                        cardInfo.setTrack2(track2);
                        cardInfo.setTrack3(track3);
                        // IC data is set only when present and is stored in uppercase.
                        if (arpc != null) {
                            cardInfo.setIcData(arpc.toUpperCase());
                        }
                        cardInfo.setAmount(transAmount);
                        cardInfo.setPosVendor(PosVendor.XCPOS);
                        // The terminal serial is the address stored by readDeviceInfo, so it is
                        // empty or stale if the info read has not succeeded.
                        cardInfo.setTerminalSn(getAddress());
                        Logger.log("新晨POS读卡完成");
                        innerListener.onSwipeCardInfo(cardInfo);
                    }
                }
            }

            @Override
            public void onFailure(Bundle bundle) {
                // Every read failure maps to the same retry message, whatever the bundle holds.
                innerListener.onError("读卡失败,请重新操作");
            }
        }, 20000);
    }

    @Override
    protected void calcMac(String macData) {
        // macData is turned into bytes with the platform default charset. The MAC comes back as
        // the bundle's "data" string; a failure only writes a log line.
        posSdk.calcMac(1, macData.getBytes(), new SdkCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Bundle bundle) {
                Logger.log("计算MAC成功");
                innerListener.onCalMac(bundle.getString("data"));
            }

            @Override
            public void onFailure(Bundle bundle) {
                Logger.log("计算MAC失败");
            }
        }, 20000);
    }

    @Override
    protected void readCardNumber() {
        // Reuses the full card read, passing the inherited defaultFlag as the amount and
        // defaultCode as the ignored timeout, so the result still arrives through onSwipeCardInfo.
        startTransaction(defaultFlag, defaultCode);
    }

    @Override
    protected void closeLink() {
        Logger.log("新晨POS断开设备连接");
        // posSdk is not checked for null, so this expects initPos to have run.
        posSdk.disconnect();
    }

    @Override
    protected void calcPinBlock(String pin, String cardNo) {
        Logger.log("新晨POS 开始计算密码");
        // The PIN block comes back as the bundle's "data" string through onCalPinDes; a failure
        // makes no listener call.
        posSdk.calcPinDes(cardNo, "1", pin, "", 1, new SdkCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Bundle bundle) {
                String data = bundle.getString("data");
                innerListener.onCalPinDes(data);
            }

            @Override
            public void onFailure(Bundle bundle) {

            }
        }, 20000);
    }

    @Override
    public String getModel() {
        return null;
    }

    /**
     * Keeps the first six and last four characters: "1234567890123456" becomes "123456****3456".
     * Null or anything of ten characters or fewer becomes "****", so short numbers are never shown
     * in part.
     */
    private static String maskCardNo(String cardNo) {
        if (cardNo == null || cardNo.length() <= 10) {
            return "****";
        }
        return cardNo.substring(0, 6) + "****" + cardNo.substring(cardNo.length() - 4);
    }
}
