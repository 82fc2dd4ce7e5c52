/*
 * Drives a Bluetooth card reader through a vendor SDK and maps its replies onto the PosDevice
 * operations: connecting, loading work keys, reading cards, computing the MAC and PIN block, and
 * disconnecting. Requests go out on one BluetoothApi instance, and results come back
 * asynchronously on SdkCallback, which forwards them to innerListener. The amount and the last
 * CardInfo carry state from the request to the card and PIN callbacks. The posModel set from the
 * device-info reply decides how PIN entry works. Only isConnected and connect create sdk, so
 * connect has to run before the other operations.
 */
package com.torrofen.devicelibrary.pos.bluetooth.donglian;

import android.text.TextUtils;

import com.d.a.a.service.BluetoothApi;
import com.d.a.a.service.BluetoothManager;
import com.d.a.a.service.DataListener;
import com.d.a.a.device.DeviceInfo2;
import com.torrofen.devicelibrary.pos.bluetooth.BaseDevice;
import com.torrofen.devicelibrary.model.CardInfo;
import com.torrofen.devicelibrary.model.CardType;
import com.torrofen.devicelibrary.model.ConnectType;
import com.torrofen.devicelibrary.model.OperationType;
import com.torrofen.devicelibrary.model.PosModel;
import com.torrofen.devicelibrary.model.PosVendor;
import com.torrofen.devicelibrary.utils.HexUtils;
import com.torrofen.devicelibrary.utils.Logger;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * Bluetooth POS driven through BluetoothApi. Steps chain through SdkCallback: connect() leads to
 * onConnected, which calls readDeviceInfo() to start the service, and onReturnDeviceInfo then sets the
 * model.
 */
public class DongLianPos extends BaseDevice {

    /**
     * Compared with the POSTYPE value in onReturnDeviceInfo: "27" selects DL_P27 as a hand swiper,
     * and "84" selects DL_P84 as an MPOS.
     */
    private static final String P27_MODEL_CODE = "27";
    private static final String P84_MODEL_CODE = "84";
    /**
     * Passed to setLevel by calcPinBlock on a P84, while handleCardData passes 60 instead.
     */
    private static final int PIN_TIMEOUT_SECONDS = 30;
    private static final String TAG = "动联POS";
    /**
     * Stays null until initPos, which creates it once and registers the callback on it.
     */
    private BluetoothApi sdk = null;
    private SdkCallback listener;
    /**
     * Holds the raw string given to startTransaction (for example "1234", before formatting) or
     * "0.00" from readCardNumber. handleCardData copies it into CardInfo and checks it to decide
     * whether a P84 asks for a PIN.
     */
    private String amount;
    /**
     * The last card read. onReturnPinDes adds the PIN block to it before reporting it.
     */
    private CardInfo cardInfo;

    public DongLianPos() {

        posType = PosVendor.DLPOS;
        listener = new SdkCallback();
    }

    @Override
    public String getModel() {
        // No model string is given here; posModel carries the model once device info has arrived.
        return null;
    }

    @Override
    protected void initPos() {
        // The guard keeps repeated calls from fetching the manager and re-registering the
        // callback.
        if (sdk == null) {
            sdk = BluetoothManager.getInstance(getContext());
            sdk.setCallback(listener);
        }
    }

    @Override
    public boolean isConnected() {
        // Lazy creation lets isConnected be called before connect.
        if (null == sdk) {
            initPos();
        }
        return sdk.isConnected();
    }


    @Override
    protected void connect() {
        // 连接设备
        initPos();
        // An existing link skips straight to reading device info. Otherwise the device id is used
        // as the address, and the outcome arrives in onConnected or onConnectFailed.
        if (isConnected()) {
            readDeviceInfo();
        } else {
            Logger.debug(TAG, "=====连接设备：" + getDeviceName() + "=====");
            String deviceAddr = getDeviceId();
            sdk.connect(deviceAddr, 30L);
        }
    }

    @Override
    protected void readDeviceInfo() {
        // 获取设备信息
        Logger.debug(TAG, "=====获取设备信息=====");
        // The reply comes back through onReturnDeviceInfo.
        sdk.startService();
    }

    @Override
    protected void signIn(String batchNo, String workKeys) {
        // workKeys needs at least 120 characters, or substring throws. Chars 0-39, 40-55 plus 72-79
        // (56-71 dropped), and 80-119 give parts of 40, 24 and 40 characters.
        String pinKey = workKeys.substring(0, 40);
        String macKey = workKeys.substring(40, 56) + workKeys.substring(72, 80);
        String trackKey = workKeys.substring(80, 120);
        // writeRecord answers synchronously, and its result goes straight to onPosSignIn.
        boolean success = sdk.writeRecord(pinKey, macKey, trackKey);
        if (success) {
            Logger.debug(TAG, "=====更新工作秘钥成功=====");
        } else {
            Logger.error(TAG, "=====更新工作秘钥失败=====");
        }
        innerListener.onPosSignIn(success);
    }

    @Override
    protected void startTransaction(String amount, String overtime) {
        // 刷卡/插卡
        Logger.debug(TAG, "=====开始刷卡/插卡=====");
        Logger.debug(TAG, "amount = " + amount);
        // The value is stored unformatted, so CardInfo later gets the cents string.
        this.amount = amount;
        // readCardNumber sets this parameter to 4 instead.
        sdk.setParam(1, new Integer(2));
        // The amount is treated as cents. For example, "1234" / 100 is 12.34 and formats to
        // "12.34", and "5" gives ".05" because the pattern drops the leading zero. Non-numeric
        // amount or overtime strings throw NumberFormatException.
        DecimalFormat fourDecimals = new DecimalFormat("#.00");
        String amountDst = fourDecimals.format(Double.parseDouble(amount) / 100);
        Logger.debug(TAG, "amountDst = " + amountDst);
        sdk.write(amountDst, Long.parseLong(overtime));
    }

    @Override
    protected void calcMac(String macData) {
        // 计算mac
        Logger.debug(TAG, "=====计算MAC=====");
        // The MAC data's bytes, in the platform default charset, are hex-encoded before getConfig
        // computes the MAC. A null or empty result is reported as "".
        String mac = sdk.getConfig(HexUtils.bytesToHex(macData
                .getBytes()));
        Logger.debug(TAG, "mac = " + mac);
        if (!TextUtils.isEmpty(mac)) {
            innerListener.onCalMac(mac);
        } else {
            Logger.debug(TAG, "MAC计算失败");
            innerListener.onCalMac("");
        }
        Logger.debug(TAG, "=====计算MAC=====");
    }

    @Override
    protected void readCardNumber() {
        // 读取卡号
        Logger.debug(TAG, "=====读取卡号=====");
        // "0.00" marks a card-number-only read; handleCardData relies on it to skip the P84 PIN
        // step.
        amount = "0.00";
        sdk.setParam(1, new Integer(4));
        sdk.write(amount, 60L);
    }

    @Override
    protected void closeLink() {
        // 断开蓝牙连接
        Logger.debug(TAG, "=====断开连接：" + getDeviceName() + "=====");
        sdk.reset();
    }

    @Override
    protected void calcPinBlock(String pin, String cardNum) {
        // 计算PIN
        Logger.debug(TAG, "=====计算PIN=====");
        // A P27 returns the PIN block synchronously from getInfo. A P84 is asked via setLevel to
        // take the PIN on the device, and the block arrives in onReturnPinDes. Any other model
        // gets "".
        if (posModel == PosModel.DL_P27) {
            String pinDes = sdk.getInfo(pin);
            innerListener.onCalPinDes(pinDes);
        } else if (posModel == PosModel.DL_P84) {
            sdk.setLevel(PIN_TIMEOUT_SECONDS);
        } else {
            Logger.error(TAG, "PIN计算失败!");
            innerListener.onCalPinDes("");
        }
        Logger.debug(TAG, "=====计算PIN=====");
    }

    private class SdkCallback implements DataListener {
        @Override
        public void onSearchStarted() {
        }

        @Override
        public void onDevicesFound(List<DeviceInfo2> devices) {
        }

        @Override
        public void onSearchFinished() {
        }

        @Override
        public void onConnected() {
            Logger.info(TAG, "=====设备连接成功=====");
            // 连接设备成功后跳到下一个连接步骤
            readDeviceInfo();
        }

        @Override
        public void onConnectFailed() {
            Logger.error(TAG, "=====设备连接失败=====");
            // The current connection state is reported rather than a fixed false.
            innerListener.onReadPosInfo(isConnected());
        }

        @Override
        public void onDisconnected() {
            Logger.error(TAG, "=====设备断开连接=====");
            innerListener.onError("蓝牙断开连接");
        }

        @Override
        public void onDetectCard() {
            Logger.debug("=====检测到卡片，正在读卡=====");
        }

        @Override
        public void onReturnDeviceInfo(Map<String, String> deviceInfo) {
            // 获取到 KSN号
            String ksn = deviceInfo.get("KSN");
            String posType = deviceInfo.get("POSTYPE");
            Logger.debug(TAG, "=====onReturnDeviceInfo=====");
            Logger.debug(TAG, "KSN = " + ksn);
            Logger.debug(TAG, "posType = " + posType);
            Logger.debug(TAG, "=====onReturnDeviceInfo=====");
            // The KSN becomes the address, which handleCardData later copies into CardInfo as the
            // terminal serial.
            setAddress(ksn);
            setPosType(PosVendor.DLPOS);
            // POSTYPE must be present, since equals is called on it. An unmatched code leaves the
            // model UNKNOWN, which calcPinBlock then rejects.
            if (posType.equals(P27_MODEL_CODE)) {
                posModel = PosModel.DL_P27;
                setChannel(ConnectType.HandSwiper);
            } else if (posType.equals(P84_MODEL_CODE)) {
                posModel = PosModel.DL_P84;
                setChannel(ConnectType.MPOS);
            } else {
                posModel = PosModel.UNKNOWN;
            }
            // Readiness is reported only after posModel and the channel are set.
            innerListener.onReadPosInfo(isConnected());
        }

        @Override
        public void onWaitingForCard() {
            // 提示请刷卡或插卡
            Logger.debug("=====请刷卡或插卡=====");
        }

        @Override
        public void onReturnCardInfo(Map<String, String> info) {
            Logger.debug("=====读取卡信息=====");
            String str = info.get("ICCARDFLAG");
            // parseCardType calls equals on the flag, so ICCARDFLAG must be present. A null result
            // means an unrecognized flag.
            CardType cardType = parseCardType(str);
            if (cardType != null) {
                handleCardData(info, cardType);
            } else {
                innerListener.onError("未知的卡片类型");
            }
            Logger.debug("=====读取卡信息=====");
        }

        @Override
        public void onDeviceIdle() {
        }

        @Override
        public void onTimeout() {
            Logger.error(TAG, "onTimeout");
            innerListener.onTimeout(OperationType.SwipeCard);
        }

        @Override
        public void onError(int str) {
            Logger.error(TAG, "onError = " + str);
            innerListener.onError("onError");
        }

        @Override
        public void onNeedInsertICCard() {
            // 请先插入IC卡
            // 检测到此卡片为IC卡，请提示插卡
            Logger.error(TAG, "onNeedInsertICCard");
            innerListener.onError("此卡为IC卡，请插卡");
        }

        @Override
        public void onReturnPinDes(String pinDes) {
            // The result is reported only if a card was read earlier. cardInfo is not cleared
            // afterwards, so it keeps the last card.
            if (cardInfo != null) {
                cardInfo.setPinBlock(pinDes);
                innerListener.onSwipeCardInfo(cardInfo);
            }
        }

        @Override
        public void onCancel() {
            innerListener.onError("用户取消操作");
        }
    }

    /**
     * Maps "1" to magnetic, "2" to IC and "3" to contactless. Anything else is logged and returns
     * null.
     */
    private CardType parseCardType(String iccardflag) {
        CardType cardType = null;
        if (iccardflag.equals("1")) {
            Logger.debug("当前为磁条卡");
            cardType = CardType.MagneticCard;

        } else if (iccardflag.equals("2")) {
            Logger.debug("当前为IC卡");
            cardType = CardType.ICCard;

        } else if (iccardflag.equals("3")) {
            Logger.debug("当前为IC-非接卡");
            cardType = CardType.NFC;

        } else {
            Logger.error(TAG, "未知的卡片类型");
        }
        return cardType;
    }

    private void handleCardData(Map<String, String> info, CardType cardType) {
        // A fresh CardInfo replaces the previous one, so onReturnPinDes always completes the
        // latest card.
        cardInfo = new CardInfo();
        String pinStatus = info.get("NEEDPIN");
        // Only "01" means a PIN is required, and any other value sets hasPin false. NEEDPIN must
        // be present.
        boolean needPin = pinStatus.equals("01");
        if (needPin) {
            cardInfo.setHasPin(true);
        } else {
            cardInfo.setHasPin(false);
        }
        cardInfo.setCardNo(info.get("CARDNUMBER"));
        cardInfo.setCardType(cardType);
        cardInfo.setExpiryDate(info.get("EXPIRED"));
        cardInfo.setTrack2(info.get("TRACK2"));
        cardInfo.setTrack3(info.get("TRACK3"));
        cardInfo.setAmount(amount);
        cardInfo.setTerminalSn(getAddress());

        // This branch runs for every type other than MagneticCard. CRDSQN gets a leading "0", so
        // "01" becomes "001".
        if (cardType != CardType.MagneticCard
                || cardType == CardType.ICCard) {
            cardInfo.setIcData(info.get("ICDATA"));
            cardInfo.setCardSequenceNumber("0" + info.get("CRDSQN"));
        }
        // A P84 with a real amount asks for the PIN with a 60 timeout and reports the card later
        // from onReturnPinDes. Card-number reads and other models report at once.
        if (posModel == PosModel.DL_P84 && !"0.00".equals(amount)) {
            Logger.debug(TAG, "=====P84计算PIN=====");
            sdk.setLevel(60);
        } else {
            innerListener.onSwipeCardInfo(cardInfo);
        }
    }
}
