/*
 * Forwards Bluetooth scan results, connection and disconnection events to one
 * BlueToothOperateListener set through setListener. Each handler logs first and forwards only
 * while a listener is set; the connecting event is only logged.
 */
package com.dorvovan.oaf.mpos;

import com.dorvovan.common.LogUtils;
import com.dorvovan.oaf.apiv2.BlueToothOperateListener;
import org.ble.BleConstants;

public class BlueToothCallbackDispatcher {

    /**
     * Single receiver for every forwarded event; it is replaced on each setListener call, and
     * while it is null the handlers only log.
     */
    private BlueToothOperateListener listener;

    public void setListener(BlueToothOperateListener listener) {
        LogUtils.error("BlueToothOperateListener={}",listener);
        this.listener = listener;
    }

    public void onEventMainThread(BleConstants.ScanResult scanResult) {
        LogUtils.debug("onReceive BackScanResult. deviceName,deviceAddr:{},{}",
                scanResult.getDevice().getName(), scanResult.getDevice().getAddress());
        if (listener != null) {
            listener.onReceiveDiscoveredDevice(scanResult.getDevice());
        }
    }

    public void onEventMainThread(BleConstants.ServiceConnected serviceConnected) {
        LogUtils.debug("onReceive service connect and discovered");
        if (listener != null) {
            listener.onReceiveDeviceConnected();
        }
    }

    /**
     * Nothing is forwarded here, so the listener learns of the connection only when
     * ServiceConnected arrives.
     */
    public void onEventMainThread(BleConstants.ServiceConnecting serviceConnecting) {
        LogUtils.debug("onReceive service connecting ...");
    }

    public void onEventMainThread(BleConstants.ServiceDisconnected serviceDisConnect) {
        LogUtils.debug("onReceive service disconnect!");
        if (listener != null) {
            listener.onReceiveDeviceDisConnected();
        }
    }

}
