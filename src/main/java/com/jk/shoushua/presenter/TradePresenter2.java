/*
 * Drives a card payment on an external POS device and turns the device manager's callbacks into
 * calls on one view. Requests go out through PosManager (connect, sign-in with a work key, start
 * transaction, PIN block, MAC), and their results come back asynchronously through posListener.
 * startWorkKey registers that listener and stopWorkKey removes it. Device-type and work-key
 * lookups are delegated to two helper presenters whose listeners forward to the view. The fields
 * device, macSource and calculatingMac carry state from a request to its later callback, which
 * lets a MAC request wait for a reconnect.
 */
package com.jk.shoushua.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.model.TradeDataModel;
import com.jk.shoushua.contract.DevicePresenter;
import com.jk.shoushua.presenter.DeviceTypePresenter;
import com.jk.shoushua.contract.WorkKeyPresenter;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.PreferenceStore;
import com.jk.shoushua.util.ResourceUtil;
import com.torrofen.devicelibrary.listener.OuterJKPOSListener;
import com.torrofen.devicelibrary.manager.PosDevice;
import com.torrofen.devicelibrary.manager.PosManager;
import com.torrofen.devicelibrary.model.CardInfo;
import com.torrofen.devicelibrary.model.CardType;
import com.torrofen.devicelibrary.model.OperationType;

public final class TradePresenter2 implements WorkKeyPresenter {
    /**
     * Read once from the app-wide store when the presenter is built, so a later change to the
     * stored amount does not reach startTransaction.
     */
    private final String tradeAmount;
    private WorkKeyView view;
    private DeviceTypePresenter deviceTypePresenter;
    private DevicePresenter devicePresenter;
    /**
     * Holds the device last given to startTransaction, or reported with a work key in onReadPosInfo.
     * disconnect, calcPinBlock and calcMac act on it, and it is null until one of
     * those two sets it.
     */
    public PosDevice device;
    private PosManager posManager;
    private Context context;

    /**
     * The MAC input last built by calcMac. onReadPosInfo reuses it when the device is reported
     * again while a MAC is pending.
     */
    private String macSource = "";
    /**
     * Set by calcMac and cleared in onCalMac. While it is set, a work-key device
     * report in onReadPosInfo starts the MAC read instead of notifying the view.
     */
    private boolean calculatingMac = false; // 是否计算Mac

    /**
     * Field initializers run before this body, so deviceTypeListener and workKeyListener are
     * already set when they are handed to the two helper presenters.
     */
    public TradePresenter2(Context context, WorkKeyView view) {
        this.context = context;
        this.view = view;
        this.tradeAmount = (String) WalletApplication.getInstance().getValue("tradeAmount");

        posManager = PosManager.getInstance(WalletApplication.getAppContext());
        deviceTypePresenter = new com.jk.shoushua.presenter.DeviceTypePresenter(this.context, deviceTypeListener);
        devicePresenter = new DevicePresenterImpl(this.context, workKeyListener);
    }

    @Override
    public void startWorkKey() {
        posManager.setListeners(null, posListener);
    }

    @Override
    public void stopWorkKey() {
        posManager.removeListener(posListener);
    }

    @Override
    public void requestWorkKey(String error) {
        devicePresenter.requestWorkKey(error);
    }

    /**
     * Signs in with the batch number and work key from the server reply; the result returns
     * through onPosSignIn.
     */
    @Override
    public void signIn(PosDevice posDevice, ResponseModel.WorkKey workKeyData) {
        this.posManager.signIn(posDevice, workKeyData.getBatNo(), workKeyData.getWk());
    }

    @Override
    public void disconnect() {
        posManager.disconnectPos(device);
    }

    @Override
    public void startTransaction(PosDevice posDevice) {
        // The device is stored first so that later PIN, MAC and swipe callbacks refer to it. It is
        // prepared before the transaction starts with the amount read at construction.
        this.device = posDevice;
        this.posManager.prepareDevice(posDevice);
        this.posManager.startTransaction(posDevice, tradeAmount, "60");
    }

    @Override
    public void connect(PosDevice posDevice) {
        this.posManager.connectPos(posDevice);
    }

    @Override
    public void loadDeviceType(String message) {
        deviceTypePresenter.loadDeviceType(message, (String) WalletApplication.getInstance().getValue("TOKEN_ID"));
    }

    @Override
    public void calcPinBlock(String pin, String cardNo) {
        // Acts on the stored device; the result returns through onCalPinDes.
        posManager.calcPinDes(device, pin, cardNo);
    }

    /**
     * Marks a MAC as pending and builds its input, which also writes the flowing and batch numbers
     * onto dataModel. A connected device computes the MAC at once. Otherwise only a connection is
     * requested, and onReadPosInfo starts the MAC later with the saved macSource once the device
     * is reported with a work key. device must already be non-null.
     */
    @Override
    public void calcMac(TradeDataModel dataModel) {
        this.calculatingMac = true;
        macSource = buildMacSource(dataModel);
        if (device.isConnected()) {
            // An empty source shows an error dialog, and nothing is sent to the device.
            if (TextUtils.isEmpty(macSource)) {
                DialogHelper.showMessageDialog(context, ResourceUtil.getString(context, R.string.macSource_error), null);
                return;
            }
            Logger.debug("开始计算Mac");
            posManager.calcMac(device, macSource);
        } else {
            this.posManager.connectPos(device);
        }
    }

    /**
     * 生成PosListener
     */
    OuterJKPOSListener.POSListener posListener = new OuterJKPOSListener.POSListener() {
        @Override
        public void onSwipeCardInfo(CardInfo info) {
            // Keeps the card result in the app-wide store under "CardResult" before passing it on
            // with the stored device.
            WalletApplication.getInstance().setValue("CardResult", info);
            // 返回刷卡结果和设备
            view.onWorkKeyDeviceEvent(info, device);
        }

        @Override
        public void onPosConnect(boolean connect, PosDevice pos) {

        }

        @Override
        public void onPosDisConnected(PosDevice pos) {
        }

        @Override
        public void onReadPosInfo(PosDevice pos, boolean isWorkKey) {
            // A device without a work key or without an address is only reported as changed. Only
            // a device with both replaces the stored device.
            if (!isWorkKey || TextUtils.isEmpty(pos.getAddress())) {
                view.onWorkKeyDeviceChanged(pos);
            } else {
                device = pos;
                if (calculatingMac) {
                    if (TextUtils.isEmpty(macSource)) {
                        DialogHelper.showMessageDialog(context, ResourceUtil.getString(context, R.string.macSource_error), null);
                        view.onWorkKeyReset();
                        return;
                    }
                    Logger.debug("开始计算Mac");
                    posManager.calcMac(device, macSource);
                } else
                    view.onWorkKeyDevice(pos);
            }
        }

        @Override
        public void onReadCardNumber(String info, PosDevice pos) {
        }

        // An empty result resets the view; anything else is handed over as the PIN block data.
        @Override
        public void onCalPinDes(String data, PosDevice pos) {
            if (TextUtils.isEmpty(data))
                view.onWorkKeyReset();
            else
                view.onWorkKeyInfo(data);
        }

        @Override
        public void onCalMac(String data, PosDevice pos) {
            // The flag is cleared before the result is checked, so after a failed MAC too, a later
            // work-key report goes back to onWorkKeyDevice.
            calculatingMac = false;
            if (TextUtils.isEmpty(data))
                view.onWorkKeyReset();
            else
                view.onWorkKeyNotice(data);
        }

        @Override
        public void onPosSignIn(boolean b, PosDevice pos) {
            if (b)
                view.onWorkKeyStart();
            else
                view.onWorkKeyStop();
        }

        @Override
        public void onTimeout(OperationType operationType, PosDevice pos) {
            // Every operation type ends in the same view call; the type is not inspected.
            view.onWorkKeyDone();
        }

        @Override
        public void onError(String errorMsg, PosDevice pos) {
            view.onWorkKeyCheck(errorMsg);
        }
    };

    /**
     * 拼接计算Mac所需的数据，缺少流水号时生成新的流水号
     */
    private String buildMacSource(TradeDataModel dataModel) {
        StringBuffer macSourceStringBuffer = new StringBuffer();
        String inputType = "";
        // The first two digits of inputType come from the card type (magnetic "02", IC "05", NFC
        // "07"), and the third comes from PIN presence. An IC card with a PIN gives "051", and a
        // magnetic card without one gives "022".
        CardType cardTypeEnum = dataModel.getCardResult().getCardType();
        if (CardType.MagneticCard.equals(cardTypeEnum)) {
            inputType = "02";
        } else if (CardType.ICCard.equals(cardTypeEnum)) {
            inputType = "05";
        } else if (CardType.NFC.equals(cardTypeEnum)) {
            inputType = "07";
        }

        if (dataModel.getCardResult().hasPin())
            inputType = inputType + "1";
        else
            inputType = inputType + "2";

        // A flowing number already on dataModel is reused, so rebuilding the source for the same
        // trade keeps its number. Only a missing one draws the next stored value.
        String flowingNo = dataModel.getFlowingNo();
        if (flowingNo == null) {
            flowingNo = nextFlowingNo();
            dataModel.setFlowingNo(flowingNo);
        }

        // The batch number comes from the encrypted preference store, defaulting to "000001". It
        // is written back into dataModel so the trade carries the same value the MAC covers.
        String batNo = PreferenceStore.getEncryptedStringOrDefault("batNo", "000001");
        dataModel.setBatNo(batNo);

        String amount = dataModel.getCardResult().getAmount();

        // The append order fixes the MAC input: input type, flowing number, batch, amount, tracks,
        // merchant id, terminal serial, PIN block, IC data for IC and NFC cards, and the signature
        // id. Reordering or adding a field changes every MAC produced.
        macSourceStringBuffer.append(inputType);
        macSourceStringBuffer.append(flowingNo);
        macSourceStringBuffer.append(batNo);
        macSourceStringBuffer.append(amount);

        String track2 = dataModel.getCardResult().getTrack2();
        String track3 = dataModel.getCardResult().getTrack3();
        // Magnetic cards always append track2, while IC and NFC cards add it only when it is
        // non-empty. In both cases track3 is appended only when present.
        if (inputType.substring(0, 2).equals("02")) {//磁条卡
            macSourceStringBuffer.append(track2);
            if (!TextUtils.isEmpty(track3)) {
                macSourceStringBuffer.append(track3);
            }
        } else if (inputType.substring(0, 2).equals("05") || inputType.substring(0, 2).equals("07")) {
            //IC卡
            if (track2.length() > 0) {
                macSourceStringBuffer.append(track2);
            }
            if (!TextUtils.isEmpty(track3)) {
                macSourceStringBuffer.append(track3);
            }
        }

        String userId = (String) WalletApplication.getInstance().getValue("MERC_ID");
        macSourceStringBuffer.append(userId);

        String terminalSn = dataModel.getCardResult().getTerminalSn();
        macSourceStringBuffer.append(terminalSn);

        String pinDes = dataModel.getCardResult().getPinBlock();
        // An empty PIN block adds nothing to the source.
        if (pinDes.length() > 0) {
            macSourceStringBuffer.append(pinDes);
        }
        String ic55 = "";
        if (inputType.substring(0, 2).equals("05") || inputType.substring(0, 2).equals("07")) {
            ic55 = dataModel.getCardResult().getIcData();
            macSourceStringBuffer.append(ic55);
        }

        String signatureUUID = dataModel.getSignatureUUID();
        macSourceStringBuffer.append(signatureUUID);

        Logger.debug(
                "inputMode: " + inputType + "\n"
                        + "flowingNo: " + flowingNo + "\n"
                        + "batNo: " + batNo + "\n"
                        + "amount: " + amount + "\n"
                        + "userId: " + userId + "\n"
                        + "terminalSn: " + terminalSn + "\n"
                        + "signatureUUID: " + signatureUUID + "\n"
        );

        return macSourceStringBuffer.toString();
    }

    /**
     * 生成流水号
     */
    private String nextFlowingNo() {
        // Reads the last stored number (default "000000") and adds one; reaching 99999 wraps to 1.
        // The result is left-padded to six digits and stored before returning, so each call uses
        // up a number even if the trade never completes. Example: stored "000041" gives "000042";
        // stored "099998" gives 99999, which wraps to "000001".
        int flowingNoInt = Integer.parseInt(PreferenceStore.getEncryptedStringOrDefault("flowingNo", "000000"));
        flowingNoInt += 1;
        if (flowingNoInt == 99999) {
            flowingNoInt = 1;
        }
        String flowingNoFinal = Integer.toString(flowingNoInt);
        flowingNoFinal = "000000".substring(0, 6 - flowingNoFinal.length()) + flowingNoFinal;
        Logger.debug("flowingNoFinal" + flowingNoFinal);
        PreferenceStore.putEncryptedString("flowingNo", flowingNoFinal);
        return flowingNoFinal;
    }

    /**
     * 取设备类型的回调
     */
    DeviceTypePresenter.DeviceTypeView deviceTypeListener = new DeviceTypePresenter.DeviceTypeView() {
        // A device-type failure is reported to the view as a work-key failure.
        @Override
        public void onDeviceTypeLoaded(ResponseModel.GetDeviceType data) {
            view.onDeviceType(data);
        }

        @Override
        public void onDeviceTypeError(String message) {
            view.onWorkKeyFailure(message);
        }
    };

    /**
     * 取设备工作密钥的回调
     */
    DevicePresenter.DeviceView workKeyListener = new DevicePresenter.DeviceView() {
        // Only the warning and work-key callbacks reach the view; the other four device callbacks
        // do nothing.
        @Override
        public void onDeviceInfo(String info) {

        }

        @Override
        public void onDeviceStatus(String statu) {
        }

        @Override
        public void onDeviceError(String status) {
        }

        @Override
        public void onDeviceFailure(String message) {

        }

        @Override
        public void onDeviceWarning(String message) {
            Logger.debug(ResourceUtil.getString(context, R.string.getWorkKeyFail));
            view.onWorkKeyWarning(message);
        }

        @Override
        public void onWorkKey(ResponseModel.WorkKey workKeyData) {
            Logger.debug(ResourceUtil.getString(context, R.string.getWorkKeySuccess));
            view.onWorkKeyReady(workKeyData);
        }
    };
}
