package com.d.a.a.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.d.a.a.crypto.TripleDesUtil;
import com.d.a.a.device.DeviceInfo2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The SDK through BluetoothManager, with the reader stand-in at the far end of the RFCOMM socket.
 * Work keys (under master key 0123456789ABCDEFFEDCBA9876543210): PIK 00112233445566778899AABBCCDDEEFF,
 * MAK 0F1E2D3C4B5A6978, TDK FEDCBA98765432100123456789ABCDEF; expected MACs and PIN blocks worked out
 * apart from the project's code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowSppDevice.class)
public class BluetoothManagerTest {
    private static final String ADDRESS = "00:11:22:33:44:55";
    private static final String PIN_KEY = "31A7364CAC91CA39C0489F69BEC54FA2FB097599";
    private static final String MAC_KEY = "BDBE59C77CF56415BFADEE68";
    private static final String TRACK_KEY = "1FD1B02B237AF9AE1A4D672DCA6CB3357B83586D";
    private static final String CHIP_TRACK2 = "6222021234567890123=25122201234567890";
    private static final String MAC_TEXT = "0200 test message for the MAC";

    private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();
    private BluetoothApi sdk;
    private ReaderStandIn reader;

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        sdk = BluetoothManager.getInstance(RuntimeEnvironment.getApplication());
        sdk.setCallback((DataListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DataListener.class}, (proxy, method, args) -> {
                    events.add(new Object[] {method.getName(), args == null ? null : args[0]});
                    return null;
                }));
    }

    @After
    public void tearDown() {
        sdk.release();
        ShadowSppDevice.connectMillis = 0;
    }

    private void connect(String posType) throws InterruptedException {
        reader = new ReaderStandIn("KSN0001", posType, "0123456789ABCDEFFEDCBA9876543210");
        ShadowSppDevice.reader = reader;
        sdk.connect(ADDRESS, 30);
        next("onConnected");
    }

    @SuppressWarnings("unchecked")
    private <T> T next(String callback) throws InterruptedException {
        Object[] event = events.poll(20, TimeUnit.SECONDS);
        assertNotNull("no " + callback, event);
        assertEquals(callback, event[0]);
        return (T) event[1];
    }

    @Test
    public void connectsOverASlowLinkAndResets() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        sdk.connect(ADDRESS, 30);
        next("onConnectFailed");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // an RFCOMM connect takes a while; the 30 s limit must not cut it
        ShadowSppDevice.connectMillis = 300;
        connect("27");
        assertTrue(sdk.isConnected());
        sdk.reset();
        next("onDeviceIdle");
        assertFalse(sdk.isConnected());
    }

    @Test
    public void readsKsnAndModel() throws Exception {
        connect("84");
        sdk.startService();
        Map<String, String> info = next("onReturnDeviceInfo");
        assertEquals("KSN0001", info.get("KSN"));
        assertEquals("84", info.get("POSTYPE"));
    }

    @Test
    public void loadsWorkKeysOnlyWithTheirCheckValues() throws Exception {
        connect("27");
        assertFalse(sdk.writeRecord(PIN_KEY, MAC_KEY, TRACK_KEY.replace("7B83586D", "7B83586E")));
        assertTrue(sdk.writeRecord(PIN_KEY, MAC_KEY, TRACK_KEY));
    }

    @Test
    public void readsAnInsertedChipCardWithAmount() throws Exception {
        connect("27");
        reader.presentCard(ReaderStandIn.INSERT, CHIP_TRACK2, null, "9F2608A1B2C3D4E5F60718", "01", null);
        sdk.setParam(1, 2);
        sdk.write("12.34", 10);
        next("onWaitingForCard");
        next("onDetectCard");
        Map<String, String> card = next("onReturnCardInfo");
        assertEquals("2", card.get("ICCARDFLAG"));
        assertEquals("01", card.get("NEEDPIN"));
        assertEquals("6222021234567890123", card.get("CARDNUMBER"));
        assertEquals("2512", card.get("EXPIRED"));
        assertEquals(CHIP_TRACK2, card.get("TRACK2"));
        assertEquals("9F02060000000012349F2608A1B2C3D4E5F60718", card.get("ICDATA"));
        assertEquals("01", card.get("CRDSQN"));
    }

    @Test
    public void cardReadTimesOutOrAsksForTheChip() throws Exception {
        connect("27");
        sdk.setParam(1, 4);
        sdk.write("0.00", 1);
        next("onWaitingForCard");
        next("onTimeout");
        reader.presentCard(ReaderStandIn.SWIPE, CHIP_TRACK2, null, null, null, null);
        sdk.write("0.00", 1);
        next("onWaitingForCard");
        next("onNeedInsertICCard");
    }

    @Test
    public void calculatesMacUnderTheLoadedKey() throws Exception {
        connect("27");
        String text = TripleDesUtil.bytesToHex(MAC_TEXT.getBytes());
        assertNull(sdk.getConfig(text));
        assertTrue(sdk.writeRecord(PIN_KEY, MAC_KEY, TRACK_KEY));
        assertEquals("0BC8FDC4", sdk.getConfig(text));
        // more than one field's 255 bytes
        assertEquals("92AEBB52", sdk.getConfig(new String(new char[11]).replace("\0", text)));
    }

    @Test
    public void encryptsPinTypedOnThePhoneForP27() throws Exception {
        connect("27");
        assertTrue(sdk.writeRecord(PIN_KEY, MAC_KEY, TRACK_KEY));
        reader.presentCard(ReaderStandIn.INSERT, CHIP_TRACK2, null, "", "01", null);
        assertEquals("44DD64AFD8F86534", sdk.getInfo("123456"));
    }

    @Test
    public void takesPinFromTheKeypadForP84() throws Exception {
        connect("84");
        assertTrue(sdk.writeRecord(PIN_KEY, MAC_KEY, TRACK_KEY));
        reader.presentCard(ReaderStandIn.INSERT, CHIP_TRACK2, null, "", "01", "654321");
        sdk.setLevel(30);
        assertEquals("2BF37C758A66F56D", next("onReturnPinDes"));
        reader.presentCard(ReaderStandIn.INSERT, CHIP_TRACK2, null, "", "01", null);
        sdk.setLevel(30);
        next("onCancel");
    }

    @Test
    public void searchReportsTheReadersFound() throws Exception {
        sdk.startScan(new String[] {"P84"}, 10);
        next("onSearchStarted");
        found("P84-0001", "00:11:22:33:44:66");
        found("Phone", "00:11:22:33:44:77");
        List<DeviceInfo2> devices = next("onDevicesFound");
        assertEquals(1, devices.size());
        assertEquals("00:11:22:33:44:66", devices.get(0).getModel());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();
        next("onSearchFinished");
        assertTrue(events.isEmpty());
    }

    private void found(String name, String address) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
