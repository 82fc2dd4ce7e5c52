/*
 * Finds a USB device, gets permission for it, opens it, claims an interface with an OUT and an IN
 * endpoint, then reads the IN endpoint on a background thread and posts each chunk as a
 * FrameTransport.ReceivedDataEvent. startConnecting registers the permission receiver and runs
 * ConnectThread. ConnectThread calls findDevice, which leads to setupConnection, either directly
 * when permission is already held or later through usbReceiver. The first successful setup saves
 * the vendor id, product id and interface index in UsbPreferences, and later setups reuse them.
 * State changes go through setState, which posts a matching BleConstants event; stop closes
 * everything and posts a disconnect.
 */
package com.dorvovan.libusb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.dorvovan.common.LogUtils;

import java.io.File;
import java.util.Iterator;

import de.greenrobot.event.EventBus;
import org.ble.BleConstants;
import org.ble.FrameTransport;

public class UsbConnector {
    /**
     * Static and set in the constructor, so every instance shares the manager from the most recent
     * construction.
     */
    private static UsbManager usbManager;
    private static Context appContext;
    private ReadThread readThread;
    private ConnectThread connectThread;
    private PendingIntent permissionIntent;
    private UsbDevice usbDevice;
    private UsbDeviceConnection connection;
    private UsbEndpoint readEndpoint;
    private UsbEndpoint writeEndpoint;
    private int state;
    private UsbPreferences preferences;
    /**
     * Set by setState and read by findDevice, so a scan stops once a connection has been made on
     * the scanning thread.
     */
    private boolean connected = false;
    /**
     * Recorded by connectIfAttached so that setupConnection can save the ids of the device it
     * actually opened.
     */
    private int vendorId = 0;
    private int productId = 0;
    /**
     * Handles the reply to a permission request. The device always comes from the "device" extra;
     * a grant leads to setupConnection, and a refusal posts state 0. The synchronized block locks
     * this receiver object, not the connector.
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dorvovan.libusb.USB_PERMISSION".equals(intent.getAction())) {
                synchronized (this) {
                    UsbConnector.this.usbDevice = (UsbDevice) intent.getParcelableExtra("device");
                    if (intent.getBooleanExtra("permission", false)) {
                        if (UsbConnector.this.usbDevice != null) {
                            UsbConnector.this.setupConnection();
                        }
                    } else {
                        UsbConnector.this.setState(0);
                        LogUtils.info("usbDevice = {} ", UsbConnector.this.usbDevice);
                    }
                }
            }

        }
    };

    public UsbConnector(Context context) {
        appContext = context;
        preferences = new UsbPreferences(context);
        if (appContext == null) {
            LogUtils.debug("构造方法->USB还未连接，请先开启USB连接再重试");
        } else {
            usbManager = (UsbManager) appContext.getSystemService(Context.USB_SERVICE);
        }
    }

    // 0: disconnected, 1: connecting, 2: connected, otherwise: connect failed
    private synchronized void setState(int state) {
        LogUtils.info("mState = {}, state = {} ", this.state, state);
        this.state = state;
        // Every call posts exactly one event. Any code other than 0, 1 or 2, for example 3, takes
        // the default branch and reports ConnectInvokeFail. State 1 leaves connected unchanged.
        switch (this.state) {
            case 0:
                LogUtils.debug("onReceive Disconnect from device,error : DeviceDisConnected");
                connected = false;
                EventBus.getDefault().post(new BleConstants.DisconnectEvent(BleConstants.DisconnectReason.DeviceDisConnected));
                break;
            case 1:
                LogUtils.debug("onReceive connecting the device");
                EventBus.getDefault().post(new BleConstants.ConnectingEvent());
                break;
            case 2:
                LogUtils.debug("onReceive connected to device");
                connected = true;
                EventBus.getDefault().post(new BleConstants.ConnectedEvent("", ""));
                break;
            default:
                LogUtils.debug("onReceive Disconnect from device,error : ConnectInvokeFail");
                connected = false;
                EventBus.getDefault().post(new BleConstants.DisconnectEvent(BleConstants.DisconnectReason.ConnectInvokeFail));
        }

    }

    /**
     * Only interrupts the threads and drops their references; the connection stays open and no
     * state event is posted.
     */
    public synchronized void interruptThreads() {
        if (connectThread != null) {
            LogUtils.debug("interrupt any thread attempting to make a connection");
            connectThread.interrupt();
            connectThread = null;
        }

        if (readThread != null) {
            LogUtils.debug("interrupt any thread currently running a connection");
            readThread.interrupt();
            readThread = null;
        }

    }

    /**
     * A pending connect thread is interrupted only while the state is 1, but an existing reader is
     * always stopped. The permission receiver is registered again on every call.
     */
    public void startConnecting() {
        if (this.state == 1 && this.connectThread != null) {
            this.connectThread.interrupt();
            this.connectThread = null;
        }

        if (this.readThread != null) {
            this.readThread.interrupt();
            this.readThread = null;
        }

        this.connected = false;
        IntentFilter filter = new IntentFilter("com.dorvovan.libusb.USB_PERMISSION");
        appContext.registerReceiver(this.usbReceiver, filter);
        LogUtils.info("注册广播接收者,并开启USB线程！");
        this.connectThread = new ConnectThread();
        this.connectThread.start();
        this.setState(1);
    }

    public synchronized void startReadThread() {
        LogUtils.info(" Socket Type = {}");
        if (this.connectThread != null) {
            this.connectThread.interrupt();
            this.connectThread = null;
        }

        if (this.readThread != null) {
            this.readThread.interrupt();
            this.readThread = null;
        }

        this.readThread = new ReadThread();
        this.readThread.start();
        this.setState(2);
    }

    /**
     * Threads are interrupted before the connection is closed and cleared. A reader still inside
     * bulkTransfer then fails and leaves through its own catch.
     */
    public void stop() {
        LogUtils.debug("stop");
        if (this.connectThread != null) {
            this.connectThread.interrupt();
            this.connectThread = null;
        }

        if (this.readThread != null) {
            this.readThread.interrupt();
            this.readThread = null;
        }

        if (this.connection != null) {
            this.connection.close();
        }
        this.usbDevice = null;
        this.connection = null;
        this.readEndpoint = null;
        this.writeEndpoint = null;
        this.unregisterReceiver();
        this.setState(0);
    }

    private void cancelConnection() {
        this.interruptThreads();
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * caught here. That lets stop run before startConnecting or run twice.
     */
    public void unregisterReceiver() {
        try {
            appContext.unregisterReceiver(this.usbReceiver);
            LogUtils.debug("注销广播接收者");
        } catch (IllegalArgumentException e) {
            LogUtils.debug("unregisterReceiver error");
            e.printStackTrace();
        }

    }

    /**
     * A value of -1 from the preferences means nothing has been saved. With saved values, only a
     * device that matches both ids and whose device node exists is opened, and the scan ends
     * there. Without saved values, every device goes to connectIfAttached until connected becomes
     * true. That happens only when setupConnection succeeds on this thread; a permission request
     * returns at once, so the scan moves on to the next device.
     */
    public void findDevice(int vendorId, int productId, int interfaceIndex) {
        Iterator deviceIterator = usbManager.getDeviceList().values().iterator();

        while (true) {
            UsbDevice device;
            do {
                if (!deviceIterator.hasNext()) {
                    return;
                }

                if (this.connected) {
                    return;
                }

                device = (UsbDevice) deviceIterator.next();
            } while (device == null);

            if (vendorId != -1 && productId != -1 && interfaceIndex != -1) {
                if (vendorId == device.getVendorId() && productId == device.getProductId() && (new File(device.getDeviceName())).exists()) {
                    this.connectDevice(device);
                    return;
                }
            } else {
                // No saved parameters: try every attached device
                this.connectIfAttached(device);
            }
        }
    }

    /**
     * With permission already held, the connection is set up on the calling thread. Otherwise the
     * outcome arrives later in usbReceiver.
     */
    public void connectDevice(UsbDevice device) {
        this.usbDevice = device;
        if (usbManager.hasPermission(this.usbDevice)) {
            this.setupConnection();
        } else {
            this.permissionIntent = PendingIntent.getBroadcast(appContext, 0, new Intent("com.dorvovan.libusb.USB_PERMISSION"), 0);
            usbManager.requestPermission(this.usbDevice, this.permissionIntent);
        }

    }

    /**
     * The ids are recorded before the device-node check, so they belong to the last device
     * examined even if it was skipped.
     */
    public void connectIfAttached(UsbDevice device) {
        this.vendorId = device.getVendorId();
        this.productId = device.getProductId();
        if ((new File(device.getDeviceName())).exists()) {
            this.usbDevice = device;
            if (usbManager.hasPermission(this.usbDevice)) {
                this.setupConnection();
            } else {
                this.permissionIntent = PendingIntent.getBroadcast(appContext, 0, new Intent("com.dorvovan.libusb.USB_PERMISSION"), 0);
                LogUtils.info("pendingIntent = {} ,usbDevice = {} ", this.permissionIntent, this.usbDevice);
                usbManager.requestPermission(this.usbDevice, this.permissionIntent);
            }
        }

    }

    /**
     * count is the saved interface index, or -1. With a saved index, claimInterface always opens
     * that interface, so the first pass decides the outcome: success starts the reader, and
     * failure cancels. Without one, interfaces are tried in order until one yields a connection
     * and both endpoints, and then the ids and that index are saved. For a device with three
     * interfaces where only interface 1 has both endpoints, interfaces 0 and 1 are claimed and 1
     * is saved.
     */
    private void setupConnection() {
        int endCount = this.usbDevice.getInterfaceCount();
        int count = this.preferences.getInt("interfaceIndex");
        LogUtils.info("interfaceCount = {} , savedInterfaceIndex= {}", endCount, count);
        for (int i = 0; i < endCount; ++i) {
            this.claimInterface(i, count);
            // Posted after every attempt, including ones where an endpoint is still null.
            EventBus.getDefault().post(new BleConstants.UsbConnectionEvent(this.connection, this.readEndpoint, this.writeEndpoint));
            if (this.connection != null && this.writeEndpoint != null && this.readEndpoint != null) {
                if (count != -1) {
                    LogUtils.info("有保存过的参数，Usb连接成功");
                    this.setState(2);
                    // setupConnection may be running on ConnectThread itself. Clearing the
                    // reference first keeps startReadThread from interrupting the thread that is
                    // executing this code.
                    synchronized (this) {
                        this.connectThread = null;
                    }
                    this.startReadThread();
                    return;
                }

                LogUtils.info("vendorId = {},productId = {}, interfaceIndex = {}", new Object[]{this.vendorId, this.productId, i});
                this.preferences.setInt("vendorId", this.vendorId);
                this.preferences.setInt("productId", this.productId);
                this.preferences.setInt("interfaceIndex", i);
                this.setState(2);
                synchronized (this) {
                    this.connectThread = null;
                }

                this.startReadThread();
                return;
            } else if (count != -1) {
                LogUtils.debug("有保存过的参数，Usb连接失败");
                this.cancelConnection();
                return;
            }
        }
    }

    /**
     * A saved index (count other than -1) overrides id. Each call opens a new connection, and
     * claiming with force true detaches any kernel driver. Direction 0 is USB_DIR_OUT and 128 is
     * USB_DIR_IN; when several endpoints share a direction, the last one wins.
     */
    public void claimInterface(int id, int count) {
        UsbInterface usbInterface = null;
        if (count != -1) {
            usbInterface = this.usbDevice.getInterface(count);
        } else {
            usbInterface = this.usbDevice.getInterface(id);
        }

        int endCount = usbInterface.getEndpointCount();
        this.connection = usbManager.openDevice(this.usbDevice);
        this.connection.claimInterface(usbInterface, true);

        for (int i = 0; i < endCount; ++i) {
            if (usbInterface.getEndpoint(i).getDirection() == 0) {
                this.writeEndpoint = usbInterface.getEndpoint(i);
            } else if (usbInterface.getEndpoint(i).getDirection() == 128) {
                this.readEndpoint = usbInterface.getEndpoint(i);
            }
        }

    }

    /**
     * The saved values are read when the thread object is built in startConnecting, so values
     * saved by a later setup apply from the next start. When findDevice returns without a
     * connection, including when a permission request is still pending, state 0 is posted. A later
     * grant can still connect through usbReceiver.
     */
    public class ConnectThread extends Thread {
        private int vendorId = UsbConnector.this.preferences.getInt("vendorId");
        private int productId = UsbConnector.this.preferences.getInt("productId");
        private int interfaceIndex = UsbConnector.this.preferences.getInt("interfaceIndex");

        @Override
        public void run() {
            try {
                this.setName("ConnectThread" + UsbConnector.this.connectThread);
                UsbConnector.this.findDevice(this.vendorId, this.productId, this.interfaceIndex);
                if (!UsbConnector.this.connected) {
                    if (this.interfaceIndex != -1) {
                        LogUtils.debug("有保存过的参数，Usb连接失败");
                    } else {
                        LogUtils.debug("无保存过的参数，Usb连接失败");
                    }

                    UsbConnector.this.setState(0);
                }
            } catch (Exception e) {
                UsbConnector.this.cancelConnection();
            }

        }
    }

    /**
     * Each read fills at most the 512-byte buffer, so a 20-byte transfer is posted as a 20-byte
     * array. The outer loop is re-entered only through the inner one. An exception calls
     * interruptThreads, which also interrupts this thread and clears both thread references before
     * it returns.
     */
    private class ReadThread extends Thread {
        @Override
        public void run() {
            LogUtils.info("BEGIN mConnectedThread--Keep listening to the InputStream while connected");
            byte[] buffer = new byte[512];

            while (!isInterrupted()) {
                try {
                    while (!isInterrupted()) {
                        // Waits at most 100 ms per call, and a result of -1 just polls again. Each
                        // received chunk is copied, so the posted array is not overwritten by the
                        // next read. An interrupt (a new reader, or stop) ends the loop.
                        int bytes = UsbConnector.this.connection.bulkTransfer(UsbConnector.this.readEndpoint, buffer, buffer.length, 100);
                        if (bytes != -1) {
                            byte[] data = new byte[bytes];
                            System.arraycopy(buffer, 0, data, 0, bytes);
                            LogUtils.info("onReceive data = {} ", data);
                            EventBus.getDefault().post(new FrameTransport.ReceivedDataEvent(data));
                        }
                    }
                } catch (Exception e) {
                    UsbConnector.this.interruptThreads();
                    return;
                }
            }
        }
    }
}
