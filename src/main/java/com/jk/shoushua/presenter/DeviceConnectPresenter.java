/*
 * Connects the app to a card reader over Bluetooth and relays events to three views.
 * ReaderSettingsView gets Bluetooth state and discovered devices, ReaderConnectView gets
 * connection and sign-in, and ReaderView gets server results. startReader must register the
 * listeners on the shared PosManager before any reader event reaches a view; stopReader removes
 * them. onReaderMessage fetches a work key that arrives through deviceView, and readWithKey signs
 * the reader in with it, answered by onPosSignIn. onReaderError looks up the device type for a MAC
 * address, answered through deviceTypeListener.
 */
package com.jk.shoushua.presenter;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.text.TextUtils;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.DevicePresenter;
import com.jk.shoushua.contract.DevicePresenter.DeviceView;
import com.jk.shoushua.contract.DeviceTypePresenter.DeviceTypeView;
import com.jk.shoushua.contract.ReaderPresenter;
import com.jk.shoushua.contract.ReaderPresenter.ReaderConnectView;
import com.jk.shoushua.contract.ReaderPresenter.ReaderSettingsView;
import com.jk.shoushua.contract.ReaderPresenter.ReaderView;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.ResourceUtil;
import com.torrofen.devicelibrary.listener.OuterJKPOSListener;
import com.torrofen.devicelibrary.manager.PosDevice;
import com.torrofen.devicelibrary.manager.PosManager;
import com.torrofen.devicelibrary.model.CardInfo;
import com.torrofen.devicelibrary.model.OperationType;

/**
 * the impl of ReaderPresenter
 */
public class DeviceConnectPresenter implements ReaderPresenter {
    private Context context;
    private ReaderView view;
    private ReaderConnectView posView;
    private ReaderSettingsView bluetoothView;
    /**
     * Shared PosManager singleton, built from the application context rather than the
     * constructor's context.
     */
    private PosManager deviceManager;
    /**
     * Work key source; its results come back through deviceView.
     */
    private DevicePresenter workKeyManager;
    /**
     * Device type source; its results come back through deviceTypeListener.
     */
    private com.jk.shoushua.contract.DeviceTypePresenter deviceTypeManager;

    /**
     * Field initializers run before this body, so deviceView and deviceTypeListener are already
     * set when the two helper presenters are created below.
     */
    public DeviceConnectPresenter(Context context, ReaderSettingsView bluetoothView, ReaderView view, ReaderConnectView posView) {
        this.context = context;
        this.bluetoothView = bluetoothView;
        this.view = view;
        this.posView = posView;
        // 实例化pos机manager
        deviceManager = PosManager.getInstance(WalletApplication.getAppContext());
        // 初始化服务器工作密钥获取
        workKeyManager = new DevicePresenterImpl(this.context, deviceView);
        // 初始化服务器设备类型获取
        deviceTypeManager = new DeviceTypePresenter(this.context, deviceTypeListener);
    }

    // Bluetooth & POS device connect listener
    OuterJKPOSListener.BluetoothListener bluetoothListener = new OuterJKPOSListener.BluetoothListener() {
        // Each Bluetooth event is forwarded unchanged to bluetoothView; onBtClosed is ignored.
        @Override
        public void onBtOpen(boolean open) {
            bluetoothView.onSettingsToggle(open);
        }

        @Override
        public void onBtStateChanged(int state) {
            bluetoothView.onSettingsValue(state);
        }

        @Override
        public void onBtDiscoveryFinish() {
            // The end of discovery is reported to the view as onSettingsStart.
            bluetoothView.onSettingsStart();
        }

        @Override
        public void onFoundPOSDevice(PosDevice deviceUsual) {
            bluetoothView.onSettingsDevice(deviceUsual);
        }

        @Override
        public void onBtClosed(boolean isSuccess) {

        }
    };

    /**
     * Only the disconnect, sign-in, POS info and error events are handled; the other callbacks are
     * empty.
     */
    OuterJKPOSListener.POSListener posListener = new OuterJKPOSListener.POSListener() {

        @Override
        public void onPosConnect(boolean success, PosDevice deviceUsual) {
        }

        @Override
        public void onPosDisConnected(PosDevice deviceUsual) {
            Logger.debug("XDJK======+" + deviceUsual.getAddress() + "已成功断开连接");
        }

        @Override
        public void onPosSignIn(boolean success, PosDevice deviceUsual) {
            // Result of the sign-in that readWithKey starts: success maps to onReaderConnectStart,
            // failure to onReaderConnectStop.
            if (success) {
                posView.onReaderConnectStart();
            } else {
                posView.onReaderConnectStop();
            }
        }

        @Override
        public void onReadCardNumber(String cardNumber, PosDevice deviceUsual) {

        }

        @Override
        public void onReadPosInfo(PosDevice deviceUsual, boolean success) {
            // A reader counts as connected only when the info read succeeded and it has a
            // non-empty address; otherwise the view gets onReaderDisconnected, as with onError
            // below.
            if(success && !TextUtils.isEmpty(deviceUsual.getAddress())){
                posView.onReaderConnected(deviceUsual);
            }else{
                posView.onReaderDisconnected(deviceUsual);
            }
        }

        @Override
        public void onSwipeCardInfo(CardInfo cardInfo) {

        }

        @Override
        public void onTimeout(OperationType operationType, PosDevice deviceUsual) {

        }

        @Override
        public void onError(String errorMsg, PosDevice deviceUsual) {
            posView.onReaderDisconnected(deviceUsual);
        }

        @Override
        public void onCalPinDes(String pinBlock, PosDevice deviceUsual) {

        }

        @Override
        public void onCalMac(String mac, PosDevice deviceUsual) {

        }
    };

    /**
     * Maps work key events onto ReaderView under other names: warning goes to onReaderNotice,
     * error to onReaderWarning, status to onReaderFailure, and work key to onReaderWorkKey; info
     * and failure are dropped.
     */
    DeviceView deviceView = new DeviceView() {
        @Override
        public void onDeviceInfo(String message) {
        }

        @Override
        public void onDeviceWarning(String message) {
            view.onReaderNotice(message);

            // The log line always uses the work key failure text, while the view gets the server's
            // message.
            Logger.debug(ResourceUtil.getString(context, R.string.getWorkKeyFail));
        }

        @Override
        public void onDeviceError(String message) {
            view.onReaderWarning(message);

        }

        @Override
        public void onDeviceFailure(String message) {

        }

        @Override
        public void onDeviceStatus(String status) {
            view.onReaderFailure(status);
        }

        @Override
        public void onWorkKey(ResponseModel.WorkKey workKey) {
            Logger.debug(ResourceUtil.getString(context, R.string.getWorkKeySuccess));
            view.onReaderWorkKey(workKey);
        }
    };

    DeviceTypeView deviceTypeListener = new DeviceTypeView() {

        @Override
        public void onDeviceTypeLoaded(ResponseModel.GetDeviceType getDeviceType) {
            view.onReaderDeviceType(getDeviceType);
        }

        @Override
        public void onDeviceTypeError(String message) {
            view.onReaderInfo(message);
        }
    };

    @Override
    public void startReader() {
        // Both listeners are registered on the shared PosManager. stopReader removes both of them.
        deviceManager.setListeners(bluetoothListener, posListener);
    }

    @Override
    public void stopReader() {
        // Removal uses the same listener instances that startReader registered; they are fields
        // created once per presenter.
        deviceManager.removeListener(posListener);
        deviceManager.removeListener(bluetoothListener);
    }

    @Override
    public void resetReader() {
        // Delegates to the work key presenter's bind-list load with the flag true.
        workKeyManager.loadPosBindList(true);
    }

    @Override
    public void openReaderSettings() {
        // If Bluetooth is off, this call only requests enabling and returns, so bonded devices are
        // loaded on a later call once the adapter is on.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            BluetoothAdapter.getDefaultAdapter().enable();
            return;
        }
        deviceManager.loadBondedDevices();
    }

    @Override
    public void closeReaderSettings() {
        deviceManager.isBluetoothReady();
    }

    @Override
    public void connectReader(PosDevice device) {
        deviceManager.connectPos(device);
    }

    @Override
    public void disconnectReader(PosDevice device) {
        deviceManager.disconnectPos(device);
    }

    @Override
    public void onReaderMessage(String message) {
        // The message is passed on as the work key request argument; the key comes back through
        // deviceView.onWorkKey.
        workKeyManager.requestWorkKey(message);
    }

    @Override
    public void readWithKey(PosDevice device, ResponseModel.WorkKey workKey) {
        // Signs in with the work key's batch number and keys, and the result comes back
        // through posListener.onPosSignIn.
        deviceManager.signIn(device, workKey.getBatNo(), workKey.getWk());
    }

    @Override
    public void onReaderError(String macAddress) {
        // Looks up the device type by MAC address with the stored TOKEN_ID; the answer reaches
        // view.onReaderDeviceType, or view.onReaderInfo on error.
        deviceTypeManager.loadDeviceType(macAddress, (String) WalletApplication.getInstance().getValue("TOKEN_ID"));
    }
}
