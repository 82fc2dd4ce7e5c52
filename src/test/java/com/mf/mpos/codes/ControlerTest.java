package com.mf.mpos.codes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mf.mpos.codes.ProtocolCodes.ChannelType;
import com.mf.mpos.codes.ProtocolCodes.DeviceErrorCode;
import com.mf.mpos.codes.ProtocolCodes.KeyIndex;
import com.mf.mpos.codes.ProtocolCodes.MacAlgorithm2;
import com.mf.mpos.codes.ProtocolCodes.SwipeMode;
import com.mf.mpos.codes.ProtocolCodes.TransactionFunction;
import com.mf.mpos.e.response.SwipeInfo;
import com.mf.mpos.e.swiper.SwipeResult;
import com.mf.mpos.e.swiper.SwipeStatus;
import com.mf.mpos.util.ByteUtil;
import com.mf.standin.MfReader;
import com.mf.standin.ReaderSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Drives Controler the way MoreFunDevice does, over Bluetooth to the reader stand-in behind
 * Robolectric's RFCOMM socket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControlerTest {
    static final String ADDRESS = ReaderSocket.ADDRESS;
    static final byte[] MASTER = hex("0123456789ABCDEFFEDCBA9876543210");
    static final byte[] PIN_KEY = hex("11111111111111112222222222222222");
    static final byte[] MAC_KEY = hex("3333333333333333");
    static final byte[] TRACK_KEY = hex("44444444444444445555555555555555");
    static final String TRACK2 = "6222021234567890123=25122011234500000";

    MfReader reader;

    @Before
    public void setUp() throws Exception {
        reader = ReaderSocket.attach(MASTER, "M60A00012345");
        Controler.initWithManufacturerId(RuntimeEnvironment.getApplication(), ChannelType.BLUETOOTH, 0);
    }

    @After
    public void tearDown() {
        Controler.release();
    }

    @Test
    public void connectsWithTheTimeHandshakeAndDisconnects() {
        assertTrue(Controler.connect(ADDRESS).constructed);
        assertTrue(Controler.isConnected());
        Controler.disconnect();
        assertFalse(Controler.isConnected());
        assertEquals(DeviceErrorCode.CONNDISCONNECT, Controler.readDeviceInfo().errorCode);
    }

    @Test
    public void readsSerialNumberAndBattery() {
        Controler.connect(ADDRESS);
        SwipeInfo info = Controler.readDeviceInfo();
        assertEquals(DeviceErrorCode.NOERROR, info.errorCode);
        assertEquals("M60A00012345", info.pan);
        assertEquals(4, info.readStatus);
        assertEquals("V1.0.0", info.expiryDate);
    }

    @Test
    public void loadsWorkingKeysOnlyWithMatchingCheckValues() throws Exception {
        Controler.connect(ADDRESS);
        assertTrue(Controler.sendTlvCommand(KeyIndex.INDEX0, SwipeMode.DOUBLEMAG, keyBlock(), 60).accepted);
        byte[] bad = keyBlock();
        bad[59] ^= 1;
        assertFalse(Controler.sendTlvCommand(KeyIndex.INDEX0, SwipeMode.DOUBLEMAG, bad, 60).accepted);
        assertEquals(DeviceErrorCode.PARAMSERR, Controler.sendTlvCommand(KeyIndex.INDEX0, SwipeMode.DOUBLEMAG, bad, 40).errorCode);
    }

    @Test
    public void computesMacUnderTheLoadedMacKey() throws Exception {
        Controler.connect(ADDRESS);
        Controler.sendTlvCommand(KeyIndex.INDEX0, SwipeMode.DOUBLEMAG, keyBlock(), 60);
        byte[] data = "0200 6222021234567890123 000000000100".getBytes();
        byte[] x = new byte[8];
        for (int i = 0; i < data.length; i++)
            x[i % 8] ^= data[i];
        byte[] h = ByteUtil.toHexString(x).getBytes();
        byte[] e = des(MAC_KEY, Arrays.copyOf(h, 8));
        for (int i = 0; i < 8; i++)
            e[i] ^= h[8 + i];
        byte[] expected = Arrays.copyOf(ByteUtil.toHexString(des(MAC_KEY, e)).getBytes(), 8);
        assertArrayEquals(expected, Controler.sendCommand(MacAlgorithm2.ENCRYPTION_MAC_UPAY, data, data.length).key);
    }

    @Test
    public void encryptsPinBlockUnderThePinKey() throws Exception {
        Controler.connect(ADDRESS);
        assertEquals(DeviceErrorCode.OTHERERR, Controler.sendDataPacket("123456".getBytes(), "6222021234567890123").errorCode);
        Controler.sendTlvCommand(KeyIndex.INDEX0, SwipeMode.DOUBLEMAG, keyBlock(), 60);
        byte[] block = Controler.sendDataPacket("123456".getBytes(), "6222021234567890123").payload;
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(concat(PIN_KEY, PIN_KEY), 24), "DESede"));
        byte[] clear = c.doFinal(block);
        byte[] pan = hex("0000123456789012");
        for (int i = 0; i < 8; i++)
            clear[i] ^= pan[i];
        assertEquals("06123456FFFFFFFF", ByteUtil.toHexString(clear));
    }

    @Test
    public void readsStripeCardWithAmount() {
        Controler.connect(ADDRESS);
        reader.insert(MfReader.Card.magnetic(TRACK2, ""));
        SwipeResult r = Controler.createDriver(null).startTransaction(100, TransactionFunction.FUNC_SALE, 10, true);
        assertEquals(SwipeStatus.NOERROR, r.status);
        assertFalse(r.icCard);
        assertEquals("6222021234567890123", r.cardNo);
        assertEquals("2512", r.holder);
        assertEquals(37, r.track2Length);
        assertEquals("6222021234567890123D25122011234500000", r.track2.substring(0, r.track2Length));
    }

    @Test
    public void readsIcCardFieldsAndEmvTags() {
        Controler.connect(ADDRESS);
        reader.insert(MfReader.Card.ic(TRACK2, "01").tag("9F26", hex("1122334455667788")));
        SwipeResult r = Controler.createDriver(null).startTransaction(100, TransactionFunction.FUNC_SALE, 10, true);
        assertEquals(SwipeStatus.NOERROR, r.status);
        assertTrue(r.icCard);
        assertEquals("6222021234567890123", r.cardNo);
        assertEquals("01", r.cardSerial);
        assertEquals("251231", r.holder);
        assertEquals("6222021234567890123D25122011234500000", r.track2);
        String tlv = ByteUtil.toHexString(r.emvData);
        assertTrue(tlv, tlv.startsWith("9F26081122334455667788"));
        assertTrue(tlv, tlv.contains("9F0206000000000100"));
        // the issuer's answer completes the card's second half, then the EMV session ends
        assertTrue(Controler.createDriver(null).verifyResponse(true, hex("8A023030")));
    }

    @Test
    public void noCardBeforeTheReaderTimesOut() {
        Controler.connect(ADDRESS);
        SwipeResult r = Controler.createDriver(null).startTransaction(100, TransactionFunction.FUNC_SALE, 1, true);
        assertEquals(SwipeStatus.TIMEOVER, r.status);
    }

    // the 60 bytes MoreFunDevice.signIn builds: PIN key, MAC key (8 bytes twice), track key, each encrypted
    // under the master key and followed by its check value
    static byte[] keyBlock() throws Exception {
        byte[] mac = des(MASTER, MAC_KEY);
        return concat(concat(concat(des(MASTER, PIN_KEY), cv(PIN_KEY)), concat(concat(mac, mac), cv(concat(MAC_KEY, MAC_KEY)))),
                concat(des(MASTER, TRACK_KEY), cv(TRACK_KEY)));
    }

    static byte[] cv(byte[] key) throws Exception {
        return Arrays.copyOf(des(key, new byte[8]), 4);
    }

    // 3DES ECB under an 8- or 16-byte key
    static byte[] des(byte[] key, byte[] data) throws Exception {
        byte[] k = key.length == 8 ? concat(key, key) : key;
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(concat(k, Arrays.copyOf(k, 8)), "DESede"));
        return c.doFinal(data);
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    static byte[] hex(String s) {
        return ByteUtil.packBcd(s, 0, s.length(), 0);
    }
}
