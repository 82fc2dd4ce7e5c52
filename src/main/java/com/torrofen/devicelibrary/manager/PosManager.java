/*
 * Keeps one PosManager per process, which tracks Bluetooth POS devices and relays their events to
 * app listeners on the main thread. Devices come from two places: the broadcast receiver
 * registered in the constructor reports discoveries, and loadBondedDevices scans paired devices.
 * Both turn a vendor into a device object through createPos, give it a PosEventForwarder as its
 * inner listener, and add it to posDevices once. The forwarder calls dispatchCallback, which finds
 * listener methods by name through reflection and posts one PosCallbackTask per match to the main
 * looper. The operation methods check that a device is connected before calling its matching
 * abstract method.
 */
package com.torrofen.devicelibrary.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.torrofen.devicelibrary.listener.InnerJKPOSListener;
import com.torrofen.devicelibrary.listener.OuterJKPOSListener;
import com.torrofen.devicelibrary.pos.bluetooth.BaseDevice;
import com.torrofen.devicelibrary.pos.bluetooth.donglian.DongLianPos;
import com.torrofen.devicelibrary.dspread.DspreadDevice;
import com.torrofen.devicelibrary.itron.ItronDevice;
import com.torrofen.devicelibrary.jhl.JhlPosDevice;
import com.torrofen.devicelibrary.device.morefun.MoreFunDevice;
import com.torrofen.devicelibrary.newland.NewLandPosDevice;
import com.torrofen.devicelibrary.protocol.card.BluetoothCardReader;
import com.torrofen.devicelibrary.xcpos.XcPosDevice;
import com.torrofen.devicelibrary.manager.device.xgd.XgdPosDevice;
import com.torrofen.devicelibrary.model.CardInfo;
import com.torrofen.devicelibrary.model.OperationType;
import com.torrofen.devicelibrary.model.PosVendor;
import com.torrofen.devicelibrary.utils.BluetoothHelper;
import com.torrofen.devicelibrary.utils.BluetoothReceiver;
import com.torrofen.devicelibrary.utils.DebugConfig;
import com.torrofen.devicelibrary.utils.HexUtils;
import com.torrofen.devicelibrary.utils.ListenerObservable;
import com.torrofen.devicelibrary.utils.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * <p>
 * 蓝牙Pos管理类<br>
 * 职责: 1.管理POS以及监听; 2.操作POS接口提供.
 * </p>
 */
public class PosManager {
    /**
     * Package-private so that PosCallbackTask logs under the same tag.
     */
    static final String tag = "a";
    public static final String defaultCode = "30";
    /**
     * Bound to the main looper, so every dispatched callback runs on the main thread, whichever
     * thread raised the event.
     */
    private Handler mainHandler;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothHelper bluetoothHelper;
    private Context context;
    // 设备管理
    private List<PosDevice> posDevices;
    // POS回调事件,目前支持多个listener回调.
    List<OuterJKPOSListener.POSListener> posListeners;
    // 蓝牙状态
    private OuterJKPOSListener.BluetoothListener bluetoothListener;
    /**
     * Its callbacks turn adapter state changes, found devices and the end of discovery into
     * bluetoothListener calls.
     */
    private BluetoothReceiver bluetoothReceiver;
    // 当前操作POS设备
    private PosDevice currentPos;
    // 单例
    private static PosManager instance;

    /**
     * Creation is double-checked under the class lock. The first context is kept for the process,
     * and the static observer is added only when that first instance is created.
     */
    public static PosManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PosManager.class) {
                if (instance == null) {
                    instance = new PosManager(context);
                    ListenerObservable.getInstance().addObserver(observer);
                }
            }
        }
        return instance;
    }

    /**
     * Only logs what it receives, cast to a list of POS listeners; it changes no state.
     */
    private static Observer observer = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            @SuppressWarnings("unchecked")
            List<OuterJKPOSListener.POSListener> mData = (List<OuterJKPOSListener.POSListener>) arg;
            Logger.debug("XDJK Observer", "List<OuterJKPOSListener.POSListener> mData---->>" + (mData == null ? "null"
                    : mData.toString()));
        }
    };

    /**
     * Returns the list itself, the same one PosCallbackTask removes a listener from when that
     * listener's callback throws.
     */
    public List<OuterJKPOSListener.POSListener> getListeners() {
        return posListeners;
    }

    /**
     * 初始化POS列表并注册蓝牙广播
     *
     * @param context
     */
    private PosManager(Context context) {
        this.context = context;
        // Null on a device without Bluetooth; loadBondedDevices reads it only after
        // bluetoothHelper reports Bluetooth enabled.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // 支持多个回调
        posListeners = new ArrayList<OuterJKPOSListener.POSListener>();
        posDevices = new ArrayList<PosDevice>();
        Logger.debug("XDJK", "DEVICEMANAGER__POSLIST初始化");

        bluetoothReceiver = new BluetoothReceiver();
        bluetoothReceiver.setCallback(new BluetoothReceiver.Callback() {
            @Override
            public void onStateChanged(int paramInt) {
                if (bluetoothListener != null) {
                    bluetoothListener.onBtStateChanged(paramInt);
                }
            }

            @Override
            public void onDeviceFound(String address, String deviceName, PosVendor type) {
                // A vendor with no case in createPos yields null, and the find is ignored.
                BaseDevice device = createPos(type);
                if (device != null) {
                    device.setMacAddress(address);
                    device.setDeviceName(deviceName);
                    // POS
                    if (!posDevices.contains(device)) {
                        device.setContext(PosManager.this.context);
                        device.setBonded(false);
                        device.setInnerListener(new PosEventForwarder(device));
                        // Adds and reports under the manager's lock, the same lock
                        // loadBondedDevices holds while it clears and refills the list.
                        synchronized (PosManager.this) {
                            // 存设备管理
                            posDevices.add(device);
                            // 强制刷新设备
                            if (bluetoothListener != null) {
                                bluetoothListener.onFoundPOSDevice(device);
                            }
                        }
                    }
                }
            }

            @Override
            public void onDiscoveryFinished() {
                if (bluetoothListener != null) {
                    bluetoothListener.onBtDiscoveryFinish();
                }
            }
        });
        // 注册广播
        this.context.registerReceiver(bluetoothReceiver, bluetoothReceiver.getIntentFilter());
        // 蓝牙管理器
        bluetoothHelper = BluetoothHelper.getInstance(this.context);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 加载已绑定设备列表
     *
     * @return
     */
    public boolean loadBondedDevices() {
        // Returns false and changes nothing when Bluetooth is off. Otherwise the whole list,
        // including earlier discoveries, is cleared and rebuilt from paired devices before
        // discovery starts.
        synchronized (this) {
            if (!bluetoothHelper.isEnabled()) {
                return false;
            }
            if (posDevices != null) {
                posDevices.clear();
                Logger.debug("XDJK", "DEVICEMANAGER__POSLIST清空");
            }
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            for (BluetoothDevice device : pairedDevices) {
                // HexUtils.toPosVendor derives the vendor from the paired device's name; a vendor
                // without a case gives null and is skipped.
                BaseDevice posDevice = createPos(HexUtils.toPosVendor(device.getName()));
                if (posDevice != null) {
                    posDevice.setMacAddress(device.getAddress());
                    posDevice.setDeviceName(device.getName());
                    // POS
                    if (!posDevices.contains(posDevice)) {
                        posDevice.setContext(context);
                        posDevice.setBonded(true);
                        posDevice.setInnerListener(new PosEventForwarder(posDevice));
                        // The outer block already holds this lock; Java monitors are reentrant, so
                        // this adds no further exclusion.
                        synchronized (this) {
                            // 存设备管理
                            posDevices.add(posDevice);
                            // 强制更新设备
                            if (bluetoothListener != null) {
                                bluetoothListener.onFoundPOSDevice(posDevice);
                            }
                        }
                    }
                }
            }
            // Discovery starts after the paired devices are listed, so a found device equal to a
            // paired one is dropped by the receiver's contains check.
            bluetoothHelper.startDiscovery();
        }
        return true;
    }

    /**
     * 蓝牙打开成功
     *
     * @return
     */
    public synchronized boolean isBluetoothReady() {
        return bluetoothHelper.isReady();
    }

    /**
     * 蓝牙使能状态
     *
     * @return
     */
    public boolean isBluetoothEnabled() {
        return bluetoothHelper.isEnabled();
    }

    /**
     * 打开蓝牙功能
     */
    public boolean openBluetooth() {
        // The listener hears the same outcome that is returned.
        boolean isOpenBlue = bluetoothHelper.open();
        if (bluetoothListener != null) {
            bluetoothListener.onBtOpen(isOpenBlue);
        }
        return isOpenBlue;
    }

    /**
     * 设置POS状态回调事件通知(可以是当前Activty内).
     *
     * @param aListener
     */
    public void setListeners(OuterJKPOSListener.BluetoothListener bListener, OuterJKPOSListener.POSListener aListener) {
        // A null Bluetooth listener leaves the previous one in place. The POS list is always reset
        // to hold exactly aListener, even a null one, which dispatchCallback then skips.
        if (bListener != null) {
            this.bluetoothListener = bListener;
        }
        if (posListeners != null) {
            posListeners.clear();
            posListeners.add(aListener);
            ListenerObservable.getInstance().setListeners(posListeners);
        }
    }

    /**
     * 移除POS状态回调事件列表
     *
     */
    public void removeListener(OuterJKPOSListener.POSListener listener) {
        // The updated list is passed to ListenerObservable, as setListeners does.
        if (posListeners != null) {
            posListeners.remove(listener);
            ListenerObservable.getInstance().setListeners(posListeners);
        }
        Logger.e("DeviceCallBack", "remove " + listener + " failed!!!");
    }

    /**
     * Clears only when the given listener is the current one, compared by identity.
     */
    public void removeListener(OuterJKPOSListener.BluetoothListener listener) {
        if (bluetoothListener == listener) {
            bluetoothListener = null;
        }
    }

    /**
     * 连接指定POS
     */
    public void connectPos(PosDevice pos) {
        // The only operation here that runs without checking isConnected.
        if (pos != null) {
            Logger.debug("calling method connectpos");
            pos.connect();
        }
    }

    /**
     * 获取设备信息
     *
     * @param pos
     */
    public void getDeviceInfo(PosDevice pos) {
        // Also makes pos the current device; a null or disconnected pos changes nothing.
        if (pos != null && pos.isConnected()) {
            Logger.debug("calling method getDeviceInfo");
            setCurrentPos(pos);
            pos.readDeviceInfo();
        }
    }

    /**
     * 将当前POS绑定到PosManager.如果没有调用,则当前POS为空.
     */
    public void prepareDevice(PosDevice posDevice) {
        if (posDevice != null && posDevice.isConnected()) {
            // 设置当前操作的POS设备;
            this.setCurrentPos(posDevice);
        }
    }

    public void disconnectPos(PosDevice pos) {
        // currentPos is logged but not cleared, so it still refers to the closed device until
        // setCurrentPos is called.
        Logger.debug("pos" + pos + "currPos" + currentPos);
        HexUtils.trace(this.getClass());
        if (pos != null && pos.isConnected()) {
            pos.closeLink();
        }
    }

    /**
     * Like the operations that follow, does nothing, without error or callback, unless pos is
     * non-null and connected.
     */
    public void calcMac(PosDevice pos, String macData) {
        if (pos != null && pos.isConnected()) {
            pos.calcMac(macData);
        }
    }

    public void startTransaction(PosDevice pos, String amount, String time) {
        if (pos != null && pos.isConnected()) {
            pos.startTransaction(amount, time);
        }
    }

    public void signIn(PosDevice pos, String batchNo, String workKeys) {
        if (pos != null && pos.isConnected()) {
            pos.signIn(batchNo,workKeys);
        }
    }

    public void calcPinDes(PosDevice pos, String pin, String cardNo) {
        if (pos != null && pos.isConnected()) {
            pos.calcPinBlock(pin,cardNo);
        }
    }

    public void readCardNumber(PosDevice pos) {
        if (pos != null && pos.isConnected()) {
            pos.readCardNumber();
        }
    }

    // ------------------------------------蓝牙POS相关方法--------------------------------------
    public List<PosDevice> getDevices() {
        // Returns the list itself, which discovery and loadBondedDevices change under the
        // manager's lock.
        return posDevices;
    }

    /**
     * 回调所有监听,分多线程去做
     *
     * @param callbackName
     *            :method Name XXXListener父接口 OnXXX
     * @param args
     *            给method Name传对应的动态参数
     */
    private void dispatchCallback(String callbackName, Object... args) {
        Logger.debug("callback list size = " + posListeners.size() + ", name = " + callbackName);
        for (int i = 0; i < posListeners.size(); i++) {
            Logger.debug("callback(" + i + ") = " + posListeners.get(i));
        }
        for (OuterJKPOSListener.POSListener l : posListeners) {
            if (l == null) {
                continue;
            }
            // getDeclaredMethods sees only methods declared on the listener's own class, so a
            // callback implemented only in a superclass is not found. Overloads that share the
            // name each get a task with the same arguments.
            for (Method method : l.getClass().getDeclaredMethods()) {
                if (method.getName().equals(callbackName)) {
                    // Argument order is fixed by the caller. onPosConnect sends the flag before
                    // the device, while onReadPosInfo sends the device first, and Method.invoke
                    // accepts only a listener method whose parameters match that order.
                    Runnable callbackRunnable = PosCallbackTask.create(PosManager.this, method, l, args);
                    mainHandler.post(callbackRunnable);// 上层永远在MainThread
                }
            }
        }
    }

    /**
     * 事件回调实现
     */
    private class PosEventForwarder implements InnerJKPOSListener {
        /**
         * Each forwarder is tied to one device, which it adds to most event arguments so listeners
         * know the source.
         */
        private PosDevice device;

        public PosEventForwarder(PosDevice device) {
            this.device = device;
        }

        @Override
        public void onPosConnect(boolean isConnect) {
            Logger.debug("calling method onposconnect");
            dispatchCallback("onPosConnect", isConnect, device);
        }

        @Override
        public void onReadPosInfo(boolean isSuccess) {
            dispatchCallback("onReadPosInfo", device, isSuccess);
        }

        @Override
        public void onPosDisConnected() {
            dispatchCallback("onPosDisConnected", device);
        }

        @Override
        public void onPosSignIn(boolean signFlag) {
            dispatchCallback("onPosSignIn", signFlag, device);
        }

        @Override
        public void onSwipeCardInfo(CardInfo cardInfo) {
            // Sends only the card info, without the device.
            dispatchCallback("onSwipeCardInfo", cardInfo);
        }

        /**
         * Dispatches nothing, so listeners get no callback for this event.
         */
        @Override
        public void onIcCard() {
        }

        @Override
        public void onReadCardNumber(String result) {
            dispatchCallback("onReadCardNumber", result, device);
        }

        @Override
        public void onTimeout(OperationType type) {
            dispatchCallback("onTimeout", type, device);
        }

        @Override
        public void onCalMac(String macResult) {
            dispatchCallback("onCalMac", macResult, device);
        }

        @Override
        public void onCalPinDes(String desResult) {
            dispatchCallback("onCalPinDes", desResult, device);
        }

        @Override
        public void onError(String errorMsg) {
            dispatchCallback("onError", errorMsg, device);
        }

    }

    /**
     * @param logEnable
     */
    public void setLogEnabled(boolean logEnable) {
        // Sets a global static flag, so it affects logging wherever DebugConfig is read, not only
        // in this manager.
        DebugConfig.logEnabled = logEnable;
    }

    public PosDevice getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(PosDevice currentPos) {
        this.currentPos = currentPos;
    }

    /**
     * 根据类型创建POS
     *
     * @param type
     * @return
     */
    private BaseDevice createPos(PosVendor type) {
        // Each call returns a new object for a listed vendor; a vendor without a case returns
        // null, which both callers treat as not a POS.
        switch (type) {
            case Dspread:
                Log.i(tag, "find a DspreadPOS");
                return new DspreadDevice();
            case JHL:
                Log.i(tag, "find a JHLPOS");
                return new JhlPosDevice();
            case MoreFun:
                Log.i(tag, "find a MFPos");
                return new MoreFunDevice();
            case ITRON:
                Log.i(tag, "find a ITRON");
                return new ItronDevice();
            case TYPOS:
                Log.i(tag, "find a TYPOS");
                return new BluetoothCardReader();
            case XGDPOS:
                Log.i(tag, "find a XGDPOS");
                return new XgdPosDevice();
            case DLPOS:
                Log.i(tag, "find a DLPOS");
                return new DongLianPos();
            case XCPOS:
                Log.i(tag, "Find a XCPOS");
                return new XcPosDevice();
            case NewLandPOS:
                Log.i(tag, "find a NewLandPOS");
                return new NewLandPosDevice();
            default:
                return null;

        }
    }
}
