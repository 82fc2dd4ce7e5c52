package com.dorvovan.oaf.xdjk_apiv2;

import static com.dorvovan.oaf.xdjk_apiv2.XgdLink.await;
import static com.dorvovan.oaf.xdjk_apiv2.XgdLink.calls;
import static com.dorvovan.oaf.xdjk_apiv2.XgdLink.field;
import static com.dorvovan.oaf.xdjk_apiv2.XgdLink.record;
import static com.dorvovan.oaf.xdjk_apiv2.Crypto.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.dorvovan.libble.BleConnectMain;
import com.dorvovan.oaf.apiv2.BlueToothOperateInterface;
import com.dorvovan.oaf.apiv2.BlueToothOperateListener;
import com.dorvovan.oaf.apiv2.CallBackDeviceInterface;
import com.dorvovan.oaf.card.ICCardInfo;
import com.dorvovan.oaf.card.PowerOnICCardBean;
import com.dorvovan.oaf.card.SecondAuthResult;
import com.dorvovan.oaf.card.StartPbocOptionAttribute;
import com.dorvovan.standin.XgdCard;
import com.dorvovan.standin.XgdReader;
import com.ota.core.OtaConstants;

import org.ble.BleConstants;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * The K100 over BLE, as XgdPosDevice uses it: the reader stand-in sits behind Robolectric's GATT,
 * taking the writes on the write characteristic and answering in 20-byte notifications.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BleJobsTest {
    static final String ADDRESS = "00:11:22:33:44:66";
    static final String PAN = "6222021234567890123";

    @Test
    public void k100ScansConnectsWithAuthRunsTheEmvKernelUpdatesAndDisconnects() throws Exception {
        XgdLink.connect(); // resets the test state; the SPP link is not used here
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        BlueToothOperateInterface bt = XDJK_APIProxy.getBlueTooth(record(BlueToothOperateListener.class));
        bt.requestInitDevice(BleConstants.DeviceModel.K100, app);

        bt.requestStartScannerBlueTooth();
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(0, new ScanResult(device, null, -50, 0));
        }
        assertEquals(ADDRESS, ((BluetoothDevice) await("onReceiveDiscoveredDevice")[0]).getAddress());
        bt.requestStopScannerBlueTooth();

        calls.remove("onReceiveDeviceConnected");
        bt.requestConnectBlueTooth(BleConstants.ConnectType.BLE, ADDRESS, BleConstants.DeviceModel.K100);
        BluetoothGatt gatt = (BluetoothGatt) field(BleConnectMain.class, "gatt").get(BleConnectMain.getInstance());
        XgdReader reader = new XgdReader("K100000000000007");
        ByteArrayOutputStream ota = new ByteArrayOutputStream();
        plugIn(gatt, reader, ota);
        await("onReceiveDeviceConnected"); // after the reader accepted the auth request

        reader.present(new XgdCard(PAN, "2512", true, hex("0123456789ABCDEF0123456789ABCDEF")));
        RequestCard card = XDJK_APIProxy.getRequestCard(record(OnResponseCard.class));
        card.requestPowerOnIcc(0, 0, 30);
        assertEquals(0, ((PowerOnICCardBean) await("onReceivePower")[0]).getState());
        StartPbocOptionAttribute start = new StartPbocOptionAttribute();
        start.setAuthAccount("000000001000");
        card.requestPbocStartOption(start); // K100: the EMV kernel runs here, its APDUs go over E105
        ICCardInfo info = (ICCardInfo) calls.get("onReceivePbocStartOption")[0];
        assertEquals(PAN, info.getCardNumber());
        assertEquals(PAN + "d25122010000000000", info.getTrack2());
        assertEquals("80", com.dorvovan.common.ByteUtils.decodingTLV(info.getIcData(), "9F27"));
        card.requestPbocSecondAuthorize(hex("8A023030"));
        assertTrue(com.dorvovan.common.ByteUtils.byteArray2HexString(
                ((SecondAuthResult) calls.get("onReceivePbocSecondAuthorize")[0]).getData()).contains("9f270140"));

        byte[] image = new byte[2000];
        Arrays.fill(image, (byte) 7);
        File bin = new File(System.getProperty("java.io.tmpdir"), "k100ota.bin");
        FileOutputStream out = new FileOutputStream(bin);
        out.write(image);
        out.close();
        XDJK_APIProxy.getDevice(record(CallBackDeviceInterface.class)).onUpdatePosAppAndFirmware(bin.getPath());
        assertEquals(0, await("onReceiveUpdatePosAppAndFirmware")[0]);
        assertArrayEquals(image, ota.toByteArray());

        bt.requestDisConnectBlueTooth(BleConstants.ConnectType.BLE);
        // the radio reports the link down, as it does after gatt.disconnect()
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        await("onReceiveDeviceDisConnected");
    }

    /**
     * Puts the reader behind the GATT that BleConnectMain opened: a data service (write, notify)
     * and the OTA service; OTA writes go to ota. Also usable by the device library's XgdPosDevice tests.
     */
    public static void plugIn(final BluetoothGatt gatt, final XgdReader reader, final ByteArrayOutputStream ota) {
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        BluetoothGattService otaService = new BluetoothGattService(OtaConstants.OTA_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        otaService.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.addDiscoverableService(otaService);
        final BluetoothGattCallback sdk = shadow.getGattCallback();
        reader.start(new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public synchronized void write(byte[] b, int off, int len) {
                for (int i = off; i < off + len; i += 20) {
                    notify.setValue(Arrays.copyOfRange(b, i, Math.min(off + len, i + 20)));
                    sdk.onCharacteristicChanged(gatt, notify);
                }
            }
        });
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                sdk.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                sdk.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                if (c.getUuid().equals(write.getUuid())) {
                    reader.feed(c.getValue().clone());
                } else {
                    ota.write(c.getValue(), 0, c.getValue().length);
                }
                sdk.onCharacteristicWrite(g, c, status);
            }
        });
        shadowOf(gatt.getDevice()).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }
}
