/*
 * Turns Bluetooth requests into events on the default EventBus and routes replies to a single
 * listener. Every instance shares one static BlueToothCallbackDispatcher. The constructor creates
 * it once and registers it, setCallback swaps its listener, and unRegister detaches it from the
 * bus. The init and uninit requests set up or tear down the BLE, SPP, session and connection
 * singletons for the chosen device model. Scan, connect and disconnect requests are only posted as
 * events; the connected state is the one query answered directly, from ConnectionManager.
 */
package com.dorvovan.oaf.mpos;

import android.content.Context;

import app.ble.MposSession;
import com.dorvovan.common.LogUtils;
import com.dorvovan.libble.BleConnectMain;
import com.dorvovan.libbluetooth.SppConnectMain;
import com.dorvovan.oaf.apiv2.BlueToothOperateInterface;
import com.dorvovan.oaf.apiv2.BlueToothOperateListener;
import com.dorvovan.oaf.mpos.jni.MPOSJni;
import de.greenrobot.event.EventBus;
import org.ble.BleConstants;
import org.ble.BleConstants.ConnectType;
import org.ble.BleConstants.DeviceModel;
import org.ble.ConnectionManager;

public class BlueToothAPI implements BlueToothOperateInterface {

    /**
     * Static, so every BlueToothAPI shares one dispatcher, and the latest setCallback from any
     * instance sets the listener for all of them.
     */
    private static BlueToothCallbackDispatcher dispatcher = null;

    /**
     * The isRegistered check keeps a second instance from registering the same shared dispatcher
     * twice.
     */
    public BlueToothAPI() {

        LogUtils.debug("blueToothAPICallBack:{}",dispatcher);
        if(dispatcher == null) {
            dispatcher = new BlueToothCallbackDispatcher();
        }
        if(!EventBus.getDefault().isRegistered(dispatcher)) {
            EventBus.getDefault().register(dispatcher);
        }
    }

    public static void unRegister() {
        LogUtils.info("unRegister blueToothAPICallBack");
        // Shared across instances: a call from anywhere stops bus delivery to the dispatcher until
        // setCallback or a new instance registers it again.
        EventBus.getDefault().unregister(dispatcher);
    }

    public void setCallback(BlueToothOperateListener blueToothOperateListener) {

        // Passing null is how a caller detaches; the dispatcher leaves the bus but keeps its
        // previous listener.
        if(blueToothOperateListener == null) {
            unRegister();
        } else {
            dispatcher.setListener(blueToothOperateListener);
            if(!EventBus.getDefault().isRegistered(dispatcher)) {
                EventBus.getDefault().register(dispatcher);
            }
        }
    }

    @Override
    public void requestInitDevice(DeviceModel device, Context context) {
        LogUtils.info("call requestInitDevice(Event.ConnectMachine device)：{}",device);

        // K100 and K100P set up BLE only, K200 sets up both BLE and SPP, and any other model does
        // nothing; the getInstance results are not used.
        if(device == DeviceModel.K100 || device == DeviceModel.K100P) {
            BleConnectMain.getInstance().init(context);
            ConnectionManager.getInstance();
            MposSession.getInstance();

            MPOSJni.getInstance();

        } else if(device == DeviceModel.K200) {

            ConnectionManager.getInstance();
            MposSession.getInstance();

            BleConnectMain.getInstance().init(context);
            SppConnectMain.getInstance().init(context);

        }
    }

    @Override
    public void requestUnInitDevice(DeviceModel device) {
        LogUtils.info("call requestUnInitDevice(Event.ConnectMachine device)：{}",device);
        if(device == DeviceModel.K100 || device == DeviceModel.K100P) {
            // The disconnect event goes out first, while MposSession is still registered and
            // ConnectionManager not yet released; the transport teardown comes last.
            EventBus.getDefault().post(new BleConstants.DisconnectEvent(BleConstants.ConnectType.BLE));

            MposSession.getInstance().unregisterEventBus();
            ConnectionManager.getInstance().release();

            BleConnectMain.getInstance().uninit();

        } else if(device == DeviceModel.K200) {
            //断开蓝牙消息发送
            EventBus.getDefault().post(new BleConstants.DisconnectEvent(BleConstants.ConnectType.SPP));

            //取消组件监听事件
            MposSession.getInstance().unregisterEventBus();
            ConnectionManager.getInstance().release();

            SppConnectMain.getInstance().unRegister();
        }
    }

    @Override
    public void requestStartScannerBlueTooth() {
        LogUtils.info("call requestStartScannerBlueTooth().");
        EventBus.getDefault().post(new BleConstants.StartScanEvent());
    }

    @Override
    public void requestStopScannerBlueTooth() {
        LogUtils.info("call requestStopScannerBlueTooth().");
        EventBus.getDefault().post(new BleConstants.StopScanEvent());
    }

    @Override
    public void requestConnectBlueTooth(ConnectType connectType, String deviceId, DeviceModel deviceModel) {
        LogUtils.info("start connect bluetooth type:{}",connectType);
        // The third ConnectEvent argument is true for BLE and false for SPP; a null or any other
        // type posts nothing.
        if(BleConstants.ConnectType.BLE == connectType) {
            EventBus.getDefault().post(new BleConstants.ConnectEvent(deviceId, ConnectType.BLE, true, deviceModel));
        }else if(BleConstants.ConnectType.SPP == connectType) {
            EventBus.getDefault().post(new BleConstants.ConnectEvent(deviceId, ConnectType.SPP, false, deviceModel));
        }
    }

    @Override
    public void requestDisConnectBlueTooth(ConnectType connectType) {
        LogUtils.info("start disConnect bluetooth type:{}",connectType);
        if(BleConstants.ConnectType.BLE == connectType) {
            EventBus.getDefault().post(new BleConstants.DisconnectEvent(BleConstants.ConnectType.BLE));
        } else if(BleConstants.ConnectType.SPP == connectType) {
            EventBus.getDefault().post(new BleConstants.DisconnectEvent(BleConstants.ConnectType.SPP));
        }
    }

    @Override
    public boolean requestBlueToothConnectedState() {
        LogUtils.info("call requestBlueToothConnectedState().");
        // Reads ConnectionManager directly rather than waiting for an event, so the answer
        // reflects its state at the moment of the call.
        return ConnectionManager.getInstance().isConnected();
    }
}
