/*
 * Drives a Bluetooth card terminal through the device SDK's static DeviceManager, covering
 * connecting, loading working keys, reading cards, entering PINs and computing MACs, and reports
 * each outcome through the inherited innerListener. connect() calls initPos() before anything
 * else, and sign-in loads three working keys one after another on background tasks.
 * startTransaction and readCardNumber open the card reader on a background task. Its event
 * callback hands swipe, contact or contactless results to CardListener, which fills the shared
 * cardInfo and then either reports it directly or prompts for a PIN through startPinInput. The
 * busy, pinless, amount and cardInfo fields carry state from the call that opens the reader to
 * these callbacks.
 */
package com.torrofen.devicelibrary.newland;

import android.os.Handler;
import android.text.TextUtils;

import com.newland.me.ConnUtils;
import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.AbstractProcessDeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.CardResultType;
import com.newland.mtype.module.common.cardreader.CardRule;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.cardreader.OpenCardType;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.MacAlgorithm;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.module.common.swiper.TrackSecurityPaddingType;
import com.newland.mtype.module.external.me11.ME11SwipResult;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.Dump;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;
import com.torrofen.devicelibrary.pos.bluetooth.BaseDevice;
import com.torrofen.devicelibrary.model.CardInfo;
import com.torrofen.devicelibrary.model.CardType;
import com.torrofen.devicelibrary.model.ConnectType;
import com.torrofen.devicelibrary.model.PosModel;
import com.torrofen.devicelibrary.model.PosVendor;
import com.torrofen.devicelibrary.utils.Logger;
import com.torrofen.devicelibrary.utils.TaskExecutor;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Connection and card events arrive on SDK threads or TaskExecutor tasks, so fields such as busy,
 * pinless and cardInfo are written from several threads without synchronisation.
 */
public class NewLandPosDevice extends BaseDevice {

    /**
     * Only ERROR_CODE_OPEN_CARD_READER is referenced in this class; checkEvent uses it as the
     * DeviceRTException code when an event fails with a checked exception.
     */
    public static final int ERROR_CODE_OPEN_CARD_READER = 1003;
    public static final int ERROR_CODE_CONNECT = 1004;
    public static final int ERROR_CODE_TIMEOUT = 1009;

    /**
     * Slot numbers for the working keys; loadWorkingKeys stores each key in its slot, and calcMac,
     * readEncryptResult and startPinInput point at the same slots through WorkingKey.
     */
    public static final int PIN_KEY_INDEX = 2;
    public static final int MAC_KEY_INDEX = 3;
    public static final int DATA_KEY_INDEX = 4;
    private static final String DRIVER_CLASS_NAME = "com.newland.me.ME3xDriver";
    private static final String UNIONPAY_MODEL_TAG = "BY_UNIONPAY_MODEL";
    /**
     * Static, so every instance of this class shares one manager and one connection; initPos
     * initialises it at most once per instance because sdkInitialized is an instance flag.
     */
    private static DeviceManager deviceManager = ConnUtils.getDeviceManager();
    /**
     * Tag list handed to setExternalInfoPackage in both the contactless and the contact paths; the
     * packed TLV result becomes cardInfo's IC data.
     */
    private static List<Integer> EXTERNAL_TLV_TAGS = new ArrayList<Integer>();

    static {
        EXTERNAL_TLV_TAGS.add(0x9F26);
        EXTERNAL_TLV_TAGS.add(0x9F27);
        EXTERNAL_TLV_TAGS.add(0x9F10);
        EXTERNAL_TLV_TAGS.add(0x9F37);
        EXTERNAL_TLV_TAGS.add(0x9F36);
        EXTERNAL_TLV_TAGS.add(0x95);
        EXTERNAL_TLV_TAGS.add(0x9A);
        EXTERNAL_TLV_TAGS.add(0x9C);
        EXTERNAL_TLV_TAGS.add(0x9F02);
        EXTERNAL_TLV_TAGS.add(0x5F2A);
        EXTERNAL_TLV_TAGS.add(0x82);
        EXTERNAL_TLV_TAGS.add(0x9F1A);
        EXTERNAL_TLV_TAGS.add(0x9F03);
        EXTERNAL_TLV_TAGS.add(0x9F33);
        EXTERNAL_TLV_TAGS.add(0x9F34);
        EXTERNAL_TLV_TAGS.add(0x9F35);
        EXTERNAL_TLV_TAGS.add(0x9F1E);
        EXTERNAL_TLV_TAGS.add(0x84);
        EXTERNAL_TLV_TAGS.add(0x9F09);
        EXTERNAL_TLV_TAGS.add(0x9F41);
        EXTERNAL_TLV_TAGS.add(0x9F63);
    }

    private DeviceLogger logger = DeviceLoggerFactory.getLogger(NewLandPosDevice.class);
    /**
     * Guards initPos so deviceManager.init runs only on the first connect of this instance.
     */
    private boolean sdkInitialized = false;
    private boolean connected = false;
    /**
     * Set while a card read is outstanding; startTransaction and readCardNumber do nothing while
     * it is true, and the reader callback or its exception handler clears it.
     */
    private boolean busy = false;
    /**
     * True for readCardNumber, false for startTransaction; decides whether PIN entry follows card data.
     */
    private boolean pinless = false;
    private boolean pinKeyLoaded = false;
    private boolean macKeyLoaded = false;
    private boolean dataKeyLoaded = false;
    /**
     * One listener object serves every card read; its callbacks write into whatever cardInfo the
     * latest startTransaction or readCardNumber created.
     */
    private CardListener cardListener = new CardListener();
    /**
     * Doubles as the step counter for loadWorkingKeys: signIn sets it to PININPUT and each
     * finished load moves it to the next key type.
     */
    private WorkingKeyType keyType;
    /**
     * Recreated at the start of each read, and also after a failed PIN entry; the CardListener
     * callbacks and startPinInput fill it before it is passed to onSwipeCardInfo.
     */
    CardInfo cardInfo;

    /**
     * The raw amount string from startTransaction; copied into CardInfo as the amount.
     */
    private String amount;

    @Override
    protected void initPos() {
        if (!sdkInitialized) {
            Logger.d("XDJK NLDPos initPosSDK");
            // Binds the manager to the driver class and to Bluetooth parameters built from
            // getDeviceId(), and registers ConnectionListener so a failed connection event resets
            // connected and notifies onPosConnect(false).
            deviceManager.init(context, DRIVER_CLASS_NAME, new BlueToothV100ConnParams(getDeviceId()), new ConnectionListener());
            sdkInitialized = true;
        }
    }

    @Override
    public boolean isConnected() {
        // The connected field is refreshed from the SDK on every call rather than trusted, because
        // the link can drop without this class being told.
        if (deviceManager.getDevice() != null && deviceManager.isConnected()) {
            connected = true;
        } else {
            connected = false;
        }
        Logger.d("XDJK NLDPos isConnect " + connected);
        return connected;
    }

    @Override
    protected void connect() {
        Logger.d("XDJK NLDPos connectPos");
        initPos();
        // An existing link goes straight to readDeviceInfo; otherwise the blocking
        // deviceManager.connect() runs on a background task so the caller's thread is not held.
        if (isConnected()) {
            readDeviceInfo();
        } else {
            //异步线程
            TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
                @Override
                public void run() {
                    try {
                        deviceManager.connect();
                        // After a connect that throws no exception, readDeviceInfo reads the device
                        // info, or reports the failure when still not connected.
                        readDeviceInfo();
                    } catch (Exception exception) {
                        // Any exception from connecting is reported as a timeout message through
                        // onError rather than as onReadPosInfo(false).
                        connected = false;
                        Logger.e("XDJK","XDJK NLDPos connectPos Exception" + exception + exception.getMessage());
                        innerListener.onError("刷卡器操作超时");
                    }
                }
            });
        }
    }

    @Override
    protected void readDeviceInfo() {
        Logger.d("XDJK NLDPos getDeviceInfo");
        // The CSN read here becomes the address that getModel slices and that every CardInfo
        // carries as its terminal serial number.
        if (isConnected()) {
            setAddress(deviceManager.getDevice().getDeviceInfo().getCSN());
            setChannel(ConnectType.MPOS);
            setPosModel(PosModel.NewLand_ME30);
            innerListener.onReadPosInfo(connected);
        } else {
            innerListener.onReadPosInfo(connected);
        }

    }


    @Override
    protected void signIn(String batchNo, final String workKeys) {
        Logger.d("XDJK NLDPos doSignIn");
        // keyType must be reset to PININPUT before each sign-in, because loadWorkingKeys uses it
        // to decide which key to load next.
        keyType = WorkingKeyType.PININPUT;
        loadWorkingKeys(workKeys);
    }

    /**
     * Expects a hex string of at least 120 characters: PIN key 0–32 with check value 32–40, MAC
     * key 40–56, MAC check 72–80, data key 80–112 with check 112–120. Shorter input makes
     * substring throw before any key is loaded.
     */
    private void loadWorkingKeys(final String mKeys) {
        final String pinKeyData = mKeys.substring(0, 32);
        final String pinKeyCheck = mKeys.substring(32, 40);
        // The 16 hex characters at 40–56 are written twice to form a 32-character key, so for
        // "0011223344556677" the value loaded is "00112233445566770011223344556677"; characters
        // 56–72 are not read.
        final String macKeyData = mKeys.substring(40, 56) + mKeys.substring(40, 56);
        final String macKeyCheck = mKeys.substring(72, 80);
        final String dataKeyData = mKeys.substring(80, 112);
        final String dataKeyCheck = mKeys.substring(112, 120);

        final PinInput pinInput = (PinInput) deviceManager.getDevice().getStandardModule(
                ModuleType.COMMON_PININPUT);
        // Each case loads one key on a new task, advances keyType and calls this method again with
        // the same string, so the order is PIN, then data, then MAC, and a later key is only
        // loaded after the earlier one returns.
        switch (keyType) {
            case PININPUT:
                TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
                    @Override
                    public void run() {
                        pinInput.loadWorkingKeyAndVerify(keyType,
                                1, PIN_KEY_INDEX,
                                ISOUtils.hex2byte(pinKeyData),
                                ISOUtils.hex2byte(pinKeyCheck));
                        // These loaded flags record progress but are not read anywhere in this
                        // class.
                        pinKeyLoaded = true;
                        keyType = WorkingKeyType.DATAENCRYPT;
                        loadWorkingKeys(mKeys);

                    }
                });


                break;
            case DATAENCRYPT:
                TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
                    @Override
                    public void run() {
                        pinInput.loadWorkingKeyAndVerify(keyType,
                                1, DATA_KEY_INDEX,
                                ISOUtils.hex2byte(dataKeyData),
                                ISOUtils.hex2byte(dataKeyCheck));

                        dataKeyLoaded = true;
                        keyType = WorkingKeyType.MAC;
                        loadWorkingKeys(mKeys);
                    }
                });


                break;
            case MAC:
                TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
                    @Override
                    public void run() {
                        pinInput.loadWorkingKeyAndVerify(keyType,
                                1, MAC_KEY_INDEX,
                                ISOUtils.hex2byte(macKeyData),
                                ISOUtils.hex2byte(macKeyCheck));
                        macKeyLoaded = true;
                        // Sign-in success is reported only after the MAC key, the last of the
                        // three, has been loaded.
                        innerListener.onPosSignIn(true);
                    }
                });


                break;
            default:
                Logger.d("unknown key type!");
                break;
        }
    }


    @Override
    protected void startTransaction(String amount, String timeout) {
        cardInfo = new CardInfo();
        this.amount = amount;
        // The amount is taken as minor units with two implied decimals: "12345" becomes "123.45",
        // which the prompt shows as 123.45 through the "0.00" format. The field keeps the raw
        // "12345" for CardInfo.
        amount = amount.substring(0, amount.length() - 2) + "." + amount.substring(amount.length() - 2, amount.length());
        BigDecimal bdAmount = new BigDecimal(amount);

        DecimalFormat df = new DecimalFormat("0.00");
        pinless = false;
        // pinless is set even when a read is already running, so a second call during a read
        // changes the in-flight read to require a PIN.
        if (!busy) {
            // The timeout argument is passed as the reader timeout in seconds and must parse as a
            // long.
            busy = true;
            openCardReader(bdAmount, "交易金额为" + df.format(bdAmount) + " 请插卡/刷卡/挥卡", timeout, cardListener);
        }
    }

    @Override
    protected void calcMac(String macData) {
        PinInput pinInput = (PinInput) deviceManager.getDevice().getStandardModule(
                ModuleType.COMMON_PININPUT);
        Logger.d("XDJK onCalMac macSource" + macData);

        // ECB MAC with the MAC key in slot MAC_KEY_INDEX over the platform-default bytes of
        // macData; the result bytes are then hex encoded in upper case, for example {0x1A, 0x05}
        // becomes "1A05".
        byte[] macResultByte = pinInput.calcMac(MacAlgorithm.MAC_ECB,
                new WorkingKey(MAC_KEY_INDEX), macData.getBytes());
        String result = "";

        for (int i = 0; i < macResultByte.length; i++) {
            result += String.format("%02X", macResultByte[i]);
        }
        Logger.d("XDJK onCalMac result" + result);
        innerListener.onCalMac(result);
    }

    @Override
    public String getModel() {
        String address = getAddress();
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        // Returns characters 1 to 3 of the terminal address, so an address "ABCDEF" yields "BCD";
        // an address shorter than four characters would make substring throw.
        return address.substring(1, 4);
    }
    @Override
    protected void calcPinBlock(String pin, String cardNo) {

    }

    @Override
    protected void readCardNumber() {
        cardInfo = new CardInfo();
        // A fixed amount of 100 is passed to the reader and to the EMV/qPBOC start, since a
        // card-number read has no transaction amount; the amount field is left as set by the last
        // startTransaction.
        final BigDecimal bdAmount = new BigDecimal("100");
        // pinless true makes every card path report cardInfo with an empty PIN block instead of
        // prompting for a PIN.
        pinless = true;
        if (!busy) {
            busy = true;
            // Uses a fixed 60-second reader timeout.
            openCardReader(bdAmount, "请插卡/刷卡/挥卡", "60", cardListener);
        }
    }

    @Override
    protected void closeLink() {
        Logger.d("XDJK disconnectPos ");
        // Runs on a background task so the disconnect call does not block the caller.
        TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
            @Override
            public void run() {
                deviceManager.disconnect();
            }
        });
    }

    /**
     * Opens swipe, contact and contactless readers together and waits up to timeout seconds for a
     * card. The event callback then routes on the single reader that fired: swipe results go to
     * onSwipResult, contact cards start the EMV flow whose callbacks arrive on listener, and
     * contactless cards run qPBOC synchronously and go to onEmvTransInfo.
     */
    public void openCardReader(final BigDecimal amount, final String prompt, final String timeout, final CardListener listener) {

        TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
            @Override
            public void run() {

                try {
                CardReader cardReader = (CardReader) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_CARDREADER);
                cardReader.openCardReader(
                        new OpenCardType[]{OpenCardType.SWIPER,
                                OpenCardType.ICCARD,
                                OpenCardType.NCCARD
                        },
                        Long.parseLong(timeout), TimeUnit.SECONDS,
                        prompt,
                        CardRule.UN_ALLOW_LOWER,
                        new DeviceEventListener<OpenCardReaderEvent>() {

                            @Override
                            public void onEvent(OpenCardReaderEvent event, Handler handler) {

                                // A null event and each failure branch below call
                                // listener.onStarted() and then innerListener.onError, so the
                                // caller receives two error callbacks, the cancel message followed
                                // by the read-failure message.
                                if (event == null) {
                                    busy = false;
                                    listener.onStarted();
                                    innerListener.onError("读卡失败,请重新操作");
                                    return;
                                }

                                // busy is cleared as soon as any event arrives, before the card is
                                // processed, so a new read can be started while EMV or PIN entry
                                // for this card is still running.
                                busy = false;
                                if (event.isSuccess()) {
                                    ModuleType[] moduleTypes = event.getOpenedCardReaders();
                                    if (moduleTypes == null || moduleTypes.length <= 0) {
                                        busy = false;
                                        listener.onStarted();
                                        innerListener.onError("读卡失败,请重新操作");
                                        return;
                                    }
                                    // Only one reader may report a card; if more than one opened,
                                    // the read is treated as failed rather than guessing which
                                    // card to use.
                                    if (moduleTypes.length > 1) {
                                        busy = false;
                                        listener.onStarted();
                                        innerListener.onError("读卡失败,请重新操作");
                                        return;
                                    }
                                    switch (moduleTypes[0]) {
                                        case COMMON_SWIPER:
                                            CardResultType cardResultType = event.getCardResultType();
                                            // A failed swipe is reported through onMessage, which
                                            // turns it into the generic read-failure error.
                                            if (cardResultType == CardResultType.SWIPE_CARD_FAILED) {
                                                listener.onMessage("swip failed!");
                                                return;
                                            }
                                            // Reads tracks 2 and 3 encrypted with the data key in
                                            // slot DATA_KEY_INDEX and no padding; a null result or
                                            // any result type other than SUCCESS is reported as a
                                            // swipe failure.
                                            SwipResult result = ((Swiper) deviceManager
                                                    .getDevice().getStandardModule(ModuleType.COMMON_SWIPER))
                                                    .readEncryptResult(
                                                            new SwiperReadModel[]{
                                                                    SwiperReadModel.READ_SECOND_TRACK,
                                                                    SwiperReadModel.READ_THIRD_TRACK},
                                                            TrackSecurityPaddingType.NONE,
                                                            new WorkingKey(DATA_KEY_INDEX),
                                                            UNIONPAY_MODEL_TAG, null, null);
                                            if (result == null) {
                                                listener.onMessage("swip failed!");
                                                return;
                                            }
                                            if (result.getRsltType() == SwipResultType.SUCCESS) {
                                                listener.onSwipResult(result);
                                            } else {
                                                listener.onMessage("swip failed!"
                                                        + result.getRsltType());
                                            }
                                            break;
                                        case COMMON_ICCARD:
                                            // 开启IC卡之后，直接进行读卡操作
                                            EmvModule emvModule = (EmvModule) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_EMV);
                                            // The EMV module is initialised and given a null
                                            // online-PIN config on every contact read, then
                                            // startEmv runs with the requested amount and a zero
                                            // second amount; the outcome comes back through
                                            // CardListener's onRequest... and onError callbacks.
                                            emvModule.initEmvModule(context);
                                            emvModule.setOnlinePinConfig(null);
                                            EmvTransController emvTransController = emvModule
                                                    .getEmvTransController(listener);
                                            emvTransController.startEmv(amount, BigDecimal.ZERO, true);
                                            break;
                                        case COMMON_NCCARD:
                                        case COMMON_RFCARD:
                                            QPBOCModule qpbocModule = (QPBOCModule) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_QPBOC);
                                            // qPBOC is started with the same timeout string as the
                                            // reader, so the timeout must parse as a long here as
                                            // well; its result is passed straight to
                                            // onEmvTransInfo on this thread.
                                            EmvTransInfo trans_info = qpbocModule.startQPBOC(0, 1,
                                                    amount, Long.parseLong(timeout), TimeUnit.SECONDS, true);
                                            listener.onEmvTransInfo(trans_info);
                                            break;
                                        default:
                                            Logger.d("XDJK NLDPos GET_TRACKTEXT_FAILED not support cardreader module: " + moduleTypes[0]);
                                            innerListener.onError("读卡失败,请重新操作");
                                    }
                                } else {
                                    // An unsuccessful event that is neither cancelled nor failed
                                    // produces no callback at all.
                                    if (event.isUserCanceled()) {
                                        innerListener.onError("您已取消刷卡操作");
                                    } else if (event.isFailed()) {
                                        innerListener.onError("读卡失败,请重新操作");
                                    }
                                }
                            }

                            @Override
                            public Handler getUIHandler() {
                                // Returning null leaves the SDK without a UI handler for this
                                // listener; the callback code here does not post to a handler.
                                return null;
                            }

                        }
                );
                } catch (Exception e) {
                    busy = false;
                    innerListener.onError("读卡失败,请重新操作");
                }
            }
        });

    }

    /**
     * Returns the event when it succeeded and null when the user cancelled. Otherwise it throws: a
     * generic DeviceRTException with code -100 when no exception is attached, the attached
     * RuntimeException itself, or a DeviceRTException with ERROR_CODE_OPEN_CARD_READER wrapping a
     * checked exception.
     */
    private <T extends AbstractProcessDeviceEvent> T checkEvent(T processingEvent, int expCode) {
        if (processingEvent.isSuccess()) {
            return processingEvent;
        }
        if (processingEvent.isUserCanceled()) {
            // 用户取消此事件，不作处理
            return null;
        }
        if (processingEvent.getException() == null) {
            // 没有异常，不知是何原因,抛出运行时异常
            throw new DeviceRTException(-100, "unknown exception!defaultExCode:" + expCode);
        }
        if (processingEvent.getException() instanceof RuntimeException) {
            // 底层传上来的SDK运行时异常
            throw (RuntimeException) processingEvent.getException();
        }
        throw new DeviceRTException(ERROR_CODE_OPEN_CARD_READER, "open card reader meet error!",
                processingEvent.getException());
    }


    /**
     * Reads only the encrypted second track with the data key; used after chip and contactless
     * reads to fill cardInfo's track 2. It returns null for a null result or any non-SUCCESS
     * result, so callers must check it.
     */
    public SwipResult readTrack2() {

        final SwipResult result = ((Swiper) deviceManager.getDevice()
                .getStandardModule(ModuleType.COMMON_SWIPER))
                .readEncryptResult(
                        new SwiperReadModel[]{
                                SwiperReadModel.READ_SECOND_TRACK},
                        new WorkingKey(DATA_KEY_INDEX),
                        UNIONPAY_MODEL_TAG);
        if (result != null && result.getRsltType() == SwipResultType.SUCCESS) {
            return result;
        } else {
            return null;
        }
    }

    /**
     * Asks the terminal for a PIN of up to 6 digits, bound to pan and encrypted with the key in
     * slot PIN_KEY_INDEX, with a 30-second limit, then reports the result through innerListener.
     */
    public String startPinInput(String note, String pan) {

        PinInput pinInput = (PinInput) deviceManager.getDevice().getStandardModule(
                ModuleType.COMMON_PININPUT);
        PinInputEvent event = null;
        int len = 0;
        String pinBlock = null;
        try {
            event = pinInput.startStandardPinInput(new WorkingKey(
                            PIN_KEY_INDEX),
                    PinManageType.MKSK, AccountInputType.USE_ACCOUNT, pan, 6,
                    new byte[]{70, 70, 70, 70, 70, 70, 70, 70, 70, 70}, true, note,
                    30, TimeUnit.SECONDS);

            // A null event leaves pinBlock null, and the next line then throws, so the catch sets
            // len to 0 and the null branch below reports an error.
            pinBlock = event == null ? null : ISOUtils.hexString(event.getEncrypPin());
            len = event.getInputLen();
            Logger.d("XDJK startPininput");
        } catch (Exception e) {
            len = 0;
        }
        // On failure the shared cardInfo is replaced with an empty one, discarding the card data
        // read so far.
        if (pinBlock == null) {

            cardInfo = new CardInfo();
            innerListener.onError("读卡失败,请重新操作");
        } else if ("0000000000000000".equals(pinBlock)) {
            cardInfo.setPinBlock("");
            cardInfo.setHasPin(false);
            innerListener.onSwipeCardInfo(cardInfo);
        } else {
            // Any length other than 6 prompts again, recursively, until a 6-digit PIN, an all-zero
            // block or a failure ends it; the return value is the block from the first attempt.
            if (len != 6) {
                startPinInput("请输入6位密码", cardInfo.getCardNo());
            } else {
                cardInfo.setPinBlock(pinBlock);
                cardInfo.setHasPin(true);
                innerListener.onSwipeCardInfo(cardInfo);
            }
        }

        return pinBlock;
    }


    private class ConnectionListener implements
            DeviceEventListener<ConnectionCloseEvent> {

        @Override
        public void onEvent(ConnectionCloseEvent event, Handler handler) {
            onConnectionClosed(event, handler);
        }

        public void onConnectionClosed(ConnectionCloseEvent cce,
                                       Handler handler) {
            // Only a failed connection event changes state: connected is cleared and
            // onPosConnect(false) is sent; success and the other states are only logged.
            if (cce.isSuccess()) {
                Logger.d("XDJK NLDPos DeviceConnectionEvent isSuccess");
            }
            if (cce.isFailed()) {
                Logger.d("XDJK NLDPos DeviceConnectionEvent isFailed");
                connected = false;
                innerListener.onPosConnect(connected);
            }
            Logger.d("XDJK" + cce.isSuccess());
            Logger.d("XDJK" + cce.isFailed());
            Logger.d("XDJK isProcessing" + cce.isProcessing());
            Logger.d("XDJK isUserCanceled" + cce.isUserCanceled());

        }

        @Override
        public Handler getUIHandler() {
            return null;
        }
    }


    /**
     * Converts the card results delivered by openCardReader and the EMV controller into the shared
     * cardInfo. After that it either reports the card at once, when pinless, or hands over to
     * startPinInput; the failure callbacks all end in innerListener.onError.
     */
    private class CardListener implements CardEventListener {

        @Override
        public void onMe11SwipResult(ME11SwipResult result) {

            Logger.d("XDJK NLDPos onSwipMagneticCardByME11");

        }

        @Override
        public void onSwipResult(SwipResult result) {

            Logger.d("XDJK NLDPos onSwipMagneticCard " + result.getRsltType());
            byte[] secondTrackEncryptData = result.getSecondTrackData();
            byte[] thirdTrackEncryptData = result.getThirdTrackData();
            try {
                if (secondTrackEncryptData != null) {
                    String cc = new String(secondTrackEncryptData, "UTF-8");
                    // '=' separators in the track text are replaced by 'D' and the result is
                    // upper-cased, so "6222=2512" becomes "6222D2512".
                    cc = cc.replace("=", "D");
                    cardInfo.setTrack2(cc.toUpperCase());
                }
                if (thirdTrackEncryptData != null) {
                    String cc = new String(thirdTrackEncryptData, "UTF-8");
                    cc = cc.replace("=", "D");
                    cardInfo.setTrack3(cc.toUpperCase());
                }


            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Logger.d("UnsupportedEncodingException" + e);
            }
            // amount is the raw minor-unit string from the last startTransaction, not the amount
            // shown on the terminal.
            cardInfo.setAmount(amount);
            cardInfo.setExpiryDate(result.getValidDate());
            cardInfo.setCardNo(result.getAccount().getAcctNo());
            cardInfo.setCardType(CardType.MagneticCard);
            cardInfo.setPosVendor(PosVendor.NewLandPOS);
            cardInfo.setTerminalSn(getAddress());

            // The same pinless branch ends the swipe, contactless and contact paths, so all three
            // finish either in onSwipeCardInfo with an empty PIN block or in startPinInput.
            if (pinless) {
                cardInfo.setPinBlock("");
                cardInfo.setHasPin(false);
                innerListener.onSwipeCardInfo(cardInfo);
            } else {
                startPinInput("请输入密码", cardInfo.getCardNo());
            }
        }

        @Override
        public void onStarted() { // 取消动作
            Logger.d("XDJK NLDPos onOpenCardreaderCanceled");
            innerListener.onError("您已取消刷卡操作");
        }

        @Override
        public void onMessage(String msg) {// 失败
            Logger.d("XDJK NLDPos onSwipMagneticCardError " + msg);
            innerListener.onError("读卡失败,请重新操作");

        }

        @Override
        public void onEmvTransInfo(EmvTransInfo trans_info) {

            Logger.d("XDJK NLDPos onQpbocFinished");
            int exeResult = trans_info.getExecuteRslt();

            Logger.d("交易结果" + trans_info.getExecuteRslt());

            //打印出返回结果

            Logger.d("非接挥卡，信息返回如下：");
            Logger.d("交易结果" + trans_info.getExecuteRslt());
            Logger.d(">>>>卡序列号:" + trans_info.getCardSequenceNumber());
            Logger.d(">>>>二磁等效信息:" + (trans_info.getTrack_2_eqv_data() == null ? "无返回" : "已返回"));
            // Execution results 0, 13 and 15 are accepted as a readable contactless card; any
            // other value is reported as a read failure.
            if (trans_info.getExecuteRslt() == 0
                    || trans_info.getExecuteRslt() == 13
                    || trans_info.getExecuteRslt() == 15) {

                cardInfo.setAmount(amount);
                cardInfo.setCardNo(trans_info.getCardNo());
                cardInfo.setCardType(CardType.NFC);
                cardInfo.setPosVendor(PosVendor.NewLandPOS);
                cardInfo.setTerminalSn(getAddress());

                String sequenceNumber = trans_info.getCardSequenceNumber();
                // A two-character card sequence number gets a trailing "0", so "01" becomes "010";
                // empty values and other lengths pass through unchanged.
                if (!TextUtils.isEmpty(sequenceNumber) && sequenceNumber.length() == 2) {
                    sequenceNumber += "0";
                }
                cardInfo.setCardSequenceNumber(sequenceNumber);

                // Collects the values for EXTERNAL_TLV_TAGS from the transaction info and stores
                // their packed TLV bytes as an upper-case hex string.
                TLVPackage qpbocReturnData = trans_info.setExternalInfoPackage(EXTERNAL_TLV_TAGS);
                cardInfo.setIcData(ISOUtils.hexString(qpbocReturnData.pack()));

                // A swipe-track read is also attempted after a contactless read; when it returns
                // null, track 2 is simply left unset.
                SwipResult result = readTrack2();

                if (result != null) {
                byte[] secondTrackEncryptData = result.getSecondTrackData();

                try {
                    String readEncryptData = new String(secondTrackEncryptData, "UTF-8");
                    readEncryptData = readEncryptData.replace("=", "D");
                    // One trailing 'F' is removed, so "6222D2512F" becomes "6222D2512"; an empty
                    // track string would make substring throw, and the resulting exception is not
                    // the encoding exception caught below.
                    if ("F".equals(readEncryptData.substring(readEncryptData.length() - 1, readEncryptData.length()).toUpperCase())) {
                        readEncryptData = readEncryptData.substring(0, readEncryptData.length() - 1);
                    }
                    cardInfo.setTrack2(readEncryptData.toUpperCase());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Logger.d("UnsupportedEncodingException" + e);
                }
                }

                // Without track-2-equivalent data the expiry date cannot be derived, so the read
                // fails here even when track 2 was already set above.
                if (trans_info.getTrack_2_eqv_data() == null || trans_info.getTrack_2_eqv_data().length == 0) {
                    innerListener.onError("读卡失败,请重新操作");
                    return;
                }
                String readEncryptData = ISOUtils.hexString(trans_info.getTrack_2_eqv_data());

                readEncryptData = readEncryptData.replace("=", "D");
                if ("F".equals(readEncryptData.substring(readEncryptData.length() - 1, readEncryptData.length()).toUpperCase())) {
                    readEncryptData = readEncryptData.substring(0, readEncryptData.length() - 1);
                }

                // The four characters after the card number and its separator are taken as the
                // expiry date: for a 16-digit card number in "6222000011112222D2512...",
                // characters 17 to 20 give "2512".
                String validdate = readEncryptData.substring(cardInfo.getCardNo().length() + 1, cardInfo.getCardNo().length() + 5);

                cardInfo.setExpiryDate(validdate);

                if (pinless) {
                    cardInfo.setPinBlock("");
                    cardInfo.setHasPin(false);
                    innerListener.onSwipeCardInfo(cardInfo);
                } else {
                    startPinInput("请输入密码", cardInfo.getCardNo());
                }

            } else {
                innerListener.onError("读卡失败,请重新操作");
            }
        }

        @Override
        public void onRequestSelectApplication(EmvTransController emvTransController, EmvTransInfo trans_info) {

            Logger.d("XDJK NLDPos onRequestSelectApplication");

            // Application selection is not offered; the EMV flow is cancelled and the read fails.
            emvTransController.cancelEmv();
            innerListener.onError("读卡失败,请重新操作");
        }

        @Override
        public void onRequestTransferConfirm(EmvTransController emvTransController, EmvTransInfo trans_info) {


            Logger.d("XDJK NLDPos onRequestTransferConfirm");

            // Transfer confirmation is not offered; the EMV flow is cancelled and the read fails.
            emvTransController.cancelEmv();
            innerListener.onError("读卡失败,请重新操作");
        }

        @Override
        public void onRequestPinEntry(EmvTransController emvTransController, EmvTransInfo trans_info) {
            Logger.d("XDJK NLDPos onRequestPinEntry");

            // Card-driven PIN entry is not offered; the EMV flow is cancelled and the read fails.
            // The PIN is collected through startPinInput once the card data is online.
            emvTransController.cancelEmv();
            innerListener.onError("读卡失败,请重新操作");
        }

        @Override
        public void onRequestOnline(EmvTransController emvTransController, EmvTransInfo trans_info) {


            // 请求联机
            Logger.d("XDJK NLDPos onRequestOnline");

            String msg = null;
            int exeResult = trans_info.getExecuteRslt();
            // exeResult only selects the log text here; values other than 1, 15 and 3 leave msg
            // null.
            switch (exeResult) {
                case 1:
                    msg = "IC卡";
                    break;
                case 15:
                    msg = "非接qpboc联机";
                    break;
                case 3:
                    msg = "pboc联机";
                    break;
            }
            Logger.d(">>>>请求联机onRequestOnline，执行结果:" + msg + "\r\n");

            //打印出返回结果

            Logger.d("IC卡插卡，信息返回如下：");
            Logger.d("交易结果" + trans_info.getExecuteRslt());
            Logger.d(">>>>卡序列号:" + trans_info.getCardSequenceNumber());
            Logger.d(">>>>二磁等效信息:" + (trans_info.getTrack_2_eqv_data() == null ? "无返回" : "已返回"));

            // Results 0, 1 and 3 are accepted for contact cards; the expiry date is taken from the
            // first four characters of the card's expiration date rather than from track 2.
            if (trans_info.getExecuteRslt() == 0
                    || trans_info.getExecuteRslt() == 1
                    || trans_info.getExecuteRslt() == 3) {

                cardInfo.setAmount(amount);
                cardInfo.setCardNo(trans_info.getCardNo());

                cardInfo.setCardType(CardType.ICCard);
                cardInfo.setPosVendor(PosVendor.NewLandPOS);
                cardInfo.setTerminalSn(getAddress());

                String sequenceNumber = trans_info.getCardSequenceNumber();
                if (!TextUtils.isEmpty(sequenceNumber) && sequenceNumber.length() == 2) {
                    sequenceNumber += "0";
                }
                cardInfo.setCardSequenceNumber(sequenceNumber);

                TLVPackage qpbocReturnData = trans_info.setExternalInfoPackage(EXTERNAL_TLV_TAGS);
                cardInfo.setIcData(ISOUtils.hexString(qpbocReturnData.pack()));

                String validdate = trans_info.getCardExpirationDate().substring(0, 4);
                cardInfo.setExpiryDate(validdate);
                SwipResult result = readTrack2();

                if (result != null) {
                byte[] secondTrackEncryptData = result.getSecondTrackData();

                try {
                    String readEncryptData = new String(secondTrackEncryptData, "UTF-8");
                    readEncryptData = readEncryptData.replace("=", "D");
                    if ("F".equals(readEncryptData.substring(readEncryptData.length() - 1, readEncryptData.length()).toUpperCase())) {
                        readEncryptData = readEncryptData.substring(0, readEncryptData.length() - 1);
                    }
                    cardInfo.setTrack2(readEncryptData.toUpperCase());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Logger.d("UnsupportedEncodingException" + e);
                }
                }
                if (pinless) {
                    cardInfo.setPinBlock("");
                    cardInfo.setHasPin(false);
                    innerListener.onSwipeCardInfo(cardInfo);
                } else {
                    startPinInput("请输入密码", cardInfo.getCardNo());
                }
            } else {
                innerListener.onError("读卡失败,请重新操作");
            }

        }

        /**
         * Finishing the EMV flow triggers nothing here; the result was already handled in
         * onRequestOnline or one of the error callbacks.
         */
        @Override
        public void onEmvFinished(boolean success, EmvTransInfo emvTransInfo) {

            Logger.d("XDJK NLDPos onEmvFinished");

        }

        /**
         * A fallback request is not acted on; the read is reported as failed and the user must try
         * again.
         */
        @Override
        public void onFallback(EmvTransInfo info) {

            //上送错误
            Logger.d("XDJK NLDPos onFallback");
            innerListener.onError("读卡失败,请重新操作");
        }

        @Override
        public void onError(EmvTransController controller, Exception e) {
            Logger.d("XDJK NLDPos onError");
            innerListener.onError("读卡失败,请重新操作");
        }
    }

}
