package com.mf.mpos.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mf.mpos.codes.Controler;
import com.mf.mpos.codes.ProtocolCodes.ChannelType;
import com.mf.standin.MfReader;
import com.mf.standin.ReaderSocket;
import com.pos.api.device.CardInfo;
import com.pos.api.device.CardReaderListener;
import com.pos.api.device.DeviceParamCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The POS API face of the SDK (PosDevice, CardReaderImpl, DeviceParamHelper) against the reader
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PosDeviceTest {
    MfReader reader;
    PosDevice device = new PosDevice("M60");

    @Before
    public void setUp() throws Exception {
        reader = ReaderSocket.attach(new byte[16], "M60A00012345");
        Controler.initWithManufacturerId(RuntimeEnvironment.getApplication(), ChannelType.BLUETOOTH, 0);
        Controler.connect(ReaderSocket.ADDRESS);
    }

    @After
    public void tearDown() {
        device.disconnect();
    }

    @Test
    public void readsIcCardThroughTheCardReader() {
        reader.insert(MfReader.Card.ic("6222021234567890123=25122011234500000", "01"));
        final CardInfo[] read = new CardInfo[1];
        device.getCardReader().readCard(100, 10, new CardReaderListener() {
            public void onStart() {
            }

            public void onReadSuccess(CardInfo cardInfo) {
                read[0] = cardInfo;
            }

            public void onReadFailed() {
            }

            public void onCancelled() {
            }
        });
        assertTrue(read[0].icCard);
        assertEquals("6222021234567890123", read[0].cardNo);
        assertEquals("6222021234567890123=25122011234500000", new String(read[0].track2));
        assertEquals("251231", read[0].expiryDate);
    }

    @Test
    public void keepsParametersInTheTerminalAndCountsFlowNumbers() {
        assertEquals("M60A00012345", device.getDeviceInfo());
        device.setParameter(DeviceParamCode.DeviceParamTrmnlNo, "12345678");
        device.setParameter(DeviceParamCode.DeviceParamFlowNo, "41");
        assertEquals(42, device.nextFlowNo());
        assertEquals("42", device.getParameter(DeviceParamCode.DeviceParamFlowNo));
        assertEquals("12345678", device.getParameter(DeviceParamCode.DeviceParamTrmnlNo));
    }
}
