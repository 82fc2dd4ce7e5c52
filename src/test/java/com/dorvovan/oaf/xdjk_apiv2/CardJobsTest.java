package com.dorvovan.oaf.xdjk_apiv2;

import static com.dorvovan.oaf.xdjk_apiv2.XgdLink.await;
import static com.dorvovan.oaf.xdjk_apiv2.XgdLink.calls;
import static com.dorvovan.oaf.xdjk_apiv2.XgdLink.record;
import static com.dorvovan.oaf.xdjk_apiv2.Crypto.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorvovan.oaf.apiv2.APIProxy;
import com.dorvovan.oaf.apiv2.CallBackKeyInterface;
import com.dorvovan.oaf.card.ApduResult;
import com.dorvovan.oaf.card.ICCardInfo;
import com.dorvovan.oaf.card.MagCardInfo;
import com.dorvovan.oaf.card.PbocQPBOCProcessAttribute;
import com.dorvovan.oaf.card.PowerOnICCardBean;
import com.dorvovan.oaf.card.SecondAuthResult;
import com.dorvovan.oaf.card.StartPbocOptionAttribute;
import com.dorvovan.standin.XgdCard;
import com.dorvovan.standin.XgdReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CardJobsTest {
    static final String PAN = "6222021234567890123";

    XgdReader reader;
    RequestCard card;

    @Before
    public void connect() throws Exception {
        reader = XgdLink.connect();
        card = XDJK_APIProxy.getRequestCard(record(OnResponseCard.class));
    }

    @Test
    public void icCardPowerApduAndState() throws Exception {
        reader.present(new XgdCard(PAN, "2512", true, new byte[16]));
        card.requestPowerOnIcc(0, 0, 30);
        assertEquals(0, ((PowerOnICCardBean) await("onReceivePower")[0]).getState());
        card.requestIccState();
        assertArrayEquals(new byte[]{1, 1}, (byte[]) await("onReceiveIccState")[0]);

        byte[] select = hex("00A4040008A00000033301010100");
        card.requestSendApdu(0, select, select.length);
        byte[] answer = ((ApduResult) await("onReceiveSendApdu")[0]).getRespondData();
        assertEquals(0x90, answer[answer.length - 2] & 0xff);

        card.requestPowerOffIcc(0);
        calls.remove("onReceiveIccState");
        card.requestIccState();
        assertArrayEquals(new byte[]{1, 0}, (byte[]) await("onReceiveIccState")[0]);
    }

    @Test
    public void checkCardReadsASwipeOrSeesAChip() throws Exception {
        reader.present(new XgdCard(PAN, "2512", false, new byte[16]));
        card.requestCheckCard(3, 60, 0, 1, new byte[16]);
        MagCardInfo mag = (MagCardInfo) await("onReceiveCheckCard")[0];
        assertEquals(1, mag.getCardType());
        assertEquals(PAN, mag.getCardNumber());
        assertEquals(PAN + "d25122010000000000", mag.getTrack2());
        assertEquals("2512", mag.getExpiryDate());

        card.requestCloseCheckCard(3);
        reader.present(new XgdCard(PAN, "2512", true, new byte[16]));
        calls.remove("onReceiveCheckCard");
        card.requestCheckCard(3, 60, 0, 1, new byte[16]);
        assertEquals(2, ((MagCardInfo) await("onReceiveCheckCard")[0]).getCardType());
    }

    @Test
    public void pbocOnTheReader() throws Exception {
        reader.present(new XgdCard(PAN, "2512", true, hex("0123456789ABCDEF0123456789ABCDEF")));
        card.requestPbocSetPosTerminal(hex("9F1A020156"));
        assertEquals(0, await("onReceiveSetPosTerminal")[0]);

        StartPbocOptionAttribute start = new StartPbocOptionAttribute();
        start.setAuthAccount("000000001000");
        start.setPbocProcess(6);
        card.requestPbocStartOption(start);
        ICCardInfo info = (ICCardInfo) await("onReceivePbocStartOption")[0];
        assertEquals(PAN, info.getCardNumber());
        assertEquals(PAN + "d25122010000000000", info.getTrack2());
        assertEquals("2512", info.getExpiryDate());
        assertEquals("01", info.getSerials());
        assertTrue(info.getIcData().contains("9f0206000000001000"));

        card.requestPbocSecondAuthorize(hex("8A023030"));
        SecondAuthResult second = (SecondAuthResult) await("onReceivePbocSecondAuthorize")[0];
        assertEquals("40", com.dorvovan.common.ByteUtils.decodingTLV(com.dorvovan.common.ByteUtils.byteArray2HexString(second.getData()), "9F27"));

        // PBOC end must not come back as a PK certificate reply.
        APIProxy.getKey(record(CallBackKeyInterface.class));
        card.requestPbocEndOption(0);
        card.requestPbocStartQPBOCOption(new PbocQPBOCProcessAttribute());
        assertEquals(PAN, ((ICCardInfo) await("onReceivePbocStartQPBOCOption")[0]).getCardNumber());
        assertFalse(calls.containsKey("onReceiveSetPKCertificate"));
    }
}
