package com.dorvovan.oaf.xdjk_apiv2;

import static com.dorvovan.oaf.xdjk_apiv2.XgdLink.await;
import static com.dorvovan.oaf.xdjk_apiv2.XgdLink.calls;
import static com.dorvovan.oaf.xdjk_apiv2.XgdLink.record;
import static com.dorvovan.oaf.xdjk_apiv2.Crypto.enc;
import static com.dorvovan.oaf.xdjk_apiv2.Crypto.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dorvovan.oaf.apiv2.APIProxy;
import com.dorvovan.oaf.apiv2.CallBackDeviceInterface;
import com.dorvovan.oaf.apiv2.CallBackKeyInterface;
import com.dorvovan.oaf.apiv2.CallBackPeripheralInterface;
import com.dorvovan.oaf.apiv2.RequestKeyInterface;
import com.dorvovan.oaf.card.PinResult;
import com.dorvovan.oaf.card.ResultCalculationMAC;
import com.dorvovan.oaf.device.Ryx_ResultVar;
import com.dorvovan.oaf.entity.EncryptTypeEnum;
import com.dorvovan.oaf.entity.WorkeyTypeEnum;
import com.dorvovan.oaf.key.CheckKeyResult;
import com.dorvovan.oaf.key.Result1LLVar;
import com.dorvovan.oaf.key.WorkingKeys;
import com.dorvovan.oaf.mpos.PeripheralAPI;
import com.dorvovan.oaf.peripheral.ResultInputAmount;
import com.dorvovan.oaf.peripheral.ResultInputPIN;
import com.dorvovan.standin.XgdReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KeyJobsTest {
    static final byte[] MASTER = hex("0123456789ABCDEFFEDCBA9876543210");
    static final byte[] PIK = hex("11111111111111112222222222222222");
    static final byte[] MAK = hex("3333333333333333");
    static final byte[] TDK = hex("55555555555555556666666666666666");
    static final String PAN = "6222021234567890123";

    XgdReader reader;
    RequestSecure secure;
    RequestCard card;

    @Before
    public void signIn() throws Exception {
        reader = XgdLink.connect();
        reader.loadMasterKey(0, MASTER);
        secure = XDJK_APIProxy.getSecure(record(OnResponseSecure.class));
        card = XDJK_APIProxy.getRequestCard(record(OnResponseCard.class));
        load(WorkeyTypeEnum.PIK, EncryptTypeEnum.TDES, PIK);
        load(WorkeyTypeEnum.MAK, EncryptTypeEnum.DES, MAK);
        load(WorkeyTypeEnum.TDK, EncryptTypeEnum.TDES, TDK);
    }

    void load(WorkeyTypeEnum type, EncryptTypeEnum alg, byte[] key) throws Exception {
        calls.remove("onUpdateWorkingKeySuccess");
        byte[] twice = key.length == 8 ? hex(Crypto.str(key) + Crypto.str(key)) : key;
        secure.updateWorkingKey(type, alg, enc(MASTER, twice), Arrays.copyOf(enc(key, new byte[8]), 4));
        await("onUpdateWorkingKeySuccess");
    }

    @Test
    public void workingKeyWithWrongCheckValueFails() throws Exception {
        secure.updateWorkingKey(WorkeyTypeEnum.PIK, EncryptTypeEnum.TDES, enc(MASTER, PIK), new byte[4]);
        assertEquals("参数错误", await("onUpdateWorkingKeyFail")[0]);
    }

    @Test
    public void pinBlockIsIso0UnderThePinKey() throws Exception {
        secure.encryptPin("123456", PAN);
        PinResult pin = (PinResult) await("onReceiveEncryptPin")[0];
        assertArrayEquals(enc(PIK, isoPinBlock()), pin.getVar());
    }

    /** ISO 9564 format 0 of PIN 123456 and PAN: 12 digits before the check digit. */
    static byte[] isoPinBlock() {
        byte[] block = hex("06123456FFFFFFFF");
        byte[] pan = hex("0000123456789012");
        for (int i = 0; i < 8; i++) {
            block[i] ^= pan[i];
        }
        return block;
    }

    @Test
    public void pinAndAmountEnteredOnTheReader() throws Exception {
        reader.type("123456", "1234");
        PeripheralAPI peripheral = new PeripheralAPI();
        peripheral.setCallback(record(CallBackPeripheralInterface.class));
        peripheral.requestAppointInputAmount(156, 1, 12, 30, 0);
        assertEquals("12.34", ((ResultInputAmount) await("onReceiveInputAmount")[0]).getAmount());
        peripheral.requestAppointInputPIN(1, 4, 12, 30, 0, PAN);
        assertArrayEquals(enc(PIK, isoPinBlock()), ((ResultInputPIN) await("onReceiveInputPIN")[0]).getData());
    }

    @Test
    public void macsUnderTheMacKey() throws Exception {
        XDJK_APIProxy.getDevice(record(CallBackDeviceInterface.class)).onRequestGetSn(); // its reply is no MAC
        card.calculationMAC("0200|6222021234567890123|000000001000".getBytes());
        byte[] folded = new byte[8];
        byte[] data = Arrays.copyOf("0200|6222021234567890123|000000001000".getBytes(), 40);
        for (int i = 0; i < 40; i++) {
            folded[i % 8] ^= data[i];
        }
        assertArrayEquals(enc(MAK, folded), ((Ryx_ResultVar) await("onReceiveCalcMac")[0]).getVar());

        card.requestCalculationMAC(2, 0, 0, "abc".getBytes());
        ResultCalculationMAC mac = (ResultCalculationMAC) await("onReceiveCalculationMAC")[0];
        assertArrayEquals(Crypto.x919(MAK, "abc".getBytes()), mac.getMacData());
    }

    @Test
    public void keyApiLoadsChecksAndEncrypts() throws Exception {
        RequestKeyInterface key = APIProxy.getKey(record(CallBackKeyInterface.class));
        byte[] master1 = hex("00112233445566778899AABBCCDDEEFF");
        key.requestUpdateMasterKey(1, 0, master1);
        assertEquals(0, await("onReceiveUpdateMasterKey")[0]);
        key.requestUpdateWorkingKey(1, 1, new WorkingKeys.WorkingKey[]{
                new WorkingKeys.WorkingKey(2, 1, enc(master1, hex("33333333333333333333333333333333")), Arrays.copyOf(enc(MAK, new byte[8]), 4))});
        assertEquals(0, await("onReceiveUpdateWorkingKey")[0]);

        byte[] data = "check me".getBytes();
        key.requestCheckMAC(data.length, 0, 2, data, Crypto.x919(MAK, data), new byte[0]);
        assertEquals(0, await("onReceiveCheckMAC")[0]);

        key.requestDataEncryptionAndDecrypt(16, 3, 0, 0, new byte[8], PIK);
        assertArrayEquals(enc(TDK, PIK), ((Result1LLVar) await("onReceiveDataEncryptionAndDecrypt")[0]).getVar());

        key.requestCheckKey(1, Crypto.str(Arrays.copyOf(enc(PIK, new byte[8]), 4)));
        assertEquals(0, ((CheckKeyResult) await("onReceiveCheckKeyResult")[0]).getState());

        key.requestPbocSetAID(2, hex("9F0608A000000333010101"));
        assertEquals(0, ((Result1LLVar) await("onReceivePbocSetAID")[0]).getState());
        key.requestPbocSetPublicKey(2, hex("9F0605A0000003339F220101"));
        assertEquals(0, ((Result1LLVar) await("onReceivePbocSetPublicKey")[0]).getState());
    }
}
