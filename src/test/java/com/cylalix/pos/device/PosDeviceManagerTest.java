package com.cylalix.pos.device;

import static com.cylalix.device.DeviceFacadeTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cylalix.d.device.DeviceType;
import com.cylalix.device.connector.CardReaderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PosDeviceManagerTest {

	@Test
	public void connectsSignsInAndReturnsMacAndKeypadPinBlock() throws Exception {
		CardReaderStandIn reader = CardReaderStandIn.install(MAC, "0123456789ABCDEF", "P20071241", TMK);
		PosDeviceManager manager = new PosDeviceManager(RuntimeEnvironment.getApplication());
		assertTrue(manager.sendRequest(DeviceType.BT_DEVICE));
		assertTrue(manager.connect(MAC));
		assertTrue(manager.applyCommandFormat("E7E8A6EB0000000000000701"));
		assertArrayEquals(new boolean[] { true, true, true }, manager.verifyStatus(keyLoad(TDK), keyLoad(PIK), keyLoad(MAK)));
		String mac = manager.calculateMac("0102030405060708", (byte) 0x00);
		byte[] c = des(Cipher.ENCRYPT_MODE, MAK.substring(0, 16), new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
		c = des(Cipher.ENCRYPT_MODE, MAK.substring(0, 16), des(Cipher.DECRYPT_MODE, MAK.substring(16), c));
		assertEquals(com.cylalix.pos.util.HexUtil.toHex(c).toLowerCase(), mac);
		reader.insert(CardReaderStandIn.Card.magstripe(TRACK2, null, "4321"));
		assertEquals("044321FFFFFFFFFF", clearPinField(manager.getEncryptedPinBlock(), "6222021234567890"));
		assertTrue(manager.disconnect());
		assertTrue(!manager.isReady());
	}
}
