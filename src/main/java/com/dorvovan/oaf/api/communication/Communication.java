/*
 * Declares the link to an external device: open it with a connection type and Android Context,
 * scan for devices through a listener, and connect to an address or disconnect with a connection
 * listener. Callers can also query the link state. Once linked, the interface hands out the
 * per-feature modules: display, printer, EMV, terminal, PIN pad, secure, card search, storage and
 * IC card.
 */
package com.dorvovan.oaf.api.communication;

import android.content.Context;

import com.dorvovan.oaf.api.display.Display;
import com.dorvovan.oaf.api.emv.EmvHandler;
import com.dorvovan.oaf.api.iccard.ICCardHandler;
import com.dorvovan.oaf.api.pinpad.PinPad;
import com.dorvovan.oaf.api.printer.Printer;
import com.dorvovan.oaf.api.searchcard.SearchCard;
import com.dorvovan.oaf.api.secure.Secure;
import com.dorvovan.oaf.api.storage.Storage;
import com.dorvovan.oaf.api.terminal.Terminal;

import org.ble.BleConstants;

/**
 * 與外接设配擉間的通讯模块
 */

public interface Communication {

    void open(BleConstants.ConnectType type, Context context);

    void close();

    void startScanner(final OnDeviceScannerListener onDeviceScannerListener);

    void stopScanner();

    /**
     * 设备连接
     * @param address       蓝牙ID
     * @param onDeviceConnectListener 设备连接监听器
     */
    void startConnect(final String address, final OnDeviceConnectListener onDeviceConnectListener);

    /**
     * 設備状態是否連接
     */
    boolean getConnectionStatus();

    /**
     * 设备断开
     */
    void disConnect(final OnDeviceConnectListener onDeviceConnectListener);

    Display getDisplay();//返回对应设备显示默认继承

    Printer getPrinter();//返回打印继承

    EmvHandler getEmvHandler();//emv资源调用继承

    Terminal getTerminal();

    PinPad getPinPad();

    Secure getSecure();

    /**
     * 获取磁卡和非接卡模块
     */
    SearchCard getSearchCard();

    Storage getStorage();

    ICCardHandler getICCard();

}
