/*
 * Adapts a Bluetooth card reader driven through QPOSService to the BaseDevice contract, turning
 * its callbacks into CardInfo objects and calls on the inner listener. connect() calls initPos(),
 * which builds the service once and registers DspreadListener. The listener's connected callback
 * sets the connected flag and calls readDeviceInfo(), and its id callback sets the model, channel
 * and address before reporting through onReadPosInfo. startTransaction() stores the amount that
 * the listener later reads and copies into each CardInfo built for a magnetic, NFC or IC card. The
 * outer class and the inner listener share the fields connected, amount, maskedPan, cardInfo and
 * keyboardMode.
 */
package com.torrofen.devicelibrary.dspread;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dspread.xpos.QPOSService;
import com.torrofen.devicelibrary.model.CardInfo;
import com.torrofen.devicelibrary.model.CardType;
import com.torrofen.devicelibrary.model.ConnectType;
import com.torrofen.devicelibrary.model.OperationType;
import com.torrofen.devicelibrary.model.PosModel;
import com.torrofen.devicelibrary.model.PosVendor;
import com.torrofen.devicelibrary.pos.bluetooth.BaseDevice;
import com.torrofen.devicelibrary.utils.DebugConfig;
import com.torrofen.devicelibrary.utils.HexUtils;
import com.torrofen.devicelibrary.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;

/**
 * Dspread 刷卡器实现类
 */
public final class DspreadDevice extends BaseDevice {
    /**
     * Null until initPos() runs; every method that sends commands dereferences it, so initPos() or
     * connect() must run before signIn, startTransaction, closeLink and the calc methods.
     */
    private QPOSService posService;
    /**
     * A new CardInfo replaces this on each successful card read, so an earlier object handed to
     * innerListener is never changed afterwards.
     */
    private CardInfo cardInfo;
    /**
     * Set true only by the connected callback f(). Cleared by closeLink(), the disconnect and
     * no-device callbacks, and onError.
     */
    private boolean connected = false;
    /**
     * Overwritten by each card result (magnetic, NFC or IC), so it holds the PAN from the most
     * recent read even when that read then failed.
     */
    private String maskedPan = "";
    /**
     * Set from the "isKeyboard" entry of the id callback; it picks the PosModel, the ConnectType
     * channel and how the address is built.
     */
    private boolean keyboardMode = false;

    /**
     * Set by startTransaction. b() reads it, and it is copied into every CardInfo built by the
     * listener.
     */
    private String amount;
    /**
     * Built in the constructor so it already exists when initPos() registers it with the service.
     */
    private DspreadListener listener;

    /**
     * Sets the vendor and creates the listener only; the service itself is created lazily by
     * initPos().
     */
    public DspreadDevice() {
        super.posType = PosVendor.Dspread;
        listener = new DspreadListener();
    }

    /**
     * Creates and configures the service only on the first call; later calls reuse the same
     * instance and register nothing again.
     */
    @Override
    protected void initPos() {
        if (posService == null) {
            posService = QPOSService.c(QPOSService.d_2.BLUETOOTH_2Mode);
            posService.b(getContext());
            // The Handler passed with the listener is bound to the main thread's Looper.
            posService.a(new Handler(Looper.getMainLooper()), listener);
            posService.f(true);
        }
    }

    /**
     * Sends data to the service only and returns nothing; the listener method f(String) is the one
     * that hands a MAC to innerListener.onCalMac.
     */
    @Override
    protected void calcMac(String macData) {
        // getBytes() uses the platform default charset, so non-ASCII macData gives bytes that
        // depend on that charset.
        byte[] message = macData.getBytes();
        byte[] aes_key = HexUtils.calcEcb(message);
        String byteArray2Hex = HexUtils.bytesToHex(aes_key);
        Logger.info("计算Mac");
        posService.a(byteArray2Hex, 10);

    }

    /**
     * The result comes back through the listener method g(String), which forwards it to
     * innerListener.onCalPinDes.
     */
    @Override
    protected void calcPinBlock(String pin, String cardNo) {
        // pin must be hex text for HexUtils.hexToBytes; it is converted back to hex before
        // HexUtils.encryptPin combines it with cardNo.
        byte[] band_card = HexUtils.hexToBytes(pin);
        String byte2hex = HexUtils.bytesToHex(band_card);
        String calPin = HexUtils.encryptPin(byte2hex, cardNo);
        posService.a(0, calPin, 5);
    }

    /**
     * Returns "162" when DebugConfig.DEBUG is set and "A01" otherwise, independent of the
     * connected reader.
     */
    @Override
    public String getModel() {
        return DebugConfig.DEBUG ? "162" : "A01";
    }

    /**
     * When already connected it skips connecting and asks for device info at once; otherwise it
     * connects to getDeviceId() and the listener's f() later sets the flag and reads the info.
     */
    @Override
    public void connect() {
        // Must come first so posService is non-null for both branches below.
        initPos();
        if (isConnected())
            readDeviceInfo();
        else {
            Logger.debug("prepare to connect Dspread Pos & address =" + getDeviceId());
            posService.a(true, 25, getDeviceId());
        }
    }

    @Override
    public void readDeviceInfo() {
        posService.J();
    }

    /**
     * The result arrives through the listener method a(QPOSService.o), which reports
     * onPosSignIn(true) or onPosSignIn(false).
     */
    @Override
    public void signIn(String batchNo, String workKeys) {
        Logger.info("获取工作秘钥成功");
        // workKeys is split by fixed character offsets and must hold at least 112 characters or
        // substring throws. Layout: [0,32) key, [32,40) check, [40,72) key, [72,80) check,
        // [80,112) key, then the rest as the last check.
        String PIK = workKeys.substring(0, 32);
        String mPik = workKeys.substring(32, 40);

        // Each check value is padded with eight "0" characters, so an 8-character check becomes 16
        // characters; the last check keeps whatever length remains after offset 112, e.g. 8
        // characters in a 120-character workKeys.
        String riglt_mpik = mPik + "00000000";
        String mPIN = workKeys.substring(40, 72);
        String mmPIN = workKeys.substring(72, 80);
        String riglt_mPIN = mmPIN + "00000000";
        String mMAC = workKeys.substring(80, 112);
        String mmMACA = workKeys.substring(112);
        String riglt_mMAC = mmMACA + "00000000";

        // The argument order differs from the workKeys order. The key at [80,112) and its check go
        // before the key at [40,72) and its check.
        posService.a(PIK, riglt_mpik, mMAC, riglt_mMAC, mPIN, riglt_mPIN);

    }

    /**
     * The amount is kept as a string; the listener method b() parses it with Float.parseFloat, so
     * it must be a decimal number. mWorkKey is not read here.
     */
    @Override
    public void startTransaction(String amount, String mWorkKey) {
        this.amount = amount;
        Logger.info("执行刷卡/插卡操作");
        posService.i(30);
    }

    /**
     * Uses a fixed amount of "000000000001", which b() parses to 1.0.
     */
    @Override
    public void readCardNumber() {
        startTransaction("000000000001", defaultCode);

    }

    /**
     * The flag is cleared before the service call, so isConnected() returns false even if the call
     * throws; posService must already exist or this throws NullPointerException.
     */
    @Override
    public void closeLink() {
        connected = false;
        Logger.debug("disconnectPos");
        posService.u();
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /**
     * Receives every service callback; only some of them change state or call innerListener, and
     * the rest only log their name.
     */
    private class DspreadListener implements QPOSService.l {

        @Override
        public void a() {
            Logger.debug("onRequestWaitingUser");
        }

        /**
         * Boolean.valueOf returns true only for "true" in any letter case, so a missing
         * "isKeyboard" entry takes the handheld swiper path. The "posId" entry must be non-null
         * and at least 12 characters long in keyboard mode, or 8 in swiper mode, or substring
         * throws.
         */
        @Override
        public void a(Hashtable<String, String> posId) {
            Logger.debug("onQposIdResult");
            keyboardMode = Boolean.valueOf(posId.get("isKeyboard"));
            String tempId = posId.get("posId");
            String mac;

            // In keyboard mode the address is "0" + MPOS prefix + posId from index 12; otherwise
            // it is the character at index 4 + swiper prefix + posId from index 8. For a
            // 20-character posId that keeps the last 8 characters in keyboard mode, or the last 12
            // in swiper mode.
            if (DebugConfig.DEBUG) {
                if (keyboardMode) {
                    posModel = PosModel.DH_A36;
                    setChannel(ConnectType.MPOS);
                    mac = "0" + DebugConfig.getMposPrefix() + tempId.substring(12);
                } else {
                    posModel = PosModel.DH_QPOSREADER;
                    setChannel(ConnectType.HandSwiper);
                    mac = tempId.substring(4, 5) + DebugConfig.getSwiperPrefix() + tempId.substring(8);
                }
            } else {
                if (keyboardMode) {
                    posModel = PosModel.DH_A36;
                    setChannel(ConnectType.MPOS);
                    mac = "0" + DebugConfig.getMposPrefix() + tempId.substring(12);
                } else {
                    posModel = PosModel.DH_QPOSREADER;
                    setChannel(ConnectType.HandSwiper);
                    mac = tempId.substring(4, 5) + DebugConfig.getSwiperPrefix() + tempId.substring(8);
                }
            }
            // The derived string is the SN the app reads; connect() uses the device id.
            setAddress(mac);
            // connected is true here when f() led to this call, so the listener learns that the
            // reader is connected and identified.
            getInnerListener().onReadPosInfo(connected);
        }

        /**
         * Only builds a log line from the info table; no field is set and innerListener is not
         * told. Missing keys appear as "null" in the text.
         */
        @Override
        public void b(Hashtable<String, String> posinfo) {
            Logger.debug("onQposInfoResult");

            String isSupportedTrack1 = posinfo.get("isSupportedTrack1");
            String isSupportedTrack2 = posinfo.get("isSupportedTrack2");
            String isSupportedTrack3 = posinfo.get("isSupportedTrack3");
            String bootloaderVersion = posinfo.get("bootloaderVersion");
            String firmwareVersion = posinfo.get("firmwareVersion");
            String isUsbConnected = posinfo.get("isUsbConnected");
            String isCharging = posinfo.get("isCharging");
            String batteryLevel = posinfo.get("batteryLevel");
            String hardwareVersion = posinfo.get("hardwareVersion");

            String content = "bootloader_version:" + bootloaderVersion + "\n";
            content += "firmware_version:" + firmwareVersion + "\n";
            content += "usb:" + isUsbConnected + "\n";
            content += "charge:" + isCharging + "\n";
            content += "battery_level:" + batteryLevel + "\n";
            content += "hardware_version:" + hardwareVersion + "\n";

            content += "track_1_supported:" + isSupportedTrack1 + "\n";
            content += "track_2_supported:" + isSupportedTrack2 + "\n";
            content += "track_3_supported:" + isSupportedTrack3 + "\n";

            Logger.info("content = " + content);

        }

        /**
         * Chooses by result: unreadable or declined cards and wrong or badly swiped cards call
         * onError; ICC sends START to the service without building a CardInfo; MCR and NFC results
         * build and deliver a CardInfo; any other result calls onError.
         */
        @Override
        public void a(QPOSService.h result, Hashtable<String, String> decodeData) {
            Logger.debug("onDoTradeResult");
            if (result == QPOSService.h.NONE || result == QPOSService.h.NO_RESPONSE
                    || result == QPOSService.h.NFC_DECLINED) {
                innerListener.onError("卡未识别，请重新刷卡");
            } else if (result == QPOSService.h.ICC) {
                Logger.debug("IC卡");
                // No CardInfo is built on this path; CardInfo of type ICCard is built only in the
                // listener method a(String).
                posService.b(QPOSService.i.START);
            } else if (result == QPOSService.h.NOT_ICC) {
                Logger.debug("插入的卡不是正确的IC卡或者卡插反了");
                Logger.debug("连接刷卡失败，请重试！");
                innerListener.onError("插入的卡不是正确的IC卡或者卡插反了");

            } else if (result == QPOSService.h.BAD_SWIPE) {
                Logger.debug("刷卡不良好");
                Logger.debug("连接刷卡失败，请重试！");
                innerListener.onError("刷卡接触不良");
            } else if (result == QPOSService.h.MCR) {
                Logger.debug("磁条卡");
                CardType type = CardType.MagneticCard;
                String formatID = decodeData.get("formatID");
                String pinKsn = new String();
                maskedPan = decodeData.get("maskedPAN");
                String expiryDate = decodeData.get("expiryDate");
                String pinBlock = decodeData.get("pinBlock");
                String encTrack2 = decodeData.get("encTrack2");
                String encTrack3 = decodeData.get("encTrack3");
                String trackblock_2_len = decodeData.get("track2Length");
                String trackblock_3_len = decodeData.get("track3Length");

                // A track is cut to its reported length only when that length is present and
                // positive; e.g. track2Length "24" keeps the first 24 characters of encTrack2,
                // while "0" or an empty length leaves it unchanged.
                if (!TextUtils.isEmpty(trackblock_2_len) && Integer.parseInt(trackblock_2_len) > 0)
                    encTrack2 = encTrack2.substring(0, Integer.parseInt(trackblock_2_len));
                if (!TextUtils.isEmpty(trackblock_3_len) && Integer.parseInt(trackblock_3_len) > 0)
                    encTrack3 = encTrack3.substring(0, Integer.parseInt(trackblock_3_len));

                // Without a PAN the read counts as failed: innerListener gets onError and no
                // CardInfo is built.
                if (TextUtils.isEmpty(maskedPan)) {
                    Logger.debug("读卡失败,重新刷卡");
                    innerListener.onError("读卡失败,请重新操作");
                    return;
                }

                // Magnetic results get the stored amount and the address from the id callback as
                // terminal SN, but no IC data or card sequence number.
                cardInfo = new CardInfo();
                cardInfo.setCardNo(maskedPan);
                cardInfo.setPinBlock(pinBlock);
                cardInfo.setCardType(type);
                cardInfo.setExpiryDate(expiryDate);
                cardInfo.setTrack2(encTrack2);
                cardInfo.setTrack3(encTrack3);
                cardInfo.setAmount(amount);
                cardInfo.setPosVendor(PosVendor.Dspread);
                cardInfo.setTerminalSn(getAddress());

                innerListener.onSwipeCardInfo(cardInfo);

            } else if (result == QPOSService.h.NFC_ONLINE
                    || result == QPOSService.h.NFC_OFFLINE) {
                // Unlike the magnetic path, both track lengths are parsed without an emptiness
                // check, so decodeData must hold both as integers or parseInt throws.
                CardType type = CardType.NFC;
                maskedPan = decodeData.get("maskedPAN");
                String expiryDate = decodeData.get("expiryDate");

                String trackblock_2_len = decodeData.get("track2Length");
                String trackblock_3_len = decodeData.get("track3Length");
                String encTracks = decodeData.get("encTracks");
                String encTrack2 = decodeData.get("encTrack2");
                String encTrack3 = decodeData.get("encTrack3");

                if (Integer.parseInt(trackblock_2_len) > 0)
                    encTrack2 = encTrack2.substring(0, Integer.parseInt(trackblock_2_len));
                if (Integer.parseInt(trackblock_3_len) > 0)
                    encTrack3 = encTrack3.substring(0, Integer.parseInt(trackblock_3_len));

                String pinBlock = decodeData.get("pinBlock");
                String cardSequenceNumber = decodeData.get("cardSquNo");
                // The IC data is read from the table returned by posService.G(), not from
                // decodeData; its "tlv" entry must be a String or the cast throws.
                String iccSuplimentyTagData = (String) posService.G().get("tlv");

                String car_no_seq;
                // A missing sequence number defaults to "001"; a present one gets a leading "0",
                // e.g. "01" becomes "001".
                if (cardSequenceNumber == null) {
                    car_no_seq = "001";
                } else {
                    car_no_seq = "0" + cardSequenceNumber;
                }

                // Here an empty PAN returns without calling innerListener, so no error or card
                // result is reported for this read.
                if (TextUtils.isEmpty(maskedPan)) {
                    Logger.debug("读卡失败,重新刷卡");
                    return;
                }

                cardInfo = new CardInfo();
                cardInfo.setCardNo(maskedPan);
                cardInfo.setPinBlock(pinBlock);
                cardInfo.setCardType(type);
                cardInfo.setExpiryDate(expiryDate);
                cardInfo.setTrack2(encTrack2);
                cardInfo.setTrack3(encTrack3);
                cardInfo.setIcData(iccSuplimentyTagData);
                cardInfo.setCardSequenceNumber(car_no_seq);
                cardInfo.setAmount(amount);
                cardInfo.setPosVendor(PosVendor.Dspread);
                cardInfo.setTerminalSn(getAddress());

                innerListener.onSwipeCardInfo(cardInfo);
            } else {
                // Any result not matched above, including future enum values, is reported as a
                // generic reader failure.
                innerListener.onError("刷卡器异常，交易失败,请重试");
            }
        }

        /**
         * Depends on startTransaction having set amount; a null amount makes Float.parseFloat
         * throw NullPointerException.
         */
        @Override
        public void b() {
            Logger.debug("onRequestSetAmount");

            String inputSum = amount;
            Logger.debug("tag", "=======inputSum:" + inputSum);
            float sumFloat = Float.parseFloat(inputSum);
            // Dividing by 100 and multiplying back keeps the value, and the int cast drops any
            // fraction: "1200" gives 1200, and "12.5" gives 12.5 and then 12.
            sumFloat = sumFloat / 100 * 100;
            int sum = (int) sumFloat;
            Logger.debug("tag", "=======sum:" + sum);
            String sumStr = Integer.toString(sum);
            // The amount is sent as a whole-number string together with the fixed "7", "156" and
            // GOODS arguments.
            posService.a(sumStr, "7", "156", QPOSService.n.GOODS);
        }

        @Override
        public void a(ArrayList<String> applist) {
            Logger.debug("onRequestSelectEmvApp");

        }

        /**
         * Always answers true without checking any network state.
         */
        @Override
        public void c() {
            Logger.debug("onRequestIsServerConnected");
            posService.l(true);
        }

        @Override
        public void d() {
            Logger.debug("onRequestFinalConfirm");
        }

        /**
         * Builds the IC card result: the string is sent to posService.r and the returned table
         * supplies PAN, expiry, tracks, IC data and sequence number. A null or empty table ends
         * the callback with no result and no error.
         */
        @Override
        public void a(String data) {
            posService.n("8A023030");
            Logger.debug("onRequestOnlineProcess");
            Logger.debug("IC刷卡回掉");
            Logger.debug(data);
            Hashtable<String, String> tlv = posService.r(data);
            Logger.debug("TLV==========", "" + tlv);
            Logger.info("decodeData:" + tlv + "\n");

            if (tlv != null && tlv.size() > 0) {

                // Only the first 4 characters of the expiry are kept, e.g. "123456" becomes
                // "1234"; an empty or missing value is stored as is.
                String ExpiryDate = tlv.get("iccCardAppexpiryDate");
                if (!TextUtils.isEmpty(ExpiryDate))
                    ExpiryDate = ExpiryDate.substring(0, 4);
                String iccData = tlv.get("iccdata");
                String cardSequenceNumber = tlv.get("cardSquNo");
                String car_no_seq;
                // Uses isEmpty, so unlike the NFC path an empty sequence number also falls back to
                // "001".
                if (!TextUtils.isEmpty(cardSequenceNumber))
                    car_no_seq = "0" + cardSequenceNumber;
                else
                    car_no_seq = "001";

                maskedPan = tlv.get("maskedPAN");
                String encTrack2 = tlv.get("encTrack2");
                String encTrack3 = tlv.get("encTrack3");
                String trackblock_2_len = tlv.get("track2Length");
                String trackblock_3_len = tlv.get("track3Length");

                // As on the NFC path, both lengths must be present integers or parseInt throws; a
                // positive length cuts the track to that many characters.
                if (Integer.parseInt(trackblock_2_len) > 0)
                    encTrack2 = encTrack2.substring(0, Integer.parseInt(trackblock_2_len));
                if (Integer.parseInt(trackblock_3_len) > 0)
                    encTrack3 = encTrack3.substring(0, Integer.parseInt(trackblock_3_len));


                // An empty PAN ends the callback silently, with no onError.
                if (TextUtils.isEmpty(maskedPan)) {
                    Logger.debug("读卡失败,重新刷卡");
                    return;
                }

                cardInfo = new CardInfo();
                cardInfo.setCardNo(maskedPan);
                // IC results always carry an empty PIN block, whatever the table holds.
                cardInfo.setPinBlock("");

                CardType type = CardType.ICCard;
                cardInfo.setCardType(type);
                cardInfo.setExpiryDate(ExpiryDate);
                cardInfo.setTrack2(encTrack2);
                cardInfo.setTrack3(encTrack3);
                cardInfo.setIcData(iccData);
                cardInfo.setCardSequenceNumber(car_no_seq);
                cardInfo.setAmount(amount);
                cardInfo.setPosVendor(PosVendor.Dspread);
                cardInfo.setTerminalSn(getAddress());

                innerListener.onSwipeCardInfo(cardInfo);
            }
        }

        /**
         * Answers with the current local time in the default time zone as a 14-digit
         * yyyyMMddHHmmss string, e.g. one ending in "150405" for 15:04:05.
         */
        @Override
        public void e() {
            Logger.debug("onRequestTime");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Calendar c = Calendar.getInstance();
            String date = sdf.format(c.getTime());
            posService.o(date);
        }

        /**
         * Only logs the outcome; innerListener is not told whether the transaction was approved.
         */
        @Override
        public void a(QPOSService.m arg0) {
            Logger.debug("onRequestTransactionResult");

            Logger.info("onRequestTransactionResult = " + arg0);
            if (arg0 == QPOSService.m.APPROVED) {
                Logger.info("TransactionResult_APPROVED");
            } else {
                Logger.info("TransactionResult = " + arg0);
            }
        }

        @Override
        public void b(String arg0) {
            Logger.debug("onRequestTransactionLog");
        }

        @Override
        public void c(String arg0) {
            Logger.debug("onRequestBatchData");
        }

        /**
         * Setting the flag before readDeviceInfo() means the id callback that follows reports
         * connected as true.
         */
        @Override
        public void f() {
            Logger.debug("onRequestQposConnected");
            connected = true;
            readDeviceInfo();
        }

        /**
         * Reports false to the listener, which is how a lost connection surfaces to callers.
         */
        @Override
        public void g() {
            Logger.debug("onRequestQposDisconnected");
            connected = false;
            innerListener.onReadPosInfo(connected);
        }

        /**
         * Treated like a disconnect: the flag is cleared and the listener hears false.
         */
        @Override
        public void h() {
            Logger.debug("onRequestNoQposDetected");
            connected = false;
            innerListener.onReadPosInfo(connected);
        }

        @Override
        public void a(QPOSService.j arg0) {
            Logger.debug("onError");
            // The flag is cleared and closeLink() runs before the listener hears of the error, so
            // the callback sees a disconnected device.
            connected = false;
            closeLink();
            // CMD_TIMEOUT is the only code reported as onTimeout for SwipeCard; TIMEOUT gets its
            // own error text, and every other code, listed or not, gets the generic failure text.
            if (QPOSService.j.CMD_TIMEOUT == arg0) {
                innerListener.onTimeout(OperationType.SwipeCard);
            } else if (QPOSService.j.DEVICE_BUSY == arg0 || QPOSService.j.DEVICE_RESET == arg0 ||
                    QPOSService.j.UNKNOWN == arg0) {
                innerListener.onError("刷卡器异常，交易失败,请重试");
            } else if (QPOSService.j.TIMEOUT == arg0)
                innerListener.onError("刷卡器操作超时");
            else
                innerListener.onError("刷卡器异常，交易失败,请重试");

        }

        @Override
        public void a(QPOSService.f_2 arg0) {
            Logger.debug("onRequestDisplay");
            if (arg0 == QPOSService.f_2.CLEAR_DISPLAY_MSG) {
            } else if (arg0 == QPOSService.f_2.PLEASE_WAIT) {
            } else if (arg0 == QPOSService.f_2.REMOVE_CARD) {
            } else if (arg0 == QPOSService.f_2.TRY_ANOTHER_INTERFACE) {
            } else if (arg0 == QPOSService.f_2.PROCESSING) {
            } else if (arg0 == QPOSService.f_2.INPUT_PIN_ING) {
            } else if (arg0 == QPOSService.f_2.MAG_TO_ICC_TRADE) {
            } else if (arg0 == QPOSService.f_2.INPUT_OFFLINE_PIN_ONLY) {

            }
        }

        @Override
        public void d(String arg0) {
            Logger.debug("onReturnReversalData");
        }

        @Override
        public void c(Hashtable<String, String> arg0) {
            Logger.debug("onReturnGetPinResult");
            String result = "get pin result\npinKsn" + arg0.get("pinKsn") + "\n";

            Logger.debug(result);
        }

        @Override
        public void a(boolean arg0, String arg1, String arg2, int arg3) {
            Logger.debug("onReturnPowerOnIccResult");

        }

        @Override
        public void a(boolean arg0) {
            Logger.debug("onReturnPowerOffIccResult");

        }

        @Override
        public void a(boolean arg0, String arg1, int arg2) {
            Logger.debug("onReturnApduResult");
        }

        @Override
        public void b(boolean arg0) {
            Logger.debug("onReturnSetSleepTimeResult");

        }

        @Override
        public void e(String arg0) {
            Logger.debug("onGetCardNoResult");

        }

        @Override
        public void a(byte[] arg0) {
            Logger.debug("onRequestSignatureResult");
        }

        /**
         * Turns the returned MAC text into the value given to onCalMac.
         */
        @Override
        public void f(String arg0) {
            Logger.debug("onRequestCalculateMac");
            String macBlock = arg0;
            // A non-empty value is first passed through HexUtils.bytesToHex on its default-charset
            // bytes; an empty or null value is used unchanged.
            if (!TextUtils.isEmpty(arg0)) {
                macBlock = HexUtils.bytesToHex(arg0.getBytes());
            }

            // Only the first 16 characters are reported, so macBlock must hold at least 16
            // characters or substring throws StringIndexOutOfBoundsException; a null value throws
            // NullPointerException.
            innerListener.onCalMac(macBlock.substring(0, 16));

        }

        /**
         * Only success and plain failure reach innerListener as onPosSignIn; the packet verify and
         * packet length errors are just logged, so the sign-in caller is not told of them.
         */
        @Override
        public void a(QPOSService.o result) {
            Logger.debug("onRequestUpdateWorkKeyResult");
            if (result == QPOSService.o.UPDATE_SUCCESS) {
                Logger.debug("workkey", "update work key success");
                innerListener.onPosSignIn(true);
            } else if (result == QPOSService.o.UPDATE_FAIL) {
                innerListener.onPosSignIn(false);
                Logger.debug("update work key fail,请退出重新登陆获取");
                Logger.debug("workkey", "update work key fail");
            } else if (result == QPOSService.o.UPDATE_PACKET_VEFIRY_ERROR) {
                Logger.debug("update work key packet vefiry error");
                Logger.debug("workkey", "update work key packet vefiry error");
            } else if (result == QPOSService.o.UPDATE_PACKET_LEN_ERROR) {
                Logger.debug("update work key packet len error");
                Logger.debug("workkey", "update work key packet len error");
            }
        }

        @Override
        public void a(boolean arg0, String arg1) {
            Logger.debug("onReturnCustomConfigResult");
        }

        /**
         * Answers every PIN request with an empty string, so no PIN typed on the phone side is
         * passed on.
         */
        @Override
        public void i() {
            Logger.debug("onRequestSetPin");
            posService.p("");
        }

        @Override
        public void c(boolean arg0) {
            Logger.debug("onReturnSetMasterKeyResult");
        }

        @Override
        public void a(LinkedHashMap<Integer, String> arg0) {
            Logger.debug("onReturnBatchSendAPDUResult");
        }

        @Override
        public void j() {
            Logger.debug("onBluetoothBonding");

        }

        @Override
        public void k() {
            Logger.debug("onBluetoothBonded");

        }

        @Override
        public void l() {
            Logger.debug("onBluetoothBondFailed");

        }

        @Override
        public void m() {
            Logger.debug("onBluetoothBondTimeout");

        }

        @Override
        public void d(Hashtable<String, String> arg0) {
            Logger.debug("onReturniccCashBack");

        }

        @Override
        public void d(boolean arg0) {
            Logger.debug("onLcdShowCustomDisplay");

        }

        @Override
        public void b(QPOSService.o arg0) {

            Logger.debug("onUpdatePosFirmwareResult");

        }

        @Override
        public void a(HashMap<String, String> downloadRsaPublicKey) {
            Logger.debug("onReturnDownloadRsaPublicKey");
        }

        @Override
        public void a(int arg0, String arg1, String arg2) {
            Logger.debug("onGetPosComm");

        }

        @Override
        public void a(boolean arg0, Hashtable<String, String> arg1) {
            Logger.debug("onUpdateMasterKeyResult");

        }

        /**
         * The result of calcPinBlock arrives here and is forwarded unchanged to
         * innerListener.onCalPinDes.
         */
        @Override
        public void g(String pindata) {
            Logger.debug("onPinKey_TDES_Result");
            innerListener.onCalPinDes(pindata);
        }

        @Override
        public void h(String paramString) {
            Logger.debug("onEmvICCExceptionData");

        }

        @Override
        public void b(boolean arg0, Hashtable<String, Object> arg1) {
            Logger.debug("onSetParamsResult");

        }

        @Override
        public void b(boolean arg0, String arg1) {
            Logger.debug("onGetInputAmountResult");
        }

        @Override
        public void b(boolean arg0, String arg1, int arg2) {
            Logger.debug("onReturnNFCApduResult");
        }

        @Override
        public void b(boolean arg0, String arg1, String arg2, int arg3) {
            Logger.debug("onReturnPowerOnNFCResult");
        }

        @Override
        public void e(boolean arg0) {
            Logger.debug("onReturnPowerOffNFCResult");

        }

        @Override
        public void i(String arg0) {
            Logger.debug("onCbcMacResult");
        }

        @Override
        public void c(boolean arg0, String arg1) {
            Logger.debug("onReadBusinessCardResult");
        }

        @Override
        public void f(boolean arg0) {
            Logger.debug("onWriteBusinessCardResult");
        }

        @Override
        public void g(boolean arg0) {
            Logger.debug("onConfirmAmountResult");
        }
    }
}
