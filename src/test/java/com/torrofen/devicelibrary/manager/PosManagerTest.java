package com.torrofen.devicelibrary.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import com.cylalix.device.connector.CardReaderStandIn;
import com.d.a.a.service.ShadowSppDevice;
import com.d.a.a.service.ReaderStandIn;
import com.mf.standin.MfReader;
import com.newwmlab.bluetoothconn.ConnConfig;
import com.dorvovan.standin.XgdCard;
import com.dorvovan.standin.XgdReader;
import com.dspread.xpos.QPOSService;
import com.newland.me.ConnUtils;
import com.pos.sdk.api.PosSdk;
import com.renritec.jhlblueconn.a_2;
import com.torrofen.devicelibrary.dspread.DspreadDevice;
import com.torrofen.devicelibrary.jhl.JhlPosDevice;
import com.torrofen.devicelibrary.listener.OuterJKPOSListener;
import com.torrofen.devicelibrary.model.CardInfo;
import com.torrofen.devicelibrary.model.OperationType;
import com.torrofen.devicelibrary.utils.BluetoothHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The device library's jobs through PosManager, as the app calls them, for each reader kind with
 * its stand-in: connect and SN, sign-in (working keys as the backend issues them), a card read
 * with an amount, a read of the card number only, MAC, PIN block where the phone asks for it,
 * disconnect; and Bluetooth on, scan and list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {ShadowSppDevice.class, ShadowReaderGatt.class})
public class PosManagerTest {
    static final String ADDRESS = "00:11:22:33:44:55";
    static final String MASTER_KEY = "0123456789ABCDEFFEDCBA9876543210";
    static final String PIN_KEY = "11111111111111112222222222222222";
    static final String MAC_KEY = "3333333333333333";
    static final String TRACK_KEY = "44444444444444445555555555555555";
    static final String PAN = "6222021234567890";
    static final String TRACK2 = PAN + "=25121010000012345";
    static final String IC_DATA = "9F2608A1B2C3D4E5F6079F2701809F360200019505008000000082027C00";
    static final String MAC_DATA = "0200 a payment message";

    PosManager manager;
    final Map<String, Object[]> events = new ConcurrentHashMap<String, Object[]>();

    final OuterJKPOSListener.POSListener listener = new OuterJKPOSListener.POSListener() {
        public void onPosConnect(boolean isConnect, PosDevice device) {
            events.put("onPosConnect", new Object[]{isConnect});
        }

        public void onReadPosInfo(PosDevice device, boolean isSuccess) {
            events.put("onReadPosInfo", new Object[]{isSuccess});
        }

        public void onPosDisConnected(PosDevice device) {
            events.put("onPosDisConnected", new Object[]{device});
        }

        public void onPosSignIn(boolean isSuccess, PosDevice device) {
            events.put("onPosSignIn", new Object[]{isSuccess});
        }

        public void onSwipeCardInfo(CardInfo cardInfo) {
            events.put("onSwipeCardInfo", new Object[]{cardInfo});
        }

        public void onReadCardNumber(String cardNumber, PosDevice device) {
            events.put("onReadCardNumber", new Object[]{cardNumber});
        }

        public void onTimeout(OperationType operationType, PosDevice device) {
            events.put("onTimeout", new Object[]{operationType});
        }

        public void onCalMac(String mac, PosDevice device) {
            events.put("onCalMac", new Object[]{mac});
        }

        public void onCalPinDes(String pinBlock, PosDevice device) {
            events.put("onCalPinDes", new Object[]{pinBlock});
        }

        public void onError(String errorMsg, PosDevice device) {
            events.put("onError", new Object[]{errorMsg});
        }
    };

    @Before
    public void startManager() {
        ReflectionHelpers.setStaticField(PosManager.class, "instance", null);
        ReflectionHelpers.setStaticField(BluetoothHelper.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        manager = PosManager.getInstance(app);
        manager.setListeners(null, listener);
    }

    @Test
    public void bluetoothOnScanAndList() throws Exception {
        Map<String, Object> heard = new ConcurrentHashMap<String, Object>();
        manager.setListeners(new OuterJKPOSListener.BluetoothListener() {
            public void onBtOpen(boolean open) {
                heard.put("open", open);
            }

            public void onBtClosed(boolean isSuccess) {
            }

            public void onBtStateChanged(int state) {
                heard.put("state", state);
            }

            public void onBtDiscoveryFinish() {
                heard.put("finished", true);
            }

            public void onFoundPOSDevice(PosDevice device) {
                heard.put("found", device);
            }
        }, listener);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        assertFalse(manager.loadBondedDevices());
        assertTrue(manager.openBluetooth());
        assertEquals(true, heard.get("open"));
        assertTrue(manager.isBluetoothReady());

        BluetoothDevice headset = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(headset).setName("Headset");
        PosDevice bonded = bondedReader("QPOS-A36");
        assertTrue(bonded instanceof DspreadDevice);
        assertTrue(adapter.isDiscovering());

        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice found = adapter.getRemoteDevice("00:11:22:33:44:77");
        shadowOf(found).setName("JHL-M60");
        for (BluetoothDevice device : new BluetoothDevice[]{headset, found, found}) {
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        manager.removeListener(listener);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, manager.getDevices().size());
        assertTrue(heard.get("found") instanceof JhlPosDevice);
        assertEquals(true, heard.get("finished"));
        assertEquals(BluetoothAdapter.STATE_TURNING_OFF, heard.get("state"));
    }

    @Test
    public void cylalixReader() throws Exception {
        CardReaderStandIn reader = CardReaderStandIn.install(ADDRESS, "0123456789ABCDEF", "P20071241", MASTER_KEY);
        PosDevice pos = bondedReader("TY-MPOS");
        connect(pos, "0123456789ABCDEF");
        manager.signIn(pos, "000001", workKeys(null));
        assertEquals("keys in the clear are refused", false, await("onPosSignIn"));
        signIn(pos, MASTER_KEY);
        reader.insert(CardReaderStandIn.Card.chip(TRACK2, IC_DATA, "01", "123456"));
        CardInfo card = readCard(pos);
        cardNumberOnly(pos);
        assertEquals(IC_DATA, card.getIcData());
        assertEquals("001", card.getCardSequenceNumber());
        assertPinBlock("123456", card.getPinBlock());
        mac(pos);
        pinBlock(pos);
        disconnect(pos);
    }

    @Test
    public void dspreadReader() throws Exception {
        QPOSService.setUp("0123456789ABCDEF", "A36");
        PosDevice pos = bondedReader("QPOS-A36");
        connect(pos, "0MCDEF");
        signIn(pos, null);
        QPOSService.insertCard(PAN, TRACK2, null, "2512", null, null, null);
        readCard(pos);
        cardNumberOnly(pos);
        mac(pos);
        pinBlock(pos);
        disconnect(pos);
    }

    @Test
    public void jhlReaderTakesThePinOnItsKeypad() throws Exception {
        a_2.setUp("ABCDEFGH12345678", "M60");
        PosDevice pos = bondedReader("JHL-M60");
        connect(pos, "ABCDEFGH12345678");
        signIn(pos, null);
        a_2.insertCard(PAN, TRACK2, null, "2512", null, null, "123456");
        assertPinBlock("123456", readCard(pos).getPinBlock());
        manager.readCardNumber(pos);
        assertEquals(PAN, await("onReadCardNumber"));
        mac(pos);
        disconnect(pos);
    }

    @Test
    public void itronReader() throws Exception {
        com.itron.c.a.c_2.setUp("0123456789ABCDEF", "M7");
        PosDevice pos = bondedReader("ITRON-M7");
        connect(pos, "0123456789ABCDEF");
        signIn(pos, null);
        com.itron.c.a.c_2.insertCard(PAN, TRACK2.replace("=", "D"), null, "2512", null, null, null);
        readCard(pos);
        cardNumberOnly(pos);
        mac(pos);
        pinBlock(pos);
        disconnect(pos);
    }

    @Test
    public void xcPosReader() throws Exception {
        PosSdk.setUp("XC0030000001", "XC-003");
        PosDevice pos = bondedReader("XC-003");
        connect(pos, "XC0030000001");
        signIn(pos, null);
        PosSdk.insertCard(PAN, TRACK2, null, "2512", IC_DATA, "01", null);
        assertEquals(IC_DATA, readCard(pos).getIcData());
        cardNumberOnly(pos);
        mac(pos);
        pinBlock(pos);
        // no card comes: the read ends with an error
        PosSdk.insertCard(null, null, null, null, null, null, null);
        manager.startTransaction(pos, "1000", "60");
        assertEquals("读卡失败,请重新操作", until(() -> events.remove("onError"))[0]);
        disconnect(pos);
    }

    @Test
    public void newLandReaderTakesThePinOnItsKeypad() throws Exception {
        ConnUtils.setUp("N30000000001", "ME30");
        PosDevice pos = bondedReader("ME30-0001");
        connect(pos, "N30000000001");
        signIn(pos, null);
        ConnUtils.insertCard(PAN, TRACK2, null, "2512", null, null, "123456");
        assertPinBlock("123456", readCard(pos).getPinBlock());
        cardNumberOnly(pos);
        mac(pos);
        // a chip card, which has no track 2
        ConnUtils.insertCard(PAN, null, null, "2512", IC_DATA, "01", "123456");
        assertPinBlock("123456", readCard(pos).getPinBlock());
        disconnect(pos);
    }

    @Test
    public void dongLianReader() throws Exception {
        ShadowSppDevice.reader = new ReaderStandIn("KSN0001", "27", MASTER_KEY);
        PosDevice pos = bondedReader("DL-P27");
        connect(pos, "KSN0001");
        signIn(pos, MASTER_KEY);
        ShadowSppDevice.reader.presentCard(ReaderStandIn.SWIPE, TRACK2, null, null, null, null);
        readCard(pos);
        cardNumberOnly(pos);
        mac(pos);
        pinBlock(pos);
        disconnect(pos);
    }

    @Test
    public void moreFunReader() throws Exception {
        PosDevice pos = bondedReader("MF-M60");
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        ReflectionHelpers.setField(socket, "mDevice", device);
        MfReader reader = new MfReader(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder(),
                hex(MASTER_KEY), "M60A00012345").start();
        ConnConfig.secureSocket = true;
        connect(pos, "M60A00012345");
        signIn(pos, MASTER_KEY);
        reader.insert(MfReader.Card.magnetic(TRACK2, null));
        readCard(pos);
        cardNumberOnly(pos);
        mac(pos);
        pinBlock(pos);
        disconnect(pos);
    }

    @Test
    public void xgdReaderOverBle() throws Exception {
        XgdReader reader = new XgdReader("K100000000000042");
        reader.loadMasterKey(0, hex(MASTER_KEY));
        ShadowReaderGatt.reader = reader;
        PosDevice pos = bondedReader("XGD-K100");
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        manager.connectPos(pos);
        ShadowReaderGatt.gatt = until(() -> shadowOf(device).getBluetoothGatts().isEmpty() ? null
                : shadowOf(device).getBluetoothGatts().get(0));
        ShadowReaderGatt.connect(ADDRESS);
        connected(pos, "K100000000000042");
        signIn(pos, MASTER_KEY);
        reader.present(new XgdCard(PAN, "2512", false, null));
        readCard(pos);
        reader.present(new XgdCard(PAN, "2512", false, null));
        cardNumberOnly(pos);
        mac(pos);
        pinBlock(pos);
        // a second sign-in reports success once, after all three working keys
        signIn(pos, MASTER_KEY);
        pinBlock(pos);
        assertFalse(events.containsKey("onPosSignIn"));
        manager.disconnectPos(pos);
        assertEquals(pos, await("onPosDisConnected"));
        assertFalse(pos.isConnected());
    }

    /** The reader bonded under this name, as PosManager lists it. */
    PosDevice bondedReader(String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        assertTrue(manager.loadBondedDevices());
        assertEquals(1, manager.getDevices().size());
        return manager.getDevices().get(0);
    }

    /** Runs main-thread work until the listener has heard the callback, at most 10 s; its first argument. */
    Object await(String callback) throws Exception {
        return until(() -> {
            if (events.containsKey("onError")) {
                throw new AssertionError("onError " + events.get("onError")[0]);
            }
            return events.remove(callback);
        })[0];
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

    /** connectPos: the reader reports its SN, which the app reads as getAddress(). */
    void connect(PosDevice pos, String sn) throws Exception {
        manager.connectPos(pos);
        connected(pos, sn);
    }

    void connected(PosDevice pos, String sn) throws Exception {
        assertEquals(true, await("onReadPosInfo"));
        assertEquals(sn, pos.getAddress());
        assertTrue(pos.isConnected());
    }

    /** signIn with the backend's 120 hex of working keys: clear, or each under the master key. */
    void signIn(PosDevice pos, String masterKey) throws Exception {
        manager.signIn(pos, "000001", workKeys(masterKey));
        assertEquals(true, await("onPosSignIn"));
    }

    /** startTransaction with an amount in cents. */
    CardInfo readCard(PosDevice pos) throws Exception {
        manager.startTransaction(pos, "1000", "60");
        CardInfo card = (CardInfo) await("onSwipeCardInfo");
        assertEquals(PAN, card.getCardNo());
        assertEquals("1000", card.getAmount());
        assertEquals(pos.getAddress(), card.getTerminalSn());
        return card;
    }

    /** readCardNumber: a card read for its number only. */
    void cardNumberOnly(PosDevice pos) throws Exception {
        manager.readCardNumber(pos);
        assertEquals(PAN, ((CardInfo) await("onSwipeCardInfo")).getCardNo());
    }

    String mac(PosDevice pos) throws Exception {
        manager.calcMac(pos, MAC_DATA);
        String mac = (String) await("onCalMac");
        assertFalse(mac.isEmpty());
        return mac;
    }

    /** calcPinDes(pin, card number): the block decrypts under the PIN key to the ISO format 0 block. */
    void pinBlock(PosDevice pos) throws Exception {
        manager.calcPinDes(pos, "123456", PAN);
        assertPinBlock("123456", (String) await("onCalPinDes"));
    }

    void disconnect(PosDevice pos) throws Exception {
        manager.disconnectPos(pos);
        until(() -> !pos.isConnected());
    }

    static void assertPinBlock(String pin, String pinBlock) throws Exception {
        assertNotNull(pinBlock);
        byte[] block = des(Cipher.DECRYPT_MODE, PIN_KEY, hex(pinBlock));
        byte[] pan = hex("0000" + PAN.substring(PAN.length() - 13, PAN.length() - 1));
        for (int i = 0; i < 8; i++) {
            block[i] ^= pan[i];
        }
        assertEquals(String.format("%02d", pin.length()) + pin + "FFFFFFFF", hex(block));
    }

    /** PIN key and check, MAC key, 16 zeros and check, track key and check. */
    static String workKeys(String masterKey) throws Exception {
        return keyBlock(masterKey, PIN_KEY) + underMaster(masterKey, MAC_KEY) + "0000000000000000"
                + checkValue(MAC_KEY) + keyBlock(masterKey, TRACK_KEY);
    }

    static String keyBlock(String masterKey, String key) throws Exception {
        return underMaster(masterKey, key) + checkValue(key);
    }

    static String underMaster(String masterKey, String key) throws Exception {
        return masterKey == null ? key : hex(des(Cipher.ENCRYPT_MODE, masterKey, hex(key)));
    }

    static String checkValue(String key) throws Exception {
        return hex(des(Cipher.ENCRYPT_MODE, key, new byte[8])).substring(0, 8);
    }

    static byte[] des(int mode, String key, byte[] data) throws Exception {
        String k = key.length() == 16 ? key + key + key : key + key.substring(0, 16);
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(hex(k), "DESede"));
        return cipher.doFinal(data);
    }

    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02X", x));
        }
        return s.toString();
    }
}
