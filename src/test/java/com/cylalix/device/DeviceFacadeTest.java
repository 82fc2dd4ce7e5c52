package com.cylalix.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cylalix.device.connector.CardReaderStandIn;
import com.cylalix.pos.util.HexUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The Cylalix reader's jobs through DeviceFacade, with a reader stand-in at MAC. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceFacadeTest {
	public static final String MAC = "00:11:22:33:44:55";
	public static final String TMK = "0123456789ABCDEFFEDCBA9876543210";
	public static final String TDK = "11223344556677888877665544332211";
	public static final String PIK = "1A2B3C4D5E6F7081";
	public static final String MAK = "2233445566778899AABBCCDDEEFF0011";
	public static final String TRACK2 = "6222021234567890=2512201123456789";

	CardReaderStandIn reader;
	DeviceFacade facade;
	Boolean stored;
	Boolean ready;
	boolean[] status;
	byte[] mac;
	HashMap cardInfo;

	@Before
	public void connect() {
		reader = CardReaderStandIn.install(MAC, "0123456789ABCDEF", "P20071241", TMK);
		facade = new DeviceFacade(RuntimeEnvironment.getApplication());
		facade.setCallback(new DeviceCallback() {
			public void onMacResult(byte[] m) { mac = m; }
			public void onCardInfo(HashMap map) { cardInfo = map; }
			public void onStoreResult(boolean result) { stored = result; }
			public void onStatusResult(boolean[] b) { status = b; }
			public void onReadyResult(boolean result) { ready = result; }
		});
		assertTrue(facade.selectDeviceType("BlueToothDevice"));
		assertTrue(facade.initDevice(MAC));
	}

	@After
	public void disconnectReader() {
		facade.checkDevice();
	}

	/** The work key under the master key, then its check value. */
	public static String keyLoad(String key) throws Exception {
		String check = HexUtil.toHex(des(Cipher.ENCRYPT_MODE, key, new byte[8])).substring(0, 8);
		return HexUtil.toHex(des(Cipher.ENCRYPT_MODE, TMK, HexUtil.fromHex(key))) + check;
	}

	public static byte[] des(int mode, String keyHex, byte[] data) throws Exception {
		byte[] key = HexUtil.fromHex(keyHex.length() == 16 ? keyHex : keyHex + keyHex.substring(0, 16));
		Cipher cipher = Cipher.getInstance(key.length == 8 ? "DES/ECB/NoPadding" : "DESede/ECB/NoPadding");
		cipher.init(mode, new SecretKeySpec(key, key.length == 8 ? "DES" : "DESede"));
		return cipher.doFinal(data);
	}

	/** The clear ISO 9564 format 0 block behind an encrypted PIN block. */
	public static String clearPinField(String pinBlock, String pan) throws Exception {
		byte[] block = des(Cipher.DECRYPT_MODE, PIK, HexUtil.fromHex(pinBlock));
		byte[] panField = HexUtil.fromHex("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
		for (int i = 0; i < 8; i++) {
			block[i] ^= panField[i];
		}
		return HexUtil.toHex(block);
	}

	void signIn() throws Exception {
		assertArrayEquals(new boolean[] { true, true, true },
				facade.queryStatus(keyLoad(TDK), keyLoad(PIK), keyLoad(MAK)));
	}

	HashMap readCard(CardReaderStandIn.Card card) {
		reader.insert(card);
		return facade.readCardInfo("1", "251215103000", (byte) 0, (byte) 100, new Object[] { (byte) 0 });
	}

	@Test
	public void connectReadsSerialNumber() {
		assertEquals(Boolean.TRUE, stored);
		assertTrue(facade.isReady());
		assertEquals("0123456789ABCDEF", facade.getSerialNumber());
	}

	@Test
	public void loadsWorkKeysAndRefusesABadCheckValue() throws Exception {
		signIn();
		assertArrayEquals(new boolean[] { true, true, true }, status);
		String badMak = keyLoad(MAK).substring(0, 32) + "00000000";
		assertArrayEquals(new boolean[] { true, true, false }, facade.queryStatus(keyLoad(TDK), keyLoad(PIK), badMak));
	}

	@Test
	public void calculatesX919MacUnderTheLoadedMak() throws Exception {
		signIn();
		byte[] data = "0200 payment message body".getBytes("US-ASCII");
		byte[] padded = new byte[32];
		System.arraycopy(data, 0, padded, 0, data.length);
		byte[] chain = new byte[8];
		for (int i = 0; i < padded.length; i += 8) {
			for (int j = 0; j < 8; j++) {
				chain[j] ^= padded[i + j];
			}
			chain = des(Cipher.ENCRYPT_MODE, MAK.substring(0, 16), chain);
		}
		chain = des(Cipher.ENCRYPT_MODE, MAK.substring(0, 16), des(Cipher.DECRYPT_MODE, MAK.substring(16), chain));
		assertEquals(HexUtil.toHex(chain).toLowerCase(), facade.calcMac(0, data));
		assertArrayEquals(chain, mac);
	}

	@Test
	public void readsASwipedCardWithItsPinBlock() throws Exception {
		signIn();
		HashMap map = readCard(CardReaderStandIn.Card.magstripe(TRACK2, "996222021234567890=1561560500050001", "123456"));
		assertEquals(cardInfo, map);
		assertEquals("9000", map.get("errorCode"));
		assertEquals("00", map.get("cardType"));
		assertEquals("6222021234567890", map.get("cardNumber"));
		assertEquals("2512", map.get("expiryDate"));
		assertEquals("0201", map.get("serviceCode"));
		String track2 = HexUtil.toHex(des(Cipher.DECRYPT_MODE, TDK, HexUtil.fromHex((String) map.get("encTrack2Ex"))));
		assertEquals("6222021234567890D2512201123456789FFFFFFFFFFFFFFF", track2);
		assertEquals("06123456FFFFFFFF", clearPinField((String) map.get("pin"), "6222021234567890"));
	}

	@Test
	public void readsAChipCard() throws Exception {
		signIn();
		String icData = "9F2608A1B2C3D4E5F607189F2701809F360200019505008000000082027C00";
		HashMap map = readCard(CardReaderStandIn.Card.chip(TRACK2, icData, "01", "8888"));
		assertEquals("01", map.get("cardType"));
		assertEquals("01", map.get("cardSeqNum"));
		assertEquals("6222021234567890", map.get("cardNumber"));
		assertEquals(icData, map.get("icData"));
		assertEquals("2512", map.get("expiryDate"));
		assertEquals("048888FFFFFFFFFF", clearPinField((String) map.get("pin"), "6222021234567890"));
	}

	@Test
	public void encryptsThePinBlockForTheInsertedCard() throws Exception {
		signIn();
		reader.insert(CardReaderStandIn.Card.magstripe(TRACK2, null, null));
		assertEquals("06123456FFFFFFFF", clearPinField(facade.encryptPinBlock("123456"), "6222021234567890"));
	}

	@Test
	public void disconnects() {
		assertTrue(facade.checkDevice());
		assertEquals(Boolean.TRUE, ready);
		assertFalse(facade.isReady());
		assertNull(facade.getSerialNumber());
	}

	@Test
	public void reportsReadsThatFailOrAreRefused() throws Exception {
		signIn();
		cardInfo = new HashMap();
		assertNull(facade.readCardInfo("1234567890123", "251215103000", (byte) 0, (byte) 100));
		assertNull(cardInfo);
		assertEquals("8004", readCard(null).get("errorCode"));
	}

	@Test
	public void readerWhosePnEnds63250SendsNoPinBlock() throws Exception {
		facade.checkDevice();
		reader = CardReaderStandIn.install(MAC, "0123456789ABCDEF", "D20063250", TMK);
		assertTrue(facade.initDevice(MAC));
		signIn();
		HashMap map = readCard(CardReaderStandIn.Card.magstripe(TRACK2, null, "123456"));
		assertEquals("9000", map.get("errorCode"));
		assertFalse(map.containsKey("pin"));
	}
}
