/*
 * Drives a Bluetooth card reader through the XDJK_APIProxy SDK and maps it onto BaseDevice's
 * connect, sign-in, card-read, MAC and PIN operations. Most requests run on TaskExecutor. Their
 * answers come back through one of five anonymous listeners, which pass the results to
 * innerListener. Connecting runs connect, then the connected callback, readDeviceInfo and
 * onReceiveDeviceInfo. Sign-in loads the PIN, MAC and track keys one per secure callback. An
 * inserted IC card goes through a battery check, power-on and PBOC start before its data is
 * reported. The request objects stay null until initPos runs, and connect calls it first.
 */
package com.torrofen.devicelibrary.manager.device.xgd;

import android.bluetooth.BluetoothDevice;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.oaf.apiv2.BlueToothOperateInterface;
import com.dorvovan.oaf.apiv2.BlueToothOperateListener;
import com.dorvovan.oaf.apiv2.CallBackDeviceInterface;
import com.dorvovan.oaf.apiv2.CallBackKeyInterface;
import com.dorvovan.oaf.apiv2.RequestDeviceInterface;
import com.dorvovan.oaf.apiv2.RequestKeyInterface;
import com.dorvovan.oaf.card.ApduResult;
import com.dorvovan.oaf.card.ICCardInfo;
import com.dorvovan.oaf.card.MagCardInfo;
import com.dorvovan.oaf.card.PinResult;
import com.dorvovan.oaf.card.PowerOnICCardBean;
import com.dorvovan.oaf.card.ResultCalculationMAC;
import com.dorvovan.oaf.card.SecondAuthResult;
import com.dorvovan.oaf.card.StartPbocOptionAttribute;
import com.dorvovan.oaf.device.DateTime;
import com.dorvovan.oaf.device.DeviceInfo;
import com.dorvovan.oaf.device.Ryx_ResultVar;
import com.dorvovan.oaf.device.UpdateProgress;
import com.dorvovan.oaf.entity.EncryptTypeEnum;
import com.dorvovan.oaf.entity.WorkeyTypeEnum;
import com.dorvovan.oaf.key.CheckKeyResult;
import com.dorvovan.oaf.key.Result1LLVar;
import com.dorvovan.oaf.xdjk_apiv2.OnResponseCard;
import com.dorvovan.oaf.xdjk_apiv2.OnResponseSecure;
import com.dorvovan.oaf.xdjk_apiv2.RequestCard;
import com.dorvovan.oaf.xdjk_apiv2.RequestSecure;
import com.dorvovan.oaf.xdjk_apiv2.XDJK_APIProxy;
import com.torrofen.devicelibrary.pos.bluetooth.BaseDevice;
import com.torrofen.devicelibrary.model.CardInfo;
import com.torrofen.devicelibrary.model.CardType;
import com.torrofen.devicelibrary.model.ConnectType;
import com.torrofen.devicelibrary.model.PosModel;
import com.torrofen.devicelibrary.model.PosVendor;
import com.torrofen.devicelibrary.utils.Logger;
import com.torrofen.devicelibrary.utils.TaskExecutor;

import java.util.Arrays;
import java.util.List;

import org.ble.BleConstants;

public class XgdPosDevice extends BaseDevice {

    /**
     * Guards initPos so the SDK objects and their listeners are created only once per instance.
     */
    private boolean initialized = false;
    /**
     * Written by request methods and by SDK callbacks alike: set true on connect or on device
     * info, false on disconnect, on null device info or in closeLink.
     */
    private boolean connected = false;
    /**
     * Counts key loads reported by keyCallback; each sign-in (signIn) starts it again, and the
     * third success reports sign-in success.
     */
    private int keyUpdateCount = 0;
    /**
     * Last amount given to startTransaction, shared with the card callbacks, which copy it into
     * CardInfo and format it for the PBOC start.
     */
    private String amount = "";
    private BlueToothOperateInterface blueToothOperate;
    private RequestDeviceInterface requestDevice;
    private RequestKeyInterface requestKey;
    private RequestSecure requestSecure;
    private RequestCard requestCard;
    /**
     * Combined key string from the latest signIn, kept so the secure callback can cut out the MAC
     * and track keys for the next steps.
     */
    private String workingKeySource;
    /**
     * Sent to the PBOC start prefixed with "00", giving the eight characters "00421785".
     */
    private String senderNo = "421785";
    /**
     * Names the key load now in flight; the secure callback reads it to tell which key just
     * finished and which comes next.
     */
    private String keyUpdateStep = "updatePinKey";
    /**
     * Each of these three flags is cleared by signIn and set on that key's success; all three must
     * be true to report a successful sign-in from the secure path.
     */
    private boolean pinKeyUpdated = false;
    private boolean macKeyUpdated = false;
    private boolean trackKeyUpdated = false;

    /**
     * Connection events from the SDK; discovered devices are ignored because connect targets
     * getDeviceId directly.
     */
    BlueToothOperateListener blueToothListener = new BlueToothOperateListener() {

        @Override
        public void onReceiveDiscoveredDevice(BluetoothDevice bluetoothDevice) {

        }

        @Override
        public void onReceiveDeviceConnected() {
            // A fresh link is followed at once by a device info read, which is what finally
            // reports readiness through onReadPosInfo.
            connected = true;
            readDeviceInfo();
        }

        @Override
        public void onReceiveDeviceDisConnected() {
            connected = false;
            // Reports the loss through the same onReadPosInfo callback used for success, with
            // false.
            innerListener.onReadPosInfo(connected);
        }
    };

    /**
     * Device-level SDK answers; only device info and battery state are acted on, the printer,
     * update and display callbacks do nothing.
     */
    CallBackDeviceInterface deviceCallback = new CallBackDeviceInterface() {

        @Override
        public void onReceiveSetSn(int i) {
        }

        @Override
        public void onReceiveGetSn(String s, String s1) {
        }

        @Override
        public void onReceiveUpdatePosAppAndFirmware(int i) {
        }

        @Override
        public void onReceiveDeviceInfo(DeviceInfo deviceInfo) {
            if (deviceInfo != null) {
                StringBuilder builder = new StringBuilder();
                builder.append("\n").append(" 机身号：").append(deviceInfo.getSn());
                builder.append("\n").append(" 应用版本号：").append(deviceInfo.getAppVersion());
                builder.append("\n").append(" 固件版本号：").append(deviceInfo.getFirmwareVersion());
                Logger.log("设备信息: " + builder.toString());
                // The serial number becomes the device address, so getAddress later fills
                // terminalSn of every CardInfo.
                connected = true;
                setPosModel(PosModel.XGD_K100);
                setAddress(deviceInfo.getSn());
                setChannel(ConnectType.HandSwiper);
                innerListener.onReadPosInfo(connected);
            } else {
                // A null info object is treated as a failed connection even if the Bluetooth link
                // came up.
                connected = false;
                innerListener.onReadPosInfo(connected);
            }
        }

        // Reached only in the IC card path, after onReceiveCheckCard sees an inserted card; 0 lets
        // the read go on, any other value stops it with an error.
        @Override
        public void onReceiveBatteryState(int i) {

            String msg = null;

            if (i == 0) {
                msg = "电量充足";
                try {
                    TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
                        @Override
                        public void run() {
                            // Powers the card on in the background; the result arrives in
                            // onReceivePower.
                            requestCard.requestPowerOnIcc(0, 0, 1);
                            Logger.log("正在执行IC卡读卡流程，请稍候...");
                            Logger.log("XDJK=======IC卡上电操作调用requestPowerOnIcc方法");
                        }
                    });
                } catch (Exception e) {
                    Logger.log("刷卡异常，请重试！");
                    innerListener.onError("刷卡异常，请重试！");
                }
            } else {
                msg = "手刷设备电量不足,请更换电池";
                innerListener.onError("手刷设备电量不足,请更换电池");
            }
            Logger.log(msg);
        }

        @Override
        public void onReceiveCardHolderInputPin(boolean b, int i) {
        }

        @Override
        public void onReceivePrintState(int i) {
        }

        @Override
        public void onReceivePrintWriteContent(int i) {
        }

        @Override
        public void onReceivePrintMovingPaper() {
        }

        @Override
        public void onReceiveStartPrint(int i) {
        }

        @Override
        public void onReceivePosDataAndTime(DateTime dateTime) {
        }

        @Override
        public void onReceiveUpdateCore(int i) {
        }

        @Override
        public void onReceiveProcess(UpdateProgress updateProgress) {
        }

        @Override
        public void onReceviePrintInit() {

        }

        @Override
        public void onReceivePrintSetSpacingOfLine(int i) {

        }

        @Override
        public void onReceivePrintSetConcentration(int i) {

        }

        @Override
        public void onReceiveSetWriteTextContent(int i) {

        }

        @Override
        public void onReceiveSetWriteBitmapContent(int i) {

        }

        @Override
        public void onReceiveSetDefaultDisplay(int i) {

        }

        @Override
        public void onPinPress(byte b) {

        }

        @Override
        public void onReceiveShowMultiLine(boolean b) {

        }

        @Override
        public void onReceiveDownLoadFile(int i) {

        }
    };

    /**
     * Key-loading SDK answers; only the three key update callbacks have bodies.
     */
    CallBackKeyInterface keyCallback = new CallBackKeyInterface() {

        @Override
        public void onReceiveDesByTmsKey(byte[] bytes) {

        }

        // Each call reports sign-in, true only when the count equals exactly three after this
        // call: counts 1 and 2 report false, 3 reports true, and a fourth success reports false
        // again.
        @Override
        public void onReceiveLoadEncryptMKey(int i) {
            StringBuilder builder = new StringBuilder();
            if (i == 0) {
                builder.append("主密钥更新成功！ ");
                keyUpdateCount++;
            } else if (1 == i) {
                builder.append("算法不支持！");
            } else if (2 == i) {
                builder.append("密钥不存在！ ");
            } else if (3 == i) {
                builder.append("其他错误！ ");
            }
            Logger.log(builder.toString());
            // Failures do not advance the count but still report sign-in, so each reply here
            // yields one onPosSignIn.
            if (3 == keyUpdateCount) {
                innerListener.onPosSignIn(true);
            } else {
                innerListener.onPosSignIn(false);
            }
        }

        // Only logs the outcome; it neither counts nor reports sign-in.
        @Override
        public void onReceiveUpdateMasterKey(int i) {
            StringBuilder builder = new StringBuilder();
            if (i == 0) {
                builder.append("主密钥更新成功！ ");
            } else if (1 == i) {
                builder.append("算法不支持！");
            } else if (2 == i) {
                builder.append("密钥不存在！ ");
            } else if (3 == i) {
                builder.append("其他错误！ ");
            }
            Logger.log(builder.toString());
        }

        // Success raises the shared count that onReceiveLoadEncryptMKey checks, but this callback
        // never reports sign-in itself.
        @Override
        public void onReceiveUpdateWorkingKey(int i) {
            StringBuilder builder = new StringBuilder();
            if (i == 0) {
                builder.append("工作密钥更新成功！ ");
                keyUpdateCount++;
            } else if (1 == i) {
                builder.append("算法不支持！");
            } else if (2 == i) {
                builder.append("密钥不存在！ ");
            } else if (3 == i) {
                builder.append("其他错误！ ");
            }
            Logger.log(builder.toString());
        }

        @Override
        public void onReceiveUpdatePrivateKey(int i) {

        }

        @Override
        public void onReceiveCheckKeyResult(CheckKeyResult checkKeyResult) {

        }

        @Override
        public void onReceiveSetMac(byte[] bytes) {

        }

        @Override
        public void onReceiveCheckMAC(int i) {

        }

        @Override
        public void onReceiveDataEncryptionAndDecrypt(Result1LLVar result1LLVar) {

        }

        @Override
        public void onReceivePbocSetAID(Result1LLVar result1LLVar) {

        }

        @Override
        public void onReceivePbocSetPublicKey(Result1LLVar result1LLVar) {

        }

        @Override
        public void onReceiveSetPKCertificate(Result1LLVar result1LLVar) {

        }
    };

    /**
     * Drives the sign-in chain: each success or failure starts the next key, so PIN, MAC and track
     * loads run strictly one after another.
     */
    OnResponseSecure secureCallback = new OnResponseSecure() {

        @Override
        public void onUpdateWorkingKeySuccess() {
            // keyUpdateStep still names the key just sent, because doUpdateWorkingKey sets it
            // before starting the load.
            if ("updatePinKey".equals(keyUpdateStep)) {
                pinKeyUpdated = true;
                doUpdateWorkingKey("updateMacKey", workingKeySource);
            } else if ("updateMacKey".equals(keyUpdateStep)) {
                macKeyUpdated = true;
                doUpdateWorkingKey("updateTrackKey", workingKeySource);
            } else if ("updateTrackKey".equals(keyUpdateStep)) {
                trackKeyUpdated = true;
            }

            // A true result needs all three flags, so a run where any key failed never reports
            // success here.
            if (pinKeyUpdated && macKeyUpdated && trackKeyUpdated) {
                innerListener.onPosSignIn(true);
            }
        }

        @Override
        public void onUpdateWorkingKeyFail(String s) {
            if ("updatePinKey".equals(keyUpdateStep)) {
                pinKeyUpdated = false;
                doUpdateWorkingKey("updateMacKey", workingKeySource);
            } else if ("updateMacKey".equals(keyUpdateStep)) {
                macKeyUpdated = false;
                doUpdateWorkingKey("updateTrackKey", workingKeySource);
            } else if ("updateTrackKey".equals(keyUpdateStep)) {
                trackKeyUpdated = false;
            }
            // Reported on every failure, and the chain still goes on to the next key, so a sign-in
            // with two failed keys reports false twice.
            innerListener.onPosSignIn(false);
        }

        @Override
        public void onReceiveEncryptPin(PinResult pinResult) {
            // A null result sends nothing back, so the caller of calcPinBlock gets no answer in
            // that case.
            if (pinResult != null) {
                innerListener.onCalPinDes(ByteUtils.byteArray2HexString(pinResult.getVar()));
            }
        }
    };

    /**
     * Card SDK answers; the prompts for card number, cardholder PIN, certificate and application
     * choice are all answered automatically with no user step.
     */
    OnResponseCard cardCallback = new OnResponseCard() {

        @Override
        public void onInputKey(byte b) {

        }

        @Override
        public void onConfirmCardNo(String s) {
            requestCard.onSetConfirmCardNoResponse(true);
        }

        @Override
        public void onCardHolderInputPin(boolean b, int i) {
            // Answers with true for both flags whatever the device asked.
            requestCard.onCardHolderInputPinResult(true, true);
        }

        @Override
        public void onCertVerify(String s, String s1) {
            requestCard.onSetCertVerifyResponse(true);
        }

        @Override
        public void onSelApp(List<String> list, boolean b) {
            // Answers 1 whatever list of applications was offered.
            requestCard.onSetSelAppResponse(1);
        }

        @Override
        public void onReceiveCalculationMAC(ResultCalculationMAC resultCalculationMAC) {

        }

        @Override
        public void onReceiveSendApdu(ApduResult apduResult) {

        }

        @Override
        public void onReceiveReset() {

        }

        // Entry point after requestCheckCard: a swiped card is reported directly, while an
        // inserted IC card starts the battery, power-on and PBOC chain.
        @Override
        public void onReceiveCheckCard(MagCardInfo magCardInfo) {
            Logger.log("XDJK===========刷卡、插卡返回,获取卡片信息");
            try {
                switch (magCardInfo.getCardType()) {
                    case 0:
                        Logger.log("取消读卡");
                        innerListener.onError("取消读卡");
                        break;
                    case 1:
                        StringBuilder builder = new StringBuilder();
                        builder.append(" 卡类型：磁卡");
                        Logger.log("磁条卡信息：" + builder.toString());
                        CardInfo cardInfo = new CardInfo();
                        cardInfo.setAmount(amount);
                        cardInfo.setExpiryDate(magCardInfo.getExpiryDate());
                        cardInfo.setCardNo(magCardInfo.getCardNumber());
                        // Track 2 is required: a null value throws NullPointerException, which the
                        // catch below turns into a swipe error; track 3 is optional and set only
                        // when non-empty.
                        cardInfo.setTrack2(magCardInfo.getTrack2().toUpperCase());
                        if(!TextUtils.isEmpty(magCardInfo.getTrack3())){
                            cardInfo.setTrack3(magCardInfo.getTrack3().toUpperCase());
                        }
                        cardInfo.setCardType(CardType.MagneticCard);
                        cardInfo.setEncrypted(false);
                        cardInfo.setPosVendor(PosVendor.XGDPOS);
                        cardInfo.setTerminalSn(getAddress());
                        innerListener.onSwipeCardInfo(cardInfo);
                        break;
                    case 2:
                        Logger.log("检测到IC卡插入");
                        // Waits 100 ms on a worker thread, then asks for the battery state; the
                        // chain continues in onReceiveBatteryState.
                        TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
                            @Override
                            public void run() {
                                Logger.log("XDJK=======获取设备电量");
                                SystemClock.sleep(100);
                                requestDevice.onRequestBatteryState();
                                Logger.log("XDJK=======获取设备电量调用onRequestBatteryState");
                            }
                        });
                        break;
                    case 16:
                        Logger.log("读卡超时");
                        innerListener.onError("读卡超时");
                        break;
                    case 17:
                        Logger.log("读卡失败");
                        innerListener.onError("读卡失败");
                        break;
                    case 49:
                        Logger.log("操作超时");
                        innerListener.onError("操作超时");
                        break;
                    case 65:
                        Logger.log(" 卡类型：混合卡,不允许降级交易");
                        innerListener.onError(" 卡类型：混合卡,不允许降级交易");
                        break;
                    default:
                        Logger.log("未知卡类型");
                        innerListener.onError("未知卡类型");
                        break;
                }
            } catch (NullPointerException ne) {
                LogUtils.error(ne.getMessage());
                ne.printStackTrace();
                innerListener.onError("刷卡异常");
            }
        }

        // Moved to a worker thread because the success path sleeps 500 ms before starting PBOC.
        @Override
        public void onReceivePower(PowerOnICCardBean powerOnICCardBean) {
            TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
                @Override
                public void run() {
                    Logger.log("XDJK=======上电");
                    LogUtils.debug("onReceivePower().");
                    // Other state values besides 0, 2 and 3 produce no callback at all, so the
                    // caller hears nothing.
                    if (powerOnICCardBean == null) {
                        LogUtils.error("上电失败");
                        innerListener.onError("上电失败");
                    } else {
                        if (powerOnICCardBean.getState() == 0) {
                            LogUtils.debug("开始执行PBOC流程！");
                            SystemClock.sleep(500);
                            // Amount in minor units (as startTransaction gives it), zero-padded to
                            // 12 digits: "1000" gives "000000001000". An empty or non-numeric
                            // amount throws NumberFormatException inside this task.
                            String authAccount = String.format("%012d", Long.parseLong(amount));
                            StartPbocOptionAttribute pbocOptionAttribute = new StartPbocOptionAttribute();
                            pbocOptionAttribute.setAuthAccount(authAccount);
                            pbocOptionAttribute.setTradeType(0);//交易类型
                            pbocOptionAttribute.setPbocProcess(6);
                            pbocOptionAttribute.setCompulsoryOnlineId(1);
                            pbocOptionAttribute.setSenNO("00" + senderNo);
                            pbocOptionAttribute.setIsRf(false);
                            byte[] tek2Byte = new byte[16];
                            // Every byte of the 16-byte value is 0x31.
                            Arrays.fill(tek2Byte, (byte) 0x31);
                            pbocOptionAttribute.setTEK2_TEXT(tek2Byte);
                            requestCard.requestPbocStartOption(pbocOptionAttribute);
                            Logger.log("XDJK=======上电调用requestPbocStartOption方法");
                        } else if (powerOnICCardBean.getState() == 2) {
                            LogUtils.error("读卡失败");
                            innerListener.onError("读卡失败");
                        } else if (powerOnICCardBean.getState() == 3) {
                            LogUtils.error("上电失败");
                            innerListener.onError("上电失败");
                        }
                    }
                }
            });
        }

        @Override
        public void onEmvProcessError() {
            LogUtils.debug("onEmvProcessError().");
            innerListener.onError("读卡失败");
        }

        // Final step of the IC path: reports the card data, then always resets the reader after
        // 100 ms, whether or not the read succeeded.
        @Override
        public void onReceivePbocStartOption(ICCardInfo iccardInfo) {
            LogUtils.debug("onReceivePbocStartOption()");
            if (iccardInfo != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("卡号：" + iccardInfo.getCardNumber())
                        .append("\n二磁道：" + iccardInfo.getTrack2())
                        .append("\n序列号：" + iccardInfo.getSerials())
                        .append("\n卡有效期：" + iccardInfo.getExpiryDate())
                        .append("\n55域：" + iccardInfo.getIcData());
                CardInfo cardInfo = new CardInfo();
                cardInfo.setAmount(amount);
                cardInfo.setExpiryDate(iccardInfo.getExpiryDate());
                cardInfo.setCardNo(iccardInfo.getCardNumber());
                // A null track 2 throws here, on the callback thread, before anything is reported.
                cardInfo.setTrack2(iccardInfo.getTrack2().toUpperCase());
                cardInfo.setCardType(CardType.ICCard);
                cardInfo.setIcData(iccardInfo.getIcData());
                // Prefixes the serial with one zero, so a serial of "01" becomes "001".
                cardInfo.setCardSequenceNumber("0"+iccardInfo.getSerials());
                cardInfo.setEncrypted(false);
                cardInfo.setPosVendor(PosVendor.XGDPOS);
                cardInfo.setTerminalSn(getAddress());
                innerListener.onSwipeCardInfo(cardInfo);
            } else {
                LogUtils.error("读卡失败!");
                innerListener.onError("读卡失败!");
            }
            SystemClock.sleep(100);
            // Runs on the SDK callback thread, which the 100 ms sleep above holds up.
            requestDevice.requestResetMPos();
        }

        @Override
        public void onReceivePbocStartQPBOCOption(ICCardInfo iccardInfo) {

        }

        @Override
        public void onReceiveIccState(byte[] bytes) {

        }

        @Override
        public void onReceivePbocSecondAuthorize(SecondAuthResult secondAuthResult) {

        }

        @Override
        public void onReceiveSetPosTerminal(int i) {

        }

        @Override
        public void onReceiveCloseCheckCard(int i) {

        }

        @Override
        public void onReceiveCalcMac(Ryx_ResultVar ryx_resultVar) {
            // A null result still answers with an empty string, so calcMac always gets exactly one
            // onCalMac.
            if (ryx_resultVar != null) {
                LogUtils.debug("onReceiveCalcMac mac结算结果===", ByteUtils.byteArray2HexString(ryx_resultVar.getVar()));
                innerListener.onCalMac(ByteUtils.byteArray2HexString(ryx_resultVar.getVar()));
            } else {
                innerListener.onCalMac("");
            }
        }
    };

    @Override
    protected void initPos() {
        if (!initialized) {
            // The Bluetooth object is created and initialised with the context before the device,
            // key, secure and card objects are fetched, each bound to its listener here.
            blueToothOperate = XDJK_APIProxy.getBlueTooth(blueToothListener);
            blueToothOperate.requestInitDevice(BleConstants.DeviceModel.K100, context);
            requestDevice = XDJK_APIProxy.getDevice(deviceCallback);
            requestKey = XDJK_APIProxy.getKey(keyCallback);
            requestSecure = XDJK_APIProxy.getSecure(secureCallback);
            requestCard = XDJK_APIProxy.getRequestCard(cardCallback);
            initialized = true;
            Logger.log("XDJK=======XGDPos初始化调用：requestInitDevice方法");
        }


    }

    @Override
    public boolean isConnected() {
        // Reflects the last callback or closeLink, not a live query of the link.
        return connected;
    }

    @Override
    protected void connect() {
        initPos();
        // When already connected, only the device info is read again, which reports through
        // onReadPosInfo as a new connection would.
        if (connected) {
            readDeviceInfo();
        } else {
            TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
                @Override
                public void run() {
                    Logger.log("XDJK=======开始连接设备");
                    // Uses BLE and getDeviceId; the outcome arrives in blueToothListener, not as a
                    // return value.
                    blueToothOperate.requestConnectBlueTooth(BleConstants.ConnectType.BLE, getDeviceId(), BleConstants.DeviceModel.K100);
                    Logger.log("XDJK=======开始连接设备调用requestConnectBlueTooth方法");
                }
            });
        }
    }

    @Override
    protected void readDeviceInfo() {
        TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
            @Override
            public void run() {
                Logger.log("XDJK=======获取设备信息");
                // The answer arrives in deviceCallback.onReceiveDeviceInfo.
                requestDevice.requestDeviceInfo();
                Logger.log("XDJK=======获取设备信息调用requestDeviceInfo方法");
            }
        });
    }

    @Override
    protected void signIn(String batchNo, String workKeys) {
        workingKeySource = workKeys;
        // All progress state is cleared before the first load, so leftover flags from an earlier
        // sign-in cannot count toward this one.
        keyUpdateCount = 0;
        pinKeyUpdated = false;
        macKeyUpdated = false;
        trackKeyUpdated = false;
        Logger.log("XDJK========工作秘钥源=========");
        doUpdateWorkingKey("updatePinKey", workKeys);
    }

    /**
     * Loads one working key (PIN, MAC or track) from the combined key string;
     * the next step is started from the secure callback.
     */
    private void doUpdateWorkingKey(String keyUpdateStep, String workingKey) {
        // Set before the task is queued so the secure callback, which may run on another thread,
        // sees which key it is answering.
        this.keyUpdateStep = keyUpdateStep;
        Logger.log("XDJK========doUpdateWorkingKey=========" + this.keyUpdateStep);
        if ("updatePinKey".equals(this.keyUpdateStep)) {
            // The string is read as fixed 40-hex-character blocks: a 32-character key (16 bytes)
            // then an 8-character check value (4 bytes), giving PIN at 0–40, MAC at 40–80 and
            // track at 80–120. A string shorter than the block being cut throws
            // StringIndexOutOfBoundsException on the calling thread before any task is queued.
            String pinKey = workingKey.substring(0, 32);
            String pinCheckValue = workingKey.substring(32, 32 + 8);
            TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
                @Override
                public void run() {
                    Logger.log("XDJK=======更新pin密钥");
                    requestSecure.updateWorkingKey(WorkeyTypeEnum.PIK, EncryptTypeEnum.TDES,
                            ByteUtils.hexString2ByteArray(pinKey), ByteUtils.hexString2ByteArray(pinCheckValue));
                }
            });
        } else if ("updateMacKey".equals(this.keyUpdateStep)) {
            String macKey = workingKey.substring(40, 40 + 32);
            String macCheckValue = workingKey.substring(72, 72 + 8);
            TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
                @Override
                public void run() {
                    Logger.log("XDJK=======更新mac密钥");
                    // The MAC key is loaded with DES, while the PIN and track keys use TDES.
                    requestSecure.updateWorkingKey(WorkeyTypeEnum.MAK, EncryptTypeEnum.DES,
                            ByteUtils.hexString2ByteArray(macKey), ByteUtils.hexString2ByteArray(macCheckValue));
                }
            });
        } else if ("updateTrackKey".equals(this.keyUpdateStep)) {
            String trackKey = workingKey.substring(80, 80 + 32);
            String trackCheckValue = workingKey.substring(112, 112 + 8);
            TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
                @Override
                public void run() {
                    Logger.log("XDJK=======更新磁道密钥");
                    requestSecure.updateWorkingKey(WorkeyTypeEnum.TDK, EncryptTypeEnum.TDES,
                            ByteUtils.hexString2ByteArray(trackKey), ByteUtils.hexString2ByteArray(trackCheckValue));
                }
            });
        }
    }

    /**
     * Nothing happens when not connected; no error or callback tells the caller the read did not
     * start.
     */
    @Override
    protected void startTransaction(final String value, final String flag) {
        // The amount is stored even when not connected. It is read later by the swipe and PBOC
        // callbacks, so it must hold a whole number of cents before an IC card is read.
        amount = value;
        if (connected) {
            TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
                @Override
                public void run() {
                    Logger.log("XDJK=======请刷卡或插卡");
                    // The log line below prints this byte as "000000000001" under the label
                    // amount; the real amount is not logged.
                    byte paymentProcess = 0x01;
                    byte secondAuth = 0x01;
                    LogUtils.debug("amount:{}", String.format("%012d", paymentProcess));
                    byte[] tek2Byte = ByteUtils.hexString2ByteArray("11111111111111111111111111111111");
                    // Waits one second on the worker thread before asking the reader to wait for a
                    // card.
                    SystemClock.sleep( 1000);
                    // flag must be a decimal integer string; otherwise Integer.parseInt throws
                    // inside the task and no card read starts.
                    requestCard.requestCheckCard(3, Integer.parseInt(flag), 0, secondAuth, tek2Byte);
                    Logger.log("XDJK=======请刷卡或插卡调用requestCheckCard方法");
                }
            });
        }
    }

    @Override
    protected void calcMac(final String macData) {
        // The result arrives in cardCallback.onReceiveCalcMac.
        TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
            @Override
            public void run() {
                Logger.log("XDJK=======开始onCalMac");
                // getBytes() uses the platform default charset, which is UTF-8 on Android, so the
                // MAC covers the UTF-8 bytes of macData.
                requestCard.calculationMAC(macData.getBytes());
                Logger.log("XDJK=======开始onCalMac调用calculationMAC方法");
            }
        });
    }

    @Override
    protected void readCardNumber() {
        // defaultFlag is passed as the amount and defaultCode as the check-card flag, so
        // defaultCode must parse as an integer.
        startTransaction(defaultFlag, defaultCode);
    }

    @Override
    protected void closeLink() {
        // Does nothing when not connected or before initPos, so no onPosDisConnected comes back in
        // that case.
        if (connected && blueToothOperate != null) {
            TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
                @Override
                public void run() {
                    Logger.log("XDJK=======disconnectPos");
                    if (blueToothOperate != null) {
                        blueToothOperate.requestDisConnectBlueTooth(BleConstants.ConnectType.BLE);
                        Logger.log("XDJK=======disconnectPos调用requestDisConnectBlueTooth，此时没有释放资源为调用【requestUnInitDevice-requestUnInitDevice-requestUnInitDevice】");
                    }
                    // State is cleared and the disconnect reported right after the request is
                    // sent, without waiting for onReceiveDeviceDisConnected.
                    connected = false;
                    innerListener.onPosDisConnected();
                }
            });
        }
    }

    @Override
    protected void calcPinBlock(final String pin, final String cardNo) {
        // The catch covers only queueing the task; an exception thrown by encryptPin inside the
        // task does not reach it.
        try {
            TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
                @Override
                public void run() {
                    Logger.log("XDJK=======开始calPinDes");
                    // The encrypted block returns through secureCallback.onReceiveEncryptPin as a
                    // hex string.
                    requestSecure.encryptPin(pin, cardNo);
                    Logger.log("XDJK=======开始calPinDes调用encryptPin方法");
                }
            });
        } catch (Exception e) {
            innerListener.onCalPinDes("");
        }
    }

    @Override
    public String getModel() {
        // Returns null; the model is set instead through setPosModel when device info arrives.
        return null;
    }
}
