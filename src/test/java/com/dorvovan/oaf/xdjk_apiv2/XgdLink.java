package com.dorvovan.oaf.xdjk_apiv2;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.dorvovan.oaf.apiv2.BlueToothOperateInterface;
import com.dorvovan.oaf.apiv2.BlueToothOperateListener;
import com.dorvovan.standin.XgdReader;

import de.greenrobot.event.EventBus;

import org.ble.BleConstants;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Test helper: a reader stand-in behind the Robolectric RFCOMM socket, connected through the
 * SDK's own K200 SPP path, and callbacks that record what they are given.
 */
class XgdLink {
    static final String ADDRESS = "00:11:22:33:44:55";

    /** Callback name -> its arguments, for any callback interface. */
    static final Map<String, Object[]> calls = new ConcurrentHashMap<String, Object[]>();

    @SuppressWarnings("unchecked")
    static <T> T record(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "recorder";
            }
            calls.put(method.getName(), args == null ? new Object[0] : args);
            return null;
        });
    }

    static BlueToothOperateInterface blueTooth;

    /** Connects the SDK to a fresh reader stand-in over SPP and waits for onReceiveDeviceConnected. */
    static XgdReader connect() throws Exception {
        calls.clear();
        ShadowBluetoothDevice.reset(); // a new socket for each test
        // Robolectric drops the main looper's messages between tests; EventBus's main-thread poster
        // would then wait for a message that never comes.
        Object poster = field(EventBus.class, "mainThreadPoster").get(EventBus.getDefault());
        field(poster.getClass(), "handlerActive").setBoolean(poster, false);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        XgdReader reader = new XgdReader("K200000000000042");
        reader.attach(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        blueTooth = XDJK_APIProxy.getBlueTooth(record(BlueToothOperateListener.class));
        blueTooth.requestInitDevice(BleConstants.DeviceModel.K200, app);
        blueTooth.requestConnectBlueTooth(BleConstants.ConnectType.SPP, ADDRESS, BleConstants.DeviceModel.K200);
        await("onReceiveDeviceConnected");
        return reader;
    }

    static java.lang.reflect.Field field(Class<?> type, String name) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Runs main-thread work until the callback has been called, at most 10 s. */
    static Object[] await(String callback) throws Exception {
        return until(() -> calls.get(callback));
    }

    static <T> T until(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        T v;
        while ((v = value.call()) == null || Boolean.FALSE.equals(v)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return v;
    }
}
